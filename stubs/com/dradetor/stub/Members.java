// Stands in for the hospital's server: members, their messages, due date, babies, lab reports and ultrasound videos.
package com.dradetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import static com.dradetor.stub.HospitalServer.date;
import static com.dradetor.stub.HospitalServer.list;
import static com.dradetor.stub.HospitalServer.num;
import static com.dradetor.stub.HospitalServer.ok;
import static com.dradetor.stub.HospitalServer.refuse;
import static com.dradetor.stub.HospitalServer.str;

/**
 * Answers member requests by request type against a shared in-memory JSON database, and changes
 * the "members" array in place so later requests see earlier changes. The constructor turns each
 * seeded "dueInDays" into a basic ISO date counted from today. answer dispatches on the type and
 * gives null for an unknown one. Members are found by userid plus birthdate, by userid alone, or
 * by member number. Ultrasound and report lists keep only entries of the given unit, and a single
 * report is returned as a Base64 one-page PDF built from its lines.
 */
class Members {

    private final JsonObject db;

    Members(JsonObject db) {
        this.db = db;
        // A due date in the seed is given as days from today, so the pregnancy week stays meaningful.
        for (JsonElement e : list(db, "members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("dueInDays")) {
                m.addProperty("pregnant", LocalDate.now().plusDays(num(m, "dueInDays")).format(DateTimeFormatter.BASIC_ISO_DATE));
                m.remove("dueInDays");
            }
        }
    }

    JsonObject answer(String type, JsonObject d, String unit) {
        switch (type) {
            case "paitent_verification": return verify(d);
            case "paitent_resetPushNewsCount": return resetNewsCount(d);
            case "paitent_add": return add(d);
            case "paitent_edit": return edit(d);
            case "paitent_changePassword": return changePassword(d);
            case "paitent_forgetPassword": return forgetPassword(d);
            case "member_getultrasoundv2": return ultrasoundList(d, unit);
            case "member_getultrasoundfile": return ultrasoundFile(d);
            case "member_getreportlist": return reportList(d, unit);
            case "member_getreport": return report(d);
            case "paitent_addpregnant": return setDue(d, str(d, "due"));
            case "paitent_cancelPregnant": return setDue(d, "");
            case "paitent_addbaby": return addBaby(d);
            case "paitent_cancelbaby": return cancelBaby(d);
            default: return null;
        }
    }

    private JsonObject byId(JsonObject d) {
        LocalDate birthday = date(str(d, "birthdate"));
        for (JsonElement e : list(db, "members")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userid").equalsIgnoreCase(str(d, "userid")) && date(str(m, "birthday")).equals(birthday)) return m;
        }
        return null;
    }

    private JsonObject byNo(JsonObject d) {
        for (JsonElement e : list(db, "members")) {
            if (str(e.getAsJsonObject(), "no").equals(str(d, "paitent_no"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byUserid(JsonObject d) {
        for (JsonElement e : list(db, "members")) {
            if (str(e.getAsJsonObject(), "userid").equalsIgnoreCase(str(d, "userid"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject notFound() {
        return refuse(1, "查無此會員資料，請確認身分證字號與出生日期");
    }

    private JsonObject verify(JsonObject d) {
        JsonObject m = byId(d);
        if (m == null) return notFound();
        if (!str(m, "password").equals(str(d, "password"))) return refuse(2, "密碼錯誤，請重新輸入");
        JsonObject r = ok("登入成功");
        for (String key : new String[]{"name", "mobile", "email"}) r.addProperty(key, str(m, key));
        r.addProperty("no", num(m, "no"));
        r.addProperty("pushnews_no", num(m, "pushnews_no"));
        r.add("message", list(m, "message").deepCopy());
        r.add("babys", list(m, "babys").deepCopy());
        JsonArray pregnant = new JsonArray();
        JsonObject due = new JsonObject();
        due.addProperty("due", str(m, "pregnant"));
        pregnant.add(due);
        r.add("pregnant", pregnant);
        return r;
    }

    private JsonObject resetNewsCount(JsonObject d) {
        JsonObject m = byId(d);
        if (m == null) return notFound();
        m.addProperty("pushnews_no", num(d, "pushnews_no"));
        return ok("已讀訊息已更新");
    }

    private JsonObject add(JsonObject d) {
        if (byUserid(d) != null) return refuse(1, "此身分證字號已經註冊過會員");
        LocalDate birthday = date(str(d, "birthdate"));
        if (birthday == null) return refuse(1, "出生日期格式錯誤");
        int no = 0;
        for (JsonElement e : list(db, "members")) no = Math.max(no, num(e.getAsJsonObject(), "no"));
        JsonObject m = new JsonObject();
        m.addProperty("no", no + 1);
        m.addProperty("userid", str(d, "userid").toUpperCase());
        m.addProperty("birthday", birthday.format(DateTimeFormatter.BASIC_ISO_DATE));
        for (String key : new String[]{"password", "name", "mobile", "email"}) m.addProperty(key, str(d, key));
        m.addProperty("pushnews_no", 0);
        m.addProperty("pregnant", "");
        m.add("babys", new JsonArray());
        JsonObject welcome = new JsonObject();
        LocalDateTime now = LocalDateTime.now();
        welcome.addProperty("no", 1);
        welcome.addProperty("message", str(d, "name") + " 您好，歡迎加入會員");
        welcome.addProperty("action", "");
        welcome.addProperty("date", now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        welcome.addProperty("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        list(m, "message").add(welcome);
        list(db, "members").add(m);
        return ok("會員註冊完成");
    }

    private JsonObject edit(JsonObject d) {
        JsonObject m = byId(d);
        if (m == null) return notFound();
        for (String key : new String[]{"name", "mobile", "email"}) {
            if (d.has(key)) m.addProperty(key, str(d, key));
        }
        return ok("會員資料已更新");
    }

    private JsonObject changePassword(JsonObject d) {
        JsonObject m = byId(d);
        if (m == null) return notFound();
        if (d.has("password") && !str(m, "password").equals(str(d, "password"))) return refuse(2, "原密碼錯誤");
        if (str(d, "newpassword").isEmpty()) return refuse(1, "新密碼不可空白");
        m.addProperty("password", str(d, "newpassword"));
        return ok("密碼已變更");
    }

    private JsonObject forgetPassword(JsonObject d) {
        JsonObject m = byId(d);
        if (m == null) return notFound();
        String email = str(m, "email");
        int at = email.indexOf('@');
        String shown = at > 2 ? email.substring(0, 2) + "****" + email.substring(at) : email;
        return ok("密碼已寄送至您的電子郵件 " + shown);
    }

    private JsonObject ultrasoundList(JsonObject d, String unit) {
        JsonObject m = byUserid(d);
        JsonArray items = new JsonArray();
        for (JsonElement e : m == null ? new JsonArray() : list(m, "ultrasound")) {
            JsonObject u = e.getAsJsonObject();
            if (!str(u, "unit").equals(unit)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(u, "id"));
            item.addProperty("date", str(u, "date"));
            item.addProperty("url", "{origin}/files/" + str(u, "file"));
            item.addProperty("preView", u.has("preView") ? "{origin}/files/" + str(u, "preView") : "");
            item.addProperty("tag", str(u, "tag"));
            items.add(item);
        }
        if (items.size() == 0) return refuse(1, "目前沒有您的超音波影像");
        JsonObject r = ok("");
        r.addProperty("getList", items.toString());
        return r;
    }

    private JsonObject ultrasoundFile(JsonObject d) {
        for (JsonElement e : list(db, "members")) {
            for (JsonElement u : list(e.getAsJsonObject(), "ultrasound")) {
                if (str(u.getAsJsonObject(), "tag").equals(str(d, "tag"))) return ok("{origin}/files/" + str(u.getAsJsonObject(), "file"));
            }
        }
        return refuse(1, "查無此超音波影像");
    }

    private JsonObject reportList(JsonObject d, String unit) {
        JsonObject m = byUserid(d);
        JsonArray items = new JsonArray();
        for (JsonElement e : m == null ? new JsonArray() : list(m, "reports")) {
            JsonObject rep = e.getAsJsonObject();
            if (!str(rep, "unit").equals(unit)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("index", str(rep, "index"));
            item.addProperty("titleName", str(rep, "titleName"));
            items.add(item);
        }
        if (items.size() == 0) return refuse(1, "目前沒有您的檢驗報告");
        JsonObject r = ok("");
        r.addProperty("getList", items.toString());
        return r;
    }

    private JsonObject report(JsonObject d) {
        for (JsonElement e : list(db, "members")) {
            JsonObject m = e.getAsJsonObject();
            for (JsonElement x : list(m, "reports")) {
                JsonObject rep = x.getAsJsonObject();
                if (!str(rep, "index").equals(str(d, "index"))) continue;
                StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 780 Td (Laboratory report " + rep.get("index").getAsString() + ") Tj /F1 11 Tf");
                String id = str(m, "userid");
                text.append(" 0 -28 Td (Patient ").append(id, 0, 3).append("****").append(id.substring(id.length() - 3)).append(", sampled ").append(str(rep, "date")).append(") Tj");
                for (JsonElement line : list(rep, "lines")) text.append(" 0 -20 Td (").append(line.getAsString().replaceAll("([()\\\\])", "\\\\$1")).append(") Tj");
                JsonObject r = ok("");
                r.addProperty("report", Base64.getEncoder().encodeToString(pdf(text.append(" ET").toString())));
                return r;
            }
        }
        return refuse(1, "查無此檢驗報告");
    }

    // A one-page PDF (Helvetica, ASCII text) that shows the given content stream.
    private static byte[] pdf(String content) {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JsonObject setDue(JsonObject d, String due) {
        JsonObject m = byNo(d);
        if (m == null) return refuse(1, "查無此會員資料");
        if (!due.isEmpty() && date(due) == null) return refuse(1, "預產期格式錯誤");
        if (due.isEmpty() && str(m, "pregnant").isEmpty()) return refuse(1, "尚未填寫預產期");
        m.addProperty("pregnant", due);
        return ok(due.isEmpty() ? "預產期資訊已清除" : "預產期已更新");
    }

    private JsonObject addBaby(JsonObject d) {
        JsonObject m = byNo(d);
        if (m == null) return refuse(1, "查無此會員資料");
        if (str(d, "name").isEmpty() || date(str(d, "birthday")) == null) return refuse(1, "請填寫寶寶的姓名與出生日期");
        int no = 0;
        for (JsonElement e : list(db, "members")) {
            for (JsonElement b : list(e.getAsJsonObject(), "babys")) no = Math.max(no, num(b.getAsJsonObject(), "no"));
        }
        JsonObject baby = new JsonObject();
        baby.addProperty("name", str(d, "name"));
        baby.addProperty("no", no + 1);
        baby.addProperty("birthday", str(d, "birthday"));
        list(m, "babys").add(baby);
        JsonObject r = ok("寶寶資料已新增");
        r.addProperty("getList", list(m, "babys").toString());
        return r;
    }

    private JsonObject cancelBaby(JsonObject d) {
        JsonObject m = byNo(d);
        if (m == null) return refuse(1, "查無此會員資料");
        JsonArray babys = list(m, "babys");
        for (int i = 0; i < babys.size(); i++) {
            if (!str(babys.get(i).getAsJsonObject(), "no").equals(str(d, "no"))) continue;
            babys.remove(i);
            if (babys.size() == 0) return refuse(3, "寶寶資料已清除");
            JsonObject r = ok("寶寶資料已清除");
            r.addProperty("list", babys.toString());
            return r;
        }
        return refuse(1, "查無此寶寶資料");
    }
}
