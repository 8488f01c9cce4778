/*
 * Holds two nullable lists of detail beans, media and recommend, which stay null until assigned.
 */
package com.jalnoren.plugin.babybusinterstitial.bean

import java.util.ArrayList

class InterstitialDataBean {
    var media: ArrayList<InterstitialDetailBean>? = null
    var recommend: ArrayList<InterstitialDetailBean>? = null
}
