/*
 * Stand-in for the game platform's server (accounts, codes, real name, notices, role data, orders),
 * which can't be had here. JDK HttpServer on 127.0.0.1, all state in memory. Form-encoded POST in,
 * JSON out, each answer computed from the request and that state. Passwords arrive RSA-encrypted
 * with the public key in the zsmultil asset; this server holds the private key. Codes are printed
 * on the console (and kept in codes). Orders stay unpaid unless paidOrders names
 * them. Run alone: java platformserver.PlatformServer [port].
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class PlatformServer {

    public static final int PORT = 18760;
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKfvJ10M+G2YWtbqhoxDslLD3sI82lmJj+dPxXIVkfwQLYqHriLB5UiQ4TtHptGwytx1BJgZCP0rYFaWiUwL4UMLB4XlC6ToHe+uTTH4ElWNtdqbBBTkLgeJ50bu9lPy0XkQL5JSzedNi3n8leupsa3zrJw6vtrXWEuPtTi6AWc7AgMBAAECgYAONrzDMHTaedm+dQ08VAKE5NU25YWprG4EqwjQNiksB4aDQiaoBHdOpAycQt1IxEj3TeQ8p2nOW9yEl6s5R4wiSHMBEuOduEkGp5B8Z/5jm5/u+uJ8j5kbBuFkJHHbgloHtuO3rLwcrkFGCt6BF1r+vopLiuuzU5ApJwxYHEcqMQJBANLjC1lPeLWqY81PIwqI/8fYnSNQwu4zSIhSQzapRcpj/FymWxLa1B3KS7Wd3Te4+0Rf4FpS2ZpyV0F27ZUI78kCQQDL29viJOhQOwOdGQMLf3ojqhOpwLrEGwXlFmvMVKBPB/9zdVhF6a/mDa9+XwVzxHNLbVAOyuFKB2F9S2SjIojjAkBT56fNSfRR+1AoELN1bpquDb4/ndNg6KCUNH6vkdvFsdBnoHyd3NkGXUWQJhYtJHk8dBUUeuA/Nf0He+T9JggZAkEAkHyp4iTqi0LoksYRhGq7tN9sxFoXhbrpeK9lhBNO8/TlN34qLJMu2s1EXzsV8DGCzikSHwnol8GXdWikUYO+pQJBAKaNEWUtxUVKwvhmircDTdpvMDqUfcnlJt7oEmDNIxYNTlLdi+QdGD19iObrVl/zyUESHxod5WNE3vt5n6MiPQ8=";
    private static final Map<String, String> NOTICES = Map.of(
            "1", "用户协议：注册或登录即表示您同意遵守平台的服务条款，文明游戏，不得转让账号。",
            "2", "隐私协议：我们只收集登录、实名认证和支付所需的信息，不会向第三方出售您的个人信息。",
            "3", "公告：欢迎来到游戏，新服今日开启，祝您游戏愉快！");

    /** One platform account. */
    public static class Account {
        public String uid, account, pwd, phone, token = "", thirdKey;
        public boolean temp, realName;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** Role data by uid. */
    public final Map<String, Map<String, String>> roles = new HashMap<>();
    /** Game orders that were paid, with the pay type; only a test marks an order paid. */
    public final Map<String, String> paidOrders = new HashMap<>();
    /** Login statistics received. */
    public final List<String> stats = new ArrayList<>();
    private final Set<String> verified = new HashSet<>();
    private final Random random = new Random();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.out.println("PlatformServer: listening on http://127.0.0.1:" + port);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String answer;
        if (path.startsWith("/game")) {
            type = "text/html; charset=utf-8";
            answer = "<html><body>H5 game</body></html>";
        } else {
            Map<String, String> params = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            try {
                synchronized (this) {
                    answer = answer(path, params).toString();
                }
            } catch (Exception e) {
                answer = fail("请求参数错误").toString();
            }
            System.out.println("PlatformServer: " + path + " " + params + " -> " + answer);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        Account me = null;
        for (Account a : accounts.values()) {
            if (a.uid.equals(p.get("uid")) && !a.token.isEmpty() && a.token.equals(p.get("token"))) {
                me = a;
            }
        }
        switch (path) {
            case "/notice":
                String content = NOTICES.get(p.get("type"));
                return content == null ? new JSONObject().put("state", false).put("message", "暂无内容")
                        : new JSONObject().put("state", true).put("data", new JSONObject().put("content", content));
            case "/code":
                return sendCode(p.get("phone"), p.get("type"), p.get("account"));
            case "/phonelogin": {
                String phone = p.get("phone");
                if (!checkCode(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                Account a = byPhone(phone);
                if (a == null) {
                    a = create(phone, "", false);
                    a.phone = phone;
                }
                return login(a, true);
            }
            case "/login": {
                Account a = accounts.get(p.get("account"));
                if (a == null || !a.pwd.equals(decrypt(p.get("pwd")))) {
                    return fail("账号或密码错误");
                }
                return login(a, true);
            }
            case "/register":
                if (accounts.containsKey(p.get("account"))) {
                    return fail("账号已存在");
                }
                return login(create(p.get("account"), decrypt(p.get("pwd")), true), true);
            case "/verifycode": {
                Account a = accounts.get(p.get("account"));
                if (a == null || a.phone == null || !checkCode(a.phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                verified.add(a.account);
                return ok().put("info", new JSONObject().put("account", a.account));
            }
            case "/resetpwd":
                if (!verified.remove(p.get("account"))) {
                    return fail("请先验证手机号");
                }
                accounts.get(p.get("account")).pwd = decrypt(p.get("pwd"));
                return ok();
            case "/threelogin": {
                String id = p.get("openid").isEmpty() ? p.get("code") : p.get("openid");
                if (id.isEmpty()) {
                    return fail("授权失败");
                }
                String key = p.get("type") + ":" + id;
                Account a = null;
                for (Account x : accounts.values()) {
                    if (key.equals(x.thirdKey)) {
                        a = x;
                    }
                }
                if (a == null) {
                    a = create(("1".equals(p.get("type")) ? "wx" : "qq") + nextUid, "", false);
                    a.thirdKey = key;
                }
                return login(a, true);
            }
            case "/stat/logininfo":
            case "/stat/loginpower":
                stats.add(path + " " + p.get("pdata"));
                return ok();
            case "/realname":
                return me == null ? realNameFail(1001, "登录已失效，请重新登录") : realName(me, p.get("name"), p.get("idcard"));
            default:
                break;
        }
        if (me == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (path) {
            case "/threeautologin":
                return login(me, false);
            case "/userinfo":
                return ok().put("info", new JSONObject().put("account", me.account)
                        .put("phone", me.phone == null ? JSONObject.NULL : me.phone).put("istemp", me.temp));
            case "/bindphone":
                if (!checkCode(p.get("phone"), p.get("code"))) {
                    return fail("验证码错误");
                }
                me.phone = p.get("phone");
                return ok();
            case "/updatepwd":
                if (!me.pwd.equals(decrypt(p.get("oldpwd")))) {
                    return fail("原密码错误");
                }
                me.pwd = decrypt(p.get("newpwd"));
                return ok();
            case "/upgrade": {
                String name = p.get("account");
                if (!me.temp) {
                    return fail("该账号已是正式账号");
                }
                if (!name.matches("[A-Za-z0-9]{6,16}")) {
                    return fail("账号须为6-16位字母或数字");
                }
                if (accounts.containsKey(name)) {
                    return fail("账号已存在");
                }
                accounts.remove(me.account);
                me.account = name;
                me.pwd = decrypt(p.get("pwd"));
                me.temp = false;
                accounts.put(name, me);
                return ok().put("info", new JSONObject().put("account", name));
            }
            case "/role":
                roles.put(me.uid, p);
                return ok();
            case "/order": {
                String payName = paidOrders.get(p.get("gameOrder"));
                JSONObject order = new JSONObject().put("status", payName != null).put("orderid", "P" + nextOrder++)
                        .put("payName", payName == null ? "" : payName);
                return payName == null ? order.put("info", "订单未支付") : order;
            }
            default:
                return fail("未知接口");
        }
    }

    private JSONObject sendCode(String phone, String type, String account) throws Exception {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if ("find_pwd".equals(type) && (accounts.get(account) == null || !phone.equals(accounts.get(account).phone))) {
            return fail("该账号未绑定此手机号");
        }
        if ("update_phone".equals(type) && byPhone(phone) != null) {
            return fail("该手机号已被绑定");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("PlatformServer: code for " + phone + " is " + code);
        return ok().put("info", "验证码已发送");
    }

    private boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Checks the name and the 18-digit ID number; the birth date in it says whether this is an adult. */
    private JSONObject realName(Account me, String name, String idcard) throws Exception {
        if (me.realName) {
            return realNameFail(1005, "该账号已实名认证");
        }
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return realNameFail(1002, "姓名格式不正确");
        }
        String id = idcard.toUpperCase();
        if (!id.matches("\\d{17}[\\dX]")) {
            return realNameFail(1003, "身份证号格式不正确");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            birth = null;
        }
        if (birth == null || "10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return realNameFail(1004, "身份证号校验失败");
        }
        me.realName = true;
        boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
        // Minors get no play time from this stand-in; adults have the whole day.
        return ok().put("flag", "0").put("info", new JSONObject().put("is_adult", adult ? 1 : 0).put("allow_time", adult ? 86400 : 0));
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Account create(String name, String pwd, boolean temp) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.account = name;
        a.pwd = pwd;
        a.temp = temp;
        accounts.put(name, a);
        return a;
    }

    private JSONObject login(Account a, boolean newToken) throws Exception {
        if (newToken) {
            a.token = UUID.randomUUID().toString().replace("-", "");
        }
        return ok().put("flag", a.realName ? "1" : "0").put("url", "")
                .put("info", new JSONObject().put("uid", a.uid).put("account", a.account).put("token", a.token));
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", true);
    }

    private static JSONObject fail(String reason) {
        try {
            return new JSONObject().put("status", false).put("info", reason);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject realNameFail(int flag, String reason) throws Exception {
        return fail(reason).put("flag", String.valueOf(flag));
    }
}
