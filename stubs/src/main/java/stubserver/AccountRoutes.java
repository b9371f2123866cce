/*
 * Part of the backend stand-in (see StubServer): the passport host's accounts (verify codes,
 * register, login, forgotten password, profile) and the data host's score routes (sign-in once a
 * day, share and download awards), from the accounts in stubserver/accounts.json. Passwords are kept
 * as salted SHA-256 hashes; a login hands out a token, which the token routes check. The SMS
 * stand-in prints each verify code to the server log.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class AccountRoutes {

    static final int SIGN_SCORE = 10;
    static final int SHARE_SCORE = 10;
    static final int DOWNLOAD_SCORE = 10;
    private static final String PHONE = "1\\d{10}";

    public static class User {
        public String telephone;
        public String salt;
        /** SHA-256 of salt + password, in hex. */
        public String hash;
        public String username = "";
        public String sign_nature = "";
        public int score;
        /** The day of the last sign-in (yyyy-MM-dd). */
        public String signed_on;
    }

    private static class Accounts {
        List<User> users;
    }

    /** The accounts by phone number. */
    public final Map<String, User> users = new HashMap<>();
    /** Phone number by login token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Verify code by "register:" or "forget:" + phone number. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** The code a verified forgotten-password request hands out, by phone number. */
    private final Map<String, String> resetCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public AccountRoutes() {
        for (User user : Seed.<Accounts>load("accounts.json", Accounts.class).users) {
            users.put(user.telephone, user);
        }
    }

    void register(StubServer server) {
        server.route("/usercenter/user/createverify", this::createVerify);
        server.route("/usercenter/user/register", this::signUp);
        server.route("/usercenter/user/login", this::login);
        server.route("/usercenter/user/forget", this::forget);
        server.route("/usercenter/user/chpassword", this::changePassword);
        server.route("/usercenter/user/info", this::info);
        server.route("/usercenter/user/update", this::update);
        server.route("/box/score/user", this::score);
        server.route("/box/score/sign", this::sign);
        server.route("/box/score/share", call -> award(call, SHARE_SCORE));
        server.route("/box/score/download", call -> award(call, DOWNLOAD_SCORE));
    }

    /** The last verify code sent to the phone number, or null. */
    public String lastCode(String telephone) {
        return lastCodes.get(telephone);
    }

    /** Logs the account in: a new token for it. */
    public String issueToken(String telephone) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, telephone);
        return token;
    }

    /** The account a token belongs to, or null. */
    public User user(String token) {
        return token == null ? null : users.get(tokens.get(token));
    }

    public boolean signedToday(User user) {
        return user != null && LocalDate.now().toString().equals(user.signed_on);
    }

    private void createVerify(Call call) throws IOException {
        String telephone = call.param("telephone");
        String type = call.param("type");
        String error = telephone == null || !telephone.matches(PHONE) ? "手机号码格式不正确"
                : "register".equals(type) ? (users.containsKey(telephone) ? "该手机号已注册" : null)
                : "forget".equals(type) ? (users.containsKey(telephone) ? null : "该手机号未注册")
                : "验证码类型不正确";
        if (error != null) {
            call.refuse(400, error);
            return;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(type + ":" + telephone, code);
        lastCodes.put(telephone, code);
        StubServer.log("SMS to " + telephone + ": 验证码 " + code + " (" + type + ")");
        call.json(Call.fields("info", "验证码已发送"));
    }

    private void signUp(Call call) throws IOException {
        String telephone = call.param("telephone");
        String code = codes.get("register:" + telephone);
        String error = telephone == null || !telephone.matches(PHONE) ? "手机号码格式不正确"
                : users.containsKey(telephone) ? "该手机号已注册"
                : code == null || !code.equals(call.param("verificationcode")) ? "验证码错误"
                : passwordError(call);
        if (error != null) {
            call.refuse(400, error);
            return;
        }
        User user = new User();
        user.telephone = telephone;
        setPassword(user, call.param("password"));
        users.put(telephone, user);
        codes.remove("register:" + telephone);
        call.json(Call.fields("info", "注册成功"));
    }

    private void login(Call call) throws IOException {
        User user = users.get(call.param("telephone"));
        String password = call.param("password");
        if (user == null || password == null || !user.hash.equals(hash(user.salt, password))) {
            call.refuse(400, "手机号或密码错误");
            return;
        }
        call.json(Call.fields("info", Call.fields("token", issueToken(user.telephone))));
    }

    private void forget(Call call) throws IOException {
        String telephone = call.param("telephone");
        String code = codes.get("forget:" + telephone);
        if (!users.containsKey(telephone)) {
            call.refuse(400, "该手机号未注册");
        } else if (code == null || !code.equals(call.param("verificationcode"))) {
            call.refuse(400, "验证码错误");
        } else {
            codes.remove("forget:" + telephone);
            byte[] bytes = new byte[8];
            random.nextBytes(bytes);
            String reset = HexFormat.of().formatHex(bytes);
            resetCodes.put(telephone, reset);
            call.json(Call.fields("info", Call.fields("code", reset)));
        }
    }

    private void changePassword(Call call) throws IOException {
        String telephone = call.param("telephone");
        String reset = resetCodes.get(telephone);
        String error = reset == null || !reset.equals(call.param("code")) ? "验证已失效,请重新获取验证码"
                : passwordError(call);
        if (error != null) {
            call.refuse(400, error);
            return;
        }
        setPassword(users.get(telephone), call.param("password"));
        resetCodes.remove(telephone);
        call.json(Call.fields("info", "密码修改成功"));
    }

    private static String passwordError(Call call) {
        String password = call.param("password");
        return password == null || password.isEmpty() ? "密码不能为空"
                : !password.equals(call.param("again_password")) ? "两次输入密码不一致"
                : null;
    }

    private void setPassword(User user, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        user.salt = HexFormat.of().formatHex(salt);
        user.hash = hash(user.salt, password);
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void info(Call call) throws IOException {
        User user = user(call.param("token"));
        if (user == null) {
            call.refuse(401, "请先登录");
            return;
        }
        call.json(Call.fields("is_login", 1,
                "info", Call.fields("username", user.username, "sign_nature", user.sign_nature)));
    }

    private void update(Call call) throws IOException {
        User user = user(call.param("token"));
        String username = call.param("username");
        String signNature = call.param("sign_nature");
        if (user == null) {
            call.refuse(401, "请先登录");
        } else if (username == null && signNature == null) {
            call.refuse(400, "没有要修改的内容");
        } else {
            user.username = username != null ? username : user.username;
            user.sign_nature = signNature != null ? signNature : user.sign_nature;
            call.json(Call.fields("info", "修改成功"));
        }
    }

    /** The score; a token of no account answers 0 with the message, so the store can send the user to login. */
    private void score(Call call) throws IOException {
        User user = user(call.param("token"));
        call.json(user == null ? Call.fields("score", "0", "acquire_score", "0", "error_msg", "请先登录") : scoreOf(user, 0));
    }

    private void sign(Call call) throws IOException {
        User user = user(call.param("token"));
        if (signedToday(user)) {
            call.refuse(400, "今日已签到");
            return;
        }
        if (user != null) {
            user.signed_on = LocalDate.now().toString();
        }
        award(call, SIGN_SCORE);
    }

    private void award(Call call, int points) throws IOException {
        User user = user(call.param("token"));
        if (user == null) {
            call.refuse(401, "请先登录");
            return;
        }
        user.score += points;
        call.json(scoreOf(user, points));
    }

    static Map<String, Object> scoreOf(User user, int acquired) {
        return Call.fields("score", String.valueOf(user.score), "acquire_score", String.valueOf(acquired), "error_msg", "");
    }
}
