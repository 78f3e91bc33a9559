package expo.modules.notedribtpairing

import android.content.Context

// Gỡ receiver khi coroutine đang chờ trạng thái ghép nối bị huỷ
internal class AwaitBondStateChangeCancelHandler(
  private val context: Context,
  private val receiver: AwaitBondStateChangeReceiver,
) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    // Ignored because the receiver may already have unregistered itself after bonding finished.
    try {
      context.unregisterReceiver(receiver)
    } catch (_: Exception) {}
  }
}
