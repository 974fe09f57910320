/*
 * Plays a list of songs as videos in the player held by the FloatingPlayerView singleton, with a
 * song list, a compact play bar, transport buttons and a play mode that cycles through list loop,
 * single repeat and random. A caller hands over the list with setPlayList, which fills the adapter
 * and starts the chosen song through initPlayBar and playSong. Player events come back through
 * PlayerListener: onReady restores the play button and may auto-start, and onStateChange mirrors
 * the PLAYING state into the playing flag and icons and moves on with playNext when a video ends.
 * The paused flag is shared by the lifecycle callbacks, the issue dialog and onReady. Orientation
 * changes switch the video container into and out of full screen.
 */
package com.draranix.classicsmusic.ui.fragment

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.core.base.utils.DensityUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.draranix.classicsmusic.App
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.db.SongDB
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.view.FloatingPlayerView
import com.draranix.classicsmusic.ui.view.MusicIssueDialog
import com.draranix.classicsmusic.ui.view.XYoutubePlayerView
import com.draranix.classicsmusic.ui.view.slidinguppanellayout.SlidingUpPanelLayout
import com.jaedongchicken.ytplayer.YoutubePlayerView
import base.BaseFragment
import utils.ShareNoticeHelper
import kotlinx.android.synthetic.main.fragment_music_play.*
import org.litepal.LitePal
import java.util.Random
import ui.showToast

/**
 * initView must run before setPlayList or any control, because it fetches playerView and binds the
 * adapter to the list.
 */
class MusicPlayFragment : BaseFragment() {

    /**
     * True only while the last state reported to PlayerListener.onStateChange was PLAYING; both
     * play buttons read it to decide between pause and play.
     */
    private var playing = false
    /**
     * Cleared by setPlayList and set by initPlayBar once the song at playingPosition has been
     * started, so that each new list auto-plays only once.
     */
    private var prepared = false
    /**
     * The three mode values are matched in the when blocks of playNext and playPrevious; any other
     * value sends playback to position 0.
     */
    private var playModeNormal = 0
    private val playModeSingle = 1
    private val playModeRandom = 2
    private var playMode = playModeNormal
    /**
     * Taken from the FloatingPlayerView singleton in initView and null before that, so every
     * player call goes through a safe call.
     */
    private var playerView: XYoutubePlayerView? = null
    private var paused = false
    /**
     * Starts empty; its data and playingPosition are replaced by setPlayList.
     */
    private val songAdapter = SongListAdapter(ArrayList())
    private var fullScreen = false
    private var title: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_play
    }

    /**
     * The play mode is reset to list loop and its icon redrawn each time the view is built.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        playMode = playModeNormal
        iv_play_model.setImageResource(R.drawable.ic_list_loop_play)

        // The activity is attached before playerView is read, and the player view then observes
        // the activity's lifecycle rather than the fragment's.
        FloatingPlayerView.getInstance().attachActivity(requireActivity())
        FloatingPlayerView.getInstance().playerView?.let { requireActivity().lifecycle.addObserver(it) }
        playerView = FloatingPlayerView.getInstance().playerView

        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = songAdapter
        // Only the ids registered in the adapter's init block reach this listener.
        songAdapter.setOnItemChildClickListener { adapter, view1, position ->
            when (view1.id) {
                R.id.ll_item -> {
                    // A full refresh is needed because both the old and the new highlighted rows
                    // change.
                    songAdapter.playingPosition = position
                    songAdapter.notifyDataSetChanged()
                    playSong(position)
                    ll_play_bar.findViewById<TextView>(R.id.tv_title).text = songAdapter.data[position].title
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_song_click", null)
                }
                R.id.iv_save -> {
                    // The returned value is taken as the song's new saved state: it is stored on
                    // the item so convert draws the matching star, and it picks which toast is
                    // shown.
                    val result = DBHelper.collectSong(songAdapter.data[position])
                    songAdapter.data[position].isLocalSave = result
                    songAdapter.notifyItemChanged(position)
                    if (result) {
                        context?.let { showToast(it, getString(R.string.collected)) }
                    } else {
                        context?.let { showToast(it, getString(R.string.collect_cancel)) }
                    }
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_save_click", null)
                }
            }
        }

        // Each click moves one step through normal, single and random and back, so two clicks from
        // normal give random mode.
        iv_play_model.setOnClickListener {
            if (playMode == playModeNormal) {
                playMode = playModeSingle
                iv_play_model.setImageResource(R.drawable.ic_loop_play)
                context?.let { showToast(it, getString(R.string.play_model_single)) }
            } else if (playMode == playModeSingle) {
                playMode = playModeRandom
                iv_play_model.setImageResource(R.drawable.ic_random_play)
                context?.let { showToast(it, getString(R.string.play_model_random)) }
            } else if (playMode == playModeRandom) {
                playMode = playModeNormal
                iv_play_model.setImageResource(R.drawable.ic_list_loop_play)
                context?.let { showToast(it, getString(R.string.play_model_normal)) }
            }
            FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_music_play_model_click", null)
        }
        // The icon is not changed here; it follows only when onStateChange reports the new player
        // state.
        ll_play_bar.findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            if (playing) {
                playerView?.pause()
            } else {
                playerView?.play()
            }
        }

        iv_full_screen.setOnClickListener {
            // Only the orientation is requested here; the layout itself changes in
            // onConfigurationChanged once the landscape configuration arrives.
            getLifecycleActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_music_play_fullscreen_click", null)
        }
        iv_control_play.setOnClickListener {
            if (playing) {
                playerView?.pause()
            } else {
                playerView?.play()
            }
        }

        iv_control_prev.setOnClickListener {
            playPrevious()
        }
        iv_control_next.setOnClickListener {
            playNext()
        }
        iv_share.setOnClickListener {
            // Sharing needs a set position and a non-empty list, while the analytics event is
            // logged either way.
            if (songAdapter.playingPosition != -1 && songAdapter.data.isNotEmpty()) {
                val songInfo = songAdapter.data[songAdapter.playingPosition]
                // The shared text is the share string, the song title between corner brackets, a
                // newline, and a link that carries the song's videoId and songId.
                val text = (getString(R.string.share_content)
                        + '「' + songInfo.title.toString() + '」'
                        + '\n'
                        + String.format(
                    "http://app.example/share/%s.html?appCode=%s&videoId=%s&songId=%s&sysType=1",
                    1004, 1004, songInfo.videoId, songInfo.songId)
                        )
                ShareNoticeHelper.share(requireContext(), text)
            }
            FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_music_play_share_click", null)
        }
        iv_issue.setOnClickListener {
            // Pausing first sets paused, so a player that becomes ready while the dialog is open
            // does not start; dismissing the dialog resumes it.
            pausePlayer()
            showIssueDialog()
            FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_music_play_issue_click", null)
        }
    }

    /**
     * Copies isLocalSave from every stored SongDB row onto each list item with the same videoId;
     * items with no stored row keep their value, and if several rows match, the last one read
     * wins.
     */
    private fun syncLocalSaveState(newData: List<SongInfo>) {
        val songs = LitePal.findAll(SongDB::class.java)
        songs.forEach {
            newData.forEach {newItem->
                if (newItem.videoId == it.videoId) {
                    newItem.isLocalSave = it.isLocalSave
                }
            }
        }
    }

    /**
     * Does nothing on an empty list or when the list was already started. setPlayList clears
     * prepared first, so each new list plays its chosen song once.
     */
    private fun initPlayBar() {
        if (!prepared && songAdapter.data.isNotEmpty()) {
            playSong(songAdapter.playingPosition)
            ll_play_bar.findViewById<TextView>(R.id.tv_title).text = songAdapter.data[songAdapter.playingPosition].title
            prepared = true
        }
    }

    /**
     * index must be a valid position in songAdapter.data; it is not checked here.
     */
    private fun playSong(index: Int) {
        // The spinner replaces the play button until PlayerListener.onReady restores them.
        pb_loading.visibility = View.VISIBLE
        iv_control_play.visibility = View.INVISIBLE
        // The play bar names the song that is loaded, also after next, previous and a video's end.
        ll_play_bar.findViewById<TextView>(R.id.tv_title).text = songAdapter.data[index].title
        // A pending notice takes precedence, and the video is not loaded at all, so the play
        // button comes back at once.
        if (App.notice != null) {
            pb_loading.visibility = View.INVISIBLE
            iv_control_play.visibility = View.VISIBLE
            ShareNoticeHelper.showNotice(requireContext(), App.notice!!)
        } else {
            // Each call loads the video anew with a fresh PlayerListener, so callbacks always
            // belong to the song most recently chosen.
            playerView?.initialize(songAdapter.data[index].videoId, PlayerListener())
            FirebaseAnalytics.getInstance(requireContext()).logEvent("ytb_player_prepare_play", null)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape restores the normal layout.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            exitFullScreen()
        } else {
            enterFullScreen()
        }
    }

    override fun initData() {
    }

    private fun pausePlayer() {
        // The paused flag is checked by PlayerListener.onReady before auto-starting.
        paused = true
        playerView?.onPause()
    }

    /**
     * Clearing paused allows the next onReady to auto-start playback.
     */
    private fun resumePlayer() {
        paused = false
        playerView?.onResume()
    }

    /**
     * Picks and plays the next song according to playMode. Lists of zero or one song return at
     * once, so a one-song list stops when its video ends, even in single-repeat mode.
     */
    private fun playNext() {
        if (songAdapter.data.size == 0 || songAdapter.data.size == 1) return
        var newPosition: Int = songAdapter.playingPosition
        when (playMode) {
            playModeNormal -> {
                // List loop wraps around: with 5 songs, position 4 moves on to 0.
                newPosition++
                if (newPosition > songAdapter.data.size - 1) {
                    newPosition = 0
                }
            }
            // Single repeat keeps the position, so the same video is loaded again.
            playModeSingle -> {
            }
            playModeRandom -> {
                newPosition = randomIndex(newPosition)
            }
            else -> {
                newPosition = 0
            }
        }
        // The highlight, the scroll position and the loaded video are all moved to the new
        // position.
        songAdapter.playingPosition = newPosition
        songAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(newPosition)
        playSong(newPosition)
    }

    /**
     * Mirrors playNext in the other direction: with 5 songs in list loop, position 0 goes back to
     * 4.
     */
    private fun playPrevious() {
        if (songAdapter.data.size == 0 || songAdapter.data.size == 1) return
        var newPosition: Int = songAdapter.playingPosition
        when (playMode) {
            playModeNormal -> {
                newPosition--
                if (newPosition < 0) {
                    newPosition = songAdapter.data.size - 1
                }
            }
            playModeSingle -> {
            }
            playModeRandom -> {
                newPosition = randomIndex(newPosition)
            }
            else -> {
                newPosition = 0
            }
        }
        songAdapter.playingPosition = newPosition
        songAdapter.notifyDataSetChanged()
        mRecyclerView.scrollToPosition(newPosition)
        playSong(newPosition)
    }

    /**
     * The dialog opens only for a non-empty list whose current song has a videoId. Otherwise no
     * dismiss listener is set, and the player stays paused until onResume.
     */
    private fun showIssueDialog() {
        if (songAdapter.data.size > 0) {
            val songInfo: SongInfo = songAdapter.data[songAdapter.playingPosition]
            val videoId = songInfo.videoId
            if (videoId != null) {
                val dialog: Dialog = MusicIssueDialog(requireContext(), this,videoId)
                dialog.show()
                // Closing the dialog in any way clears paused and resumes the player.
                dialog.setOnDismissListener {
                    resumePlayer()
                }
            }
        }
    }

    /**
     * Draws each row with its number, title, cover and saved star, and highlights the row at
     * playingPosition.
     */
    inner class SongListAdapter(data: MutableList<SongInfo>) : BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_song_play_list, data) {
        private var playingColor: Int = Color.parseColor("#F12D77")

        private var normalColor: Int = Color.parseColor("#FFFFFF")

        /**
         * The fragment keeps this in step with the song being played; the share handler treats -1
         * as no position.
         */
        var playingPosition: Int = 0

        init {
            // Registering these ids is what routes row and star taps to
            // setOnItemChildClickListener.
            this.addChildClickViewIds(R.id.ll_item,R.id.iv_save)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            // Rows are numbered from 1, so the item at adapter position 0 shows as "1、" followed
            // by its title.
            val pos = holder.adapterPosition
            holder.setText(R.id.tv_song_name, (pos + 1).toString() + "、" + item.title)
            if (playingPosition == pos) {
                holder.setTextColor(R.id.tv_song_name, playingColor)
                holder.setImageResource(R.id.iv_playing, R.drawable.icon_music_play_full)
            } else {
                holder.setTextColor(R.id.tv_song_name, normalColor)
                holder.setImageResource(R.id.iv_playing, R.drawable.icon_music_play)
            }
            if (item.isLocalSave) {
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_light)
            } else {
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_normal_small)
            }

            // Covers are centre-cropped with 4dp corners converted to pixels, and the disk cache
            // stores the transformed result.
            Glide.with(context)
                    .load(item.cover)
                    .apply(RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(holder.itemView.context, 4.0f)))
                            .placeholder(R.drawable.shape_glide_placeholder_bg)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    )
                    .into(holder.getView<ImageView>(R.id.iv_cover))
        }
    }

    /**
     * A new instance is passed with every playSong. UI changes are posted with runOnUiThread, and
     * views are looked up through the fragment's view, which may already be gone.
     */
    inner class PlayerListener : YoutubePlayerView.YouTubeListener {
        override fun onPlaybackQualityChange(s: String?) {}
        override fun onPlaybackRateChange(s: String?) {}
        override fun onCurrentSecond(v: Double) {}
        override fun onReady() {
            // Callbacks that arrive after the fragment has left its activity are ignored.
            if (isDetached || !isAdded) return
            getLifecycleActivity()?.runOnUiThread {
                view?.findViewById<ProgressBar>(R.id.pb_loading)?.visibility = View.INVISIBLE
                view?.findViewById<ImageView>(R.id.iv_control_play)?.visibility = View.VISIBLE
            }

            // The play button is restored above in every case, but auto-play is skipped while a
            // play is pending on the floating player or the screen is paused.
            if (FloatingPlayerView.getInstance().isPlayPending || paused) return
            getLifecycleActivity()?.runOnUiThread {
                // Whether the player can play is checked on the UI thread at the time the post
                // runs.
                if (playerView?.canPlay == true) {
                    playerView?.play()
                    FirebaseAnalytics.getInstance(requireContext()).logEvent("ytb_player_play", null)
                }
            }
        }

        override fun onApiChange(s: String?) {}
        override fun onDuration(v: Double) {}
        override fun onStateChange(videoState: YoutubePlayerView.STATE?) {
            getLifecycleActivity()?.runOnUiThread {
                // On ENDED the next song is loaded, and the else branch below also runs, because
                // ENDED is not PLAYING, showing the play icons.
                if (videoState == YoutubePlayerView.STATE.ENDED) {
                    playNext()
                }
                if (videoState == YoutubePlayerView.STATE.PLAYING) {
                    playing = true
                    view?.findViewById<LinearLayout>(R.id.ll_play_bar)?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.drawable.ic_notification_pause)
                    view?.findViewById<ImageView>(R.id.iv_control_play)?.setImageResource(R.drawable.ic_music_controller_pause_play)
                } else {
                    playing = false
                    view?.findViewById<LinearLayout>(R.id.ll_play_bar)?.findViewById<ImageView>(R.id.iv_play)?.setImageResource(R.drawable.ic_notification_play)
                    view?.findViewById<ImageView>(R.id.iv_control_play)?.setImageResource(R.drawable.ic_music_controller_start_play)
                }
            }
        }

        override fun logs(s: String?) {}
        override fun onError(error: String?) {
            // The error is logged with the videoId at the current playingPosition.
            FirebaseAnalytics.getInstance(requireContext()).logEvent("ytb_player_error", Bundle().apply {
                putString("error_msg", error)
                putString("videoId", songAdapter.data[songAdapter.playingPosition].videoId)
            })
        }

    }

    /**
     * Ignored until the fragment is added. The position is set before setList so the first bind
     * already highlights it, and clearing prepared makes initPlayBar start that song. For example,
     * index 3 of a 10-song list shows a total of 10, scrolls row 3 to the top and plays it.
     */
    fun setPlayList(dataList: List<SongInfo>, index: Int, songTitle: String?) {
        if (!isAdded) return
        this.title = songTitle
        tv_titlebar_title.text = songTitle
        ll_play_bar.findViewById<TextView>(R.id.tv_title).text = songTitle
        prepared = false
        songAdapter.playingPosition = index
        songAdapter.setList(dataList)
        tv_count.text = String.format(getString(R.string.songs_total_desc), songAdapter.data.size)
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // An offset of 0 puts the chosen row at the top of the list.
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
        initPlayBar()
    }

    /**
     * Moves the shared video into the large container of this screen.
     */
    fun attachVideoContainer() {
            FloatingPlayerView.getInstance().attachToContainer(view?.findViewById(R.id.fl_play_container), true)
    }

    /**
     * Moves the shared video into the small container inside the play bar.
     */
    fun detachVideoContainer() {
        FloatingPlayerView.getInstance().attachToContainer(view?.findViewById<LinearLayout>(R.id.ll_play_bar)?.findViewById<FrameLayout>(R.id.fl_wb_container), false)
    }

    /**
     * Hides every child of ll_pager except the video container, sets the window's full-screen flag
     * and stretches the container to fill the parent; exitFullScreen undoes each step.
     */
    private fun enterFullScreen() {
        fullScreen = true
        val contentLayout: LinearLayout = ll_pager
        for (i in 0 until contentLayout.childCount) {
            if (contentLayout.getChildAt(i).id != R.id.fl_play_container) {
                contentLayout.getChildAt(i).visibility = View.GONE
            }
        }
        getLifecycleActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        fl_play_container.layoutParams = layoutParams
        FloatingPlayerView.getInstance().refreshFloatingLayout()
    }

    private fun exitFullScreen() {
        fullScreen = false
        val contentLayout: LinearLayout = ll_pager
        for (i in 0 until contentLayout.childCount) {
            if (contentLayout.getChildAt(i).id != R.id.fl_play_container) {
                contentLayout.getChildAt(i).visibility = View.VISIBLE
            }
        }
        getLifecycleActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 210F))
        fl_play_container?.layoutParams = layoutParams
        FloatingPlayerView.getInstance().refreshFloatingLayoutLate()
    }

    /**
     * Draws again while the draw equals currentIndex, so the result always differs from it when
     * there are at least two songs; for example, with 3 songs and current 1, only 0 or 2 can be
     * returned.
     */
    private fun randomIndex(currentIndex: Int): Int {
        val newIndex = Random().nextInt(songAdapter.data.size)
        if (newIndex == currentIndex && songAdapter.data.size > 1) {
            return randomIndex(currentIndex)
        }
        return newIndex
    }

    /**
     * 是否全屏
     */
    fun isFullScreen() = fullScreen

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The shared player is destroyed with the fragment itself, not with its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    /**
     * Clears paused, reloads the saved flags from the database and redraws the list. When the main
     * activity's sliding panel is expanded, the video goes into the large container, and when it
     * is collapsed, into the play bar; any other panel state leaves it where it is.
     */
    override fun onResume() {
        super.onResume()
        resumePlayer()
        syncLocalSaveState(songAdapter.data)
        songAdapter.notifyDataSetChanged()

        (getLifecycleActivity() as? MainActivity)?.let {
            if (it.getSlidingLayout().panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                detachVideoContainer()
            }
            if (it.getSlidingLayout().panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                attachVideoContainer()
            }
        }
    }

}
