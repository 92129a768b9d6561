package com.luciad.internal.model;

import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

/**
 * <p>
 * Utility class that makes it easier to do model access according to the thread-friendliness of a model
 * </p>
 */
public final class TLinModelAccessor {

  /**
   * Holds the model read lock for the whole time the consumer uses the stream and closes the
   * stream before releasing the lock, so the stream must not be kept or used after the consumer
   * returns.
   */
  public static <T> void query(ILcdModel aModel, ILcdModel.Query aQuery, Consumer<Stream<T>> aQueryConsumer) {
    try (var _ = TLcdLockUtil.readLock(aModel); Stream<T> stream = aModel.query(aQuery)) {
      aQueryConsumer.accept(stream);
    }
  }

  /**
   * Same locking as query, but the result leaves the lock scope, so it must not be a lazy view
   * over the stream.
   */
  public static <T, R> R queryAndReturn(ILcdModel aModel, ILcdModel.Query aQuery, Function<Stream<T>, R> aQueryConsumer) {
    try (var _ = TLcdLockUtil.readLock(aModel); Stream<T> stream = aModel.query(aQuery)) {
      return aQueryConsumer.apply(stream);
    }
  }

  public static <T extends ILcdModel> void read(T aModel, Consumer<T> aReader) {
    try (var _ = TLcdLockUtil.readLock(aModel)) {
      aReader.accept(aModel);
    }
  }

  public static <T extends ILcdModel, R> R readAndReturn(T aModel, Function<T, R> aReader) {
    try (var _ = TLcdLockUtil.readLock(aModel)) {
      return aReader.apply(aModel);
    }
  }

  /**
   * Enumeration defining some policies to change models
   */
  public enum Policy {
    EDT, // Pass update actions to EDT
    PRIVATE_THREAD, // A private thread
    EXTERNAL_THREAD, // Uses an external executor service.
    CUSTOM_SCHEDULER, // Uses a custom scheduler
    SECOND_LOCK, // Guard the model access with a RW lock
    FIRE_EDT // Guard the changes with a RW lock. Events are fired in the EDT
  }

  /**
   * Returns an updater for this model, using the default policy for running updates
   */
  public static <T extends ILcdModel, O> ModelUpdater<T, O> getUpdater(T aModel) {
    return getUpdater(aModel, Policy.FIRE_EDT);
  }

  /**
   * Returns an updater for this model, using the given policy for running updates
   */
  public static <T extends ILcdModel, O> ModelUpdater<T, O> getUpdater(T aModel, Policy aPolicy) {
    ModelUpdater modelUpdater;
    // The map lookup and the policy check are done under one monitor so two callers cannot
    // register different updaters for the same model at the same time.
    synchronized (updaters) {
      // Only the first caller's policy creates the updater; later calls reuse it, so the policy of
      // a model is fixed by whoever asks first.
      modelUpdater = updaters.computeIfAbsent(aModel, m -> {
        switch (aPolicy) {
        case EDT:
          return createEdtUpdater(aModel, true);
        case PRIVATE_THREAD:
          return createPrivateThreadUpdater(aModel, true);
        case SECOND_LOCK:
          return createSecondLockUpdater(aModel, true);
        case FIRE_EDT:
          return createFireEdtUpdater(aModel, true);
        // EXTERNAL_THREAD and CUSTOM_SCHEDULER need an executor or scheduler argument, so they
        // cannot be built from a policy alone and end up here.
        default:
          throw new IllegalStateException("Cannot make an updater for policy " + aPolicy);
        }
      });
      // A second request with another policy fails rather than silently using the registered one.
      if (modelUpdater.getPolicy() != aPolicy) {
        throw new IllegalStateException("Model " + aModel + " already registered with update policy " + modelUpdater.getPolicy() + " iso. " + aPolicy);
      }
    }
    return (ModelUpdater<T, O>) modelUpdater;
  }

  /**
   * Creates an updater that runs the changes on the EDT.
   */
  private static <T extends ILcdModel, O> ModelUpdater<T, O> createEdtUpdater(T aModel, boolean aBlock) {
    return new ModelUpdater<T, O>(Policy.EDT, aModel, aBlock, TLinModelAccessor::runOnEdt);
  }

  /**
   * Creates an updater with our own private thread: we do change handling ourself, in another thread.
   */
  private static <T extends ILcdModel, O> ModelUpdater<T, O> createPrivateThreadUpdater(T aModel, boolean aBlock) {
    // Each model gets its own single-thread executor, so its updates run one at a time in submit
    // order.
    return new ModelUpdater<T, O>(Policy.PRIVATE_THREAD, aModel, aBlock, (Function<Runnable, Future>) Executors.newSingleThreadExecutor()::submit);
  }

  /**
   * Creates an updater with an external thread: we do change handling ourself in an external thread.
   */
  private static <T extends ILcdModel, O> ModelUpdater<T, O> createExternalThreadUpdater(final T aModel, ExecutorService aExecutorService, boolean aBlock) {
    return new ModelUpdater<T, O>(Policy.EXTERNAL_THREAD, aModel, aBlock, (Function<Runnable, Future>) aExecutorService::submit);
  }

  private static <T extends ILcdModel, O> ModelUpdater<T, O> createSecondLockUpdater(T aModel, boolean aBlock) {
    ReentrantReadWriteLock secondLock = new ReentrantReadWriteLock();
    // Changes run on the caller's thread; the extra lock only serialises updaters built here, and
    // the returned future is already done, so blocking never waits.
    return new ModelUpdater<T, O>(Policy.SECOND_LOCK, aModel, aBlock, aRunnable -> {
      try (var _ = TLcdLockUtil.writeLock(secondLock)) {
        aRunnable.run();
      }
      return CompletableFuture.completedFuture(null);
    });
  }

  /**
   * Creates an updater that uses a custom scheduler for the model changes
   */
  static <T extends ILcdModel, O> ModelUpdater<T, O> createCustomSchedulerUpdater(T aModel, Function<Runnable, Future> aScheduler, boolean aBlock) {
    return new ModelUpdater<T, O>(Policy.CUSTOM_SCHEDULER, aModel, aBlock, aScheduler);
  }

  /**
   * Updater that applies the changes under one write lock and fires the events on the EDT
   */
  private static <T extends ILcdModel, O> ModelUpdater<T, O> createFireEdtUpdater(T aModel, boolean aBlock) {
    ReentrantReadWriteLock secondLock = new ReentrantReadWriteLock();
    // Uses the two-job form so the change and the event firing can be split across threads while
    // one lock orders both.
    return new ModelUpdater<T, O>(Policy.FIRE_EDT, aModel, aBlock, (changeJob, eventJob) -> {
      Future fired;
      try (var _ = TLcdLockUtil.writeLock(secondLock)) {
        changeJob.run();
        // Queues the event firing on the EDT under the lock, so events fire in change order, and
        // waits for it after releasing the lock. If this is called on the EDT, the events fire
        // inline.
        fired = runOnEdt(eventJob);
      }
      awaitFuture(fired, true);
      return CompletableFuture.completedFuture(Boolean.TRUE);
    });
  }

  /**
   * Class delegating model update application and firing model changes to a target model.
   * Each updater uses its own threading policy to delegate updates to a model.
   */
  public static class ModelUpdater<T extends ILcdModel, O> {
    private final Policy policy;
    private final T model;
    private final boolean block;
    private final BiFunction<Runnable, Runnable, Future> scheduler;

    private ModelUpdater(Policy aPolicy, T aModel, boolean aBlock, Function<Runnable, Future> aScheduler) {
      // Single-job schedulers get the change and the event firing joined into one task, with the
      // firing always after the change.
      this(aPolicy, aModel, aBlock, (bToApply, bToFire) -> aScheduler.apply(() -> {
        bToApply.run();
        bToFire.run();
      }));
    }

    private ModelUpdater(Policy aPolicy, T aModel, boolean aBlock, BiFunction<Runnable, Runnable, Future> aScheduler) {
      policy = aPolicy;
      model = aModel;
      block = aBlock;
      scheduler = aScheduler;
    }

    public Policy getPolicy() {
      return policy;
    }

    public void add(O aObject) {
      runChanges(m -> m.addElement(aObject, 1));
    }

    public void remove(O aObject) {
      runChanges(m -> m.removeElement(aObject, 1));
    }

    public <O2 extends O> void change(O2 aObject, Consumer<O2> aChange) {
      runChanges(m -> {
        aChange.accept(aObject);
        m.elementChanged(aObject, 1);
      });
    }

    public void update(Consumer<Updater<O>> aUpdater) {
      runChanges(m -> aUpdater.accept(new Updater<O>() {
        @Override
        public void add(O aObject) {
          m.addElement(aObject, 1);
        }

        @Override
        public void remove(O aObject) {
          m.removeElement(aObject, 1);
        }

        @Override
        public void change(O aObject) {
          m.elementChanged(aObject, 1);
        }
      }));
    }

    /**
     * The write lock covers only the change; events are fired after it is released, by whatever
     * the scheduler chooses.
     */
    private void runChanges(Consumer<T> aRunnable) {
      Runnable doChanges = () -> {
        try (var _ = TLcdLockUtil.writeLock(model)) {
          aRunnable.accept(model);
        }
      };
      Runnable fireEvent = () -> model.fireCollectedModelChanges();
      // All public updaters are built with block true, so callers wait for the change and the
      // firing to finish and see any failure as IllegalStateException.
      awaitFuture(scheduler.apply(doChanges, fireEvent), block);
    }

    public interface Updater<O> {
      void add(O aObject);

      void remove(O aObject);

      void change(O aObject);
    }
  }

  private static void awaitFuture(Future aFuture, boolean aDoBlock) {
    if (aDoBlock) {
      try {
        aFuture.get();
      } catch (InterruptedException | ExecutionException aE) {
        // Interruption is wrapped without restoring the thread's interrupt flag.
        throw new IllegalStateException(aE);
      }
    }
  }

  private static Future runOnEdt(Runnable aDoChanges) {
    // Runs directly on the EDT because a blocking wait on an invokeLater task from the EDT would
    // never finish.
    if (SwingUtilities.isEventDispatchThread()) {
      aDoChanges.run();
      return CompletableFuture.completedFuture(true);
    }
    RunnableFuture future = new FutureTask<>(aDoChanges, true);
    SwingUtilities.invokeLater(future);
    return future;
  }

  /**
   * Weak identity keys: models are matched by reference, not equals, and an updater goes away once
   * its model is no longer reachable.
   */
  private static final Map<ILcdModel, ModelUpdater> updaters = new TLcdWeakIdentityHashMap<>();

}
