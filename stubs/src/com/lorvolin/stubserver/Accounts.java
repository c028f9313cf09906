package com.lorvolin.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.lorvolin.stubserver.Call.obj;
import static com.lorvolin.stubserver.Call.str;

/**
 * Part of the stand-in back-end (see StubServer): accounts. Verification codes (there is no SMS:
 * the code is printed to the server's output), logins by code, password, third-party id and
 * "SPM" account, binding a phone, setting a password, the nickname, logout, the session check,
 * the device list (a user may sign in on at most DEVICE_LIMIT devices), the head photo, and the
 * app version report.
 */
final class Accounts extends Endpoints {
    static final int DEVICE_LIMIT = 5;
    static final long CODE_LIFETIME = 5 * 60 * 1000L;

    static final String BAD_PHONE = "LOGIN-00010001";
    static final String BAD_CODE_TYPE = "LOGIN-00010002";
    static final String NOT_REGISTERED = "LOGIN-00010005";
    static final String NO_SUCH_USER = "LOGIN-00010006";
    static final String PHONE_OF_OTHER_ACCOUNT = "LOGIN-00010007";
    static final String WRONG_CODE = "LOGIN-00020001";
    static final String CODE_EXPIRED = "LOGIN-00020002";
    static final String WRONG_PASSWORD = "LOGIN-00020003";
    static final String NO_PASSWORD = "LOGIN-00040002";
    static final String BAD_PASSWORD = "LOGIN-00040003";
    static final String THIRD_PARTY_FAILED = "LOGIN-00050002";
    static final String DEVICE_LIMIT_REACHED = "LOGIN-0050001";
    static final String PHONE_BOUND = "LOGIN-00060001";
    static final String BAD_NAME = "LOGIN-00070001";
    static final String NO_SUCH_DEVICE = "LOGIN-00080001";
    static final String SESSION_REVOKED = "PLS-00010006";

    Accounts(Data data, Media media) {
        super(data, media);
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // ------------------------------------------------------------ verification codes

    /** POST .../login/get_verification_code {phoneNumber, type, deviceId} */
    void getCode(Call c) throws IOException {
        JsonObject body = c.json();
        String phone = str(body, "phoneNumber");
        String type = str(body, "type");
        if (!validPhone(phone)) {
            c.fail(BAD_PHONE, "please enter a valid mobile number");
            return;
        }
        if (!"login".equals(type) && !"find_password".equals(type) && !"change_password".equals(type)
                && !"bind_phone".equals(type)) {
            c.fail(BAD_CODE_TYPE, "unknown kind of verification code: " + type);
            return;
        }
        Data.User owner = data.userByPhone(phone);
        if (("find_password".equals(type) || "change_password".equals(type)) && owner == null) {
            c.fail(NOT_REGISTERED, "this mobile number is not registered yet, log in with a verification code");
            return;
        }
        Data.Code code = new Data.Code();
        code.phone = phone;
        code.type = type;
        code.code = String.format(java.util.Locale.ROOT, "%06d", data.random.nextInt(1000000));
        code.expiresAt = System.currentTimeMillis() + CODE_LIFETIME;
        data.codes.put(phone + "|" + type, code);
        System.out.println("[stub-server] verification code " + code.code + " for " + phone + " (" + type + ")");
        c.ok(null);
    }

    /** The latest unused code issued to this phone for this type, or null (for tests). */
    String issuedCode(String phone, String type) {
        Data.Code code = data.codes.get(phone + "|" + type);
        return code == null ? null : code.code;
    }

    /**
     * Checks and uses up a code issued to the phone for one of the types. Answers the call and
     * returns false when it does not match.
     */
    private boolean useCode(Call c, String phone, String given, String... types) throws IOException {
        long now = System.currentTimeMillis();
        boolean anyValid = false;
        for (String type : types) {
            Data.Code code = data.codes.get(phone + "|" + type);
            if (code == null || code.expiresAt < now) {
                continue;
            }
            anyValid = true;
            if (code.code.equals(given)) {
                data.codes.remove(phone + "|" + type);
                return true;
            }
        }
        if (anyValid) {
            c.fail(WRONG_CODE, "the verification code is wrong");
        } else {
            c.fail(CODE_EXPIRED, "the verification code has expired, please ask for a new one");
        }
        return false;
    }

    // ------------------------------------------------------------ logins

    /** Records the device (refusing a new one over the limit), opens a session and answers. */
    private void signIn(Call c, Data.User u, String deviceId, String deviceName) throws IOException {
        Data.Device d = data.device(u, deviceId);
        if (d == null) {
            if (data.devices(u).size() >= DEVICE_LIMIT) {
                c.fail(DEVICE_LIMIT_REACHED, "this account is signed in on " + DEVICE_LIMIT
                        + " devices already; remove one of them first");
                return;
            }
            d = data.addDevice(u, deviceId, deviceName);
        }
        if (deviceName.length() > 0) {
            d.deviceName = deviceName;
        }
        d.lastLoginTime = System.currentTimeMillis();
        loginOk(c, u, data.newSession(u, deviceId));
    }

    /** The caller's session when its token belongs to this user, else a new sign-in. */
    private void keepOrSignIn(Call c, Data.User u, String deviceId, String deviceName) throws IOException {
        Data.Session s = data.session(c.token());
        if (s != null && !s.revoked && s.user == u) {
            loginOk(c, u, s);
        } else {
            signIn(c, u, deviceId, deviceName);
        }
    }

    /** POST .../login/v2/login_with_verification_code {phoneNumber, verificationCode, deviceId, deviceName} */
    void loginWithCode(Call c) throws IOException {
        JsonObject body = c.json();
        String phone = str(body, "phoneNumber");
        if (!validPhone(phone)) {
            c.fail(BAD_PHONE, "please enter a valid mobile number");
            return;
        }
        if (!useCode(c, phone, str(body, "verificationCode"), "login")) {
            return;
        }
        Data.User u = data.userByPhone(phone);
        if (u == null) {
            u = data.newUser(phone);
            System.out.println("[stub-server] registered user " + u.userId + " for " + phone);
        }
        signIn(c, u, str(body, "deviceId"), str(body, "deviceName"));
    }

    /** POST .../login/v2/login_with_account {account, password, deviceId, deviceName} */
    void loginWithAccount(Call c) throws IOException {
        JsonObject body = c.json();
        Data.User u = data.userByAccount(str(body, "account"));
        if (u == null) {
            c.fail(NOT_REGISTERED, "this account is not registered, log in with a verification code");
            return;
        }
        if (u.passwordHash == null) {
            c.fail(NO_PASSWORD, "no password is set for this account, log in with a verification code");
            return;
        }
        if (!u.passwordHash.equals(Data.hash(str(body, "password")))) {
            c.fail(WRONG_PASSWORD, "wrong account or password");
            return;
        }
        signIn(c, u, str(body, "deviceId"), str(body, "deviceName"));
    }

    /** POST .../login/third_party {platform, code, openId, deviceId, deviceName} */
    void loginThirdParty(Call c) throws IOException {
        JsonObject body = c.json();
        String platform = str(body, "platform");
        String id = str(body, "openId").length() > 0 ? str(body, "openId") : str(body, "code");
        int platformNo = "qq".equals(platform) ? 1 : "weibo".equals(platform) ? 2
                : "weixin".equals(platform) || "wechat".equals(platform) ? 3 : 0;
        if (platformNo == 0 || id.length() == 0) {
            c.fail(THIRD_PARTY_FAILED, "the third-party sign-in was not authorised");
            return;
        }
        String key = platform + ":" + id;
        Data.User u = null;
        for (Data.User x : data.users) {
            if (key.equals(x.thirdPartyKey)) {
                u = x;
            }
        }
        if (u == null) {
            u = data.newUser(null);
            u.thirdPartyKey = key;
            u.platform = platformNo;
            u.userName = platform + "_" + u.userId;
        }
        signIn(c, u, str(body, "deviceId"), str(body, "deviceName"));
    }

    /** POST .../login/v2/login_spm {userName, password, deviceId, deviceName} */
    void loginSpm(Call c) throws IOException {
        JsonObject body = c.json();
        String name = str(body, "userName");
        String password = str(body, "password");
        for (Data.User u : data.users) {
            if (u.spmAccount != null && u.spmAccount.equals(name) && password.equals(u.spmPassword)) {
                signIn(c, u, str(body, "deviceId"), str(body, "deviceName"));
                return;
            }
        }
        c.fail(WRONG_PASSWORD, "wrong account or password");
    }

    /** POST .../login/bind_user_phone_number {userId, phoneNumber, verificationCode, deviceId, deviceName} */
    void bindPhone(Call c) throws IOException {
        JsonObject body = c.json();
        Data.User u = data.userById(str(body, "userId"));
        String phone = str(body, "phoneNumber");
        if (u == null) {
            c.fail(NO_SUCH_USER, "the account does not exist");
            return;
        }
        if (!validPhone(phone)) {
            c.fail(BAD_PHONE, "please enter a valid mobile number");
            return;
        }
        Data.User owner = data.userByPhone(phone);
        if (owner != null && owner != u) {
            c.fail(PHONE_BOUND, "this mobile number is bound to another account");
            return;
        }
        if (!useCode(c, phone, str(body, "verificationCode"), "bind_phone")) {
            return;
        }
        u.phone = phone;
        keepOrSignIn(c, u, str(body, "deviceId"), str(body, "deviceName"));
    }

    /** POST .../login/set_user_password {phoneNumber, verificationCode, password, userId, deviceId} */
    void setPassword(Call c) throws IOException {
        JsonObject body = c.json();
        String phone = str(body, "phoneNumber");
        String userId = str(body, "userId");
        String password = str(body, "password");
        Data.User u = data.userByPhone(phone);
        if (u == null) {
            c.fail(NOT_REGISTERED, "this mobile number is not registered");
            return;
        }
        if (userId.length() > 0 && !userId.equals(String.valueOf(u.userId))) {
            c.fail(PHONE_OF_OTHER_ACCOUNT, "this mobile number does not belong to the signed-in account");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            c.fail(BAD_PASSWORD, "the password must have 6 to 16 characters");
            return;
        }
        if (!useCode(c, phone, str(body, "verificationCode"), "find_password", "change_password")) {
            return;
        }
        u.passwordHash = Data.hash(password);
        keepOrSignIn(c, u, str(body, "deviceId"), "");
    }

    /** POST .../login/change_user_name {userId, userName, deviceId} */
    void changeUserName(Call c) throws IOException {
        JsonObject body = c.json();
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        if (!str(body, "userId").equals(String.valueOf(u.userId))) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return;
        }
        String name = str(body, "userName");
        int length = name.replace(" ", "").length();
        if (length < 2 || length > 10) {
            c.fail(BAD_NAME, "the nickname must have 2 to 10 characters");
            return;
        }
        u.userName = name;
        u.hasSetUserName = 1;
        loginOk(c, u, data.session(c.token()));
    }

    /** GET .../logout?userId= : ends the session of the token header. */
    void logout(Call c) throws IOException {
        Data.Session s = data.session(c.token());
        if (s != null) {
            data.sessions.remove(s.token);
        }
        c.ok(null);
    }

    /** GET /pls/v1/check?deviceId=&unificationId= : whether the session is still valid. */
    void check(Call c) throws IOException {
        String token = c.token();
        Data.Session s = data.session(token);
        if (token.length() > 0 && s == null) {
            c.send(401, obj("resultCode", "401", "resultMsg", "the token is invalid, please log in again"));
            return;
        }
        if (s == null || s.revoked || !String.valueOf(s.user.unificationId).equals(c.qs("unificationId"))) {
            c.fail(SESSION_REVOKED, "you have been signed out on this device, please log in again");
            return;
        }
        c.ok(null);
    }

    // ------------------------------------------------------------ devices

    /** GET .../login/v2/userdevice_list?account=<unificationId> */
    void deviceList(Call c) throws IOException {
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        if (!c.qs("account").equals(String.valueOf(u.unificationId))) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return;
        }
        c.ok(deviceRows(u));
    }

    private List<Map<String, Object>> deviceRows(Data.User u) {
        List<Data.Device> list = data.devices(u);
        Collections.sort(list, new Comparator<Data.Device>() {
            @Override
            public int compare(Data.Device a, Data.Device b) {
                return Long.compare(b.lastLoginTime, a.lastLoginTime);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Data.Device d : list) {
            rows.add(obj("id", d.id, "device_id", d.deviceId, "device_name", d.deviceName,
                    "last_login_time", Data.time(d.lastLoginTime), "user_account", String.valueOf(u.unificationId)));
        }
        return rows;
    }

    /** POST .../login/v2/userdevice_delete {"id": row id}: signs that device out. */
    void deviceDelete(Call c) throws IOException {
        JsonObject body = c.json();
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        String id = str(body, "id");
        Data.Device found = null;
        for (Data.Device d : data.devices(u)) {
            if (d.id.equals(id)) {
                found = d;
            }
        }
        if (found == null) {
            c.fail(NO_SUCH_DEVICE, "the device does not exist");
            return;
        }
        data.devices.remove(found);
        for (Data.Session s : data.sessions.values()) {
            if (s.user == u && s.deviceId.equals(found.deviceId)) {
                s.revoked = true;
            }
        }
        c.ok(deviceRows(u));
    }

    // ------------------------------------------------------------ head photo

    /** POST /target-goods/app/v1/image/upload, multipart: unificationId, deviceId, imageFile. */
    void uploadHeadPhoto(Call c) throws IOException {
        List<Call.Part> parts = c.parts();
        Data.User u = requireUser(c);
        if (u == null) {
            return;
        }
        String uid = "";
        Call.Part image = null;
        for (Call.Part p : parts) {
            if ("unificationId".equals(p.name)) {
                uid = p.text().trim();
            } else if ("imageFile".equals(p.name)) {
                image = p;
            }
        }
        if (!uid.equals(String.valueOf(u.unificationId))) {
            c.fail(WRONG_USER, "the account does not match the signed-in user");
            return;
        }
        if (image == null || image.data.length == 0) {
            c.fail("TARGET-GOODS-00090001", "no picture was sent");
            return;
        }
        String suffix = Media.suffix(image.fileName);
        if (suffix.length() == 0) {
            suffix = "png";
        }
        String name = "avatars/" + u.unificationId + "-" + data.randomHex(4) + "." + suffix;
        media.put(name, image.data);
        u.headImgUrl = name;
        Data.Session s = data.session(c.token());
        c.ok(obj("countryCode", "86", "emailAccount", u.email, "hasPassword", u.passwordHash == null ? 0 : 1,
                "hasSetUserName", u.hasSetUserName, "hasThirdPartyUser", u.thirdPartyKey == null ? 0 : 1,
                "id", u.userId, "isDateSyncedWitchUasc", 0, "lastSignUpTime", u.lastLoginTime,
                "phoneNo", u.phone, "registerFrom", u.platform, "registerTime", u.registerTime,
                "token", s == null ? null : s.token, "uascTicket", "", "unificationId", u.unificationId,
                "userGender", u.gender, "userHeadImgUrl", media.url(u.headImgUrl), "userId", u.userId,
                "userName", u.userName));
    }

    // ------------------------------------------------------------ app version

    /** GET .../link_code_system/update?platformType=android : {status, result} envelope. */
    void version(Call c) throws IOException {
        Data.AppVersion v = data.version;
        if (!v.platformType.equalsIgnoreCase(c.qs("platformType"))) {
            c.send(200, obj("status", "1", "message", "no version for platform " + c.qs("platformType")));
            return;
        }
        c.send(200, obj("status", "0", "result", obj("versionNum", v.versionNum, "filePath", media.url(v.filePath),
                "updatePolicy", v.updatePolicy, "changeContent", v.changeContent)));
    }
}
