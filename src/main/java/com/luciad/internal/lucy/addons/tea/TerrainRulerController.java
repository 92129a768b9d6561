/*
 * A terrain ruler controller that samples elevations through a view-based provider wrapped around
 * a density-based provider built from the Lucy environment. It passes interaction start, end,
 * repaint and paint to a map component delegate. It drops middle mouse button events before they
 * reach the ruler. The provider's view follows the view the controller is active in, and
 * measurements are recomputed there when terrain is used. A nested provider reads elevations
 * straight from a list of raster layers and recalculates measurements when that list changes.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.tea.ALcdDensityBasedElevationProvider;
import com.luciad.tea.TLcdTerrainRulerController;
import com.luciad.tea.TLcdViewBasedTerrainElevationProvider;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

 public class TerrainRulerController extends TLcdTerrainRulerController {

  private ALcdDensityBasedElevationProvider densityElevationProvider;
  private TLcdViewBasedTerrainElevationProvider<ILcdGXYView> viewElevationProvider;
  // false while the view of the elevation provider is being switched
  private boolean reactToLayerChanges = true;
  private MapComponentInteractionDelegate mapComponentDelegate;

  public TerrainRulerController(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    setName("Terrain ruler");
    setShortDescription(TLcyLang.getString("Click with the mouse - Double click to stop"));
    mapComponentDelegate = new MapComponentInteractionDelegate(aMapComponent);

    densityElevationProvider = new LucyTerrainElevationProvider(aLucyEnv);
    viewElevationProvider = new TLcdViewBasedTerrainElevationProvider<ILcdGXYView>(densityElevationProvider);
    viewElevationProvider.setTerrainModelFilter(null); // take ALL raster model's into account.

    setTerrainElevationProvider(viewElevationProvider);
    // This calls the override below, so the controller starts without terrain and with the equal
    // distance curve drawn.
    setUseTerrain(false);
    super.setRelativeTolerance(0.03);
    super.setMaximumSamples(1000);

    // If the map component offers no such controller, the edit controller is left unchanged.
    ILcdGXYController ruler_select = aMapComponent.retrieveAvailableGXYController(15);

    if (ruler_select != null) {
      setGXYEditController(ruler_select);
    }
}

  public void setCursor(Cursor cursor) {
    super.setCursor(cursor);

    // The cursor is also passed to the new-shape controller when that is an ALcdGXYController, so
    // both show the same cursor.
    if (getGXYNewController() instanceof ALcdGXYController) {
      ((ALcdGXYController)getGXYNewController()).setCursor(cursor);
    }
  }

  public void startInteraction(ILcdGXYView aGXYView) {
    // The delegate starts before the ruler here and, in terminateInteraction, stops after it, so
    // it wraps the ruler's whole interaction.
    mapComponentDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
    // The flag is false while the provider switches views; the nested provider's add, remove and
    // clear methods skip recalculation while it is false, and one recalculation follows below when
    // terrain is used.
    reactToLayerChanges = false;
    viewElevationProvider.setView(aGXYView);
    reactToLayerChanges = true;
    if (isUseTerrain()) {
      recalculateMeasureMents();
    }
  }

  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    mapComponentDelegate.terminateInteraction(aGXYView);
    reactToLayerChanges = false;
    viewElevationProvider.setView(null);
    reactToLayerChanges = true;
  }

  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    mapComponentDelegate.viewRepaint(aGXYView);
  }

  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    mapComponentDelegate.paint(aGraphics);
  }

  public void setUseTerrain(boolean aUseTerrain) {
    super.setUseTerrain(aUseTerrain);
    // The equal distance curve is drawn exactly when terrain is not used.
    setDrawEqualDistanceCurve(!aUseTerrain);
  }

  public void mouseClicked(MouseEvent aMouseEvent) {
    // Middle button events return early here and in each mouse handler below, so the ruler never
    // sees them.
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseClicked(aMouseEvent);
  }

  public void mouseDragged(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseDragged(aMouseEvent);
  }

  public void mouseEntered(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseEntered(aMouseEvent);
  }

  public void mouseExited(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseExited(aMouseEvent);
  }

  public void mouseMoved(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseMoved(aMouseEvent);
  }

  public void mousePressed(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mousePressed(aMouseEvent);
  }

  public void mouseReleased(MouseEvent aMouseEvent) {
    if (SwingUtilities.isMiddleMouseButton(aMouseEvent)) return;
    super.mouseReleased(aMouseEvent);
  }


  /**
   * Elevation provider over an explicit layer list; each change to the list recalculates
   * measurements when terrain is used and reactToLayerChanges is true.
   */
  private class ViewLayerElevationProvider extends LayerListElevationProvider {

    private TLcdGXYContext fWorkContext = new TLcdGXYContext();
    private TLcdGeoReference2GeoReference referenceConverter = new TLcdGeoReference2GeoReference();

    public void addGXYLayer(ILcdGXYLayer aLayer) {
      super.addGXYLayer(aLayer);
      if (isUseTerrain() && reactToLayerChanges) {
        recalculateMeasureMents();
      }
    }

    public void removeGXYLayer(ILcdGXYLayer aLayer) {
      super.removeGXYLayer(aLayer);
      if (isUseTerrain() && reactToLayerChanges) {
        recalculateMeasureMents();
      }
    }

    public void clearGXYLayers() {
      super.clearGXYLayers();
      // Unlike add and remove, clearing recalculates only while a view is set.
      if (isUseTerrain() && getGXYView() != null  && reactToLayerChanges ) {
        recalculateMeasureMents();
      }
    }

    public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
      // The first pass uses only layers whose model reference needs no transformation and returns
      // the first valid elevation; an invalid result moves on to the next layer.
      int layer_count = getLayerCount();
      // cycle through the list of layers
      for (int layer_index = 0; layer_index < layer_count; ++layer_index) {
        ILcdGXYLayer layer = getGXYLayer(layer_index);
        ILcdModel model = layer.getModel();
        if (TLinReferenceUtil.equalForTransformation(model.getModelReference(),aGeoReference)){
          double elevation = elevationFromLayer(layer,aPoint);
          if (isValidElevation(elevation)){
            return elevation;
          }
        }
      }
      // The second pass transforms the point into each remaining layer's model reference; the
      // first layer whose transformation succeeds decides the result, even when that is the
      // unknown elevation, and an out-of-bounds point moves on to the next layer.
      referenceConverter.setSourceReference(aGeoReference);
      for (int layer_index = 0; layer_index < layer_count; ++layer_index) {
        ILcdGXYLayer layer = getGXYLayer(layer_index);
        ILcdModel model = layer.getModel();
        if (!TLinReferenceUtil.equalForTransformation(model.getModelReference(),aGeoReference)) {
          ILcdModelReference raster_modelreference = model.getModelReference();
          referenceConverter.setDestinationReference(raster_modelreference);
          // A fresh 3D point in the raster's own reference receives the transformed coordinates.
          ILcd3DEditablePoint raster_model_point = raster_modelreference.makeModelPoint().cloneAs3DEditablePoint();
          try {
            referenceConverter.sourcePoint2destinationSFCT(aPoint, raster_model_point);
            return elevationFromLayer(layer,raster_model_point);
          } catch (TLcdOutOfBoundsException e) {
            // try next model.
          }
        }
      }
      // Reached when no layer yields a result, including when the list is empty.
      return getUnknownElevation();
    }

    private double elevationFromLayer(ILcdGXYLayer layer,ILcdPoint aPoint) {
      ILcdModel model = layer.getModel();
      // The first raster whose bounds contain the point decides the result; invalid raster values
      // become the unknown elevation.
      Enumeration model_elements = model.elements();
      while (model_elements.hasMoreElements()) {
        Object model_element = model_elements.nextElement();
        if (model_element instanceof ILcdRaster) {
          ILcdRaster raster = (ILcdRaster) model_element;
          if (raster.getBounds().contains2D(aPoint)) {
            int raster_value = raster.retrieveValue(aPoint.getX(), aPoint.getY());
            return isValidRasterValue(raster_value) ? raster_value : getUnknownElevation();
          }
        } else if (model_element instanceof ILcdMultilevelRaster) {
          ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) model_element;
          // A multilevel raster is read only when a multilevel raster painter draws it, which
          // picks the level suited to the current view through the reused work context; otherwise
          // the element is skipped.
          ILcdGXYPainter model_element_painter = layer.getGXYPainter(multilevel_raster);
          if (model_element_painter instanceof TLcdMultilevelRasterPainter) {
            TLcdMultilevelRasterPainter multilevel_raster_painter = (TLcdMultilevelRasterPainter) model_element_painter;
            fWorkContext.resetFor(layer, getGXYView());
            int raster_level = multilevel_raster_painter.suitableRasterLevel(multilevel_raster, fWorkContext);
            ILcdRaster raster = multilevel_raster.getRaster(raster_level);
            if (raster.getBounds().contains2D(aPoint)) {
              int raster_value = raster.retrieveValue(aPoint.getX(), aPoint.getY());
              return isValidRasterValue(raster_value) ? raster_value : getUnknownElevation();
            }
          }
        }
      }
      return getUnknownElevation();
    }

  }
}
