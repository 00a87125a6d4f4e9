/*
 * Gson-mapped reply to an identity verification request, holding the result code and message, the
 * receipt ID and an app scheme.
 */
package melneren.companyuser.mobileapp.`object`

import com.google.gson.annotations.SerializedName

data class IdentityVerificationInfo(
    @SerializedName("resultCode")
    val resultCode: String,

    @SerializedName("resultMessage")
    val resultMessage: String,

    @SerializedName("receiptID")
    val receiptId: String,

    @SerializedName("scheme")
    val appScheme: String
)
