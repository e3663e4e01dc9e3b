package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.ggft.bean.FriendCirclePraiseList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;

import java.util.List;

/**
 * Pull-to-refresh view for the talk feed. Success callbacks carry the talk id of the affected
 * item. Praise counts arrive as strings, and add tells whether a praise was added.
 */
public interface FriendCircleView extends IPullToRefreshView {

    /**
     * 动态列表
     */
    public void setTalkList(List<FriendCircleTalkList> talkList);

    /**
     * 点赞列表
     */
    public void setPraiseList(List<FriendCirclePraiseList> praiseList);

    /**
     * 发表说说成功
     */
    public void addTalkSuccess(String talkId, String content, String praiseNum);

    /**
     * 点赞成功
     */
    public void addPraiseSuccess(String talkId, boolean add, String praiseNum);

    /**
     * 评论的话题
     */
    public void addReplySuccess(String talkId, String replyId, String content, String toUserId, String toUserName, String userName);
}
