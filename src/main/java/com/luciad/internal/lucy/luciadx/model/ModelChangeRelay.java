package com.luciad.internal.lucy.luciadx.model;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelChangedEventSupport;

import java.util.Enumeration;

/**
 * <code>ModelChangeRelay</code> is a handy class to relay the ILcdModelListener
 * events of a source ILcdModel to a TLcdModelChangedEventSupport. Attaching an
 * <code>ModelChangeRelay</code> instance as a listener to a source ILcdModel's
 * interface events, which will cause them to be fired on the delegate too.
 * 
 * <b>NOTE: </b> <code>allElementsChanged</code> events are not relayed.
 * To ensure that the destination model correctly reflects all changes,
 * <code>allElementsChanged</code> events should be fired on it manually on
 * arrangement of each <code>allElementsChanged</code> event on the source
 * model.
 */
class ModelChangeRelay implements ILcdModelListener {
  /**
   * Shared with the owning model; relayed events reach that model's listeners.
   */
  private TLcdModelChangedEventSupport changeSupport;

  /**
   * Create a new <code>ModelChangeRelay</code>, using the delegate for fir-
   * ing events on.
   * 
   * @param aDelegate
   *          The <code>TLcdModelChangedEventSupport</code> instance represen-
   *          ting the event delegate of this <code>ModelChangeRelay</code>.
   */
  public ModelChangeRelay(TLcdModelChangedEventSupport aDelegate) {
    changeSupport = aDelegate;
  }

  /**
   * ILcdModelListener interface implementation. Events communicated in this
   * way are passed to the model listeners contained in the
   * delegate, retaining the changes.
   * 
   * @param aEvent
   *          The model event.
   * @see ILcdModelListener
   * @see TLcdModelChangedEvent
   */
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // Only elements carried by the event are visited; an event with no elements just fires
    // whatever was already collected.
    Enumeration changes = aEvent.elements();

    while (changes.hasMoreElements()) {
      Object o = changes.nextElement();

      // Any change code other than 1, 2 or 3 is skipped, so an all-elements change is never
      // relayed.
      int change = aEvent.retrieveChange(o);

      // Change codes 1, 2 and 3 are relayed as changed, added and removed with event mode 1;
      // the collected changes are fired once all elements are processed.
      switch (change) {
        case 1:
          changeSupport.elementChanged(o, 1);
          break;
        case 2:
          changeSupport.elementAdded(o, 1);
          break;
        case 3:
          changeSupport.elementRemoved(o, 1);
          break;
      }
    }
    // One fire per source event, so listeners get a single batched event instead of one per
    // element.
    changeSupport.fireCollectedModelChanges();
  }
}
