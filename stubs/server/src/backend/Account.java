package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * One user of the backend stand-in and everything the server keeps for it, in memory only.
 */
final class Account {

    /** The last chapter a user opened in one book; one row per book. */
    static final class History {
        int id;
        Catalog.Chapter chapter;
        long time;
    }

    final String uid;
    final String inviteCode;
    String uuid = "";
    String mobile = "";
    String wechatOpenid = "";
    String qqOpenid = "";
    String unionId = "";
    String nickname;
    String sex = "未知";
    String area = "";
    String birthday = "";
    String channelId = "";
    String registrationId = "";
    long coin;
    int isvip;
    String vipExpire = "";
    boolean boundInviteCode;
    /** Uploaded avatar (null = placeholder) and a version that changes its URL on each upload. */
    byte[] avatar;
    int avatarVersion;

    final Set<LocalDate> checkDays = new TreeSet<>();
    /** Book ids on the shelf, most recently added last. */
    final LinkedHashMap<String, Long> shelf = new LinkedHashMap<>();
    /** Book id -> reading history row. */
    final Map<String, History> history = new LinkedHashMap<>();
    final Set<Integer> boughtChapters = new HashSet<>();
    /** The chapter text last served to this user, and when: what a reader's read-ahead follows. */
    Catalog.Chapter lastServed;
    long lastServedAt;
    /** AccountBean rows per detailtype ("pay", "consume", "award"), newest first. */
    final Map<String, LinkedList<Map<String, Object>>> records = new LinkedHashMap<>();
    /** InviteBean rows of the users who entered this user's invite code, newest first. */
    final List<Map<String, Object>> invitees = new ArrayList<>();

    Account(String uid) {
        this.uid = uid;
        this.inviteCode = "R" + uid;
        this.nickname = "书友" + uid;
        records.put("pay", new LinkedList<>());
        records.put("consume", new LinkedList<>());
        records.put("award", new LinkedList<>());
    }

    void addRecord(String type, Map<String, Object> row) {
        records.get(type).addFirst(row);
    }

    boolean checkedToday() {
        return checkDays.contains(LocalDate.now());
    }
}
