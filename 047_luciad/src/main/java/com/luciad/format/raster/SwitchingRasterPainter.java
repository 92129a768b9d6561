/*
 * Paints a raster model by handing each call to one of two owned delegates, a
 * MultilevelRasterPainter and a MultilevelRasterPainter2, chosen again on every paint or level
 * query from the layer's model reference, the view reference and the raster bounds. The styling
 * setters inherited from AbstractRasterPainter push their value into both delegates and then into
 * the superclass, so whichever delegate is chosen paints with the same settings. Some options
 * reach only one delegate. setObject must be given a RasterModel before paint, because the choice
 * reads the raster back from the MultilevelRasterPainter2 delegate. Touch tests and bounds always
 * come from the MultilevelRasterPainter delegate.
 */
package com.luciad.format.raster;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Implementation of {@link AbstractRasterPainter} which switches between either {@link MultilevelRasterPainter} or {@link MultilevelRasterPainter2} depending on the data being painted.
 * <p/>
 * When the underlying model is geographic or projected and unrotated, the view is projected and unrotated,
 * both are in the same geodetic datum and the raster lies within the world bounds,
 * or when the model and view references are equivalent, the data is painted using MultilevelRasterPainter2.
 * <p/>
 * Otherwise, the data is painted using MultilevelRasterPainter.
 */
public class SwitchingRasterPainter extends AbstractRasterPainter implements RasterPaintable, ILcdGXYPainterProvider {

  /**
   * Delegate used when the reference checks fail. It is also the only source for getObject,
   * isTouched, boundsSFCT and the getters of the options it shares with the other delegate.
   */
  private MultilevelRasterPainter tilePainter = new MultilevelRasterPainter();
  /**
   * Delegate used when useMultilevelPainter returns true. It is the only target of the sub-tile
   * caching and deferred decoding options.
   */
  private MultilevelRasterPainter2 multilevelPainter = new MultilevelRasterPainter2();

  /**
   * Constructs a new painter.
   */
  public SwitchingRasterPainter() {
    // Uses the same default display name as the no-argument constructor of
    // MultilevelRasterPainter2.
    this("MultilevelRasterPainter");
  }

  /**
   * Constructs a new painter with a given display name.
   *
   * @param aDisplayName The display name.
   */
  public SwitchingRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }


  /**
   * Each of these overrides forwards to both delegates before the superclass, because paint never
   * draws with this painter's own settings. An inherited setter that is not overridden this way
   * changes nothing that gets painted.
   */
  @Override
  public void setPixelDensity(double aPixelDensity) {
    tilePainter.setPixelDensity(aPixelDensity);
    multilevelPainter.setPixelDensity(aPixelDensity);
    super.setPixelDensity(aPixelDensity);
  }

  @Override
  public void setTileSize(double aTileSize) {
    tilePainter.setTileSize(aTileSize);
    multilevelPainter.setTileSize(aTileSize);
    super.setTileSize(aTileSize);
  }

  @Override
  public void setStartScale(double aStartScale) {
    tilePainter.setStartScale(aStartScale);
    multilevelPainter.setStartScale(aStartScale);
    super.setStartScale(aStartScale);
  }

  @Override
  public void setStopScale(double aStopScale) {
    tilePainter.setStopScale(aStopScale);
    multilevelPainter.setStopScale(aStopScale);
    super.setStopScale(aStopScale);
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    tilePainter.setForcePainting(aForcePainting);
    multilevelPainter.setForcePainting(aForcePainting);
    super.setForcePainting(aForcePainting);
  }

  @Override
  public void setOutlined(boolean aOutlined) {
    tilePainter.setOutlined(aOutlined);
    multilevelPainter.setOutlined(aOutlined);
    super.setOutlined(aOutlined);
  }

  @Override
  public void setOutlineStyle(Style aOutlineStyle) {
    tilePainter.setOutlineStyle(aOutlineStyle);
    multilevelPainter.setOutlineStyle(aOutlineStyle);
    super.setOutlineStyle(aOutlineStyle);
  }

  @Override
  public void setOutlineColor(Color aOutlineColor) {
    tilePainter.setOutlineColor(aOutlineColor);
    multilevelPainter.setOutlineColor(aOutlineColor);
    super.setOutlineColor(aOutlineColor);
  }

  @Override
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    tilePainter.setFillOutlineArea(aFillOutlineArea);
    multilevelPainter.setFillOutlineArea(aFillOutlineArea);
    super.setFillOutlineArea(aFillOutlineArea);
  }

  @Override
  public void setOutlineAreaFillStyle(Style aOutlineAreaFillStyle) {
    tilePainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    multilevelPainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    super.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
  }

  @Override
  public void setOutlineWidth(int aOutlineWidth) {
    tilePainter.setOutlineWidth(aOutlineWidth);
    multilevelPainter.setOutlineWidth(aOutlineWidth);
    super.setOutlineWidth(aOutlineWidth);
  }

  @Override
  public void setMinLevel(int aMinLevel) {
    tilePainter.setMinLevel(aMinLevel);
    multilevelPainter.setMinLevel(aMinLevel);
    super.setMinLevel(aMinLevel);
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    tilePainter.setColorModel(aColorModel);
    multilevelPainter.setColorModel(aColorModel);
    super.setColorModel(aColorModel);
  }

  @Override
  public void setRgbImageFilter(RGBImageFilter aRgbImageFilter) {
    tilePainter.setRgbImageFilter(aRgbImageFilter);
    multilevelPainter.setRgbImageFilter(aRgbImageFilter);
    super.setRgbImageFilter(aRgbImageFilter);
  }

  @Override
  public void setContrast2(float aFContrast2) {
    tilePainter.setContrast2(aFContrast2);
    multilevelPainter.setContrast2(aFContrast2);
    super.setContrast2(aFContrast2);
  }

  @Override
  public void setBrightness(float aFBrightness) {
    tilePainter.setBrightness(aFBrightness);
    multilevelPainter.setBrightness(aFBrightness);
    super.setBrightness(aFBrightness);
  }

  @Override
  public void setContrast(float aFContrast) {
    tilePainter.setContrast(aFContrast);
    multilevelPainter.setContrast(aFContrast);
    super.setContrast(aFContrast);
  }

  /**
   * Sets the flag that indicates whether sub-tile images can be cached by the {@link MultilevelRasterPainter2}.
   *
   * @param aUseSubTileImageCaching a boolean value.
   */
  public void setSubTileImageCaching(boolean aUseSubTileImageCaching) {
    // The old value is read from the delegate, because only it holds this option. The event is
    // fired from this painter so that its own listeners hear it, apart from the event the delegate
    // fires itself.
    boolean oldValue = multilevelPainter.isSubTileImageCaching();
    multilevelPainter.setSubTileImageCaching(aUseSubTileImageCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aUseSubTileImageCaching);
  }

  /**
   * Returns <code>true</code> if sub-tile caching is enabled.
   *
   * @return a boolean value
   */
  public boolean isSubTileImageCaching() {
    return multilevelPainter.isSubTileImageCaching();
  }

  /**
   * Sets the flag that indicates whether sub-tile image decoding can be deferred by the {@link MultilevelRasterPainter2}.
   *
   * @param aUseDeferredDecoding a boolean value.
   */
  public void setDeferredSubTileDecoding(boolean aUseDeferredDecoding) {
    boolean oldValue = multilevelPainter.isDeferredSubTileDecoding();
    multilevelPainter.setDeferredSubTileDecoding(aUseDeferredDecoding);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aUseDeferredDecoding);
  }

  /**
   * Returns <code>true</code> if deferred sub-tile decoding is enabled.
   *
   * @return a boolean value
   */
  public boolean isDeferredSubTileDecoding() {
    return multilevelPainter.isDeferredSubTileDecoding();
  }

  /**
   * This option and the ones below reach only the MultilevelRasterPainter delegate, so they have
   * no effect on frames where MultilevelRasterPainter2 is chosen.
   */
  public void setPaintCache(boolean paintCache) {
    boolean oldValue = tilePainter.getPaintCache();
    tilePainter.setPaintCache(paintCache);
    firePropertyChangeEvent("paintCache", oldValue, paintCache);
  }

  public boolean getPaintCache() {
    return tilePainter.getPaintCache();
  }

  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean oldValue = tilePainter.isAvoidOpaqueBorder();
    tilePainter.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", oldValue, aAvoidOpaqueBorder);
  }

  public boolean isAvoidOpaqueBorder() {
    return tilePainter.isAvoidOpaqueBorder();
  }

  public void setReuseInternalBuffer(boolean aReuseInternalBuffer) {
    boolean oldValue = tilePainter.isReuseInternalBuffer();
    tilePainter.setReuseInternalBuffer(aReuseInternalBuffer);
    firePropertyChangeEvent("reuseInternalBuffer", oldValue, aReuseInternalBuffer);
  }

  public boolean isReuseInternalBuffer() {
    return tilePainter.isReuseInternalBuffer();
  }


  public void setBorder(int aBorder) {
    int oldValue = tilePainter.getBorder();
    tilePainter.setBorder(aBorder);
    firePropertyChangeEvent("border", oldValue, aBorder);
  }

  public int getBorder() {
    return tilePainter.getBorder();
  }

  public void setOversamplingRate(int aOversamplingRate) {
    int oldValue = tilePainter.getOversamplingRate();
    tilePainter.setOversamplingRate(aOversamplingRate);
    firePropertyChangeEvent("oversamplingRate", oldValue, aOversamplingRate);
  }

  public int getOversamplingRate() {
    return tilePainter.getOversamplingRate();
  }

  public void setWarpBlockSize(int aWarpBlockSize) {
    int oldValue = tilePainter.getWarpBlockSize();
    tilePainter.setWarpBlockSize(aWarpBlockSize);
    firePropertyChangeEvent("warpBlockSize", oldValue, aWarpBlockSize);
  }

  public int getWarpBlockSize() {
    return tilePainter.getWarpBlockSize();
  }

  /**
   * The factor goes to both delegates, but the old value and the getter come from tilePainter
   * alone.
   */
  public void setLevelSwitchFactor(double aF) {
    double oldValue = tilePainter.getLevelSwitchFactor();
    tilePainter.setLevelSwitchFactor(aF);
    multilevelPainter.setLevelSwitchFactor(aF);
    firePropertyChangeEvent("levelSwitchFactor", oldValue, aF);
  }

  public double getLevelSwitchFactor() {
    return tilePainter.getLevelSwitchFactor();
  }

  /**
   * Both delegates get the same array reference, and MultilevelRasterPainter2 stores it without
   * copying, so editing the array afterwards changes its level choice. Listeners must use the
   * event name "levelSwitchScale" fired here.
   */
  public void setLevelSwitchScales(double[] aScales) {
    double[] oldScales = tilePainter.getLevelSwitchScales();
    tilePainter.setLevelSwitchScales(aScales);
    multilevelPainter.setLevelSwitchScales(aScales);
    firePropertyChangeEvent("levelSwitchScale", oldScales, aScales);
  }

  public double[] getLevelSwitchScales() {
    return tilePainter.getLevelSwitchScales();
  }

  /**
   * Sets the shape for this painter.
   *
   * @param aObject The shape.
   */
  @Override
  public void setObject(Object aObject) {
    // Both delegates receive the same object. The cast in MultilevelRasterPainter2.setObject
    // throws ClassCastException for any non-null object that is not a RasterModel.
    tilePainter.setObject(aObject);
    multilevelPainter.setObject(aObject);
  }

  /**
   * Returns the shape for this painter.
   *
   * @return The shape.
   */
  @Override
  public Object getObject() {
    return tilePainter.getObject();
  }

  /**
   * Paints the shape at the specified index in the model.
   *
   * @param layer The graphics object.
   * @param index The index of the shape in the model.
   * @param context The <code>LabelContext</code> that contains the world reference and styling information used to paint the shape.
   */
  @Override
  public void paint(Graphics layer, int index,
                    ILcdGXYContext context) {
    // The raster must already be set, because useMultilevelPainter reads its bounds. The delegate
    // is chosen on each call, since the view reference can change between paints.
    if (useMultilevelPainter((RasterModel) multilevelPainter.getObject(), context)) {
      multilevelPainter.paint(layer, index, context);
    } else {
      tilePainter.paint(layer, index, context);
    }
  }

  @Override
  public boolean isTouched(Graphics layer, int index,
                           ILcdGXYContext context) {
    // Always answered by tilePainter, even on frames painted by the other delegate.
    return tilePainter.isTouched(layer,  index, context);
  }

  @Override
  public void boundsSFCT(Graphics layer, int index,
                         ILcdGXYContext context,
                         ILcd2DEditableBounds result) throws TLcdNoBoundsException {
    tilePainter.boundsSFCT(layer, index, context, result);
  }

  public int findLevelIndex(RasterModel aRaster, ILcdGXYContext aContext) {
    return computeBoundsResolution(aRaster, aContext, null);
  }

  /**
   * The level is chosen through the same delegate that paint would use, so the index matches the
   * painted level. For example, if the checks pass and the switch scales are {1e-6, 1e-5} at view
   * scale 5e-6, the first scale at least 5e-6 is 1e-5, so the result is 1.
   */
  public int computeBoundsResolution(RasterModel aRaster, ILcdGXYContext aContext, Graphics aGraphics) {
    return useMultilevelPainter(aRaster, aContext) ?
           multilevelPainter.computeBoundsResolution(aRaster, aContext, aGraphics) :
           tilePainter.selectLevel(aRaster, aContext, aGraphics);
  }

  /**
   * Returns true in two cases: the two references are equal for transformation and the raster fits
   * its reference, or the references are compatible, the raster fits, and it lies inside the
   * longitude/latitude box. Anything else falls back to tilePainter.
   */
  private boolean useMultilevelPainter(RasterModel aRaster, ILcdGXYContext aContext) {
    ILcdModelReference modelRef = aContext.getGXYLayer().getModel().getModelReference();
    BoundsSource viewRef = aContext.getGXYView().getReference();
    //equivalent references
    if (TLinReferenceUtil.equalForTransformation(modelRef, viewRef) && fitsWithinReference(aRaster, modelRef)) {
      return true;
    }

    //compatible references and a raster within the world bounds
    if ((referencesCompatible(modelRef, viewRef) && fitsWithinReference(aRaster, modelRef) && coversWorld(aRaster))) {
      return true;
    }

    return false;
  }

  /**
   * The model must be geographic or unrotated simple projected, and the view must be unrotated
   * simple projected. Thanks to && short-circuiting, the datum casts and comparison run only when
   * both type tests pass.
   */
  private boolean referencesCompatible(ILcdModelReference aModelRef, BoundsSource aViewRef) {
    return ((aModelRef instanceof GeographicModelReference || isUnrotatedProjected(aModelRef))
            && isUnrotatedProjected(aViewRef)
            && ((GeodeticModelReference) aModelRef).getGeodeticDatum().isSameAs(((GeodeticModelReference) aViewRef).getGeodeticDatum()));
  }

  private boolean isUnrotatedProjected(Object aReference) {
    // The rotation must be exactly 0; a tiny non-zero rotation already fails this test.
    return aReference instanceof ProjectedModelReference && ((ProjectedModelReference) aReference).getRotation() == 0 && isSimpleProjection(((ProjectedModelReference) aReference).getProjection());
  }

  private boolean isSimpleProjection(ProjectionModel aProjection) {
    // Equidistant cylindrical counts as simple only when the central meridian and the standard
    // parallel are both exactly 0.0. A central meridian of 10, for instance, makes it fail.
    return aProjection instanceof TLcdGeodetic ||
           (aProjection instanceof TLcdEquidistantCylindrical && ((TLcdEquidistantCylindrical) aProjection).getCentralMeridian() == 0.0 && ((TLcdEquidistantCylindrical) aProjection).getStandardParallel() == 0.0);
  }

  /**
   * Rejects geodetic rasters wider than 360 or taller than 180 units. It also rejects any raster
   * whose width or height is zero, negative or NaN, since upperRight is lowerLeft moved by (width,
   * height) and the strict < test then fails.
   */
  private boolean fitsWithinReference(RasterModel aRaster, ILcdModelReference aRef) {
    ILcdBounds rasterBounds = aRaster.getBounds();
    ILcdPoint lowerLeft = rasterBounds.getLocation();
    MutablePoint2D upperRight = lowerLeft.cloneAs2DEditablePoint();
    upperRight.translate2D(rasterBounds.getWidth(), rasterBounds.getHeight());
    // geographic references should be limited to valid bounds
    if (TLinReferenceUtil.isGeodeticReference(aRef) && (rasterBounds.getWidth() > 360 || rasterBounds.getHeight() > 180)) {
      return false;
    }
    return lowerLeft.getX() < upperRight.getX() && lowerLeft.getY() < upperRight.getY();
  }

  private boolean coversWorld(RasterModel aRaster) {
    // Tests that the raster bounds lie inside the box from (-180, -90) spanning 360 by 180. A
    // raster starting at x 170 with width 20 reaches 190, so it fails and tilePainter is used.
    return new GeoBox2D(-180, -90, 360, 180).contains2D(aRaster.getBounds());
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns this same instance after setting the object, so painters obtained for different
    // objects are one painter and the last call decides what it paints.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    // super.clone copies the delegate references, so both delegates are cloned here. Without this,
    // the copy and the original would share delegates, and setObject or a setter on one would
    // change the other.
    SwitchingRasterPainter clone = (SwitchingRasterPainter) super.clone();
    clone.tilePainter = (MultilevelRasterPainter) tilePainter.clone();
    clone.multilevelPainter = (MultilevelRasterPainter2) multilevelPainter.clone();
    return clone;
  }
}
