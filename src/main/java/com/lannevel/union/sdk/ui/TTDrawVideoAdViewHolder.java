package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of the tt scene layout, R.layout.listitem_tt_ad_draw_video.
 */
public class TTDrawVideoAdViewHolder {

    public FrameLayout layout_container_ad;

    public FrameLayout video_layout;

    public ImageView img_thumb;

    public TextView ad_video_time;

    public RelativeLayout adInfoContainer;

    public LinearLayout layoutTitle;

    public TextView ad_title;

    public TextView tv_ad_desc;

    public LinearLayout layoutAction;

    public TextView ad_action;

    public TTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = (FrameLayout) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = (LinearLayout) itemView.findViewById(R.id.layoutTitle);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        layoutAction = (LinearLayout) itemView.findViewById(R.id.layoutAction);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
    }
}
