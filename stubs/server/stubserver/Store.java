/*
 * Stand-in, not part of the app: the one user store that the stand-in chat server and the
 * stand-in web server share, so the id chat registration gives is the XingxinID the web answers.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Store {

    public static final class User {
        public final int id;
        public final String account;
        public String nickname;
        public byte sex;
        public String avatar;
        public String company;
        public String birthday = "";
        public String signature = "";
        public String state = "";
        public String school = "";
        public String fond = "";
        public String career = "";
        public String haunt = "";
        public int categoryId;
        /** The city of the area chooser of recommended contacts; 0 for none. */
        public int area;
        public short version;
        public long lastupTime = System.currentTimeMillis();

        User(int id, String account) {
            this.id = id;
            this.account = account;
        }
    }

    private static final Map<Integer, User> BY_ID = new HashMap<>();
    private static final Map<String, User> BY_ACCOUNT = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Map<String, Integer> QR_CODES = new HashMap<>();
    private static int nextId = 100000;
    /** The service account, which the chat server counts among every user's friends. */
    public static final int SERVICE_ID = 10000;

    static {
        clear();
    }

    private Store() {
    }

    public static synchronized User byId(int id) {
        return BY_ID.get(id);
    }

    public static synchronized User byAccount(String account) {
        return BY_ACCOUNT.get(account);
    }

    /** Creates the user, or returns the one that holds this account already. */
    public static synchronized User register(String account, String nickname, byte sex, String avatar, String company) {
        User u = BY_ACCOUNT.get(account);
        if (u == null) {
            u = new User(nextId++, account);
            BY_ID.put(u.id, u);
            BY_ACCOUNT.put(account, u);
        }
        u.nickname = nickname;
        u.sex = sex;
        u.avatar = avatar;
        u.company = company;
        return u;
    }

    /** Keeps a file the chat server received, to be served by the web server under /chatfile/. */
    public static synchronized void putFile(String name, byte[] data) {
        FILES.put(name, data);
    }

    public static synchronized byte[] file(String name) {
        return FILES.get(name);
    }

    /** Every user, in id order. */
    public static synchronized List<User> users() {
        return new ArrayList<>(new TreeMap<>(BY_ID).values());
    }

    public static synchronized void remove(int id) {
        User u = BY_ID.remove(id);
        if (u != null) {
            BY_ACCOUNT.remove(u.account);
        }
    }

    /** Makes a QR login code known (as the web page that shows it would); returns its id. */
    public static synchronized int putQrCode(String statCode) {
        Integer id = QR_CODES.get(statCode);
        if (id == null) {
            id = QR_CODES.size() + 1;
            QR_CODES.put(statCode, id);
        }
        return id;
    }

    /** The id of a known QR login code, 0 for an unknown one. */
    public static synchronized int qrCode(String statCode) {
        Integer id = QR_CODES.get(statCode);
        return id == null ? 0 : id;
    }

    public static synchronized void clear() {
        BY_ID.clear();
        BY_ACCOUNT.clear();
        FILES.clear();
        QR_CODES.clear();
        nextId = 100000;
        User service = new User(SERVICE_ID, "");
        service.nickname = "客服";
        service.avatar = "";
        service.company = "";
        BY_ID.put(SERVICE_ID, service);
    }
}
