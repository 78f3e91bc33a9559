/*
 * Delegates to module.connectClassic with the same address and PIN.
 */
package expo.modules.notedribtpairing

internal suspend fun runConnectClassic(module: WelsavelBtPairingModule, address: String, pin: String) =
    module.connectClassic(address, pin)
