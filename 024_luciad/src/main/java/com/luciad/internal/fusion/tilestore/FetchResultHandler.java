/*
 * Maps fetch results onto ProgressListener calls for the handler given at construction. Byte
 * progress from onProgress is forwarded as onRange. Each result code FOUND, NOT_FOUND or
 * NOT_MODIFIED calls its own method: onStart, onDone or onFinish.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.ResultCode;

public class FetchResultHandler
    extends ErrorRoutingCallback implements ProgressListener2 {
  public FetchResultHandler( ProgressListener handler ) {
    super( handler );
  }

  @Override
  public void onProgress( long start, long end ) {
    ((ProgressListener) getHandler()).onRange( start, end );
  }

  public void handleFetchResult( GetResult result ) {
    ResultCode code = result.getResultCode();
    // An unexpected code raises IllegalStateException carrying the code's name, instead of being
    // ignored without notice.
    switch( code ) {
      case FOUND:
        ((ProgressListener) getHandler()).onStart();
        break;
      case NOT_FOUND:
        ((ProgressListener) getHandler()).onDone();
        break;
      case NOT_MODIFIED:
        ((ProgressListener) getHandler()).onFinish();
        break;
      default:
        throw new IllegalStateException( String.valueOf( code ) );
    }
  }

  @Override
  public void onSuccess(Object result) {
    // Success values must be GetResult objects; the cast enforces this.
    handleFetchResult((GetResult) result);
  }
}
