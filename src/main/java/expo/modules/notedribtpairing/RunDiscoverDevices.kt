/*
 * Delegates to module.discoverDevices and returns whatever that call produces.
 */
package expo.modules.notedribtpairing

internal suspend fun runDiscoverDevices(module: WelsavelBtPairingModule) =
    module.discoverDevices()
