/*
 * Callback that casts its target to a ForwardSampleMapper and ends that mapper's cycle.
 */
package com.luciad.internal.view.gxy.layerstate;

import com.luciad.internal.util.TargetCallback;

class EndCycleHandler extends TargetCallback {
  EndCycleHandler(ForwardSampleMapper mapper) {
    super(mapper);
  }

  protected void handleEnd(ForwardSampleMapper mapper) {
    mapper.endCycle();
  }

  @Override
  protected void handle(Object object) {
    handleEnd((ForwardSampleMapper) object);
  }
}
