package backend;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The business endpoints of the backend stand-in and the in-memory state they work on. Every
 * reply is {"error_code":0,"message":"ok","data":...} (data left out for plain status replies);
 * JSON keys are the field names of the app's beans. The user is the "uid" key; no uid means not
 * logged in. Calls run one at a time ({@link #call} is synchronized).
 */
final class Api {

    static final int NO_DATA = 1001;
    static final int SIGNATURE_ERROR = 2001;
    static final int BAD_PARAM = 2002;
    static final int NOT_LOGGED_IN = 2003;
    static final int BAD_SMS_CODE = 2004;
    static final int SMS_TOO_SOON = 2005;
    static final int NO_BOOK = 2009;
    static final int LOW_BALANCE = 3000;
    static final int SIGNED_TODAY = 3001;
    static final int BAD_INVITE_CODE = 3002;
    static final int ALREADY_BOUND = 3008;

    private static final int STORE_PAGE_SIZE = 5;
    private static final long SMS_CODE_LIFETIME = 10 * 60 * 1000L;
    /** A new code for the same (mobile, scope) only after this long (the app counts down 60 s). */
    private static final long SMS_RESEND_INTERVAL = 60 * 1000L;
    /** How soon after a chapter the reader's read-ahead asks for the next one, with room for a slow machine. */
    private static final long READ_AHEAD_WINDOW = 5 * 1000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class SmsCode {
        String code;
        long sent;
        long expires;
    }

    private static final class Reward {
        Account user;
        Catalog.RewardType type;
        String time;
    }

    private static final class Invite {
        Account friend;
        String time;
        long coin;
    }

    private final Catalog cat;
    private final String root;
    private final Consumer<String> log;
    private final Map<String, Account> users = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, List<Reward>> rewards = new HashMap<>();
    private final Map<String, List<Invite>> invites = new HashMap<>();
    /** Book id -> when it was last updated (a new chapter out); absent = not since the server started. */
    private final Map<String, Long> updated = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextUid = 10001;
    private int nextHistoryId = 1;
    private int nextOrderId = 1;

    Api(Catalog cat, String root, Consumer<String> log) {
        this.cat = cat;
        this.root = root;
        this.log = log;
    }

    /** Runs one endpoint; null when there is no such endpoint. */
    synchronized Object call(String name, Request req) {
        try {
            switch (name) {
                // account
                case "login": return login(req);
                case "getsms_code": return smsCode(req);
                case "userappinfo": return ok(userJson(needUser(req)));
                case "modify_userpersonalinfo": return modifyUser(req);
                case "check": return sign(req, true);
                case "check_history": return sign(req, false);
                case "coinDetail": return coinDetail(req);
                case "bindinfo": return bindInfo(req);
                case "removebind": return removeBind(req);
                case "bind_invitecode": return bindInviteCode(req);
                case "invite_history": return inviteHistory(req);
                case "readhistory": return readHistory(req);
                case "delhistory": return deleteHistory(req);
                case "getpushmessage": return messages();
                case "rechargeindex": return products();
                case "doorder": return order(req);
                case "getshareUrl": return shareUrl(req);
                // search and shelf
                case "gethotsearch": return ok(obj("placeholder", cat.hot_words.placeholder, "hotsearch", cat.hot_words.hotsearch));
                case "searchbook": return search(req);
                case "getbookstore": return shelf(req);
                case "compile_bookstore": return compileShelf(req);
                // store
                case "getbanner": return banners();
                case "getrecommend": return recommend(req);
                case "getbookList": return bookList(req);
                case "getbookCategory": return categories(req);
                case "getActivityList": return events();
                // detail and reader
                case "getbookDetail": return bookDetail(req);
                case "getIndexList": return chapterList(req);
                case "rewardList": return rewardList(req);
                case "getchapterDetail": return chapterContent(req);
                case "reward": return reward(req);
                default: return null;
            }
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        }
    }

    /** The bytes of an uploaded avatar at this /img/ path, or null. */
    synchronized byte[] uploadedImage(String path) {
        for (Account user : users.values()) {
            if (user.avatar != null && path.equals("/" + avatarPath(user))) return user.avatar;
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    private Object login(Request req) {
        Account user;
        switch (req.get("login_type")) {
            case "uuid": {
                String uuid = req.get("uuid");
                if (uuid.isEmpty()) throw new ApiError(BAD_PARAM, "缺少设备号");
                user = find(u -> u.uuid.equals(uuid));
                if (user == null) {
                    user = newUser();
                    user.uuid = uuid;
                }
                break;
            }
            case "mobile": {
                String mobile = req.get("mobile");
                takeSmsCode(mobile, "login", req.get("code"));
                user = find(u -> u.mobile.equals(mobile));
                if (user == null) {
                    user = newUser();
                    user.mobile = mobile;
                }
                break;
            }
            case "wechat":
            case "qq": {
                boolean wechat = req.get("login_type").equals("wechat");
                String openid = req.get("openid");
                String unionId = req.get("unionId");
                if (openid.isEmpty()) throw new ApiError(BAD_PARAM, "缺少openid");
                // WeChat: by unionId first, then by openid.
                user = wechat && !unionId.isEmpty() ? find(u -> unionId.equals(u.unionId)) : null;
                if (user == null) user = find(u -> openid.equals(wechat ? u.wechatOpenid : u.qqOpenid));
                if (user == null) {
                    user = newUser();
                    if (!req.get("nickname").isEmpty()) user.nickname = req.get("nickname");
                    user.sex = req.get("sex").equals("1") ? "男" : req.get("sex").equals("2") ? "女" : "未知";
                    if (wechat) {
                        user.wechatOpenid = openid;
                        user.unionId = unionId;
                    } else {
                        user.qqOpenid = openid;
                    }
                }
                break;
            }
            default:
                throw new ApiError(BAD_PARAM, "不支持的登录方式");
        }
        user.channelId = req.get("channelId");
        user.registrationId = req.get("registrationID");
        return ok(userJson(user));
    }

    private Object smsCode(Request req) {
        String mobile = req.get("mobile");
        String scope = req.get("scope");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(BAD_PARAM, "手机号码格式不正确");
        if (!scope.equals("login") && !scope.equals("bind")) throw new ApiError(BAD_PARAM, "未知的验证码用途");
        if (scope.equals("bind")) mobileFree(mobile, user(req));
        SmsCode last = smsCodes.get(mobile + "|" + scope);
        if (last != null && System.currentTimeMillis() - last.sent < SMS_RESEND_INTERVAL) {
            throw new ApiError(SMS_TOO_SOON, "验证码发送太频繁，请稍后再试");
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format("%04d", random.nextInt(10000));
        sms.sent = System.currentTimeMillis();
        sms.expires = sms.sent + SMS_CODE_LIFETIME;
        smsCodes.put(mobile + "|" + scope, sms);
        // The code is only written to the log and never sent to the phone, unlike a real SMS-code
        // backend, which texts it. To log in or bind with it, read it from the log.
        log.accept("[sms] to " + mobile + ": " + sms.code);
        return ok();
    }

    /** Checks and uses up the code last sent to (mobile, scope). */
    private void takeSmsCode(String mobile, String scope, String code) {
        SmsCode sms = smsCodes.get(mobile + "|" + scope);
        if (sms == null || !sms.code.equals(code) || sms.expires < System.currentTimeMillis()) {
            throw new ApiError(BAD_SMS_CODE, "验证码错误或已过期");
        }
        smsCodes.remove(mobile + "|" + scope);
    }

    private void mobileFree(String mobile, Account me) {
        Account owner = find(u -> u.mobile.equals(mobile));
        if (owner != null && owner != me) throw new ApiError(ALREADY_BOUND, "该手机号已绑定其他账号");
    }

    private Object modifyUser(Request req) {
        Account user = needUser(req);
        if (req.has("username")) {
            String name = req.get("username").trim();
            if (name.isEmpty() || name.length() > 12) throw new ApiError(BAD_PARAM, "昵称长度应为1-12个字");
            user.nickname = name;
        }
        if (req.has("sex")) {
            String sex = req.get("sex");
            if (!sex.equals("2") && !sex.equals("3")) throw new ApiError(BAD_PARAM, "性别不正确");
            user.sex = sex.equals("2") ? "男" : "女";
        }
        if (req.has("birthday")) {
            String birthday = req.get("birthday");
            if (!birthday.matches("\\d{4}年\\d{2}月\\d{2}日")) throw new ApiError(BAD_PARAM, "生日格式不正确");
            user.birthday = birthday;
        }
        if (req.has("area")) {
            user.area = req.get("area");
        }
        byte[] avatar = req.files.get("avatar");
        if (avatar != null) {
            if (avatar.length == 0) throw new ApiError(BAD_PARAM, "头像文件为空");
            user.avatar = avatar;
            user.avatarVersion++;
        }
        return ok(userJson(user));
    }

    private Object sign(Request req, boolean signNow) {
        Account user = needUser(req);
        if (signNow) {
            if (user.checkedToday()) throw new ApiError(SIGNED_TODAY, "今天已经签到过了");
            user.checkDays.add(LocalDate.now());
            user.coin += cat.rules.sign_coin;
            award(user, cat.rules.sign_coin, "每日签到");
        }
        LocalDate today = LocalDate.now();
        List<String> days = new ArrayList<>();
        for (LocalDate day : user.checkDays) {
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) {
                days.add(String.valueOf(day.getDayOfMonth()));
            }
        }
        // score is the balance after signing: the app stores it as the user's coins.
        return ok(obj("check_times", user.checkDays.size(), "check_date", String.join(",", days),
                "score", String.valueOf(user.coin)));
    }

    private Object coinDetail(Request req) {
        Account user = needUser(req);
        List<Map<String, Object>> rows = user.records.get(req.get("detailtype"));
        if (rows == null) throw new ApiError(BAD_PARAM, "未知的明细类型");
        return ok(page(rows, req.num("page", 1), req.num("pagenum", 20)));
    }

    private Object bindInfo(Request req) {
        Account user = needUser(req);
        String wechat = req.get("wechat_openid");
        String qq = req.get("qq_openid");
        String unionId = req.get("unionId");
        String mobile = req.get("mobile");
        String newMobile = req.get("new_mobile");
        if (!wechat.isEmpty()) {
            if (find(u -> u != user && (wechat.equals(u.wechatOpenid)
                    || (!unionId.isEmpty() && unionId.equals(u.unionId)))) != null) {
                throw new ApiError(ALREADY_BOUND, "该微信已绑定其他账号");
            }
            user.wechatOpenid = wechat;
            user.unionId = unionId;
        } else if (!qq.isEmpty()) {
            if (find(u -> u != user && qq.equals(u.qqOpenid)) != null) {
                throw new ApiError(ALREADY_BOUND, "该QQ已绑定其他账号");
            }
            user.qqOpenid = qq;
        } else if (!newMobile.isEmpty()) {
            if (!mobile.equals(user.mobile)) throw new ApiError(BAD_PARAM, "原手机号不正确");
            mobileFree(newMobile, user);
            takeSmsCode(newMobile, "bind", req.get("code"));
            user.mobile = newMobile;
        } else if (!mobile.isEmpty()) {
            mobileFree(mobile, user);
            takeSmsCode(mobile, "bind", req.get("code"));
            user.mobile = mobile;
        } else {
            throw new ApiError(BAD_PARAM, "缺少绑定信息");
        }
        return ok();
    }

    private Object removeBind(Request req) {
        Account user = needUser(req);
        switch (req.get("removetype")) {
            case "wechat":
                if (user.wechatOpenid.isEmpty()) throw new ApiError(BAD_PARAM, "尚未绑定微信");
                user.wechatOpenid = "";
                user.unionId = "";
                break;
            case "qq":
                if (user.qqOpenid.isEmpty()) throw new ApiError(BAD_PARAM, "尚未绑定QQ");
                user.qqOpenid = "";
                break;
            case "mobile":
                if (user.mobile.isEmpty()) throw new ApiError(BAD_PARAM, "尚未绑定手机");
                user.mobile = "";
                break;
            default:
                throw new ApiError(BAD_PARAM, "未知的解绑类型");
        }
        return ok();
    }

    private Object bindInviteCode(Request req) {
        Account user = needUser(req);
        if (user.boundInviteCode) throw new ApiError(ALREADY_BOUND, "您已经填写过邀请码了");
        String code = req.get("invite_code").trim();
        Account inviter = find(u -> u.inviteCode.equalsIgnoreCase(code));
        if (inviter == null) throw new ApiError(BAD_INVITE_CODE, "邀请码不存在");
        if (inviter == user) throw new ApiError(BAD_INVITE_CODE, "不能填写自己的邀请码");
        long coin = cat.rules.invite_coin;
        user.boundInviteCode = true;
        user.coin += coin;
        inviter.coin += coin;
        award(user, coin, "填写邀请码");
        award(inviter, coin, "邀请好友");
        Invite invite = new Invite();
        invite.friend = user;
        invite.time = LocalDate.now().toString();
        invite.coin = coin;
        invites.computeIfAbsent(inviter.uid, k -> new ArrayList<>()).add(0, invite);
        // awardcoin is the balance after the award: the app stores it as the user's coins.
        return ok(obj("awardcoin", (int) user.coin));
    }

    private Object inviteHistory(Request req) {
        Account user = needUser(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Invite invite : invites.getOrDefault(user.uid, Collections.emptyList())) {
            rows.add(obj("nickname", invite.friend.nickname, "avatar", avatarUrl(invite.friend),
                    "invite_time", invite.time, "awardcoin", String.valueOf(invite.coin)));
        }
        if (rows.isEmpty()) throw new ApiError(NO_DATA, "暂无邀请记录");
        return ok(rows);
    }

    private Object readHistory(Request req) {
        Account user = needUser(req);
        List<Account.History> list = new ArrayList<>(user.history.values());
        list.sort(Comparator.comparingLong((Account.History h) -> h.time).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account.History h : list) {
            Catalog.Book book = h.chapter.book;
            rows.add(obj("historyid", String.valueOf(h.id), "book_id", book.id, "bookname", book.name,
                    "author", book.author, "image", cover(book), "chapter_title", h.chapter.title,
                    "chapter_index", String.valueOf(h.chapter.index), "readtime", time(h.time),
                    "chapter_num", book.chapters.size()));
        }
        return ok(page(rows, req.num("page", 1), req.num("pagenum", 20)));
    }

    private Object deleteHistory(Request req) {
        Account user = needUser(req);
        String id = req.get("historyid");
        if (id.equals("0")) {
            user.history.clear();
        } else if (!user.history.values().removeIf(h -> String.valueOf(h.id).equals(id))) {
            throw new ApiError(NO_DATA, "记录不存在");
        }
        return ok();
    }

    private Object messages() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> message : cat.messages) {
            long daysAgo = ((Number) message.get("days_ago")).longValue();
            rows.add(obj("push_title", message.get("push_title"), "push_des", message.get("push_des"),
                    "push_time", LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    "pushmessageType", message.get("pushmessageType"),
                    "book_id", message.getOrDefault("book_id", ""), "group_id", message.getOrDefault("group_id", ""),
                    "group_title", message.getOrDefault("group_title", "")));
        }
        return ok(rows);
    }

    private Object products() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Product p : cat.products) {
            rows.add(obj("product_id", p.product_id, "product_money", p.product_money,
                    "product_detail", p.product_detail, "product_coin", p.product_coin));
        }
        return ok(rows);
    }

    /** Logs an unpaid order and answers the pay SDK's order data; nothing here ever pays it. */
    private Object order(Request req) {
        Account user = needUser(req);
        Catalog.Product product = null;
        for (Catalog.Product p : cat.products) {
            if (p.product_id.equals(req.get("product_id"))) product = p;
        }
        if (product == null) throw new ApiError(BAD_PARAM, "商品不存在");
        String payType = req.get("paytype");
        if (!payType.equals("alipay") && !payType.equals("wechat") && !payType.equals("huawei")) {
            throw new ApiError(BAD_PARAM, "不支持的支付方式");
        }
        String orderId = "NR" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", nextOrderId++);
        log.accept("[order] " + orderId + " uid " + user.uid + " product " + product.product_id + " via " + payType + ": unpaid");
        long fen = Long.parseLong(product.product_money);
        String yuan = String.format("%d.%02d", fen / 100, fen % 100);
        String subject = product.product_detail.replace("<br>", " ");
        switch (payType) {
            case "alipay":
                return ok(obj("data", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + orderId + "&total_amount=" + yuan + "&sign_type=RSA2&sign=unsigned"));
            case "wechat":
                return ok(obj("data", obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", orderId,
                        "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned")));
            default:
                return ok(obj("productName", subject, "productDesc", subject, "merchantId", "stand-in",
                        "applicationID", "stand-in", "amount", yuan, "requestId", orderId, "sdkChannel", 1,
                        "url", root + "page/pay-notify", "urlVer", "2", "sign", "unsigned",
                        "merchantName", "newspreader", "serviceCatalog", "X6", "extReserved", orderId));
        }
    }

    private Object shareUrl(Request req) {
        switch (req.get("share_type")) {
            case "1": {
                Catalog.Book book = needBook(req.get("book_id"));
                return ok(share("《" + book.name + "》", book.des, root + "page/book-" + book.id, cover(book)));
            }
            case "2": {
                String code = req.get("invite_code");
                Account inviter = find(u -> u.inviteCode.equalsIgnoreCase(code));
                if (inviter == null) throw new ApiError(BAD_INVITE_CODE, "邀请码不存在");
                return ok(share("邀请你一起来读书", "填写我的邀请码" + inviter.inviteCode + "，双方各得"
                        + cat.rules.invite_coin + "书币", root + "page/invite-" + inviter.inviteCode, avatarUrl(inviter)));
            }
            case "3": {
                for (Catalog.Event event : cat.events) {
                    if (event.id.equals(req.get("activity_id"))) {
                        return ok(share(event.name, event.name, root + event.page, img(event.banner)));
                    }
                }
                throw new ApiError(BAD_PARAM, "活动不存在");
            }
            default:
                throw new ApiError(BAD_PARAM, "未知的分享类型");
        }
    }

    private static Map<String, Object> share(String title, String content, String url, String image) {
        return obj("title", title, "content", content, "url", url, "image", image);
    }

    // ---------------------------------------------------------------- search and shelf

    private Object search(Request req) {
        String keyword = req.get("keyword").trim().toLowerCase();
        Account user = user(req);
        List<Catalog.Book> hits = new ArrayList<>();
        for (Catalog.Book book : cat.books) {
            String text = (book.name + "|" + book.author + "|" + book.cat.title + "|" + book.tagNames()).toLowerCase();
            if (!keyword.isEmpty() && text.contains(keyword)) hits.add(book);
        }
        List<Catalog.Book> sameCategory = new ArrayList<>();
        List<Catalog.Book> others = byHeat(cat.books);
        others.removeAll(hits);
        if (!hits.isEmpty()) {
            for (Catalog.Book book : others) {
                if (book.category.equals(hits.get(0).category)) sameCategory.add(book);
            }
        }
        return ok(obj("category_title", hits.isEmpty() ? "" : hits.get(0).cat.title,
                "category_id", hits.isEmpty() ? "" : hits.get(0).category,
                "list_title", "猜你喜欢",
                "resultList", booksJson(hits, user),
                "categorybookLis", booksJson(sameCategory, user),
                "recommendList", booksJson(others.subList(0, Math.min(6, others.size())), user)));
    }

    private Object shelf(Request req) {
        Account user = needUser(req);
        List<String> ids = new ArrayList<>(user.shelf.keySet());
        // the most recently added or read first
        ids.sort(Comparator.comparingLong((String id) -> {
            Account.History h = user.history.get(id);
            return Math.max(user.shelf.get(id), h == null ? 0 : h.time);
        }).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = bookJson(cat.book(id), user);
            // has_new: the book was updated after it was put on this shelf and after it was last read
            Account.History h = user.history.get(id);
            row.put("has_new", updated.getOrDefault(id, 0L) >= Math.max(user.shelf.get(id), h == null ? 0 : h.time) ? 1 : 0);
            rows.add(row);
        }
        return ok(rows);
    }

    /** Marks a book as updated now, as when a new chapter of it comes out. */
    synchronized void publishUpdate(String bookId) {
        updated.put(bookId, System.currentTimeMillis());
    }

    private Object compileShelf(Request req) {
        Account user = needUser(req);
        List<String> ids = new ArrayList<>();
        for (String id : req.get("bookid").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        if (ids.isEmpty()) throw new ApiError(BAD_PARAM, "请选择书籍");
        switch (req.get("compile_type")) {
            case "1":
                for (String id : ids) needBook(id);
                for (String id : ids) user.shelf.putIfAbsent(id, System.currentTimeMillis());
                return obj("error_code", 0, "message", "已加入书架");
            case "2":
                for (String id : ids) user.shelf.remove(id);
                return obj("error_code", 0, "message", "已从书架删除");
            default:
                throw new ApiError(BAD_PARAM, "未知的操作类型");
        }
    }

    // ---------------------------------------------------------------- store

    private Object banners() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> banner : cat.banners) {
            String activity = banner.getOrDefault("activity_url", "");
            String url = banner.getOrDefault("url", "");
            rows.add(obj("banner_type", banner.get("banner_type"), "banner_Image", img(banner.get("banner_Image")),
                    "book_id", banner.getOrDefault("book_id", ""), "group_id", banner.getOrDefault("group_id", ""),
                    "group_title", banner.getOrDefault("group_title", ""),
                    "activity_url", activity.isEmpty() ? "" : root + activity, "url", url.isEmpty() ? "" : root + url));
        }
        return ok(rows);
    }

    /**
     * group_id "0": the groups of one store tab (recommendtype "0" featured, "3" girls, "2" boys).
     * Another group_id with recommendtype "": that group's books, paged. Another group_id with a
     * tab: the "more" pages of that tab, i.e. all its books by popularity, paged.
     */
    private Object recommend(Request req) {
        String tab = req.get("recommendtype");
        String groupId = req.get("group_id");
        Account user = user(req);
        if (groupId.isEmpty() || groupId.equals("0")) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Catalog.Group group : cat.groups) {
                if (!group.tab.equals(tab)) continue;
                List<Catalog.Book> books = new ArrayList<>();
                for (String id : group.books) books.add(cat.book(id));
                groups.add(obj("group_id", group.id, "group_title", group.title, "group_des", group.des,
                        "group_style", group.style, "group_book", booksJson(books, user)));
            }
            return ok(groups);
        }
        Catalog.Group group = cat.group(groupId);
        if (group == null) throw new ApiError(BAD_PARAM, "书单不存在");
        List<Catalog.Book> books = new ArrayList<>();
        if (tab.isEmpty()) {
            for (String id : group.books) books.add(cat.book(id));
        } else {
            books = byHeat(cat.booksOfSex(tab.equals("3") ? "female" : tab.equals("2") ? "male" : ""));
        }
        return ok(booksJson(page(books, req.num("page", 1), STORE_PAGE_SIZE), user));
    }

    /** sex "0"/"3" girls, "1"/"2" boys, "" all; book_tag "" or "0" any; sort "0" by popularity. */
    private Object bookList(Request req) {
        String categoryId = req.get("category_id");
        String tag = req.get("book_tag");
        List<Catalog.Book> books = new ArrayList<>();
        for (Catalog.Book book : cat.booksOfSex(Catalog.sexOf(req.get("sex")))) {
            if ((categoryId.isEmpty() || book.category.equals(categoryId))
                    && (tag.isEmpty() || tag.equals("0") || book.hasTag(tag))) {
                books.add(book);
            }
        }
        if (req.get("sort").equals("0")) books = byHeat(books);
        return ok(booksJson(books, user(req)));
    }

    private Object categories(Request req) {
        String sex = Catalog.sexOf(req.get("bookCategory_type"));
        List<Map<String, Object>> hot = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Catalog.Category category : cat.categories) {
            if (!sex.isEmpty() && !category.sex.equals(sex)) continue;
            List<Map<String, Object>> recommend = new ArrayList<>();
            for (Catalog.Book book : byHeat(cat.books)) {
                if (book.category.equals(category.id) && recommend.size() < 3) {
                    recommend.add(obj("book_id", book.id, "book_name", book.name, "book_icon", cover(book)));
                }
            }
            Map<String, Object> row = obj("category_id", category.id, "category_title", category.title,
                    "bookRecommend", recommend);
            if (category.hot) hot.add(row);
            all.add(row);
        }
        return ok(obj("hotcategory", hot, "categoryList", all));
    }

    private Object events() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Event event : cat.events) {
            rows.add(obj("activity_id", event.id, "activity_name", event.name,
                    "activity_endtime", LocalDate.now().plusDays(event.end_in_days).toString(),
                    "activity_url", root + event.page, "activity_banner", img(event.banner)));
        }
        return ok(rows);
    }

    // ---------------------------------------------------------------- detail and reader

    private Object bookDetail(Request req) {
        Catalog.Book book = needBook(req.get("book_id"));
        Account user = user(req);
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (Catalog.Chapter chapter : book.chapters) chapters.add(chapterJson(chapter, user));
        // a book with no chapters yet still has a (blank) last chapter
        Map<String, Object> last = book.chapters.isEmpty() ? obj("chapter_title", "")
                : chapterJson(book.chapters.get(book.chapters.size() - 1), user);
        last.put("book_zishu", String.valueOf(book.words));
        List<Map<String, Object>> rewardRows = new ArrayList<>();
        for (Reward reward : rewards.getOrDefault(book.id, Collections.emptyList())) {
            if (rewardRows.size() == 10) break;
            rewardRows.add(obj("nickname", reward.user.nickname, "reward_time", reward.time,
                    "reward_type", String.valueOf(reward.type.type), "reward_detail", reward.type.name,
                    "reward_coin", String.valueOf(reward.type.coin), "usericon", avatarUrl(reward.user)));
        }
        List<Catalog.Book> recommend = byHeat(cat.booksOfSex(book.cat.sex));
        recommend.remove(book);
        return ok(obj("bookdetail", bookJson(book, user),
                "chapterDetail", obj("lastChapter", last, "chapterList", chapters),
                "reward_detail", rewardRows,
                "recommend_List", booksJson(recommend.subList(0, Math.min(6, recommend.size())), user)));
    }

    /** sort "1" = newest first; page_num that is not a number (or absent) means 100. */
    private Object chapterList(Request req) {
        Catalog.Book book = needBook(req.get("book_id"));
        Account user = user(req);
        List<Catalog.Chapter> chapters = new ArrayList<>(book.chapters);
        if (req.get("sort").equals("1")) Collections.reverse(chapters);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Chapter chapter : page(chapters, req.num("page", 1), req.num("page_num", 100))) {
            rows.add(chapterJson(chapter, user));
        }
        return ok(obj("bookdetail", bookJson(book, user), "indexList", rows));
    }

    private Object rewardList(Request req) {
        Catalog.Book book = needBook(req.get("book_id"));
        Account user = user(req);
        Map<Account, Long> totals = new LinkedHashMap<>();
        for (Reward reward : rewards.getOrDefault(book.id, Collections.emptyList())) {
            totals.merge(reward.user, (long) reward.type.coin, Long::sum);
        }
        List<Account> ranking = new ArrayList<>(totals.keySet());
        ranking.sort(Comparator.comparingLong((Account a) -> totals.get(a)).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account a : ranking) {
            rows.add(obj("nickname", a.nickname, "reward_coin", String.valueOf(totals.get(a)), "usericon", avatarUrl(a)));
        }
        String myRank = user == null ? "未登录" : totals.containsKey(user) ? String.valueOf(ranking.indexOf(user) + 1) : "未上榜";
        String myReward = String.valueOf(user == null ? 0 : totals.getOrDefault(user, 0L));
        return ok(obj("myrank", myRank, "myreward", myReward, "rewardList", page(rows, req.num("page", 1), 20)));
    }

    /**
     * A paid chapter the user has not bought needs a login; with enough coins it is bought here
     * (coins deducted, a consume record kept), otherwise the reply carries need_pay 1 and no text.
     */
    private Object chapterContent(Request req) {
        Catalog.Book book = needBook(req.get("book_id"));
        Catalog.Chapter chapter = null;
        for (Catalog.Chapter c : book.chapters) {
            if (String.valueOf(c.id).equals(req.get("chapter_id"))) chapter = c;
        }
        if (chapter == null) throw new ApiError(NO_DATA, "章节不存在");
        Account user = user(req);
        int needPay = 0;
        if (!canRead(chapter, user)) {
            if (user == null) throw new ApiError(NOT_LOGGED_IN, "请先登录后阅读付费章节");
            if (user.coin < chapter.coin) {
                needPay = 1;
            } else {
                user.coin -= chapter.coin;
                user.boughtChapters.add(chapter.id);
                user.addRecord("consume", obj("book_id", book.id, "book_name", book.name,
                        "chapterid", String.valueOf(chapter.id), "chapter_id", String.valueOf(chapter.id),
                        "chapter_title", chapter.title, "chapter_index", chapter.index,
                        "chapter_coin", String.valueOf(chapter.coin), "consum_time", now(), "image", cover(book)));
            }
        }
        if (user != null && needPay == 0) {
            // a read-ahead asks at once for the free chapter after the one just served: the history stays
            long servedAt = System.currentTimeMillis();
            boolean ahead = chapter.coin == 0 && user.lastServed != null && user.lastServed.book == book
                    && user.lastServed.index + 1 == chapter.index && servedAt - user.lastServedAt < READ_AHEAD_WINDOW;
            user.lastServed = chapter;
            user.lastServedAt = servedAt;
            if (!ahead) {
                Account.History history = user.history.get(book.id);
                if (history == null) {
                    history = new Account.History();
                    history.id = nextHistoryId++;
                    user.history.put(book.id, history);
                }
                history.chapter = chapter;
                history.time = servedAt;
            }
        }
        return ok(obj("chapter_id", String.valueOf(chapter.id),
                "nextchapter_id", String.valueOf(neighbour(chapter, 1)),
                "beforechapter_id", String.valueOf(neighbour(chapter, -1)),
                "chapter_content", needPay == 1 ? "" : chapter.content(),
                "chapter_coin", String.valueOf(chapter.coin), "chapter_title", chapter.title,
                "chapter_index", chapter.index, "ispayChapter", chapter.coin > 0 ? 1 : 0,
                "need_pay", needPay, "user_score", user == null ? 0 : user.coin));
    }

    private Object reward(Request req) {
        Account user = needUser(req);
        Catalog.Book book = needBook(req.get("book_id"));
        Catalog.RewardType type = null;
        for (Catalog.RewardType t : cat.rewards) {
            if (String.valueOf(t.type).equals(req.get("reward_type"))) type = t;
        }
        if (type == null) throw new ApiError(BAD_PARAM, "请选择打赏的礼物");
        if (user.coin < type.coin) throw new ApiError(LOW_BALANCE, "书币余额不足");
        user.coin -= type.coin;
        Reward reward = new Reward();
        reward.user = user;
        reward.type = type;
        reward.time = now();
        rewards.computeIfAbsent(book.id, k -> new ArrayList<>()).add(0, reward);
        user.addRecord("consume", obj("book_id", book.id, "book_name", book.name,
                "chapter_title", "打赏" + type.name, "chapter_coin", String.valueOf(type.coin),
                "consum_time", reward.time, "image", cover(book), "reward_type", String.valueOf(type.type),
                "reward_detail", type.name, "reward_coin", String.valueOf(type.coin), "reward_time", reward.time));
        return ok(obj("coin", String.valueOf(user.coin)));
    }

    // ---------------------------------------------------------------- JSON shapes and helpers

    /** The book fields shared by BaseBookDetailBean, BookdetailBean, RecommendListBean, ResultListBean. */
    private Map<String, Object> bookJson(Catalog.Book book, Account user) {
        Account.History history = user == null ? null : user.history.get(book.id);
        Catalog.Chapter at = history != null ? history.chapter : book.chapters.isEmpty() ? null : book.chapters.get(0);
        return obj("book_id", book.id, "book_name", book.name, "book_icon", cover(book),
                "book_zishu", String.valueOf(book.words), "book_des", book.des, "book_author", book.author,
                "book_Categorytitle", book.cat.title, "book_tag", book.tags, "has_new", 0,
                "chapter_num", book.chapters.size(), "chapter_id", at == null ? 0 : at.id,
                "chapter_index", String.valueOf(at == null ? 0 : at.index),
                "isbookstore", user != null && user.shelf.containsKey(book.id) ? 1 : 0,
                "isread", history != null ? 1 : 0,
                "rewardtimes", String.valueOf(rewards.getOrDefault(book.id, Collections.emptyList()).size()),
                "book_score", book.score);
    }

    private List<Map<String, Object>> booksJson(List<Catalog.Book> books, Account user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Book book : books) rows.add(bookJson(book, user));
        return rows;
    }

    /** The chapter fields of IndexListBean / ChapterListBean / LastChapterBean. */
    private Map<String, Object> chapterJson(Catalog.Chapter chapter, Account user) {
        return obj("chapter_id", String.valueOf(chapter.id), "chapter_title", chapter.title,
                "chapter_index", String.valueOf(chapter.index), "ispayChapter", chapter.coin > 0 ? "1" : "0",
                "hassee", canRead(chapter, user) ? 1 : 0, "chapter_coin", String.valueOf(chapter.coin),
                "nextchapter_id", neighbour(chapter, 1), "beforechapter_id", neighbour(chapter, -1));
    }

    private Map<String, Object> userJson(Account user) {
        return obj("uid", user.uid, "nickname", user.nickname, "sex", user.sex, "area", user.area,
                "birthday", user.birthday, "coin", String.valueOf(user.coin), "isvip", user.isvip,
                "vip_expiretime", user.vipExpire, "mobile", user.mobile, "avatar", avatarUrl(user),
                "isbind_wechat", user.wechatOpenid.isEmpty() ? 0 : 1, "isbind_qq", user.qqOpenid.isEmpty() ? 0 : 1,
                "invite_code", user.inviteCode, "isbind_usercode", user.boundInviteCode ? 1 : 0,
                "isbind_channelcode", 0, "check_times", user.checkDays.size(), "ischeck", user.checkedToday() ? 1 : 0);
    }

    private static boolean canRead(Catalog.Chapter chapter, Account user) {
        return chapter.coin == 0 || (user != null && user.boughtChapters.contains(chapter.id));
    }

    /** The id of the next (+1) or previous (-1) chapter, 0 when there is none. */
    private static int neighbour(Catalog.Chapter chapter, int step) {
        int index = chapter.index - 1 + step;
        List<Catalog.Chapter> chapters = chapter.book.chapters;
        return index >= 0 && index < chapters.size() ? chapters.get(index).id : 0;
    }

    private Account newUser() {
        Account user = new Account(String.valueOf(nextUid++));
        user.coin = cat.rules.new_user_coin;
        award(user, cat.rules.new_user_coin, "新用户礼包");
        users.put(user.uid, user);
        return user;
    }

    private static void award(Account user, long coin, String reason) {
        user.addRecord("award", obj("award_coin", String.valueOf(coin), "award_reason", reason,
                "award_detail", reason, "award_time", now()));
    }

    private Account user(Request req) {
        return users.get(req.get("uid"));
    }

    private Account needUser(Request req) {
        Account user = user(req);
        if (user == null) throw new ApiError(NOT_LOGGED_IN, "请先登录");
        return user;
    }

    private Catalog.Book needBook(String id) {
        Catalog.Book book = cat.book(id);
        if (book == null) throw new ApiError(NO_BOOK, "书籍不存在");
        return book;
    }

    private Account find(Predicate<Account> test) {
        for (Account user : users.values()) {
            if (test.test(user)) return user;
        }
        return null;
    }

    private static List<Catalog.Book> byHeat(List<Catalog.Book> books) {
        List<Catalog.Book> sorted = new ArrayList<>(books);
        sorted.sort(Comparator.comparingInt((Catalog.Book b) -> b.heat).reversed());
        return sorted;
    }

    private String cover(Catalog.Book book) {
        return img("cover/" + book.id + ".png");
    }

    private String img(String path) {
        return root + "img/" + path;
    }

    private static String avatarPath(Account user) {
        return "img/avatar/" + user.uid + (user.avatar == null ? ".png" : "-" + user.avatarVersion + ".jpg");
    }

    private String avatarUrl(Account user) {
        return root + avatarPath(user);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return obj("error_code", 0, "message", "ok", "data", data);
    }

    static Map<String, Object> ok() {
        return obj("error_code", 0, "message", "ok");
    }

    static Map<String, Object> error(int code, String message) {
        return obj("error_code", code, "message", message);
    }
}
