/*
 * Payment plugin contract; toPay takes a plan id, a price and a success tip, all as Strings.
 */
package com.jalnoren.plugins.interfaces

/**
 * Pay（支付）插件接口
 */
interface IPay {

    fun toPay(payPlansId: String, payPlansPrice: String, paySuccessTip: String)
}
