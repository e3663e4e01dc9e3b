package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.ggft.bean.EvaluateList;
import cn.melvirio.ggft.bean.GroupList;
import cn.melvirio.ggft.bean.UserCouponList;
import cn.melvirio.ggft.bean.UserList;

import java.util.List;

/**
 * User main page. The album, evaluation, teacher and student setters take a total count, but the coupon
 * and group setters do not. addPlayNumSuccess carries no data.
 */
public interface UserMainView extends IBaseView {

	/**
	 * 设置相册列表
	 */
	public void setAlbumList(int size, List<String> photos);

	/**
	 * 设置评论列表
	 */
	public void setEvaluateList(int evaluateNum, List<EvaluateList> evaluateList);

	/**
	 * 设置优惠券列表
	 */
	public void setCouponList(List<UserCouponList> couponList);

	/**
	 * 设置班级列表
	 */
	public void setGroupList(List<GroupList> groupList);

	/**
	 * 设置老师列表
	 */
	public void setTeacherList(int sum, List<UserList> teacherList);

	/**
	 * 设置学生列表
	 */
	public void setStudentList(int sum, List<UserList> studentList);

	/**
	 * 添加播放次数成功
	 */
	public void addPlayNumSuccess();
}
