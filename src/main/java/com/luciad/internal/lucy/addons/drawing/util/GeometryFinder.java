package com.luciad.internal.lucy.addons.drawing.util;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.Enumeration;

/**
 * This class can find a geometry in a map. Although the geometries are represented by domain
 * objects, the class basically finds geometries that are shape objects.
 */
public class GeometryFinder<T extends ILcdShape> {

  // input parameters
  private final TLcyDrawingAddOn addOn;
  private final ALcyFormatBar formatBar;

  // changed during the search
  private Object selectedObject;
  private T fGeometry;
  private ILcdLayer currentLayer;

  /**
   * Creates a GeometryFinder.
   */
  public GeometryFinder(TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar) {
    addOn = aDrawingAddOn;
    formatBar = aFormatBar;
  }

  /**
   * This method returns the layer that holds the selection.
   * It can be called when findGeometry() returned true.
   *
   * @return the layer that holds the selection.
   */
  public ILcdLayer getLayer() {
    return currentLayer;
  }

  /**
   * This method returns the selected object.
   * It can be called when findGeometry() returned true.
   *
   * @return the selected object.
   */
  public Object getSelectedObject() {
    return selectedObject;
  }

  /**
   * This method returns the found geometry.
   * It can be called when findGeometry() returned true.
   *
   * @return the found geometry.
   */
  public T getGeometry() {
    return fGeometry;
  }

  /**
   * Tries to find a single selected geometry.
   * Selected objects in other layers than the layer of the format bar are first
   * converted to that layer, when the domain object converter supports it.
   *
   * @return true when a single geometry was found. false when no geometry was found,
   *         or when there were multiple geometries to choose among.
   */
  public boolean findGeometry(ILcdLayered aGXYView, Class<T> aGeometryClass) {
    fGeometry = null;

    // With no layer in the format bar there is no target to convert or adapt to, so nothing is
    // found.
    ILcdLayer drawingLayer = formatBar.getLayer();
    if (drawingLayer == null) return false;

    Object selectedObjectInTargetLayer = null;
    ALcyDomainObjectConverter domainObjectConverter = addOn.getDrawingFormat().getDomainObjectConverter();
    for (int layer_index = 0; layer_index < aGXYView.layerCount(); layer_index++) {
      ILcdLayer sourceLayer = aGXYView.getLayer(layer_index);
      // The read lock is held while the layer's selection is enumerated and converted.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(sourceLayer)) {
        Enumeration selection = sourceLayer.selectedObjects();
        while (selection.hasMoreElements()) {
          Object object = selection.nextElement();
          if (sourceLayer != drawingLayer) {
            if (domainObjectConverter.canConvert(object, sourceLayer.getModel(), drawingLayer.getModel())) {
              try {
                selectedObjectInTargetLayer = domainObjectConverter.convert(object, sourceLayer.getModel(), drawingLayer.getModel());
              } catch (TLcdOutOfBoundsException e) {
                // A failed conversion is handled like a null conversion result below.
                selectedObjectInTargetLayer = null;
              }
            } else {
              // Selections that cannot be converted are skipped; they neither count as a geometry
              // nor end the search.
              continue;
            }
          } else {
            selectedObjectInTargetLayer = object;
          }

          // A null conversion result, or a null object in the drawing layer, aborts the whole
          // search with false.
          if (selectedObjectInTargetLayer == null) {
            return false;
          }

          // check if we already have a geometry: in that case there are at least 2
          if (domainObjectConverter.canAdapt(selectedObjectInTargetLayer, drawingLayer.getModel(), aGeometryClass)) {
            if (fGeometry == null) {
              selectedObject = object;
              currentLayer = sourceLayer;
              fGeometry = domainObjectConverter.adapt(selectedObjectInTargetLayer, drawingLayer.getModel(), aGeometryClass);
            } else {
              // A second adaptable object means the selection is not a single geometry; fGeometry
              // is left set, so getGeometry is only meaningful after a true result.
              return false;
            }
          }
        }
      }
    }

    return fGeometry != null;
  }
}
