// Stand-in for the IM server's store: accounts, follow relations, app status and cloud settings, in
// memory, seeded from a text file ("account <openId>", "follow <fromOpenId> <toOpenId> [tag]",
// "setting <version> <module> <key> <value>").
package imserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImStore {

    public static class Account {
        public volatile int appStatus = -1;
    }

    public static class Relation {
        public final long from;
        public final long to;
        public final long tag;
        public final long lastModify;

        Relation(long from, long to, long tag) {
            this.from = from;
            this.to = to;
            this.tag = tag;
            this.lastModify = System.currentTimeMillis();
        }
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private final Map<String, Relation> follows = new LinkedHashMap<String, Relation>();
    public final Map<String, String> settings = new LinkedHashMap<String, String>();
    public volatile long settingsVersion;

    public static ImStore load(File seed) throws IOException {
        ImStore store = new ImStore();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(seed), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if ("account".equals(f[0])) {
                    store.addAccount(Long.parseLong(f[1]));
                } else if ("follow".equals(f[0])) {
                    store.follow(Long.parseLong(f[1]), Long.parseLong(f[2]), f.length > 3 ? Long.parseLong(f[3]) : 0);
                } else if ("setting".equals(f[0])) {
                    store.settingsVersion = Math.max(store.settingsVersion, Long.parseLong(f[1]));
                    store.settings.put(f[2] + " " + f[3], f[4]);
                }
            }
        } finally {
            in.close();
        }
        return store;
    }

    public synchronized void addAccount(long openId) {
        accounts.put(openId, new Account());
    }

    public synchronized Account account(long openId) {
        return accounts.get(openId);
    }

    public synchronized Relation relation(long from, long to) {
        return follows.get(from + ">" + to);
    }

    public synchronized void follow(long from, long to, long tag) {
        follows.put(from + ">" + to, new Relation(from, to, tag));
    }

    public synchronized void unfollow(long from, long to) {
        follows.remove(from + ">" + to);
    }

    /**
     * Bits seen from me: 1 when I follow other, 2 when other follows me.
     */
    public synchronized int status(long me, long other) {
        return (relation(me, other) != null ? 1 : 0) | (relation(other, me) != null ? 2 : 0);
    }

    public synchronized List<Long> related(long me) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (Relation r : follows.values()) {
            if (r.from == me) {
                ids.add(r.to);
            } else if (r.to == me) {
                ids.add(r.from);
            }
        }
        return new ArrayList<Long>(ids);
    }
}
