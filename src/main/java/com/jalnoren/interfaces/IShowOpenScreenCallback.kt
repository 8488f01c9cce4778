package com.jalnoren.interfaces

/**
 * 开屏广告展示回调
 */
interface IShowOpenScreenCallback
