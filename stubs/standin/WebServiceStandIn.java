/*
 * Stand-in for the app's web service, which is not available here. It serves the endpoints the
 * app calls under /webservice/ on 127.0.0.1 (ephemeral port), from in-memory state loaded fresh
 * from the classpath resource /standin/seed.json on every start(): accounts, mock exams with each
 * user's answers, flags, payments and ended exams (results and the leaderboard are computed from
 * them), support threads, uploads, referrals and course bookings, and each seeded skill's demo
 * video (the placeholder clip skill_demo.mp4). Replies are JSON shaped
 * {"status": true|false, "message": "...", ...}; refusals are HTTP 200 with status false, since
 * the app reads the body of every reply. Unknown paths get 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class WebServiceStandIn {

    private static final String PREFIX = "/webservice/";

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject seed;

    private final List<User> users = new ArrayList<>();
    private final List<Exam> exams = new ArrayList<>();
    private final List<Answer> answers = new ArrayList<>();
    /** "userId/examId" of paid exams. */
    private final Set<String> payments = new HashSet<>();
    /** "userId/examId" of ended exams, with the time sent by endmocktest. */
    private final Map<String, Long> ended = new LinkedHashMap<>();
    private final List<SupportThread> threads = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    /** "userId/introduceQuestionId" to the URL of the uploaded video. */
    private final Map<String, String> introVideos = new HashMap<>();
    private final List<Map<String, String>> referrals = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private int nextUserId = 1;
    private int nextAnswerId = 1;
    private int nextThreadId = 1;
    private int nextOrderId = 1001;
    private int nextUploadId = 1;

    private static final class User {
        String id, name, email, password, phone, qualification, country, profile;
    }

    private static final class Question {
        String id, section, text, correct;
        String[] ans = new String[4];
    }

    private static final class Exam {
        String id, title, price, productId, time;
        int passMark;
        List<Question> questions = new ArrayList<>();

        boolean free() {
            try {
                return price.isEmpty() || Double.parseDouble(price) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /** A user's answer record for one question; selected is "" or "1".."4". */
    private static final class Answer {
        String id, userId, examId, questionId, selected;
        boolean flagged;
    }

    private static final class SupportThread {
        String id, userId, subject, createdDate;
        /** Each message is {text, created_date, status}; status "0" user, "1" educator. */
        List<String[]> messages = new ArrayList<>();
    }

    private static final class Upload {
        String contentType;
        byte[] data;
    }

    private static final class Booking {
        String orderId, userId;
        Map<String, String> fields;
        boolean paid;
    }

    private static final class FilePart {
        String fileName, contentType;
        byte[] data;
    }

    private static final class Request {
        Map<String, String> params = new HashMap<>();
        Map<String, FilePart> files = new HashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** Untrimmed, for passwords and free text. */
        String raw(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private WebServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        seed = loadSeed(baseUrl);
        loadState();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WebServiceStandIn.this.handle(exchange);
            }
        });
    }

    /** Starts a server with fresh state loaded from the seed. */
    public static WebServiceStandIn start() throws IOException {
        WebServiceStandIn standIn = new WebServiceStandIn();
        standIn.server.start();
        return standIn;
    }

    /** "http://127.0.0.1:<port>/webservice/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- seed

    private static JsonObject loadSeed(String baseUrl) throws IOException {
        InputStream in = WebServiceStandIn.class.getResourceAsStream("/standin/seed.json");
        if (in == null) {
            throw new IOException("classpath resource /standin/seed.json not found");
        }
        try {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return JsonParser.parseString(text).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private void loadState() {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.name = str(o, "account_name");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.phone = str(o, "phone");
            u.qualification = str(o, "qualification");
            u.country = str(o, "country_name");
            u.profile = str(o, "profile");
            users.add(u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            JsonObject o = e.getAsJsonObject();
            Exam x = new Exam();
            x.id = str(o, "id");
            x.title = str(o, "title");
            x.price = str(o, "price");
            x.productId = str(o, "product_id");
            x.time = str(o, "time");
            x.passMark = Integer.parseInt(str(o, "pass_mark"));
            for (JsonElement qe : o.getAsJsonArray("questions")) {
                JsonObject qo = qe.getAsJsonObject();
                Question q = new Question();
                q.id = str(qo, "id");
                q.section = str(qo, "section");
                q.text = str(qo, "question");
                q.correct = str(qo, "correct");
                JsonArray ans = qo.getAsJsonArray("answers");
                for (int i = 0; i < 4; i++) {
                    q.ans[i] = ans.get(i).getAsString();
                }
                x.questions.add(q);
            }
            exams.add(x);
        }
        for (JsonElement e : seed.getAsJsonArray("support")) {
            JsonObject o = e.getAsJsonObject();
            SupportThread t = new SupportThread();
            t.id = str(o, "id");
            t.userId = str(o, "user_id");
            t.subject = str(o, "subject");
            t.createdDate = str(o, "created_date");
            for (JsonElement me : o.getAsJsonArray("messages")) {
                JsonObject m = me.getAsJsonObject();
                t.messages.add(new String[] {str(m, "message"), str(m, "created_date"), str(m, "status")});
            }
            threads.add(t);
            nextThreadId = Math.max(nextThreadId, Integer.parseInt(t.id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject o = e.getAsJsonObject();
            Upload up = new Upload();
            up.contentType = str(o, "content_type");
            up.data = Base64.getDecoder().decode(str(o, "base64"));
            uploads.put(str(o, "name"), up);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX)) {
                sendJson(ex, 404, fail("Not found: " + path));
                return;
            }
            String name = path.substring(PREFIX.length());
            if (name.startsWith("uploads/")) {
                Upload up = uploads.get(name.substring("uploads/".length()));
                if (up == null) {
                    sendJson(ex, 404, fail("No such upload"));
                } else {
                    send(ex, 200, up.contentType, up.data);
                }
                return;
            }
            if (name.startsWith("video/")) {
                sendVideo(ex, name.substring("video/".length()));
                return;
            }
            if (name.startsWith("page/")) {
                JsonObject pages = seed.getAsJsonObject("pages");
                String page = name.substring("page/".length());
                if (!pages.has(page)) {
                    sendJson(ex, 404, fail("No such page"));
                } else {
                    byte[] html = str(pages, page).getBytes(StandardCharsets.UTF_8);
                    send(ex, 200, "text/html; charset=utf-8", html);
                }
                return;
            }
            JsonObject reply = route(name, readRequest(ex));
            if (reply == null) {
                sendJson(ex, 404, fail("Not found: " + path));
            } else {
                sendJson(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, fail("Stand-in error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Every skill the seed lists plays the one placeholder clip, skill_demo.mp4. */
    private void sendVideo(HttpExchange ex, String videoId) throws IOException {
        for (JsonElement e : seed.getAsJsonArray("skills")) {
            if (videoId.equals(str(e.getAsJsonObject(), "video_id"))) {
                try (InputStream in = WebServiceStandIn.class.getResourceAsStream("/standin/skill_demo.mp4")) {
                    send(ex, 200, "video/mp4", readAll(in));
                }
                return;
            }
        }
        sendJson(ex, 404, fail("No such video"));
    }

    private JsonObject route(String name, Request r) {
        switch (name) {
            case "register": return register(r);
            case "login": return login(r);
            case "forgotpassword": return forgotPassword(r);
            case "updateuser": return updateUser(r);
            case "updateuserimage": return updateUserImage(r);
            case "updatepassword": return updatePassword(r);
            case "getquiz": return getQuiz(r);
            case "quizpayment": return quizPayment(r);
            case "getquestion": return getQuestion(r);
            case "submitquestion": return submitQuestion(r);
            case "backquestion": return backQuestion(r);
            case "flaglist": return flagList(r);
            case "removeflag": return removeFlag(r);
            case "endmocktest": return endMockTest(r);
            case "getresult": return getResult(r);
            case "resetquiz": return resetQuiz(r);
            case "get_promocode": return getPromocode(r);
            case "getleaderboard": return getLeaderboard();
            case "getsupport": return getSupport(r);
            case "submitsupport": return submitSupport(r);
            case "getsupportreply": return getSupportReply(r);
            case "submitreply": return submitReply(r);
            case "getskilldemo": return list("Skill demos", seed.getAsJsonArray("skills"));
            case "gettips": return list("Tips", seed.getAsJsonArray("tips"));
            case "get_refer_button": return list("Refer options", seed.getAsJsonArray("refer_buttons"));
            case "submit_refer_friend": return submitReferFriend(r);
            case "get_introduce_yourself": return getIntroduceYourself(r);
            case "submit_introduce_yourself": return submitIntroduceYourself(r);
            case "get_in_person_courses": return getCourses();
            case "get_company_code": return getCompanyCode(r);
            case "submit_in_person_course": return submitCourse(r);
            case "in_person_course_payment": return coursePayment(r);
            case "get_books": return list("Books", seed.getAsJsonArray("books"));
            default: return null;
        }
    }

    private static Request readRequest(HttpExchange ex) throws IOException {
        Request r = new Request();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart request without boundary");
    }

    /** Splits a multipart/form-data body into text parts (params) and file parts (files). */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int end = indexOf(body, next, start);
            if (end < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < end) {
                addPart(new String(body, start, headerEnd - start, StandardCharsets.UTF_8),
                        copy(body, headerEnd + 4, end), r);
            }
            pos = end + 2;
        }
    }

    private static void addPart(String headers, byte[] content, Request r) {
        String name = null;
        String fileName = null;
        String type = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                fileName = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName == null) {
            r.params.put(name, new String(content, StandardCharsets.UTF_8));
        } else {
            FilePart f = new FilePart();
            f.fileName = fileName;
            f.contentType = type;
            f.data = content;
            r.files.put(name, f);
        }
    }

    /** Reads name="value" (or name=value) from a header line; null when absent. */
    private static String headerParam(String line, String param) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(param + "=")) {
                String v = p.substring(param.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] copy(byte[] data, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject list(String message, JsonArray items) {
        JsonObject o = ok(message);
        o.add("result", items.deepCopy());
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---------------------------------------------------------------- accounts

    private User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject account(User u, JsonObject into) {
        into.addProperty("id", u.id);
        into.addProperty("account_name", u.name);
        into.addProperty("email", u.email);
        into.addProperty("phone", u.phone);
        into.addProperty("qualification", u.qualification);
        into.addProperty("country_name", u.country);
        into.addProperty("profile", u.profile);
        return into;
    }

    private JsonObject register(Request r) {
        String email = r.get("email");
        if (r.get("account_name").isEmpty() || email.isEmpty() || r.raw("password").isEmpty()) {
            return fail("Name, email and password are required");
        }
        if (userByEmail(email) != null) {
            return fail("This email is already registered");
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = r.get("account_name");
        u.email = email;
        u.password = r.raw("password");
        u.phone = r.get("phone");
        u.qualification = r.get("qualification");
        u.country = r.get("country_id");
        u.profile = "";
        users.add(u);
        JsonObject o = ok("Registration successful");
        o.add("result", account(u, new JsonObject()));
        return o;
    }

    private JsonObject login(Request r) {
        User u = userByEmail(r.get("email"));
        if (u == null) {
            return fail("No account found for this email");
        }
        if (!u.password.equals(r.raw("password"))) {
            return fail("Incorrect password");
        }
        JsonObject o = ok("Login successful");
        o.add("result", account(u, new JsonObject()));
        return o;
    }

    private JsonObject forgotPassword(Request r) {
        User u = userByEmail(r.get("email"));
        if (u == null) {
            return fail("No account found for this email");
        }
        return ok("Password reset instructions have been sent to " + u.email);
    }

    private JsonObject updateUser(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        if (r.get("account_name").isEmpty()) {
            return fail("Name is required");
        }
        u.name = r.get("account_name");
        u.phone = r.get("phone");
        u.qualification = r.get("qualification");
        u.country = r.get("country_id");
        return account(u, ok("Profile updated successfully"));
    }

    private JsonObject updateUserImage(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        FilePart f = r.files.get("image");
        if (f == null || f.data.length == 0) {
            return fail("Please choose an image");
        }
        u.profile = store("profile_" + u.id, f);
        JsonObject o = ok("Profile picture updated");
        o.addProperty("profile", u.profile);
        return o;
    }

    /** Keeps an uploaded file and returns the URL it is served from. */
    private String store(String prefix, FilePart f) {
        String ext = "bin";
        int dot = f.fileName.lastIndexOf('.');
        if (dot >= 0 && f.fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = f.fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        } else if (f.contentType.startsWith("image/jpeg")) {
            ext = "jpg";
        } else if (f.contentType.startsWith("video/mp4")) {
            ext = "mp4";
        }
        String name = prefix + "_" + (nextUploadId++) + "." + ext;
        Upload up = new Upload();
        up.contentType = f.contentType;
        up.data = f.data;
        uploads.put(name, up);
        return baseUrl + "uploads/" + name;
    }

    private JsonObject updatePassword(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        if (!u.password.equals(r.raw("old_password"))) {
            return fail("Old password is incorrect");
        }
        if (r.raw("password").isEmpty()) {
            return fail("Please enter a new password");
        }
        u.password = r.raw("password");
        return ok("Password changed successfully");
    }

    // ---------------------------------------------------------------- exams

    /** Finds an exam by its id or, ignoring case, its product id. */
    private Exam exam(String idOrProduct) {
        for (Exam x : exams) {
            if (x.id.equals(idOrProduct) || x.productId.equalsIgnoreCase(idOrProduct)) {
                return x;
            }
        }
        return null;
    }

    private boolean paid(User u, Exam x) {
        return x.free() || payments.contains(u.id + "/" + x.id);
    }

    private Answer answer(String userId, Exam x, Question q) {
        for (Answer a : answers) {
            if (a.userId.equals(userId) && a.examId.equals(x.id) && a.questionId.equals(q.id)) {
                return a;
            }
        }
        return null;
    }

    private Answer answerById(String id) {
        for (Answer a : answers) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private int answeredCount(String userId, Exam x) {
        int n = 0;
        for (Question q : x.questions) {
            if (answer(userId, x, q) != null) {
                n++;
            }
        }
        return n;
    }

    private JsonObject getQuiz(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        JsonArray result = new JsonArray();
        for (Exam x : exams) {
            JsonObject o = new JsonObject();
            o.addProperty("id", x.id);
            o.addProperty("title", x.title);
            o.addProperty("price", x.price);
            o.addProperty("product_id", x.productId);
            o.addProperty("payment", paid(u, x));
            o.addProperty("end_mock_test", ended.containsKey(u.id + "/" + x.id));
            o.addProperty("time", x.time);
            result.add(o);
        }
        JsonObject o = ok("Mock exams");
        o.add("result", result);
        return o;
    }

    private JsonObject quizPayment(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        payments.add(u.id + "/" + x.id);
        return ok("Payment successful. " + x.title + " is unlocked");
    }

    /** The question at index with the user's progress. */
    private JsonObject questionReply(User u, Exam x, int index, boolean isLast, String message) {
        Question q = x.questions.get(index);
        Answer saved = answer(u.id, x, q);
        Answer before = index > 0 ? answer(u.id, x, x.questions.get(index - 1)) : null;
        JsonObject o = ok(message);
        o.addProperty("quiz_id", x.id);
        o.addProperty("quiz_title", x.title);
        o.addProperty("question_id", q.id);
        o.addProperty("question", q.text);
        for (int i = 0; i < 4; i++) {
            o.addProperty("ans" + (i + 1), q.ans[i]);
        }
        o.addProperty("currect", q.correct);
        o.addProperty("selected_ans", saved == null ? "" : saved.selected);
        o.addProperty("total_attemped", answeredCount(u.id, x));
        o.addProperty("total_count", x.questions.size());
        o.addProperty("last_ans_id", before == null ? "" : before.id);
        o.addProperty("is_last", isLast);
        return o;
    }

    /** The first question without an answer record, or the last one with is_last once all are. */
    private JsonObject nextQuestion(User u, Exam x) {
        for (int i = 0; i < x.questions.size(); i++) {
            if (answer(u.id, x, x.questions.get(i)) == null) {
                return questionReply(u, x, i, false, "Question " + (i + 1) + " of " + x.questions.size());
            }
        }
        return questionReply(u, x, x.questions.size() - 1, true, "All questions answered");
    }

    private JsonObject getQuestion(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        if (!paid(u, x)) {
            return fail("Please buy this exam first");
        }
        if (x.questions.isEmpty()) {
            return fail("This exam has no questions");
        }
        return nextQuestion(u, x);
    }

    private JsonObject submitQuestion(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        if (!paid(u, x)) {
            return fail("Please buy this exam first");
        }
        Question q = null;
        for (Question each : x.questions) {
            if (each.id.equals(r.get("question_id"))) {
                q = each;
            }
        }
        if (q == null) {
            return fail("Question not found");
        }
        String selected = r.get("answer");
        if (!selected.isEmpty() && !selected.matches("[1-4]")) {
            return fail("Invalid answer");
        }
        Answer a = answer(u.id, x, q);
        if (a == null) {
            a = new Answer();
            a.id = String.valueOf(nextAnswerId++);
            a.userId = u.id;
            a.examId = x.id;
            a.questionId = q.id;
            answers.add(a);
        }
        a.selected = selected;
        a.flagged = "1".equals(r.get("flag"));
        return nextQuestion(u, x);
    }

    private JsonObject backQuestion(Request r) {
        Answer a = answerById(r.get("last_ans_id"));
        User u = user(r.get("user_id"));
        if (a == null || u == null || !a.userId.equals(u.id)) {
            return fail("Answer not found");
        }
        Exam x = exam(a.examId);
        for (int i = 0; i < x.questions.size(); i++) {
            if (x.questions.get(i).id.equals(a.questionId)) {
                return questionReply(u, x, i, false, "Question " + (i + 1) + " of " + x.questions.size());
            }
        }
        return fail("Question not found");
    }

    private JsonObject flagList(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        JsonArray result = new JsonArray();
        for (Question q : x.questions) {
            Answer a = answer(u.id, x, q);
            if (a != null && a.flagged) {
                JsonObject o = new JsonObject();
                o.addProperty("question", q.text);
                for (int i = 0; i < 4; i++) {
                    o.addProperty("ans" + (i + 1), q.ans[i]);
                }
                o.addProperty("last_ans_id", a.id);
                result.add(o);
            }
        }
        JsonObject o = ok(result.size() == 0 ? "No flagged questions" : "Flagged questions");
        o.add("result", result);
        return o;
    }

    private JsonObject removeFlag(Request r) {
        Answer a = answerById(r.get("last_ans_id"));
        if (a == null) {
            return fail("Answer not found");
        }
        a.flagged = false;
        return ok("Flag removed");
    }

    private JsonObject endMockTest(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        if (!r.get("time").matches("\\d{1,9}")) {
            return fail("Invalid time");
        }
        // The app sends what its timer has left; the leaderboard shows the time taken.
        ended.put(u.id + "/" + x.id, Math.max(0, Long.parseLong(x.time) - Long.parseLong(r.get("time"))));
        return ok("Exam submitted");
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(part * 100.0 / whole)) + "%";
    }

    private JsonObject getResult(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        int correct = 0;
        JsonArray questions = new JsonArray();
        Map<String, int[]> sections = new LinkedHashMap<>();
        for (Question q : x.questions) {
            Answer a = answer(u.id, x, q);
            String selected = a == null ? "" : a.selected;
            boolean right = selected.equals(q.correct);
            int[] counts = sections.get(q.section);
            if (counts == null) {
                counts = new int[2];
                sections.put(q.section, counts);
            }
            counts[0]++;
            if (right) {
                counts[1]++;
                correct++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("question", q.text);
            for (int i = 0; i < 4; i++) {
                o.addProperty("ans" + (i + 1), q.ans[i]);
            }
            o.addProperty("ans", q.correct);
            o.addProperty("selected_ans", selected);
            o.addProperty("stringvalue", right ? "currect" : "wrong");
            questions.add(o);
        }
        JsonArray perSection = new JsonArray();
        for (Map.Entry<String, int[]> s : sections.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("title", s.getKey());
            o.addProperty("total_questions", String.valueOf(s.getValue()[0]));
            o.addProperty("currect_ans", String.valueOf(s.getValue()[1]));
            o.addProperty("percentage", percent(s.getValue()[1], s.getValue()[0]));
            perSection.add(o);
        }
        int total = x.questions.size();
        boolean passed = total > 0 && correct * 100 >= x.passMark * total;
        JsonObject o = ok("Result");
        o.addProperty("title", x.title);
        o.addProperty("total_questions", String.valueOf(total));
        o.addProperty("total_currect", String.valueOf(correct));
        o.addProperty("total_percentage", percent(correct, total));
        o.addProperty("overall_score", correct + " out of " + total);
        o.addProperty("other_text",
                "Pass mark " + x.passMark + "%: " + (passed ? "passed" : "not passed yet"));
        o.add("data_question", questions);
        o.add("result", perSection);
        return o;
    }

    private JsonObject resetQuiz(Request r) {
        User u = user(r.get("user_id"));
        Exam x = exam(r.get("quiz_id"));
        if (u == null || x == null) {
            return fail(u == null ? "User not found" : "Exam not found");
        }
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.get(i).userId.equals(u.id) && answers.get(i).examId.equals(x.id)) {
                answers.remove(i);
            }
        }
        ended.remove(u.id + "/" + x.id);
        return ok("Exam reset, you can start again");
    }

    private JsonObject getPromocode(Request r) {
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("promo_codes")) {
            JsonObject p = e.getAsJsonObject();
            String owner = str(p, "user_id");
            if ("1".equals(str(p, "status")) && ("0".equals(owner) || owner.equals(r.get("user_id")))) {
                result.add(p.deepCopy());
            }
        }
        JsonObject o = ok("Promo codes");
        o.add("result", result);
        return o;
    }

    /** Every user's ended exams, most correct answers first, then the smaller time. */
    private JsonObject getLeaderboard() {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : ended.entrySet()) {
            String[] key = e.getKey().split("/");
            User u = user(key[0]);
            Exam x = exam(key[1]);
            int correct = 0;
            for (Question q : x.questions) {
                Answer a = answer(u.id, x, q);
                if (a != null && a.selected.equals(q.correct)) {
                    correct++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", u.name);
            o.addProperty("total_question", String.valueOf(x.questions.size()));
            o.addProperty("currect_ans", String.valueOf(correct));
            o.addProperty("title", x.title);
            o.addProperty("time", String.valueOf(e.getValue()));
            rows.add(o);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Integer.compare(Integer.parseInt(str(b, "currect_ans")),
                        Integer.parseInt(str(a, "currect_ans")));
                return c != 0 ? c
                        : Long.compare(Long.parseLong(str(a, "time")), Long.parseLong(str(b, "time")));
            }
        });
        JsonArray result = new JsonArray();
        for (JsonObject row : rows) {
            result.add(row);
        }
        JsonObject o = ok("Leaderboard");
        o.add("result", result);
        return o;
    }

    // ---------------------------------------------------------------- support

    private SupportThread thread(String id) {
        for (SupportThread t : threads) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private JsonObject getSupport(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        JsonArray result = new JsonArray();
        for (int i = threads.size() - 1; i >= 0; i--) {
            SupportThread t = threads.get(i);
            if (t.userId.equals(u.id)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("subject", t.subject);
                o.addProperty("message", t.messages.get(0)[0]);
                o.addProperty("created_date", t.createdDate);
                result.add(o);
            }
        }
        JsonObject o = ok(result.size() == 0 ? "No messages yet" : "Support messages");
        o.add("result", result);
        return o;
    }

    private JsonObject submitSupport(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        if (r.get("subject").isEmpty() || r.get("message").isEmpty()) {
            return fail("Subject and message are required");
        }
        SupportThread t = new SupportThread();
        t.id = String.valueOf(nextThreadId++);
        t.userId = u.id;
        t.subject = r.get("subject");
        t.createdDate = now();
        t.messages.add(new String[] {r.get("message"), t.createdDate, "0"});
        threads.add(t);
        return ok("Your message has been sent to the nurse educator");
    }

    private JsonObject getSupportReply(Request r) {
        SupportThread t = thread(r.get("support_id"));
        if (t == null) {
            return fail("Conversation not found");
        }
        JsonArray result = new JsonArray();
        for (String[] m : t.messages) {
            JsonObject o = new JsonObject();
            o.addProperty("message", m[0]);
            o.addProperty("created_date", m[1]);
            o.addProperty("status", m[2]);
            result.add(o);
        }
        JsonObject o = ok(t.subject);
        o.add("result", result);
        return o;
    }

    private JsonObject submitReply(Request r) {
        SupportThread t = thread(r.get("support_id"));
        if (t == null) {
            return fail("Conversation not found");
        }
        if (r.get("message").isEmpty()) {
            return fail("Please enter a message");
        }
        t.messages.add(new String[] {r.get("message"), now(), "0"});
        return ok("Message sent");
    }

    // ---------------------------------------------------------------- others

    private JsonObject submitReferFriend(Request r) {
        if (r.get("name").isEmpty()) {
            return fail("Please enter your friend's name");
        }
        Map<String, String> referral = new HashMap<>(r.params);
        referrals.add(referral);
        return ok("Thank you! Your referral has been sent");
    }

    private JsonObject getIntroduceYourself(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("introduce_questions")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String video = introVideos.get(u.id + "/" + str(o, "id"));
            o.addProperty("video_file", video == null ? "" : video);
            result.add(o);
        }
        JsonObject o = ok("Introduce yourself");
        o.add("result", result);
        return o;
    }

    private JsonObject submitIntroduceYourself(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        String questionId = r.get("introduce_yourself_id");
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray("introduce_questions")) {
            known |= str(e.getAsJsonObject(), "id").equals(questionId);
        }
        if (!known) {
            return fail("Question not found");
        }
        FilePart f = r.files.get("video_file");
        if (f == null || f.data.length == 0) {
            return fail("Please record a video");
        }
        introVideos.put(u.id + "/" + questionId, store("video_" + u.id + "_" + questionId, f));
        return ok("Your video has been uploaded");
    }

    private JsonObject getCourses() {
        JsonObject o = list("In person courses", seed.getAsJsonArray("courses"));
        o.addProperty("center_location", str(seed, "center_location"));
        return o;
    }

    private JsonObject getCompanyCode(Request r) {
        String code = r.get("company_code");
        for (JsonElement e : seed.getAsJsonArray("company_codes")) {
            JsonObject c = e.getAsJsonObject();
            if (!code.isEmpty() && str(c, "company_code").equalsIgnoreCase(code)) {
                JsonObject o = ok("Company code applied");
                o.addProperty("company_price", str(c, "company_price"));
                o.addProperty("company_type", str(c, "company_type"));
                return o;
            }
        }
        return fail("Invalid company code");
    }

    private JsonObject submitCourse(Request r) {
        User u = user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            known |= str(e.getAsJsonObject(), "id").equals(r.get("in_person_courses_id"));
        }
        if (!known) {
            return fail("Please select a course");
        }
        if (r.get("first_name").isEmpty()) {
            return fail("Please enter your first name");
        }
        Booking b = new Booking();
        b.orderId = String.valueOf(nextOrderId++);
        b.userId = u.id;
        b.fields = new HashMap<>(r.params);
        bookings.add(b);
        JsonObject o = ok("Booking saved");
        o.addProperty("order_id", b.orderId);
        return o;
    }

    private JsonObject coursePayment(Request r) {
        for (Booking b : bookings) {
            if (b.orderId.equals(r.get("order_id")) && b.userId.equals(r.get("user_id"))) {
                b.paid = true;
                return ok("Payment received, your course is booked");
            }
        }
        return fail("Order not found");
    }
}
