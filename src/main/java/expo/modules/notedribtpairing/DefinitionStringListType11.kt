/*
 * Returns the reflected KType for List<String> each time it is invoked.
 */
package expo.modules.notedribtpairing

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object DefinitionStringListType11 : () -> KType {
    override fun invoke(): KType {
        return typeOf<List<String>>()
    }
}
