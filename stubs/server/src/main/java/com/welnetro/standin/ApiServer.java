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
    // video cards and editor: videos by id, judgements ("uid:videoId" -> 1 like, 0 pass), where
    // users are, real-person verdicts, the music library and the text templates
    private final Map<Long, Map<String, Object>> videos = new LinkedHashMap<>();
    private final Map<String, Integer> videoLikes = new LinkedHashMap<>();
    private final Map<Long, double[]> locations = new HashMap<>();
    private final Map<Long, Integer> certified = new HashMap<>();
    private final java.util.List<Map<String, Object>> music = new java.util.ArrayList<>();
    private final java.util.List<Map<String, Object>> templates = new java.util.ArrayList<>();
    private long nextVideoId = 1;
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
        // video cards, my video, real-person authentication, video editor
        route("POST", "api/video/add", this::addVideo);
        route("POST", "api/video/update", this::updateVideo);
        route("GET", "api/video/getMyVideo", this::myVideo);
        route("GET", "api/video/getUserVideos", this::userVideos);
        route("GET", "api/video/list", this::videoCards);
        route("POST", "api/video/like", this::likeVideo);
        route("POST", "api/user/location", this::reportLocation);
        route("POST", "api/user/realPersonAuth", this::realPersonAuth);
        route("POST", "api/music/randomGetMusic", this::randomMusic);
        route("POST", "api/music/get", this::musicList);
        route("POST", "api/textTemp/getRandomTemp", this::randomTemplate);
        fillLibrary();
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

    // ---------------------------------------------------------------- video cards, my video, real-person authentication, video editor

    private static final String[] TRACK_NAMES = {"晨光", "海风", "夏夜", "远方", "星河", "雨后", "旧时光", "小城",
        "晚霞", "蓝调", "初雪", "花火", "山谷", "旅途", "微光", "心跳", "月台", "云端", "街角", "归途",
        "萤火", "白昼", "深海", "落日", "回声"};
    private static final String[] SINGERS = {"林夏", "周远", "陈默", "安然", "苏晴"};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
        "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] CONSTELLATION_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int VIDEO_PAGE_SIZE = 20;

    /**
     * The music library (a tone per track, served under files/music/) and the text templates.
     */
    private void fillLibrary() {
        for (int i = 0; i < TRACK_NAMES.length; i++) {
            int id = i + 1;
            String path = "files/music/" + id + ".wav";
            files.put(path, tone(220 + 20 * i, 2 + i % 4), "audio/wav");
            music.add(map("id", id, "name", TRACK_NAMES[i], "singer", SINGERS[i % SINGERS.length], "path", path));
        }
        String[] texts = {"今天也要开心", "遇见你真好", "生活明朗，万物可爱", "一起去看海吧"};
        for (int i = 0; i < texts.length; i++) {
            templates.add(map("id", i + 1, "type", i % 2, "content", texts[i]));
        }
    }

    /**
     * A mono 8 kHz 8-bit WAV file of a sine tone.
     */
    private static byte[] tone(int hertz, int seconds) {
        int samples = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hertz * i / 8000.0)));
        }
        return wav.array();
    }

    /**
     * Publishes a reviewed video of this user, as an upload that passed review would; returns its
     * id.
     */
    public synchronized long addVideo(long uid, String url, String cover) {
        Map<String, Object> video = newVideo(uid, url, cover, 15);
        video.put("status", 1);
        return (Long) video.get("id");
    }

    /**
     * A video as stored (id, uid, url, cover, length, status, videoType, ...), or null.
     */
    public synchronized Map<String, Object> video(long id) {
        Map<String, Object> video = videos.get(id);
        return video == null ? null : new LinkedHashMap<>(video);
    }

    /**
     * The ids of this user's videos, oldest first.
     */
    public synchronized java.util.List<Long> videosOf(long uid) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (Map<String, Object> video : videos.values()) {
            if ((Long) video.get("uid") == uid) {
                ids.add((Long) video.get("id"));
            }
        }
        return ids;
    }

    /**
     * How uid judged the video: 1 liked, 0 passed, null not yet.
     */
    public synchronized Integer videoLike(long uid, long videoId) {
        return videoLikes.get(uid + ":" + videoId);
    }

    /**
     * The last reported {longitude, latitude} of uid, or null.
     */
    public synchronized double[] location(long uid) {
        double[] location = locations.get(uid);
        return location == null ? null : location.clone();
    }

    /**
     * 3 once uid passed the real-person authentication, else 0.
     */
    public synchronized int certified(long uid) {
        return certified.getOrDefault(uid, 0);
    }

    private Map<String, Object> newVideo(long uid, String url, String cover, int length) {
        Map<String, Object> video = map("id", nextVideoId++, "uid", uid, "url", url, "cover", cover,
                "length", length, "status", 0, "createTime", System.currentTimeMillis());
        videos.put((Long) video.get("id"), video);
        return video;
    }

    /**
     * The bytes of a file this server hosts, given by its URL (query ignored), or null.
     */
    private byte[] hostedFile(String url) {
        if (url == null || !url.startsWith(baseUrl())) {
            return null;
        }
        String path = url.substring(baseUrl().length()).replaceFirst("\\?.*$", "");
        try {
            return files.get(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private void requireUploaded(Request request, String name) throws ApiError {
        byte[] file = hostedFile(request.required(name));
        if (file == null || file.length == 0) {
            throw new ApiError(400, "文件不存在: " + name);
        }
    }

    /**
     * POST api/video/add (uid, url, length, cover, tempType, content, yiDunToken, videoType): a
     * new video of uploaded files, waiting for review (status 0); answers its id.
     */
    private Object addVideo(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        requireUploaded(request, "url");
        requireUploaded(request, "cover");
        Map<String, Object> video = newVideo(account.uid, request.param("url"), request.param("cover"), request.intParam("length", 0));
        video.put("videoType", request.intParam("videoType", 0));
        video.put("tempType", request.intParam("tempType", 0));
        video.put("content", String.valueOf(request.param("content")));
        return String.valueOf(video.get("id"));
    }

    /**
     * POST api/video/update (id, uid, url, length, cover, tempType, content): replaces the files of
     * the user's own video, which goes back to review.
     */
    private Object updateVideo(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        Map<String, Object> video = videos.get(request.longParam("id"));
        if (video == null) {
            throw new ApiError(404, "视频不存在");
        }
        if ((Long) video.get("uid") != account.uid) {
            throw new ApiError(403, "不能修改别人的视频");
        }
        requireUploaded(request, "url");
        requireUploaded(request, "cover");
        video.put("url", request.param("url"));
        video.put("cover", request.param("cover"));
        video.put("length", request.intParam("length", 0));
        video.put("tempType", request.intParam("tempType", 0));
        video.put("content", String.valueOf(request.param("content")));
        video.put("status", 0);
        return String.valueOf(video.get("id"));
    }

    /**
     * GET api/video/getMyVideo (uid): the user's latest video.
     */
    private Object myVideo(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Map<String, Object> latest = null;
        for (Map<String, Object> video : videos.values()) {
            if ((Long) video.get("uid") == uid) {
                latest = video;
            }
        }
        if (latest == null) {
            throw new ApiError(404, "还没有上传视频");
        }
        return latest;
    }

    /**
     * GET api/video/getUserVideos (uid): the user's videos, newest first.
     */
    private Object userVideos(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> video : videos.values()) {
            if ((Long) video.get("uid") == uid) {
                list.add(0, video);
            }
        }
        return list;
    }

    /**
     * GET api/video/list (uid, pageNum, type, flag, randKey): a page of cards of the other users
     * that uid has not judged yet, one per user with their videos. type 1 shows men, 2 women, else
     * all; flag 1 only reviewed videos, else also those in review. A randKey shuffles the order,
     * the same way for the same key; without one the newest come first.
     */
    private Object videoCards(Request request) throws ApiError {
        long uid = request.longParam("uid");
        int page = Math.max(1, request.intParam("pageNum", 1));
        int type = request.intParam("type", 0);
        boolean reviewedOnly = request.intParam("flag", 1) == 1;
        Map<Long, java.util.List<Map<String, Object>>> byUser = new LinkedHashMap<>();
        java.util.Set<Long> judged = new java.util.HashSet<>();
        for (Map<String, Object> video : videos.values()) {
            long owner = (Long) video.get("uid");
            int status = (Integer) video.get("status");
            if (videoLikes.containsKey(uid + ":" + video.get("id"))) {
                judged.add(owner);
            }
            Account account = accounts.get(owner);
            if (owner == uid || account == null || (type == 1 || type == 2) && account.gender != type
                    || !(status == 1 || !reviewedOnly && status == 0)) {
                continue;
            }
            byUser.computeIfAbsent(owner, key -> new java.util.ArrayList<>()).add(video);
        }
        java.util.List<Long> owners = new java.util.ArrayList<>(byUser.keySet());
        owners.removeAll(judged);
        java.util.Collections.reverse(owners);
        String randKey = request.param("randKey");
        if (notEmpty(randKey)) {
            java.util.Collections.shuffle(owners, new java.util.Random(randKey.hashCode()));
        }
        java.util.List<Map<String, Object>> cards = new java.util.ArrayList<>();
        for (int i = (page - 1) * VIDEO_PAGE_SIZE; i < owners.size() && cards.size() < VIDEO_PAGE_SIZE; i++) {
            long owner = owners.get(i);
            cards.add(map("userInfo", cardUser(accounts.get(owner), uid), "videos", byUser.get(owner)));
        }
        return cards;
    }

    /**
     * The user as a card shows them: sex, age and sign from the profile, the distance to the viewer
     * ("--" when either place is unknown) and the real-person mark.
     */
    private Map<String, Object> cardUser(Account account, long viewer) {
        Map<String, Object> user = userInfo(account);
        user.put("sex", account.gender == 1 ? "男" : account.gender == 2 ? "女" : "");
        user.put("certified", certified(account.uid));
        if (account.birth != null && account.birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
            java.time.LocalDate birth = java.time.LocalDate.parse(account.birth);
            user.put("age", String.valueOf(java.time.Period.between(birth, java.time.LocalDate.now()).getYears()));
            int month = birth.getMonthValue() - 1;
            user.put("constellation", CONSTELLATIONS[birth.getDayOfMonth() < CONSTELLATION_STARTS[month] ? month : (month + 1) % 12]);
        }
        double[] from = locations.get(viewer);
        double[] to = locations.get(account.uid);
        user.put("distance", from == null || to == null ? "--" : String.format(java.util.Locale.ROOT, "%.1f km", distanceKm(from, to)));
        return user;
    }

    private static double distanceKm(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[1]);
        double lat2 = Math.toRadians(to[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(to[0] - from[0]) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * POST api/video/like (uid, videoId, like): like 1 likes the video, 0 passes it. It is a match
     * when the owner liked a video of uid too.
     */
    private Object likeVideo(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        Map<String, Object> video = videos.get(request.longParam("videoId"));
        if (video == null) {
            throw new ApiError(404, "视频不存在");
        }
        long owner = (Long) video.get("uid");
        if (owner == account.uid) {
            throw new ApiError(400, "不能喜欢自己的视频");
        }
        boolean like = request.intParam("like", 0) == 1;
        videoLikes.put(account.uid + ":" + video.get("id"), like ? 1 : 0);
        boolean match = false;
        for (Map<String, Object> mine : videos.values()) {
            if ((Long) mine.get("uid") == account.uid
                    && Integer.valueOf(1).equals(videoLikes.get(owner + ":" + mine.get("id")))) {
                match = like;
            }
        }
        Account other = accounts.get(owner);
        return map("isLike", like, "match", match, "data",
                map("toUid", owner, "toNick", other.nick, "toAvatar", other.avatar, "avatar", account.avatar));
    }

    /**
     * POST api/user/location (uid, lng, lat).
     */
    private Object reportLocation(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(request.required("lng"));
            lat = Double.parseDouble(request.required("lat"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "位置格式错误");
        }
        if (Math.abs(lng) > 180 || Math.abs(lat) > 90) {
            throw new ApiError(400, "位置不正确");
        }
        locations.put(account.uid, new double[]{lng, lat});
        return null;
    }

    /**
     * POST api/user/realPersonAuth (uid, videoPicture, photo, recordId): checks a picture from the
     * user's video recordId against a photo just taken. The photo passes when it is a picture with
     * something in it (not a dark frame of a covered camera) and not a copy of the video's
     * picture; then the user is marked certified (3).
     */
    private Object realPersonAuth(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        Map<String, Object> video = videos.get(request.longParam("recordId"));
        if (video == null || (Long) video.get("uid") != account.uid) {
            throw new ApiError(404, "视频不存在");
        }
        requireUploaded(request, "videoPicture");
        requireUploaded(request, "photo");
        byte[] photo = hostedFile(request.param("photo"));
        boolean verified = brightness(photo) > 0.1 && !java.util.Arrays.equals(hostedFile(request.param("videoPicture")), photo);
        if (verified) {
            certified.put(account.uid, 3);
        }
        return verified;
    }

    /**
     * The mean brightness (0-1) of a picture, or -1 when the bytes are no picture.
     */
    private static double brightness(byte[] picture) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
            if (image == null) {
                return -1;
            }
            double sum = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum += ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / (3 * 255.0);
                }
            }
            return sum / (image.getWidth() * image.getHeight());
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * POST api/music/randomGetMusic: a track of the library.
     */
    private Object randomMusic(Request request) {
        return track(music.get(random.nextInt(music.size())));
    }

    /**
     * POST api/music/get (uid, pageSize, pageNum, name): a page of the tracks whose name or singer
     * contains name.
     */
    private Object musicList(Request request) throws ApiError {
        int size = request.intParam("pageSize", 20);
        int page = request.intParam("pageNum", 1);
        if (size < 1 || page < 1) {
            throw new ApiError(400, "分页参数不正确");
        }
        String name = request.param("name") == null ? "" : request.param("name").trim();
        java.util.List<Map<String, Object>> found = new java.util.ArrayList<>();
        for (Map<String, Object> track : music) {
            if (((String) track.get("name")).contains(name) || ((String) track.get("singer")).contains(name)) {
                found.add(track(track));
            }
        }
        int from = Math.min(found.size(), (page - 1) * size);
        return found.subList(from, Math.min(found.size(), from + size));
    }

    private Map<String, Object> track(Map<String, Object> track) {
        Map<String, Object> copy = new LinkedHashMap<>(track);
        copy.put("path", baseUrl() + track.get("path"));
        return copy;
    }

    /**
     * POST api/textTemp/getRandomTemp (uid, type): a template of that type.
     */
    private Object randomTemplate(Request request) throws ApiError {
        existing(request.longParam("uid"));
        int type = request.intParam("type", 0);
        java.util.List<Map<String, Object>> ofType = new java.util.ArrayList<>();
        for (Map<String, Object> template : templates) {
            if ((Integer) template.get("type") == type) {
                ofType.add(template);
            }
        }
        if (ofType.isEmpty()) {
            throw new ApiError(404, "没有该类型的模板");
        }
        return ofType.get(random.nextInt(ofType.size()));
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
