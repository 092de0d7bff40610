/*
 * Collects entries into a map from MapFactory.newMap(size) through chained put calls. build
 * returns Collections.emptyMap() when nothing was put, and otherwise an unmodifiable view through
 * which later puts stay visible.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class MapBuilder<K, V> {
    private final Map<K, V> map;

    private MapBuilder(int size) {
        this.map = MapFactory.newMap(size);
    }

    public static <K, V> MapBuilder<K, V> create(int size) {
        return new MapBuilder<>(size);
    }

    public Map<K, V> build() {
        if (this.map.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(this.map);
    }

    public MapBuilder<K, V> put(K key, V value) {
        this.map.put(key, value);
        return this;
    }
}
