package cn.melvirio.ggft.view;

import cn.melvirio.ggft.bean.UserCountry;
import cn.melvirio.ggft.bean.UserJob;
import cn.melvirio.ggft.bean.UserTag;

import java.util.List;

/**
 * Student profile view on top of UserInfoView, with tag, nationality and job lists, and an update
 * callback carrying the new avatar.
 */
public interface StuUserInfoView extends UserInfoView {

    /**
     * 设置学生标签
     */
    public void setMyTag(List<UserTag> userTags);

    /**
     * 设置用户国籍
     */
    public void setUserCountry(List<UserCountry> userCountries);

    /**
     * 设置用户从事职业
     */
    public void setUserJob(List<UserJob> userJobs);

    /**
     * 用户修改信息成功
     */
    public void updateUserInfoSuccess(String avatar);
}
