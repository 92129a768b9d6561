/*
 * Draws a raster or tile-set domain object in a Lightspeed view as textured quads, and answers ray
 * picks against what was drawn. The object is wrapped in a multilevel image mosaic. On each paint,
 * the camera and style become a RasterState, and a background RasterGeometryTask turns that state
 * into tile geometry (a RasterGeometryCache). The paint thread locks that geometry's tiles in the
 * RasterTextureManager, uploads each loaded tile image to a GL texture kept in tileTextures, and
 * draws it. Still-visible tiles of the previous geometry cover the gaps. query() casts rays
 * against the geometry that paint last accepted, and reports the world point, raster point, pixel
 * data and, for elevation data, the height.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.earth.tileset.raster.TLinEarthTileSetMultilevelImageMosaic;
import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.imaging.image.ILinImageSemanticsStrategy;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinFilteredImageMosaic;
import com.luciad.internal.imaging.image.TLinFilteredMultilevelImage;
import com.luciad.internal.imaging.image.TLinFilteredMultilevelMosaic;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.lightspeed.view.geometry.FrustumObbVisibility;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.internal.view.lightspeed.layer.raster.GeocentricExaggerationTransform;
import com.luciad.internal.view.lightspeed.painter.raster.geometry.DefaultGeometryStrategy;
import com.luciad.internal.view.lightspeed.painter.raster.geometry.GeometryGenerationStrategy;
import com.luciad.internal.view.lightspeed.painter.raster.geometry.GeometryParams;
import com.luciad.internal.view.lightspeed.painter.raster.geometry.OutlineGeometryVA;
import com.luciad.internal.view.lightspeed.painter.raster.geometry.RasterGeometryVA;
import com.luciad.internal.view.lightspeed.painter.raster.geometry.RasterShape;
import com.luciad.internal.view.lightspeed.painter.raster.texture.RasterTextureManager;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TextureSet;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintRunnable;
import com.luciad.shape.ILcdPoint;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Reference counted: doRelease tears down the texture manager and geometry task, and queues
 * deletion of this painter's GL textures on the paint thread.
 */
public class RasterPainter extends ALinReferenceCounted implements ILinRasterVisualRepresentation {

  /**
   * The logger is named after the raster layer class, so errors from geometry generation show up
   * under the layer's logger.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * Shared by every painter; the chain has no fields, so one instance can serve all texture
   * managers.
   */
  private static final ALcdImageOperatorChain colorOperatorChain = new ColorImageOperatorChain();

  private static final TLspLineStyle outlineStyle = TLspLineStyle.newBuilder().
      color(Color.RED).
      build();

  private final RasterGeometryTask geometryTask;

  /**
   * Holds at most one listener: each addRasterPainterListener call replaces it, and doRelease sets
   * it to null.
   */
  private ILinRasterPainterListener painterListener;

  private static final Object filterShaderIdentity = new TLinIdentityString("Raster image filter shader");
  private static final Object colorModelIdentity = new TLinIdentityString("Raster index color model texture");

  private final Object[] baseTextureKey = new Object[]{new TLinHashableWeakReference<>(this)};
  private final Object[] filterShaderTextureKey = new Object[]{new TLinHashableWeakReference<>(this), filterShaderIdentity};
  private final Object[] colorModelTextureKey = new Object[]{new TLinHashableWeakReference<>(this), colorModelIdentity};

  /**
   * Replaced on every updateRasterStyle call; the constructor sets it from the initial style info.
   */
  private TLinRasterStyleInfo rasterStyleInfo;
  /**
   * Fixed at construction from the initial style info, and reported as the touched object in query
   * results.
   */
  private final Object domainObject;

  /**
   * Holds the mosaic cache and styles as one immutable pair. paint and query read it once into a
   * local, so both values come from the same updateRasterStyle call.
   */
  private GeometryAndStyle styleInfo = new GeometryAndStyle(null, null);
  /**
   * Decided once in the constructor; it is passed to the texture manager, which decides the
   * elevation handling in query.
   */
  private final boolean elevation;
  /**
   * Owns tile loading and texture locking for this painter, and is told which mosaic to read
   * through setMosaicSource on each paint.
   */
  private final RasterTextureManager textureManager;

  /**
   * The part of the view size that the geometry covers beyond each side of the view, so that small
   * pans do not show empty borders while new geometry is made.
   */
  private static final double RELATIVE_RASTER_MARGIN = 0.1;

  /**
   * Used as both the internal format and the pixel format in uploadTexture, matching the four
   * bytes per pixel written there.
   */
  private static final int GL_RGBA = 0x1908;

  /**
   * Weak, so the painter does not keep a closed view alive; releaseTileTexturesLater needs it to
   * reach the paint executor.
   */
  private final WeakReference<ILspView> paintViewRef;

  /**
   * The GL textures of the tiles drawn so far, with the image each one was made from. Only used on
   * the paint thread.
   */
  private final Map<TLinTextureTileKey, TileTexture> tileTextures = new HashMap<>();

  /**
   * Builds the mosaic from the initial style info, decides the elevation flag, and wires the
   * geometry task and texture manager around one MosaicImageCache. The starting GeometryAndStyle
   * holds a RasterStyles made from nulls; painting depends on later styles from updateRasterStyle.
   */
  public RasterPainter(Object aTaskSource, Object aTileTaskSource, TLinRasterStyleInfo aRasterStyleInfo, ILcdGLDrawable aGLDrawable, ILspView aView, ILspLayer aLayer, ILinMemoryLimitedCache aCache) {
    rasterStyleInfo = aRasterStyleInfo;
    domainObject = aRasterStyleInfo.getDomainObject();

    // The context gives the fallback semantics strategy access to the layer's model when the
    // mosaic is built.
    TLspContext context = new TLspContext(aLayer, aView);

    ALcdMultilevelImageMosaic geometry = createMosaic(aRasterStyleInfo.getImageGeometry(), aRasterStyleInfo.getGeometryRef(), context);

    // Both tests must pass: the model descriptor must flag elevation, and the image must have
    // single-band semantics that look like heights.
    boolean elevation = isElevationModel(aLayer.getModel()) && isElevationImage(aRasterStyleInfo.getImageGeometry());
    this.elevation = elevation;

    // Two separate weak references: geometryTask.dispose clears viewRef, while paintViewRef must
    // survive disposal so that texture deletion can still be queued on the view.
    WeakReference<ILspView> viewRef = new WeakReference<>(aView);
    paintViewRef = new WeakReference<>(aView);
    MosaicImageCache rasterGeometry = new MosaicImageCache(geometry);
    var strategy = createGeometryStrategy();
    geometryTask = new RasterGeometryTask(strategy, viewRef, aTaskSource);
    // The texture manager reads from the same MosaicImageCache that styleInfo starts with; paint
    // later points it at any replacement cache.
    textureManager = new RasterTextureManager(rasterGeometry, aCache, this, aView, aLayer, aTileTaskSource, aGLDrawable,
                                        colorOperatorChain, elevation);

    styleInfo = new GeometryAndStyle(rasterGeometry, new RasterStyles(null, null));
  }

  @Override
  public TLinRasterStyleInfo getRasterStyleInfo() {
    return rasterStyleInfo;
  }

  private static GeometryGenerationStrategy createGeometryStrategy() {
    return new DefaultGeometryStrategy();
  }

  /**
   * Only raster and multilevel raster descriptors carry an elevation flag; any other descriptor,
   * or none, counts as non-elevation.
   */
  private static boolean isElevationModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof TLcdRasterModelDescriptor) {
      return ((TLcdRasterModelDescriptor) modelDescriptor).isElevation();
    }
    if (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
      return ((TLcdMultilevelRasterModelDescriptor) modelDescriptor).isElevation();
    }
    return false;
  }

  /**
   * Decides from the band semantics whether pixel values can be read as heights. An object with no
   * image view passes, which leaves the decision to the model flag. Examples: one measurement band
   * assumed to be elevation gives true; one unknown measurement band gives true only on a 16-bit
   * raster; one gray or palette-index color band gives true only with short data on a 16-bit
   * raster.
   */
  private static boolean isElevationImage(Object aObject) {
    ALcdImage image = ALcdImage.fromDomainObject(aObject);
    if (image == null) {
      // Can't determine image semantics
      // Assume the image is valid
      return true;
    }

    List<ALcdBandSemantics> semantics = image.getConfiguration().getSemantics();
    // Multi-band images, such as three-band RGB, are never treated as elevation.
    if (semantics.size() != 1) {
      return false;
    }

    ALcdBandSemantics bandSemantics = semantics.get(0);
    if (bandSemantics instanceof ALcdBandMeasurementSemantics) {
      return TLinImageSemanticsUtil.isAssumedElevation((ALcdBandMeasurementSemantics) bandSemantics) ||
             TLinImageSemanticsUtil.isUnknown((ALcdBandMeasurementSemantics) bandSemantics) && hasSixteenBitRaster(image);
    } else if (bandSemantics instanceof ALcdBandColorSemantics) {
      ALcdBandColorSemantics bandColorSemantics = (ALcdBandColorSemantics) bandSemantics;
      return hasSixteenBitRaster(image) &&
             (bandColorSemantics.getType() == ALcdBandColorSemantics.Type.GRAY || bandColorSemantics.getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX) &&
             (bandColorSemantics.getDataType() == ALcdBandSemantics.DataType.UNSIGNED_SHORT || bandColorSemantics.getDataType() == ALcdBandSemantics.DataType.SIGNED_SHORT);
    }
    // A single band of any other semantics type is not elevation.
    return false;
  }

  /**
   * For a multilevel raster only the raster at index 0 is checked; an image that is neither kind
   * of raster gives false.
   */
  private static boolean hasSixteenBitRaster(ALcdImage aImage) {
    return aImage instanceof ILcdRaster && isUnsigned16BitRaster((ILcdRaster) aImage) ||
           aImage instanceof ILcdMultilevelRaster && isUnsigned16BitRaster(((ILcdMultilevelRaster) aImage).getRaster(0));
  }

  private static boolean isUnsigned16BitRaster(ILcdRaster aRaster) {
    return aRaster.getType() == 1 && aRaster.getPixelSize() == 16;
  }

  /**
   * Picks how to wrap the domain object. An earth tile set that is not also an image or raster is
   * wrapped through its raster coverage, with semantics derived from the default RGB color model.
   * Anything else goes through the generic multilevel mosaic factory with the fallback semantics
   * strategy. An object that is both a tile set and an image therefore takes the generic path.
   */
  private static ALcdMultilevelImageMosaic createMosaic(Object aObject, ILcdModelReference aModelReference, TLspContext aContext) {
    if (aObject instanceof ILcdEarthTileSet && !(aObject instanceof ALcdImage) && !(aObject instanceof ILcdRaster) && !(aObject instanceof ILcdMultilevelRaster)) {

      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aObject;
      ILcdEarthRasterTileSetCoverage coverage = TLinEarthTileSetMultilevelImageMosaic.findCoverage(tileSet);
      List<ALcdBandSemantics> semantics = TLinEarthTileSetMultilevelImageMosaic.getSemantics(coverage, ColorModel.getRGBdefault());
      return new TLinEarthTileSetMultilevelImageMosaic(tileSet, coverage, aModelReference, semantics);
    } else {

      return TLinMultilevelImageMosaic.create(aObject, aModelReference, new FallbackSemanticsStrategy(aContext));
    }
  }

  /**
   * Builds a new mosaic on every call, but keeps the current MosaicImageCache when the new mosaic
   * is the same instance or equal. Then geometry and styles are published in one assignment. It
   * returns true on every path.
   */
  public boolean updateRasterStyle(TLinRasterStyleInfo aRasterStyleInfo, boolean aObjectChanged, TLspContext aContext) {
    ALcdMultilevelImageMosaic oldGeometry = styleInfo.getMosaic();
    ALcdMultilevelImageMosaic newGeometry;

    newGeometry = createMosaic(aRasterStyleInfo.getImageGeometry(), aRasterStyleInfo.getGeometryRef(), aContext);

    // The old MosaicImageCache is kept whenever the mosaics are identical or equal. RasterState
    // compares sources by identity first, so a fresh wrapper would make equivalent states look
    // different.
    boolean geometryChanged = oldGeometry != newGeometry && (oldGeometry == null || !oldGeometry.equals(newGeometry));

    MosaicImageCache rasterGeometry;
    if (geometryChanged) {
      rasterGeometry = new MosaicImageCache(newGeometry);
    } else {
      rasterGeometry = styleInfo.getRasterGeometry();
    }
    rasterStyleInfo = aRasterStyleInfo;
    // A single write of a new pair, so readers that copy styleInfo never see the new styles with
    // the old cache.
    styleInfo = new GeometryAndStyle(rasterGeometry, RasterStyles.fromStyles(aRasterStyleInfo.getStyles(), ELcdInterpolationType.NONE));
    return true;
  }

  /**
   * Structural comparison used by RasterState.isEquivalentTo when the cache instances differ.
   * Either side null gives false. The level loop can use the old level count because
   * isSameImageConfig has already required equal counts.
   */
  private static boolean isSameGeometry(ALcdMultilevelImageMosaic aOldGeometry, ALcdMultilevelImageMosaic aNewGeometry) {
    if (aOldGeometry == null || aNewGeometry == null) {
      return false;
    }

    ALcdMultilevelImageMosaic.Configuration oldCfg = aOldGeometry.getConfiguration();
    ALcdMultilevelImageMosaic.Configuration newCfg = aNewGeometry.getConfiguration();
    if (!isSameImageConfig(oldCfg, newCfg)) {
      return false;
    }
    for (int l = 0; l < oldCfg.getNumberOfLevels(); l++) {
      ALcdImageMosaic.Configuration oldLevelCfg = aOldGeometry.getLevel(l).getConfiguration();
      ALcdImageMosaic.Configuration newLevelCfg = aNewGeometry.getLevel(l).getConfiguration();
      if (!isSameMosaicConfig(oldLevelCfg, newLevelCfg)) {
        return false;
      }
    }
    return true;
  }

  private static boolean isSameImageConfig(ALcdMultilevelImageMosaic.Configuration aOldCfg, ALcdMultilevelImageMosaic.Configuration aNewCfg) {
    return isSameBaseConfig(aOldCfg, aNewCfg) &&
           aOldCfg.getNumberOfLevels() == aNewCfg.getNumberOfLevels() &&
           aOldCfg.getLevelRelationship() == aNewCfg.getLevelRelationship();
  }

  /**
   * Pixel sizes are compared with exact ==, so 1.0 and 1.0000001 count as different levels.
   */
  private static boolean isSameMosaicConfig(ALcdImageMosaic.Configuration aOldCfg, ALcdImageMosaic.Configuration aNewCfg) {
    return isSameBaseConfig(aOldCfg, aNewCfg) &&
           aOldCfg.getTileGridBounds().equals(aNewCfg.getTileGridBounds()) &&
           aOldCfg.getRowCount() == aNewCfg.getRowCount() &&
           aOldCfg.getColumnCount() == aNewCfg.getColumnCount() &&
           aOldCfg.getPixelSizeX() == aNewCfg.getPixelSizeX() &&
           aOldCfg.getPixelSizeY() == aNewCfg.getPixelSizeY() &&
           aOldCfg.getSamplingMode() == aNewCfg.getSamplingMode();
  }

  /**
   * Bounds must be equal, and the image references are compared null-safely, so two null
   * references match.
   */
  private static boolean isSameBaseConfig(ALcdImage.Configuration aOldCfg, ALcdImage.Configuration aNewCfg) {
    return aOldCfg.getBounds().equals(aNewCfg.getBounds()) &&
           Objects.equals(aOldCfg.getImageReference(), aNewCfg.getImageReference())
        ;
  }

  /**
   * Paints the raster: the current view state goes to the geometry task, the tiles of its latest
   * geometry are locked in the texture manager, and every tile whose image is loaded is drawn as a
   * textured quad. Tiles of the previous geometry that are still visible are drawn first, as
   * backup, until the new tiles are loaded. The paint is complete when every tile of the current
   * geometry was drawn or has no data.
   */
  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
    // One read of the field, so the cache and style used below belong together even if
    // updateRasterStyle runs meanwhile.
    GeometryAndStyle styleInfo = this.styleInfo;
    MosaicImageCache rasterGeometry = styleInfo.getRasterGeometry();
    RasterStyles style = styleInfo.getPainterStyle();
    TLspRasterStyle rasterStyle = style != null ? style.getRasterStyle() : null;
    // Without a view-to-world transformation there is no camera to build a state from, so nothing
    // is drawn and the paint counts as done.
    if (rasterGeometry == null || rasterStyle == null || aContext.getViewXYZWorldTransformation() == null) {
      return TLspPaintProgress.COMPLETE;
    }
    if (!isPaintedInPass(aPaintPass, rasterStyle)) {
      return TLspPaintProgress.COMPLETE;
    }
    // Called on every paint, so the texture manager loads tiles from whatever cache
    // updateRasterStyle last installed.
    textureManager.setMosaicSource(rasterGeometry);

    RasterState state = createState(rasterGeometry, rasterStyle, aContext);
    // update ignores a state equal to the pending one, so a still camera does not restart geometry
    // generation.
    geometryTask.update(state);
    // Null until the task has produced geometry whose state matches this world reference and
    // elevation mode.
    RasterGeometryCache cache = geometryTask.paintResult(rasterStyle, aContext);
    if (cache == null) {
      // the geometry for this view is still being made
      return TLspPaintProgress.INDETERMINATE;
    }
    FillTileList fillTiles = cache.getFillTiles();
    FillTileList additionalFillTiles = cache.getAdditionalFillTiles();
    // fillTiles is null when the strategy generated no shapes. Then every lock is dropped and
    // every GL texture of this painter is deleted.
    if (fillTiles == null) {
      // nothing of the raster is visible
      textureManager.setLockedTextures(Collections.emptySet(), Collections.emptySet());
      releaseTileTextures(Collections.emptySet(), aGLDrawable);
      return TLspPaintProgress.COMPLETE;
    }

    Set<TLinTextureTileKey> keys = collectKeys(fillTiles);
    Set<TLinTextureTileKey> additionalKeys = additionalFillTiles != null ? collectKeys(additionalFillTiles) : new HashSet<>();
    // A key in both sets is locked only as a current tile. Example: current {A, B} and backup {B,
    // C} give backup locks {C}.
    additionalKeys.removeAll(keys);
    textureManager.setLockedTextures(keys, additionalKeys);

    boolean complete = true;
    ILcdGL gl = aGLDrawable.getGL();
    gl.glEnable(ILcdGL.GL_TEXTURE_2D);
    gl.glEnable(ILcdGL.GL_BLEND);
    gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    // An opaque white current color, with alpha blending enabled, so tiles are drawn with their
    // own colors and transparency.
    gl.glColor4f(1f, 1f, 1f, 1f);
    try {
      // Backup tiles go first, so current tiles drawn afterwards cover them where they overlap.
      // Backup tiles are drawn only if they reached the painted state before.
      if (additionalFillTiles != null) {
        // backup tiles: only the ones that were drawn before
        for (int g = 0; g < additionalFillTiles.getGeometryCount(); g++) {
          RasterGeometryVA va = additionalFillTiles.getGeometry(g);
          for (int t = 0; t < va.size(); t++) {
            RasterGeometryVA.TileGeometry tile = va.getTile(t);
            if (tile.getState() == RasterGeometryVA.TileGeometry.STATE_PAINTED) {
              paintTile(tile, gl, aGLDrawable, aContext);
            }
          }
        }
      }
      for (int g = 0; g < fillTiles.getGeometryCount(); g++) {
        RasterGeometryVA va = fillTiles.getGeometry(g);
        for (int t = 0; t < va.size(); t++) {
          RasterGeometryVA.TileGeometry tile = va.getTile(t);
          // An undrawn tile leaves the paint incomplete unless it failed. Example: a pending tile
          // with no older texture gives INDETERMINATE, while an empty tile does not. A pending
          // tile drawn from its older texture returns true, so it counts as done.
          if (!paintTile(tile, gl, aGLDrawable, aContext)) {
            complete &= tile.getState() == RasterGeometryVA.TileGeometry.STATE_FAILED;
          }
        }
      }
    } finally {
      gl.glBindTexture(ILcdGL.GL_TEXTURE_2D, 0);
      gl.glDisable(ILcdGL.GL_BLEND);
      gl.glDisable(ILcdGL.GL_TEXTURE_2D);
    }

    Set<TLinTextureTileKey> usedKeys = new HashSet<>(keys);
    usedKeys.addAll(additionalKeys);
    // Textures are kept only for keys still in the current or backup geometry; all others are
    // deleted here on the paint thread.
    releaseTileTextures(usedKeys, aGLDrawable);
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  /**
   * A raster on the terrain is painted in the passes that drape, any other raster in the passes
   * that do not, so that it is painted once.
   */
  private static boolean isPaintedInPass(TLspPaintPass aPaintPass, TLspRasterStyle aRasterStyle) {
    // A missing pass, phase or draping setting, or ALL, means the raster is painted in this pass
    // regardless of its elevation mode.
    TLspPaintPhase phase = aPaintPass != null ? aPaintPass.getPaintPhase() : null;
    TLspPaintPhase.PaintDraping draping = phase != null ? phase.getPaintDraping() : null;
    if (draping == null || draping == TLspPaintPhase.PaintDraping.ALL) {
      return true;
    }
    boolean onTerrain = aRasterStyle.getElevationMode() == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN;
    // Examples: ON_TERRAIN with DRAPING gives true and with the other draping value gives false;
    // any other mode gives the reverse.
    return onTerrain == (draping == TLspPaintPhase.PaintDraping.DRAPING);
  }

  /**
   * Snapshots everything geometry generation depends on, so the background task works on fixed
   * values while the camera keeps moving.
   */
  private RasterState createState(MosaicImageCache aRasterGeometry, TLspRasterStyle aRasterStyle, TLspContext aContext) {
    // An immutable clone, because the live transformation keeps changing on the paint thread while
    // the task reads this one.
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation().getImmutableClone();
    ILspView view = aContext.getView();
    RasterState state = new RasterState();
    // the camera's identifier changes whenever the camera moves
    Object identifier = v2w.getIdentifier();
    // Falls back to the transformation itself when it has no identifier, so the key is never null
    // and equals can call key.equals.
    state.key = identifier != null ? identifier : v2w;
    state.scale = v2w.getScale();
    state.clipBounds = v2w.getClip();
    state.worldReference = aContext.getXYZWorldReference();
    state.rasterGeometry = aRasterGeometry;
    state.rasterStyle = aRasterStyle;
    // the quads are flat: they stand on the reference surface, not on the terrain
    state.elevated = false;
    // The nominal resolution is the X pixel size of level 0; isEquivalentTo compares it.
    state.resolution = aRasterGeometry.getMosaic().getLevel(0).getConfiguration().getPixelSizeX();
    // A factor of 1 without a view means no exaggeration.
    state.altitudeFactor = view != null ? view.getAltitudeExaggerationFactor() : 1;
    state.exaggerated = state.altitudeFactor != 1;
    // The geometry is computed at elevation 0, with a margin of RELATIVE_RASTER_MARGIN around the
    // view and the style's level switch factor.
    state.geometryParams = new GeometryParams(aRasterGeometry.getMosaic(), state.worldReference, v2w, 0, state.altitudeFactor,
                                              RELATIVE_RASTER_MARGIN, aRasterStyle.getLevelSwitchFactor());
    return state;
  }

  /**
   * Collects into a set, so a tile key that appears in several vertex arrays is counted once.
   */
  private static Set<TLinTextureTileKey> collectKeys(FillTileList aFillTileList) {
    Set<TLinTextureTileKey> keys = new HashSet<>();
    for (int g = 0; g < aFillTileList.getGeometryCount(); g++) {
      RasterGeometryVA va = aFillTileList.getGeometry(g);
      for (int t = 0; t < va.size(); t++) {
        keys.add(va.getTile(t).getTileKey());
      }
    }
    return keys;
  }

  /**
   * Draws one tile when its image is loaded, and records the outcome in the tile's state.
   * Returns whether the tile was drawn.
   */
  private boolean paintTile(RasterGeometryVA.TileGeometry aTile, ILcdGL aGL, ILcdGLDrawable aGLDrawable, TLspContext aContext) {
    TLinTextureTileKey key = aTile.getTileKey();
    ALcdBasicImage image = textureManager.getImage(key, aContext);
    // While loading, a tile already painted keeps that state, so it still qualifies as a backup
    // tile. Other tiles are marked pending.
    if (image == TextureSet.PENDING_IMAGE) {
      if (aTile.getState() != RasterGeometryVA.TileGeometry.STATE_PAINTED) {
        aTile.setState(RasterGeometryVA.TileGeometry.STATE_PENDING);
      }
      TileTexture old = tileTextures.get(key);
      if (old != null) {
        // the previous image of this tile stays on screen until the new one is there
        drawQuad(aTile, old.textureId, aGL);
        return true;
      }
      return false;
    }
    // Empty or missing images mark the tile failed, and paint treats failed tiles as finished.
    if (image == TextureSet.EMPTY_IMAGE || image == null) {
      aTile.setState(RasterGeometryVA.TileGeometry.STATE_FAILED);
      return false;
    }
    TileTexture texture = tileTextures.get(key);
    // The image is compared by identity. A new image object for the same key deletes the old
    // texture and uploads a new one; an unchanged image reuses its texture.
    if (texture == null || texture.image != image) {
      if (texture != null) {
        aGL.glDeleteTextures(1, new int[]{texture.textureId});
      }
      texture = new TileTexture(image, uploadTexture(key, image, aGL, aContext));
      tileTextures.put(key, texture);
    }
    drawQuad(aTile, texture.textureId, aGL);
    aTile.setState(RasterGeometryVA.TileGeometry.STATE_PAINTED);
    return true;
  }

  private void drawQuad(RasterGeometryVA.TileGeometry aTile, int aTextureId, ILcdGL aGL) {
    aGL.glBindTexture(ILcdGL.GL_TEXTURE_2D, aTextureId);
    // The filter is set on every draw rather than at upload, so a change of the style's
    // interpolation type takes effect without re-uploading.
    int filter = textureFilter();
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MIN_FILTER, filter);
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_MAG_FILTER, filter);
    aGL.glBegin(ILcdGL.GL_QUADS);
    for (int i = 0; i < 4; i++) {
      ILcdPoint corner = aTile.getCorner(i);
      // The texture coordinate must be set before each vertex, because glVertex3d uses the current
      // texture coordinate for that corner.
      aGL.glTexCoord2d(aTile.getTextureU(i), aTile.getTextureV(i));
      aGL.glVertex3d(corner.getX(), corner.getY(), corner.getZ());
    }
    aGL.glEnd();
  }

  /**
   * Makes a GL texture of the tile's pixels (colored by the texture manager's filters), with the
   * first row at texture coordinate 0.
   */
  private int uploadTexture(TLinTextureTileKey aKey, ALcdBasicImage aImage, ILcdGL aGL, TLspContext aContext) {
    TLinBufferedImage pixels = textureManager.readPixels(aKey, aImage, null, aContext);
    ColorModel colorModel = pixels.getColorModel();
    WritableRaster raster = pixels.getRaster();
    // A translated child puts the raster origin at 0,0, which the BufferedImage constructor
    // requires when the pixels come from a sub-region.
    BufferedImage bufferedImage = new BufferedImage(colorModel, raster.createWritableTranslatedChild(0, 0), colorModel.isAlphaPremultiplied(), null);
    int width = bufferedImage.getWidth();
    int height = bufferedImage.getHeight();
    // getRGB converts pixels from any color model to packed ARGB ints, row by row from the first
    // row.
    int[] argb = bufferedImage.getRGB(0, 0, width, height, null, 0, width);
    // Four bytes per pixel: a 256 by 256 tile takes 262144 bytes.
    ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
    for (int pixel : argb) {
      // Reorders packed ARGB into R, G, B, A bytes. Example: 0x80FF0000 is written as FF, 00, 00,
      // 80.
      buffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
    }
    // flip resets the position to 0, so GL reads the buffer from the first pixel.
    buffer.flip();

    int[] id = new int[1];
    aGL.glGenTextures(1, id);
    aGL.glBindTexture(ILcdGL.GL_TEXTURE_2D, id[0]);
    // Clamping keeps linear filtering at a tile edge from blending in texels from the opposite
    // edge.
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_S, ILcdGL.GL_CLAMP_TO_EDGE);
    aGL.glTexParameteri(ILcdGL.GL_TEXTURE_2D, ILcdGL.GL_TEXTURE_WRAP_T, ILcdGL.GL_CLAMP_TO_EDGE);
    aGL.glTexImage2D(ILcdGL.GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, ILcdGL.GL_UNSIGNED_BYTE, buffer);
    return id[0];
  }

  /**
   * Nearest filtering only when the style asks for no interpolation; with no style, or any other
   * interpolation type, linear filtering is used.
   */
  private int textureFilter() {
    RasterStyles style = styleInfo.getPainterStyle();
    TLspRasterStyle rasterStyle = style != null ? style.getRasterStyle() : null;
    return rasterStyle != null && rasterStyle.getInterpolationType() == ELcdInterpolationType.NONE ? ILcdGL.GL_NEAREST : ILcdGL.GL_LINEAR;
  }

  /**
   * Deletes the GL textures of the tiles that are no longer in use.
   */
  private void releaseTileTextures(Set<TLinTextureTileKey> aKeysInUse, ILcdGLDrawable aGLDrawable) {
    // Removal goes through the iterator, so entries can be dropped while walking the map. Deleting
    // textures needs the GL context, so this runs only on the paint thread.
    for (Iterator<Map.Entry<TLinTextureTileKey, TileTexture>> it = tileTextures.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry<TLinTextureTileKey, TileTexture> entry = it.next();
      if (!aKeysInUse.contains(entry.getKey())) {
        aGLDrawable.getGL().glDeleteTextures(1, new int[]{entry.getValue().textureId});
        it.remove();
      }
    }
  }

  /**
   * A tile's GL texture and the image it was made from.
   */
  private static final class TileTexture {
    /**
     * Kept so paintTile can tell by identity whether the tile's image was replaced since the
     * upload.
     */
    private final ALcdBasicImage image;
    private final int textureId;

    private TileTexture(ALcdBasicImage aImage, int aTextureId) {
      image = aImage;
      textureId = aTextureId;
    }
  }

  /**
   * Runs on the task thread. Each generated shape becomes one fill vertex array, and the outline
   * is made from the first shape only.
   */
  private static RasterGeometryCache createVACache(RasterState aState, GeometryGenerationStrategy aRasterGeometryGenerationStrategy) {
    // Generate new geometry instances for fill and outline geometry, and get their texture coordinates
    List<RasterShape> geometries = aRasterGeometryGenerationStrategy.generateGeometries(aState.getGeometryParams());

    // A cache with null fill tiles is still returned, so paint can tell a raster with nothing
    // visible from geometry that is not ready yet.
    if (geometries == null || geometries.isEmpty()) {
      // No geometry was generated
      return new RasterGeometryCache(aState, null, null);
    }

    // Create VertexArray instances for the fill and outline tessellations
    List<RasterGeometryVA> fillVAs = new ArrayList<>(geometries.size());
    for (RasterShape geom : geometries) {
      fillVAs.add(new RasterGeometryVA(geom));
    }

    OutlineGeometryVA outlineVA = new OutlineGeometryVA(geometries.get(0));
    return new RasterGeometryCache(aState, fillVAs, outlineVA);
  }

  /**
   * Adds the tiles of the previous RasterGeometryCache that are not part of the freshly created
   * RasterGeometryCache, but are still visible, to the new cache as additional fill tiles.
   */
  private static void transferGeometry(final RasterGeometryCache aRasterGeometryVACache, final RasterGeometryCache aPrevRasterGeometryVACache) {
    FillTileList currRasterGeometryVAs = aRasterGeometryVACache.getFillTiles();

    List<RasterGeometryVA> additionalFillGeometryVas = new ArrayList<>();

    // Backup tiles are collected only when the new geometry has fill tiles; otherwise the previous
    // tiles are dropped.
    if (currRasterGeometryVAs != null && currRasterGeometryVAs.getGeometryCount() > 0) {
      double relativeMargin = aRasterGeometryVACache.getGeometryParams().getRelativeMargin();

      // now determine any tiles that were visible before, but are culled in our current frustum
      collectVisibleFillTiles(aPrevRasterGeometryVACache.getFillTiles(), currRasterGeometryVAs, aRasterGeometryVACache.getGeometryParams(), additionalFillGeometryVas, relativeMargin);
      // The previous backup tiles are searched too, so a tile can stay on screen as backup across
      // several regenerations while it remains in view.
      collectVisibleFillTiles(aPrevRasterGeometryVACache.getAdditionalFillTiles(), currRasterGeometryVAs, aRasterGeometryVACache.getGeometryParams(), additionalFillGeometryVas, relativeMargin);
    }

    if (!additionalFillGeometryVas.isEmpty()) {
      aRasterGeometryVACache.setAdditionalFillTiles(additionalFillGeometryVas);
    }
  }

  private static void collectVisibleFillTiles(FillTileList aPrevRasterGeometryVAs, FillTileList aCurrRasterGeometryVAs, GeometryParams aParams, List<RasterGeometryVA> aResultSFCT, double aRelativeRasterMargin) {
    if (aPrevRasterGeometryVAs == null || aPrevRasterGeometryVAs.getGeometryCount() == 0) {
      return;
    }

    ILcdXYZWorldReference worldRef = aParams.getWorldReference();
    ALspViewXYZWorldTransformation v2w = aParams.getViewXYZWorldTransformation();
    // The frustum is widened by the same relative margin the geometry uses, so tiles just outside
    // the view are kept as well.
    TLspFrustum frustum = TLinFrustumUtil.getFrustum(TLinFrustumUtil.getClip(v2w, aRelativeRasterMargin), v2w);
    double elevation = aParams.getElevation();
    // Null when no exaggeration applies; isTileVisible then tests the tile's own bounding box.
    GeocentricExaggerationTransform exaggerator = createExaggerator(elevation, worldRef, aParams.getAltitudeExaggerationFactor());

    for (RasterGeometryVA prevVa : aPrevRasterGeometryVAs.geometries) {
      // match this level and texture level
      RasterGeometryVA currVa = null;
      // The first current vertex array with the same level and texture level is the one that would
      // hold the same tiles.
      for (RasterGeometryVA va : aCurrRasterGeometryVAs.geometries) {
        if (prevVa.getLevel() == va.getLevel() && prevVa.getTextureLevel() == va.getTextureLevel()) {
          currVa = va;
          break;
        }
      }

      // collect all tiles that are not in the current geometry but are visible (enough)
      RasterGeometryVA newVa = new RasterGeometryVA(prevVa.getLevel(), prevVa.getTextureLevel());
      for (int i = 0; i < prevVa.size(); i++) {
        RasterGeometryVA.TileGeometry tileGeometry = prevVa.getTile(i);
        // A tile in the current geometry is not duplicated as backup; every other tile of the
        // previous geometry must still pass the visibility test.
        if (currVa == null || !currVa.containsTile(tileGeometry)) {
          if (isTileVisible(tileGeometry, v2w, frustum, worldRef, exaggerator)) {
            newVa.addTile(tileGeometry);
          }
        }
      }

      // Empty arrays are left out, so a FillTileList with backup tiles never holds an empty array.
      if (newVa.size() != 0) {
        aResultSFCT.add(newVa);
      }
    }
  }

  /**
   * Exaggeration is ignored at elevation 0. Examples: elevation 0 and factor 3 give null; a factor
   * of 1 gives null; elevation 100 and factor 3 give a transform.
   */
  private static GeocentricExaggerationTransform createExaggerator(double aElevation, ILcdXYZWorldReference aWorldRef, double aAltitudeExaggerationFactor) {
    double altitudeExaggerationFactor = aElevation == 0 ? 1 : aAltitudeExaggerationFactor;
    return altitudeExaggerationFactor == 1 ? null : new GeocentricExaggerationTransform(aWorldRef, aElevation, altitudeExaggerationFactor);
  }

  /**
   * A tile is visible when it lies in the frustum and, on a geocentric world, is not behind the
   * horizon. With an exaggerator the exaggerated bounds are tested instead of the tile's oriented
   * box. A geocentric world is assumed to come with a 3D view transformation, because of the cast.
   */
  private static boolean isTileVisible(RasterGeometryVA.TileGeometry aTileGeometry,
                                       ALspViewXYZWorldTransformation aV2w,
                                       TLspFrustum aFrustum,
                                       ILcdXYZWorldReference aWorldRef,
                                       GeocentricExaggerationTransform aExaggerator) {
    if (aExaggerator == null) {
      TLinOBB obb = aTileGeometry.getOBB();
      if (!FrustumObbVisibility.isObbVisible(aFrustum, obb)) {
        return false;
      }

      if (aWorldRef instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference geocentricRef = (ILcdGeocentricReference) aWorldRef;
        if (TLinGeocentricCullingUtil.isOBBBehindHorizon(geocentricRef, (TLspViewXYZWorldTransformation3D) aV2w, obb)) {
          return false;
        }
      }

    } else {

      ILcdBounds box = aTileGeometry.getExaggeratedBounds(aExaggerator);
      if (!aFrustum.isBoundsVisible(box)) {
        return false;
      }

      if (aWorldRef instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference geocentricRef = (ILcdGeocentricReference) aWorldRef;
        if (TLinGeocentricCullingUtil.isBoundsBehindHorizon(geocentricRef, (TLspViewXYZWorldTransformation3D) aV2w, box)) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public TLspRasterWorldTouchInfo query(TLinVector3d aRayOrigin, TLinVector3d aRayDir, TLspContext aContext) {
    // One read of the field, as in paint, so the cache and style belong together.
    GeometryAndStyle styleInfo = this.styleInfo;
    MosaicImageCache rasterGeometry = styleInfo.getRasterGeometry();
    RasterStyles style = styleInfo.getPainterStyle();
    TLspRasterStyle rasterStyle = style != null ? style.getRasterStyle() : null;
    if (rasterStyle == null) {
      // we've not yet been painted in
      return null;
    }

    // Uses the geometry paint last accepted, so a ray only hits tiles the user could have seen.
    RasterGeometryCache rasterGeometryVACache = geometryTask.getCacheFor(rasterStyle, aContext);
    if (rasterGeometryVACache == null) {
      // no geometry available for this style
      return null;
    }

    FillTileList fillTileList = rasterGeometryVACache.getFillTiles();
    TLspRasterWorldTouchInfo info = new TLspRasterWorldTouchInfo();
    if (fillTileList == null) {
      return null;
    }

    // Current tiles are tested first; backup tiles only when no current tile was hit.
    if (intersectTileList(fillTileList, aRayOrigin, aRayDir, aContext, info, rasterGeometry, rasterStyle)) {
      return info;
    }

    FillTileList additionalFillTileList = rasterGeometryVACache.getAdditionalFillTiles();
    if (additionalFillTileList == null) {
      return null;
    }

    if (intersectTileList(additionalFillTileList, aRayOrigin, aRayDir, aContext, info, rasterGeometry, rasterStyle)) {
      return info;
    }

    return null;
  }

  private boolean intersectTileList(FillTileList aFillTileList, TLinVector3d aRayOrigin, TLinVector3d aRayDir, TLspContext aContext, TLspRasterWorldTouchInfo aInfoSFCT, MosaicImageCache aRasterGeometry, TLspRasterStyle aRasterStyle) {
    for (int g = 0; g < aFillTileList.getGeometryCount(); g++) {
      RasterGeometryVA va = aFillTileList.getGeometry(g);
      for (int t = 0; t < va.size(); t++) {
        RasterGeometryVA.TileGeometry tile = va.getTile(t);
        if (intersectTile(tile, aRayOrigin, aRayDir, aContext, aRasterGeometry, aRasterStyle, aInfoSFCT)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Hit-tests one tile and, on a hit, fills the touch info with the world point, the raster point
   * in mosaic coordinates, one pixel of data and the band semantics. Tiles that fail the state
   * test or are not visible are never hit.
   */
  private boolean intersectTile(RasterGeometryVA.TileGeometry aVa, TLinVector3d aRayOrigin, TLinVector3d aRayDir, TLspContext aContext, MosaicImageCache aRasterGeometry, TLspRasterStyle aRasterStyle, TLspRasterWorldTouchInfo aInfoSFCT) {
    if (aVa.getState() != 4 || !aVa.isVisible()) {
      return false;
    }

    RasterGeometryVA.HitInfo vaInfo = new RasterGeometryVA.HitInfo();
    if (!aVa.intersectRay(aRayOrigin, aRayDir, vaInfo)) {
      return false;
    }

    // at this point, we know that the user picked this part of the texture
    // now, we first need to convert the local texture coordinates of the hit to texture pixel coordinates

    TLinTextureTileKey tileKey = aVa.getTileKey();
    ALcdImageMosaic level = aRasterGeometry.getMosaic().getLevel(tileKey.getMosaicLevel());
    ALcdBasicImage tile = textureManager.getImage(tileKey, aContext);
    // A tile whose image is not loaded gives no hit, even when the ray crosses its quad.
    if (tile == TextureSet.PENDING_IMAGE || tile == TextureSet.EMPTY_IMAGE || tile == null) {
      return false;
    }

    ALcdBasicImage.Configuration config = tile.getConfiguration();

    // Calculate the raster point under the cursor in the current mosaic level.
    ILcd3DEditablePoint mp = level.getBounds().getLocation().cloneAs3DEditablePoint();
    // Texture coordinates of the hit become pixel coordinates in the tile image. Example: origin
    // 0, pixel width 256 and texU 0.25 give pixel 64.
    double tilePixelX = tileKey.getPixelOriginX() + tileKey.getPixelWidth() * vaInfo.texU;
    double tilePixelY = tileKey.getPixelOriginY() + tileKey.getPixelHeight() * vaInfo.texV;
    switch (config.getSamplingMode()) {
      case AREA:
        // Example: tileX 2, pixel 64 of width 256 and column width 10 give X offset 22.5. Y counts
        // downward from the top of the tile, so tileY 0, pixel 64 of height 256 and row height 10
        // give Y offset 7.5.
        mp.translate2D(
            (tileKey.getTileX() + tilePixelX / config.getWidth()) * level.getConfiguration().getColumnWidth(),
            (tileKey.getTileY() + 1L - tilePixelY / config.getHeight()) * level.getConfiguration().getRowHeight());
        break;
      case POINT:
        // Point sampling puts the first and last pixel centers on the tile edges. With width 256,
        // pixel 0.5 maps to 0 and pixel 255.5 maps to 1.
        mp.translate2D(
            (tileKey.getTileX() + (tilePixelX - 0.5) / (config.getWidth() - 1)) * level.getConfiguration().getColumnWidth(),
            (tileKey.getTileY() + 1L - (tilePixelY - 0.5) / (config.getHeight() - 1)) * level.getConfiguration().getRowHeight());
        break;
    }

    // Get the color for the raster point under the cursor.
    int texPixelX = TLinMath.clamp((int) tilePixelX, 0, config.getWidth() - 1) - tileKey.getPixelOriginX();
    int texPixelY = TLinMath.clamp((int) tilePixelY, 0, config.getHeight() - 1) - tileKey.getPixelOriginY();

    TLinBufferedImage pixelBi = textureManager.readPixels(tileKey, tile, new Rectangle(texPixelX, texPixelY, 1, 1), aContext);
    WritableRaster pixelRaster = pixelBi.getRaster();
    ColorModel colorModel = pixelBi.getColorModel();

    // The world point lies on the ray at parameter rayT.
    TLcdXYZPoint wp = new TLcdXYZPoint(
        aRayOrigin.x + vaInfo.rayT * aRayDir.x,
        aRayOrigin.y + vaInfo.rayT * aRayDir.y,
        aRayOrigin.z + vaInfo.rayT * aRayDir.z);

    aInfoSFCT.set(domainObject, wp, aRasterStyle.getElevationMode());
    aInfoSFCT.setRasterPoint(tileKey.getMosaicLevel(), mp);
    aInfoSFCT.setColorModel(colorModel);
    aInfoSFCT.setRasterData(pixelRaster);
    aInfoSFCT.setBandSemantics(config.getSemantics());

    // For elevation data, the first band of the picked pixel is the height; values below -10000 or
    // above 12000 are reported as NaN.
    if (textureManager.isElevation()) {
      double elevation = pixelRaster.getSampleDouble(pixelRaster.getMinX(), pixelRaster.getMinY(), 0);
      aInfoSFCT.setElevationValue(elevation < -10000 || elevation > 12000 ? Double.NaN : elevation);
    }

    return true;
  }

  @Override
  public void addRasterPainterListener(ILinRasterPainterListener aRasterPainterListener) {
    // Replaces any earlier listener; null clears it.
    this.painterListener = aRasterPainterListener;
  }

  @Override
  public void unlockResources() {
    // Empties both the current and backup lock sets.
    textureManager.setLockedTextures(Collections.emptySet(), Collections.emptySet());
  }

  @Override
  public final void release() {
    // Passes a null context to the reference-counting release.
    release(null);
  }

  @Override
  protected void doRelease(Object aContext) {
    // Detaches the listener, disposes the texture manager, and stops the geometry task before the
    // GL textures are queued for deletion.
    addRasterPainterListener(null);
    textureManager.dispose();
    geometryTask.dispose();
    releaseTileTexturesLater();
  }

  /**
   * GL textures can only be deleted on the paint thread: the deletion goes to the view's paint
   * executor. When the view is gone, its GL context and textures are gone with it.
   */
  private void releaseTileTexturesLater() {
    ILspView view = paintViewRef.get();
    TLspViewServices services = view != null ? view.getServices() : null;
    // Only the internal view services expose the paint executor; with any other services, or no
    // view, nothing is queued.
    if (services instanceof ILinInternalViewServices) {
      ((ILinInternalViewServices) services).getPaintExecutor().submit(new ILinLspPaintRunnable() {
        @Override
        public void run(ILspView aView, ILcdGLDrawable aGLDrawable) {
          releaseTileTextures(Collections.emptySet(), aGLDrawable);
        }
      }, "Raster delete GL textures");
    }
  }

  @Override
  public void cancelTiles() {
    // Same effect as unlockResources: every tile lock is dropped.
    textureManager.setLockedTextures(Collections.emptySet(), Collections.emptySet());
  }

  @Override
  public String toString() {
    return "RasterPainter{" +
           "Object=" + domainObject +
           '}';
  }

  /**
   * Computes geometry off the paint thread and keeps at most one run scheduled or running. update
   * starts a run when idle; updates that arrive during a run set resubmitRequested, which leads to
   * exactly one more run with the latest state. Fields shared with the paint thread are guarded by
   * the task's own monitor.
   */
  private static class RasterGeometryTask implements Runnable {
    private final Object taskSource;
    private final WeakReference<ILspView> viewRef;
    /**
     * Set when a state arrives while a run is scheduled or in progress; cleared at the start of
     * each run.
     */
    private boolean resubmitRequested = false;
    /**
     * False from the moment a run is submitted until a run ends with nothing more requested.
     */
    private boolean idle = true;
    private RasterState pendingState;
    /**
     * Written by run and read by paintResult.
     */
    private RasterGeometryCache resultCache = null;
    private boolean disposed;
    private final GeometryGenerationStrategy geometryStrategy;
    /**
     * Set when a run starts; submit uses it to space runs 100 ms apart.
     */
    private long submitTimeNanos;

    private RasterGeometryTask(GeometryGenerationStrategy aRasterGeometryGenerationStrategy, WeakReference<ILspView> aViewRef, Object aTaskSource) {
      this.geometryStrategy = aRasterGeometryGenerationStrategy;
      viewRef = aViewRef;
      taskSource = aTaskSource;
    }

    // cached result, only returned when it matches the requested style
    private RasterGeometryCache cachedResult = null;

    /**
     * Gives the previous result under the lock, so run can compare against it.
     */
    public RasterGeometryCache getResultCache() {
      synchronized (this) {
        return resultCache;
      }
    }

    /**
     * Hands a new view state to the task. An equal state changes nothing; otherwise the task runs
     * now when idle, or once more after the run in progress.
     */
    public void update(RasterState aState) {
      boolean submit = false;
      synchronized (this) {
        // A disposed task ignores new states. A state equal to the pending one changes nothing;
        // the first state always passes, because pendingState starts as null.
        if (disposed || aState.equals(pendingState)) {
          return;
        }
        pendingState = aState;
        if (idle) {
          idle = false;
          submit = true;
        } else {
          resubmitRequested = true;
        }
      }
      // Submitting happens outside the lock, so the executor call never runs while this monitor is
      // held.
      if (submit) {
        submit();
      }
    }

    /**
     * Returns the latest geometry when it fits the style and view, and keeps it as the geometry
     * that queries are answered with; null when there is none yet.
     */
    public RasterGeometryCache paintResult(TLspRasterStyle aStyle, TLspContext aContext) {
      synchronized (this) {
        // When the result fits, it becomes the geometry query uses. A result made for another
        // world reference or elevation mode is withheld and paint waits.
        if (resultCache != null && resultCache.matchesStyle(aStyle, aContext)) {
          cachedResult = resultCache;
          return resultCache;
        }
        return null;
      }
    }

    /**
     * Read-only counterpart of paintResult for queries; it never promotes a newer result.
     */
    public RasterGeometryCache getCacheFor(TLspRasterStyle aStyle, TLspContext aContext) {
      synchronized (this) {
        return cachedResult != null && cachedResult.matchesStyle(aStyle, aContext) ? cachedResult : null;
      }
    }

    @Override
    public void run() {
      try {
        final RasterState state;
        synchronized (this) {
          // Takes the latest pending state. Clearing the flag here means only updates arriving
          // after this point cause another run.
          state = pendingState;
          resubmitRequested = false;
          submitTimeNanos = System.nanoTime();
        }

        try {
          // Invalid parameters produce no result and no repaint; the finally block still decides
          // about rescheduling.
          if (state.isValid()) {
            // Perform the heavy lifting: generate new fill and outline geometry, and get their texture coordinates.
            RasterGeometryCache rasterGeometryVACache = createVACache(state, geometryStrategy);
            RasterGeometryCache prevRasterGeometryVACache = getResultCache();
            if (rasterGeometryVACache != null && prevRasterGeometryVACache != null) {
              // if the new result is equivalent to the old, transfer the visibility of the old result immediately
              if (rasterGeometryVACache.hasSameState(prevRasterGeometryVACache)) {
                transferGeometry(rasterGeometryVACache, prevRasterGeometryVACache);
                rasterGeometryVACache.inheritFrom(prevRasterGeometryVACache);
              }
            }

            // Update the resulting geometry.
            synchronized (this) {
              // Publishes the result when this state is still the pending one, or the newer
              // pending state has the same world reference and elevation mode, so the result can
              // still be painted.
              if ((state == pendingState || pendingState.matches(state.worldReference, state.rasterStyle)) && !disposed) {
                // Only update the result if the task has not been superseded in the meantime.
                resultCache = rasterGeometryVACache;
              }
            }
            // the view paints the new geometry
            ILspView view = viewRef.get();
            if (view != null) {
              // Asks the view to repaint, so paint can pick up the new geometry.
              view.invalidate(view.isAutoUpdate(), this, "Raster geometry updated");
            }
          }
        } catch (Exception e) {
          // Errors are logged and swallowed, so one failing computation does not stop later
          // updates.
          sLogger.error("Error while computing raster geometry", e);
        }

      } finally {
        // If more changes are pending, schedule again, otherwise we're idle.
        boolean submit = false;
        synchronized (this) {
          // Reschedules only when updates arrived during the run; otherwise the task becomes idle
          // again and the next update submits directly.
          if (resubmitRequested && !disposed) {
            submit = true;
          } else {
            idle = true;
          }
        }
        if (submit) {
          submit();
        }
      }
    }

    private void submit() {
      // wait until at least 100 ms have passed since the last run before updating the geometry
      long delayNs;
      synchronized (this) {
        // Delay until 100 ms after the last run started. Example: a run that started 30 ms ago
        // gives 70 ms; one that started 150 ms ago gives a negative value and then 0.
        delayNs = submitTimeNanos + 100_000_000 - System.nanoTime();
        if (delayNs < 1_000_000) { // skip delays below a millisecond
          delayNs = 0;
        }
      }

      ILspView view = viewRef.get();
      // Without a view nothing is scheduled.
      if (view != null) {
        view.getServices().getTaskExecutor(null)
            .execute(new TLspTaskExecutorRunnable(taskSource, this, 0, true, delayNs, TimeUnit.NANOSECONDS));
      }
    }

    public void dispose() {
      synchronized (this) {
        // After this, update returns at once, run publishes nothing and does not reschedule, and
        // both results are dropped.
        disposed = true;
        resultCache = null;
        cachedResult = null;
        viewRef.clear();
      }
    }
  }

  // cache with immutable geometry for a given state that is being rendered
  private static final class RasterGeometryCache {
    // a snapshot of the _internal_ rendering state when this geometry was chosen
    private final RasterState state;

    /**
     * Null when no shapes were generated; paint treats that as nothing visible.
     */
    private final FillTileList fillTiles;

    private final OutlineGeometryVA outlineVA;
    /**
     * Set by transferGeometry before the cache is published; it stays null when no earlier tile is
     * still visible.
     */
    private FillTileList additionalFillTiles;

    public RasterGeometryCache(RasterState aState, List<RasterGeometryVA> aFillTiles, OutlineGeometryVA aOutlineRasterGeometryVA) {
      state = aState;
      fillTiles = aFillTiles != null ? new FillTileList(aFillTiles) : null;
      outlineVA = aOutlineRasterGeometryVA;
    }

    /**
     * Copies tile states from both previous lists into both of this cache's lists. The previous
     * backup list is applied second, so its states win for a key found in both.
     */
    public void inheritFrom(RasterGeometryCache aPrevRasterCache) {
      FillTileList prevFillTileList = aPrevRasterCache.getFillTiles();
      FillTileList prevAdditionalFillTileList = aPrevRasterCache.getAdditionalFillTiles();
      if (fillTiles != null) {
        if (prevFillTileList != null) {
          fillTiles.inheritFrom(prevFillTileList);
        }
        if (prevAdditionalFillTileList != null) {
          fillTiles.inheritFrom(prevAdditionalFillTileList);
        }
      }
      if (additionalFillTiles != null) {
        if (prevFillTileList != null) {
          additionalFillTiles.inheritFrom(prevFillTileList);
        }
        if (prevAdditionalFillTileList != null) {
          additionalFillTiles.inheritFrom(prevAdditionalFillTileList);
        }
      }
    }

    public boolean hasSameState(RasterGeometryCache aGeometryCache) {
      // Equivalence ignores the camera, so geometry for a moved camera with the same mosaic,
      // elevation mode and resolution can inherit tile states.
      return state.isEquivalentTo(aGeometryCache.state);
    }

    public boolean matchesStyle(TLspRasterStyle aRasterStyle, TLspContext aContext) {
      // Only the world reference and elevation mode must match; another camera position still
      // matches.
      return state.matches(aContext.getXYZWorldReference(), aRasterStyle);
    }

    public FillTileList getFillTiles() {
      return fillTiles;
    }

    public FillTileList getAdditionalFillTiles() {
      return additionalFillTiles;
    }

    public void setAdditionalFillTiles(List<RasterGeometryVA> aAdditionalFillTileList) {
      // A null list clears the backup tiles.
      additionalFillTiles = aAdditionalFillTileList != null ? new FillTileList(aAdditionalFillTileList) : null;
    }

    public GeometryParams getGeometryParams() {
      return state.getGeometryParams();
    }

    @Override
    public String toString() {
      return "RasterCache{" +
             "Fill=" + fillTiles +
             ", Outline=" + outlineVA +
             '}';
    }
  }

  private static class FillTileList {
    private final List<RasterGeometryVA> geometries;

    public FillTileList(List<RasterGeometryVA> aGeometries) {
      geometries = aGeometries;
    }

    /**
     * Copies tile states from the previous list. Each search starts at the index of the last
     * match, so when both lists keep the same order, most lookups hit on the first try.
     */
    public void inheritFrom(FillTileList aPrevFillTileList) {
      // for each new VA, find the corresponding old VA
      // then, for each tile in the new VA, copy the state of the matching tiles from the old VA
      int lastPrevGeomIdx = 0;
      for (int i = 0; i < getGeometryCount(); i++) {
        RasterGeometryVA geom = getGeometry(i);
        int prevGeomIdx = aPrevFillTileList.indexOfGeometry(geom.getLevel(), geom.getTextureLevel(), lastPrevGeomIdx);
        if (prevGeomIdx != -1) {
          transferTileStates(geom, aPrevFillTileList.getGeometry(prevGeomIdx));
          lastPrevGeomIdx = prevGeomIdx;
        }
      }
    }

    // copy the state of tiles from one VertexArray to another
    private static void transferTileStates(RasterGeometryVA aGeom, RasterGeometryVA aPrevGeom) {
      int lastPrevTileIdx = 0;
      for (int i = 0; i < aGeom.size(); i++) {
        RasterGeometryVA.TileGeometry tileGeom = aGeom.getTile(i);
        int prevTileIdx = aPrevGeom.indexOfTile(tileGeom.getTileKey(), lastPrevTileIdx);
        if (prevTileIdx != -1) {
          RasterGeometryVA.TileGeometry prevTileGeom = aPrevGeom.getTile(prevTileIdx);
          tileGeom.setState(prevTileGeom.getState());
          lastPrevTileIdx = prevTileIdx;
        }
      }
    }

    /**
     * Searches every element once, starting at the hint and wrapping around. Example: size 4 and
     * hint 2 check indices 2, 3, 0, 1. It returns -1 when there is no match.
     */
    private int indexOfGeometry(int aLevel, int aTextureLevel, int aHintIdx) {
      for (int i = 0; i < geometries.size(); i++) {
        int index = (i + aHintIdx) % geometries.size();
        RasterGeometryVA va = geometries.get(index);
        if (va.getLevel() == aLevel && va.getTextureLevel() == aTextureLevel) {
          return index;
        }
      }
      return -1;
    }

    public int getGeometryCount() {
      return geometries.size();
    }

    public RasterGeometryVA getGeometry(int aGeometryIndex) {
      return geometries.get(aGeometryIndex);
    }

    @Override
    public String toString() {
      return geometries.toString();
    }
  }

  /**
   * Snapshot of camera, style and mosaic that one geometry computation depends on. equals decides
   * whether a new computation is needed, and isEquivalentTo decides whether tile states can be
   * carried over.
   */
  private static class RasterState {
    private Object key;
    private double scale;
    private Rectangle2D clipBounds;
    private ILcdXYZWorldReference worldReference;
    private MosaicImageCache rasterGeometry;
    private TLspRasterStyle rasterStyle;
    private boolean elevated;
    private double resolution;
    private boolean exaggerated;
    private double altitudeFactor;

    private GeometryParams geometryParams;

    public boolean matches(ILcdXYZWorldReference aWorldReference, TLspRasterStyle aRasterStyle) {
      // Examples: the same world reference and two styles that are both ON_TERRAIN match; the same
      // reference with different elevation modes does not.
      return (worldReference == aWorldReference || worldReference.equals(aWorldReference)) &&
             (rasterStyle == aRasterStyle || elevationModeOf(rasterStyle) == elevationModeOf(aRasterStyle));
    }

    public boolean isEquivalentTo(RasterState aState) {
      // Only compares:
      // - raster geometry
      // - style elevation mode
      // - terrain vs flat
      // - nominal resolution

      boolean geomEq = rasterGeometry == aState.rasterGeometry;
      boolean styleEq = rasterStyle == aState.rasterStyle;
      return (geomEq || isSameGeometry(rasterGeometry.getMosaic(), aState.rasterGeometry.getMosaic())) &&
             (styleEq || elevationModeOf(rasterStyle) == elevationModeOf(aState.rasterStyle)) &&
             elevated == aState.elevated &&
             resolution == aState.resolution;
    }

    private static ILspWorldElevationStyle.ElevationMode elevationModeOf(TLspRasterStyle aRasterStyle) {
      return aRasterStyle == null ? null : aRasterStyle.getElevationMode();
    }

    public GeometryParams getGeometryParams() {
      return geometryParams;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      RasterState that = (RasterState) o;

      // The camera key changes whenever the camera moves, so any camera move makes the states
      // unequal.
      if (!key.equals(that.key)) return false;
      if (scale != that.scale) return false;
      if (!TLinContextUtilities.clipEquals(clipBounds, that.clipBounds)) return false;
      if (!worldReference.equals(that.worldReference)) return false;
      if (elevated != that.elevated) return false;
      if (resolution != that.resolution) return false;
      if (exaggerated != that.exaggerated) return false;
      // Compares the product as well. Example: resolution 10 with factor 2 against factor 3 gives
      // 20 and 30, so the states differ.
      if (resolution * altitudeFactor != that.resolution * that.altitudeFactor) return false;
      // raster style alpha is not compared
      if (!sameStyle(rasterStyle, that.rasterStyle))
        return false;
      // The mosaic cache is compared by identity only.
      if (rasterGeometry != that.rasterGeometry) return false;

      return true;
    }

    private static boolean sameStyle(TLspRasterStyle aRasterStyle1, TLspRasterStyle aRasterStyle2) {
      if (aRasterStyle1 == aRasterStyle2) {
        return true;
      }
      if (aRasterStyle1 == null || aRasterStyle2 == null) {
        return false;
      }
      if (aRasterStyle1.getStartResolutionFactor() != aRasterStyle2.getStartResolutionFactor()) {
        return false;
      }
      if (aRasterStyle1.getLevelSwitchFactor() != aRasterStyle2.getLevelSwitchFactor()) {
        return false;
      }
      if (aRasterStyle1.getElevationMode() != aRasterStyle2.getElevationMode()) {
        return false;
      }
      // don't compare rendering style and alpha
      return true;
    }

    public boolean isValid() {
      return getGeometryParams().isValid();
    }

    @Override
    public int hashCode() {
      // Uses only the key and world reference, which equals also requires to be equal, so equal
      // states hash alike.
      int result = key.hashCode();
      result = 31 * result + worldReference.hashCode();
      return result;
    }
  }

  /**
   * Gets band semantics from the layer's model. When that throws IllegalArgumentException, it
   * builds one unknown measurement band, mapping the raster type codes listed in the switch to
   * unsigned data types. Any other type code rethrows the original exception.
   */
  private static class FallbackSemanticsStrategy implements ILinImageSemanticsStrategy {

    private final TLspContext context;

    public FallbackSemanticsStrategy(TLspContext aContext) {
      context = aContext;
    }

    @Override
    public List<ALcdBandSemantics> getSemantics(ILcdRaster aRaster) {
      try {
        return TLinImageSemanticsUtil.getSemantics(context.getModel(), aRaster);
      } catch (IllegalArgumentException e) {
        // Data type not supported, fall back on unknown measurement
        ALcdBandSemantics.DataType dataType;
        switch (aRaster.getType()) {
          case 0:
            dataType = ALcdBandSemantics.DataType.UNSIGNED_BYTE;
            break;
          case 1:
            dataType = ALcdBandSemantics.DataType.UNSIGNED_SHORT;
            break;
          case 2:
            dataType = ALcdBandSemantics.DataType.UNSIGNED_INT;
            break;
          default:
            throw e;
        }
        return Collections.singletonList(
            TLcdBandMeasurementSemanticsBuilder.newBuilder()
                .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                .dataType(dataType)
                .noDataValue(aRaster.getDefaultValue())
                .build());
      }
    }

    @Override
    public List<ALcdBandSemantics> getSemantics(ILcdMultilevelRaster aMultilevelRaster) {
      try {
        return TLinImageSemanticsUtil.getSemantics(context.getModel(), aMultilevelRaster);
      } catch (IllegalArgumentException e) {
        // A multilevel raster falls back to the semantics of its raster at index 0.
        return getSemantics(aMultilevelRaster.getRaster(0));
      }
    }
  }

  /**
   * Immutable pair of mosaic cache and styles; either may be null, as in the initial empty
   * instance.
   */
  private static class GeometryAndStyle {
    private final MosaicImageCache rasterGeometry;
    private final RasterStyles painterStyle;

    public GeometryAndStyle(MosaicImageCache aRasterGeometry, RasterStyles aRasterPainterStyle) {
      rasterGeometry = aRasterGeometry;
      painterStyle = aRasterPainterStyle;
    }

    public MosaicImageCache getRasterGeometry() {
      return rasterGeometry;
    }

    public RasterStyles getPainterStyle() {
      return painterStyle;
    }

    public ALcdMultilevelImageMosaic getMosaic() {
      // Null-safe, so updateRasterStyle can compare against an empty pair.
      return rasterGeometry != null ? rasterGeometry.getMosaic() : null;
    }
  }

  /**
   * Converts images to color first. The result is then turned into RGBA when it is a filtered
   * image, when it is neither indexed nor 8-bit RGB, or when it has a no-data value that is not
   * transparent; only other images are passed through unchanged.
   */
  private static class ColorImageOperatorChain extends ALcdImageOperatorChain {
    @Override
    public ALcdImage apply(ALcdImage aInput) {
      aInput = TLinImageOperatorUtil.getToColorFilter().apply(aInput);
      // Check whether we need to render as RGB(A)
      ColorModel cm = TLinImageOperatorUtil.getColorModel(aInput);
      // Any of the four filtered image kinds forces RGBA, whatever their color model.
      boolean isFilteredImage = aInput instanceof TLinFilteredImage || aInput instanceof TLinFilteredImageMosaic ||
                                aInput instanceof TLinFilteredMultilevelImage || aInput instanceof TLinFilteredMultilevelMosaic;
      if (isFilteredImage ||
          !(cm instanceof IndexColorModel || TLinImageOperatorUtil.isRGB8(aInput)) ||
          TLinImageOperatorUtil.hasNonTransparentNoDataValue(aInput)) {
        return TLinImageOperatorUtil.toRGBA(aInput);
      }
      return aInput;
    }
  }
}
