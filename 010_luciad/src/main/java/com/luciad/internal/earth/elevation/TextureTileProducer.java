/*
 * Wraps a tile set and puts one extra coverage in front of the delegate's own. Requests for the
 * texture coverage, recognised by reference, go to the source coverage with IMAGE_TYPE instead.
 * The resulting tile's BufferedImage is turned into pixel data by toTextureData and wrapped in a
 * DerivableWrapperTile that keeps the source tile. Updates pass that source tile back to the
 * delegate. All other coverages go straight to the delegate.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile.data.PixelData;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.DerivableWrapperTile;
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
 * Adds a "Texture" coverage that converts the image tiles of the source coverage to texture pixel data.
 */
public class TextureTileProducer extends DelegatingTileSet {
  private final FeatureCoverage sourceCoverage;
  private final FeatureCoverage textureCoverage;

  public TextureTileProducer(TileSet aSource, FeatureCoverage aSourceCoverage) {
    super(aSource);
    sourceCoverage = aSourceCoverage;
    // Created once and kept, since every override recognises the texture coverage with ==.
    textureCoverage = new TextureCoverage(sourceCoverage);
  }

  @Override
  public void produceTile(
    TileSetCoverage aCoverage,
    int aLevel,
    long aTileX,
    long aTileY,
    ILcdGeoReference aGeoRef,
    TileDescriptor aTileDescriptor,
    final ExecutionMode aExecutionMode,
    final TileListener aTileListener,
    Object aUserObject
  ) {
    if (aCoverage == textureCoverage) {
      // The delegate is asked for the source image tile, and its answer goes to a
      // TextureTileHandler wrapping aTileListener rather than to aTileListener directly.
      super.produceTile(sourceCoverage,
                        aLevel,
                        aTileX,
                        aTileY,
                        aGeoRef,
                        CoverageLookup.IMAGE_TYPE,
                        aExecutionMode,
                        new TextureTileHandler(aTileListener, textureCoverage),
                        aUserObject);
    } else {
      super.produceTile(aCoverage,
                        aLevel,
                        aTileX,
                        aTileY,
                        aGeoRef,
                        aTileDescriptor,
                        aExecutionMode,
                        aTileListener,
                        aUserObject);
    }
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage,
                          int aLevel,
                          long aTileX,
                          long aTileY,
                          ILcdGeoReference aGeoRef,
                          TileDescriptor aTileDescriptor,
                          Object aUserObject) throws IOException {
    if (aCoverage == textureCoverage) {
      Tile image = super.produceTile(sourceCoverage,
                                     aLevel,
                                     aTileX,
                                     aTileY,
                                     aGeoRef,
                                     CoverageLookup.IMAGE_TYPE,
                                     aUserObject);
      // A null from the delegate is returned as null rather than wrapped.
      if (image != null) {
        return wrapTile(image, textureCoverage);
      }
      return null;
    } else {
      return super.produceTile(aCoverage,
                               aLevel,
                               aTileX,
                               aTileY,
                               aGeoRef,
                               aTileDescriptor,
                               aUserObject);
    }
  }

  @Override
  public Tile updateTile(Tile aTile, Object aUserObject) throws IOException {
    if (aTile.getCoverage() == textureCoverage) {
      // The cast relies on texture tiles being DerivableWrapperTile instances, as wrapTile builds
      // them.
      DerivableWrapperTile tile = (DerivableWrapperTile) aTile;
      Tile original = tile.getOriginalTile();
      if (original != null) {
        Tile update = super.updateTile(original, aUserObject);
        // Getting the same original instance back means nothing changed, so the existing texture
        // tile is returned without converting the image again.
        if (update == original) {
          return aTile;
        }
        return wrapTile(update, textureCoverage);
      } else {
        // With no source tile to update, the texture tile is produced anew for the same level,
        // position, reference and grid.
        return produceTile(aTile.getCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(),
                           aTile.getReference(), aTile.getTileGrid(), aUserObject);
      }
    } else {
      return super.updateTile(aTile, aUserObject);
    }
  }

  @Override
  public void updateTile(Tile aTile,
                         ExecutionMode aExecutionMode,
                         TileListener aTileListener,
                         Object aUserObject) {
    if (aTile.getCoverage() == textureCoverage) {
      DerivableWrapperTile tile = (DerivableWrapperTile) aTile;
      Tile original = tile.getOriginalTile();
      if (original != null) {
        // If the delegate reports the unchanged source tile, UpdatedTileHandler passes the
        // existing texture tile to the listener.
        super.updateTile(original,
                         aExecutionMode,
                         new UpdatedTileHandler(aTileListener, textureCoverage, original, tile),
                         aUserObject);
      } else {
        produceTile(aTile.getCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(),
                    aTile.getReference(), aTile.getTileGrid(), aExecutionMode, aTileListener, aUserObject);
      }
    } else {
      super.updateTile(aTile, aExecutionMode, aTileListener, aUserObject);
    }
  }

  @Override
  public boolean isFormatSupported(TileSetCoverage aCoverage, TileDescriptor aTileDescriptor) {
    if (aCoverage == textureCoverage) {
      // Only the TILE_TYPE_F texture format is accepted for this coverage, whatever the delegate
      // supports.
      return aTileDescriptor.equals(CoverageLookup.TILE_TYPE_F);
    } else {
      return super.isFormatSupported(aCoverage, aTileDescriptor);
    }
  }

  @Override
  public boolean isGeoReferenceSupported(TileSetCoverage aCoverage, ILcdGeoReference aGeoRef) {
    if (aCoverage == textureCoverage) {
      // Geo references are checked against the source coverage, since the images come from there.
      return super.isGeoReferenceSupported(sourceCoverage, aGeoRef);
    } else {
      return super.isGeoReferenceSupported(aCoverage, aGeoRef);
    }
  }

  @Override
  public int getTileSetCoverageCount() {
    // The texture coverage takes index 0 and shifts the delegate's coverages up by one; e.g. index
    // 2 here is the delegate's index 1.
    return super.getTileSetCoverageCount() + 1;
  }

  @Override
  public TileSetCoverage getTileSetCoverage(int i) {
    if (i == 0) {
      return textureCoverage;
    } else {
      return super.getTileSetCoverage(i - 1);
    }
  }

  @Override
  public TileSetCoverage getTileSetCoverage(String aName) {
    // A lookup for "Texture" always returns the added coverage, even if the delegate has a
    // coverage of that name.
    if (aName.equals(textureCoverage.getName())) {
      return textureCoverage;
    } else {
      return super.getTileSetCoverage(aName);
    }
  }

  @Override
  public boolean containsTileSetCoverage(String aName) {
    if (aName.equals(textureCoverage.getName())) {
      return true;
    } else {
      return super.containsTileSetCoverage(aName);
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aGeoRef,
                         TileDescriptor aTileDescriptor, TileListener aTileListener, Object aUserObject) {
    if (aCoverage == textureCoverage) {
      // Cancels the source image request made for this texture tile, using the same coverage,
      // format and handler type as produceTile.
      super.cancelTile(aLevel, aTileX, aTileY,
                       sourceCoverage, aGeoRef,
                       CoverageLookup.IMAGE_TYPE,
                       new TextureTileHandler(aTileListener, textureCoverage),
                       aUserObject);
    } else {
      super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoRef, aTileDescriptor, aTileListener, aUserObject);
    }
  }

  private static Tile wrapTile(Tile aPencilTile, TileSetCoverage aCoverage) {
    // The source tile was requested with IMAGE_TYPE and is expected to carry a BufferedImage as
    // its user object.
    BufferedImage img = (BufferedImage) aPencilTile.getUserObject();
    PixelData data = toTextureData(img);
    DerivableWrapperTile result = new DerivableWrapperTile(aPencilTile.getBounds(), data, aPencilTile.getLevel(),
                                                           aPencilTile.getTileX(), aPencilTile.getTileY(), aCoverage, aPencilTile.getReference(),
                                                           CoverageLookup.TILE_TYPE_F, aPencilTile.getTimestamp());
    // Keeps the source tile so updateTile can hand it back to the delegate.
    result.setOriginalTile(aPencilTile);
    return result;
  }

  public static PixelData toTextureData(BufferedImage aNew) {
    int[] format = new int[2];
    Buffer newData = toPixelBuffer(aNew, format);
    // Sets the position back to the start; the row-by-row copies leave it at the end of the
    // written data.
    newData.rewind();
    // 5121 = GL_UNSIGNED_BYTE
    return new PixelData(format[0], aNew.getWidth(), aNew.getHeight(), 0, format[1], 5121, false, true, newData);
  }

  private static Buffer toPixelBuffer(BufferedImage image, int[] format) {
    DataBuffer dstBuffer = image.getRaster().getDataBuffer();
    // format[0] receives the internal format and format[1] the pixel layout. Each branch wraps the
    // raster's own array when rows are tightly packed from offset zero, and otherwise copies the
    // image row by row.
    if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
      format[0] = 6407; // GL_RGB
      format[1] = 0x80E0; // GL_BGR
      byte[] data = ((DataBufferByte) dstBuffer).getData();
      ComponentSampleModel cm = (ComponentSampleModel) image.getSampleModel();
      int stride = cm.getScanlineStride();
      // Gives the raster's start within its data buffer in bytes: three bytes per pixel
      // horizontally and stride bytes per row.
      int offset = 3 * (-image.getRaster().getSampleModelTranslateX()) +
                   stride * (-image.getRaster().getSampleModelTranslateY());
      if (stride == image.getWidth() * 3 && offset == 0) {
        return ByteBuffer.wrap(data);
      }
      // Each row copies width*3 bytes and skips padding; e.g. width 100 and stride 320 copy 300 of
      // every 320 bytes.
      ByteBuffer buf = ByteBuffer.allocate(data.length);
      for (int i = 0; i < image.getHeight(); i++) {
        buf.put(data, offset + i * stride, image.getWidth() * 3);
      }
      return buf;
    }
    if (image.getType() == BufferedImage.TYPE_INT_ARGB) {
      format[0] = 6408; // GL_RGBA
      format[1] = 0x80E1; // GL_BGRA
      int[] data = ((DataBufferInt) dstBuffer).getData();
      SinglePixelPackedSampleModel cm = (SinglePixelPackedSampleModel) image.getSampleModel();
      int stride = cm.getScanlineStride();
      int offset = -image.getRaster().getSampleModelTranslateX() +
                   stride * (-image.getRaster().getSampleModelTranslateY());
      // The int array is wrapped directly only on little-endian platforms, where an ARGB int sits
      // in memory as the bytes B, G, R, A.
      if (stride == image.getWidth() && offset == 0 && ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
        return IntBuffer.wrap(data);
      }
      // On big-endian platforms the pixels are written through a little-endian byte buffer
      Buffer result;
      IntBuffer buf;
      if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
        buf = IntBuffer.allocate(data.length);
        result = buf;
      } else {
        // A little-endian byte buffer seen as ints stores each ARGB int as B, G, R, A bytes,
        // matching the BGRA layout above.
        ByteBuffer bytes = ByteBuffer.allocate(4 * data.length).order(ByteOrder.LITTLE_ENDIAN);
        buf = bytes.asIntBuffer();
        result = bytes;
      }
      for (int i = 0; i < image.getHeight(); i++) {
        buf.put(data, offset + i * stride, image.getWidth());
      }
      return result;
    }
    // Any other image is redrawn into TYPE_INT_ARGB if its colour model has alpha, otherwise into
    // TYPE_3BYTE_BGR. A single recursive call then converts it through one of the two branches
    // above.
    int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_3BYTE_BGR;
    BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
    Graphics2D graphics = converted.createGraphics();
    graphics.drawImage(image, 0, 0, null);
    graphics.dispose();
    return toPixelBuffer(converted, format);
  }

  public FeatureCoverage getTextureCoverage() {
    return textureCoverage;
  }

  public FeatureCoverage getSourceCoverage() {
    return sourceCoverage;
  }
}
