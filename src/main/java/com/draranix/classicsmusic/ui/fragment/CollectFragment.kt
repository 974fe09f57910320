/*
 * Shows the songs saved in the LitePal database as a list and reloads them on each resume. The
 * user can unsave a song or start playback from it. Unsaving goes through DBHelper.collectSong and
 * drops the row locally once the song is no longer saved. Tapping a row posts the whole list and
 * the tapped index on the on_singer_song_click LiveEventBus channel.
 */
package com.draranix.classicsmusic.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.db.SongDB
import com.jeremyliao.liveeventbus.LiveEventBus
import event.SongClickEvent
import org.litepal.LitePal
import ui.showToast

class CollectFragment : BaseFragment(){

    private var adapter = CollectAdapter(ArrayList())
    companion object Factory {
        fun newInstance() = CollectFragment()
    }

    override fun onLazyLoad() {

    }


    override fun getLayoutId(): Int =  R.layout.fragment_collect

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_save -> {
                    // collectSong receives a copy, and its result is taken as the song's new saved
                    // state.
                    val save =
                        DBHelper.collectSong(adapter.data[position].cloneSongInfo())
                    adapter.data[position].isLocalSave = save
                    if (!save){
                        // The row is removed only from the adapter; onResume reloads the list from
                        // the database.
                        adapter.data.removeAt(position)
                        adapter.notifyItemRemoved(position)
                        context?.showToast(getString(R.string.collect_cancel))
                    }
                }
                R.id.ll_item -> {
                    // Copies of every shown song are posted, so receivers do not hold the
                    // adapter's SongDB rows.
                    val songs = mutableListOf<SongInfo>()
                    adapter.data.forEach {
                        songs.add(it.cloneSongInfo())
                    }
                    LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java)
                        .post(SongClickEvent(songs, position,getString(R.string.collect), 0))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //收藏
        val mData = LitePal.where("isLocalSave = ?", "1").order("updateTime desc").find(SongDB::class.java)
        adapter.setList(mData)
    }

    inner class CollectAdapter(data: MutableList<SongDB>) :
        BaseQuickAdapter<SongDB, BaseViewHolder>(R.layout.item_save_song_list, data) {

        private var textColor = Color.parseColor("#FFFFFF")
        init {
            addChildClickViewIds(R.id.ll_item, R.id.iv_save)
        }

        override fun convert(holder: BaseViewHolder, item: SongDB) {
            holder.setText(R.id.tv_song_name, item.title)
                .setTextColor(R.id.tv_song_name, textColor)
                .setImageResource(R.id.iv_playing, R.drawable.icon_music_play)
            // Both branches set the star, so a recycled holder never keeps the previous song's
            // icon.
            if (item.isLocalSave) {
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_light)
            } else {
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_normal_small)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
