/*
 * Sends fetch callbacks to a DataListener. Progress events go to onEvent, and success to
 * onComplete.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.DataListener;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

public class ResultNotifier extends ErrorRoutingCallback implements ResultListener {
  public ResultNotifier(DataListener handler) {
    super(handler);
  }

  @Override
  public void onEvent( FusionProgress event ) {
    ((DataListener) getHandler()).onEvent(event);
  }

  public void notifyResult( GetResult result ) {
    ((DataListener) getHandler()).onComplete();
  }

  @Override
  public void onSuccess(Object result) {
    // The GetResult is cast, but onComplete gets none of its content.
    notifyResult((GetResult) result);
  }

}
