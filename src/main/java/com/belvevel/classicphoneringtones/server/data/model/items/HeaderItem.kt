/*
 * A home-list row that shows only a title, such as the app's name.
 */
package com.belvevel.classicphoneringtones.server.data.model.items

class HeaderItem(val content: String) : ListItem(ListItemType.HEADER_ITEM)
