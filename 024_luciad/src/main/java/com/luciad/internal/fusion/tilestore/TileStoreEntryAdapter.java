/*
 * Turns range start and end events into successes on a FusionCallback, each carrying the range's
 * begin, end and total; failures come from CallbackAdapter.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.RangeListener;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.util.FusionCallback;

/**
 * Adapts some of the {@link RangeListener} methods and methods of {@link FailureListener} to a {@link FusionCallback}
 */
public class TileStoreEntryAdapter extends CallbackAdapter<FusionCallback<PutResult>, PutResult> implements RangeListener {
  public TileStoreEntryAdapter(FusionCallback<PutResult> callback) {
    super(callback);
  }

  @Override
  public void onRangeStart(long begin, long end, long total) {
    // A starting range is reported with code PUT and an ending one with CREATED, so one range can
    // produce two onSuccess calls.
    callback.onSuccess(new PutResult(ResultCode.PUT, begin, end, total));
  }

  @Override
  public void onRangeEnd(long begin, long end, long total) {
    callback.onSuccess(new PutResult(ResultCode.CREATED, begin, end, total));
  }
}
