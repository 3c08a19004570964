package com.example.nexusrfid.data.supabase

/**
 * A failed backend call; the message is shown to the user as it is.
 */
class SupabaseException(message: String) : Exception(message)
