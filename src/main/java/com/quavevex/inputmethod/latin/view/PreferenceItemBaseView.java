/*
 * Builds a settings row: the constructor reads the PreferenceItemView attributes, inflates the
 * shared row layout into itself and applies the title, summary, icon, height, bold-title and
 * bottom-line options. A click that the rate limiter allows launches the configured Intent after a
 * short Handler delay. The launch returns a result when requestCode is set and the context is an
 * Activity. Touches, drawing and size changes are forwarded to a TouchRipple so the row shows a
 * ripple, and subclasses reuse contentView and clickThrottle and may replace onClick.
 */
package com.quavevex.inputmethod.latin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.inputmethod.latin.R;

import common.DensityUtils;

/**
 * 处理不同布局item的基础类，处理初始化，初始化view，处理点击事件
 */
@SuppressLint("ResourceAsColor")
public class PreferenceItemBaseView extends RelativeLayout implements View.OnClickListener{

    /**
     * inflate is given this as root, so it attaches the layout and returns this view itself;
     * contentView is the row, and lookups on it search the inflated children.
     */
    protected View contentView; //最外层的布局
    //标题文本
    private TextView titleView;
    //摘要文本
    private TextView summaryView;
    //最底部的线
    private ImageView bottomLine;

    private TouchRipple decorator;

    private Intent intent;
    private Context context;
    /**
     * Created during construction, so it posts to the Looper of the thread that builds the view.
     */
    private Handler handler = new Handler();  //UI线程的消息处理

    /**
     * -1 means no request code, and onClick then uses startActivity even from an Activity.
     */
    private int requestCode = -1;
    /**
     * Shared with subclasses, which call tryAcquire before acting on a click.
     */
    protected RateLimiter clickThrottle = new RateLimiter();

    public PreferenceItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 获得对应的属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PreferenceItemView);
        typedArray.getDrawable(6);
        Drawable frontIcon = typedArray.getDrawable(5); //图标
        CharSequence titleString = typedArray.getText(22);  //标题
        int titleColor = typedArray.getColor(23,  //标题颜色
                getResources().getColor(R.color.basic_de));
        float titleTextSize = typedArray.getDimension(26, //标题文字大小
                context.getResources().getDimension(R.dimen.text_size_16_dp));

        CharSequence summaryString = typedArray.getText(14);  //描述
        int summaryColor = typedArray.getColor(15,  //描述文字
                context.getResources().getColor(R.color.bg_btn_normal));
        float summaryTextSize = typedArray.getDimension(17, //描述文字大小
                context.getResources().getDimension(R.dimen.text_size_13_dp));

        // 底部分割线是否显示
        Boolean isHiddenBottomLine = typedArray.getBoolean(7,
                false);
        Boolean isBoldTitle = typedArray.getBoolean(24,
                false);
        // -1 marks "not set" for the check below; the dimension comes back in pixels and is
        // truncated to int.
        int itemHeight = (int) typedArray.getDimension(9,
                -1);

        typedArray.getBoolean(16, false);
        typedArray.recycle(); //资源回收

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.preference_item_layout, this); //加载最外层布局文件

        View itemContent = contentView.findViewById(R.id.ll_item_root);
        contentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_td_bg));

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemContent
                .getLayoutParams();
        // Only an explicit height attribute changes the item root's layout params; otherwise the
        // inflated layout's height stays.
        if (itemHeight != -1){ //动态修改最外层布局文件的高度
            layoutParams.height = itemHeight;
        }

        titleView = contentView.findViewById(R.id.title);  //标题控件
        titleView.setTextColor(titleColor); //设置标题颜色属性
        if (titleString != null) {
            titleView.setText(titleString); //设置标题值
        }
        // The attribute dimension is in pixels, while setTextSize(float) takes sp, so it is
        // converted first.
        titleView.setTextSize(DensityUtils.pxToSp(titleTextSize)); //设置标题字体大小属性
        if (isBoldTitle){
            titleView.getPaint().setFakeBoldText(true);
        }

        summaryView = contentView.findViewById(R.id.value);
        summaryView.setTextSize(DensityUtils.pxToSp(summaryTextSize));
        summaryView.setTextColor(summaryColor);
        // A null or empty summary hides both the summary text and its container.
        if (summaryString != null && !summaryString.equals("")) {
            contentView.findViewById(R.id.title_summary_layout).setVisibility(VISIBLE);
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summaryString);
        } else {
            summaryView.setVisibility(GONE);
            contentView.findViewById(R.id.title_summary_layout).setVisibility(GONE);
        }

        if (frontIcon != null) {
            ImageView iconImageView = contentView.findViewById(R.id.icon);
            if (iconImageView != null) {
                iconImageView.setImageDrawable(frontIcon);
                iconImageView.setVisibility(VISIBLE);
            }
        }

        ImageView ivIcon = contentView.findViewById(R.id.iv_image);
        ImageView ivDevelop = contentView.findViewById(R.id.tag_iv);
        bottomLine = contentView.findViewById(R.id.dashline);
        // INVISIBLE rather than GONE keeps the line's space, so the row height does not change.
        if (isHiddenBottomLine) {
            bottomLine.setVisibility(INVISIBLE);
        }


        // setOnClickListener also makes the row clickable, and because onClick is virtual this
        // registration reaches a subclass override too.
        this.setOnClickListener(this);
        int rippleColor = getResources().getColor(R.color.basic_select);
        decorator = new TouchRipple(context, this, null, rippleColor); //设置点击效果波纹
    }

    @Override
    public void onClick(View v) {
        // Clicks the throttle refuses (called with 650) are dropped entirely; nothing is queued.
        if (!clickThrottle.tryAcquire(650)) return;  //设置点击时间间隔
        if (intent != null) {
            // The launch runs 250 ms later through the handler; with a request code and an
            // Activity context the result returns to that Activity's onActivityResult, otherwise a
            // plain startActivity is used.
            if (requestCode != -1 && context instanceof Activity) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).startActivityForResult(intent, requestCode);  //带参数跳转
                    }
                }, 250);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);  //直接跳转
                    }
                }, 250);

            }
        }
    }

    /**
     * The activity a click opens.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled rows get basic_de, the constructor's default title color, and disabled rows get
        // bg_btn_normal; either way a title color set through attributes is replaced.
        if(enabled){
            setTitleColor(R.color.basic_de);
        }else {
            setTitleColor(R.color.bg_btn_normal);
        }
    }

    /**
     * 设置标题颜色
     * @param colorResId
     */
    public void setTitleColor(int colorResId) {
        if(titleView != null)
        titleView.setTextColor(context.getResources().getColor(colorResId));
    }

    /**
     * 设置标题文字
     * @param titleString
     */
    public void setTitle(CharSequence titleString) {
        // titleString must not be null, and an empty string leaves the current title unchanged.
        if(titleView != null && !titleString.equals("")){
            titleView.setText(titleString);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Normal click handling runs first, and its result is handed to the ripple, which decides
        // the value returned.
        boolean result = super.onTouchEvent(event);

        return decorator.onTouchEvent(event, result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        decorator.drawRipple(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gives the ripple the new size so it covers the full row.
        decorator.setSize(w, h);
    }

}
