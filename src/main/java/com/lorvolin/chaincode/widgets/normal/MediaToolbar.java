/*
 * Provides a media-player bar with a top area that shows title, page, link and index text, and a
 * bottom row of scan, list, info, download, H5 and like controls. The two-argument constructor
 * inflates layout_media_toolbar into this view and binds its fields and click handlers with
 * ButterKnife. Each click is forwarded to one OnBottomBarListener method, and nothing happens
 * while no listener is set. Callers push state in through setters: setIndex records the index and
 * total that the getters return, the like methods update the count and heart, and the styling
 * methods recolour the top area for H5, chapter or other content.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.multimedia.entity.HasLikedEntity;
import com.lorvolin.chaincode.widgets.normal.likeview.LikeView;

/**
 * desc:底部工具栏
 */

public class MediaToolbar extends RelativeLayout {
    private Context mContext;
    @BindView(R.id.iv_media_scan)
    ImageView scanImg;
    @BindView(R.id.iv_media_list)
    ImageView resourceListImg;
    @BindView(R.id.iv_media_info)
    ImageView infoImg;

    @BindView(R.id.iv_media_info2)
    ImageView
            infoImg2;
    @BindView(R.id.iv_media_h5)
    ImageView h5Img;
    @BindView(R.id.iv_media_download)
    ImageView downloadImg;
    @BindView(R.id.tv_media_index_text)
    TextView indexText;
    @BindView(R.id.link_current_text)
    TextView
            linkCurrentText;
    @BindView(R.id.page_text)
    TextView pageText;
    @BindView(R.id.praise_text)
    TextView praiseText;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.iv_media_praise)
    LikeView likeImg;
    @BindView(R.id.iv_media_title_back)
    ImageView backImg;
    @BindView(R.id.top_view)
    RelativeLayout
            topView;
    @BindView(R.id.top_lines)
    View mTopLine;
    @BindView(R.id.top_txt_line)
    View mTopTxtLine;
    /**
     * Receives every click; it stays null until setOnBottomBarListener is given a non-null value.
     */
    private OnBottomBarListener listener;

    /**
     * Both values are written only by setIndex and read back by the two getters; they stay 0 until
     * the first call.
     */
    private int currentIndex;
    private int allIndex;
    @BindView(R.id.bottom_layout)
    LinearLayout
            bottomLayout;

    public MediaToolbar(Context context) {
        // Delegates with null attributes so both constructors inflate and bind the same way.
        this(context, null);
    }

    public MediaToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ButterKnife.bind(this, LayoutInflater.from(mContext).inflate(R.layout.layout_media_toolbar, this));
    }

    public int getAllResourceCount() {
        return allIndex;
    }

    public int getIndexPageIndex() {
        return currentIndex;
    }

    public LikeView getLikeView() {
        return likeImg;
    }

    public void hide() {
        setVisibility(GONE);
    }


    /**
     * 返回
     */
    @OnClick(R.id.iv_media_title_back)
    public void onBackClick() {
        if (listener != null)
            listener.onBackButtonClick();
    }

    /**
     * 资源列表
     */
    @OnClick(R.id.iv_media_list)
    public void onIvMediaBottomListClicked() {
        if (listener != null)
            listener.onListButtonClick();
    }

    /**
     * 扫描二维码
     */
    @OnClick(R.id.iv_media_scan)
    public void onIvMediaBottomScanClicked() {
        if (listener != null)
            listener.onScanButtonClick();
    }

    /**
     * 下载
     */
    @OnClick(R.id.iv_media_download)
    public void onMMediaBottomDownloadIvClicked() {
        if (listener != null)
            listener.onDownloadButtonClick();
    }

    @OnClick(R.id.iv_media_info)
    public void onMediaInfoClick() {
        if (listener != null)
            listener.onLinkInfoClick();
    }

    /**
     * Both info buttons report the same onLinkInfoClick, so the listener cannot tell them apart.
     */
    @OnClick(R.id.iv_media_info2)
    public void onMediaInfoClick2() {
        if (listener != null)
            listener.onLinkInfoClick();
    }

    /**
     * 点赞
     */
    @OnClick(R.id.iv_media_praise)
    public void onPraiseClick() {
        // The heart toggles only when the listener returns true, so the listener can refuse the
        // change; the short-circuit skips the call when no listener is set.
        if (listener != null && listener.onPraiseClick()) {
            likeImg.toggle();
        }
    }

    /**
     * Cache mode swaps the first info icon for the second one and hides scanning and the resource
     * list; no method in this class shows them again.
     */
    public void setCacheType() {
        infoImg.setVisibility(GONE);
        scanImg.setVisibility(GONE);
        resourceListImg.setVisibility(GONE);
        infoImg2.setVisibility(VISIBLE);
    }

    /**
     * setDownloadIcon and setDownloadStatus both replace downloadImg's image, so whichever runs
     * last decides what is shown.
     */
    public void setDownloadIcon(boolean isSelected) {
        if (isSelected) {
            downloadImg.setImageResource(R.drawable.link_download_icon_selector);
        } else {
            downloadImg.setImageResource(R.drawable.link_undownload_icon);
        }
    }

    public void setDownloadStatus(boolean hasDownload) {
        if (hasDownload) {
            downloadImg.setImageResource(R.drawable.media_bottom_download_complete);
        } else {
            downloadImg.setImageResource(R.drawable.media_bottom_download_selector);
        }
    }

    public void setH5TopViewBg() {
        topView.setBackgroundColor(getResources().getColor(R.color.white));
        mTopLine.setVisibility(GONE);
        nameText.setTextColor(getResources().getColor(R.color.h5_text_color));
        pageText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
        linkCurrentText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
        mTopTxtLine.setBackgroundColor(getResources().getColor(R.color.top_bar_text_color));
        indexText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
    }

    public void setIndex(int index, int count) {
        // The formatted text is set before the fields are stored; index and count are used as
        // given, with no range check.
        indexText.setText(String.format(getResources().getString(R.string.media_player_format_page_number), index, count));
        currentIndex = index;
        allIndex = count;
    }

    public void setLinkInfo(int page, int currLinkId, int linkTotal) {
        // Negative pages are clamped to 0, so -3 shows as "P0".
        page = page <= 0 ? 0 : page;
        pageText.setText("P" + page);
        // When either value is positive, the other is raised to at least 1: currLinkId 0 with
        // linkTotal 5 becomes 1 and 5. When both are 0 or less, the text ends in "-/-" instead.
        if (currLinkId > 0 || linkTotal > 0) {
            currLinkId = currLinkId <= 0 ? 1 : currLinkId;
            linkTotal = linkTotal <= 0 ? 1 : linkTotal;
            linkCurrentText.setText(String.format(getContext().getString(R.string.link_current), currLinkId, linkTotal));
        } else {
            linkCurrentText.setText(getResources().getString(R.string.find_code_size) + "-/-");
        }
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        // Passing null leaves the previous listener in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Both branches give the page, link and divider the same colour. Chapter mode uses the chapter
     * background, shows the top line and colours the index like the page text. Otherwise the
     * background is translucent, the line is GONE, and the name and index are white.
     */
    public void setOtherTopViewBg(boolean isChapter) {
        if (isChapter) {
            nameText.setTextColor(getResources().getColor(R.color.h5_text_color));
            topView.setBackgroundColor(getResources().getColor(R.color.chapter_bg));
            mTopLine.setVisibility(VISIBLE);
            pageText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
            linkCurrentText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
            mTopTxtLine.setBackgroundColor(getResources().getColor(R.color.top_bar_text_color));
            indexText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
        } else {
            nameText.setTextColor(getResources().getColor(R.color.white));
            topView.setBackgroundColor(getResources().getColor(R.color.verson_translucent_background));
            mTopLine.setVisibility(GONE);
            pageText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
            linkCurrentText.setTextColor(getResources().getColor(R.color.top_bar_text_color));
            mTopTxtLine.setBackgroundColor(getResources().getColor(R.color.top_bar_text_color));
            indexText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setTitle(String name) {
        nameText.setText(name);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The download and H5 icons are exclusive: exactly one is VISIBLE after each call.
     */
    public void showH5(boolean isH5) {
        if (isH5) {
            downloadImg.setVisibility(GONE);
            h5Img.setVisibility(VISIBLE);
        } else {
            downloadImg.setVisibility(VISIBLE);
            h5Img.setVisibility(GONE);
        }
    }

    public void updateLikeData(int count, boolean hasLike) {
        // Shows count as given, so a negative count displays as, for example, "-2", unlike
        // updateLikeInfo.
        praiseText.setText(String.valueOf(count));
        likeImg.setChecked(hasLike);
    }

    public void updateLikeInfo(HasLikedEntity.DataBean data) {
        // Null data resets only the count text to "0" and leaves the heart's checked state
        // unchanged.
        if (data == null) {
            praiseText.setText("0");
            return;
        }
        int count = data.getLikeCount();
        // Counts of 0 or below display as "0".
        if (count > 0) {
            praiseText.setText(String.valueOf(count));
        } else {
            praiseText.setText("0");
        }
        if (data.isHasLike()) {
            likeImg.setChecked(true);
        } else {
            likeImg.setChecked(false);
        }
    }


    /**
     * Callbacks for the toolbar's clicks; the return value of onPraiseClick decides whether the
     * like view toggles.
     */
    public interface OnBottomBarListener {
        void onBackButtonClick();

        void onListButtonClick();

        void onScanButtonClick();

        void onDownloadButtonClick();

        void onLinkInfoClick();

        boolean onPraiseClick();
    }
}
