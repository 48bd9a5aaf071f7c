/*
 * Mutable holder for a shortcut's id, url and label; nothing is validated.
 */
package com.garsavan.kdzygjx.vo

class Shortcut {
    var id: String = ""
    var url: String = ""
    var label: String = ""
}
