package com.luciad.fusion.tilestore;

/**
 * Record that contains the "management ID" of the current management session of the Tile Store,
 * and the ID of the currently highest committed transaction.
 */
public class TLfnTransactionStatus {

  private final long transactionManagementId;
  private final long highestCommittedTransactionId;

  public TLfnTransactionStatus(long aTransactionManagementId, long aHighestCommittedTransactionId) {
    transactionManagementId = aTransactionManagementId;
    highestCommittedTransactionId = aHighestCommittedTransactionId;
  }

  /**
   * Returns the ID of the current management session of the Tile Store.
   */
  public long getTransactionManagementId() {
    return transactionManagementId;
  }

  /**
   * Returns the ID of the highest committed transaction. Use {@link #isCommitted(long)} to check
   * whether a given transaction is committed.
   */
  public long getHighestCommittedTransactionId() {
    return highestCommittedTransactionId;
  }

  /**
   * IDs up to and including the highest committed ID count as committed; no check against the
   * management ID is made.
   */
  public boolean isCommitted(long aTransactionId) {
    return aTransactionId <= highestCommittedTransactionId;
  }

  @Override
  public String toString() {
    // Formatted as management ID, a colon, then the highest committed ID, e.g. "7:42".
    return new StringBuilder(20).append(transactionManagementId).append(':').append(highestCommittedTransactionId).toString();
  }
}
