/*
 * Restricts the decoding of VPF feature classes to an optional area of interest by overriding
 * decodeModel, which passes extra bounds to the inherited model decoder. setAreaOfInterest stores
 * a 2D copy of the area and setUseAreaOfInterest switches the restriction on or off, and both then
 * call requestFullUpdate. getFeatureClassAreaOfInterest chooses the bounds for each feature class:
 * null when the restriction is off, the area converted from geodetic coordinates into the
 * library's grid reference when the library uses one, and the stored bounds unchanged otherwise.
 * getSelectedBounds is separate: it unions the library bounds of the selected feature classes in
 * the view's world reference.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Layer manager that can restrict the decoding of VPF feature classes to an area of interest.
 */
class AreaOfInterestVPFLayerFactory extends VpfLayerManager {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(AreaOfInterestVPFLayerFactory.class);

  /**
   * Null until setAreaOfInterest is called; it is read as geodetic coordinates on a default datum
   * when converted for grid-referenced libraries.
   */
  private ILcdBounds areaOfInterest;
  private boolean useAreaOfInterest;

  public AreaOfInterestVPFLayerFactory(ILcyLucyEnv aLucyEnv, ALcyFormat aFileFormat) {
    super(aLucyEnv, aFileFormat);
  }

  public AreaOfInterestVPFLayerFactory(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, VPFFileFormat aVPFFileFormat) {
    super(aMapComponent, aLucyEnv, aVPFFileFormat);
    
  }

  public void setAreaOfInterest(ILcdBounds aBounds) {
    // Stores a copy, so later edits to aBounds do not change the area; aBounds must not be null.
    areaOfInterest = aBounds.cloneAs2DEditableBounds();
    requestFullUpdate();
  }

  public ILcdBounds getAreaOfInterest() {
    return areaOfInterest;
  }

  public void setUseAreaOfInterest(boolean aUseAreaOfInterest) {
    useAreaOfInterest = aUseAreaOfInterest;
    requestFullUpdate();
  }

  public boolean isUseAreaOfInterest() {
    return useAreaOfInterest;
  }

  /**
   * Returns the union of the library bounds of the currently selected feature classes, in the world
   * reference of the view.
   * @return the accumulated bounds, or null if no feature class is selected.
   */
  public ILcdBounds getSelectedBounds() {
    // Stays null when nothing is selected; the first class's bounds become a 3D editable copy that
    // later classes extend.
    ILcd3DEditableBounds bounds = null;

    for (Enumeration selected_feature_classes = selectedObjects();
         selected_feature_classes.hasMoreElements();) {
      TLcdVPFFeatureClass feature_class = (TLcdVPFFeatureClass) selected_feature_classes.nextElement();
      ILcdBounds model_bounds = feature_class.getCoverage().getLibrary().getBounds();
      
      TLcdXYBounds fTempBounds = new TLcdXYBounds();
      try {
        TLcdGeodetic2Grid transfo = TLcdGeodetic2Grid.class.newInstance();
        transfo.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
        transfo.setXYWorldReference(this.getGXYView().getXYWorldReference());
        transfo.modelBounds2worldSFCT(model_bounds, fTempBounds);

      } catch (Exception e) {
        // On failure the error is only logged and the loop goes on, merging fTempBounds as
        // constructed.
        LOGGER.error(e.getMessage(), e);
      }
      
      if (bounds == null) {
        bounds = fTempBounds.cloneAs3DEditableBounds();
      } else {
        // Extends only the x and y ranges: [0,10]x[0,10] joined with [5,20]x[-5,5] gives
        // [0,20]x[-5,10].
        bounds.setTo2DUnion(fTempBounds);
      }
    }
    return bounds;
  }

  @Override
  protected ILcdModel decodeModel(TLcdVPFFeatureClass aFeatureClass) throws IOException {
    return getModelDecoder().decode(
            aFeatureClass,
            getFeatureClassAreaOfInterest(aFeatureClass)
    );
  }

  private ILcdBounds getFeatureClassAreaOfInterest(TLcdVPFFeatureClass aFeatureClass) {
    // When the restriction is off, null is passed straight to the decoder.
    if (!useAreaOfInterest) {
      return null;
    }
    ILcdModelReference reference = aFeatureClass.getCoverage().getLibrary().getModelReference();
    if (reference instanceof ILcdGridReference) {
      TLcdGeodetic2Grid transform = new TLcdGeodetic2Grid();
      transform.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
      transform.setXYWorldReference((ILcdXYWorldReference) reference);

      ILcd2DEditableBounds bounds = new TLcdXYBounds();
      try {
        transform.modelBounds2worldSFCT(areaOfInterest, bounds);
      } catch (TLcdNoBoundsException e) {
        // If the area cannot be converted, the restriction is dropped and null is returned.
        return null;
      }
      return bounds;
    } else {
      // Libraries without a grid reference receive the stored area without any conversion.
      return areaOfInterest;
    }
  }
}
