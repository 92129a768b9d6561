package com.luciad.internal.fusion.tilestore.transaction;

/**
 * Describes access to transaction IDs of an object.
 */
public interface Transactions {

  /**
   * Gets id that is shared by all transactions on this object.
   */
  long getId();

  /**
   * Starts a new transaction against this object.
   * @return id of the started transaction.
   * @throws IllegalStateException if too many transactions are in progress already.
   */
  long beginTransaction();

  /**
   * Gets the highest transaction id up to and including which all transactions
   * have been completed.
   */
  long getCommittedUpTo();

  /** Mark transaction with the given id as completed. */
  void endTransaction(long transaction);

}
