/*
 * Wraps CountDownTimer so one listener gets each tick's remaining milliseconds with false, then 0
 * with true on finish.
 */
package com.mibenia.adcore.utils

import android.os.CountDownTimer

class ListenableCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    private var listener: ((Long, Boolean) -> Unit)? = null

    fun setListener(listener: (Long, Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * Starts the timer passed in, which need not be this one.
     */
    fun startTimer(countDownTimer: CountDownTimer){
        countDownTimer.start()
    }

    override fun onFinish() {
        listener?.invoke(0,true)
    }

    override fun onTick(millisUntilFinished: Long) {
        listener?.invoke(millisUntilFinished,false)
    }
}
