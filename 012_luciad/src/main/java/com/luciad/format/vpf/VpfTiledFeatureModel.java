/*
 * Shows one composite model's table as a tiled, bounds-indexed model. Its queries read the feature
 * class tables again each time but share one VpfTileGrid, so the element kept for each tile
 * outlives a single query. The grid is sized from the table's primitive count at construction,
 * which loads that primitive table then. createDecoder wraps construction in a model decoder, so a
 * tiled model can be produced on request.
 */
package com.luciad.format.vpf;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.collections.EnumerationUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A tiled model containing elements of the VPF tables of a database.
 */
class VpfTiledFeatureModel extends ALcdModel implements ILcd2DBoundsIndexedModel {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(VpfTiledFeatureModel.class.getName());

  private VpfCompositeModel featureClass;
  private VpfFeatureClassTables tables;
  private ILcdBounds fBounds;
  /**
   * Holds one element slot per tile across queries; elements() does not use it.
   */
  private VpfTileGrid tileGrid;

  public VpfTiledFeatureModel(VpfCompositeModel aFeatureClass,
                              VpfFeatureClassTables aTables,
                              ILcdBounds aBounds) throws IOException {
    featureClass = aFeatureClass;
    tables = aTables;
    fBounds = aBounds;

    tileGrid = new VpfTileGrid(tables.getPrimitiveCount(featureClass.getTable()));
    setModelDescriptor(featureClass.getDescriptor());
    setModelReference(featureClass.getTable().getOwnerDatabase().getProduct().getModelReference());
  }

  @Override
  public Enumeration elements() {
    // Unlike the bounds query below, no tile grid, filter or clip is passed here.
    CachingElementProvider lProvider = new CachingElementProvider(featureClass.getFeatureFactory(),
                                                                  featureClass.getTable(),
                                                                  null,null, null, this);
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
    // The query is clipped to the model bounds without first testing for interaction and without
    // locking the table. The provider receives the clip only when aIntersection is true. An
    // IOException is logged and the result is 0.
    ILcd2DEditableBounds lIntersection = fBounds.cloneAs2DEditableBounds();
    lIntersection.setTo2DIntersection(bounds);
    try {
      CachingElementProvider lProvider = new CachingElementProvider(featureClass.getFeatureFactory(),
                                                                    featureClass.getTable(),
                                                                    tileGrid,
                                                                    aFilter,
                                                                    aIntersection ? lIntersection : null,
                                                                    this);
      return tables.applyToFeatures(lIntersection, featureClass.getTable(), lProvider, aXOffset, aYOffset, aIsInitialCall);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return 0;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  static ILcdModelDecoder createDecoder(final VpfCompositeModel aFc,
                                        final VpfFeatureClassTables aTables,
                                        final ILcdBounds aBounds) {
    // The decoder accepts any source string and ignores it. Each decode builds a new model from
    // the captured feature class, tables and bounds, so separate decodes share the tables but not
    // a tile grid. On IOException it logs the error and returns null.
    return new ILcdModelDecoder() {
      public String getDisplayName() {
        return "VPF";
      }

      public boolean canDecodeSource(String aSource) {
        return true;
      }

      public ILcdModel decode(String aSource) {
        try {
          return new VpfTiledFeatureModel(aFc, aTables, aBounds);
        } catch (IOException e) {
          sLogger.error(e.getMessage(), e);
          return null;
        }
      }
    };
  }
}
