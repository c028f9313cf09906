package com.lorvolin.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.lorvolin.stubserver.Call.obj;
import static com.lorvolin.stubserver.Call.str;

/**
 * Part of the stand-in back-end (see StubServer): purchases. The price and reduction of a whole
 * book or of one link code, orders for Alipay and WeChat Pay, the check whether a code is paid
 * for, and the list of paid orders. No payment provider can be reached, so an order stays unpaid:
 * nothing here marks one paid; only StubServer.markPaid does, which tests call.
 */
final class Orders extends Endpoints {
    static final String ALREADY_PAID = "88888812";
    static final String BAD_PAY_TYPE = "PAY-00010001";

    Orders(Data data, Media media) {
        super(data, media);
    }

    /** The codes an order for this code covers: the code, or its chapter for chapter-priced books. */
    private List<Data.Source> covered(Data.Source s) {
        List<Data.Source> list = new ArrayList<Data.Source>();
        for (Data.Source x : s.goods.sources) {
            boolean sameChapter = Data.CHAPTER_PRICE.equals(s.goods.strategyType)
                    && x.article == s.article && x.chapter == s.chapter;
            if (x == s || sameChapter) {
                list.add(x);
            }
        }
        return list;
    }

    private static int resourceCount(List<Data.Source> sources) {
        int n = 0;
        for (Data.Source s : sources) {
            n += s.resources().size();
        }
        return n;
    }

    /** GET /target-goods/app/v1/derate-goods/{unificationId}/{goodsId}?versionCode&sourceIdentifier */
    void derate(Call c, String uid, String goodsId) throws IOException {
        if (!mayActFor(c, uid)) {
            return;
        }
        Data.Goods g = data.goods(goodsId);
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        String sid = c.qs("sourceIdentifier");
        if (Data.WHOLE.equals(sid)) {
            double reduction = g.benefit ? round2(g.totalPrice - g.benefitPrice) : 0;
            c.ok(obj("deratePrice", reduction, "goodsId", g.goodsId, "goodsName", g.goodsName,
                    "identifier", g.goodsId + "-" + Data.WHOLE, "resourceCount", g.resources().size()));
            return;
        }
        Data.Source s = data.source(sid);
        if (s == null || s.goods != g) {
            c.fail(NO_RESOURCE, "the resource does not exist");
            return;
        }
        c.ok(obj("deratePrice", 0.0, "goodsId", g.goodsId, "goodsName", g.goodsName,
                "identifier", g.goodsId + "-" + s.isliCode(), "resourceCount", resourceCount(covered(s))));
    }

    /**
     * POST /chain-server/api/link_code_system/v2/pay {unification_id, goods_id, shop_id, source_id,
     * goods_identifier, pay_type (1 WeChat, 2 Alipay), ...}: opens an unpaid order.
     */
    void pay(Call c) throws IOException {
        JsonObject body = c.json();
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        if (!str(body, "unification_id").equals(String.valueOf(u.unificationId))) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return;
        }
        Data.Goods g = data.goods(str(body, "goods_id"));
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        if (g.status != 1) {
            c.fail(GOODS_REMOVED, "the goods has been removed");
            return;
        }
        String sourceId = str(body, "source_id");
        double amount;
        if (Data.WHOLE.equals(sourceId)) {
            if (data.boughtWhole(u, g)) {
                c.fail(ALREADY_PAID, "the whole book is paid for already");
                return;
            }
            amount = g.benefit ? g.benefitPrice : g.totalPrice;
        } else {
            Data.Source s = data.source(sourceId);
            if (s == null || s.goods != g) {
                c.fail(NO_RESOURCE, "the resource does not exist");
                return;
            }
            if (Data.ALL_FREE.equals(g.strategyType) || s.free || data.bought(u, s)) {
                c.fail(ALREADY_PAID, "this link code is free or paid for already");
                return;
            }
            sourceId = s.identifier();
            amount = s.price;
        }
        int payType = Call.toInt(str(body, "pay_type"), 0);
        if (payType != 1 && payType != 2) {
            c.fail(BAD_PAY_TYPE, "unknown payment type");
            return;
        }
        Data.Order o = new Data.Order();
        o.orderId = data.nextOrderId();
        o.unificationId = String.valueOf(u.unificationId);
        o.goods = g;
        o.sourceId = sourceId;
        o.goodsIdentifier = str(body, "goods_identifier");
        o.payType = payType;
        o.amount = round2(amount);
        o.createTime = System.currentTimeMillis();
        data.orders.add(o);
        System.out.println("[stub-server] order " + o.orderId + " opened for " + o.unificationId + ": "
                + g.goodsName + " / " + sourceId + " " + price(o.amount) + " (unpaid)");
        if (payType == 2) {
            // Unlike a real Alipay app-payment order string, this one carries only the trade
            // number, amount, subject and product code, with no app_id, method or sign. The Alipay
            // SDK therefore cannot complete a payment with it.
            c.ok("out_trade_no=" + o.orderId + "&total_amount=" + price(o.amount)
                    + "&subject=" + URLEncoder.encode(g.goodsName, "UTF-8") + "&product_code=QUICK_MSECURITY_PAY");
        } else {
            // Unlike a real WeChat Pay prepay answer, appid, partnerid and sign are empty, and
            // prepayid holds the stub's own order id. The WeChat SDK's pay request checks for
            // non-empty values, so it would not accept this answer as a payment.
            c.ok(obj("appid", "", "partnerid", "", "prepayid", o.orderId, "package", "Sign=WXPay",
                    "packageX", "Sign=WXPay", "noncestr", data.randomHex(8),
                    "timestamp", String.valueOf(o.createTime / 1000), "sign", ""));
        }
    }

    /** Marks an order paid; returns false when there is no such order. Only tests call this. */
    boolean markPaid(String orderId) {
        for (Data.Order o : data.orders) {
            if (o.orderId.equals(orderId)) {
                if (!o.paid) {
                    o.paid = true;
                    o.payTime = System.currentTimeMillis();
                }
                return true;
            }
        }
        return false;
    }

    /** The newest order of a unificationId, or null. */
    String latestOrderId(String unificationId) {
        String id = null;
        for (Data.Order o : data.orders) {
            if (o.unificationId.equals(unificationId)) {
                id = o.orderId;
            }
        }
        return id;
    }

    /** GET /pos/v1/target/pay/check?unificationId&goodsId&sourceIdentifier : data true once paid for. */
    void payCheck(Call c) throws IOException {
        String uid = c.qs("unificationId");
        if (!mayActFor(c, uid)) {
            return;
        }
        Data.Goods g = data.goods(c.qs("goodsId"));
        if (g == null) {
            c.fail(GOODS_NOT_FOUND, "the goods does not exist");
            return;
        }
        Data.User u = data.userByUnificationId(uid);
        String sid = c.qs("sourceIdentifier");
        Data.Source s = data.source(sid);
        if (s != null && s.goods != g) {
            s = null;
        }
        c.ok(s != null ? data.bought(u, s) : data.boughtWhole(u, g));
    }

    /** GET /pos/v1/order/target?userId=<unificationId>&page&pageCount : paid orders, newest first. */
    void paidOrders(Call c) throws IOException {
        String uid = c.qs("userId");
        if (!mayActFor(c, uid)) {
            return;
        }
        List<Data.Order> paid = new ArrayList<Data.Order>();
        for (Data.Order o : data.orders) {
            if (o.paid && o.unificationId.equals(uid)) {
                paid.add(o);
            }
        }
        Collections.sort(paid, new Comparator<Data.Order>() {
            @Override
            public int compare(Data.Order a, Data.Order b) {
                return Long.compare(b.payTime, a.payTime);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Order o : slice(paid, Math.max(1, c.qInt("page", 1)), c.qInt("pageCount", 20))) {
            Data.Goods g = o.goods;
            boolean whole = Data.WHOLE.equals(o.sourceId);
            Data.Source s = whole ? null : data.source(o.sourceId);
            List<Data.Source> scope = whole ? g.sources : covered(s);
            rows.add(obj("orderBuyType", whole ? Data.WHOLE : "SINGLE",
                    "sourceIdentifier", whole ? Data.WHOLE : s.identifier(),
                    "isliCode", whole ? "" : s.isliCode(),
                    "sourceCount", scope.size(), "wholePublicationName", g.goodsName, "sell", g.status == 1,
                    "prefixCode", g.prefixCode, "serviceCode", g.serviceCode, "shopId", String.valueOf(g.shopId),
                    "goodsId", String.valueOf(g.goodsId), "goodsName", whole ? g.goodsName : s.sourceFragment,
                    "resourceCount", resourceCount(scope), "goodsStatus", listStatus(g),
                    "payTime", Data.time(o.payTime), "orderAmount", o.amount));
        }
        c.ok(rows);
    }
}
