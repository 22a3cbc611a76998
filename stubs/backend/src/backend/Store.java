// Part of the backend stand-in: the store, seeded from the data file. Each table is a list of JSON rows whose keys are
// the app's bean field names; every row has a numeric "id". reset() reloads the seed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {

    private final String dataFile;
    private JsonObject data;

    Store(String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    public final synchronized void reset() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The rows of a table (created empty when the seed has none). */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            if (filter.test(row.getAsJsonObject())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    public synchronized List<JsonObject> where(String table, String field, Object value) {
        return rows(table, row -> row.has(field) && row.get(field).getAsString().equals(String.valueOf(value)));
    }

    public synchronized JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row with the next free id and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonElement existing : table(table)) {
            max = Math.max(max, existing.getAsJsonObject().get("id").getAsInt());
        }
        row.addProperty("id", max + 1);
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** One page of rows: page numbers start at the first page the app asks for (pageFirst). */
    public static JsonArray page(List<JsonObject> rows, int page, int pageFirst, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - pageFirst) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
