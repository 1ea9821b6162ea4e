/*
 * Stand-in, not part of the app: the web site www., m. and imgsvr8.buyersite.example over HTTPS on
 * 127.0.0.1:443. It answers the _method= calls the app posts (body "key=value\r\n" lines) from the
 * shared Store and its own buyers, SMS codes, WeChat bindings and uploads, each answer wrapped in
 * one character at each end, and serves plain pages and stored files.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request goes to handle, which reads the body, strips any port from Host and, while holding
 * the class lock, picks a route: .ashx posts go to answer, /receivefile.aspx posts go to upload,
 * /chatfile/ and /upload/ paths return the stored bytes, and m. pages or the one www page are
 * built by page. A request gets 404 when nothing is found and 500 when a runtime exception occurs.
 * An SMS login first needs a DragOk token, which SendMobileValidLoginCode uses up before it sets a
 * six-digit code that useCode accepts once within five minutes. buyer creates a site buyer on
 * demand from a Store user with the same account, and stop empties all of this state.
 */
public final class WebServer {

    private static final String DOMAIN = "buyersite.example";
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A buyer of the web site; its chat id is Store.byAccount(mobile). */
    private static final class Buyer {
        final String mobile;
        String nickName;
        String sex = "0";
        String companyId = "0";
        String companyName = "";
        int logins;
        String code;
        long codeTime;

        Buyer(String mobile) {
            this.mobile = mobile;
            this.nickName = mobile;
        }
    }

    private static volatile HttpsServer server;
    private static final Map<String, Buyer> BUYERS = new HashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();
    private static final Map<String, String> OPENIDS = new HashMap<>();
    private static final Map<String, String> QR_ANSWERS = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static int nextCompany = 1;
    private static int nextUpload = 1;
    private static String[] version = {"1.0.4", "1.0.4", "", ""};

    private WebServer() {
    }

    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.jks"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", WebServer::handle);
        s.start();
        server = s;
    }

    public static void stop() {
        // stopped outside the lock: stop waits for a request in flight, which takes the lock
        HttpsServer s = server;
        server = null;
        if (s != null) {
            s.stop(0);
        }
        clear();
    }

    private static synchronized void clear() {
        BUYERS.clear();
        TOKENS.clear();
        OPENIDS.clear();
        QR_ANSWERS.clear();
        UPLOADS.clear();
        nextCompany = 1;
        nextUpload = 1;
        version = new String[]{"1.0.4", "1.0.4", "", ""};
    }

    /** Sets what GetVersion advertises (reset to the app's own 1.0.4 on stop). */
    public static synchronized void setVersion(String newVersion, String minVersion, String remark, String url) {
        version = new String[]{newVersion, minVersion, remark, url};
    }

    /** The SMS code last sent to this mobile and not yet used, or null: what the user's phone shows. */
    public static synchronized String smsCode(String mobile) {
        Buyer b = BUYERS.get(mobile);
        return b == null ? null : b.code;
    }

    /** Binds a WeChat account to the buyer of this mobile, as an earlier bind on the site left it. */
    public static synchronized void bindWeChat(String openId, String mobile) {
        if (buyer(mobile) == null) {
            BUYERS.put(mobile, new Buyer(mobile));
        }
        OPENIDS.put(openId, mobile);
    }

    /** The mobile of the buyer this WeChat account is bound to, or null. */
    public static synchronized String weChatBinding(String openId) {
        return OPENIDS.get(openId);
    }

    /** What the app answered for a QR login code ("isshow\nreturndata"), or null if nothing yet. */
    public static synchronized String qrAnswer(String statCode) {
        return QR_ANSWERS.get(statCode);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] in = ChatServer.readAll(ex.getRequestBody());
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = params(query == null ? "" : query, "&");
            String type = "text/plain;charset=utf-8";
            byte[] out;
            synchronized (WebServer.class) {
                if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".ashx")) {
                    out = ("[" + answer(q.get("_method"), params(new String(in, StandardCharsets.UTF_8), "\r\n")) + "]")
                            .getBytes(StandardCharsets.UTF_8);
                } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/receivefile.aspx")) {
                    out = upload(ex.getRequestHeaders().getFirst("Content-Type"), in, q.get("folder")).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/chatfile/")) {
                    out = Store.file(path.substring("/chatfile/".length()));
                    type = URLConnection.guessContentTypeFromName(path);
                } else if (path.startsWith("/upload/")) {
                    out = UPLOADS.get(path);
                    type = URLConnection.guessContentTypeFromName(path);
                } else if (host.equals("m." + DOMAIN) || (host.equals("www." + DOMAIN) && path.equals("/PurchasManage/DefaultApp.aspx"))) {
                    out = page(host.startsWith("m.") ? path : String.valueOf(query).split("&")[0]).getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=utf-8";
                } else {
                    out = null;
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The answer to one _method= call, before wrapping. */
    private static String answer(String method, Map<String, String> p) {
        switch (String.valueOf(method)) {
            case "GetVersion": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("MinVersion", version[1]);
                d.put("NewVersion", version[0]);
                d.put("Remark", version[2]);
                d.put("URL", version[3]);
                return GSON.toJson(Collections.singletonMap("Detail", Collections.singletonList(d)));
            }
            case "DragOk": {
                String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
                TOKENS.add(token);
                return token;
            }
            case "SendMobileValidLoginCode": {
                if (!TOKENS.remove(p.get("validCode"))) {
                    return "0";
                }
                String mobile = String.valueOf(p.get("mobile"));
                if (!mobile.matches("1\\d{10}")) {
                    return "-10";
                }
                Buyer b = buyer(mobile);
                if (b == null) {
                    b = new Buyer(mobile);
                    BUYERS.put(mobile, b);
                }
                b.code = String.format("%06d", RANDOM.nextInt(1000000));
                b.codeTime = System.currentTimeMillis();
                return "1";
            }
            case "GetLoginUserByMobilePhone4": {
                String bad = useCode(p.get("mobilePhone"), p.get("mobCode"));
                return bad != null ? bad : buyerInfo(null, BUYERS.get(p.get("mobilePhone")));
            }
            case "CheckLoginByMobile": {
                Buyer b = buyer(p.get("Mobile"));
                return b == null ? "{\"Error\":\"no such buyer\"}" : buyerInfo(null, b);
            }
            case "UpdateXingXinID":
            case "FormatBusinessUrlByAppID": {
                String id = "UpdateXingXinID".equals(method) ? p.get("XingXinID") : p.get("AppID");
                Store.User u = Store.byId(Integer.parseInt(id.trim()));
                Buyer b = u == null ? null : buyer(u.account);
                if (b == null) {
                    return "";
                }
                Map<String, Object> c = new LinkedHashMap<>();
                if ("FormatBusinessUrlByAppID".equals(method)) {
                    c.put("AppID", String.valueOf(u.id));
                    c.put("IsKf", 0);
                }
                c.put("oCid", b.companyId);
                c.put("CName", b.companyName);
                c.put("LinkMan", b.nickName);
                c.put("LogoPicDomain", "");
                c.put("LogoPic", "");
                return GSON.toJson(c);
            }
            case "BindOpenUserForApp": {
                String openId = openId(p);
                Buyer b = buyer(OPENIDS.get(openId));
                if (b != null) {
                    return buyerInfo("-999", b);
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("Msg", "0");
                r.put("nickname", openId);
                r.put("openid", openId);
                return GSON.toJson(r);
            }
            case "WxLoginToPur": {
                String mobile = p.get("Mobile");
                String openId = p.get("OpenID");
                String bad = useCode(mobile, p.get("mobCode"));
                if (bad != null) {
                    return bad;
                }
                if (OPENIDS.containsValue(mobile) && !mobile.equals(OPENIDS.get(openId))) {
                    return "-9";
                }
                if (OPENIDS.containsKey(openId) && !mobile.equals(OPENIDS.get(openId))) {
                    return "-10";
                }
                OPENIDS.put(openId, mobile);
                Buyer b = BUYERS.get(mobile);
                if (b.logins == 0 && p.get("nickName") != null && !p.get("nickName").isEmpty()) {
                    b.nickName = p.get("nickName");
                }
                return buyerInfo(null, b);
            }
            case "updateWxBind": {
                String openId = openId(p);
                if (OPENIDS.containsKey(openId)) {
                    return "-10";
                }
                if (buyer(p.get("MobilePhone")) == null) {
                    return "{\"Error\":\"no such buyer\"}";
                }
                OPENIDS.values().remove(p.get("MobilePhone"));
                OPENIDS.put(openId, p.get("MobilePhone"));
                return "{\"Msg\":\"-999\"}";
            }
            case "UpdateXxQRCodeReturnData": {
                String stat = p.get("statcode");
                int success = 0;
                if (stat != null && !stat.isEmpty() && !QR_ANSWERS.containsKey(stat)) {
                    QR_ANSWERS.put(stat, p.get("isshow") + "\n" + p.get("returndata"));
                    success = 1;
                }
                return "{\"Detail\":[{\"Success\":" + success + "}]}";
            }
            default:
                return "{\"Error\":\"unknown method\"}";
        }
    }

    /** The web site's buyer for a mobile; a chat user with that account is one too. */
    private static Buyer buyer(String mobile) {
        Buyer b = BUYERS.get(mobile);
        Store.User u = mobile == null ? null : Store.byAccount(mobile);
        if (b == null && u != null) {
            b = new Buyer(mobile);
            if (u.nickname != null) {
                b.nickName = u.nickname;
            }
            b.sex = String.valueOf(u.sex);
            if (u.company != null && !u.company.isEmpty()) {
                b.companyName = u.company;
                b.companyId = String.valueOf(nextCompany++);
            }
            BUYERS.put(mobile, b);
        }
        return b;
    }

    /** Null when the code is the one sent to this mobile (it is then used up), else "-3" or "-2". */
    private static String useCode(String mobile, String code) {
        Buyer b = BUYERS.get(mobile);
        if (b == null || b.code == null || !b.code.equals(code)) {
            return "-3";
        }
        if (System.currentTimeMillis() - b.codeTime > CODE_LIFE) {
            return "-2";
        }
        b.code = null;
        return null;
    }

    private static String openId(Map<String, String> p) {
        String key = p.get("openkey");
        return key == null || key.isEmpty() ? p.get("uid") : key;
    }

    /** {"Detail":[buyer]} (with Msg when given); counts a login, so Login is true from the second one. */
    private static String buyerInfo(String msg, Buyer b) {
        Store.User u = Store.byAccount(b.mobile);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("XingxinID", u == null ? "0" : String.valueOf(u.id));
        d.put("Account", b.mobile);
        d.put("MobilePhone", b.mobile);
        d.put("NickName", b.nickName);
        d.put("Sex", b.sex);
        d.put("CompanyName", b.companyName);
        d.put("CompanyID", b.companyId);
        d.put("LinkMan", b.nickName);
        d.put("HeadDomain", "");
        d.put("HeadPic", "");
        d.put("Login", b.logins > 0);
        d.put("HaveChannel", !b.companyName.isEmpty());
        b.logins++;
        Map<String, Object> r = new LinkedHashMap<>();
        if (msg != null) {
            r.put("Msg", msg);
        }
        r.put("Detail", Collections.singletonList(d));
        return GSON.toJson(r);
    }

    /** Stores the file part of a multipart upload and gives its URL. */
    private static String upload(String contentType, byte[] body, String folder) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int f = s.indexOf("filename=\"");
        String name = s.substring(f + 10, s.indexOf('"', f + 10));
        int start = s.indexOf("\r\n\r\n", f) + 4;
        byte[] data = s.substring(start, s.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        int dot = name.lastIndexOf('.');
        String path = "/upload/" + folder + "/" + nextUpload++ + (dot < 0 ? "" : name.substring(dot));
        UPLOADS.put(path, data);
        return "https://imgsvr8." + DOMAIN + path;
    }

    private static String page(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title><script>"
                + "function ptAlertUrlCall(u){}function ptUploadCall(s,m){}function ChangeTopHeight(h){}function Getvison(v){}"
                + "</script></head><body><h1>" + title + "</h1></body></html>";
    }

    private static Map<String, String> params(String text, String separator) {
        Map<String, String> m = new HashMap<>();
        for (String line : text.split(separator)) {
            int i = line.indexOf('=');
            if (i > 0) {
                m.put(line.substring(0, i), line.substring(i + 1));
            }
        }
        return m;
    }
}
