package com.luciad.internal.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class to track created objects that were not destroyed yet, together with the stack trace of their creation.
 */
public final class TLinDestroyableObjectCounter {

  private static final ILcdLogger logger =  TLcdLoggerFactory.getLogger(TLinDestroyableObjectCounter.class);
  /**
   * Keys are weak references, so being tracked never keeps an object alive. The synchronized
   * wrapper makes each single put, remove or lookup atomic across threads.
   */
  private static final Map<WeakObjectReference, StackTraceElement[]> trackedObjects =
      Collections.synchronizedMap(new HashMap<WeakObjectReference, StackTraceElement[]>());

  /**
   * Registers a destroyable after its creation. (= registers as "created")
   * @param aDestroyableObject the created destroyable.
   */
  public static void objectCreated(Object aDestroyableObject) {
    if (aDestroyableObject == null) {
      return;
    }
    // The recorded trace includes the frames of this class. It is null when stack traces are not
    // permitted.
    trackedObjects.put(new WeakObjectReference(aDestroyableObject), getStackTrace());
    if (logger.isTraceEnabled()) {
      logger.trace("Object [" + aDestroyableObject + "] with identity identity hash code [" + System.identityHashCode(aDestroyableObject) + "] created");
    }
  }

  /**
   * Returns null instead of throwing when a security manager forbids stack traces. The dump treats
   * a null trace as no trace.
   */
  /**
   * Like {@link #objectCreated(Object)}; without {@code aRecordStackTrace} no creation trace is
   * kept for the object.
   */
  public static void objectCreated(Object aDestroyableObject, boolean aRecordStackTrace) {
    if (aRecordStackTrace) {
      objectCreated(aDestroyableObject);
    } else if (aDestroyableObject != null) {
      trackedObjects.put(new WeakObjectReference(aDestroyableObject), null);
    }
  }

  private static StackTraceElement[] getStackTrace() {
    try {
      return Thread.currentThread().getStackTrace();
    } catch (SecurityException e) {
      return null;
    }
  }

  /**
   * Registers a destroyable <b>after</b> it was destroyed.
   * @param aDestroyableObject the 'destroyed' destroyable.
   */
  public static void objectDestroyed(Object aDestroyableObject) {
    if (aDestroyableObject == null) {
      return;
    }
    // A fresh reference finds the stored entry because equality compares the referents by
    // identity, not the reference objects.
    trackedObjects.remove(new WeakObjectReference(aDestroyableObject));
    if (logger.isTraceEnabled()) {
      logger.trace("Object [" + aDestroyableObject + "] with identity hash code [" + System.identityHashCode(aDestroyableObject) + "] destroyed");
    }
  }

  /**
   * Returns <code>true</code> if the given <code>aDestroyableObject</code> is registered
   * as created via {@link #objectCreated(Object aDestroyableObject)}.
   *
   * @param aDestroyableObject the destroyable
   * @return <code>true</code> if the given <code>aDestroyableObject</code> is registered
   * as created via {@link #objectCreated(Object aDestroyableObject)}; <code>false</code> otherwise.
   */
  public static boolean isCreated(Object aDestroyableObject) {
    return trackedObjects.containsKey(new WeakObjectReference(aDestroyableObject));
  }

  /**
   * Gives an overview in string format of each non destroyed element together with its stacktrace
   * available for each creation.
   *
   * @return a string containing each non-destroyed element together its stacktrace available for each creation
   */
  public static String dumpNonDestroyedObjects() {
    return dumpNonDestroyedObjects(true);
  }

  /**
   * Gives an overview in string format of each non destroyed element. If the given <code>aIncludeTrace</code>
   * is {@code true}, the trace will also be included.
   *
   * @param aIncludeTrace indicates whether the trace should be included in the output string
   * @return a string containing each non-destroyed element, including its stack trace in case <code>aIncludeTrace</code>
   * is {@code true}
   */
  public static String dumpNonDestroyedObjects(boolean aIncludeTrace) {

    // The loop runs over a snapshot, so registrations made while dumping do not change this
    // output.
    Map<WeakObjectReference, StackTraceElement[]> trackedObjectMap;
    synchronized (trackedObjects) {
      trackedObjectMap = new HashMap<WeakObjectReference, StackTraceElement[]>(trackedObjects);
    }
    if (trackedObjectMap.isEmpty()) {
      // Returns null, not an empty string, when nothing is tracked, so callers must check for
      // null.
      return null;
    }
    Set<Map.Entry<WeakObjectReference, StackTraceElement[]>> entries = trackedObjectMap.entrySet();
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<WeakObjectReference, StackTraceElement[]> entry : entries) {
      // The referent may already be collected. Nothing removes such entries, so they stay in the
      // map.
      Object destroyableObject = entry.getKey().get();
      StackTraceElement[] trace = entry.getValue();
      if (destroyableObject != null) {
        builder.append("Object [").append(destroyableObject).append("] with identity hash code [").append(System.identityHashCode(destroyableObject)).append("]");
        if (aIncludeTrace) {
          builder.append("\n");
          appendStackTrace(builder, trace);
        }
      } else {
        // A collected object with no recorded trace adds nothing to the output.
        if (trace != null && trace.length > 0) {
          builder.append("An already GC-ed object was not destroyed.");
          if (aIncludeTrace) {
            builder.append("\n");
            appendStackTrace(builder, trace);
          }
        }
      }
    }
    return builder.toString();
  }

  private static void appendStackTrace(StringBuilder aBuilder, StackTraceElement[] aTrace) {
    if (aTrace != null && aTrace.length > 0) {
      aBuilder.append("Stack trace of the moment when the object was created:");
      for (StackTraceElement stackTraceElement : aTrace) {
        aBuilder.append("\n\t").append(stackTraceElement);
      }
    }
  }

  // ---------------------------------------------------------------------------
  // Inner classes
  // ---------------------------------------------------------------------------

  private static class WeakObjectReference extends WeakReference<Object> {

    public WeakObjectReference(Object referent) {
      super(referent);
    }

    @Override
    public boolean equals(Object obj) {
      // Two references are equal only when they point to the same instance. Two cleared references
      // are equal to each other.
      if (obj instanceof WeakObjectReference) {
        WeakObjectReference myWeakReference = (WeakObjectReference) obj;
        Object o = myWeakReference.get();
        if (o == null) {
          return get() == null;
        } else {
          return o == this.get();
        }
      } else {
        return super.equals(obj);
      }
    }

    @Override
    public int hashCode() {
      // Once the referent is collected, the hash switches from the referent's hash to the
      // reference's identity hash. It then differs from the hash the entry was stored under.
      Object o = this.get();
      if (o == null) {
        return super.hashCode();
      } else {
        // Follows the referent's own hashCode, so that hash must stay stable while the object is
        // tracked. Otherwise lookups and removals miss the entry.
        return o.hashCode() + 33;
      }
    }
  }


}
