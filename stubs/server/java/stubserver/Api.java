/*
 * Stand-in for the app's backend: the routes and the in-memory state behind them (see StubServer
 * for how it is run). Entities are kept as Jackson trees; the JSON names follow the app's request and
 * response data classes (core/**, ApiService.kt, UploadApi.kt).
 *
 * Codes returned where the input calls for them: 1005 no or unknown sid; 1304 wrong SMS code,
 * 1305 expired code, 1303 code asked again within 60 s, 1301 no phone; 1016 nickname taken;
 * 1414 already followed; 1401 empty comment; 1204 not the owner; -2 unknown or deleted user, play,
 * script or comment; 1102 unknown resource or template; 1411 already liked, 1441 like not found;
 * 1008 empty script, 1010 script without actors, 1207 edited script id unknown, 1211 / 1212 the same
 * fileName saved twice; 1208 play without cover; 1233 face name exists; 1501 unknown report type,
 * 1221 reported twice; 1209 upload secretKey wrong; 1003 sess/update for another user.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Api {
    static final class Req {
        final String method;
        final Map<String, String> query;
        JsonNode body;
        List<Part> parts;

        Req(String method, Map<String, String> query) {
            this.method = method;
            this.query = query;
        }
    }

    static final class Part {
        String name;
        String fileName;
        String type;
        byte[] data;
    }

    static final class Result {
        final int code;
        final String msg;
        final Object data;

        Result(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private static final int PAGE = 20;
    private static final long SEED_TIME = 1767225600000L; // 2026-01-01, creation time of seed rows
    private static final int SECTION_PIECE = 2 * 1024 * 1024;
    private static final String SECTION_SIGN_KEY = "YOUR_SIGN_KEY";

    final String baseUrl;
    private final File filesDir;
    private final List<String> signSalts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 20000;

    // seed catalogues
    final ObjectNode catalogue;
    final List<ObjectNode> actors = new ArrayList<>();
    final List<ObjectNode> scenes = new ArrayList<>();
    private final List<ObjectNode> bubbles = new ArrayList<>();
    private final List<ObjectNode> music = new ArrayList<>();
    private final ObjectNode nameConf;
    final List<ObjectNode> templates = new ArrayList<>();

    // state built from requests
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, ObjectNode> smsCodes = new HashMap<>();
    final Map<String, ObjectNode> plays = new LinkedHashMap<>();
    final Map<String, ObjectNode> scripts = new LinkedHashMap<>();
    private final Map<String, ObjectNode> comments = new LinkedHashMap<>();
    private final Map<String, Long> likes = new LinkedHashMap<>();      // "type:bindId:userId" -> time
    private final Set<String> follows = new LinkedHashSet<>();           // "from>to"
    private final Map<String, List<String>> contacts = new HashMap<>();  // userId -> phones
    private final List<ObjectNode> faces = new ArrayList<>();
    private final List<ObjectNode> reports = new ArrayList<>();
    private final Map<String, ObjectNode> devices = new HashMap<>();
    private final Map<String, Set<String>> feedHad = new HashMap<>();  // userId -> play ids its feed was given (act 1: all on offer)

    Api(String baseUrl, File seedDir, File filesDir) throws IOException {
        this.baseUrl = baseUrl;
        this.filesDir = filesDir;
        for (String s : System.getProperty("stubserver.signSalts", "SIGN_SALT_PLACEHOLDER,YOUR_SIGN_SALT").split(",")) {
            if (!s.trim().isEmpty()) signSalts.add(s.trim());
        }
        catalogue = (ObjectNode) StubServer.JSON.readTree(new File(seedDir, "catalogue.json"));
        JsonNode res = StubServer.JSON.readTree(new File(seedDir, "resources.json"));
        JsonNode works = StubServer.JSON.readTree(new File(seedDir, "works.json"));
        for (JsonNode u : StubServer.JSON.readTree(new File(seedDir, "users.json")).path("users")) {
            ObjectNode user = ((ObjectNode) u).deepCopy();
            user.put("photo", art("avatar_" + s(user, "userId"), 96, 96, 0x9966CC));
            users.put(s(user, "userId"), user);
        }
        for (JsonNode n : res.path("identity")) actors.add(seedResource((ObjectNode) n, "identity", 96, 192, 0x3366CC));
        for (JsonNode n : res.path("scene")) {
            ObjectNode sc = seedResource((ObjectNode) n, "scene", 160, 90, 0x339966);
            sc.put("a_x", sc.path("a_x").asInt(480));
            sc.put("a_y", sc.path("a_y").asInt(70));
            ArrayNode tasks = sc.putArray("a_scene_task");
            for (int num = 1; num <= sc.path("a_maxNum").asInt(1); num++) {
                ObjectNode t = tasks.addObject();
                t.put("a_num", num);
                t.put("a_xyName", s(sc, "a_xyName"));
                ArrayNode xy = t.putArray("xy_info");
                for (int k = 0; k < num; k++) {
                    ObjectNode p = xy.addObject();
                    p.put("a_level", k + 1);
                    p.put("a_x", 960 * (k + 1) / (num + 1));
                    p.put("a_y", sc.path("a_y").asInt());
                    p.put("a_scale", 1.0);
                }
            }
            scenes.add(sc);
        }
        for (JsonNode n : res.path("bubble")) bubbles.add(seedResource((ObjectNode) n, "bubble", 120, 60, 0xEEEEEE));
        for (JsonNode n : res.path("faces")) faces.add(seedResource((ObjectNode) n, "face", 96, 96, 0xFF9933));
        nameConf = (ObjectNode) res.path("nameconf");
        for (JsonNode n : res.path("music")) {
            ObjectNode m = ((ObjectNode) n).deepCopy();
            File mp3 = new File(filesDir, "music/" + s(m, "a_id") + ".mp3");
            writeSilentMp3(mp3, m.path("a_length").asInt(3));
            m.put("a_url", baseUrl + "files/music/" + mp3.getName());
            m.put("a_size", mp3.length());
            m.put("a_createTime", SEED_TIME);
            m.put("a_updateTime", SEED_TIME);
            if (!m.has("a_authorStatus")) m.put("a_authorStatus", 1);
            if (!m.has("a_userId")) m.put("a_userId", "0");
            music.add(m);
        }
        for (JsonNode n : catalogue.path("templates")) {
            ObjectNode t = ((ObjectNode) n).deepCopy();
            t.put("cover", art("template_" + s(t, "templateId"), 160, 90, 0xCC3366));
            fillUrls(t);
            templates.add(t);
        }
        for (JsonNode n : works.path("scripts")) {
            ObjectNode sc = ((ObjectNode) n).deepCopy();
            completeWork(sc);
            fillUrls(sc);
            scripts.put(s(sc, "id"), sc);
        }
        for (JsonNode n : works.path("plays")) {
            ObjectNode p = ((ObjectNode) n).deepCopy();
            completeWork(p);
            fillUrls(p);
            p.put("staticCover", art("cover_" + s(p, "id"), 160, 90, 0x666666));
            p.put("stripeUrl", art("stripe_" + s(p, "id"), 90, 480, 0x996633));
            plays.put(s(p, "id"), p);
        }
    }

    /** Seed works name their scenes and actors by id; their urls are the served images. */
    private void fillUrls(ObjectNode w) {
        for (JsonNode e : w.path("sceneResource")) {
            for (ObjectNode sc : scenes) if (s(sc, "a_id").equals(s(e, "id"))) ((ObjectNode) e).put("url", s(sc, "a_url"));
        }
        for (JsonNode e : w.path("playerResourceMap")) {
            for (ObjectNode a : actors) if (s(a, "a_id").equals(s(e, "id"))) ((ObjectNode) e).put("url", s(a, "a_url"));
        }
    }

    private void completeWork(ObjectNode w) {
        if (!w.has("createTime")) w.put("createTime", SEED_TIME);
        for (String f : new String[]{"modifyNum", "revision", "playNum"}) if (!w.has(f)) w.put(f, 0);
        if (!w.has("editStatus")) w.put("editStatus", 1);
        if (!w.has("status")) w.put("status", 1);
    }

    private ObjectNode seedResource(ObjectNode n, String kind, int w, int h, int rgb) throws IOException {
        ObjectNode r = n.deepCopy();
        String id = s(r, "a_id");
        r.put("a_url", art(kind + "_" + id, w, h, rgb));
        String inner = s(r, "default_filename") != null ? s(r, "default_filename") : id + ".png";
        File zip = new File(filesDir, "res/" + kind + "_" + id + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry(inner));
            z.write(png(w, h, rgb));
            z.closeEntry();
            // an actor's faces for the first name config, closed (0000) and open (0001)
            for (String f : "identity".equals(kind) ? new String[]{"profile_1_0000.png", "profile_1_0001.png"} : new String[0]) {
                z.putNextEntry(new ZipEntry(f));
                z.write(png(w, h, rgb));
                z.closeEntry();
            }
        }
        r.put("zipUrl", baseUrl + "files/res/" + zip.getName());
        r.put("zipMd5", md5(StubServer.readFile(zip)));
        if (!r.has("a_createTime")) r.put("a_createTime", SEED_TIME);
        if (!r.has("a_updateTime")) r.put("a_updateTime", SEED_TIME);
        if (!r.has("a_status")) r.put("a_status", 1);
        if (!r.has("a_publicStatus")) r.put("a_publicStatus", 1);
        if (!r.has("a_userId")) r.put("a_userId", "0");
        if (!r.has("a_remark")) r.put("a_remark", "");
        return r;
    }

    synchronized JsonNode device(String uuid) {
        return devices.get(uuid);
    }

    synchronized String lastSmsCode(String phone) {
        ObjectNode c = smsCodes.get(phone);
        return c == null ? null : s(c, "code");
    }

    synchronized Result call(String route, Req r) throws IOException {
        try {
            Object data;
            switch (route) {
                case "api/message/sendcode": data = sendCode(r); break;
                case "api/user/login": data = login(r); break;
                case "api/user/notify": data = notifyUser(r); break;
                case "api/user/save": data = saveUser(r); break;
                case "api/user/getuserinfo": data = userInfo(r); break;
                case "api/user/search": data = searchUsers(r); break;
                case "api/user/checkpower": data = checkPower(r); break;
                case "api/sess/update": data = updateSession(r); break;
                case "api/home/index": data = homeIndex(r); break;
                case "api/play/lists": data = workList(plays, "directorId", r); break;
                case "api/script/lists": data = workList(scripts, "writerId", r); break;
                case "api/play/detail": data = playDetail(r); break;
                case "api/script/detail": data = scriptDetail(r); break;
                case "api/play/save": data = savePlay(r); break;
                case "api/script/save": data = saveScript(r); break;
                case "api/play/delete": data = deleteWork(plays, "directorId", s(r.body, "playId"), r); break;
                case "api/script/delete": data = deleteWork(scripts, "writerId", s(r.body, "scriptId"), r); break;
                case "api/player/check": data = playerCheck(r); break;
                case "api/share/index": data = shareUrl(r); break;
                case "api/template/getlist": data = templateList(r); break;
                case "api/template/detail": data = templateDetail(r); break;
                case "api/comment/lists": data = commentList(r); break;
                case "api/comment/save": data = saveComment(r); break;
                case "api/comment/delete": data = deleteComment(r); break;
                case "api/like/save": data = saveLike(r); break;
                case "api/like/getlist": data = likeList(r); break;
                case "api/follow/getfollowlist": data = followList(r, true); break;
                case "api/follow/getfanslist": data = followList(r, false); break;
                case "api/follow/save": data = saveFollow(r); break;
                case "api/recommend/user": data = recommendUsers(r); break;
                case "api/invite/upload": data = uploadContacts(r); break;
                case "api/invite/getlist": data = inviteList(q(r, "userId")); break;
                case "api/resource/getlist": data = resourceList(r); break;
                case "api/resource/getmatedata": data = mateData(r); break;
                case "api/resource/getbatchqueryresource": data = batchQuery(r); break;
                case "api/resource/getcustomizefacelist": data = faceList(r); break;
                case "api/resource/deletecustomizefacedata": data = deleteFaces(r); break;
                case "api/resource/updateonecustomizeface": data = renameFace(r); break;
                case "api/resource/getmyscenelist": data = myMaterials(r, true); break;
                case "api/resource/getmymusiclist": data = myMaterials(r, false); break;
                case "api/resource/scenesave": data = saveMaterial(r, true); break;
                case "api/resource/musicsave": data = saveMaterial(r, false); break;
                case "api/resource/getmusiclist": data = musicList(r); break;
                case "api/upload/form": data = uploadForm(r); break;
                case "api/upload/batchform": data = uploadBatch(r); break;
                case "api/upload/uploadonecustomizeface": data = uploadFace(r); break;
                case "api/config/getappupdate": data = appUpdate(r); break;
                case "api/config/getconfiglist": data = configList(r); break;
                case "api/config/getconfig": data = catalogue.path("systemConfig"); break;
                case "api/config/autodubconfig": data = dubConfigForScript(r); break;
                case "api/config/autopostdubconfig": data = dubConfig(r.body.path("list")); break;
                case "api/auditing/getconfig": data = sensitiveWords(); break;
                case "advert/ad/query": data = ads(); break;
                case "api/report/getlist": data = catalogue.path("reportReasons"); break;
                case "api/report/add": data = addReport(r); break;
                case "api/message/getnotreadmessagenum": data = unreadCount(r); break;
                case "report/device/add": data = addDevice(r); break;
                default: return null;
            }
            return new Result(0, "success", data);
        } catch (Fail f) {
            return new Result(f.code, f.getMessage(), f.data);
        }
    }

    // ---- users and sessions

    private Object sendCode(Req r) {
        String phone = s(r.body, "phone");
        if (blank(phone)) throw new Fail(1301, "phone required");
        long now = System.currentTimeMillis();
        ObjectNode old = smsCodes.get(phone);
        if (old != null && now - old.path("sentAt").asLong() < 60_000L) throw new Fail(1303, "code already sent");
        ObjectNode c = obj();
        c.put("code", String.format("%06d", random.nextInt(1_000_000)));
        c.put("sentAt", now);
        c.put("expires", now + 5 * 60_000L);
        smsCodes.put(phone, c);
        System.out.println("[stub-server] SMS code for " + phone + ": " + s(c, "code"));
        return "";
    }

    private Object login(Req r) {
        String phone = s(r.body, "phone");
        ObjectNode c = phone == null ? null : smsCodes.get(phone);
        if (c == null || !s(c, "code").equals(s(r.body, "code"))) throw new Fail(1304, "wrong code");
        if (System.currentTimeMillis() > c.path("expires").asLong()) throw new Fail(1305, "code expired");
        smsCodes.remove(phone);
        ObjectNode user = null;
        for (ObjectNode u : users.values()) if (phone.equals(s(u, "phone"))) user = u;
        int isRegister = 0;
        if (user == null) {
            user = obj();
            user.put("userId", newId());
            user.put("phone", phone);
            user.put("nickName", "user" + s(user, "userId"));
            user.putNull("sgin");
            user.putNull("photo");
            user.putNull("summary");
            users.put(s(user, "userId"), user);
            isRegister = 1;
        }
        return userInfoWithSid(user, isRegister);
    }

    private ObjectNode userInfoWithSid(ObjectNode user, int isRegister) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, s(user, "userId"));
        ObjectNode o = obj();
        o.put("userId", s(user, "userId"));
        for (String f : new String[]{"nickName", "sgin", "photo", "summary"}) o.put(f, s(user, f));
        o.put("isRegister", isRegister);
        o.put("sid", sid);
        return o;
    }

    private Object notifyUser(Req r) {
        ObjectNode user = users.get(s(r.body, "userId"));
        if (user == null) throw new Fail(-2, "user not found");
        return userInfoWithSid(user, 0);
    }

    /** The user the request's sid belongs to; 1005 without one. */
    private String actor(Req r) {
        String uid = sessions.get(q(r, "sid"));
        if (uid == null || !users.containsKey(uid)) throw new Fail(1005, "please log in");
        return uid;
    }

    /** The acting user, who must also be the one the body names under field. */
    private String actorAs(Req r, String field) {
        String uid = actor(r);
        if (!uid.equals(s(r.body, field))) throw new Fail(1204, "not the owner");
        return uid;
    }

    private Object saveUser(Req r) {
        ObjectNode user = users.get(actorAs(r, "userId"));
        String nick = s(r.body, "nickName");
        if (!blank(nick)) {
            for (ObjectNode u : users.values()) {
                if (u != user && nick.trim().equalsIgnoreCase(s(u, "nickName"))) throw new Fail(1016, "nickname taken");
            }
            user.put("nickName", nick.trim());
        }
        for (String f : new String[]{"sgin", "photo", "summary"}) {
            if (r.body.hasNonNull(f)) user.put(f, s(r.body, f));
        }
        return "";
    }

    private Object userInfo(Req r) {
        String uid = q(r, "userId");
        ObjectNode user = users.get(uid);
        if (user == null) throw new Fail(-2, "user deleted");
        String viewer = q(r, "currentUserId");
        if (blank(viewer)) viewer = sessions.get(q(r, "sid"));
        boolean self = uid.equals(viewer);
        ObjectNode o = obj();
        o.put("userId", uid);
        for (String f : new String[]{"nickName", "sgin", "photo", "summary"}) o.put(f, s(user, f));
        o.put("phone", self ? s(user, "phone") : null);
        int followNum = 0;
        int fansNum = 0;
        for (String f : follows) {
            if (f.startsWith(uid + ">")) followNum++;
            if (f.endsWith(">" + uid)) fansNum++;
        }
        o.put("followNum", followNum);
        o.put("fansNum", fansNum);
        o.put("followStatus", followStatus(viewer, uid));
        o.put("playNum", ownWorks(plays, "directorId", uid, uid.equals(viewer)).size());
        o.put("scriptNum", ownWorks(scripts, "writerId", uid, uid.equals(viewer)).size());
        int likeNum = 0;
        int beLiked = 0;
        for (String k : likes.keySet()) {
            String[] p = k.split(":");
            if (p[0].equals("3")) continue;
            if (p[2].equals(uid)) likeNum++;
            ObjectNode w = p[0].equals("2") ? plays.get(p[1]) : scripts.get(p[1]);
            if (w != null && uid.equals(owner(w))) beLiked++;
        }
        o.put("likeNum", likeNum);
        o.put("beLikeNum", beLiked);
        return o;
    }

    private String followStatus(String viewer, String target) {
        if (blank(viewer) || !follows.contains(viewer + ">" + target)) return "0";
        return follows.contains(target + ">" + viewer) ? "2" : "1";
    }

    private ObjectNode userCard(ObjectNode u, String viewer) {
        ObjectNode o = obj();
        o.put("nickName", s(u, "nickName"));
        o.put("summary", s(u, "summary"));
        o.put("photo", s(u, "photo"));
        o.put("userId", s(u, "userId"));
        o.put("followStatus", followStatus(viewer, s(u, "userId")));
        o.put("isSelf", s(u, "userId").equals(viewer));
        return o;
    }

    private Object searchUsers(Req r) {
        String me = q(r, "userId");
        String key = q(r, "keyWord");
        ArrayNode out = arr();
        for (ObjectNode u : users.values()) {
            if (s(u, "userId").equals(me)) continue;
            String nick = String.valueOf(s(u, "nickName")).toLowerCase();
            if (blank(key) || nick.contains(key.toLowerCase()) || key.equals(s(u, "userId")) || key.equals(s(u, "phone"))) {
                out.add(userCard(u, me));
            }
        }
        return out;
    }

    private Object checkPower(Req r) {
        ObjectNode u = users.get(q(r, "userId"));
        if (u == null) throw new Fail(-2, "user deleted");
        if (u.path("publishDisabled").asBoolean(false)) throw new Fail(1603, "publishing disabled");
        return arr();
    }

    private Object updateSession(Req r) {
        String uid = sessions.get(q(r, "sid"));
        if (uid == null) throw new Fail(1005, "please log in");
        if (!uid.equals(s(r.body, "userId"))) throw new Fail(1003, "session of another user");
        return q(r, "sid");
    }

    // ---- plays and scripts

    private static String owner(ObjectNode w) {
        return w.has("directorId") ? s(w, "directorId") : s(w, "writerId");
    }

    private List<ObjectNode> ownWorks(Map<String, ObjectNode> works, String ownerField, String uid, boolean all) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode w : works.values()) {
            if (uid.equals(s(w, ownerField)) && (all || w.path("publicStatus").asInt() == 1)) out.add(w);
        }
        newestFirst(out);
        return out;
    }

    private static void newestFirst(List<ObjectNode> list) {
        Collections.sort(list, (a, b) -> Long.compare(b.path("createTime").asLong(), a.path("createTime").asLong()));
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= list.size()) return new ArrayList<>();
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private int likeNum(int type, String id) {
        int n = 0;
        for (String k : likes.keySet()) if (k.startsWith(type + ":" + id + ":")) n++;
        return n;
    }

    private int likeStatus(int type, String id, String viewer) {
        return likes.containsKey(type + ":" + id + ":" + viewer) ? 1 : 2;
    }

    private List<ObjectNode> commentsOf(int type, String id) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : comments.values()) {
            if (c.path("type").asInt() == type && id.equals(s(c, "bindId"))) out.add(c);
        }
        newestFirst(out);
        return out;
    }

    private String userField(String uid, String f) {
        ObjectNode u = uid == null ? null : users.get(uid);
        return u == null ? null : s(u, f);
    }

    private ObjectNode playerResourceMap(ObjectNode play) {
        ObjectNode map = obj();
        for (JsonNode a : play.path("playContents").path("actors")) {
            String role = s(a, "role");
            if (role == null) continue;
            ObjectNode e = map.putObject(role);
            e.put("id", s(a, "resourceId") == null ? "" : s(a, "resourceId"));
            e.put("url", s(a, "thumbnail"));
            ArrayNode voices = e.putArray("voices");
            for (JsonNode d : play.path("dubMap")) if (role.equals(s(d, "rolename"))) voices.add(s(d, "file"));
        }
        return map;
    }

    private ObjectNode homeItem(ObjectNode p, String viewer) {
        String id = s(p, "id");
        ObjectNode o = obj();
        o.put("createTime", p.path("createTime").asLong());
        o.put("directorId", s(p, "directorId"));
        o.put("directorPhoto", userField(s(p, "directorId"), "photo"));
        o.put("id", id);
        o.put("scriptId", s(p, "scriptId"));
        o.put("scriptTitle", s(p, "scriptTitle"));
        o.put("staticCover", s(p, "staticCover"));
        o.put("title", s(p, "title"));
        o.put("writerName", userField(s(p, "writerId"), "nickName"));
        o.putNull("playScriptFile");
        o.set("playContents", p.get("playContents"));
        o.set("playerResourceMap", playerResourceMap(p));
        o.put("likeNum", likeNum(2, id));
        o.put("likeStatus", likeStatus(2, id, viewer));
        ArrayNode cs = o.putArray("comments");
        for (ObjectNode c : page(commentsOf(1, id), 1, 3)) cs.add(commentDetail(c, viewer));
        o.put("directorName", userField(s(p, "directorId"), "nickName"));
        o.put("length", p.path("length").asInt());
        o.put("editStatus", p.path("editStatus").asInt());
        o.put("publicStatus", p.path("publicStatus").asInt());
        o.put("followStatus", Integer.parseInt(followStatus(viewer, s(p, "directorId"))));
        return o;
    }

    /** act 1 the first page, 3 a later one; 2 (pull to refresh) the public plays this userId's feed has not had yet. */
    private Object homeIndex(Req r) {
        String viewer = q(r, "userId");
        boolean refresh = "2".equals(q(r, "act"));
        Set<String> had = feedHad.computeIfAbsent(String.valueOf(viewer), k -> new LinkedHashSet<>());
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode p : plays.values()) if (p.path("publicStatus").asInt() == 1 && !(refresh && had.contains(s(p, "id")))) list.add(p);
        newestFirst(list);
        List<ObjectNode> answer = page(list, refresh ? 1 : qi(r, "page", 1), 10);
        for (ObjectNode p : "1".equals(q(r, "act")) ? list : answer) had.add(s(p, "id"));
        ArrayNode out = arr();
        for (ObjectNode p : answer) out.add(homeItem(p, viewer));
        return out;
    }

    private ObjectNode pageItem(ObjectNode w, String viewer) {
        boolean play = w.has("directorId");
        String id = s(w, "id");
        int type = play ? 2 : 1;
        ObjectNode o = obj();
        o.put("commentNum", commentsOf(play ? 1 : 0, id).size());
        o.put("createTime", w.path("createTime").asLong());
        o.put("description", s(w, "description"));
        o.put("directorId", s(w, "directorId"));
        o.put("directorName", userField(s(w, "directorId"), "nickName"));
        o.put("directorPhoto", userField(s(w, "directorId"), "photo"));
        o.put("id", id);
        o.put("likeNum", likeNum(type, id));
        o.put("likeStatus", likeStatus(type, id, viewer));
        o.put("playNum", w.path("playNum").asInt());
        o.put("staticCover", s(w, "staticCover"));
        o.put("status", w.path("status").asInt());
        o.put("progressUpload", 100);
        o.put("title", s(w, "title"));
        o.put("type", play ? "play" : "script");
        o.put("stripeUrl", s(w, "stripeUrl"));
        o.put("isTypePlay", play);
        o.put("userId", owner(w));
        o.put("writerId", s(w, "writerId"));
        o.put("writerName", userField(s(w, "writerId"), "nickName"));
        o.put("writerPhoto", userField(s(w, "writerId"), "photo"));
        o.putNull("playScriptFile");
        o.set("playContents", w.get("playContents"));
        o.put("workId", 0);
        o.put("remark", s(w, "remark"));
        o.put("modifyNum", w.path("modifyNum").asInt());
        o.put("editStatus", w.path("editStatus").asInt());
        o.put("length", w.path("length").asInt());
        o.put("scriptId", play ? s(w, "scriptId") : id);
        return o;
    }

    private Object workList(Map<String, ObjectNode> works, String ownerField, Req r) {
        String uid = q(r, "userId");
        String viewer = q(r, "currUserId");
        ArrayNode out = arr();
        for (ObjectNode w : page(ownWorks(works, ownerField, uid, uid.equals(viewer)), qi(r, "page", 1), PAGE)) {
            out.add(pageItem(w, viewer));
        }
        return out;
    }

    /** A stored play or script the viewer may see; -2 when unknown, deleted or someone's private work. */
    private ObjectNode visible(Map<String, ObjectNode> works, String id, String viewer) {
        ObjectNode w = id == null ? null : works.get(id);
        if (w == null || (w.path("publicStatus").asInt() != 1 && !owner(w).equals(viewer))) throw new Fail(-2, "deleted");
        return w;
    }

    private Object playDetail(Req r) {
        String viewer = q(r, "userId");
        ObjectNode p = visible(plays, q(r, "id"), viewer);
        p.put("playNum", p.path("playNum").asInt() + 1);
        String id = s(p, "id");
        ObjectNode o = obj();
        o.put("id", id);
        o.put("cover", s(p, "staticCover"));
        o.put("createTime", p.path("createTime").asLong());
        o.put("description", s(p, "description"));
        o.put("directorId", s(p, "directorId"));
        o.put("directorName", userField(s(p, "directorId"), "nickName"));
        o.put("directorPhoto", userField(s(p, "directorId"), "photo"));
        o.put("modifyPlayTitle", s(p, "modifyPlayTitle"));
        o.put("modifyPlayId", s(p, "modifyPlayId"));
        o.putNull("playUrl");
        o.put("scriptId", s(p, "scriptId"));
        o.put("scriptTitle", s(p, "scriptTitle"));
        o.put("stripeUrl", s(p, "stripeUrl"));
        o.put("gifUrl", s(p, "gifUrl"));
        o.put("staticCover", s(p, "staticCover"));
        o.put("status", p.path("status").asInt());
        o.put("title", s(p, "title"));
        o.put("uuid", s(p, "uuid"));
        o.put("commentNum", commentsOf(1, id).size());
        o.put("likeNum", likeNum(2, id));
        o.put("likeStatus", likeStatus(2, id, viewer));
        o.put("writerId", s(p, "writerId"));
        o.put("writerName", userField(s(p, "writerId"), "nickName"));
        o.put("writerPhoto", userField(s(p, "writerId"), "photo"));
        o.putNull("playScriptFile");
        o.set("playContents", p.get("playContents"));
        o.set("playerResourceMap", playerResourceMap(p));
        o.set("sceneResource", p.has("sceneResource") ? p.get("sceneResource") : arr());
        o.put("length", p.path("length").asInt());
        o.put("editStatus", p.path("editStatus").asInt());
        o.put("modifyNum", p.path("modifyNum").asInt());
        o.put("remark", s(p, "remark"));
        return o;
    }

    private Object scriptDetail(Req r) {
        String viewer = q(r, "userId");
        ObjectNode sc = visible(scripts, q(r, "id"), viewer);
        String id = s(sc, "id");
        ObjectNode o = obj();
        o.put("id", id);
        o.put("commentNum", commentsOf(0, id).size());
        o.put("likeNum", likeNum(1, id));
        o.put("likeStatus", likeStatus(1, id, viewer));
        o.put("createTime", sc.path("createTime").asLong());
        o.put("description", s(sc, "description"));
        o.put("writerId", s(sc, "writerId"));
        o.put("writerPhoto", userField(s(sc, "writerId"), "photo"));
        o.put("writerName", userField(s(sc, "writerId"), "nickName"));
        o.put("modifyScriptTitle", s(sc, "modifyScriptTitle"));
        o.put("modifyScriptId", s(sc, "modifyScriptId"));
        o.put("title", s(sc, "title"));
        o.set("playerResourceMap", sc.has("playerResourceMap") ? sc.get("playerResourceMap") : obj());
        o.set("sceneResource", sc.has("sceneResource") ? sc.get("sceneResource") : arr());
        o.putNull("scriptFile");
        o.set("scriptContents", sc.get("scriptContents"));
        o.putNull("tag");
        o.put("updateTime", String.valueOf(sc.path("updateTime").asLong(sc.path("createTime").asLong())));
        o.put("status", sc.path("status").asInt());
        o.put("editStatus", sc.path("editStatus").asInt());
        o.put("modifyNum", sc.path("modifyNum").asInt());
        o.put("remark", s(sc, "remark"));
        return o;
    }

    /**
     * Saves a play or script body. Editing one's own work updates it in place (revision + 1); an
     * edit of someone else's editable work makes a new one that names the original, whose modifyNum
     * goes up.
     */
    private String saveWork(Map<String, ObjectNode> works, String ownerField, String editField, String kind,
                            ObjectNode body, String uid, int dupCode, int unknownEditCode) {
        String fileName = s(body, "fileName");
        String editId = s(body, editField);
        if (!blank(fileName)) {
            for (ObjectNode w : works.values()) {
                if (fileName.equals(s(w, "fileName")) && uid.equals(s(w, ownerField)) && !s(w, "id").equals(editId)) {
                    throw new Fail(dupCode, "already saved");
                }
            }
        }
        ObjectNode w = body.deepCopy();
        w.remove(editField);
        long now = System.currentTimeMillis();
        if (!blank(editId)) {
            ObjectNode orig = works.get(editId);
            if (orig == null) throw new Fail(unknownEditCode, "unknown " + editField);
            if (uid.equals(s(orig, ownerField))) {
                w.put("id", editId);
                w.put("createTime", orig.path("createTime").asLong());
                w.put("updateTime", now);
                for (String f : new String[]{"modifyNum", "playNum", "modifyPlayId", "modifyPlayTitle", "modifyScriptId", "modifyScriptTitle"}) {
                    if (orig.has(f)) w.set(f, orig.get(f));
                }
                w.put("revision", orig.path("revision").asInt() + 1);
                w.put("editStatus", orig.path("editStatus").asInt(1));
                w.put("status", 1);
                works.put(editId, w);
                return editId;
            }
            if (orig.path("editStatus").asInt() == 0) throw new Fail(1204, "not editable");
            orig.put("modifyNum", orig.path("modifyNum").asInt() + 1);
            w.put("modify" + kind + "Id", editId);
            w.put("modify" + kind + "Title", s(orig, "title"));
        }
        String id = newId();
        w.put("id", id);
        w.put("createTime", now);
        completeWork(w);
        works.put(id, w);
        return id;
    }

    private Object savePlay(Req r) {
        String uid = actorAs(r, "directorId");
        if (blank(s(r.body, "staticCover"))) throw new Fail(1208, "cover required");
        if (users.get(uid).path("publishDisabled").asBoolean(false)) throw new Fail(1603, "publishing disabled");
        ObjectNode o = obj();
        o.put("playerId", saveWork(plays, "directorId", "editPlayId", "Play", (ObjectNode) r.body, uid, 1212, -2));
        return o;
    }

    private Object saveScript(Req r) {
        String uid = actorAs(r, "writerId");
        JsonNode content = r.body.path("scriptContents");
        if (content.path("scenes").size() == 0) throw new Fail(1008, "empty script");
        if (r.body.path("playerResourceMap").size() == 0) throw new Fail(1010, "no actor");
        String id = saveWork(scripts, "writerId", "editScriptId", "Script", (ObjectNode) r.body, uid, 1211, 1207);
        ObjectNode o = obj();
        o.put("scriptId", id);
        ArrayNode groups = o.putArray("sceneResource");
        for (JsonNode scene : content.path("scenes")) {
            ArrayNode g = groups.addArray();
            for (ObjectNode sc : matching(scenes, s(scene, "place"), "a_name", "a_description", "tags")) {
                ObjectNode e = g.addObject();
                e.put("a_id", s(sc, "a_id"));
                e.put("a_name", s(sc, "a_name"));
                e.put("a_url", s(sc, "a_url"));
            }
        }
        o.putNull("playContents");
        return o;
    }

    private Object deleteWork(Map<String, ObjectNode> works, String ownerField, String id, Req r) {
        String uid = actorAs(r, ownerField);
        ObjectNode w = id == null ? null : works.get(id);
        if (w == null) throw new Fail(-2, "deleted");
        if (!uid.equals(s(w, ownerField))) throw new Fail(1204, "not the owner");
        works.remove(id);
        return "";
    }

    /**
     * 1 play; 3 the app's player is older than the work's; 4 gone. No play file is handed out (the
     * contents come inline), so never 2 or 5, which tell the app to drop its cached copy of one.
     */
    private Object playerCheck(Req r) {
        ObjectNode p = plays.get(q(r, "playId"));
        int status;
        if (p == null) status = 4;
        else if (compareVersions(q(r, "playerVersion"), s(p, "playerVersion")) < 0) status = 3;
        else status = 1;
        ObjectNode o = obj();
        o.put("licenseStatus", status);
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+");
        String[] y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long vx = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0;
            long vy = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (vx != vy) return vx < vy ? -1 : 1;
        }
        return 0;
    }

    private Object shareUrl(Req r) {
        String id = q(r, "id");
        String type = q(r, "type");
        Map<String, ?> where = "playDetail".equals(type) ? plays : "scriptDetail".equals(type) ? scripts
                : "userDetail".equals(type) ? users : null;
        if (where == null || id == null || !where.containsKey(id)) throw new Fail(-2, "deleted");
        ObjectNode o = obj();
        o.put("shareUrl", baseUrl + "share/" + type.toLowerCase() + "/" + id + (blank(q(r, "fm")) ? "" : "?fm=" + q(r, "fm")));
        return o;
    }

    private Object templateList(Req r) {
        int page = qi(r, "page", 1);
        ObjectNode o = obj();
        o.put("page", page);
        o.put("size", 10);
        o.put("count", templates.size());
        o.put("totalPage", (templates.size() + 9) / 10);
        ArrayNode data = o.putArray("data");
        for (ObjectNode t : page(templates, page, 10)) data.add(t);
        return o;
    }

    ObjectNode template(String id) {
        for (ObjectNode t : templates) if (s(t, "templateId").equals(id)) return t;
        return null;
    }

    private Object templateDetail(Req r) {
        ObjectNode t = template(q(r, "templateId"));
        if (t == null) throw new Fail(1102, "no such template");
        return t;
    }

    // ---- comments, likes, follows

    private ObjectNode commentDetail(ObjectNode c, String viewer) {
        String id = s(c, "id");
        ObjectNode o = obj();
        o.put("id", id);
        o.put("contents", s(c, "contents"));
        o.put("createTime", c.path("createTime").asLong());
        o.put("photo", userField(s(c, "userId"), "photo"));
        o.put("nickName", userField(s(c, "userId"), "nickName"));
        o.put("userId", s(c, "userId"));
        o.put("likeNum", likeNum(3, id));
        int replies = 0;
        for (ObjectNode x : comments.values()) if (id.equals(s(x, "pid"))) replies++;
        o.put("commentNum", replies);
        o.put("likeStatus", likeStatus(3, id, viewer));
        ObjectNode parent = c.hasNonNull("pid") ? comments.get(s(c, "pid")) : null;
        if (parent == null) {
            o.putNull("reply");
        } else {
            ObjectNode reply = o.putObject("reply");
            reply.put("contents", s(parent, "contents"));
            reply.put("nickName", userField(s(parent, "userId"), "nickName"));
        }
        return o;
    }

    private ObjectNode bound(int type, String bindId, String viewer) {
        return type == 1 ? visible(plays, bindId, viewer) : visible(scripts, bindId, viewer);
    }

    private Object commentList(Req r) {
        String viewer = q(r, "userId");
        int type = qi(r, "type", 1);
        bound(type, q(r, "id"), viewer);
        List<ObjectNode> all = commentsOf(type, q(r, "id"));
        ObjectNode o = obj();
        o.put("count", all.size());
        ArrayNode lists = o.putArray("lists");
        for (ObjectNode c : page(all, qi(r, "page", 1), PAGE)) lists.add(commentDetail(c, viewer));
        return o;
    }

    private Object saveComment(Req r) {
        String uid = actorAs(r, "userId");
        String text = s(r.body, "contents");
        if (blank(text)) throw new Fail(1401, "empty comment");
        int type = r.body.path("type").asInt(1);
        String bindId = s(r.body, "bindId");
        bound(type, bindId, uid);
        String pid = r.body.path("pid").asInt(0) > 0 ? s(r.body, "pid") : null;
        if (pid != null) {
            ObjectNode parent = comments.get(pid);
            if (parent == null || !bindId.equals(s(parent, "bindId"))) throw new Fail(-2, "comment deleted");
        }
        ObjectNode c = obj();
        c.put("id", newId());
        c.put("bindId", bindId);
        c.put("type", type);
        c.put("userId", uid);
        c.put("contents", text);
        c.put("pid", pid);
        c.put("createTime", System.currentTimeMillis());
        comments.put(s(c, "id"), c);
        return commentDetail(c, uid);
    }

    private Object deleteComment(Req r) {
        String uid = actorAs(r, "userId");
        ObjectNode c = comments.get(s(r.body, "id"));
        if (c == null) throw new Fail(-2, "comment deleted");
        if (!uid.equals(s(c, "userId"))) throw new Fail(1204, "not the owner");
        comments.remove(s(c, "id"));
        return "";
    }

    private Object saveLike(Req r) {
        String uid = actorAs(r, "userId");
        int type = r.body.path("type").asInt();
        String bindId = s(r.body, "bindId");
        Map<String, ObjectNode> where = type == 1 ? scripts : type == 2 ? plays : type == 3 ? comments : null;
        if (where == null || bindId == null || !where.containsKey(bindId)) throw new Fail(1441, "nothing to like");
        String key = type + ":" + bindId + ":" + uid;
        if ("cancel".equals(s(r.body, "action"))) {
            if (likes.remove(key) == null) throw new Fail(1441, "not liked");
        } else {
            if (likes.containsKey(key)) throw new Fail(1411, "already liked");
            likes.put(key, System.currentTimeMillis());
        }
        return "";
    }

    private Object likeList(Req r) {
        String uid = q(r, "userId");
        List<String> keys = new ArrayList<>(likes.keySet());
        Collections.reverse(keys);
        List<ObjectNode> liked = new ArrayList<>();
        for (String k : keys) {
            String[] p = k.split(":");
            if (!p[2].equals(uid) || p[0].equals("3")) continue;
            ObjectNode w = (p[0].equals("2") ? plays : scripts).get(p[1]);
            if (w != null && (w.path("publicStatus").asInt() == 1 || uid.equals(owner(w)))) liked.add(w);
        }
        ArrayNode out = arr();
        for (ObjectNode w : page(liked, qi(r, "page", 1), PAGE)) out.add(pageItem(w, uid));
        return out;
    }

    private Object followList(Req r, boolean following) {
        String uid = q(r, "userId");
        if (!users.containsKey(uid)) throw new Fail(-2, "user deleted");
        String viewer = blank(q(r, "currentUserId")) ? uid : q(r, "currentUserId");
        List<ObjectNode> list = new ArrayList<>();
        List<String> edges = new ArrayList<>(follows);
        Collections.reverse(edges);
        for (String f : edges) {
            String[] p = f.split(">");
            String other = following ? (p[0].equals(uid) ? p[1] : null) : (p[1].equals(uid) ? p[0] : null);
            if (other != null && users.containsKey(other)) list.add(userCard(users.get(other), viewer));
        }
        ArrayNode out = arr();
        for (ObjectNode o : page(list, qi(r, "page", 1), PAGE)) out.add(o);
        return out;
    }

    private Object saveFollow(Req r) {
        String me = actorAs(r, "currentUserId");
        String target = s(r.body, "userId");
        if (target == null || !users.containsKey(target)) throw new Fail(-2, "user deleted");
        if (target.equals(me)) throw new Fail(1204, "cannot follow oneself");
        String edge = me + ">" + target;
        if ("cancel".equals(s(r.body, "action"))) {
            follows.remove(edge);
        } else {
            if (follows.contains(edge)) throw new Fail(1414, "already followed");
            follows.add(edge);
        }
        ObjectNode o = obj();
        o.put("followStatus", Integer.parseInt(followStatus(me, target)));
        o.put("userId", target);
        return o;
    }

    private Object recommendUsers(Req r) {
        final String uid = q(r, "userId");
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode u : users.values()) {
            if (!s(u, "userId").equals(uid) && !follows.contains(uid + ">" + s(u, "userId"))) list.add(u);
        }
        final Map<String, Integer> fans = new HashMap<>();
        for (String f : follows) fans.merge(f.split(">")[1], 1, Integer::sum);
        Collections.sort(list, (a, b) -> fans.getOrDefault(s(b, "userId"), 0) - fans.getOrDefault(s(a, "userId"), 0));
        ArrayNode out = arr();
        for (ObjectNode u : page(list, qi(r, "page", 1), PAGE)) out.add(userCard(u, uid));
        return out;
    }

    private Object uploadContacts(Req r) {
        String uid = actorAs(r, "userId");
        List<String> phones = contacts.computeIfAbsent(uid, k -> new ArrayList<>());
        for (JsonNode c : r.body.path("list")) {
            String phone = s(c, "phone");
            if (phone != null) {
                phone = phone.replaceAll("[^0-9]", "");
                if (phone.length() > 11) phone = phone.substring(phone.length() - 11);
                if (!phones.contains(phone)) phones.add(phone);
            }
        }
        return inviteList(uid);
    }

    private Object inviteList(String uid) {
        ArrayNode out = arr();
        List<String> phones = contacts.get(uid);
        if (phones == null) return out;
        for (ObjectNode u : users.values()) {
            if (phones.contains(s(u, "phone")) && !s(u, "userId").equals(uid)) {
                ObjectNode card = userCard(u, uid);
                card.remove("isSelf");
                out.add(card);
            }
        }
        return out;
    }

    // ---- resources and materials

    /** Rows whose text fields hold the key (or are held by it); all rows when none match. */
    private static List<ObjectNode> matching(List<ObjectNode> rows, String key, String... fields) {
        List<ObjectNode> out = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase();
        for (ObjectNode row : rows) {
            if (!"0".equals(s(row, "a_userId"))) continue;
            for (String f : fields) {
                String v = row.path(f).isArray() ? row.path(f).toString().toLowerCase() : String.valueOf(s(row, f)).toLowerCase();
                if (!k.isEmpty() && (v.contains(k) || (!"null".equals(v) && k.contains(v)))) {
                    out.add(row);
                    break;
                }
            }
        }
        if (out.isEmpty()) {
            for (ObjectNode row : rows) if ("0".equals(s(row, "a_userId"))) out.add(row);
        }
        return out;
    }

    private Object resourceList(Req r) {
        String content = q(r, "content");
        if ("nameconf".equals(content)) {
            ObjectNode o = obj();
            o.set("list", nameConf);
            int total = 0;
            for (JsonNode n : nameConf) total += n.size();
            o.put("rows", total);
            o.put("total", total);
            return o;
        }
        List<ObjectNode> rows = "scene".equals(content) ? scenes : "identity".equals(content) ? actors
                : "bubble".equals(content) ? bubbles : null;
        if (rows == null) throw new Fail(1102, "unknown content");
        String id = q(r, "id");
        String uid = q(r, "userId");
        List<ObjectNode> list = new ArrayList<>();
        if (!blank(id)) {
            for (ObjectNode row : rows) if (id.equals(s(row, "a_id"))) list.add(row);
            if (list.isEmpty()) throw new Fail(1102, "resource unavailable");
        } else {
            boolean mine = "1".equals(q(r, "isMe"));
            for (ObjectNode row : rows) {
                if (mine ? s(row, "a_userId").equals(uid) : "0".equals(s(row, "a_userId"))) list.add(row);
            }
        }
        int total = list.size();
        if (r.query.containsKey("page")) list = page(list, qi(r, "page", 1), PAGE);
        ObjectNode o = obj();
        o.set("list", StubServer.JSON.valueToTree(list));
        o.put("url", baseUrl + "security/Resource/lists?type=" + content);
        o.put("rows", list.size());
        o.put("total", total);
        return o;
    }

    /** One inner list per scene (type scene or system) or per role (identity) of the script. */
    private Object mateData(Req r) {
        String type = q(r, "type");
        String scriptId = q(r, "scriptId");
        ObjectNode script = scriptId == null ? null : scripts.get(scriptId);
        if (script == null) script = template(scriptId);
        if (script == null) throw new Fail(1102, "unknown script");
        JsonNode content = script.path("scriptContents");
        int page = qi(r, "page", 1);
        ArrayNode groups = arr();
        if ("identity".equals(type)) {
            for (JsonNode role : content.path("roles")) {
                groups.add(StubServer.JSON.valueToTree(page(matching(actors, role.asText(),
                        "a_nickName", "a_character", "a_job", "a_description"), page, PAGE)));
            }
        } else {
            for (JsonNode scene : content.path("scenes")) {
                groups.add(StubServer.JSON.valueToTree(page(matching(scenes, s(scene, "place"),
                        "a_name", "a_description", "tags"), page, PAGE)));
            }
        }
        ObjectNode o = obj();
        o.set("list", groups);
        o.put("url", baseUrl + "security/Resource/lists?type=" + ("identity".equals(type) ? "identity" : "scene"));
        o.put("rows", groups.size());
        return o;
    }

    private Object batchQuery(Req r) {
        ObjectNode o = obj();
        ArrayNode ids = o.putArray("identity");
        ArrayNode scs = o.putArray("scene");
        for (JsonNode one : r.body.path("list")) {
            boolean actor = "identity".equals(s(one, "type"));
            String id = s(one, "id");
            ObjectNode found = null;
            for (ObjectNode row : actor ? actors : scenes) if (s(row, "a_id").equals(id)) found = row;
            ObjectNode item;
            if (found != null) {
                item = found.deepCopy();
                item.put("code", 0);
            } else {
                item = obj();
                item.put("code", 1102);
                item.put("a_id", id);
                item.put("a_status", 0);
                if (actor) item.put("a_sex", 0);
                else {
                    item.put("a_maxNum", 0);
                    item.put("a_publicStatus", 0);
                    item.putArray("a_scene_task");
                }
            }
            (actor ? ids : scs).add(item);
        }
        return o;
    }

    private static int faceType(String content) {
        return "sticker".equals(content) ? 2 : 1;
    }

    private Object faceList(Req r) {
        String uid = q(r, "userId");
        int type = faceType(q(r, "content"));
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode f : faces) {
            if (f.path("a_type").asInt() == type && (uid != null && uid.equals(s(f, "a_userId")) || "0".equals(s(f, "a_userId")))) {
                list.add(f);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.path("a_createTime").asLong(), a.path("a_createTime").asLong()));
        ObjectNode o = obj();
        o.set("list", StubServer.JSON.valueToTree(page(list, qi(r, "page", 1), PAGE)));
        o.put("total", list.size());
        return o;
    }

    private ObjectNode face(String id) {
        for (ObjectNode f : faces) if (s(f, "a_id").equals(id)) return f;
        return null;
    }

    private Object deleteFaces(Req r) {
        String uid = actorAs(r, "userId");
        List<ObjectNode> gone = new ArrayList<>();
        for (JsonNode id : r.body.path("id")) {
            ObjectNode f = face(id.asText());
            if (f == null) throw new Fail(1102, "unknown face");
            if (!uid.equals(s(f, "a_userId"))) throw new Fail(1204, "not the owner");
            gone.add(f);
        }
        faces.removeAll(gone);
        return "";
    }

    private Object renameFace(Req r) {
        String uid = actorAs(r, "userId");
        ObjectNode f = face(s(r.body, "id"));
        String name = s(r.body, "updateNickname");
        if (f == null) throw new Fail(1102, "unknown face");
        if (!uid.equals(s(f, "a_userId"))) throw new Fail(1204, "not the owner");
        if (blank(name)) throw new Fail(1441, "name required");
        for (ObjectNode o : faces) {
            if (o != f && uid.equals(s(o, "a_userId")) && name.equals(s(o, "a_nickName"))) throw new Fail(1233, "name exists");
        }
        f.put("a_nickName", name);
        f.put("a_remark", name);
        f.put("a_updateTime", System.currentTimeMillis());
        return "";
    }

    private List<ObjectNode> materials(boolean scene, String uid) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : scene ? scenes : music) if (uid != null && uid.equals(s(row, "a_userId"))) out.add(row);
        return out;
    }

    private ObjectNode materialRow(ObjectNode row, boolean scene, boolean full) {
        ObjectNode o = obj();
        if (scene) o.put("a_cover", s(row, "a_url"));
        o.put("a_createTime", row.path("a_createTime").asLong());
        o.put("a_authorStatus", row.path("a_authorStatus").asInt(1));
        o.put("a_id", s(row, "a_id"));
        o.put("a_length", row.path("a_length").asInt());
        o.put("a_type", row.path("a_type").asInt());
        o.put("a_name", s(row, "a_name"));
        o.put("a_url", s(row, "a_url"));
        o.put("a_userId", s(row, "a_userId"));
        if (full) {
            o.put("a_updateTime", row.path("a_updateTime").asLong());
            if (scene) {
                o.put("a_description", s(row, "a_description"));
                o.put("a_level", "1");
                o.put("a_maxNum", row.path("a_maxNum").asInt());
                o.put("a_x", s(row, "a_x"));
                o.put("a_xyName", s(row, "a_xyName"));
                o.put("a_y", s(row, "a_y"));
            } else {
                o.put("a_author", s(row, "a_author"));
                o.put("a_classify", s(row, "classifyId"));
                o.put("a_size", row.path("a_size").asInt());
                o.put("a_subId", s(row, "classifyId"));
            }
        }
        return o;
    }

    private Object myMaterials(Req r, boolean scene) {
        String uid = q(r, "userId");
        List<ObjectNode> mine = materials(scene, uid);
        String id = q(r, "id");
        ObjectNode o = obj();
        if (!blank(id)) {
            for (ObjectNode row : mine) {
                if (id.equals(s(row, "a_id"))) {
                    o.set(scene ? "scene" : "music", materialRow(row, scene, true));
                    o.putObject("tag").set("ail_tag", row.has("tags") ? row.get("tags") : arr());
                    return o;
                }
            }
            throw new Fail(1102, "resource unavailable");
        }
        ArrayNode list = o.putArray("list");
        for (ObjectNode row : page(mine, qi(r, "page", 1), PAGE)) list.add(materialRow(row, scene, false));
        o.put("rows", list.size());
        o.put("total", mine.size());
        return o;
    }

    private Object saveMaterial(Req r, boolean scene) {
        String uid = actorAs(r, "userId");
        String id = s(r.body, "id");
        for (ObjectNode row : scene ? scenes : music) {
            if (s(row, "a_id").equals(id)) {
                if (!uid.equals(s(row, "a_userId"))) throw new Fail(1204, "not the owner");
                if (!blank(s(r.body, "name"))) row.put("a_name", s(r.body, "name"));
                row.put("a_authorStatus", r.body.path("status").asInt());
                row.set("tags", r.body.has("tag") ? r.body.get("tag") : arr());
                row.put("a_updateTime", System.currentTimeMillis());
                throw new Fail(0, "saved", arr()); // code 0: the app toasts this msg
            }
        }
        throw new Fail(1102, "resource unavailable");
    }

    private Object musicList(Req r) {
        int type = qi(r, "type", 0);
        int classifyId = qi(r, "classifyId", 0);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : music) {
            if ("0".equals(s(m, "a_userId")) && m.path("type").asInt() == type
                    && (classifyId == 0 || m.path("classifyId").asInt() == classifyId)) list.add(m);
        }
        ObjectNode o = obj();
        ArrayNode out = o.putArray("list");
        for (ObjectNode m : page(list, qi(r, "page", 1), PAGE)) {
            ObjectNode e = out.addObject();
            e.put("a_author", s(m, "a_author"));
            e.put("a_length", m.path("a_length").asInt());
            e.put("a_name", s(m, "a_name"));
            e.put("a_size", m.path("a_size").asLong());
            e.put("a_url", s(m, "a_url"));
            e.put("fileState", 0);
        }
        o.put("rows", out.size());
        o.put("total", list.size());
        return o;
    }

    // ---- uploads

    private Map<String, String> fields(Req r) {
        Map<String, String> f = new HashMap<>();
        if (r.parts != null) {
            for (Part p : r.parts) if (p.fileName == null && p.name != null) f.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        }
        return f;
    }

    /** The signed-in user of an upload: secretKey must be MD5(salt + time + userId) for a known salt. */
    private String signedUser(Req r, Map<String, String> f) {
        String uid = f.get("userId");
        String key = q(r, "secretKey");
        if (uid == null || key == null || !users.containsKey(uid)) throw new Fail(1209, "bad secretKey");
        for (String salt : signSalts) {
            if (md5((salt + f.get("time") + uid).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(key)) return uid;
        }
        throw new Fail(1209, "bad secretKey");
    }

    private ObjectNode store(Part p) throws IOException {
        String id = newId();
        String name = p.fileName == null || p.fileName.isEmpty() ? "file" : p.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        File f = new File(filesDir, "up/" + id + "_" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(p.data);
        }
        ObjectNode o = obj();
        o.put("id", id);
        o.put("url", baseUrl + "files/up/" + f.getName());
        o.put("content_type", contentType(name));
        return o;
    }

    private List<Part> files(Req r) {
        List<Part> out = new ArrayList<>();
        if (r.parts != null) for (Part p : r.parts) if (p.fileName != null) out.add(p);
        if (out.isEmpty()) throw new Fail(1441, "no file");
        return out;
    }

    private Object uploadForm(Req r) throws IOException {
        signedUser(r, fields(r));
        ObjectNode o = obj();
        o.putArray("info").add(store(files(r).get(0)));
        return o;
    }

    private Object uploadBatch(Req r) throws IOException {
        signedUser(r, fields(r));
        ArrayNode out = arr();
        for (Part p : files(r)) out.add(store(p));
        return out;
    }

    /** A user's emoji face: 1233 (with the existing one) when the name is taken, unless updatePicture is 1. */
    private Object uploadFace(Req r) throws IOException {
        Map<String, String> f = fields(r);
        String uid = signedUser(r, f);
        String name = f.get("name");
        if (blank(name)) throw new Fail(1441, "name required");
        Part file = files(r).get(0);
        ObjectNode face = null;
        for (ObjectNode o : faces) if (uid.equals(s(o, "a_userId")) && name.equals(s(o, "a_nickName"))) face = o;
        ObjectNode result = obj();
        if (face != null && !"1".equals(f.get("updatePicture"))) {
            result.putArray("info").add(face);
            throw new Fail(1233, "name exists", result);
        }
        long now = System.currentTimeMillis();
        if (face == null) {
            face = obj();
            face.put("a_id", newId());
            face.put("a_createTime", now);
            face.put("a_nickName", name);
            face.put("a_status", 1);
            face.put("a_type", 1);
            face.put("a_userId", uid);
            faces.add(face);
        }
        ObjectNode stored = store(file);
        File zip = new File(filesDir, "res/face_" + s(face, "a_id") + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry(file.fileName));
            z.write(file.data);
            z.closeEntry();
        }
        face.put("a_updateTime", now);
        face.put("a_url", s(stored, "url"));
        face.put("default_filename", file.fileName);
        face.put("zipUrl", baseUrl + "files/res/" + zip.getName());
        face.put("zipMd5", md5(StubServer.readFile(zip)));
        face.put("a_description", name);
        int[] size = pngSize(file.data);
        if (size != null) {
            face.put("a_width", size[0]);
            face.put("a_height", size[1]);
        }
        face.putNull("a_forbiddenReasonId");
        face.put("a_remark", name);
        face.put("a_scale", f.containsKey("scale") ? f.get("scale") : "1");
        face.putArray("nameConf");
        result.putArray("info").add(face);
        return result;
    }

    /**
     * Section uploads (base/utils/upload): POST upload/section/NAME writes the body at the offset of
     * its "Range: bytes=N-" header; POST upload/section/NAME/INDEX writes a 2 MiB piece when sign is
     * MD5(MD5(piece) + SIGN_KEY). Returns the file's URL, or null for a bad sign.
     */
    synchronized JsonNode sectionUpload(String name, String piece, String sign, String range, byte[] body) throws IOException {
        long offset = 0;
        if (piece != null) {
            if (sign == null || !md5((md5(body) + SECTION_SIGN_KEY).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign)) return null;
            offset = Long.parseLong(piece) * SECTION_PIECE;
        } else if (range != null && range.startsWith("bytes=")) {
            offset = Long.parseLong(range.substring(6).split("-")[0].trim());
        }
        File f = new File(filesDir, "section/" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.seek(offset);
            out.write(body);
        }
        ObjectNode o = obj();
        o.put("url", baseUrl + "files/section/" + f.getName());
        o.put("size", f.length());
        return o;
    }

    // ---- config and misc

    private Object appUpdate(Req r) {
        JsonNode u = catalogue.path("update");
        String version = q(r, "version");
        ObjectNode o = obj();
        boolean older = compareVersions(version, s(u, "latestVersion")) < 0;
        o.put("status", older ? 1 : 0);
        o.put("url", older ? baseUrl + "h5/download" : null);
        o.put("forceUp", older && compareVersions(version, s(u, "minVersion")) < 0 ? 1 : 0);
        o.put("title", older ? s(u, "title") : null);
        o.put("content", older ? s(u, "content") : null);
        return o;
    }

    private Object configList(Req r) {
        JsonNode named = catalogue.path("configLists").path(String.valueOf(q(r, "name")));
        if (named.isMissingNode()) throw new Fail(1102, "no such config");
        if (named.isArray()) return named;
        JsonNode typed = named.path(q(r, "type") == null ? "0" : q(r, "type"));
        if (typed.isMissingNode()) throw new Fail(1102, "no such config");
        return typed;
    }

    private ObjectNode dubConfig(JsonNode actorIds) {
        JsonNode d = catalogue.path("dubbing");
        ObjectNode o = obj();
        o.set("account_number", d.path("account_number"));
        ObjectNode conf = o.putObject("identity_voice_conf");
        for (JsonNode idNode : actorIds) {
            String id = idNode.asText();
            ObjectNode e = conf.putObject(id);
            e.put("id", id);
            ObjectNode voice = ((ObjectNode) d.path("default")).deepCopy();
            if (d.path("voices").has(id)) voice.setAll((ObjectNode) d.path("voices").path(id));
            e.set("voice_conf", voice);
        }
        return o;
    }

    private Object dubConfigForScript(Req r) {
        ObjectNode sc = scripts.get(q(r, "scriptId"));
        if (sc == null) throw new Fail(-2, "deleted");
        ArrayNode ids = arr();
        for (JsonNode e : sc.path("playerResourceMap")) ids.add(s(e, "id"));
        return dubConfig(ids);
    }

    private Object sensitiveWords() {
        JsonNode w = catalogue.path("sensitiveWords");
        ObjectNode o = obj();
        o.put("ver", s(w, "ver"));
        o.put("url", baseUrl + "h5/sensitive-words");
        o.put("content", s(w, "content"));
        return o;
    }

    private Object ads() throws Fail {
        ArrayNode out = arr();
        for (JsonNode a : catalogue.path("ads")) {
            ObjectNode o = ((ObjectNode) a).deepCopy();
            try {
                o.put("url", art("ad_" + s(a, "id"), 270, 480, 0x3399CC));
            } catch (IOException e) {
                throw new Fail(500, String.valueOf(e));
            }
            o.remove("id");
            out.add(o);
        }
        return out;
    }

    private Object addReport(Req r) {
        String uid = actorAs(r, "userId");
        String reason = s(r.body, "reportConfigId");
        boolean known = false;
        for (JsonNode t : catalogue.path("reportReasons")) if (s(t, "id").equals(reason)) known = true;
        if (!known) throw new Fail(1501, "no report type");
        for (ObjectNode old : reports) {
            if (uid.equals(s(old, "userId")) && String.valueOf(s(r.body, "bindId")).equals(s(old, "bindId"))
                    && old.path("type").asInt() == r.body.path("type").asInt()) throw new Fail(1221, "already reported");
        }
        ObjectNode rep = ((ObjectNode) r.body).deepCopy();
        rep.put("createTime", System.currentTimeMillis());
        reports.add(rep);
        return "";
    }

    /** Comments by others on the user's works and replies to the user's comments. */
    private Object unreadCount(Req r) {
        String uid = actorAs(r, "userId");
        int num = 0;
        for (ObjectNode c : comments.values()) {
            if (uid.equals(s(c, "userId"))) continue;
            ObjectNode w = (c.path("type").asInt() == 1 ? plays : scripts).get(s(c, "bindId"));
            ObjectNode parent = c.hasNonNull("pid") ? comments.get(s(c, "pid")) : null;
            if ((w != null && uid.equals(owner(w))) || (parent != null && uid.equals(s(parent, "userId")))) num++;
        }
        ObjectNode o = obj();
        o.put("num", num);
        return o;
    }

    private Object addDevice(Req r) {
        if (blank(s(r.body, "uuid"))) throw new Fail(1441, "uuid required");
        devices.put(s(r.body, "uuid"), ((ObjectNode) r.body).deepCopy());
        return "";
    }

    // ---- files

    /** A solid-colour placeholder PNG under files/art, made once; returns its URL. */
    String art(String name, int w, int h, int rgb) throws IOException {
        File f = new File(filesDir, "art/" + name + ".png");
        if (!f.isFile()) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(png(w, h, rgb));
            }
        }
        return baseUrl + "files/art/" + f.getName();
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static int[] pngSize(byte[] data) {
        if (data.length < 24 || data[1] != 'P' || data[2] != 'N' || data[3] != 'G') return null;
        return new int[]{readInt(data, 16), readInt(data, 20)};
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz mono frames with empty side info: silence. */
    private static void writeSilentMp3(File f, int seconds) throws IOException {
        if (f.isFile()) return;
        f.getParentFile().mkdirs();
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        int frames = (int) Math.ceil(Math.max(1, seconds) * 44100 / 1152.0);
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int k = 0; k < frames; k++) out.write(frame);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".json") || n.endsWith(".ail")) return "application/json";
        return "application/octet-stream";
    }

    // ---- small helpers

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    static String s(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        return v == null || v.isNull() ? null : v.isValueNode() ? v.asText() : v.toString();
    }

    private static String q(Req r, String k) {
        return r.query.get(k);
    }

    private static int qi(Req r, String k, int d) {
        try {
            return Integer.parseInt(r.query.get(k).trim());
        } catch (Exception e) {
            return d;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static ObjectNode obj() {
        return StubServer.JSON.createObjectNode();
    }

    private static ArrayNode arr() {
        return StubServer.JSON.createArrayNode();
    }
}
