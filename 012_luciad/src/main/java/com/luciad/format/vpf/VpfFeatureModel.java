/*
 * Shows the features of one composite model's table as a bounds-indexed model that reads lazily.
 * Nothing loads at construction; each call to elements or applyOnInteract2DBounds walks the
 * feature class tables again through a new CachingElementProvider, within the bounds fixed at
 * construction.
 */
package com.luciad.format.vpf;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.collections.EnumerationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A model containing elements of a VPF table.
 */
class VpfFeatureModel extends ALcdModel implements ILcd2DBoundsIndexedModel {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VpfFeatureModel.class.getName());

  private VpfCompositeModel featureClass;
  private VpfFeatureClassTables tables;
  private ILcdBounds fBounds;

  public VpfFeatureModel(VpfCompositeModel aFeatureClass,
                         VpfFeatureClassTables aTables,
                         ILcdBounds aBounds) throws IOException {
    featureClass = aFeatureClass;
    tables = aTables;
    fBounds = aBounds;

    setModelReference(featureClass.getTable().getOwnerDatabase().getProduct().getModelReference());
  }

  /**
   * Each call starts a new enumeration over the model bounds. An IOException is logged and yields
   * an empty enumeration instead of an exception.
   */
  @Override
  public Enumeration elements() {
    CachingElementProvider lProvider = new CachingElementProvider(featureClass.getFeatureFactory(), featureClass.getTable());
    try {
      return tables.enumerateFeatures(fBounds, featureClass.getTable(), lProvider);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return EnumerationUtil.emptyEnumeration();
    }
  }

  /**
   * Forwards with zero maximum sizes and zero offsets, marked as an initial call.
   */
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean aIntersection,
                                     ILcdFunction aFilter, double aMaxBoundsSizeX, double aMaxBoundsSizeY) {
    return applyOnInteract2DBounds(bounds, aIntersection, aFilter, 0, 0, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean aIntersection,
                                     ILcdFunction aFilter, double aMaxBoundsSizeX, double aMaxBoundsSizeY, 
                                     double aXOffset, double aYOffset, boolean aIsInitialCall) {
    // A query that misses the model bounds returns 0 without locking or reading the table.
    if (!fBounds.interacts2D(bounds)) {
      return 0;
    }
    
    // The query is clipped to the model bounds; model x 0..10 and query x 5..20 give x 5..10. The
    // provider receives this clip only when aIntersection is true.
    ILcd2DEditableBounds lIntersection = fBounds.cloneAs2DEditableBounds();
    lIntersection.setTo2DIntersection(bounds);
    VPFTable lTable = featureClass.getTable();
    try {
      CachingElementProvider lProvider = new CachingElementProvider(featureClass.getFeatureFactory(),
                                                                    lTable,
                                                                    aFilter,
                                                                    aIntersection ? lIntersection : null);
      // The table stays locked while features are applied, and the finally block unlocks it. An
      // IOException is logged and the result is 0.
      lTable.lock();
      return tables.applyToFeatures(lIntersection, lTable, lProvider, aXOffset, aYOffset, aIsInitialCall);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return 0;
    } finally {
      lTable.unlock();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
