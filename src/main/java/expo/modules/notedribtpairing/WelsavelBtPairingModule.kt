/*
 * Exposes Bluetooth Classic pairing and a serial link to JavaScript as an Expo module: device
 * discovery, a one-shot pair-and-ATZ check, and a long-lived link that carries Base64 data both
 * ways. Pairing and opening a socket share bondAndConnect, which bonds with the given PIN only
 * when the device is not bonded yet. The long-lived link lives in classicSocket, which
 * connectClassic sets, writeClassic reads and disconnectClassic clears. Connecting always closes
 * any previous link first, so at most one link is open. Its read loop runs on the module's own
 * scope, so it outlives the call that opened it.
 */
package expo.modules.notedribtpairing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import expo.modules.kotlin.functions.Coroutine
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

// Serial-port profile, which ELM327 adapters speak
private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

class WelsavelBtPairingModule : Module() {
  // Set before the module closes its own link, so that its read loop raises no onClassicDisconnected.
  @Volatile var suppressNextDisconnectEvent = false
  // Written by the calls and by the read loop's coroutine on different threads, hence @Volatile;
  // null means no link is open.
  @Volatile private var classicSocket: BluetoothSocket? = null
  // SupervisorJob keeps one failed read loop from cancelling the scope, so later links can still
  // launch on it.
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  override fun definition() = ModuleDefinition {
    Name("WelsavelBtPairing")
    // The only event names the module declares; data and disconnects reach JavaScript under these.
    Events("onClassicData", "onClassicDisconnected")

    AsyncFunction("discoverDevices") Coroutine { -> runDiscoverDevices(this@WelsavelBtPairingModule) }
    AsyncFunction("pairAndTestAtz") Coroutine { address: String, pin: String ->
      runPairAndTest(this@WelsavelBtPairingModule, address, pin)
    }
    AsyncFunction("connectClassic") Coroutine { address: String, pin: String ->
      runConnectClassic(this@WelsavelBtPairingModule, address, pin)
    }
    AsyncFunction("writeClassic") Coroutine { data: String -> writeClassic(data) }
    AsyncFunction("disconnectClassic") Coroutine { -> disconnectClassic() }
  }

  // Rejects the call when the module has no React context.
  private val context: Context
    get() = appContext.reactContext ?: throw BtPairingException("No Android context")

  // Any gap in the chain (no BluetoothManager, no adapter, or an adapter that is switched off)
  // ends in the same BtPairingException.
  private fun adapter(): BluetoothAdapter =
    context.getSystemService(BluetoothManager::class.java)?.adapter?.takeIf { it.isEnabled }
      ?: throw BtPairingException("Bluetooth is off or unavailable")

  // The bonded devices, then those that discovery finds until it finishes, each once.
  suspend fun discoverDevices(): List<Map<String, Any?>> {
    val adapter = adapter()
    val devices = LinkedHashMap<String, BluetoothDevice>()
    adapter.bondedDevices.forEach { devices[it.address] = it }
    // Suspends until the receiver sees the end of discovery; devices found meanwhile go into the
    // same map.
    suspendCancellableCoroutine { cont ->
      val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
          if (intent.action == BluetoothDevice.ACTION_FOUND) {
            // putIfAbsent keeps the bonded entry and its place, so a bonded device that discovery
            // also reports is listed once.
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
              ?.let { devices.putIfAbsent(it.address, it) }
          } else {
            // Only two actions pass the filter, so anything else is the end of discovery; the
            // receiver unregisters itself before resuming the caller.
            context.unregisterReceiver(this)
            if (cont.isActive) cont.resume(Unit)
          }
        }
      }
      val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
      context.registerReceiver(receiver, filter)
      adapter.startDiscovery()
    }
    // Order follows the map's insertion: bonded devices first, then new ones in the order found.
    return devices.values.map {
      mapOf("name" to it.name, "address" to it.address, "bonded" to (it.bondState == BluetoothDevice.BOND_BONDED))
    }
  }

  // Runs on the IO dispatcher because the socket reads below block.
  suspend fun pairAndTestAtz(address: String, pin: String): String = withContext(Dispatchers.IO) {
    val socket = bondAndConnect(address, pin)
    try {
      socket.outputStream.write("ATZ\r".toByteArray())
      // coroutineScope waits for its children, so the watchdog must be cancelled once the prompt
      // arrives, or the call would not return until the watchdog ended; if a read throws, the
      // scope cancels it.
      coroutineScope {
        val watchdog = launch { closeSocketAfterDelay(socket) }
        val reply = StringBuilder()
        val buffer = ByteArray(256)
        // The reply can arrive in several chunks, so reads go on until the > prompt; a read of -1
        // means end of stream before any prompt.
        while ('>' !in reply) {
          val n = socket.inputStream.read(buffer)
          if (n < 0) throw BtPairingException("No reply to ATZ")
          reply.append(String(buffer, 0, n))
        }
        watchdog.cancel()
        // A reply of ELM327 v1.5 followed by two carriage returns and > gives ELM327 v1.5.
        reply.toString().substringBefore('>').trim()
      }
    } finally {
      // The test socket is closed whether the banner came or not; errors from closing are ignored.
      try { socket.close() } catch (_: Exception) {}
    }
  }

  suspend fun connectClassic(address: String, pin: String) = withContext(Dispatchers.IO) {
    // Closes any earlier link with its disconnect event suppressed, so only one link is ever open.
    disconnectClassic()
    val socket = bondAndConnect(address, pin)
    classicSocket = socket
    // Launched on the module scope rather than the call's, so the loop keeps running after this
    // call returns.
    scope.launch {
      readClassicLoop(socket, this@WelsavelBtPairingModule)
      // Clears the field only if it still holds this socket, so a loop that ends after a reconnect
      // leaves the newer link in place.
      if (classicSocket === socket) classicSocket = null
    }
    // Without this the result would be the Job from launch; Unit reaches JavaScript as undefined.
    Unit
  }

  suspend fun writeClassic(data: String) = withContext(Dispatchers.IO) {
    // JavaScript passes the bytes as Base64 without line breaks; they are written raw.
    val socket = classicSocket ?: throw BtPairingException("No classic link open")
    socket.outputStream.write(Base64.decode(data, Base64.NO_WRAP))
  }

  fun disconnectClassic() {
    val socket = classicSocket ?: return
    // Cleared before closing, so writeClassic rejects from now on and a second disconnect returns
    // at once.
    classicSocket = null
    suppressNextDisconnectEvent = true
    try { socket.close() } catch (_: Exception) {}
  }

  // Pairs the device with its PIN unless it is bonded already, then opens its serial socket.
  private suspend fun bondAndConnect(address: String, pin: String): BluetoothSocket {
    val adapter = adapter()
    val device = adapter.getRemoteDevice(address)
    if (device.bondState != BluetoothDevice.BOND_BONDED) {
      suspendCancellableCoroutine { cont ->
        val receiver = AwaitBondStateChangeReceiver(device, pin, context, cont)
        val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        // Above the system's pairing dialog, so the receiver answers the request first
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY - 1
        context.registerReceiver(receiver, filter)
        cont.invokeOnCancellation(AwaitBondStateChangeCancelHandler(context, receiver))
        device.createBond()
      }
    }
    val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
    // Discovery is stopped before connecting, since a running discovery slows the connection.
    adapter.cancelDiscovery()
    openSocketConnect(socket)
    return socket
  }
}
