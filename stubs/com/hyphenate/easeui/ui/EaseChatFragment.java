// Stand-in for EaseUI's EaseChatFragment (the Tencent IM fork): the chat with a user or group over TIMManager's conversations.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.util.PathUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Arguments "userId" (the peer: a user id, or a group id) and "chatType" (1 one-to-one, 2 group). Lists the conversation's
 * messages (custom elements such as message attributes are not shown), marks it read, sends text, pictures (camera 101,
 * album 102) and places (EaseBaiduMapActivity, 103); the subclass's helper adds attributes to every message before it goes.
 */
public class EaseChatFragment extends Fragment {
    protected static final int ITEM_TAKE_PICTURE = 1, ITEM_PICTURE = 2, ITEM_LOCATION = 3, ITEM_CALL_VOICE = 6, ITEM_CALL_VIDEO = 7;
    protected static final int REQUEST_CODE_CAMERA = 101, REQUEST_CODE_LOCAL = 102, REQUEST_CODE_MAP = 103;

    public interface EaseChatFragmentHelper {
        /** Adds the app's attributes to a message about to be sent. */
        void onSetMessageAttributes(TIMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** True when the app handled the tap. */
        boolean onMessageBubbleClick(TIMMessage message);

        void onMessageBubbleLongClick(TIMMessage message);

        /** True when the app handled the item; else the fragment does (camera, album, location). */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void initTitleBar(EaseTitleBar titleBar);

        void registerOtherExtendMenuItem();
    }

    protected String toChatUsername;
    protected int chatType;
    protected TIMConversation conversation;
    protected EaseTitleBar titleBar;
    protected ListView listView;
    protected EaseChatInputMenu inputMenu;
    protected File cameraFile;
    private EaseChatFragmentHelper helper;
    private EaseCustomChatRowProvider rowProvider;
    private final List<TIMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    private final TIMMessageListener msgListener = msgs -> {
        for (TIMMessage m : msgs) {
            TIMConversation c = m.getConversation();
            if (conversation != null && c != null && c.getType() == conversation.getType() && c.getPeer().equals(toChatUsername)) {
                conversation.setReadMessage();
                refresh();
                break;
            }
        }
        return false;
    };

    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        this.helper = helper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        toChatUsername = args.getString("userId");
        chatType = args.getInt("chatType", 1);
        // EaseUI's chat fragment inflates its own layout here; this stub returns an empty vertical
        // LinearLayout, and initView builds the title bar, list and input menu into it in code.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setUpView();
    }

    /** Builds the title bar, the message list and the input menu into the fragment's view. */
    protected void initView(View v) {
        Context ctx = v.getContext();
        ViewGroup root = (ViewGroup) v;
        root.addView(titleBar = new EaseTitleBar(ctx));
        root.addView(listView = new ListView(ctx), new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(inputMenu = new EaseChatInputMenu(ctx));
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setDivider(null);
    }

    protected void setUpView() {
        titleBar.setTitle(EaseUserUtils.getUserNick(toChatUsername));
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        titleBar.setRightLayoutClickListener(v -> { if (helper != null) helper.onEnterToChatDetails(); });
        // Any chatType other than 2 opens a one-to-one conversation here, including EaseUI's
        // chat-room value 3.
        conversation = TIMManager.getInstance().getConversation(chatType == 2 ? TIMConversationType.Group : TIMConversationType.C2C, toChatUsername);
        registerDefaultExtendMenuItem();
        if (helper != null) {
            helper.initTitleBar(titleBar);
            helper.registerOtherExtendMenuItem();
            rowProvider = helper.onSetCustomChatRowProvider();
        }
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onExtendMenuItemClick(int itemId, View view) {
                if (helper == null || !helper.onExtendMenuItemClick(itemId, view)) {
                    if (itemId == ITEM_TAKE_PICTURE) {
                        selectPicFromCamera();
                    } else if (itemId == ITEM_PICTURE) {
                        selectPicFromLocal();
                    } else if (itemId == ITEM_LOCATION) {
                        startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_MAP);
                    }
                }
            }
        });
        listView.setAdapter(adapter);
    }

    private String text(String zh, String en) {
        return EaseCommonUtils.localText(getActivity(), zh, en);
    }

    /** Camera and album. */
    protected void registerDefaultExtendMenuItem() {
        // EaseUI's default extend items are camera, album and location. Here only the first two
        // are registered, and location appears only if registerLocationExtendMenuItem is called.
        inputMenu.registerExtendMenuItem(text("拍照", "Camera"), ITEM_TAKE_PICTURE);
        inputMenu.registerExtendMenuItem(text("相册", "Album"), ITEM_PICTURE);
    }

    protected void registerLocationExtendMenuItem() {
        inputMenu.registerExtendMenuItem(text("位置", "Location"), ITEM_LOCATION);
    }

    protected void registerCallVoiceExtendMenuItem() {
        inputMenu.registerExtendMenuItem(text("语音通话", "Voice call"), ITEM_CALL_VOICE);
    }

    protected void registerCallVideoExtendMenuItem() {
        inputMenu.registerExtendMenuItem(text("视频通话", "Video call"), ITEM_CALL_VIDEO);
    }

    @Override
    public void onResume() {
        super.onResume();
        TIMManager.getInstance().addMessageListener(msgListener);
        conversation.setReadMessage();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        TIMManager.getInstance().removeMessageListener(msgListener);
    }

    /** Reloads the conversation's messages into the list. */
    protected void refresh() {
        messages.clear();
        for (TIMMessage m : conversation.getMessages()) {
            if (rowType(m) > 0 || hasContent(m)) {
                messages.add(m);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean hasContent(TIMMessage m) {
        for (int i = 0; i < m.getElementCount(); i++) {
            if (!(m.getElement(i) instanceof TIMCustomElem)) {
                return true;
            }
        }
        return false;
    }

    private int rowType(TIMMessage m) {
        int t = rowProvider == null ? 0 : rowProvider.getCustomChatRowType(m);
        return t > 0 && t <= rowProvider.getCustomChatRowTypeCount() ? t : 0;
    }

    protected void sendTextMessage(String content) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content);
        sendMessage(elem);
    }

    protected void sendImageMessage(String imagePath) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(imagePath);
        sendMessage(elem);
    }

    protected void sendLocationMessage(double latitude, double longitude, String address) {
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDesc(address);
        sendMessage(elem);
    }

    private void sendMessage(TIMElem content) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(content);
        if (helper != null) {
            helper.onSetMessageAttributes(msg);
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage m) {
                if (isAdded()) refresh();
            }

            @Override
            public void onError(int code, String desc) {
                if (isAdded()) Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Takes a picture into cameraFile (request 101). */
    public void selectPicFromCamera() {
        // Before naming the file, EaseUI checks for the SD card with
        // EaseCommonUtils.isSdcardExist, toasts and returns if it is missing, and creates the
        // picture folder. This stub does neither, so it goes straight to the camera intent.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), TIMManager.getInstance().getLoginUser() + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /** Picks a picture from the gallery (request 102). */
    protected void selectPicFromLocal() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            sendImageMessage(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            String path = copyToFile(data.getData());
            if (path != null) sendImageMessage(path);
        } else if (requestCode == REQUEST_CODE_MAP && data != null) {
            sendLocationMessage(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0), data.getStringExtra("address"));
        }
    }

    /** The picked picture's file: a file Uri's own path, else a copy in the chat picture folder. */
    private String copyToFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Back closes the extend menu, else leaves the chat. */
    public void onBackPressed() {
        // This stub's input menu returns true when it closed the extend menu. EaseUI's returns
        // true when nothing was open and back may go on, so EaseUI finishes on true. The negation
        // here follows the stub's menu.
        if (!inputMenu.onBackPressed() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** One row per message: the sender's nick (the "avatar": tap / long press), then the bubble. */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public TIMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1 + (rowProvider == null ? 0 : Math.max(0, rowProvider.getCustomChatRowTypeCount()));
        }

        @Override
        public int getItemViewType(int position) {
            return rowType(messages.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TIMMessage msg = messages.get(position);
            Context ctx = parent.getContext();
            EaseChatRowPresenter presenter = rowType(msg) > 0 ? rowProvider.getCustomChatRow(msg, position, this) : null;
            if (presenter != null) {
                return presenter.createChatRow(ctx, msg, position, this);
            }
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
            int pad = (int) (8 * ctx.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            final String sender = msg.getSender();
            TextView name = new TextView(ctx);
            name.setText(EaseUserUtils.getUserNick(sender));
            name.setOnClickListener(v -> { if (helper != null) helper.onAvatarClick(sender); });
            name.setOnLongClickListener(v -> { if (helper != null) helper.onAvatarLongClick(sender); return true; });
            row.addView(name);
            LinearLayout bubble = new LinearLayout(ctx);
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setBackgroundColor(msg.isSelf() ? 0xFFB2E281 : 0xFFEEEEEE);
            bubble.setPadding(pad, pad, pad, pad);
            for (int i = 0; i < msg.getElementCount(); i++) {
                View part = part(ctx, msg.getElement(i));
                if (part != null) bubble.addView(part);
            }
            bubble.setOnClickListener(v -> bubbleClick(msg));
            bubble.setOnLongClickListener(v -> { if (helper != null) helper.onMessageBubbleLongClick(msg); return true; });
            row.addView(bubble);
            return row;
        }

        private View part(Context ctx, TIMElem e) {
            TextView tv = new TextView(ctx);
            if (e instanceof TIMTextElem) {
                tv.setText(((TIMTextElem) e).getText());
            } else if (e instanceof TIMLocationElem) {
                TIMLocationElem loc = (TIMLocationElem) e;
                tv.setText(text("[位置] ", "[Location] ") + loc.getDesc() + "\n" + loc.getLatitude() + ", " + loc.getLongitude());
            } else if (e instanceof TIMImageElem) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 4;
                Bitmap bmp = BitmapFactory.decodeFile(((TIMImageElem) e).getPath(), o);
                if (bmp == null) {
                    tv.setText(text("[图片]", "[Picture]"));
                } else {
                    ImageView iv = new ImageView(ctx);
                    iv.setAdjustViewBounds(true);
                    iv.setMaxHeight((int) (160 * ctx.getResources().getDisplayMetrics().density));
                    iv.setImageBitmap(bmp);
                    return iv;
                }
            } else {
                return null;
            }
            return tv;
        }
    }

    /** The helper first; else a place opens on the map screen. */
    private void bubbleClick(TIMMessage msg) {
        if (helper != null && helper.onMessageBubbleClick(msg)) {
            return;
        }
        if (msg.getElement(0) instanceof TIMLocationElem) {
            TIMLocationElem loc = (TIMLocationElem) msg.getElement(0);
            startActivity(new Intent(getActivity(), EaseBaiduMapActivity.class).putExtra("latitude", loc.getLatitude())
                    .putExtra("longitude", loc.getLongitude()).putExtra("address", loc.getDesc()));
        }
    }
}
