/*
 * Returns the reflected KType of String each time it is invoked.
 */
package expo.modules.notedribtpairing

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object DefinitionStringType8 : () -> KType {
    override fun invoke(): KType {
        return typeOf<String>()
    }
}
