package com.lorvolin.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.lorvolin.stubserver.Call.obj;

/**
 * Part of the stand-in back-end (see StubServer): the books. Book lists with search and paging,
 * publishers, a book's detail and version history, the discover tab and its adverts (also the
 * start image), a book's catalogue, chapters and resources, the target lists, the link-code
 * (ISLI) look-up that scanning and the player use, resource addresses after a purchase, resource
 * and source details, and the scanner's information page. A resource's address is given only to
 * a viewer who may use it (free, or bought); every look-up by a code is kept as a scan-history
 * link of that user or device.
 */
final class Books extends Endpoints {
    Books(Data data, Media media) {
        super(data, media);
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    private boolean matches(Data.Goods g, String search) {
        if (search.length() == 0) {
            return true;
        }
        String s = search.toLowerCase(Locale.ROOT);
        Data.Publication p = g.publication;
        return contains(g.goodsName, s) || contains(shopName(g), s)
                || (p != null && (contains(p.author, s) || contains(p.publicationName, s)
                || contains(p.publisher, s) || contains(p.publicationIdentifier, s)));
    }

    private Map<String, Object> goodsListItem(Data.Goods g) {
        Data.Shop shop = data.shop(g.shopId);
        Map<String, Object> strategy = strategy(g);
        strategy.put("chainStrategys", new ArrayList<Object>());
        return obj("goodsId", g.goodsId, "goodsImage", media.url(g.goodsImage), "goodsName", g.goodsName,
                "isliFlag", g.isliFlag, "prefixCode", g.prefixCode, "publication", publication(g),
                "resourceCount", g.resources().size(), "serviceCode", g.serviceCode,
                "shopBrief", shop == null ? null : shop.shopBrief, "shopId", String.valueOf(g.shopId),
                "shopName", shopName(g), "strategy", strategy, "suffixCodeCount", String.valueOf(g.sources.size()),
                "totalPrice", g.totalPrice, "versionCode", String.valueOf(g.versionCode),
                "platformGoodsURLS", shopLinks(g));
    }

    // ------------------------------------------------------------ lists

    /** GET /target-goods/app/v1/goods?pageSize&pageIndex[&searchText][&shopId] */
    void goodsList(Call c) throws IOException {
        String search = c.qs("searchText");
        String shopId = c.qs("shopId");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Data.Goods g : data.goods) {
            if (g.status == 1 && (shopId.length() == 0 || shopId.equals(String.valueOf(g.shopId))) && matches(g, search)) {
                all.add(goodsListItem(g));
            }
        }
        c.ok(obj("count", all.size(), "list", slice(all, page(c), c.qInt("pageSize", 20))));
    }

    /** GET /target-goods/app/v1/publications?pageSize&pageIndex[&searchText] (page 0 is the first). */
    void publishers(Call c) throws IOException {
        String search = c.qs("searchText").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Data.Shop s : data.shops) {
            if (search.length() == 0 || contains(s.shopName, search) || contains(s.shopBrief, search)
                    || contains(s.nameInitial, search)) {
                all.add(shop(s));
            }
        }
        c.ok(obj("dataCount", all.size(), "shopList", slice(all, page(c), c.qInt("pageSize", 50))));
    }

    // ------------------------------------------------------------ a book

    /** GET /target-goods/app/v1/goods/%20{goodsId} (the app's path has a space before the id). */
    void detail(Call c, String goodsId) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Goods g = data.goods(goodsId.trim());
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Map<String, Object>> sources = new ArrayList<Map<String, Object>>();
        for (Data.Source s : g.sources) {
            Map<String, Object> m = source(s, viewer);
            m.put("sourceNo", s.sourceNo);
            sources.add(m);
        }
        c.ok(obj("goodsId", g.goodsId, "goodsName", g.goodsName, "goodsDesc", g.goodsDesc,
                "goodsImage", media.url(g.goodsImage), "shopId", g.shopId, "shopName", shopName(g),
                "sourceCount", g.sources.size(), "resourceCount", g.resources().size(),
                "serviceCode", g.serviceCode, "prefixCode", g.prefixCode, "versionCode", g.versionCode,
                "logo", shopLogo(g), "totalPrice", g.totalPrice, "benefit", g.benefit,
                "benefitPrice", g.benefitPrice, "status", g.status, "shopLogo", shopLogo(g),
                "goodsIntroduceVideo", media.url(g.goodsIntroduceVideo),
                "goodsIntroduceCover", media.url(g.goodsIntroduceCover), "likeNum", data.goodsLikes(g),
                "readNum", data.goodsReads(g), "strategy", strategy(g), "publication", publication(g),
                "platformGoodsURLS", shopLinks(g), "resourceForamt", g.resourceFormats(), "sourceList", sources));
    }

    /** GET /target-goods/app/v1/goods/history/{goodsId}: versions, newest first. */
    void history(Call c, String goodsId) throws IOException {
        Data.Goods g = data.goods(goodsId.trim());
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Data.Version> versions = new ArrayList<Data.Version>(g.history);
        Collections.sort(versions, new Comparator<Data.Version>() {
            @Override
            public int compare(Data.Version a, Data.Version b) {
                return b.version - a.version;
            }
        });
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Version v : versions) {
            list.add(obj("id", v.id, "goodsId", g.goodsId, "version", v.version, "resourceCount", v.resourceCount,
                    "createTime", v.createTime));
        }
        c.ok(list);
    }

    // ------------------------------------------------------------ discover and adverts

    private List<Map<String, Object>> adverts(String adType) {
        List<Data.Advert> list = new ArrayList<Data.Advert>();
        long now = System.currentTimeMillis();
        for (Data.Advert a : data.adverts) {
            boolean expired = a.expireTime != null && a.expireTime.length() > 0 && Data.parseTime(a.expireTime) < now;
            if (a.adType.equalsIgnoreCase(adType) && !expired) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<Data.Advert>() {
            @Override
            public int compare(Data.Advert a, Data.Advert b) {
                int x = a.orderNo == null ? Integer.MAX_VALUE : a.orderNo;
                int y = b.orderNo == null ? Integer.MAX_VALUE : b.orderNo;
                return x != y ? (x < y ? -1 : 1) : a.id - b.id;
            }
        });
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Data.Advert a : list) {
            result.add(obj("id", a.id, "adType", a.adType, "adDesc", a.adDesc, "imagePath", media.url(a.imagePath),
                    "jumpUrl", a.jumpUrl, "status", a.status, "orderNo", a.orderNo, "imageId", a.imageId,
                    "createTime", a.createTime, "updateTime", a.updateTime, "expireTime", a.expireTime));
        }
        return result;
    }

    /**
     * GET /target-goods/app/v1/goods/find?adType=. FIND: the discover tab (banners, the book of
     * the day, the most read and the most liked book). Any other type (START for the start image)
     * lists that type's adverts as {count, list}, repeated under advertInfo.
     */
    void find(Call c) throws IOException {
        String adType = c.qs("adType");
        List<Map<String, Object>> ads = adverts(adType);
        Map<String, Object> advertInfo = obj("count", ads.size(), "list", ads);
        if (!"FIND".equalsIgnoreCase(adType)) {
            c.ok(obj("count", ads.size(), "list", ads, "advertInfo", advertInfo));
            return;
        }
        List<Data.Goods> onSale = new ArrayList<Data.Goods>();
        for (Data.Goods g : data.goods) {
            if (g.status == 1) {
                onSale.add(g);
            }
        }
        Map<String, Object> result = obj("advertInfo", advertInfo);
        if (!onSale.isEmpty()) {
            Data.Goods daily = onSale.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % onSale.size());
            Data.Goods mostRead = onSale.get(0);
            Data.Goods mostLiked = onSale.get(0);
            for (Data.Goods g : onSale) {
                if (data.goodsReads(g) > data.goodsReads(mostRead)) {
                    mostRead = g;
                }
                if (data.goodsLikes(g) > data.goodsLikes(mostLiked)) {
                    mostLiked = g;
                }
            }
            result.put("dailyRcommend", goodsInfo(daily));
            result.put("readMost", obj("goodsInfo", goodsInfo(mostRead), "goodsReadCount", data.goodsReads(mostRead)));
            result.put("likeMost", obj("goodsInfo", goodsInfo(mostLiked), "goodsLikeCount", data.goodsLikes(mostLiked)));
        }
        c.ok(result);
    }

    // ------------------------------------------------------------ catalogue

    /** Sources of the book in reading order, filtered by article and chapter when those are given. */
    private List<Data.Source> sources(Data.Goods g, Call c) {
        String article = c.qs("article");
        String chapter = c.qs("chapter");
        List<Data.Source> list = new ArrayList<Data.Source>();
        for (Data.Source s : g.sources) {
            if (article.length() > 0 && Call.toInt(article, -1) >= 0 && s.article != Call.toInt(article, -1)) {
                continue;
            }
            if (chapter.length() > 0 && Call.toInt(chapter, -1) >= 0 && s.chapter != Call.toInt(chapter, -1)) {
                continue;
            }
            list.add(s);
        }
        Collections.sort(list, new Comparator<Data.Source>() {
            @Override
            public int compare(Data.Source a, Data.Source b) {
                return a.sourceNo - b.sourceNo;
            }
        });
        return list;
    }

    /** GET /target-goods/app/v1/source/{serviceCode}/{prefixCode}?pageIndex&pageSize&versionCode[&article][&chapter]... */
    void catalogue(Call c, String serviceCode, String prefixCode) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Goods g = data.goodsByCode(serviceCode, prefixCode);
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Data.Source> matching = sources(g, c);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Source s : slice(matching, page(c), c.qInt("pageSize", 50))) {
            rows.add(source(s, viewer));
        }
        Set<Integer> articles = new LinkedHashSet<Integer>();
        Set<String> chapters = new LinkedHashSet<String>();
        for (Data.Source s : g.sources) {
            if (s.article > 0) {
                articles.add(s.article);
            }
            if (s.chapter > 0) {
                chapters.add(s.article + "/" + s.chapter);
            }
        }
        c.ok(obj("prefixCode", g.prefixCode, "serviceCode", g.serviceCode, "versionCode", g.versionCode,
                "article", articles.size(), "chapter", chapters.size(), "resourceCount", g.resources().size(),
                "sourceCount", matching.size(), "goodsIcon", media.url(g.goodsImage), "goodsName", g.goodsName,
                "isSell", g.status == 1, "hasWholeBuy", data.boughtWhole(viewer, g),
                "resourceForamt", g.resourceFormats(), "sourceList", rows));
    }

    /** The first source of every (article, chapter) in reading order. */
    private List<Data.Source> chapterHeads(Data.Goods g) {
        List<Data.Source> heads = new ArrayList<Data.Source>();
        Set<String> seen = new LinkedHashSet<String>();
        List<Data.Source> ordered = new ArrayList<Data.Source>(g.sources);
        Collections.sort(ordered, new Comparator<Data.Source>() {
            @Override
            public int compare(Data.Source a, Data.Source b) {
                return a.sourceNo - b.sourceNo;
            }
        });
        for (Data.Source s : ordered) {
            if (seen.add(s.article + "/" + s.chapter)) {
                heads.add(s);
            }
        }
        return heads;
    }

    /** GET /target-goods/app/v1/catalog/{serviceCode}/{prefixCode}/{versionCode}?deviceId= */
    void chapters(Call c, String serviceCode, String prefixCode) throws IOException {
        Data.Goods g = data.goodsByCode(serviceCode, prefixCode);
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Source s : chapterHeads(g)) {
            list.add(obj("article", s.article, "chapter", s.chapter, "articleTitle", s.articleTitle,
                    "chapterTitle", s.chapterTitle, "section", s.section, "sectionTitle", s.sectionTitle,
                    "sourceId", s.sourceId, "pageImageIndex", s.bookPageNo, "bookPageNo", s.bookPageNo,
                    "associateUGC", false, "pay", false, "free", s.free));
        }
        c.ok(obj("prefixCode", g.prefixCode, "serviceCode", g.serviceCode, "versionCode", g.versionCode,
                "catalogList", list));
    }

    /**
     * GET /target-goods/app/v1/resource/{serviceCode}/{prefixCode}?pageIndex&pageSize&versionCode
     * &unificationId&deviceId and sourceIdentifier (one code) or article/chapter (batch download).
     */
    void resources(Call c, String serviceCode, String prefixCode) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Goods g = data.goodsByCode(serviceCode, prefixCode);
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Data.Source> scope;
        if (c.qs("sourceIdentifier").length() > 0) {
            Data.Source s = data.source(c.qs("sourceIdentifier"));
            if (s == null || s.goods != g) {
                c.fail(NO_RESOURCE, "the resource does not exist");
                return;
            }
            scope = new ArrayList<Data.Source>();
            scope.add(s);
        } else {
            scope = sources(g, c);
        }
        List<Data.Resource> all = new ArrayList<Data.Resource>();
        for (Data.Source s : scope) {
            all.addAll(s.resources());
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Resource r : slice(all, page(c), c.qInt("pageSize", 20))) {
            Map<String, Object> m = resourceBasics(r, viewer);
            m.put("target", target(r.target, null));
            m.put("source", source(r.target.source, viewer));
            list.add(m);
        }
        c.ok(obj("benefitPrice", g.benefitPrice, "goodsId", g.goodsId, "sourceCount", scope.size(),
                "resourceCount", all.size(), "totalPrice", g.totalPrice, "goodsName", g.goodsName,
                "isBenefit", g.benefit, "goodsImage", media.url(g.goodsImage), "resourceList", list));
    }

    /** GET /target-goods/app/v1/source/info/{goodsId}/{sourceIdentifier}/{versionCode}/{userId} */
    void sourceInfo(Call c, String goodsId, String code) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Source s = data.source(code);
        if (s == null || s.goods.goodsId != Call.toInt(goodsId, -1)) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        c.ok(source(s, viewer));
    }

    // ------------------------------------------------------------ target lists

    /** GET /target-goods/app/v1/targets/{serviceCode}/{prefixCode}?pageSize&pageIndex[&chapter]... */
    void allTargets(Call c, String serviceCode, String prefixCode) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Goods g = data.goodsByCode(serviceCode, prefixCode);
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Source s : slice(sources(g, c), page(c), c.qInt("pageSize", 20))) {
            List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
            for (Data.Target t : s.targets) {
                List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
                for (Data.Resource r : t.resources) {
                    resources.add(resourceBasics(r, viewer));
                }
                boolean free = Data.ALL_FREE.equals(g.strategyType) || s.free || t.free;
                targets.add(obj("free", free, "price", free ? "" : price(s.price), "resourceCount", t.resources.size(),
                        "strategyType", g.strategyType, "targetFormat", t.targetFormat, "targetId", t.targetId,
                        "targetIdentifier", t.targetIdentifier, "targetName", t.targetName, "targetStatus", 1,
                        "ugc", false, "versionCode", g.versionCode, "resources", resources));
            }
            list.add(obj("source", sourceNum(s), "targets", targets));
        }
        c.ok(obj("goodsId", g.goodsId, "goodsImage", media.url(g.goodsImage), "goodsName", g.goodsName,
                "prefixCode", g.prefixCode, "resourceCount", g.resources().size(), "serviceCode", g.serviceCode,
                "shopId", String.valueOf(g.shopId), "sourceCount", g.sources.size(), "versionCode", g.versionCode,
                "totalPrice", g.totalPrice, "sourceList", list));
    }

    /** GET /target-goods/app/v1/targets-more/{serviceCode}/{prefixCode}/{suffixCode}?pageSize&pageIndex... */
    void moreTargets(Call c, String serviceCode, String prefixCode, String suffixCode) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Source s = data.source(serviceCode + prefixCode + suffixCode);
        if (s == null) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        Data.Goods g = s.goods;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Resource r : slice(s.resources(), page(c), c.qInt("pageSize", 20))) {
            Data.Target t = r.target;
            boolean free = Data.ALL_FREE.equals(g.strategyType) || s.free || t.free;
            Map<String, Object> m = resourceBasics(r, viewer);
            m.put("target", obj("price", free ? 0 : s.price, "recommend", false, "resourceCount", t.resources.size(),
                    "source", sourceNum(s), "strategyType", g.strategyType, "targetFormat", t.targetFormat,
                    "targetId", t.targetId, "targetIdentifier", t.targetIdentifier, "targetName", t.targetName,
                    "targetStatus", 1, "ugc", false, "up", false, "versionCode", g.versionCode, "free", free));
            list.add(m);
        }
        c.ok(obj("goodsId", g.goodsId, "goodsImage", media.url(g.goodsImage), "goodsName", g.goodsName,
                "prefixCode", g.prefixCode, "resourceCount", s.resources().size(), "serviceCode", g.serviceCode,
                "shopId", String.valueOf(g.shopId), "totalPrice", g.totalPrice, "versionCode", g.versionCode,
                "resourceList", list));
    }

    /** GET /target-goods/app/v1/targets/chapter/{serviceCode}/{prefixCode}?pageSize&pageIndex... */
    void targetChapters(Call c, String serviceCode, String prefixCode) throws IOException {
        Data.Goods g = data.goodsByCode(serviceCode, prefixCode);
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Data.Source> heads = chapterHeads(g);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Source s : slice(heads, page(c), c.qInt("pageSize", 20))) {
            list.add(sourceNum(s));
        }
        c.ok(obj("chapterCount", heads.size(), "chapterList", list, "prefixCode", g.prefixCode,
                "serviceCode", g.serviceCode, "versionCode", g.versionCode));
    }

    // ------------------------------------------------------------ link-code look-up

    /**
     * GET /target-goods/app/v1/isli/{isliCode} and /isli/{serviceCode}/{prefixCode}/{suffixCode},
     * query pageIndex, pageSize, scanType, unificationId, flag (the last two ints/booleans of the
     * app's call are accepted and not used). Pages through the resources of the code's targets.
     */
    void isli(Call c, String code) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Source s = data.source(code);
        if (s == null) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        Data.Goods g = s.goods;
        if (g.status != 1) {
            c.fail(GOODS_REMOVED, "the goods has been removed");
            return;
        }
        int pageSize = c.qInt("pageSize", 50);
        List<Data.Resource> onPage = slice(s.resources(), page(c), pageSize <= 0 ? 50 : pageSize);
        List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
        for (Data.Target t : s.targets) {
            List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
            for (Data.Resource r : t.resources) {
                if (onPage.contains(r)) {
                    resources.add(resource(r, viewer));
                }
            }
            if (!resources.isEmpty()) {
                targets.add(target(t, resources));
            }
        }
        String uid = viewer != null ? String.valueOf(viewer.unificationId) : c.qs("unificationId");
        if (uid.length() > 0 && (viewer != null || data.userByUnificationId(uid) == null)) {
            link(uid, s);
        }
        c.ok(obj("benefitPrice", g.benefitPrice, "goodsDesc", g.goodsDesc, "goodsId", g.goodsId,
                "goodsImage", media.url(g.goodsImage), "goodsName", g.goodsName, "isBenefit", g.benefit,
                "prefixCode", g.prefixCode, "resourceCount", g.resources().size(), "serviceCode", g.serviceCode,
                "shopId", String.valueOf(g.shopId), "source", source(s, viewer), "sourceCount", g.sources.size(),
                "strategyType", g.strategyType, "strategyTypeId", g.strategyId, "targetList", targets,
                "totalPrice", g.totalPrice, "versionCode", g.versionCode, "versionInfo", String.valueOf(g.versionCode)));
    }

    /** Keeps the look-up as the newest scan-history link of this user (or device) and code. */
    private void link(String uid, Data.Source s) {
        for (Data.LinkRecord l : data.links) {
            if (l.unificationId.equals(uid) && l.source == s) {
                l.time = System.currentTimeMillis();
                return;
            }
        }
        Data.LinkRecord l = new Data.LinkRecord();
        l.unificationId = uid;
        l.source = s;
        l.time = System.currentTimeMillis();
        data.links.add(l);
    }

    /**
     * GET /target-goods/app/v1/resources-address/{unificationId}/{goodsId}/{version}/{targetIdentifier}:
     * every resource of the target's link code (the player replaces its whole list with them), with
     * the addresses the viewer may now use.
     */
    void addresses(Call c, String unificationId, String goodsId, String targetIdentifier) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Target t = data.target(targetIdentifier);
        if (t == null || t.source.goods.goodsId != Call.toInt(goodsId, -1)) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Data.Resource r : t.source.resources()) {
            list.add(resource(r, viewer));
        }
        c.ok(list);
    }

    // ------------------------------------------------------------ details

    private Map<String, Object> shopInfo(Data.Goods g) {
        Data.Shop s = data.shop(g.shopId);
        return s == null ? null : shop(s);
    }

    /** GET /target-goods/app/v1/resource/detail/{sourceidentifier}?resourceId&unificationId&resourceOldId */
    void resourceDetail(Call c, String code) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Source s = data.source(code);
        Data.Resource r = data.resource(c.q("resourceId"), c.q("resourceOldId"));
        if (s == null || r == null || r.target.source != s) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        Data.Goods g = s.goods;
        Map<String, Object> res = resourceBasics(r, viewer);
        res.put("hasLike", data.likes(viewer, r));
        res.put("likeCount", data.likeCount(r));
        res.put("resourceNo", s.resources().indexOf(r) + 1);
        res.put("updateTime", g.history.isEmpty() ? null : g.history.get(g.history.size() - 1).createTime);
        c.ok(obj("goodsDesc", g.goodsDesc, "goodsImage", media.url(g.goodsImage), "goodsId", g.goodsId,
                "goodsName", g.goodsName, "goodsReadCount", data.goodsReads(g), "resourceCount", g.resources().size(),
                "resourceReadCount", data.resourceReads(r), "shopInfo", shopInfo(g), "source", source(s, viewer),
                "resource", res, "sourceCount", g.sources.size(), "likeUsers", likeUsers(r, 6, false)));
    }

    /** GET /target-goods/app/v1/source/detail/{sourceidentifier}?unificationId= */
    void sourceDetail(Call c, String code) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Source s = data.source(code);
        if (s == null) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        Data.Goods g = s.goods;
        c.ok(obj("goodsImage", media.url(g.goodsImage), "goodsDesc", g.goodsDesc, "goodsName", g.goodsName,
                "source", source(s, viewer), "goodsReadCount", data.goodsReads(g),
                "resourceCount", g.resources().size(), "sourceCount", g.sources.size(), "shopInfo", shopInfo(g)));
    }

    // ------------------------------------------------------------ scanner information page

    /** GET http://apigateway.scanner.example:11999/islicode?mprCode=&clientType= : an HTML page. */
    void infoPage(Call c) throws IOException {
        String prefix = c.qs("mprCode");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Link code</title></head><body>");
        Data.Goods found = null;
        for (Data.Goods g : data.goods) {
            // the scanner's information codes send the prefix with the service code's last digit in front
            if (g.prefixCode.equals(prefix) || (g.serviceCode.substring(g.serviceCode.length() - 1) + g.prefixCode).equals(prefix)) {
                found = g;
            }
        }
        if (found == null) {
            html.append("<h1>Unknown code</h1><p>No publication is registered for ").append(escape(prefix)).append(".</p>");
        } else {
            html.append("<h1>").append(escape(found.goodsName)).append("</h1>");
            html.append("<p>").append(escape(shopName(found))).append("</p>");
            if (found.publication != null) {
                html.append("<p>").append(escape(found.publication.author)).append(" &middot; ")
                        .append(escape(found.publication.publicationIdentifier)).append("</p>");
            }
            html.append("<p>").append(found.sources.size()).append(" link codes, ")
                    .append(found.resources().size()).append(" resources.</p>");
        }
        html.append("</body></html>");
        c.sendBytes(200, "text/html; charset=utf-8", html.toString().getBytes("UTF-8"));
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
