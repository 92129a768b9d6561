/*
 * Builds asynchronous tasks that take input data, return a Future and report their outcome through
 * an ILinCallback. TaskBase turns a synchronous throw into a threw callback. RunnableTaskBase
 * moves the work onto an ExecutorService. chain composes two tasks by passing a one-element list
 * through forkJoin with a join step that unwraps it.
 */
package com.luciad.internal.util.concurrent;

import com.luciad.internal.util.memory.ILinDisposer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class ALinTasks {

  private ALinTasks() {
  }

  public interface Task<D,V> {
    Future run( D aData, ILinCallback<V> aCallback );
  }  

  public static abstract class TaskBase<D,V> implements Task<D,V> {
    /**
     * A RuntimeException or Error thrown before runSafe returns, including one from list indexing
     * or executor submission, reaches the caller only through aCallback.threw and the returned
     * FailedFuture.
     */
    public final Future run( D aData, ILinCallback<V> aCallback ) {
      try {
        return runSafe( aData, aCallback );
      }
      catch ( RuntimeException | Error t ) {
        aCallback.threw( t );
        return new FailedFuture( t );
      }
    }

    protected abstract Future runSafe( D aData, ILinCallback<V> aCallback );
  }

  public static abstract class RunnableTaskBase<D,V> extends TaskBase<D,V> implements Runnable {

    private final ExecutorService executor;
    /**
     * fData and callback hold the arguments of the latest runSafe call, and run reads them on the
     * executor thread, where submit makes the writes visible.
     */
    private D fData;
    private ILinCallback<V> callback;

    protected RunnableTaskBase( ExecutorService aExecutorService) {
      executor = aExecutorService;
    }

    public D getData() {
      return fData;
    }

    public ILinCallback<V> getCallback() {
      return callback;
    }

    @Override
    public final Future runSafe( D aData, ILinCallback<V> aCallback ) {
      fData = aData;
      callback = aCallback;
      return executor.submit( this );
    }

    @Override
    public void run() {
      // Failures here go to the callback, not to the Future from submit, which still completes
      // normally.
      try {
        doRunSafe( fData, callback );
      }
      catch ( RuntimeException | Error t ) {
        callback.threw( t );
      }
    }

    protected abstract void doRunSafe( D aData, ILinCallback<V> aCallback );
  }

  public static <I,T,V> Task<List<I>,V> forkJoin(
      Task<I,T> aForkTask, Task<List<T>,V> aJoinTask,
      ILinDisposer<? super T> aForkOutDataDisposer, ILinDisposer<? super V> aJoinOutDataDisposer )
  {
    return new ForkJoinRunner<I,T,V>(
        aForkTask, aJoinTask,
        aForkOutDataDisposer, aJoinOutDataDisposer
    );
  }

  public static <I,T,V> Task<I,V> chain(
      Task<I,T> aTask1, Task<T,V> aTask2,
      ILinDisposer<? super T> aTask1OutputDisposer, ILinDisposer<? super V> aTask2OutputDisposer
  )
  {
    // Example: chain(a, b, ...).run(x, cb) passes [x] to the forkJoin task, whose join step,
    // ListHeadTask, runs b on element 0 of the list it receives.
    return new SingletonListTask<I, V>(
        forkJoin(
            aTask1,
            new ListHeadTask<T,V>( aTask2 ),
            aTask1OutputDisposer, aTask2OutputDisposer
        )
    );
  }

  private static class ListHeadTask<T,V> extends TaskBase {

    private final Task<T,V> delegate;

    public ListHeadTask( Task<T,V> aTask ) {
      delegate = aTask;
    }

    public Future runFirst( List<T> aData, ILinCallback<V> aCallback ) {
      // An empty list makes get(0) throw, and TaskBase.run reports that through aCallback.threw.
      return delegate.run( aData.get( 0 ), aCallback );
    }

    @Override
    public Future runSafe( Object aData, ILinCallback aCallback ) {
      return runFirst( (List<T>) aData, aCallback );
    }
  }

  private static class SingletonListTask<I,V> extends TaskBase<I,V> {

    private final Task<List<I>,V> listTask;

    public SingletonListTask( Task<List<I>,V> aListTask ) {
      listTask = aListTask;
    }

    @Override
    public Future runSafe( I aData, ILinCallback<V> aCallback ) {
      return listTask.run( Collections.singletonList( aData ), aCallback );
    }
  }
}
