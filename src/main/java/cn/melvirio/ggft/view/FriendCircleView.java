package cn.melvirio.ggft.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.ggft.bean.FriendCirclePraiseList;
import cn.melvirio.ggft.bean.FriendCircleTalkList;

import java.util.List;

/**
 * Pull-to-refresh view for the talk feed. Success callbacks carry the news id of the affected
 * post, and isAdd tells whether a praise was added.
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
    public void addTalkSuccess(String newsId, String content, String talkId);

    /**
     * 点赞成功
     */
    public void addPraiseSuccess(String newsId, boolean isAdd, String isPraise);

    /**
     * 评论的话题
     */
    public void addReplySuccess(String newsId, String talkId, String toUserId, String toUserName, String content, String replyId);
}
