/*
 * Shows a static screen of four text rows, each wired to a different PolicyHelper call that
 * receives the fragment's context. It loads no data. initView finds the rows through
 * requireView(), so it only works once the fragment's view exists.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.draranix.classicsmusic.R
import base.BaseFragment
import util.PolicyHelper

class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine;
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_app_policy).setOnClickListener {
            PolicyHelper.openAppPolicy(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_google_policy).setOnClickListener {
            PolicyHelper.openGooglePolicy(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_youtube_policy).setOnClickListener {
            PolicyHelper.openYoutubePolicy(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_disclaimer).setOnClickListener {
            PolicyHelper.openDisclaimer(requireContext())
        }
    }

    /**
     * Left empty because this screen has nothing to fetch.
     */
    override fun initData() {
    }

    companion object{
        /**
         * The factory takes no parameters, so the fragment carries no arguments Bundle.
         */
        fun newInstance() : MineFragment{
            return MineFragment()
        }
    }
}
