/* Stand-in for the app's server, written from the app's calls: the server's data, one table of JSON
   rows per model (field names as the app's model classes), seeded from stubs/server/data.json. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables are named as in data.json ("Doctors", "Users" ...) and looked up without regard to case.
 * A table's key is its singular name plus "Id" (Doctors: DoctorId). Every write marks its table as
 * changed, which is what CheckNew/Main reports to each client.
 */
public class Store {

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
    private final Map<String, String> names = new HashMap<String, String>();
    /** table -> clock value of its last write */
    private final Map<String, Long> changedAt = new HashMap<String, Long>();
    /** client -> clock value of its last CheckNew/Main */
    private final Map<String, Long> checkedAt = new HashMap<String, Long>();
    private long clock = 1;

    public static Store load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JSONObject data = JSON.parseObject(text, Feature.OrderedField);
        Store store = new Store();
        for (String name : data.keySet()) {
            JSONArray rows = data.getJSONArray(name);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < rows.size(); i++) {
                list.add(rows.getJSONObject(i));
            }
            String lower = name.toLowerCase();
            store.tables.put(lower, list);
            store.names.put(lower, name);
            store.changedAt.put(lower, store.clock);
        }
        return store;
    }

    /** The rows of a table as stored (not copies), or null when there is no such table. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name.toLowerCase());
        return rows == null ? null : Collections.unmodifiableList(rows);
    }

    /** The row whose key (e.g. DoctorId for Doctors) is id, or null. */
    public synchronized JSONObject get(String table, int id) {
        return first(table, key(table), id);
    }

    /** The first row whose field equals value (compared as text), or null. */
    public synchronized JSONObject first(String table, String field, Object value) {
        List<JSONObject> rows = tables.get(table.toLowerCase());
        if (rows != null) {
            for (JSONObject row : rows) {
                Object v = row.get(field);
                if (v != null && String.valueOf(v).equals(String.valueOf(value))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The account with this user name (case ignored, as the service's logon does), or null. */
    public synchronized JSONObject user(String userName) {
        for (JSONObject row : tables.get("users")) {
            if (row.getString("UserName").equalsIgnoreCase(userName)) {
                return row;
            }
        }
        return null;
    }

    /** Key field of a table: "Doctors" -> "DoctorId". */
    public String key(String table) {
        String name = names.get(table.toLowerCase());
        return name.substring(0, name.length() - 1) + "Id";
    }

    /** Adds a row with the next free key and marks the table changed. */
    synchronized JSONObject insert(String table, JSONObject row) {
        String key = key(table);
        int max = 0;
        for (JSONObject r : tables.get(table.toLowerCase())) {
            max = Math.max(max, r.getIntValue(key));
        }
        row.put(key, max + 1);
        return add(table, row);
    }

    /** Adds a row as it is and marks the table changed. */
    synchronized JSONObject add(String table, JSONObject row) {
        tables.get(table.toLowerCase()).add(row);
        changed(table);
        return row;
    }

    /** Marks a table as written now. */
    synchronized void changed(String table) {
        changedAt.put(table.toLowerCase(), ++clock);
    }

    /** Whether the table was written after the given clock value; false for a missing table. */
    synchronized boolean changedSince(String table, long since) {
        Long at = changedAt.get(table.toLowerCase());
        return at != null && at > since;
    }

    /** Records a check by this client and returns the clock value of its previous one (0 at first). */
    synchronized long check(String client) {
        Long last = checkedAt.put(client, clock);
        return last == null ? 0 : last;
    }

    /** Removes these rows (compared as the same objects) and marks the table changed. */
    synchronized void remove(String table, List<JSONObject> rows) {
        List<JSONObject> list = tables.get(table.toLowerCase());
        for (JSONObject row : rows) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == row) {
                    list.remove(i);
                    break;
                }
            }
        }
        changed(table);
    }
}
