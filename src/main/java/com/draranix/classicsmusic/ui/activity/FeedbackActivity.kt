/*
 * Lets the user type feedback and submit it to the server, with a modal loading dialog shown while
 * the request runs. On success a toast appears and the screen closes. On failure a toast appears
 * and the text stays in place so it can be sent again.
 */
package com.draranix.classicsmusic.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.ui.base.XBaseActivity
import com.draranix.classicsmusic.net.Resource
import ui.showToast

class FeedbackActivity : XBaseActivity() {

    private var progressDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.mToolbar).setTitle(R.string.activity_feedback_title)
        setSupportActionBar(findViewById<Toolbar>(R.id.mToolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            //提交反馈
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // The content is trimmed first, so input made only of spaces or line breaks is
            // rejected here and nothing is sent.
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.feedback_empty))
            } else {
                showLoadingDialog()
                //提交反馈
                netViewModel.submitFeedback(content).observe(this) {
                    progressDialog?.dismiss()
                    if (it.code == Resource.SUCCESS) {
                        showToast(getString(R.string.commit_success))
                        finish()
                    } else {
                        showToast(getString(R.string.commit_faild))
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow reports as android.R.id.home and behaves like the back key, and
        // the call still falls through to super.
        if (item.itemId == android.R.id.home) 
            onBackPressed()
        
        return super.onOptionsItemSelected(item)
    }

    override fun initData() {

    }

    private fun showLoadingDialog() {
        // A new dialog is built on every submit and stored in progressDialog, which the result
        // observer then dismisses.
        progressDialog = Dialog(this@FeedbackActivity, R.style.CommontDialogStyle)
        progressDialog?.setContentView(R.layout.dialog_feedback_loading)
        progressDialog?.show()
    }


    companion object {
        fun start(context: Context) {
            val starter = Intent(context, FeedbackActivity::class.java)
            context.startActivity(starter)
        }
    }
}
