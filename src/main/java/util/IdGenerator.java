package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class IdGenerator {

    /**
     * The prefix followed by a random UUID without dashes, so every call differs.
     */
    public static String generateUniqueId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Local time with milliseconds, e.g. "2024-05-01 12:30:45.123".
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
