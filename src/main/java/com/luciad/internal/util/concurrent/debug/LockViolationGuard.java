/*
 * Keeps, for one subject, the locks that every checked access so far has held, shrinking that set
 * by intersection at each read or write, and logs an error when no lock is common to the accesses.
 * Read violations are only logged when trace logging was on at construction. Nothing is logged
 * while the subject has been reached by at most two threads and no thread has come back after
 * another. An event report logs when the firing thread still holds all the common locks. Each
 * report runs synchronized on the guard, which protects the fields below.
 */
package com.luciad.internal.util.concurrent.debug;

import com.luciad.internal.util.concurrent.TLinLockUtil;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A helper class that will log exceptions if it determines that a set of operations on a model have not been protected
 * by the same lock. Only use this class when running code in debug mode as it adds a significant overhead and creates
 * very long stack traces.
 */
class LockViolationGuard extends LockDebugUtil {

  private final Object subject;
  private final ILcdLogger fLogger;
  /**
   * Read once here, so later changes to the logger's level do not change which accesses are
   * logged.
   */
  private final boolean traceEnabled;
  private final Map<Long, String> threadNames = new HashMap<>();
  private long lastThreadId = -1;
  private boolean multiThreaded = false;
  /**
   * Identity set with weak keys, so a lock that is garbage collected drops out; it is never
   * replaced by an empty set.
   */
  private Set<Object> commonLocks = createSet();

  private Set<Object> createSet() {
    return Collections.newSetFromMap(new TLcdWeakIdentityHashMap<>());
  }

  /**
   * Creates a new protector for the given subject.
   */
  public LockViolationGuard(Object aSubject, ILcdLogger aLogger) {
    this.subject = aSubject;
    fLogger = aLogger;
    traceEnabled = aLogger.isTraceEnabled();
    fLogger.debug(String.format(Locale.ENGLISH, "Guarding %s lock violations for object with system identity hash code %x",
                                traceEnabled ? "read and write" : "write",
                                System.identityHashCode(subject)));
  }

  @Override
  public void reportRead() {
    checkAccess(false);
  }

  @Override
  public void reportWrite() {
    checkAccess(true);
  }

  private synchronized void checkAccess(boolean aWrite) {
    recordThread();
    Set<Object> currentLocks = TLinLockUtil.getLocksForDebugging(aWrite);
    Set<Object> previousLocks = createSet();
    previousLocks.addAll(commonLocks); // the above set is weak, other locks might disappear even if they are there already        
    Set<Object> newLocks = createSet();
    newLocks.addAll(previousLocks); // put these in first so they don't get garbage collected for a moment
    if (previousLocks.isEmpty()) {
      newLocks.addAll(currentLocks);
    } // else retain the previous ones
    else {
      // Intersection with the locks held now; for example, common locks {A, B} and current locks
      // {B, C} leave {B}.
      newLocks.retainAll(currentLocks);
    }
    // An empty result leaves the common locks as they were, so accesses after a violation are
    // still compared against the last non-empty set.
    if (!newLocks.isEmpty()) {
      commonLocks = newLocks;
    }
    else {
      if (isReportSuppressed()) {
        return;
      }
      // Writes are always logged; reads are logged only with trace enabled.
      if (!aWrite && !traceEnabled) {
        return;
      }
      String operation = aWrite ? "writing" : "reading";
      // The previous set is empty, so the new set equals the current locks, and it is empty only
      // when no lock is held at all.
      if (previousLocks.isEmpty()) {
        logViolation(String.format(Locale.ENGLISH,
                                   "Subject[%s] is accessed for %s without lock on thread[%s]. These are all threads that have accessed it so far%s. %s",
                                   subject,
                                   operation,
                                   currentThreadName(),
                                   threadNames.values(),
                                   "Check out the stack trace to find the offending operation. See also 'Threading and locking' in the developers guide."));
      }
      else {
        logViolation(String.format(Locale.ENGLISH,
                                   "Subject[%s] is accessed for %s with locks%s on thread[%s] and was previously accessed with locks%s and on threads%s. " +
                                   "Due to an implementation detail, these two lists with locks may contain more locks than " +
                                   "those actually involved in this operation, but there should at least be one lock that was used for both." +
                                   " %s",
                                   subject,
                                   operation,
                                   currentLocks,
                                   currentThreadName(),
                                   previousLocks,
                                   threadNames.values(),
                                   "Check out the stack trace to find the offending operation. See also 'Threading and locking' in the developers guide."));
      }
    }
  }

  private boolean isReportSuppressed() {
    // Threads A then B are suppressed; A, B, then A again sets the multi-threaded flag, and a
    // third distinct thread raises the count to three.
    return !multiThreaded && threadNames.size() <= 2;
  }

  @Override
  public synchronized void reportEvent() {
    recordThread();
    if (commonLocks.isEmpty()) {
      return;
    }
    Set<Object> currentLocks = TLinLockUtil.getLocksForDebugging(true);
    currentLocks.retainAll(commonLocks);
    // Holding every common lock while firing is logged; for example, common {A} and current {A, X}
    // keep {A}, size 1 is at least 1, so a violation is reported.
    if (currentLocks.size() >= commonLocks.size()) {
      logViolation(String.format(Locale.ENGLISH,
                                 "Firing events should happen outside of the write lock. Threads that have accessed this object%s. %s",
                                 threadNames.values(),
                                 "Check out the stack trace to find the offending operation. See also 'Threading and locking' in the developers guide."));
    }
  }

  private void recordThread() {
    long id = Thread.currentThread().getId();
    if (id != lastThreadId) {
      if (threadNames.containsKey(id)) {
        multiThreaded = true;
      }
    }
    // Stored on every call, so the last name seen for an id is the one reported.
    threadNames.put(id, currentThreadName());
    lastThreadId = id;
  }

  private String currentThreadName() {
    Thread thread = Thread.currentThread();
    return thread.getName() + "(id:" + thread.getId() + ")";
  }

  protected void logViolation(String aMessage) {
    // The exception is never thrown; it only gives the log entry the stack trace of the offending
    // call.
    fLogger.error(aMessage, new ConcurrentModificationException());
  }

}
