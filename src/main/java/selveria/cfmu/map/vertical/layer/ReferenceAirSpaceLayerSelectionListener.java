package selveria.cfmu.map.vertical.layer;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IConfiguration;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.AbstractVerticalView;
import selveria.cfmu.map.vertical.FlightVerticalView;
import selveria.cfmu.map.vertical.LayerManager;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * SelectionListener for a reference airspace layer.
 */
public class ReferenceAirSpaceLayerSelectionListener implements ILcdSelectionListener {

  private static final long serialVersionUID = -1969683578752992236L;

  private static final Logger LOG = new Logger(FlightVerticalView.class);

  private LayerManager layerManager;

  /**
   * The AbstractVerticalView associated with the listener (to get access to the
   * model and renderers).
   */
  private AbstractVerticalView abstractVerticalView;

  private boolean selectMasterAirSpace = false;

  /**
   * Constructor.
   * 
   * @param av The AbstractVerticalView associated with this listener.
   * @param abstractLayerManager The LayerManager providing the reference airspace layers.
   */
  public ReferenceAirSpaceLayerSelectionListener(AbstractVerticalView av,
      LayerManager abstractLayerManager) {
    layerManager = abstractLayerManager;
    abstractVerticalView = av;
  }

  /**
   * When the selection changes, selects the first changed element in its
   * reference airspace layer, or clears the selection of all reference airspace
   * layers when there is none.
   * 
   * @param aEvent The event, signalling a change in the selected objects in a
   *                  model.
   */
  public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("Ghost model of map has changed, updating model.");
    }
    Enumeration _enumeration = aEvent.elements();
    Object _selectedElement = null;
    // Only the first element whose change is a selection is used; later elements in the same event
    // are ignored.
    while (_enumeration.hasMoreElements() && _selectedElement == null) {
      Object element = _enumeration.nextElement();
      if (aEvent.retrieveChange(element)) {
        _selectedElement = element;
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("element [" + _selectedElement + "]  " + _selectedElement.getClass());
        }
      }
    }
    if (_selectedElement != null) {
      // The cast assumes every selected element is an IAirSpace; any other type makes it throw
      // ClassCastException.
      IAirSpace _as = (IAirSpace) _selectedElement;
      // In master mode a configuration is looked up by its master airspace, but the configuration
      // itself is what gets marked as selected.
      if (selectMasterAirSpace && _selectedElement instanceof IConfiguration) {
        _as = ((IConfiguration) _selectedElement).getMasterAS();
      }
      DefaultVvLayer _layer = layerManager.getReferenceAirSpaceLayer(_as);
      if (_layer != null) {
        // Clearing first keeps at most one selected element in the matched layer.
        _layer.clearSelection();
        _layer.setSelected(_selectedElement, true);
      }
    } else {
      Iterator _iterator = layerManager.getReferenceAirSpaceLayers();
      while (_iterator.hasNext()) {
        DefaultVvLayer _defaultVvLayer = (DefaultVvLayer) _iterator.next();
        _defaultVvLayer.clearSelection();
      }
    }
    // Repaint happens in every case, including when no layer matched.
    abstractVerticalView.getLayeredJPanel().invalidate(true);
  }

  public void setSelectMasterAirSpace(boolean selectMasterAirSpace) {
    this.selectMasterAirSpace = selectMasterAirSpace;
  }
}
