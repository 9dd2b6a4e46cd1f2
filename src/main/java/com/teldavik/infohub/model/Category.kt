/*
 * Holds a category's two name fields, each defaulting to an empty string.
 */
package com.teldavik.infohub.model

data class Category(
    var name: String = "",
    var name_mn: String = ""
)
