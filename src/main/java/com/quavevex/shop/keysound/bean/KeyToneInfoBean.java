/*
 * Holds one key-tone catalog entry. parseJSON fills it from a JSON string, and toJSON writes it
 * back under the same keys. Tags travel as a JSON array of strings, each wrapped in an AppTag. The
 * remaining members get and set single fields.
 */
package com.quavevex.shop.keysound.bean;

import android.text.TextUtils;

import com.quavevex.shop.bean.AppTag;
import com.quavevex.shop.data.BaseInfoBean;
import com.quavevex.shop.data.JsonParsable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyToneInfoBean extends BaseInfoBean implements JsonParsable{

	public static final int APP_DEFAULT = 0;
	public static final int APP_FREE = 1;
	public static final int APP_PAY = 2;
	public static final int APP_HOT = 3;
	public static final int APP_NEW = 4;
	public static final int APP_ON_SALE = 5;
	public static final int APP_PREMIUM = 6;

	public static final int PLUGIN_DEFAULT = 0;
	public static final int PLUGIN_ANIMAL = 1;
	public static final int PLUGIN_INSTRUMENT= 2;

	private int mMapId;
	private String mSerialNum;
	private String mName;
	private String mFrom;
	private String mCategory;
	private String mScore;
	private String mSize;
	private String mIcon;
	private int mDownloadCount;
	private String mDownloadCountS;
	private String mUpdateTime;
	private int mDownType;
	private String mDownUrl;

	/**
	 * Starts as an empty list so parseJSON can append to it. setTags can replace it, and toJSON
	 * checks it for null.
	 */
	private List<AppTag> mTags = new ArrayList<>();

	private String mShareContent;
	private String mTitle;
	private String mSingleDesc;
	private int mResourceType;
	private int mIsFree;
	private int mSoundbiztype;

	public String getCategory() {
		return mCategory;
	}


	public int getDownType() {
		return mDownType;
	}

	public String getDownUrl() {
		return mDownUrl;
	}

	public int getDownloadCount() {
		return mDownloadCount;
	}

	public String getDownloadCountS() {
		return mDownloadCountS;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getIcon() {
		return mIcon;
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

	public String getSingleDesc() {
		return mSingleDesc;
	}

	public String getSize() {
		return mSize;
	}

	public int getSoundbiztype() {
		return mSoundbiztype;
	}

	public List<AppTag> getTags() {
		return mTags;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}


	public void parseJSON(String content) {
		// Null or empty content returns early and leaves every field as it was.
		if(TextUtils.isEmpty(content)) {
			return;
		}
		JSONObject object = null;
		try {
			// Malformed text throws here, before any field is assigned, so a failed parse leaves
			// the object unchanged. The opt* getters do not throw: a missing key yields 0 from
			// optInt and "" from optString, overwriting earlier values.
			object = new JSONObject(content);
			mMapId = object.optInt("mapid");
			mSerialNum = object.optString("serialNum");
			mName = object.optString("name");
			mFrom = object.optString("from");
			mCategory = object.optString("category");
			mSize = object.optString("size");
			mIcon = object.optString("icon");
			mDownloadCount = object.optInt("downloadCount");
			mDownloadCountS = object.optString("downloadCount_s");
			mUpdateTime = object.optString("updateTime");
			mDownType = object.optInt("downtype");
			mDownUrl = object.optString("downurl");
			mScore = object.optString("score");
			// Tags are appended to the current list rather than replacing it, so parsing the same
			// content twice holds each tag twice.
			JSONArray jsonArray = object.optJSONArray("tags");
			if(jsonArray != null) {
				int length = jsonArray.length();
				if(length >0) {
					for(int i=0;i<length;i++) {
						AppTag keyToneTag = new AppTag();
						// optString turns non-string elements into text; for example ["hot", 5]
						// gives tag values "hot" and "5".
						keyToneTag.setValue(jsonArray.optString(i));
						mTags.add(keyToneTag);
					}
				}
			}

			mShareContent = object.optString("sharecontent");
			mTitle = object.optString("title");
			mSingleDesc = object.optString("singledesc");
			mResourceType = object.optInt("resourcetype");
			mIsFree = object.optInt("isfree");
			mSoundbiztype = object.optInt("soundbiztype");
		} catch (JSONException e) {
			e.printStackTrace();
		}




	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public void setDownType(int downType) {
		this.mDownType = downType;
	}

	public void setDownUrl(String downUrl) {
		this.mDownUrl = downUrl;
	}

	public void setDownloadCount(int downloadCount) {
		this.mDownloadCount = downloadCount;
	}

	public void setDownloadCountS(String downloadCountS) {
		this.mDownloadCountS = downloadCountS;
	}

	public void setFrom(String from) {
		this.mFrom = from;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public void setIsFree(int isFree) {
		this.mIsFree = isFree;
	}

	public void setMapId(int mapId) {
		this.mMapId = mapId;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setResourceType(int resourceType) {
		this.mResourceType = resourceType;
	}

	public void setScore(String score) {
		this.mScore = score;
	}

	public void setSerialNum(String serialNum) {
		this.mSerialNum = serialNum;
	}

	public void setShareContent(String shareContent) {
		this.mShareContent = shareContent;
	}

	public void setSingleDesc(String singleDesc) {
		this.mSingleDesc = singleDesc;
	}

	public void setSize(String size) {
		this.mSize = size;
	}

	public void setSoundbiztype(int soundbiztype) {
		this.mSoundbiztype = soundbiztype;
	}

	public void setTags(List<AppTag> tags) {
		this.mTags = tags;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setUpdateTime(String updateTime) {
		this.mUpdateTime = updateTime;
	}

	/**
	 * org.json drops a key whose value is null. Null string fields are therefore left out, and
	 * parseJSON reads such a field back as "".
	 */
	public JSONObject toJSON() {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("mapid", mMapId);

			jsonObject.put("serialNum", mSerialNum);

			jsonObject.put("name", mName);

			jsonObject.put("from", mFrom);

			jsonObject.put("category", mCategory);

			jsonObject.put("score", mScore);

			jsonObject.put("size", mSize);

			jsonObject.put("icon", mIcon);

			jsonObject.put("downloadCount", mDownloadCount);

			jsonObject.put("downloadCount_s", mDownloadCountS);

			jsonObject.put("updateTime", mUpdateTime);

			jsonObject.put("downtype", mDownType);

			jsonObject.put("downurl", mDownUrl);

			// With a null tag list the "tags" key is omitted; an empty list is written as [].
			if(mTags != null) {
				JSONArray jsonArray = new JSONArray();
				for(int i=0;i<mTags.size();i++) {
					jsonArray.put(mTags.get(i).getValue());
				}
				jsonObject.put("tags", jsonArray);
			}

			jsonObject.put("sharecontent", mShareContent);

			jsonObject.put("title", mTitle);

			jsonObject.put("singledesc", mSingleDesc);

			jsonObject.put("resourcetype", mResourceType);

			jsonObject.put("isfree", mIsFree);

			jsonObject.put("soundbiztype", mSoundbiztype);

		} catch (JSONException e) {
			// Any exception is printed, and the object built so far is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}




}
