/*
 * Lets the user pick images, videos or audio from local storage and returns the chosen items to
 * the caller. initViews reads the media type and count limits from the launching intent and sets
 * up a four-column grid backed by MediaPickerAdapter. It then asks for storage access, and only
 * after access is granted does it run the MediaUtil query for that type. The query's callback
 * fills the adapter and refreshes the empty state. mediaType and title feed the tip messages, the
 * choice of loader and the result check, so both must be set before any of these run.
 */
package com.draririo.bi.zhi.activity

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.laidian.linsge.zhi.R
import com.draririo.bi.zhi.adapter.MediaPickerAdapter
import com.draririo.bi.zhi.base.BaseActivity
import com.draririo.bi.zhi.entity.MediaModel
import com.draririo.bi.zhi.helper.MediaUtil
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 媒体选择页面：支持图片、视频、音频三类资源
 * 继承自 BaseActivity
 */
class PickerMediaActivity : BaseActivity() {

    // 媒体类型 -> 1图片 2视频 其他音频
    private var mediaType = 1

    // 页面标题：图片/视频/音频
    private lateinit var title: String

    // 最大可选数量
    private var maxCount = 1

    // 最小可选数量
    private var minCount = 1

    // 列表适配器
    private lateinit var adapter: MediaPickerAdapter

    /**
     * Each view is looked up on first access rather than when the activity is constructed.
     */
    private val topBarLayout by lazy { findViewById<QMUITopBarLayout>(R.id.topBarLayout) }
    private val recycler_picker_media by lazy { findViewById<RecyclerView>(R.id.recycler_picker_media) }
    private val emptyView by lazy { findViewById<QMUIEmptyView>(R.id.emptyView) }

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initViews() {
        // 返回关闭页面
        topBarLayout.addLeftBackImageButton().setOnClickListener { finish() }
        // 确定：回传选中数据
        topBarLayout.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { confirmSelection() }

        // 获取传入媒体类型，默认图片
        mediaType = intent.getIntExtra("type", mediaType)

        // 根据类型设置标题前缀：图片/视频/音频
        title = when (mediaType) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        // title is reused in every tip, so type 2 gives the heading 选择视频 and an empty list shows
        // 暂无视频; any type other than 1 or 2 counts as audio.
        topBarLayout.setTitle("选择$title")

        // 获取最大/最小数量
        maxCount = intent.getIntExtra("max", maxCount)
        // When the extras are missing, both limits stay at 1, so exactly one item must be chosen.
        minCount = intent.getIntExtra("min", minCount)

        // 初始化适配器，回调超过最大数量提示
        adapter = MediaPickerAdapter(arrayListOf(), maxCount)
        // The adapter is given maxCount and decides itself when to call onLimitReached. This
        // listener only builds the tip: type 1 with max 9 shows 最多9张图片, and every other type uses
        // 个 as the counter.
        adapter.setSelectionListener(object : MediaPickerAdapter.OnSelectionLimitListener {
            override fun onLimitReached() {
                val unit = if (mediaType == 1) "张" else "个"
                showWarningTip(topBarLayout, "最多$maxCount$unit$title")
            }
        })

        // RecyclerView 4列网格展示
        val recyclerView = recycler_picker_media
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // The next line casts the item animator to SimpleItemAnimator and turns off change
        // animations, so changed items are rebound in place without the cross-fade.
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // 申请存储权限后按类型加载数据
        val ps = XXPermissions.with(this)
        // MANAGE_EXTERNAL_STORAGE is the only permission requested here, and it is the same one
        // checked in onSystemPermissionBack and opened from showPermissionDenied.
        ps.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ps.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                // all is true only when every requested permission was granted; a partial grant
                // goes to the denied view, the same as onDenied.
                if (all) {
                    // 权限通过，按类型查询媒体
                    when (mediaType) {
                        1 -> loadImages()
                        2 -> loadVideos()
                        else -> loadAudios()
                    }
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                showPermissionDenied()
            }
        })
    }

    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()

        // 已有存储权限时显示加载中并按类型重新加载数据
       if(XXPermissions.isGranted(this,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
           // The loading state replaces the denied message while the query runs, and the query
           // callback swaps it out again through updateEmptyView.
           emptyView.show(true, "正在加载...", null, null, null)
           when (mediaType) {
               1 -> loadImages()
               2 -> loadVideos()
               else -> loadAudios()
           }
       }
    }

    // 根据数据量更新空态/列表显示
    private fun updateEmptyView() {
        // The decision rests only on the adapter's count after setList, so a query that finds
        // nothing, for example no videos, shows 暂无视频 without a spinner.
        if (adapter.itemCount > 0) {
            // 有数据：隐藏空态，显示列表
            emptyView.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            emptyView.show(false, "暂无$title", null, null, null)
        }
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        MediaUtil.queryImages(this, object : MediaUtil.MediaCallback{
            override fun onResult( images:ArrayList<MediaModel>) {
                // setList receives the query result before the empty check runs, so itemCount reflects
                // the new list.
                adapter.setList(images)
                updateEmptyView()
            }
        })
    }

    private fun loadVideos(){
        MediaUtil.queryVideos(this, object : MediaUtil.MediaCallback{
            override fun onResult(videos:ArrayList<MediaModel>) {
                adapter.setList(videos)
                updateEmptyView()
            }
        })
    }

    private fun loadAudios(){
        MediaUtil.queryAudios(this, object : MediaUtil.MediaCallback{
            override fun onResult( audios:ArrayList<MediaModel>) {
                adapter.setList(audios)
                updateEmptyView()
            }
        })
    }

    /**
     * 校验选中数量并把结果回传给调用方
     */
    private fun confirmSelection() {
        // The empty check runs first, so with the default minCount of 1 a missing selection shows
        // 请选择 plus the title rather than the minimum tip.
        if (adapter.getSelectedItems().isEmpty()) {
            showWarningTip(topBarLayout, "请选择$title")
            return
        }
        // For example, minCount 3 with two videos chosen shows 最少3个视频, and the page stays open.
        if (adapter.getSelectedItems().size < minCount) {
            val unit = if (mediaType == 1) "张" else "个"
            showWarningTip(topBarLayout, "最少$minCount$unit$title")
            return
        }

        val intent = Intent()
        // Only this path sets RESULT_OK, with the selection under the key pickerMedia, and closes
        // the page.
        intent.putExtra("pickerMedia", adapter.getSelectedItems())
        setResult(RESULT_OK, intent)
        finish()
    }

    // 显示无权限视图并引导去系统设置授权
    private fun showPermissionDenied() {
        // The 去授权 button opens the system permission screen for storage access;
        // onSystemPermissionBack reloads the list if access has been granted by then.
        emptyView.show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权") {
            XXPermissions.startPermissionActivity(
                this@PickerMediaActivity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        }
    }
}
