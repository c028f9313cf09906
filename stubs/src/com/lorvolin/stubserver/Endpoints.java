package com.lorvolin.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lorvolin.stubserver.Call.obj;

/**
 * Part of the stand-in back-end (see StubServer): what its groups of endpoints share: reading the
 * token header, and the JSON shapes of users, books, link codes (sources), targets and resources
 * as the app's Gson entities name their fields.
 */
abstract class Endpoints {
    static final String NOT_LOGGED_IN = "44444444";
    static final String NO_RESOURCE = "3000";
    static final String GOODS_NOT_FOUND = "TARGET-GOODS-00030001";
    static final String GOODS_REMOVED = "TARGET-GOODS-00070012";
    static final String WRONG_USER = "USER-00000003";

    final Data data;
    final Media media;

    Endpoints(Data data, Media media) {
        this.data = data;
        this.media = media;
    }

    // ------------------------------------------------------------ token header

    /**
     * The session of the token header. An empty token is a visitor: null, nothing answered. A
     * token that is unknown or revoked is answered with HTTP 401 (the app then logs out), and
     * null is returned with the call answered.
     */
    Data.Session session(Call c) throws IOException {
        String token = c.token();
        if (token.length() == 0) {
            return null;
        }
        Data.Session s = data.session(token);
        if (s == null || s.revoked) {
            c.send(401, obj("resultCode", "401", "resultMsg", "the token is invalid or has expired, please log in again"));
            return null;
        }
        return s;
    }

    /** The signed-in user; answers 401 for a bad token and NOT_LOGGED_IN when none was sent. */
    Data.User requireUser(Call c) throws IOException {
        Data.Session s = session(c);
        if (c.answered()) {
            return null;
        }
        if (s == null) {
            c.fail(NOT_LOGGED_IN, "please log in first");
            return null;
        }
        return s.user;
    }

    /** The signed-in user, or null for a visitor; the call is answered (401) for a bad token. */
    Data.User viewer(Call c) throws IOException {
        Data.Session s = session(c);
        return s == null ? null : s.user;
    }

    /**
     * Whether the call may act for this unificationId: a registered user's id needs that user's
     * session; any other id is a visitor's device id. Answers the call when it may not.
     */
    boolean mayActFor(Call c, String unificationId) throws IOException {
        Data.Session s = session(c);
        if (c.answered()) {
            return false;
        }
        Data.User named = data.userByUnificationId(unificationId);
        if (named == null) {
            return true;
        }
        if (s == null) {
            c.fail(NOT_LOGGED_IN, "please log in first");
            return false;
        }
        if (s.user != named) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return false;
        }
        return true;
    }

    static int page(Call c) {
        return Math.max(1, c.qInt("pageIndex", 1));
    }

    static <T> List<T> slice(List<T> all, int pageIndex, int pageSize) {
        int from = (pageIndex - 1) * pageSize;
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static String price(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // ------------------------------------------------------------ users

    Map<String, Object> loginData(Data.User u, String token) {
        return obj("gender", u.gender,
                "hasPassword", u.passwordHash == null ? 0 : 1,
                "hasSetUserName", u.hasSetUserName,
                "headImgUrl", media.url(u.headImgUrl),
                "phone", u.phone == null ? "" : u.phone,
                "platform", u.platform,
                "token", token,
                "unificationId", String.valueOf(u.unificationId),
                "userId", String.valueOf(u.userId),
                "userName", u.userName);
    }

    /** A successful login: the user in the body and the session token in the body and header. */
    void loginOk(Call c, Data.User u, Data.Session s) throws IOException {
        c.exchange.getResponseHeaders().set("token", s.token);
        c.ok(loginData(u, s.token));
    }

    // ------------------------------------------------------------ books

    Map<String, Object> publication(Data.Goods g) {
        Data.Publication p = g.publication;
        if (p == null) {
            return null;
        }
        return obj("author", p.author, "edition", p.edition, "publicationIdentifier", p.publicationIdentifier,
                "publicationName", p.publicationName, "publicationType", p.publicationType, "publisher", p.publisher);
    }

    Map<String, Object> strategy(Data.Goods g) {
        return obj("goodsId", g.goodsId, "strategyId", g.strategyId, "strategyType", g.strategyType);
    }

    List<Map<String, Object>> shopLinks(Data.Goods g) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.ShopLink l : g.platformGoodsURLS) {
            list.add(obj("name", l.name, "url", l.url));
        }
        return list;
    }

    Map<String, Object> shop(Data.Shop s) {
        int count = 0;
        for (Data.Goods g : data.goods) {
            if (g.shopId == s.shopId && g.status == 1) {
                count++;
            }
        }
        return obj("createTime", s.createTime, "goodsCount", count, "isliLogo", media.url(s.isliLogo),
                "logo", media.url(s.logo), "nameInitial", s.nameInitial, "shopBrief", s.shopBrief,
                "shopDesc", s.shopDesc, "shopId", s.shopId, "shopName", s.shopName);
    }

    String shopName(Data.Goods g) {
        Data.Shop s = data.shop(g.shopId);
        return s == null ? "" : s.shopName;
    }

    String shopLogo(Data.Goods g) {
        Data.Shop s = data.shop(g.shopId);
        return s == null ? "" : media.url(s.logo);
    }

    /** The book as the discover tab's goods objects carry it. */
    Map<String, Object> goodsInfo(Data.Goods g) {
        Data.Shop s = data.shop(g.shopId);
        return obj("benefit", g.benefit, "benefitPrice", g.benefitPrice, "goodsDesc", g.goodsDesc,
                "goodsId", g.goodsId, "goodsImage", media.url(g.goodsImage),
                "goodsIntroduceCover", media.url(g.goodsIntroduceCover),
                "goodsIntroduceVideo", media.url(g.goodsIntroduceVideo), "goodsName", g.goodsName,
                "likeNum", data.goodsLikes(g), "prefixCode", g.prefixCode, "publication", publication(g),
                "readNum", data.goodsReads(g), "resourceCount", g.resources().size(),
                "resourceForamt", g.resourceFormats(), "serviceCode", g.serviceCode,
                "shopBrief", s == null ? null : s.shopBrief, "shopDesc", s == null ? null : s.shopDesc,
                "shopId", g.shopId, "shopLogo", shopLogo(g), "shopName", shopName(g),
                "sourceCount", g.sources.size(), "status", g.status, "strategy", strategy(g),
                "totalPrice", g.totalPrice, "versionCode", g.versionCode);
    }

    // ------------------------------------------------------------ sources, targets, resources

    /** A link code (source) for this viewer; sourceNo as a numeric string. */
    Map<String, Object> source(Data.Source s, Data.User viewer) {
        return obj("article", s.article, "articleTitle", s.articleTitle, "associateUGC", false,
                "bookPageNo", s.bookPageNo, "callForMsg", "", "chapter", s.chapter, "chapterTitle", s.chapterTitle,
                "free", s.free || Data.ALL_FREE.equals(s.goods.strategyType), "pageImageIndex", s.bookPageNo,
                "pay", data.bought(viewer, s), "price", s.price, "resourceCount", s.resources().size(),
                "section", s.section, "sectionTitle", s.sectionTitle, "sourceFragment", s.sourceFragment,
                "sourceId", s.sourceId, "sourceIdentifier", s.identifier(), "sourceNo", String.valueOf(s.sourceNo),
                "suffixCode", s.suffixCode, "supportTargetType", "", "versionCode", s.goods.versionCode);
    }

    /** The same with the article, chapter and section numbers named *Num, as the target lists name them. */
    Map<String, Object> sourceNum(Data.Source s) {
        return obj("articleNum", s.article, "articleTitle", s.articleTitle, "associateUGC", false,
                "bookPageNo", s.bookPageNo, "chapterNum", s.chapter, "chapterTitle", s.chapterTitle,
                "pageImageIndex", s.bookPageNo, "sectionNum", s.section, "sectionTitle", s.sectionTitle,
                "sourceFragment", s.sourceFragment, "sourceId", s.sourceId, "sourceIdentifier", s.identifier(),
                "suffixCode", s.suffixCode, "supportTargetType", "");
    }

    /** The address of a resource's media, or "" when the viewer may not use it. */
    String address(Data.Resource r, Data.User viewer) {
        return data.mayUse(viewer, r) ? media.url(r.file) : "";
    }

    /** The media fields every resource shape has. */
    Map<String, Object> resourceBasics(Data.Resource r, Data.User viewer) {
        return obj("id", r.id, "resourceAddress", address(r, viewer), "resourceId", r.resourceId,
                "resourceMD5", media.md5(r.file), "resourceName", r.resourceName,
                "resourcePoster", media.url(r.poster), "resourceSize", String.valueOf(media.size(r.file)),
                "resourceSuffix", Media.suffix(r.file), "resourceType", r.resourceType,
                "second", r.second, "segment", false);
    }

    /** The full resource the player pages work on, with its book, code and target repeated. */
    Map<String, Object> resource(Data.Resource r, Data.User viewer) {
        Data.Target t = r.target;
        Data.Source s = t.source;
        Data.Goods g = s.goods;
        Map<String, Object> m = resourceBasics(r, viewer);
        m.put("benefitPrice", g.benefitPrice);
        m.put("bookResourceCount", g.resources().size());
        m.put("chapterNum", s.chapter);
        m.put("chapterTitle", s.chapterTitle);
        m.put("free", data.mayUse(null, r));
        m.put("goodsId", String.valueOf(g.goodsId));
        m.put("goodsImage", media.url(g.goodsImage));
        m.put("goodsName", g.goodsName);
        m.put("hasLike", data.likes(viewer, r));
        m.put("isBenefit", g.benefit);
        m.put("isliCode", s.isliCode());
        m.put("likeCount", data.likeCount(r));
        m.put("price", data.mayUse(null, r) ? "" : price(s.price));
        m.put("resourceNo", s.resources().indexOf(r) + 1);
        m.put("shopId", String.valueOf(g.shopId));
        m.put("source", source(s, viewer));
        m.put("sourceCount", g.sources.size());
        m.put("sourceId", s.sourceId);
        m.put("sourceIdentifier", s.identifier());
        m.put("strategyType", g.strategyType);
        m.put("targetIdentifier", t.targetIdentifier);
        m.put("targetName", t.targetName);
        m.put("targetResourceCount", s.resources().size());
        m.put("totalPrice", g.totalPrice);
        m.put("versionCode", g.versionCode);
        return m;
    }

    Map<String, Object> target(Data.Target t, List<Map<String, Object>> resources) {
        return obj("recommend", false, "resourceCount", t.resources.size(), "strategyType", t.source.goods.strategyType,
                "targetFormat", t.targetFormat, "targetId", t.targetId, "targetIdentifier", t.targetIdentifier,
                "targetName", t.targetName, "targetStatus", 1, "ugc", false, "up", false,
                "versionCode", t.source.goods.versionCode, "resources", resources);
    }

    /** The users who like a resource, newest first: head photos, and names when asked. */
    List<Map<String, Object>> likeUsers(Data.Resource r, int max, boolean withNames) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        LinkedHashSet<Long> set = data.likes.get(r.id);
        if (set == null) {
            return list;
        }
        List<Long> ids = new ArrayList<Long>(set);
        Collections.reverse(ids);
        for (Long id : ids) {
            if (list.size() >= max) {
                break;
            }
            Data.User u = data.userByUnificationId(String.valueOf(id));
            if (u != null) {
                list.add(withNames ? obj("userHeadImgUrl", media.url(u.headImgUrl), "userName", u.userName)
                        : obj("userHeadImgUrl", media.url(u.headImgUrl)));
            }
        }
        return list;
    }

    /** Goods status as the like and purchase lists show it: 0 off the shelf, 1 normal, 3 failed review. */
    static int listStatus(Data.Goods g) {
        return g.status == 2 ? 0 : g.status;
    }
}
