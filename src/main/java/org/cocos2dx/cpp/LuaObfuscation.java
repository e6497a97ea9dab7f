/*
 * Holds three public static char arrays, each starting empty.
 */
package org.cocos2dx.cpp;

public class LuaObfuscation {
    public static char[] kk = new char[0];
    public static char[] sk = new char[0];
    public static char[] ff = new char[0];
}
