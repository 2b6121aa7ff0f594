// Part of the stand-in backend (see StubServer): wallet balance, payment password, withdrawals, paying an order
// from the wallet, coupons, wallet records, and the order strings for the billing SDKs (Alipay `pay.php`,
// WeChat `api/weixinpay/weixinpay/`). Billing never completes here: only the wallet moves money.
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer.Coupon;
import server.StubServer.Fail;
import server.StubServer.Order;
import server.StubServer.Req;
import server.StubServer.User;

import static server.StubServer.env;
import static server.StubServer.m;

/**
 * Holds each user's balance, payment password, coupons and records in the shared StubServer state;
 * wallet payment and withdrawal subtract from the balance at once, while a recharge is only kept
 * as a pending entry that billing() later checks against pre_price.
 */
class Wallet {
    private final StubServer s;

    Wallet(StubServer s) { this.s = s; }

    /** A positive amount with at most two decimals. */
    static BigDecimal amount(String v) {
        if (v == null || !v.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(v).signum() <= 0)
            throw new Fail("0", "金额不正确");
        return new BigDecimal(v).setScale(2);
    }

    void checkPayPassword(User u, String passwd) {
        if (u.payPasswd == null) throw new Fail("0", "请先设置支付密码");
        if (!u.payPasswd.equals(passwd)) throw new Fail("0", "支付密码错误");
    }

    Object initState(Req r) {
        User u = r.login("0");
        return env("200", "", m("sta1", u.payPasswd == null ? "0" : "1"));
    }

    Object walletInfo(Req r) {
        User u = r.login("0");
        return m("code", "200", "msg", "", "money", u.money.toPlainString(), "data", m("money", u.money.toPlainString()));
    }

    /** Sets the payment password of the phone's user, with the SMS code sent to that phone. */
    Object setPassword(Req r) {
        String passwd = r.p("passwd");
        if (passwd == null || !passwd.matches("\\d{6}")) throw new Fail("0", "支付密码为6位数字");
        String tel = Accounts.phone(r, "phone");
        User u = s.users.get(tel);
        if (u == null) throw new Fail("0", "该手机号未注册");
        new Accounts(s).checkCode(tel, "3", r.p("vcode"));
        u.payPasswd = passwd;
        return env("200", "设置支付密码成功", null);
    }

    Object withdraw(Req r) {
        User u = r.login("0");
        checkPayPassword(u, r.p("passwd"));
        BigDecimal money = amount(r.p("pre_price"));
        String bank = r.need("tobankname", "请选择提现方式"), account = r.need("tobanknum", "请输入提现账号"),
                name = r.need("toname", "请输入真实姓名");
        if (money.compareTo(u.money) > 0) throw new Fail("0", "余额不足");
        u.money = u.money.subtract(money);
        Map<String, Object> log = s.log(u, "-" + money.toPlainString(), "提现", "3", null);
        log.put("type", "2");
        log.put("tobankname", bank);
        log.put("tobanknum", account);
        log.put("toname", name);
        return m("code", "200", "msg", "提现申请已提交", "money", u.money.toPlainString());
    }

    /** The coupon an order of this user gets: his largest unused, unexpired one. */
    Coupon couponFor(User u) {
        Coupon best = null;
        for (Coupon c : u.coupons)
            if (!c.used && c.expires > StubServer.now() && (best == null || c.money.compareTo(best.money) > 0)) best = c;
        return best;
    }

    Order unpaid(Req r, User u, String key) {
        Order o = s.findOrder(r.need(key, "订单号为空"));
        if (o == null || !u.tel.equals(o.tel)) throw new Fail("0", "订单不存在");
        if (o.status != 0) throw new Fail("0", "订单已支付或已取消");
        return o;
    }

    Object couponDeduct(Req r) {
        User u = r.login("0");
        Order o = unpaid(r, u, "orderid");
        Coupon c = couponFor(u);
        if (c == null) throw new Fail("0", "没有可用的优惠券");
        return env("200", c.body, m("money", c.money.min(o.price).toPlainString(), "id", c.id));
    }

    /** Pays an order from the wallet: the price less the coupon, which must equal pre_price. */
    Object walletPay(Req r) {
        User u = r.login("0");
        Order o = unpaid(r, u, "ordorderId");
        checkPayPassword(u, r.p("passwd"));
        Coupon c = couponFor(u);
        BigDecimal due = c == null ? o.price : o.price.subtract(c.money.min(o.price));
        BigDecimal asked;
        try {
            asked = new BigDecimal(r.need("pre_price", "金额不正确"));
        } catch (NumberFormatException e) {
            throw new Fail("0", "金额不正确");
        }
        if (asked.compareTo(due) != 0) throw new Fail("0", "支付金额与订单金额不符");
        if (due.compareTo(u.money) > 0) throw new Fail("0", "余额不足，请先充值");
        u.money = u.money.subtract(due);
        if (c != null) {
            c.used = true;
            o.couponId = c.id;
        }
        o.paid = due;
        o.status = 5;
        Map<String, Object> log = s.log(u, "-" + due.toPlainString(), r.p("subject") == null ? "订单支付" : r.p("subject"), "0", o.id);
        log.put("body", r.p("body"));
        return env("200", "支付成功", null);
    }

    /** A recharge order; it stays pending, as billing never completes here. */
    Object recharge(Req r) {
        User u = r.login("0");
        BigDecimal money = amount(r.p("money"));
        String sn = "CZ" + StubServer.now() + (s.nextId++);
        s.recharges.put(sn, new String[]{u.tel, money.toPlainString()});
        Map<String, Object> log = s.log(u, "+" + money.toPlainString(), "钱包充值（待支付）", "1", sn);
        log.put("type", "1");
        return env("200", "", m("body", "钱包充值" + money.toPlainString() + "元", "money", money.toPlainString(),
                "ordersn", sn, "tit", "钱包充值"));
    }

    /** Wallet records, newest first; optioncode 2: withdrawals only. */
    Object walletLog(Req r) {
        User u = r.login("0");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> l : u.log) if (!"2".equals(r.p("optioncode")) || "2".equals(l.get("type"))) list.add(l);
        return env("200", "", StubServer.paged(r, list));
    }

    /** The user's coupons (listing grants none). */
    Object coupons(Req r) {
        User u = r.login("0");
        List<Object> list = new ArrayList<>();
        for (Coupon c : u.coupons)
            list.add(m("id", c.id, "money", c.money.toPlainString(), "tim1", String.valueOf(c.expires), "body", c.body,
                    "sta", c.used ? "1" : c.expires > StubServer.now() ? "0" : "2"));
        return env("200", "", StubServer.paged(r, list));
    }

    /** Checks what a billing order is for: optioncode 1 an unpaid order of the user, 2 one of his recharges. */
    private String[] billing(Req r) {
        User u = r.login("0");
        String id = r.need("orderId", "订单号为空");
        BigDecimal price = amount(r.p("pre_price"));
        if ("2".equals(r.p("optioncode"))) {
            String[] rc = s.recharges.get(id);
            if (rc == null || !rc[0].equals(u.tel)) throw new Fail("0", "充值订单不存在");
            if (price.compareTo(new BigDecimal(rc[1])) != 0) throw new Fail("0", "金额与充值订单不符");
        } else {
            unpaid(r, u, "orderId");
        }
        String subject = r.p("subject") == null ? "订单支付" : r.p("subject");
        return new String[]{id, price.toPlainString(), subject, r.p("body") == null ? subject : r.p("body")};
    }

    Object alipay(Req r) throws Exception {
        String[] b = billing(r);
        String content = "{\"out_trade_no\":\"" + b[0] + "\",\"total_amount\":\"" + b[1] + "\",\"subject\":\"" + b[2]
                + "\",\"body\":\"" + b[3] + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // Alipay's real app order string also carries sign_type and version, and its sign is a
        // Base64 RSA or RSA2 signature made with the merchant's private key; this stub leaves
        // those out and appends a plain SHA-256 hex digest of the string instead.
        String order = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + StubServer.now()
                + "&biz_content=" + java.net.URLEncoder.encode(content, StandardCharsets.UTF_8);
        return env("200", "", order + "&sign=" + StubServer.hex(order.getBytes(StandardCharsets.UTF_8), "SHA-256"));
    }

    Object weixinpay(Req r) throws Exception {
        String[] b = billing(r);
        String prepay = "wx" + StubServer.now() + StubServer.code6(), nonce = StubServer.code6() + StubServer.code6();
        String ts = String.valueOf(StubServer.now());
        // WeChat Pay's app signature appends &key= and the merchant API key to the sorted fields
        // before the MD5; this stub hashes the fields with no key, and its appid and partnerid are
        // fixed strings.
        String sign = StubServer.hex(("appid=stand-in&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stand-in&prepayid="
                + prepay + "&timestamp=" + ts).getBytes(StandardCharsets.UTF_8), "MD5").toUpperCase();
        return env("200", "", m("appid", "stand-in", "partnerid", "stand-in", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", sign, "out_trade_no", b[0], "total_fee", b[1]));
    }
}
