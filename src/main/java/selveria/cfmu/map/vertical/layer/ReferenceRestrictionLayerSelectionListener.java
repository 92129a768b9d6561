/*
 * Selection listener that, on each selection change, refreshes the vertical view's layered panel.
 * It walks the event's elements and stops at the first one that retrieveChange reports true for,
 * and only logs that element. The layers themselves are left unchanged.
 */
package selveria.cfmu.map.vertical.layer;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.AbstractVerticalView;
import selveria.cfmu.map.vertical.LayerManager;

import java.util.Enumeration;

/**
 * SelectionListener for a reference restriction layer.
 */
public class ReferenceRestrictionLayerSelectionListener implements ILcdSelectionListener {

  private static final long serialVersionUID = -593195461441913728L;

  private static final Logger LOG = new Logger(ReferenceRestrictionLayerSelectionListener.class);

  /**
   * The AbstractVerticalView associated with the listener (to get access to the
   * model and renderers).
   */
  private AbstractVerticalView abstractVerticalView;

  /**
   * Instantiates a new reference restriction layer selection listener.
   * 
   * @param av the AbstractVerticalView
   */
  public ReferenceRestrictionLayerSelectionListener(AbstractVerticalView av, LayerManager abstractLayerManager) {
    abstractVerticalView = av;
  }

  /* (non-Javadoc)
   * @see com.luciad.util.ILcdSelectionListener#selectionChanged(com.luciad.util.TLcdSelectionChangedEvent)
   */
  public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Ghost model of map has changed, updating model.");
    }
    Enumeration elements = aEvent.elements();
    Object selectedElement = null;
    // The loop ends at the first matching element, so any later elements are not inspected. An
    // event with no such element leaves selectedElement null.
    while (elements.hasMoreElements() && selectedElement == null) {
      Object element = elements.nextElement();
      if (aEvent.retrieveChange(element)) {
        selectedElement = element;
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("element [" + selectedElement + "]  " + selectedElement.getClass());
        }
      }
    }
    // The repaint happens whether or not an element was found.
    abstractVerticalView.getLayeredJPanel().invalidate(true);
  }
}
