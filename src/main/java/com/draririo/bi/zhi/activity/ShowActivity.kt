/*
 * Shows a list of media paths in a pager with a banner, and lets the user download the current
 * item or apply it through PermissionShowHelper. The list and start index come from the intent.
 * The adapter's buttons call onDownloadClicked or onSetClicked, which store the path in
 * currentPath or pendingPath, clear the other one and call refreshPath. runPendingAction then acts
 * on whichever path is non-empty, while collection changes are posted on EventBus and onResume
 * restarts the current video after a pause.
 */
package com.draririo.bi.zhi.activity

import android.Manifest
import android.text.TextUtils
import androidx.viewpager.widget.ViewPager
import com.laidian.linsge.zhi.R
import com.rxjava.rxlife.RxLife
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.draririo.bi.zhi.App
import com.draririo.bi.zhi.ad.AdActivity
import com.draririo.bi.zhi.adapter.VideoPagerAdapter
import com.draririo.bi.zhi.entity.OpMain1VideoEvent
import com.draririo.bi.zhi.helper.MediaUtil
import com.draririo.bi.zhi.helper.PermissionShowHelper
import com.draririo.bi.zhi.helper.PermissionUtil
import com.draririo.bi.zhi.view.AnyCallback
import rxhttp.wrapper.param.RxHttp
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 视频图片详情页：上下滑浏览、下载与设置。
 * 继承自 AdActivity。
 */
class ShowActivity : AdActivity(), VideoPagerAdapter.PageActionListener {
    // 当前页视频卡片适配器
    private lateinit var adapter: VideoPagerAdapter
    /**
     * Target path for a download; it is cleared to empty when the last action was a set.
     */
    private lateinit var currentPath: String
    /**
     * Target path for a set; it is cleared to empty when the last action was a download.
     */
    private lateinit var pendingPath: String
    /**
     * Marks that onPause has run, so onResume replays video only after a real pause and not on the
     * first resume.
     */
    private var isPause = false
    private val topBarLayout by lazy { findViewById<QMUITopBarLayout>(R.id.topBarLayout) }
    private val vvp_show by lazy { findViewById<ViewPager>(R.id.vvp_show) }

    override fun getLayoutId(): Int {
        return R.layout.activity_show
    }

    override fun initViews() {
        topBarLayout.addLeftBackImageButton().setOnClickListener { finish() }

        // 读取列表与起始位置
        val data = intent.getStringArrayListExtra("data")
        val position = intent.getIntExtra("position", 0)
        // A missing or empty list closes the page at once, before the adapter is created.
        if (data.isNullOrEmpty()) {
            finish()
            return
        }

        // 初始化适配器，并监听当前页动作
        adapter = VideoPagerAdapter(data, position)
        adapter.setPageListener(this)

        // 垂直翻页：切页时通知适配器当前页
        val viewPager = vvp_show
        viewPager.adapter = adapter
        // Keeps up to four pages on each side of the current one alive, instead of the default of
        // one.
        viewPager.offscreenPageLimit = 4
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(pos: Int) {
            }
            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPixels: Int) {
            }

            // onPageSelected is the page-selected callback; the adapter is told which page is now current.
            override fun onPageSelected(pos: Int) {
                adapter.selectPage(pos)
            }

        })
        // Index 0 is already the first page, so the jump is skipped; any other index jumps there
        // without a scroll animation.
        if (position != 0) viewPager.setCurrentItem(position, false)

        loadBanner(findViewById(R.id.bannerView))
    }

    // 执行暂存的下载或设置操作
    override fun runPendingAction() {
        super.runPendingAction()
        val viewPager = vvp_show
        // The work is posted to the pager's message queue, so it runs after the current callback
        // has returned.
        viewPager.post {
            // 待下载：存储权限通过后执行下载与媒体库扫描
            if (!TextUtils.isEmpty(currentPath)) {
                PermissionUtil.requestPermissions(
                    this@ShowActivity,
                    object : PermissionUtil.GrantCallback {
                        override fun onGranted() {
                            // The local name is taken from the first "/" in currentPath onward, so
                            // "media/a.mp4" is saved as downloadDir + "/a.mp4"; if that file
                            // already exists, no download starts.
                            val downPath =
                                App.getContext().downloadDir + currentPath.substring(currentPath.indexOf("/"))
                            if (File(downPath).exists()) {
                                showErrorTip(topBarLayout, "已下载！")
                                return
                            }
                            showLoadingNotCancelable("正在下载...")
                            // asOnMain ties the download to this activity's lifecycle and delivers
                            // results on the main thread. On success the file goes to
                            // MediaUtil.scanMediaFile; on failure the partial file is deleted so
                            // the exists check above does not treat it as finished.
                            RxHttp.get(currentPath).asDownload(downPath)
                                .`as`(RxLife.asOnMain(this@ShowActivity))
                                .subscribe({
                                    dismissLoadingDialog()
                                    showSuccessTip(topBarLayout, "下载成功~")
                                    MediaUtil.scanMediaFile(activity, downPath)
                                }, {
                                    dismissLoadingDialog()
                                    it.printStackTrace()
                                    File(downPath).delete()
                                    showErrorTip(topBarLayout, "下载失败！")
                                })

                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            }
            // 待设置：执行设置操作
            if (!TextUtils.isEmpty(pendingPath)) {
                // This branch is independent of the download branch, but after a click only one
                // path is non-empty because each click handler clears the other.
                PermissionShowHelper.requestShowPath(
                    this@ShowActivity,
                    pendingPath,
                    object : AnyCallback {
                        override fun onBack() {
                            showErrorTip(topBarLayout, "设置成功")
                        }
                    })
            }
        }
    }

    // 设置：记录路径后执行 refreshPath
    override fun onSetClicked(path: String) {
        pendingPath = path
        currentPath = ""
        refreshPath()
    }

    // 收藏状态变化后发送事件
    override fun onCollectionChanged() {
        super.onCollectionChanged()
        // After the base handling, an OpMain1VideoEvent carrying 2 is posted to the default
        // EventBus.
        EventBus.getDefault().post(OpMain1VideoEvent(2))
    }

    // 下载：记录路径后执行 refreshPath
    override fun onDownloadClicked(path: String) {
        currentPath = path
        pendingPath = ""
        refreshPath()
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            // The current page's video is replayed only after a pause, and isPause is cleared so a
            // later resume without a pause does not replay it.
            adapter.playCurrentVideo()
            isPause = false
        }
    }
}
