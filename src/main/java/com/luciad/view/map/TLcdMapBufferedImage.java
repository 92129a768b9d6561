package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * This class is a ready to use buffered image based map view. During
 * the construction of this component, a default backdrop grid layer is added.
 * This grid layer will display the longitude/latitude grid of the map.<br>
 * <br>
 *
 * <h3>Default values</h3> See the {@link #TLcdMapBufferedImage() default constructor} of this
 * <code>TLcdMapBufferedImage</code> for more details about the default
 * values.<br>
 * <br>
 *
 * <h3>Registering</h3> In contrast to other non map specific view components, it is not allowed to
 * register instances of this <code>TLcdMapBufferedImage</code> to the
 * <code>ILcdGXYViewRegistry</code>. So the constructors indicating registering
 * (e.g. {@link #TLcdMapBufferedImage(boolean) TLcdMapBufferedImage(boolean)}) are not recommended.
 *
 * @see com.luciad.view.gxy.TLcdGXYViewGroup TLcdGXYViewGroup
 * @see com.luciad.view.gxy.TLcdGXYViewBufferedImage TLcdGXYViewBufferedImage
 * @see com.luciad.view.gxy.ILcdGXYViewRegistry ILcdGXYViewRegistry
 */
public class TLcdMapBufferedImage extends TLcdGXYViewBufferedImage {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMapBufferedImage.class.getName());

  /**
   * Shared by every instance: each constructor run takes the current number for the name and then
   * increments it, so consecutive views are numbered MapComponent1, MapComponent2, and so on.
   */
  protected static int fNextNumber = 1;
  protected static double fScaleOrigin = 1.1241343628471208e-05;

  private ILcdGXYLayer gridLayer;
  private boolean withGridLayer = false;
  private boolean autoAdjust = true;

  /**
   * Constructs a new <code>TLcdMapBufferedImage</code> with default settings.
   * An image type of {@link BufferedImage#TYPE_INT_RGB TYPE_INT_RGB} will be used.
   */
  public TLcdMapBufferedImage() {
    // The delegation chain ends in the three-argument constructor, which applies the name, scale,
    // reference and grid defaults.
    this(BufferedImage.TYPE_INT_RGB);
  }

  /**
   * Constructs a new <code>TLcdMapBufferedImage</code> with the given
   * image type.
   *
   * @param aBufferedImageType the {@link BufferedImage} type of the image used by this view
   */
  public TLcdMapBufferedImage(int aBufferedImageType) {
    this(aBufferedImageType, null, null);
  }

  /**
   * Constructs a new <code>TLcdMapBufferedImage</code> with the given
   * image type and tree layered support.
   *
   * @param aBufferedImageType   the {@link BufferedImage} type of the image used by this view
   * @param aTreeLayeredSupport input for <code>TLcdGXYView</code> constructor
   */
  public TLcdMapBufferedImage(int aBufferedImageType,
                              ILcdTreeLayeredSupport aTreeLayeredSupport) {
    // Unlike the other constructors, this one calls super directly, so no name, default scale,
    // reference or grid layer is set up here.
    super(aBufferedImageType, aTreeLayeredSupport);
  }

  /**
   * Constructs a new <code>TLcdMapBufferedImage</code> for the given
   * image type and color model.
   *
   * @param aBufferedImageType the {@link BufferedImage} type of the image used by this view
   * @param aIndexColorModel color model for image type {@link
   * BufferedImage#TYPE_BYTE_INDEXED TYPE_BYTE_INDEXED} and
   * {@link BufferedImage#TYPE_BYTE_BINARY TYPE_BYTE_BINARY}.
   */
  public TLcdMapBufferedImage(int aBufferedImageType,
                              IndexColorModel aIndexColorModel) {
    this(aBufferedImageType, aIndexColorModel, null);
  }

  /**
   * Constructs a new <code>TLcdMapBufferedImage</code> for the given
   * image type, color model and tree layered support.
   *
   * @param aBufferedImageType   the {@link BufferedImage} type of the image used by this view
   * @param aIndexColorModel    color model for image type {@link
   * BufferedImage#TYPE_BYTE_INDEXED TYPE_BYTE_INDEXED} and
   * {@link BufferedImage#TYPE_BYTE_BINARY TYPE_BYTE_BINARY}.
   * @param aTreeLayeredSupport input for <code>TLcdGXYView</code> constructor
   */
  public TLcdMapBufferedImage(int aBufferedImageType,
                              IndexColorModel aIndexColorModel,
                              ILcdTreeLayeredSupport aTreeLayeredSupport) {
    super(aBufferedImageType, aIndexColorModel, aTreeLayeredSupport);
    // The name and display name use the same number; only the second use post-increments the
    // shared counter.
    setName("MapComponent" + fNextNumber);
    setDisplayName("MapComponent" + fNextNumber++);
    // The default scale is set before the reference, so any auto adjust in setXYWorldReference
    // works from this scale.
    setScale(fScaleOrigin);
    TLcdGridReference grid_reference = new TLcdGridReference(new TLcdGeodeticDatum(),
                                                             new TLcdEquidistantCylindrical());
    // This goes through the overriding setXYWorldReference, so auto adjust applies if the view
    // already holds a grid reference.
    setXYWorldReference(grid_reference);
    // withGridLayer starts false, so this call always adds the default lon/lat grid layer at
    // construction.
    setWithGridLayer(true);
  }

  /**
   * Constructs a new <code>TLcdMapBufferedImage</code> for
   * default image type.
   *
   * @param aRegisterInstance  registering is not supported; if <code>true</code>,
   * a warning is logged and this instance is not registered.
   */
  public TLcdMapBufferedImage(boolean aRegisterInstance) {
    // The flag is only checked for the warning; it is never passed to a superclass constructor, so
    // no registration happens.
    this();
    if (aRegisterInstance) {
      sLogger.warn("This class does not support registering. Not registering this instance.");
    }
  }

  /**
   * Always returns <code>false</code> as this view is not background image capable.
   * @return always <code>false</code>
   */
  public boolean isBackgroundImageCapable() {
    return false;
  }

  /**
   * Returns the grid layer of this view.
   * @return the grid layer of this view
   */
  public ILcdGXYLayer getGridLayer() {
    return gridLayer;
  }

  /**
   * Sets the gridlayer of this view to the given grid layer. The given layer will
   * be inserted at the position of the previously specified grid layer (or at the
   * back of this view if there was no grid layer specified yet).
   * @param aGridLayer the ILcdGXYLayer to be used as the view's grid layer.
   */
  public void setGridLayer(ILcdGXYLayer aGridLayer) {
    // The default index is the back of the view, used when there was no previous grid layer.
    int index = 0;
    if (gridLayer != null && containsLayer(gridLayer)) {
      index = indexOf(gridLayer);
      removeLayer(gridLayer);
    }
    gridLayer = aGridLayer;
    if (gridLayer != null) {
      addGXYLayer(gridLayer, false);
      // An index equal to the top position (for example when the view was empty) leaves the layer
      // where addGXYLayer put it, and only a repaint is forced.
      if (index < layerCount() - 1) {
        moveLayerAt(index, gridLayer);
      } else {  // Force update or repaint.
        invalidateGXYLayer(gridLayer, true, this, "setGridLayer");
      }
    }
  }

  /**
   * Indicates whether a grid is currently enabled or not.
   * @return Returns <code>true</code> if the grid layer is enabled.
   */
  public boolean isWithGridLayer() {
    return withGridLayer;
  }

  /**
   * Allows to enable a grid on the background of this view. If no grid layer
   * is yet specified for this view (by setGridLayer(ILcdGXYLayer)), a default
   * grid layer will be enabled.
   * @param aBoolean <code>true</code> to enable the grid, <code>false</code>
   * to disable it.
   */
  public void setWithGridLayer(boolean aBoolean) {
    // This is a no-op when the state already matches. Disabling while gridLayer is null leaves the
    // flag unchanged.
    if (aBoolean != isWithGridLayer()) {
      if (aBoolean) {
        // The default layer is created once and reused when the grid is enabled again.
        if (gridLayer == null) {
          gridLayer = new TLcdMapLonLatGridLayer();
        }
        addGXYLayer(gridLayer);
        withGridLayer = true;
      } else {
        if (gridLayer != null) {
          removeLayer(gridLayer);
          withGridLayer = false;
        }
      }
    }
  }

  /**
   * Toggles the auto adjust property of this view. If set to <code>true</code>, this component
   * will automatically adjust the {@link ILcdGridReference} set via this instance's {@link
   * #setXYWorldReference(ILcdXYWorldReference)} when both this view's
   * {@link #getXYWorldReference() XY world reference} and the new XY world reference are a
   * <code>ILcdGridReference</code>. By default, auto adjust will be
   * enabled.
   *
   * @param aBoolean <code>false</code> to disable auto adjust when assigning a new XYWorldReference.
   *                 <code>true</code> to enable it.
   */
  public void setAutoAdjustOnSetXYWorldReference(boolean aBoolean) {
    autoAdjust = aBoolean;
  }

  /**
   * Returns the current value of the auto adjust property.
   * @return <code>true</code> if auto adjust is enabled,
   * <code>false</code> otherwise.
   */
  public boolean isAutoAdjustOnSetXYWorldReference() {
    return autoAdjust;
  }

  /**
   * Assigns the given XYWorldReference to this view. If auto adjust is enabled and both the
   * old and the new reference are grid references, this view is first adjusted to make sure
   * that it shows the same geographic area as before the reference change.
   * @param aXYWorldReference the XYWorldReference to set to this view.
   */
  @Override
  public void setXYWorldReference(ILcdXYWorldReference aXYWorldReference) {
    // The adjustment runs before super.setXYWorldReference because it needs the old reference and
    // the current view-to-world transformation.
    if (isAutoAdjustOnSetXYWorldReference() &&
        aXYWorldReference instanceof ILcdGridReference &&
        getXYWorldReference() instanceof ILcdGridReference) {
      GridReferenceAdjuster.synchronizeProjection(this, aXYWorldReference, getGXYViewXYWorldTransformation());
    }
    super.setXYWorldReference(aXYWorldReference);
  }
}
