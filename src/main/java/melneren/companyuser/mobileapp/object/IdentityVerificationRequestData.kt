/*
 * Gson-serialized body that starts identity verification for a user, sending the receiver's phone
 * number, name, birthday and token.
 */
package melneren.companyuser.mobileapp.`object`

import com.google.gson.annotations.SerializedName

/**
 * Only the first five fields must be given; the rest default to empty strings, true for the
 * app-to-app flag, and "ANDROID" as the device OS type.
 */
data class IdentityVerificationRequestData(
    @SerializedName("receiverUserId")
    val userId: Int,

    @SerializedName("receiverHP")
    val phoneNumber: String,

    @SerializedName("receiverName")
    val userName: String,

    @SerializedName("receiverBirthday")
    val birthDay: String,

    @SerializedName("token")
    val token: String,

    @SerializedName("returnURL")
    val returnUrl: String = "",

    @SerializedName("telcoType")
    val ispType: String = "",

    @SerializedName("receiverTypeCode")
    val userType: String = "",

    @SerializedName("appUseYN")
    val isAppToApp: Boolean = true,

    @SerializedName("deviceOSType")
    val deviceOSType: String = "ANDROID"
)
