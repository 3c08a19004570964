package com.example.nexusrfid.data.mock

import com.example.nexusrfid.ui.components.TagTargetItemUi

/**
 * A search target as the stored session brings it back; the same row the search list shows.
 */
typealias RfidTargetPreviewItem = TagTargetItemUi
