/*
 * Keeps the latest range reported through onProgress next to a blocking GetResult, so that after
 * the wait a caller can read both the outcome and the last range.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.internal.fusion.support.BlockingResult;

public class RangeRequestState extends BlockingResult<GetResult> implements ProgressListener2 {
  /**
   * -1 means no progress has been reported yet.
   */
  private long rangeStart = -1;
  private long rangeEnd = -1;

  @Override
  public void onProgress( long first, long last ) {
    // Each call overwrites the previous range; only the most recent pair is kept.
    this.rangeStart = first;
    this.rangeEnd = last;
  }

  public long getRangeStart() {
    return rangeStart;
  }

  public long getRangeEnd() {
    return rangeEnd;
  }
}
