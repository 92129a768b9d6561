/*
 * Turns batch-insert callbacks into progress reporting for an encoder: each finished batch adds
 * its row count to a running total and fires a status event on the encoder, while a failed row is
 * only logged as a warning through the encoder's logger.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.util.TLcdStatusEvent;

import java.sql.SQLException;

class EncodingProgressListener implements BatchListener
{
  private final long totalCount;
  private long processedCount;
  final ALcdFeatureDatabaseModelEncoder encoder;

  public EncodingProgressListener(final ALcdFeatureDatabaseModelEncoder encoder, long totalCount)
  {
    this.encoder = encoder;
    this.totalCount = totalCount;
  }

  @Override
  public void onBatchDone(int rowsInserted) throws SQLException {
    processedCount += rowsInserted;
    // Progress is processed rows over the total, e.g. 250 of 1000 rows gives 0.25; with a total of
    // zero or below the fraction is reported as NaN instead of dividing by the total.
    if (totalCount > 0) {
      encoder.fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(encoder, 3,
          "Encoding " + encoder.getDisplayName(), ((double) processedCount) / totalCount, false));
    } else {
      encoder.fStatusEventSupport.fireStatusEvent(new TLcdStatusEvent(encoder, 3,
          "Encoding " + encoder.getDisplayName(), Double.NaN, false));
    }
  }

  @Override
  public void onRowError(Object row, SQLException exception) throws SQLException {
    if (encoder.logger.isWarnEnabled()) {
      encoder.logger.warn("Error inserting object: " + exception.getMessage());
    }
  }
}
