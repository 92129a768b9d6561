/*
 * Turns delete-listener events into a single PutResult for a FusionCallback. An update means the
 * tile was deleted and reports its coordinates and version. onTileDone without an update reports
 * NOT_FOUND.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.tilestore.TileUpdateListener;
import com.luciad.fusion.util.FusionCallback;

/**
 * @exclude
 */
public class DeleteListenerAdapter extends CallbackAdapter<FusionCallback<PutResult>, PutResult> implements
    TileUpdateListener {

  /**
   * @exclude
   */
  public DeleteListenerAdapter(FusionCallback<PutResult> aCallback) {
    super(aCallback);
  }

  @Override
  public void onTileUpdate(long aMinX, long aMinY, long aVersion) {
    this.delegate.onSuccess(new PutResult(ResultCode.DELETED, aMinX, aMinY, aVersion));
  }

  @Override
  public void onTileDone() {
    this.delegate.onSuccess(PutResult.NOT_FOUND_PUT_RESULT);
  }

}
