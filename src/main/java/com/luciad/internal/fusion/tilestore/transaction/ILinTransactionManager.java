/*
 * Defines how writers get transaction IDs and report commits, and how readers learn up to which ID
 * all work is committed. IDs come from newSequentialTransactionId in order. Commit may be called
 * in any order and from several threads, and getHighestCommittedTransactionId reports the combined
 * result.
 */
package com.luciad.internal.fusion.tilestore.transaction;

public interface ILinTransactionManager {
  /**
   * Returns an ID that can be used to identify the instance returned
   * by this method among other {@link ILinTransactionManager transaction
   * managers} used by the same client.
   *
   * @return A transaction management ID.
   * @see #newSequentialTransactionId() 
   */
  long getTransactionManagementId();

  /**
   * Reserves and returns a sequential transaction ID.
   *
   * <p>
   * Reserved transaction IDs constitute a sequence with no gaps.
   * </p>
   *
   * @return A sequential transaction ID.
   */
  long newSequentialTransactionId();

  /**
   * Returns the highest committed transaction ID. A value lower than 0 indicates
   * that no transaction was committed yet.
   */
  long getHighestCommittedTransactionId();

  /**
   * Commits the transaction with ID <code>aTransactionId</code>.
   *
   * <p>
   * Implementations must be thread safe. For example, they must be
   * capable of dealing with conflicting commits being executed
   * concurrently.
   * </p>
   */
  void commit(long aTransactionId);
}
