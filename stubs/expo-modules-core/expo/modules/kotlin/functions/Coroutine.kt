// Stand-in for expo-modules-core's async functions whose bodies are coroutines: each body is kept
// as one that takes the call's arguments in order.
@file:Suppress("FunctionName", "UNCHECKED_CAST")

package expo.modules.kotlin.functions

class AsyncFunctionBuilder(val define: (suspend (List<Any?>) -> Any?) -> Unit)

infix fun <R> AsyncFunctionBuilder.Coroutine(body: suspend () -> R) = define { body() }

/**
 * Arguments are cast unchecked rather than converted and checked as expo-modules-core does.
 */
infix fun <R, P0> AsyncFunctionBuilder.Coroutine(body: suspend (P0) -> R) = define { body(it[0] as P0) }

infix fun <R, P0, P1> AsyncFunctionBuilder.Coroutine(body: suspend (P0, P1) -> R) =
  define { body(it[0] as P0, it[1] as P1) }
