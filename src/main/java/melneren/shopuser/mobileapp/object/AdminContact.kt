/*
 * Holds one admin name and contact number, which Gson reads from the admin_name and contact_num
 * keys.
 */
package melneren.shopuser.mobileapp.`object`

import com.google.gson.annotations.SerializedName

data class AdminContact(
    @SerializedName("admin_name")
    val name: String,
    @SerializedName("contact_num")
    val contactNum: String
)
