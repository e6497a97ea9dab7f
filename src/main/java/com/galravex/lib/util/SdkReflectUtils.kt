/*
 * Calls static methods on classes looked up by name at run time, so code can use an optional
 * library without linking against it. classExists probes a class with Class.forName.
 * callStaticResult loads the class, picks a public static overload through findStaticMethod and
 * accepts, and invokes it with a null receiver. It wraps either the return value or the failure in
 * a Result instead of throwing.
 */
package com.galravex.lib.util

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * 反射调用可选SDK的静态方法，SDK不在classpath中时不会崩溃
 */
object SdkReflectUtils {

    /**
     * Maps each primitive type to its wrapper, because the arguments that arrive through vararg
     * Any? are always boxed. For example, int.class.isInstance(5) is false, but
     * Integer.class.isInstance(5) is true.
     */
    private val PRIMITIVE_WRAPPERS = mapOf<Class<*>, Class<*>>(
        Int::class.javaPrimitiveType!! to Int::class.javaObjectType,
        Long::class.javaPrimitiveType!! to Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType!! to Boolean::class.javaObjectType,
        Float::class.javaPrimitiveType!! to Float::class.javaObjectType,
        Double::class.javaPrimitiveType!! to Double::class.javaObjectType,
        Short::class.javaPrimitiveType!! to Short::class.javaObjectType,
        Byte::class.javaPrimitiveType!! to Byte::class.javaObjectType,
        Char::class.javaPrimitiveType!! to Char::class.javaObjectType
    )

    /**
     * 类是否存在
     */
    fun classExists(className: String): Boolean {
        return try {
            // The single-argument forName also initialises the class. Catching Throwable covers
            // linkage errors as well as ClassNotFoundException.
            Class.forName(className)
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 调用静态方法：按方法名和参数个数查找，装箱参数可匹配基本类型参数（Integer → int）。
     * 失败时返回 [Result.failure]，异常为被调用方法自身抛出的异常或查找失败的异常。
     */
    fun <T> callStaticResult(className: String, methodName: String, vararg args: Any?): Result<T?> {
        return try {
            val method = findStaticMethod(Class.forName(className), methodName, args)
            method.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            Result.success(method.invoke(null, *args) as T?)
        } catch (e: InvocationTargetException) {
            Result.failure(e.targetException ?: e)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    private fun findStaticMethod(cls: Class<*>, methodName: String, args: Array<out Any?>): Method {
        // cls.methods lists only public methods, including inherited ones, so a non-public static
        // method is never found.
        val candidates = cls.methods.filter {
            it.name == methodName && Modifier.isStatic(it.modifiers) && it.parameterTypes.size == args.size
        }
        // Among overloads with the same count, the first whose parameters take the arguments wins;
        // with a single candidate, invoke itself reports a mismatch.
        return candidates.firstOrNull { method ->
            method.parameterTypes.indices.all { accepts(method.parameterTypes[it], args[it]) }
        } ?: candidates.firstOrNull()
        ?: throw NoSuchMethodException("$methodName with ${args.size} args in ${cls.name}")
    }

    private fun accepts(type: Class<*>, arg: Any?): Boolean {
        // A null argument fits any reference parameter but not a primitive one, because unboxing
        // null would fail in invoke.
        if (arg == null) return !type.isPrimitive
        return (PRIMITIVE_WRAPPERS[type] ?: type).isInstance(arg)
    }
}
