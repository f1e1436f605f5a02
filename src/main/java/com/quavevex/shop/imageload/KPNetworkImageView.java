/*
 * Provides an ImageView that shows a bitmap fetched from a URL through ImageLoader, requested at
 * the view's current size. loadImage stores the URL, loader and cache flags, then calls
 * refreshImage. Every onLayout calls refreshImage again, so a load that was skipped for lack of
 * size starts once the view is measured. refreshImage reuses a request for the same URL, cancels
 * one for a different URL, and falls back to a placeholder for an empty or hostless URL. Results
 * go through applyBitmap, where an optional BitmapInterceptor may take over drawing. Detaching
 * cancels the request and clears the bitmap.
 */
package com.quavevex.shop.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class KPNetworkImageView extends ImageView {

    /**
     * Zero means no placeholder, in which case the image drawable is cleared instead.
     */
    private int placeholderRes;

    public static abstract interface ResetCallback {
        public abstract void onReset();
    }

    public static interface BitmapInterceptor {

        /**
         * intercept and process bitmap
         * @param bitmap the source bitmap
         * @return whether process is handled, if not, draw as usual
         */
        public abstract boolean intercept(Bitmap bitmap);
    }

    public KPNetworkImageView(Context context) {
        this(context, null);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        // Uses the shared loader with both memory and disk caching turned on.
        loadImage(url, ImageLoaderManager.getInstance().getImageLoader(), true, true);
    }

    protected String imageUrl;
    protected ImageLoader imageLoader;
    protected ImageLoader.ImageRequest imageRequest;
    /**
     * When true, refreshImage requests a bitmap scaled to the view's size through load. When
     * false, it uses loadOriginal.
     */
    protected boolean useSizedLoad = true;
    protected int maxSize;
    protected boolean useMemoryCache;
    protected boolean useDiskCache;

    private BitmapInterceptor bitmapInterceptor;

    ResetCallback resetCallback;

    public void loadImage(String url, ImageLoader imageLoader,
                          boolean useMemoryCache, boolean useDiskCache) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        this.useMemoryCache = useMemoryCache;
        this.useDiskCache = useDiskCache;
        refreshImage( false );
    }

    public void setPlaceholderRes(int imageResId) {
        placeholderRes = imageResId;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling also nulls the request. Without that, the same-URL check in refreshImage
        // would skip reloading after the view is attached and laid out again.
        if ( imageRequest != null ){
            imageRequest.cancel();
            setImageBitmap(null);
            imageRequest = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass. Repeated passes stay cheap because a request for the same URL
        // returns early.
        refreshImage( true );
    }

    protected void refreshImage( boolean redraw ) {
        final int width = getWidth();
        final int height = getHeight();

        boolean wrapWidth = false, wrapHeight = false;
        if ( getLayoutParams() != null ) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        final boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // A 0x0 view with fixed or match_parent sizes waits for a later layout. If both layout
        // sizes are wrap_content, the load goes ahead with width and height 0.
        if (( width == 0 && height == 0 && !isFullyWrapContent)) {
            return;
        }

        // A string with no host, such as "icon.png" without a scheme, is treated like an empty
        // URL. Any request in progress is cancelled, and the placeholder is shown.
        if (TextUtils.isEmpty(imageUrl) || imageLoader == null || Uri.parse(imageUrl).getHost() == null) {
            //imageUrl为空时，需检查imageRequest先释放掉
            if ( imageRequest != null ){
                imageRequest.cancel();
                imageRequest = null;
                showPlaceholder();
            }
            return;
        }

        if ( imageRequest != null
                && imageRequest.getRequestUrl() != null ) {
            // The same URL already requested means nothing to do. A different URL cancels the old
            // request and shows the placeholder while the new one loads.
            if ( imageRequest.getRequestUrl().equals(imageUrl) ) {
                return;
            }
            imageRequest.cancel();
            showPlaceholder();
        }

        if ( useSizedLoad ) {
            imageRequest = imageLoader.load(imageUrl,
                    new ImageListener() {

                        @Override
                        public void onErrorResponse(Exception error) {
                            // Clearing the request lets the next refresh retry this URL.
                            // applyBitmap(null) then shows the placeholder.
                            imageRequest = null;
                            applyBitmap(null);
                        }

                        @Override
                        public void onResponse(Bitmap bitmap, String bitmapUrl) {
                            // redraw is true only for calls from onLayout. There a null bitmap is
                            // ignored, so the current image stays; after loadImage a null bitmap
                            // shows the placeholder.
                            if ( redraw && bitmap == null ) {
                                return;
                            }
                            applyBitmap( bitmap );
                        }

                    }, width, height, useMemoryCache, useDiskCache);

        } else {
            imageRequest = imageLoader.loadOriginal(imageUrl, new ImageListener() {
                @Override
                public void onErrorResponse(Exception error) {
                    imageRequest = null;
                    applyBitmap(null);
                }

                @Override
                public void onResponse(Bitmap bitmap, String bitmapUrl) {
                    if ( redraw && bitmap == null ) {
                        return ;
                    }
                    applyBitmap( bitmap );
                }
            }, useMemoryCache, useDiskCache);
        }


    }

    /**
     * A non-null bitmap is drawn unless the interceptor returns true, and the background is
     * cleared in either case. A null bitmap shows the placeholder, or nothing when none is set.
     */
    protected void applyBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            boolean intercepted = false;
            if ( bitmapInterceptor != null ) {
                intercepted = bitmapInterceptor.intercept( bitmap );
            }
            if ( !intercepted ) {
                setImageBitmap(bitmap);
            }

            setBackgroundDrawable(null);
        } else if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        } else {
            setImageDrawable(null);
        }
    }

    /**
     * Uses the same fallback as applyBitmap(null), but without touching the background.
     */
    protected void showPlaceholder() {
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        } else {
            setImageDrawable(null);
        }
    }

}
