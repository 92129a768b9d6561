/*
 * Lets ByteLruCache derive its real map key, given its reference queue or null.
 */
package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;

public interface ReferenceKeyFactory {

  Object createKey(ReferenceQueue<Object> referenceQueue);

}
