package expo.modules.notedribtpairing

import android.os.Looper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Expo host's part: loads the module that expo-module.config.json names and calls it as JavaScript would. */
class ModuleHost(onEvent: (name: String, body: Map<String, Any?>?) -> Unit) {
  /**
   * Takes the first Android module class from expo-module.config.json in the working directory;
   * the class needs a no-argument constructor.
   */
  private val module = Class.forName(
    JSONObject(File("expo-module.config.json").readText()).getJSONObject("android").getJSONArray("modules").getString(0)
  ).getDeclaredConstructor().newInstance() as Module

  init {
    module.appContext = AppContext(RuntimeEnvironment.getApplication(), onEvent)
  }

  /**
   * Declared after the init block, so appContext is set before definition() runs.
   */
  private val functions = module.definition().asyncFunctions

  /** Calls an async function off the main thread, running the main looper until it settles; Unit is JavaScript's undefined. */
  fun call(name: String, vararg args: Any?): Result<Any?> {
    val call = CoroutineScope(Dispatchers.IO).async { functions.getValue(name)(args.toList()).takeUnless { it == Unit } }
    // Gives up after the default five seconds; the cancelled call then comes back as a failed
    // Result.
    if (!runLooper { call.isCompleted }) call.cancel()
    return runCatching { runBlocking { call.await() } }
  }

  /** Runs the main looper until done() or the time is up; tells whether done() came true. */
  fun runLooper(millis: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (!done()) {
      if (System.currentTimeMillis() > end) return false
      // idle() runs every pending main-looper task, which delivers the posted broadcasts.
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(5)
    }
    return true
  }
}
