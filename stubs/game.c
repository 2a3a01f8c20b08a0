/* Stand-in for the engine's native library "game": no native code is built here, so it is empty. */
