// Part of the stand-in backend (see StubServer): SMS codes, register, login, passwords, user/driver/car info,
// upload tokens, the real-name check, version info and the notice pages.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer.Fail;
import server.StubServer.Raw;
import server.StubServer.Req;
import server.StubServer.User;

import static server.StubServer.env;
import static server.StubServer.m;

class Accounts {
    private final StubServer s;

    Accounts(StubServer s) { this.s = s; }

    static String phone(Req r, String key) {
        String tel = r.need(key, "请输入手机号码");
        if (!tel.matches("1\\d{10}")) throw new Fail("0", "手机号码格式不正确");
        return tel;
    }

    /** Checks and uses up the SMS code sent to the phone for a purpose. */
    void checkCode(String tel, String typex, String code) {
        String[] c = s.smsCodes.get(tel + "|" + typex);
        if (c == null || code == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis())
            throw new Fail("0", "验证码错误或已过期");
        s.smsCodes.remove(tel + "|" + typex);
    }

    Object smsCode(Req r) {
        String tel = phone(r, "phone");
        String typex = r.need("typex", "参数错误");
        if (!typex.matches("[123]")) throw new Fail("0", "参数错误");
        if (!"1".equals(typex) && !s.users.containsKey(tel)) throw new Fail("0", "该手机号未注册");
        int minutes = r.p("outtim") != null && r.p("outtim").matches("\\d{1,3}") ? Integer.parseInt(r.p("outtim")) : 15;
        String code = StubServer.code6();
        s.smsCodes.put(tel + "|" + typex, new String[]{code, String.valueOf(System.currentTimeMillis() + minutes * 60000L)});
        return env("200", "验证码已发送", null); // the code goes to the phone only
    }

    Object register(Req r) {
        String tel = phone(r, "tel");
        String type = r.need("type", "请选择用户类型");
        String passwd = r.need("passwd", "请输入密码");
        if (!type.matches("[012]")) throw new Fail("0", "用户类型不正确");
        if (s.users.containsKey(tel)) throw new Fail("0", "已注册");
        if (passwd.length() < 6) throw new Fail("0", "密码至少6位");
        checkCode(tel, "1", r.p("vcode"));
        s.newUser(tel, passwd, type);
        return env("1", "注册成功", null);
    }

    Object login(Req r) throws Exception {
        String tel = phone(r, "tel");
        User u = s.users.get(tel);
        if (u == null) throw new Fail("0", "该手机号未注册");
        if (!u.passwd.equals(r.p("passwd"))) throw new Fail("0", "密码错误");
        if (!u.type.equals(r.p("type"))) throw new Fail("0", "账号类型不符，请选择正确的身份");
        String token = StubServer.hex((tel + StubServer.RANDOM.nextLong()).getBytes(StandardCharsets.UTF_8), "MD5");
        s.tokens.put(token, tel);
        return env("1", "登录成功", m("token", token, "tel", tel, "nickname", u.nickname, "portrait", u.portrait,
                "realName", u.realName, "types", u.type, "age_scope", u.ageScope,
                "hasDriverLicense", u.driverLicense != null, "hasDrivingLicense", u.car != null && u.car.get("drivinglicense") != null,
                "isRealName", !u.idNumber.isEmpty(), "isSignCar", carComplete(u)));
    }

    Object newPassword(Req r) {
        String tel = phone(r, "phone");
        User u = s.users.get(tel);
        if (u == null) throw new Fail("0", "该手机号未注册");
        String passwd = r.need("passwd", "请输入新密码");
        if (passwd.length() < 6) throw new Fail("0", "密码至少6位");
        checkCode(tel, "2", r.p("vcode"));
        u.passwd = passwd;
        return env("200", "密码已重置，请重新登录", null);
    }

    /** Change the login password: Base64 `oldPwd` / `newPwd` (line breaks tolerated). */
    Object changePassword(Req r) {
        User u = r.login("0");
        String old = b64(r.need("oldPwd", "请输入原密码")), neu = b64(r.need("newPwd", "请输入新密码"));
        if (!u.passwd.equals(old)) throw new Fail("0", "原密码错误");
        if (neu.length() < 6) throw new Fail("0", "密码至少6位");
        u.passwd = neu;
        return env("200", "密码修改成功", null);
    }

    private static String b64(String v) {
        try {
            return new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail("0", "参数错误");
        }
    }

    Object userInfo(Req r) {
        User u = r.login("-2");
        int coupons = 0;
        for (StubServer.Coupon c : u.coupons) if (!c.used && c.expires > StubServer.now()) coupons++;
        return env("200", "", m("nickname", u.nickname, "portrait", u.portrait, "tel", u.tel, "age_scope", u.ageScope,
                "gender", u.gender, "couponcunt", coupons, "isname", u.idNumber.isEmpty() ? 0 : 1,
                "isdrivinglicense", u.driverLicense != null ? 1 : 0,
                "iscarlicense", u.car != null && u.car.get("drivinglicense") != null ? 1 : 0,
                "iscarinfo", carComplete(u) ? 1 : 0));
    }

    static boolean carComplete(User u) {
        return u.car != null && u.car.get("bra_number") != null && u.car.get("seat") != null && u.car.get("imgs") != null;
    }

    Object editUserInfo(Req r) {
        User u = r.login("-2");
        if (r.p("nickname") != null) u.nickname = r.p("nickname");
        if (r.p("portrait") != null) u.portrait = r.p("portrait");
        if (r.p("ageScope") != null) u.ageScope = r.p("ageScope");
        if (r.p("gender") != null) {
            if (!r.p("gender").matches("[01]")) throw new Fail("0", "性别不正确");
            u.gender = r.p("gender");
        }
        return env("200", "保存成功", null);
    }

    /** Driver info: optioncode 1 add, 2 edit, 4 query. */
    Object driverInfo(Req r) {
        User u = r.login("0");
        String op = r.need("optioncode", "参数错误");
        if ("4".equals(op)) {
            if (u.driverLicense == null && u.emergencyTel == null) throw new Fail("0", "尚未提交司机信息");
            return env("200", "", m("driver_license", u.driverLicense, "emergency_contact", u.emergencyContact,
                    "emergency_tel", u.emergencyTel, "user_id", u.id));
        }
        if ("0".equals(u.type)) throw new Fail("0", "乘客账号不能提交司机信息");
        if ("2".equals(op) && u.driverLicense == null) throw new Fail("0", "尚未提交司机信息");
        if ("1".equals(op) && r.p("driver_license") == null) throw new Fail("0", "请上传驾驶证");
        if (!"1".equals(op) && !"2".equals(op)) throw new Fail("0", "参数错误");
        if (r.p("driver_license") != null) u.driverLicense = r.p("driver_license");
        if (r.p("emergency_contact") != null) u.emergencyContact = r.p("emergency_contact");
        if (r.p("emergency_tel") != null) u.emergencyTel = r.p("emergency_tel");
        return env("200", "司机信息已提交", m("url", u.driverLicense));
    }

    static final String[] CAR_FIELDS = {"drivinglicense", "car_type", "bra_number", "bra_color", "seat", "imgs", "check_date"};

    /** Car info: optioncode 1 add, 2 edit, 4 query. */
    Object carInfo(Req r) {
        User u = r.login("0");
        String op = r.need("optioncode", "参数错误");
        if ("4".equals(op)) {
            if (u.car == null) throw new Fail("0", "尚未提交车辆信息");
            return env("200", "", new LinkedHashMap<>(u.car));
        }
        if ("0".equals(u.type)) throw new Fail("0", "乘客账号不能提交车辆信息");
        if ("2".equals(op) && u.car == null) throw new Fail("0", "尚未提交车辆信息");
        if (!"1".equals(op) && !"2".equals(op)) throw new Fail("0", "参数错误");
        if (r.p("seat") != null && !r.p("seat").matches("[1-9]\\d?")) throw new Fail("0", "座位数不正确");
        if (r.p("imgs") != null && r.p("imgs").split(",").length != 4) throw new Fail("0", "请上传4张车辆照片");
        if (u.car == null) {
            u.car = new LinkedHashMap<>();
            u.car.put("car_id", String.valueOf(s.nextId++));
            u.car.put("user_id", u.id);
            u.car.put("cre_dt", String.valueOf(StubServer.now()));
        }
        for (String f : CAR_FIELDS) if (r.p(f) != null) u.car.put(f, r.p(f));
        return env("200", "车辆信息已提交", null);
    }

    Object uploadToken(Req r) {
        String t = "up-" + StubServer.code6() + StubServer.code6();
        s.uploadTokens.add(t);
        return env("200", "", t);
    }

    /** Starts a real-name check: a deep link back into the app and its certify_id. */
    Object certify(Req r) {
        String name = r.need("name", "请输入姓名"), fid = r.need("fid", "请输入身份证号");
        if (fid.length() != 18) throw new Fail("0", "身份证号码应为18位");
        if (!fid.toUpperCase().matches("\\d{17}[\\dX]")) throw new Fail("0", "身份证号码格式错误");
        String id = "CT" + StubServer.code6() + StubServer.code6();
        User u = r.user();
        s.certifies.put(id, new String[]{name, fid.toUpperCase(), u == null ? null : u.tel});
        return m("code", "200", "msg", "", "url", StubServer.REALNAME_LINK + "?certify_id=" + id, "certify_id", id);
    }

    /** Result of a real-name check: "200" only for its own name and a well-formed 18-character ID number. */
    Object certifyQuery(Req r) {
        String[] c = s.certifies.get(r.need("bizno", "认证编号为空"));
        String fid = r.need("fid", "请输入身份证号").toUpperCase();
        if (c == null || !c[0].equals(r.p("name")) || !c[1].equals(fid)) throw new Fail("0", "认证信息不符");
        if (!idValid(fid)) throw new Fail("0", "身份证号码校验失败");
        User u = c[2] != null ? s.users.get(c[2]) : r.user();
        if (u != null) {
            u.realName = c[0];
            u.idNumber = fid;
        }
        return env("200", "认证成功", null);
    }

    static boolean idValid(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes the
        // expected check character. For seventeen zeros the sum is 0 and index 0 gives '1', so
        // "000000000000000001" is the only valid ID with that prefix.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    Object versionInfo(Req r) {
        return env("200", "", m("versionCode", s.versionCode, "versionName", s.versionName,
                "downloadUrl", s.url() + "/mirenia/index.php/app/index/download", "forceUpdate", false,
                "updateLog", "版本 " + s.versionName));
    }

    static final Map<String, String> NOTICES = new LinkedHashMap<>();
    static {
        NOTICES.put("乘客须知", "请提前填写航班号与上车地点；下单后请在司机接单前完成支付；司机接单前可免费取消，已支付金额退回钱包。");
        NOTICES.put("司机注册须知", "司机需提交驾驶证、行驶证与4张车辆照片并通过实名认证；接单后请按时到达上车地点。");
        NOTICES.put("服务说明", "本服务提供机场接机与送机：乘客下单并支付，司机抢单后接送，行程结束车费转入司机钱包。");
        NOTICES.put("服务协议", "使用本服务即表示同意按订单价格支付车费，并遵守平台的取消与评价规则。");
    }

    /** Notice pages (`app/article/detail/title/<t>`, `app/Article/detail?title=<t>`) and the download page. */
    Object page(Req r) {
        String title = r.p("title"), text = null;
        if (title == null) {
            title = "下载";
            text = "在应用商店搜索本应用，或打开 " + s.url() + " 下载安装包（版本 " + s.versionName + "）。";
        } else {
            for (Map.Entry<String, String> e : NOTICES.entrySet()) if (title.endsWith(e.getKey())) text = e.getValue();
        }
        if (text == null) return 404;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
