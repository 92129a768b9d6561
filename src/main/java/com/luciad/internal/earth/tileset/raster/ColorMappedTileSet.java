/*
 * Exposes an extra "Image" coverage on top of a wrapped earth tile set. Its tiles are ARGB images
 * colored from one parameter of a multivalued value coverage. Every request for the image coverage
 * is rewritten into a request for the value coverage in the multivalued format. Each returned
 * value tile is then converted through createImage into a TLinEarthMinNoDataDerivedTile that keeps
 * the value tile as its original. Requests for any other coverage reach super unchanged. The color
 * map and parameter index are mutable state read at conversion time, so a color map must be set
 * before the first image tile is built.
 */
package com.luciad.internal.earth.tileset.raster;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataDerivedTile;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public class ColorMappedTileSet extends ALcdEarthTileSetWrapper {

  /**
   * The coverage whose multivalued tiles supply the values; every image-coverage request is
   * redirected here.
   */
  private final ILcdEarthRasterTileSetCoverage valueCoverage;
  /**
   * Built once from valueCoverage and tested with equals in each override to choose between the
   * image path and plain delegation.
   */
  private final ILcdEarthRasterTileSetCoverage imageCoverage;
  /**
   * Read for every pixel conversion; it stays null until setColorMap is called.
   */
  private TLcdColorMap colorMap;
  /**
   * Selects which parameter of each multivalued tile is mapped to colors; it starts at 0 and is
   * not range-checked here.
   */
  private int parameterIndex;

  public ColorMappedTileSet(ILcdEarthTileSet aDelegate, ILcdEarthRasterTileSetCoverage aValueCoverage) {
    super(aDelegate);
    valueCoverage = aValueCoverage;
    colorMap = null;
    // Created before the format check, so it exists even though construction may still fail below.
    imageCoverage = new ImageCoverage(valueCoverage);
    // Rejects a value coverage the delegate cannot deliver in the multivalued format, since the
    // image path casts tile data to TLcdEarthMultivaluedData.
    if (!aDelegate.isFormatSupported(aValueCoverage, TLinEarthTileSetUtil.MULTIVALUED_FORMAT)) {
      throw new IllegalArgumentException("Tileset [" + aDelegate + "] with coverage [" + aValueCoverage + "] does not support format ["
                                         + TLinEarthTileSetUtil.MULTIVALUED_FORMAT + "]");
    }
    parameterIndex = 0;
  }

  public int getParameterIndex() {
    return parameterIndex;
  }

  /**
   * Affects only tiles converted afterwards; image tiles already derived keep their pixels.
   */
  public void setParameterIndex(int aParameterIndex) {
    this.parameterIndex = aParameterIndex;
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    colorMap = aColorMap;
  }

  public TLcdColorMap getColorMap() {
    return colorMap;
  }

  public ILcdEarthRasterTileSetCoverage getValueCoverage() {
    return valueCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return imageCoverage;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // For the image coverage the caller's format is ignored. The delegate is asked for the value
    // tile in the multivalued format, and the CallbackWrapper turns it into an image before the
    // caller sees it.
    if (aCoverage.equals(imageCoverage)) {
      super.produceTile(valueCoverage, aLevel, aTileX, aTileY, aGeoReference, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, aMode, new CallbackWrapper(aCallback), aContext);
    } else {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    // Synchronous form of the same redirection; a null value tile yields null rather than an empty
    // image.
    if (aCoverage.equals(imageCoverage)) {
      ALcdEarthTile valueTile = super.produceTile(valueCoverage, aLevel, aX, aY, aGeoReference, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, aContext);
      if (valueTile != null) {
        return createImageTile(valueTile);
      } else {
        return null;
      }
    } else {
      return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aTile.getTileSetCoverage().equals(imageCoverage)) {
      // Image-coverage tiles are only ever created as TLinEarthMinNoDataDerivedTile, by
      // createImageTile or CallbackWrapper, which this cast relies on.
      TLinEarthMinNoDataDerivedTile tile = (TLinEarthMinNoDataDerivedTile) aTile;
      ALcdEarthTile originalTile = tile.getOriginalTile();
      if (originalTile != null) {
        // DerivedTileCallback hands back the existing derived tile when the delegate reports the
        // same original tile, so no image is rebuilt for an unchanged value tile.
        super.updateTile(originalTile, aMode, new DerivedTileCallback(aCallback, tile), aContext);
      } else {
        // Perform produce if we do not have the original tile yet
        produceTile(imageCoverage, aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext);
      }
    } else {
      super.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    if (aEarthTile.getTileSetCoverage().equals(imageCoverage)) {
      ALcdEarthTile originalTile = ((TLinEarthMinNoDataDerivedTile) aEarthTile).getOriginalTile();
      if (originalTile != null) {
        ALcdEarthTile updatedTile = super.updateTile(originalTile, aContext);
        // Identity check: an unchanged value tile returns the existing image tile as is, so a
        // color map or parameter index changed since then is not applied to it.
        if (updatedTile == originalTile) {
          return aEarthTile;
        } else {
          if (updatedTile != null) {
            // A new value tile gets a freshly colored image; a null from super stays null.
            return createImageTile(updatedTile);
          } else {
            return null;
          }
        }
      } else {
        // Perform produce if we do not have the original tile yet
        return produceTile(imageCoverage, aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), aEarthTile.getGeoReference(), aEarthTile.getDataFormat(), aContext);
      }
    } else {
      return super.updateTile(aEarthTile, aContext);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The CallbackWrapper made here compares equal to the one made in produceTile for the same
    // caller callback, because its equality depends only on the wrapped callback.
    if (aCoverage.equals(imageCoverage)) {
      // Like produceTile, the value coverage and multivalued format are swapped in.
      super.cancelTile(aLevel, aTileX, aTileY, valueCoverage, aGeoReference, TLinEarthTileSetUtil.MULTIVALUED_FORMAT, new CallbackWrapper(aCallback), aContext);
    } else {
      super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    if (aCoverage.equals(imageCoverage)) {
      // Image tiles share the value coverage's georeference, so the value coverage decides
      // support.
      return super.isGeoReferenceSupported(valueCoverage, aGeoReference);
    } else {
      return super.isGeoReferenceSupported(aCoverage, aGeoReference);
    }
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    if (aCoverage.equals(imageCoverage)) {
      // Only the image coverage's native format is accepted, which is the IMAGE_FORMAT given in
      // ImageCoverage.
      return aFormat.equals(imageCoverage.getNativeFormat());
    } else {
      return super.isFormatSupported(aCoverage, aFormat);
    }
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext) {
    if (aCoverage.equals(imageCoverage)) {
      // An image tile exists exactly where its value tile exists.
      return super.containsTile(valueCoverage, aLevel, aX, aY, aContext);
    } else {
      return super.containsTile(aCoverage, aLevel, aX, aY, aContext);
    }
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    // The image coverage is matched by its fixed name "Image" before the delegate is asked.
    return imageCoverage.getName().equals(aCoverageName) || super.containsTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    if (imageCoverage.getName().equals(aCoverageName)) {
      return imageCoverage;
    }
    return super.getTileSetCoverage(aCoverageName);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // The image coverage takes index 0 and shifts the delegate's coverages up by one: index 1 maps
    // to the delegate's index 0, index 2 to its index 1, matching a count of the delegate's count
    // plus one.
    if (aIndex == 0) {
      return imageCoverage;
    }
    return super.getTileSetCoverage(aIndex - 1);
  }

  @Override
  public int getTileSetCoverageCount() {
    return super.getTileSetCoverageCount() + 1;
  }

  /**
   * Copies the value tile's bounds, level, tile position, georeference and creation date, and tags
   * the result with the image coverage and its native format. The value tile is kept as original
   * so later updates can compare it by identity.
   */
  private ALcdEarthTile createImageTile(ALcdEarthTile aValueTile) {
    BufferedImage imageData = createImage((TLcdEarthMultivaluedData) aValueTile.getData());
    TLinEarthMinNoDataDerivedTile derivedTile = new TLinEarthMinNoDataDerivedTile(
            aValueTile.getBounds(),
            imageData,
            aValueTile.getLevel(),
            aValueTile.getTileX(),
            aValueTile.getTileY(),
            imageCoverage,
            aValueTile.getGeoReference(),
            imageCoverage.getNativeFormat(),
            aValueTile.getCreationDate()
    );
    derivedTile.setOriginalTile(aValueTile);
    return derivedTile;
  }

  /**
   * Writes one packed ARGB int per sample straight into the image's backing array, so the image
   * has exactly the value tile's width and height.
   */
  private BufferedImage createImage(TLcdEarthMultivaluedData aData) {
    int width = aData.getWidth();
    int height = aData.getHeight();
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    int i = 0;
    // Rows are read bottom-up
    for (int y = height - 1; y >= 0; y--) {
      for (int x = 0; x < width; x++) {
        double v = aData.getValueAt(parameterIndex, x, y);
        Color c = colorMap.retrieveColor(v);
        data[i++] = c.getRGB();
      }
    }
    return image;
  }

  /**
   * Coverage named "Image", of type IMAGE, in IMAGE_FORMAT, with the value coverage's native
   * georeference. Pixel density and per-level tile size also come from the value coverage, so each
   * image tile lines up sample for sample with its value tile.
   */
  private static class ImageCoverage extends TLcdEarthTileSetCoverage implements ILcdEarthRasterTileSetCoverage {
    private final ILcdEarthRasterTileSetCoverage valueCoverage;

    private ImageCoverage(ILcdEarthRasterTileSetCoverage aValueCoverage) {
      super("Image", CoverageType.IMAGE, TLinEarthTileSetUtil.IMAGE_FORMAT, aValueCoverage.getNativeGeoReference());
      valueCoverage = aValueCoverage;
    }

    @Override
    public double getPixelDensity(int aLevel) {
      return valueCoverage.getPixelDensity(aLevel);
    }

    @Override
    public int getTileWidth(int aLevel) {
      return valueCoverage.getTileWidth(aLevel);
    }

    @Override
    public int getTileHeight(int aLevel) {
      return valueCoverage.getTileHeight(aLevel);
    }
  }

  /**
   * Converts each value tile reported by the delegate into an image tile before passing it to the
   * caller's callback.
   */
  private class CallbackWrapper implements ILcdEarthTileSetCallback {
    protected final ILcdEarthTileSetCallback callback;

    public CallbackWrapper(ILcdEarthTileSetCallback aCallback) {
      callback = aCallback;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Same conversion as createImageTile, done inline for asynchronous results.
      BufferedImage imageData = createImage((TLcdEarthMultivaluedData) aEarthTile.getData());
      TLinEarthMinNoDataDerivedTile derivedTile = new TLinEarthMinNoDataDerivedTile(aEarthTile
              .getBounds(), imageData, aEarthTile.getLevel(), aEarthTile
              .getTileX(), aEarthTile.getTileY(), imageCoverage, aEarthTile.getGeoReference(), imageCoverage.getNativeFormat(), aEarthTile
              .getCreationDate());
      derivedTile.setOriginalTile(aEarthTile);
      callback.tileAvailable(derivedTile, aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // Failures are forwarded as reported, so the caller sees the value coverage and multivalued
      // format here, not the image ones.
      callback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
    }

    /**
     * Equality depends only on the wrapped callback, so any two wrappers around the same callback
     * are equal, DerivedTileCallback instances included; hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || !(o instanceof CallbackWrapper)) return false;

      CallbackWrapper that = (CallbackWrapper) o;

      if (!callback.equals(that.callback)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return callback.hashCode();
    }
  }

  /**
   * Used by updateTile to reuse a derived tile when its value tile comes back unchanged.
   */
  private class DerivedTileCallback extends CallbackWrapper {
    private final TLinEarthMinNoDataDerivedTile derivedTile;

    public DerivedTileCallback(ILcdEarthTileSetCallback aCallback, TLinEarthMinNoDataDerivedTile aTile) {
      super(aCallback);
      derivedTile = aTile;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // When the same original instance comes back, the existing derived tile is returned; any
      // other tile is colored into a new image tile.
      if (aEarthTile == derivedTile.getOriginalTile()) {
        callback.tileAvailable(derivedTile, aContext);
      } else {
        super.tileAvailable(aEarthTile, aContext);
      }
    }
  }
}
