package com.luciad.internal.format.sqlite.featuredb;

import java.sql.SQLException;

/**
 * A listener for observing a batch insert operation into a database.
 */
public interface BatchListener {
  /**
   * This method is called by the insert operation after each batch.
   *
   * @param rowsInserted The number of rows inserted in this batch.
   * @throws SQLException The listener encountered an error while processing the batch results. The insert operation will abort.
   */
  void onBatchDone( int rowsInserted ) throws SQLException;

  /**
   * This method is called by the insert operation when a row could not be inserted.
   *
   * @param cause The cause of the error.
   * @throws SQLException The listener encountered an error while processing the failed insert. The insert operation will abort.
   */
  void onRowError( Object datum, SQLException cause ) throws SQLException;
}
