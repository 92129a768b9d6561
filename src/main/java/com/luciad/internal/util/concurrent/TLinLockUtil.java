package com.luciad.internal.util.concurrent;

import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>Utility class that implements the low-level locking actions behind {@link TLcdLockUtil}. Objects that are
 * {@link ReadWriteLock} instances are locked directly; for all other objects a lock state is kept that combines
 * read and write locks with read sections.</p>
 *
 * <p>The methods come in pairs:
 * <ul>
 *   <li>{@link #readLock(Object)} and {@link #readUnlock(Object)}</li>
 *   <li>{@link #writeLock(Object)} and {@link #writeUnlock(Object)}</li>
 *   <li>{@link #beginReadSection(Object, Object)} and {@link #endReadSection(Object, Object)}</li>
 * </ul>
 * A write lock cannot be acquired while a read section is in progress on the same object.</p>
 */
public class TLinLockUtil {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLockUtil.class);

  /**
   * Keyed by identity and held weakly, so a lock state is dropped once its object is unreachable.
   * Access goes only through the synchronized getLockState.
   */
  private static final TLcdWeakIdentityHashMap<Object, LockState> lockStates = new TLcdWeakIdentityHashMap<Object, LockState>();
  private static final LinLockPolicy lockPolicy = new FairReadWriteLockStrategy( true );

  /**
   * Indicates whether the fair policy is used.
   * @return {@code true} if the fair policy is used.
   * @see #setFairPolicy(boolean)
   */
  public static boolean isFairPolicy() {
    return ((FairReadWriteLockStrategy)lockPolicy).isFairPolicy();
  }

  /**
   * Configures the read/write policy to use the fair policy instead of a conventional read/write lock policy.
   * @param aFairPolicy {@code true} if the fair policy should be used by default.
   * @see #isFairPolicy()
   */
  public static void setFairPolicy(boolean aFairPolicy) {
    ((FairReadWriteLockStrategy)lockPolicy).setFairPolicy(aFairPolicy);
  }

  /**
   * Synchronized so that two threads locking the same new object share a single LockState.
   */
  private static synchronized LockState getLockState( Object o ) {
    LockState lockState = lockStates.get( o );
    if ( lockState == null ) {
      lockState = new LockState( o, lockPolicy.createReadWriteLock() );
      lockStates.put( o, lockState );
    }
    return lockState;
  }

  /**
   * Locks a lock for reading, returning an object that when closed unlocks it. Starts a new lock state if appropriate.
   * @return an object that when closed unlocks the read lock
   */
  public static TLcdLockUtil.Lock readLock(Object o) {
    // ReadWriteLock instances are locked directly and get no lock state, so read sections do not
    // apply to them.
    if ( o instanceof ReadWriteLock ) {
      Lock lock = ((ReadWriteLock) o).readLock();
      lock.lock();
      return new LockWrapper( lock );
    }
    return getLockState( o ).readLock2();
  }

  /**
   * Releases the read lock held on the given object.
   */
  public static void readUnlock(Object o) {
    if ( o instanceof ReadWriteLock ) {
      ((ReadWriteLock) o).readLock().unlock();
    }
    else {
      getLockState( o ).readUnlock();
    }
  }

  /**
   * Locks a lock for writing, returning an object that when closed unlocks it. Starts a new lock state if appropriate.
   * @return an object that when closed unlocks the write lock
   */
  public static TLcdLockUtil.Lock writeLock( Object o ) {
    if ( o instanceof ReadWriteLock ) {
      Lock lock = ((ReadWriteLock) o).writeLock();
      lock.lock();
      return new LockWrapper( lock );
    }
    return getLockState( o ).writeLock2();
  }

  /**
   * Releases the write lock held on the given object.
   */
  public static void writeUnlock(Object o) {
    if ( o instanceof ReadWriteLock ) {
      ((ReadWriteLock) o).writeLock().unlock();
    }
    else {
      getLockState( o ).writeUnlock();
    }
  }

  /**
   * Start a read section using the given data provider, blocking if need be. Calls to {@code writeLock} block until the read section is ended.
   * @param aObject a data provider
   * @param aOwner an owner for the read section. Only the owner can end the read section, and an owner can have only one read section in progress per object.
   * @throws IllegalArgumentException when the given object is a instance of {@link ReadWriteLock}. Read sections should not be used in that case. Use {@link #readLock(Object)} instead.
   */
  public static void beginReadSection(Object aObject, Object aOwner) throws InterruptedException {
    if ( aObject instanceof ReadWriteLock ) {
      throw new IllegalArgumentException( "Cannot use read sections with a read-write lock object" );
    }
    getLockState( aObject ).enterRead( aOwner );
  }

  /**
   * End a read section using the given data provider
   * @param aObject a data provider
   * @param aOwner needs to be the same owner as the one used to begin the read section using {@link #beginReadSection}
   * @throws IllegalArgumentException when the given object is a instance of {@link ReadWriteLock}. Read sections should not be used in that case. Use {@link #readUnlock(Object)} instead.
   */
  public static void endReadSection(Object aObject, Object aOwner) {
    if ( aObject instanceof ReadWriteLock ) {
      throw new IllegalArgumentException( "Cannot use read sections with a read-write lock object" );
    }
    getLockState( aObject ).exitRead(aOwner);
  }

  /**
   * Lock state for a single object. Read and write locks go through the lock policy; read sections are tracked
   * per owner and keep write locks out. Threads that have to wait are served in the order in which they arrived.
   */
  /**
   * Returns the objects on which the calling thread holds a write lock or, unless
   * <code>aWriteLocksOnly</code>, a read or write lock. Hold counts are per thread, so only objects
   * locked by the calling thread are reported; read sections are not counted. Synchronized so
   * lockStates does not change during iteration.
   *
   * @param aWriteLocksOnly whether only write locks count
   * @return a weak identity set of the locked objects
   */
  public static synchronized Set<Object> getLocksForDebugging(boolean aWriteLocksOnly) {
    Set<Object> lockedObjects = Collections.newSetFromMap(new TLcdWeakIdentityHashMap<Object, Boolean>());
    for (LockState state : lockStates.values()) {
      if (state.readWriteLock instanceof ReentrantReadWriteLock) {
        ReentrantReadWriteLock readWriteLock = (ReentrantReadWriteLock) state.readWriteLock;
        int count = readWriteLock.getWriteHoldCount();
        if (!aWriteLocksOnly) {
          count += readWriteLock.getReadHoldCount();
        }
        if (count > 0) {
          Object lockedObject = state.lockedRef.get();
          if (lockedObject != null) {
            lockedObjects.add(lockedObject);
          }
        }
      }
    }
    return lockedObjects;
  }

  private static class LockState {

    /**
     * Held weakly so that the state, which is the value in lockStates, does not keep its own key
     * reachable.
     */
    private final WeakReference<Object> lockedRef;

    /**
     * The fair lock and the FIFO waitingTokens together serve waiting read sections and writers in
     * arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private final Condition condition = lock.newCondition();

    private final Object readWriteLock;
    private TLcdWeakIdentityHashMap<Object, Boolean> readSectionOwners;
    private List<Object> waitingTokens = new ArrayList<Object>();
    private boolean writeHeld;
    private int writersAcquiring;

    /**
     * Per-thread write hold count for this object. 0 means the thread holds no write lock taken
     * through writeLock2.
     */
    private ThreadLocal<Integer> writeLockCount = new ThreadLocal<Integer>() {
      protected Integer zeroCount() {
        return 0;
      }

      @Override
      protected Integer initialValue() {
        return zeroCount();
      }
    };

    /**
     * A single shared instance: closing it releases one read lock for whichever thread closes it.
     */
    private TLcdLockUtil.Lock readCloseable = new TLcdLockUtil.Lock() {
      public void close() {
        readUnlock();
      }
    };

    private TLcdLockUtil.Lock writeCloseable = new TLcdLockUtil.Lock() {
      public void close() {
        writeUnlock();
      }
    };

    public LockState( Object aLockedObject, Object aReadWriteLock ) {
      lockedRef = new WeakReference<Object>( aLockedObject );
      readWriteLock = aReadWriteLock;
    }

    public TLcdLockUtil.Lock readLock2() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( this + ".readLock " + Thread.currentThread() );
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( describeCaller() );
      }
      lockPolicy.lockRead( readWriteLock );
      return readCloseable;
    }

    public void readUnlock() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( this + ".readUnlock " + Thread.currentThread() );
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( describeCaller() );
      }
      lockPolicy.readUnlock( readWriteLock );
    }

    public void enterRead( Object aOwner ) throws InterruptedException {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( this + ".beginReadSection " + aOwner );
      }

      lock.lock();
      try {
        if ( readSectionOwners == null ) {
          readSectionOwners = new TLcdWeakIdentityHashMap<Object, Boolean>();
        }
        // Owners are compared by identity. An owner may have only one read section per object.
        if ( readSectionOwners.containsKey( aOwner ) ) {
          throw new IllegalStateException( "Read section already in progress for " + aOwner );
        }

        // A thread enters without queuing only when no writer is acquiring the lock and nobody is
        // waiting. Otherwise it queues and waits until it is at the head of the queue.
        if ( !canEnterRead( null ) ) {
          Object token = addWaitingToken();
          try {
            while ( !canEnterRead( token ) ) {
              condition.await();
            }
          }
          finally {
            removeWaitingToken( token );
          }
        }

        // Checked again because the internal lock is released while waiting, so another thread may
        // have registered the same owner in the meantime.
        if ( readSectionOwners.put( aOwner, true ) != null ) {
          throw new IllegalStateException( "Read section already in progress for " + aOwner );
        }
      }
      finally {
        lock.unlock();
      }
    }

    public void exitRead( Object aOwner ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( this + ".endReadSection " + aOwner );
      }

      lock.lock();
      try {
        // Ending a section that was never begun, or ending it twice, throws
        // IllegalMonitorStateException.
        if ( readSectionOwners == null || readSectionOwners.remove( aOwner ) == null ) {
          throw new IllegalMonitorStateException( "No read section in progress for " + aOwner );
        }
        // Writers wait only for the owner set to become empty, so they need waking only when the
        // last section ends.
        if ( readSectionOwners.isEmpty() ) {
          condition.signalAll();
        }
      }
      finally {
        lock.unlock();
      }
    }

    public TLcdLockUtil.Lock writeLock2() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( this + ".writeLock " + Thread.currentThread() );
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( describeCaller() );
      }

      Integer lockCount = writeLockCount.get();

      // Re-entry by a thread that already holds the write lock skips the queue and the
      // read-section check and only nests in the policy lock.
      if ( lockCount != 0 ) {
        // Reentrant write lock: lock, increment and return
        lockPolicy.lockWrite( readWriteLock );
        writeLockCount.set( lockCount + 1 );
        return writeCloseable;
      }

      lock.lock();
      try {
        if ( !canEnterWrite( null ) ) {
          Object token = addWaitingToken();
          try {
            long t;
            if ( sLogger.isDebugEnabled() ) {
              t = System.currentTimeMillis();
            }
            else {
              t = -1;
            }
            while ( !canEnterWrite( token ) ) {
              // The wait is bounded so the debug message can appear after 10 s even when no signal
              // arrives.
              condition.await( 1L, TimeUnit.SECONDS );
              if ( sLogger.isDebugEnabled() && System.currentTimeMillis() - t > 10000 ) {
                sLogger.debug( this + ": waiting for write lock " + Thread.currentThread() );
              }
            }
          }
          catch (InterruptedException e) {
            // An interrupt while waiting surfaces as an unchecked RuntimeException, because this
            // method declares no InterruptedException.
            throw new RuntimeException(e);
          }
          finally {
            removeWaitingToken( token );
          }
        }
        // Set before the internal lock is released, so no new read section can start between
        // leaving the queue and taking the policy lock.
        writersAcquiring++;
        writeHeld = true;
      }
      finally {
        lock.unlock();
      }

      // While writeHeld is true no new read section can begin
      try {
        lockPolicy.lockWrite( readWriteLock );
      }
      finally {
        // Runs even if lockWrite throws, so writeHeld never stays true and block read sections for
        // good.
        lock.lock();
        try {
          writeHeld = --writersAcquiring > 0;
          condition.signalAll();
        }
        finally {
          lock.unlock();
        }
      }

      // The count is set only after the policy lock is held; if lockWrite throws, the thread
      // counts as not holding the lock.
      writeLockCount.set( 1 );
      return writeCloseable;
    }

    public void writeUnlock() {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( this + ".writeUnlock " + Thread.currentThread() );
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( describeCaller() );
      }

      Integer lockCount = writeLockCount.get();
      // A thread that never took the write lock through writeLock2 may not release it.
      if ( lockCount == 0 ) {
        throw new IllegalMonitorStateException( "Unlock while not owner for write lock" );
      }

      lockPolicy.writeUnlock( readWriteLock );
      writeLockCount.set( lockCount - 1 );
    }

    private boolean canEnterRead( Object aToken ) {
      // With a null token the check applies to a thread that is not queued; it passes only when
      // the queue is empty.
      return !writeHeld && ( aToken == null ? waitingTokens.isEmpty() : isFirstToken( aToken ) );
    }

    private boolean canEnterWrite( Object aToken ) {
      return ( readSectionOwners == null || readSectionOwners.isEmpty() ) &&
             ( aToken == null ? waitingTokens.isEmpty() : isFirstToken( aToken ) );
    }

    private Object addWaitingToken() {
      // The current thread is the token, so a thread can hold only one place in the queue.
      Object token = Thread.currentThread();
      waitingTokens.add( token );
      return token;
    }

    /**
     * Called from finally blocks, so a thread that is interrupted or fails still leaves the queue.
     * signalAll makes waiters recheck whether they are now at the head.
     */
    private void removeWaitingToken( Object aToken ) {
      if ( isFirstToken( aToken ) ) {
        removeFirstToken();
      }
      else {
        waitingTokens.remove( aToken );
      }
      condition.signalAll();
    }

    private boolean isFirstToken( Object aToken ) {
      return waitingTokens.get( 0 ) == aToken;
    }

    private void removeFirstToken() {
      waitingTokens.remove( 0 );
    }

    @Override
    public String toString() {
      lock.lock();
      try {
        return new StringBuilder()
          .append("Lock{LockedObject=").append(lockedRef.get())
          .append(",").append("RWLock=").append(readWriteLock)
          .append(",").append("ReadSectionOwners").append(readSectionOwners)
          .append(",").append("WaitingTokens=").append(waitingTokens)
          .append('}')
          .toString();
      }
      finally {
        lock.unlock();
      }
    }
  }

  /**
   * Keeps frames from the first TLcdLockUtil frame outward, so the trace shows the public entry
   * point and its callers. Returns an empty string if no such frame is found.
   */
  private static String describeCaller() {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    StringBuilder output = new StringBuilder();
    String className = "com.luciad.util.concurrent.TLcdLockUtil";
    boolean found = false;
    for (StackTraceElement stackTraceElement : stackTrace) {
      if (!found) {
        found = className.equals(stackTraceElement.getClassName());
        if (found) {
          output.append("[TLcdLockUtil#").append(stackTraceElement.getMethodName()).append("]: ")
                .append("method has been called from: ").append("\n");
        }
      }
      if (found) {
        output.append("\t").append(stackTraceElement.toString()).append("\n");
      }
    }
    return output.toString();
  }

  /**
   * Adapts a java.util.concurrent Lock to TLcdLockUtil.Lock; close() unlocks it once.
   */
  private static class LockWrapper implements TLcdLockUtil.Lock {
    private final Lock lock;

    private LockWrapper( Lock aLock ) {
      lock = aLock;
    }

    public void close() {
      lock.unlock();
    }
  }
}
