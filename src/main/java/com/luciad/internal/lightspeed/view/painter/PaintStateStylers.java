package com.luciad.internal.lightspeed.view.painter;

import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the stylers per {@link TLspPaintState paint state} and forwards their style change events to a delegate listener.
 * A selection styler is derived from the styler for the {@link TLspPaintState#REGULAR regular} paint state.
 */
public class PaintStateStylers {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspEditableStyledPainter.class);

  private static final ILspStyler noStyler = new NoOpStyler();

  private final Map<TLspPaintState, ILspStyler> stylersByPaintState = new ConcurrentHashMap<>();
  /**
   * Weak keys let a styler that is no longer in use drop its listener entry; the map is
   * synchronized because it is written from setStyler.
   */
  private final Map<ILspStyler, ILspStyleChangeListener> listenersByStyler = Collections.synchronizedMap(new WeakHashMap<>());

  /**
   * The listener that is informed about style changes of the stylers.
   */
  private final ILspStyleChangeListener delegateListener;

  private ILspStyler selectionStyler = null;

  /**
   * A style change listener that only weakly references its delegate, owner and styler, and replaces the
   * {@link TLspStyleChangeEvent#getStyler() styler} of events from other stylers by the expected one.
   */
  private static final class WeakStyleChangeListener implements ILspStyleChangeListener {
    /** the {@link PaintStateStylers} that created this listener */
    private final WeakReference<PaintStateStylers> painterRef;
    private final WeakReference<ILspStyleChangeListener> delegateRef;
    private final WeakReference<ILspStyler> stylerRef;

    /**
     * Counts only mismatched events; it feeds the one-in-100 log throttle.
     */
    private long eventCount = 0;

    private WeakStyleChangeListener(ILspStyleChangeListener aStyleChangeListener, PaintStateStylers aStyleCapablePainterSupport, ILspStyler aStyler) {
      delegateRef = new WeakReference<>(aStyleChangeListener);
      stylerRef = new WeakReference<>(aStyler);
      painterRef = new WeakReference<>(aStyleCapablePainterSupport);
    }

    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      ILspStyleChangeListener delegate = delegateRef.get();
      if (delegate != null) {
        ILspStyler expectedSource = stylerRef.get();
        // A styler that was collected is not checked, and the event passes through unchanged.
        if (expectedSource != null && aEvent.getStyler() != expectedSource) {
          // Avoid flooding the log with warnings with numerous identical events
          if (eventCount++ % 100L == 0) {
            sLogger.warn("Received style change event from unknown styler: expected " + expectedSource + " but got " + aEvent.getStyler());
          }

          // Replace the styler in the event with the expected one
          aEvent = new TLspStyleChangeEvent(expectedSource, aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
        }
        // The delegate always gets the expected styler as the event source, whatever styler fired.
        delegate.styleChanged(aEvent);
      } else {
        // The delegate went away: stop listening to the stylers
        PaintStateStylers styleCapablePainterSupport = painterRef.get();
        if (styleCapablePainterSupport != null) {
          // Removal covers every styler in the map; the derived selection styler is not among
          // them.
          for (ILspStyler styler : styleCapablePainterSupport.stylersByPaintState.values()) {
            styler.removeStyleChangeListener(this);
          }
        }
      }
    }
  }

  /**
   * @param aDelegateListener The listener that wants to be informed about style changes on stylers.
   */
  public PaintStateStylers(ILspStyleChangeListener aDelegateListener) {
    delegateListener = aDelegateListener;
  }

  /**
   * Returns the styler for the given paint state. May return {@code null}.
   * @param aPaintState a paint state
   * @return a styler for the paint state or {@code null} if none was set.
   */
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    ILspStyler styler = stylersByPaintState.get(aPaintState);
    // EDITED falls back to SELECTED, which in turn falls back to the selection styler derived from
    // REGULAR.
    if (styler == null && aPaintState == TLspPaintState.EDITED) {
      return this.getStyler(TLspPaintState.SELECTED);
    } else if (styler == null && aPaintState == TLspPaintState.SELECTED) {
      return this.selectionStyler;
    }
    // noStyler stands for an explicitly cleared state and is reported as null; setting null for
    // SELECTED or EDITED therefore returns null instead of falling back.
    return styler == noStyler ? null : styler;
  }

  /**
   * Sets the styler for the given paint state.
   *
   * @param aPaintState a paint state
   * @param aStyler     a styler
   */
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // ConcurrentHashMap rejects null values, so a null styler is stored as noStyler.
    ILspStyler previousStyler = stylersByPaintState.put(aPaintState, aStyler != null ? aStyler : noStyler);
    // Detaching noStyler finds no listener and does nothing.
    detachListener(previousStyler);
    attachListener(aStyler);

    // The selection styler wraps the REGULAR styler, so it is rebuilt and relistened to whenever
    // REGULAR changes.
    if (TLspPaintState.REGULAR.equals(aPaintState)) {
      detachListener(this.selectionStyler);
      this.selectionStyler = null;
      if (aStyler != null) {
        this.selectionStyler = new TLinSelectionStyler(aStyler);
        attachListener(this.selectionStyler);
      }
    }
  }

  private void attachListener(ILspStyler aStyler) {
    if (aStyler != null) {
      // Each attach creates a new listener that replaces any earlier map entry for the same
      // styler.
      ILspStyleChangeListener listener = new WeakStyleChangeListener(delegateListener, this, aStyler);
      listenersByStyler.put(aStyler, listener);
      aStyler.addStyleChangeListener(listener);
    }
  }

  private void detachListener(ILspStyler aStyler) {
    if (aStyler != null) {
      ILspStyleChangeListener listener = listenersByStyler.remove(aStyler);
      if (listener != null) {
        aStyler.removeStyleChangeListener(listener);
      }
    }
  }

  private static final class NoOpStyler implements ILspStyler {
    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {

    }

    @Override
    public void addStyleChangeListener(ILspStyleChangeListener aListener) {

    }

    @Override
    public void removeStyleChangeListener(ILspStyleChangeListener aListener) {

    }
  }
}
