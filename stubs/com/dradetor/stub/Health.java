// Stands in for the hospital's server: the pregnancy week's obstetrics and education content, and the babies' vaccination stages.
package com.dradetor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;

import static com.dradetor.stub.HospitalServer.date;
import static com.dradetor.stub.HospitalServer.list;
import static com.dradetor.stub.HospitalServer.num;
import static com.dradetor.stub.HospitalServer.ok;
import static com.dradetor.stub.HospitalServer.refuse;
import static com.dradetor.stub.HospitalServer.str;

class Health {

    private final JsonObject db;

    Health(JsonObject db) {
        this.db = db;
    }

    JsonObject answer(String type, JsonObject d) {
        switch (type) {
            case "schedule_Obstetrics": return pregnancy(d, "obstetrics");
            case "schedule_HealthEducation": return pregnancy(d, "education");
            case "schedule_Vaccination": return vaccination(d);
            default: return null;
        }
    }

    // Week 0 is 40 weeks before the due date; the content is the seed entry of the latest "week" not after it, none once the due date is past.
    private JsonObject pregnancy(JsonObject d, String content) {
        JsonObject mother = d.getAsJsonObject("mother");
        LocalDate due = date(str(mother, "due"));
        if (due == null) return refuse(1, "請先填寫預產期");
        LocalDate today = LocalDate.now();
        long week = ChronoUnit.DAYS.between(due.minusWeeks(40), today) / 7;
        if (week < 0) return refuse(1, "所填寫的預產期有誤，請重新填寫");
        JsonArray healthList = new JsonArray();
        if (!today.isAfter(due)) {
            JsonObject pick = null;
            for (JsonElement e : list(db, content)) {
                if (num(e.getAsJsonObject(), "week") <= week) pick = e.getAsJsonObject();
            }
            JsonObject item = pick.deepCopy();
            item.remove("week");
            healthList.add(item);
        }
        JsonObject weekData = new JsonObject();
        weekData.addProperty("name", str(mother, "name"));
        weekData.addProperty("due", str(mother, "due"));
        weekData.addProperty("week", week);
        weekData.add("healthList", healthList);
        JsonArray all = new JsonArray();
        all.add(weekData);
        JsonObject r = ok("");
        r.addProperty("getList", all.toString());
        return r;
    }

    // A stage is due from its "month" of age until the next stage's (the last one for a year).
    private JsonObject vaccination(JsonObject d) {
        JsonArray stages = list(db, "vaccination");
        JsonArray records = new JsonArray();
        for (JsonElement e : list(d, "babys")) {
            JsonObject baby = e.getAsJsonObject();
            LocalDate birthday = date(str(baby, "birthday"));
            if (birthday == null) return refuse(1, "寶寶的出生日期有誤：" + str(baby, "name"));
            int month = (int) Period.between(birthday, LocalDate.now()).toTotalMonths();
            JsonArray vaccination = new JsonArray();
            for (int i = 0; i < stages.size(); i++) {
                JsonObject stage = stages.get(i).getAsJsonObject();
                int until = i + 1 < stages.size() ? num(stages.get(i + 1).getAsJsonObject(), "month") : num(stage, "month") + 12;
                JsonObject data = new JsonObject();
                data.addProperty("now", num(stage, "month") <= month && month < until);
                data.add("items", list(stage, "items").deepCopy());
                vaccination.add(data);
            }
            JsonObject record = new JsonObject();
            record.addProperty("name", str(baby, "name"));
            record.addProperty("no", num(baby, "no"));
            record.addProperty("month", Math.max(month, 0));
            record.add("vaccination", vaccination);
            records.add(record);
        }
        JsonObject r = ok("");
        r.addProperty("getList", records.toString());
        return r;
    }
}
