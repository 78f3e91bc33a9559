// Stand-in for the Bluetooth devices around the phone, for the tests and the example only: Robolectric
// shadows that play OBD-II (ELM327) adapters. Discovery finds them, pairing checks the PIN that the
// phone sets against the device's own, and their serial socket answers as an ELM327 does.
package standin.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice

object Devices {
  val pins = ConcurrentHashMap<String, String>()
  val links = ConcurrentHashMap<String, ShadowElm327Socket>()

  /** Puts the devices "address name pin [bonded]; …" around the phone, whose Bluetooth is on or off. */
  fun install(spec: String, bluetoothOn: Boolean = true) {
    pins.clear()
    val adapter = BluetoothAdapter.getDefaultAdapter()
    Shadow.extract<ShadowBluetoothAdapter>(adapter).setEnabled(bluetoothOn)
    for (fields in spec.split(';').map { it.trim().split(Regex("\\s+")) }.filter { it.size >= 3 }) {
      pins[fields[0]] = fields[2]
      val device = Shadow.extract<ShadowBluetoothDevice>(adapter.getRemoteDevice(fields[0]))
      device.setName(fields[1])
      device.setBondState(if (fields.getOrNull(3) == "bonded") BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
    }
  }

  /** The device goes out of range: its link ends. */
  fun goAway(address: String) {
    pins.remove(address)
    links.remove(address)?.end()
  }

  internal fun onMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

  internal val app: Context get() = RuntimeEnvironment.getApplication()
}

@Implements(BluetoothAdapter::class)
class ShadowPhoneAdapter : ShadowBluetoothAdapter() {
  @Implementation
  public override fun getBondedDevices(): Set<BluetoothDevice> =
    Devices.pins.keys.map { getRemoteDevice(it) }.filter { it.bondState == BluetoothDevice.BOND_BONDED }.toSet()

  @Implementation
  public override fun startDiscovery(): Boolean {
    // Every installed device is found at once, on the next main-looper turn, not over the seconds
    // Android's discovery takes.
    Devices.onMain {
      for (address in Devices.pins.keys) {
        Devices.app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, getRemoteDevice(address)))
      }
      Devices.app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
    }
    return super.startDiscovery()
  }
}

@Implements(BluetoothDevice::class)
class ShadowElm327Device : ShadowBluetoothDevice() {
  @RealObject private lateinit var device: BluetoothDevice

  // Asks the phone for the PIN, in an ordered broadcast as Android does.
  @Implementation
  public override fun createBond(): Boolean {
    val request = Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
      .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN)
    Devices.onMain { Devices.app.sendOrderedBroadcast(request, null) }
    return true
  }

  // The phone answers with a PIN: the device bonds if it is its own, and refuses otherwise.
  @Implementation
  public override fun setPin(pin: ByteArray): Boolean {
    val state = if (String(pin) == Devices.pins[device.address]) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE
    setBondState(state)
    Devices.app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
      .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state))
    return super.setPin(pin)
  }

  @Implementation
  public override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
    // The uuid is ignored here, whereas Android uses it to look up the service when connecting.
    val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
    Shadow.extract<ShadowElm327Socket>(socket).address = device.address
    return socket
  }
}

/** The device's end of the link: replies to each command ending in \r, with the > prompt. */
@Implements(BluetoothSocket::class)
class ShadowElm327Socket {
  var address = ""
  private val replies = LinkedBlockingQueue<Int>() // bytes for the phone; -1 ends the link
  private val command = StringBuilder()

  fun end() = replies.put(-1)

  @Implementation
  fun connect() {
    // Never fails, even for an unknown device or one that has gone away, unlike Android, whose
    // connect throws IOException when no link can be made.
    Devices.links[address] = this
  }

  @Implementation
  fun close() = end()

  @Implementation
  fun getInputStream(): InputStream = object : InputStream() {
    override fun read() = replies.take().also { if (it < 0) replies.put(it) }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
      var n = 0
      while (n < len && (n == 0 || (replies.peek() ?: -1) >= 0)) {
        val c = read()
        if (c < 0) break
        b[off + n++] = c.toByte()
      }
      return if (n == 0) -1 else n
    }
  }

  @Implementation
  fun getOutputStream(): OutputStream = object : OutputStream() {
    override fun write(b: Int) {
      if (b != '\r'.code) {
        command.append(b.toChar())
        return
      }
      val line = command.trim().toString().uppercase()
      command.clear()
      val reply = when {
        line == "ATZ" -> "ELM327 v1.5"
        line.startsWith("AT") -> "OK"
        else -> "NO DATA"
      }
      "$reply\r\r>".forEach { replies.put(it.code) }
    }
  }
}
