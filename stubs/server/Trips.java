// Part of the stand-in backend (see StubServer): orders from placing to finishing, cancel, rating, invoices, the
// driver's grab list and actions, seat counts and the flight query (juhe `flight/ff`, from stubs/server/flights.txt).
//
// Fare rule of this stand-in: 30.00 + 2.50 per km of great-circle distance between start (lat,lng) and end
// (end_lat,end_lng) + 10.00 per passenger beyond the first, rounded half up to the cent.
// Order status: 0 unpaid, 5 paid and waiting for a driver, 1 accepted, 2 driver on the way, 3 on board,
// 4 finished (the fare goes to the driver's wallet), -1 cancelled.
package server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.Fail;
import server.StubServer.Order;
import server.StubServer.Req;
import server.StubServer.User;

import static server.StubServer.env;
import static server.StubServer.m;

class Trips {
    private final StubServer s;

    Trips(StubServer s) { this.s = s; }

    static final String[] NAMES = {"已取消", "未支付", "司机已接单", "司机正在赶来", "已上车", "完成", "等待司机接单"};

    static String statusName(int status) { return NAMES[status + 1]; }

    static BigDecimal fare(double lat, double lng, double endLat, double endLng, int men) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(endLat);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(endLng - lng) / 2), 2);
        double km = 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
        // For example, a start and end at the same point with 2 passengers gives 30 + 0 + 10 =
        // 40.00, and with 1 passenger it gives 30.00.
        return BigDecimal.valueOf(30 + 2.5 * km + 10 * (men - 1)).setScale(2, RoundingMode.HALF_UP);
    }

    private static double coord(Req r, String k) {
        try {
            return Double.parseDouble(r.need(k, "地点无法识别，请重新选择"));
        } catch (NumberFormatException e) {
            throw new Fail("0", "地点无法识别，请重新选择");
        }
    }

    Map<String, Object> json(Order o) {
        User p = s.users.get(o.tel), d = o.driverTel == null ? null : s.users.get(o.driverTel);
        Map<String, String> car = d == null || d.car == null ? null : d.car;
        return m("order_id", o.id, "order_sn", o.sn, "status", o.status, "statusName", statusName(o.status),
                "price", o.price.toPlainString(), "hbinfo", o.hbinfo, "title", o.title, "desc", o.desc,
                "start_point", o.startPoint, "end_destination", o.endDestination, "lat", o.lat, "lng", o.lng,
                "end_lat", o.endLat, "end_lng", o.endLng, "man_count", o.manCount, "start_dt", o.startDt,
                "cre_dt", o.creDt, "fare_tel", o.fareTel, "fare_name", o.fareName, "nickname", p.nickname,
                "tel", p.tel, "user_id", p.id, "driver_id", d == null ? "" : d.id,
                "driver", d == null ? "" : d.realName.isEmpty() ? d.nickname : d.realName,
                "driver_tel", d == null ? "" : d.tel,
                "bra_number", car == null || car.get("bra_number") == null ? "" : car.get("bra_number"),
                "imgs", car == null || car.get("imgs") == null ? "" : car.get("imgs"),
                "star", o.star, "comment", o.comment, "fa_piao", o.faPiao);
    }

    /** A passenger places an order from a draft: places, coordinates, man_count, start_dt, fare_*, hbinfo. */
    Object add(Req r) {
        User u = r.login("0");
        String start = r.need("start_point", "请选择上车地点"), end = r.need("end_destination", "请选择目的地");
        double lat = coord(r, "lat"), lng = coord(r, "lng"), endLat = coord(r, "end_lat"), endLng = coord(r, "end_lng");
        String men = r.need("man_count", "请选择乘车人数");
        if (!men.matches("[1-9]")) throw new Fail("0", "请选择乘车人数");
        String dt = r.need("start_dt", "请选择出发时间");
        if (!dt.matches("\\d{9,13}")) throw new Fail("0", "出发时间不正确");
        if (dt.length() > 11) dt = String.valueOf(Long.parseLong(dt) / 1000);
        Order o = new Order();
        o.id = String.valueOf(s.nextId++);
        o.sn = "JS" + StubServer.now() + o.id;
        o.tel = u.tel;
        o.startPoint = start;
        o.endDestination = end;
        o.lat = r.p("lat");
        o.lng = r.p("lng");
        o.endLat = r.p("end_lat");
        o.endLng = r.p("end_lng");
        o.manCount = men;
        o.startDt = dt;
        o.creDt = String.valueOf(StubServer.now());
        o.fareTel = r.p("fare_tel") != null ? r.p("fare_tel") : u.tel;
        o.fareName = r.p("fare_name") != null ? r.p("fare_name") : u.realName.isEmpty() ? u.nickname : u.realName;
        o.hbinfo = r.p("hbinfo") == null ? "" : r.p("hbinfo");
        o.title = o.hbinfo.isEmpty() ? "送机订单" : "接机订单 " + o.hbinfo;
        o.desc = start + " → " + end;
        o.price = fare(lat, lng, endLat, endLng, Integer.parseInt(men));
        o.status = 0;
        s.orders.put(o.id, o);
        return env("1", "下单成功", json(o));
    }

    /** The user's orders, newest first; a driver sees the orders he drives. */
    Object page(Req r) {
        User u = r.login("0");
        List<Object> list = new ArrayList<>();
        List<Order> all = new ArrayList<>(s.orders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Order o = all.get(i);
            if ("0".equals(u.type) ? u.tel.equals(o.tel) : u.tel.equals(o.driverTel)) list.add(json(o));
        }
        return env("1", "", StubServer.paged(r, list));
    }

    /** An order the user may see: his own, the one he drives, or (drivers) one waiting for a driver. */
    Order visible(Req r, User u) {
        Order o = s.findOrder(r.need("order_id", "订单号为空"));
        if (o == null || !(u.tel.equals(o.tel) || u.tel.equals(o.driverTel) || !"0".equals(u.type) && o.status == 5))
            throw new Fail("0", "订单不存在");
        return o;
    }

    Object detail(Req r) {
        return env("1", "", json(visible(r, r.login("0"))));
    }

    /** Refuses what neither the passenger (status 0, 5, 1) nor the driver (status 1) may cancel. */
    private void mayCancel(User u, Order o) {
        boolean own = u.tel.equals(o.tel);
        if (own && (o.status == 0 || o.status == 5 || o.status == 1)) return;
        if (!own && u.tel.equals(o.driverTel) && o.status == 1) return;
        throw new Fail("0", o.status == 2 || o.status == 3 ? "司机已出发，订单不能取消" : "订单当前状态不能取消");
    }

    Object cancelTip(Req r) {
        User u = r.login("0");
        Order o = visible(r, u);
        mayCancel(u, o);
        boolean own = u.tel.equals(o.tel);
        List<String> reasons = own ? Arrays.asList("行程有变", "航班延误或取消", "等待时间太长", "其他")
                : Arrays.asList("车辆故障", "无法按时到达", "其他");
        String content = own ? (o.paid != null ? "取消后已支付的" + o.paid.toPlainString() + "元将退回钱包" : "确定取消订单吗？")
                : "取消后订单将重新等待其他司机接单";
        return env("1", "", m("reasons", reasons, "content", content));
    }

    /** Passenger: the order is cancelled, what he paid goes back to his wallet. Driver: the order waits again. */
    Object cancel(Req r) {
        User u = r.login("0");
        Order o = visible(r, u);
        mayCancel(u, o);
        o.reason = r.p("reason");
        if (!u.tel.equals(o.tel)) {
            o.driverTel = null;
            o.status = 5;
            return env("1", "已取消接单", null);
        }
        if (o.paid != null) {
            u.money = u.money.add(o.paid);
            s.log(u, "+" + o.paid.toPlainString(), "取消订单退款", "2", o.id);
            for (StubServer.Coupon c : u.coupons) if (c.id.equals(o.couponId)) c.used = false;
            o.paid = null;
            o.couponId = null;
        }
        o.status = -1;
        return env("1", "取消订单成功", null);
    }

    /** The passenger rates the driver of a finished order, once. */
    Object comment(Req r) {
        User u = r.login("0");
        Order o = visible(r, u);
        if (!u.tel.equals(o.tel) || o.status != 4) throw new Fail("0", "订单完成后才能评价");
        if (o.star != null) throw new Fail("0", "该订单已评价");
        User d = s.users.get(o.driverTel);
        if (r.p("driver_id") != null && !d.id.equals(r.p("driver_id"))) throw new Fail("0", "司机信息不符");
        double star;
        try {
            star = Double.parseDouble(r.need("star", "请选择评分"));
        } catch (NumberFormatException e) {
            throw new Fail("0", "请选择评分");
        }
        if (star <= 0 || star > 5) throw new Fail("0", "请选择评分");
        o.star = String.valueOf(star);
        o.comment = r.p("content") == null ? "" : r.p("content");
        return env("1", "评价成功", null);
    }

    /** The passenger asks for an invoice of a finished order, once, for its price. */
    Object invoice(Req r) {
        User u = r.login("0");
        Order o = visible(r, u);
        if (!u.tel.equals(o.tel) || o.status != 4) throw new Fail("0", "订单完成后才能申请发票");
        if (o.faPiao != null) throw new Fail("0", "该订单已申请发票");
        String name = r.need("name", "请输入发票抬头"), contact = r.need("contact", "请输入联系电话"),
                addr = r.need("addr", "请输入邮寄地址"), money = r.need("money", "发票金额不正确");
        try {
            if (new BigDecimal(money).compareTo(o.price) != 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Fail("0", "发票金额与订单金额不符");
        }
        o.faPiao = "FP" + o.id;
        o.invoice = m("name", name, "contact", contact, "addr", addr, "money", money);
        return env("1", "发票申请已提交", null);
    }

    User driver(Req r) {
        User u = r.login("0");
        if ("0".equals(u.type)) throw new Fail("0", "请使用司机账号登录");
        return u;
    }

    /** Paid orders waiting for a driver (by departure time), then the driver's own orders in status 1 to 3. */
    Object driverSearch(Req r) {
        User u = driver(r);
        List<Order> waiting = new ArrayList<>(), own = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.status == 5) waiting.add(o);
            else if (u.tel.equals(o.driverTel) && o.status >= 1 && o.status <= 3) own.add(o);
        }
        waiting.sort(Comparator.comparing(o -> Long.parseLong(o.startDt)));
        List<Object> list = new ArrayList<>();
        for (Order o : waiting) list.add(json(o));
        for (Order o : own) list.add(json(o));
        return env("1", "", StubServer.paged(r, list));
    }

    /** A driver takes one order or several (comma list), all or none, within his car's seats. */
    Object driverCatch(Req r) {
        User u = driver(r);
        Set<String> ids = new LinkedHashSet<>();
        for (String id : r.need("order_id", "请选择订单").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) throw new Fail("0", "请选择订单");
        List<Order> take = new ArrayList<>();
        int men = 0;
        for (String id : ids) {
            Order o = s.findOrder(id);
            if (o == null) throw new Fail("0", "订单不存在");
            if (o.status != 5) throw new Fail("0", o.driverTel != null ? "订单已被其他司机接走" : "订单当前不可接");
            take.add(o);
            men += Integer.parseInt(o.manCount);
        }
        String seat = u.car == null ? null : u.car.get("seat");
        if (seat != null && men > Integer.parseInt(seat)) throw new Fail("0", "乘客人数超出车辆座位数");
        for (Order o : take) {
            o.driverTel = u.tel;
            o.status = 1;
        }
        return env("1", "接单成功", null);
    }

    private Order step(Req r, int from, int to) {
        User u = driver(r);
        Order o = s.findOrder(r.need("order_id", "订单号为空"));
        if (o == null || !u.tel.equals(o.driverTel)) throw new Fail("0", "订单不存在");
        if (o.status != from) throw new Fail("0", "订单状态已变化，请刷新");
        o.status = to;
        return o;
    }

    Object driverStart(Req r) {
        return env("1", "已出发", json(step(r, 1, 2)));
    }

    Object fareUp(Req r) {
        return env("1", "乘客已上车", json(step(r, 2, 3)));
    }

    /** Finishes the trip; the fare becomes the driver's income. */
    Object fareArrive(Req r) {
        Order o = step(r, 3, 4);
        User d = s.users.get(o.driverTel);
        d.money = d.money.add(o.price);
        s.log(d, "+" + o.price.toPlainString(), "订单收入", "0", o.id);
        return env("1", "已到达目的地", json(o));
    }

    /** Seat choices: 1 up to the largest car registered (4 while none is). */
    Object carParam(Req r) {
        int max = 0;
        for (User u : s.users.values())
            if (u.car != null && u.car.get("seat") != null) max = Math.max(max, Integer.parseInt(u.car.get("seat")));
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= (max == 0 ? 4 : max); i++) sb.append(i > 1 ? "," : "").append(i);
        return env("200", "", m("seat_count", sb.toString()));
    }

    /** juhe flight query: flightNo and flightDate (yyyy-MM-dd) against the flight table. */
    Object flight(Req r) throws Exception {
        String no = r.p("flightNo"), date = r.p("flightDate");
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (Exception e) {
            return m("reason", "航班日期格式错误", "result", null, "error_code", 10011);
        }
        for (String line : flightTable()) {
            String[] f = line.split("\\|");
            if (line.trim().startsWith("#") || f.length < 8 || no == null || !f[0].trim().equalsIgnoreCase(no)) continue;
            String days = f[1].trim();
            // The days field holds either the exact date or a string of weekday digits, with
            // Monday as 1. Adding '0' to getValue() gives that digit's char code, so a Wednesday
            // (3) matches "135" but not "246".
            if (days.equals(date) || days.matches("[1-7]+") && days.indexOf('0' + day.getDayOfWeek().getValue()) >= 0) {
                List<Object> via = Arrays.asList(
                        m("City", f[2].trim(), "AirportName", f[4].trim(), "DepTime", f[6].trim()),
                        m("City", f[3].trim(), "AirportName", f[5].trim(), "ArrTime", f[7].trim()));
                return m("reason", "Success", "error_code", 0, "result", m("FlightNo", f[0].trim().toUpperCase(),
                        "FlightDate", date, "CityNumber", via.size(), "VIACities", m("VIACity", via)));
            }
        }
        return m("reason", "查询不到该航班信息", "result", null, "error_code", 10012);
    }

    private static List<String> flightTable() throws Exception {
        // The relative path is resolved against the working directory first, then flights.txt is
        // looked up beside this class on the classpath. When neither exists the table is empty, so
        // every well-dated query gets error 10012.
        Path p = Paths.get("stubs/server/flights.txt");
        if (Files.exists(p)) return Files.readAllLines(p, StandardCharsets.UTF_8);
        try (InputStream in = Trips.class.getResourceAsStream("flights.txt")) {
            if (in == null) return new ArrayList<>();
            return Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
        }
    }
}
