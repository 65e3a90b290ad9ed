// Stand-in for the cocos2d-x engine's Lua bridge (the engine and the game's scripts are not here):
// prints the call.
package org.cocos2dx.lib;

public final class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("lua: " + luaFunctionName + "(" + value + ")");
        // Always 0 here and no Lua runs; the engine's native call runs the named Lua function and
        // returns its result.
        return 0;
    }
}
