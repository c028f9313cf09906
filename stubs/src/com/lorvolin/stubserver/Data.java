/*
 * Loads publishers, books, adverts, version, media and seed users from JSON files with Gson. It
 * links each source, target and resource back to its parent through transient fields, and fills in
 * missing target identifiers and resource ids. Seed passwords are hashed and their plain text
 * dropped. Sessions, devices, orders, likes, reads and other changes live only in in-memory
 * collections, and look-ups scan them linearly. mayUse grants a resource when the book's strategy,
 * the source or the target is free. Otherwise bought() must find a paid order by that user for
 * that book, covering the whole book, that exact source, or, under chapter pricing, the same
 * article and chapter.
 */
package com.lorvolin.stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in back-end (see StubServer): what it knows. The catalogue (publishers, books
 * with their link codes, targets and media, adverts, the app version, the seed users) is read from
 * the JSON files in stubs/server; what the app changes (users, verification codes, sessions,
 * devices, likes, reads, scan-history links, orders, feedback, collected events) is kept here in
 * memory for as long as the server runs.
 */
final class Data {
    static final String WHOLE = "WHOLE_PUBLICATION";
    static final String ALL_FREE = "CHAIN_ALL_FREE";
    static final String CHAPTER_PRICE = "CHAIN_CHAPTER_PRICE";
    /** The media file new users get as their head photo. */
    static final String DEFAULT_HEAD = "avatar.png";

    // ------------------------------------------------------------ catalogue (from the data files)

    static final class Shop {
        int shopId;
        String shopName;
        String logo;
        String shopBrief;
        String shopDesc;
        String isliLogo;
        String nameInitial;
        long createTime;
    }

    static final class Publication {
        String author;
        String edition;
        String publicationIdentifier;
        String publicationName;
        int publicationType;
        String publisher;
    }

    static final class ShopLink {
        String name;
        String url;
    }

    static final class Version {
        int id;
        int version;
        int resourceCount;
        String createTime;
    }

    static final class Goods {
        int goodsId;
        int shopId;
        String goodsName;
        String goodsDesc;
        String goodsImage;
        String goodsIntroduceVideo;
        String goodsIntroduceCover;
        String serviceCode;
        String prefixCode;
        String isliFlag;
        int versionCode;
        int status;
        int strategyId;
        String strategyType;
        double totalPrice;
        boolean benefit;
        double benefitPrice;
        Publication publication;
        List<ShopLink> platformGoodsURLS;
        List<Version> history;
        List<Source> sources;

        List<Resource> resources() {
            List<Resource> list = new ArrayList<Resource>();
            for (Source s : sources) {
                list.addAll(s.resources());
            }
            return list;
        }

        /** The resource types (1..6) present in the book, in ascending order. */
        List<Integer> resourceFormats() {
            Set<Integer> types = new java.util.TreeSet<Integer>();
            for (Resource r : resources()) {
                types.add(Integer.valueOf(r.resourceType));
            }
            return new ArrayList<Integer>(types);
        }
    }

    static final class Source {
        int sourceId;
        String suffixCode;
        int sourceNo;
        int bookPageNo;
        int article;
        String articleTitle;
        int chapter;
        String chapterTitle;
        int section;
        String sectionTitle;
        String sourceFragment;
        double price;
        boolean free;
        List<Target> targets;
        transient Goods goods;

        /** The undashed link code: service code, prefix code, suffix code. */
        String isliCode() {
            return goods.serviceCode + goods.prefixCode + suffixCode;
        }

        /** The dashed form the app shows and sends back: service-prefix-suffix. */
        String identifier() {
            return goods.serviceCode + "-" + goods.prefixCode + "-" + suffixCode;
        }

        List<Resource> resources() {
            List<Resource> list = new ArrayList<Resource>();
            for (Target t : targets) {
                list.addAll(t.resources);
            }
            return list;
        }
    }

    static final class Target {
        int targetId;
        String targetIdentifier;
        String targetName;
        String targetFormat;
        boolean free;
        List<Resource> resources;
        transient Source source;
    }

    static final class Resource {
        int id;
        String resourceId;
        String resourceName;
        String resourceType;
        String file;
        String poster;
        int second;
        transient Target target;
    }

    static final class Advert {
        int id;
        String adType;
        String adDesc;
        String imagePath;
        String jumpUrl;
        int status;
        Integer orderNo;
        int imageId;
        String createTime;
        String updateTime;
        String expireTime;
    }

    static final class AppVersion {
        String platformType;
        String versionNum;
        String filePath;
        String updatePolicy;
        String changeContent;
    }

    /** A generated media file, as media.json lists them. */
    static final class MediaSpec {
        String file;
        String kind;
        int width;
        int height;
        String color;
        String color2;
        double seconds;
        double hz;
        int segments;
        /** For kind "zip": the files of stubs/server/media packed into it. */
        List<String> from;
    }

    // ------------------------------------------------------------ users and what the app changes

    static final class User {
        long userId;
        long unificationId;
        String phone;
        String email;
        String userName;
        String password;
        int gender;
        int hasSetUserName;
        String headImgUrl;
        String spmAccount;
        String spmPassword;
        int platform;
        String thirdPartyKey;
        long registerTime;
        long lastLoginTime;
        transient String passwordHash;
    }

    static final class Code {
        String phone;
        String type;
        String code;
        long expiresAt;
    }

    static final class Session {
        String token;
        User user;
        String deviceId;
        boolean revoked;
    }

    static final class Device {
        String id;
        User user;
        String deviceId;
        String deviceName;
        long lastLoginTime;
    }

    static final class LinkRecord {
        String unificationId;
        Source source;
        long time;
    }

    static final class Order {
        String orderId;
        String unificationId;
        Goods goods;
        String sourceId;
        String goodsIdentifier;
        int payType;
        double amount;
        boolean paid;
        long createTime;
        long payTime;
    }

    static final class Feedback {
        String content;
        List<String> pictureNames = new ArrayList<String>();
        List<byte[]> pictures = new ArrayList<byte[]>();
        long time;
    }

    final File dir;
    final List<Shop> shops;
    final List<Goods> goods;
    final List<Advert> adverts;
    final AppVersion version;
    final List<MediaSpec> mediaSpecs;
    final List<User> users;

    final Map<String, Code> codes = new LinkedHashMap<String, Code>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final List<Device> devices = new ArrayList<Device>();
    /** resource id → unificationIds that like it, in the order they liked it. */
    final Map<Integer, LinkedHashSet<Long>> likes = new LinkedHashMap<Integer, LinkedHashSet<Long>>();
    final Map<Integer, Integer> resourceReads = new LinkedHashMap<Integer, Integer>();
    final Map<Integer, Integer> goodsReads = new LinkedHashMap<Integer, Integer>();
    final List<LinkRecord> links = new ArrayList<LinkRecord>();
    final List<Order> orders = new ArrayList<Order>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> terminals = new ArrayList<Map<String, String>>();

    final SecureRandom random = new SecureRandom();
    private int deviceSeq;
    private int orderSeq;

    Data(File dir) throws IOException {
        this.dir = dir;
        shops = read("publishers.json", new TypeToken<List<Shop>>() { }.getType());
        goods = read("books.json", new TypeToken<List<Goods>>() { }.getType());
        adverts = read("adverts.json", new TypeToken<List<Advert>>() { }.getType());
        version = read("version.json", AppVersion.class);
        mediaSpecs = read("media.json", new TypeToken<List<MediaSpec>>() { }.getType());
        users = read("users.json", new TypeToken<List<User>>() { }.getType());
        for (Goods g : goods) {
            if (g.platformGoodsURLS == null) {
                g.platformGoodsURLS = new ArrayList<ShopLink>();
            }
            if (g.history == null) {
                g.history = new ArrayList<Version>();
            }
            for (Source s : g.sources) {
                s.goods = g;
                int t = 0;
                for (Target target : s.targets) {
                    t++;
                    target.source = s;
                    if (target.targetIdentifier == null) {
                        target.targetIdentifier = s.isliCode() + String.format(Locale.ROOT, "T%02d", t);
                    }
                    for (Resource r : target.resources) {
                        r.target = target;
                        if (r.resourceId == null) {
                            r.resourceId = md5Hex(("resource:" + g.goodsId + ":" + r.id).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        }
        long now = System.currentTimeMillis();
        for (User u : users) {
            if (u.password != null && u.password.length() > 0) {
                u.passwordHash = hash(u.password);
            }
            u.password = null;
            if (u.registerTime == 0) {
                u.registerTime = now;
            }
        }
    }

    private <T> T read(String name, Type type) throws IOException {
        File f = new File(dir, name);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        T value = Call.GSON.fromJson(text, type);
        if (value == null) {
            throw new IOException("empty data file " + f);
        }
        return value;
    }

    // ------------------------------------------------------------ look-ups

    Shop shop(int shopId) {
        for (Shop s : shops) {
            if (s.shopId == shopId) {
                return s;
            }
        }
        return null;
    }

    Goods goods(int goodsId) {
        for (Goods g : goods) {
            if (g.goodsId == goodsId) {
                return g;
            }
        }
        return null;
    }

    Goods goods(String goodsId) {
        return goods(Call.toInt(goodsId, -1));
    }

    Goods goodsByCode(String serviceCode, String prefixCode) {
        String p = prefixCode == null ? "" : prefixCode.replace("-", "").trim();
        for (Goods g : goods) {
            if (g.serviceCode.equals(serviceCode == null ? "" : serviceCode.trim()) && g.prefixCode.equals(p)) {
                return g;
            }
        }
        return null;
    }

    /** The source with this link code, dashed or not. */
    Source source(String code) {
        if (code == null) {
            return null;
        }
        String c = code.replace("-", "").trim();
        for (Goods g : goods) {
            for (Source s : g.sources) {
                if (s.isliCode().equals(c)) {
                    return s;
                }
            }
        }
        return null;
    }

    Resource resource(int id) {
        for (Goods g : goods) {
            for (Resource r : g.resources()) {
                if (r.id == id) {
                    return r;
                }
            }
        }
        return null;
    }

    Resource resourceByKey(String resourceId) {
        if (resourceId == null) {
            return null;
        }
        for (Goods g : goods) {
            for (Resource r : g.resources()) {
                if (r.resourceId.equals(resourceId)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A resource from the numeric id and/or the string id the app sends. */
    Resource resource(String numericId, String stringId) {
        Resource r = null;
        int id = Call.toInt(numericId, -1);
        if (id > 0) {
            r = resource(id);
        }
        if (r == null && numericId != null) {
            r = resourceByKey(numericId);
        }
        if (r == null) {
            r = resourceByKey(stringId);
        }
        return r;
    }

    Target target(String targetIdentifier) {
        for (Goods g : goods) {
            for (Source s : g.sources) {
                for (Target t : s.targets) {
                    if (t.targetIdentifier.equals(targetIdentifier)) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    User userByUnificationId(String unificationId) {
        for (User u : users) {
            if (String.valueOf(u.unificationId).equals(unificationId)) {
                return u;
            }
        }
        return null;
    }

    User userById(String userId) {
        for (User u : users) {
            if (String.valueOf(u.userId).equals(userId)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (phone != null && phone.length() > 0 && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User userByAccount(String account) {
        User u = userByPhone(account);
        if (u != null) {
            return u;
        }
        for (User x : users) {
            if (x.email != null && x.email.length() > 0 && x.email.equalsIgnoreCase(account)) {
                return x;
            }
        }
        return null;
    }

    User newUser(String phone) {
        long userId = 10000;
        long unificationId = 2019000000L;
        for (User u : users) {
            userId = Math.max(userId, u.userId);
            unificationId = Math.max(unificationId, u.unificationId);
        }
        User u = new User();
        u.userId = userId + 1;
        u.unificationId = unificationId + 1;
        u.phone = phone == null ? "" : phone;
        u.userName = phone != null && phone.length() >= 4 ? "reader" + phone.substring(phone.length() - 4) : "reader" + u.userId;
        u.headImgUrl = DEFAULT_HEAD;
        u.registerTime = System.currentTimeMillis();
        users.add(u);
        return u;
    }

    // ------------------------------------------------------------ sessions and devices

    Session session(String token) {
        return token == null || token.length() == 0 ? null : sessions.get(token);
    }

    Session newSession(User user, String deviceId) {
        Session s = new Session();
        s.token = randomHex(16);
        s.user = user;
        s.deviceId = deviceId;
        sessions.put(s.token, s);
        user.lastLoginTime = System.currentTimeMillis();
        return s;
    }

    List<Device> devices(User user) {
        List<Device> list = new ArrayList<Device>();
        for (Device d : devices) {
            if (d.user == user) {
                list.add(d);
            }
        }
        return list;
    }

    Device device(User user, String deviceId) {
        for (Device d : devices(user)) {
            if (d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    Device addDevice(User user, String deviceId, String deviceName) {
        Device d = new Device();
        d.id = String.valueOf(++deviceSeq);
        d.user = user;
        d.deviceId = deviceId;
        d.deviceName = deviceName;
        devices.add(d);
        return d;
    }

    String nextOrderId() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", ++orderSeq);
    }

    // ------------------------------------------------------------ entitlement

    /** Whether the user has a paid order whose scope covers the source. */
    boolean bought(User user, Source s) {
        if (user == null) {
            return false;
        }
        String uid = String.valueOf(user.unificationId);
        for (Order o : orders) {
            if (!o.paid || !o.unificationId.equals(uid) || o.goods != s.goods) {
                continue;
            }
            if (WHOLE.equals(o.sourceId)) {
                return true;
            }
            Source bought = source(o.sourceId);
            if (bought == s) {
                return true;
            }
            if (bought != null && CHAPTER_PRICE.equals(s.goods.strategyType)
                    && bought.article == s.article && bought.chapter == s.chapter) {
                return true;
            }
        }
        return false;
    }

    boolean boughtWhole(User user, Goods g) {
        if (user == null) {
            return false;
        }
        for (Order o : orders) {
            if (o.paid && o.goods == g && WHOLE.equals(o.sourceId)
                    && o.unificationId.equals(String.valueOf(user.unificationId))) {
                return true;
            }
        }
        return false;
    }

    /** Free by the book's strategy, the source or the target, or bought by the user. */
    boolean mayUse(User user, Resource r) {
        Target t = r.target;
        Source s = t.source;
        return ALL_FREE.equals(s.goods.strategyType) || s.free || t.free || bought(user, s);
    }

    // ------------------------------------------------------------ counters

    int likeCount(Resource r) {
        LinkedHashSet<Long> set = likes.get(r.id);
        return set == null ? 0 : set.size();
    }

    boolean likes(User user, Resource r) {
        LinkedHashSet<Long> set = likes.get(r.id);
        return user != null && set != null && set.contains(user.unificationId);
    }

    int goodsLikes(Goods g) {
        int n = 0;
        for (Resource r : g.resources()) {
            n += likeCount(r);
        }
        return n;
    }

    int goodsReads(Goods g) {
        Integer n = goodsReads.get(g.goodsId);
        return n == null ? 0 : n;
    }

    int resourceReads(Resource r) {
        Integer n = resourceReads.get(r.id);
        return n == null ? 0 : n;
    }

    // ------------------------------------------------------------ helpers

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hash(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest(("stub-server:" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x & 0xFF));
        }
        return sb.toString();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
