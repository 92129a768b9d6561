package com.luciad.internal.fusion.tilestore.transaction;

import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Tracks the uncommitted transactions of an object and the id up to which
 * all transactions have been completed.
 */

public class TransactionTracker implements Transactions {

  private final long tileSetId;

  private final int maxUncommitted;

  private final WritableHistogramStatistic uncommittedCounter;

  // ID handed to the next new transaction
  private long nextTransactionId = 0;

  // Sorted (by natural order) list of uncommitted transactions.
  private final List<Long> uncommitted = new LinkedList<Long>();

  // The highest completed transaction id
  private long highestCommitted = -1;

  // All transactions up to and including this id are completed
  private long committedUpTo = -1;

  public TransactionTracker(long id, int maxUncommitted, StatisticsRegistry reg) {
    this.tileSetId = id;
    this.maxUncommitted = maxUncommitted;

    // The statistic name carries the id, so each tracker records its own count, starting at 0.
    uncommittedCounter = reg.createStatistic("transactionManager.uncommittedTransactions." + id, null)
        .addMinMax()
        .addSum();
    uncommittedCounter.record(uncommitted.size());
  }

  @Override public synchronized void endTransaction(long id) {
    int index = Collections.binarySearch(uncommitted, id);

    // Unknown or already completed transaction: ignore
    if (index < 0) {
      return;
    }

    // Remove the transaction from the list
    uncommitted.remove(index);
    uncommittedCounter.record(uncommitted.size());

    // Update the highest committed
    if (id > highestCommitted) {
      // Example: after beginning 0, 1 and 2, ending 1 leaves committedUpTo at -1. Ending 0 then
      // gives 1, and ending 2 gives 2.
      highestCommitted = id;
    }

    // If the transaction that was just removed was at index zero...
    if (index == 0) {
      // and there's nothing left to commit
      if (uncommitted.isEmpty()) {
        // then we've committed everything that happened, and our point will thus be the highest committed
        committedUpTo = highestCommitted;
      } else {
        // There is still stuff to be committed -> commit up to just before the oldest uncommitted transaction
        committedUpTo = uncommitted.get(0) - 1;
      }
    }
  }

  @Override
  public synchronized long getCommittedUpTo() {
    return committedUpTo;
  }

  @Override
  public long getId() {
    // Not synchronized because the id is final.
    return tileSetId;
  }

  @Override
  public synchronized long beginTransaction() {
    // When maxUncommitted is 0, every call throws.
    if (uncommitted.size() == maxUncommitted) {
      throw new IllegalStateException("Max # uncommitted transactions reached: " + maxUncommitted);
    }

    // Ids start at 0 and only grow, so appending keeps the list sorted for binarySearch. A
    // committedUpTo of -1 means nothing is complete yet.
    long id = nextTransactionId++;
    uncommitted.add(id);
    uncommittedCounter.record(uncommitted.size());
    return id;
  }
}
