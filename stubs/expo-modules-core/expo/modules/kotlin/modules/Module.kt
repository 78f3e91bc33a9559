// Stand-in for expo-modules-core's Module and its ModuleDefinition DSL: it keeps what a module
// declares, so that a host can call an async function by name with its arguments.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.functions.AsyncFunctionBuilder

abstract class Module {
  lateinit var appContext: AppContext

  /**
   * Hands the event straight to the host's callback; in expo-modules-core it goes to JavaScript
   * listeners.
   */
  fun sendEvent(name: String, body: Map<String, Any?>? = null) = appContext.onEvent(name, body)

  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(
  val name: String,
  val events: List<String>,
  val asyncFunctions: Map<String, suspend (List<Any?>) -> Any?>,
)

class ModuleDefinitionBuilder {
  private var name = ""
  private val events = mutableListOf<String>()
  private val asyncFunctions = mutableMapOf<String, suspend (List<Any?>) -> Any?>()

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun AsyncFunction(name: String) = AsyncFunctionBuilder { body -> asyncFunctions[name] = body }

  fun build() = ModuleDefinitionData(name, events, asyncFunctions)
}

@Suppress("FunctionName")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) =
  ModuleDefinitionBuilder().apply(block).build()
