/*
 * A bottom sheet where the user picks one playback issue from a fixed list and submits it as
 * feedback for a video. onCreate builds the issue list and a LiveData holding the chosen position,
 * where -1 means none; that LiveData recolours the submit area. It also builds an adapter that
 * redraws the check icon from that position. The submit button turns the choice into one text
 * string sent through NetworkViewModel.submitFeedback. onCreate dereferences lifecycleOwner with
 * !!, so the dialog must be built with the three-argument constructor. onStart forces the sheet
 * fully expanded at full width along the bottom.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.MusicIssueInfo
import com.draranix.classicsmusic.net.NetworkViewModel
import com.draranix.classicsmusic.net.Resource
import ui.showToast

/**
 * Describe: 播放界面，在一些播放音视频出现的 bug 的时候的反馈页面
 */
class MusicIssueDialog : BottomSheetDialog {
    private lateinit var rootView: View

    /**
     * This is a fresh instance per dialog, built directly rather than obtained from a
     * ViewModelProvider.
     */
    private val repository = NetworkViewModel()

    private var lifecycleOwner: LifecycleOwner? = null
    private var videoId: String? = null

    /**
     * 构造函数
     */
    constructor(context: Context) : this(context, 0)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    /**
     * This is the only constructor that sets the owner used to observe both the choice and the
     * submit result. It also sets the video id that is appended to the feedback text.
     */
    constructor(context: Context, viewLifecycleOwner: LifecycleOwner, videoId: String) : this(
        context
    ) {
        this.lifecycleOwner = viewLifecycleOwner
        this.videoId = videoId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = layoutInflater.inflate(R.layout.dialog_music_issue, null)
        setContentView(rootView)

        // Each entry pairs a localized label shown in the list with a fixed English text that is
        // sent in the feedback, so the submitted text stays the same in every locale.
        val issueData = mutableListOf<MusicIssueInfo>()
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_cant_play),
                "Video cannot be played"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_low_quality),
                "Video quality is too low"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_not_original_sound),
                "Video is not the original sound"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_small_volume),
                "Video volume is too small"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_subtitle_problem),
               "Video subtitle problem"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_content_title_inconformity),
                "Video content does not match the title"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_not_fluent),
                "Video playback is not smooth"
            )
        )
        issueData.add(
            MusicIssueInfo(
                context.getString(R.string.issue_video_other),
                "Other reasons"
            )
        )


        // The observer is attached before the value is set to -1, so once the owner is active it
        // receives -1 and gives the submit area its inactive colour.
        val choosePosition = MutableLiveData<Int>().apply {
            observe(this@MusicIssueDialog.lifecycleOwner!!) {
                // A null value counts as chosen, as it does in the submit check; only -1 gives the
                // inactive colour.
                if (it == null || it != -1) {
                    rootView.findViewById<FrameLayout>(R.id.fl_submit)
                        .setBackgroundColor(Color.parseColor("#0984e3"))
                } else {
                    rootView.findViewById<FrameLayout>(R.id.fl_submit)
                        .setBackgroundColor(Color.parseColor("#e3e3e3"))
                }
            }

            value = -1
        }

        // No row stores its own selection; convert compares each row's position with
        // choosePosition, which is why the click handler redraws the whole list.
        val issueAdapter = object : BaseQuickAdapter<MusicIssueInfo, BaseViewHolder>(
            R.layout.item_music_issue, issueData
        ) {
            init {
                addChildClickViewIds(R.id.ll_item)
            }

            // The bounds must be set because setCompoundDrawables draws using the drawable's own
            // bounds, not its intrinsic size.
            private val chooseIcon = ContextCompat.getDrawable(this@MusicIssueDialog.context, R.drawable.ic_issue_choose)?.apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }


            override fun convert(holder: BaseViewHolder, item: MusicIssueInfo) {
                holder.setText(R.id.tv_issue, item.showTitle)
                if (holder.adapterPosition != choosePosition.value) {
                    holder.getView<TextView>(R.id.tv_issue).setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                    )
                } else {
                    holder.getView<TextView>(R.id.tv_issue).setCompoundDrawables(
                        null,
                        null,
                        chooseIcon,
                        null
                    )
                }
            }
        }.apply {
            // Tapping the chosen row again clears the choice, and tapping another row moves it.
            // For example, with 2 chosen, tapping 2 gives -1 and tapping 5 gives 5.
            setOnItemChildClickListener { adapter, view, position ->
                if (choosePosition.value == null || position != choosePosition.value) {
                    choosePosition.value = position
                } else {
                    choosePosition.value = -1
                }
                notifyDataSetChanged()
            }
        }


        rootView.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            if (choosePosition.value == null || choosePosition.value != -1) {
                showSubmitLoading()

                // For example, picking the second row for video abc sends "ISSUE = Video quality
                // is too low  VIDEO_ID = abc".
                val issueString =
                    "ISSUE = ${issueData[choosePosition.value!!].submitTitle}  VIDEO_ID = $videoId"
                // Each tap observes a new LiveData. The button stays hidden until this result
                // arrives; on success the dialog closes, and on failure the button returns so the
                // user can retry.
                repository.submitFeedback(issueString)
                    .observe(this@MusicIssueDialog.lifecycleOwner!!) {
                        hideSubmitLoading()
                        if (it.code == Resource.SUCCESS) {
                            showToast(
                                context,
                                context.getString(R.string.issue_feedback_success)
                            )
                            dismiss()
                        } else {
                            showToast(
                                context,
                                context.getString(R.string.issue_feedback_faild)
                            )
                        }
                    }

            } else {
                showToast(context, context.getString(R.string.issue_please_choose))
            }
        }

        rootView.findViewById<RecyclerView>(R.id.rv_issue).adapter = issueAdapter

    }

    /**
     * 在 onStart 中设置dialog的参数
     * 设置宽度，高度和位置
     */
    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the container that BottomSheetDialog wraps the content in; it
        // exists once setContentView has run in onCreate.
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)

        // 设置默认是直接展开，没有折叠的时候
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // The window attributes are read, edited and then assigned back, and that assignment is
        // what applies the new width and height.
        val attributes = window?.attributes

        // 设置宽、高、显示位置
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window?.attributes = attributes

        // 设置 dialog 的位置
        window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * 显示提交反馈信息进度条
     */
    private fun showSubmitLoading() {
        // Hiding the button also blocks further taps while a submission is in flight.
        rootView.findViewById<TextView>(R.id.tv_submit).visibility = View.INVISIBLE
        rootView.findViewById<ProgressBar>(R.id.pb_issue_loading).visibility = View.VISIBLE
    }

    /**
     * 隐藏提交反馈信息进度条
     */
    private fun hideSubmitLoading() {
        rootView.findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
        rootView.findViewById<ProgressBar>(R.id.pb_issue_loading).visibility = View.GONE
    }

}
