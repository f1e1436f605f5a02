/*
 * Measures a frame so that one side follows from the other through aspectRatio, taken as height
 * divided by width.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Keeps a fixed proportion between width and height.
 */
public class ProportionFrameLayout extends TouchMaskFrameLayout {

    /**
     * Height-to-width factor used by onMeasure; setAspectRatio only stores it, so a new value
     * takes effect from the next measure pass.
     */
    public float aspectRatio = 1.65f;
    private boolean matchWidth = true;
    private boolean proportionEnabled = true;

    public ProportionFrameLayout(Context context) {
        this(context, null);
    }

    public ProportionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setAspectRatio(float aspectRatio) {
    	this.aspectRatio = aspectRatio;
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!proportionEnabled) {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (matchWidth) {
            	// An exact height from the parent wins. Otherwise the height comes from the given
            	// width, truncated to int: width 400 with ratio 1.65 gives height 660. The
            	// superclass then measures with that height as EXACTLY.
            	if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            	} else {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    int height = (int) (width * aspectRatio);
            		
                    setMeasuredDimension(width, height);
                    super.onMeasure(widthMeasureSpec,
                    		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    		);
                    
            	}
            } else {
                // Height-driven mode divides instead: height 330 with ratio 1.65 gives width 200.
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    int width = (int) (height / aspectRatio);
                    setMeasuredDimension(width, height);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            heightMeasureSpec
                    );
                }
            }
        }
    }
    
    
}
