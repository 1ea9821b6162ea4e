/*
 * Stand-in, not part of the app: the stand-in for the chat server. It listens on 127.0.0.1 at 9667
 * (login: one frame in, the reply, close), 9997 (the long connection) and 9668 (upload: a 107
 * frame followed by the file's bytes up to the end of the stream), keeps friends, requests,
 * blacklists, groups and rooms, flags and undelivered messages in memory (users in Store), and
 * answers each command from them.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class ChatServer {

    static final String HOST = "appsc.buyersite.example";
    private static final String FILE_URL = "https://imgsvr8.buyersite.example/chatfile/";
    private static final String ROOM = "chatroom@";
    private static final int LOGIN_PORT = 9667;
    private static final int LONG_PORT = 9997;
    private static final int UPLOAD_PORT = 9668;
    /** The one message store there is; a message's id is unique in it. */
    private static final int DB_ID = 1;
    private static final int PAGE = 36;
    private static final int ROOM_MAX = 500;
    private static final long DAY = 24L * 3600 * 1000;

    private static final List<ServerSocket> SERVERS = new ArrayList<>();
    private static final List<Thread> ACCEPTORS = new ArrayList<>();
    private static final Set<Socket> SOCKETS = Collections.synchronizedSet(new HashSet<Socket>());
    private static final Random RANDOM = new Random();
    /** Guards everything below. */
    private static final Object LOCK = new Object();
    private static final Map<Integer, Link> ONLINE = new HashMap<>();
    /** owner → friend → the owner's remark for the friend */
    private static final Map<Integer, TreeMap<Integer, String>> FRIENDS = new HashMap<>();
    private static final Map<Integer, TreeSet<Integer>> BLACKLIST = new HashMap<>();
    private static final List<Request> REQUESTS = new ArrayList<>();
    private static final TreeMap<Integer, Room> ROOMS = new TreeMap<>();
    /** owner → "uid/isRoom" → top and mute flags */
    private static final Map<Integer, LinkedHashMap<String, Flag>> FLAGS = new HashMap<>();
    /** receiver → messages not yet acknowledged (103), in id order */
    private static final Map<Integer, List<Msg>> INBOX = new HashMap<>();
    /** user → {status, days, coin, day of the last bump} */
    private static final Map<Integer, long[]> BUMPS = new HashMap<>();
    private static final Map<Integer, Integer> INVITERS = new HashMap<>();
    private static final Map<Integer, Integer> PRIVACY = new HashMap<>();
    /** user → the shared web cards the user keeps (1655), oldest first */
    private static final Map<Integer, List<String>> FAVORITES = new HashMap<>();
    /** user → the web visitor cookie id of the last chat ask (1631) */
    private static final Map<Integer, String> ASKS = new HashMap<>();
    /** The categories of the recommended contacts (1627); a user's categoryId is one of these ids. */
    private static final Map<Integer, String> CATEGORIES = new TreeMap<>();
    static {
        CATEGORIES.put(1, "五金工具");
        CATEGORIES.put(2, "电子电工");
        CATEGORIES.put(3, "纺织服装");
    }
    private static int lastChat;
    private static int lastRoom;
    private static int lastFile;

    private ChatServer() {
    }

    public static synchronized void start() throws IOException {
        if (!SERVERS.isEmpty()) {
            return;
        }
        try {
            for (int port : new int[] {LOGIN_PORT, LONG_PORT, UPLOAD_PORT}) {
                ServerSocket server = new ServerSocket();
                SERVERS.add(server);
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), port));
                ACCEPTORS.add(daemon(() -> accept(server, port)));
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        for (ServerSocket server : SERVERS) {
            close(server);
        }
        SERVERS.clear();
        // a closed server socket lets its port go only once its accept thread has returned
        for (Thread t : ACCEPTORS) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ACCEPTORS.clear();
        synchronized (SOCKETS) {
            for (Socket socket : SOCKETS) {
                close(socket);
            }
            SOCKETS.clear();
        }
        synchronized (LOCK) {
            ONLINE.clear();
            FRIENDS.clear();
            BLACKLIST.clear();
            REQUESTS.clear();
            ROOMS.clear();
            FLAGS.clear();
            INBOX.clear();
            BUMPS.clear();
            INVITERS.clear();
            PRIVACY.clear();
            FAVORITES.clear();
            ASKS.clear();
            lastChat = 0;
            lastRoom = 0;
            lastFile = 0;
        }
        Store.clear();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-chat");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void accept(ServerSocket server, int port) {
        while (true) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            SOCKETS.add(socket);
            daemon(() -> serve(socket, port));
        }
    }

    /** Reads frames: one on the login and upload ports, until the end on the long one. */
    private static void serve(Socket socket, int port) {
        Link link = new Link(socket);
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            do {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                int flag = in.readUnsignedByte();
                int command = in.readUnsignedShort();
                int seq = in.readInt();
                int userId = in.readInt();
                byte[] body = new byte[length - 11];
                in.readFully(body);
                Call c = new Call(link, flag, seq, userId, port == UPLOAD_PORT ? readAll(in) : null);
                synchronized (LOCK) {
                    if (port == LONG_PORT && link.userId == 0 && Store.byId(userId) != null) {
                        bind(c);
                    }
                    handle(c, command, new Body.In(body));
                }
                for (Send s : c.out) {
                    s.link.write(s.frame);
                    if (s.close) {
                        close(s.link.socket);
                    }
                }
            } while (port == LONG_PORT && !socket.isClosed());
        } catch (IOException e) {
            // the peer went away
        } finally {
            close(socket);
            SOCKETS.remove(socket);
            synchronized (LOCK) {
                if (link.userId != 0 && ONLINE.get(link.userId) == link) {
                    ONLINE.remove(link.userId);
                    for (Room r : ROOMS.values()) {
                        r.present.remove(link.userId);
                    }
                }
            }
        }
    }

    /** Everything up to the end of the stream (an upload here; a request body in WebServer). */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already gone
        }
    }

    private static void handle(Call c, int command, Body.In in) {
        int me = c.userId;
        switch (command) {
            case 1:
                c.reply(21, out());
                break;
            case 2:
                login(c, in);
                break;
            case 4:
            case 1663: {
                in.s8();
                in.s8();
                String mobile = in.s8();
                String nickname = in.s8();
                byte sex = (byte) in.u8();
                Store.User u = Store.register(mobile, nickname, sex, in.s8(), in.s8());
                c.reply(5, token(out().u8(1).i32(u.id)).s8("").s8(HOST));
                break;
            }
            case 10:
            case 1659:
                if (command == 1659) {
                    forget(me);
                }
                // the link closes after the reply, which ends the session
                c.send(c.link, command + 1, c.seq, out().u8(1), true);
                break;
            case 17:
                c.reply(18, out().s8(HOST));
                break;
            case 19:
                c.reply(20, out().u8(c.link.userId != 0 ? 1 : 0));
                break;
            case 101:
                chat(c, in);
                break;
            case 103: {
                in.i16();
                int id = in.i32();
                inbox(me).removeIf(m -> m.id == id);
                break;
            }
            case 105: {
                long start = in.i64();
                Body.Out records = out();
                int last = 0;
                int n = 0;
                for (Msg m : inbox(me)) {
                    if (m.id > start && n++ < PAGE) {
                        last = m.id;
                        records.i16(DB_ID).i32(m.id).i32(m.src).i16(m.type).i16(m.style).i64(m.time).i32(m.playTime)
                                .i32(me).s8(m.dest.startsWith(ROOM) ? m.dest : String.valueOf(m.src))
                                .s16(m.content).s8(String.valueOf(me));
                    }
                }
                c.reply(106, out().i64(last).i64(0).raw(records.bytes()));
                break;
            }
            case 107: {
                long fileId = in.i64();
                in.u8();
                String ext = in.s8();
                String name = ++lastFile + "_" + fileId + (ext.isEmpty() ? "" : "." + ext);
                Store.putFile(name, c.file);
                c.reply(109, out().i64(fileId).i64(c.file.length));
                c.reply(108, out().u8(1).i64(fileId).s8(FILE_URL + name));
                break;
            }
            case 401: {
                int type = in.u8();
                Body.Out o = out();
                for (Map.Entry<Integer, String> f : friends(me).entrySet()) {
                    member(o, f.getKey()).s8(f.getValue());
                }
                c.reply(402, out().u8(type).i64(friends(me).size()).raw(o.bytes()));
                break;
            }
            case 405:
                addFriend(c, in);
                break;
            case 407: {
                int other = in.i32();
                friends(me).remove(other);
                if (friends(other).remove(me) != null) {
                    notice(c, me, other, "{\"action\":5}");
                }
                c.reply(408, out().u8(1).i32(other));
                break;
            }
            case 409: {
                Body.Out o = out();
                for (int id : blacklist(me)) {
                    Store.User u = user(id);
                    o.i32(id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar);
                }
                c.reply(410, out().i64(blacklist(me).size()).raw(o.bytes()));
                break;
            }
            case 411:
            case 413: {
                int other = in.i32();
                boolean ok = command == 411 ? other != me && Store.byId(other) != null && blacklist(me).add(other)
                        : blacklist(me).remove(other);
                c.reply(command + 1, out().u8(ok ? 1 : 0).i32(other));
                break;
            }
            case 417: {
                int from = in.i32();
                Request r = request(from, me);
                if (r != null) {
                    REQUESTS.removeIf(q -> q.from == from && q.to == me || q.from == me && q.to == from);
                    friends(me).putIfAbsent(from, "");
                    friends(from).putIfAbsent(me, "");
                    notice(c, me, from, "{\"action\":3}");
                }
                c.reply(418, out().u8(r != null ? 1 : 0).i32(from));
                break;
            }
            case 501:
            case 503: {
                Store.User u = Store.byId(me);
                if (u != null) {
                    u.sex = (byte) in.u8();
                    u.categoryId = in.i32();
                    u.nickname = in.s8();
                    u.birthday = in.s8();
                    u.signature = in.s8();
                    u.state = in.s8();
                    u.school = in.s8();
                    u.fond = in.s8();
                    u.career = in.s8();
                    u.haunt = in.s8();
                    u.version++;
                    u.lastupTime = System.currentTimeMillis();
                }
                if (command == 501) {
                    c.reply(502, out().u8(u == null ? 0 : 1).u8(1).s8(u == null ? "" : u.avatar));
                } else {
                    c.reply(504, out().u8(u == null ? 0 : 1));
                }
                break;
            }
            case 505:
                c.reply(506, out().u8(Store.byId(me) == null ? 0 : 1));
                break;
            case 518:
                c.reply(519, profile(me, in.i32()));
                break;
            case 526: {
                int inviter = in.i32();
                boolean ok = inviter != me && Store.byId(inviter) != null && !INVITERS.containsKey(me);
                if (ok) {
                    INVITERS.put(me, inviter);
                }
                c.reply(527, out().u8(ok ? 1 : 0).i32(inviter));
                break;
            }
            case 701:
            case 703:
            case 704:
            case 707:
            case 709:
            case 711:
            case 713:
            case 718:
                liveRoom(c, command, in);
                break;
            case 903:
            case 905:
                bump(c, command, in);
                break;
            case 1101:
                search(c, in);
                break;
            case 1601:
            case 1603:
            case 1605:
            case 1607:
            case 1609:
            case 1611:
            case 1613:
            case 1619:
            case 1623:
                group(c, command, in);
                break;
            case 1625: {
                in.s8();
                int id = Store.qrCode(in.s8());
                c.reply(1626, out().u8(id > 0 ? 1 : 0).i32(id));
                break;
            }
            case 1631:
                ASKS.put(me, in.rest());
                break;
            case 1635: {
                String uid = in.s8();
                String remark = in.s8();
                boolean ok = friends(me).containsKey(id(uid));
                if (ok) {
                    friends(me).put(id(uid), remark);
                }
                c.reply(1636, out().u8(ok ? 1 : 0).s8(uid).s8(remark));
                break;
            }
            case 1627: {
                StringBuilder json = new StringBuilder();
                for (Map.Entry<Integer, String> k : CATEGORIES.entrySet()) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"ID\":").append(k.getKey())
                            .append(",\"Name\":").append(quote(k.getValue())).append('}');
                }
                c.reply(1628, out().s16("{\"Detail\":[" + json + "]}"));
                break;
            }
            case 1637: {
                int area = in.i32();
                int category = in.i32();
                int start = in.i32();
                Body.Out o = out();
                int last = start;
                int n = 0;
                for (Store.User u : Store.users()) {
                    if (u.id > start && u.id != me && !friends(me).containsKey(u.id) && any(area, u.area)
                            && any(category, u.categoryId) && n++ < PAGE) {
                        last = u.id;
                        member(o, u.id).u8(0).s8(u.company);
                    }
                }
                c.reply(1638, out().i32(last).raw(o.bytes()));
                break;
            }
            case 1639:
            case 1641: {
                String uid = in.s8();
                int value = in.u8();
                int isRoom = in.u8();
                Flag f = flags(me).computeIfAbsent(uid + "/" + isRoom, k -> new Flag(uid, isRoom));
                if (command == 1639) {
                    f.isTop = value;
                    c.reply(1640, out().u8(1).s8(uid).i32(value).u8(isRoom));
                } else {
                    f.isFree = value;
                    c.reply(1642, out().u8(1).s8(uid).u8(value).u8(isRoom));
                }
                break;
            }
            case 1643: {
                Body.Out o = out();
                for (Flag f : flags(me).values()) {
                    o.i32(me).i32(id(f.uid)).u8(f.isRoom).u8(f.isFree).i32(f.isTop);
                }
                c.reply(1644, out().i64(flags(me).size()).raw(o.bytes()));
                break;
            }
            case 1647:
            case 1651: {
                Body.Out o = out();
                int n = 0;
                for (Request r : REQUESTS) {
                    int other = command == 1647 ? r.from : r.to;
                    if ((command == 1647 ? r.to : r.from) == me) {
                        Store.User u = user(other);
                        o.i32(other).s8(u.nickname).s8(u.avatar).s8(r.remark).u8(r.readed).i64(r.time);
                        n++;
                    }
                }
                c.reply(command + 1, out().i64(n).raw(o.bytes()));
                break;
            }
            case 1649: {
                int type = in.u8();
                Request r = request(in.i32(), me);
                if (r != null && type == 0) {
                    r.readed = 1;
                } else if (r != null) {
                    REQUESTS.remove(r);
                }
                break;
            }
            case 1655: {
                String content = in.s16();
                boolean ok = isCard(content);
                if (ok) {
                    FAVORITES.computeIfAbsent(me, k -> new ArrayList<>()).add(content);
                }
                c.reply(1656, out().u8(ok ? 1 : 0));
                break;
            }
            case 1661: {
                int type = in.u8();
                PRIVACY.put(me, type);
                c.reply(1662, out().u8(1).u8(type));
                break;
            }
            default:
                break;
        }
    }

    /** The long connection belongs to the user of its first frame; an older one is told (15) and closed. */
    private static void bind(Call c) {
        Link old = ONLINE.put(c.userId, c.link);
        c.link.userId = c.userId;
        if (old != null) {
            c.send(old, 15, 0, out().u8(1).s8("Your account signed in on another device."), true);
        }
    }

    /**
     * Another device of the user opens its long connection (its first frame, 19, carries the user
     * id), so the link the user had is told (15) and closed. Closing the socket ends that device.
     */
    public static Socket signInElsewhere(int userId) throws IOException {
        Socket s = new Socket(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), LONG_PORT);
        OutputStream out = s.getOutputStream();
        out.write(Body.frame(0, 19, 1, userId, new byte[0]));
        out.flush();
        return s;
    }

    private static void login(Call c, Body.In in) {
        in.u8();
        int accountLen = in.u8();
        in.u8();
        in.u8();
        in.u8();
        // clientId, password and version follow; registration hands out an empty password
        Store.User u = Store.byAccount(in.text(accountLen));
        Body.Out o = token(out().u8(u == null ? 0 : 1).i32(u == null ? 0 : u.id));
        c.reply(3, o.s8(u == null ? "" : HOST).u8(0).s8(u == null ? "" : u.nickname).u8(0));
    }

    /** tokenCode and the 8-byte key of a new session */
    private static Body.Out token(Body.Out o) {
        byte[] key = new byte[8];
        RANDOM.nextBytes(key);
        return o.i16(1 + RANDOM.nextInt(Short.MAX_VALUE)).raw(key);
    }

    private static void chat(Call c, Body.In in) {
        int me = c.userId;
        String dest = in.s8();
        long contentId = in.i64();
        int type = in.u8();
        int playTime = in.i32();
        String content = in.s16();
        if (dest.startsWith(ROOM)) {
            Room r = ROOMS.get(id(dest));
            if (r == null || !r.members.contains(me)) {
                c.reply(104, out().u8(3).i64(contentId).i64(0));
                return;
            }
            Msg m = new Msg(me, ROOM + r.id, type, 0, playTime, content);
            c.reply(104, out().u8(0).i64(contentId).i64(m.id));
            for (int to : r.members) {
                if (to != me) {
                    deliver(c, m, to);
                }
            }
            return;
        }
        int to = id(dest);
        if (Store.byId(to) == null) {
            c.reply(304, out().i16(101).u8(1).s8(dest).s8(""));
        } else if (blacklist(to).contains(me)) {
            c.reply(303, out().i32(to).i64(contentId));
        } else {
            Msg m = new Msg(me, String.valueOf(to), type, 0, playTime, content);
            c.reply(104, out().u8(0).i64(contentId).i64(m.id));
            deliver(c, m, to);
        }
    }

    /** Keeps the message for the receiver until it is acknowledged, and pushes it (110) if online. */
    private static void deliver(Call c, Msg m, int to) {
        inbox(to).add(m);
        c.push(to, 110, out().i16(DB_ID).i32(m.id).s8(m.dest).i32(m.src).u8(m.type).u8(m.style).i64(m.time)
                .i32(m.playTime).s16(m.content).s16(String.valueOf(to)));
    }

    /** For tests, as another party: sends a chat as 101 does; the receiver gets it pushed (110) or kept for 105. */
    public static void chatAs(int from, int to, int type, String content) {
        Call c = new Call(null, 0, 0, from, null);
        synchronized (LOCK) {
            deliver(c, new Msg(from, String.valueOf(to), type, 0, 0, content), to);
        }
        for (Send s : c.out) {
            s.link.write(s.frame);
        }
    }

    /** For tests: the contents of the chats of one type from a sender that wait for the receiver, oldest first. */
    public static List<String> chats(int from, int to, int type) {
        synchronized (LOCK) {
            List<String> l = new ArrayList<>();
            for (Msg m : inbox(to)) {
                if (m.src == from && m.type == type) {
                    l.add(m.content);
                }
            }
            return l;
        }
    }

    /** For tests, as the owner's other device: pins the owner's chat with uid as 1639 does (type as the client sends it). */
    public static void pin(int owner, int uid, int type) {
        synchronized (LOCK) {
            flags(owner).computeIfAbsent(uid + "/" + type, k -> new Flag(String.valueOf(uid), type)).isTop = 1;
        }
    }

    /** For tests, as the owner's other device: mutes the owner's chat with uid as 1641 does. */
    public static void mute(int owner, int uid, int type) {
        synchronized (LOCK) {
            flags(owner).computeIfAbsent(uid + "/" + type, k -> new Flag(String.valueOf(uid), type)).isFree = 1;
        }
    }

    /** For tests: the owner's flags for the chat with uid as {isTop, isFree}, null when never set. */
    public static int[] flagOf(int owner, int uid, int type) {
        synchronized (LOCK) {
            Flag f = flags(owner).get(uid + "/" + type);
            return f == null ? null : new int[] {f.isTop, f.isFree};
        }
    }

    /** For tests: the cards the user keeps as favourites (1655), oldest first. */
    public static List<String> favoritesOf(int userId) {
        synchronized (LOCK) {
            return new ArrayList<>(FAVORITES.getOrDefault(userId, Collections.<String>emptyList()));
        }
    }

    /** For tests: the visitor cookie id of the user's last ask to chat (1631), or null. */
    public static String askOf(int userId) {
        synchronized (LOCK) {
            return ASKS.get(userId);
        }
    }

    /** For tests, as another party: makes two users friends of each other, as an accepted request (417) does. */
    public static void befriend(int a, int b) {
        synchronized (LOCK) {
            friends(a).putIfAbsent(b, "");
            friends(b).putIfAbsent(a, "");
        }
    }

    /** A shared web card as the app writes one (BaseShare): a JSON object with a url. */
    private static boolean isCard(String content) {
        try {
            JsonElement json = JsonParser.parseString(content);
            JsonElement url = json.isJsonObject() ? json.getAsJsonObject().get("url") : null;
            return url != null && url.isJsonPrimitive() && !url.getAsString().isEmpty();
        } catch (JsonParseException e) {
            return false;
        }
    }

    /** A friend notice: a type-14 chat of style 2 whose content is JSON with an action. */
    private static void notice(Call c, int from, int to, String json) {
        deliver(c, new Msg(from, String.valueOf(to), 14, 2, 0, json), to);
    }

    private static void addFriend(Call c, Body.In in) {
        int me = c.userId;
        int accountType = in.u8();
        String account = in.s8();
        String remark = in.s8();
        Store.User u = Store.byAccount(account);
        if (u == null) {
            u = Store.byId(id(account));
        }
        int status = u == null ? 2 : u.id == me ? 0 : 1;
        c.reply(406, out().u8(status).i32(u == null ? 0 : u.id).u8(accountType).s8(account));
        if (status == 1) {
            fileRequest(c, me, u.id, remark);
        }
    }

    private static void fileRequest(Call c, int from, int to, String remark) {
        REQUESTS.removeIf(r -> r.from == from && r.to == to);
        REQUESTS.add(new Request(from, to, remark));
        notice(c, from, to, "{\"action\":2,\"remark\":" + quote(remark) + "}");
    }

    /** For tests, as another party: files a friend request as 405 does; the target gets its notice. */
    public static void requestFriend(int from, int to, String remark) {
        Call c = new Call(null, 0, 0, from, null);
        synchronized (LOCK) {
            fileRequest(c, from, to, remark);
        }
        for (Send s : c.out) {
            s.link.write(s.frame);
        }
    }

    /** For tests: the owner's friends with the owner's remark for each. */
    public static Map<Integer, String> friendsOf(int owner) {
        synchronized (LOCK) {
            return new TreeMap<>(friends(owner));
        }
    }

    /** For tests: the request from one user to another as "remark/readed", or null when there is none. */
    public static String requestOf(int from, int to) {
        synchronized (LOCK) {
            Request r = request(from, to);
            return r == null ? null : r.remark + "/" + r.readed;
        }
    }

    /** For tests: the contents of the type-14 notices from a sender that wait for the receiver. */
    public static List<String> notices(int from, int to) {
        synchronized (LOCK) {
            List<String> l = new ArrayList<>();
            for (Msg m : inbox(to)) {
                if (m.src == from && m.type == 14) {
                    l.add(m.content);
                }
            }
            return l;
        }
    }

    private static Body.Out profile(int me, int id) {
        Store.User u = user(id);
        long[] bump = BUMPS.get(id);
        String remark = friends(me).get(id);
        int relation = id == me ? 5 : remark != null ? 4 : 1;
        return out().u8(Store.byId(id) == null ? 0 : 1).i32(id).i16(u.version).i32(0)
                .i32(bump == null ? 0 : (int) bump[2]).i32(0).i32(0).u8(relation).u8(1).u8(u.sex)
                .i32(u.categoryId).i64(u.lastupTime).s8("0").s8("0").s8(u.account).s8(u.nickname)
                .s8(u.birthday).s8(u.avatar).s8(u.signature).s8(u.state).s8(u.school).s8(u.fond)
                .s8(u.career).s8(u.haunt).s16("").i32(0).s8("").s8("").s16("").i32(0).s16("").s8(remark);
    }

    private static void search(Call c, Body.In in) {
        long start = in.i64();
        int num = in.u8();
        String key = in.s8();
        int type = in.u8();
        int searchType = in.u8();
        Body.Out o = out();
        long last = start;
        int n = 0;
        for (Store.User u : Store.users()) {
            boolean hit = searchType == 0 ? key.equals(String.valueOf(u.id)) || key.equals(u.account)
                    : contains(searchType == 1 ? u.nickname : u.company, key);
            if (u.id > start && hit && n++ < num) {
                last = u.id;
                member(o, u.id);
            }
        }
        c.reply(1102, out().u8(type).s8(key).i64(last).raw(o.bytes()));
    }

    /** A filter of the recommended contacts (1637): 0 on either side matches any. */
    private static boolean any(int wanted, int held) {
        return wanted == 0 || held == 0 || wanted == held;
    }

    private static boolean contains(String s, String key) {
        return s != null && s.toLowerCase().contains(key.toLowerCase());
    }

    private static void bump(Call c, int command, Body.In in) {
        int me = c.userId;
        long[] b = BUMPS.computeIfAbsent(me, k -> new long[] {0, 0, 0, -1});
        long today = System.currentTimeMillis() / DAY;
        if (command == 905) {
            c.reply(906, out().u8((int) b[0]).i32((int) b[1]).i32((int) b[2]).u8(b[3] == today ? 1 : 0));
            return;
        }
        int status = in.u8();
        if (b[3] == today) {
            // one bump a day
            c.reply(305, out().i32(me).u8(status).u8(0));
            return;
        }
        b[0] = status;
        b[1]++;
        b[2]++;
        b[3] = today;
        c.reply(904, out().u8(1).i32((int) b[1]).i32((int) b[2]).u8(1));
    }

    /** Group chats (16xx); their rooms are the same as the live rooms (7xx). */
    private static void group(Call c, int command, Body.In in) {
        int me = c.userId;
        if (command == 1623) {
            Body.Out o = out();
            int last = 0;
            for (Room r : ROOMS.values()) {
                if (r.members.contains(me)) {
                    last = r.id;
                    o.s8(ROOM + r.id).s8(r.name).s16(join(r.members)).i32(r.master).u8(r.contacts.contains(me) ? 1 : 0);
                }
            }
            c.reply(1624, out().i64(last).raw(o.bytes()));
            return;
        }
        if (command == 1609) {
            TreeSet<Integer> ids = new TreeSet<>();
            for (String id : in.s16().split(",")) {
                if (id(id) != me && Store.byId(id(id)) != null) {
                    ids.add(id(id));
                }
            }
            String roomId = "";
            if (!ids.isEmpty()) {
                Room r = new Room(++lastRoom, me);
                r.members.addAll(ids);
                List<String> names = new ArrayList<>();
                for (Iterator<Integer> it = r.members.iterator(); it.hasNext() && names.size() < 3; ) {
                    names.add(user(it.next()).nickname);
                }
                r.name = String.join("、", names);
                ROOMS.put(r.id, r);
                roomId = ROOM + r.id;
            }
            c.reply(1610, out().u8(ids.isEmpty() ? 0 : 1).s8(roomId));
            return;
        }
        int flag = command == 1619 ? in.u8() : 0;
        int id = id(in.s8());
        String roomId = ROOM + id;
        Room r = ROOMS.get(id);
        boolean member = r != null && r.members.contains(me);
        switch (command) {
            case 1601:
                if (r != null) {
                    c.reply(1602, out().s8(ROOM + r.id).s8(r.name).s16(join(r.members)).s8(String.valueOf(r.master))
                            .u8(r.contacts.contains(me) ? 1 : 0));
                }
                break;
            case 1603:
                if (member) {
                    r.name = in.s8();
                    r.version++;
                }
                c.reply(1604, out().u8(member ? 1 : 0).s8(roomId));
                break;
            case 1605:
                if (r != null) {
                    r.members.add(me);
                }
                c.reply(1606, out().u8(r != null ? 1 : 0).s8(roomId));
                break;
            case 1607:
                if (member) {
                    quit(r, me);
                }
                c.reply(1608, out().u8(member ? 1 : 0).s8(roomId));
                break;
            case 1611: {
                String[] ids = in.s16().split(",");
                boolean remove = in.s16().endsWith("@2");
                boolean ok = remove ? r != null && r.master == me : member;
                for (int i = 0; ok && i < ids.length; i++) {
                    int uid = id(ids[i]);
                    if (remove && uid != me && r.members.contains(uid)) {
                        quit(r, uid);
                        c.push(uid, 715, out().i32(r.id).i32(me).s8(user(me).nickname));
                    } else if (!remove && Store.byId(uid) != null) {
                        r.members.add(uid);
                    }
                }
                c.reply(1612, out().u8((remove ? 2 : 0) + (ok ? 1 : 0)).s8(String.valueOf(id)));
                break;
            }
            case 1613: {
                Body.Out o = out().s8(roomId);
                if (r != null) {
                    for (int uid : r.members) {
                        member(o, uid);
                    }
                }
                c.reply(1614, o);
                break;
            }
            case 1619:
                if (member && flag == 1) {
                    r.contacts.add(me);
                } else if (member) {
                    r.contacts.remove(me);
                }
                c.reply(1620, out().u8(member ? 1 : 0).s8(roomId).u8(flag));
                break;
            default:
                break;
        }
    }

    private static void liveRoom(Call c, int command, Body.In in) {
        int me = c.userId;
        if (command == 718) {
            Body.Out o = out();
            while (in.more()) {
                Room r = ROOMS.get(in.i32());
                if (r != null) {
                    o.i32(r.id).u8(0).i32(r.present.size());
                }
            }
            c.reply(719, o);
            return;
        }
        Room r = ROOMS.get(in.i32());
        boolean master = r != null && r.master == me;
        switch (command) {
            case 701:
                if (r != null) {
                    r.present.add(me);
                }
                c.reply(702, out().i32(r == null ? 0 : r.id).u8(r == null ? 0 : 1).u8(0).s8(""));
                break;
            case 703:
                if (r != null) {
                    r.present.remove(me);
                }
                break;
            case 704: {
                in.i64();
                int type = in.u8();
                roomChat(c, r, me, type, in.s16());
                break;
            }
            case 707: {
                String url = in.s8();
                if (master) {
                    r.avatar = url;
                    r.version++;
                }
                c.reply(708, out().u8(master ? 1 : 0).i32(r == null ? 0 : r.id).s8(master ? url : ""));
                break;
            }
            case 709:
                if (master) {
                    r.name = in.s8();
                    r.description = in.s16();
                    r.version++;
                }
                c.reply(710, out().u8(master ? 1 : 0).i32(r == null ? 0 : r.id));
                break;
            case 711:
                if (r != null) {
                    c.reply(712, out().i32(r.id).i16(r.version).i32(0).i32(r.present.size()).i32(ROOM_MAX).u8(0)
                            .i32(r.master).s8(String.valueOf(r.master)).s8(r.name).s8("").s8(r.avatar)
                            .s16(r.description).i64(r.time));
                }
                break;
            case 713: {
                long start = in.i64();
                int num = in.i32();
                Body.Out o = out();
                long last = start;
                int n = 0;
                for (int id : r == null ? new TreeSet<Integer>() : r.present) {
                    if (id > start && n++ < num) {
                        last = id;
                        member(o, id);
                    }
                }
                c.reply(714, out().i32(r == null ? 0 : r.id).i64(last).raw(o.bytes()));
                break;
            }
            default:
                break;
        }
    }

    /** A live room's chat is kept and passed to the others in the room (705). */
    private static void roomChat(Call c, Room r, int me, int type, String content) {
        if (r != null && r.present.contains(me)) {
            Msg m = new Msg(me, ROOM + r.id, type, 0, 0, content);
            r.chat.add(m);
            for (int to : r.present) {
                if (to != me) {
                    c.push(to, 705, out().i32(r.id).i32(me).u8(type).i64(m.time).s8(user(me).nickname).s16(content));
                }
            }
        }
    }

    private static void quit(Room r, int id) {
        r.members.remove(id);
        r.contacts.remove(id);
        r.present.remove(id);
        if (r.members.isEmpty()) {
            ROOMS.remove(r.id);
        } else if (r.master == id) {
            r.master = r.members.first();
        }
    }


    /** For tests, as another party: the owner blocks a user, as 411 does. */
    public static void blockUser(int owner, int other) {
        synchronized (LOCK) {
            blacklist(owner).add(other);
        }
    }

    /** For tests: the users the owner blocks. */
    public static Set<Integer> blockedBy(int owner) {
        synchronized (LOCK) {
            return new TreeSet<>(blacklist(owner));
        }
    }

    /** For tests: the messages that wait for a receiver, each as "sender/type/content". */
    public static List<String> waitingFor(int to) {
        synchronized (LOCK) {
            List<String> l = new ArrayList<>();
            for (Msg m : inbox(to)) {
                l.add(m.src + "/" + m.type + "/" + m.content);
            }
            return l;
        }
    }

    /** For tests, as another party: creates a group of the master and members; returns its id. */
    public static int makeGroup(int master, String name, int... members) {
        synchronized (LOCK) {
            Room r = new Room(++lastRoom, master);
            for (int id : members) {
                r.members.add(id);
            }
            r.name = name;
            ROOMS.put(r.id, r);
            return r.id;
        }
    }

    /** For tests, as a member: keeps the group in the user's contacts, as 1619 with flag 1 does. */
    public static void keepGroup(int roomId, int user) {
        synchronized (LOCK) {
            ROOMS.get(roomId).contacts.add(user);
        }
    }

    /** For tests: the group's members, empty when there is no such group. */
    public static Set<Integer> groupMembers(int roomId) {
        synchronized (LOCK) {
            Room r = ROOMS.get(roomId);
            return r == null ? new TreeSet<Integer>() : new TreeSet<>(r.members);
        }
    }

    /** For tests: the group's name, null when there is no such group. */
    public static String groupName(int roomId) {
        synchronized (LOCK) {
            Room r = ROOMS.get(roomId);
            return r == null ? null : r.name;
        }
    }

    /** For tests: whether the user keeps the group in the contacts. */
    public static boolean groupKept(int roomId, int user) {
        synchronized (LOCK) {
            Room r = ROOMS.get(roomId);
            return r != null && r.contacts.contains(user);
        }
    }

    /**
     * For tests, as a member of a group: sends a group message to one user (a member, or the
     * invitee of an invitation card: type 20, style 2), delivered as 101 delivers it.
     */
    public static void groupMessage(int roomId, int from, int to, int type, int style, String content) {
        Call c = new Call(null, 0, 0, from, null);
        synchronized (LOCK) {
            deliver(c, new Msg(from, ROOM + roomId, type, style, 0, content), to);
        }
        for (Send s : c.out) {
            s.link.write(s.frame);
        }
    }

    /** Deregistration: the user and every trace of it go. */
    private static void forget(int me) {
        Store.remove(me);
        FRIENDS.remove(me);
        for (TreeMap<Integer, String> f : FRIENDS.values()) {
            f.remove(me);
        }
        BLACKLIST.remove(me);
        for (TreeSet<Integer> b : BLACKLIST.values()) {
            b.remove(me);
        }
        REQUESTS.removeIf(r -> r.from == me || r.to == me);
        for (Room r : new ArrayList<>(ROOMS.values())) {
            if (r.members.contains(me)) {
                quit(r, me);
            }
        }
        FLAGS.remove(me);
        INBOX.remove(me);
        BUMPS.remove(me);
        INVITERS.remove(me);
        PRIVACY.remove(me);
        ASKS.remove(me);
    }

    /** The record of a user in member lists: id, sex, birthday, name, avatar, signature. */
    private static Body.Out member(Body.Out o, int id) {
        Store.User u = user(id);
        return o.i32(id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar).s8(u.signature);
    }

    /** The stored user, or an empty one for an id that has none. */
    private static Store.User user(int id) {
        Store.User u = Store.byId(id);
        return u != null ? u : new Store.User(id, "");
    }

    private static Request request(int from, int to) {
        for (Request r : REQUESTS) {
            if (r.from == from && r.to == to) {
                return r;
            }
        }
        return null;
    }

    /** Every user has the service account as a friend from the start. */
    private static TreeMap<Integer, String> friends(int owner) {
        return FRIENDS.computeIfAbsent(owner, k -> new TreeMap<>(Collections.singletonMap(Store.SERVICE_ID, "")));
    }

    private static TreeSet<Integer> blacklist(int owner) {
        return BLACKLIST.computeIfAbsent(owner, k -> new TreeSet<>());
    }

    private static LinkedHashMap<String, Flag> flags(int owner) {
        return FLAGS.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private static List<Msg> inbox(int owner) {
        return INBOX.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    /** A user or room id written as digits or as "chatroom@N"; 0 when it is neither. */
    private static int id(String s) {
        try {
            return Integer.parseInt(s.startsWith(ROOM) ? s.substring(ROOM.length()) : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String join(Set<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : ",").append(id);
        }
        return b.toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                b.append('\\').append(ch);
            } else if (ch < 0x20) {
                b.append(String.format("\\u%04x", (int) ch));
            } else {
                b.append(ch);
            }
        }
        return b.append('"').toString();
    }

    /*
     * For tests: what another party does, done on the store as its own requests would, and the
     * store's state to check against.
     */

    /** A group of the master and the members, as 1609 makes one; returns its id. */
    public static int createRoom(String name, int master, int... members) {
        synchronized (LOCK) {
            Room r = new Room(++lastRoom, master);
            for (int m : members) {
                r.members.add(m);
            }
            r.name = name;
            ROOMS.put(r.id, r);
            return r.id;
        }
    }

    /** The user enters the live room, as its 701 does. */
    public static void enterRoom(int roomId, int userId) {
        synchronized (LOCK) {
            ROOMS.get(roomId).present.add(userId);
        }
    }

    /** The user says something in the live room, as its 704 does. */
    public static void roomSay(int roomId, int from, int type, String content) {
        asUser(from, c -> roomChat(c, ROOMS.get(roomId), from, type, content));
    }

    /** The master removes a member, as its 1611 does; the member is told (715). */
    public static void kickOut(int roomId, int master, int member) {
        asUser(master, c -> {
            Room r = ROOMS.get(roomId);
            if (r.master == master && r.members.contains(member)) {
                quit(r, member);
                c.push(member, 715, out().i32(r.id).i32(master).s8(user(master).nickname));
            }
        });
    }

    /** The user's avatar is set to the url, and the user is told (502, type 1). */
    public static void avatarSaved(int userId, String url) {
        asUser(userId, c -> {
            Store.byId(userId).avatar = url;
            c.push(userId, 502, out().u8(1).u8(1).s8(url));
        });
    }

    /** The room's name, description and logo. */
    public static String[] roomInfo(int roomId) {
        synchronized (LOCK) {
            Room r = ROOMS.get(roomId);
            return new String[] {r.name, r.description, r.avatar};
        }
    }

    public static Set<Integer> roomMembers(int roomId) {
        synchronized (LOCK) {
            return new TreeSet<>(ROOMS.get(roomId).members);
        }
    }

    /** The users in the live room. */
    public static Set<Integer> roomPresent(int roomId) {
        synchronized (LOCK) {
            return new TreeSet<>(ROOMS.get(roomId).present);
        }
    }

    /** The contents of the live room's chat, in order. */
    public static List<String> roomChat(int roomId) {
        synchronized (LOCK) {
            List<String> l = new ArrayList<>();
            for (Msg m : ROOMS.get(roomId).chat) {
                l.add(m.content);
            }
            return l;
        }
    }

    /** The inviter the user named (526), 0 for none. */
    public static int inviter(int userId) {
        synchronized (LOCK) {
            Integer id = INVITERS.get(userId);
            return id == null ? 0 : id;
        }
    }

    /** Does the work as a request of the user would; its frames go out (flag 2, DES) after the lock. */
    private static void asUser(int userId, java.util.function.Consumer<Call> work) {
        Call c = new Call(null, 2, 0, userId, null);
        synchronized (LOCK) {
            work.accept(c);
        }
        for (Send s : c.out) {
            s.link.write(s.frame);
        }
    }

    private static Body.Out out() {
        return new Body.Out();
    }

    /** One connection; on the long port bound to a user by 19. */
    private static final class Link {
        final Socket socket;
        int userId;

        Link(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(byte[] frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private static final class Send {
        final Link link;
        final byte[] frame;
        final boolean close;

        Send(Link link, byte[] frame, boolean close) {
            this.link = link;
            this.frame = frame;
            this.close = close;
        }
    }

    /** One request; the frames it causes are written after the state lock is let go. */
    private static final class Call {
        final Link link;
        final int flag;
        final int seq;
        final int userId;
        final byte[] file;
        final List<Send> out = new ArrayList<>();

        Call(Link link, int flag, int seq, int userId, byte[] file) {
            this.link = link;
            this.flag = flag;
            this.seq = seq;
            this.userId = userId;
            this.file = file;
        }

        void reply(int command, Body.Out body) {
            send(link, command, seq, body, false);
        }

        /** To the user's long connection, if it has one. */
        void push(int to, int command, Body.Out body) {
            Link l = ONLINE.get(to);
            if (l != null) {
                out.add(new Send(l, Body.frame(flag, command, 0, to, body.bytes()), false));
            }
        }

        void send(Link l, int command, int seq, Body.Out body, boolean close) {
            out.add(new Send(l, Body.frame(flag, command, seq, l.userId != 0 ? l.userId : userId, body.bytes()), close));
        }
    }

    private static final class Msg {
        final int id = ++lastChat;
        final int src;
        final String dest;
        final int type;
        final int style;
        final int playTime;
        final String content;
        final long time = System.currentTimeMillis();

        Msg(int src, String dest, int type, int style, int playTime, String content) {
            this.src = src;
            this.dest = dest;
            this.type = type;
            this.style = style;
            this.playTime = playTime;
            this.content = content;
        }
    }

    private static final class Request {
        final int from;
        final int to;
        final String remark;
        int readed;
        final long time = System.currentTimeMillis();

        Request(int from, int to, String remark) {
            this.from = from;
            this.to = to;
            this.remark = remark;
        }
    }

    private static final class Room {
        final int id;
        int master;
        String name = "";
        String avatar = "";
        String description = "";
        short version;
        final long time = System.currentTimeMillis();
        final TreeSet<Integer> members = new TreeSet<>();
        /** members that keep the group in their contacts (1619) */
        final Set<Integer> contacts = new HashSet<>();
        /** users in the live room (701 to 703) */
        final TreeSet<Integer> present = new TreeSet<>();
        final List<Msg> chat = new ArrayList<>();

        Room(int id, int master) {
            this.id = id;
            this.master = master;
            members.add(master);
        }
    }

    private static final class Flag {
        final String uid;
        final int isRoom;
        int isTop;
        int isFree;

        Flag(String uid, int isRoom) {
            this.uid = uid;
            this.isRoom = isRoom;
        }
    }
}
