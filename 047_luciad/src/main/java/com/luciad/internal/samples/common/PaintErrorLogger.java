package com.luciad.internal.samples.common;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.ChangeNotifier;
import com.luciad.util.ChangeSupport;
import com.luciad.view.DefaultPaintExceptionHandler;
import com.luciad.view.ILcdLayer;
import com.luciad.view.PaintExceptionHandler;

/**
 * A "paint error" is an exception that is thrown when a layer is being rendered.
 *
 * This is a wrapper around a {@link PaintExceptionHandler paint exception handler} (by default a {@link DefaultPaintExceptionHandler}, but
 * the user can supply a different one) to also keep track of these exceptions in {@link LogRecord log records}, similar to what a
 * {@link java.util.logging.Logger logger} would produce. The map of log records can be consulted via {@link #getExceptionRecords()}.
 *
 * Since this class also implements {@link ChangeNotifier}, further processing can be done immediately when paint exceptions are added.
 *
 */
public class PaintErrorLogger implements ChangeNotifier, PaintExceptionHandler {

  /**
   * Weak keys let a layer that is no longer referenced drop its record. The synchronized wrapper
   * guards single calls only, so iterating the returned map needs a lock on it.
   */
  private final Map<ILcdLayer, LogRecord> exceptionRecords = Collections.synchronizedMap( new WeakHashMap<>() );
  private final PaintExceptionHandler delegateHandler;
  private final ChangeSupport changeSupport = new ChangeSupport();

  /**
   * Creates a new {@code PaintErrorLogger} wrapped around a default {@link DefaultPaintExceptionHandler}
   */
  public PaintErrorLogger() {
    this( new DefaultPaintExceptionHandler() );
  }

  /**
   * Creates a new {@code PaintErrorLogger} wrapped around the given {@link PaintExceptionHandler}
   *
   * @param delegate The {@link PaintExceptionHandler} that actually handles the exception and provides the returned result
   */
  public PaintErrorLogger( PaintExceptionHandler delegate ) {
    delegateHandler = delegate;
  }

  /**
   * This method registers the given {@code exception} in the following way:
   * <ul>
   *   <li>A {@link LogRecord} is created with the exception message and level {@link Level#SEVERE}. The exception is set to the {@code Throwable}
   *   of the {@code LogRecord}, the layer is used as the key. This way, paint exceptions can be tracked to their layers.</li>
   *   <li>A {@link ChangeEvent2} is fired to notify change listeners that this {@code PaintErrorLogger} has been changed.</li>
   * </ul>
   * Nothing is registered when the layer is {@code null}.
   *
   * @param exception The {@link Exception} to be processed
   * @param layer The {@link Layer} that threw the exception. Can be {@code null}
   *
   * @return the boolean that was returned by the delegate {@code PaintExceptionHandler} when the given {@code exception} was delegated to it
   */
  @Override
  public boolean handlePaintException( Exception exception, ILcdLayer layer ) {
    // The delegate always runs first, even for a null layer, and its result is returned unchanged.
    boolean swallow = delegateHandler.handlePaintException( exception, layer );

    if ( layer != null ) {
      LogRecord logRecord = new LogRecord( Level.SEVERE, exception.getLocalizedMessage() );
      logRecord.setThrown( exception );

      // Only the latest exception per layer is kept; a new one replaces the previous record.
      exceptionRecords.put( layer, logRecord );

      // Listeners are notified on the thread that reported the paint exception.
      changeSupport.fireChange( new ChangeEvent2( this ) );
    }

    return swallow;
  }

  /**
   * @return The {@link Map} of {@link LogRecord log records}, associated with the {@link Layer layers} that triggered the
   * corresponding paint exceptions
   */
  public Map<ILcdLayer, LogRecord> getExceptionRecords() {
    // This is the live map, not a copy, so callers see later additions and may remove entries.
    return exceptionRecords;
  }

  @Override
  public void addChangeListener( ChangeListener2 listener ) {
    changeSupport.addChangeListener( listener );
  }

  @Override
  public void removeChangeListener( ChangeListener2 listener ) {
    changeSupport.removeChangeListener( listener );
  }

  /**
   * Fire a {@link ChangeEvent2} to notify change listeners that the state of this {@code PaintErrorLogger} may have changed
   */
  public void fireChangeEvent() {
    // Callers should fire this after changing the map from outside, such as clearing it.
    changeSupport.fireChange( new ChangeEvent2( this ) );
  }
}
