// Stand-in for expo-modules-core's AppContext, which no registry serves built: the app's Android
// context, and where the module's events go (in the app, to JavaScript; here, to the host).
package expo.modules.kotlin

import android.content.Context

class AppContext(
  val reactContext: Context?,
  val onEvent: (name: String, body: Map<String, Any?>?) -> Unit,
)
