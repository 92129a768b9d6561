package com.luciad.internal.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Records objects that should later be released and reports the ones that were never untracked.
 * Entries are keyed by WeakIdentityReference. Every call wraps the object in a new reference, so
 * lookups depend on that class's equals and hashCode.
 */
public final class ReferenceTracker {

  private static final Logger LOG = LoggerFactory.getLogger(ReferenceTracker.class);

  /**
   * Records a stack trace on every track call, even when the caller does not ask for one.
   */
  private static final boolean KEEP_STACK = Boolean.parseBoolean(System.getProperty("com.luciad.internal.util.memory.ALinReferenceCounted.keepStack", "false"));

  private static final Map<WeakIdentityReference, StackTraceElement[]> TRACKED = Collections.synchronizedMap(new HashMap<WeakIdentityReference, StackTraceElement[]>());

  /**
   * Read on every track call; setEnabled(false) also empties TRACKED.
   */
  private static boolean enabled = true;

  /**
   * Tracks the given object until it is untracked.
   *
   * @param aObject           The referenced object.
   * @param aAddStackTraceIfRequested 'true' to record the current stack trace. This is typically more
   * expensive (memory and time).
   * @return the recorded stack trace if the object is tracked and either aAddStackTraceIfRequested or
   * {@link #KEEP_STACK} is true, otherwise null.
   */
  public static StackTraceElement[] track(Object aObject, boolean aAddStackTraceIfRequested) {
    // Null objects are ignored, and so are all objects while tracking is disabled.
    if (aObject == null || !enabled) {
      return null;
    }
    StackTraceElement[] created = captureStack(aAddStackTraceIfRequested);
    // Tracking the same object again replaces its earlier stack trace and does not add a second
    // entry.
    TRACKED.put(new WeakIdentityReference(aObject), created);
    if (LOG.isTraceEnabled()) {
      LOG.trace("Object [" + aObject + "] with identity identity hash code [" + System.identityHashCode(aObject) + "] created");
    }
    return created;
  }

  private static StackTraceElement[] captureStack(boolean aAddStackTraceIfRequested) {
    StackTraceElement[] created = null;
    if (aAddStackTraceIfRequested || KEEP_STACK) {
      try {
        created = Thread.currentThread().getStackTrace();
      } catch (SecurityException ex) {
        // A SecurityException only means no trace is recorded; the object is still tracked.
        created = null;
      }
    }
    return created;
  }

  /**
   * Stops tracking the given object.
   *
   * @param aObject The referenced object.
   */
  public static void untrack(Object aObject) {
    if (aObject == null) {
      return;
    }
    TRACKED.remove(new WeakIdentityReference(aObject));
    if (LOG.isTraceEnabled()) {
      LOG.trace("Object [" + aObject + "] with identity hash code [" + System.identityHashCode(aObject) + "] destroyed");
    }
  }

  /**
   * Returns whether this object is currently tracked.
   *
   * @param aObject the tracked object.
   * @return {@code true} if the object is currently tracked, {@code false} otherwise.
   */
  public static boolean isTracked(Object aObject) {
    return TRACKED.containsKey(new WeakIdentityReference(aObject));
  }

  /**
   * Returns a string supposed to used for debug, giving information on the references not disposed, or
   * {@code null} if all referenced objects have been disposed.
   *
   * @return a string (possibly {@code null}) for debug.
   */
  public static String leakReport() {
    return buildLeakReport(true);
  }

  /**
   * Returns a string supposed to used for debug, giving information on the references not disposed, or
   * {@code null} if all referenced objects have been disposed.
   *
   * @param aAddStackTrace whether to add the original stack trace (if available) or not.
   * @return a string (possibly {@code null}) for debug.
   */
  public static String buildLeakReport(boolean aAddStackTrace) {
    // The report loop iterates over a copy, not over TRACKED itself.
    Map<WeakIdentityReference, StackTraceElement[]> clone;
    synchronized (TRACKED) {
      clone = new HashMap<WeakIdentityReference, StackTraceElement[]>(TRACKED);
    }
    if (clone.isEmpty()) {
      return null;
    }
    Set<Map.Entry<WeakIdentityReference, StackTraceElement[]>> entries = clone.entrySet();
    StringBuilder leak = new StringBuilder();
    for (Map.Entry<WeakIdentityReference, StackTraceElement[]> e : entries) {
      Object o = e.getKey().get();
      StackTraceElement[] st = e.getValue();
      if (o != null) {
        leak.append("Object [").append(o).append("] with identity hash code [").append(System.identityHashCode(o)).append("]");
        if (aAddStackTrace) {
          appendTrace(leak, st);
        }
      } else if (st != null && st.length > 0) {
        leak.append("An already GC-ed object was not destroyed.");
        if (aAddStackTrace) {
          appendTrace(leak, st);
        }
      }
    }
    String leakString = leak.toString();
    // Returns null rather than an empty string when there is nothing to report.
    return leakString.isEmpty() ? null : leakString;
  }

  /**
   * Returns the number of objects currently tracked.
   *
   * @return the number of objects currently tracked.
   */
  public static int trackedCount() {
    return TRACKED.size();
  }

  /**
   * Enables or disable tracking. Disabling also forgets all tracked objects.
   *
   * @param aEnable Whether tracking is enabled or not.
   */
  public static void setEnabled(boolean aEnable) {
    enabled = aEnable;
    if (!aEnable) {
      TRACKED.clear();
    }
  }

  private static void appendTrace(StringBuilder aLeak, StackTraceElement[] aStackTrace) {
    aLeak.append("\n");
    if (aStackTrace != null) {
      appendCreationStack(aLeak, aStackTrace);
    } else {
      aLeak.append("No trace available. Set the \"com.luciad.internal.util.memory.ALinReferenceCounted.keepStack\" "
                   + "system property to true to enable recording traces");
    }
  }

  private static void appendCreationStack(StringBuilder aLeak, StackTraceElement[] aCreatedStack) {
    if (aCreatedStack != null && aCreatedStack.length > 0) {
      aLeak.append("Stack trace of the moment when the object was created:");
      for (StackTraceElement e : aCreatedStack) {
        aLeak.append("\n\t").append(e);
      }
    }
  }
}
