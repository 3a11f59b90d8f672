package unnamed;

import java.util.Collections;

/**
 * What the application frees when memory runs low, beside its own icon bitmaps: the cached
 * conversations.
 */
public final class MemoryCache {

	private MemoryCache() {
	}

	public static void clear() {
		ConversationCache.retainThreadIds(Collections.emptySet());
	}
}
