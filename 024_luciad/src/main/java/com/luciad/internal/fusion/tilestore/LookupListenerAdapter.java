/*
 * Adapts a DataListener to a ResultListener of GetResult. Progress events are forwarded unchanged,
 * and completion is reported as FOUND_RESULT.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.DataListener;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

/**
 * @exclude
 */
public class LookupListenerAdapter extends CallbackAdapter<ResultListener<GetResult>, GetResult> implements
    DataListener {
  /**
   * @exclude
   */
  public LookupListenerAdapter(ResultListener<GetResult> aCallback) {
    super(aCallback);
  }

  @Override
  public void onEvent(FusionProgress e) {
    this.delegate.onEvent(e);
  }

  @Override
  public void onComplete() {
    this.delegate.onSuccess(GetResult.FOUND_RESULT);
  }

}
