package com.draririo.bi.zhi;

import com.laidian.linsge.zhi.R;

/**
 * The view ids the code names; each constant is the R.id of the same name.
 */
public final class ViewIds {
    public static final int BTN_ANSWER = R.id.btn_answer;
    public static final int BTN_REJECT = R.id.btn_reject;
    public static final int IMAGE_VIEW = R.id.image_view;
    public static final int TOPBAR = R.id.topbar;
    public static final int TV_ADDRESS = R.id.tv_address;
    public static final int TV_APP_VERSION = R.id.tv_app_version;
    public static final int TV_NAME = R.id.tv_name;
    public static final int VIDEO_VIEW = R.id.video_view;
    public static final int cl_edit = R.id.cl_edit;
    public static final int cl_edit_graffiti = R.id.cl_edit_graffiti;
    public static final int cl_edit_txt = R.id.cl_edit_txt;
    public static final int et_content = R.id.et_content;
    public static final int fl_edit = R.id.fl_edit;
    public static final int fl_fg = R.id.fl_fg;
    public static final int graffiti_view = R.id.graffiti_view;
    public static final int image_view = R.id.image_view;
    public static final int image_view_fg = R.id.image_view_fg;
    public static final int qib_graffiti = R.id.qib_graffiti;
    public static final int qib_graffiti_close = R.id.qib_graffiti_close;
    public static final int qib_txt = R.id.qib_txt;
    public static final int qtv_cancel = R.id.qtv_cancel;
    public static final int qtv_confirm = R.id.qtv_confirm;
    public static final int qtv_eraser = R.id.qtv_eraser;
    public static final int qvpMain2 = R.id.qvpMain2;
    public static final int recyclerMain2Tab = R.id.recyclerMain2Tab;
    public static final int recycler_graffiti_color = R.id.recycler_graffiti_color;
    public static final int recycler_sticker = R.id.recycler_sticker;
    public static final int recycler_txt_color = R.id.recycler_txt_color;
    public static final int recycler_txt_style = R.id.recycler_txt_style;
    public static final int recycler_txt_typeface = R.id.recycler_txt_typeface;
    public static final int rgMain2 = R.id.rgMain2;
    public static final int sb_graffit_size = R.id.sb_graffit_size;
    public static final int sticker_view = R.id.sticker_view;
    public static final int top_bar = R.id.top_bar;
    public static final int tv_graffiti_size = R.id.tv_graffiti_size;
    public static final int tv_txt_input = R.id.tv_txt_input;
    public static final int video_view = R.id.video_view;
}
