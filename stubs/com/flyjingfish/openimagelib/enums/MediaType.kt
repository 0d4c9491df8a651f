// Stand-in for the library io.github.flyjingfish:OpenImageLib (not served by Maven): the media kinds
// the viewer is told about, written anew for this project.
package com.flyjingfish.openimagelib.enums

enum class MediaType {
    NONE,
    IMAGE,
    VIDEO
}
