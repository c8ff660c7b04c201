// Stand-in for the IM server's conversation, message, send, read-status and typing services
// (IDLConversationService, IDLMessageService, IDLSendService, IDLMessageStatusService, TypingService):
// conversations, members and messages in memory, the pushes their changes cause, and the backlog
// kept for an account with no device online, sent as "reconn" when one connects, with the
// cloud settings ("setting").
package imserver;

import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.DeliveryMessageReadStatusModel;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.idl.im.models.MessageReadStatusListModel;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReceiverMessageStatusModel;
import com.alibaba.wukong.idl.im.models.ReconnectMessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.alibaba.wukong.idl.im.models.SenderMessageStatusModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.idl.setting.models.CloudSettingPushModel;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.idl.typing.models.TypingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ConversationMethods {

    static final int SINGLE = 1;
    static final int GROUP = 2;
    static final int OWNER = 1;
    static final int MEMBER = 0;
    static final int READ = 1;
    static final long CODE_TTL = 7L * 24 * 3600 * 1000;

    private final Map<String, Conv> convs = new LinkedHashMap<String, Conv>();
    private final Map<Long, Msg> msgs = new LinkedHashMap<Long, Msg>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<Long, ReconnectMessageModel> backlogs = new HashMap<Long, ReconnectMessageModel>();
    private long nextCid = 1;
    private long nextMid = 1;
    private long clock;

    private final ImServer server;

    private ConversationMethods(ImServer server) {
        this.server = server;
    }

    @SuppressWarnings("unchecked")
    static ConversationMethods register(ImServer server) {
        final ConversationMethods m = new ConversationMethods(server);
        String conv = "IDLConversationService";
        server.handle(conv, "listNewest", (c, a) -> m.listNewest(c.account, (Integer) a.get(0)));
        server.handle(conv, "listGroup", (c, a) -> m.listGroup(c.account, (Long) a.get(0), (Integer) a.get(1)));
        server.handle(conv, "getByIdUnlimited", (c, a) -> m.getByIdUnlimited(c.account, (String) a.get(0)));
        server.handle(conv, "getByIds", (c, a) -> m.getByIds(c.account, (List<String>) a.get(0)));
        server.handle(conv, "create", (c, a) -> m.create(c.account, c, (CreateConversationModel) a.get(0),
                (SendMessageModel) a.get(1)));
        server.handle(conv, "listMembers", (c, a) -> m.listMembers(c.account, (String) a.get(0), (Integer) a.get(1),
                (Integer) a.get(2)));
        server.handle(conv, "addMembers", (c, a) -> m.addMembers(c.account, c, (String) a.get(0), (List<Long>) a.get(1),
                (SendMessageModel) a.get(2)));
        server.handle(conv, "removeMembers", (c, a) -> m.removeMembers(c.account, c, (String) a.get(0),
                (List<Long>) a.get(1), (Boolean) a.get(2), (SendMessageModel) a.get(3)));
        server.handle(conv, "updateTitle", (c, a) -> m.updateTitle(c.account, c, (String) a.get(0), (String) a.get(1),
                (SendMessageModel) a.get(2)));
        server.handle(conv, "updateIcon", (c, a) -> m.updateIcon(c.account, c, (String) a.get(0), (String) a.get(1),
                (SendMessageModel) a.get(2)));
        server.handle(conv, "updateTag", (c, a) -> m.updateTag(c.account, c, (String) a.get(0), (Long) a.get(1)));
        server.handle(conv, "updateExtension", (c, a) -> m.updateExtension(c.account, c, (String) a.get(0),
                (Map<String, String>) a.get(1)));
        server.handle(conv, "updateOwner", (c, a) -> m.updateOwner(c.account, c, (String) a.get(0), (Long) a.get(1),
                (SendMessageModel) a.get(2)));
        server.handle(conv, "updateAuthority", (c, a) -> m.updateAuthority(c.account, c, (String) a.get(0),
                (Integer) a.get(1)));
        server.handle(conv, "updateMemberLimit", (c, a) -> m.updateMemberLimit(c.account, c, (String) a.get(0),
                (Integer) a.get(1)));
        server.handle(conv, "updateSuperGroup", (c, a) -> m.updateSuperGroup(c.account, c, (String) a.get(0),
                (Integer) a.get(1)));
        server.handle(conv, "updateStatus", (c, a) -> m.updateStatus(c.account, (List<String>) a.get(0),
                (Integer) a.get(1)));
        server.handle(conv, "updateNotificationOff", (c, a) -> m.updateNotificationOff(c.account, c, (String) a.get(0),
                (Integer) a.get(1)));
        server.handle(conv, "updateNotificationSound", (c, a) -> m.updateNotificationSound(c.account, (String) a.get(0),
                (String) a.get(1)));
        server.handle(conv, "setTop", (c, a) -> m.setTop(c.account, c, (String) a.get(0), (Boolean) a.get(1)));
        server.handle(conv, "hides", (c, a) -> m.hides(c.account, c, (List<String>) a.get(0)));
        server.handle(conv, "hideAndClear", (c, a) -> m.hideAndClear(c.account, c, (String) a.get(0)));
        server.handle(conv, "clear", (c, a) -> m.clear(c.account, (String) a.get(0)));
        server.handle(conv, "quit", (c, a) -> m.quit(c.account, c, (String) a.get(0), (Boolean) a.get(1),
                (SendMessageModel) a.get(2)));
        server.handle(conv, "quitSilent", (c, a) -> m.quitSilent(c.account, c, (String) a.get(0), (Boolean) a.get(1),
                (SendMessageModel) a.get(2)));
        server.handle(conv, "disband", (c, a) -> m.disband(c.account, c, (String) a.get(0)));
        server.handle(conv, "getCode", (c, a) -> m.getCode(c.account, (String) a.get(0)));
        server.handle(conv, "verifyCode", (c, a) -> m.verifyCode(c.account, (String) a.get(0)));
        String msg = "IDLMessageService";
        server.handle(msg, "getMessageById", (c, a) -> m.getMessageById(c.account, (Long) a.get(0)));
        server.handle(msg, "listMessages", (c, a) -> m.listMessages(c.account, (String) a.get(0), (Boolean) a.get(1),
                (Long) a.get(2), (Integer) a.get(3)));
        server.handle(msg, "removes", (c, a) -> m.removes(c.account, (List<Long>) a.get(0)));
        server.handle(msg, "recallMessage", (c, a) -> m.recallMessage(c.account, c, (Long) a.get(0)));
        server.handle(msg, "updateExtension", (c, a) -> m.updateExtension(c.account, c, (Long) a.get(0),
                (Map<String, String>) a.get(1)));
        server.handle(msg, "updateMemberTag", (c, a) -> m.updateMemberTag(c.account, c, (List<Long>) a.get(0),
                (Long) a.get(1), (Long) a.get(2)));
        server.handle(msg, "listUnreadMembers", (c, a) -> m.listUnreadMembers(c.account, (Long) a.get(0)));
        server.handle(msg, "listMemberStatusByMessageId", (c, a) -> m.listMemberStatusByMessageId(c.account,
                (List<Long>) a.get(0), (Long) a.get(1)));
        server.handle("IDLSendService", "send", (c, a) -> m.send(c.account, c, (SendMessageModel) a.get(0)));
        server.handle("IDLSendService", "forward", (c, a) -> m.forward(c.account, c, (ForwardMessageModel) a.get(0)));
        server.handle("IDLMessageStatusService", "updateToRead", (c, a) -> m.updateToRead(c.account, c,
                (List<Long>) a.get(0)));
        server.handle("TypingService", "send", (c, a) -> m.sendTyping(c.account, c, (TypingModel) a.get(0)));
        return m;
    }

    private long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static ImServer.Fault bad(String what) {
        return new ImServer.Fault("101002", "PARAMETER_ERR " + what);
    }

    private Conv conv(String cid, long uid) throws ImServer.Fault {
        Conv c = cid == null ? null : convs.get(cid);
        if (c == null) {
            throw new ImServer.Fault("404", "NOT_FOUND conversation " + cid);
        }
        if (!c.members.containsKey(uid)) {
            throw new ImServer.Fault("403", "NOT_MEMBER " + cid);
        }
        return c;
    }

    private Conv owned(String cid, long uid) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        if (c.ownerId != uid) {
            throw new ImServer.Fault("403", "NOT_OWNER " + cid);
        }
        return c;
    }

    private Conv editable(String cid, long uid) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        if (c.authority != 0 && c.ownerId != uid) {
            throw new ImServer.Fault("403", "NOT_OWNER " + cid);
        }
        return c;
    }

    private Msg msg(Long mid, long uid) throws ImServer.Fault {
        Msg m = mid == null ? null : msgs.get(mid);
        if (m == null || !visible(m, uid)) {
            throw new ImServer.Fault("404", "NOT_FOUND message " + mid);
        }
        return m;
    }

    private boolean visible(Msg m, long uid) {
        Conv c = convs.get(m.cid);
        if (c == null || !c.members.containsKey(uid)) {
            return false;
        }
        Priv p = c.priv(uid);
        return m.createdAt > p.clearedAt && !p.removed.contains(m.mid);
    }

    private void push(long uid, ImServer.Session exceptDevice, String topic, Object model) {
        if (server.online(uid)) {
            server.pushExcept(exceptDevice, uid, topic, model);
            return;
        }
        ReconnectMessageModel backlog = backlogs.get(uid);
        if (backlog == null) {
            backlog = new ReconnectMessageModel();
            backlogs.put(uid, backlog);
        }
        if ("msg".equals(topic)) {
            backlog.messageList = add(backlog.messageList, msgModel(msgs.get(((BaseMessageModel) model).messageId), uid));
        } else if ("status".equals(topic)) {
            backlog.readList = add(backlog.readList, (DeliveryMessageStatusModel) model);
        } else if ("convex".equals(topic)) {
            backlog.conversationList = add(backlog.conversationList, (ConversationNotificationModel) model);
        } else if ("msgTag".equals(topic)) {
            backlog.messageTagList = add(backlog.messageTagList, (MessageTagNoticeModel) model);
        } else if ("readstatus".equals(topic)) {
            backlog.readStatusList = add(backlog.readStatusList, (MessageReadStatusListModel) model);
        } else if ("conp".equals(topic)) {
            backlog.conversationPrivateList = add(backlog.conversationPrivateList, (ConversationPrivateModel) model);
        } else if ("msgInfo".equals(topic)) {
            backlog.msgNoticeList = add(backlog.msgNoticeList, (MessageNoticeModel) model);
        }
    }

    private static <T> List<T> add(List<T> list, T item) {
        List<T> l = list == null ? new ArrayList<T>() : list;
        l.add(item);
        return l;
    }

    synchronized void connected(ImServer.Session device) {
        ReconnectMessageModel backlog = backlogs.remove(device.account);
        if (backlog != null) {
            device.push("reconn", backlog);
        }
        if (!server.store.settings.isEmpty()) {
            CloudSettingPushModel push = new CloudSettingPushModel();
            push.cloudSettings = new ArrayList<CloudSettingModel>();
            for (Map.Entry<String, String> e : server.store.settings.entrySet()) {
                CloudSettingModel setting = new CloudSettingModel();
                setting.module = e.getKey().split(" ")[0];
                setting.key = e.getKey().split(" ")[1];
                setting.value = e.getValue();
                push.cloudSettings.add(setting);
            }
            push.latestVersion = server.store.settingsVersion;
            device.push("setting", push);
        }
    }

    private void toMembers(Conv c, ImServer.Session exceptDevice, String topic, Object model) {
        for (Long member : new ArrayList<Long>(c.members.keySet())) {
            push(member, exceptDevice, topic, model);
        }
    }

    private ConversationNotificationModel notice(Conv c) {
        ConversationNotificationModel n = new ConversationNotificationModel();
        n.conversationId = c.id;
        n.memberCount = c.members.size();
        return n;
    }

    private void notice(Conv c, ImServer.Session device, long uid, SendMessageModel message) throws ImServer.Fault {
        if (message != null) {
            message.conversationId = c.id;
            send(uid, device, message);
        }
    }

    private void privUpdate(long uid, ImServer.Session device, Conv c) {
        Priv p = c.priv(uid);
        ConversationPrivateModel m = new ConversationPrivateModel();
        m.conversationId = c.id;
        m.sort = p.sort;
        m.hide = p.hide;
        m.notificationOff = p.notificationOff;
        push(uid, device, "conp", m);
    }

    private BaseConversationModel base(Conv c, long uid) {
        Priv p = c.priv(uid);
        BaseConversationModel b = new BaseConversationModel();
        b.conversationId = c.id;
        b.type = c.type;
        b.memberCount = c.members.size();
        b.title = c.title;
        b.icon = c.icon;
        b.extension = c.extension;
        b.createAt = c.createAt;
        b.notificationOff = p.notificationOff;
        b.tag = c.tag;
        b.sort = p.sort;
        b.status = c.status;
        b.notificationSound = p.sound;
        b.authority = c.authority;
        b.ownerId = c.ownerId;
        b.memberLimit = c.memberLimit;
        b.superGroup = c.superGroup;
        return b;
    }

    private ConversationModel convModel(Conv c, long uid) {
        ConversationModel m = new ConversationModel();
        m.baseConversation = base(c, uid);
        Msg last = lastMessage(c, uid);
        if (last != null) {
            m.lastMessages = new ArrayList<MessageModel>(Collections.singletonList(msgModel(last, uid)));
        }
        return m;
    }

    private Msg lastMessage(Conv c, long uid) {
        Msg last = null;
        for (Msg m : msgs.values()) {
            if (m.cid.equals(c.id) && visible(m, uid)) {
                last = m;
            }
        }
        return last;
    }

    private long activity(Conv c, long uid) {
        Msg last = lastMessage(c, uid);
        return Math.max(c.priv(uid).sort, last == null ? c.createAt : last.createdAt);
    }

    private static OpenIdExModel openId(long openId) {
        OpenIdExModel m = new OpenIdExModel();
        m.openId = openId;
        m.tag = 0L;
        return m;
    }

    private BaseMessageModel baseMsg(Msg m) {
        BaseMessageModel b = new BaseMessageModel();
        b.messageId = m.mid;
        b.conversationId = m.cid;
        b.openIdEx = openId(m.sender);
        b.type = m.type;
        b.content = m.content;
        b.createdAt = m.createdAt;
        b.extension = m.extension;
        b.uuid = m.uuid;
        b.recallStatus = m.recallStatus;
        b.memberTag = m.memberTag;
        return b;
    }

    private SenderMessageStatusModel senderStatus(Msg m) {
        SenderMessageStatusModel s = new SenderMessageStatusModel();
        s.unReadCount = m.receivers.size() - m.readers.size();
        s.totalCount = m.receivers.size() + 1;
        return s;
    }

    private MessageModel msgModel(Msg m, long uid) {
        MessageModel model = new MessageModel();
        model.baseMessage = baseMsg(m);
        model.receiverMessageStatus = new ReceiverMessageStatusModel();
        model.receiverMessageStatus.readStatus = m.sender == uid || m.readers.contains(uid) ? READ : 0;
        model.senderMessageStatus = senderStatus(m);
        return model;
    }

    public synchronized List<ConversationModel> listNewest(final long uid, Integer limit) throws ImServer.Fault {
        List<Conv> list = new ArrayList<Conv>();
        for (Conv c : convs.values()) {
            if (c.members.containsKey(uid) && !c.priv(uid).hide) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(activity(b, uid), activity(a, uid)));
        List<ConversationModel> out = new ArrayList<ConversationModel>();
        for (Conv c : list.subList(0, Math.min(list.size(), limit))) {
            out.add(convModel(c, uid));
        }
        return out;
    }

    public synchronized List<ConversationModel> listGroup(long uid, Long start, Integer count) throws ImServer.Fault {
        List<ConversationModel> out = new ArrayList<ConversationModel>();
        for (Conv c : convs.values()) {
            if (out.size() < count && c.type == GROUP && c.members.containsKey(uid)
                    && (start == null || c.createAt > start)) {
                out.add(convModel(c, uid));
            }
        }
        return out;
    }

    public synchronized ConversationModel getByIdUnlimited(long uid, String cid) throws ImServer.Fault {
        return convModel(conv(cid, uid), uid);
    }

    public synchronized List<ConversationModel> getByIds(long uid, List<String> cids) throws ImServer.Fault {
        List<ConversationModel> out = new ArrayList<ConversationModel>();
        for (String cid : cids) {
            Conv c = convs.get(cid);
            if (c != null && c.members.containsKey(uid)) {
                out.add(convModel(c, uid));
            }
        }
        return out;
    }

    public synchronized String create(long uid, ImServer.Session device, CreateConversationModel model, SendMessageModel message) throws ImServer.Fault {
        if (model == null || model.openIds == null || model.openIds.isEmpty()) {
            throw bad("openIds empty");
        }
        Set<Long> others = new HashSet<Long>(model.openIds);
        others.remove(uid);
        int type = model.type != null && model.type == SINGLE ? SINGLE : GROUP;
        if (type == SINGLE && others.size() != 1) {
            throw bad("a single conversation has one other member");
        }
        if (type == SINGLE) {
            for (Conv c : convs.values()) {
                if (c.type == SINGLE && c.members.keySet().containsAll(others) && c.members.containsKey(uid)) {
                    c.priv(uid).hide = false;
                    notice(c, device, uid, message);
                    return c.id;
                }
            }
        }
        Conv c = new Conv();
        c.id = (type == SINGLE ? "s" : "g") + nextCid++;
        c.type = type;
        c.title = model.title;
        c.icon = model.icon;
        c.extension = model.extension;
        c.tag = model.tag == null ? 0 : model.tag;
        c.memberLimit = model.memberLimit == null ? 0 : model.memberLimit;
        c.superGroup = model.superGroup == null ? 0 : model.superGroup;
        c.createAt = now();
        c.ownerId = uid;
        c.members.put(uid, OWNER);
        for (Long other : others) {
            c.members.put(other, MEMBER);
        }
        if (c.memberLimit > 0 && c.members.size() > c.memberLimit) {
            throw bad("member limit " + c.memberLimit);
        }
        convs.put(c.id, c);
        ConversationNotificationModel n = notice(c);
        n.title = c.title;
        n.icon = c.icon;
        toMembers(c, device, "convex", n);
        notice(c, device, uid, message);
        return c.id;
    }

    public synchronized List<MemberRoleModel> listMembers(long uid, String cid, Integer offset, Integer count) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        List<MemberRoleModel> out = new ArrayList<MemberRoleModel>();
        int i = 0;
        for (Map.Entry<Long, Integer> e : c.members.entrySet()) {
            if (i++ >= offset && out.size() < count) {
                MemberRoleModel m = new MemberRoleModel();
                m.openIdEx = openId(e.getKey());
                m.role = e.getValue();
                out.add(m);
            }
        }
        return out;
    }

    public synchronized List<Long> addMembers(long uid, ImServer.Session device, String cid, List<Long> openIds, SendMessageModel message) throws ImServer.Fault {
        Conv c = editable(cid, uid);
        if (c.type == SINGLE) {
            throw bad("single conversation");
        }
        List<Long> added = new ArrayList<Long>();
        for (Long id : openIds) {
            if (id != null && !c.members.containsKey(id)) {
                if (c.memberLimit > 0 && c.members.size() >= c.memberLimit) {
                    throw bad("member limit " + c.memberLimit);
                }
                c.members.put(id, MEMBER);
                added.add(id);
            }
        }
        toMembers(c, device, "convex", notice(c));
        notice(c, device, uid, message);
        return added;
    }

    public synchronized List<Long> removeMembers(long uid, ImServer.Session device, String cid, List<Long> openIds, Boolean isCleanUp,
                                                 SendMessageModel message) throws ImServer.Fault {
        Conv c = owned(cid, uid);
        List<Long> removed = new ArrayList<Long>();
        for (Long id : openIds) {
            if (id != null && id != uid && c.members.remove(id) != null) {
                removed.add(id);
                ConversationNotificationModel kicked = notice(c);
                kicked.isKicked = true;
                push(id, null, "convex", kicked);
                if (Boolean.TRUE.equals(isCleanUp)) {
                    c.privs.remove(id);
                }
            }
        }
        toMembers(c, device, "convex", notice(c));
        notice(c, device, uid, message);
        return removed;
    }

    public synchronized Void updateTitle(long uid, ImServer.Session device, String cid, String title, SendMessageModel message) throws ImServer.Fault {
        Conv c = editable(cid, uid);
        c.title = title;
        ConversationNotificationModel n = notice(c);
        n.title = title;
        toMembers(c, device, "convex", n);
        notice(c, device, uid, message);
        return null;
    }

    public synchronized Void updateIcon(long uid, ImServer.Session device, String cid, String icon, SendMessageModel message) throws ImServer.Fault {
        Conv c = editable(cid, uid);
        c.icon = icon;
        ConversationNotificationModel n = notice(c);
        n.icon = icon;
        toMembers(c, device, "convex", n);
        notice(c, device, uid, message);
        return null;
    }

    public synchronized Void updateTag(long uid, ImServer.Session device, String cid, Long tag) throws ImServer.Fault {
        Conv c = editable(cid, uid);
        c.tag = tag;
        ConversationNotificationModel n = notice(c);
        n.tag = tag;
        toMembers(c, device, "convex", n);
        return null;
    }

    public synchronized Void updateExtension(long uid, ImServer.Session device, String cid, Map<String, String> extension) throws ImServer.Fault {
        Conv c = editable(cid, uid);
        c.extension = extension;
        ConversationNotificationModel n = notice(c);
        n.extension = extension;
        toMembers(c, device, "convex", n);
        return null;
    }

    public synchronized Void updateOwner(long uid, ImServer.Session device, String cid, Long newOwnerId, SendMessageModel message) throws ImServer.Fault {
        Conv c = owned(cid, uid);
        if (!c.members.containsKey(newOwnerId)) {
            throw bad("new owner is not a member");
        }
        c.members.put(uid, MEMBER);
        c.members.put(newOwnerId, OWNER);
        c.ownerId = newOwnerId;
        toMembers(c, device, "convex", notice(c));
        notice(c, device, uid, message);
        return null;
    }

    public synchronized Void updateAuthority(long uid, ImServer.Session device, String cid, Integer authority) throws ImServer.Fault {
        Conv c = owned(cid, uid);
        c.authority = authority;
        ConversationNotificationModel n = notice(c);
        n.authority = authority;
        toMembers(c, device, "convex", n);
        return null;
    }

    public synchronized Void updateMemberLimit(long uid, ImServer.Session device, String cid, Integer limit) throws ImServer.Fault {
        Conv c = owned(cid, uid);
        if (limit < 0 || (limit > 0 && limit < c.members.size())) {
            throw bad("member limit " + limit);
        }
        c.memberLimit = limit;
        ConversationNotificationModel n = notice(c);
        n.memberLimit = limit;
        toMembers(c, device, "convex", n);
        return null;
    }

    public synchronized Void updateSuperGroup(long uid, ImServer.Session device, String cid, Integer superGroup) throws ImServer.Fault {
        Conv c = owned(cid, uid);
        c.superGroup = superGroup;
        ConversationNotificationModel n = notice(c);
        n.superGroup = superGroup;
        toMembers(c, device, "convex", n);
        return null;
    }

    public synchronized Void updateStatus(long uid, List<String> cids, Integer status) throws ImServer.Fault {
        for (String cid : cids) {
            conv(cid, uid);
        }
        for (String cid : cids) {
            convs.get(cid).status = status;
        }
        return null;
    }

    public synchronized Void updateNotificationOff(long uid, ImServer.Session device, String cid, Integer off) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        c.priv(uid).notificationOff = off;
        privUpdate(uid, device, c);
        return null;
    }

    public synchronized Void updateNotificationSound(long uid, String cid, String sound) throws ImServer.Fault {
        conv(cid, uid).priv(uid).sound = sound;
        return null;
    }

    public synchronized Long setTop(long uid, ImServer.Session device, String cid, Boolean isTop) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        c.priv(uid).sort = isTop ? now() : 0L;
        privUpdate(uid, device, c);
        return c.priv(uid).sort;
    }

    public synchronized Void hides(long uid, ImServer.Session device, List<String> cids) throws ImServer.Fault {
        for (String cid : cids) {
            conv(cid, uid);
        }
        for (String cid : cids) {
            Conv c = convs.get(cid);
            c.priv(uid).hide = true;
            privUpdate(uid, device, c);
        }
        return null;
    }

    public synchronized Void hideAndClear(long uid, ImServer.Session device, String cid) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        c.priv(uid).hide = true;
        c.priv(uid).clearedAt = now();
        privUpdate(uid, device, c);
        return null;
    }

    public synchronized Void clear(long uid, String cid) throws ImServer.Fault {
        conv(cid, uid).priv(uid).clearedAt = now();
        return null;
    }

    public synchronized Void quit(long uid, ImServer.Session device, String cid, Boolean isCleanUp, SendMessageModel message) throws ImServer.Fault {
        return leave(uid, device, cid, isCleanUp, message, true);
    }

    public synchronized Void quitSilent(long uid, ImServer.Session device, String cid, Boolean isCleanUp, SendMessageModel message) throws ImServer.Fault {
        return leave(uid, device, cid, isCleanUp, message, false);
    }

    private Void leave(long uid, ImServer.Session device, String cid, Boolean isCleanUp, SendMessageModel message, boolean tell) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        if (tell) {
            notice(c, device, uid, message);
        }
        c.members.remove(uid);
        if (Boolean.TRUE.equals(isCleanUp)) {
            c.privs.remove(uid);
        }
        if (c.ownerId == uid && !c.members.isEmpty()) {
            c.ownerId = c.members.keySet().iterator().next();
            c.members.put(c.ownerId, OWNER);
        }
        ConversationNotificationModel quit = notice(c);
        quit.isQuit = true;
        push(uid, device, "convex", quit);
        if (tell) {
            toMembers(c, device, "convex", notice(c));
        }
        return null;
    }

    public synchronized Void disband(long uid, ImServer.Session device, String cid) throws ImServer.Fault {
        Conv c = owned(cid, uid);
        ConversationNotificationModel n = notice(c);
        n.isDisband = true;
        toMembers(c, device, "convex", n);
        convs.remove(cid);
        return null;
    }

    public synchronized CodeModel getCode(long uid, String cid) throws ImServer.Fault {
        Conv c = conv(cid, uid);
        if (c.code == null || c.codeExpires < System.currentTimeMillis()) {
            codes.remove(c.code);
            c.code = UUID.randomUUID().toString().substring(0, 8);
            c.codeExpires = System.currentTimeMillis() + CODE_TTL;
            codes.put(c.code, c.id);
        }
        CodeModel m = new CodeModel();
        m.code = c.code;
        m.expires = c.codeExpires;
        return m;
    }

    public synchronized ConversationCardModel verifyCode(long uid, String code) throws ImServer.Fault {
        Conv c = convs.get(codes.get(code));
        if (c == null || c.codeExpires < System.currentTimeMillis()) {
            throw new ImServer.Fault("404", "NOT_FOUND code " + code);
        }
        ConversationCardModel m = new ConversationCardModel();
        m.baseConversation = base(c, uid);
        m.openId = uid;
        m.isMember = c.members.containsKey(uid);
        return m;
    }

    public synchronized MessageModel getMessageById(long uid, Long mid) throws ImServer.Fault {
        return msgModel(msg(mid, uid), uid);
    }

    public synchronized List<MessageModel> listMessages(long uid, String cid, Boolean nextDirection, Long refTime,
                                                        Integer pageSize) throws ImServer.Fault {
        conv(cid, uid);
        List<Msg> page = new ArrayList<Msg>();
        for (Msg m : msgs.values()) {
            if (m.cid.equals(cid) && visible(m, uid) && (nextDirection ? m.createdAt > refTime : m.createdAt < refTime)) {
                page.add(m);
            }
        }
        if (page.size() > pageSize) {
            page = nextDirection ? page.subList(0, pageSize) : page.subList(page.size() - pageSize, page.size());
        }
        List<MessageModel> out = new ArrayList<MessageModel>();
        for (Msg m : page) {
            out.add(msgModel(m, uid));
        }
        return out;
    }

    public synchronized Void removes(long uid, List<Long> mids) throws ImServer.Fault {
        for (Long mid : mids) {
            Msg m = msg(mid, uid);
            convs.get(m.cid).priv(uid).removed.add(m.mid);
        }
        return null;
    }

    private MessageNoticeModel messageNotice(Msg m) {
        MessageNoticeModel n = new MessageNoticeModel();
        n.conversationId = m.cid;
        n.messageId = m.mid;
        n.extension = m.extension;
        n.recallStatus = m.recallStatus;
        return n;
    }

    public synchronized Void recallMessage(long uid, ImServer.Session device, Long mid) throws ImServer.Fault {
        Msg m = msg(mid, uid);
        if (m.sender != uid) {
            throw new ImServer.Fault("403", "NOT_SENDER " + mid);
        }
        m.recallStatus = 1;
        toMembers(convs.get(m.cid), device, "msgInfo", messageNotice(m));
        return null;
    }

    public synchronized Void updateExtension(long uid, ImServer.Session device, Long mid, Map<String, String> extension) throws ImServer.Fault {
        Msg m = msg(mid, uid);
        m.extension = extension;
        toMembers(convs.get(m.cid), device, "msgInfo", messageNotice(m));
        return null;
    }

    public synchronized Void updateMemberTag(long uid, ImServer.Session device, List<Long> targetOpenIds, Long mid, Long memberTag) throws ImServer.Fault {
        Msg m = msg(mid, uid);
        m.memberTag = memberTag;
        MessageTagNoticeModel n = new MessageTagNoticeModel();
        n.conversationId = m.cid;
        n.messageId = m.mid;
        n.memberTag = memberTag;
        Conv c = convs.get(m.cid);
        for (Long target : targetOpenIds) {
            if (c.members.containsKey(target)) {
                push(target, device, "msgTag", n);
            }
        }
        return null;
    }

    public synchronized List<UnReadMemberModel> listUnreadMembers(long uid, Long mid) throws ImServer.Fault {
        Msg m = msg(mid, uid);
        List<UnReadMemberModel> out = new ArrayList<UnReadMemberModel>();
        for (Long receiver : m.receivers) {
            if (!m.readers.contains(receiver)) {
                UnReadMemberModel u = new UnReadMemberModel();
                u.openIdEx = openId(receiver);
                u.status = 0;
                out.add(u);
            }
        }
        return out;
    }

    public synchronized List<MemberMessageStatusModel> listMemberStatusByMessageId(long uid, List<Long> targetOpenIds, Long mid) throws ImServer.Fault {
        Msg m = msg(mid, uid);
        List<MemberMessageStatusModel> out = new ArrayList<MemberMessageStatusModel>();
        for (Long receiver : targetOpenIds == null ? m.receivers : targetOpenIds) {
            if (m.receivers.contains(receiver)) {
                MemberMessageStatusModel s = new MemberMessageStatusModel();
                s.openIdEx = openId(receiver);
                s.status = m.readers.contains(receiver) ? READ : 0;
                s.reachStatus = server.online(receiver) ? 1 : 0;
                out.add(s);
            }
        }
        return out;
    }

    public synchronized SendResultModel send(long uid, ImServer.Session device, SendMessageModel model) throws ImServer.Fault {
        if (model == null) {
            throw bad("message is null");
        }
        Conv c = conv(model.conversationId, uid);
        Msg m = new Msg();
        m.cid = c.id;
        m.type = model.type;
        m.content = model.content;
        m.extension = model.extension;
        m.uuid = model.uuid;
        return post(uid, device, c, m);
    }

    public synchronized SendResultModel forward(long uid, ImServer.Session device, ForwardMessageModel model) throws ImServer.Fault {
        if (model == null) {
            throw bad("message is null");
        }
        Msg src = msg(model.messageId, uid);
        Conv c = conv(model.toConversationId, uid);
        Msg m = new Msg();
        m.cid = c.id;
        m.type = src.type;
        m.content = src.content;
        m.extension = src.extension;
        m.uuid = model.uuid;
        return post(uid, device, c, m);
    }

    private SendResultModel post(long uid, ImServer.Session device, Conv c, Msg m) throws ImServer.Fault {
        m.mid = nextMid++;
        m.sender = uid;
        m.createdAt = now();
        m.receivers.addAll(c.members.keySet());
        m.receivers.remove(uid);
        msgs.put(m.mid, m);
        for (Long member : c.members.keySet()) {
            c.priv(member).hide = false;
        }
        toMembers(c, device, "msg", baseMsg(m));
        SendResultModel r = new SendResultModel();
        r.messageId = m.mid;
        r.createdAt = m.createdAt;
        r.model = senderStatus(m);
        return r;
    }

    public synchronized Void updateToRead(long uid, ImServer.Session device, List<Long> mids) throws ImServer.Fault {
        List<DeliveryMessageReadStatusModel> reads = new ArrayList<DeliveryMessageReadStatusModel>();
        for (Long mid : mids) {
            Msg m = msg(mid, uid);
            if (!m.receivers.contains(uid) || !m.readers.add(uid)) {
                continue;
            }
            DeliveryMessageStatusModel status = new DeliveryMessageStatusModel();
            status.conversationId = m.cid;
            status.messageId = m.mid;
            status.status = senderStatus(m);
            status.uuid = m.uuid;
            push(m.sender, null, "status", status);
            DeliveryMessageReadStatusModel read = new DeliveryMessageReadStatusModel();
            read.conversationId = m.cid;
            read.messageId = m.mid;
            read.status = new ReceiverMessageStatusModel();
            read.status.readStatus = READ;
            reads.add(read);
        }
        if (!reads.isEmpty()) {
            MessageReadStatusListModel list = new MessageReadStatusListModel();
            list.readStatusList = reads;
            push(uid, device, "readstatus", list);
        }
        return null;
    }

    public synchronized Void sendTyping(long uid, ImServer.Session device, TypingModel model) throws ImServer.Fault {
        Conv c = conv(model == null ? null : model.conversationId, uid);
        DeliveryTypingModel delivery = new DeliveryTypingModel();
        delivery.typingModels = new ArrayList<TypingModel>(Collections.singletonList(model));
        for (Long member : c.members.keySet()) {
            if (member != uid && server.online(member)) {
                server.push(member, "typing", delivery);
            }
        }
        return null;
    }

    static class Conv {
        String id;
        int type;
        String title;
        String icon;
        Map<String, String> extension;
        long createAt;
        long tag;
        int authority;
        long ownerId;
        int memberLimit;
        int superGroup;
        int status;
        String code;
        long codeExpires;
        final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
        final Map<Long, Priv> privs = new HashMap<Long, Priv>();

        Priv priv(long uid) {
            Priv p = privs.get(uid);
            if (p == null) {
                p = new Priv();
                privs.put(uid, p);
            }
            return p;
        }
    }

    static class Priv {
        long sort;
        boolean hide;
        int notificationOff;
        String sound;
        long clearedAt;
        final Set<Long> removed = new HashSet<Long>();
    }

    static class Msg {
        long mid;
        String cid;
        long sender;
        Integer type;
        com.alibaba.wukong.idl.im.models.ContentModel content;
        long createdAt;
        Map<String, String> extension;
        String uuid;
        int recallStatus;
        long memberTag;
        final Set<Long> receivers = new HashSet<Long>();
        final Set<Long> readers = new HashSet<Long>();
    }
}
