/*
 * Hands out consecutive transaction IDs from 0, keeps the IDs still open, and computes the highest
 * ID up to which every transaction is committed. All state-changing methods are synchronized on
 * the instance. Each change to the open-ID list is reported to a sampler that keeps the extremes
 * and the latest count.
 */
package com.luciad.internal.fusion.tilestore.transaction;

import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TLinConcurrentTransactionManager implements ILinTransactionManager {
  private final long transactionManagementId;
  private final int maxUncommittedTransactionCount;
  private final ILinDoubleSampler uncommittedTransactionsSampler;
  private long nextTransactionId = 0;
  /**
   * Stays in ascending order because IDs are appended as they are issued, and the binary search in
   * commit relies on that order.
   */
  private final List<Long> uncommittedTransactionIds = new LinkedList<Long>();
  private long highestTransactionId = -1;
  private long highestCommittedTransactionId = -1;

  public TLinConcurrentTransactionManager(long aTransactionManagementId, int aMaxUncommittedTransactionCount, ILinSamplerManager aSamplerManager) {
    transactionManagementId = aTransactionManagementId;
    maxUncommittedTransactionCount = aMaxUncommittedTransactionCount;
    uncommittedTransactionsSampler = aSamplerManager.getDoubleSampler("transactionManager.uncommittedTransactions." + aTransactionManagementId, null)
      .setExtremaAccumulator().setLastValueAccumulator();
    uncommittedTransactionsSampler.sample(uncommittedTransactionIds.size());
  }

  @Override
  public synchronized void commit(long aTransactionId) {
    // An ID that was never issued or is already committed is not found, and the call then does
    // nothing.
    int index = Collections.binarySearch(uncommittedTransactionIds, aTransactionId);
    if (index < 0) {
      return;
    }

    uncommittedTransactionIds.remove(index);
    uncommittedTransactionsSampler.sample(uncommittedTransactionIds.size());

    if (aTransactionId > highestTransactionId) {
      highestTransactionId = aTransactionId;
    }

    // Update highest committed if this transaction is the
    // lowest uncommitted.
    if (index == 0) {
      // Example: IDs 0, 1 and 2 are open. Committing 1 leaves the mark at -1 because 0 is still
      // open. Committing 0 then sets it to 2 - 1 = 1. Committing 2 empties the list and sets it to
      // 2.
      if (uncommittedTransactionIds.isEmpty()) {
        highestCommittedTransactionId = highestTransactionId;
      } else {
        highestCommittedTransactionId = uncommittedTransactionIds.get(0) - 1;
      }
    }
  }

  @Override
  public synchronized long getHighestCommittedTransactionId() {
    return highestCommittedTransactionId;
  }

  @Override
  public long getTransactionManagementId() {
    return transactionManagementId;
  }

  @Override
  public synchronized long newSequentialTransactionId() {
    // Compares with ==, so a limit of 0 makes every call throw.
    if (uncommittedTransactionIds.size() == maxUncommittedTransactionCount) {
      throw new IllegalStateException("Max # uncommitted transactions reached: " + maxUncommittedTransactionCount);
    }
    long transactionId = nextTransactionId++;
    uncommittedTransactionIds.add(transactionId);
    uncommittedTransactionsSampler.sample(uncommittedTransactionIds.size());
    return transactionId;
  }
}
