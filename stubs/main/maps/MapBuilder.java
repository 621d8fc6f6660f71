// Stand-in for Kotlin's mapOf: builds an insertion-ordered map from key/value pairs.
package maps;

import pairs.KeyValue;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    public static Map mapOf(KeyValue... pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
