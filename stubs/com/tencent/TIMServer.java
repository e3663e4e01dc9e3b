// Stand-in for the Tencent IM and classroom servers: every user's conversations, the groups and the classrooms, in process.
package com.tencent;

import com.tencent.ticsdk.TICManager;
import com.tencent.ticsdk.listener.IClassEventListener;
import com.tencent.ticsdk.listener.IClassroomIMListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server side. The app reaches it through TIMManager/TIMConversation and TICManager; tests use the public
 * methods to act as another user (send to a user, a group or a classroom, join or leave a classroom, end it).
 */
public final class TIMServer {
    private static final Map<String, Map<String, TIMConversation>> users = new HashMap<>();
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<Integer, Map<String, Session>> rooms = new HashMap<>();
    private static long order;

    private static final class Session {
        final IClassroomIMListener im;
        final IClassEventListener events;

        Session(IClassroomIMListener im, IClassEventListener events) {
            this.im = im;
            this.events = events;
        }
    }

    private TIMServer() {
    }

    /** Forgets all users, groups and classrooms, and logs this device out. */
    public static synchronized void reset() {
        TICManager.getInstance().quitClassroom(null);
        users.clear();
        groups.clear();
        rooms.clear();
        TIMManager.getInstance().reset();
    }

    /**
     * Sends msg as user from to user to (C2C) or to group to (Group): the sender's conversation keeps msg, every
     * receiver's conversation (C2C: the one with from) gets a copy with its unread count up by one, and a receiver
     * logged in on this device hears it through its message listeners. Returns msg as stored for the sender.
     */
    public static synchronized TIMMessage send(String from, TIMConversationType type, String to, TIMMessage msg) {
        if (msg.conversation != null) {
            msg = msg.copyInto(null);
        }
        msg.sender = from;
        msg.time = System.currentTimeMillis() / 1000;
        msg.conversation = conversation(from, type, to);
        add(msg.conversation, msg, false);
        List<String> receivers = new ArrayList<>();
        if (type == TIMConversationType.Group) {
            joinGroup(to, from);
            receivers.addAll(groups.get(to));
            receivers.remove(from);
        } else if (!from.equals(to)) {
            receivers.add(to);
        }
        for (String r : receivers) {
            TIMConversation c = conversation(r, type, type == TIMConversationType.Group ? to : from);
            TIMMessage copy = msg.copyInto(c);
            add(c, copy, true);
            TIMManager.getInstance().deliver(r, copy);
        }
        return msg;
    }

    /** A message of one text element. */
    private static TIMMessage text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return msg;
    }

    /** send() with one text element. */
    public static TIMMessage sendText(String from, TIMConversationType type, String to, String text) {
        return send(from, type, to, text(text));
    }

    /** The messages user's conversation with peer holds (as that user would see them), oldest first. */
    public static List<TIMMessage> messages(String user, TIMConversationType type, String peer) {
        return conversation(user, type, peer).getMessages();
    }

    /** Makes user a member of group: it then receives the group's messages. */
    public static synchronized void joinGroup(String group, String user) {
        Set<String> members = groups.get(group);
        if (members == null) {
            groups.put(group, members = new LinkedHashSet<>());
        }
        members.add(user);
    }

    static synchronized TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> convs = users.get(user);
        if (convs == null) {
            users.put(user, convs = new LinkedHashMap<>());
        }
        TIMConversation c = convs.get(type + "/" + peer);
        if (c == null) {
            convs.put(type + "/" + peer, c = new TIMConversation(user, type, peer));
            c.order = ++order;
        }
        return c;
    }

    static synchronized List<TIMConversation> conversations(String user) {
        Map<String, TIMConversation> convs = users.get(user);
        List<TIMConversation> list = convs == null ? new ArrayList<TIMConversation>() : new ArrayList<>(convs.values());
        Collections.sort(list, (a, b) -> Long.compare(b.order, a.order));
        return list;
    }

    static synchronized boolean delete(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> convs = users.get(user);
        return convs != null && convs.remove(type + "/" + peer) != null;
    }

    private static void add(TIMConversation c, TIMMessage msg, boolean unread) {
        c.msgs.add(msg);
        c.order = ++order;
        if (unread) {
            c.unread++;
        }
    }

    // ---- classrooms: members by room; a member joined from this device has listeners ----

    /** A user (acting from a test) enters the classroom; the other members hear onMemberJoin. */
    public static void joinRoom(int roomId, String user) {
        joinRoom(roomId, user, null, null);
    }

    /** Puts user into the classroom, with the listeners of this device (TICManager) or none, and tells the others. */
    public static synchronized void joinRoom(int roomId, String user, IClassroomIMListener im, IClassEventListener events) {
        Map<String, Session> room = rooms.get(roomId);
        if (room == null) {
            rooms.put(roomId, room = new LinkedHashMap<>());
        }
        boolean isNew = !room.containsKey(user);
        room.put(user, im == null && events == null ? null : new Session(im, events));
        if (isNew) {
            final List<String> who = Collections.singletonList(user);
            for (final Session s : sessions(roomId, user)) {
                TIMManager.post(() -> { if (s.events != null) s.events.onMemberJoin(who); });
            }
        }
    }

    /** Takes user out of the classroom and tells the other members. */
    public static synchronized void quitRoom(int roomId, String user) {
        Map<String, Session> room = rooms.get(roomId);
        if (room != null && room.containsKey(user)) {
            room.remove(user);
            final List<String> who = Collections.singletonList(user);
            for (final Session s : sessions(roomId, user)) {
                TIMManager.post(() -> { if (s.events != null) s.events.onMemberQuit(who); });
            }
        }
    }

    /**
     * Delivers a classroom message from user from to the room's other members, element by element: text to
     * onRecvTextMsg, custom data to onRecvCustomMsg, the whole message to onRecvMessage when it holds anything else.
     * Returns msg.
     */
    public static synchronized TIMMessage sendToRoom(final int roomId, final String from, final TIMMessage msg) {
        msg.sender = from;
        msg.time = System.currentTimeMillis() / 1000;
        for (final Session s : sessions(roomId, from)) {
            if (s.im == null) {
                continue;
            }
            TIMManager.post(() -> {
                boolean other = false;
                for (TIMElem e : msg.elems) {
                    if (e instanceof TIMTextElem) {
                        s.im.onRecvTextMsg(roomId, from, ((TIMTextElem) e).getText());
                    } else if (e instanceof TIMCustomElem) {
                        s.im.onRecvCustomMsg(roomId, from, ((TIMCustomElem) e).getData());
                    } else {
                        other = true;
                    }
                }
                if (other) {
                    s.im.onRecvMessage(msg);
                }
            });
        }
        return msg;
    }

    public static TIMMessage sendTextToRoom(int roomId, String from, String text) {
        return sendToRoom(roomId, from, text(text));
    }

    /** A custom classroom message, e.g. the teacher's "white_board_show" / "white_board_hide". */
    public static void sendCustomToRoom(int roomId, String from, byte[] data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        sendToRoom(roomId, from, msg);
    }

    /** The teacher ends the class: every member joined from this device hears onClassroomDestroy; the room is gone. */
    public static synchronized void destroyRoom(int roomId) {
        List<Session> all = sessions(roomId, null);
        rooms.remove(roomId);
        for (final Session s : all) {
            TIMManager.post(() -> { if (s.events != null) s.events.onClassroomDestroy(); });
        }
    }

    /** The members of a classroom, in joining order. */
    public static synchronized List<String> roomMembers(int roomId) {
        Map<String, Session> room = rooms.get(roomId);
        return room == null ? new ArrayList<String>() : new ArrayList<>(room.keySet());
    }

    private static List<Session> sessions(int roomId, String except) {
        List<Session> list = new ArrayList<>();
        Map<String, Session> room = rooms.get(roomId);
        if (room != null) {
            for (Map.Entry<String, Session> e : room.entrySet()) {
                if (e.getValue() != null && !e.getKey().equals(except)) {
                    list.add(e.getValue());
                }
            }
        }
        return list;
    }
}
