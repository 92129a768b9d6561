/*
 * Turns put results into RangeListener calls for the handler given at construction. PUT means
 * onRangeStart and CREATED means onRangeEnd, each passing the result's three values in order.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.RangeListener;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.util.FusionCallback;

public class PutResultHandler
    extends ErrorRoutingCallback implements FusionCallback {
  public PutResultHandler( RangeListener handler ) {
    super( handler );
  }

  public void handlePutResult( PutResult result ) {
    ResultCode code = result.getResultCode();
    // Only PUT and CREATED are accepted; any other code raises IllegalStateException carrying its
    // toString text.
    switch( code ) {
      case PUT:
        ((RangeListener) getHandler()).onRangeStart( result.getFirstValue(),
                                                     result.getSecondValue(),
                                                     result.getThirdValue() );
        break;
      case CREATED:
        ((RangeListener) getHandler()).onRangeEnd( result.getFirstValue(),
                                                   result.getSecondValue(),
                                                   result.getThirdValue() );
        break;
      default:
        throw new IllegalStateException( code.toString() );
    }
  }

  @Override
  public void onSuccess(Object result) {
    // Success values must be PutResult; the cast makes this a requirement of the callback.
    handlePutResult((PutResult) result);
  }
}
