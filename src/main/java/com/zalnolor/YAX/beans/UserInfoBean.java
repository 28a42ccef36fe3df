/*
 * Holds a user's profile as read from JSON by init, along with a list of GpsUserBean accounts in
 * which an entry can be marked as the currently bound one. The JSON key names are static strings
 * filled in by the static block, which runs at class initialisation before any init call can use
 * them. getGpsUserID, getGpsUserName and getGpsUserPassword each scan that list for the first
 * entry whose isCurrentBindUser is true. Their answers agree with one another as long as the list
 * does not change between the calls.
 */
package com.zalnolor.YAX.beans;

import com.zalnolor.baseproject.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBean extends BaseBean {
	public static final int BIND_GPS_USER = 2;
	public static final int UNBIND_GPS_USER = 1;
	public static String GPS_USER_LIST_KEY;
	public static String PASSWORD_KEY;
	public static String AVATAR_KEY;
	public static String NICK_NAME_KEY;
	public static String USER_ID_KEY;
	public static String USER_KIND_KEY;
	public static String USER_NAME_KEY;
	public static String INDUSTRY_CATEGORY_ID_KEY;
	public static String USER_ID_CARD_KEY;
	public static String WX_NICK_NAME_KEY;
	public static String WX_OPEN_ID_KEY;
	public static String TEL_PHONE_KEY;
	public static String USER_LIMIT_KEY;

	static {
		GPS_USER_LIST_KEY = "GpsUserList";
		PASSWORD_KEY = "Password";
		AVATAR_KEY = "Avatar";
		NICK_NAME_KEY = "NickName";
		USER_ID_KEY = "UserID";
		USER_KIND_KEY = "UserKind";
		USER_NAME_KEY = "UserName";
		WX_NICK_NAME_KEY = "WXNickName";
		WX_OPEN_ID_KEY = "WXOpenID";
		TEL_PHONE_KEY = "TelPhone";
		USER_LIMIT_KEY = "UserLimit";
		INDUSTRY_CATEGORY_ID_KEY = "IndustryCategoryID";
		USER_ID_CARD_KEY = "UserIDCard";
	}

	private String Avatar;// 头像
	private ArrayList<GpsUserBean> GpsUserList;// 账号列表
	private String NickName;// 昵称 默认用户名
	private int IndustryCategoryID;// 行业ID
	private String Password;// 密码
	private int UserID;// 用户ID
	private int UserKind;// 用户种类 普通用户0 高级用户1 企业用户2 交通局用户3 微信公众号用户
							// 4
	private String UserName;
	private String UserCardId;// 身份信息

	public UserInfoBean() {
	}

	/**
	 * Any JSONException is dropped. Fields read before the failing key keep their values, the rest
	 * stay at null or 0, and the caller gets an object with no sign that parsing stopped early.
	 */
	public UserInfoBean(JSONObject jsonObject) {
		try {
			init(jsonObject);
		} catch (JSONException e) {
		}
	}

	public String getAvatar() {
		return this.Avatar;
	}

	/**
	 * Returns 0 when the list is null, is empty or has no bound entry; otherwise the first bound
	 * entry wins. For example, entries (id 5, unbound) and (id 9, bound) give 9.
	 */
	public int getGpsUserID() {
		int userId = 0;
		if ((this.GpsUserList != null) && (this.GpsUserList.size() > 0)) {
			for (int i = 0; i < this.GpsUserList.size(); i++) {
				if (this.GpsUserList.get(i)
						.isCurrentBindUser()) {
					userId = this.GpsUserList.get(i)
							.getGpsUserID();
					break;
				}
			}
		}
		return userId;
	}

	public ArrayList<GpsUserBean> getGpsUserList() {
		return this.GpsUserList;
	}
	
	/**
	 * Same scan as getGpsUserID, falling back to an empty string instead of 0.
	 */
	public String getGpsUserName() {
        String gpsUserName = "";
        if ((this.GpsUserList != null) && (this.GpsUserList.size() > 0)) {
            for (int i = 0; i < this.GpsUserList.size(); i++) {
                if (this.GpsUserList.get(i).isCurrentBindUser()) {
                    gpsUserName = this.GpsUserList.get(i).getGpsUserName();
                    break;
                }
            }
        }
        return gpsUserName;
    }

    /**
     * Same scan again, returning the bound entry's password or an empty string.
     */
    public String getGpsUserPassword() {
        String gpsUserPassword = "";
        if ((this.GpsUserList != null) && (this.GpsUserList.size() > 0)) {
            for (int i = 0; i < this.GpsUserList.size(); i++) {
                if (this.GpsUserList.get(i).isCurrentBindUser()) {
                    gpsUserPassword = this.GpsUserList.get(i).getGpsUserPassword();
                    break;
                }
            }
        }
        return gpsUserPassword;
    }

	public int getIndustryCategoryID() {
		return this.IndustryCategoryID;
	}

	public String getNickName() {
		return this.NickName;
	}

	public String getPassword() {
		return this.Password;
	}

	public String getUserCardId() {
		return UserCardId;
	}

	public int getUserID() {
		return this.UserID;
	}

	public int getUserKind() {
		return this.UserKind;
	}

	public String getUserName() {
		return this.UserName;
	}

	@Override
	protected void init(JSONObject jsonObject) throws JSONException {
		// isNull is true both for a missing key and for a JSON null, so such keys leave the field
		// as it was; on a reused instance, old values survive a new parse.
		if (!jsonObject.isNull(USER_ID_KEY))
			this.UserID = jsonObject.optInt(USER_ID_KEY);
		if (!jsonObject.isNull(USER_NAME_KEY))
			this.UserName = jsonObject.optString(USER_NAME_KEY);
		if (!jsonObject.isNull(PASSWORD_KEY))
			this.Password = jsonObject.optString(PASSWORD_KEY);
		if (!jsonObject.isNull(AVATAR_KEY))
			this.Avatar = jsonObject.optString(AVATAR_KEY);
		if (!jsonObject.isNull(USER_KIND_KEY))
			this.UserKind = jsonObject.optInt(USER_KIND_KEY);
		if (!jsonObject.isNull(NICK_NAME_KEY))
			this.NickName = jsonObject.optString(NICK_NAME_KEY);
		// A missing or null list becomes an empty list rather than null. Otherwise the list's JSON
		// text is handed to toModelList, and the result is cast to ArrayList.
		if (!jsonObject.isNull(GPS_USER_LIST_KEY))
			this.GpsUserList = (ArrayList<GpsUserBean>) BaseBean.toModelList(
					jsonObject.optString(GPS_USER_LIST_KEY),
					GpsUserBean.class);
		else
			this.GpsUserList = new ArrayList<GpsUserBean>();
		// Unlike the opt calls above, getInt and getString here throw JSONException when the value
		// cannot be converted, which ends init and lands in the constructor's empty catch.
		if (!jsonObject.isNull(INDUSTRY_CATEGORY_ID_KEY))
			this.IndustryCategoryID = jsonObject
					.getInt(INDUSTRY_CATEGORY_ID_KEY);
		if (!jsonObject.isNull(USER_ID_CARD_KEY))
			this.UserCardId = jsonObject.getString(USER_ID_CARD_KEY);
	}

	/**
	 * True for any non-empty list, even one with no bound entry, in which case getGpsUserID still
	 * returns 0.
	 */
	public boolean isHasGpsUserList() {
		return (this.GpsUserList != null) && (this.GpsUserList.size() > 0);
	}

	public void setAvatar(String avatar) {
		this.Avatar = avatar;
	}

	public void setGpsUserList(ArrayList<GpsUserBean> gpsUserList) {
		this.GpsUserList = gpsUserList;
	}

	public void setIndustryCategoryID(int industryCategoryID) {
		this.IndustryCategoryID = industryCategoryID;
	}

	public void setNickName(String nickName) {
		this.NickName = nickName;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public void setUserCardId(String userCardId) {
		UserCardId = userCardId;
	}

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public void setUserKind(int userKind) {
		this.UserKind = userKind;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}
}
