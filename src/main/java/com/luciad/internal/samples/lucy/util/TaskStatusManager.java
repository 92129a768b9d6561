/*
 * Turns status events from a status source into an immutable snapshot of ongoing tasks and pushes
 * each new snapshot to registered listeners. The source reaches the manager through a
 * WeakStatusListener, which calls onStatusEvent. That method defers the work to the executor
 * service, the one from ALcdPaintExecutorService.createEDT() unless another is given. The snapshot
 * field is replaced only inside those deferred runnables, which copy the previous task list,
 * update it, and publish a new snapshot. Listeners live in a copy-on-write list, so they can be
 * added or removed while a notification runs.
 */
package com.luciad.internal.samples.lucy.util;

import com.luciad.util.ALcdWeakStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ALcdPaintExecutorService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskStatusManager
{
  /**
   * The initial snapshot has no current event and an empty task list.
   */
  private TaskSnapshot snapshot = new TaskSnapshot( null, Collections.emptyList() );
  private final ALcdPaintExecutorService executorService;
  private final CopyOnWriteArrayList<SnapshotListener> listeners = new CopyOnWriteArrayList<>();

  public TaskStatusManager( ILcdStatusSource aStatusSource )
  {
    this( aStatusSource, ALcdPaintExecutorService.createEDT() );
  }

  public TaskStatusManager( ILcdStatusSource aStatusSource, ALcdPaintExecutorService aStatusEventExecutorService )
  {
    executorService = aStatusEventExecutorService;
    aStatusSource.addStatusListener( new WeakStatusListener<>( this ) );
  }

  private void onStatusEvent( final TLcdStatusEvent aStatusEvent )
  {
    // Captured on the event's calling thread before the hand-off, so each Task records the thread
    // that reported it, not the executor's thread.
    Thread thread = Thread.currentThread();
    executorService.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        // The snapshot's list is unmodifiable and may be held by listeners, so edits go to a fresh
        // copy.
        List<Task> ongoingTasks = new ArrayList<>( snapshot.getOngoingTasks() );
        String task = aStatusEvent.getTaskID();
        Task currentTask = snapshot.findTask( task );

        // An event for an unknown task adds it only for START_BUSY and PROGRESS; any other ID leaves the list
        // unchanged.
        if ( currentTask == null )
        {
          switch ( aStatusEvent.getID() )
          {
          case TLcdStatusEvent.START_BUSY:
          case TLcdStatusEvent.PROGRESS:
            //task started
            ongoingTasks.add( new Task( task, aStatusEvent.getProgress(), aStatusEvent.getMessage(), aStatusEvent.isBlockingHint(), thread ) );
            break;
          default:
            break;
          }

        }
        else
        {
          // A known task is replaced at the same index, which keeps the order stable. Any ID other
          // than MESSAGE, START_BUSY or PROGRESS drops it.
          int index = ongoingTasks.indexOf( currentTask );
          // Example: tasks [A, B, C] and a PROGRESS event for B remove index 1 and reinsert the
          // new B there, giving [A, B', C]; an event with another ID leaves [A, C].
          ongoingTasks.remove( index );
          switch ( aStatusEvent.getID() )
          {
          case TLcdStatusEvent.MESSAGE:
            // keeps the previous progress of the task
            ongoingTasks.add( index, new Task( task, currentTask.getProgress(), aStatusEvent.getMessage(), aStatusEvent.isBlockingHint(), thread ) );
            break;
          case TLcdStatusEvent.START_BUSY:
          case TLcdStatusEvent.PROGRESS:
            ongoingTasks.add( index, new Task( task, aStatusEvent.getProgress(), aStatusEvent.getMessage(), aStatusEvent.isBlockingHint(), thread ) );
            break;
          default:
            //remove
            break;
          }
        }
        // A new snapshot is published for every event, even when the task list is unchanged, and
        // it carries the event that caused it.
        snapshot = new TaskSnapshot( aStatusEvent, Collections.unmodifiableList( ongoingTasks ) );
        notifyListeners( snapshot );
      }
    } );
  }

  private void notifyListeners( TaskSnapshot aSnapshot )
  {
    // Runs on the executor thread; the copy-on-write list iterates over the listeners present when
    // the loop started.
    for ( SnapshotListener listener : listeners )
    {
      listener.newSnapShotAvailable( aSnapshot );
    }
  }

  public void addListener( SnapshotListener aListener )
  {
    listeners.add( aListener );
  }

  public void removeListener( SnapshotListener aListener )
  {
    listeners.remove( aListener );
  }

  /**
   * Holds the task list and the event that produced it; the manager only passes in unmodifiable
   * lists.
   */
  public static class TaskSnapshot
  {
    private final List<Task> ongoingTasks;
    private final TLcdStatusEvent currentEvent;

    private TaskSnapshot( TLcdStatusEvent aCurrentStatusEvent, List<Task> aOngoingTasks )
    {
      currentEvent = aCurrentStatusEvent;
      ongoingTasks = aOngoingTasks;
    }

    public List<Task> getOngoingTasks()
    {
      return ongoingTasks;
    }

    /**
     * Linear search by task ID with equals; returns the first match, or null when no task has that
     * ID.
     */
    public Task findTask( String aTask )
    {
      for ( Task ongoingTask : ongoingTasks )
      {
        if ( ongoingTask.getTaskId().equals( aTask ) )
          return ongoingTask;
      }
      return null;
    }

    public TLcdStatusEvent getCurrentEvent()
    {
      return currentEvent;
    }
  }

  /**
   * Forwards each status event from the source to the manager it was built with.
   */
  private static class WeakStatusListener<T extends ILcdStatusSource> extends ALcdWeakStatusListener<TaskStatusManager, T>
  {
    WeakStatusListener( TaskStatusManager aObjectToModify )
    {
      super( aObjectToModify );
    }

    @Override
    protected void statusChangedImpl( TaskStatusManager aStatusEventManager, TLcdStatusEvent<T> aStatusEvent )
    {
      aStatusEventManager.onStatusEvent( aStatusEvent );
    }
  }

  /**
   * Immutable state of one task; every status event for a task replaces it with a new instance.
   */
  public static class Task
  {
    private final String taskId;
    private final double progress;
    private final boolean blocking;
    private final String fMessage;
    private final Thread thread;

    private Task( String aTask, double aProgress, String aMessage, boolean aBlocking, Thread aThread )
    {
      taskId = aTask;
      progress = aProgress;
      fMessage = aMessage;
      blocking = aBlocking;
      thread = aThread;
    }

    public String getTaskId()
    {
      return taskId;
    }

    public double getProgress()
    {
      return progress;
    }

    public String getMessage()
    {
      return fMessage;
    }

    public boolean isBlocking()
    {
      return blocking;
    }

    public Thread getThread()
    {
      return thread;
    }
  }

  /**
   * Called on the executor's thread with each newly published snapshot.
   */
  public interface SnapshotListener
  {
    void newSnapShotAvailable( TaskSnapshot aSnapshot );
  }
}
