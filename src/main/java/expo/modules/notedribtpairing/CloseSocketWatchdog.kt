/*
 * Waits ten seconds, then closes the socket and ignores any close failure.
 */
package expo.modules.notedribtpairing

import android.bluetooth.BluetoothSocket
import kotlinx.coroutines.delay

internal suspend fun closeSocketAfterDelay(socket: BluetoothSocket) {
  delay(10_000)
  try { socket.close() } catch (_: Exception) {}
}
