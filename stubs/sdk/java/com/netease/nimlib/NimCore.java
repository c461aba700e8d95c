// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The client behind every NIM service. State lives in memory, per account, and is touched on the
 * main thread only. The network runs on one relay thread against the stand-in server named by the
 * rumo.host setting: POST /im/send with one message as JSON, POST /im/fetch (account, after) for
 * what was sent to the logged-in account, polled every second. Receipts, revokes and custom
 * notifications travel as msgType "notification" (remoteExtension {"nim": "receipt"|"revoke"} for
 * the first two). Media files go up like the Qiniu stand-in's (qiniu/common/token, then POST
 * /upload) and are fetched from the answered domain.
 * With rumo.host unset nothing is contacted and sending fails.
 */
public class NimCore implements AuthService, MsgService, MsgServiceObserve, UserService {
    private static final NimCore INSTANCE = new NimCore();
    // failure code of a send that did not reach the relay
    private static final int FAIL = 408;

    private final Gson gson = new Gson();
    private final ScheduledExecutorService relay = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "nim-relay");
        thread.setDaemon(true);
        return thread;
    });
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private SDKOptions options;
    private MsgAttachmentParser parser;
    private final Map<String, Account> accounts = new HashMap<>();
    private volatile Account current;
    private String chattingAccount;
    private boolean polling;

    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<RecentContact>> deletedObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    private final List<Observer<AttachmentProgress>> progressObservers = new ArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new ArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();

    /** One account's data. history is sorted by time; after and seen belong to the relay thread. */
    private static class Account {
        final String id;
        final List<IMMessageImpl> history = new ArrayList<>();
        final Map<String, RecentContactImpl> contacts = new HashMap<>();
        final Map<String, Long> receipts = new HashMap<>();
        long after;
        final Set<String> seen = new HashSet<>();

        Account(String id) {
            this.id = id;
        }
    }

    /** One message on the relay, as the server stores it. */
    private static class Wire {
        String uuid;
        String from;
        String to;
        int sessionType;
        String msgType;
        String content;
        String attach;
        long time;
        Map<String, Object> remoteExtension;
        // where a received audio file was saved
        transient String path;
    }

    private static class Relay {
        int code;
        List<Wire> data;
    }

    private static class UserInfo implements NimUserInfo {
        final String account;
        final String name;
        final String avatar;

        UserInfo(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }

    /** Calls back on setCallback when already done, else when done; always on the main thread. */
    private static class Future<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private int code;
        private T result;

        @Override
        public void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                deliver();
            }
        }

        Future<T> complete(int code, T result) {
            this.done = true;
            this.code = code;
            this.result = result;
            if (callback != null) {
                deliver();
            }
            return this;
        }

        private void deliver() {
            RequestCallback<T> target = callback;
            callback = null;
            if (code == 200) {
                target.onSuccess(result);
            } else {
                target.onFailed(code);
            }
        }
    }

    public static NimCore get() {
        return INSTANCE;
    }

    public static IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, long time) {
        IMMessageImpl message = new IMMessageImpl();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.msgType = type;
        message.time = time;
        Account account = INSTANCE.current;
        message.fromAccount = account != null ? account.id : null;
        return message;
    }

    /** A new process: forgets accounts, observers and parser, then logs in when info is given. */
    public void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context;
        this.options = options;
        handler = new Handler(Looper.getMainLooper());
        accounts.clear();
        current = null;
        chattingAccount = null;
        parser = null;
        recentObservers.clear();
        deletedObservers.clear();
        receiveObservers.clear();
        statusObservers.clear();
        progressObservers.clear();
        receiptObservers.clear();
        revokeObservers.clear();
        notificationObservers.clear();
        if (info != null) {
            login(info);
        }
    }

    // ---- AuthService

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        Account account = accounts.get(info.getAccount());
        if (account == null) {
            account = new Account(info.getAccount());
            accounts.put(account.id, account);
        }
        current = account;
        if (!polling) {
            polling = true;
            relay.scheduleWithFixedDelay(this::fetch, 0, 1, TimeUnit.SECONDS);
        }
        // Login always succeeds here at once, and no token is checked. NIM's login asks its server
        // and can fail, for example on a wrong token.
        return new Future<LoginInfo>().complete(200, info);
    }

    @Override
    public void logout() {
        current = null;
    }

    // ---- UserService

    /** Name and avatar come from the server's public profile (roxm/user/get/other). */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        final List<String> ids = new ArrayList<>(accounts);
        final Future<List<NimUserInfo>> future = new Future<>();
        relay.execute(() -> {
            final String host = host();
            final List<NimUserInfo> infos = new ArrayList<>();
            for (String id : host != null ? ids : Collections.<String>emptyList()) {
                try {
                    String answer = post(host + "/roxm/user/get/other", "application/x-www-form-urlencoded",
                            ("otherUserId=" + URLEncoder.encode(id, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                    JsonObject user = gson.fromJson(answer, JsonObject.class).getAsJsonObject("data").getAsJsonObject("user");
                    infos.add(new UserInfo(id, string(user.get("nickname")), string(user.get("imageUrl"))));
                } catch (Exception e) {
                    // no info for this account
                }
            }
            handler.post(() -> future.complete(host != null ? 200 : FAIL, infos));
        });
        return future;
    }

    // ---- MsgServiceObserve

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe(deletedObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        observe(progressObservers, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(receiptObservers, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        observe(revokeObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    private <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Posts the event to each observer that is still registered when it runs. */
    private <T> void tell(final List<Observer<T>> observers, final T event) {
        for (final Observer<T> observer : new ArrayList<>(observers)) {
            handler.post(() -> {
                if (observers.contains(observer)) {
                    observer.onEvent(event);
                }
            });
        }
    }

    private void notifyContacts(Account account) {
        if (account == current) {
            tell(recentObservers, contacts(account));
        }
    }

    // ---- MsgService: sending

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /**
     * Stores the message, uploads its file (if any) and sends it; the status observers hear
     * success or fail. Attachment progress is reported at the start and end of an upload.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final IMMessageImpl m = (IMMessageImpl) message;
        final Future<Void> future = new Future<>();
        final Account account = current;
        final FileAttachment file = m.attachment instanceof FileAttachment ? (FileAttachment) m.attachment : null;
        final boolean upload = file != null && file.getUrl() == null && file.getPath() != null;
        m.status = MsgStatusEnum.sending;
        if (upload) {
            m.attachStatus = AttachStatusEnum.transferring;
        }
        if (account != null) {
            m.fromAccount = account.id;
            insert(account, m);
            touchContact(account, m);
            notifyContacts(account);
        }
        relay.execute(() -> {
            boolean sent = false;
            try {
                String host = host();
                if (account != null && host != null) {
                    if (upload) {
                        byte[] bytes = Files.readAllBytes(new File(file.getPath()).toPath());
                        progress(m.uuid, 0, bytes.length);
                        String name = new File(file.getPath()).getName();
                        String key = "nim-" + m.uuid + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                        // an upload token and the file domain, as the Qiniu stand-in gets them
                        JsonObject token = gson.fromJson(post(host + "/qiniu/common/token", "application/x-www-form-urlencoded",
                                new byte[0]), JsonObject.class).getAsJsonObject("data");
                        String answer = post(host + "/upload?key=" + key + "&token=" + string(token.get("token")),
                                "application/octet-stream", bytes);
                        if (!gson.fromJson(answer, JsonObject.class).has("key")) {
                            throw new IOException("upload refused: " + answer);
                        }
                        file.setUrl(string(token.get("domain")) + "/" + key);
                        progress(m.uuid, bytes.length, bytes.length);
                    }
                    sent = send(wire(account.id, m));
                }
            } catch (Exception e) {
                // sent stays false
            }
            final boolean ok = sent;
            handler.post(() -> {
                m.status = ok ? MsgStatusEnum.success : MsgStatusEnum.fail;
                if (upload) {
                    m.attachStatus = ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
                }
                tell(statusObservers, m);
                future.complete(ok ? 200 : FAIL, null);
            });
            if (ok) {
                fetch();
            }
        });
        return future;
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return command(notification.getSessionId(), null, notification.getContent());
    }

    /** Tells the partner that this session is read up to the message's time. */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        Account account = current;
        Long last = account != null ? account.receipts.get(sessionId) : null;
        if (account == null || last != null && last >= message.getTime()) {
            return new Future<Void>().complete(200, null);
        }
        account.receipts.put(sessionId, message.getTime());
        return command(sessionId, "receipt", String.valueOf(message.getTime()));
    }

    @Override
    public InvocationFuture<Void> revokeMessage(final IMMessage message) {
        final Future<Void> future = new Future<>();
        final Account account = current;
        if (System.currentTimeMillis() - message.getTime() > 2 * 60 * 1000) {
            return future.complete(508, null);
        }
        command(message.getSessionId(), "revoke", message.getUuid()).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == 200) {
                    remove(account, message.getUuid());
                }
                future.complete(code, null);
            }
        });
        return future;
    }

    /** Sends a notification-type message that is kept in no history. */
    private InvocationFuture<Void> command(String to, String op, String content) {
        final Future<Void> future = new Future<>();
        final Account account = current;
        final Wire wire = new Wire();
        wire.uuid = UUID.randomUUID().toString().replace("-", "");
        wire.from = account != null ? account.id : null;
        wire.to = to;
        wire.msgType = MsgTypeEnum.notification.name();
        wire.content = content;
        wire.time = System.currentTimeMillis();
        if (op != null) {
            wire.remoteExtension = new HashMap<>();
            wire.remoteExtension.put("nim", op);
        }
        relay.execute(() -> {
            boolean sent = false;
            try {
                sent = account != null && host() != null && send(wire);
            } catch (Exception e) {
                // sent stays false
            }
            final boolean ok = sent;
            handler.post(() -> future.complete(ok ? 200 : FAIL, null));
        });
        return future;
    }

    // ---- MsgService: local history and recent contacts

    @Override
    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        final IMMessageImpl m = (IMMessageImpl) message;
        final Future<Void> future = new Future<>();
        final FileAttachment file = (FileAttachment) m.attachment;
        m.attachStatus = AttachStatusEnum.transferring;
        tell(statusObservers, m);
        relay.execute(() -> {
            // thumb is ignored, so the full file at getUrl is always fetched. In NIM, thumb asks
            // for the thumbnail of an image or video instead.
            final String path = download(file.getUrl(), m.uuid);
            handler.post(() -> {
                if (path != null) {
                    file.setPath(path);
                }
                m.attachStatus = path != null ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
                tell(statusObservers, m);
                future.complete(path != null ? 200 : FAIL, null);
            });
        });
        return future;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        IMMessageImpl m = (IMMessageImpl) message;
        m.time = time;
        Account account = current;
        if (account != null) {
            insert(account, m);
            touchContact(account, m);
            notifyContacts(account);
        }
        if (notify) {
            tell(receiveObservers, Collections.<IMMessage>singletonList(m));
        }
        return new Future<Void>().complete(200, null);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        IMMessageImpl stored = find(current, message.getUuid());
        if (stored != null) {
            stored.status = message.getStatus();
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        remove(current, message.getUuid());
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        if (current != null) {
            current.history.removeAll(session(current, account));
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentContactImpl contact = current != null ? current.contacts.remove(account) : null;
        if (contact != null) {
            tell(deletedObservers, contact);
        }
    }

    /** The relay keeps no recent contacts. */
    @Override
    public InvocationFuture<Void> deleteRoamingRecentContact(String account, SessionTypeEnum sessionType) {
        // This answers 200 without any request. In NIM, the call removes the session from the
        // server's roaming list.
        return new Future<Void>().complete(200, null);
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        RecentContactImpl contact = current != null && account != null ? current.contacts.get(account) : null;
        if (contact != null && contact.unreadCount > 0) {
            contact.unreadCount = 0;
            notifyContacts(current);
        }
    }

    /** The limit messages before the anchor (by uuid, else by time), oldest first when asc. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        // direction is ignored: the result is always the messages before the anchor. In NIM,
        // QUERY_NEW asks for the messages after it.
        List<IMMessageImpl> session = session(current, anchor.getSessionId());
        int end = 0;
        while (end < session.size() && session.get(end).time <= anchor.getTime()
                && !session.get(end).uuid.equals(anchor.getUuid())) {
            end++;
        }
        List<IMMessage> result = new ArrayList<>();
        for (int i = Math.max(0, end - limit); i < end; i++) {
            result.add(view(session.get(i)));
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return new Future<List<IMMessage>>().complete(200, result);
    }

    /** The newest limit messages of the type up to the anchor's time, newest first. */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        List<IMMessageImpl> session = session(current, anchor.getSessionId());
        List<IMMessage> result = new ArrayList<>();
        for (int i = session.size() - 1; i >= 0 && result.size() < limit; i--) {
            IMMessageImpl m = session.get(i);
            if (m.msgType == type && m.time <= anchor.getTime()) {
                result.add(view(m));
            }
        }
        return new Future<List<IMMessage>>().complete(200, result);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        if (current != null) {
            for (IMMessageImpl m : current.history) {
                if (uuids.contains(m.uuid)) {
                    result.add(view(m));
                }
            }
        }
        return result;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new Future<List<RecentContact>>().complete(200, contacts(current));
    }

    @Override
    public int getTotalUnreadCount() {
        int count = 0;
        if (current != null) {
            for (RecentContactImpl contact : current.contacts.values()) {
                count += contact.unreadCount;
            }
        }
        return count;
    }

    /** Newest first. */
    private List<RecentContact> contacts(Account account) {
        List<RecentContact> result = new ArrayList<>();
        if (account != null) {
            result.addAll(account.contacts.values());
            result.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        }
        return result;
    }

    private List<IMMessageImpl> session(Account account, String sessionId) {
        List<IMMessageImpl> result = new ArrayList<>();
        if (account != null) {
            for (IMMessageImpl m : account.history) {
                if (TextUtils.equals(m.sessionId, sessionId)) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    private IMMessageImpl find(Account account, String uuid) {
        if (account != null) {
            for (IMMessageImpl m : account.history) {
                if (m.uuid.equals(uuid)) {
                    return m;
                }
            }
        }
        return null;
    }

    private IMMessageImpl remove(Account account, String uuid) {
        IMMessageImpl m = find(account, uuid);
        if (m != null) {
            account.history.remove(m);
        }
        return m;
    }

    /** Adds a message in time order, once. */
    private void insert(Account account, IMMessageImpl m) {
        if (find(account, m.uuid) != null) {
            return;
        }
        int i = account.history.size();
        while (i > 0 && account.history.get(i - 1).time > m.time) {
            i--;
        }
        account.history.add(i, m);
    }

    /** Makes m the contact's newest message if it is, and counts it unread if received. */
    private void touchContact(Account account, IMMessageImpl m) {
        RecentContactImpl contact = account.contacts.get(m.sessionId);
        if (contact == null) {
            contact = new RecentContactImpl();
            contact.contactId = m.sessionId;
            account.contacts.put(m.sessionId, contact);
        }
        if (m.time >= contact.time) {
            contact.fromAccount = m.fromAccount;
            contact.recentMessageId = m.uuid;
            contact.msgType = m.msgType;
            contact.content = m.content;
            contact.time = m.time;
            contact.attachment = view(m).attachment;
        }
        if (m.direct == MsgDirectionEnum.In && (m.config == null || m.config.enableUnreadCount)
                && !TextUtils.equals(m.sessionId, chattingAccount)) {
            contact.unreadCount++;
        }
    }

    /**
     * A custom message as read back from storage: its attachment goes through the registered
     * parser again, so a sent wrapper reads as what it wraps.
     */
    private IMMessageImpl view(IMMessageImpl m) {
        if (m.msgType != MsgTypeEnum.custom || m.attachment == null || parser == null) {
            return m;
        }
        MsgAttachment parsed = parser.parse(m.attachment.toJson(false));
        if (parsed == null) {
            return m;
        }
        IMMessageImpl copy = m.copy();
        copy.attachment = parsed;
        return copy;
    }

    // ---- relay

    private static String host() {
        String host = System.getProperty("rumo.host");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private Wire wire(String from, IMMessageImpl m) {
        Wire wire = new Wire();
        wire.uuid = m.uuid;
        wire.from = from;
        wire.to = m.sessionId;
        wire.msgType = m.msgType.name();
        wire.content = m.content;
        wire.attach = m.attachment != null ? m.attachment.toJson(false) : null;
        wire.time = m.time;
        wire.remoteExtension = m.remoteExtension;
        return wire;
    }

    private boolean send(Wire wire) throws IOException {
        Relay answer = gson.fromJson(post(host() + "/im/send", "application/json; charset=utf-8",
                gson.toJson(wire).getBytes(StandardCharsets.UTF_8)), Relay.class);
        return answer != null && answer.code == 0;
    }

    private void progress(final String uuid, final long transferred, final long total) {
        handler.post(() -> tell(progressObservers, new AttachmentProgress(uuid, transferred, total)));
    }

    /** Relay thread: gets what is new for the logged-in account and hands it to the main thread. */
    private void fetch() {
        final Account account = current;
        String host = host();
        if (account == null || host == null) {
            return;
        }
        try {
            String form = "account=" + URLEncoder.encode(account.id, "UTF-8") + "&after=" + account.after;
            Relay answer = gson.fromJson(post(host + "/im/fetch", "application/x-www-form-urlencoded",
                    form.getBytes(StandardCharsets.UTF_8)), Relay.class);
            if (answer == null || answer.code != 0 || answer.data == null) {
                return;
            }
            final List<Wire> fresh = new ArrayList<>();
            for (Wire wire : answer.data) {
                // after stays one below the newest time, so a later message of that same
                // millisecond still comes; seen drops the repeats
                if (wire.uuid == null || !account.seen.add(wire.uuid)) {
                    continue;
                }
                account.after = Math.max(account.after, wire.time - 1);
                if (MsgTypeEnum.audio.name().equals(wire.msgType) && wire.attach != null) {
                    wire.path = download(gson.fromJson(wire.attach, AudioAttachment.class).getUrl(), wire.uuid);
                }
                fresh.add(wire);
            }
            if (!fresh.isEmpty()) {
                handler.post(() -> receive(account, fresh));
            }
        } catch (Exception e) {
            // the next poll tries again
        }
    }

    /** Main thread: files what was fetched and tells the observers. */
    private void receive(Account account, List<Wire> wires) {
        List<IMMessage> messages = new ArrayList<>();
        List<MessageReceipt> receipts = new ArrayList<>();
        List<RevokeMsgNotification> revokes = new ArrayList<>();
        List<CustomNotification> notifications = new ArrayList<>();
        for (Wire wire : wires) {
            Object op = wire.remoteExtension != null ? wire.remoteExtension.get("nim") : null;
            if (!MsgTypeEnum.notification.name().equals(wire.msgType)) {
                IMMessageImpl m = message(wire);
                if (m != null) {
                    insert(account, m);
                    touchContact(account, m);
                    messages.add(m);
                }
            } else if ("receipt".equals(op)) {
                long time = Long.parseLong(wire.content);
                for (IMMessageImpl m : account.history) {
                    if (wire.from.equals(m.sessionId) && m.direct == MsgDirectionEnum.Out && m.time <= time) {
                        m.remoteRead = true;
                    }
                }
                receipts.add(new MessageReceipt(wire.from));
            } else if ("revoke".equals(op)) {
                IMMessageImpl m = remove(account, wire.content);
                if (m != null) {
                    RecentContactImpl contact = account.contacts.get(m.sessionId);
                    if (contact != null && contact.unreadCount > 0 && m.direct == MsgDirectionEnum.In) {
                        contact.unreadCount--;
                    }
                    revokes.add(new RevokeMsgNotification(m));
                }
            } else {
                CustomNotification notification = new CustomNotification();
                notification.setSessionId(wire.from);
                notification.setSessionType(SessionTypeEnum.P2P);
                notification.setContent(wire.content);
                notifications.add(notification);
            }
        }
        if (account != current) {
            return;
        }
        if (!messages.isEmpty()) {
            tell(receiveObservers, messages);
        }
        if (!messages.isEmpty() || !revokes.isEmpty()) {
            notifyContacts(account);
        }
        if (!receipts.isEmpty()) {
            tell(receiptObservers, receipts);
        }
        for (RevokeMsgNotification revoke : revokes) {
            tell(revokeObservers, revoke);
        }
        for (CustomNotification notification : notifications) {
            tell(notificationObservers, notification);
        }
    }

    /** A received message; null when its type is unknown. */
    private IMMessageImpl message(Wire wire) {
        IMMessageImpl m = new IMMessageImpl();
        try {
            m.msgType = MsgTypeEnum.valueOf(wire.msgType);
        } catch (Exception e) {
            return null;
        }
        m.uuid = wire.uuid;
        m.sessionId = wire.from;
        // Every received message is filed as P2P with the sender as its session. NIM also delivers
        // team messages, whose session is the team.
        m.sessionType = SessionTypeEnum.P2P;
        m.fromAccount = wire.from;
        m.content = wire.content;
        m.time = wire.time;
        m.remoteExtension = wire.remoteExtension;
        m.direct = MsgDirectionEnum.In;
        m.status = MsgStatusEnum.success;
        if (wire.attach != null) {
            if (m.msgType == MsgTypeEnum.image) {
                m.attachment = gson.fromJson(wire.attach, ImageAttachment.class);
            } else if (m.msgType == MsgTypeEnum.audio) {
                AudioAttachment audio = gson.fromJson(wire.attach, AudioAttachment.class);
                audio.setPath(wire.path);
                m.attachment = audio;
                m.attachStatus = wire.path != null ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
            } else if (m.msgType == MsgTypeEnum.video) {
                m.attachment = gson.fromJson(wire.attach, VideoAttachment.class);
            } else if (m.msgType == MsgTypeEnum.location) {
                m.attachment = gson.fromJson(wire.attach, LocationAttachment.class);
            } else if (m.msgType == MsgTypeEnum.custom && parser != null) {
                m.attachment = parser.parse(wire.attach);
            }
        }
        return m;
    }

    /** Relay thread: saves the file at url under the storage root; null on failure. */
    private String download(String url, String uuid) {
        if (url == null) {
            return null;
        }
        try {
            String root = options != null && !TextUtils.isEmpty(options.sdkStorageRootPath)
                    ? options.sdkStorageRootPath : context.getCacheDir().getPath();
            File dir = new File(root, "download");
            dir.mkdirs();
            File file = new File(dir, uuid);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String post(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
