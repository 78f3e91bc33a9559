/*
 * Delegates to module.pairAndTestAtz with the address and PIN, returning its String.
 */
package expo.modules.notedribtpairing

internal suspend fun runPairAndTest(module: WelsavelBtPairingModule, address: String, pin: String): String =
    module.pairAndTestAtz(address, pin)
