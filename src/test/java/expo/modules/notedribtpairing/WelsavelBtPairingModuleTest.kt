package expo.modules.notedribtpairing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.bluetooth.Devices

@RunWith(RobolectricTestRunner::class)
class WelsavelBtPairingModuleTest {
  private val obd = "00:11:22:33:44:55"
  private val events = CopyOnWriteArrayList<Pair<String, Map<String, Any?>?>>()
  /**
   * Lazy, so the module is built only on the first call, after the test has installed its devices.
   */
  private val host by lazy { ModuleHost { name, body -> events += name to body } }

  private fun bondState(address: String) = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).bondState

  private fun disconnects() = events.filter { it.first == "onClassicDisconnected" }

  @Test
  fun discoverDevicesListsBondedAndFoundDevicesOnce() {
    // KW905 comes first because bonded devices enter the list before discovery starts; discovery
    // reports it again, but it stays a single entry.
    Devices.install("$obd OBDII 1234; 66:77:88:99:AA:BB KW905 0000 bonded")
    assertEquals(
      listOf(
        mapOf("name" to "KW905", "address" to "66:77:88:99:AA:BB", "bonded" to true),
        mapOf("name" to "OBDII", "address" to obd, "bonded" to false),
      ),
      host.call("discoverDevices").getOrThrow(),
    )
  }

  @Test
  fun discoverDevicesRejectsWithBluetoothOff() {
    Devices.install("$obd OBDII 1234", bluetoothOn = false)
    assertTrue(host.call("discoverDevices").exceptionOrNull() is BtPairingException)
  }

  @Test
  fun pairAndTestAtzBondsWithTheRightPinAndReturnsTheBanner() {
    Devices.install("$obd OBDII 1234; 66:77:88:99:AA:BB KW905 0000 bonded")
    // Meanwhile another device fails to pair.
    val other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
    // At SYSTEM_HIGH_PRIORITY this receiver hears every pairing request before the module's
    // receiver, which is one lower. It answers for an unknown device with an empty PIN, so a bond
    // state change for that device arrives mid-pairing. The OBD pairing is still expected to
    // succeed.
    Devices.app.registerReceiver(object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) { Devices.onMain { other.setPin(byteArrayOf()) } }
    }, IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST).apply { priority = IntentFilter.SYSTEM_HIGH_PRIORITY })
    assertEquals("ELM327 v1.5", host.call("pairAndTestAtz", obd, "1234").getOrThrow())
    assertEquals(BluetoothDevice.BOND_BONDED, bondState(obd))
    // A bonded device is not paired again, so its PIN is not asked for.
    assertEquals("ELM327 v1.5", host.call("pairAndTestAtz", "66:77:88:99:AA:BB", "9999").getOrThrow())
  }

  @Test
  fun pairAndTestAtzRejectsAWrongPin() {
    Devices.install("$obd OBDII 1234")
    val error = host.call("pairAndTestAtz", obd, "0000").exceptionOrNull()
    assertTrue(error is BtPairingException)
    assertEquals("Ghép nối bị từ chối hoặc thất bại", error!!.message)
    // A refused PIN leaves the device unbonded.
    assertEquals(BluetoothDevice.BOND_NONE, bondState(obd))
  }

  @Test
  fun classicLinkCarriesBytesBothWaysAndReportsTheAdapterGoingAway() {
    Devices.install("$obd OBDII 1234")
    host.call("connectClassic", obd, "1234").getOrThrow()
    // writeClassic takes Base64 with no line breaks, so the command is encoded the same way.
    host.call("writeClassic", Base64.encodeToString("ATSP0\r".toByteArray(), Base64.NO_WRAP)).getOrThrow()
    // The reply may come in pieces, as on a serial link.
    val received = { events.joinToString("") { String(Base64.decode(it.second!!["data"] as String, Base64.NO_WRAP)) } }
    // Pumps the main looper until the prompt has arrived, for up to five seconds.
    assertTrue(host.runLooper { received().endsWith(">") })
    assertEquals("OK\r\r>", received())

    Devices.goAway(obd)
    assertTrue(host.runLooper { disconnects().isNotEmpty() })
    assertEquals(mapOf("reason" to "EOF - remote đóng kết nối"), disconnects().single().second)
  }

  @Test
  fun disconnectClassicRaisesNoEventAndLeavesNothingToWrite() {
    Devices.install("$obd OBDII 1234 bonded")
    host.call("connectClassic", obd, "1234").getOrThrow()
    host.call("disconnectClassic").getOrThrow()
    // Waits half a second and expects no disconnect event, because disconnectClassic sets
    // suppressNextDisconnectEvent before closing.
    assertFalse(host.runLooper(500) { disconnects().isNotEmpty() })
    // The link was cleared, so the write rejects before its data is decoded.
    assertTrue(host.call("writeClassic", "QVRaDQ==").exceptionOrNull() is BtPairingException)
  }
}
