package com.luciad.lucy.addons.vertical;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;

/**
 * Interrupts the worker thread on model changes that affect the watched element.
 */
class InterruptOnModelChangeListener implements ILcdModelListener {

  // Members
  private Thread thread;

  private Object element;

  /**
   * <p>
   * Constructs listener
   * </p>
   *
   * @param aThread  the thread to interrupt when model changes
   * @param aElement the element that must be changed to trigger interruption
   */
  public InterruptOnModelChangeListener(Thread aThread, Object aElement) {
    super();
    thread = aThread;
    element = aElement;
  }

  // From ModelListener
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    Enumeration<?> iter;
    Object obj;
    // First check the change codes that affect the whole model, then the element itself
    if ((aEvent.getCode() & 0x10) != 0) {
      thread.interrupt();
    } else if ((aEvent.getCode() & 1) != 0) {
      for (iter = aEvent.elements(); iter.hasMoreElements(); ) {
        obj = iter.nextElement();
        // Identity comparison: only this exact instance matches, not an equal object.
        if (element == obj && aEvent.retrieveChange(obj) == 1) {
          thread.interrupt();
        }
      }
    }
    // This check runs independently of the first, so one event can interrupt twice; a repeated
    // interrupt is harmless.
    if ((aEvent.getCode() & 8) != 0) {
      thread.interrupt();
    } else if ((aEvent.getCode() & 4) != 0) {
      for (iter = aEvent.elements(); iter.hasMoreElements(); ) {
        obj = iter.nextElement();
        if (element == obj && aEvent.retrieveChange(obj) == 3) {
          thread.interrupt();
        }
      }
    }
  }
}
