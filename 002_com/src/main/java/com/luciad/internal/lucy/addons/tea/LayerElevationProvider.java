/*
 * Supplies terrain elevation by sampling raster values from a list of map layers. It asks the
 * owning terrain ruler to recompute its measurements when that list changes, but only while
 * terrain use and the ruler's updating flag are both on. elevationAt makes two passes over the
 * layers. It first reads layers whose model reference matches the point's reference directly. It
 * then transforms the point into each other layer's reference and reads there. rasterElevation
 * finds the raster element that covers the point.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterPainter;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ModelPoint;
import com.luciad.shape.editable.EditablePoint3D;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GxyLayerContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Enumeration;

/**
 * Elevation provider which reads raster values from the layers it holds.
 */
class LayerElevationProvider extends LayerListElevationProvider {
  /**
   * Layer and view context reused for every lookup and handed to the raster painter to choose a
   * level of a multilevel raster; it is reset with the current layer and the ruler's view before
   * each use.
   */
  private GxyLayerContext layerFilter = new GxyLayerContext();
  /**
   * Reused transformer: its source is set once per elevationAt call and its destination is
   * switched for each layer with another reference.
   */
  private ReferenceTransformation referenceTransformer = new ReferenceTransformation();

  private LayerElevationProvider(TerrainRulerController aRuler) {
    super();
    ruler = aRuler;
  }

  final TerrainRulerController ruler;

  @Override
  public void addLayer(ILcdGXYLayer aGxyLayer) {
    super.addLayer(aGxyLayer);
    // The ruler clears its updating flag while it swaps its view, so layer changes caused by that
    // swap trigger no recalculation.
    if (ruler.isUseTerrain() && ruler.updating) {
      ruler.recalculateMeasureMents();
    }
  }

  @Override
  public void removeLayer(ILcdGXYLayer aGxyLayer) {
    super.removeLayer(aGxyLayer);
    if (ruler.isUseTerrain() && ruler.updating) {
      ruler.recalculateMeasureMents();
    }
  }

  @Override
  public void clearLayers() {
    super.clearLayers();
    // Unlike add and remove, this also requires the ruler to have a view.
    if (ruler.isUseTerrain() && ruler.getGXYView() != null && ruler.updating) {
      ruler.recalculateMeasureMents();
    }
  }

  /**
   * Example: layer A has the same reference but its rasters miss the point, and layer B has
   * another reference. A yields the unknown value, which fails isValidElevation, so the second
   * pass transforms the point into B's reference and returns B's reading. A layer whose
   * transformation throws is skipped. If no layer answers, the unknown elevation is returned.
   */
  public double elevationAt(ModelPoint aPoint, ILcdGeoReference aModelReference) {
    int layerCount = getLayerCount();

    // First try with same reference layers
    for (int i = 0; i < layerCount; i++) {
      ILcdGXYLayer layer = getLayer(i);
      if (ReferenceUtil.isSameReference(layer.getModel().getModelReference(), aModelReference)) {
        double elevation = rasterElevation(layer, aPoint);
        if (isValidElevation(elevation)) {
          return elevation;
        }
      }
    }

    // Next try the other layers, transforming the point to their reference
    referenceTransformer.setSourceReference(aModelReference);

    for (int i = 0; i < layerCount; i++) {
      ILcdGXYLayer layer = getLayer(i);
      ILcdModel model = layer.getModel();

      if (!ReferenceUtil.isSameReference(model.getModelReference(), aModelReference)) {
        ILcdModelReference ref = model.getModelReference();
        referenceTransformer.setDestinationReference(ref);
        // A fresh editable 3D point in the layer's reference receives the transformed coordinates,
        // so the caller's point is not changed.
        EditablePoint3D pointInRef = ref.makeModelPoint().cloneAs3DEditablePoint();
        try {
          referenceTransformer.sourceToDestination(aPoint, pointInRef);
          // The first layer the point transforms into decides the result, whatever value it reads.
          return rasterElevation(layer, pointInRef);
        } catch (TLcdOutOfBoundsException e) {
          // the point cannot be transformed to this layer's reference, try the next layer
        }
      }
    }

    return getUnknownElevation();
  }

  /**
   * Walks the layer model's elements and answers from the first raster whose bounds contain the
   * point in 2D. A value that isValidRasterValue rejects becomes the unknown elevation, and
   * elements that do not contain the point are passed over.
   */
  private double rasterElevation(ILcdGXYLayer aLayer, ModelPoint aPoint) {
    Enumeration elements = aLayer.getModel().elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdRaster) {
        ILcdRaster raster = (ILcdRaster) element;
        if (raster.getBounds().contains2D(aPoint)) {
          int retrieved = raster.retrieveValue(aPoint.getX(), aPoint.getY());
          return isValidRasterValue(retrieved) ? retrieved : getUnknownElevation();
        }
      } else if (element instanceof MultilevelRaster) {
        MultilevelRaster rasterModel = (MultilevelRaster) element;
        // A multilevel raster is read only when the layer paints it with a RasterPainter, because
        // that painter picks the level for the current layer and view; otherwise the element is
        // skipped.
        Object painter = aLayer.getGXYPainter(rasterModel);
        if (painter instanceof RasterPainter) {
          RasterPainter rasterPainter = (RasterPainter) painter;
          layerFilter.setLayerAndView(aLayer, (ILcdGXYView) ruler.getGXYView());
          ILcdRaster raster = rasterModel.rasterAt(rasterPainter.levelFor(rasterModel, layerFilter));
          if (raster.getBounds().contains2D(aPoint)) {
            int retrieved = raster.retrieveValue(aPoint.getX(), aPoint.getY());
            return isValidRasterValue(retrieved) ? retrieved : getUnknownElevation();
          }
        }
      }
    }

    // Reached when no raster covers the point, including when the model is empty.
    return getUnknownElevation();
  }
}
