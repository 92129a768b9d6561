package com.luciad.internal.util.async;

import com.luciad.internal.util.async.guard.LockDebugUtil;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.lifecycle.HasDependents;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Lock utility that helps to use objects as locks in a read-write lock manner.
 * <p/>
 * Objects that are {@link ReadWriteLock}s are locked directly. For objects with dependents, the dependent objects are
 * locked first and unlocked last. Write locks on other objects are reentrant for the owning thread.
 */
public class LockUtil {

  static final Logger LOG = LoggerFactory.getLogger(ResourceTracker.class);

  /**
   * Tracks locks.
   */
  private static final WeakKeyMap<Object, LockState> lockStates = new WeakKeyMap<>();

  /**
   * Only filled when lock debugging is enabled. It is null otherwise, and lock and
   * getLockedObjects check for that before use.
   */
  private static final Set<ReadWriteLock> readWriteLocks = LockDebugUtil.DEBUG_ENABLED ? Collections.newSetFromMap(new WeakKeyMap<ReadWriteLock, Boolean>()) : null;

  /**
   * Tracks and validates lock operations.
   */
  static final LockTracker tracker = new ReentrantLockStrategy(true);

  /**
   * Returns whether the lock tracker is enabled.
   *
   * @return the enabled state of the lock tracker.
   */
  public static boolean isEnabled() {
    return ((ReentrantLockStrategy) tracker).isFair();
  }

  /**
   * Enables or disables the lock tracker.
   *
   * @param enable
   */
  public static void setEnabled(boolean enable) {
    ((ReentrantLockStrategy) tracker).setFair(enable);
  }

  /**
   * Synchronized because the weak map is shared by all threads. One LockState is created lazily
   * per object and reused while the object stays in the map. A null object only triggers a
   * warning; the lookup still proceeds.
   */
  private static synchronized LockState getLockState(Object object) {
    // Null locks are probably an indication of programming error.
    if (object == null) {
      LOG.warn("Detected a locking operation on null. This can lead to unexpected deadlocks.",
               new NullPointerException("Detected a locking operation on null."));
    }

    LockState state = lockStates.get(object);
    if (state == null) {
      state = new LockState(object, tracker.newLock());
      lockStates.put(object, state);
    }

    return state;
  }

  /**
   * Returns whether there are any read locks on the object.
   *
   * @param object an object that may be locked.
   *
   * @return <code>true</code> if there are read locks on the object, <code>false</code> if there are no read locks on
   *         the object.
   */
  public static boolean hasReadLocks(Object object) {
    return getReentrantLock(object).getReadLockCount() > 0;
  }

  /**
   * Returns whether the object is read-locked by the current thread.
   *
   * @param object an object that may be locked.
   *
   * @return <code>true</code> if there the object is read-locked by the current thread, <code>false</code> otherwise.
   */
  public static boolean hasReadHolds(Object object) {
    return getReentrantLock(object).getReadHoldCount() > 0;
  }

  /**
   * Acquires a read lock on the provided object.
   *
   * @param object an object that can be locked.
   *
   * @return a read lock that can be released.
   */
  public static Releasable readLock(Object object) {
    return lock(object, LockMode.READ);
  }

  /**
   * Releases the read lock on the provided object.
   *
   * @param object an object on which a read lock must be present.
   */
  public static void readUnlock(Object object) {
    unlock2(object, LockMode.READ);
  }

  /**
   * Returns whether there are any write locks on the object.
   *
   * @param object an object that may be locked.
   *
   * @return <code>true</code> if there are write locks on the object, <code>false</code> if there are no write locks on
   *         the object.
   */
  public static boolean isWriteLocked2(Object object) {
    return getReentrantLock(object).isWriteLocked();
  }

  /**
   * Returns whether the object is write-locked by the current thread.
   *
   * @param object an object that may be locked.
   *
   * @return <code>true</code> if there the object is write-locked by the current thread, <code>false</code> otherwise.
   */
  public static boolean isWriteLockedByCurrentThread2(Object object) {
    return getReentrantLock(object).isWriteLockedByCurrentThread();
  }

  /**
   * ReentrantReadWriteLock objects are queried directly. Anything else uses its tracked handle,
   * which must itself be a ReentrantReadWriteLock, or UnsupportedOperationException is thrown.
   */
  private static ReentrantReadWriteLock getReentrantLock(Object object) {
    if (object instanceof ReentrantReadWriteLock) {
      return (ReentrantReadWriteLock) object;
    } else {
      LockState state = getLockState(object);
      if (state.rwLock instanceof ReentrantReadWriteLock) {
        return (ReentrantReadWriteLock) state.rwLock;
      }
    }

    throw new UnsupportedOperationException("Cannot get ReentrantReadWriteLock for " + object);
  }

  public static Releasable writeLock(Object object) {
    return lock(object, LockMode.WRITE);
  }

  public static void writeUnlock(Object object) {
    unlock2(object, LockMode.WRITE);
  }

  private static Releasable lock(Object object, LockMode mode) {
    // Plain ReadWriteLock objects bypass LockState, so no read sections, wait queue or tracker
    // calls apply to them.
    if (object instanceof ReadWriteLock) {
      ReadWriteLock l = (ReadWriteLock) object;

      if (readWriteLocks != null) {
        registerReadWriteLock(l);
      }

      Lock lock = mode == LockMode.WRITE ? l.writeLock() : l.readLock();
      lock.lock();

      return new LockReleaser(lock);
    }

    if (object instanceof HasDependents) {
      //First acquire the locks of the dependent objects, then the lock associated with the object
      ArrayList<Releasable> locks = new ArrayList<>();

      // Dependents are locked recursively in list order, so nested dependents are locked before
      // their owners.
      for (Object dependent : ((HasDependents) object).getDependentObjects()) {
        locks.add(lock(dependent, mode));
      }


      // The object's own lock is added last. CompositeRelease closes in reverse, releasing it
      // first and the dependents afterwards.
      locks.add(mode == LockMode.WRITE ? getLockState(object).writeLock() : getLockState(object).readLock());
      return new CompositeRelease(locks);
    }

    //Other objects are locked through their tracked lock state
    return mode == LockMode.WRITE ? getLockState(object).writeLock() : getLockState(object).readLock();
  }

  private static void unlock2(Object object, LockMode mode) {
    if (object instanceof ReadWriteLock) {
      ReadWriteLock l = (ReadWriteLock) object;

      Lock lock = mode == LockMode.WRITE ? l.writeLock() : l.readLock();
      lock.unlock();
    } else {
      // This mirrors lock: the object's own lock is released before its dependents, which are
      // walked in reverse list order.
      LockState lock = getLockState(object);

      if (mode == LockMode.WRITE) {
        lock.writeUnlock();
      } else {
        lock.readUnlock();
      }

      if (object instanceof HasDependents) {
        List l = ((HasDependents) object).getDependentObjects();
        ListIterator i = l.listIterator(l.size());

        while (i.hasPrevious()) {
          Object dependent = i.previous();
          unlock2(dependent, mode);
        }
      }
    }
  }

  /**
   * Synchronized on the class, like getLockedObjects, which iterates this set.
   */
  private static synchronized void registerReadWriteLock(ReadWriteLock lock) {
    readWriteLocks.add(lock);
  }

  /**
   * Begins a read section for the object and its dependent objects. The read section is identified by the operation.
   *
   * @param lockedObject The object.
   * @param operation    Operation identifier
   *
   * @throws InterruptedException
   */
  public static void beginReadSection(Object lockedObject, Object operation) throws InterruptedException {
    // Read sections live in LockState, which plain read-write locks do not have.
    if (lockedObject instanceof ReadWriteLock) {
      throw new IllegalArgumentException("Cannot use read sections with a read-write lock object");
    }

    // Dependents begin their sections before the object itself, matching the order used by lock.
    if (lockedObject instanceof HasDependents) {
      for (Object dependent : ((HasDependents) lockedObject).getDependentObjects()) {
        beginReadSection(dependent, operation);
      }
    }

    getLockState(lockedObject).beginReadSection(operation);
  }

  /**
   * Ends a read section operation.
   *
   * @param lockedObject Object
   * @param operation    operation identifier
   */
  public static void endReadSection(Object lockedObject, Object operation) {
    if (lockedObject instanceof ReadWriteLock) {
      throw new IllegalArgumentException("Cannot use read sections with a read-write lock object");
    }

    // Ends in the reverse order of beginReadSection: the object first, then dependents from last
    // to first.
    getLockState(lockedObject).endReadSection(operation);
    if (lockedObject instanceof HasDependents) {
      List l = ((HasDependents) lockedObject).getDependentObjects();
      ListIterator i = l.listIterator(l.size());

      while (i.hasPrevious()) {
        Object dependent = i.previous();
        endReadSection(dependent, operation);
      }
    }
  }

  /**
   * Returns the set of locked objects.
   * <p/>
   * If write is true, only write-locked objects are included; otherwise read-locked objects are included too.
   * ReadWriteLock instances are only included if they were registered.
   * <p/>
   * This method is not optimized for performance.
   *
   * @return the result Set.
   */
  public static synchronized Set<Object> getLockedObjects(boolean write) {
    // A weak-key set, so the snapshot does not keep locked objects from being collected.
    Set<Object> result = Collections.newSetFromMap(new WeakKeyMap<>());
    for (LockState lock : lockStates.values()) {
      // In write mode only write holds count; otherwise read holds are added to them.
      int count = tracker.getWriteCount(lock.rwLock);
      if (!write) {
        count += tracker.getReadCount(lock.rwLock);
      }

      if (count > 0) {
        // The object may have been collected while its state was still tracked.
        Object o = lock.lockedRef.get();
        if (o != null) {
          result.add(o);
        }
      }
    }

    if (readWriteLocks != null) {
      for (ReadWriteLock lock : readWriteLocks) {
        // For registered read-write locks, only holds by the current thread are considered.
        if (isHeld(lock, write)) {
          result.add(lock);
        }
      }
    }

    return result;
  }

  private static boolean isHeld(ReadWriteLock lock, boolean write) {
    if (lock instanceof ReentrantReadWriteLock) {
      ReentrantReadWriteLock rrwl = (ReentrantReadWriteLock) lock;
      // Parsed as writeHolds > 0 || (!write && readHolds > 0).
      return rrwl.getWriteHoldCount() > 0 || !write && rrwl.getReadHoldCount() > 0;
    }

    return isHeld(lock.writeLock()) || !write && isHeld(lock.readLock());
  }

  private static boolean isHeld(Lock lock) {
    if (lock instanceof OwnedLock) {
      return ((OwnedLock) lock).isHeldByCurrentThread();
    }

    if (lock instanceof ReentrantLock) {
      return ((ReentrantLock) lock).isHeldByCurrentThread();
    }

    return Thread.holdsLock(lock); //Falls back to the monitor of the lock object.
  }

  static String captureCallerTrace() {
    // The trace starts at the first frame of the named class and includes every frame after it,
    // that is, its callers. If no frame matches, the result is empty.
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    StringBuilder sb = new StringBuilder();

    String clientMethod = "com.luciad.util.concurrent.TLcdLockUtil";
    boolean found = false;
    for (StackTraceElement element : stackTrace) {
      if (!found) {
        found = clientMethod.equals(element.getClassName());
        if (found) {
          sb
              .append("[TLcdLockUtil#").append(element.getMethodName()).append("]: ")
              .append("method has been called from: ")
              .append("\n");
        }
      }
      if (found) {
        sb
            .append("\t").append(element.toString())
            .append("\n");
      }
    }

    return sb.toString();
  }
}
