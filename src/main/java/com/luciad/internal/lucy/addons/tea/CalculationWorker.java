package com.luciad.internal.lucy.addons.tea;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.SwingWorker;

/**
 * A generic worker calculating something (T) in the background
 * for a given object (View/lightspeed layer). When the value has been
 * computed, a consumer is called
 */
public class CalculationWorker extends SwingWorker {
  private final Object key;
  private final Function function;
  private final Consumer consumer;
  final KeyedWorkerManager owner;

  CalculationWorker(KeyedWorkerManager aOwner, Object key, Function aFunction, Consumer aConsumer) {
    super();
    owner = aOwner;
    this.key = key;
    this.function = aFunction;
    this.consumer = aConsumer;
  }

  protected Object doInBackground() throws Exception {
    // The worker's own cancellation flag serves as the cancel check, so cancel(true) both
    // interrupts and signals the calculation.
    return function.apply((CancelCheck) this::isCancelled);
  }

  /**
   * Only the worker still registered as pending for its key delivers its result and starts its
   * queued successor. A canceled successor is not started.
   */
  protected void done() {
    super.done();
    try {
      if (!owner.disposed) {
        synchronized (owner.lock) {
          if (owner.pending.get(key) == this) {
            owner.pending.remove(key);
            if (!isCancelled()) {
              // If the calculation threw, get throws here, the error is logged and the queued
              // worker is not started.
              consumer.accept(get());
            }
            CalculationWorker next = (CalculationWorker) owner.queued.remove(key);
            if (next != null && !next.isCancelled()) {
              owner.pending.put(key, next);
              next.execute();
            }
          } else {
            //a more recent calculation was launched, ignore this output
            owner.queued.remove(key);
          }
        }
      }
    } catch (InterruptedException e) {
      //ignore
    } catch (CancellationException e) {
      //ignore
    } catch (ExecutionException e) {
      KeyedWorkerManager.logger.error("Error in the TEA calculations", e);
    }
  }
}
