// Stand-in for expo-modules-core's CodedException: an error that rejects the JavaScript call.
package expo.modules.kotlin.exception

/**
 * Carries no error code, unlike expo-modules-core, whose CodedException derives one from the class
 * name.
 */
open class CodedException(message: String?) : Exception(message)
