/*
 * Stores a computed visibility result on its coverage and notifies the target model. The change is
 * made under the target model's write lock. The collected changes are fired in the finally block,
 * which runs after that lock is released and also when setting the view throws.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.util.concurrent.TLcdLockUtil.Lock;

import java.util.Optional;
import java.util.function.Consumer;

class VisibilityResultConsumer implements Consumer<Optional<ILcdVisibilityMatrixView>> {
  private final VisibilityCoverage coverage;
  private final ILcdModel targetModel;

  VisibilityResultConsumer(VisibilityCoverage aCoverage, ILcdModel aTargetModel) {
    coverage = aCoverage;
    targetModel = aTargetModel;
  }

  public void applyVisibilityView(Optional<ILcdVisibilityMatrixView> aResult) {
    // An empty result clears the coverage's matrix view by setting null.
    ILcdVisibilityMatrixView result = aResult.orElse(null);
    try (Lock lock = TLcdLockUtil.writeLock(targetModel)) {
      coverage.setMatrixView(result);
      targetModel.elementChanged(coverage, 1);
    } finally {
      targetModel.fireCollectedModelChanges();
    }
  }

  @Override
  public void accept(Optional<ILcdVisibilityMatrixView> aResult) {
    // Lets the consumer be used wherever a Consumer of the computation's result is expected.
    applyVisibilityView(aResult);
  }
}
