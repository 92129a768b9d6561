/*
 * Adds a texture coverage in front of a wrapped tile set's coverages and serves it from one of the
 * delegate's image coverages. Every texture request, update and cancel is redirected to the image
 * coverage in the image format. Each returned BufferedImage is converted into OpenGL-ready texture
 * data inside a derived tile that remembers its source image tile. Updates refresh that image tile
 * through the delegate and reuse the old texture tile when the same image tile comes back.
 * Requests for any other coverage pass straight to the delegate.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinEarthMinNoDataDerivedTile;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.SinglePixelPackedSampleModel;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Wraps a {@link ILcdEarthTileSet} containing an image coverage into a new {@code ILcdEarthTileSet} containing a texture coverage created from the image tiles.
 */
public class TLinEarthImageToTextureTileSet extends ALcdEarthTileSetWrapper {
  /**
   * The delegate coverage the texture is derived from; every texture request is issued against it.
   */
  private final ILcdEarthRasterTileSetCoverage imageCoverage;
  private final ILcdEarthRasterTileSetCoverage textureCoverage;

  public TLinEarthImageToTextureTileSet(ILcdEarthTileSet aDelegate, ILcdEarthRasterTileSetCoverage aCoverage) {
    super(aDelegate);
    imageCoverage = aCoverage;
    // TextureCoverage mirrors this coverage's tile sizes, densities and reference, so texture
    // tiles line up one-to-one with image tiles.
    textureCoverage = new TextureCoverage(imageCoverage);
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The caller's format is replaced by the image format. The callback is wrapped so each
    // delivered image tile is converted and each failure is reported for the texture coverage.
    if (aCoverage == textureCoverage) {
      super.produceTile(imageCoverage, aLevel, aTileX, aTileY, aGeoReference, TLinEarthTileSetUtil.IMAGE_FORMAT, aMode, new TextureCallback(aCallback, textureCoverage), aContext);
    } else {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    if (aCoverage == textureCoverage) {
      // The image tile is fetched in the image format; a null image tile yields null rather than
      // an empty texture.
      ALcdEarthTile imageTile = super.produceTile(imageCoverage, aLevel, aX, aY, aGeoReference, TLinEarthTileSetUtil.IMAGE_FORMAT, aContext);
      if (imageTile != null) {
        return wrapTextureTile(imageTile, textureCoverage);
      }
      return null;
    }
    return super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    if (aEarthTile.getTileSetCoverage() == textureCoverage) {
      // Texture tiles made here come from wrapTextureTile, so the cast expects that derived type.
      // Its stored original image tile is what the delegate updates.
      TLinEarthMinNoDataDerivedTile derivedTile = (TLinEarthMinNoDataDerivedTile) aEarthTile;
      ALcdEarthTile imageTile = derivedTile.getOriginalTile();
      if (imageTile != null) {
        ALcdEarthTile newImageTile = super.updateTile(imageTile, aContext);
        // The delegate returning the same image instance means nothing changed, so the existing
        // texture is returned without converting the image again.
        if (newImageTile == imageTile) {
          return aEarthTile;
        }
        return wrapTextureTile(newImageTile, textureCoverage);
      } else {
        // Without an original image tile, the texture is produced from scratch at the same level,
        // position, reference and format.
        return produceTile(aEarthTile.getTileSetCoverage(), aEarthTile.getLevel(), aEarthTile.getTileX(), aEarthTile.getTileY(), aEarthTile.getGeoReference(), aEarthTile.getDataFormat(), aContext);
      }
    }
    return super.updateTile(aEarthTile, aContext);
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aTile.getTileSetCoverage() == textureCoverage) {
      TLinEarthMinNoDataDerivedTile derivedTile = (TLinEarthMinNoDataDerivedTile) aTile;
      ALcdEarthTile imageTile = derivedTile.getOriginalTile();
      if (imageTile != null) {
        // OldTileCallback compares the delegate's answer with the old image tile: an unchanged
        // result is delivered as the old texture tile, and a new one is converted.
        super.updateTile(imageTile, aMode, new OldTileCallback(aCallback, textureCoverage, imageTile, derivedTile), aContext);
      } else {
        produceTile(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat(), aMode, aCallback, aContext);
      }
    } else {
      super.updateTile(aTile, aMode, aCallback, aContext);
    }
  }

  @Override
  public boolean isFormatSupported(ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aFormat) {
    if (aCoverage == textureCoverage) {
      // Texture tiles are produced only in the texture format, so any other format is refused for
      // this coverage.
      return aFormat.equals(TLinEarthTileSetUtil.TEXTURE_FORMAT);
    }
    return super.isFormatSupported(aCoverage, aFormat);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference) {
    if (aCoverage == textureCoverage) {
      // Texture tiles are made in whatever reference the image tiles use, so the image coverage
      // decides support.
      return super.isGeoReferenceSupported(imageCoverage, aGeoReference);
    }
    return super.isGeoReferenceSupported(aCoverage, aGeoReference);
  }

  @Override
  public int getTileSetCoverageCount() {
    // One more than the delegate. With two delegate coverages the count is 3: index 0 is the
    // texture, and indices 1 and 2 map to delegate indices 0 and 1.
    return super.getTileSetCoverageCount() + 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    if (aIndex == 0) {
      return textureCoverage;
    }
    // Index 0 is taken by the texture coverage, so the delegate's coverages are shifted by one
    return super.getTileSetCoverage(aIndex - 1);
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(String aCoverageName) {
    // The texture name is checked before the delegate, so it takes precedence over a delegate
    // coverage of the same name.
    if (aCoverageName.equals(textureCoverage.getName())) {
      return textureCoverage;
    }
    return super.getTileSetCoverage(aCoverageName);
  }

  @Override
  public boolean containsTileSetCoverage(String aCoverageName) {
    if (aCoverageName.equals(textureCoverage.getName())) {
      return true;
    }
    return super.containsTileSetCoverage(aCoverageName);
  }

  /**
   * Converts each image tile to a texture tile before passing it on. Failure reports are rewritten
   * to the texture coverage and the texture format.
   */
  private static class TextureCallback implements ILcdEarthTileSetCallback {
    /**
     * Protected so OldTileCallback can forward the old texture tile to the caller's callback
     * without conversion.
     */
    final protected ILcdEarthTileSetCallback delegate;
    private final ILcdEarthTileSetCoverage textureCoverage;

    public TextureCallback(ILcdEarthTileSetCallback aDelegate, ILcdEarthTileSetCoverage aTextureCoverage) {
      delegate = aDelegate;
      textureCoverage = aTextureCoverage;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      delegate.tileAvailable(wrapTextureTile(aEarthTile, textureCoverage), aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // The coverage and format given by the delegate describe the image request, so they are
      // replaced with the texture coverage and format the caller asked about. Level, position,
      // reason and exception pass through.
      delegate.tileNotAvailable(aLevel, aTileX, aTileY, textureCoverage, aGeoReference, TLinEarthTileSetUtil.TEXTURE_FORMAT, aContext, aReason, aException);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof TextureCallback)) {
        return false;
      }

      TextureCallback that = (TextureCallback) o;

      // Equality and hashCode depend only on the wrapped callback. So cancelTile's freshly built
      // wrapper equals the one given to produceTile for the same caller callback, and an
      // OldTileCallback equals a TextureCallback with the same delegate.
      if (!delegate.equals(that.delegate)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return delegate.hashCode();
    }
  }

  /**
   * Callback for texture updates. It holds the image tile and texture tile being updated, so an
   * unchanged image result can be answered with the existing texture.
   */
  private static class OldTileCallback extends TextureCallback {
    private final ALcdEarthTile oldImageTile;
    private final ALcdEarthTile oldTextureTile;

    public OldTileCallback(ILcdEarthTileSetCallback aCallback, ILcdEarthTileSetCoverage aTextureCoverage, ALcdEarthTile aOldImageTile, ALcdEarthTile aOldTextureTile) {
      super(aCallback, aTextureCoverage);
      oldImageTile = aOldImageTile;
      oldTextureTile = aOldTextureTile;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Identity check: only the very same image tile instance counts as unchanged.
      if (aEarthTile == oldImageTile) {
        delegate.tileAvailable(oldTextureTile, aContext);
      } else {
        super.tileAvailable(aEarthTile, aContext);
      }
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aCoverage == textureCoverage) {
      // Uses the same image coverage, image format and an equal wrapper callback as produceTile,
      // so the cancel names the request that was actually sent to the delegate.
      super.cancelTile(aLevel, aTileX, aTileY, imageCoverage, aGeoReference, TLinEarthTileSetUtil.IMAGE_FORMAT, new TextureCallback(aCallback, textureCoverage), aContext);
    } else {
      super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);
    }
  }

  private static ALcdEarthTile wrapTextureTile(ALcdEarthTile aImageTile, ILcdEarthTileSetCoverage aTextureCoverage) {
    // The image coverage's data in the image format must be a BufferedImage; the cast fails
    // otherwise.
    BufferedImage image = (BufferedImage) aImageTile.getData();

    TLcdEarthTextureData textureData = createTextureData(image);
    // The texture tile keeps the image tile's bounds, level, position, reference and creation
    // date; only the data, coverage and format change.
    TLinEarthMinNoDataDerivedTile derivedTile = new TLinEarthMinNoDataDerivedTile(
        aImageTile.getBounds(),
        textureData,
        aImageTile.getLevel(),
        aImageTile.getTileX(),
        aImageTile.getTileY(),
        aTextureCoverage,
        aImageTile.getGeoReference(),
        TLinEarthTileSetUtil.TEXTURE_FORMAT,
        aImageTile.getCreationDate()
    );
    // The stored image tile is what both updateTile methods hand to the delegate.
    derivedTile.setOriginalTile(aImageTile);
    return derivedTile;
  }

  /**
   * Creates a new {@code TLcdEarthTextureData} object from the given image.
   */
  public static TLcdEarthTextureData createTextureData(BufferedImage aImage) {
    int[] formats = new int[2];
    // createTextureBuffer fills formats[0] with the internal format and formats[1] with the user
    // format. Its row-copying paths advance the buffer position past the written data, which is
    // why the buffer is rewound.
    Buffer buffer = createTextureBuffer(aImage, formats);

    // Rewinding makes the data readable from the start.
    buffer.rewind();

    return new TLcdEarthTextureData(
        formats[0],
        aImage.getWidth(),
        aImage.getHeight(),
        0,
        formats[1],
        5121, // GL_UNSIGNED_BYTE
        false,
        true,
        buffer
    );
  }

  /**
   * Returns a buffer containing the pixel data of the given image.
   * Also fills the array with the OpenGL internal and user format of the return buffer.
   */
  private static Buffer createTextureBuffer(BufferedImage aImage, int[] aFormats) {
    // There are three paths. Packed BGR bytes and ARGB ints are handed over as they are or copied
    // row by row; every other image type is first redrawn into one of those two types.
    DataBuffer dataBuffer = aImage.getRaster().getDataBuffer();

    if (aImage.getType() == BufferedImage.TYPE_3BYTE_BGR) {
      // Use GL_BGR as user format because we can read directly from the image's data buffer
      aFormats[0] = 6407; // GL_RGB
      aFormats[1] = 32992; // GL_BGR

      byte[] data = ((DataBufferByte) dataBuffer).getData();
      int stride = ((ComponentSampleModel) aImage.getSampleModel()).getScanlineStride();
      // The translation is negative when the raster is a window into a larger array. Example: a
      // 100-pixel-wide view at x=10, y=5 of a 128-pixel-wide image has stride 384 and translation
      // (-10, -5), giving offset 30 + 1920 = 1950.
      int offset = -aImage.getRaster().getSampleModelTranslateX() * 3 +
                   (stride * -aImage.getRaster().getSampleModelTranslateY());

      ByteBuffer byteBuffer;
      if (stride == (aImage.getWidth() * 3) && offset == 0) {
        // The underlying byte array of the image contains no extra padding or
        // other junk, so we can write it directly to a buffer.
        byteBuffer = ByteBuffer.wrap(data);
      } else {
        // The copy buffer is sized to the whole backing array, so with padding it holds the
        // tightly packed rows followed by unused zero bytes. In the example, row ln copies 300
        // bytes starting at 1950 + ln * 384.
        byteBuffer = ByteBuffer.allocate(data.length);

        // There is padding that needs to be stripped in the underlying byte array,
        // only copy the parts that are useful.
        for (int ln = 0; ln < aImage.getHeight(); ++ln) {
          byteBuffer.put(data, offset + (ln * stride), aImage.getWidth() * 3);
        }
      }

      return byteBuffer;
    } else if (aImage.getType() == BufferedImage.TYPE_INT_ARGB) {
      aFormats[0] = 6408; // GL_RGBA
      aFormats[1] = 32993; // GL_BGRA

      // Each int holds one pixel as 0xAARRGGBB. In little-endian memory its bytes lie as B, G, R,
      // A, which matches the GL_BGRA user format.
      int[] data = ((DataBufferInt) dataBuffer).getData();
      int stride = ((SinglePixelPackedSampleModel) aImage.getSampleModel()).getScanlineStride();
      // Offset is counted in ints here, so the x translation is not multiplied by 3 as in the byte
      // case.
      int offset = -aImage.getRaster().getSampleModelTranslateX() +
                   (stride * -aImage.getRaster().getSampleModelTranslateY());

      Buffer buffer;
      if (stride == aImage.getWidth() && offset == 0 && ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
        // The underlying int array of the image contains no extra padding or
        // other junk, and the native byte order is little endian, so it can be wrapped directly.
        buffer = IntBuffer.wrap(data);
      } else {
        IntBuffer intBuffer;
        if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
          intBuffer = IntBuffer.allocate(data.length);
          buffer = intBuffer;
        } else {
          // On big endian systems, write the ints in little endian byte order.
          buffer = ByteBuffer.allocate(data.length * 4).order(ByteOrder.LITTLE_ENDIAN);
          // Writing through an int view of a little-endian byte buffer stores each pixel's bytes
          // as B, G, R, A even on a big-endian platform. The byte buffer itself is returned, and
          // its position stays at 0 because only the view advances.
          intBuffer = ((ByteBuffer) buffer).asIntBuffer();
        }

        // There may be padding that needs to be stripped in the underlying int array,
        // only copy the parts that are useful.
        for (int ln = 0; ln < aImage.getHeight(); ++ln) {
          intBuffer.put(data, offset + (ln * stride), aImage.getWidth());
        }
      }

      return buffer;
    } else {
      // this is used for conversions (e.g. indexed, alpha but not premultiplied, ...)
      int newType = aImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_3BYTE_BGR;
      // Drawing into an image of the chosen type converts the pixels: images with alpha go to
      // INT_ARGB and others to 3BYTE_BGR. The recursive call therefore ends in one of the two
      // direct branches.
      BufferedImage tmpImage = new BufferedImage(aImage.getWidth(), aImage.getHeight(), newType);
      Graphics2D g2d = tmpImage.createGraphics();
      g2d.drawImage(aImage, 0, 0, null);
      g2d.dispose();

      return createTextureBuffer(tmpImage, aFormats);
    }
  }

  public ILcdEarthRasterTileSetCoverage getTextureCoverage() {
    return textureCoverage;
  }

  public ILcdEarthRasterTileSetCoverage getImageCoverage() {
    return imageCoverage;
  }

  /**
   * Describes texture tiles by delegating sizes, densities, coverage type and native reference to
   * the image coverage. Only the fixed name used by the name lookups and the texture native format
   * are its own.
   */
  private static class TextureCoverage implements ILcdEarthRasterTileSetCoverage {

    private final ILcdEarthRasterTileSetCoverage imageCoverage;

    public TextureCoverage(ILcdEarthRasterTileSetCoverage aImageCoverage) {
      this.imageCoverage = aImageCoverage;
    }

    @Override
    public double getPixelDensity(int aLevel) {
      return imageCoverage.getPixelDensity(aLevel);
    }

    @Override
    public int getTileHeight(int aLevel) {
      return imageCoverage.getTileHeight(aLevel);
    }

    @Override
    public int getTileWidth(int aLevel) {
      return imageCoverage.getTileWidth(aLevel);
    }

    @Override
    public CoverageType getCoverageType() {
      return imageCoverage.getCoverageType();
    }

    @Override
    public String getName() {
      return "Texture";
    }

    @Override
    public TLcdEarthTileFormat getNativeFormat() {
      return TLinEarthTileSetUtil.TEXTURE_FORMAT;
    }

    @Override
    public ILcdGeoReference getNativeGeoReference() {
      return imageCoverage.getNativeGeoReference();
    }
  }
}
