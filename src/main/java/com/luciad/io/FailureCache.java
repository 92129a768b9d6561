package com.luciad.io;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Helper class to keep track of exceptions that have occurred for a certain source name.
 * <p/>
 * The class has 2 data structures, a TreeMap giving quick access to all the names that have an expiration time
 * before a certain timestamp. And a HashMap, containing all failures, with quick access to both the timestamp for
 * each failure, and the exact failure.
 */
final class FailureCache {

  /*
   * Fields guarded by the lock.
   */
  private final SortedMap<Long, Collection<String>> failuresByTime = new TreeMap<>();
  /**
   * Holds every name that also appears in a failuresByTime list; both maps change only under lock.
   */
  private final Map<String, FailureRecord> failuresByKey = new HashMap<>(10);
  
  /**
   * Shares the monitor of failuresByTime, so both maps are guarded by one lock.
   */
  private final Object lock = failuresByTime;

  public FailureCache() {
    
  }

  /**
   * aTimeout is an absolute expiry time, compared against the "now" given to checkFailure.
   */
  public void store(String aName, long aTimeout, IOException aException) {
    store(aName, FailureRecord.of(aTimeout, aException));
  }

  public void store(String aName, long aTimeout, RuntimeException aRte) {
    store(aName, FailureRecord.of(aTimeout, aRte));
  }

  private void store(String aName, FailureRecord aFailure) {
    synchronized (lock) {
      // do not overwrite existing failure
      if (failuresByKey.containsKey(aName)) {
        // First failure wins until it expires, so its expiry is not extended by repeats.
        return;
      }
      // first store for when failures time out
      Collection<String> allButLatest = failuresByTime.computeIfAbsent(aFailure.getTimestamp(), time -> new LinkedList<>());
      allButLatest.add(aName);
      // second store the failure and its expiration time
      failuresByKey.put(aName, aFailure);
    }
    // Logged outside the lock; also logged when the store returned early.
    TLcdFailureCachingInputStreamFactory.LOGGER.debug(() -> "Record failure for " + aName + " until " + aFailure.getTimestamp());
  }

  /**
   * On a cached failure, purges expired entries, then throws that failure while now is before its
   * expiry.
   */
  public void checkFailure(String aSourceName, long now) throws IOException {
    FailureRecord cachedFailure = find(aSourceName);

    if (cachedFailure == null) {
      return;
    }

    // Purging happens only on a cache hit, so entries for names never checked again stay until
    // some other hit expires them.
    int expired = expireBefore(now);
    // if (time until) timeout is not reached: return the existing exception
    if (now < cachedFailure.getTimestamp()) {
      TLcdFailureCachingInputStreamFactory.LOGGER.debug(() -> "Reuse failure for " + aSourceName + " at " + now + " (#expired=" + expired+")");
      throw cachedFailure.rethrow();
    }
  }

  // use a getter to guarantee good locking
  private FailureRecord find(String aName) {
    synchronized (lock) {
      return failuresByKey.get(aName);
    }
  }

  private int expireBefore(long aTime) {
    synchronized (lock) {
      final int expired;
      // the expired range includes aTime itself
      final SortedMap<Long, Collection<String>> expiredNames = failuresByTime.headMap(aTime + 1);

      int count = 0;
      for (Collection<String> c : expiredNames.values()) {
        // Adds the number of distinct timestamps once per bucket, not the names, so the count is
        // only used for the log message.
        count += expiredNames.size();

        failuresByKey.keySet().removeAll(c);
      }

      // remove all references from the TreeMap
      expiredNames.clear();

      expired = count;
      return expired;
    }
  }
}
