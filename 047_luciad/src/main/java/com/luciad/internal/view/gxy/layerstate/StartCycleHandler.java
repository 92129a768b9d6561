/*
 * Callback that casts its target to a ForwardSampleMapper and starts that mapper's cycle.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.util.TargetCallback;

class StartCycleHandler extends TargetCallback {
  StartCycleHandler(ForwardSampleMapper mapper) {
    super(mapper);
  }

  protected void handleStart(ForwardSampleMapper mapper) {
    mapper.startCycle();
  }

  @Override
  protected void handle(Object object) {
    handleStart((ForwardSampleMapper) object);
  }
}
