package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by key, holding at most the given number of entries; the least recently used entry
 * goes first.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class LruBitmapCache extends LinkedHashMap {

	private final int capacity;

	public LruBitmapCache(int capacity) {
		super(capacity + 1, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > capacity;
	}
}
