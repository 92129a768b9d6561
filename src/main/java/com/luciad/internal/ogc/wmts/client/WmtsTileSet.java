/*
 * Serves WMTS tiles to the earth tile-set framework. The constructor takes the level count and
 * base grid from the tile source, uses the union of all tile matrix bounds as the set's bounds,
 * and registers a codec per output format. produceTile flips the requested row into WMTS order and
 * fetches the tile. It then hands the tile to the callback as either raw bytes or an image decoded
 * by the source's codec. IOExceptions are reported through the callback instead of being thrown.
 */
package com.luciad.internal.ogc.wmts.client;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.repository.codec.ImageIOCodec;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.ogc.http.util.TileImageUtil;
import com.luciad.internal.ogc.wmts.WmtsUtil;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageTypeSpecifier;

/**
 * Tile set backed by one WMTS tile source. It offers a single coverage in two formats: raw
 * response bytes and decoded BufferedImage.
 */
public final class WmtsTileSet extends ALcdEarthTileSet {

  /**
   * Describes images that pack 8-bit alpha, red, green and blue into one int per pixel.
   */
  public static final ImageTypeSpecifier imageTypeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB);

  private final WmtsTileSource tileSource;
  /**
   * Union of every level's tile matrix bounds in the native reference, computed once in the
   * constructor.
   */
  private final com.luciad.shape.ILcdBounds bounds;
  private final ILcdEarthTileSetCoverage coverage;
  /**
   * Maps each offered format to its codec; a null codec means the tile is passed on as raw bytes.
   */
  private final Map<TLcdEarthTileFormat, ImageIOCodec> formatDecoders;

  public WmtsTileSet(WmtsTileSource tileSource,
                     ILcdGeoReference nativeReference,
                     double metersPerUnit,
                     boolean degrees) {
    // The matrix height (rows) and width (columns) of level 0 define the base grid passed to the
    // superclass.
    super(tileSource.getLevelCount(),
          tileSource.getTileMatrix(0).getMatrixHeight(),
          tileSource.getTileMatrix(0).getMatrixWidth());

    this.tileSource = tileSource;

    ILcd2DEditableBounds boundsUnion = null;

    // The first level's bounds are cloned into an editable copy, since the union is built in
    // place; each later level is merged into that copy.
    for (int i = 0, limit = tileSource.getLevelCount(); i != limit; ++i) {
      TileMatrix matrix = tileSource.getTileMatrix(i);

      if (null == boundsUnion) {
        boundsUnion = WmtsUtil.getTileMatrixBounds(matrix,
                                                   (ILcdModelReference) nativeReference,
                                                   metersPerUnit,
                                                   degrees).cloneAs2DEditableBounds();
      } else {
        boundsUnion.setTo2DUnion(WmtsUtil.getTileMatrixBounds(matrix,
                                                              (ILcdModelReference) nativeReference,
                                                              metersPerUnit,
                                                              degrees));
      }
    }

    bounds = boundsUnion;
    String format = tileSource.getFormat();
    // The coverage's native format is given by name only, without a payload class.
    TLcdEarthTileFormat f = new TLcdEarthTileFormat(format);
    formatDecoders = new HashMap<>(2);

    // Binary image tiles
    formatDecoders.put(new TLcdEarthTileFormat(format, MimeResponseStream.class),
                       null);

    // Decoded JAVA image tiles
    formatDecoders.put(new TLcdEarthTileFormat(BufferedImage.class),
                       tileSource.getImageCodec());

    // The tile pixel size is taken from level 0 only. The native reference must also be an
    // ILcdModelReference, as the bounds casts above require.
    coverage = (new TLinEarthRasterTileSetCoverage(this,
                                         tileSource.getLayerName(),
                                         ILcdEarthTileSetCoverage.CoverageType.IMAGE,
                                         f,
                                         nativeReference,
                                         (int) (tileSource.getTileMatrix(0).getTileWidth()),
                                         (int) (tileSource.getTileMatrix(0).getTileHeight())));
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat selector) {
    // A selector is supported exactly when it matches one of the two registered formats.
    return findDecoder(selector) != null;
  }

  private Map.Entry<TLcdEarthTileFormat, ImageIOCodec> findDecoder(TLcdEarthTileFormat selector) {
    for (Map.Entry<TLcdEarthTileFormat, ImageIOCodec> decoderEntry : formatDecoders.entrySet()) {
      if (TLinEarthTileSetUtil.matchingFormats(selector, decoderEntry.getKey())) {
        return decoderEntry;
      }
    }
    return null;
  }

  public ILcdModelReference getModelReference() {
    // This cast holds because the constructor already requires the native reference to be an
    // ILcdModelReference.
    return (ILcdModelReference) coverage.getNativeGeoReference();
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage,
                          int aFractalLevel,
                          long aColumn,
                          long aRow,
                          ILcdGeoReference targetRef,
                          TLcdEarthTileFormat selector,
                          TLcdEarthTileOperationMode requestParameters,
                          ILcdEarthTileSetCallback aCallback, Object userData) {
    try {
      // The tile set counts rows from the bottom and WMTS from the top. For example, with 8 rows
      // at this level, aRow 0 becomes row 7 and aRow 7 becomes 0.
      long row = getTileRowCount(aFractalLevel) - aRow - 1;
      long column = aColumn;
      // Null when the tile lies outside the matrix limits, which is handled by the else branch.
      TileMatrix tileMatrix = tileSource.getMatrixFor(aFractalLevel, column, row);

      if (tileMatrix != null) {
        String tileMatrixSet = tileMatrix.getIdentifier().getName();
        // try-with-resources closes the response after decoding or copying it, including when an
        // exception is thrown.
        try (MimeResponseStream tile = tileSource.getTile(tileMatrixSet, column, row)) {
          // A null tile and an unsupported selector both fall through to the "Tile not found"
          // report.
          if (tile != null) {
            Map.Entry<TLcdEarthTileFormat, ImageIOCodec> entry = findDecoder(selector);
            if (entry != null) {
              ImageIOCodec decoder = entry.getValue();
              Object payload;
              if (decoder != null) {
                payload = decoder.read(tile);
              } else {
                // The bytes are copied into memory so the payload stays readable after the
                // response stream is closed.
                byte[] bytes = TileImageUtil.readBytes(tile);
                payload = new ByteArrayInputStream(bytes);
              }
              // Geodetic targets get lon/lat bounds and all others get XY bounds. The bounds are
              // filled from the unflipped aColumn and aRow, because those are in this tile set's
              // own grid.
              ILcd2DEditableBounds bounds = targetRef instanceof ILcdGeodeticReference ? new TLcdLonLatBounds() : new TLcdXYBounds();
              getTileBoundsSFCT(aFractalLevel,
                                aColumn,
                                aRow,
                                bounds);
              aCallback.tileAvailable(new TLcdEarthTile(bounds,
                                                    payload,
                                                    aFractalLevel,
                                                    aColumn,
                                                    aRow,
                                                    aCoverage,
                                                    targetRef,
                                                    selector), userData);
              // Returning here skips the not-found report, so the callback is called exactly once
              // on this path.
              return;
            }
          }
          aCallback.tileNotAvailable(aFractalLevel,
                                     aColumn,
                                     aRow,
                                     aCoverage,
                                     targetRef,
                                     selector,
                                     userData,
                                     "Tile not found",
                                     null);
        }
      } else {
        aCallback.tileNotAvailable(aFractalLevel,
                                   aColumn,
                                   aRow,
                                   aCoverage,
                                   targetRef,
                                   selector,
                                   userData,
                                   "Out of tile matrix limits",
                                   null);
      }
    } catch (IOException theE) {
      String message = theE.getMessage();
      // Missing tiles, recognised by the message "Not Found" or by WmtsTileSource.isNotFound, are
      // reported without the exception. Any other IOException, including one from closing the
      // stream, is passed along with its cause.
      if ("Not Found".equals(message) || WmtsTileSource.isNotFound(theE)) {
        aCallback.tileNotAvailable(aFractalLevel,
                                   aColumn,
                                   aRow,
                                   aCoverage,
                                   targetRef,
                                   selector,
                                   userData,
                                   message,
                                   null);
      } else {
        aCallback.tileNotAvailable(aFractalLevel,
                                   aColumn,
                                   aRow,
                                   aCoverage,
                                   targetRef,
                                   selector,
                                   userData,
                                   message,
                                   theE);
      }
    }
  }

  @Override
  public int getTileSetCoverageCount() {
    // There is a single coverage; getTileSetCoverage returns it for every index.
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
    return coverage;
  }

  @Override
  public String toString() {
    // Uses the tile source's text so log output names the source.
    return tileSource.toString();
  }

}
