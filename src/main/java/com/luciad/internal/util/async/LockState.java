/*
 * Holds the lock state for one object: a weak reference to that object, the tracker's lock handle,
 * and a fair mutex with one condition. The mutex guards the open read sections, a FIFO queue of
 * waiting thread tokens, and the write flags. readLock, readUnlock and the reentrant path of
 * writeLock call the shared tracker directly. A first writeLock waits under the mutex until no
 * read section is open and its thread is at the head of the queue, then takes the tracker's write
 * lock outside the mutex. beginReadSection waits while a write is being acquired or is held, and
 * each state change ends in signalAll so every waiter re-checks its condition.
 */
package com.luciad.internal.util.async;

import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.lifecycle.Releasable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import static com.luciad.internal.util.async.LockUtil.LOG;
import static com.luciad.internal.util.async.LockUtil.captureCallerTrace;
import static com.luciad.internal.util.async.LockUtil.tracker;

class LockState {
  /**
   * Weak, so this state does not keep the locked object alive; get returns null once that object
   * has been collected.
   */
  final WeakReference<Object> lockedRef;

  //General mutex lock.
  private final ReentrantLock mutex = new ReentrantLock(true);
  /**
   * Readers and writers share one condition, so wake-ups use signalAll and each waiter re-checks
   * its own predicate.
   */
  private final Condition condition = mutex.newCondition();

  /**
   * Lock handle created by the lock tracker for the object.
   */
  final Object rwLock;

  /**
   * Identifiers of the operations that currently hold a read section.
   */
  private WeakKeyMap<Object, Boolean> readSections;

  /**
   * Tokens of the threads waiting for access, in queue order.
   */
  private List<Object> waitQueue = new ArrayList<Object>();;

  /**
   * Set while a thread is acquiring the write lock. No new read sections can begin while it is set.
   */
  private boolean writeHeld;
  /**
   * Counts threads that have passed the mutex wait but not yet finished tracker.onWriteLock;
   * writeHeld stays true while this is above zero. Example: two writers in that window give 2, and
   * when the first finishes the count is 1 and writeHeld stays true.
   */
  private int writersAcquiring;

  /**
   * Set once the write lock has been acquired, cleared when the outermost write lock is released. No new read sections can begin while it is set.
   */
  private boolean writeDone;

  /**
   * Count for writing depth. This is the lock's reentrancy value
   */
  private ThreadLocal<Integer> writeDepth = ThreadLocal.withInitial(() -> 0);

  /**
   * These releasers are shared, so closing a returned Releasable calls readUnlock or writeUnlock
   * for whichever thread closes it, and writeUnlock uses that thread's depth.
   */
  private Releasable readReleaser = this::readUnlock;

  private Releasable writeReleaser = this::writeUnlock;

  public LockState(Object lockedObject, Object rwLock) {
    this.lockedRef = new WeakReference<Object>(lockedObject);
    this.rwLock = rwLock;
  }

  /**
   * Read locking is left to the tracker: this does not touch the mutex, the read sections or the
   * queue, so it never waits on writeHeld or writeDone.
   */
  public Releasable readLock() {
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + ".readLock " + Thread.currentThread());
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(captureCallerTrace());
    }

    tracker.onReadLock(rwLock);

    return readReleaser;
  }

  public void readUnlock() {
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + ".readUnlock " + Thread.currentThread());
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(captureCallerTrace());
    }

    tracker.onReadUnlock(rwLock);
  }

  /**
   * Records operationId as an open read section. It starts at once only when no write is being
   * acquired or held and the queue is empty; otherwise the thread joins the queue and waits.
   * Opening an id that is already open throws IllegalStateException.
   */
  public void beginReadSection(Object operationId) throws InterruptedException {
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + ".beginReadSection " + operationId);
    }

    mutex.lock();
    try {
      // Created lazily; canWrite treats a null map as having no open sections.
      if (readSections == null) {
        readSections = new WeakKeyMap<Object, Boolean>();
      }

      if (readSections.containsKey(operationId)) {
        throw new IllegalStateException("Read section already in progress for " + operationId);
      }

      // With a null token an empty queue is required, so a newcomer cannot overtake threads that
      // are already queued.
      if (!canRead(null)) {
        Object token = enqueue();
        try {
          while (!canRead(token)) {
            condition.await();
          }
        } finally {
          // The finally also runs when await is interrupted, so the thread leaves the queue and
          // the next head is woken before InterruptedException propagates.
          dequeue(token);
        }
      }
      if (readSections.put(operationId, Boolean.TRUE) != null) {
        throw new IllegalStateException("Read section already in progress for " + operationId);
      }
    } finally {
      mutex.unlock();
    }
  }

  /**
   * Closing an id that is not open, including before any section was ever opened, throws
   * IllegalMonitorStateException.
   */
  public void endReadSection(Object operationId) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + ".endReadSection " + operationId);
    }

    mutex.lock();
    try {
      if (readSections == null || readSections.remove(operationId) == null) {
        throw new IllegalMonitorStateException("No read section in progress for " + operationId);
      }

      // Only the closing of the last section signals, because writers wait for the map to be
      // empty.
      if (readSections.isEmpty()) {
        condition.signalAll();
      }
    } finally {
      mutex.unlock();
    }
  }

  public Releasable writeLock() {
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + ".writeLock " + Thread.currentThread());
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(captureCallerTrace());
    }

    Integer depth = writeDepth.get();
    // This path skips the mutex, so a nested write never waits on queued threads or open read
    // sections.
    if (depth != 0) {
      // owner may always reobtain write lock.
      tracker.onWriteLock(rwLock);
      writeDepth.set(depth + 1);
      return writeReleaser;
    }

    mutex.lock();
    try {
      if (!canWrite(null)) {
        Object token = enqueue();
        try {
          long start = LOG.isDebugEnabled() ? System.currentTimeMillis() : -1;
          while (!canWrite(token)) {
            // The one-second timed await lets the loop log a slow-wait message on each pass once
            // more than 10 seconds have gone by.
            condition.await(1, TimeUnit.SECONDS);
            if (LOG.isDebugEnabled() && System.currentTimeMillis() - start > 10000) {
              LOG.debug(this + ": waiting for write lock " + Thread.currentThread());
            }
          }
        } catch (InterruptedException e) {
          // Interruption is rethrown unchecked because writeLock declares no checked exception;
          // the finally still removes the thread from the queue.
          throw new RuntimeException(e);
        } finally {
          dequeue(token);
        }
      }

      // Set before the mutex is released, so readers that arrive while the tracker lock is being
      // taken see writeHeld and wait.
      writersAcquiring++;
      writeHeld = true;
    } finally {
      mutex.unlock();
    }

    //acquire the tracker's write lock outside the mutex.
    try {
      tracker.onWriteLock(rwLock);
    } finally {
      mutex.lock();
      try {
        // This runs even if the tracker call throws, so the counter is always decremented;
        // writeHeld stays true while other writers are still acquiring.
        writeHeld = --writersAcquiring > 0;
        writeDone = true;
        condition.signalAll();
      } finally {
        mutex.unlock();
      }
    }

    // The depth is set only after the tracker call returns; if it throws, this thread's depth
    // stays 0.
    writeDepth.set(1);
    return writeReleaser;
  }

  /**
   * Unlocking while this thread's depth is 0 throws IllegalMonitorStateException. Each call
   * releases one tracker hold and lowers the depth by one. writeDone is cleared only at the
   * outermost level: going from depth 2 to 1 keeps it true, and going from 1 to 0 clears it.
   */
  public void writeUnlock() {
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + ".writeUnlock " + Thread.currentThread());
    }

    if (LOG.isTraceEnabled()) {
      LOG.trace(captureCallerTrace());
    }

    Integer depth = writeDepth.get();
    if (depth == 0) {
      throw new IllegalMonitorStateException("Unlock while not owner for write lock");
    }

    //Release owner status
    tracker.onWriteUnlock(rwLock);
    writeDepth.set(depth - 1);

    mutex.lock();
    try {
      writeDone = depth > 1;
      condition.signalAll();
    } finally {
      mutex.unlock();
    }
  }

  /**
   * A null token marks a first attempt, which needs an empty queue; a queued thread must be at the
   * head.
   */
  private boolean canRead(Object token) {
    return !writeDone && !writeHeld && (token == null ? waitQueue.isEmpty() : isQueueHead(token));
  }

  /**
   * Writers check only the open read sections and the queue, not writeHeld or writeDone.
   */
  private boolean canWrite(Object token) {
    return (readSections == null || readSections.isEmpty()) && (token == null ? waitQueue.isEmpty() : isQueueHead(token));
  }

  private Object enqueue() {
    // The current thread object serves as the token, so queue checks compare by identity.
    Object token = Thread.currentThread();
    waitQueue.add(token);
    return token;
  }

  private void dequeue(Object token) {
    // The head is removed by index; any other token is removed wherever it sits, for example after
    // an interrupted wait.
    if (isQueueHead(token)) {
      removeQueueHead();
    } else {
      waitQueue.remove(token);
    }

    condition.signalAll(); // Wake the waiting threads so the new queue head can proceed.
  }

  private boolean isQueueHead(Object token) {
    // Called only while the token is still queued, so the queue is not empty here.
    return waitQueue.get(0) == token;
  }

  private void removeQueueHead() {
    waitQueue.remove(0);
  }

  @Override
  public String toString() {
    // Takes the mutex so that readSections and waitQueue print as one consistent snapshot.
    mutex.lock();
    try {
      return "Lock{"
          + "LockedObject=" + lockedRef.get() + ','
          + "RWLock=" + rwLock + ','
          + "ReadSectionOwners" + readSections + ','
          + "WaitingTokens=" + waitQueue + '}';
    } finally {
      mutex.unlock();
    }
  }
}
