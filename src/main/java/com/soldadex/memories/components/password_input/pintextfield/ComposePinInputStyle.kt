/*
 * Lists the two visual styles a PIN input field can take.
 */
package com.soldadex.memories.components.password_input.pintextfield

enum class ComposePinInputStyle {

    BOX,

    UNDERLINE
}
