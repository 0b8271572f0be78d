package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the loaded SDK configuration ({@link AppState#config}). Its top-level entries are fields;
 * a section is an entry whose value is a JSON object, read as the fields of that object. A
 * field's value is raw text, parsed as JSON by {@link #getValue}.
 */
public final class JsonSettings {
    private JsonSettings() {
    }

    /** The top-level entry of that name, or null without a loaded configuration or such an entry. */
    public static EventField getEventConfig(String name) {
        AppConfig config;
        synchronized (AppState.INSTANCE) {
            config = AppState.config;
        }
        return config == null ? null : getField(config.fields, name);
    }

    /** The fields of the named section, or null when it is absent or not a JSON object. */
    public static EventField[] getFields(String section) {
        EventField entry = getEventConfig(section);
        if (entry == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(entry.value);
            ArrayList<EventField> fields = new ArrayList<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.add(new EventField(key, json.get(key).toString()));
            }
            return fields.toArray(new EventField[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static EventField getField(EventField[] fields, String name) {
        if (fields != null) {
            for (EventField field : fields) {
                if (field.name.equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /** The named field's value parsed as JSON, or null when it is absent or not of that type. */
    public static <T> T getValue(EventField[] fields, String name, Class<T> type) {
        EventField field = getField(fields, name);
        if (field == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(field.value).nextValue();
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a configured switch is on: its value is "true" in any case. */
    public static boolean isEnabled(String value) {
        return Boolean.parseBoolean(value);
    }

    /** Whether a configured value is present: neither null nor empty. */
    public static boolean isValid(String value) {
        return value != null && !value.isEmpty();
    }
}
