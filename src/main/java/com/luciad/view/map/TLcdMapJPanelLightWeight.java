package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;

/**
 * Lightweight counterpart of TLcdMapJPanel. It sets the same initial scale, equidistant
 * cylindrical reference and grid layer, but has no viewport fit on first show and sets no pan
 * controller.
 */
public class TLcdMapJPanelLightWeight extends TLcdGXYViewJPanelLightWeight {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapJPanelLightWeight.class.getName());

  /**
   * Same value as TLcdMapJPanel.fScaleOrigin. Here it is only the starting scale and is never
   * compared against later.
   */
  private static final double DEFAULT_SCALE = 1.1241343628471208E-5;
  /**
   * This counter is separate from TLcdMapJPanel's, so a panel of each class can both be named
   * MapComponent1.
   */
  private static int nextNumber = 1;
  private ILcdGXYLayer gridLayer;
  private boolean withGridLayer = false;
  private boolean autoAdjustOnSetXYWorldReference = true;

  /**
   * Creates a TLcdMapJPanelLightWeight.
   *
   * @see TLcdGXYViewJPanelLightWeight
   */
  public TLcdMapJPanelLightWeight() {
    this(true);
  }

  /**
   * Creates a TLcdMapJPanelLightWeight.
   *
   * @param aRegisterInstance not used by this constructor.
   *
   * @see TLcdGXYViewJPanelLightWeight
   */
  public TLcdMapJPanelLightWeight(boolean aRegisterInstance) {
    // aRegisterInstance is never read, so no instance is registered either way.
    setName("MapComponent" + nextNumber);
    setDisplayName("MapComponent" + nextNumber++);
    setScale(DEFAULT_SCALE);
    TLcdGridReference grid_reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    // Goes through the overridden setXYWorldReference, so a grid-to-grid change synchronizes the
    // projection.
    setXYWorldReference(grid_reference);
    // withGridLayer starts false, so the default grid layer is really added.
    setWithGridLayer(true);
  }

  /**
   * Gets the longitude/latitude grid layer, if such a layer is present.
   *
   * @return the grid layer
   */
  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  /**
   * Sets the longitude/latitude grid layer.
   *
   * @param aGridLayer the longitude/latitude grid layer
   */
  public void setGridLayer(ILcdGXYLayer aGridLayer) {
    // The fallback position is the current last index, or -1 when the view holds one layer or none.
    int index = layerCount() > 1 ? layerCount() - 1 : -1;
    if (gridLayer != null && containsLayer(gridLayer)) {
      index = indexOf(gridLayer);
      removeLayer(gridLayer);
    }
    gridLayer = aGridLayer;
    if (gridLayer != null) {
      addGXYLayer(gridLayer, false);
      // An index of -1 leaves the layer where addGXYLayer put it.
      if (index >= 0) {
        moveLayerAt(index, gridLayer);
      } else {
        // Passes true here, where TLcdMapJPanel passes isAutoUpdate().
        invalidateGXYLayer(gridLayer, true, this, "setGridLayer");
      }
    }
  }

  /**
   * Check whether this view has a longitude/latitude graticule.
   *
   * @return true is this view has a grid layer.
   */
  public boolean isWithGridLayer() {
    return withGridLayer;
  }

  /**
   * Add or remove a longitude/latitude graticule.
   *
   * @param aBoolean true to add, false to remove the graticule.
   */
  public void setWithGridLayer(boolean aBoolean) {
    // Does nothing when the state already matches, so the layer is never added twice.
    if (aBoolean != isWithGridLayer()) {
      if (aBoolean) {
        if (gridLayer == null) {
          gridLayer = new TLcdMapLonLatGridLayer();
        }
        addGXYLayer(gridLayer);
        withGridLayer = true;
      } else if (gridLayer != null){
        removeLayer(gridLayer);
        withGridLayer = false;
      }
    }
  }

  /**
   * Set whether the grid reference should automatically synchronize the projection
   * in case the XY world reference is a grid reference.
   *
   * @param aBoolean true if the grid reference should automatically synchronize the projection
   *                 in case the XY world reference is a grid reference.
   */
  public void setAutoAdjustOnSetXYWorldReference(boolean aBoolean) {
    autoAdjustOnSetXYWorldReference = aBoolean;
  }

  /**
   * @return true if the grid reference should automatically synchronize the projection
   * in case the XY world reference is a grid reference.
   */
  public boolean isAutoAdjustOnSetXYWorldReference() {
    return autoAdjustOnSetXYWorldReference;
  }

  /**
   * <p>Sets the XY world reference of this View.</p>
   * <p/>
   * <p>If the given XY world reference is a grid reference, the projection will be
   * synchronized through GridReferenceAdjuster.synchronizeProjection method. This method
   * will tries to keep the projection synchronized with the 2D coordinates.</p>
   *
   * @param aXYWorldReference the new XY world reference.
   *
   * @see GridReferenceAdjuster#synchronizeProjection(ILcdGXYView, ILcdXYWorldReference, ILcdGXYViewXYWorldTransformation)
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    // Synchronizes only grid-to-grid changes, and does so before the super call so that the old
    // reference is still current.
    if (isAutoAdjustOnSetXYWorldReference()
        && aXYWorldReference instanceof ILcdGridReference
        && getXYWorldReference() instanceof ILcdGridReference) {
      GridReferenceAdjuster.synchronizeProjection(this, aXYWorldReference, getGXYViewXYWorldTransformation());
    }
    super.setXYWorldReference(aXYWorldReference);
  }
}
