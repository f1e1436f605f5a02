/*
 * Holds one app listing and converts it to and from a JSON object. parseJSON reads each field by a
 * fixed key, and toJSON writes the same keys back, so a bean written by toJSON can be read again
 * by parseJSON. Both methods also cover the title, subtitle, icon, button text and click URL
 * fields inherited from BannerInfoBean. The getters and setters only read and assign fields, with
 * no checks or copying. mAdmodType is the one field that neither JSON method touches.
 */
package com.quavevex.shop.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.quavevex.shop.data.JsonParsable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBean extends BannerInfoBean implements Serializable, JsonParsable {
	/**
	 * Fixed at 1, so serialized instances stay readable while the field layout stays compatible;
	 * changing it makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Candidate values for mResourceType; parseJSON stores whatever integer "resourcetype" holds,
	 * 0 when absent, without checking it against these.
	 */
	public static final int RESOURCES_TYPE_US = 1;
	public static final int RESOURCES_TYPE_APP_DISTRIBUTION = 2;

	/**
	 * Listing-category codes; nothing in this class reads them.
	 */
	public static final int APP_DEFAULT = 0;
	public static final int APP_FREE = 1;
	public static final int APP_PAY = 2;
	public static final int APP_HOT = 3;
	public static final int APP_NEW = 4;
	public static final int APP_ON_SALE = 5;
	public static final int APP_PREMIUM = 6;

	/**
	 * Values for mAdmodType, which starts as ADMOD_DEFAULT and changes only through setAdmodType.
	 */
	public static final int ADMOD_DEFAULT = 0;
	public static final int ADMOD_FACEBOOK = 1;

	// mapid
	private int mMapId;
	// 序列号
	private String mSerialNum;
	private String mPackageName;
	// 名称
	private String mName;
	// 预览图
	private String mPreview;
	/**
	 * Starts as an empty list, so getImages returns non-null until setImages(null) is called;
	 * parseJSON replaces it only when the JSON carries a non-empty "images" array.
	 */
	private List<String> mImages = new ArrayList<String>();
	// 版本名
	private String mVersionName;
	// 版本号
	private String mVersionNumber;
	// 分数
	private String mScore;
	// 开发者
	private String mDeveloper;
	// 价格
	private String mPrice;
	/**
	 * Integer flag read from "isfree", 0 when the key is absent; it is stored apart from the text
	 * in mPrice.
	 */
	private int mIsFree;
	// 包大小
	private String mSize;
	// 下载次数
	private int mDownloadCount;
	// 下载次数数字短串
	private String mDownloadCountS;
	// 描述
	private String mDetail;
	// 简介
	private String mSingleDesc;
	// 升级日志
	private String mUpdateLog;
	private String mSupport;
	// 更新时间
	private String mUpdateTime;
	// 下载类型
	private int mDownType;
	// 下载URL
	private String mDownUrl;
	// 标签
	private List<AppTag> mTags = new ArrayList<AppTag>();

	private String mShareContent;

	private int mResourceType;

	private String mShowCallUrl;

	private String mClickCallUrl;

	private String mInstallCallUrl;

	/**
	 * Filled from the JSON key "mainapppkg", not a key named after the field.
	 */
	private String mDependentApp;

	/**
	 * Filled from "positionindex" and written back under the same key.
	 */
	private int mAdmodPosition;

	private int mAdmodType = ADMOD_DEFAULT;

	public int getAdmodPosition() {
		return mAdmodPosition;
	}

	public int getAdmodType() {
		return mAdmodType;
	}

	public String getClickCallUrl() {
		return mClickCallUrl;
	}

	public String getDependentApp() {
		return mDependentApp;
	}

	public String getDetail() {
		return mDetail;
	}

	public String getDeveloper() {
		return mDeveloper;
	}

	public int getDownloadCount() {
		return mDownloadCount;
	}

	public String getDownloadCountS() {
		return mDownloadCountS;
	}

	public int getDownType() {
		return mDownType;
	}

	public String getDownUrl() {
		return mDownUrl;
	}

	/**
	 * Returns the bean's own list, so changes made by the caller change this bean.
	 */
	public List<String> getImages() {
		return mImages;
	}

	public String getInstallCallUrl() {
		return mInstallCallUrl;
	}

	public int getIsFree() {
		return mIsFree;
	}

	public int getMapId() {
		return mMapId;
	}

	public String getName() {
		return mName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getPreview() {
		return mPreview;
	}

	public String getPrice() {
		return mPrice;
	}

	public int getResourceType() {
		return mResourceType;
	}

	public String getScore() {
		return mScore;
	}

	public String getSerialNum() {
		return mSerialNum;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public String getShowCallUrl() {
		return mShowCallUrl;
	}

	public String getSingleDesc() {
		return mSingleDesc;
	}

	public String getSize() {
		return mSize;
	}

	public String getSupport() {
		return mSupport;
	}

	public List<AppTag> getTags() {
		return mTags;
	}

	public String getUpdateLog() {
		return mUpdateLog;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public String getVersionNumber() {
		return mVersionNumber;
	}

	/**
	 * Null or empty input leaves every field as it was. Otherwise each opt call falls back to ""
	 * for strings and 0 for ints, so a key missing from the JSON still overwrites the previous
	 * value. For example, JSON without "price" sets mPrice to "".
	 */
	public void parseJSON(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				mMapId = jsonObj.optInt("mapid");
				mSerialNum = jsonObj.optString("serialNum");
				mPackageName = jsonObj.optString("pkgname");
				mName = jsonObj.optString("name");
				mIcon = jsonObj.optString("icon");
				mPreview = jsonObj.optString("preview");
				JSONArray imagesArray = jsonObj.optJSONArray("images");
				// An absent or empty array keeps the previous image list rather than clearing it.
				if ((imagesArray != null) && (imagesArray.length() > 0)) {
					mImages = new ArrayList<String>();
					for (int i = 0; i < imagesArray.length(); i++) {
						mImages.add(imagesArray.optString(i));
					}
				}
				mVersionName = jsonObj.optString("versionName");
				mVersionNumber = jsonObj.optString("versionNumber");
				mScore = jsonObj.optString("score");
				mDeveloper = jsonObj.optString("developer");
				mPrice = jsonObj.optString("price");
				mSize = jsonObj.optString("size");
				mDownloadCount = jsonObj.optInt("downloadCount");
				mDownloadCountS = jsonObj.optString("downloadCount_s");
				mDetail = jsonObj.optString("detail");
				mUpdateLog = jsonObj.optString("updateLog");
				mSupport = jsonObj.optString("support");
				mUpdateTime = jsonObj.optString("updateTime");
				mDownType = jsonObj.optInt("downtype");
				mDownUrl = jsonObj.optString("downurl");

				// Tags are appended to the current mTags instead of replacing it, so a second
				// parse on the same object adds its tags after the first set.
				JSONArray tagsObj = jsonObj.optJSONArray("tags");
				if (tagsObj != null) {
					int tagsCount = tagsObj.length();
					if (tagsCount > 0) {
						for (int i = 0; i < tagsCount; ++i) {
							AppTag appTag = new AppTag();
							appTag.setValue(tagsObj.optString(i));
							mTags.add(appTag);
						}
					}
				}

				mShareContent = jsonObj.optString("sharecontent");
				// Inherited banner fields are filled from the same JSON object.
				mTitle = jsonObj.optString("title");
				mSingleDesc = jsonObj.optString("singledesc");
				mResourceType = jsonObj.optInt("resourcetype");
				mIsFree = jsonObj.optInt("isfree");

				mShowCallUrl = jsonObj.optString("showcallurl");
				mClickCallUrl = jsonObj.optString("clickcallurl");
				mInstallCallUrl = jsonObj.optString("installcallurl");
				mDependentApp = jsonObj.optString("mainapppkg");

				mAdmodPosition = jsonObj.optInt("positionindex");

				mSubTitle = jsonObj.optString("subtitle");
				mButtonDesc = jsonObj.optString("buttondesc");
				mClickUrl = jsonObj.optString("clickurl");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setAdmodPosition(final int admodpos) {
		this.mAdmodPosition = admodpos;
	}

	public void setAdmodType(final int admodtype) {
		this.mAdmodType = admodtype;
	}

	public void setClickCallUrl(final String clickCallUrl) {
		this.mClickCallUrl = clickCallUrl;
	}

	public void setDependentApp(final String depApp) {
		this.mDependentApp = depApp;
	}

	public void setDetail(final String detail) {
		this.mDetail = detail;
	}

	public void setDeveloper(final String developer) {
		this.mDeveloper = developer;
	}

	public void setDownloadCount(final int downloadCount) {
		this.mDownloadCount = downloadCount;
	}

	public void setDownloadCountS(final String downloadCountS) {
		this.mDownloadCountS = downloadCountS;
	}

	public void setDownType(final int downType) {
		this.mDownType = downType;
	}

	public void setDownUrl(final String downUrl) {
		this.mDownUrl = downUrl;
	}

	public void setImages(final List<String> images) {
		this.mImages = images;
	}

	public void setInstallCallUrl(final String installCallUrl) {
		this.mInstallCallUrl = installCallUrl;
	}

	public void setIsFree(final int isFree) {
		this.mIsFree = isFree;
	}

	public void setMapId(final int mapId) {
		this.mMapId = mapId;
	}

	public void setName(final String name) {
		this.mName = name;
	}

	public void setPackageName(final String packageName) {
		this.mPackageName = packageName;
	}

	public void setPreview(final String preview) {
		this.mPreview = preview;
	}

	public void setPrice(final String price) {
		this.mPrice = price;
	}

	public void setResourceType(final int resourceType) {
		this.mResourceType = resourceType;
	}

	public void setScore(final String score) {
		this.mScore = score;
	}

	public void setSerialNum(final String serialNum) {
		this.mSerialNum = serialNum;
	}

	public void setShareContent(final String shareContent) {
		this.mShareContent = shareContent;
	}

	public void setShowCallUrl(final String showCallUrl) {
		this.mShowCallUrl = showCallUrl;
	}

	public void setSingleDesc(final String singleDesc) {
		this.mSingleDesc = singleDesc;
	}

	public void setSize(final String size) {
		this.mSize = size;
	}

	public void setSupport(final String support) {
		this.mSupport = support;
	}

	public void setTags(final List<AppTag> tags) {
		this.mTags = tags;
	}

	public void setUpdateLog(final String updateLog) {
		this.mUpdateLog = updateLog;
	}

	public void setUpdateTime(final String updateTime) {
		this.mUpdateTime = updateTime;
	}

	public void setVersionName(final String versionName) {
		this.mVersionName = versionName;
	}

	public void setVersionNumber(final String versionNumber) {
		this.mVersionNumber = versionNumber;
	}

	/**
	 * Uses the same keys as parseJSON. Int fields are always written. A String field that is null
	 * is left out, because JSONObject.put with a null value removes the key, and parseJSON then
	 * reads it back as "".
	 */
	public JSONObject toJSON() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("mapid", mMapId);
			jsonObj.put("serialNum", mSerialNum);
			jsonObj.put("pkgname", mPackageName);
			jsonObj.put("name", mName);
			jsonObj.put("icon", mIcon);
			jsonObj.put("preview", mPreview);
			// A null list writes no key; an empty list writes [], which parseJSON treats like an
			// absent array.
			if (mImages != null) {
				JSONArray imagesArray = new JSONArray();
				for (int i = 0; i < mImages.size(); i++) {
					imagesArray.put(mImages.get(i));
				}
				jsonObj.put("images", imagesArray);
			}
			jsonObj.put("versionName", mVersionName);
			jsonObj.put("versionNumber", mVersionNumber);
			jsonObj.put("score", mScore);
			jsonObj.put("developer", mDeveloper);
			jsonObj.put("price", mPrice);
			jsonObj.put("size", mSize);
			jsonObj.put("downloadCount", mDownloadCount);
			jsonObj.put("downloadCount_s", mDownloadCountS);
			jsonObj.put("detail", mDetail);
			jsonObj.put("updateLog", mUpdateLog);
			jsonObj.put("support", mSupport);
			jsonObj.put("updateTime", mUpdateTime);
			jsonObj.put("downtype", mDownType);
			jsonObj.put("downurl", mDownUrl);
			jsonObj.put("positionindex", mAdmodPosition);
			if (mTags != null) {
				JSONArray tagsArray = new JSONArray();
				for (int i = 0; i < mTags.size(); i++) {
					// Only each tag's value is written, matching parseJSON, which rebuilds each
					// AppTag from that single value.
					tagsArray.put(mTags.get(i).getValue());
				}
				jsonObj.put("tags", tagsArray);
			}
			jsonObj.put("sharecontent", mShareContent);
			jsonObj.put("title", mTitle);
			jsonObj.put("singledesc", mSingleDesc);
			jsonObj.put("resourcetype", mResourceType);
			jsonObj.put("isfree", mIsFree);
			jsonObj.put("showcallurl", mShowCallUrl);
			jsonObj.put("clickcallurl", mClickCallUrl);
			jsonObj.put("installcallurl", mInstallCallUrl);
			jsonObj.put("mainapppkg", mDependentApp);
			jsonObj.put("subtitle", mSubTitle);
			jsonObj.put("buttondesc", mButtonDesc);
			jsonObj.put("clickurl", mClickUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned even after a JSONException, holding whichever keys were put before it.
		return jsonObj;
	}
}
