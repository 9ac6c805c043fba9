package com.VelriTra.douxi.utils

/** Mainland mobile numbers: 11 digits, starting with 1 and 3 to 9. */
object PhoneUtil {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = phone != null && PHONE.matches(phone)
}
