package com.alsavo.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.IMCloud;
import io.rong.imlib.model.Conversation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app server: an HTTP server on 127.0.0.1 answering every call of IMApiService
 * (also those behind DDContentsRest and DDUploadRest) from an in-memory store seeded from
 * stubs/data (members.json; catalog.json: system groups, content sections, tasks, audios; files/:
 * the audios' covers and tracks, served under files/ as uploads are). Every answer
 * is the envelope {"code":0,"msg":"ok","data":...}; a code other than 0 is an error. The caller
 * is the member in the X-Member-Id header. IM tokens come from the IM cloud stand-in; group
 * changes give it the member list and send the app's "DD:TxtMsg" pushes {action, data} through it.
 */
public class AppServer {
    private static final Gson GSON = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static String sBaseUrl;

    /** Starts the server once; returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (sBaseUrl == null) {
            try {
                AppServer app = new AppServer(Paths.get(System.getProperty("stub.data", "stubs/data")));
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", app::serve);
                server.start();
                sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sBaseUrl;
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Member {
        String id, nickname, avatar, mobile;
        int score;
    }

    static class Group {
        String id, name, icon = "", owner;
        boolean system, needInviteConfirm;
        /** Member id -> the member's name in the group. */
        Map<String, String> members = new LinkedHashMap<>();
    }

    static class Task {
        String id, name, icon, description, event, done_when;
        int score;
    }

    static class Catalog {
        List<Group> system_groups;
        JsonObject nodes;
        List<Task> tasks;
        List<JsonObject> audios;
    }

    class Req {
        final String caller;
        final Matcher path;
        final Map<String, String> query;
        final byte[] raw;
        JsonObject body;

        Req(String caller, Matcher path, Map<String, String> query, byte[] raw) {
            this.caller = caller;
            this.path = path;
            this.query = query;
            this.raw = raw;
        }

        String me() {
            if (caller == null || !members.containsKey(caller)) {
                throw new ApiError(401, "not signed in");
            }
            return caller;
        }

        String arg(int i) {
            return path.group(i);
        }

        String q(String key) {
            return query.get(key);
        }

        JsonObject body() {
            if (body == null) {
                body = JsonParser.parseString(new String(raw, UTF_8)).getAsJsonObject();
            }
            return body;
        }

        String s(String key) {
            JsonElement e = body().get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        List<String> users() {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : body().getAsJsonArray("users")) {
                ids.add(e.getAsString());
            }
            return ids;
        }
    }

    private final Map<String, Member> members = new LinkedHashMap<>();
    /** Member -> the members it follows; friends follow each other. */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> blocks = new HashMap<>();
    /** Member -> (asking member -> {message, accepted}), oldest first. */
    private final Map<String, Map<String, JsonObject>> requests = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, JsonObject> contents = new LinkedHashMap<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    /** "member/task" of the rewards taken. */
    private final Set<String> rewards = new HashSet<>();
    private final List<Object[]> routes = new ArrayList<>();
    private final Catalog catalog;
    private final Path files;
    private int seq;

    AppServer(Path data) throws IOException {
        for (Member m : GSON.fromJson(new String(Files.readAllBytes(data.resolve("members.json")), UTF_8), Member[].class)) {
            members.put(m.id, m);
        }
        catalog = GSON.fromJson(new String(Files.readAllBytes(data.resolve("catalog.json")), UTF_8), Catalog.class);
        for (Group g : catalog.system_groups) {
            g.system = true;
            groups.put(g.id, g);
        }
        files = Files.createTempDirectory("appserver");
        try (DirectoryStream<Path> shipped = Files.newDirectoryStream(data.resolve("files"))) {
            for (Path f : shipped) {
                Files.copy(f, files.resolve(f.getFileName().toString()));
            }
        }
        routes();
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(path), handler});
    }

    private void routes() {
        on("GET", "login", r -> {
            String id = member(r.q("user_id")).id;
            JsonObject o = memberJson(id, id);
            o.addProperty("token", IMCloud.tokenFor(id));
            return o;
        });
        on("GET", "im_token", r -> IMCloud.tokenFor(r.me()));
        on("GET", "users/search", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (Member m : members.values()) {
                if (m.mobile.equals(r.q("mobile"))) {
                    found.add(memberJson(r.me(), m.id));
                }
            }
            return found;
        });
        on("GET", "users/([^/]+)", r -> memberJson(r.me(), r.arg(1)));
        on("GET", "friends", r -> contacts(r.me(), friends(r.me())));
        on("GET", "follows", r -> contacts(r.me(), set(follows, r.me())));
        on("GET", "fans", r -> contacts(r.me(), fans(r.me())));
        on("POST", "friends/requests", r -> {
            String me = r.me(), id = member(r.s("id")).id;
            if (id.equals(me) || friends(me).contains(id)) {
                throw new ApiError(409, "already a friend");
            }
            if (set(blocks, id).contains(me)) {
                throw new ApiError(403, "blocked by this member");
            }
            set(follows, me).add(id);
            JsonObject request = new JsonObject();
            request.addProperty("message", r.s("message"));
            request.addProperty("accepted", false);
            requests(id).remove(me);
            requests(id).put(me, request);
            return null;
        });
        on("GET", "friends/requests", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : requests(r.me()).entrySet()) {
                JsonObject o = contact(r.me(), e.getKey());
                for (Map.Entry<String, JsonElement> field : e.getValue().entrySet()) {
                    o.add(field.getKey(), field.getValue());
                }
                list.add(0, o);
            }
            return list;
        });
        on("POST", "friends/confirm", r -> {
            String me = r.me(), id = r.s("id");
            JsonObject request = requests(me).get(id);
            if (request == null) {
                throw new ApiError(404, "no friend request from " + id);
            }
            request.addProperty("accepted", true);
            set(follows, me).add(id);
            set(follows, id).add(me);
            return null;
        });
        on("DELETE", "friends", r -> {
            String me = r.me(), id = r.s("id");
            set(follows, me).remove(id);
            set(follows, id).remove(me);
            requests(me).remove(id);
            requests(id).remove(me);
            return null;
        });
        on("POST", "blocks", r -> {
            set(blocks, r.me()).add(member(r.s("id")).id);
            return null;
        });
        on("DELETE", "blocks/([^/]+)", r -> {
            set(blocks, r.me()).remove(r.arg(1));
            return null;
        });
        on("PUT", "remarks/([^/]+)", r -> {
            remarks.computeIfAbsent(r.me(), k -> new HashMap<>()).put(member(r.arg(1)).id, r.s("remark"));
            return null;
        });
        on("POST", "groups", r -> {
            Group g = new Group();
            g.id = "g" + (++seq);
            g.name = r.s("name");
            g.owner = r.me();
            g.members.put(g.owner, "");
            List<String> added = join(g, r.users());
            groups.put(g.id, g);
            membersChanged(g.owner, g, added);
            return groupJson(g.owner, g);
        });
        on("GET", "groups", r -> {
            JsonObject byType = new JsonObject();
            for (String type : new String[]{"system", "create", "join"}) {
                if ("all".equals(r.q("type")) || type.equals(r.q("type"))) {
                    byType.add(type, new JsonArray());
                }
            }
            for (Group g : groups.values()) {
                if (g.system || g.members.containsKey(r.me())) {
                    JsonObject o = groupJson(r.me(), g);
                    JsonArray list = byType.getAsJsonArray(o.get("type").getAsString());
                    if (list != null) {
                        list.add(o);
                    }
                }
            }
            return byType;
        });
        on("GET", "groups/([^/]+)", r -> groupJson(r.me(), group(r.arg(1))));
        on("PUT", "groups/([^/]+)", r -> {
            Group g = memberGroup(r);
            String name = r.s("name"), confirm = r.s("need_invite_confirm");
            if (confirm != null) {
                ownedGroup(r).needInviteConfirm = Boolean.parseBoolean(confirm);
            }
            if (name != null) {
                g.name = name;
            }
            JsonObject data = new JsonObject();
            data.addProperty("group_id", g.id);
            data.addProperty("name", g.name);
            data.addProperty("icon", g.icon);
            data.addProperty("need_invite_confirm", g.needInviteConfirm);
            push(r.me(), g, "GROUP_INFO_UPDATE", data);
            return null;
        });
        on("GET", "groups/([^/]+)/members", r -> {
            Group g = group(r.arg(1));
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, String> e : g.members.entrySet()) {
                Member m = member(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("groupId", g.id);
                o.addProperty("userId", m.id);
                o.addProperty("nick_name", m.nickname);
                o.addProperty("avatar", m.avatar);
                o.addProperty("groupNickName", e.getValue());
                o.addProperty("manager", m.id.equals(g.owner));
                list.add(o);
            }
            return list;
        });
        on("POST", "groups/([^/]+)/members", r -> {
            Group g = group(r.arg(1));
            String me = r.me();
            List<String> users = r.users();
            boolean self = users.equals(Collections.singletonList(me));
            if (!g.members.containsKey(me) && !(g.system && self)) {
                throw new ApiError(403, "not a member of this group");
            }
            if (g.needInviteConfirm && !me.equals(g.owner) && !self) {
                throw new ApiError(403, "the owner must confirm invitations");
            }
            membersChanged(me, g, join(g, users));
            return null;
        });
        on("DELETE", "groups/([^/]+)/members", r -> {
            Group g = ownedGroup(r);
            for (String id : r.users()) {
                if (!id.equals(g.owner)) {
                    g.members.remove(id);
                }
            }
            membersChanged(r.me(), g, Collections.<String>emptyList());
            return null;
        });
        on("PUT", "groups/([^/]+)/owner", r -> {
            Group g = ownedGroup(r);
            String id = r.s("user_id");
            if (!g.members.containsKey(id)) {
                throw new ApiError(404, id + " is not in this group");
            }
            g.owner = id;
            return null;
        });
        on("PUT", "groups/([^/]+)/nick_name", r -> {
            Group g = memberGroup(r);
            g.members.put(r.me(), r.s("nick_name"));
            JsonObject data = new JsonObject();
            data.addProperty("group_id", g.id);
            data.addProperty("user_id", r.me());
            data.addProperty("group_nick_name", r.s("nick_name"));
            push(r.me(), g, "GROUP_MY_NICK_NAME_UPDATE", data);
            return null;
        });
        on("POST", "complaints", r -> {
            JsonObject complaint = r.body();
            complaint.addProperty("reporter", r.me());
            complaints.add(complaint);
            return null;
        });
        on("GET", "contents", r -> {
            // a page of 20, the lists' page size, from "offset" on
            List<JsonObject> list = contentsOf(r.q("member_id"));
            int from = Math.min(list.size(), r.q("offset") == null ? 0 : Integer.parseInt(r.q("offset")));
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20)));
        });
        on("POST", "contents", r -> {
            JsonObject c = r.body();
            String id = String.valueOf(++seq);
            c.addProperty("id", id);
            c.addProperty("member_id", r.me());
            c.addProperty("model", r.q("model"));
            c.addProperty("node_id", r.q("node_id"));
            // "1": submitted, waiting for review
            c.addProperty("status", "1");
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            contents.put(id, c);
            return c;
        });
        on("DELETE", "contents/([^/]+)", r -> {
            JsonObject c = contents.get(r.arg(1));
            if (c == null || !c.get("member_id").getAsString().equals(r.me())) {
                throw new ApiError(404, "no such contribution of yours");
            }
            contents.remove(r.arg(1));
            return null;
        });
        on("GET", "nodes", r -> catalog.nodes.has(r.q("model")) ? catalog.nodes.get(r.q("model")) : new JsonArray());
        on("POST", "upload", r -> {
            r.me();
            String name = r.q("name");
            String file = UUID.randomUUID() + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            Files.write(files.resolve(file), r.raw);
            BufferedImage image = ImageIO.read(files.resolve(file).toFile());
            JsonObject o = new JsonObject();
            o.addProperty("source", "local");
            o.addProperty("host", sBaseUrl);
            o.addProperty("dir", "files/");
            o.addProperty("filepath", "");
            o.addProperty("filename", file);
            o.addProperty("width", image == null ? 0 : image.getWidth());
            o.addProperty("height", image == null ? 0 : image.getHeight());
            return o;
        });
        on("GET", "audios", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : catalog.audios) {
                JsonObject o = a.deepCopy();
                JsonObject pic = new JsonObject();
                pic.addProperty("host", sBaseUrl);
                pic.addProperty("dir", "files/");
                pic.addProperty("filepath", "");
                pic.addProperty("filename", a.get("cover").getAsString());
                o.add("indexpic", pic);
                o.addProperty("m3u8", sBaseUrl + "files/" + a.get("file").getAsString());
                list.add(o);
            }
            return list;
        });
        on("GET", "tasks", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Task t : catalog.tasks) {
                JsonObject o = GSON.toJsonTree(t).getAsJsonObject();
                o.addProperty("status", members.containsKey(r.caller) ? status(r.me(), t) : "undo");
                list.add(o);
            }
            return list;
        });
        on("POST", "tasks/([^/]+)/scores", r -> {
            String me = r.me(), status = "undo";
            Task task = null;
            for (Task t : catalog.tasks) {
                if (t.id.equals(r.arg(1))) {
                    task = t;
                    status = status(me, t);
                }
            }
            if (!"done".equals(status)) {
                throw new ApiError(409, "undo".equals(status) ? "the task is not done" : "the reward is already taken");
            }
            rewards.add(me + "/" + task.id);
            members.get(me).score += task.score;
            JsonObject o = new JsonObject();
            o.addProperty("next_status", "taken_reward");
            o.addProperty("score", task.score);
            return o;
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                raw.write(buffer, 0, n);
            }
            byte[] out;
            if (path.startsWith("files/")) {
                Path file = files.resolve(path.substring(6));
                if (!Files.isRegularFile(file)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                out = Files.readAllBytes(file);
            } else {
                out = answer(ex, path, raw.toByteArray()).toString().getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(HttpExchange ex, String path, byte[] raw) {
        int code = 0;
        String msg = "ok";
        Object data = null;
        try {
            Map<String, String> query = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            Handler handler = null;
            Matcher m = null;
            for (Object[] route : routes) {
                m = ((Pattern) route[1]).matcher(path);
                if (route[0].equals(ex.getRequestMethod()) && m.matches()) {
                    handler = (Handler) route[2];
                    break;
                }
            }
            if (handler == null) {
                throw new ApiError(404, "no such call: " + ex.getRequestMethod() + " " + path);
            }
            data = handler.handle(new Req(ex.getRequestHeaders().getFirst("X-Member-Id"), m, query, raw));
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (Exception e) {
            code = 500;
            msg = String.valueOf(e);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", GSON.toJsonTree(data));
        return envelope;
    }

    private Member member(String id) {
        Member m = id == null ? null : members.get(id);
        if (m == null) {
            throw new ApiError(404, "no member " + id);
        }
        return m;
    }

    private Group group(String id) {
        Group g = groups.get(id);
        if (g == null) {
            throw new ApiError(404, "no group " + id);
        }
        return g;
    }

    private Group memberGroup(Req r) {
        Group g = group(r.arg(1));
        if (!g.members.containsKey(r.me())) {
            throw new ApiError(403, "not a member of this group");
        }
        return g;
    }

    private Group ownedGroup(Req r) {
        Group g = group(r.arg(1));
        if (!r.me().equals(g.owner)) {
            throw new ApiError(403, "only the owner can do this");
        }
        return g;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private Map<String, JsonObject> requests(String to) {
        return requests.computeIfAbsent(to, k -> new LinkedHashMap<>());
    }

    private Set<String> friends(String me) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : set(follows, me)) {
            if (set(follows, id).contains(me)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private Set<String> fans(String me) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : members.keySet()) {
            if (set(follows, id).contains(me)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private String remark(String me, String id) {
        Map<String, String> mine = remarks.get(me);
        return mine == null || mine.get(id) == null ? "" : mine.get(id);
    }

    /** A member as DDMemberBean reads it, with the caller's remark. */
    private JsonObject memberJson(String me, String id) {
        JsonObject o = GSON.toJsonTree(member(id)).getAsJsonObject();
        o.addProperty("remark", remark(me, id));
        return o;
    }

    /** A member as ContactsItem reads it. */
    private JsonObject contact(String me, String id) {
        Member m = member(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nick_name", m.nickname);
        o.addProperty("avatar", m.avatar);
        o.addProperty("remark", remark(me, id));
        return o;
    }

    private List<JsonObject> contacts(String me, Collection<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(contact(me, id));
        }
        return list;
    }

    /** A group as IMGroup reads it: its type and whether the caller is in it. */
    private JsonObject groupJson(String me, Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", g.id);
        o.addProperty("name", g.name);
        o.addProperty("icon", g.icon);
        o.addProperty("type", g.system ? "system" : me.equals(g.owner) ? "create" : "join");
        o.addProperty("isJoined", g.members.containsKey(me));
        return o;
    }

    /** Adds the members not yet in the group; returns them. */
    private List<String> join(Group g, List<String> ids) {
        List<String> added = new ArrayList<>();
        for (String id : ids) {
            if (!g.members.containsKey(member(id).id)) {
                g.members.put(id, "");
                added.add(id);
            }
        }
        return added;
    }

    /** Gives the cloud the group's members, then tells the group who joined. */
    private void membersChanged(String me, Group g, List<String> added) {
        IMCloud.setGroupMembers(g.id, new ArrayList<>(g.members.keySet()));
        if (added.isEmpty()) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("group_id", g.id);
        data.add("invite_user", user(me));
        JsonArray users = new JsonArray();
        for (String id : added) {
            users.add(user(id));
        }
        data.add("users", users);
        push(me, g, "GROUP_MEMBERS_JOIN", data);
    }

    private JsonObject user(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nick_name", member(id).nickname);
        return o;
    }

    /** Sends the app's push "DD:TxtMsg" {"action", "data": JSON text} to the group. */
    private void push(String from, Group g, String action, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.addProperty("data", data.toString());
        IMCloud.send(from, Conversation.ConversationType.GROUP, g.id, "DD:TxtMsg", message.toString().getBytes(UTF_8));
    }

    private List<JsonObject> contentsOf(String memberId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : contents.values()) {
            if (c.get("member_id").getAsString().equals(memberId)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private String status(String me, Task t) {
        if (rewards.contains(me + "/" + t.id)) {
            return "taken_reward";
        }
        boolean done = "friend".equals(t.done_when) ? !friends(me).isEmpty() : !contentsOf(me).isEmpty();
        return done ? "done" : "undo";
    }
}
