/*
 * Reports encoding feedback for an ALcdFeatureDatabaseModelEncoder. Progress deltas are summed and
 * sent out as status events. Each insert SQLException is logged as a warning and not rethrown, so
 * the encoding continues.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.util.StatusEvent;

import java.sql.SQLException;

class ModelEncodingListener implements EncodingListener {
  final ALcdFeatureDatabaseModelEncoder encoder;
  private final long total;
  /**
   * Running sum of every delta so far, starting at 0.
   */
  private long done;

  public ModelEncodingListener(ALcdFeatureDatabaseModelEncoder encoder, long total) {
    this.encoder = encoder;
    this.total = total;
  }

  @Override
  public void onProgress(int delta) throws SQLException {
    done += delta;
    // Update progress information.
    if (total > 0) {
      // Example: with total 200, deltas of 50 and 30 give done 80 and a reported fraction of 0.4.
      encoder.fStatusEventSupport.fireStatusEvent(new StatusEvent(encoder, 3,
                                                                  "Encoding " + encoder.getDisplayName(), (double) done / (double) total, false));
    } else {
      // When total is zero or negative the fraction is unknown, so NaN is reported instead of
      // dividing.
      encoder.fStatusEventSupport.fireStatusEvent(new StatusEvent(encoder, 3,
                                                                  "Encoding " + encoder.getDisplayName(), Double.NaN, false));
    }
  }

  @Override
  public void onError(Object aObject, SQLException aSQLException) throws SQLException {
    // ignore errors, but log a warning
    if (encoder.logger.isWarnEnabled()) {
      encoder.logger.warn("Error inserting object: " + aSQLException.getMessage());
    }
  }
}
