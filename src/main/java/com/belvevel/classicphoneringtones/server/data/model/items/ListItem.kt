/*
 * The kinds of rows the home list can show, and their common base type.
 */
package com.belvevel.classicphoneringtones.server.data.model.items

enum class ListItemType {
    HEADER_ITEM,
    RINGTONE_ITEM
}

/** A row of the home list; [itemType] tells the adapter which kind of row it is. */
abstract class ListItem(val itemType: ListItemType)
