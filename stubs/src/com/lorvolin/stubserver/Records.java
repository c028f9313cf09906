package com.lorvolin.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static com.lorvolin.stubserver.Call.obj;

/**
 * Part of the stand-in back-end (see StubServer): what readers leave behind. Likes (toggled and
 * counted per resource, listed per user and per resource), read counts, the scan-history links
 * (listed per book and per code, and deleted), feedback with its pictures (on the HTTPS feedback
 * host), and the collected usage events and device reports.
 */
final class Records extends Endpoints {
    Records(Data data, Media media) {
        super(data, media);
    }

    // ------------------------------------------------------------ likes and reads

    /** POST /target-goods/app/v1/resource/like and /unlike, query unificationId, goodsId, resourceId, resourceOldId, targetIdentifier. */
    void like(Call c, boolean like) throws IOException {
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        String uid = c.qs("unificationId");
        if (uid.length() > 0 && !uid.equals(String.valueOf(u.unificationId))) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return;
        }
        Data.Resource r = data.resource(c.q("resourceId"), c.q("resourceOldId"));
        if (r == null) {
            c.fail(GOODS_NOT_FOUND, "the resource does not exist");
            return;
        }
        Data.Goods g = r.target.source.goods;
        if (g.status == 2 || g.status == 3) {
            c.fail(GOODS_REMOVED, "the goods has been removed");
            return;
        }
        LinkedHashSet<Long> set = data.likes.get(r.id);
        if (set == null) {
            set = new LinkedHashSet<Long>();
            data.likes.put(r.id, set);
        }
        if (like) {
            set.add(u.unificationId);
        } else {
            set.remove(u.unificationId);
        }
        c.ok(obj("likeCount", set.size(), "likeUsers", likeUsers(r, 6, false)));
    }

    /** GET /target-goods/app/v1/resource/haslike, the same query. */
    void hasLike(Call c) throws IOException {
        Data.User viewer = viewer(c);
        if (c.answered()) {
            return;
        }
        Data.Resource r = data.resource(c.q("resourceId"), c.q("resourceOldId"));
        if (r == null) {
            c.fail(GOODS_NOT_FOUND, "the resource does not exist");
            return;
        }
        c.ok(obj("likeCount", data.likeCount(r), "hasLike", data.likes(viewer, r)));
    }

    /** POST /target-goods/app/v1/resource/read: counts a read of the resource (or of the book). */
    void read(Call c) throws IOException {
        Data.Resource r = data.resource(c.q("resourceId"), c.q("resourceOldId"));
        Data.Goods g = r != null ? r.target.source.goods : data.goods(c.qs("goodsId"));
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the resource does not exist");
            return;
        }
        data.goodsReads.put(g.goodsId, data.goodsReads(g) + 1);
        if (r != null) {
            data.resourceReads.put(r.id, data.resourceReads(r) + 1);
        }
        c.ok(obj("readCount", r != null ? data.resourceReads(r) : data.goodsReads(g)));
    }

    /** GET /target-goods/app/v1/resource/like/list?goodsId&resourceId&resourceOldId&targetIdentifier&pageSize&pageIndex */
    void likeList(Call c) throws IOException {
        Data.Goods g = data.goods(c.qs("goodsId"));
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        if (g.status == 2 || g.status == 3) {
            c.fail(GOODS_REMOVED, "the goods has been removed");
            return;
        }
        Data.Resource r = data.resource(c.q("resourceId"), c.q("resourceOldId"));
        if (r == null || r.target.source.goods != g) {
            c.fail(GOODS_NOT_FOUND, "the resource does not exist");
            return;
        }
        List<Map<String, Object>> all = likeUsers(r, Integer.MAX_VALUE, true);
        c.ok(obj("dataCount", all.size(), "likeUsers", slice(all, page(c), c.qInt("pageSize", 20))));
    }

    /** GET /target-goods/app/v1/resource/mylike?unificationId= : one row per book the user liked in. */
    void myLikes(Call c) throws IOException {
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        if (!c.qs("unificationId").equals(String.valueOf(u.unificationId))) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Goods g : data.goods) {
            int mine = 0;
            Data.Resource last = null;
            for (Data.Resource r : g.resources()) {
                if (data.likes(u, r)) {
                    mine++;
                    last = r;
                }
            }
            if (mine > 0) {
                rows.add(obj("id", g.goodsId, "goodsId", g.goodsId, "goodsName", g.goodsName,
                        "goodsPicUrl", media.url(g.goodsImage), "myLikeCount", mine, "goodsStatus", listStatus(g),
                        "likeNum", data.goodsLikes(g), "goodsLikeCount", data.goodsLikes(g),
                        "resourceId", last.resourceId, "unificationId", String.valueOf(u.unificationId)));
            }
        }
        c.ok(obj("myLikeRcord", rows));
    }

    // ------------------------------------------------------------ scan-history links

    private List<Data.LinkRecord> links(String uid) {
        List<Data.LinkRecord> list = new ArrayList<Data.LinkRecord>();
        for (Data.LinkRecord l : data.links) {
            if (l.unificationId.equals(uid)) {
                list.add(l);
            }
        }
        Collections.sort(list, new Comparator<Data.LinkRecord>() {
            @Override
            public int compare(Data.LinkRecord a, Data.LinkRecord b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    private Map<String, Object> linkSource(Data.LinkRecord l, String uid) {
        Data.Source s = l.source;
        Data.Goods g = s.goods;
        Data.User viewer = data.userByUnificationId(uid);
        return obj("bookPageNo", s.bookPageNo, "createTime", l.time, "free", s.free || Data.ALL_FREE.equals(g.strategyType),
                "goodsId", g.goodsId, "goodsImage", media.url(g.goodsImage), "goodsName", g.goodsName,
                "goodsStatus", g.status, "id", String.valueOf(s.sourceId), "pay", data.bought(viewer, s),
                "prefixCode", g.prefixCode, "resourceCount", s.resources().size(), "sell", g.status == 1,
                "serviceCode", g.serviceCode, "sourceCount", g.sources.size(), "sourceFragment", s.sourceFragment,
                "sourceIdentifier", s.identifier(), "sourceNo", s.sourceNo, "unificationId", uid,
                "versionCode", g.versionCode);
    }

    /** GET /target-goods/app/v1/goods/link/{unificationId}?pageIndex&pageSize : linked books, latest first. */
    void goodsLinks(Call c, String uid) throws IOException {
        if (!mayActFor(c, uid)) {
            return;
        }
        Map<Data.Goods, List<Data.LinkRecord>> byGoods = new LinkedHashMap<Data.Goods, List<Data.LinkRecord>>();
        for (Data.LinkRecord l : links(uid)) {
            List<Data.LinkRecord> list = byGoods.get(l.source.goods);
            if (list == null) {
                list = new ArrayList<Data.LinkRecord>();
                byGoods.put(l.source.goods, list);
            }
            list.add(l);
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map.Entry<Data.Goods, List<Data.LinkRecord>> e : byGoods.entrySet()) {
            Data.Goods g = e.getKey();
            Data.LinkRecord latest = e.getValue().get(0);
            all.add(obj("createTime", latest.time, "goodsId", g.goodsId, "goodsImage", media.url(g.goodsImage),
                    "goodsName", g.goodsName, "goodsStatus", g.status, "id", String.valueOf(g.goodsId),
                    "linkSource", linkSource(latest, uid), "linkSourceCount", e.getValue().size(),
                    "prefixCode", g.prefixCode, "resourceCount", g.resources().size(),
                    "resourceForamt", g.resourceFormats(), "sell", g.status == 1, "serviceCode", g.serviceCode,
                    "sourceCount", g.sources.size(), "unificationId", uid, "versionCode", g.versionCode));
        }
        c.ok(obj("linkCount", all.size(), "linkInfoList", slice(all, page(c), c.qInt("pageSize", 30))));
    }

    /** DELETE /target-goods/app/v1/goods/link/{unificationId}?goodsIds=7,9 */
    void deleteGoodsLinks(Call c, String uid) throws IOException {
        if (!mayActFor(c, uid)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (String id : c.qs("goodsIds").split(",")) {
            ids.add(id.trim());
        }
        for (Iterator<Data.LinkRecord> it = data.links.iterator(); it.hasNext(); ) {
            Data.LinkRecord l = it.next();
            if (l.unificationId.equals(uid) && ids.contains(String.valueOf(l.source.goods.goodsId))) {
                it.remove();
            }
        }
        Map<Data.Goods, Boolean> left = new LinkedHashMap<Data.Goods, Boolean>();
        for (Data.LinkRecord l : links(uid)) {
            left.put(l.source.goods, Boolean.TRUE);
        }
        c.ok(obj("linkCount", left.size(), "linkInfoList", new ArrayList<Object>()));
    }

    /**
     * GET /target-goods/app/v1/source/link/{unificationId}?goodsId&pageIndex&pageSize&orderBy ;
     * without goodsId, the codes of every book.
     */
    void sourceLinks(Call c, String uid) throws IOException {
        if (!mayActFor(c, uid)) {
            return;
        }
        boolean allBooks = c.qs("goodsId").length() == 0;
        Data.Goods g = data.goods(c.qs("goodsId"));
        if (g == null && !allBooks) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        List<Data.LinkRecord> list = new ArrayList<Data.LinkRecord>();
        for (Data.LinkRecord l : links(uid)) {
            if (allBooks || l.source.goods == g) {
                list.add(l);
            }
        }
        final String orderBy = c.qs("orderBy");
        if ("ORDER_BY_INVERT_SEQUENCE".equals(orderBy) || "ORDER_BY_POSITIVE_SEQUENCE".equals(orderBy)) {
            Collections.sort(list, new Comparator<Data.LinkRecord>() {
                @Override
                public int compare(Data.LinkRecord a, Data.LinkRecord b) {
                    int d = a.source.sourceNo - b.source.sourceNo;
                    return "ORDER_BY_INVERT_SEQUENCE".equals(orderBy) ? -d : d;
                }
            });
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.LinkRecord l : slice(list, page(c), c.qInt("pageSize", 20))) {
            rows.add(linkSource(l, uid));
        }
        c.ok(obj("goodLinkCount", allBooks ? list.size() : g.sources.size(), "linkCount", list.size(), "linkInfoList", rows));
    }

    /** DELETE /target-goods/app/v1/source/link/{unificationId}?sourceIdentifiers=<code>-<version>,... */
    void deleteSourceLinks(Call c, String uid) throws IOException {
        if (!mayActFor(c, uid)) {
            return;
        }
        List<Data.Source> sources = new ArrayList<Data.Source>();
        for (String item : c.qs("sourceIdentifiers").split(",")) {
            item = item.trim();
            int dash = item.lastIndexOf('-');
            Data.Source s = data.source(item);
            if (s == null && dash > 0) {
                s = data.source(item.substring(0, dash));
            }
            if (s != null) {
                sources.add(s);
            }
        }
        for (Iterator<Data.LinkRecord> it = data.links.iterator(); it.hasNext(); ) {
            Data.LinkRecord l = it.next();
            if (l.unificationId.equals(uid) && sources.contains(l.source)) {
                it.remove();
            }
        }
        c.ok(obj("linkCount", links(uid).size(), "linkInfoList", new ArrayList<Object>()));
    }

    // ------------------------------------------------------------ feedback, events, device reports

    /**
     * POST https://feedback.example:10010/feedback/clientdata, multipart: a "content" part with
     * the JSON feedback, then pictures, also named "content", each with a file name. Answers
     * {status: 0} when stored.
     */
    void feedback(Call c) throws IOException {
        Data.Feedback f = new Data.Feedback();
        for (Call.Part p : c.parts()) {
            if (!"content".equals(p.name)) {
                continue;
            }
            if (p.fileName == null && f.content == null) {
                f.content = p.text();
            } else if (p.fileName != null && p.data.length > 0) {
                f.pictureNames.add(p.fileName);
                f.pictures.add(p.data);
            }
        }
        JsonObject content = null;
        try {
            JsonElement e = f.content == null ? null : new JsonParser().parse(f.content);
            content = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            content = null;
        }
        if (content == null || Call.str(content, "string").length() == 0) {
            c.send(200, obj("status", 1, "message", "the feedback has no text"));
            return;
        }
        f.time = System.currentTimeMillis();
        data.feedback.add(f);
        System.out.println("[stub-server] feedback " + data.feedback.size() + " stored with "
                + f.pictures.size() + " picture(s)");
        c.send(200, obj("status", 0, "message", "success"));
    }

    /** POST /data-collection/v1/handle: a flat JSON object of strings. */
    void collect(Call c) throws IOException {
        Map<String, String> event = flat(c.json());
        if (event.isEmpty()) {
            c.fail("DATA-00010001", "empty event");
            return;
        }
        data.events.add(event);
        c.ok(null);
    }

    /** POST /openapi/dms/brand-service/v1/un-special-terminal: the device report of a first start. */
    void terminal(Call c) throws IOException {
        Map<String, String> report = flat(c.json());
        if (report.isEmpty()) {
            c.fail("DMS-00010001", "empty device report");
            return;
        }
        data.terminals.add(report);
        c.ok(null);
    }

    private static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), Call.str(o, e.getKey()));
        }
        return m;
    }
}
