package com.belvevel.classicphoneringtones.server.data.model.items

/** A sound of the list: [ringtonePath] is its raw resource and [ringtoneDuration] whole seconds, or -1. */
class RingtoneItem(
    val ringtoneId: Int,
    val ringtoneName: String,
    val ringtonePath: Int,
    var ringtoneSaveName: String,
    var ringtoneSavePath: String,
    val ringtoneDuration: Int,
    var isRingtoneFavorite: Boolean
) : ListItem(ListItemType.RINGTONE_ITEM)
