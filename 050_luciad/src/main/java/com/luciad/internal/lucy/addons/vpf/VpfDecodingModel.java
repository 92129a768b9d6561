/*
 * Subclass of VPFLayerManager whose decodeModel hands the model decoder an optional decoding area
 * built from an area of interest. When decodeWithBounds is false the area is null; otherwise it is
 * the area of interest, mapped through a TLcdGeodetic2Grid when the library's model reference is
 * an e. computeBounds separately unions the library bounds of every selected feature class as
 * converted for the view. Changing the area or the flag calls markDirty.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdGeodetic2Grid;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Layer manager that can restrict the decoding of VPF feature classes
 * to an area of interest.
 **/
class VpfDecodingModel extends VPFLayerManager {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(VpfDecodingModel.class);
  /**
   * Null until setAreaOfInterest is called.
   */
  private com.luciad.shape.i areaOfInterest;
  /**
   * False by default, so no area is passed to the decoder until it is enabled.
   */
  private boolean decodeWithBounds;

  public VpfDecodingModel(com.luciad.lucy.d serviceLookup, com.luciad.lucy.format.b format) {
    super(serviceLookup, format);
  }

  public VpfDecodingModel(com.luciad.lucy.d serviceLookup, com.luciad.lucy.map.l mapComponent, VPFFileFormat fileFormat) {
    super(mapComponent, serviceLookup, fileFormat);
  }

  public void setAreaOfInterest(com.luciad.shape.i areaOfInterest) {
    // Stores a copy, so later edits to the caller's bounds have no effect here; a null argument
    // throws NullPointerException.
    this.areaOfInterest = areaOfInterest.cloneAs2DEditableBounds();
    markDirty();
  }

  public com.luciad.shape.i getAreaOfInterest() {
    return areaOfInterest;
  }

  public void setDecodeWithBounds(boolean decodeWithBounds) {
    this.decodeWithBounds = decodeWithBounds;
    markDirty();
  }

  public boolean isDecodeWithBounds() {
    return decodeWithBounds;
  }

  /**
   * Computes the union of the library bounds of the selected feature classes,
   * transformed to the view's reference.
   *
   * @return the union, or null if nothing is selected
   */
  public com.luciad.shape.i computeBounds() {
    com.luciad.shape.b.v result = null;
    // Each selected object is cast to TLcdVPFFeatureClass, so the selection must hold only feature
    // classes.
    Enumeration objects = selectedObjects();
    while (objects.hasMoreElements()) {
      TLcdVPFFeatureClass fc = (TLcdVPFFeatureClass) objects.nextElement();
      ILcdBounds modelBounds = fc.getCoverage().getLibrary().getBounds();
      com.luciad.shape.shape2D.TLcdXYBounds b2d = new com.luciad.shape.shape2D.TLcdXYBounds();
      try {
        // A new transformation is made for each feature class; an exception from it or from the
        // conversions is logged and the loop continues with b2d as it stands.
        TLcdGeodetic2Grid t2d = (TLcdGeodetic2Grid) TLcdGeodetic2Grid.class.newInstance();
        t2d.setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.A()));
        t2d.c(getGXYView().cvH());
        t2d.c((com.luciad.shape.i) modelBounds, b2d);
      } catch (Exception e) {
        LOG.error(e.getMessage(), e);
      }
      // The first bounds are copied and later ones unioned in, e.g. [0,10]x[0,5] and [5,20]x[2,8]
      // give [0,20]x[0,8].
      if (result == null) {
        result = b2d.cloneAs3DEditableBounds();
      } else {
        result.setTo2DUnion(b2d);
      }
    }
    return result;
  }

  // Overridden methods

  @Override
  protected com.luciad.model.ILcdModel decodeModel(TLcdVPFFeatureClass featureClass) throws IOException {
    return (com.luciad.model.ILcdModel) getModelDecoder().decode(featureClass, getDecodingArea(featureClass));
  }

  private com.luciad.shape.i getDecodingArea(TLcdVPFFeatureClass featureClass) {
    // With bounds decoding off, decode receives a null area.
    if (!decodeWithBounds) return null;

    ILcdModelReference modelReference = featureClass.getCoverage().getLibrary().getModelReference();
    // For a model reference of type e, the area of interest, read as geodetic, is converted into
    // the library's reference; otherwise it is passed unchanged.
    if (modelReference instanceof com.luciad.reference.e) {
      TLcdGeodetic2Grid t2d = new TLcdGeodetic2Grid();
      t2d.setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.A()));
      t2d.c((com.luciad.view.C) modelReference);
      com.luciad.shape.shape2D.TLcdXYBounds b2d = new com.luciad.shape.shape2D.TLcdXYBounds();
      try {
        t2d.c(areaOfInterest, b2d);
      } catch (com.luciad.util.aL e) {
        // A failed conversion yields the same null area as when bounds decoding is off.
        return null;
      }
      return b2d;
    } else {
      return areaOfInterest;
    }
  }

}
