/*
 * Holds the display fields a banner needs: title, subtitle, icon, button text and click URL. The
 * fields are protected, so subclasses such as AppInfoBean assign them directly while parsing. All
 * fields start null, and nothing here parses or checks them.
 */
package com.quavevex.shop.bean;

import com.quavevex.shop.data.BaseInfoBean;

public class BannerInfoBean extends BaseInfoBean {
	// 副标题
	protected String mSubTitle;
	// 按钮描述
	protected String mButtonDesc;
	// 点击转向链接
	protected String mClickUrl;
	// 图标
	protected String mIcon;
	// 标题
	protected String mTitle;

	public String getButtonDesc() {
		return mButtonDesc;
	}

	public String getClickUrl() {
		return mClickUrl;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setButtonDesc(final String buttonDesc) {
		this.mButtonDesc = buttonDesc;
	}

	public void setClickUrl(final String clickUrl) {
		this.mClickUrl = clickUrl;
	}

	public void setIcon(final String icon) {
		this.mIcon = icon;
	}

	public void setSubTitle(final String subTitle) {
		this.mSubTitle = subTitle;
	}

	public void setTitle(final String title) {
		this.mTitle = title;
	}
}
