/*
 * Wraps the remote conversation and typing services so that each local request becomes one remote
 * call, with the reply handed to a caller's Callback. Every public method runs in the same order.
 * It first checks its arguments, and on bad input it reports error code 101002 through
 * callback.onException and returns before anything is sent. It then builds an RpcRequestHandler
 * around the callback, whose convertDo turns the server's reply type into the caller's type, and
 * most methods then write a trace entry keyed by the handler's mid. Last, it looks up the service
 * through ServiceFactory and sends; the class keeps no fields, and besides the server the only
 * state it touches is the caller's messageModel and the conversation cache written by listMembers.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLConversationService;
import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.typing.client.TypingService;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so nothing carries over between calls; each method looks up its service through
 * ServiceFactory at the moment it sends.
 */
public class ConversationRpc {

    /**
     * Asks for at most limit of the newest conversations. A limit of zero or less is rejected with
     * 101002 before any handler or request exists; for example, limit 0 reaches onException and
     * the service is never called.
     */
    public void listNewest(int limit, final Callback<List<ConversationImpl>> callback) {
        if (limit <= 0) {
            callback.onException("101002", "PARAMETER_ERR count must > 0");
            return;
        }

        RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>> handler =
                new RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>>(callback) {
                    @Override
                    public List<ConversationImpl> convertDo(List<ConversationModel> o) {
                        // Each model is converted with the uid read from AccountContext during
                        // conversion, not one captured when the request was built. The result
                        // keeps the server's order, one ConversationImpl per model.
                        List<ConversationImpl> list = new ArrayList<ConversationImpl>();
                        for (ConversationModel item : o) {
                            list.add(ConversationImpl.fromModel(item, AccountContext.getInstance().getUid()));
                        }
                        return list;
                    }
                };

        // The trace entry uses the handler's mid plus a tag and a label, and it is written before
        // the request is sent.
        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc listNew", "[Rpc] listNewConvs");

        // The service is fetched on every call rather than cached, so each request gets whatever
        // ServiceFactory returns at that moment.
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.listNewest(limit, handler);
    }

    /**
     * Pages through group conversations from start and asks for count entries. Because start is a
     * boxed Long it is forwarded as given, null included, and only count is checked: it must be
     * positive.
     */
    public void listGroup(Long start, int count,
                              final Callback<List<ConversationImpl>> callback) {
        if (count <= 0) {
            callback.onException("101002", "101002 count must > 0");
            return;
        }

        RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>> handler =
                new RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>>(callback) {
                    @Override
                    public List<ConversationImpl> convertDo(List<ConversationModel> o) {
                        // The conversion is the same as in listNewest: the current user's uid goes
                        // into fromModel for each model, and the list order is kept.
                        List<ConversationImpl> list = new ArrayList<ConversationImpl>();
                        for (ConversationModel item : o) {
                            list.add(ConversationImpl.fromModel(item, AccountContext.getInstance().getUid()));
                        }
                        return list;
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc listGroup", "[Rpc] listGroup");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.listGroup(start, count, handler);
    }

    /**
     * Fetches one conversation through the service's getByIdUnlimited call. TextUtils.isEmpty
     * treats both null and "" as empty, so either fails with 101002.
     */
    public void getConversation(String conversationId,
                                   final Callback<ConversationImpl> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        RpcRequestHandler<ConversationModel, ConversationImpl> handler =
                new RpcRequestHandler<ConversationModel, ConversationImpl>(callback) {
                    @Override
                    public ConversationImpl convertDo(ConversationModel o) {
                        // A single model is turned into a ConversationImpl with the current user's
                        // uid.
                        return ConversationImpl.fromModel(o, AccountContext.getInstance().getUid());
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc getConv", "[Rpc] getConv");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.getByIdUnlimited(conversationId, handler);
    }

    /**
     * Creates a conversation from model, optionally sending messageModel with the request. model
     * must be non-null and carry at least one open id; messageModel itself is not checked.
     */
    public void createConversation(final CreateConversationModel model,
                                      SendMessageModel messageModel, final Callback<ConversationImpl> callback) {
        if (model == null) {
            callback.onException("101002", "101002 model is null");
            return;
        }

        // This check comes after the null check on model because it dereferences model.openIds. A
        // null or empty id list is rejected.
        if (model.openIds == null || model.openIds.size() == 0) {
            callback.onException("101002", "101002 openid is empty");
            return;
        }

        // The server replies with only the new conversation's id as a String. convertDo therefore
        // builds the ConversationImpl locally from the captured request model, which is why model
        // is declared final.
        RpcRequestHandler<String, ConversationImpl> handler =
                new RpcRequestHandler<String, ConversationImpl>(callback) {
                    @Override
                    public ConversationImpl convertDo(String o) {
                        ConversationImpl conversation = new ConversationImpl();
                        conversation.id = o;
                        // memberCount is set to one more than the number of listed open ids; for
                        // example, three ids give a count of 4.
                        conversation.memberCount = model.openIds.size() + 1;
                        // Type 1 is kept only when model.type is exactly 1; null or any other
                        // value, such as 3, becomes 2. The null test must come first, because
                        // comparing a null boxed value with 1 unboxes it and would throw.
                        if (model.type != null && model.type == 1) {
                            conversation.type = 1;
                        } else {
                            conversation.type = 2;
                        }
                        conversation.title = model.title;
                        conversation.icon = model.icon;
                        // createTime comes from the device clock at the moment of conversion, not
                        // from the server.
                        conversation.createTime = System.currentTimeMillis();
                        conversation.mTag = Utils.longValue(model.tag);
                        conversation.mExtension = model.extension;
                        return conversation;
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc create", "[Rpc] createConv");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.create(model, messageModel, handler);
    }

    /**
     * Lists count members starting at offset. The id must be non-empty and count positive; offset
     * is not checked. All four parameters are final because the handler reads offset, count and
     * conversationId when the reply is handled.
     */
    public void listMembers(final String conversationId,
                                final int offset,
                                final int count,
                                final Callback<List<Member>> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "PARAMETER_ERR conversation id is empty");
            return;
        }
        if (count <= 0) {
            callback.onException("101002", "PARAMETER_ERR count must > 0");
            return;
        }

        RpcRequestHandler<List<MemberRoleModel>, List<Member>> handler =
                new RpcRequestHandler<List<MemberRoleModel>, List<Member>>(callback) {

                    @Override
                    public List<Member> convertDo(List<MemberRoleModel> o) {
                        // not used, onSuccess is overridden
                        return null;
                    }

                    // onSuccess is overridden, so the raw MemberRoleModel list goes to
                    // handleMembers, and the callback is fed by MemberConverter.deliverMembers
                    // instead of by a converted return value.
                    @Override
                    public void onSuccess(List<MemberRoleModel> list) {
                        handleMembers(list);
                    }

                    public void handleMembers(List<MemberRoleModel> list) {
                        // The list starts empty, so a null or empty reply still delivers an empty
                        // member list rather than null.
                        List<MemberInfo> members = new ArrayList<MemberInfo>();
                        if (list != null && !list.isEmpty()) {
                            for (MemberRoleModel item : list) {
                                MemberInfo info = MemberConverter.fromModel(item);
                                // Any model for which the converter returns null is dropped, so
                                // the delivered list can be shorter than the reply.
                                if (info != null) {
                                    members.add(info);
                                }
                            }
                            // The cache is replaced only for a non-empty reply to a request that
                            // starts at offset 0 and asks for at least 3000. For example, offset 0
                            // with count 3000 updates it, while offset 0 with count 100, or offset
                            // 50 with count 5000, leaves it alone.
                            if (offset == 0 && count >= 3000) {
                                IMModule.getInstance().getConversationCache().updateMembers(conversationId, members);
                            }
                        }

                        // Delivery happens on every reply, whether or not the cache was updated.
                        MemberConverter.deliverMembers(members, true, callback);
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc listMember", "[Rpc] listMember");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.listMembers(conversationId, offset, count, handler);
    }

    /**
     * Adds openIds to the conversation and optionally sends messageModel with the request. The id
     * must be non-empty and openIds must hold at least one entry.
     */
    public void addMembers(final String conversationId,
                               List<Long> openIds,
                               SendMessageModel messageModel,
                               final Callback<List<Long>> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }
        if (openIds == null || openIds.size() == 0) {
            callback.onException("101002", "101002 openid is empty");
            return;
        }

        // This writes the conversation id into the caller's messageModel and overwrites whatever
        // it held, so the message and the request name the same conversation. The caller's object
        // is changed in place.
        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }

        RpcRequestHandler<List<Long>, List<Long>> handler =
                new RpcRequestHandler<List<Long>, List<Long>>(callback) {
                    // The reply is already a List of Long, so it goes to the callback unchanged.
                    @Override
                    public List<Long> convertDo(List<Long> o) {
                        return o;
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc addMember", "[Rpc] addMember");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.addMembers(conversationId, openIds, messageModel, handler);
    }

    /**
     * Removes openIds from the conversation. isCleanUp is a boxed Boolean and is forwarded as
     * given, null included; the id and the open ids are checked the same way as in addMembers.
     */
    public void removeMembers(String conversationId,
                                  List<Long> openIds, Boolean isCleanUp, 
                                  SendMessageModel messageModel, final Callback<List<Long>> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }
        if (openIds == null || openIds.size() == 0) {
            callback.onException("101002", "101002 openid is empty");
            return;
        }

        // As in addMembers, the caller's messageModel is given this conversation's id before
        // sending.
        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }

        RpcRequestHandler<List<Long>, List<Long>> handler =
                new RpcRequestHandler<List<Long>, List<Long>>(callback) {
                    @Override
                    public List<Long> convertDo(List<Long> o) {
                        return o;
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc rmMember", "[Rpc] removeMember");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.removeMembers(conversationId, openIds, isCleanUp, messageModel, handler);
    }

    /**
     * Only the id is checked; title is forwarded without any test, so a null or empty title
     * reaches the server.
     */
    public void updateTitle(String conversationId,
                                String title, SendMessageModel messageModel, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }

        // For Void replies, convertDo returns null, so a successful call hands null to the
        // callback.
        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc updateTitle", "[Rpc] updateTitle");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateTitle(conversationId, title, messageModel, handler);
    }

    /**
     * Unlike updateTitle, this also requires a non-empty icon, and it tests the id first, so an
     * empty id reports the id error even when icon is empty too.
     */
    public void updateIcon(String conversationId,
                               String icon, SendMessageModel messageModel, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }
        if (TextUtils.isEmpty(icon)) {
            callback.onException("101002", "101002 icon is empty");
            return;
        }

        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc updateIcon", "[Rpc] updateIcon");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateIcon(conversationId, icon, messageModel, handler);
    }

    /**
     * Sends tag as a primitive long, so no null can occur; there is no range check.
     */
    public void updateTag(String conversationId, long tag, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc updateTag", "[Rpc] updateConvTag");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateTag(conversationId, tag, handler);
    }

    /**
     * The extension map is forwarded as given, with no null or content check; only the id is
     * validated.
     */
    public void updateExtension(String conversationId,
                                    Map<String, String> extension, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc updateExt", "[Rpc] updateConvExt");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateExtension(conversationId, extension, handler);
    }

    /**
     * Leaves the conversation, and isCleanUp is forwarded as given. The error is written inline
     * here with the same text that reportEmptyId uses.
     */
    public void quitConversation(String conversationId, Boolean isCleanUp,
                                    SendMessageModel messageModel, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc quit", "[Rpc] quitConv");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.quit(conversationId, isCleanUp, messageModel, handler);
    }

    /**
     * notifyOff is an int sent without any range check.
     */
    public void updateNotificationOff(String conversationId,
                                          int notifyOff, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002 conversation id is empty");
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc notifyOff", "[Rpc] notifyOff");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateNotificationOff(conversationId, notifyOff, handler);
    }

    /**
     * Hides every listed conversation in a single request. A null or empty list is rejected with a
     * message that holds only the code.
     */
    public void hideConversations(List<String> conversationIds, final Callback<Void> callback) {
        if (conversationIds == null || conversationIds.isEmpty()) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc hides", "[Rpc] hideConvs");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.hides(conversationIds, handler);
    }

    /**
     * The server's Long reply is passed to the callback unchanged. An empty id gets a message
     * holding only the code, unlike the fuller text used elsewhere.
     */
    public void setTop(String conversationId, boolean isTop, final Callback<Long> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<Long, Long> handler = new RpcRequestHandler<Long, Long>(callback) {
            @Override
            public Long convertDo(Long o) {
                return o;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc setTop", "[Rpc] setTop");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.setTop(conversationId, isTop, handler);
    }

    /**
     * One request applies the same status value to every listed id; the list must be non-empty.
     */
    public void updateStatus(List<String> conversationIds,
                                 int status, final Callback<Void> callback) {
        if (conversationIds == null || conversationIds.isEmpty()) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc updateStatus", "[Rpc] updateStatus");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateStatus(conversationIds, status, handler);
    }

    /**
     * Fetches several conversations by id through getByIds, and the list of ids must be non-empty.
     */
    public void getConversations(List<String> ids,
                                    final Callback<List<ConversationImpl>> callback) {
        if (ids == null || ids.isEmpty()) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>> handler =
                new RpcRequestHandler<List<ConversationModel>, List<ConversationImpl>>(callback) {
                    @Override
                    public List<ConversationImpl> convertDo(List<ConversationModel> models) {
                        // A null reply becomes a null result, not an empty list. Otherwise the
                        // list is sized to the reply and filled in the reply's order.
                        List<ConversationImpl> result = null;
                        if (models != null) {
                            result = new ArrayList<ConversationImpl>(models.size());
                            for (ConversationModel model : models) {
                                result.add(ConversationImpl.fromModel(model, AccountContext.getInstance().getUid()));
                            }
                        }
                        return result;
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc getConvs", "[Rpc] getConvs");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.getByIds(ids, handler);
    }

    /**
     * Asks the server for the join code of one conversation.
     */
    public void getConversationCode(String conversationId,
                                       final Callback<CodeInfo> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<CodeModel, CodeInfo> handler =
                new RpcRequestHandler<CodeModel, CodeInfo>(callback) {
                    @Override
                    public CodeInfo convertDo(CodeModel model) {
                        // A JoinCode is built from the reply's code and expiry and handed over as
                        // a CodeInfo. A null reply gives null to the callback.
                        JoinCode joinCode = null;
                        if (model != null) {
                            joinCode = new JoinCode();
                            joinCode.code = model.code;
                            joinCode.expires = model.expires;
                        }
                        return joinCode;
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc getCode", "[Rpc] getCode");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.getCode(conversationId, handler);
    }

    /**
     * Checks a join code through the service's verifyCode call; the code string must be non-empty.
     */
    public void checkConversationCode(String code,
                                          final Callback<ConversationCard> callback) {
        if (TextUtils.isEmpty(code)) {
            callback.onException("101002", "101002");
            return;
        }

        RpcRequestHandler<ConversationCardModel, ConversationCard> handler =
                new RpcRequestHandler<ConversationCardModel, ConversationCard>(callback) {
                    @Override
                    public ConversationCard convertDo(ConversationCardModel model) {
                        // Building the card is left to ConversationCardConverter.toCard, which
                        // receives the current user's uid.
                        return ConversationCardConverter.toCard(model, AccountContext.getInstance().getUid());
                    }
                };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc checkCode", "[Rpc] checkCode");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.verifyCode(code, handler);
    }

    /**
     * Sends a single conversation id to hideAndClear; no list form is used here.
     */
    public void hideAndClear(String conversationId, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc hideAndClear", "[Rpc] hideAndClearConvs");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.hideAndClear(conversationId, handler);
    }

    /**
     * sound is forwarded without a check, so null or "" reach the server.
     */
    public void updateNotificationSound(String conversationId, 
                                            String sound, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        RpcTracer.trace(handler.getMid(), "[TAG] ConvRpc notifySound", "[Rpc] notifySound");

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateNotificationSound(conversationId, sound, handler);
    }

    /**
     * Transfers ownership to newOwnerId. Unlike most methods, this one writes no trace entry.
     */
    public void updateOwner(String conversationId,
                                SendMessageModel messageModel,  long newOwnerId, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        // The messageModel id is rewritten after the handler is built but before the send, so the
        // message still names this conversation when it goes out.
        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateOwner(conversationId, newOwnerId, messageModel, handler);
    }

    /**
     * Sends a typing state through TypingService rather than the conversation service.
     * typingCommand and typingType must be non-null, because typeValue is called on each of them
     * without a check.
     */
    public void sendTyping(String conversationId,
                              Conversation.TypingCommand typingCommand, Conversation.TypingType typingType,
                              Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        // The request model carries the numeric typeValue of each enum together with the
        // conversation id.
        TypingModel typingModel = new TypingModel();
        typingModel.command = typingCommand.typeValue();
        typingModel.type = typingType.typeValue();
        typingModel.conversationId = conversationId;

        // 2s timeout
        handler.addBeforeFiler(new TimeoutRequestFilter(2000L));

        // The timeout filter is added before send is called, so it is already part of the handler
        // when the request goes out. No trace entry is written for typing.
        TypingService service = ServiceFactory.get(TypingService.class);
        service.send(typingModel, handler);
    }
    
    /**
     * Leaves the conversation through quitSilent instead of quit, and writes no trace entry. The
     * caller's messageModel is still rewritten with this conversation's id.
     */
    public void quitSilently(String conversationId, Boolean isCleanUp, 
    		SendMessageModel messageModel, Callback<Void> callback) {
    	if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }
    	
    	RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };
        
        if (messageModel != null) {
            messageModel.conversationId = conversationId;
        }
    	
        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.quitSilent(conversationId, isCleanUp, messageModel, handler);
    }

    /**
     * Disbands the conversation with only the id, checked for emptiness; no trace entry is
     * written.
     */
    public void disband(String conversationId, Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.disband(conversationId, handler);
    }

    /**
     * authority is an int forwarded without a range check.
     */
    public void updateAuthority(String conversationId,
                                    int authority, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateAuthority(conversationId, authority, handler);
    }

    /**
     * limit is forwarded without checking that it is positive, unlike the limit in listNewest.
     */
    public void updateMemberLimit(String conversationId,
                                      int limit, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateMemberLimit(conversationId, limit, handler);
    }

    /**
     * superGroup is an int forwarded as given.
     */
    public void updateSuperGroup(String conversationId,
                                      int superGroup, final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.updateSuperGroup(conversationId, superGroup, handler);
    }

    /**
     * Clears the conversation through the service's clear call; no trace entry is written.
     */
    public void clearConversation(String conversationId, Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyId(callback);
            return;
        }

        RpcRequestHandler<Void, Void> handler = new RpcRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void o) {
                return null;
            }
        };

        IDLConversationService service = ServiceFactory.get(IDLConversationService.class);
        service.clear(conversationId, handler);
    }

    /**
     * Accepts only Callback<Void>, so methods whose callbacks carry other types write the same
     * error inline. Some Void methods, such as quitConversation, also write it inline with the
     * same text.
     */
    private void reportEmptyId(final Callback<Void> callback) {
        callback.onException("101002", "101002 conversation id is empty");
    }
}
