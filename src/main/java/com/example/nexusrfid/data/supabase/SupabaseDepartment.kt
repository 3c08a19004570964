/*
 * One department as the department listing returns it: id and name.
 */
package com.example.nexusrfid.data.supabase

data class SupabaseDepartment(val id: String, val name: String)
