package melneren.companyuser.mobileapp.`object`

/**
 * The receipt state the server reports as an int. Unknown codes read as FAIL.
 */
enum class IdentityVerificationState(val code: Int) {
    NOT_PROCEED(0),
    AWAIT(1),
    COMPLIETE(2),
    REFUSE(3),
    EXPIRED(4),
    FAIL(5);

    companion object {
        fun stateCodeOf(code: Int): IdentityVerificationState =
            values().firstOrNull { it.code == code } ?: FAIL
    }
}
