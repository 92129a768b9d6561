/*
 * Paints elevation rasters as hypsometric shading. It turns each shaded style info into one for a
 * raster of color indices and lets the inherited raster painter draw that raster. The conversion
 * happens in toRasterStyleInfo, which the nested provider calls whenever the painter creates a
 * representation; everything else follows the standard raster path. For a view-based elevation
 * model, paintObjects paints a raster sampled from the view's terrain instead. That raster is kept
 * per view and rebuilt only when the view's world transformation identifier changes; a rebuild
 * invalidates the layer's representations, so the new terrain is converted when it is next
 * painted.
 */
package com.luciad.internal.tea.lightspeed.hypsometry;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.RasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometric3x3NormalProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricMultilevelRasterFactory;
import com.luciad.tea.hypsometry.TLcdHypsometricRasterFactory;
import com.luciad.tea.hypsometry.TLcdHypsometricTileFactory;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Painter of hypsometric shading layers. The styler gives each elevation raster (or multilevel
 * raster) of the layer a {@link TLspHypsometricShadingStyle}; its shader names the value that the
 * hypsometry library's value provider computes from the elevations around each pixel (with 3 x 3
 * terrain normals). The value range of the provider is spread over the levels of the style's
 * color map, and the raster of these color indices is painted as an image by the raster painter,
 * in the colors of the style's color model, with the unknown value color where no value is known.
 * A view-based elevation model holds no elevation of its own: the painter then shades the terrain
 * of the view, sampled over the visible area.
 */
public class HypsometricShadingPainter extends TLinRasterPainter {

  /**
   * View pixels between two samples of the view's terrain.
   */
  private static final int TERRAIN_SAMPLE_PIXELS = 8;

  /**
   * Per view, the world transformation identifier the terrain was sampled for and the raster,
   * which may be null. Weak keys let an entry go with its view. viewTerrain is synchronized
   * because a WeakHashMap is not thread-safe.
   */
  private final Map<ILspView, Object[]> viewTerrains = new WeakHashMap<>();

  public HypsometricShadingPainter() {
    // The provider converts shaded style infos while the inherited painter creates
    // representations, so this painter needs no drawing code of its own.
    super(new ShadingRasterProvider());
  }

  /**
   * On a view-based elevation model the regular pass paints the elevation raster of the view's
   * terrain; the layer's own objects are painted otherwise.
   */
  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    if (TLinHypsometryModelUtil.isViewBasedElevationModel(aContext.getModel())) {
      // Only the regular pass paints the terrain; every other pass gets a null terrain and ends at
      // once as complete.
      ILcdRaster terrain = aPass.getPaintState() == TLspPaintState.REGULAR ? viewTerrain(aContext) : null;
      if (terrain == null) {
        return TLspPaintProgress.COMPLETE;
      }
      // The layer's own paint groups are replaced by one regular group whose object and geometry
      // are both the terrain raster.
      aPaintGroups = Collections.singletonList(new TLspPaintGroup(Collections.singletonList(terrain), terrain, TLspPaintState.REGULAR));
    }
    return super.paintObjects(aGLDrawable, aPaintGroups, aPass, aContext);
  }

  /**
   * The elevation raster of the visible area of the view, one sample per few pixels, made again when
   * the view moves; null when no part of the earth is visible.
   */
  private synchronized ILcdRaster viewTerrain(TLspContext aContext) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    Object[] terrain = viewTerrains.get(aContext.getView());
    // An unchanged identifier reuses the stored raster. That includes a stored null, so a view
    // showing no earth is not sampled again until it moves.
    if (terrain != null && terrain[0].equals(v2w.getIdentifier())) {
      return (ILcdRaster) terrain[1];
    }
    // The view's whole pixel area is mapped to model bounds and clipped to the lon/lat world
    // extent.
    ILcdBounds bounds = TLinViewUtilitiesInternal.computeModelBoundsFromViewBounds(
        aContext, aContext.getModelXYZWorldTransformation(), new TLcdXYBounds(0, 0, v2w.getWidth(), v2w.getHeight()),
        new TLcdLonLatBounds(-180, -90, 360, 180), true, false, true);
    ILcdRaster raster = null;
    if (bounds != null && bounds.getWidth() > 0 && bounds.getHeight() > 0) {
      ILcdHeightProvider heights = aContext.getView().getServices().getTerrainSupport()
                                           .getViewDependentHeightProvider((ILcdGeoReference) aContext.getModelReference(), true);
      // At least 2 x 2 samples, even for a tiny view; a 1000 x 800 view gives 125 x 100.
      int columns = Math.max(2, v2w.getWidth() / TERRAIN_SAMPLE_PIXELS);
      int rows = Math.max(2, v2w.getHeight() / TERRAIN_SAMPLE_PIXELS);
      short[] pixels = new short[columns * rows];
      TLcdLonLatPoint point = new TLcdLonLatPoint();
      for (int row = 0; row < rows; row++) {
        for (int column = 0; column < columns; column++) {
          // Rows run from the north down, samples lie at the centres of the pixels.
          point.move2D(bounds.getLocation().getX() + (column + 0.5) * bounds.getWidth() / columns,
                       bounds.getLocation().getY() + bounds.getHeight() - (row + 0.5) * bounds.getHeight() / rows);
          double height = heights.retrieveHeightAt(point);
          // Places without a known height get Short.MIN_VALUE, the same value the raster below is
          // given as its unknown value.
          pixels[row * columns + column] = Double.isNaN(height) ? Short.MIN_VALUE : (short) Math.round(height);
        }
      }
      // The density is samples per square unit of the bounds. For example, 125 x 100 samples over
      // bounds of 10 by 8 give 12500 / 80 = 156.25.
      raster = new TLcdRaster(bounds, new ILcdTile[][]{{new TLcdShortArrayTile(pixels, columns, rows)}},
                              columns * rows / (bounds.getWidth() * bounds.getHeight()), Short.MIN_VALUE, null);
    }
    // The representations of the former terrain go; the new one is made when it is painted.
    invalidateAll(aContext.getLayer(), aContext.getView());
    // Stored after the invalidation, even when null, so the next call with the same identifier
    // returns at once.
    viewTerrains.put(aContext.getView(), new Object[]{v2w.getIdentifier(), raster});
    return raster;
  }

  /**
   * Turns the style info of an elevation raster with a hypsometric shading style into that of its
   * hypsometric raster: the color indices of the shader's values, with a raster style (the style
   * info's own, or a default one) whose color model is that of the shading style plus the unknown
   * value color. Other style infos are returned as they are.
   */
  public static TLinRasterStyleInfo toRasterStyleInfo(TLinRasterStyleInfo aStyleInfo) {
    TLspHypsometricShadingStyle shading = shadingStyle(aStyleInfo);
    if (shading == null) {
      // Infos without a shading style, or whose geometry is no elevation raster, pass through
      // untouched, so the provider can call this for every info.
      return aStyleInfo;
    }
    Object geometry = aStyleInfo.getGeometry();
    IndexColorModel colors = shading.getColorModel();
    // The indices of the lowest and highest level of the color map (all entries without one).
    int minIndex = 0;
    // Without a color map, the whole color model is used: indices 0 to mapSize - 1.
    int maxIndex = colors.getMapSize() - 1;
    TLcdColorMap colorMap = colors instanceof TLcdIndexColorModel ? ((TLcdIndexColorModel) colors).getColorMap() : null;
    if (colorMap != null) {
      ILcdRasterValueConverter converter = ((TLcdIndexColorModel) colors).getConverter();
      double min = colorMap.getLevelInterval().getMin();
      double max = colorMap.getLevelInterval().getMax();
      // The color map's level bounds become pixel indices through the model's converter; without
      // one, the bounds are truncated to ints.
      minIndex = converter == null ? (int) min : converter.dataToRaster(min);
      maxIndex = converter == null ? (int) max : converter.dataToRaster(max);
    }
    // The painted colors: those of the style's color model (whose pixel bits wrap the indices),
    // and the unknown value color after them.
    int unknownIndex = Math.max(maxIndex, colors.getMapSize() - 1) + 1;
    int[] rgbs = new int[unknownIndex + 1];
    // Pixel bits wrap indices past the model, e.g. with 8-bit pixels index 300 takes the color of
    // entry 44.
    int mask = (1 << colors.getPixelSize()) - 1;
    for (int i = 0; i < unknownIndex; i++) {
      rgbs[i] = colors.getRGB(i & mask);
    }
    rgbs[unknownIndex] = shading.getUnknownValueColor().getRGB();
    // 256 entries fit in bytes. A full 256-entry model plus the unknown color makes 257 and needs
    // the 16-bit form.
    IndexColorModel paintedColors = rgbs.length <= 256 ? new IndexColorModel(8, rgbs.length, rgbs, 0, true, -1, DataBuffer.TYPE_BYTE) :
                                    new IndexColorModel(16, rgbs.length, rgbs, 0, true, -1, DataBuffer.TYPE_USHORT);

    // The shader picks which value is derived; the normal provider computes terrain normals from
    // the 3 x 3 elevations around each pixel.
    ILcdHypsometricValueProvider valueProvider = shading.getShader().createValueProvider(new TLcdHypsometric3x3NormalProvider());
    TLcdHypsometricRasterFactory rasterFactory = new TLcdHypsometricRasterFactory(
        new TLcdHypsometricTileFactory(valueProvider, minIndex, maxIndex, unknownIndex, paintedColors, null), unknownIndex);
    ILcdModelReference reference = aStyleInfo.getGeometryRef();
    // shadingStyle only accepts a raster or a multilevel raster, so the cast in the second branch
    // holds.
    Object hypsometricRaster = geometry instanceof ILcdRaster ?
                               rasterFactory.createHypsometricRaster((ILcdRaster) geometry, reference) :
                               new TLcdHypsometricMultilevelRasterFactory(rasterFactory).createHypsometricMultilevelRaster((ILcdMultilevelRaster) geometry, reference);
    TLspRasterStyle rasterStyle = aStyleInfo.getRasterStyle();
    // Only the color model is replaced; the other settings of an existing raster style are kept.
    rasterStyle = (rasterStyle == null ? TLspRasterStyle.newBuilder() : rasterStyle.asBuilder()).colorModel(paintedColors).build();
    // The result carries only the raster style. Its shading style is gone, so converting it again
    // returns it unchanged.
    return new TLinRasterStyleInfo(aStyleInfo.getDomainObject(), hypsometricRaster, reference, Collections.<ALspStyle>singletonList(rasterStyle));
  }

  /**
   * The hypsometric shading style of the style info, or null when it has none or its geometry is
   * no elevation raster.
   */
  private static TLspHypsometricShadingStyle shadingStyle(TLinRasterStyleInfo aStyleInfo) {
    // Other geometry is left to the plain raster path, even if it carries a shading style.
    if (!(aStyleInfo.getGeometry() instanceof ILcdRaster || aStyleInfo.getGeometry() instanceof ILcdMultilevelRaster)) {
      return null;
    }
    TLspHypsometricShadingStyle shading = null;
    // When several shading styles are present, the last one in the list wins.
    for (ALspStyle style : aStyleInfo.getStyles()) {
      if (style instanceof TLspHypsometricShadingStyle) {
        shading = (TLspHypsometricShadingStyle) style;
      }
    }
    return shading;
  }

  /**
   * Hands the hypsometric rasters of the shaded elevation rasters to the raster painter's
   * representations, and other geometry as it is.
   */
  private static class ShadingRasterProvider implements ILinRasterVisualRepresentationProvider {

    /**
     * All work except the conversion goes to the standard provider.
     */
    private final ILinRasterVisualRepresentationProvider delegate = new RasterVisualRepresentationProvider();

    @Override
    public boolean canCreate(TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext) {
      // Shaded infos are accepted even where the delegate would refuse the raw elevation raster.
      return shadingStyle(aRasterStyleInfo) != null || delegate.canCreate(aRasterStyleInfo, aContext);
    }

    @Override
    public boolean canUpdate(ILinRasterVisualRepresentation aVrep) {
      return delegate.canUpdate(aVrep);
    }

    @Override
    public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache) {
      // The delegate only ever sees the converted info: the index raster and its color model,
      // never the elevation raster.
      return delegate.create(aGLDrawable, toRasterStyleInfo(aRasterStyleInfo), aContext, aCache);
    }

    @Override
    public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
      return delegate.update(aVrep, aContext);
    }

    /**
     * A changed elevation raster or shading style gives another hypsometric raster: its
     * representation is made anew.
     */
    @Override
    public boolean updateStyle(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext) {
      // For shaded infos the delegate is never asked, because the && stops at the first operand.
      return shadingStyle(aStyleInfo) == null && delegate.updateStyle(aVrep, aStyleInfo, aObjectChanged, aContext);
    }

    @Override
    public TLspOpenGLProfile getRequiredOpenGLProfile() {
      return delegate.getRequiredOpenGLProfile();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
      delegate.addPropertyChangeListener(aListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
      delegate.removePropertyChangeListener(aListener);
    }
  }
}
