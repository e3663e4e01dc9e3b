/*
 * Serializable user record carrying both camelCase and underscore spellings of several fields.
 * saveUserInfo writes id, headImage, nickName, telephone and roomId to SpUtils storage under fixed
 * keys and then registers the user with AbsApplication.userProvider.
 */
package cn.melvirio.ggft.bean;

import android.content.Context;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.ggft.app.AbsApplication;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String roomId;
	public String headImage;
	public String head_image;
	public String nickName;
	public String nick_name;
	public String telephone;
	public UserInfo inviteUser;
	public UserCountry nationality;
	public String nationalit;
	public UserJob profession;
	public String inviteCode;
	public String qr_image;
	public String passWord;
	public String remarks;
	public boolean isNewRecord;
	public String createDate;
	public String updateDate;
	public String goldLeaf;
	public String playNum;
	public String learningTime;
	public String sex;
	public MotherTongue sysLanguage1;
	public MotherTongue sysLanguage2;
	public String schoolId;
	public String schoolIds;
	public String memberName;
	public LessonLevel memberGrade;
	public String followNum;
	public String fansNum;
	public String FB;
	public String GZ;
	public String FS;
	public String coupon;
	public String learningGoals;
	public String introText;
	public String intro_text;
	public String introAudio;
	public int introAudioLength;
	public String gold_leaf;
	public String birthday;
	public StudyDirection sysCourseCategory;

	public void saveUserInfo(Context context) {
		// Anything reading these values back must use the same key strings written here.
		SpUtils.putData(context, "user_id", id);
		SpUtils.putData(context, "user_avatar", headImage);
		SpUtils.putData(context, "user_nick_name", nickName);
		SpUtils.putData(context, "user_phone", telephone);
		SpUtils.putData(context, "user_room_id", roomId);
		
		// id is passed twice, headImage is appended to a fixed server address to form the avatar,
		// and the last argument is 0.
		AbsApplication.userProvider.setUser(id, id, "http://app-server.example" + headImage, nickName, 0);
	}
}
