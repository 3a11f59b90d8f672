/*
 * Softly references key k, registered with queue q for when it is cleared, while holding value v
 * strongly.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class ValueReference extends SoftReference {
    final Object value;

    ValueReference(Object k, Object v, ReferenceQueue q) {
        super(k, q);
        this.value = v;
    }
}
