package com.luciad.internal.util.async.guard;

import com.luciad.internal.util.async.LockUtil;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.logging.Logger;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>Guards this object (or collection) to ensure all changes are done with a common lock.
 * <p>This is done by recording all threads that access this object. If only a single thread accesses this object,
 * no checks are executed.
 * <p>No exceptions are thrown, but log messages are generated if incorrect accesses are detected.
 */
class CheckedLockDebugUtil
  extends LockDebugUtil {

  private static final String OFFENDING_OP_HINT = "Check out the stack trace to find the offending operation. " +
                                                  "See also 'Threading and locking' in the developers guide.";
  private final Object subject;
  private final Logger logger;
  private final boolean checkReads;

  /**
   * One entry per distinct thread that ever accessed the subject; its size is the thread count.
   */
  private final Map<Long, String> threadNames = new HashMap<>();
  /**
   * -1 matches no thread, so the first access is never seen as a return.
   */
  private long lastThreadId = -1;
  /**
   * Set once a thread returns after another thread's access, and never reset.
   */
  private boolean multiThreaded = false;

  // locks that were held during all consecutive accesses so far
  private Set<Object> candidateLocks = newLockSet();

  /**
   * Creates the set to use for tracking lock objects, so that lock objects can be garbage collected.
   */
  private Set<Object> newLockSet() {
    return Collections.newSetFromMap(new WeakKeyMap<Object, Boolean>());
  }

  public CheckedLockDebugUtil(Object subject, Logger logger, boolean checkReads) {
    this.subject = subject;
    this.logger = logger;
    this.checkReads = checkReads;

    logger.debug(String.format(Locale.ENGLISH,
                               "Guarding %s lock violations for object with system identity hash code %x",
                               checkReads ? "read and write" : "write", System.identityHashCode(subject)));
  }

  @Override
  public void checkRead() {
    checkAccess(false);
  }

  @Override
  public void checkWrite() {
    checkAccess(true);
  }

  private synchronized void checkAccess(boolean writing) {
    recordCurrentThread();

    if (threadNames.size() <= 1) {
      // ignore single-threaded cases
      return;
    }

    // many threads are accessing this object, so we have to check locks
    Set currentLocks = LockUtil.getLockedObjects(writing);

    // Copied so that candidateLocks stays untouched while comparing and the old set can still be
    // reported.
    Set previousLocks = newLockSet();
    previousLocks.addAll(candidateLocks);

    Set commonLocks = newLockSet();
    commonLocks.addAll(previousLocks);

    // With no candidates yet, the current locks become the candidates. Example: candidates {L1,
    // L2} and current {L2, L3} give {L2}; a later access holding only L3 leaves none and is
    // reported.
    if (previousLocks.isEmpty()) {
      commonLocks.addAll(currentLocks);
    } else {
      commonLocks.retainAll(currentLocks);
    }

    // Candidates are only replaced by a non-empty subset, so they shrink over time. On a mismatch
    // they stay as they were.
    if (!commonLocks.isEmpty()) {
      // some common locks exist, so don't report
      candidateLocks = commonLocks;
    } else {
      // No lock in common with the previous accesses; some thread patterns are still tolerated.
      if (shouldSkipReport()) {
        return;
      }

      // Unlocked reads are reported only when read checking is on.
      if (writing || checkReads) {
        String operationName = writing ? "writing" : "reading";
        if (previousLocks.isEmpty()) {
          report(String.format(Locale.ENGLISH,
                               "Subject [%s] is accessed for %s without lock on thread " +
                               "[%s]. These are all threads that have accessed it so far: %s. %s",
                               subject, operationName, currentThreadName(), threadNames.values(), OFFENDING_OP_HINT));
        } else {
          String lockString = currentLocks.isEmpty() ? "no locks" : "locks " + currentLocks;
          report(String.format(Locale.ENGLISH,
                               "Subject [%s] is accessed for %s with %s on thread [%s] and was previously " +
                               "accessed with locks %s and on threads %s. Due to an implementation detail, these two " +
                               "lists with locks may contain more locks than those actually involved in this " +
                               "operation, but there should at least be one lock that was used for both. %s",
                               subject, operationName, lockString, currentThreadName(),
                               previousLocks, threadNames.values(), OFFENDING_OP_HINT));
        }
      }
    }
  }

  /**
   * checkAccess already returns for a single thread, so outside strict mode every mismatch is
   * reported. Strict mode tolerates one handover between two threads, such as A, A, B, but not A,
   * B, A or a third thread.
   */
  private boolean shouldSkipReport() {
    if (strictMode) {
      // two threads are OK as long as no thread has come back after another thread accessed this object
      return !multiThreaded && threadNames.size() <= 2;
    } else {
      // only a single thread is allowed
      return threadNames.size() <= 1;
    }
  }

  /**
   * Checks if events are being fired while holding the locks used to access this object.
   */
  @Override
  public synchronized void checkFiringEvents() {
    recordCurrentThread();

    // Empty until a locked access has been seen with two threads, so there is nothing to compare
    // yet.
    if (candidateLocks.isEmpty()) {
      // no candidate locks to check
      return;
    }

    // Find all write locks that this thread currently holds, and check which are in the candidate set
    Set locks = LockUtil.getLockedObjects(true);
    locks.retainAll(candidateLocks);
    // Reported only when this thread write-holds every candidate lock, for example candidates {L1}
    // with L1 held.
    if (locks.size() >= candidateLocks.size()) {
      // All candidate locks are held while events are fired
      report(String.format(Locale.ENGLISH,
                           "Firing events should happen outside of the write lock. " +
                           "Threads that have accessed this object%s. %s", threadNames.values(), OFFENDING_OP_HINT));
    }
  }

  private void recordCurrentThread() {
    long currentId = Thread.currentThread().getId();

    // A thread that was seen before comes back after another thread: accesses are interleaved between threads.
    if (currentId != lastThreadId && threadNames.containsKey(currentId)) {
      multiThreaded = true;
    }

    // Stored on every access, so a renamed thread shows its current name.
    threadNames.put(currentId, currentThreadName());
    lastThreadId = currentId;
  }

  private String currentThreadName() {
    Thread currentThread = Thread.currentThread();
    return currentThread.getName() + "(id:" + currentThread.getId() + ")";
  }

  protected void report(String message) {
    // The exception is only logged for its stack trace; nothing is thrown.
    logger.warn(message, new ConcurrentModificationException());
  }
}
