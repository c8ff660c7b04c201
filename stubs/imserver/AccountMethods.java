// Stand-in for the IM server's follow and app-status services (FollowIService, AppStatusService).
package imserver;

import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.idl.relation.models.FollowPageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AccountMethods {

    static final int FOLLOW_TOPIC = 2503;

    private AccountMethods() {
    }

    static void register(final ImServer server) {
        final ImStore store = server.store;
        server.handle("FollowIService", "listAll", new ImServer.Method() {
            @Override
            public Object call(ImServer.Session caller, List<Object> args) {
                int start = (int) (long) (Long) args.get(0);
                int size = (Integer) args.get(2);
                List<Long> ids = store.related(caller.account);
                int end = Math.min(ids.size(), start + size);
                FollowPageModel page = new FollowPageModel();
                page.models = new ArrayList<FollowModel>();
                for (Long id : ids.subList(Math.min(start, end), end)) {
                    page.models.add(model(store, caller.account, id));
                }
                page.nextCursor = end < ids.size() ? (long) end : null;
                page.previousCursor = start > 0 ? (long) Math.max(0, start - size) : null;
                return page;
            }
        });
        server.handle("FollowIService", "follow", new ImServer.Method() {
            @Override
            public Object call(ImServer.Session caller, List<Object> args) throws ImServer.Fault {
                long to = target(store, caller, args);
                store.follow(caller.account, to, (Long) args.get(0));
                return changed(server, caller, to);
            }
        });
        server.handle("FollowIService", "unfollow", new ImServer.Method() {
            @Override
            public Object call(ImServer.Session caller, List<Object> args) throws ImServer.Fault {
                long to = target(store, caller, args);
                store.unfollow(caller.account, to);
                return changed(server, caller, to);
            }
        });
        server.handle("AppStatusService", "switchTo", new ImServer.Method() {
            @Override
            public Object call(ImServer.Session caller, List<Object> args) {
                int status = (Integer) args.get(0);
                store.account(caller.account).appStatus = status;
                DevStatusModel model = new DevStatusModel();
                model.type = 1;
                model.status = status;
                model.time = System.currentTimeMillis();
                model.deviceType = 1;
                server.pushExcept(caller, caller.account, "devSts", model);
                return null;
            }
        });
    }

    private static long target(ImStore store, ImServer.Session caller, List<Object> args) throws ImServer.Fault {
        long to = (Long) args.get(1);
        if (to == caller.account || store.account(to) == null) {
            throw new ImServer.Fault("101002", "PARAMETER_ERR invalid openId " + to);
        }
        return to;
    }

    /**
     * Tells the other account, and the caller's other devices, on the follow sync topic.
     */
    private static FollowModel changed(ImServer server, ImServer.Session caller, long to) {
        server.pushSync(null, to, FOLLOW_TOPIC, Collections.singletonList(model(server.store, to, caller.account)));
        FollowModel mine = model(server.store, caller.account, to);
        server.pushSync(caller, caller.account, FOLLOW_TOPIC, Collections.singletonList(mine));
        return mine;
    }

    private static FollowModel model(ImStore store, long me, long other) {
        FollowModel model = new FollowModel();
        model.openId = other;
        model.status = store.status(me, other);
        ImStore.Relation r = store.relation(me, other);
        model.tag = r == null ? 0L : r.tag;
        model.lastModify = r == null ? System.currentTimeMillis() : r.lastModify;
        return model;
    }
}
