/*
 * Reuses the shared message list screen without adding any behaviour.
 */
package cn.melvirio.ggft.stu.ui.second;

import cn.melvirio.ggft.fragment.MessageListFragment;

public class SecondFragment extends MessageListFragment {

}
