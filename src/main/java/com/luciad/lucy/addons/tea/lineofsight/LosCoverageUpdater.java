/*
 * Receives the result of a LosCoverageCalculation and stores it in the state. It does so only
 * while that state is still an element of the model, checked under a write lock. Model listeners
 * are notified after the lock and stream are released.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Stores a calculated coverage in its state, if the state is still part of the model.
 */
class LosCoverageUpdater implements Consumer<Optional<ILcdLOSCoverageMatrix>> {
  private final LosState state;
  private final ILcdModel model;

  LosCoverageUpdater(LosState aViewPostProcessor, ILcdModel aModel) {
    state = aViewPostProcessor;
    model = aModel;
  }

  @Override
  public void accept(Optional<ILcdLOSCoverageMatrix> newCoverageMatrix) {
    // Resources close in reverse order: the stream first, then the lock. The finally block runs
    // after both are closed.
    try (Lock _disposable = TLcdLockUtil.writeLock(model);
         Stream<Object> s = model.query(ILcdModel.all())) {
      // Membership is by identity. An empty result keeps the old matrix.
      if (s.anyMatch(aLosContext -> aLosContext == state) && newCoverageMatrix.isPresent()) {
        state.setCoverageMatrix(newCoverageMatrix.get());
        model.elementChanged(state, 1);
      }
    } finally {
      model.fireCollectedModelChanges();
    }
  }

}
