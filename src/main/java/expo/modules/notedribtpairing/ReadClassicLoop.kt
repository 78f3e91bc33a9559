package expo.modules.notedribtpairing

import android.bluetooth.BluetoothSocket
import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.readClassicLoop(
  socket: BluetoothSocket,
  module: WelsavelBtPairingModule,
) {
  val buffer = ByteArray(512)
  var reason = "closed"

  while (isActive) {
    reason = try {
      // read blocks until data arrives. A negative value means EOF, and zero is retried.
      val n = socket.inputStream.read(buffer)
      when {
        n < 0 -> "EOF - remote đóng kết nối"   // socket đóng sạch
        n > 0 -> {
          // Only the first n bytes are encoded, because the buffer is reused.
          module.sendEvent(
            "onClassicData",
            mapOf("data" to Base64.encodeToString(buffer, 0, n, Base64.NO_WRAP))
          )
          continue
        }
        else -> continue
      }
    } catch (e: Exception) {
      e.message ?: "unknown"
    }
    // thoát loop khi EOF hoặc lỗi
    break
  }

  // Bỏ qua sự kiện ngắt kết nối một lần nếu cờ suppress đang bật
  val suppress = module.suppressNextDisconnectEvent
  // Cleared right away, so the flag silences exactly one disconnect event.
  module.suppressNextDisconnectEvent = false

  if (!suppress) {
    module.sendEvent(
      "onClassicDisconnected",
      mapOf("reason" to reason)
    )
  }
}
