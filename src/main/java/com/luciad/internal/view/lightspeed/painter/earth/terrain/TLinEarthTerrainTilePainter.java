package com.luciad.internal.view.lightspeed.painter.earth.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.earth.tileset.util.TLinEarthEmptyTileDataFactory;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.internal.earth.util.TLinOBBUtil;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.lightspeed.view.geometry.GeometryIntersector;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileResource;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.layer.raster.TLinTileSetWorldTouchInfo;
import com.luciad.internal.view.lightspeed.painter.earth.ALinEarthVisualRepresentationBase;
import com.luciad.internal.view.lightspeed.painter.earth.ILinEarthTilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.TileRayIntersector;
import com.luciad.internal.view.lightspeed.painter.earth.EarthTileCuller;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TextureSet;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tile painter for terrain tiles. It answers ray picks against the tile geometry and reads the
 * raster value under a picked texture coordinate.
 */
public class TLinEarthTerrainTilePainter implements ILinEarthTilePainter {

  /**
   * Values of a 4x4 identity matrix. Each painter copies them once into a native float buffer.
   */
  private final static float[] identityMatrix =
      new float[]{
          1, 0, 0, 0,
          0, 1, 0, 0,
          0, 0, 1, 0,
          0, 0, 0, 1
      };

  /**
   * Clip map property key for the last painted tiles.
   */
  final static TLinIdentityString lastPaintedTilesKey = new TLinIdentityString("Last painted tiles");
  /**
   * Shared reset value for lastPaintedTilesKey.
   * TLinEarthTerrainVisualRepresentation.unlockResources stores it on the clip map.
   */
  static final WeakReference<List<ALcdEarthTile>> emptyLastPaintedTiles =
      new WeakReference<List<ALcdEarthTile>>(Collections.<ALcdEarthTile>emptyList());

  private final FloatBuffer identityBuffer =
      ALcdGLBinding.getInstance().getNIOBufferFactory().copy(identityMatrix);
  private final TLcdEarthTextureData emptyTextureTileData;
  private ELcdInterpolationType interpolationType = ELcdInterpolationType.LINEAR;
  private boolean antialiased = true;
  private int paintCount = 0;
  private boolean useTexture = true;


  private boolean invalid = false;

  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  /**
   * Weak keys, so an entry disappears once its tile is no longer referenced elsewhere.
   */
  private Map<ALcdEarthTile, TLcdXYZBounds> tileBounds = new WeakHashMap<ALcdEarthTile, TLcdXYZBounds>();

  public TLinEarthTerrainTilePainter() {
    this(TLinEarthEmptyTileDataFactory.getEmptyTextureTileData(1, 1));
  }

  public TLinEarthTerrainTilePainter(TLcdEarthTextureData aEmptyTextureTileData) {
    emptyTextureTileData = aEmptyTextureTileData;
  }

  public final boolean isUseTexture() {
    return useTexture;
  }

  /**
   * A tile can be painted once its terrain geometry is there.
   */
  @Override
  public boolean canPaintTile(ILcdGLDrawable aGLDrawable, ALcdEarthTile aTile, TLspPaintPass aPaintPass, TLspContext aContext) {
    Object data = aTile.getData();
    return data instanceof TerrainTileResource && ((TerrainTileResource) data).getVertexArray() != null;
  }

  /**
   * Draws the terrain triangles of the tiles with the current GL state; tiles without geometry make
   * the paint incomplete. The painted tiles are kept on the clip map under the last painted tiles key.
   */
  @Override
  public TLspPaintProgress paintTiles(ILcdGLDrawable aGLDrawable, ALinEarthVisualRepresentationBase aVrep, ILcdEarthTileSet aTileSet, List<ALcdEarthTile> aTiles, TLspPaintPass aPaintPass, TLspContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    boolean complete = true;
    List<ALcdEarthTile> painted = new ArrayList<ALcdEarthTile>(aTiles.size());
    for (ALcdEarthTile tile : aTiles) {
      if (!canPaintTile(aGLDrawable, tile, aPaintPass, aContext)) {
        complete = false;
        continue;
      }
      paintVertexArray(gl, ((TerrainTileResource) tile.getData()).getVertexArray());
      painted.add(tile);
    }
    aVrep.getClipMap().setProperty(lastPaintedTilesKey, new WeakReference<List<ALcdEarthTile>>(painted));
    paintCount++;
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  private static void paintVertexArray(ILcdGL aGL, TerrainVertexArray aVertexArray) {
    ILspVertexAttribute position = aVertexArray.getPositionAttribute();
    if (position == null || aVertexArray.getElementArrayCount() == 0) {
      return;
    }
    aVertexArray.lock();
    try {
      FloatBuffer vertices = aVertexArray.getAttributeBuffer(position);
      // Strides and offsets are in bytes, 4 bytes a float.
      int stride = position.getStride() > 0 ? position.getStride() / 4 : aVertexArray.getVertexComponentCount();
      int offset = position.getOffset() / 4;
      ILcdPoint origin = aVertexArray.getCoordinateOrigin();
      ILspElementArray elements = aVertexArray.getElementArray(0);
      IntBuffer[] indexBuffers = elements.getData();
      int[] sizes = elements.getSize();
      // 4 is GL_TRIANGLES
      aGL.glBegin(4);
      for (int b = 0; b < indexBuffers.length; b++) {
        IntBuffer indices = indexBuffers[b];
        int size = sizes != null && b < sizes.length ? sizes[b] : indices.limit();
        for (int i = 0; i < size; i++) {
          int base = indices.get(i) * stride + offset;
          aGL.glVertex3d(origin.getX() + vertices.get(base), origin.getY() + vertices.get(base + 1), origin.getZ() + vertices.get(base + 2));
        }
      }
      aGL.glEnd();
    } finally {
      aVertexArray.unlock();
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  @Override
  public TileRayIntersector.IntersectionInfo createIntersectionInfo() {
    return new GeometryIntersector.GeometryIntersectionInfo();
  }

  @Override
  public boolean getRayIntersection(ILcdPoint aRayOrigin, ILcdPoint aRayDir,
                                    ALcdEarthTile aTile, double aTMin, double aTMax, TLspContext aContext,
                                    TileRayIntersector.IntersectionInfo aInfoSFCT) {

    double altitudeExaggerationFactor = TLinContextUtilities.getAltitudeExaggerationFactorIfNotDraping(aContext);

    // Receives the entry distance from the box test. The exact test runs only when that distance
    // is within aTMax.
    final double[] t = new double[]{Double.MAX_VALUE};
    // The cached OBB is used only when no altitude exaggeration applies; otherwise the bounds are
    // computed for the current factor.
    TLinOBB obb = altitudeExaggerationFactor != 1 ? null : (TLinOBB) aTile.getCachedObject(EarthTileCuller.OBB_CACHE_KEY);
    if (obb != null) {
      // First perform a best-fit intersection test of the ray with the OBB
      if (!TLinOBBUtil.rayOBBIntersectionWithDir(aRayOrigin, aRayDir, obb, t)) {
        return false;
      }
    } else {
      ILcdBounds bounds = EarthTileCuller.getCullingBounds(aTile, aContext.getXYZWorldReference(), altitudeExaggerationFactor);
      // First perform a best-fit intersection test of the ray with the bounding box of the tile
      if (!TLinIntersectionUtil.rayBoundsIntersectionWithDir(aRayOrigin, aRayDir, bounds, t)) {
        return false;
      }
    }

    // Perform exact intersection (test is only executed if the first test was actually positive)
    if (t[0] <= aTMax) {
      // Tile data must be a TerrainTileResource; other data fails this cast.
      TerrainTileResource texturedGeometry = (TerrainTileResource) aTile.getData();
      TerrainVertexArray vertexArray = texturedGeometry.getVertexArray();
      GeometryIntersector intersectionUtil = getIntersectionUtil(aContext);
      GeometryIntersector.GeometryIntersectionInfo intersectionInfo = (GeometryIntersector.GeometryIntersectionInfo) aInfoSFCT;
      boolean intersection =
          intersectionUtil.intersect(
              aRayOrigin, aRayDir, aTMin, aTMax, aTile,
              vertexArray, vertexArray.getCoordinateOrigin(),
              vertexArray.getPositionAttribute(),
              altitudeExaggerationFactor != 1.0 ? vertexArray.findAttributeByName("DrapingData") : null,
              altitudeExaggerationFactor,
              false,
              aTile.getGeoReference(),
              intersectionInfo
          );

      if (intersection) {
        // The tile is recorded so callers can look up its texture at the hit point.
        intersectionInfo.tile = aTile;
        return true;
      }
    }

    return false;
  }

  /**
   * Returns a GeometryIntersector that is stored in the given aContext. It is created lazily and cached, so
   * that each asynchronous context uses only a single GeometryIntersector instance. Other contexts get a new one.
   */
  private static GeometryIntersector getIntersectionUtil(TLspContext aContext) {
    // An asynchronous context keeps one instance in its context map, created on first use.
    if (aContext instanceof TLinAsynchronousContext) {
      TLinAsynchronousContext context = (TLinAsynchronousContext) aContext;
      GeometryIntersector util = (GeometryIntersector) context.getContextMap().get(GeometryIntersector.class);
      if (util == null) {
        util = new GeometryIntersector();
        context.getContextMap().put(GeometryIntersector.class, util);
      }
      return util;
    } else {
      // Each call from another kind of context gets a fresh instance, so nothing is shared between
      // those calls.
      return new GeometryIntersector();
    }
  }

  /**
   * Obtains the raster information of the given tile at the given texture coordinates.
   *
   * @param aVrep           The visual representation
   * @param aTile           The tile
   * @param aTexU           The texture X coordinate
   * @param aTexV           The texture Y coordinate
   * @param aContext        The current context
   * @param aTouchInfoSFCT  The SFCT to use.
   * @return true if the parameter aTouchInfoSFCT was filled; false otherwise.
   */
  public boolean getTextureTouchInfo(ALinEarthVisualRepresentationBase aVrep,
                                     ALcdEarthTile aTile,
                                     double aTexU,
                                     double aTexV,
                                     TLspContext aContext,
                                     TLinTileSetWorldTouchInfo aTouchInfoSFCT) {

    // Without textures there is no raster value to read.
    if (!isUseTexture()) {
      return false;
    }

    TextureSet textureSet = getTextureSet(aVrep);

    TerrainTileResource data = (TerrainTileResource) aTile.getData();
    TLinTextureTileKey[] textureKeys = data.getTextureKeys();

    // textureKeys must not be empty: the loop below always reads index 0 at least once.
    int textureIdx = 0;
    // Try the mosaic level keys in order when fetching the base image until one is returned
    ALcdBasicImage image;
    // Keys are tried in order. If none gives a usable image, the loop leaves textureIdx equal to
    // textureKeys.length.
    do {
      image = textureSet.getImage(textureKeys[textureIdx], aContext);
      if (isValidImage(image)) {
        break;
      }
      ++textureIdx;
    }
    while (textureIdx < textureKeys.length);

    // Stops here before textureIdx, which may be out of range, is used as an index.
    if (!isValidImage(image)) {
      return false;
    }

    // Texture matrix from buffer set 0 for the chosen key. A null matrix means the coordinates are
    // used as they are.
    FloatBuffer textureMatrix = data.getTextureBuffers(0)[textureIdx];

    TLinTextureTileKey textureKey = textureKeys[textureIdx];

    double texU = aTexU,
        texV = aTexV;

    if (textureMatrix != null) {
      // Passing s = 0 and t = 1 adds the matrix translation. For example, a scale of 0.5 with a
      // translation of 0.25 maps u = 0.5 to 0.5.
      texU = transformTexU(textureMatrix, aTexU, aTexV, 0, 1);
      texV = transformTexV(textureMatrix, aTexU, aTexV, 0, 1);
    }

    // Ensure that the texture coordinates are in [0, 1].
    texU = TLinMath.clamp(texU, 0, 1);
    texV = TLinMath.clamp(texV, 0, 1);

    // Stays null when the world point cannot be transformed, and is passed to setRasterPoint as
    // null.
    ILcdPoint mp = null;
    try {
      // Transform the touched world point to the model reference of the context
      mp = TLinEarthTileSetUtil.transformPointWM(aTouchInfoSFCT.getTouchedWorldPoint(),
                                                 aContext.getXYZWorldReference(),
                                                 aContext.getModelReference()
      );

    } catch (TLcdOutOfBoundsException ex) {
      // the point cannot be transformed: continue without a model point
    }

    aTouchInfoSFCT.setRasterPoint(textureKey.getMosaicLevel(), mp);

    aTouchInfoSFCT.setTile(textureKey.getTileX(), textureKey.getTileY());

    // Compute the pixel coordinates for which we wish to read the value
    int pixelU = TLinMath.clamp(((int) (texU * textureKey.getPixelWidth())), 0, textureKey.getPixelWidth() - 1);
    int pixelV = TLinMath.clamp(((int) (texV * textureKey.getPixelHeight())), 0, textureKey.getPixelHeight() - 1);

    // Reads only the single pixel under the pick.
    TLinBufferedImage bi = textureSet.readPixels(textureKey, image, new Rectangle(pixelU, pixelV, 1, 1), aContext);

    WritableRaster imageData = bi.getRaster();
    ColorModel colorModel = bi.getColorModel();

    aTouchInfoSFCT.setRasterData(imageData);
    aTouchInfoSFCT.setBandSemantics(image.getConfiguration().getSemantics());
    aTouchInfoSFCT.setColorModel(colorModel);

    if (textureSet.isElevation()) {
      // Band 0 at the raster origin, which is the one pixel read above.
      double elevation = imageData.getSampleDouble(imageData.getMinX(), imageData.getMinY(), 0);

      // Discard elevation values that are lower than -10 km or larger than 12 km.
      if (elevation < -10000 || elevation > 12000) {
        // NaN marks an elevation outside the accepted range as unknown.
        elevation = Double.NaN;
      }

      aTouchInfoSFCT.setElevationValue(elevation);
    }

    return true;
  }

  /**
   * Null, the empty placeholder and the pending placeholder all count as having no image.
   */
  private boolean isValidImage(ALcdBasicImage aImage) {
    return aImage != null && aImage != TextureSet.EMPTY_IMAGE && aImage != TextureSet.PENDING_IMAGE;
  }

  /**
   * Transforms a texture u coordinate value according to the specified texture matrix.
   *
   * @param aTextureMatrix texture matrix
   * @param aU             u coordinate
   * @param aV             v coordinate
   * @param aS             s coordinate
   * @param aT             t coordinate
   * @return The transformed u coordinate value.
   */
  private static double transformTexU(FloatBuffer aTextureMatrix,
                                      double aU, double aV, double aS, double aT) {
    // Row 0 of a column-major 4x4 matrix: u' = m0*u + m4*v + m8*s + m12*t.
    return aTextureMatrix.get(0) * aU +
           aTextureMatrix.get(4) * aV +
           aTextureMatrix.get(8) * aS +
           aTextureMatrix.get(12) * aT;
  }

  /**
   * Transforms a texture v coordinate value according to the specified texture matrix.
   *
   * @param aTextureMatrix texture matrix
   * @param aU             u coordinate
   * @param aV             v coordinate
   * @param aS             s coordinate
   * @param aT             t coordinate
   * @return The transformed v coordinate value.
   */
  private static double transformTexV(FloatBuffer aTextureMatrix,
                                      double aU, double aV, double aS, double aT) {
    // Row 1 of the same column-major layout: v' = m1*u + m5*v + m9*s + m13*t.
    return aTextureMatrix.get(1) * aU +
           aTextureMatrix.get(5) * aV +
           aTextureMatrix.get(9) * aS +
           aTextureMatrix.get(13) * aT;
  }

  /**
   * The texture provider is stored as a clip map property under textureSetKey.
   */
  private static TextureSet getTextureSet(ALinEarthVisualRepresentationBase aVrep) {
    return (TextureSet) aVrep.getClipMap().getProperty(TLinEarthTerrainVisualRepresentationProvider.textureSetKey);
  }

}
