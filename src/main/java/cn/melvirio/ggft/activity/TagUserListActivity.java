/*
 * Shows the users under one tag: the activity reads a type and a serialized UserTag from the
 * intent, uses the tag's name as the title and places a TagUserListFragment built from the type
 * and tag id in fl_fragment.
 */
package cn.melvirio.ggft.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.ggft.R;
import cn.melvirio.ggft.base.AbsBaseActivity;
import cn.melvirio.ggft.bean.UserTag;
import cn.melvirio.ggft.fragment.TagUserListFragment;

public class TagUserListActivity extends AbsBaseActivity {

    private int type;
    private UserTag tag;
    private TagUserListFragment fragment;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        // A missing tag triggers finish, since both the title and the fragment need it.
        tag = (UserTag) intent.getSerializableExtra("tag");
        if (tag == null) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(tag.name)
                .setTitleBold()
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The fragment gets the tag id, not the whole tag, along with the type; type defaults to 0
        // when the extra is absent.
        fragment = new TagUserListFragment(type, tag.id);
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }
}
