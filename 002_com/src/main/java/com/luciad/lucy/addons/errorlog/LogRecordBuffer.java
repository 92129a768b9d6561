package com.luciad.lucy.addons.errorlog;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.StateChangeSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Contains a collection of log entries and the listeners to changes to these entries.
 *
 * @see TLcyErrorLogAddOn
 */
final class LogRecordBuffer implements StateChangeSource {
  /**
   * Copy-on-write, so listeners can be added or removed while a notification iterates.
   */
  private final List<ILcdChangeListener> listeners = new CopyOnWriteArrayList<ILcdChangeListener>();
  private final List<LogRecord> records = new ArrayList<LogRecord>();
  private int capacity;

  /**
   * @param aCapacity The maximum number of log entries stored at any time
   */
  public LogRecordBuffer(int aCapacity) {
    // A capacity below 1 is rejected, so addRecord always keeps at least the newest record.
    if (aCapacity < 1) {
      throw new AssertionError("Error log size must be greater than 0");
    }

    capacity = aCapacity;
  }

  public synchronized LogRecord getRecord(int aIndex) {
    // Out-of-range indices, negative ones included, return null instead of throwing.
    if (aIndex > -1 && aIndex < records.size()) {
      return records.get(aIndex);
    } else {
      return null;
    }
  }

  public synchronized void addRecord(LogRecord aLogRecord) {
    // When full, the oldest record is dropped: with capacity 3 and 3 records, adding one removes
    // index 0 and size stays 3.
    if (records.size() + 1 > capacity) {
      records.remove(0);
    }

    records.add(aLogRecord);
    notifyListeners();
  }

  public synchronized int size() {
    return records.size();
  }

  public synchronized void clear() {
    records.clear();
    notifyListeners();
  }

  /**
   * @return {@link java.util.logging.Level#SEVERE} if this log buffer holds a severe record,
   *         {@link java.util.logging.Level#WARNING} otherwise.
   */
  public synchronized Level getHighestLevel() {
    // The result is WARNING also when the buffer is empty.
    for (int i = 0; i < records.size(); i++) {
      if (records.get(i).getLevel() == Level.SEVERE) {
        return Level.SEVERE;
      }
    }
    return Level.WARNING;
  }

  /**
   * Called only from synchronized methods, so listeners run while this buffer's lock is held;
   * LogChangeListener hands its work to the event dispatch thread.
   */
  private void notifyListeners() {
    TLcdChangeEvent e = new TLcdChangeEvent(this);
    for (ILcdChangeListener listener1 : listeners) {
      listener1.stateChanged(e);
    }
  }

  int getCapacity() {
    return capacity;
  }

  /**
   * @param aListener The listener that is notified of changes to this log buffer
   */
  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    listeners.add(aListener);
  }

  /**
   * @param aListener The listener that is no longer notified of changes to this log buffer
   */
  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    listeners.remove(aListener);
  }
}
