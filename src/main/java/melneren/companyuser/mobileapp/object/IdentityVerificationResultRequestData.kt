/*
 * Gson-serialized request for a verification's result, keyed by receiver type code, user ID and
 * receipt ID.
 */
package melneren.companyuser.mobileapp.`object`

import com.google.gson.annotations.SerializedName

data class IdentityVerificationResultRequestData(
    @SerializedName("receiverTypeCode")
    val receiverTypeCode: String,

    @SerializedName("receiverUserId")
    val userId: Int,

    @SerializedName("receiptID")
    val receiptId: String,
)
