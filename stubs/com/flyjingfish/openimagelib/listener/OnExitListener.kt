// Stand-in for the library io.github.flyjingfish:OpenImageLib (not served by Maven): told when the
// viewer closes, written anew for this project.
package com.flyjingfish.openimagelib.listener

fun interface OnExitListener {
    fun onExit()
}
