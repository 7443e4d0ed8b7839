// Stands in for the hospital's server: the units' memo, news, medicines, clinic schedule, bookings and clinic progress.
package com.dradetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import static com.dradetor.stub.HospitalServer.date;
import static com.dradetor.stub.HospitalServer.list;
import static com.dradetor.stub.HospitalServer.num;
import static com.dradetor.stub.HospitalServer.ok;
import static com.dradetor.stub.HospitalServer.refuse;
import static com.dradetor.stub.HospitalServer.str;

class Clinic {

    private static final String[] SHIFTS = {"上午", "下午", "夜間"};
    private static final LocalTime[] STARTS = {LocalTime.of(9, 0), LocalTime.of(14, 0), LocalTime.of(18, 30)};
    private static final int BOOKING_DAYS = 14;
    private static final int MINUTES_PER_PATIENT = 5;

    private final JsonObject db;

    Clinic(JsonObject db) {
        this.db = db;
    }

    JsonObject answer(String type, JsonObject d, String unit) {
        if (!db.getAsJsonObject("units").has(unit)) return refuse(1, "不明的院區：" + unit);
        JsonObject u = db.getAsJsonObject("units").getAsJsonObject(unit);
        switch (type) {
            case "memo_get": return with(ok(""), "memo", u.get("memo"));
            case "news_getList": return with(with(ok(""), "news", u.get("news")), "class", u.get("class"));
            case "medicine_getList": return medicines();
            case "booking_getSchedule": return schedule(u, unit);
            case "booking_add": return book(u, unit, d, false);
            case "booking_addFirst": return book(u, unit, d, true);
            case "booking_getList": return bookings(u, unit, d);
            case "booking_cancel": return cancel(d);
            case "register_getList": return progress(u, unit);
            default: return null;
        }
    }

    private static JsonObject with(JsonObject r, String key, JsonElement value) {
        r.add(key, value == null ? new JsonArray() : value.deepCopy());
        return r;
    }

    private JsonObject medicines() {
        JsonObject r = ok("");
        r.addProperty("pictureUrl", "{origin}/files/");
        r.add("fields", list(db.getAsJsonObject("medicine"), "fields").deepCopy());
        r.add("medicines", list(db.getAsJsonObject("medicine"), "medicines").deepCopy());
        return r;
    }

    private static String western(LocalDate day) {
        return day.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    // The roster session given by sid held on that date (its weekday, 1 = Monday).
    private static JsonObject session(JsonObject u, String sid, LocalDate day) {
        for (JsonElement e : list(u, "roster")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "sid").equals(sid) && num(s, "weekday") == day.getDayOfWeek().getValue()) return s;
        }
        return null;
    }

    private JsonArray booked(String unit, String date, String sid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(db, "bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "unit").equals(unit) && str(b, "date").equals(date) && str(b, "sid").equals(sid)) out.add(b);
        }
        return out;
    }

    private static boolean cancelled(JsonObject b) {
        return b.has("cancelled") && b.get("cancelled").getAsBoolean();
    }

    private int taken(String unit, String date, String sid) {
        int n = 0;
        for (JsonElement b : booked(unit, date, sid)) {
            if (!cancelled(b.getAsJsonObject())) n++;
        }
        return n;
    }

    private JsonObject item(JsonObject s, String unit, String date) {
        int left = num(s, "places") - taken(unit, date, str(s, "sid"));
        JsonObject i = new JsonObject();
        i.addProperty("scheduleID", str(s, "sid"));
        i.addProperty("schedult_Date", date);
        i.addProperty("shift", num(s, "shift"));
        i.addProperty("dept", str(s, "dept"));
        i.addProperty("room", str(s, "room"));
        i.addProperty("doctor", str(s, "doctor"));
        i.addProperty("memo", str(s, "doctor") + " 醫師　" + (left > 0 ? "可預約 " + left + " 名" : "額滿"));
        i.addProperty("canBooking", left > 0 ? "Y" : "N");
        return i;
    }

    private JsonObject schedule(JsonObject u, String unit) {
        JsonArray items = new JsonArray();
        for (int n = 1; n <= BOOKING_DAYS; n++) {
            LocalDate day = LocalDate.now().plusDays(n);
            for (JsonElement e : list(u, "roster")) {
                JsonObject s = e.getAsJsonObject();
                if (num(s, "weekday") == day.getDayOfWeek().getValue()) items.add(item(s, unit, western(day)));
            }
        }
        JsonObject r = ok("");
        r.addProperty("getList", items.toString());
        return r;
    }

    private JsonObject patient(JsonObject d) {
        for (JsonElement e : list(db, "patients")) {
            if (str(e.getAsJsonObject(), "userid").equalsIgnoreCase(str(d, "userid"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject book(JsonObject u, String unit, JsonObject d, boolean firstVisit) {
        LocalDate day = date(str(d, "Rdate"));
        JsonObject s = day == null ? null : session(u, str(d, "sid"), day);
        if (s == null || !day.isAfter(LocalDate.now()) || day.isAfter(LocalDate.now().plusDays(BOOKING_DAYS))) {
            return refuse(1, "此門診目前不開放預約");
        }
        JsonObject p = patient(d);
        LocalDate birthday = date(str(d, "birthdate"));
        if (p == null && !firstVisit) return refuse(2, "查無您的病歷資料，請問您是初診病人嗎？");
        if (p != null && !date(str(p, "birthday")).equals(birthday)) return refuse(1, "出生日期與病歷資料不符");
        if (p == null) {
            if (birthday == null || str(d, "name").isEmpty() || str(d, "tel").isEmpty()) return refuse(1, "初診資料不完整，請填寫姓名與電話");
            p = new JsonObject();
            p.addProperty("userid", str(d, "userid").toUpperCase());
            p.addProperty("birthday", western(birthday));
            p.addProperty("name", str(d, "name"));
            p.addProperty("tel", str(d, "tel"));
            list(db, "patients").add(p);
        }
        String date = western(day);
        int last = 0;
        for (JsonElement e : booked(unit, date, str(s, "sid"))) {
            JsonObject b = e.getAsJsonObject();
            if (!cancelled(b) && str(b, "userid").equals(str(p, "userid"))) {
                return refuse(1, "您已預約此門診，看診號為 " + num(b, "appointment_no") + " 號");
            }
            last = Math.max(last, num(b, "appointment_no"));
        }
        if (taken(unit, date, str(s, "sid")) >= num(s, "places")) return refuse(1, "此門診已額滿，請選擇其他門診");
        JsonObject b = new JsonObject();
        b.addProperty("bookingID", "B" + (list(db, "bookings").size() + 1));
        b.addProperty("unit", unit);
        b.addProperty("date", date);
        b.addProperty("sid", str(s, "sid"));
        b.addProperty("userid", str(p, "userid"));
        b.addProperty("appointment_no", last + 1);
        b.addProperty("cancelled", false);
        list(db, "bookings").add(b);
        JsonObject r = ok(str(p, "name") + " 掛號完成，看診號為 " + (last + 1) + " 號");
        r.addProperty("appointment_no", last + 1);
        r.addProperty("bookingID", str(b, "bookingID"));
        return r;
    }

    private JsonObject bookings(JsonObject u, String unit, JsonObject d) {
        JsonObject p = patient(d);
        if (p == null || !date(str(p, "birthday")).equals(date(str(d, "birthdate")))) return refuse(1, "查無您的病歷資料，請確認身分證字號與出生日期");
        JsonArray items = new JsonArray();
        for (JsonElement e : list(db, "bookings")) {
            JsonObject b = e.getAsJsonObject();
            LocalDate day = date(str(b, "date"));
            JsonObject s = session(u, str(b, "sid"), day);
            if (!str(b, "unit").equals(unit) || cancelled(b) || !str(b, "userid").equals(str(p, "userid"))
                    || day.isBefore(LocalDate.now()) || s == null) continue;
            JsonObject i = item(s, unit, str(b, "date"));
            i.addProperty("appointment_no", num(b, "appointment_no"));
            i.addProperty("remind_no", Math.max(1, num(b, "appointment_no") - 5));
            i.addProperty("bookingID", str(b, "bookingID"));
            items.add(i);
        }
        JsonObject r = ok("");
        r.addProperty("getList", items.toString());
        return r;
    }

    private JsonObject cancel(JsonObject d) {
        for (JsonElement e : list(db, "bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "bookingID").equals(str(d, "rid")) || cancelled(b)) continue;
            if (d.has("userid") && !str(b, "userid").equalsIgnoreCase(str(d, "userid"))) break;
            if (date(str(b, "date")).isBefore(LocalDate.now().plusDays(1))) return refuse(1, "當日及已過的掛號無法取消");
            b.addProperty("cancelled", true);
            return ok("已取消 " + str(b, "date").substring(4, 6) + "/" + str(b, "date").substring(6) + " 看診號 " + num(b, "appointment_no") + " 號的掛號");
        }
        return refuse(1, "查無此掛號資料");
    }

    // Today's sessions; the number being seen moves on every few minutes from the shift's start.
    private JsonObject progress(JsonObject u, String unit) {
        LocalDate today = LocalDate.now();
        JsonArray items = new JsonArray();
        for (JsonElement e : list(u, "roster")) {
            JsonObject s = e.getAsJsonObject();
            if (num(s, "weekday") != today.getDayOfWeek().getValue()) continue;
            long minutes = ChronoUnit.MINUTES.between(STARTS[num(s, "shift")], LocalTime.now());
            JsonObject doctor = teamMember(u, str(s, "doctor"));
            JsonObject i = new JsonObject();
            i.addProperty("deptName", str(s, "dept"));
            i.addProperty("title", str(doctor, "title"));
            i.addProperty("doctorName", str(s, "doctor"));
            i.addProperty("sheft", SHIFTS[num(s, "shift")]);
            i.addProperty("room", str(s, "room"));
            i.addProperty("no", minutes < 0 ? 0 : Math.min(num(s, "places"), 1 + minutes / MINUTES_PER_PATIENT));
            i.addProperty("pictureID", str(doctor, "pictureID"));
            items.add(i);
        }
        JsonObject r = ok(items.size() == 0 ? "今日無門診" : "");
        r.addProperty("getList", items.toString());
        return r;
    }

    private static JsonObject teamMember(JsonObject u, String name) {
        for (JsonElement e : list(u.getAsJsonObject("memo"), "teamlist")) {
            if (str(e.getAsJsonObject(), "name").equals(name)) return e.getAsJsonObject();
        }
        return null;
    }
}
