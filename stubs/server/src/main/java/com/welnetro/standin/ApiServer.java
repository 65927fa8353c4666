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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
        /**
         * The first value of each header, by lower-case name.
         */
        final Map<String, String> headers = new HashMap<>();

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
    /**
     * The last request to each path, as the app sent it.
     */
    private final Map<String, Request> lastRequests = new HashMap<>();
    private final FileHost files = new FileHost();
    // common module: the upload host and the published dynamics by id
    private final UploadHost uploads = new UploadHost(files);
    private final Map<Long, Map<String, Object>> dynamics = new LinkedHashMap<>();
    private long nextDynamicId = 1;
    // IM module: relations by uid then other uid (type 1 like, 3 block), matches by uid then other
    // uid (true once read), reports and feedback as received
    private final Map<Long, Map<Long, Integer>> relations = new HashMap<>();
    private final Map<Long, Map<Long, Boolean>> matches = new HashMap<>();
    private final java.util.List<Map<String, Object>> reports = new java.util.ArrayList<>();
    private final java.util.List<Map<String, Object>> feedback = new java.util.ArrayList<>();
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
        // IM module: likes, blocks, matches, reports, feedback, quick phrases, translation
        route("POST", "api/like/getLikeMeCount", this::likeMeCount);
        route("POST", "api/like/getMyLikeCount", this::myLikeCount);
        route("POST", "api/like/mylike", this::myLike);
        route("POST", "api/like/getLikeStatus", this::likeStatus);
        route("POST", "api/matchTask/match", this::match);
        route("POST", "api/like/match/unRead", this::matchUnread);
        route("GET", "api/like/match/read", this::matchRead);
        route("POST", "api/accountBlock/getAccountBlock", this::accountBlock);
        route("POST", "api/matchTask/getBlackListByUid", this::blockedBy);
        route("POST", "api/matchTask/getBlackList", this::avatarsOf);
        route("POST", "api/report/getType", this::reportTypes);
        route("POST", "api/user/report/addReport", this::addReport);
        route("POST", "api/propose/save", this::saveFeedback);
        route("POST", "api/dictionaries/shortcut", this::shortcuts);
        route("POST", "api/translate/getTranslate", this::translate);
        route("POST", "carrier/token", this::carrierToken);
        route("POST", "api/dynamic/getDynamicList", this::dynamicList);
        route("POST", "api/dynamic/getDynamicDetail", this::dynamicDetail);
        route("POST", "api/dynamic/delete", this::deleteDynamic);
        route("POST", "api/dynamic/like", this::likeDynamic);
        route("POST", "api/dynamic/collect", this::collectDynamic);
        route("POST", "api/dynamic/addView", this::addView);
        route("POST", "api/dynamic/getRecommendWorks", this::recommendWorks);
        route("POST", "api/user/follow", this::follow);
        route("POST", "api/user/likeStatus", this::likeStatusOf);
        route("POST", "api/user/getRecommendUsers", this::recommendUsers);
        route("POST", "api/comment/getList", this::commentList);
        route("POST", "api/comment/add", this::addComment);
        route("POST", "api/comment/reply", this::replyComment);
        route("POST", "api/comment/delete", this::deleteComment);
        route("POST", "api/comment/top", this::pinComment);
        route("POST", "api/comment/like", this::likeComment);
        route("POST", "api/comment/getMoreReplies", this::moreReplies);
        route("POST", "api/comment/getReplies", this::replyPage);
        route("POST", "api/comment/getDetail", this::commentDetail);
        route("POST", "api/msg/getUnreadList", this::unreadNotices);
        route("POST", "api/msg/getList", this::noticePage);
        // dynamic module: publishing (partitions and channels, labels)
        route("POST", "api/partition/getAllPartitionAndChannel", this::partitionsAndChannels);
        route("POST", "api/moxiTag/getTag/*", this::channelTags);
        // dynamic module: works tabs, channels, tags, topics, search
        route("POST", "api/dynamic/getTabs", this::workTabs);
        route("POST", "api/dynamic/getWorkList", this::workList);
        route("POST", "api/dynamic/getHotList", this::partitionBanner);
        route("POST", "api/moxi/activity/partition", this::banner);
        route("POST", "api/channel/getChannelList", this::channelList);
        route("POST", "api/search/getHotWords", this::hotWords);
        route("POST", "api/search/getQuery", this::search);
        route("POST", "api/channel/getChannelDetails/*", this::channelDetails);
        route("POST", "api/moxiTag/getTagDetails/*", this::tagDetails);
        route("POST", "api/dynamic/getChannelOrTagWork", this::channelWorks);
        route("POST", "api/dynamic/getDynamicListByBusinessId", this::channelDynamics);
        route("POST", "api/topic/getAllTopic", this::topics);
        // personal module: profile, user index, follow and fans lists, tags, blacklist, settings
        route("POST", "api/msg/unreadCount", this::unreadCount);
        route("POST", "api/userCenter/getMyInfo", this::myInfo);
        route("POST", "api/userCenter/getFollowList", this::followList);
        route("POST", "api/userCenter/getFansList", this::fansList);
        route("POST", "api/user/updateProfile", this::updateProfile);
        route("POST", "api/user/index", this::userIndex);
        route("POST", "api/myTag/getMyTags", this::myTags);
        route("POST", "api/myTag/getChildTags", this::childTags);
        route("POST", "api/myTag/check", this::checkTag);
        route("POST", "api/myTag/save", this::saveTag);
        route("POST", "api/dynamic/getUserDynamics", this::userDynamics);
        route("POST", "api/dynamic/getUserActionList", this::userActionList);
        route("POST", "api/user/getBlacklist", this::blacklistUsers);
        route("POST", "api/like/removeBlack", this::removeBlock);
        route("POST", "api/user/updateTranslate", this::updateTranslate);
        route("POST", "api/user/cancelAccount", this::cancelAccount);
        // video works, danmaku and dramas
        route("POST", "api/moxi/barrage/getList", this::barrageList);
        route("POST", "api/moxi/barrage/add", this::sendBarrage);
        route("POST", "api/moxi/barrage/delete", this::deleteBarrage);
        route("POST", "api/moxi/video/play", this::recordPlay);
        route("POST", "api/jpTv/getDetails", this::dramaDetails);
        route("POST", "api/jpTv/follow", this::followDrama);
        route("POST", "api/jpTv/getRecommends", this::recommendedDramas);
        route("POST", "api/jpTv/getTags", this::dramaTags);
        route("POST", "api/jpTv/getList", this::dramaList);
        route("POST", "api/jpTv/getChasingList", this::chasingList);
        // video cards, my video, real-person authentication, video editor
        route("POST", "api/video/add", this::addVideo);
        route("POST", "api/video/update", this::updateVideo);
        route("GET", "api/video/getMyVideo", this::myVideo);
        route("GET", "api/video/getUserVideos", this::userVideos);
        route("GET", "api/video/list", this::videoCards);
        route("POST", "api/video/like", this::likeVideo);
        route("GET", "api/video/getVideoInfo", this::videoInfo);
        route("POST", "api/video/delete", this::deleteVideo);
        route("GET", "api/video/replaceStatus", this::replaceStatus);
        route("POST", "api/user/location", this::reportLocation);
        route("POST", "api/user/realPersonAuth", this::realPersonAuth);
        route("POST", "api/music/randomGetMusic", this::randomMusic);
        route("POST", "api/music/get", this::musicList);
        route("POST", "api/textTemp/getRandomTemp", this::randomTemplate);
        fillLibrary();
        route("POST", "api/userCenter/getCreativeCenter", this::creativeCenter);
        route("POST", "api/dictionaries/get", this::dictionary);
        route("POST", "api/share/getShareCode", this::shareCode);
        route("POST", "api/share/addShareReport", this::addShareReport);
        route("POST", "api/activity/getHotList", this::hotActivities);
        route("POST", "api/match/getLikeList", this::likeList);
        route("POST", "api/match/getBlacklistNotify", this::blacklistNotify);
    }

    private void route(String method, String path, Endpoint endpoint) {
        routes.put(method + " " + path, endpoint);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port.
     */
    public static ApiServer start(int port) {
        ApiServer server = new ApiServer();
        // A server that a process just ended may still hold the port for a moment: try for 10 s.
        for (int attempt = 1; server.http == null; attempt++) {
            try {
                server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                if (attempt == 100) {
                    throw new IllegalStateException("cannot listen on port " + port, e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("cannot listen on port " + port, e);
                }
            }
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

    /**
     * The parameters (query and form) of the last request to this path, or null.
     */
    public synchronized Map<String, String> lastParams(String path) {
        Request request = lastRequests.get(path);
        return request == null ? null : new HashMap<>(request.params);
    }

    /**
     * A header of the last request to this path, or null.
     */
    public synchronized String lastHeader(String path, String name) {
        Request request = lastRequests.get(path);
        return request == null ? null : request.headers.get(name.toLowerCase());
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
        info.put("webPublishUrl", baseUrl() + FileHost.WEB_PUBLISH);
        // dynamic module: the channels whose pages carry a drama tab
        info.put("jpTvChannelId", Partitions.dramaChannelIds());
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
     * are sent; the first invitation code sent (shareCode) is kept, the other share fields are
     * accepted and not kept.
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
        String shareCode = request.param("shareCode");
        if (account.invitationCode == null && shareCode != null && !shareCode.isEmpty()) {
            account.invitationCode = shareCode;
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
     * POST api/dynamic/addDynamic: a dynamic (type 0 text, 1 voice, 2 images, 3 video; no
     * businessType) or a work (businessType 2, workType 1 article, 2 images, 3 video). Media come
     * as URLs of uploaded files; imageUrl is comma-separated. A channel must belong to the
     * partition; the labels (tagNames, joined by "~!*") join the channel's labels. The new entry
     * waits for review (status 0).
     */
    private Object addDynamic(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        int businessType = request.intParam("businessType", 1);
        int type = request.intParam(businessType == 1 ? "type" : "workType", 0);
        if (type < (businessType == 1 ? 0 : 1) || type > 3) {
            throw new ApiError(400, "发布类型不正确");
        }
        Partitions.Channel channel = placement(request.intParam("partitionId", 0), request.intParam("channelId", 0));
        java.util.List<String> images = new java.util.ArrayList<>();
        for (String url : String.valueOf(request.param("imageUrl")).split(",")) {
            if (!url.isEmpty() && !"null".equals(url)) {
                images.add(url);
            }
        }
        String video = request.param("videoUrl");
        String voice = request.param("voiceUrl");
        boolean media = businessType == 1
                ? (type == 0 ? notEmpty(request.param("content")) : type == 1 ? notEmpty(voice) : type == 2 ? !images.isEmpty() : notEmpty(video))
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
        place(dynamic, channel);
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

    // ---------------------------------------------------------------- dynamic module: publishing (partitions and channels, labels)

    /**
     * The labels of each channel by name, as LableBean fields; a label comes from setup or from a
     * publish in that channel. A label's id is its tag's id (see tagId).
     */
    private final Map<Long, Map<String, Map<String, Object>>> channelLabels = new HashMap<>();

    /**
     * Adds a label to a channel as the backend's operators would; returns its id.
     */
    public synchronized long addLabel(long channelId, String name) {
        Partitions.Channel channel = Partitions.channel(channelId);
        if (channel == null) {
            throw new IllegalArgumentException("no channel " + channelId);
        }
        return (Long) label(channel, name, "官方").get("id");
    }

    /**
     * The channel a publish names, or null for none; a channel outside the partition, or a
     * partition without its channel, is refused.
     */
    private Partitions.Channel placement(long partitionId, long channelId) throws ApiError {
        if (partitionId == 0 && channelId == 0) {
            return null;
        }
        Partitions.Channel channel = Partitions.channel(channelId);
        if (channel == null || channel.partitionId != partitionId) {
            throw new ApiError(400, "请选择分区-频道");
        }
        return channel;
    }

    /**
     * Names the partition and channel of a new dynamic and counts its labels in the channel.
     */
    private void place(Map<String, Object> dynamic, Partitions.Channel channel) {
        List<Object> tags = new ArrayList<>();
        if (channel == null) {
            dynamic.put("moxiTags", tags);
            return;
        }
        dynamic.put("partitionName", Partitions.name(channel.partitionId));
        dynamic.put("channelName", channel.name);
        dynamic.put("moxiChannel", map("id", channel.id, "channelName", channel.name));
        for (String name : String.valueOf(dynamic.getOrDefault("tagNames", "")).split("~!\\*")) {
            if (!name.trim().isEmpty()) {
                Map<String, Object> label = label(channel, name.trim(), String.valueOf(dynamic.get("nick")));
                label.put("dynamicNumber", (Integer) label.get("dynamicNumber") + 1);
                tags.add(map("id", label.get("id"), "tagName", label.get("tagName")));
            }
        }
        dynamic.put("moxiTags", tags);
    }

    private Map<String, Object> label(Partitions.Channel channel, String name, String creator) {
        return channelLabels.computeIfAbsent(channel.id, key -> new LinkedHashMap<>()).computeIfAbsent(name,
                key -> map("id", tagId(name), "tagName", name, "createTime", System.currentTimeMillis(),
                        "createName", creator, "dynamicNumber", 0, "channelId", channel.id,
                        "partitionId", channel.partitionId, "status", 1));
    }

    /**
     * POST api/partition/getAllPartitionAndChannel (uid): every partition with its channels.
     */
    private Object partitionsAndChannels(Request request) throws ApiError {
        existing(request.longParam("uid"));
        List<Object> partitions = new ArrayList<>();
        for (long id : Partitions.partitionIds()) {
            List<Object> channels = new ArrayList<>();
            for (Partitions.Channel channel : Partitions.channels(id)) {
                channels.add(map("id", channel.id, "channelName", channel.name, "partitionId", id,
                        "channelAnnotation", channel.details));
            }
            partitions.add(map("id", id, "partitionName", Partitions.name(id), "channels", channels));
        }
        return partitions;
    }

    /**
     * POST api/moxiTag/getTag/{channelId} (uid, pageNum, pageSize): the channel's labels, the
     * most used first.
     */
    private Object channelTags(Request request) throws ApiError {
        existing(request.longParam("uid"));
        long channelId = request.longParam("pathId");
        if (Partitions.channel(channelId) == null) {
            throw new ApiError(404, "频道不存在");
        }
        List<Map<String, Object>> labels = new ArrayList<>(
                channelLabels.getOrDefault(channelId, Collections.emptyMap()).values());
        labels.sort((a, b) -> Integer.compare((Integer) b.get("dynamicNumber"), (Integer) a.get("dynamicNumber")));
        return page(labels, request);
    }

    // ---------------------------------------------------------------- IM module: likes, blocks, matches, reports

    /**
     * The reasons a report may give, by value.
     */
    private static final String[] REPORT_TYPES = {"色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "违法犯罪", "其他"};
    /**
     * The quick phrases offered after a match.
     */
    private static final String[] SHORTCUTS = {"你好呀[微笑]", "很高兴认识你", "你的视频好有趣[赞]", "可以交个朋友吗？"};
    /**
     * Languages the translation answers for (two-letter codes).
     */
    private static final java.util.Set<String> TRANSLATED = new java.util.HashSet<>(java.util.Arrays.asList(
            "zh", "en", "ja", "ko", "fr", "ru", "es", "pt", "vi", "de", "ar", "id"));

    /**
     * Sets what the user reads and whether messages to the user are translated.
     */
    public synchronized void setTranslation(long uid, String language, boolean open) {
        Account account = accounts.get(uid);
        account.language = language;
        account.openTranslate = open;
    }

    /**
     * Records that uid likes (type 1) or blocks (type 3) other, as api/like/mylike does.
     */
    public synchronized void relate(long uid, long other, int type) {
        relations.computeIfAbsent(uid, key -> new HashMap<>()).put(other, type);
        likedAt.put(uid + ":" + other, System.currentTimeMillis());
    }

    /**
     * The relation type uid set towards other, or 0.
     */
    public synchronized int relation(long uid, long other) {
        Map<Long, Integer> own = relations.get(uid);
        Integer type = own == null ? null : own.get(other);
        return type == null ? 0 : type;
    }

    /**
     * The reports received, oldest first, with the fields as sent (reportImage split into a list).
     */
    public synchronized java.util.List<Map<String, Object>> reports() {
        return new java.util.ArrayList<>(reports);
    }

    public synchronized java.util.List<Map<String, Object>> feedback() {
        return new java.util.ArrayList<>(feedback);
    }

    /**
     * POST api/like/getLikeMeCount (uid): how many users like uid.
     */
    private Object likeMeCount(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        int count = 0;
        for (Map<Long, Integer> own : relations.values()) {
            if (Integer.valueOf(1).equals(own.get(uid))) {
                count++;
            }
        }
        return map("count", count);
    }

    /**
     * POST api/like/getMyLikeCount (uid): how many users uid likes.
     */
    private Object myLikeCount(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        int count = 0;
        for (int type : relations.getOrDefault(uid, new HashMap<>()).values()) {
            if (type == 1) {
                count++;
            }
        }
        return map("count", count);
    }

    /**
     * POST api/like/mylike (uid, likeUid, type): uid likes (1) or blocks (3) likeUid.
     */
    private Object myLike(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long other = existing(request.longParam("likeUid")).uid;
        int type = request.intParam("type", 1);
        if (type != 1 && type != 3) {
            throw new ApiError(400, "操作类型不正确");
        }
        relate(uid, other, type);
        return null;
    }

    /**
     * POST api/like/getLikeStatus (uid, likeUid): 0 no block, 1 uid blocked likeUid, 2 likeUid
     * blocked uid, 3 both, 4 likeUid does not exist.
     */
    private Object likeStatus(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long other = request.longParam("likeUid");
        int status;
        if (!accounts.containsKey(other)) {
            status = 4;
        } else {
            boolean mine = relation(uid, other) == 3;
            boolean theirs = relation(other, uid) == 3;
            status = mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
        }
        return map("likeStatus", status);
    }

    /**
     * POST api/matchTask/match (uid, toUid): the two users are matched; each has it unread.
     */
    private Object match(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long other = existing(request.longParam("toUid")).uid;
        matches.computeIfAbsent(uid, key -> new HashMap<>()).put(other, false);
        matches.computeIfAbsent(other, key -> new HashMap<>()).put(uid, false);
        return null;
    }

    /**
     * POST api/like/match/unRead (uid): the number of matches uid has not looked at.
     */
    private Object matchUnread(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        int unread = 0;
        for (boolean read : matches.getOrDefault(uid, new HashMap<>()).values()) {
            if (!read) {
                unread++;
            }
        }
        return map("toast", unread > 0, "toastMsg", unread > 0 ? "你有" + unread + "个新的匹配" : null,
                "unReadCount", unread);
    }

    /**
     * GET api/like/match/read (uid, toUid): uid looked at the match with toUid.
     */
    private Object matchRead(Request request) throws ApiError {
        Map<Long, Boolean> own = matches.get(existing(request.longParam("uid")).uid);
        long other = request.longParam("toUid");
        if (own == null || !own.containsKey(other)) {
            throw new ApiError(404, "没有这个匹配");
        }
        own.put(other, true);
        return null;
    }

    /**
     * POST /api/accountBlock/getAccountBlock (uids, myUid): the listed users with a block between
     * them and myUid, with the likeStatus of getLikeStatus.
     */
    private Object accountBlock(Request request) throws ApiError {
        long me = existing(request.longParam("myUid")).uid;
        java.util.List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (String id : request.required("uids").split(",")) {
            long other;
            try {
                other = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数格式错误: uids");
            }
            boolean mine = relation(me, other) == 3;
            boolean theirs = relation(other, me) == 3;
            if (mine || theirs) {
                rows.add(map("uid", other, "likeStatus", mine && theirs ? 3 : mine ? 1 : 2));
            }
        }
        return rows;
    }

    /**
     * POST api/matchTask/getBlackListByUid (uid): the users who blocked uid, comma-separated.
     */
    private Object blockedBy(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<Long, Map<Long, Integer>> own : relations.entrySet()) {
            if (Integer.valueOf(3).equals(own.getValue().get(uid))) {
                ids.append(ids.length() == 0 ? "" : ",").append(own.getKey());
            }
        }
        return map("blackIds", ids.toString());
    }

    /**
     * POST api/matchTask/getBlackList (uids): the avatars of the listed users, in order.
     */
    private Object avatarsOf(Request request) throws ApiError {
        java.util.List<String> avatars = new java.util.ArrayList<>();
        for (String id : request.required("uids").split(",")) {
            try {
                avatars.add(existing(Long.parseLong(id.trim())).avatar);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数格式错误: uids");
            }
        }
        return avatars;
    }

    /**
     * POST api/report/getType (uid, type): the reasons a report may give.
     */
    private Object reportTypes(Request request) throws ApiError {
        existing(request.longParam("uid"));
        java.util.List<Map<String, Object>> types = new java.util.ArrayList<>();
        for (int i = 0; i < REPORT_TYPES.length; i++) {
            types.add(map("name", REPORT_TYPES[i], "value", i + 1));
        }
        return types;
    }

    /**
     * POST api/user/report/addReport (formUid, toUid, reportContent, reportImage,
     * reportContentType, toCommentId, dynamicId, barrageId, reportType[, videoId, videoType]).
     */
    private Object addReport(Request request) throws ApiError {
        long from = existing(request.longParam("formUid")).uid;
        long to = request.longParam("toUid");
        if (to != 0) {
            existing(to);
        }
        String content = request.required("reportContent").trim();
        if (content.isEmpty() || content.length() > 500) {
            throw new ApiError(400, "举报内容应为1到500个字");
        }
        int type = request.intParam("reportContentType", 0);
        if (type < 1 || type > REPORT_TYPES.length) {
            throw new ApiError(400, "举报类型不正确");
        }
        java.util.List<String> images = new java.util.ArrayList<>();
        for (String image : String.valueOf(request.param("reportImage")).split(",")) {
            if (notEmpty(image)) {
                images.add(image);
            }
        }
        Map<String, Object> report = map("formUid", from, "toUid", to, "reportContent", content,
                "reportImage", images, "reportContentType", type);
        for (String field : new String[]{"toCommentId", "dynamicId", "barrageId", "reportType", "videoId", "videoType"}) {
            if (notEmpty(request.param(field))) {
                report.put(field, request.param(field));
            }
        }
        reports.add(report);
        return null;
    }

    /**
     * POST api/propose/save (uid, content, pic): feedback with optional pictures.
     */
    private Object saveFeedback(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        String content = request.required("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(400, "反馈内容不能为空");
        }
        feedback.add(map("uid", uid, "content", content, "pic", String.valueOf(request.param("pic"))));
        return null;
    }

    /**
     * POST api/dictionaries/shortcut (uid): the quick phrases.
     */
    private Object shortcuts(Request request) throws ApiError {
        existing(request.longParam("uid"));
        java.util.List<Map<String, Object>> phrases = new java.util.ArrayList<>();
        for (String phrase : SHORTCUTS) {
            phrases.add(map("dictLabel", phrase));
        }
        return phrases;
    }

    /**
     * POST api/translate/getTranslate (query, targetLanguage): no translation engine stands
     * behind the stand-in, so the text comes back marked with its target language; a language
     * it does not know gives errorCode 58001.
     */
    private Object translate(Request request) throws ApiError {
        String query = request.required("query");
        String target = request.required("targetLanguage");
        if (!TRANSLATED.contains(target)) {
            return map("errorCode", 58001);
        }
        return map("errorCode", 0, "dst", "[" + target + "] " + query);
    }

    // ---------------------------------------------------------------- login: carrier one-tap

    /**
     * POST carrier/token (appId, phone): plays the carrier's server, which vouches for the number
     * of the SIM that asks. The carrier serves mainland numbers; the backend keeps phones as the
     * area code, "-" and the national number.
     */
    private Object carrierToken(Request request) throws ApiError {
        request.required("appId");
        String digits = request.required("phone").replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        if (digits.length() != 11) {
            throw new ApiError(400, "号码不正确");
        }
        return map("accessToken", issueCarrierToken("86-" + digits));
    }

    // ---------------------------------------------------------------- dynamic module: feed, details, comments, reactions

    /**
     * A comment on a dynamic (parentId 0) or a reply under one (parentId = the comment's id).
     */
    private static final class Comment {
        long id;
        long dynamicId;
        long uid;
        long toUid;
        long parentId;
        String content;
        long createTime;
        int rank;
        final Set<Long> likes = new HashSet<>();
    }

    /**
     * A like or a comment someone received ("dynamicLike" or "comment"), read once listed as unread.
     */
    private static final class Notice {
        String type;
        long toUid;
        long fromUid;
        long dynamicId;
        long commentId;
        String content;
        long time;
        boolean read;
        /**
         * The dynamic's kind and pictures when the notice came (they outlive a delete).
         */
        Map<String, Object> dynamic;
    }

    /**
     * The uids each user follows.
     */
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    /**
     * The uids that like, and that collected, each dynamic.
     */
    private final Map<Long, Set<Long>> dynamicLikes = new HashMap<>();
    private final Map<Long, Set<Long>> dynamicCollects = new HashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private long nextCommentId = 1;
    /**
     * Paths that answer HTTP 500 for their next requests, with the number of failures left.
     */
    private final Map<String, Integer> failures = new HashMap<>();

    /**
     * Publishes a dynamic or work with these DynamicInfo fields (type, workType, businessType,
     * content, title, imageUrl, voiceUrl, ...) as reviewed (status 1); returns its id.
     */
    public synchronized long addDynamic(long uid, Map<String, Object> fields) {
        Map<String, Object> dynamic = map("id", nextDynamicId++, "uid", uid, "businessType", 1, "status", 1,
                "createTime", System.currentTimeMillis(), "shareCount", 0, "imageUrl", new ArrayList<String>());
        dynamic.putAll(fields);
        dynamics.put((Long) dynamic.get("id"), dynamic);
        return (Long) dynamic.get("id");
    }

    /**
     * Adds a comment (parentId 0) or a reply as the app's send would; returns its id.
     */
    public synchronized long addComment(long uid, long dynamicId, long parentId, String content) {
        Comment parent = comments.get(parentId);
        return newComment(uid, dynamicId, parentId, parent == null ? 0 : parent.uid, content).id;
    }

    /**
     * The comments and replies of a dynamic, oldest first, as "id:uid:content".
     */
    public synchronized List<String> commentsOf(long dynamicId) {
        List<String> texts = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.dynamicId == dynamicId) {
                texts.add(comment.id + ":" + comment.uid + ":" + comment.content);
            }
        }
        return texts;
    }

    /**
     * Makes uid like the dynamic, as a like from the app would.
     */
    public synchronized void addLike(long uid, long dynamicId) {
        dynamicLikes.computeIfAbsent(dynamicId, key -> new HashSet<>()).add(uid);
        notify("dynamicLike", (Long) dynamics.get(dynamicId).get("uid"), uid, dynamicId, 0, "赞了你的动态");
    }

    /**
     * Removes a dynamic as its author's delete would.
     */
    public synchronized void removeDynamic(long dynamicId) {
        dynamics.remove(dynamicId);
        comments.values().removeIf(comment -> comment.dynamicId == dynamicId);
    }

    /**
     * Makes uid follow targetUid, as a follow from the app would.
     */
    public synchronized void addFollow(long uid, long targetUid) {
        follows.computeIfAbsent(uid, key -> new LinkedHashSet<>()).add(targetUid);
        followed(uid, targetUid);
    }

    public synchronized boolean isFollowing(long uid, long targetUid) {
        return follows.getOrDefault(uid, Collections.emptySet()).contains(targetUid);
    }

    public synchronized Set<Long> likersOf(long dynamicId) {
        return new HashSet<>(dynamicLikes.getOrDefault(dynamicId, Collections.emptySet()));
    }

    public synchronized Set<Long> collectorsOf(long dynamicId) {
        return new HashSet<>(dynamicCollects.getOrDefault(dynamicId, Collections.emptySet()));
    }

    public synchronized Set<Long> commentLikersOf(long commentId) {
        Comment comment = comments.get(commentId);
        return comment == null ? Collections.emptySet() : new HashSet<>(comment.likes);
    }

    /**
     * The pin rank of a comment (1 pinned), or -1 for none.
     */
    public synchronized int commentRank(long commentId) {
        Comment comment = comments.get(commentId);
        return comment == null ? -1 : comment.rank;
    }

    /**
     * Makes the next requests to this path (such as "api/dynamic/getDynamicList") fail with HTTP 500.
     */
    public synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    private synchronized boolean consumeFailure(String path) {
        Integer left = failures.get(path);
        if (left == null || left <= 0) {
            return false;
        }
        failures.put(path, left - 1);
        return true;
    }

    /**
     * POST api/dynamic/getDynamicList (uid, tab, time, pageNum, pageSize): tab 1 the dynamics of
     * the users uid follows, 2 all; only those published by time (the list's refresh), newest first.
     */
    private Object dynamicList(Request request) throws ApiError {
        long uid = request.longParam("uid");
        int tab = request.intParam("tab", 2);
        long time = request.longParam("time");
        Set<Long> followed = follows.getOrDefault(uid, Collections.emptySet());
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            if ((Long) dynamic.get("createTime") <= time && (tab != 1 || followed.contains((Long) dynamic.get("uid")))
                    && !dynamic.containsKey("jpTvId")) {
                matching.add(dynamic);
            }
        }
        matching.sort((a, b) -> Long.compare((Long) b.get("id"), (Long) a.get("id")));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> dynamic : page(matching, request)) {
            page.add(dynamicInfo(dynamic, uid));
        }
        return page;
    }

    /**
     * POST api/dynamic/getDynamicDetail (uid, dynamicId).
     */
    private Object dynamicDetail(Request request) throws ApiError {
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        viewed(request.longParam("uid"), (Long) dynamic.get("id"));
        return dynamicInfo(dynamic, request.longParam("uid"));
    }

    /**
     * POST api/dynamic/delete (uid, dynamicId): the author deletes the dynamic and its comments.
     */
    private Object deleteDynamic(Request request) throws ApiError {
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        if ((Long) dynamic.get("uid") != request.longParam("uid")) {
            throw new ApiError(403, "只能删除自己的动态");
        }
        long id = (Long) dynamic.get("id");
        dynamics.remove(id);
        comments.values().removeIf(comment -> comment.dynamicId == id);
        dynamicLikes.remove(id);
        dynamicCollects.remove(id);
        return null;
    }

    /**
     * POST api/dynamic/like (uid, dynamicId, like).
     */
    private Object likeDynamic(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        long id = (Long) dynamic.get("id");
        Set<Long> likers = dynamicLikes.computeIfAbsent(id, key -> new HashSet<>());
        if (Boolean.parseBoolean(request.required("like"))) {
            if (likers.add(uid)) {
                notify("dynamicLike", (Long) dynamic.get("uid"), uid, id, 0, "赞了你的动态");
            }
        } else if (likers.remove(uid)) {
            notices.removeIf(notice -> "dynamicLike".equals(notice.type) && notice.dynamicId == id && notice.fromUid == uid);
        }
        return null;
    }

    /**
     * POST api/dynamic/collect (uid, dynamicId, toUid, collect).
     */
    private Object collectDynamic(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long id = (Long) existingDynamic(request.longParam("dynamicId")).get("id");
        Set<Long> collectors = dynamicCollects.computeIfAbsent(id, key -> new HashSet<>());
        if (Boolean.parseBoolean(request.required("collect"))) {
            collectors.add(uid);
        } else {
            collectors.remove(uid);
        }
        return null;
    }

    /**
     * POST api/dynamic/addView (dynamicId, businessType, source): one more view.
     */
    private Object addView(Request request) throws ApiError {
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        dynamic.put("viewCount", (Integer) dynamic.getOrDefault("viewCount", 0) + 1);
        return null;
    }

    /**
     * POST api/user/follow (uid, targetUid, follow): following oneself is refused.
     */
    private Object follow(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long target = existing(request.longParam("targetUid")).uid;
        if (uid == target) {
            throw new ApiError(400, "不能关注自己哦～");
        }
        Set<Long> followed = follows.computeIfAbsent(uid, key -> new LinkedHashSet<>());
        if (Boolean.parseBoolean(request.required("follow"))) {
            followed.add(target);
            followed(uid, target);
        } else {
            followed.remove(target);
        }
        return null;
    }

    /**
     * POST api/user/likeStatus (uid, targetUid): 0 when the user may be visited, 4 when the user
     * does not exist.
     */
    private Object likeStatusOf(Request request) throws ApiError {
        return map("likeStatus", accounts.containsKey(request.longParam("targetUid")) ? 0 : 4);
    }

    /**
     * POST api/user/getRecommendUsers (targetUid, uid, type, exclude): users uid does not follow,
     * other than uid, the author targetUid and the excluded ones; type 3 three of them, else one.
     */
    private Object recommendUsers(Request request) throws ApiError {
        long uid = request.longParam("uid");
        long target = request.longParam("targetUid");
        Set<String> excluded = new HashSet<>(Arrays.asList(String.valueOf(request.param("exclude")).split(",")));
        int limit = request.intParam("type", 1) == 3 ? 3 : 1;
        List<Object> users = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (users.size() < limit && account.uid != uid && account.uid != target
                    && !excluded.contains(String.valueOf(account.uid)) && !isFollowing(uid, account.uid)) {
                users.add(map("uid", account.uid, "nick", account.nick, "avatar", account.avatar,
                        "fansNum", fansOf(account.uid)));
            }
        }
        return users;
    }

    /**
     * POST api/dynamic/getRecommendWorks (uid, dynamicId, pageNum, pageSize): the other works of
     * the same kind (videos for a video, the others for the rest), newest first.
     */
    private Object recommendWorks(Request request) throws ApiError {
        long id = request.longParam("dynamicId");
        boolean video = dynamics.containsKey(id) && Integer.valueOf(3).equals(dynamics.get(id).get("workType"));
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            if ((Integer) dynamic.get("businessType") == 2 && (Long) dynamic.get("id") != id && !dynamic.containsKey("jpTvId")
                    && Integer.valueOf(3).equals(dynamic.get("workType")) == video) {
                works.add(0, dynamic);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> work : page(works, request)) {
            Account author = accounts.get((Long) work.get("uid"));
            page.add(map("id", work.get("id"), "type", work.getOrDefault("type", 0), "workType", work.get("workType"),
                    "title", work.get("title"), "cover", work.get("cover"), "imageUrl", work.get("imageUrl"),
                    "nick", author == null ? null : author.nick, "viewCount", work.getOrDefault("viewCount", 0)));
        }
        return page;
    }

    /**
     * POST api/comment/getList (uid, dynamicId, pageNum, pageSize): the comments, pinned first
     * then newest first, each with its reply count (the replies come by getMoreReplies or
     * getReplies); count is all comments and replies.
     */
    private Object commentList(Request request) throws ApiError {
        long uid = request.longParam("uid");
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        long id = (Long) dynamic.get("id");
        List<Comment> top = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.dynamicId == id && comment.parentId == 0) {
                top.add(comment);
            }
        }
        top.sort((a, b) -> a.rank != b.rank ? Integer.compare(b.rank, a.rank) : Long.compare(b.id, a.id));
        List<Object> list = new ArrayList<>();
        for (Comment comment : page(top, request)) {
            list.add(commentBean(comment, uid));
        }
        return map("count", commentCount(id), "list", list);
    }

    /**
     * POST api/comment/add (uid, dynamicId, content): a comment on the dynamic.
     */
    private Object addComment(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        Comment comment = newComment(uid, (Long) dynamic.get("id"), 0, 0, commentText(request));
        return commentBean(comment, uid);
    }

    /**
     * POST api/comment/reply (uid, dynamicId, toUid, content, parentId, type): a reply to toUid in
     * the thread of the comment parentId; answers the reply with the thread's reply count.
     */
    private Object replyComment(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        Comment parent = comments.get(request.longParam("parentId"));
        if (parent == null || parent.parentId != 0 || parent.dynamicId != (Long) dynamic.get("id")) {
            throw new ApiError(404, "评论不存在");
        }
        long toUid = existing(request.longParam("toUid")).uid;
        Comment reply = newComment(uid, parent.dynamicId, parent.id, toUid, commentText(request));
        return commentBean(reply, uid);
    }

    /**
     * POST api/comment/delete (uid, type, dynamicId, commentId): the author deletes a comment
     * (with its replies) or a reply.
     */
    private Object deleteComment(Request request) throws ApiError {
        Comment comment = existingComment(request.longParam("commentId"));
        if (comment.uid != request.longParam("uid")) {
            throw new ApiError(403, "只能删除自己的评论");
        }
        comments.values().removeIf(other -> other.id == comment.id || other.parentId == comment.id);
        return null;
    }

    /**
     * POST api/comment/top (uid, commentId, dynamicId, rank): the dynamic's author pins (1) or
     * unpins (0) a comment; one comment is pinned at a time.
     */
    private Object pinComment(Request request) throws ApiError {
        Comment comment = existingComment(request.longParam("commentId"));
        Map<String, Object> dynamic = existingDynamic(comment.dynamicId);
        if ((Long) dynamic.get("uid") != request.longParam("uid")) {
            throw new ApiError(403, "只有作者可以置顶评论");
        }
        int rank = request.intParam("rank", 0);
        for (Comment other : comments.values()) {
            if (other.dynamicId == comment.dynamicId && rank == 1) {
                other.rank = 0;
            }
        }
        comment.rank = rank == 1 ? 1 : 0;
        return null;
    }

    /**
     * POST api/comment/like (uid, commentId, dynamicId, like).
     */
    private Object likeComment(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Comment comment = existingComment(request.longParam("commentId"));
        if (Boolean.parseBoolean(request.required("like"))) {
            comment.likes.add(uid);
        } else {
            comment.likes.remove(uid);
        }
        return null;
    }

    /**
     * POST api/comment/getMoreReplies (uid, dynamicId, commentId, createTime, replyId): up to 10
     * replies after the given one (replyId 0: from the first), oldest first.
     */
    private Object moreReplies(Request request) throws ApiError {
        Comment comment = existingComment(request.longParam("commentId"));
        long after = request.longParam("replyId");
        List<Object> list = new ArrayList<>();
        for (Comment reply : repliesOf(comment.id)) {
            if (reply.id > after && list.size() < 10) {
                list.add(commentBean(reply, request.longParam("uid")));
            }
        }
        return map("count", repliesOf(comment.id).size(), "list", list);
    }

    /**
     * POST api/comment/getReplies (uid, dynamicId, commentId, pageNum, pageSize): a page of a
     * comment's replies, oldest first.
     */
    private Object replyPage(Request request) throws ApiError {
        Comment comment = existingComment(request.longParam("commentId"));
        List<Comment> replies = repliesOf(comment.id);
        List<Object> list = new ArrayList<>();
        for (Comment reply : page(replies, request)) {
            list.add(threadBean(reply));
        }
        return map("count", replies.size(), "list", list);
    }

    /**
     * POST api/comment/getDetail (uid, dynamicId, commentId): the comment a thread starts with.
     */
    private Object commentDetail(Request request) throws ApiError {
        return threadBean(existingComment(request.longParam("commentId")));
    }

    /**
     * POST api/msg/getUnreadList (uid, type): the unread likes ("dynamicLike") or comments
     * ("comment") the user received, newest first; they become read.
     */
    private Object unreadNotices(Request request) throws ApiError {
        long uid = request.longParam("uid");
        String type = request.required("type");
        List<Object> list = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            if (notice.toUid == uid && type.equals(notice.type) && !notice.read) {
                notice.read = true;
                list.add(noticeBean(notice));
            }
        }
        return list;
    }

    /**
     * POST api/msg/getList (uid, type, pageNum, pageSize): a page of all the likes or comments
     * the user received, newest first.
     */
    private Object noticePage(Request request) throws ApiError {
        long uid = request.longParam("uid");
        String type = request.required("type");
        List<Notice> mine = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice notice = notices.get(i);
            if (notice.toUid == uid && type.equals(notice.type)) {
                mine.add(notice);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Notice notice : page(mine, request)) {
            notice.read = true;
            list.add(noticeBean(notice));
        }
        return list;
    }

    private Map<String, Object> existingDynamic(long id) throws ApiError {
        Map<String, Object> dynamic = dynamics.get(id);
        if (dynamic == null) {
            throw new ApiError(404, "该动态已被删除");
        }
        return dynamic;
    }

    private Comment existingComment(long id) throws ApiError {
        Comment comment = comments.get(id);
        if (comment == null) {
            throw new ApiError(404, "该评论已被删除");
        }
        return comment;
    }

    private static String commentText(Request request) throws ApiError {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "评论内容不能为空");
        }
        if (content.length() > 500) {
            throw new ApiError(400, "评论内容不能超过500字");
        }
        return content;
    }

    private Comment newComment(long uid, long dynamicId, long parentId, long toUid, String content) {
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.dynamicId = dynamicId;
        comment.uid = uid;
        comment.parentId = parentId;
        comment.toUid = toUid;
        comment.content = content;
        comment.createTime = System.currentTimeMillis();
        comments.put(comment.id, comment);
        Map<String, Object> dynamic = dynamics.get(dynamicId);
        long author = dynamic == null ? 0 : (Long) dynamic.get("uid");
        notify("comment", author, uid, dynamicId, comment.id, content);
        if (toUid != 0 && toUid != author) {
            notify("comment", toUid, uid, dynamicId, comment.id, content);
        }
        return comment;
    }

    private void notify(String type, long toUid, long fromUid, long dynamicId, long commentId, String content) {
        Map<String, Object> dynamic = dynamics.get(dynamicId);
        if (toUid == fromUid || dynamic == null) {
            return;
        }
        Notice notice = new Notice();
        notice.type = type;
        notice.toUid = toUid;
        notice.fromUid = fromUid;
        notice.dynamicId = dynamicId;
        notice.commentId = commentId;
        notice.content = content;
        notice.time = System.currentTimeMillis();
        notice.dynamic = map("businessType", dynamic.get("businessType"), "dynamicType", dynamic.getOrDefault("type", 0),
                "workType", dynamic.getOrDefault("workType", 0), "imageUrl", dynamic.get("imageUrl"), "cover", dynamic.get("cover"));
        notices.add(notice);
    }

    private List<Comment> repliesOf(long commentId) {
        List<Comment> replies = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.parentId == commentId) {
                replies.add(comment);
            }
        }
        return replies;
    }

    private int commentCount(long dynamicId) {
        int count = 0;
        for (Comment comment : comments.values()) {
            if (comment.dynamicId == dynamicId) {
                count++;
            }
        }
        return count;
    }

    private int fansOf(long uid) {
        int fans = 0;
        for (Set<Long> followed : follows.values()) {
            if (followed.contains(uid)) {
                fans++;
            }
        }
        return fans;
    }

    /**
     * The page pageNum (from 1) of pageSize items.
     */
    private static <T> List<T> page(List<T> items, Request request) throws ApiError {
        int size = request.intParam("pageSize", 10);
        int from = (request.intParam("pageNum", 1) - 1) * size;
        return from < 0 || from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static String publishTime(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(time));
    }

    /**
     * A dynamic as the viewer uid sees it (the DynamicInfo fields), with its first three comments.
     */
    private Map<String, Object> dynamicInfo(Map<String, Object> dynamic, long uid) {
        Map<String, Object> info = new LinkedHashMap<>(dynamic);
        long id = (Long) dynamic.get("id");
        long author = (Long) dynamic.get("uid");
        Account account = accounts.get(author);
        if (account != null) {
            info.put("nick", account.nick);
            info.put("avatar", account.avatar);
            info.put("gender", account.gender);
        }
        Set<Long> likers = dynamicLikes.getOrDefault(id, Collections.emptySet());
        Set<Long> collectors = dynamicCollects.getOrDefault(id, Collections.emptySet());
        info.put("likeCount", likers.size());
        info.put("like", likers.contains(uid));
        info.put("collectCount", collectors.size());
        info.put("collect", collectors.contains(uid));
        info.put("commentCount", commentCount(id));
        info.put("follow", isFollowing(uid, author));
        info.put("fansNum", fansOf(author));
        info.put("publishTime", publishTime((Long) dynamic.get("createTime")));
        int businessType = (Integer) dynamic.get("businessType");
        int workType = (Integer) dynamic.getOrDefault("workType", 0);
        info.put("typeName", businessType == 1 ? "动态" : workType == 1 ? "文章" : workType == 2 ? "图集" : "视频");
        List<Object> firstComments = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.dynamicId == id && comment.parentId == 0 && firstComments.size() < 3) {
                Account commenter = accounts.get(comment.uid);
                firstComments.add(map("commentId", comment.id, "dynamicId", id, "commentUid", comment.uid,
                        "commentNick", commenter == null ? null : commenter.nick, "content", comment.content,
                        "publishTime", publishTime(comment.createTime), "owner", comment.uid == author));
            }
        }
        info.put("commentVoList", firstComments);
        videoFields(info, dynamic);
        return info;
    }

    /**
     * A comment or reply as CommentInfo.ListBean.
     */
    private Map<String, Object> commentBean(Comment comment, long uid) {
        Account from = accounts.get(comment.uid);
        Account to = accounts.get(comment.toUid);
        Map<String, Object> dynamic = dynamics.get(comment.dynamicId);
        return map("id", comment.id, "uid", comment.uid, "toUid", comment.toUid, "dynamicId", comment.dynamicId,
                "parentId", comment.parentId, "communityNick", from == null ? null : from.nick,
                "toCommunityNick", to == null ? null : to.nick, "communityAvatar", from == null ? null : from.avatar,
                "gender", from == null ? 0 : from.gender, "content", comment.content,
                "publishTime", publishTime(comment.createTime), "createTime", comment.createTime,
                "owner", dynamic != null && (Long) dynamic.get("uid") == comment.uid,
                "like", comment.likes.contains(uid), "likeCount", comment.likes.size(), "commentRank", comment.rank,
                "replyCount", repliesOf(comment.parentId == 0 ? comment.id : comment.parentId).size());
    }

    /**
     * A comment or reply as ReplyInfo.ListBean (the thread screen).
     */
    private Map<String, Object> threadBean(Comment comment) {
        Account from = accounts.get(comment.uid);
        Account to = comment.parentId == 0 ? null : accounts.get(comment.toUid);
        Map<String, Object> dynamic = dynamics.get(comment.dynamicId);
        return map("id", comment.id, "uid", comment.uid, "communityNick", from == null ? null : from.nick,
                "toCommunityNick", to == null ? null : to.nick, "communityAvatar", from == null ? null : from.avatar,
                "gender", from == null ? 0 : from.gender, "owner", dynamic != null && (Long) dynamic.get("uid") == comment.uid,
                "content", comment.content, "publishTime", publishTime(comment.createTime));
    }

    /**
     * A received like or comment as the flat CommentInfo, with the state of its dynamic.
     */
    private Map<String, Object> noticeBean(Notice notice) {
        Account from = accounts.get(notice.fromUid);
        Map<String, Object> dynamic = dynamics.get(notice.dynamicId);
        Map<String, Object> bean = new LinkedHashMap<>(notice.dynamic);
        bean.putAll(map("commentUid", notice.fromUid, "commentNick", from == null ? null : from.nick,
                "commentAvatar", from == null ? null : from.avatar, "content", notice.content,
                "publishTime", publishTime(notice.time), "dynamicId", notice.dynamicId,
                "dynamicStatus", dynamic == null ? 3 : 1,
                "isDelete", notice.commentId != 0 && !comments.containsKey(notice.commentId) ? 1 : 0));
        return bean;
    }

    // ---------------------------------------------------------------- video module: video works, danmaku, plays, dramas

    /**
     * A danmaku: text at videoTime (whole seconds) of a video, sent by uid.
     */
    private static final class Barrage {
        String id;
        long uid;
        long videoId;
        long videoTime;
        String content;
    }

    private final Map<String, Barrage> barrages = new LinkedHashMap<>();
    private long nextBarrageId = 1;

    /**
     * Adds a danmaku as the app's send would; returns its id.
     */
    public synchronized String addBarrage(long uid, long videoId, long videoTime, String content) {
        return newBarrage(uid, videoId, videoTime, content).id;
    }

    /**
     * The danmaku of a video, in time order, as "uid:videoTime:content".
     */
    public synchronized List<String> barragesOf(long videoId) {
        List<String> texts = new ArrayList<>();
        for (Barrage barrage : sortedBarrages(videoId)) {
            texts.add(barrage.uid + ":" + barrage.videoTime + ":" + barrage.content);
        }
        return texts;
    }

    /**
     * The video of a dynamic that has one: its id (the dynamic's own unless stored) and its
     * definitions (the uploaded file as "原画" unless stored); the dynamic's play and danmaku
     * counts.
     */
    private void videoFields(Map<String, Object> info, Map<String, Object> dynamic) {
        if (!notEmpty((String) dynamic.get("videoUrl"))) {
            return;
        }
        long videoId = videoIdOf(dynamic);
        info.put("videoId", videoId);
        if (!dynamic.containsKey("videoItemList")) {
            info.put("videoItemList", Collections.singletonList(map("videoUrl", dynamic.get("videoUrl"),
                    "videoHeightPixStr", "原画", "videoSizeStr", "")));
        }
        info.put("playNum", dynamic.getOrDefault("playNum", 0));
        info.put("barrageNum", sortedBarrages(videoId).size());
    }

    private static long videoIdOf(Map<String, Object> dynamic) {
        Object videoId = dynamic.get("videoId");
        return videoId instanceof Number ? ((Number) videoId).longValue() : (Long) dynamic.get("id");
    }

    private List<Barrage> sortedBarrages(long videoId) {
        List<Barrage> list = new ArrayList<>();
        for (Barrage barrage : barrages.values()) {
            if (barrage.videoId == videoId) {
                list.add(barrage);
            }
        }
        list.sort((a, b) -> Long.compare(a.videoTime, b.videoTime));
        return list;
    }

    private Barrage newBarrage(long uid, long videoId, long videoTime, String content) {
        Barrage barrage = new Barrage();
        barrage.id = "b" + nextBarrageId++;
        barrage.uid = uid;
        barrage.videoId = videoId;
        barrage.videoTime = videoTime;
        barrage.content = content;
        barrages.put(barrage.id, barrage);
        return barrage;
    }

    private static Map<String, Object> barrageBean(Barrage barrage) {
        return map("id", barrage.id, "uid", barrage.uid, "videoId", barrage.videoId,
                "videoTime", barrage.videoTime, "content", barrage.content);
    }

    /**
     * POST api/moxi/barrage/getList (uid, videoId, startTime, endTime): the danmaku from startTime
     * up to (not including) endTime, in seconds.
     */
    private Object barrageList(Request request) throws ApiError {
        long start = request.longParam("startTime");
        long end = request.longParam("endTime");
        List<Object> list = new ArrayList<>();
        for (Barrage barrage : sortedBarrages(request.longParam("videoId"))) {
            if (barrage.videoTime >= start && barrage.videoTime < end) {
                list.add(barrageBean(barrage));
            }
        }
        return map("list", list);
    }

    /**
     * POST api/moxi/barrage/add (uid, videoId, content, videoTime): at most 100 characters.
     */
    private Object sendBarrage(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "弹幕内容不能为空");
        }
        if (content.length() > 100) {
            throw new ApiError(400, "弹幕不能超过100字");
        }
        long videoTime = request.longParam("videoTime");
        if (videoTime < 0) {
            throw new ApiError(400, "参数格式错误: videoTime");
        }
        return barrageBean(newBarrage(uid, request.longParam("videoId"), videoTime, content.trim()));
    }

    /**
     * POST api/moxi/barrage/delete (id, uid): the sender deletes a danmaku.
     */
    private Object deleteBarrage(Request request) throws ApiError {
        Barrage barrage = barrages.get(request.required("id"));
        if (barrage == null) {
            throw new ApiError(404, "弹幕不存在");
        }
        if (barrage.uid != request.longParam("uid")) {
            throw new ApiError(403, "只能删除自己的弹幕");
        }
        barrages.remove(barrage.id);
        return null;
    }

    /**
     * POST api/moxi/video/play (jpTvId, dynamicId, videoId): one more play of a video work (jpTvId 0)
     * or of a drama's episode (the episode's dynamic).
     */
    private Object recordPlay(Request request) throws ApiError {
        Map<String, Object> dynamic = existingDynamic(request.longParam("dynamicId"));
        dynamic.put("playNum", (Integer) dynamic.getOrDefault("playNum", 0) + 1);
        return null;
    }

    /**
     * A drama series: its episodes and related videos are dynamics (video works) of no user that
     * carry the series' id, so they take comments and danmaku and stay out of the feeds.
     */
    private static final class Drama {
        long id;
        Map<String, Object> fields;
        final List<Long> tagIds = new ArrayList<>();
        final List<Long> episodes = new ArrayList<>();
        final List<Long> specials = new ArrayList<>();
        /**
         * The users who follow it, each with the number of that follow (a later one is higher).
         */
        final Map<Long, Long> followers = new LinkedHashMap<>();
    }

    /**
     * Page size of the drama index (three rows of three).
     */
    private static final int DRAMA_PAGE = 9;

    private final Map<Long, Drama> dramas = new LinkedHashMap<>();
    /**
     * Drama tags by id: {kind, name}.
     */
    private final Map<Long, String[]> dramaTags = new LinkedHashMap<>();
    private long nextDramaId = 1;
    private long nextDramaTagId = 1;
    private long nextDramaFollow = 1;

    /**
     * Adds a drama tag of a kind (such as "年份" or "类型"); returns its id.
     */
    public synchronized long addDramaTag(String kind, String name) {
        long id = nextDramaTagId++;
        dramaTags.put(id, new String[]{kind, name});
        return id;
    }

    /**
     * Adds a drama series (fields: name, summary, cover, uploadBy, serialize, lastNum, yearTag) with
     * these tags, this many episodes and related videos; returns its id.
     */
    public synchronized long addDrama(Map<String, Object> fields, List<Long> tagIds, int episodes, int specials) {
        Drama drama = new Drama();
        drama.id = nextDramaId++;
        drama.fields = new LinkedHashMap<>(fields);
        drama.tagIds.addAll(tagIds);
        for (int i = 1; i <= episodes + specials; i++) {
            boolean episode = i <= episodes;
            String title = episode ? fields.get("name") + " 第" + i + "集" : fields.get("name") + " 花絮" + (i - episodes);
            Map<String, Object> video = map("id", nextDynamicId++, "uid", 0L, "businessType", 2, "workType", 3,
                    "status", 1, "createTime", System.currentTimeMillis(), "shareCount", 0, "imageUrl", new ArrayList<String>(),
                    "title", title, "videoUrl", baseUrl() + "files/drama" + drama.id + "-" + i + ".mp4", "jpTvId", drama.id,
                    "num", episode ? i : i - episodes);
            dynamics.put((Long) video.get("id"), video);
            (episode ? drama.episodes : drama.specials).add((Long) video.get("id"));
        }
        dramas.put(drama.id, drama);
        return drama.id;
    }

    /**
     * The dynamic ids of a drama's episodes, in order.
     */
    public synchronized List<Long> episodesOf(long jpTvId) {
        return new ArrayList<>(dramas.get(jpTvId).episodes);
    }

    /**
     * Makes uid follow the drama, as a follow from the app would.
     */
    public synchronized void addDramaFollower(long jpTvId, long uid) {
        dramas.get(jpTvId).followers.putIfAbsent(uid, nextDramaFollow++);
    }

    public synchronized boolean isFollowingDrama(long uid, long jpTvId) {
        return dramas.get(jpTvId).followers.containsKey(uid);
    }

    private Drama existingDrama(long id) throws ApiError {
        Drama drama = dramas.get(id);
        if (drama == null) {
            throw new ApiError(404, "该剧集不存在");
        }
        return drama;
    }

    private int dramaPlays(Drama drama) {
        int plays = 0;
        for (long id : drama.episodes) {
            plays += (Integer) dynamics.get(id).getOrDefault("playNum", 0);
        }
        return plays;
    }

    private List<Object> dramaVideos(List<Long> ids) {
        List<Object> videos = new ArrayList<>();
        for (long id : ids) {
            Map<String, Object> video = dynamics.get(id);
            long videoId = videoIdOf(video);
            videos.add(map("videoId", videoId, "num", video.get("num"), "videoName", video.get("title"),
                    "videoUrl", video.get("videoUrl"), "videoCover", video.get("cover"), "jpTvId", video.get("jpTvId"),
                    "dynamicId", id, "uid", 0, "status", 1, "createTime", video.get("createTime"),
                    "playNum", video.getOrDefault("playNum", 0), "commentCount", commentCount(id),
                    "barrageNum", sortedBarrages(videoId).size(), "totalBarrageNum", sortedBarrages(videoId).size(),
                    "videoItemList", Collections.singletonList(map("videoUrl", video.get("videoUrl"),
                            "videoHeightPixStr", "原画", "videoSizeStr", ""))));
        }
        return videos;
    }

    /**
     * A drama in a list (JpVideoRecommendBean and JapaneseDramaInfo fields).
     */
    private Map<String, Object> dramaBean(Drama drama) {
        Map<String, Object> bean = map("jpTvId", drama.id, "playNumber", dramaPlays(drama));
        for (String field : new String[]{"name", "cover", "summary", "lastNum", "serialize"}) {
            bean.put(field, drama.fields.get(field));
        }
        return bean;
    }

    /**
     * POST api/jpTv/getDetails (uid, jpTvId): the series as uid sees it, with its episodes and
     * related videos.
     */
    private Object dramaDetails(Request request) throws ApiError {
        Drama drama = existingDrama(request.longParam("jpTvId"));
        Map<String, Object> info = new LinkedHashMap<>(drama.fields);
        List<String> tags = new ArrayList<>();
        for (long tagId : drama.tagIds) {
            tags.add(dramaTags.get(tagId)[1]);
        }
        info.putAll(map("jpTvId", drama.id, "jpTvTagList", tags, "playNum", dramaPlays(drama),
                "likeNum", drama.followers.size(), "like", drama.followers.containsKey(request.longParam("uid")),
                "videoList", dramaVideos(drama.episodes), "spVideoList", dramaVideos(drama.specials)));
        return info;
    }

    /**
     * POST api/jpTv/follow (uid, jpTvId, follow).
     */
    private Object followDrama(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Drama drama = existingDrama(request.longParam("jpTvId"));
        if (Boolean.parseBoolean(request.required("follow"))) {
            drama.followers.putIfAbsent(uid, nextDramaFollow++);
        } else {
            drama.followers.remove(uid);
        }
        return null;
    }

    /**
     * POST api/jpTv/getRecommends (jpTvId): up to six other series, the most played first.
     */
    private Object recommendedDramas(Request request) throws ApiError {
        long id = existingDrama(request.longParam("jpTvId")).id;
        List<Drama> others = new ArrayList<>();
        for (Drama drama : dramas.values()) {
            if (drama.id != id) {
                others.add(drama);
            }
        }
        others.sort((a, b) -> Integer.compare(dramaPlays(b), dramaPlays(a)));
        List<Object> list = new ArrayList<>();
        for (Drama drama : others.subList(0, Math.min(6, others.size()))) {
            list.add(dramaBean(drama));
        }
        return list;
    }

    /**
     * POST api/jpTv/getTags: the tags in groups of their kind, each group led by "全部" (id 0, no
     * filter).
     */
    private Object dramaTags(Request request) {
        Map<String, List<Object>> kinds = new LinkedHashMap<>();
        for (Map.Entry<Long, String[]> tag : dramaTags.entrySet()) {
            kinds.computeIfAbsent(tag.getValue()[0], kind -> new ArrayList<>(Collections.singletonList(
                    map("jpTvTagId", 0L, "tagName", "全部"))))
                    .add(map("jpTvTagId", tag.getKey(), "tagName", tag.getValue()[1]));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> kind : kinds.entrySet()) {
            groups.add(map("typeName", kind.getKey(), "jpTvTagList", kind.getValue()));
        }
        return groups;
    }

    /**
     * POST api/jpTv/getList (pageNum, flag, tagIds): the series that have every tag of tagIds
     * (comma separated; none, 0 and -1 filter nothing), newest first, in pages of nine (pageNum 0
     * all of them); flag 1 only the recommended ones, the most played first.
     */
    private Object dramaList(Request request) throws ApiError {
        Set<Long> wanted = new HashSet<>();
        for (String id : String.valueOf(request.param("tagIds")).split(",")) {
            if (id.matches("\\d+") && Long.parseLong(id) > 0) {
                wanted.add(Long.parseLong(id));
            }
        }
        List<Drama> matching = new ArrayList<>();
        for (Drama drama : dramas.values()) {
            if (drama.tagIds.containsAll(wanted)) {
                matching.add(0, drama);
            }
        }
        int page = request.intParam("pageNum", 1);
        if (request.intParam("flag", 0) == 1) {
            matching.removeIf(drama -> !Boolean.TRUE.equals(drama.fields.get("recommend")));
            matching.sort((a, b) -> Integer.compare(dramaPlays(b), dramaPlays(a)));
        }
        int from = Math.max(0, (page - 1) * DRAMA_PAGE);
        int to = page <= 0 ? matching.size() : Math.min(matching.size(), from + DRAMA_PAGE);
        List<Object> list = new ArrayList<>();
        for (Drama drama : from >= matching.size() ? new ArrayList<Drama>() : matching.subList(from, to)) {
            list.add(dramaBean(drama));
        }
        return list;
    }

    /**
     * POST api/jpTv/getChasingList (uid, pageNum, pageSize): the series uid follows, the last
     * followed first.
     */
    private Object chasingList(Request request) throws ApiError {
        long uid = request.longParam("uid");
        List<Drama> followed = new ArrayList<>();
        for (Drama drama : dramas.values()) {
            if (drama.followers.containsKey(uid)) {
                followed.add(drama);
            }
        }
        followed.sort((a, b) -> Long.compare(b.followers.get(uid), a.followers.get(uid)));
        List<Object> list = new ArrayList<>();
        for (Drama drama : page(followed, request)) {
            list.add(dramaBean(drama));
        }
        return list;
    }

    // ---------------------------------------------------------------- dynamic module: works tabs, channels, tags, topics, search

    /**
     * The banners by "type:id": type 1 a partition's works tab, 2 a channel, tag or topic page.
     */
    private final Map<String, List<Map<String, Object>>> banners = new HashMap<>();
    /**
     * The tag names seen on dynamics, with the id each was given.
     */
    private final Map<String, Long> tagIds = new LinkedHashMap<>();
    /**
     * How often each text was searched, in the order first searched.
     */
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();

    /**
     * Adds a banner to a page (type 1 the works tab of partition id, 2 the page of channel, tag
     * or topic id) with these HotBean fields: showType (1 a web page at entryUrl, 3 the dynamic
     * dynamicId, 4 the drama jpTvId), title, bannerUrl.
     */
    public synchronized void addBanner(int type, long id, Map<String, Object> fields) {
        banners.computeIfAbsent(type + ":" + id, key -> new ArrayList<>()).add(new LinkedHashMap<>(fields));
    }

    /**
     * Adds a drama series with these tags; recommended ones head the drama tab. Returns its id.
     */
    public synchronized int addDrama(String name, boolean recommend, long... tags) {
        List<Long> tagIds = new ArrayList<>();
        for (long tag : tags) {
            tagIds.add(tag);
        }
        return (int) addDrama(map("name", name, "summary", name, "lastNum", "更新至1集", "recommend", recommend),
                tagIds, 0, 0);
    }

    /**
     * Counts a search for this text, as a search from the app would.
     */
    public synchronized void countSearch(String text) {
        searchCounts.merge(text, 1, Integer::sum);
    }

    /**
     * POST api/dynamic/getTabs (uid): the partitions as the works page's tabs.
     */
    private Object workTabs(Request request) {
        List<Object> tabs = new ArrayList<>();
        for (long id : Partitions.partitionIds()) {
            tabs.add(map("id", String.valueOf(id), "partitionName", Partitions.name(id)));
        }
        return tabs;
    }

    /**
     * POST api/dynamic/getWorkList (uid, key, time, pageNum, pageSize): the works published in
     * the partition key by time (the list's refresh), newest first.
     */
    private Object workList(Request request) throws ApiError {
        long uid = request.longParam("uid");
        long partition = request.longParam("key");
        long time = request.longParam("time");
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            if (number(dynamic.get("businessType")) == 2 && number(dynamic.get("partitionId")) == partition
                    && (Long) dynamic.get("createTime") <= time) {
                works.add(0, dynamic);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> work : page(works, request)) {
            page.add(placedInfo(work, uid));
        }
        return page;
    }

    /**
     * POST api/dynamic/getHotList (uid, key): the banner of the works tab of partition key.
     */
    private Object partitionBanner(Request request) throws ApiError {
        return bannerOf("1:" + request.required("key"));
    }

    /**
     * POST api/moxi/activity/partition (id, type): the banner of a page (see addBanner).
     */
    private Object banner(Request request) throws ApiError {
        return bannerOf(request.required("type") + ":" + request.required("id"));
    }

    /**
     * A page's banner; an item showing a dynamic carries its business and work types and is left
     * out once the dynamic is deleted.
     */
    private List<Object> bannerOf(String page) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> banner : banners.getOrDefault(page, Collections.emptyList())) {
            Map<String, Object> item = new LinkedHashMap<>(banner);
            if (number(banner.get("showType")) == 3) {
                Map<String, Object> dynamic = dynamics.get(number(banner.get("dynamicId")));
                if (dynamic == null) {
                    continue;
                }
                item.put("businessType", dynamic.get("businessType"));
                item.put("workType", dynamic.getOrDefault("workType", 0));
                item.put("type", dynamic.getOrDefault("type", 0));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * POST api/channel/getChannelList (uid): the partitions, each as the list of its channels
     * with the number of dynamics and works published in each.
     */
    private Object channelList(Request request) {
        List<Object> groups = new ArrayList<>();
        for (long partition : Partitions.partitionIds()) {
            List<Object> channels = new ArrayList<>();
            for (Partitions.Channel channel : Partitions.channels(partition)) {
                channels.add(map("id", channel.id, "channelName", channel.name, "partitionName",
                        Partitions.name(partition), "dynamicNumber", inPage(1, channel.id).size()));
            }
            if (!channels.isEmpty()) {
                groups.add(channels);
            }
        }
        return groups;
    }

    /**
     * POST api/search/getHotWords (uid): the hot words.
     */
    private Object hotWords(Request request) {
        return hotWords();
    }

    /**
     * The ten texts searched most, the earlier first on a tie.
     */
    public synchronized List<String> hotWords() {
        List<Map.Entry<String, Integer>> counts = new ArrayList<>(searchCounts.entrySet());
        counts.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> count : counts.subList(0, Math.min(10, counts.size()))) {
            words.add(count.getKey());
        }
        return words;
    }

    /**
     * The topics by id (name, details), in the order added.
     */
    private final Map<Long, String[]> topics = new LinkedHashMap<>();
    /**
     * How many times each user asked for the hot works of a page ("uid:businessType:id"); each
     * ask ("换一换") shows the next ones.
     */
    private final Map<String, Integer> hotRounds = new HashMap<>();

    /**
     * Adds a topic; returns its id. A dynamic joins topics through its "topicIds" field (comma
     * separated ids, as a publish sends them).
     */
    public synchronized long addTopic(String name, String details) {
        long id = 1001 + topics.size();
        topics.put(id, new String[]{name, details});
        return id;
    }

    /**
     * POST api/channel/getChannelDetails/{id} (uid): a channel (or a topic, whose page reads the
     * same endpoint) with the number of dynamics and works in it.
     */
    private Object channelDetails(Request request) throws ApiError {
        long id = request.longParam("pathId");
        Partitions.Channel channel = Partitions.channel(id);
        if (channel != null) {
            return map("id", channel.id, "channelId", channel.id, "channelName", channel.name,
                    "partitionId", channel.partitionId, "partitionName", Partitions.name(channel.partitionId),
                    "dynamicNumber", inPage(1, id).size(), "channelDetails", channel.details);
        }
        String[] topic = topics.get(id);
        if (topic == null) {
            throw new ApiError(404, "频道不存在");
        }
        return map("id", id, "channelName", topic[0], "dynamicNumber", inPage(1, id).size(), "channelDetails", topic[1]);
    }

    /**
     * POST api/moxiTag/getTagDetails/{id} (uid): a tag seen on dynamics, with their number.
     */
    private Object tagDetails(Request request) throws ApiError {
        long id = request.longParam("pathId");
        for (Map.Entry<String, Long> tag : tagIds.entrySet()) {
            if (tag.getValue() == id) {
                return map("id", id, "tagName", tag.getKey(), "dynamicNumber", inPage(2, id).size());
            }
        }
        throw new ApiError(404, "标签不存在");
    }

    /**
     * POST api/dynamic/getChannelOrTagWork (uid, businessId, businessType 1 channel / 2 tag, type,
     * pageNum, pageSize): the works of the page, type 1 the recommended ones (liked, most liked
     * first), 2 the hot ones (most viewed first, the next ones on each ask), 3 the newest (paged).
     */
    private Object channelWorks(Request request) throws ApiError {
        long uid = request.longParam("uid");
        int businessType = request.intParam("businessType", 1);
        long id = request.longParam("businessId");
        int type = request.intParam("type", 3);
        List<Map<String, Object>> works = new ArrayList<>();
        for (Map<String, Object> dynamic : inPage(businessType, id)) {
            if (number(dynamic.get("businessType")) == 2) {
                works.add(dynamic);
            }
        }
        int size = request.intParam("pageSize", 10);
        List<Map<String, Object>> shown;
        if (type == 1) {
            works.removeIf(work -> likersOf((Long) work.get("id")).isEmpty());
            works.sort((a, b) -> Integer.compare(likersOf((Long) b.get("id")).size(), likersOf((Long) a.get("id")).size()));
            shown = works.subList(0, Math.min(size, works.size()));
        } else if (type == 2) {
            works.sort((a, b) -> Long.compare(number(b.get("viewCount")), number(a.get("viewCount"))));
            int round = hotRounds.merge(uid + ":" + businessType + ":" + id, 1, Integer::sum) - 1;
            shown = new ArrayList<>();
            for (int i = 0; i < Math.min(size, works.size()); i++) {
                shown.add(works.get((round * size + i) % works.size()));
            }
        } else {
            shown = page(works, request);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> work : shown) {
            list.add(placedInfo(work, uid));
        }
        return map("businessName", type == 1 ? "推荐作品" : type == 2 ? "热门作品" : "最新作品", "dynamicVoList", list);
    }

    /**
     * POST api/dynamic/getDynamicListByBusinessId (uid, businessId, start, tab, pageNum, pageSize,
     * type 1 channel or topic / 2 tag): the dynamics of the page published by start, tab 1 the
     * hottest (most likes and comments) first, 2 the newest first.
     */
    private Object channelDynamics(Request request) throws ApiError {
        long uid = request.longParam("uid");
        long start = request.longParam("start");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> dynamic : inPage(request.intParam("type", 1), request.longParam("businessId"))) {
            if (number(dynamic.get("businessType")) == 1 && (Long) dynamic.get("createTime") <= start) {
                found.add(dynamic);
            }
        }
        if (request.intParam("tab", 2) == 1) {
            found.sort((a, b) -> Integer.compare(heat(b), heat(a)));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> dynamic : page(found, request)) {
            list.add(placedInfo(dynamic, uid));
        }
        return list;
    }

    /**
     * POST api/topic/getAllTopic (uid, pageNum, pageSize): the topics, the hot ones (with the
     * most dynamics, at least three) marked.
     */
    private Object topics(Request request) throws ApiError {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, String[]> topic : topics.entrySet()) {
            int count = inPage(1, topic.getKey()).size();
            list.add(map("topicId", topic.getKey(), "topicName", topic.getValue()[0], "dynamicNumber", count,
                    "hot", count >= 3));
        }
        return page(list, request);
    }

    /**
     * POST api/search/getQuery (uid, searchText, type, pageNum, pageSize): what contains every
     * word of searchText; type 0 all kinds (a page of a few of each, with the tabs and their
     * counts), 1 users, 2 dramas, 3 dynamics, 4 videos, 5 image sets, 6 articles. A search of
     * type 0 counts towards the hot words.
     */
    private Object search(Request request) throws ApiError {
        long uid = request.longParam("uid");
        String text = request.required("searchText").trim();
        int type = request.intParam("type", 0);
        List<String> words = Arrays.asList(text.toLowerCase(java.util.Locale.ROOT).split("\\s+"));
        if (type == 0) {
            countSearch(text);
        }
        List<Object> users = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (contains(words, account.nick)) {
                Map<String, Object> user = userInfo(account);
                user.put("fansNum", fansOf(account.uid));
                user.put("follow", isFollowing(uid, account.uid));
                user.put("age", "0");
                users.add(user);
            }
        }
        List<Object> found = new ArrayList<>();
        for (Drama drama : dramas.values()) {
            if (contains(words, (String) drama.fields.get("name"))) {
                found.add(dramaBean(drama));
            }
        }
        List<List<Object>> byKind = new ArrayList<>();
        for (int kind = 3; kind <= 6; kind++) {
            byKind.add(new ArrayList<>());
        }
        for (Map<String, Object> dynamic : dynamics.values()) {
            // A drama's episodes are found through the drama.
            if (!dynamic.containsKey("jpTvId") && (contains(words, (String) dynamic.get("content"))
                    || contains(words, (String) dynamic.get("title")) || contains(words, (String) dynamic.get("summary")))) {
                int kind = number(dynamic.get("businessType")) == 1 ? 3 : 7 - (int) number(dynamic.get("workType"));
                byKind.get(kind - 3).add(0, placedInfo(dynamic, uid));
            }
        }
        List<Object> channels = new ArrayList<>();
        for (Partitions.Channel channel : Partitions.channels(0)) {
            if (contains(words, channel.name)) {
                channels.add(map("id", channel.id, "channelName", channel.name, "partitionName",
                        Partitions.name(channel.partitionId), "dynamicNumber", inPage(1, channel.id).size()));
            }
        }
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            for (String tag : tagsOf(dynamic)) {
                tagId(tag);
            }
        }
        for (Map.Entry<String, Long> tag : tagIds.entrySet()) {
            if (contains(words, tag.getKey())) {
                tags.add(map("id", tag.getValue(), "tagName", tag.getKey(), "dynamicNumber", inPage(2, tag.getValue()).size()));
            }
        }
        Map<String, Object> result = map("userVos", new ArrayList<>(), "jpTvVos", new ArrayList<>(),
                "dynamicVos", new ArrayList<>(), "channelVos", new ArrayList<>(), "tagVos", new ArrayList<>());
        if (type == 0) {
            List<Object> dynamicsFound = new ArrayList<>();
            for (List<Object> kind : byKind) {
                dynamicsFound.addAll(kind);
            }
            int page = request.intParam("pageNum", 1);
            result.put("userVos", slice(users, page, 3));
            result.put("jpTvVos", slice(found, page, 3));
            result.put("dynamicVos", slice(dynamicsFound, page, 5));
            result.put("channelVos", slice(channels, page, channels.size()));
            result.put("tagVos", slice(tags, page, tags.size()));
            String[] names = {"用户", "日剧", "动态", "视频", "图集", "文章"};
            int[] counts = {users.size(), found.size(), byKind.get(0).size(), byKind.get(1).size(),
                    byKind.get(2).size(), byKind.get(3).size()};
            List<Object> tabs = new ArrayList<>();
            tabs.add(map("tabName", "综合", "count", 0, "type", 0));
            for (int i = 0; i < names.length; i++) {
                if (counts[i] > 0) {
                    tabs.add(map("tabName", names[i], "count", counts[i], "type", i + 1));
                }
            }
            result.put("tabs", tabs);
        } else if (type == 1) {
            result.put("userVos", page(users, request));
        } else if (type == 2) {
            result.put("jpTvVos", page(found, request));
        } else if (type <= 6) {
            result.put("dynamicVos", page(byKind.get(type - 3), request));
        }
        return result;
    }

    /**
     * The page (from 1) of size items.
     */
    private static List<Object> slice(List<Object> items, int page, int size) {
        int from = (page - 1) * size;
        return from < 0 || from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static boolean contains(List<String> words, String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        for (String word : words) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dynamics and works of a page, newest first: type 1 a channel (or a topic), 2 a tag.
     */
    private List<Map<String, Object>> inPage(int type, long id) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            boolean in;
            if (type == 2) {
                in = false;
                for (String tag : tagsOf(dynamic)) {
                    in |= tagId(tag) == id;
                }
            } else {
                in = number(dynamic.get("channelId")) == id
                        || Arrays.asList(String.valueOf(dynamic.get("topicIds")).split(",")).contains(String.valueOf(id));
            }
            if (in) {
                found.add(0, dynamic);
            }
        }
        return found;
    }

    private int heat(Map<String, Object> dynamic) {
        long id = (Long) dynamic.get("id");
        return likersOf(id).size() + commentCount(id);
    }

    /**
     * The tag names of a dynamic (published joined by "~!*").
     */
    private static List<String> tagsOf(Map<String, Object> dynamic) {
        List<String> tags = new ArrayList<>();
        for (String tag : String.valueOf(dynamic.getOrDefault("tagNames", "")).split("~!\\*")) {
            if (!tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }

    private long tagId(String name) {
        return tagIds.computeIfAbsent(name, key -> (long) tagIds.size() + 1);
    }

    /**
     * A dynamic as the viewer sees it, with its partition, channel and tags.
     */
    private Map<String, Object> placedInfo(Map<String, Object> dynamic, long uid) {
        Map<String, Object> info = dynamicInfo(dynamic, uid);
        Partitions.Channel channel = Partitions.channel(number(dynamic.get("channelId")));
        if (channel != null) {
            info.put("partitionName", Partitions.name(channel.partitionId));
            info.put("channelName", channel.name);
            info.put("moxiChannel", map("id", channel.id, "channelName", channel.name,
                    "dynamicNumber", inPage(1, channel.id).size()));
        }
        List<Object> tags = new ArrayList<>();
        for (String tag : tagsOf(dynamic)) {
            tags.add(map("id", tagId(tag), "tagName", tag));
        }
        info.put("moxiTags", tags);
        List<Object> topicVos = new ArrayList<>();
        for (String topic : String.valueOf(dynamic.get("topicIds")).split(",")) {
            String[] named = topic.matches("\\d+") ? topics.get(Long.parseLong(topic)) : null;
            if (named != null) {
                topicVos.add(map("topicId", Long.parseLong(topic), "topicName", named[0]));
            }
        }
        info.put("dynamicTopicVos", topicVos);
        return info;
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    // ---------------------------------------------------------------- personal module: profile, user index, follows, tags, blacklist

    /**
     * A child tag: built in (type 1, owner 0) or created by its owner (type 2).
     */
    private static final class ChildTag {
        final long id;
        final long parentId;
        final String name;
        final int type;
        final long owner;

        ChildTag(long id, long parentId, String name, int type, long owner) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.type = type;
            this.owner = owner;
        }
    }

    /**
     * The tag groups by id: name and the colour of their tags.
     */
    private static final Object[][] TAG_GROUPS = {
            {1L, "兴趣爱好", "F765C4"}, {2L, "性格", "39A0E2"}, {3L, "运动", "39E2C6"}};
    private static final String[][] BUILT_IN_TAGS = {
            {"动漫", "音乐", "摄影", "旅行", "美食", "电影", "游戏", "读书", "手工", "绘画", "舞蹈", "追剧"},
            {"开朗", "安静", "幽默", "温柔"},
            {"篮球", "跑步", "游泳"}};
    /**
     * The most tags a user may check in one group.
     */
    private static final int TAGS_PER_GROUP = 10;
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /**
     * The last day of each constellation that starts a month (index by month - 1).
     */
    private static final int[] CONSTELLATION_LAST_DAY = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};

    private final Map<Long, ChildTag> childTags = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> checkedTags = new HashMap<>();
    /**
     * The fans each user has seen in the first page of their fans list.
     */
    private final Map<Long, Set<Long>> seenFans = new HashMap<>();
    /**
     * The order of the follows, by "uid:target".
     */
    private final Map<String, Long> followTimes = new HashMap<>();
    private long nextFollowTime = 1;
    private long nextTagId = 1;

    {
        for (int group = 0; group < TAG_GROUPS.length; group++) {
            for (String name : BUILT_IN_TAGS[group]) {
                ChildTag tag = new ChildTag(nextTagId++, (Long) TAG_GROUPS[group][0], name, 1, 0);
                childTags.put(tag.id, tag);
            }
        }
    }

    /**
     * The names of the tags uid has checked, in catalogue order.
     */
    public synchronized List<String> checkedTagNames(long uid) {
        List<String> names = new ArrayList<>();
        for (ChildTag tag : childTags.values()) {
            if (checkedTags.getOrDefault(uid, Collections.emptySet()).contains(tag.id)) {
                names.add(tag.name);
            }
        }
        return names;
    }

    /**
     * Checks the built-in tag of this name for uid, as a check on the tag picker would.
     */
    public synchronized void checkTag(long uid, String name) {
        for (ChildTag tag : childTags.values()) {
            if (tag.owner == 0 && tag.name.equals(name)) {
                checkedTags.computeIfAbsent(uid, key -> new HashSet<>()).add(tag.id);
                return;
            }
        }
        throw new IllegalArgumentException("no tag " + name);
    }

    /**
     * The uids following uid, in the order they followed.
     */
    public synchronized List<Long> fansList(long uid) {
        List<Long> fans = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> own : follows.entrySet()) {
            if (own.getValue().contains(uid)) {
                fans.add(own.getKey());
            }
        }
        fans.sort((a, b) -> Long.compare(followTimes.getOrDefault(a + ":" + uid, 0L), followTimes.getOrDefault(b + ":" + uid, 0L)));
        return fans;
    }

    /**
     * Notes when uid (last) followed target, for the order of the fans lists.
     */
    private void followed(long uid, long target) {
        followTimes.put(uid + ":" + target, nextFollowTime++);
    }

    /**
     * Sets the profile fields the personal centre edits, as updateProfile would.
     */
    public synchronized void setProfile(long uid, int gender, String birth, String region, String signature) {
        Account account = accounts.get(uid);
        account.gender = gender;
        account.birth = birth;
        account.region = region;
        account.signature = signature;
    }

    /**
     * POST api/msg/unreadCount (uid): the likes and comments uid received and has not read.
     */
    private Object unreadCount(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        int likes = 0;
        int comments = 0;
        for (Notice notice : notices) {
            if (notice.toUid == uid && !notice.read) {
                if ("dynamicLike".equals(notice.type)) {
                    likes++;
                } else if ("comment".equals(notice.type)) {
                    comments++;
                }
            }
        }
        return map("likeCount", likes, "commentCount", comments);
    }

    /**
     * POST api/userCenter/getMyInfo (uid): the Me tab's profile line and counts; unReadFansNum is
     * the fans uid has not seen on page 1 of the fans list.
     */
    private Object myInfo(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        Map<String, Object> info = userInfo(account);
        int dynamicCount = 0;
        int workCount = 0;
        for (Map<String, Object> dynamic : dynamics.values()) {
            if ((Long) dynamic.get("uid") == account.uid) {
                if ((Integer) dynamic.get("businessType") == 2) {
                    workCount++;
                } else {
                    dynamicCount++;
                }
            }
        }
        Set<Long> seen = seenFans.getOrDefault(account.uid, Collections.emptySet());
        int unseen = 0;
        for (long fan : fansList(account.uid)) {
            if (!seen.contains(fan)) {
                unseen++;
            }
        }
        info.put("followNum", follows.getOrDefault(account.uid, Collections.emptySet()).size());
        info.put("fansNum", fansOf(account.uid));
        info.put("unReadFansNum", unseen);
        info.put("dynamicNumV2", dynamicCount);
        info.put("workNum", workCount);
        return info;
    }

    /**
     * POST api/userCenter/getFollowList (uid, myUid, pageNum, pageSize): the users uid follows,
     * latest first, as myUid sees them.
     */
    private Object followList(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        List<Long> followed = new ArrayList<>(follows.getOrDefault(uid, Collections.emptySet()));
        Collections.reverse(followed);
        return followRows(page(followed, request), request.longParam("myUid"));
    }

    /**
     * POST api/userCenter/getFansList (uid, myUid, pageNum, pageSize): the users following uid,
     * latest first; page 1 of one's own fans marks them all as seen.
     */
    private Object fansList(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long me = request.longParam("myUid");
        List<Long> fans = fansList(uid);
        if (uid == me && request.intParam("pageNum", 1) == 1) {
            seenFans.put(uid, new HashSet<>(fans));
        }
        Collections.reverse(fans);
        return followRows(page(fans, request), me);
    }

    /**
     * follow: me follows the user; followStatus 1 when the user follows me too.
     */
    private List<Object> followRows(List<Long> uids, long me) {
        List<Object> rows = new ArrayList<>();
        for (long uid : uids) {
            Account account = accounts.get(uid);
            if (account != null) {
                rows.add(map("uid", uid, "nick", account.nick, "avatar", account.avatar, "fansNum", fansOf(uid),
                        "follow", isFollowing(me, uid), "followStatus", isFollowing(uid, me) ? 1 : 0));
            }
        }
        return rows;
    }

    /**
     * POST api/user/updateProfile (uid[, avatar, nick, birth "y-M-d", region, signture, gender]):
     * changes the given fields; the nick may be changed once.
     */
    private Object updateProfile(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        String nick = request.param("nick");
        if (nick != null) {
            if (nick.trim().isEmpty()) {
                throw new ApiError(400, "昵称不能为空");
            }
            if (account.nickChanged) {
                throw new ApiError(400, "昵称只能修改一次");
            }
        }
        String birth = request.param("birth");
        if (birth != null) {
            java.time.LocalDate date;
            try {
                date = java.time.LocalDate.parse(birth, java.time.format.DateTimeFormatter.ofPattern("y-M-d"));
            } catch (java.time.format.DateTimeParseException e) {
                throw new ApiError(400, "生日格式应为年-月-日");
            }
            if (date.isAfter(java.time.LocalDate.now())) {
                throw new ApiError(400, "生日不正确");
            }
            birth = date.toString();
        }
        String region = request.param("region");
        if (region != null && Countries.byId(region, baseUrl(), null) == null) {
            throw new ApiError(400, "国家不存在");
        }
        String signature = request.param("signture");
        if (signature != null && signature.length() > 60) {
            throw new ApiError(400, "简介最多60个字");
        }
        int gender = request.intParam("gender", account.gender);
        if (gender < 0 || gender > 2) {
            throw new ApiError(400, "性别不正确");
        }
        if (nick != null) {
            account.nick = nick.trim();
            account.nickChanged = true;
        }
        if (request.param("avatar") != null) {
            account.avatar = request.param("avatar");
        }
        if (birth != null) {
            account.birth = birth;
        }
        if (region != null) {
            account.region = region;
        }
        if (signature != null) {
            account.signature = signature;
        }
        account.gender = gender;
        return userInfo(account);
    }

    /**
     * POST api/user/index (uid, myUid): the home page header of uid as myUid sees it.
     */
    private Object userIndex(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        long me = request.longParam("myUid");
        Map<String, Object> user = userInfo(account);
        user.put("follow", isFollowing(me, account.uid));
        user.put("isFans", isFollowing(account.uid, me));
        user.put("followNum", follows.getOrDefault(account.uid, Collections.emptySet()).size());
        user.put("fansNum", fansOf(account.uid));
        return user;
    }

    /**
     * POST api/myTag/getMyTags (uid): every tag group with the tags uid checked in it.
     */
    private Object myTags(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Set<Long> checked = checkedTags.getOrDefault(uid, Collections.emptySet());
        List<Object> groups = new ArrayList<>();
        for (Object[] group : TAG_GROUPS) {
            List<Object> children = new ArrayList<>();
            for (ChildTag tag : childTags.values()) {
                if (tag.parentId == (Long) group[0] && checked.contains(tag.id)) {
                    children.add(childTag(tag, true));
                }
            }
            groups.add(map("id", group[0], "name", group[1], "kind", 0, "contentColor", group[2], "children", children));
        }
        return groups;
    }

    /**
     * POST api/myTag/getChildTags (uid, parentId): the group's built-in tags and those uid
     * created, each with whether uid checked it.
     */
    private Object childTags(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long parent = existingGroup(request.longParam("parentId"));
        Set<Long> checked = checkedTags.getOrDefault(uid, Collections.emptySet());
        List<Object> tags = new ArrayList<>();
        for (ChildTag tag : childTags.values()) {
            if (tag.parentId == parent && (tag.owner == 0 || tag.owner == uid)) {
                tags.add(childTag(tag, checked.contains(tag.id)));
            }
        }
        return tags;
    }

    /**
     * POST api/myTag/check (uid, oper, tagId, type): oper 1 checks the tag, 2 unchecks it.
     */
    private Object checkTag(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        ChildTag tag = childTags.get(request.longParam("tagId"));
        if (tag == null || (tag.owner != 0 && tag.owner != uid)) {
            throw new ApiError(404, "标签不存在");
        }
        Set<Long> checked = checkedTags.computeIfAbsent(uid, key -> new HashSet<>());
        int oper = request.intParam("oper", 0);
        if (oper == 1) {
            int inGroup = 0;
            for (long id : checked) {
                if (childTags.get(id).parentId == tag.parentId) {
                    inGroup++;
                }
            }
            if (!checked.contains(tag.id) && inGroup >= TAGS_PER_GROUP) {
                throw new ApiError(400, "最多只能选择" + TAGS_PER_GROUP + "个标签");
            }
            checked.add(tag.id);
        } else if (oper == 2) {
            checked.remove(tag.id);
        } else {
            throw new ApiError(400, "操作类型不正确");
        }
        return null;
    }

    /**
     * POST api/myTag/save (uid, name, parentId): uid creates a tag in the group (not checked).
     */
    private Object saveTag(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long parent = existingGroup(request.longParam("parentId"));
        String name = request.required("name").trim();
        if (name.isEmpty() || name.length() > 15) {
            throw new ApiError(400, "标签名称应为1到15个字");
        }
        for (ChildTag tag : childTags.values()) {
            if (tag.parentId == parent && tag.name.equals(name) && (tag.owner == 0 || tag.owner == uid)) {
                throw new ApiError(400, "标签已存在");
            }
        }
        ChildTag tag = new ChildTag(nextTagId++, parent, name, 2, uid);
        childTags.put(tag.id, tag);
        return childTag(tag, false);
    }

    /**
     * POST api/dynamic/getUserDynamics (uid, myUid, businessType, pageNum, pageSize): the dynamics
     * (1) or works (2) of uid, newest first, as myUid sees them; others see only reviewed ones.
     */
    private Object userDynamics(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long me = request.longParam("myUid");
        int businessType = request.intParam("businessType", 1);
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            if ((Long) dynamic.get("uid") == uid && (Integer) dynamic.get("businessType") == businessType
                    && (uid == me || (Integer) dynamic.get("status") == 1)) {
                own.add(0, dynamic);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> dynamic : page(own, request)) {
            page.add(dynamicInfo(dynamic, me));
        }
        return page;
    }

    /**
     * POST api/dynamic/getUserActionList (kind, myUid, uid, pageNum, pageSize, status): the dynamics
     * uid collected (kind "collect") or liked ("like"), newest first, or viewed ("view"), last
     * viewed first; status 1 only dynamics, 2 only works.
     */
    private Object userActionList(Request request) throws ApiError {
        String kind = request.required("kind");
        Map<Long, Set<Long>> marks = "collect".equals(kind) ? dynamicCollects : "like".equals(kind) ? dynamicLikes : null;
        if (marks == null && !"view".equals(kind)) {
            throw new ApiError(400, "不支持的列表: " + kind);
        }
        long uid = existing(request.longParam("uid")).uid;
        int status = request.intParam("status", 0);
        List<Map<String, Object>> marked = new ArrayList<>();
        for (Map<String, Object> dynamic : marks == null ? viewedDynamics(uid) : dynamics.values()) {
            if ((marks == null || marks.getOrDefault((Long) dynamic.get("id"), Collections.emptySet()).contains(uid))
                    && (status == 0 || (Integer) dynamic.get("businessType") == status)) {
                marked.add(0, dynamic);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> dynamic : page(marked, request)) {
            page.add(dynamicInfo(dynamic, request.longParam("myUid")));
        }
        return page;
    }

    /**
     * POST api/user/getBlacklist (uids): the listed users that exist, in order.
     */
    private Object blacklistUsers(Request request) throws ApiError {
        List<Object> users = new ArrayList<>();
        for (String id : request.required("uids").split(",")) {
            Account account;
            try {
                account = accounts.get(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数格式错误: uids");
            }
            if (account != null) {
                users.add(map("uid", account.uid, "nick", account.nick, "avatar", account.avatar));
            }
        }
        return users;
    }

    /**
     * POST api/like/removeBlack (uid, likeUid): uid takes back its block of likeUid (if any).
     */
    private Object removeBlock(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        long other = request.longParam("likeUid");
        if (relation(uid, other) == 3) {
            relations.get(uid).remove(other);
        }
        return null;
    }

    /**
     * POST api/user/updateTranslate (uid, openTranslate).
     */
    private Object updateTranslate(Request request) throws ApiError {
        existing(request.longParam("uid")).openTranslate = Boolean.parseBoolean(request.required("openTranslate"));
        return null;
    }

    /**
     * POST api/user/cancelAccount (uid): the account is closed; it no longer exists for anyone.
     */
    private Object cancelAccount(Request request) throws ApiError {
        accounts.remove(existing(request.longParam("uid")).uid);
        return null;
    }

    private long existingGroup(long id) throws ApiError {
        for (Object[] group : TAG_GROUPS) {
            if ((Long) group[0] == id) {
                return id;
            }
        }
        throw new ApiError(404, "标签分类不存在");
    }

    private static Map<String, Object> childTag(ChildTag tag, boolean check) {
        return map("id", tag.id, "name", tag.name, "type", tag.type, "check", check);
    }

    /**
     * "保密", "男" or "女".
     */
    private static String sexOf(int gender) {
        return gender == 1 ? "男" : gender == 2 ? "女" : "保密";
    }

    /**
     * The constellation of a birth date "yyyy-MM-dd", or null when there is none.
     */
    private static String constellation(String birth) {
        try {
            java.time.LocalDate date = java.time.LocalDate.parse(birth);
            int month = date.getMonthValue();
            int index = date.getDayOfMonth() <= CONSTELLATION_LAST_DAY[month - 1] ? month - 1 : month % 12;
            return CONSTELLATIONS[index];
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A birth date "yyyy-MM-dd" as the epoch milliseconds of its start (local time), as the app
     * reads it; null when there is none.
     */
    private static Long birthMillis(String birth) {
        try {
            return java.time.LocalDate.parse(birth).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- personal module II: history, creative centre, invite

    /**
     * The dynamics each user opened, the last one last.
     */
    private final Map<Long, LinkedHashSet<Long>> viewHistory = new HashMap<>();

    /**
     * Makes uid collect the dynamic, as a collect from the app would.
     */
    public synchronized void addCollect(long uid, long dynamicId) {
        dynamicCollects.computeIfAbsent(dynamicId, key -> new HashSet<>()).add(uid);
    }

    /**
     * Whether uid has the translation of messages switched on.
     */
    public synchronized boolean translates(long uid) {
        return accounts.get(uid).openTranslate;
    }

    private void viewed(long uid, long dynamicId) {
        LinkedHashSet<Long> history = viewHistory.computeIfAbsent(uid, key -> new LinkedHashSet<>());
        history.remove(dynamicId);
        history.add(dynamicId);
    }

    /**
     * The dynamics uid opened that still exist, the last viewed last.
     */
    private List<Map<String, Object>> viewedDynamics(long uid) {
        List<Map<String, Object>> viewed = new ArrayList<>();
        for (long id : viewHistory.getOrDefault(uid, new LinkedHashSet<>())) {
            if (dynamics.containsKey(id)) {
                viewed.add(dynamics.get(id));
            }
        }
        return viewed;
    }

    // ---------------------------------------------------------------- video cards, my video, real-person authentication, video editor

    private static final String[] TRACK_NAMES = {"晨光", "海风", "夏夜", "远方", "星河", "雨后", "旧时光", "小城",
        "晚霞", "蓝调", "初雪", "花火", "山谷", "旅途", "微光", "心跳", "月台", "云端", "街角", "归途",
        "萤火", "白昼", "深海", "落日", "回声"};
    private static final String[] SINGERS = {"林夏", "周远", "陈默", "安然", "苏晴"};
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
     * all; flag 1 only reviewed videos, else also those in review. Each card carries the names of
     * the tags its user checked. A randKey shuffles the order, the same way for the same key;
     * without one the newest come first.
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
            cards.add(map("userInfo", cardUser(accounts.get(owner), uid), "videos", byUser.get(owner),
                    "myTag", checkedTagNames(owner)));
        }
        return cards;
    }

    /**
     * GET api/video/getVideoInfo (uid): the user's own card: the user, their videos (oldest first)
     * and the names of the tags they checked.
     */
    private Object videoInfo(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (Map<String, Object> video : videos.values()) {
            if ((Long) video.get("uid") == account.uid) {
                list.add(video);
            }
        }
        return map("userInfo", cardUser(account, account.uid), "videos", list, "myTag", checkedTagNames(account.uid));
    }

    /**
     * POST api/video/delete (uid, videoId): deletes the user's own video.
     */
    private Object deleteVideo(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        Map<String, Object> video = videos.get(request.longParam("videoId"));
        if (video == null) {
            throw new ApiError(404, "视频不存在");
        }
        if ((Long) video.get("uid") != account.uid) {
            throw new ApiError(403, "不能删除别人的视频");
        }
        videos.remove(request.longParam("videoId"));
        return "ok";
    }

    /**
     * GET api/video/replaceStatus (uid): true while one of the user's videos is in review, when
     * none may be replaced.
     */
    private Object replaceStatus(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        for (Map<String, Object> video : videos.values()) {
            if ((Long) video.get("uid") == uid && (Integer) video.get("status") == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user as a card shows them: the profile (with its age and sign), the sex left blank when
     * unset, the distance to the viewer ("--" when either place is unknown) and the real-person mark.
     */
    private Map<String, Object> cardUser(Account account, long viewer) {
        Map<String, Object> user = userInfo(account);
        user.put("sex", account.gender == 1 ? "男" : account.gender == 2 ? "女" : "");
        user.put("certified", certified(account.uid));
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

    /**
     * POST api/userCenter/getCreativeCenter (uid, businessType, type, pageNum, pageSize): uid's own
     * dynamics (1) or works (2) in every review state, newest first; type -1 all, else the
     * dynamic's type or the work's workType; with the totals of uid's works and dynamics.
     */
    private Object creativeCenter(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        int businessType = request.intParam("businessType", 1);
        int type = request.intParam("type", -1);
        int works = 0;
        int posts = 0;
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> dynamic : dynamics.values()) {
            if ((Long) dynamic.get("uid") != uid) {
                continue;
            }
            int kind = (Integer) dynamic.get("businessType");
            if (kind == 2) {
                works++;
            } else {
                posts++;
            }
            int itemType = (Integer) dynamic.getOrDefault(kind == 2 ? "workType" : "type", 0);
            if (kind == businessType && (type == -1 || itemType == type)) {
                own.add(0, dynamic);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> dynamic : page(own, request)) {
            page.add(dynamicInfo(dynamic, uid));
        }
        return map("workNum", works, "dynamicNumV2", posts, "dynamicVoList", page);
    }

    /**
     * The creation-standards dictionaries by name: label, value and type (1 a page under the
     * server, 2 the dictionary named by the value).
     */
    private static final String[][][] DICTIONARIES = {
            {{"moxi_specs_works"}, {"创作规范", "modules/rules/specification.html", "1"}, {"分区规范", "moxi_specs_zones", "2"}},
            {{"moxi_specs_zones"}, {"视频分区", "modules/rules/zones.html", "1"}}};

    /**
     * POST api/dictionaries/get (dictType): the entries of that dictionary; an unknown name has none.
     */
    private Object dictionary(Request request) throws ApiError {
        String name = request.required("dictType");
        List<Object> entries = new ArrayList<>();
        for (String[][] dictionary : DICTIONARIES) {
            if (dictionary[0][0].equals(name)) {
                for (int i = 1; i < dictionary.length; i++) {
                    String[] entry = dictionary[i];
                    boolean page = "1".equals(entry[2]);
                    entries.add(map("dictLabel", entry[0], "dictValue", page ? baseUrl() + entry[1] : entry[1],
                            "type", Integer.parseInt(entry[2])));
                }
            }
        }
        return entries;
    }

    /**
     * Each user's own invite code, once asked for.
     */
    private final Map<Long, String> shareCodes = new HashMap<>();

    /**
     * POST api/share/getShareCode (uid): uid's invite code (made on first request) and the page
     * that invites with it.
     */
    private Object shareCode(Request request) throws ApiError {
        String code = shareCodeOf(existing(request.longParam("uid")).uid);
        return map("shareCode", code, "shareUrl", baseUrl() + "modules/share/index.html?shareCode=" + code);
    }

    /**
     * uid's invite code, made the first time it is asked for.
     */
    public synchronized String shareCodeOf(long uid) {
        String code = shareCodes.get(uid);
        while (code == null) {
            String candidate = Long.toString(100000 + random.nextInt(900000));
            if (!shareCodes.containsValue(candidate)) {
                code = candidate;
                shareCodes.put(uid, code);
            }
        }
        return code;
    }

    /**
     * POST api/share/addShareReport (uid, shareCode): uid joined with the code of another user;
     * kept as uid's invitation code, which is set only once.
     */
    private Object addShareReport(Request request) throws ApiError {
        Account account = existing(request.longParam("uid"));
        long uid = account.uid;
        String code = request.required("shareCode").trim();
        long inviter = 0;
        for (Map.Entry<Long, String> own : shareCodes.entrySet()) {
            if (own.getValue().equals(code)) {
                inviter = own.getKey();
            }
        }
        if (inviter == 0) {
            throw new ApiError(400, "邀请码不存在");
        }
        if (inviter == uid) {
            throw new ApiError(400, "不能填写自己的邀请码");
        }
        if (account.invitationCode != null) {
            throw new ApiError(400, "已经填写过邀请码");
        }
        account.invitationCode = code;
        return null;
    }

    /**
     * The hot activities (HotBean fields), newest first.
     */
    private final List<Map<String, Object>> hotActivities = new ArrayList<>();

    /**
     * Starts a hot activity of this topic tag, running from begin to end, described at entryPath
     * under the server.
     */
    public synchronized void addHotActivity(String title, int tagId, String tagName, String begin, String end, String entryPath) {
        hotActivities.add(0, map("title", title, "tagId", tagId, "tagName", tagName, "beginTimeStr", begin,
                "endTimeStr", end, "entryUrl", baseUrl() + entryPath));
    }

    /**
     * POST api/activity/getHotList (uid, pageNum, pageSize).
     */
    private Object hotActivities(Request request) throws ApiError {
        existing(request.longParam("uid"));
        return new ArrayList<>(page(hotActivities, request));
    }

    /**
     * When each like or block was set, by "uid:other"; a like waits a day for its answer.
     */
    private final Map<String, Long> likedAt = new HashMap<>();
    private static final long LIKE_LASTS = 24 * 3600 * 1000L;
    /**
     * The blocks each user has been told of, by the blocker's uid.
     */
    private final Map<Long, Set<Long>> toldBlocks = new HashMap<>();

    /**
     * Moves the time uid liked other back by this many hours, as if it had been set earlier.
     */
    public synchronized void ageLike(long uid, long other, int hours) {
        likedAt.put(uid + ":" + other, likedAt.get(uid + ":" + other) - hours * 3600 * 1000L);
    }

    /**
     * POST api/match/getLikeList (uid, pageNum, pageSize): the users uid likes, oldest like first:
     * matched (likeStatus 3) when they like uid too, expired (4) after a day, else waiting (1)
     * with the seconds left.
     */
    private Object likeList(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        List<Long> liked = new ArrayList<>();
        for (Map.Entry<Long, Integer> own : relations.getOrDefault(uid, Collections.emptyMap()).entrySet()) {
            if (own.getValue() == 1 && accounts.containsKey(own.getKey())) {
                liked.add(own.getKey());
            }
        }
        liked.sort((a, b) -> Long.compare(likedAt.get(uid + ":" + a), likedAt.get(uid + ":" + b)));
        List<Object> rows = new ArrayList<>();
        for (long other : page(liked, request)) {
            Account account = accounts.get(other);
            long left = Math.max(0, likedAt.get(uid + ":" + other) + LIKE_LASTS - System.currentTimeMillis()) / 1000;
            int status = relation(other, uid) == 1 ? 3 : left == 0 ? 4 : 1;
            Map<String, Object> country = account.region == null ? null : Countries.byId(account.region, baseUrl(), null);
            rows.add(map("uid", other, "nick", account.nick, "avatar", account.avatar, "sex", sexOf(account.gender),
                    "country", country == null ? null : country.get("name"), "likeStatus", status, "timeLeft", left,
                    "strMsg", (left / 3600) + "小时后失效", "uploadFlag", account.avatar == null ? 0 : 1));
        }
        return map("myLikeList", rows);
    }

    /**
     * POST api/match/getBlacklistNotify (uid): the users who blocked uid since uid was last told
     * (count and their avatars); they count as told now.
     */
    private Object blacklistNotify(Request request) throws ApiError {
        long uid = existing(request.longParam("uid")).uid;
        Set<Long> told = toldBlocks.computeIfAbsent(uid, key -> new HashSet<>());
        List<String> avatars = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Integer>> own : relations.entrySet()) {
            if (Integer.valueOf(3).equals(own.getValue().get(uid)) && accounts.containsKey(own.getKey())
                    && told.add(own.getKey())) {
                avatars.add(accounts.get(own.getKey()).avatar);
            }
        }
        return map("count", avatars.size(), "blackList", avatars);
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
                "avatar", account.avatar, "gender", account.gender, "birth", birthMillis(account.birth),
                "region", account.region, "phone", account.phone,
                "isBindPhone", account.isBindPhone(), "isBindPasswd", account.password != null,
                "bindType", account.isBindPhone() ? 1 : 0,
                "language", account.language, "openTranslate", account.openTranslate, "age", age(account.birth),
                "sex", sexOf(account.gender), "constellation", constellation(account.birth),
                "signture", account.signature, "updateNick", account.nickChanged ? 0 : 1, "erbanNo", account.uid,
                "uploadFlag", videosOf(account.uid).isEmpty() ? 0 : 1);
        Map<String, Object> country = account.region == null ? null
                : Countries.byId(account.region, baseUrl(), null);
        if (country != null) {
            user.put("countryId", country.get("id"));
            user.put("country", country.get("name"));
            user.put("nationalFlag", country.get("nationalFlag"));
        }
        return user;
    }

    /**
     * Whole years since a birth date "yyyy-MM-dd", or "0" when there is none.
     */
    private static String age(String birth) {
        try {
            return String.valueOf(java.time.Period.between(java.time.LocalDate.parse(birth), java.time.LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * Requests being answered, and when the last one ended.
     */
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered = System.currentTimeMillis();

    /**
     * True when no request is being answered and none has ended for this long.
     */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            // common module: the upload host takes POSTs to the root; uploads and pages are files
            if (path.isEmpty() && "POST".equals(method)) {
                receiveUpload(exchange);
                return;
            }
            byte[] stored = "GET".equals(method) ? files.get(path) : null;
            // dynamic module: Qiniu's "?imageInfo" on a stored picture answers its size
            if (stored != null && "imageInfo".equals(exchange.getRequestURI().getQuery())) {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(stored));
                sendJson(exchange, image == null ? 400 : 200, image == null ? map("error", "unsupported format")
                        : map("size", stored.length, "width", image.getWidth(), "height", image.getHeight()));
                return;
            }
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
            if (consumeFailure(path)) {
                sendJson(exchange, 500, envelope(500, "服务器繁忙", null));
                return;
            }
            Endpoint endpoint = routes.get(method + " " + path);
            // dynamic module: a route ending in "*" takes the path's last segment as pathId
            String pathId = null;
            if (endpoint == null && path.lastIndexOf('/') > 0) {
                pathId = path.substring(path.lastIndexOf('/') + 1);
                endpoint = routes.get(method + " " + path.substring(0, path.lastIndexOf('/') + 1) + "*");
            }
            if (endpoint == null) {
                boolean known = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
                sendJson(exchange, known ? 405 : 404, envelope(known ? 405 : 404, "no such API: " + method + " " + path, null));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            if (pathId != null) {
                params.put("pathId", pathId);
            }
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Request request = new Request(params, exchange.getRequestHeaders().getFirst("Accept-Language"));
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
            Map<String, Object> body;
            synchronized (this) {
                lastRequests.put(path, request);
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
