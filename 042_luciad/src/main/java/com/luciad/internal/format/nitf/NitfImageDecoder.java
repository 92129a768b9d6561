/*
 * Turns the pixel data of one NITF image segment into a raster object, choosing a strategy from
 * the compression recorded in NitfImageInfo. decodeImage dispatches: uncompressed data becomes a
 * single file-backed tile plus a coverage selector; JPEG becomes either one decoded image or a
 * grid of file tiles whose byte offsets come from scanning each embedded JPEG stream in order;
 * vector-quantized data becomes a single tile read with the CADRG decoder; JPEG 2000 becomes one
 * raster per resolution level, wrapped in a multilevel raster. The file name, stream factory and
 * memory buffer given at construction are shared by every tile these methods create.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.cadrg.TLcdCADRGImageDecoder;
import com.luciad.format.nitf.NitfBandType;
import com.luciad.format.raster.ALcdTileDecoder;
import com.luciad.format.raster.BufferedImageTile;
import com.luciad.format.raster.FileRasterTile;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.SingleTileRaster;
import com.luciad.format.raster.TileGridRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.imagedata.CoverageDataSelector;
import com.luciad.imagedata.ImageDataBuilder;
import com.luciad.imagedata.ImageMode;
import com.luciad.imagedata.SampleInfo;
import com.luciad.imagedata.SampleSemantics;
import com.luciad.internal.format.jpeg2000.Jpeg2000TileSource;
import com.luciad.internal.format.jpeg2000.TLcdGenericJPEG2000ImageDecoder;
import com.luciad.internal.format.jpeg2000.TLinJPEG2000Image;
import com.luciad.internal.format.raster.TileSizeCalculator;
import com.luciad.internal.imaging.colormodel.ColorModelFactory;
import com.luciad.internal.imaging.image.ImageCompatibility;
import com.luciad.internal.imaging.image.adapter.builder.ImageAdapterBuilder;
import com.luciad.internal.imaging.tiles.SourceTileProvider;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.SourceStream;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.MemoryBuffer;
import com.luciad.util.Pair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class NitfImageDecoder {

  /**
   * Package-visible; here it reports JPEG 2000 levels whose band semantics disagree with the NITF
   * metadata.
   */
  static final Logger LOG = LoggerFactory.getLogger(NitfImageDecoder.class);

  /**
   * Used only by decodeVectorQuantized, where it fills the argument positions that the other
   * decoders use for the no-data value.
   */
  private static final int MARKER_SOI = 0xd8;
  /**
   * Both limits go to TileSizeCalculator for every JPEG 2000 level, and so they also bound the
   * tile size checked against the memory buffer.
   */
  private static final int MAX_TILE_WIDTH = 256;
  private static final int MAX_TILE_HEIGHT = 512;

  private final String fFileName;
  private final ILcdInputStreamFactory fInputStreamFactory;
  private final MemoryBuffer fMemoryBuffer;
  /**
   * When true, a JPEG 2000 image yields one raster per resolution level; when false, it yields a
   * single raster.
   */
  private final boolean fDecodeAllLevels;

  public NitfImageDecoder(String aFileName, ILcdInputStreamFactory aInputStreamFactory, MemoryBuffer aMemoryBuffer, boolean aDecodeAllLevels) {
    fFileName = aFileName;
    fInputStreamFactory = aInputStreamFactory;
    fMemoryBuffer = aMemoryBuffer;
    fDecodeAllLevels = aDecodeAllLevels;
  }

  /**
   * Decode the image into a (tiled) raster.
   *
   * @param aHeaderLength The length of the header (in bytes)
   * @param aDataOffset The data offset, used for vector quantized images (in bytes)
   * @param aReference The model reference
   * @param aInfo information about the image
   * @return The decoded image
   * @throws IOException when image decoding fails
   */
  Object decodeImage(long aHeaderLength, long aDataOffset, ILcdModelReference aReference, NitfImageInfo aInfo) throws IOException {
    // Compression types without a branch fail with an IOException instead of producing a null
    // raster.
    switch (aInfo.compression) {
      case UNCOMPRESSED:
        return decodeUncompressed(aHeaderLength, aReference, aInfo);
      case JPEG:
        return decodeJpeg(aHeaderLength, aReference, aInfo);
      case VECTOR_QUANTIZED:
        return decodeVectorQuantized(aDataOffset, aInfo);
      case JPEG2000:
        return decodeJpeg2000(aHeaderLength, aReference, aInfo);
      default:
        throw new IOException("Unsupported image compression [" + aInfo.compression + "]");
    }
  }

  private Object decodeUncompressed(long aHeaderLength, ILcdModelReference aReference, NitfImageInfo aInfo) throws IOException {
    // A missing no-data value becomes -1, which both the file tile and the raster receive.
    int nodataValue = aInfo.nodataValue != null ? aInfo.nodataValue : -1;

    // The stream factory is set before the decoder is handed both to the file tile and to the tile
    // source below, so both read pixels through that factory.
    TLcdNITFUncompressedImageDecoder decoder = new TLcdNITFUncompressedImageDecoder(fFileName, aHeaderLength, aInfo);
    decoder.setInputStreamFactory(fInputStreamFactory);
    SingleTileRaster impl = new SingleTileRaster(aInfo.bounds, new FileRasterTile(fFileName, (int) aHeaderLength, aInfo.imageWidth,
                                                                                  aInfo.imageHeight,
                                                                                  aInfo.blockWidth,
                                                                                  aInfo.blockHeight,
                                                                                  decoder,
                                                                                  fMemoryBuffer,
                                                                                  aInfo.getBitsPerPixel(),
                                                                                  nodataValue,
                                                                                  null), nodataValue, aInfo.colorModel);


    // Builds a sample-based view of the same pixels: the decoder's tile source wrapped in a
    // CachingTileProvider, with sample infos derived from the image info; the adapter combines it
    // with the tile raster.
    CoverageDataSelector cds = ImageDataBuilder.newBuilder()
                                               .tileProvider(new CachingTileProvider(decoder.createTileSource()), false)
                                               .sampleInfos(aInfo.createSampleInfos())
                                               .bounds(aInfo.bounds)
                                               .reference(aReference)
                                               .buildSelector();

    return ImageAdapterBuilder.forReference(aReference).selector(cds).raster(impl).build();
  }

  private TiledRaster decodeVectorQuantized(long aDataOffset, NitfImageInfo aInfo) {
    // Reading starts at aDataOffset rather than after the header, and only the block size is
    // passed to the tile, not the full image size.
    ALcdTileDecoder decoder = new TLcdCADRGImageDecoder();
    decoder.setInputStreamFactory(fInputStreamFactory);
    return new SingleTileRaster(aInfo.bounds,
                                new FileRasterTile(fFileName, (int) aDataOffset,
                                                   aInfo.blockWidth, aInfo.blockHeight, decoder, fMemoryBuffer, aInfo.getBitsPerPixel(), MARKER_SOI),
                                MARKER_SOI, null);
  }

  private Object decodeJpeg(long aHeaderLength, ILcdModelReference aReference, NitfImageInfo aInfo) throws IOException {
    int nodataValue = aInfo.nodataValue != null ? aInfo.nodataValue : -1;
    try (InputStream inputStream = fInputStreamFactory.createInputStream(fFileName)) {
      // The whole header is skipped, so the stream sits at the first JPEG stream.
      inputStream.skipNBytes(aHeaderLength);

      boolean rgb = false;
      // Flag images whose bands are not R, G and B
      Set<NitfBandType> types = aInfo.bandList.stream().map(Pair::getKey).collect(Collectors.toSet());
      // The flag becomes true as soon as R, G or B is missing, e.g. for a single-band image, and
      // is passed unchanged to both JPEG decoding paths below.
      if (!types.containsAll(Set.of(NitfBandType.R, NitfBandType.G, NitfBandType.B))) {
        rgb = true;
      }

      TiledRaster tiledRaster;
      // A 1 × 1 block layout is decoded completely into memory right away from the open stream.
      if (aInfo.blocksPerColumn == 1 && aInfo.blocksPerRow == 1) {
        BufferedImage nitfImage = TLinNITFJPEGImageDecoder.decodeJpeg(inputStream, rgb);
        BufferedImageTile r = new BufferedImageTile(nitfImage);
        r.setForcedTransparentColorIndex(nodataValue);
        tiledRaster = new SingleTileRaster(aInfo.bounds, r, nodataValue, null);
      } else {
        // Rejects layouts where the last row or column of blocks would start at or beyond the
        // image edge, which would make the clipped tile sizes below zero or negative. For example,
        // with width 1000 and block width 256, four blocks pass because 3 × 256 = 768 < 1000, but
        // five fail because 4 × 256 = 1024 ≥ 1000. The long casts keep the products from
        // overflowing int.
        if (aInfo.blocksPerColumn <= 0 || aInfo.blocksPerRow <= 0
            || (long) (aInfo.blocksPerColumn - 1) * aInfo.blockHeight >= aInfo.imageHeight
            || (long) (aInfo.blocksPerRow - 1) * aInfo.blockWidth >= aInfo.imageWidth) {
          throw new IOException("Invalid block layout [" + aInfo.blocksPerColumn + " x " + aInfo.blocksPerRow + "]");
        }
        // Starts at 0 because the stream has already been moved past the header; the header length
        // goes to the tile decoder separately.
        long offset = 0;
        TLinNITFJPEGImageDecoder jpegDecoder = new TLinNITFJPEGImageDecoder(fInputStreamFactory, aHeaderLength, rgb);
        DataInputStream dataInput = new DataInputStream(inputStream);
        ILcdTile[][] rasters = new ILcdTile[aInfo.blocksPerColumn][];
        for (int row = 0; row < aInfo.blocksPerColumn; row++) {
          rasters[row] = new ILcdTile[aInfo.blocksPerRow];
          for (int column = 0; column < aInfo.blocksPerRow; column++) {
            // Edge tiles are clipped to the image; with width 1000 and block width 256, column 3
            // gets min(256, 1000 − 768) = 232 pixels. bH is the horizontal size and bV the
            // vertical size.
            int bH = Math.min(aInfo.blockWidth, aInfo.imageWidth - column * aInfo.blockWidth);
            int bV = Math.min(aInfo.blockHeight, aInfo.imageHeight - row * aInfo.blockHeight);

            // Tiles are created in row-major order and each one records the offset before its own
            // stream is scanned, so the order of the embedded JPEG streams in the file must match
            // this loop. The bit depth is fixed at 32 regardless of the band count.
            rasters[row][column] = new FileRasterTile(fFileName,
                                                      (int) offset,
                                                      bH,
                                                      bV,
                                                      aInfo.blockWidth,
                                                      aInfo.blockHeight,
                                                      jpegDecoder,
                                                      fMemoryBuffer,
                                                      32,
                                                      nodataValue,
                                                      null
            );

            // Reads the whole embedded stream through its EOI marker to measure it, so all JPEG
            // data is read once while the image is opened; the sum becomes the next tile's offset.
            offset += JpegStreamScanner.computeStreamLength(dataInput);
          }
        }

        tiledRaster = new TileGridRaster(aInfo.bounds, aInfo.getTileWidth(), aInfo.getTileHeight(), rasters, aInfo.getPixelDensity(),
                                         nodataValue, null);
      }
      // Unlike the uncompressed path, no coverage selector is attached here; only the tile raster
      // is adapted.
      return ImageAdapterBuilder.forReference(aReference).raster(tiledRaster).build();
    }
  }

  private Object decodeJpeg2000(long aHeaderLength, ILcdModelReference aReference, NitfImageInfo aInfo) throws IOException {
    // Signed integer data is rejected before the file is touched.
    if (aInfo.valueType.equals(SampleType.SIGNED_INTEGER)) {
      throw new IOException("Signed integer data is currently not supported by JPEG2000");
    }

    // toRealPath requires the file to exist on the file system and throws IOException otherwise;
    // the resulting path is used by the image, the tile sources and the file tiles.
    String uriPath = SourceStream.toPath(fFileName).toRealPath().normalize().toString();
    TLinJPEG2000Image image = new TLinJPEG2000Image(uriPath, aHeaderLength);
    TLcdGenericJPEG2000ImageDecoder decoder = new TLcdGenericJPEG2000ImageDecoder(TLinJPEG2000Image.DEFAULT_SETTINGS, image);
    TiledRaster[] result = new TiledRaster[fDecodeAllLevels ? image.getLevelCount() : 1];
    // Three-component images are sized as four components, e.g. 1 byte per component gives 4 bytes
    // per pixel rather than 3, while a single 2-byte component gives 2.
    int bytesPerPixel = image.getBytesPerComponent() * (image.getComponentCount() == 3 ? 4 : image.getComponentCount());
    int nullValue = aInfo.nodataValue != null ? aInfo.nodataValue : -1;

    List sampleInfos = aInfo.createSampleInfos();
    ColorModel colorModel = image.getColorModel();
    // The image's own color model is kept unless it is missing or the NITF metadata describes a
    // single palette-index band; in those cases the fallbacks are tried in order:
    // ColorModelFactory, then the info's color model, then default RGB.
    if (colorModel == null
        || (sampleInfos.size() == 1 && sampleInfos.get(0) instanceof SampleInfo sampleInfo && sampleInfo.getSemantics() == SampleSemantics.PALETTE_INDEX)) {
      colorModel = ColorModelFactory.create(sampleInfos);
      if (colorModel == null) {
        colorModel = aInfo.colorModel != null ? aInfo.colorModel : ColorModel.getRGBdefault();
      }
    }

    // One builder serves all levels; each level passes its tile provider to it, and build() runs
    // only once, after the loop.
    ImageDataBuilder builder = ImageDataBuilder.newBuilder()
                                               .bounds(aInfo.bounds)
                                               .reference(aReference)
                                               .sampleInfos(sampleInfos)
                                               .mode(ImageMode.TILED);
    for (int level = 0; level < result.length; level++) {
      // Result slots are filled in reverse level order: with 3 levels, result[0] holds image level
      // 2 and result[2] holds image level 0; with a single slot, only image level 0 is used.
      int mappedLevel = result.length - 1 - level;
      int levelWidth = image.getLevelWidth(mappedLevel);
      int levelHeight = image.getLevelHeight(mappedLevel);
      // Tile sizes start from the level's native tile size and the level's extent, limited by the
      // maximum tile constants.
      int tileWidth = TileSizeCalculator.computeTileSize(image.getTileWidth(mappedLevel), levelWidth, MAX_TILE_WIDTH, MAX_TILE_HEIGHT);
      int tileHeight = TileSizeCalculator.computeTileSize(image.getTileHeight(mappedLevel), levelHeight, MAX_TILE_WIDTH, MAX_TILE_HEIGHT);
      // A level is refused when one tile cannot fit the buffer; e.g. a 256 × 512 tile at 4 bytes
      // per pixel needs 524288 bytes.
      if (tileWidth * tileHeight * bytesPerPixel > fMemoryBuffer.getSize()) {
        throw new IOException("Memory buffer not large enough to decode image");
      }

      Jpeg2000TileSource source = new Jpeg2000TileSource(image, uriPath, mappedLevel, tileWidth, tileHeight);
      SourceTileProvider tileProvider = new SourceTileProvider(source);
      // Compatibility is always checked against the NITF-derived list, because replacing the
      // builder's sample infos leaves the local sampleInfos variable unchanged for later levels.
      if (!ImageCompatibility.isCompatible(sampleInfos, tileProvider)) {
        LOG.warn("JPEG2000 band semantics for level " + level + " are incompatible with NITF metadata");
        builder.sampleInfos(source.createSampleInfos());
      }
      builder.tileProvider(tileProvider, false);

      // In this tile, the offset position carries the mapped level number, and the tile's no-data
      // argument is 0 while the raster receives nullValue.
      result[level] = new SingleTileRaster(aInfo.bounds, new FileRasterTile(uriPath, mappedLevel, levelWidth, levelHeight, tileWidth, tileHeight, decoder, fMemoryBuffer, bytesPerPixel, 0, colorModel), nullValue, colorModel);
    }

    // The multilevel raster gets this decoder, the bounds, the per-level rasters in their reversed
    // order and the open image.
    Jpeg2000MultilevelRaster multiLevel = new Jpeg2000MultilevelRaster(this, aInfo.bounds, result, image);
    return ImageAdapterBuilder.forReference(aReference)
                              .image(builder.build())
                              .multilevelRaster(multiLevel)
                              .build();

  }
}
