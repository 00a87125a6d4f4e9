/*
 * Gson-mapped verification outcome, with a result code, a message, a receipt ID and a numeric
 * state.
 */
package melneren.companyuser.mobileapp.`object`

import com.google.gson.annotations.SerializedName

data class IdentityVerificationResult(
    @SerializedName("resultCode")
    val resultCode: String,

    @SerializedName("resultMessage")
    val resultMessage: String,

    @SerializedName("receiptID")
    val receiptId: String,

    @SerializedName("state")
    val stateCode: Int
) {
    /**
     * Turns the raw state integer into an IdentityVerificationState through stateCodeOf, which
     * handles unknown codes.
     */
    fun getState(): IdentityVerificationState {
        return IdentityVerificationState.stateCodeOf(stateCode)
    }
}
