package cn.melvirio.ggft.dialog;

/**
 * 老师管理自己时间段的对话框：OrderTeacherActivity 只声明了它的字段，从未创建或调用，所以这里没有成员。
 */
public class TimeMangerTchDialog {
}
