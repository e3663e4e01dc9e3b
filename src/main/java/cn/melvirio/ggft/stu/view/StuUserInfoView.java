/*
 * Screen callbacks a student profile view adds to UserInfoView: country, job and tag lists to
 * show, and the avatar after an update.
 */
package cn.melvirio.ggft.stu.view;

import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserJob;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.view.UserInfoView;

import java.util.List;

public interface StuUserInfoView extends UserInfoView {

    void setUserCountry(List<UserCountry> countries);

    void setUserJob(List<UserJob> userJob);

    void setMyTag(List<UserTag> tagList);

    void updateUserInfoSuccess(String avatar);
}
