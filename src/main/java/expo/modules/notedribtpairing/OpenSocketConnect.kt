package expo.modules.notedribtpairing

import android.bluetooth.BluetoothSocket

internal suspend fun openSocketConnect(socket: BluetoothSocket) {
  // Throws on failure. Otherwise the thread then blocks for 150 ms.
  socket.connect()
  // Short pause after connecting
  Thread.sleep(150)
}
