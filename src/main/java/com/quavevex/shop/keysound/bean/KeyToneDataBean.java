/*
 * Adds client-side state to a parsed key-tone entry: a download state drawn from the four
 * constants, starting at NO_DOWNED, along with a string value and a drawable resource id.
 */
package com.quavevex.shop.keysound.bean;

public class KeyToneDataBean extends KeyToneInfoBean{
	
	public static final int NO_DOWNED = 0;
	public static final int DOWNED = 1;
	public static final int DOWNING = 2;
	public static final int DOWNFAILED = 3;
	
	private int mState = 0;
	
	private String mValue;
	
	private int mDrawableId = 0;

	
	public int getDrawableId() {
		return mDrawableId;
	}

	public int getState() {
		return mState;
	}
	
	public String getValue() {
		return mValue;
	}
	
	public void setDrawableId(int mDrawableId) {
		this.mDrawableId = mDrawableId;
	}

	public void setState(int mState) {
		this.mState = mState;
	}
	
	public void setValue(String value) {
		this.mValue = value;
	}
}
