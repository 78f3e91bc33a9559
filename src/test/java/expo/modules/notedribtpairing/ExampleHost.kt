/*
 * Runs the module from the command line, as an app would. It installs the devices given in
 * -Ddevices, makes each call in -Dcalls in turn, and prints every result, rejection and event.
 */
package expo.modules.notedribtpairing

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.bluetooth.Devices

/**
 * The start: plays the app that loads the module, under Robolectric, with the stand-in devices.
 * mvn -q test -Dtest=ExampleHost -Dcalls="discoverDevices; pairAndTestAtz 00:11:22:33:44:55 1234" \
 *   -Ddevices="00:11:22:33:44:55 OBDII 1234; 66:77:88:99:AA:BB KW905 0000 bonded" [-Dbluetooth=off]
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
  @Test
  fun run() {
    // Bluetooth stays on unless the property is exactly off.
    Devices.install(System.getProperty("devices", ""), System.getProperty("bluetooth") != "off")
    val host = ModuleHost { name, body -> println("event $name $body") }
    // Each call is split on whitespace: the first word names the function, the rest are its string
    // arguments.
    for (call in System.getProperty("calls", "discoverDevices").split(';').map { it.trim().split(Regex("\\s+")) }) {
      // Skips an empty entry, such as one left by a trailing semicolon.
      if (call[0].isEmpty()) continue
      host.call(call[0], *call.drop(1).toTypedArray())
        .onSuccess { println("${call[0]} -> $it") }
        .onFailure { println("${call[0]} rejected: ${it.message}") }
      host.runLooper(300) { false } // lets the link's events arrive
    }
  }
}
