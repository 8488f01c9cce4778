/*
 * Account plugin contract: payment status, user and header info as strings, and screens for the
 * privacy and user agreements.
 */
package com.jalnoren.plugins.interfaces

/**
 * Account（账号）插件接口
 */
interface IAccount {

    fun isPaid(): Boolean

    fun getUserInfo(): String

    fun getHeaderInfo(): String

    fun showWebPrivacyAgreementActivity()

    fun showUserAgreementActivity()

    fun showWebUserAgreementActivity()
}
