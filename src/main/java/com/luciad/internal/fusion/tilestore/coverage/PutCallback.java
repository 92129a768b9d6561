/*
 * A FusionCallback for put results with a second signal, which PutTileOperation sends after
 * syncing.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.FusionCallback;
import com.luciad.fusion.tilestore.PutResult;

public interface PutCallback extends FusionCallback<PutResult> {

  void onPutComplete();
}
