/*
 * The exception the module throws to reject a JavaScript call with a message.
 */
package expo.modules.notedribtpairing

import expo.modules.kotlin.exception.CodedException

internal class BtPairingException(message: String) : CodedException(message)
