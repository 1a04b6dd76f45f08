/*
 * Lets the user decorate one picture or .mp4 video with image stickers, text stickers and freehand
 * drawing, then save the result. The media is fitted inside fl_edit, and four layers of the same
 * size are stacked over it: the background image, a transparent foreground bitmap that collects
 * applied edits, the sticker view and the graffiti view. Switching between normal, text and
 * graffiti modes goes through applyMode, which can bake pending stickers or strokes into the
 * foreground bitmap. On save, a picture is merged with the foreground and written as a JPEG. For a
 * video, the foreground is scaled to the native frame size, saved as a PNG and overlaid by an
 * FFmpeg command.
 */
package com.draririo.bi.zhi.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.laidian.linsge.zhi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.draririo.bi.zhi.App
import com.draririo.bi.zhi.adapter.ColorAdapter
import com.draririo.bi.zhi.adapter.FontStyleAdapter
import com.draririo.bi.zhi.adapter.StickerAdapter
import com.draririo.bi.zhi.ad.AdActivity
import com.draririo.bi.zhi.helper.BitmapUtil
import com.draririo.bi.zhi.helper.FileUtil
import com.draririo.bi.zhi.helper.MediaUtil
import com.draririo.bi.zhi.helper.PermissionUtil
import com.draririo.bi.zhi.view.AnyCallback
import com.draririo.bi.zhi.view.GraffitiView
import com.draririo.bi.zhi.view.stickers.StickerUtils
import com.draririo.bi.zhi.view.stickers.StickerView

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIViewHelper

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import org.jetbrains.anko.startActivity

import java.io.File

class ShowEditActivity : AdActivity() {

    private var currentMode = 0 // 当前编辑模式：0-正常模式，1-文字模式，2-涂鸦模式
    /**
     * Set by onPause and read by onResume, which shows image_view again after the activity returns
     * to the foreground, but only for videos.
     */
    private var wasPaused = false

    private lateinit var mPath: String

    /**
     * Native frame size of the video, filled in by the prepared callback in setupVideoPlayer.
     * saveEdit divides these by the foreground bitmap size to scale the overlay, so for pictures
     * they stay 0 and are never used.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Kept in a field so onDestroy can dispose a merge that is still running; each mergeVideo call
     * replaces it.
     */
    private var ffmpegSubscriber: RxFFmpegSubscriber? = null


    companion object Launcher {

        /**
         * Passes the media path under the extra key paramsPath, which initViews reads back; a
         * missing or empty value makes the editor finish at once.
         */
        @JvmStatic
        fun launchEditor(context: Context, path: String) {
            context.startActivity<ShowEditActivity>("paramsPath" to path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_edit
    }

    override fun initViews() {
        // 设置顶部栏
        val topBar = findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.setTitle("编辑")

        // 添加左侧返回按钮
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener { finish() }

        // 添加右侧保存按钮
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener {
            PermissionUtil.requestPermissions(this, object: PermissionUtil.GrantCallback{
                override fun onGranted() {
                    saveEdit()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }

        // 获取传入的媒体文件路径
        val mediaPath = intent.getStringExtra("paramsPath")
        // Returning here leaves the lateinit mPath unassigned and skips setupEditors and the
        // banner.
        if (mediaPath.isNullOrEmpty()) {
            finish()
            return
        }


        // 保存媒体文件路径
        this.mPath = mediaPath

        // 设置编辑器
        setupEditors()

        loadBanner(findViewById<ViewGroup>(R.id.bannerView))

    }


    /**
     * Disposing the subscriber before the activity is torn down keeps FFmpeg callbacks such as
     * onFinish from running against a destroyed screen.
     */
    override fun onDestroy() {
        ffmpegSubscriber?.dispose()
        ffmpegSubscriber = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared only inside the video branch, so for pictures it stays true after
        // the first pause.
        if (wasPaused) {
            if (mPath.endsWith(".mp4")) {
                val fg = findViewById<ImageView>(R.id.image_view)

                fg.visibility = View.VISIBLE
                wasPaused = false
            }
        }
    }

    override fun onBackPressed() {
        // closeEditPanel returns true only when neither editing panel is visible. The first back
        // press closes an open panel, and a later one leaves the screen.
        if (closeEditPanel()) {
            super.onBackPressed()
        }
    }

    private fun setupEditors() {
        val fl = findViewById<FrameLayout>(R.id.fl_edit)

        // Posted so it runs after fl_edit has been laid out, because resizeMedia reads its width
        // and height, which are 0 before layout.
        fl.post {
            // The .mp4 suffix is the only test for a video; any other path is decoded as a picture
            // through Glide.
            if (mPath.endsWith(".mp4")) {
                // 视频：尺寸在 VideoView.onPrepared() 回调中调整
                setupVideoPlayer()
            } else {
                // 图片：加载完成后调整尺寸
                Glide.with(this).asBitmap()
                    .load(mPath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // The decoded bitmap becomes the background layer, and its pixel size
                        // drives the fit of every layer.
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // 设置背景图片
                            findViewById<ImageView>(R.id.image_view).setImageBitmap(resource)

                            // 调整视图尺寸
                            resizeMedia(resource.width, resource.height)
                        }
                    })
            }
        }

        // 设置贴纸
        val stickerAdapter = StickerAdapter()
        // Each sticker tap first asks applyMode to switch to normal mode, so pending strokes can
        // be kept or dropped. The sticker is added only from the callback, after the optional
        // dialog is answered. The item is converted to an Int for StickerUtils.addSticker.
        stickerAdapter.setOnItemClickListener { _, _, position ->
            // 切到正常模式
            applyMode(0) {
                // 添加贴纸
                StickerUtils.addSticker(findViewById<StickerView>(R.id.sticker_view), stickerAdapter.getItem(position).toInt())
            }
        }
        // 设置横向列表
        findViewById<RecyclerView>(R.id.recycler_sticker).apply {
            layoutManager = LinearLayoutManager(this@ShowEditActivity, RecyclerView.HORIZONTAL, false)
            adapter = stickerAdapter
        }


        // 设置关闭编辑面板
        val flPaneBg = findViewById<FrameLayout>(R.id.fl_fg)

        // Tapping the shaded backdrop behind the text panel closes the open panel the same way a
        // back press does.
        flPaneBg.setOnClickListener {
            closeEditPanel()
        }

        // 设置文字设置面板
        setupTextPanel()

        // 设置涂鸦面板
        setupGraffitiPanel()
    }


    /**
     * Playback starts only once the player is prepared. The callback records the native size, fits
     * all layers to it and hides image_view so the video shows through. The completion listener
     * seeks to 0 and restarts, so the preview loops.
     */
    private fun setupVideoPlayer() {
        val video = findViewById<VideoView>(R.id.video_view)
        video.setVideoPath(mPath)
        video.setOnPreparedListener { mp ->
            // 调整视图尺寸
            videoWidth = mp.videoWidth
            videoHeight = mp.videoHeight

            resizeMedia(videoWidth, videoHeight)

            // 播放
            val fg = findViewById<ImageView>(R.id.image_view)
            fg.visibility = View.GONE
            video.start()
        }
        video.setOnCompletionListener {
            video.seekTo(0)
            video.start()
        }
    }


    /**
     * Fits a width by height media inside fl_edit while keeping its aspect ratio, then gives the
     * background, foreground, sticker and graffiti layers that same size. Example with fl_edit at
     * 1080x1500, whose ratio is 0.72: a 1920x1080 video has ratio 1.78, which is wider, so it gets
     * 1080x607. A 720x1280 video has ratio 0.5625, so it gets 843x1500.
     */
    private fun resizeMedia(width: Int, height: Int) {
        val videoPreview = findViewById<VideoView>(R.id.video_view)
        val videoPreviewParams = videoPreview.layoutParams
        val videoWidth = width.toFloat()
        val videoHeight = height.toFloat()
        val videoRatio = videoWidth / videoHeight
        // If the media is wider than the container, width is the limiting side; otherwise height
        // is.
        if (videoRatio > findViewById<FrameLayout>(R.id.fl_edit).width.toFloat() / findViewById<FrameLayout>(R.id.fl_edit).height) {
            videoPreviewParams.width = findViewById<FrameLayout>(R.id.fl_edit).width
            videoPreviewParams.height = (findViewById<FrameLayout>(R.id.fl_edit).width / videoRatio).toInt()
        } else {
            videoPreviewParams.width = (videoRatio * findViewById<FrameLayout>(R.id.fl_edit).height).toInt()
            videoPreviewParams.height = findViewById<FrameLayout>(R.id.fl_edit).height
        }
        videoPreview.layoutParams = videoPreviewParams

        val bg = findViewById<ImageView>(R.id.image_view)
        val bgParams = bg.layoutParams
        bgParams.width = videoPreviewParams.width
        bgParams.height = videoPreviewParams.height
        bg.layoutParams = bgParams

        val fg = findViewById<ImageView>(R.id.image_view_fg)
        val fgParams = fg.layoutParams
        fgParams.width = videoPreviewParams.width
        fgParams.height = videoPreviewParams.height
        fg.layoutParams = fgParams

        val sticker = findViewById<StickerView>(R.id.sticker_view)
        val stickerParams = sticker.layoutParams
        stickerParams.width = videoPreviewParams.width
        stickerParams.height = videoPreviewParams.height
        sticker.layoutParams = stickerParams

        val graffiti = findViewById<GraffitiView>(R.id.graffiti_view)
        val graffitiParams = graffiti.layoutParams
        graffitiParams.width = videoPreviewParams.width
        graffitiParams.height = videoPreviewParams.height
        graffiti.layoutParams = graffitiParams
        println("""
            videoParams.width=${videoPreviewParams.width}, videoParams.height=${videoPreviewParams.height}
        """.trimIndent())
        // A new ARGB_8888 bitmap starts fully transparent. It becomes the foreground layer that
        // applyMode and saveEdit draw edits onto, so every fit replaces whatever was baked into it
        // before.
        val fgB = Bitmap.createBitmap(videoPreviewParams.width, videoPreviewParams.height, Bitmap.Config.ARGB_8888)
        fg.setImageBitmap(fgB)
    }

    /**
     * Runs the callback right away if the mode is unchanged or nothing is pending. Otherwise it
     * asks whether to keep the pending edits and runs the callback only after the user answers.
     * Modes are 0 normal, 1 text and 2 graffiti, and currentMode is updated on every path that
     * switches.
     */
    private fun applyMode(mode: Int, callback: AnyCallback) {
        if (mode == currentMode) {
            callback.onBack()
            return
        }

        // 检查是否需要合成当前编辑内容
        val hasContent = !findViewById<StickerView>(R.id.sticker_view).isNoneSticker || findViewById<GraffitiView>(R.id.graffiti_view).isPaint()
        // With nothing to keep, the graffiti view is cleared and hidden, so it becomes visible
        // again only when graffiti mode shows its panel.
        if (!hasContent) {
            currentMode = mode
            findViewById<GraffitiView>(R.id.graffiti_view).reset()
            findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.GONE
            callback.onBack()
            return
        }

        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this@ShowEditActivity)
            .setMessage("是否应用当前修改？")
            .addAction("否") { dialog, _ ->
                dialog.dismiss()

                // When stickers exist, only they are removed. Strokes are reset only when there is
                // no sticker.
                if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker) {
                    findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                } else {
                    findViewById<GraffitiView>(R.id.graffiti_view).reset()
                    findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.GONE
                }

                currentMode = mode

                callback.onBack()
            }
            .addAction("是") { dialog, _ ->
                dialog.dismiss()

                // The same precedence applies when keeping: stickers are baked in if present, and
                // strokes only when there is no sticker. The sticker view is locked while its
                // snapshot is taken and unlocked after removing the stickers.
                if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker) {
                    findViewById<StickerView>(R.id.sticker_view).setLocked(true)

                    val bitmap: Bitmap =
                        (findViewById<ImageView>(R.id.image_view_fg).drawable as BitmapDrawable).bitmap
                    findViewById<ImageView>(R.id.image_view_fg).setImageBitmap(BitmapUtil.overlayBitmap(bitmap, findViewById<StickerView>(R.id.sticker_view).createBitmap()))
                    findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
                    findViewById<StickerView>(R.id.sticker_view).setLocked(false)
                } else {
                    // graffitiView
                    var bitmap: Bitmap =
                        (findViewById<ImageView>(R.id.image_view_fg).drawable as BitmapDrawable).bitmap
                    bitmap = BitmapUtil.overlayBitmap(bitmap, findViewById<GraffitiView>(R.id.graffiti_view).paintBit)
                    findViewById<ImageView>(R.id.image_view_fg).setImageBitmap(bitmap)
                    findViewById<GraffitiView>(R.id.graffiti_view).reset()
                    findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.GONE
                }

                currentMode = mode

                callback.onBack()
            }
            .show()
    }

    /**
     * Builds the final foreground from the baked bitmap plus any stickers and strokes not yet
     * applied. Unlike applyMode, both are added here when both exist, and nothing is cleared from
     * the views.
     */
    private fun saveEdit() {
        showLoadingNotCancelable("正在保存...")

        val bitmap = (findViewById<ImageView>(R.id.image_view_fg).drawable as BitmapDrawable).bitmap
        val sticker = findViewById<StickerView>(R.id.sticker_view)
        var fgBitmap = bitmap
        if (!sticker.isNoneSticker) {
            sticker.setLocked(true)
            fgBitmap =
                BitmapUtil.overlayBitmap(fgBitmap, findViewById<StickerView>(R.id.sticker_view).createBitmap())
        }
        val graffiti = findViewById<GraffitiView>(R.id.graffiti_view)
        if (graffiti.isPaint) {
            fgBitmap = BitmapUtil.overlayBitmap(fgBitmap, graffiti.paintBit)
        }

        if (mPath.endsWith(".mp4")) {

            val matrix1 = Matrix()
            // Scales the view-sized foreground up to the native video frame. Example: a 1080x607
            // foreground over a 1920x1080 video gives factors of about 1.78 and 1.78, so the PNG
            // matches the frame pixel for pixel.
            val scaleWidth = this.videoWidth / fgBitmap.width.toFloat()
            val scaleHeight = this.videoHeight / fgBitmap.height.toFloat()
            matrix1.postScale(scaleWidth, scaleHeight)
            // The scaled copy is written as PNG, which keeps the transparency the FFmpeg overlay
            // needs. The loading dialog stays up until mergeVideo reports back.
            val bitmap1 = Bitmap.createBitmap(
                fgBitmap,
                0,
                0,
                fgBitmap.width,
                fgBitmap.height,
                matrix1,
                true
            )
            // 图片
            val imgPath = BitmapUtil.savePng(this, bitmap1, App.getContext().getImageCacheDir())

            // 合成视频
            prepareVideoMerge(imgPath)
        } else {
            // For pictures, the foreground is laid over the bitmap in image_view and stored as a
            // JPEG. The loading dialog is dismissed and the screen closed without waiting for
            // anything else.
            BitmapUtil.saveJpgToAppDir(
                context, BitmapUtil.overlayBitmap(
                    (findViewById<ImageView>(R.id.image_view).drawable as BitmapDrawable).bitmap,
                    fgBitmap
                )
            )
            dismissLoadingDialog()
            Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show()

            finish()
        }
    }

    /**
     * Makes sure a copy of the video sits in the video cache before merging. The cached name keeps
     * the slash from mPath, so "/a/b/clip.mp4" becomes the cache directory plus "/clip.mp4".
     */
    private fun prepareVideoMerge(imgPath: String) {
        val outPath = App.getContext().getVideoCacheDir() +
                mPath.substring(
                    mPath.lastIndexOf("/")
                )
        // An existing cached file is reused as is; otherwise mPath is fetched through RxHttp into
        // that file, bound to this activity's lifecycle.
        if (!File(outPath).exists()) {
            // 本地没有该视频时先保存一份
            rxhttp.wrapper.param.RxHttp.get(mPath)
                .asDownload(outPath)
                .`as`(RxLife.asOnMain(this))
                .subscribe({
                    // After the copy is written it is registered with the media scanner, and
                    // mergeVideo is posted back to the main thread.
                    MediaUtil.scanMediaFile(activity, outPath)
                    Thread {
                        runOnUiThread { mergeVideo(outPath, imgPath) }
                    }.start()
                }, { t: Throwable ->
                    this.dismissLoadingDialog()
                    t.printStackTrace()
                    // On failure the partial copy is deleted, so the next save attempt fetches it
                    // again instead of reusing a broken file.
                    File(outPath).delete()
                    this.showSuccessTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "保存失败！")
                })
        } else {
            mergeVideo(outPath, imgPath)
        }
    }

    /**
     * Overlays the PNG on the video with FFmpeg and writes a new .mp4 into the save directory
     * under a name from FileUtil.createDefaultFileName. The result and all cleanup arrive through
     * the subscriber callbacks.
     */
    private fun mergeVideo(videoPath: String, imgPath: String) {
        println(
            """
            videoPath: $videoPath, imgPath: $imgPath
        """.trimIndent()
        )

        val outPath =
            App.getContext().getVideoSaveDir() + "/" + FileUtil.createDefaultFileName() + ".mp4"

        // onFinish removes the temporary PNG, registers the output with the media scanner, reports
        // success and closes the editor. onCancel and onError delete both the PNG and the possibly
        // partial output. onError also shows FFmpeg's message.
        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("onFinish")
                RxFFmpegInvoke.getInstance().onDestroy()
                dismissLoadingDialog()
                // 删除图片
                FileUtil.deleteFile(imgPath)
                MediaUtil.scanMediaFile(context, outPath)
                Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show()

                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("progress=$progress, progressTime=$progressTime")
            }

            override fun onCancel() {
                println("onCancel")
                dismissLoadingDialog()
                FileUtil.deleteFile(imgPath)
                FileUtil.deleteFile(outPath)
            }

            override fun onError(message: String) {
                println("onError")

                dismissLoadingDialog()
                // 删除图片
                FileUtil.deleteFile(imgPath)
                FileUtil.deleteFile(outPath)

                showSuccessTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "出错了：$message")
            }
        }


        // Builds "-i video -i image -filter_complex overlay out". FFmpeg's overlay filter draws
        // the second input at the top-left corner of the first, which works here because the PNG
        // was scaled to the full frame size.
        val commands = RxFFmpegCommandList()
        commands.append("-i")
        commands.append(videoPath)
        commands.append("-i")
        commands.append(imgPath)
        commands.append("-filter_complex")
        commands.append("overlay")
        commands.append(outPath)
        println("命令开始")
        val cmds = commands.build()
        for (cmd in cmds) {
            println(cmd)
        }
        println("命令结束")

        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(cmds).subscribe(ffmpegSubscriber)
    }

    /**
     * color and style are local variables captured by several click listeners, so the color list,
     * style list, font list and input dialog all share them. The preview TextView tv_txt_input
     * holds the current typeface and color that the dialog and new text stickers copy.
     */
    private fun setupTextPanel() {
        var color = Color.WHITE
        findViewById<TextView>(R.id.tv_txt_input).setOnClickListener {
            // Each tap builds a fresh dialog, so the EditText always starts empty and picks up the
            // current color and typeface.
            val dialog = Dialog(
                this@ShowEditActivity,
                R.style.CustomDialog
            )
            dialog.setContentView(R.layout.dialog_input)
            val text =
                dialog.findViewById<EditText>(R.id.et_content)!!
            text.setTextColor(color)
            text.setHintTextColor(color)
            text.typeface = findViewById<TextView>(R.id.tv_txt_input).typeface
            dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_cancel).setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_confirm).setOnClickListener {
                val content = text.text.toString()
                // Empty input shows a warning and returns from the click only, so the dialog stays
                // open for another try.
                if (content.isEmpty()) {
                    showWarningTip(findViewById<QMUITopBarLayout>(R.id.top_bar), "请输入文本")
                    return@setOnClickListener
                }
                dialog.dismiss()

                // 添加文本
                StickerUtils.addTextSticker(
                    findViewById<StickerView>(R.id.sticker_view),
                    content,
                    color,
                    findViewById<TextView>(R.id.tv_txt_input).typeface
                )

                // 关闭文字面板
                hidePanel(findViewById<ConstraintLayout>(R.id.cl_edit_txt)) {
                    // 底部面板关闭回调
                    findViewById<FrameLayout>(R.id.fl_fg).visibility = View.GONE
                }
            }
            // 弹出软键盘
            dialog.setOnShowListener {
                com.qmuiteam.qmui.util.QMUIKeyboardHelper.showKeyboard(
                    dialog.findViewById(
                        R.id.et_content
                    ), true
                )
            }
            dialog.show()
        }

        // 设置粗细风格
        var style = Typeface.NORMAL
        val boldItalicAdapter: FontStyleAdapter =
            FontStyleAdapter(listOf("默认", "粗体", "斜体", "粗斜体"))
        boldItalicAdapter.setOnItemClickListener { _, _, position ->
            if (boldItalicAdapter.selectItem(position)) {
                style = Typeface.NORMAL
                if (position == 1) {
                    style = Typeface.BOLD
                } else if (position == 2) {
                    style = Typeface.ITALIC
                } else if (position == 3) {
                    style = Typeface.BOLD_ITALIC
                }
                val textView = findViewById<TextView>(R.id.tv_txt_input)
                // The style is applied on top of the current preview typeface, so the chosen font
                // family is kept.
                textView.typeface = Typeface.create(textView.typeface, style)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_txt_style).apply {
            layoutManager =
                LinearLayoutManager(this@ShowEditActivity, RecyclerView.HORIZONTAL, false)
            adapter = boldItalicAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // 设置字体
        val fontList: MutableList<String> = ArrayList()
        // The first entry is an empty name that stands for the system default. It is followed by
        // every file under assets/fonts, prefixed with "fonts/".
        fontList.add("")
        for (item in context.assets.list("fonts")!!) {
            fontList.add("fonts/$item")
        }
        val fontAdapter = FontStyleAdapter(fontList, 1)
        fontAdapter.setOnItemClickListener { _, _, position ->
            if (fontAdapter.selectItem(position)) {
                val textView = findViewById<TextView>(R.id.tv_txt_input)
                // Position 0 sets Typeface.DEFAULT and ignores the chosen style. Any other
                // position loads the asset font and applies the shared style to it.
                textView.typeface = if (position == 0) Typeface.DEFAULT else Typeface.create(
                    Typeface.createFromAsset(
                        assets,
                        fontAdapter.getItem(position)
                    ), style
                )
            }
        }
        findViewById<RecyclerView>(R.id.recycler_txt_typeface).apply {
            layoutManager =
                LinearLayoutManager(this@ShowEditActivity, RecyclerView.HORIZONTAL, false)
            adapter = fontAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // 设置文字颜色
        val colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { _, _, position ->
            // 设置文字颜色
            if (colorAdapter.selectItem(position)) {
                // The chosen color is stored in the shared variable, so both the next dialog and
                // the next text sticker use it.
                color = colorAdapter.getItem(position).toInt()
                findViewById<TextView>(R.id.tv_txt_input).setTextColor(color)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_txt_color).apply {
            layoutManager =
                LinearLayoutManager(this@ShowEditActivity, RecyclerView.HORIZONTAL, false)
            adapter = colorAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // 进入文字编辑
        findViewById<QMUIAlphaImageButton>(R.id.qib_txt).setOnClickListener {
            // Entering text mode may first show the keep-or-discard dialog. The panel slides in
            // afterwards, and the backdrop is shown once the slide ends.
            applyMode(1) {
                showPanel(
                    findViewById<ConstraintLayout>(R.id.cl_edit_txt)
                ) { findViewById<FrameLayout>(R.id.fl_fg).visibility = View.VISIBLE }
            }
        }
    }

    /**
     * Wires the graffiti color list, the eraser toggle, the size slider and the open and close
     * buttons. The slider is shared by pen and eraser.
     */
    private fun setupGraffitiPanel() {
        val colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { _, _, position ->
            // 设置涂鸦颜色
            if (colorAdapter.selectItem(position)) {
                findViewById<GraffitiView>(R.id.graffiti_view).setColor(colorAdapter.getItem(position).toInt())
            }
        }
        findViewById<RecyclerView>(R.id.recycler_graffiti_color).apply {
            layoutManager = LinearLayoutManager(this@ShowEditActivity, RecyclerView.HORIZONTAL, false)
            adapter = colorAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        findViewById<QMUIAlphaTextView>(R.id.qtv_eraser).setOnClickListener {
            val eraser = it as QMUIAlphaTextView
            // Selection is toggled before the slider moves. The onProgressChanged it triggers then
            // reads the new state and writes the width back to the tool that was just chosen.
            eraser.isSelected = !eraser.isSelected
            if (eraser.isSelected) {
                eraser.setBackgroundResource(R.mipmap.ic_show_edit_eraser_t)
                eraser.setTextColor(Color.parseColor("#65AAEE"))
                findViewById<GraffitiView>(R.id.graffiti_view).setEraser(true)

                findViewById<TextView>(R.id.tv_graffiti_size).text = "橡皮大小"
                // The slider holds the width minus 5. An eraser width of 20 puts the slider at 15,
                // and onProgressChanged adds the 5 back.
                findViewById<SeekBar>(R.id.sb_graffit_size).progress =
                    findViewById<GraffitiView>(R.id.graffiti_view).eraserWidth.toInt() - 5
            } else {
                eraser.setBackgroundResource(R.mipmap.ic_show_edit_eraser)
                eraser.setTextColor(Color.parseColor("#999999"))
                findViewById<GraffitiView>(R.id.graffiti_view).setEraser(false)

                findViewById<TextView>(R.id.tv_graffiti_size).text = "画笔大小"
                findViewById<SeekBar>(R.id.sb_graffit_size).progress =
                    findViewById<GraffitiView>(R.id.graffiti_view).graffitiWidth.toInt() - 5
            }
        }

        findViewById<SeekBar>(R.id.sb_graffit_size).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The width is always progress plus 5, so a slider at 0 still gives a 5 pixel pen or
            // eraser.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (findViewById<TextView>(R.id.qtv_eraser).isSelected) {
                    findViewById<GraffitiView>(R.id.graffiti_view).eraserWidth = progress + 5f
                } else {
                    findViewById<GraffitiView>(R.id.graffiti_view).graffitiWidth = progress + 5f
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti_close).setOnClickListener {
            // Closing this panel passes no callback, so the graffiti view stays visible and its
            // strokes stay pending for applyMode or saveEdit.
            hidePanel(findViewById<ConstraintLayout>(R.id.cl_edit_graffiti), null)
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_graffiti).setOnClickListener {
            // Entering graffiti mode makes the graffiti view visible only after the panel has
            // finished sliding in.
            applyMode(2) {
                showPanel(
                    findViewById<ConstraintLayout>(R.id.cl_edit_graffiti)
                ) { findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.VISIBLE }
            }
        }
    }

    /**
     * Hides whichever editing panel is visible, checking the text panel first, and returns false.
     * It returns true when no panel is open so the caller can go on with the default action. Only
     * the text panel also hides the backdrop.
     */
    private fun closeEditPanel(): Boolean {
        val panel: View
        var callback: AnyCallback? = null
        if (findViewById<ConstraintLayout>(R.id.cl_edit_txt).visibility == View.VISIBLE) {
            panel = findViewById<ConstraintLayout>(R.id.cl_edit_txt)
            callback = object : AnyCallback {
                override fun onBack() {
                    findViewById<FrameLayout>(R.id.fl_fg).visibility = View.GONE
                }
            }
        } else {
            if (findViewById<ConstraintLayout>(R.id.cl_edit_graffiti).visibility != View.VISIBLE) {
                return true
            }
            panel = findViewById<ConstraintLayout>(R.id.cl_edit_graffiti)
        }
        hidePanel(panel, callback)
        return false
    }

    /**
     * Slides the panel out downward over 200 ms. The editing bar cl_edit and the callback run as
     * the animation starts, not when it ends.
     */
    private fun hidePanel(panel: View, callback: AnyCallback?) {
        // 面板动画开始时显示编辑栏
        QMUIViewHelper.slideOut(panel, 200, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                findViewById<ConstraintLayout>(R.id.cl_edit).visibility = View.VISIBLE
                callback?.onBack()
            }
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        }, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * Slides the panel in upward over 200 ms. Only when the animation ends is cl_edit made
     * invisible and the callback run, so the bar stays under the sliding panel until then.
     */
    private fun showPanel(panel: View, callback: AnyCallback?) {
        // 面板动画结束后隐藏编辑栏
        QMUIViewHelper.slideIn(panel, 200, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                findViewById<ConstraintLayout>(R.id.cl_edit).visibility = View.INVISIBLE

                callback?.onBack()
            }
            override fun onAnimationRepeat(animation: Animation) {}
        }, true, QMUIDirection.BOTTOM_TO_TOP)
    }
}
