/*
 * Stand-in for NetEase NIM's client core, which can't be had here: the real SDK needs NetEase's
 * servers and ARM native libraries. This is an in-process IM hub: it keeps the login, one message
 * store per account (sessions, recent contacts, unread counts), chat rooms and the observers, and
 * implements the NIM services on them. Messages sent to another account land in that account's
 * store; receive observers fire for messages addressed to the logged-in account. The host or a
 * test plays the other party through the receive* methods.
 */
package com.netease.nimlib.sdk.hub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class NimHub {

    public static final int CODE_SUCCESS = 200;
    /** Login refused: account or token empty. */
    public static final int CODE_BAD_LOGIN = 302;
    /** Not logged in, or not in the chat room. */
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;

    private static final String NOTIFICATION_CHANNEL = "nim_message";

    private static final NimHub INSTANCE = new NimHub();

    public static NimHub get() {
        return INSTANCE;
    }

    /** Runs the task later on the main Looper, as the SDK's callbacks do. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** One account's view: its sessions in arrival order and its recent contacts. */
    private static class AccountStore {
        final Map<String, List<NimMessage>> sessions = new HashMap<>();
        final Map<String, NimRecentContact> recents = new LinkedHashMap<>();
    }

    private Context context;
    private SDKOptions options;
    private String account;
    private MsgAttachmentParser attachmentParser;
    private boolean notificationOn = true;
    private int notificationId;

    private final Map<String, AccountStore> stores = new HashMap<>();
    private final Map<String, String> userNames = new HashMap<>();
    private final Set<String> mutedTeams = new HashSet<>();

    private final Map<String, List<NimChatRoomMessage>> roomHistory = new HashMap<>();
    private final Set<String> enteredRooms = new HashSet<>();
    private final Map<String, Integer> roomEnterCodes = new HashMap<>();

    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> roomReceiveObservers = new ArrayList<>();
    private final List<Observer<ChatRoomMessage>> roomStatusObservers = new ArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> roomOnlineObservers = new ArrayList<>();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private NimHub() {
        services.put(AuthService.class, new Auth());
        services.put(UserService.class, new Users());
        services.put(TeamService.class, new Teams());
        services.put(MsgService.class, new Messages());
        services.put(MsgServiceObserve.class, new MessageObservers());
        services.put(ChatRoomService.class, new ChatRooms());
        services.put(ChatRoomServiceObserver.class, new ChatRoomObservers());
    }

    // ---- set-up -------------------------------------------------------------------------------

    /**
     * Starts the hub for a (new) app process: observers of an earlier process are dropped, stored
     * messages stay, and a complete login logs that account in.
     */
    public synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options == null ? new SDKOptions() : options;
        this.notificationOn = true;
        receiveObservers.clear();
        statusObservers.clear();
        recentObservers.clear();
        notificationObservers.clear();
        roomReceiveObservers.clear();
        roomStatusObservers.clear();
        roomOnlineObservers.clear();
        enteredRooms.clear();
        account = null;
        // Any non-empty account and token count as logged in at once, with no check at all,
        // whereas the SDK's automatic login at start-up still has the server verify the token.
        if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
            account = info.getAccount();
        }
    }

    /** Forgets everything: logins, stores, rooms, names, observers. For tests. */
    public synchronized void reset() {
        init(null, null, null);
        context = null;
        attachmentParser = null;
        stores.clear();
        userNames.clear();
        mutedTeams.clear();
        roomHistory.clear();
        roomEnterCodes.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no NIM service " + clazz.getName());
        }
        return (T) service;
    }

    /** The logged-in account, or null. */
    public synchronized String getAccount() {
        return account;
    }

    public synchronized void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    public synchronized boolean isNotificationOn() {
        return notificationOn;
    }

    public synchronized boolean isTeamMuted(String teamId) {
        return mutedTeams.contains(teamId);
    }

    /** SDKOptions.sdkStorageRootPath, or null. */
    public synchronized String getStorageRootPath() {
        return options == null ? null : options.sdkStorageRootPath;
    }

    synchronized MsgAttachmentParser getAttachmentParser() {
        return attachmentParser;
    }

    /** Gives an account its display name (as the user-info server would). */
    public synchronized void setUserName(String account, String name) {
        userNames.put(account, name);
    }

    /** The name set for the account, else the one the app's UserInfoProvider gives, else the account. */
    public synchronized String getUserName(String account) {
        String name = userNames.get(account);
        if (TextUtils.isEmpty(name) && options != null && options.userInfoProvider != null && account != null) {
            UserInfoProvider.UserInfo info = options.userInfoProvider.getUserInfo(account);
            if (info != null) {
                name = info.getName();
            }
        }
        return TextUtils.isEmpty(name) ? account : name;
    }

    // ---- the other party ----------------------------------------------------------------------

    /** A text from one account to another, as if sent from elsewhere. */
    public IMMessage receiveText(String from, String to, String text) {
        NimMessage message = new NimMessage(from, SessionTypeEnum.P2P, MsgTypeEnum.text, MsgDirectionEnum.In);
        message.setContent(text);
        return receive(message, from, to);
    }

    /** A voice message (file and length in ms) from one account to another. */
    public IMMessage receiveAudio(String from, String to, File file, long duration) {
        NimMessage message = new NimMessage(from, SessionTypeEnum.P2P, MsgTypeEnum.audio, MsgDirectionEnum.In);
        message.setAttachment(new AudioAttachment(file.getAbsolutePath(), duration));
        message.setAttachStatus(AttachStatusEnum.transferred);
        return receive(message, from, to);
    }

    /**
     * A custom message: the attachment is JSON text that the app's registered MsgAttachmentParser
     * reads; the remote extension travels as it is.
     */
    public IMMessage receiveCustom(String from, String to, String attachJson, Map<String, Object> remoteExtension) {
        NimMessage message = new NimMessage(from, SessionTypeEnum.P2P, MsgTypeEnum.custom, MsgDirectionEnum.In);
        message.setAttachJson(attachJson);
        message.setRemoteExtension(remoteExtension);
        return receive(message, from, to);
    }

    /** A text posted in a team by another member, received by the logged-in account. */
    public IMMessage receiveTeamText(String from, String teamId, String text) {
        NimMessage message = new NimMessage(teamId, SessionTypeEnum.Team, MsgTypeEnum.text, MsgDirectionEnum.In);
        message.setContent(text);
        return receive(message, from, getAccount());
    }

    /** Stores an incoming message for the receiver and tells the observers if that is the logged-in account. */
    private IMMessage receive(NimMessage message, String from, String to) {
        message.setFromAccount(from);
        message.setFromNick(getUserName(from));
        message.setTime(System.currentTimeMillis());
        message.setStatus(MsgStatusEnum.success);
        deliver(message, to);
        return message;
    }

    /** A custom notification (a command, not stored) from one account to another. */
    public void receiveCustomNotification(String from, String to, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setFromAccount(from);
        notification.setContent(content);
        synchronized (this) {
            if (to == null || !to.equals(account)) {
                return;
            }
        }
        dispatch(notificationObservers, notification);
    }

    /** A text posted in a chat room by another account. */
    public ChatRoomMessage receiveChatRoomText(String from, String roomId, String text) {
        NimChatRoomMessage message = new NimChatRoomMessage(roomId, MsgTypeEnum.text, MsgDirectionEnum.In);
        message.setContent(text);
        message.setFromAccount(from);
        message.setFromNick(getUserName(from));
        message.setChatRoomMessageExtension(new ChatRoomMessageExtension(getUserName(from)));
        message.setTime(System.currentTimeMillis());
        message.setStatus(MsgStatusEnum.success);
        boolean inside;
        synchronized (this) {
            roomList(roomId).add(message);
            inside = enteredRooms.contains(roomId);
        }
        if (inside) {
            List<ChatRoomMessage> batch = new ArrayList<>();
            batch.add(message);
            dispatch(roomReceiveObservers, batch);
        }
        return message;
    }

    /** All messages of a session as the account holds them, oldest first. */
    public synchronized List<IMMessage> getMessages(String account, String sessionId, SessionTypeEnum sessionType) {
        return new ArrayList<IMMessage>(session(store(account), sessionType, sessionId));
    }

    // ---- store --------------------------------------------------------------------------------

    private static String key(SessionTypeEnum type, String sessionId) {
        return type + "/" + sessionId;
    }

    private AccountStore store(String account) {
        AccountStore store = stores.get(account);
        if (store == null) {
            store = new AccountStore();
            stores.put(account, store);
        }
        return store;
    }

    private static List<NimMessage> session(AccountStore store, SessionTypeEnum type, String sessionId) {
        String k = key(type, sessionId);
        List<NimMessage> list = store.sessions.get(k);
        if (list == null) {
            list = new ArrayList<>();
            store.sessions.put(k, list);
        }
        return list;
    }

    private List<NimChatRoomMessage> roomList(String roomId) {
        List<NimChatRoomMessage> list = roomHistory.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            roomHistory.put(roomId, list);
        }
        return list;
    }

    /** Adds the message to the account's session and recent contact; returns a copy of that contact. */
    private NimRecentContact storeFor(String owner, NimMessage message, boolean unread) {
        AccountStore store = store(owner);
        session(store, message.getSessionType(), message.getSessionId()).add(message);
        String k = key(message.getSessionType(), message.getSessionId());
        NimRecentContact recent = store.recents.remove(k);
        if (recent == null) {
            recent = new NimRecentContact(message.getSessionId(), message.getSessionType());
        }
        // Re-inserted so the map keeps the most recently touched contact last.
        store.recents.put(k, recent);
        recent.update(message);
        if (unread) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        return recent.copy();
    }

    /** Stores an incoming message in the receiver's store; observers and notices if the receiver is logged in. */
    private void deliver(NimMessage message, String to) {
        if (to == null) {
            return;
        }
        NimRecentContact recent;
        boolean live;
        synchronized (this) {
            recent = storeFor(to, message, true);
            live = to.equals(account);
        }
        if (live) {
            List<IMMessage> batch = new ArrayList<>();
            batch.add(message);
            dispatch(receiveObservers, batch);
            notifyRecent(recent);
            showNotification(message);
        }
    }

    private void notifyRecent(NimRecentContact recent) {
        List<RecentContact> changed = new ArrayList<>();
        changed.add(recent);
        dispatch(recentObservers, changed);
    }

    /** Calls, on the main Looper, the observers registered at that time. */
    private <T> void dispatch(final List<Observer<T>> observers, final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> current;
                synchronized (NimHub.this) {
                    current = new ArrayList<>(observers);
                }
                for (Observer<T> observer : current) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private synchronized <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** A status-bar notice for an incoming message, when notices are on and the team isn't muted. */
    private void showNotification(NimMessage message) {
        Context ctx;
        StatusBarNotificationConfig config;
        synchronized (this) {
            ctx = context;
            config = options == null ? null : options.statusBarNotificationConfig;
            if (!notificationOn || ctx == null || config == null || config.notificationEntrance == null) {
                return;
            }
            if (message.getSessionType() == SessionTypeEnum.Team && mutedTeams.contains(message.getSessionId())) {
                return;
            }
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = null;
        UserInfoProvider provider = options.userInfoProvider;
        if (provider != null) {
            title = provider.getDisplayNameForMessageNotifier(message.getFromAccount(), message.getSessionId(), message.getSessionType());
        }
        if (TextUtils.isEmpty(title)) {
            title = getUserName(message.getFromAccount());
        }
        String text;
        if (message.getMsgType() == MsgTypeEnum.text) {
            text = message.getContent();
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            text = "[语音]";
        } else {
            text = "[消息]";
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(ctx);
        }
        Intent intent = new Intent(ctx, config.notificationEntrance);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(config.notificationSmallIconId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (config.ledARGB != -1) {
            builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        int id;
        synchronized (this) {
            id = ++notificationId;
        }
        manager.notify(id, builder.build());
    }

    // ---- services -----------------------------------------------------------------------------

    private class Auth implements AuthService {
        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            // Any non-empty account and token succeed in this stub, while the SDK sends them to
            // the server and fails with 302 when the token is wrong; here 302 comes only from an
            // empty field.
            if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                return NimFuture.failed(CODE_BAD_LOGIN);
            }
            synchronized (NimHub.this) {
                account = info.getAccount();
            }
            return NimFuture.succeeded(info);
        }

        @Override
        public void logout() {
            synchronized (NimHub.this) {
                account = null;
                enteredRooms.clear();
            }
        }
    }

    private static class UserInfoRecord implements NimUserInfo {
        private final String account;
        private final String name;

        UserInfoRecord(String account, String name) {
            this.account = account;
            this.name = name;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private class Users implements UserService {
        @Override
        public NimUserInfo getUserInfo(String account) {
            // This stub always returns a record, named by getUserName and so falling back to the
            // account itself, whereas the SDK's getUserInfo returns null for an account it has not
            // cached.
            return new UserInfoRecord(account, getUserName(account));
        }

        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            // The list is built locally from the same names as getUserInfo, with no server fetch
            // as in the SDK; a null list throws NullPointerException here.
            List<NimUserInfo> infos = new ArrayList<>();
            for (String a : accounts) {
                infos.add(getUserInfo(a));
            }
            return NimFuture.succeeded(infos);
        }
    }

    private class Teams implements TeamService {
        @Override
        public InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
            synchronized (NimHub.this) {
                if (mute) {
                    mutedTeams.add(teamId);
                } else {
                    mutedTeams.remove(teamId);
                }
            }
            return NimFuture.succeeded(null);
        }
    }

    private class Messages implements MsgService {

        /**
         * Stores the message as sent by the logged-in account, marks it sent, tells the status
         * observers, and hands a P2P message to the other account's store.
         */
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
            // resend is ignored in this stub: each call stores the message again as a new session
            // entry and delivers another copy to the other account, whereas in the SDK resend
            // marks a retry of an earlier failed send.
            final NimMessage message = (NimMessage) msg;
            String from;
            synchronized (NimHub.this) {
                from = account;
            }
            if (from == null) {
                message.setStatus(MsgStatusEnum.fail);
                dispatch(statusObservers, (IMMessage) message);
                return NimFuture.failed(CODE_FORBIDDEN);
            }
            message.setFromAccount(from);
            message.setFromNick(getUserName(from));
            message.setDirect(MsgDirectionEnum.Out);
            message.setTime(System.currentTimeMillis());
            message.setStatus(MsgStatusEnum.success);
            NimRecentContact recent;
            synchronized (NimHub.this) {
                recent = storeFor(from, message, false);
            }
            dispatch(statusObservers, (IMMessage) message);
            notifyRecent(recent);
            if (message.getSessionType() == SessionTypeEnum.P2P && !from.equals(message.getSessionId())) {
                deliver(message.copyAsIncoming(from), message.getSessionId());
            }
            return NimFuture.succeeded(null);
        }

        @Override
        public int getTotalUnreadCount() {
            synchronized (NimHub.this) {
                if (account == null) {
                    return 0;
                }
                int total = 0;
                for (NimRecentContact recent : store(account).recents.values()) {
                    total += recent.getUnreadCount();
                }
                return total;
            }
        }

        @Override
        public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
            NimRecentContact changed = null;
            synchronized (NimHub.this) {
                if (account == null) {
                    return;
                }
                NimRecentContact recent = store(account).recents.get(key(sessionType, contactId));
                if (recent != null && recent.getUnreadCount() > 0) {
                    recent.setUnreadCount(0);
                    changed = recent.copy();
                }
            }
            if (changed != null) {
                notifyRecent(changed);
            }
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            synchronized (NimHub.this) {
                attachmentParser = parser;
            }
        }

        /** The logged-in account's contacts, newest first. */
        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            List<RecentContact> list = new ArrayList<>();
            synchronized (NimHub.this) {
                if (account == null) {
                    return NimFuture.failed(CODE_FORBIDDEN);
                }
                for (NimRecentContact recent : store(account).recents.values()) {
                    list.add(recent.copy());
                }
            }
            Collections.sort(list, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact a, RecentContact b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            return NimFuture.succeeded(list);
        }

        @Override
        public void deleteRecentContact(RecentContact recent) {
            if (recent == null) {
                return;
            }
            synchronized (NimHub.this) {
                if (account != null) {
                    store(account).recents.remove(key(recent.getSessionType(), recent.getContactId()));
                }
            }
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
            return NimFuture.succeeded(queryMessageListByUuidBlock(uuids));
        }

        /** The logged-in account's messages with these uuids, in the order asked. */
        @Override
        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            List<IMMessage> found = new ArrayList<>();
            synchronized (NimHub.this) {
                if (account == null) {
                    return found;
                }
                AccountStore store = store(account);
                for (String uuid : uuids) {
                    search:
                    for (List<NimMessage> list : store.sessions.values()) {
                        for (NimMessage message : list) {
                            if (message.getUuid().equals(uuid)) {
                                found.add(message);
                                break search;
                            }
                        }
                    }
                }
            }
            return found;
        }

        /**
         * Up to limit messages of the anchor's session that come before the anchor (an anchor
         * that is not stored and has time 0 stands after the newest), oldest first when asc.
         */
        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            // direction is ignored in this stub, which always returns messages before the anchor,
            // as QUERY_OLD does in the SDK; QUERY_NEW there would return the messages after it.
            List<IMMessage> result = new ArrayList<>();
            synchronized (NimHub.this) {
                if (account == null) {
                    return NimFuture.failed(CODE_FORBIDDEN);
                }
                List<NimMessage> list = session(store(account), anchor.getSessionType(), anchor.getSessionId());
                int end = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUuid().equals(anchor.getUuid())) {
                        end = i;
                        break;
                    }
                }
                if (end < 0) {
                    end = 0;
                    for (NimMessage message : list) {
                        if (anchor.getTime() > 0 && message.getTime() >= anchor.getTime()) {
                            break;
                        }
                        end++;
                    }
                }
                int start = Math.max(0, end - limit);
                result.addAll(list.subList(start, end));
            }
            if (!asc) {
                Collections.reverse(result);
            }
            return NimFuture.succeeded(result);
        }
    }

    private class MessageObservers implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            register(receiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            register(statusObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            register(recentObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            register(notificationObservers, observer, register);
        }
    }

    private class ChatRooms implements ChatRoomService {
        @Override
        public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
            // Any non-empty room id is entered in this stub and needs no prior creation, whereas
            // the SDK asks the server and fails with 404 for a room that does not exist.
            String roomId = data.getRoomId();
            synchronized (NimHub.this) {
                if (account == null || TextUtils.isEmpty(roomId)) {
                    int code = account == null ? CODE_FORBIDDEN : CODE_NOT_FOUND;
                    roomEnterCodes.put(roomId, code);
                    return NimFuture.failed(code);
                }
                enteredRooms.add(roomId);
                roomEnterCodes.put(roomId, 0);
            }
            dispatch(roomOnlineObservers, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
            return NimFuture.succeeded(new EnterChatRoomResultData(roomId));
        }

        @Override
        public void exitChatRoom(String roomId) {
            boolean was;
            synchronized (NimHub.this) {
                was = enteredRooms.remove(roomId);
            }
            if (was) {
                dispatch(roomOnlineObservers, new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
            }
        }

        @Override
        public int getEnterErrorCode(String roomId) {
            synchronized (NimHub.this) {
                Integer code = roomEnterCodes.get(roomId);
                return code == null ? 0 : code;
            }
        }

        @Override
        public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
            // resend is ignored here too, so a resent message is appended to the room history once
            // more.
            NimChatRoomMessage message = (NimChatRoomMessage) msg;
            String from;
            boolean inside;
            synchronized (NimHub.this) {
                from = account;
                inside = enteredRooms.contains(message.getSessionId());
            }
            if (from == null || !inside) {
                message.setStatus(MsgStatusEnum.fail);
                dispatch(roomStatusObservers, (ChatRoomMessage) message);
                return NimFuture.failed(CODE_FORBIDDEN);
            }
            String nick = getUserName(from);
            message.setFromAccount(from);
            message.setFromNick(nick);
            message.setChatRoomMessageExtension(new ChatRoomMessageExtension(nick));
            message.setDirect(MsgDirectionEnum.Out);
            message.setTime(System.currentTimeMillis());
            message.setStatus(MsgStatusEnum.success);
            synchronized (NimHub.this) {
                roomList(message.getSessionId()).add(message);
            }
            dispatch(roomStatusObservers, (ChatRoomMessage) message);
            return NimFuture.succeeded(null);
        }

        /**
         * Messages posted before startTime (0: now), newest first. Ones the logged-in account
         * posted come back as Out, the others as In.
         */
        @Override
        public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
            List<ChatRoomMessage> result = new ArrayList<>();
            synchronized (NimHub.this) {
                List<NimChatRoomMessage> list = roomList(roomId);
                for (int i = list.size() - 1; i >= 0 && result.size() < limit; i--) {
                    NimChatRoomMessage message = list.get(i);
                    if (startTime > 0 && message.getTime() >= startTime) {
                        continue;
                    }
                    if (account != null && account.equals(message.getFromAccount())) {
                        result.add(message.getDirect() == MsgDirectionEnum.Out ? message : asDirection(message, MsgDirectionEnum.Out));
                    } else {
                        result.add(message.getDirect() == MsgDirectionEnum.In ? message : asDirection(message, MsgDirectionEnum.In));
                    }
                }
            }
            return NimFuture.succeeded(result);
        }

        private NimChatRoomMessage asDirection(NimChatRoomMessage message, MsgDirectionEnum direct) {
            NimChatRoomMessage copy = (NimChatRoomMessage) message.copyAsIncoming(message.getSessionId());
            copy.setDirect(direct);
            return copy;
        }
    }

    private class ChatRoomObservers implements ChatRoomServiceObserver {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            register(roomReceiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register) {
            register(roomStatusObservers, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            register(roomOnlineObservers, observer, register);
        }
    }
}
