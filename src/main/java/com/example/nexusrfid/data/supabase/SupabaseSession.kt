/*
 * Carries a session's tokens and user identity; the refresh token, email and expiry may be null,
 * and email and expiry default to null.
 */
package com.example.nexusrfid.data.supabase

data class SupabaseSession(
    val accessToken: String,
    val refreshToken: String?,
    val userId: String,
    val username: String,
    val email: String? = null,
    val expiresAtMillis: Long? = null
)
