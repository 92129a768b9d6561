package com.luciad.internal.samples.common;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.TLcdLoggingPaintExceptionHandler;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A paint exception handler that hands each exception thrown while a layer is painted to a
 * delegate handler (by default a {@link TLcdLoggingPaintExceptionHandler}), and also keeps the
 * latest exception of each layer as a {@link LogRecord}, so that a layer control can show which
 * layers failed to paint and why. Change listeners are told when a record is added.
 */
public class PaintExceptionHandler implements ILcdPaintExceptionHandler, ILcdChangeSource {

  /**
   * Weak keys let a layer that is no longer referenced drop its record. The synchronized wrapper
   * guards single calls only, so iterating the returned map needs a lock on it.
   */
  private final Map<ILcdLayer, LogRecord> exceptionRecords = Collections.synchronizedMap(new WeakHashMap<ILcdLayer, LogRecord>());
  private final ILcdPaintExceptionHandler delegateHandler;
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  public PaintExceptionHandler() {
    this(new TLcdLoggingPaintExceptionHandler());
  }

  public PaintExceptionHandler(ILcdPaintExceptionHandler aDelegate) {
    delegateHandler = aDelegate;
  }

  /**
   * Hands the exception to the delegate, records it for the layer (when there is one) and notifies
   * the change listeners, on the thread that reported the exception.
   *
   * @return what the delegate returned
   */
  @Override
  public boolean handlePaintException(Exception aException, ILcdLayer aLayer) {
    boolean swallow = delegateHandler.handlePaintException(aException, aLayer);
    if (aLayer != null) {
      LogRecord logRecord = new LogRecord(Level.SEVERE, aException.getLocalizedMessage());
      logRecord.setThrown(aException);
      exceptionRecords.put(aLayer, logRecord);
      fireChangeEvent();
    }
    return swallow;
  }

  /**
   * @return the live map of the latest paint exception of each layer
   */
  public Map<ILcdLayer, LogRecord> getExceptionRecords() {
    return exceptionRecords;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  /**
   * Notifies the change listeners; to be called after the records were changed from outside, such
   * as cleared.
   */
  public void fireChangeEvent() {
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }
}
