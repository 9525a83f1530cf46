/*
 * Sugar ORM record of one sent message: its text, its send time in epoch milliseconds and a JSON
 * object mapping each recipient number to a display name. getNumbers turns that JSON back into a
 * map.
 */
package com.sollefen.smscheeked.model.sugerdb;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

import java.util.HashMap;
import java.util.Map;

@Table(name = "SendMessageModel")
public class SendMessageModel extends SugarRecord {
    @Column(name = "message") public String message;
    @Column(name = "send_time") public long sendTime;
    @Column(name = "send_numbers") public String sendNumbers;

    public SendMessageModel() { }

    public SendMessageModel(String message, long sendTime, String sendNumbers) {

        this.message = message;
        this.sendTime = sendTime;
        this.sendNumbers = sendNumbers;
    }

    /**
     * Gson returns null for a null or empty column, so callers get an empty map instead of null.
     * The raw Map.class leaves the value types unchecked.
     */
    public Map<String, String> getNumbers() {
        Map<String, String> map = new Gson().fromJson(sendNumbers, Map.class);
        if (map == null) {
            return new HashMap<>();
        }
        return map;
    }

}
