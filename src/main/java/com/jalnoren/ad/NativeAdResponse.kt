package com.jalnoren.ad

/**
 * 一条信息流（原生）广告
 */
class NativeAdResponse
