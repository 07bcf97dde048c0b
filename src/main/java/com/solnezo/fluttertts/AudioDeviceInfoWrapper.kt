/*
 * Plain snapshot of one output device, built by AudioDeviceHelper.
 */
package com.solnezo.fluttertts

data class AudioDeviceInfoWrapper(
    val type: Int,
    val typeName: String,
    val productName: String,
    val isSource: Boolean,
    val isSink: Boolean,
    val address: String
)
