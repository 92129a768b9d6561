/*
 * Decodes VPF feature models limited to an area of interest, and reports the bounds of selected
 * features in the view's world reference. Setting the area or the grid flag marks a pending
 * update. loadModel later asks gridBoundsFor for the bounds to pass to the decoder. With the grid
 * flag off no bounds are passed; when a feature's model uses a grid reference, the geodetic area
 * is first transformed into that grid; otherwise the area is passed as it is.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.FeatureEntry;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.lucy.LucyEnvironment;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.editable.EditableBounds;
import com.luciad.shape.shape2D.EditableXYBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Layer manager that decodes its models restricted to an area of interest.
 */
class AreaOfInterestLayer extends VpfLayerManager {

  private static final Logger logger = LoggerFactory.getLogger(AreaOfInterestLayer.class);

  /**
   * Stored as a 2D editable clone, so later edits to the caller's bounds object do not change the
   * area used for decoding.
   */
  private ILcdBounds areaOfInterest;
  private boolean gridEnabled;

  public AreaOfInterestLayer(LucyEnvironment env,
                             ALcyFormat formatContext) {
    super(env, formatContext);
  }

  public AreaOfInterestLayer(LucyEnvironment env,
                             ILcyMapComponent component,
                             VpfFileFormat fileFormat) {
    super(component, env, fileFormat);
  }

  public void setAreaOfInterest(ILcdBounds areaOfInterest) {
    this.areaOfInterest = areaOfInterest.cloneAs2DEditableBounds();
    markPendingUpdate();
  }

  public ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  public void setGridEnabled(boolean gridEnabled) {
    this.gridEnabled = gridEnabled;
    markPendingUpdate();
  }

  public boolean isGridEnabled() {
    return gridEnabled;
  }

  /**
   * Unions the model bounds of every selected feature after transforming each one into the view's
   * world reference, and returns null when nothing is selected. Every selected object must be a
   * FeatureEntry, or the cast fails.
   */
  public ILcdBounds computeSelectedBounds() {
    EditableBounds union = null;
    Enumeration selection = this.selectedObjects();
    while (selection.hasMoreElements()) {
      FeatureEntry feature = (FeatureEntry) selection.nextElement();
      ILcdBounds bounds = feature.getTable().getModel().getBounds();

      // Transform the bounds into the grid of the view
      EditableXYBounds boundsResult = new EditableXYBounds();
      try {
        TLcdGeodetic2Grid grid = (TLcdGeodetic2Grid) TLcdGeodetic2Grid.class.newInstance();
        grid.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));
        grid.setGridReference(getGXYView().getXYWorldReference());
        grid.transformBounds(bounds, boundsResult);

      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }

      // The first feature seeds the union as a 3D editable clone, and each later one widens it by
      // a 2D union.
      if (union == null) {
        union = boundsResult.cloneAs3DEditableBounds();
      } else {
        union.setTo2DUnion(boundsResult);
      }
    }
    return union;
  }

  @Override
  protected ILcdModel loadModel(FeatureEntry feature) throws IOException {
    final ILcdBounds gridBounds = gridBoundsFor(feature);

    return getDecoder().decodeModel(feature, gridBounds);
  }

  /**
   * Returns null when grid decoding is off or when the area cannot be mapped into the feature's
   * grid, so loadModel then passes null bounds to the decoder.
   */
  private ILcdBounds gridBoundsFor(FeatureEntry feature) {
    if (!gridEnabled) {
      return null;
    }
    // Initialize grid transformation from the model reference
    ILcdModelReference gridRef = feature.getTable().getModel().getModelReference();
    if (gridRef instanceof ILcdGridReference) {
      TLcdGeodetic2Grid gridTransformation = new TLcdGeodetic2Grid();

      gridTransformation.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));
      gridTransformation.setGridReference((ILcdXYZWorldReference) gridRef);

      // Map the area of interest to the grid
      EditableXYBounds boundsResult = new EditableXYBounds();
      try {
        gridTransformation.transformBounds(areaOfInterest, boundsResult);
        return boundsResult;
      } catch (TLcdNoBoundsException pe) {
        // no bounds when the area cannot be transformed
      }
    } else {
      return areaOfInterest;
    }
    return null;
  }
}
