/*
 * Turns each delete result into TileUpdateListener calls on the handler given at construction. A
 * DELETED result reports the three values it carries, and a NOT_FOUND result signals done.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.tilestore.TileUpdateListener;
import com.luciad.fusion.util.FusionCallback;

public class DeleteResultHandler
    extends ErrorRoutingCallback implements FusionCallback {
  public DeleteResultHandler( TileUpdateListener handler ) {
    super( handler );
  }

  public void handleResult( PutResult result ) {
    ResultCode code = result.getResultCode();
    // Any code other than DELETED or NOT_FOUND is treated as impossible here and raises
    // IllegalStateException carrying the code's name.
    switch( code ) {
      case DELETED:
        ((TileUpdateListener) getHandler()).onTileUpdate( result.getFirstValue(),
                                                          result.getSecondValue(),
                                                          result.getThirdValue() );
        break;
      case NOT_FOUND:
        ((TileUpdateListener) getHandler()).onTileDone();
        break;
      default:
        throw new IllegalStateException( String.valueOf( code ) );
    }
  }

  @Override
  public void onSuccess(Object result) {
    // The success value is cast to PutResult, so this callback expects delete operations that
    // report PutResult objects.
    handleResult((PutResult) result);
  }
}
