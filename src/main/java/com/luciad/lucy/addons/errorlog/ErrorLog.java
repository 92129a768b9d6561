package com.luciad.lucy.addons.errorlog;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Log that holds messages of type {@link LogRecord}.
 * The log entries are capped by a maximum number of messages.
 */
final class ErrorLog implements ILcdChangeSource {

  /**
   * Copy-on-write lets listeners be added or removed while notifyListeners iterates without
   * locking.
   */
  private final List<ILcdChangeListener> listeners = new CopyOnWriteArrayList<ILcdChangeListener>();
  private final List<LogRecord> records;
  private int maxEntries;

  public ErrorLog(int aMaxEntries) {
    records = new ArrayList<LogRecord>();
    // Sizes below 1 are rejected because addRecord's eviction assumes room for at least one
    // record.
    if (aMaxEntries < 1) {
      throw new AssertionError("Error log size must be greater than 0");
    }
    maxEntries = aMaxEntries;
  }

  /**
   * Returns the item at the given index or <code>null</code> if the index is out of range
   */
  public synchronized LogRecord getRecord(int aIndex) {
    if (aIndex > -1 &&
        aIndex < records.size()) {
      return records.get(aIndex);
    } else {
      return null;
    }
  }

  /**
   * Adds a LogRecord to this ErrorLog
   *
   * @param logRecord LogRecord
   */
  public synchronized void addRecord(LogRecord logRecord) {
    // Evicts the oldest record first, so with maxEntries 1000 the 1001st add drops index 0 and
    // size stays 1000.
    if (records.size() + 1 > maxEntries) {
      records.remove(0);
    }
    records.add(logRecord);
    // Listeners run while this log's lock is held, so a listener calling back into a synchronized
    // method on another thread would block.
    notifyListeners();
  }

  /**
   * @return the amount of LogRecords currently in this ErrorLog
   */
  public synchronized int size() {
    return records.size();
  }

  /**
   * Removes all LogRecords from this Errorlog
   */
  public synchronized void clear() {
    records.clear();
    notifyListeners();
  }

  /**
   * Returns only SEVERE or WARNING; an empty log or one holding only lower levels still reports
   * WARNING.
   */
  public synchronized Level getHighestLevel() {
    for (int i = 0; i < records.size(); i++) {
      LogRecord logRecord = records.get(i);
      // Identity comparison matches only the shared Level.SEVERE constant, not an equal custom
      // level.
      if (logRecord.getLevel() == Level.SEVERE) {
        return Level.SEVERE;
      }
    }
    // Without any SEVERE record, WARNING is reported
    return Level.WARNING;
  }

  private void notifyListeners() {
    TLcdChangeEvent e = new TLcdChangeEvent(this);
    for (ILcdChangeListener listener : listeners) {
      listener.stateChanged(e);
    }
  }

  int getMaxEntries() {
    return maxEntries;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aILcdChangeListener) {
    listeners.add(aILcdChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aILcdChangeListener) {
    listeners.remove(aILcdChangeListener);
  }
}
