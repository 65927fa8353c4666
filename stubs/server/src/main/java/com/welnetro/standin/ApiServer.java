/*
 * Stand-in for the app's backend server (the API behind the base URL): a small HTTP server on
 * 127.0.0.1 that keeps accounts, users, tickets, SMS codes and third-party links in memory and
 * answers in the {code, message, data} envelope that the app's BaseBean reads.
 */
package com.welnetro.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. Requests are GET with query parameters or POST with form bodies; paths are relative
 * to {@link #baseUrl()}. Every API answer is HTTP 200 with code 200 and the data, or another code
 * and a message. State changes run one at a time under the server's lock.
 */
public class ApiServer {

    /**
     * Code that tells the app to log in again (see BaseBean).
     */
    static final int NEED_LOGIN = 111;
    /**
     * The topic the app opens after registration; the backend has one default topic.
     */
    static final long DEFAULT_TOPIC_ID = 100;

    private static final Gson GSON = new Gson();

    /**
     * One endpoint: returns the data of a success or throws {@link ApiError}.
     */
    private interface Endpoint {
        Object answer(Request request) throws ApiError;
    }

    /**
     * A refused request: the envelope carries this code and message and no data.
     */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The parameters of one request (query and form body together) and its headers.
     */
    private static final class Request {
        final Map<String, String> params;
        final String language;

        Request(Map<String, String> params, String language) {
            this.params = params;
            this.language = language;
        }

        String param(String name) {
            return params.get(name);
        }

        String required(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "缺少参数: " + name);
            }
            return value;
        }

        long longParam(String name) throws ApiError {
            try {
                return Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数格式错误: " + name);
            }
        }

        int intParam(String name, int fallback) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数格式错误: " + name);
            }
        }

        /**
         * The caller's language: the "language" parameter, else the Accept-Language header.
         */
        String language() {
            String value = params.get("language");
            return value != null && !value.isEmpty() ? value : language;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    /**
     * Issued tickets and the uid each belongs to.
     */
    private final Map<String, Long> tickets = new HashMap<>();
    /**
     * Unused SMS codes by "phone#type".
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    /**
     * One-tap carrier tokens and the phone each one vouches for; used once.
     */
    private final Map<String, String> carrierTokens = new HashMap<>();
    private final FileHost files = new FileHost();
    // common module: the upload host and the published dynamics by id
    private final UploadHost uploads = new UploadHost(files);
    private final Map<Long, Map<String, Object>> dynamics = new LinkedHashMap<>();
    private long nextDynamicId = 1;
    private long nextUid = 100000;
    private HttpServer http;
    private ExecutorService executor;

    private ApiServer() {
        route("GET", "api/oauth/ticket", this::ticket);
        route("GET", "api/user/get", this::getUser);
        route("POST", "api/client/init", this::clientInit);
        route("GET", "api/client/getWechatUrl", this::wechatUrl);
        route("POST", "im/login", this::imLogin);
        route("POST", "api/sms/code", this::sendSmsCode);
        route("GET", "api/oauth/token", this::passwordLogin);
        route("POST", "api/acc/signup", this::signUp);
        route("POST", "api/acc/pwd/reset", this::resetPassword);
        route("POST", "api/acc/third/login", this::thirdLogin);
        route("POST", "api/acc/third/phone/login", this::phoneTokenLogin);
        route("POST", "api/user/autoBindPhone", this::autoBindPhone);
        route("POST", "api/user/bindPhone", this::bindPhone);
        route("POST", "api/sms/bindVerify", this::bindVerify);
        route("POST", "api/user/v2/update", this::updateUser);
        route("GET", "api/country/get", this::countries);
        route("POST", "api/country/get", this::countries);
        route("POST", "api/country/getCountryByLanguage", this::countriesByLanguage);
        route("POST", "api/dynamic/addDynamic", this::addDynamic);
        route("POST", "api/dynamic/share", this::shareDynamic);
    }

    private void route(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port.
     */
    public static ApiServer start(int port) {
        ApiServer server = new ApiServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Runs the server alone: {@code java ... com.welnetro.standin.ApiServer [port]} (default 18080).
     */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("API stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- state set-up and read access

    /**
     * Creates a user as a sign-up would. phone may be null (an account without a bound phone),
     * password is stored as given (send the same encoding the app sends), nick may be null (the
     * profile is not filled in yet).
     */
    public synchronized Account addAccount(String phone, String password, String nick) {
        if (phone != null && accountByPhone(phone) != null) {
            throw new IllegalStateException("phone already registered: " + phone);
        }
        Account account = newAccount();
        account.phone = phone;
        account.password = password;
        account.nick = nick;
        return account;
    }

    /**
     * Links a third-party id to an account, as an earlier third-party login would have.
     */
    public synchronized void linkThirdParty(long uid, int type, String openid) {
        accounts.get(uid).openids.add(type + ":" + openid);
    }

    /**
     * Issues the token a carrier's one-tap check gives for this phone; api/acc/third/phone/login
     * and api/user/autoBindPhone take it as accessToken, once.
     */
    public synchronized String issueCarrierToken(String phone) {
        String token = newToken();
        carrierTokens.put(token, phone);
        return token;
    }

    /**
     * Replaces the account's access token, so ticket requests with the old one are refused (111).
     */
    public synchronized void revokeToken(long uid) {
        accounts.get(uid).accessToken = newToken();
    }

    /**
     * Drops every ticket issued to this uid.
     */
    public synchronized void expireTicketsOf(long uid) {
        tickets.values().removeIf(owner -> owner == uid);
    }

    /**
     * The uid a ticket was issued to, or 0 for an unknown or expired ticket.
     */
    public synchronized long ticketOwner(String ticket) {
        Long uid = tickets.get(ticket);
        return uid == null ? 0 : uid;
    }

    /**
     * The last SMS code sent to this phone, of any type, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /**
     * The unused SMS code of this phone and type, or null.
     */
    public synchronized String smsCode(String phone, int type) {
        return smsCodes.get(phone + "#" + type);
    }

    public synchronized Account account(long uid) {
        return accounts.get(uid);
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * GET api/oauth/ticket (issue_type, access_token): a ticket for a known token.
     */
    private Object ticket(Request request) throws ApiError {
        String token = request.param("access_token");
        Account account = null;
        for (Account candidate : accounts.values()) {
            if (candidate.accessToken.equals(token)) {
                account = candidate;
                break;
            }
        }
        if (account == null) {
            throw new ApiError(NEED_LOGIN, "登录已失效，请重新登录");
        }
        String ticket = newToken();
        tickets.put(ticket, account.uid);
        return map("ticket", ticket);
    }

    /**
     * GET api/user/get (uid).
     */
    private Object getUser(Request request) throws ApiError {
        return userInfo(existing(request.longParam("uid")));
    }

    /**
     * POST api/client/init (uid): the values loaded after login; uid 0 is a guest.
     */
    private Object clientInit(Request request) throws ApiError {
        String uidText = request.param("uid");
        long uid = uidText == null || uidText.isEmpty() ? 0 : request.longParam("uid");
        Account account = uid == 0 ? null : existing(uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("tagCount", 0);
        info.put("browseCountAfterUpload", 0);
        info.put("browseCount", 0);
        info.put("likeCount", 0);
        info.put("authRule", 0);
        info.put("myLike", 0);
        info.put("sensitiveWord", "");
        info.put("showVote", false);
        info.put("activityTime", 0);
        info.put("topicId", DEFAULT_TOPIC_ID);
        info.put("aliyunMediaQuality", 0);
        info.put("bindPhone", account != null && account.isBindPhone() ? 2 : 0);
        info.put("wechatUrl", baseUrl() + FileHost.WECHAT_QR);
        info.put("homeShareUrl", baseUrl().replaceFirst("/$", ""));
        return info;
    }

    /**
     * GET api/client/getWechatUrl: the customer-service QR picture.
     */
    private Object wechatUrl(Request request) {
        return map("wechatUrl", baseUrl() + FileHost.WECHAT_QR);
    }

    /**
     * POST im/login (accid, token): accepts the IM token issued to that uid, else code 302.
     */
    private Object imLogin(Request request) throws ApiError {
        Account account = null;
        try {
            account = accounts.get(Long.parseLong(request.required("accid")));
        } catch (NumberFormatException e) {
            // An accid that is not a uid matches no account.
        }
        if (account == null || !account.netEaseToken.equals(request.param("token"))) {
            throw new ApiError(302, "IM账号或密码错误");
        }
        return null;
    }

    /**
     * POST api/sms/code (phone, type, uid): makes a 6-digit code for this phone and type and
     * "sends" it by printing it.
     */
    private Object sendSmsCode(Request request) throws ApiError {
        String phone = phone(request, "phone");
        int type = request.intParam("type", 0);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "#" + type, code);
        lastSmsCodes.put(phone, code);
        System.out.println("[sms] phone=" + phone + " type=" + type + " code=" + code);
        return null;
    }

    /**
     * GET api/oauth/token (phone or username, password, ...): password login.
     */
    private Object passwordLogin(Request request) throws ApiError {
        String phone = request.param("phone") != null ? request.param("phone") : request.param("username");
        if (phone == null || phone.isEmpty()) {
            throw new ApiError(400, "缺少参数: phone");
        }
        String password = request.required("password");
        Account account = accountByPhone(phone);
        if (account == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        if (!password.equals(account.password)) {
            throw new ApiError(401, "密码错误");
        }
        return accountInfo(account);
    }

    /**
     * POST api/acc/signup (phone, smsCode, password, yiDunToken): a new account for a phone that
     * got a sign-up code (type 1).
     */
    private Object signUp(Request request) throws ApiError {
        String phone = phone(request, "phone");
        String password = request.required("password");
        if (accountByPhone(phone) != null) {
            throw new ApiError(409, "该手机号已注册");
        }
        useSmsCode(phone, 1, request.required("smsCode"));
        return userInfo(addAccount(phone, password, null));
    }

    /**
     * POST api/acc/pwd/reset (phone, smsCode, newPwd): with a reset code (type 3).
     */
    private Object resetPassword(Request request) throws ApiError {
        String phone = phone(request, "phone");
        String password = request.required("newPwd");
        Account account = accountByPhone(phone);
        if (account == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        useSmsCode(phone, 3, request.required("smsCode"));
        account.password = password;
        return null;
    }

    /**
     * POST api/acc/third/login (openid, unionid, type, yiDunToken): finds the account linked to
     * this openid, or creates one.
     */
    private Object thirdLogin(Request request) throws ApiError {
        String key = request.required("type") + ":" + request.required("openid");
        for (Account account : accounts.values()) {
            if (account.openids.contains(key)) {
                return accountInfo(account);
            }
        }
        Account account = newAccount();
        account.openids.add(key);
        return accountInfo(account);
    }

    /**
     * POST api/acc/third/phone/login (accessToken, token): one-tap login; finds the account of
     * the carrier-checked phone, or creates one.
     */
    private Object phoneTokenLogin(Request request) throws ApiError {
        String phone = carrierPhone(request);
        Account account = accountByPhone(phone);
        if (account == null) {
            account = newAccount();
            account.phone = phone;
        }
        return accountInfo(account);
    }

    /**
     * POST api/user/autoBindPhone (uid, accessToken, token): binds the carrier-checked phone.
     */
    private Object autoBindPhone(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        bind(account, carrierPhone(request));
        return null;
    }

    /**
     * POST api/user/bindPhone (uid, bindPhone, verifyCode, password, type): binds a phone that got
     * a bind code (type 4); a password, when sent, becomes the account's login password.
     */
    private Object bindPhone(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        String phone = phone(request, "bindPhone");
        checkFree(account, phone);
        useSmsCode(phone, 4, request.required("verifyCode"));
        bind(account, phone);
        String password = request.param("password");
        if (password != null && !password.isEmpty()) {
            account.password = password;
        }
        return true;
    }

    /**
     * POST api/sms/bindVerify (mobile, code, type, password): checks a code of that type.
     */
    private Object bindVerify(Request request) throws ApiError {
        String phone = phone(request, "mobile");
        useSmsCode(phone, request.intParam("type", 0), request.required("code"));
        return null;
    }

    /**
     * POST api/user/v2/update (uid, nick, gender, birth, region, share*): changes the fields that
     * are sent; the share fields are accepted and not kept.
     */
    private Object updateUser(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        String nick = request.param("nick");
        if (nick != null && nick.trim().isEmpty()) {
            throw new ApiError(400, "昵称不能为空");
        }
        int gender = request.intParam("gender", account.gender);
        if (gender < 0 || gender > 2) {
            throw new ApiError(400, "性别不正确");
        }
        String region = request.param("region");
        if (region != null && !region.isEmpty() && Countries.byId(region, baseUrl(), null) == null) {
            throw new ApiError(400, "国家不存在");
        }
        if (nick != null) {
            account.nick = nick.trim();
        }
        account.gender = gender;
        if (request.param("birth") != null) {
            account.birth = request.param("birth");
        }
        if (region != null && !region.isEmpty()) {
            account.region = region;
        }
        return userInfo(account);
    }

    /**
     * GET or POST api/country/get: "0" is the caller's country, then one list per letter.
     */
    private Object countries(Request request) {
        return Countries.grouped(baseUrl(), request.language());
    }

    /**
     * POST api/country/getCountryByLanguage (language): the countries of that language first.
     */
    private Object countriesByLanguage(Request request) {
        return Countries.byLanguage(baseUrl(), request.language());
    }

    // ---------------------------------------------------------------- common module: publish, share, files

    /**
     * A published dynamic or work as stored (the DynamicInfo fields), or null.
     */
    public synchronized Map<String, Object> dynamic(long id) {
        Map<String, Object> dynamic = dynamics.get(id);
        return dynamic == null ? null : new LinkedHashMap<>(dynamic);
    }

    /**
     * The ids of the dynamics and works this user published, oldest first.
     */
    public synchronized java.util.List<Long> dynamicsOf(long uid) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            if (((Long) dynamic.get("uid")) == uid) {
                ids.add((Long) dynamic.get("id"));
            }
        }
        return ids;
    }

    /**
     * Publishes a picture dynamic of this user, as a publish from the app would; returns its id.
     */
    public synchronized long addDynamic(long uid, String content, String imageUrl) {
        Map<String, Object> dynamic = map("id", nextDynamicId++, "uid", uid, "businessType", 1, "type", 2,
                "status", 0, "createTime", System.currentTimeMillis(), "shareCount", 0, "content", content,
                "imageUrl", java.util.Collections.singletonList(imageUrl));
        dynamics.put((Long) dynamic.get("id"), dynamic);
        return (Long) dynamic.get("id");
    }

    /**
     * POST api/dynamic/addDynamic: a dynamic (type 1 voice, 2 images, 3 video; no businessType)
     * or a work (businessType 2, workType 1 article, 2 images, 3 video). Media come as URLs of
     * uploaded files; imageUrl is comma-separated. The new entry waits for review (status 0).
     */
    private Object addDynamic(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        int businessType = request.intParam("businessType", 1);
        int type = request.intParam(businessType == 1 ? "type" : "workType", 0);
        if (type < 1 || type > 3) {
            throw new ApiError(400, "发布类型不正确");
        }
        java.util.List<String> images = new java.util.ArrayList<>();
        for (String url : String.valueOf(request.param("imageUrl")).split(",")) {
            if (!url.isEmpty() && !"null".equals(url)) {
                images.add(url);
            }
        }
        String video = request.param("videoUrl");
        String voice = request.param("voiceUrl");
        boolean media = businessType == 1
                ? (type == 1 ? notEmpty(voice) : type == 2 ? !images.isEmpty() : notEmpty(video))
                : (type == 1 ? notEmpty(request.param("worksContent")) : type == 2 ? !images.isEmpty() : notEmpty(video));
        if (!media) {
            throw new ApiError(400, "发布内容不完整");
        }
        Map<String, Object> dynamic = map("id", nextDynamicId++, "uid", account.uid, "nick", account.nick,
                "avatar", account.avatar, "businessType", businessType, "status", 0,
                "createTime", System.currentTimeMillis(), "shareCount", 0, "imageUrl", images);
        for (String field : new String[]{"content", "voiceUrl", "videoUrl", "cover", "title", "summary",
                "worksContent", "tagNames", "videoLength", "reproducedSource", "address"}) {
            if (notEmpty(request.param(field))) {
                dynamic.put(field, request.param(field));
            }
        }
        dynamic.put(businessType == 1 ? "type" : "workType", type);
        dynamic.put("voiceLength", request.intParam("voiceLength", 0));
        dynamic.put("partitionId", request.intParam("partitionId", 0));
        dynamic.put("channelId", request.intParam("channelId", 0));
        dynamic.put("showType", request.intParam("showType", 1));
        dynamics.put((Long) dynamic.get("id"), dynamic);
        return dynamic;
    }

    /**
     * POST api/dynamic/share (id, uid, shareChannel): counts one share of the dynamic and returns
     * its share count.
     */
    private Object shareDynamic(Request request) throws ApiError {
        existing(request.longParam("uid"));
        Map<String, Object> dynamic = dynamics.get(request.longParam("id"));
        if (dynamic == null) {
            throw new ApiError(404, "动态不存在");
        }
        int channel = request.intParam("shareChannel", -1);
        if (channel < 0 || channel > 5) {
            throw new ApiError(400, "分享渠道不正确");
        }
        int count = (Integer) dynamic.get("shareCount") + 1;
        dynamic.put("shareCount", count);
        return count;
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty() && !"null".equals(text);
    }

    /**
     * The upload host's answer to a form upload (POST to the root), in the SDK's format.
     */
    private void receiveUpload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        UploadHost.Result result;
        synchronized (this) {
            result = uploads.receive(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        exchange.getResponseHeaders().set("X-Reqid", newToken());
        sendJson(exchange, result.status, result.body);
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount() {
        Account account = new Account(nextUid++);
        account.accessToken = newToken();
        account.netEaseToken = newToken();
        accounts.put(account.uid, account);
        return account;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private Account existing(long uid) throws ApiError {
        Account account = accounts.get(uid);
        if (account == null) {
            throw new ApiError(404, "用户不存在");
        }
        return account;
    }

    private static String phone(Request request, String name) throws ApiError {
        String phone = request.required(name);
        if (!phone.matches("[+0-9-]{5,20}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        return phone;
    }

    /**
     * Uses up the SMS code of this phone and type; a wrong or unsent code is refused.
     */
    private void useSmsCode(String phone, int type, String code) throws ApiError {
        String key = phone + "#" + type;
        if (!code.equals(smsCodes.get(key))) {
            throw new ApiError(400, "验证码错误或已失效");
        }
        smsCodes.remove(key);
    }

    /**
     * The phone that the request's carrier token vouches for; the token is used up.
     */
    private String carrierPhone(Request request) throws ApiError {
        String phone = carrierTokens.remove(request.required("accessToken"));
        if (phone == null) {
            throw new ApiError(400, "一键登录校验失败");
        }
        return phone;
    }

    private void checkFree(Account account, String phone) throws ApiError {
        Account owner = accountByPhone(phone);
        if (owner != null && owner != account) {
            throw new ApiError(409, "该手机号已绑定其他账号");
        }
    }

    private void bind(Account account, String phone) throws ApiError {
        checkFree(account, phone);
        account.phone = phone;
    }

    private static Map<String, Object> accountInfo(Account account) {
        return map("uid", account.uid, "access_token", account.accessToken,
                "netEaseToken", account.netEaseToken);
    }

    /**
     * The UserInfo fields the app reads, under the bean's field names.
     */
    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> user = map("uid", account.uid, "nick", account.nick,
                "avatar", account.avatar, "gender", account.gender, "birth", account.birth,
                "region", account.region, "phone", account.phone,
                "isBindPhone", account.isBindPhone(), "isBindPasswd", account.password != null,
                "bindType", account.isBindPhone() ? 1 : 0);
        Map<String, Object> country = account.region == null ? null
                : Countries.byId(account.region, baseUrl(), null);
        if (country != null) {
            user.put("countryId", country.get("id"));
            user.put("country", country.get("name"));
            user.put("nationalFlag", country.get("nationalFlag"));
        }
        return user;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            // common module: the upload host takes POSTs to the root; uploads and pages are files
            if (path.isEmpty() && "POST".equals(method)) {
                receiveUpload(exchange);
                return;
            }
            byte[] stored = "GET".equals(method) ? files.get(path) : null;
            if (stored != null) {
                send(exchange, 200, files.type(path), stored);
                return;
            }
            if (path.startsWith("files/")) {
                byte[] file = "GET".equals(method) ? files.get(path) : null;
                send(exchange, file == null ? 404 : 200, file == null ? "text/plain" : "image/png",
                        file == null ? new byte[0] : file);
                return;
            }
            Endpoint endpoint = routes.get(method + " " + path);
            if (endpoint == null) {
                boolean known = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
                sendJson(exchange, known ? 405 : 404, envelope(known ? 405 : 404, "no such API: " + method + " " + path, null));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Request request = new Request(params, exchange.getRequestHeaders().getFirst("Accept-Language"));
            Map<String, Object> body;
            synchronized (this) {
                try {
                    body = envelope(200, "success", endpoint.answer(request));
                } catch (ApiError e) {
                    body = envelope(e.code, e.getMessage(), null);
                }
            }
            sendJson(exchange, 200, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> envelope = map("code", code, "message", message);
        if (data != null) {
            envelope.put("data", data);
        }
        return envelope;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
