package expo.modules.notedribtpairing

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// BroadcastReceiver tự trả lời khi nhận PAIRING_REQUEST (inject PIN, confirm pairing)
// và resume coroutine khi trạng thái ghép nối kết thúc
internal class AwaitBondStateChangeReceiver(
    private val device: BluetoothDevice,
    private val pin: String,
    private val context: Context,
    private val cont: CancellableContinuation<Unit>
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Only this device's broadcasts count.
        if (intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.address != device.address) return
        when (intent.action) {
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // The -1 default matches no branch, so a missing extra is ignored.
                when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    // Unregister first, so later broadcasts cannot reach a continuation that has
                    // already been resumed.
                    BluetoothDevice.BOND_BONDED -> {
                        // Ghép nối thành công — gỡ receiver rồi resume
                        try { context.unregisterReceiver(this) } catch (_: Exception) {}
                        // The isActive check prevents a second resume after cancellation or a
                        // repeated broadcast.
                        if (cont.isActive) cont.resume(Unit)
                    }
                    BluetoothDevice.BOND_NONE -> {
                        // Ghép nối thất bại hoặc bị từ chối
                        try { context.unregisterReceiver(this) } catch (_: Exception) {}
                        if (cont.isActive) cont.resumeWithException(
                            BtPairingException("Ghép nối bị từ chối hoặc thất bại")
                        )
                    }
                    BluetoothDevice.BOND_BONDING -> {
                        // Đang ghép nối, tiếp tục chờ
                    }
                }
            }
            BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                // Inject PIN và xác nhận pairing
                try {
                    // If either reflective call throws, abortBroadcast is skipped and the request
                    // reaches other receivers.
                    val setPinMethod = device.javaClass.getMethod("setPin", ByteArray::class.java)
                    // The PIN is sent as its UTF-8 bytes.
                    setPinMethod.invoke(device, pin.toByteArray(Charsets.UTF_8))

                    val setConfMethod = device.javaClass.getMethod("setPairingConfirmation", Boolean::class.java)
                    setConfMethod.invoke(device, true)
                    // Huỷ broadcast để các receiver khác không nhận
                    abortBroadcast()
                } catch (_: Exception) {
                }
            }
        }
    }
}
