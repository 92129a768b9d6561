package com.luciad.internal.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for finding "stalled" objects in applications: keeps track of destroyable objects that were created but not yet destroyed.
 */
public final class TLinDestroyableObjectCounter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinDestroyableObjectCounter.class);

  /**
   * Whether the stack trace is always recorded when an object is created.
   */
  private static final boolean keepStackTrace = Boolean.parseBoolean(System.getProperty("com.luciad.internal.util.memory.ALinReferenceCounted.keepStack", "false"));
  /**
   * Keys are weak references, so registering an object does not keep it alive. The map is
   * synchronized because objects may be created and destroyed on different threads.
   */
  private static final Map<TrackedObjectReference, StackTraceElement[]> objectStackTraces = Collections.synchronizedMap(new HashMap<TrackedObjectReference, StackTraceElement[]>());

  /*
   * Whether this object counter is enabled or not.
   */
  private static boolean enabled = true;

  /**
   * Records a created object and returns its stack trace. Returns null when the object is null,
   * when the counter is disabled, or when no trace is recorded.
   */
  public static StackTraceElement[] objectCreated(Object aDestroyableObject, boolean aAlwaysRecordStackTrace) {
    if (aDestroyableObject == null || !enabled) {
      return null;
    }

    StackTraceElement[] stackTrace = currentStackTrace(aAlwaysRecordStackTrace);
    // Keys compare by referent identity, so registering the same object twice replaces its stack
    // trace rather than adding an entry.
    objectStackTraces.put(new TrackedObjectReference(aDestroyableObject), stackTrace);
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Object [" + aDestroyableObject + "] with identity identity hash code [" + System.identityHashCode(aDestroyableObject) + "] created");
    }
    return stackTrace;
  }

  private static StackTraceElement[] currentStackTrace(boolean aAlwaysRecordStackTrace) {
    // A trace is taken when the caller asks for one or when the system property enables it for
    // every object.
    if (aAlwaysRecordStackTrace || keepStackTrace) {
      try {
        // Without permission to read the stack, the object is still tracked, but with a null
        // trace.
        return Thread.currentThread().getStackTrace();
      } catch (SecurityException e) {
        //No permission
      }
    }
    return null;
  }

  public static void objectDestroyed(Object aDestroyableObject) {
    if (aDestroyableObject == null) {
      return;
    }

    // A fresh reference finds the stored key because equals compares the referents by identity.
    objectStackTraces.remove(new TrackedObjectReference(aDestroyableObject));
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Object [" + aDestroyableObject + "] with identity hash code [" + System.identityHashCode(aDestroyableObject) + "] destroyed");
    }
  }

  /**
   * Weak reference for use in
   * objectStackTraces, so we don't create any
   * leaks.
   */
  private static class TrackedObjectReference extends WeakReference<Object> {
    public TrackedObjectReference(Object referent) {
      super(referent);
    }

    @Override
    public boolean equals(Object obj) {
      // Two references are equal when they point to the same object, or when both have been
      // cleared.
      if (obj instanceof TrackedObjectReference) {
        TrackedObjectReference myWeakReference = (TrackedObjectReference) obj;
        Object o = myWeakReference.get();
        if (o == null) {
          return get() == null;
        }
        return o == get();
      }
      // Preserve the equals contract if obj is something other than a TrackedObjectReference
      return super.equals(obj);
    }

    @Override
    public int hashCode() {
      Object o = get();
      if (o == null) {
        // Once the referent is collected, the hash falls back to the reference's own identity
        // hash. The referent's hashCode must not change between creation and destruction, or
        // removal misses the entry.
        return super.hashCode();
      } else {
        return o.hashCode() + 33;
      }
    }
  }
}
