package com.luciad.internal.util.concurrent;

import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Locks arbitrary objects by identity. An object that is itself a ReadWriteLock is locked
 * directly. An ILinLockDependent locks its dependencies first, then itself. Any other object gets
 * a fair read-write lock from lockMap, plus read sections that keep writers out.
 */
public class TLinLockUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory
      .getLogger(TLcdLockUtil.class);

  // contains locks for objects that are being accessed at this moment.
  // If there are no more references to an object, its entry is dropped.
  private static final TLcdWeakIdentityHashMap<Object, ObjectLock> lockMap =
      new TLcdWeakIdentityHashMap<Object, ObjectLock>();

  private static final LockStrategy lockStrategy = new ReentrantStrategy(true);

  /**
   * Synchronized so two threads asking for the same object at once get one shared ObjectLock
   * instead of each creating its own. A null argument is only logged, not rejected, and the lookup
   * goes on with null.
   */
  private static synchronized ObjectLock getObjectLock(Object aObjectToLock) {
    if (aObjectToLock == null) {
      // The exception is created only to carry the caller's stack trace into the log; it is never
      // thrown.
      sLogger.warn("Detected a locking operation on null. This can lead to unexpected deadlocks.",
                   new NullPointerException("Detected a locking operation on null."));
    }
    ObjectLock objectLock = lockMap.get(aObjectToLock);
    if (objectLock == null) {
      // ObjectLock refers to its object only weakly, so the map value does not keep its own weak
      // key alive.
      objectLock = new ObjectLock(aObjectToLock, lockStrategy.newLock());
      lockMap.put(aObjectToLock, objectLock);
    }

    return objectLock;
  }

  /**
   * Returns a handle whose close() releases exactly what this call acquired.
   */
  public static Lock readLock(Object aObjectToLock) {
    if (aObjectToLock instanceof ReadWriteLock) {
      //There is an intrinsic ReadWriteLock lock
      java.util.concurrent.locks.Lock lock = ((ReadWriteLock) aObjectToLock).readLock();
      lock.lock();
      return new LockAdapter(lock);
    } else if (aObjectToLock instanceof ILinLockDependent) {
      //The object has dependencies on other lockable objects
      List<Lock> unlockers = new ArrayList<Lock>();

      //Lock all its dependent object that are lockable
      for (Object dependency : ((ILinLockDependent) aObjectToLock).getDependentObjects()) {
        // Dependencies are read-locked recursively and in list order before the object itself, so
        // all callers take a dependency chain in the same order.
        Lock dependentUnlocker = TLinLockUtil.readLock(dependency);
        unlockers.add(dependentUnlocker);
      }

      Lock unlocker = getObjectLock(aObjectToLock).readLock2();
      // Handles are in acquisition order, with the object last; CompositeLock closes them last to
      // first.
      unlockers.add(unlocker);

      //TODO better remember lock order somewhere instead of listing the Unlockers
      return new CompositeLock(unlockers);
    } else {
      return getObjectLock(aObjectToLock).readLock2();
    }
  }

  /**
   * Undoes readLock in reverse: the object first, then its dependencies from last to first. Must
   * pair with an earlier readLock on the same object by the same thread.
   */
  public static void readUnlock(Object aObjectToUnlock) {
    if (aObjectToUnlock instanceof ReadWriteLock) {
      //There is an intrinsic ReadWriteLock lock
      ((ReadWriteLock) aObjectToUnlock).readLock().unlock();
    } else {
      getObjectLock(aObjectToUnlock).readUnlock();

      if (aObjectToUnlock instanceof ILinLockDependent) {
        //The object has dependencies on other lockable objects
        ILinLockDependent object = (ILinLockDependent) aObjectToUnlock;
        List<Object> dependentObjects = object.getDependentObjects();

        //Unlock all its dependent object that are lockable
        for (ListIterator<Object> it = dependentObjects.listIterator(dependentObjects.size());
             it.hasPrevious(); ) {
          Object dependency = it.previous();
          TLcdLockUtil.readUnlock(dependency);
        }
      }
    }
  }

  /**
   * Same ordering as readLock, but exclusive. A thread already holding the write lock may take it
   * again, and each acquisition needs its own unlock.
   */
  public static Lock writeLock(Object aObjectToLock) {
    if (aObjectToLock instanceof ReadWriteLock) {
      //There is an intrinsic ReadWriteLock
      java.util.concurrent.locks.Lock lock = ((ReadWriteLock) aObjectToLock).writeLock();
      // Lock the readWriteLock
      lock.lock();
      return new LockAdapter(lock);
    } else if (aObjectToLock instanceof ILinLockDependent) {
      //The object has dependencies on other lockable objects
      List<Lock> unlockers = new ArrayList<Lock>();

      //Lock all its dependent object that are lockable
      for (Object dependency : ((ILinLockDependent) aObjectToLock).getDependentObjects()) {
        Lock unlocker = TLinLockUtil.writeLock(dependency);
        unlockers.add(unlocker);
      }

      //Lock object itself
      Lock unlocker = getObjectLock(aObjectToLock).writeLock2();
      unlockers.add(unlocker);

      //TODO better remember lock order somewhere instead of listing the Unlockers
      return new CompositeLock(unlockers);
    } else {
      return getObjectLock(aObjectToLock).writeLock2();
    }
  }

  /**
   * Releases the object first, then its dependencies from last to first, the reverse of writeLock.
   */
  public static void writeUnlock(Object aObjectToUnlock) {
    if (aObjectToUnlock instanceof ReadWriteLock) {
      //There is an intrinsic ReadWriteLock
      ((ReadWriteLock) aObjectToUnlock).writeLock().unlock();
    } else {
      ObjectLock objectLock = getObjectLock(aObjectToUnlock);
      objectLock.writeUnlock();
      if (aObjectToUnlock instanceof ILinLockDependent) {
        //The object has dependencies on other lockable objects
        ILinLockDependent object = (ILinLockDependent) aObjectToUnlock;
        List<Object> dependencies = object.getDependentObjects();

        //Unlock all its dependent object that are lockable
        for (ListIterator<Object> it = dependencies.listIterator(dependencies.size());
             it.hasPrevious(); ) {
          Object dependency = it.previous();
          TLinLockUtil.writeUnlock(dependency);
        }
      }
    }
  }

  /**
   * Read sections are keyed by owner, not by thread, so one owner may begin on one thread and end
   * on another. Dependencies begin their sections first, with the same owner. Beginning twice with
   * the same owner throws IllegalStateException.
   */
  public static void beginReadSection(Object aObject, Object aOwner) throws InterruptedException {
    if (aObject instanceof ReadWriteLock) {
      //There is an intrinsic ReadWriteLock
      throw new IllegalArgumentException("Cannot use read sections with a read-write lock object");
    } else {
      if (aObject instanceof ILinLockDependent) {
        //The object has dependencies on other lockable objects
        ILinLockDependent object = (ILinLockDependent) aObject;

        //Acquire read lock for all its dependent object that are lockable
        for (Object dependency : object.getDependentObjects()) {
          TLinLockUtil.beginReadSection(dependency, aOwner);
        }
      }

      // TODO Recursive read section on the same lock object must be prohibited,
      // TODO or at least we must verify that out thread is not the current write-owner

      ObjectLock objectLock = getObjectLock(aObject);
      objectLock.beginReadSection2(aOwner);
    }
  }

  /**
   * Ends the object's section before those of its dependencies, last to first. Throws
   * IllegalMonitorStateException when the owner has no section open.
   */
  public static void endReadSection(Object aObject, Object aOwner) {
    // TODO Recursive read section on the same lock object must be prohibited,
    // TODO or at least we must verify that out thread is not the current write-owner

    if (aObject instanceof ReadWriteLock) {
      //There is an intrinsic ReadWriteLock
      throw new IllegalArgumentException("Cannot use read sections with a read-write lock object");
    } else {
      ObjectLock objectLock = getObjectLock(aObject);
      objectLock.endReadSection2(aOwner);

      if (aObject instanceof ILinLockDependent) {
        //The object has dependencies on other lockable objects
        ILinLockDependent object = (ILinLockDependent) aObject;
        List<Object> dependentObjects = object.getDependentObjects();

        //Unlock all its dependent object that are lockable
        for (ListIterator<Object> it = dependentObjects.listIterator(dependentObjects.size());
             it.hasPrevious(); ) {
          Object dependency = it.previous();
          TLinLockUtil.endReadSection(dependency, aOwner);
        }
      }
    }
  }

  /**
   * Two layers: rwLock carries plain read and write holds, while lock and stateChanged guard read
   * sections, the write flags and a FIFO queue of waiters. Read sections keep writers out; a held
   * or arriving writer keeps new sections out.
   */
  private static class ObjectLock {
    private final WeakReference<Object> lockedObject;
    private final ReentrantLock lock = new ReentrantLock(true);
    private final Condition stateChanged = lock.newCondition();

    // Read-write lock of the JDK
    private final Object rwLock;

    // Set of current read section owners
    private TLcdWeakIdentityHashMap<Object, Boolean> readSectionOwners;

    // Queue of waiting tokens
    private List<Object> waitingTokens = new ArrayList<Object>();

    // Counts the writers that are acquiring the JDK's write lock
    private int writeAcquiring;

    // This flag is set once a writer has acquired the JDK's write lock.
    // It is reset when the outermost hold on the JDK's write lock is unlocked.
    private boolean writeHeld;

    // This thread local counts the reentrant locks
    private ThreadLocal<Integer> writeLockCount = new ThreadLocal<Integer>() {
      @Override
      protected Integer initialValue() {
        return 0;
      }
    };

    /**
     * The same handle is returned for every acquisition; each close() releases one hold, so a
     * handle must be closed exactly once per acquisition.
     */
    private TLcdLockUtil.Lock readLockHandle = new TLcdLockUtil.Lock() {
      @Override
      public void close() {
        readUnlock();
      }
    };

    private TLcdLockUtil.Lock writeLockHandle = new TLcdLockUtil.Lock() {
      @Override
      public void close() {
        writeUnlock();
      }
    };

    /**
     * rwLock comes from lockStrategy.newLock() and is only ever passed back to lockStrategy.
     */
    public ObjectLock(Object aLockedObject, Object aReadWriteLock) {
      lockedObject = new WeakReference<Object>(aLockedObject);
      rwLock = aReadWriteLock;
    }

    public TLcdLockUtil.Lock readLock2() {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug(this + ".readLock " + Thread.currentThread());
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(describeCaller());
      }

      // Plain read locks ignore read sections and the queue; they contend only on rwLock.
      lockStrategy.acquireRead(rwLock);
      return readLockHandle;
    }

    public void readUnlock() {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug(this + ".readUnlock " + Thread.currentThread());
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(describeCaller());
      }

      lockStrategy.readUnlock(rwLock);
    }

    /**
     * Waits while a writer holds or is acquiring rwLock, and behind any earlier waiter. The owner
     * set is a weak identity map, so a collected owner drops out of it.
     */
    public void beginReadSection2(Object aOwner) throws InterruptedException {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug(this + ".beginReadSection " + aOwner);
      }

      lock.lock();
      try {
        if (readSectionOwners == null) {
          readSectionOwners = new TLcdWeakIdentityHashMap<Object, Boolean>();
        }
        // Checked before waiting so a duplicate owner fails at once instead of queueing.
        if (readSectionOwners.containsKey(aOwner)) {
          throw new IllegalStateException("Read section already in progress for " + aOwner);
        }
        if (!canAcquireRead(null)) {
          Object token = enqueueToken();
          try {
            while (!canAcquireRead(token)) {
              stateChanged.await();
            }
          } finally {
            releaseToken(token);
          }
        }

        // Checked again because lock was released while awaiting, so another thread may have begun
        // a section for the same owner meanwhile.
        if (readSectionOwners.put(aOwner, Boolean.TRUE) != null) {
          throw new IllegalStateException("Read section already in progress for " + aOwner);
        }
      } finally {
        lock.unlock();
      }
    }

    public void endReadSection2(Object aOwner) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug(this + ".endReadSection " + aOwner);
      }

      lock.lock();
      try {
        if (readSectionOwners == null || readSectionOwners.remove(aOwner) == null) {
          throw new IllegalMonitorStateException("No read section in progress for " + aOwner);
        }
        // Only the last section ending can let a writer in, so waiters are woken only then.
        if (readSectionOwners.isEmpty()) {
          stateChanged.signalAll();
        }
      } finally {
        lock.unlock();
      }
    }

    public Lock writeLock2() {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug(this + ".writeLock " + Thread.currentThread());
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(describeCaller());
      }

      // Per-thread count; nonzero means this thread already holds rwLock for writing.
      Integer writeLockCount = this.writeLockCount.get();

      //Reentrant lock
      if (writeLockCount != 0) {
        // A re-entrant acquisition must skip the queue: queued waiters wait for this thread to
        // release, so waiting behind them would never end.
        lockStrategy.acquireWrite(rwLock);
        this.writeLockCount.set(writeLockCount + 1);
        return writeLockHandle;
      }

      // Wait until no read section is active and no other thread is queued before us
      lock.lock();
      try {
        if (!canAcquireWrite(null)) {
          Object token = enqueueToken();
          try {
            // Wait in steps of one second so a debug message can be logged while waiting long
            long t = sLogger.isDebugEnabled() ? System.currentTimeMillis() : -1;
            while (!canAcquireWrite(token)) {
              stateChanged.await(1, TimeUnit.SECONDS);
              // now print a debug message if needed
              if (sLogger.isDebugEnabled() && System.currentTimeMillis() - t > 1000 * 10) {
                sLogger.debug(this + ": waiting for write lock " + Thread.currentThread());
              }
            }
          } catch (InterruptedException e) {
            // The token is still released by the finally block below, so an interrupted writer
            // does not block the queue.
            throw new RuntimeException(e);
          } finally {
            releaseToken(token);
          }
        }
        // Set before releasing lock, so new read sections see the coming writer while it blocks on
        // rwLock.
        writeAcquiring++;
      } finally {
        // unlock the internal lock
        lock.unlock();
      }

      // rwLock is taken outside lock, so waiting for it does not hold up threads that need lock to
      // end read sections or to release the write lock.
      try {
        // Acquire the JDK's write lock, then notify the change in this lock's state.
        lockStrategy.acquireWrite(rwLock);
      } finally {
        // Runs even if acquiring throws, so writeAcquiring never stays set.
        lock.lock();
        try {
          writeAcquiring--;
          writeHeld = true;
          stateChanged.signalAll();
        } finally {
          lock.unlock();
        }
      }

      // First hold by this thread: the count starts at 1.
      this.writeLockCount.set(1);

      return writeLockHandle;
    }

    public void writeUnlock() {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug(this + ".writeUnlock " + Thread.currentThread());
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace(describeCaller());
      }

      Integer writeLockCount = this.writeLockCount.get();
      // Zero means this thread holds no write acquisition made through writeLock2.
      if (writeLockCount == 0) {
        throw new IllegalMonitorStateException("Unlock while not owner for write lock");
      }

      // Release JDK lock before updating our own state
      lockStrategy.writeUnlock(rwLock);

      // rwLock is released before lock is taken, the same order writeLock2 uses.
      this.writeLockCount.set(writeLockCount - 1);

      lock.lock();
      try {
        writeHeld = writeLockCount > 1;
        stateChanged.signalAll(); // somebody can now proceed
      } finally {
        lock.unlock();
      }
    }

    /**
     * A newcomer (null token) may start only when nobody is queued; a queued waiter only when at
     * the head. This keeps section starters and writers in FIFO order.
     */
    private boolean canAcquireRead(Object aToken) {
      return (!writeHeld && writeAcquiring == 0) && (aToken == null ?
          waitingTokens.isEmpty() :
          isFrontToken(aToken));
    }

    /**
     * Plain read locks are not checked here; rwLock itself keeps them apart from the writer.
     */
    private boolean canAcquireWrite(Object aToken) {
      return (readSectionOwners == null || readSectionOwners.isEmpty()) && (aToken == null ?
          waitingTokens
              .isEmpty() :
          isFrontToken(aToken));
    }

    private Object enqueueToken() {
      // The waiting thread is its own token; a blocked thread waits for one thing at a time, so
      // tokens in the queue are distinct.
      Object token = Thread.currentThread();
      waitingTokens.add(token);
      return token;
    }

    private void releaseToken(Object aToken) {
      // This token is still queued, so the queue is not empty and get(0) cannot fail.
      if (isFrontToken(aToken)) {
        removeFrontToken();
      } else {
        waitingTokens.remove(aToken);
      }
      // Wakes every waiter so the new head, reader or writer, checks again.
      stateChanged.signalAll();
    }

    /**
     * Precondition: the queue is not empty.
     */
    private boolean isFrontToken(Object aToken) {
      return waitingTokens.get(0) == aToken;
    }

    private void removeFrontToken() {
      waitingTokens.remove(0);
    }

    @Override
    public String toString() {
      // Held so the owner set and queue are read consistently; lock is reentrant, so logging from
      // inside a guarded block works.
      lock.lock();
      try {
        return "Lock{" +
               "LockedObject=" + lockedObject.get() +
               ",RWLock=" + rwLock +
               ",ReadSectionOwners" + readSectionOwners +
               ",WaitingTokens=" + waitingTokens +
               '}';
      } finally {
        lock.unlock();
      }
    }
  }

  /**
   * Returns the stack from the first TLcdLockUtil frame outward, skipping frames of getStackTrace
   * and this class. Returns an empty string when no TLcdLockUtil frame is on the stack.
   */
  private static String describeCaller() {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    StringBuilder output = new StringBuilder();

    // Walk the stack and find the first invocation of TLcdLockUtil.
    String className = "com.luciad.util.concurrent.TLcdLockUtil";
    boolean found = false;
    for (StackTraceElement stackTraceElement : stackTrace) {
      // Skip until we find an invocation of our class
      if (!found) {
        found = className.equals(stackTraceElement.getClassName());
        if (found) {
          output.append("[TLcdLockUtil#").
              append(stackTraceElement.getMethodName()).append("]: ").
              append("method has been called from: ").
              append("\n");
        }
      }

      // After the first invocation of our class, we start to add elements to the output
      if (found) {
        output.append("\t").append(stackTraceElement.toString()).append("\n");
      }
    }

    return output.toString();
  }

  /**
   * Each close() unlocks once; closing twice unlocks twice.
   */
  private static class LockAdapter implements Lock {
    private final java.util.concurrent.locks.Lock lock;

    private LockAdapter(java.util.concurrent.locks.Lock aLock) {
      lock = aLock;
    }

    @Override
    public void close() {
      lock.unlock();
    }
  }

  /**
   * The list holds dependencies first and the object last, so closing in reverse releases the
   * object before its dependencies.
   */
  private static class CompositeLock implements Lock {
    private final List<Lock> locks;

    private CompositeLock(List<Lock> aLocks) {
      locks = aLocks;
    }

    @Override
    public void close() {
      //Unlock all locks in reverse order
      for (ListIterator<Lock> it = locks.listIterator(locks.size()); it.hasPrevious(); ) {
        Lock lock = it.previous();
        lock.close();
      }
    }
  }

  /**
   * Hold counts of a ReentrantReadWriteLock are per thread, so only objects locked by the calling
   * thread are reported. Read sections and objects that are themselves ReadWriteLocks are not
   * counted. Synchronized so lockMap does not change during iteration.
   */
  public static synchronized Set<Object> getLocksForDebugging(boolean aWriteLocksOnly) {
    Set<Object> lockedObjects = Collections.newSetFromMap(new TLcdWeakIdentityHashMap<Object, Boolean>());
    for (ObjectLock lockImpl : lockMap.values()) {
      Object lockFromFactory = lockImpl.rwLock;
      int count = lockStrategy.writeHoldCount(lockFromFactory);
      if (!aWriteLocksOnly) {
        count += lockStrategy.readHoldCount(lockFromFactory);
      }

      if (count > 0) {
        final Object lockedObject = lockImpl.lockedObject.get();
        if (lockedObject != null) {
          lockedObjects.add(lockedObject);
        }
      }
    }
    return lockedObjects;
  }
}
