package com.luciad.internal.util;

import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A task queue that runs submitted tasks on a pool of worker threads and starts queued tasks by priority.
 * <p/>
 * Higher priority numbers are deemed more urgent.
 * Every time a task finishes, the least urgent queued tasks beyond the queue limit are removed from the queue and sent
 * to their registered eviction callback ({@link Applicable#applyOn(Object)}), and the most urgent queued task is started.
 *
 * @param <T> Parameter used to denote the type of a task. Using the same task for two submissions will ignore the second submit.
 */
public class PriorityTaskQueue<T> {

  private final ExecutorService executor;
  /**
   * Both maps are guarded by the lock on queued. PrioritizedTask uses the same lock when it
   * removes finished tasks from running.
   */
  final Map queued = new HashMap(); // maps task to its PrioritizedTask
  final Map running = new HashMap();

  final int queueLimit;
  final int threadCount;
  private static final int MIN_QUEUE_SIZE = 5;

  public PriorityTaskQueue( String aName ) {
    this( aName, 2 );
  }

  public PriorityTaskQueue( String aName, int aWorkerThreadCount ) {
    // At least two worker threads are used. Example: a request for 1 thread still gets 2.
    threadCount = Math.max( aWorkerThreadCount, 2 );
    // The queue limit is at least 5. Example: 8 threads give a limit of 8, and 2 threads give 5.
    queueLimit = Math.max( threadCount, MIN_QUEUE_SIZE );
    // The identity hash makes pool names unique even when two queues share a name.
    executor = ThreadPools.builder().withThreads( threadCount ).withName( aName + System.identityHashCode( this ) ).build();
  }

  /**
   * Increases the priority of the given task if the task is
   * queued, does nothing otherwise. A higher priority makes the task more urgent.
   */
  public void boostPriority( T aTask ) {
    synchronized ( queued ) {
      PrioritizedTask prioritizedTask = ( PrioritizedTask ) queued.get( aTask );
      if ( prioritizedTask != null ) {
        // note, larger numbers have higher urgency
        prioritizedTask.priority.incrementAndGet();
      }
    }
  }

  /**
   * Resets the priority for the task identified by given task, if queued,
   * does nothing otherwise. Tasks with a high priority number are more urgent.
   */
  public void setPriority( T aTask, int aPriority ) {
    synchronized ( queued ) {
      PrioritizedTask prioritizedTask = ( PrioritizedTask ) queued.get( aTask );
      if ( prioritizedTask != null ) {
        prioritizedTask.priority.set( aPriority );
      }
    }
  }

  /**
   * Adds a new task to this queue with an initial priority of zero.
   *
   * @param aRunnable         runnable, state about the task should not be necessary
   * @param aTask             the task defining the task.
   * @param aEvictionCallback called with the task object if the task is evicted (canceled) prematurely.
   *                          This is also called if the given task is already added prior to calling this method.
   */
  public void submit( T aTask, Runnable aRunnable, ILcdFunction aEvictionCallback ) {
    synchronized ( queued ) {
      // A duplicate key is rejected by calling the eviction callback on the caller's thread while
      // the lock is held. The new runnable is dropped.
      if ( queued.containsKey( aTask ) || running.containsKey( aTask ) ) {
        // already scheduled
        aEvictionCallback.applyOn( aTask );
        return;
      }

      PrioritizedTask prioritizedTask = new PrioritizedTask( this, aTask, aRunnable, aEvictionCallback );

      final boolean startImmediately;
      // With more than two threads a task starts as soon as a thread is free. With exactly two, it
      // starts only when nothing is queued or running, so only one task runs at a time.
      if ( threadCount > 2 ) {
        startImmediately = running.size() < threadCount;
      } else {
        startImmediately = queued.isEmpty() && running.isEmpty();
      }
      if ( startImmediately ) {
        running.put( aTask, prioritizedTask );
        executor.submit( prioritizedTask );
      }
      else {
        // Submitting never trims. The queue may exceed queueLimit until the next task finishes.
        queued.put( aTask, prioritizedTask );
      }
    }
  }

  /**
   * Evicts (cancels) the least urgent queued tasks so that at most queueLimit tasks remain queued,
   * then starts the most urgent queued task, if any.
   * <p/>
   * Any job selected for eviction has its callback invoked with the task.
   */
  final void trimAndStartNext() {
    synchronized ( queued ) {
      // sort by lowest priority first
      List list = new ArrayList( queued.entrySet() );
      // The sort is by priority, ascending, as read at this moment. Ties keep the unspecified
      // HashMap order.
      list.sort( Comparator.comparingInt( l -> ( ( PrioritizedTask ) ( ( Map.Entry ) l ).getValue() ).priority.get() ) );

      // A count of zero or less evicts nothing. Example: 8 queued with a limit of 5 evicts the 3
      // least urgent.
      int cancelCount = list.size() - queueLimit;
      for ( int i = 0; i < cancelCount; i++ ) {
        Map.Entry entry = ( Map.Entry ) list.get( i );
        Object task = entry.getKey();
        PrioritizedTask prioritizedTask = ( PrioritizedTask ) queued.remove( task );
        if ( prioritizedTask != null ) {
          // Eviction callbacks run while the lock is still held.
          prioritizedTask.evictionCallback.applyOn( task );
        }
      }

      // The last entry is never evicted, because queueLimit is at least 5. Exactly one task is
      // started per finished task.
      if ( !list.isEmpty() ) {
        // start the jobs with the highest priority, as this is the last one in the list
        Map.Entry entry = ( Map.Entry ) list.get( list.size() - 1 );
        queued.remove( entry.getKey() );
        running.put( entry.getKey(), entry.getValue() );
        executor.submit( ( Runnable ) entry.getValue() );
      }
    }
  }

}
