package com.example.nexusrfid.data.mock

/**
 * Where a product stands as a search target; a product just looked up is still Pending.
 */
enum class ProductTargetState {
    /**
     * The only state, so every product, fetched or built with the default, is Pending.
     */
    Pending
}
