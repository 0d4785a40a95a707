// Stand-in for DCloud's uni-app x runtime (a host program no registry serves): the UTS types and globals
// that compiled UTS modules use.
package io.dcloud.uts

object console {
	fun log(vararg args: Any?) {
		println(args.joinToString(" "))
	}
}

/** JavaScript's substring: bounds clamped to the string, swapped when start is past end. */
fun String.substring(start: Number, end: Number): String {
	val from = start.toInt().coerceIn(0, length)
	val to = end.toInt().coerceIn(0, length)
	return subSequence(minOf(from, to), maxOf(from, to)).toString()
}

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject

/** A page's JavaScript function, invoked with the result. */
fun interface UTSCallback {
	fun invoke(result: Any?)
}
