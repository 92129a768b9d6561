/*
 * Resamples a list of source images into one output raster described by a RasterTile, splitting
 * the output into 256-pixel blocks that ResampleTask objects fill either one after another on the
 * calling thread or concurrently on the common ForkJoinPool. The static helpers read source
 * pixels: sampleAt takes the nearest pixel, and sampleBilinear reads four neighbours, crossing
 * mosaic tile edges through sampleAcrossTiles, then interpolates and converts the result to the
 * output sample model. Each read hands its pixel back through the RasterTile's userData and
 * defaultSampleModel fields, so every value must be taken before the next read overwrites it.
 * NoData is detected from the band descriptors' NoData values and a zero alpha band. The
 * level-selection helpers trim multilevel images and mosaics by comparing each level's resolution,
 * optionally transformed to another reference, with a target resolution.
 */
package com.luciad.internal.imaging.raster;

import com.luciad.image.ImageFactory;
import com.luciad.image.ImageBase;
import com.luciad.image.BasicImage;
import com.luciad.image.ImageMosaic;
import com.luciad.image.MultilevelImage;
import com.luciad.image.MultilevelMosaic;
import com.luciad.image.MultilevelInfo;
import com.luciad.image.MultilevelMosaicInfo;
import com.luciad.image.MosaicInfo;
import com.luciad.image.ImageInfo;
import com.luciad.image.BandDescriptor;
import com.luciad.band.PixelDomain;
import com.luciad.image.adapter.ColorModelAdapter;
import com.luciad.internal.imaging.engine.ImageUtils;
import com.luciad.internal.imaging.image.MultilevelImageImpl;
import com.luciad.internal.imaging.image.MultilevelMosaicImpl;
import com.luciad.internal.util.MathUtil;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

/**
 * Per-instance state is only the weak tile cache; every sampling helper is static and works solely
 * on the RasterTile and rasters passed to it.
 */
public final class ImageResampler {

  private static final Logger logger = LoggerFactory.getLogger(ImageResampler.class);

  /**
   * Keyed weakly by source image, so an entry can be dropped once its image is no longer strongly
   * reachable; only the sequential path uses this shared map, while the parallel path hands each
   * task its own map.
   */
  private final Map<ImageBase, AlphaBandRaster> tileCache;

  public ImageResampler() {
    tileCache = new WeakHashMap<>();
  }

  /**
   * Convenience overload without a bounds limit; it ends up on the sequential path because the
   * chain below passes parallel as false.
   */
  public BasicImage resample(List<ImageBase> images,
                             ILcdBounds destinationBounds,
                             ILcdModelReference destinationReference,
                             PixelDomain domain,
                             TransformationProvider transformationProvider,
                             RasterTile tile,
                             boolean sWGShapeAware) {

    return resample(images, destinationBounds, destinationReference,
                    null, domain, transformationProvider,
                    tile, sWGShapeAware);
  }

  /**
   * Resamples one or more input images into a new resulting image. Input and output may reside in different coordinate systems. Optionally,
   * elements can be provided to restrict where resampling takes place within the output image.
   *
   * @param images                  a list of images to resample.
   * @param destinationBounds       the bounds of the requested result.
   * @param destinationReference    the reference of the requested result.
   * @param boundsLimit             optional element to restrict where resampling takes place.
   * @param domain                  The domain of the requested result
   * @param transformationProvider  The transformation provider to use.
   * @param tile                    the tile to use
   * @param sWGShapeAware           passed on to each resampling task.
   */
  public BasicImage resample(List<ImageBase> images,
                             ILcdBounds destinationBounds,
                             ILcdModelReference destinationReference,
                             ILcdBounds boundsLimit,
                             PixelDomain domain,
                             TransformationProvider transformationProvider,
                             RasterTile tile,
                             boolean sWGShapeAware) {

    // Same as the overload below with parallel fixed to false, so the instance's shared tile cache
    // is used.
    return resample(images, destinationBounds, destinationReference,
                    boundsLimit, domain, transformationProvider,
                    tile, sWGShapeAware, false);
  }

  /**
   * Turns the optional bounds limit into a single-element BoundsIndexedModel in the destination
   * reference, because the full overload expects a model; with a null limit the model stays null,
   * and the selection model is always null from here.
   */
  public BasicImage resample(List<ImageBase> images,
                             ILcdBounds destinationBounds,
                             ILcdModelReference destinationReference,
                             ILcdBounds boundsLimit,
                             PixelDomain domain,
                             TransformationProvider transformationProvider,
                             RasterTile tile,
                             boolean sWGShapeAware,
                             boolean parallel) {

    ILcdModel boundsModel = null;
    if (boundsLimit != null) {
      boundsModel = new BoundsIndexedModel(destinationReference, new DisplayNames());
      boundsModel.addElement(boundsLimit, 2);
    }

    return resample(images, destinationBounds, destinationReference, boundsModel, null,
                    domain, transformationProvider, tile, sWGShapeAware, parallel);
  }

  public BasicImage resample(List<ImageBase> images,
                             ILcdBounds bounds,
                             ILcdModelReference reference,
                             ILcdModel boundsModel,
                             ILcdModel selectionModel,
                             PixelDomain domain,
                             TransformationProvider transformationProvider,
                             RasterTile tile,
                             boolean sWGShapeAware,
                             boolean parallel) {

    // Works on a copy so that replacing adapted images never changes the caller's list.
    List<ImageBase> actualImages = new ArrayList<>(images);
    for (int i = 0; i < actualImages.size(); i++) {
      ImageBase image = actualImages.get(i);
      List<? extends BandDescriptor> imageBands = image.getInfo().getBands();
      // Only one band mismatch is handled: a palette-indexed source drawn into a non-palette tile
      // is wrapped with the tile's color model; every other mismatch passes through unchanged.
      if (!imageBands.equals(tile.bands)) {
        if (RasterSemantics.isPaletteIndexBand(imageBands) && !RasterSemantics.isPaletteIndexBand(tile.bands)) {
          actualImages.set(i, ColorModelAdapter.adapt(image, RasterSemantics.requireColorModel(tile.bands)));
        }
      }
    }

    // The destination raster is split in multiple tiles, each having a fixed tile size.
    // The tile format enables slicing up the output image

    // The actual raster area using the bounds and resolution
    int destinationWidth = tile.width;
    int destinationHeight = tile.height;

    // The number of tiles the raster has in x,y
    int tileSize = 256;
    // Block counts round up so partial blocks at the right and bottom edges are covered, e.g. a
    // width of 600 gives ceil(600 / 256) = 3 columns, the last spanning 88 pixels; a width or
    // height of 0 gives no blocks and no task runs.
    int nbTilesX = (int) Math.ceil(destinationWidth / (double) tileSize);
    int nbTilesY = (int) Math.ceil(destinationHeight / (double) tileSize);

    // In parallel every task gets its own raster tile and tile cache; otherwise the shared tile cache is used
    if (parallel) {
      // Make sure the raster is initialized according to the target tile
      tile.initRasterFrom(tile);

      // Divide the image resampling into individual tasks
      ForkJoinPool commonPool = ForkJoinPool.commonPool();
      List<ForkJoinTask<?>> tasks = new ArrayList<>();
      for (int tx = 0; tx < nbTilesX; tx++) {
        for (int ty = 0; ty < nbTilesY; ty++) {
          // Each parallel task gets its own RasterTile built from the same width, height, bands,
          // lock, raster and logger, so the per-read scratch fields stay private to the task while
          // all tasks write into one shared raster; the raster is initialized above before these
          // copies are made because each copy takes the tile's current raster reference.
          ResampleTask resampleTask = new ResampleTask(actualImages, tx, ty, tileSize,
                                                       bounds, reference, boundsModel, selectionModel,
                                                       domain, transformationProvider,
                                                       new RasterTile(tile.width, tile.height, tile.bands, tile.lock, tile.raster, tile.logger),
                                                       sWGShapeAware, new WeakHashMap<>());
          tasks.add(commonPool.submit(resampleTask));
        }
      }

      // Waits for every block to finish before the result is built; join rethrows an unchecked
      // exception raised inside a task.
      tasks.forEach(ForkJoinTask::join);
    } else {
      for (int tx = 0; tx < nbTilesX; tx++) {
        for (int ty = 0; ty < nbTilesY; ty++) {
          // Blocks run in column-major order (tx outer, ty inner) on the calling thread, sharing
          // the caller's tile and the instance's tile cache, so source tiles loaded for one block
          // can be reused by later blocks.
          ResampleTask resampleTask = new ResampleTask(actualImages, tx, ty, tileSize,
                                                       bounds, reference, boundsModel, selectionModel,
                                                       domain, transformationProvider,
                                                       tile,
                                                       sWGShapeAware, tileCache);
          resampleTask.run();
        }
      }
    }
    // Build the resulting image
    RasterSource source = new RasterSource(tile.getRaster(), tile.fColorModel);
    return ImageFactory.builder().source(source).reference(reference).bounds(bounds).domain(domain).bands(tile.bands).build();
  }

  /**
   * Writes one pixel by dispatching on the array type; any other array type, including byte[],
   * leaves the raster untouched.
   */
  private static void setPixelValue(int ii, int jj, Object srcPixel, WritableRaster raster) {
    if (srcPixel instanceof double[]) {
      raster.setPixel(ii, jj, (double[]) srcPixel);
    } else if (srcPixel instanceof float[]) {
      raster.setPixel(ii, jj, (float[]) srcPixel);
    } else if (srcPixel instanceof int[]) {
      raster.setPixel(ii, jj, (int[]) srcPixel);
    } else if (srcPixel instanceof short[]) {
      // WritableRaster.setPixel has no short[] overload, so the samples are widened, with sign,
      // into a new int array.
      int[] recpixel = new int[((short[]) srcPixel).length];
      for (int i = 0; i < recpixel.length; i++) {
        recpixel[i] = ((short[]) srcPixel)[i];
      }

      raster.setPixel(ii, jj, recpixel);
    }
  }

  /**
   * Puts the output point into tempX in the transformer's model reference; with a null transformer
   * only X and Y are copied, and a point outside the transformer's domain is logged and rethrown
   * as an IllegalArgumentException carrying the original exception.
   */
  private static void moveToPoint(ILcdPoint pointInput, ILcd3DEditablePoint tempX, ReferenceTransformer transformer) {
    if (transformer != null) {
      try {
        transformer.transformToModel(pointInput, tempX);
      } catch (TLcdOutOfBoundsException e) {
        logger.error(MessageFormat.format(
          "Point in output reference: {0} could not be transformed to model reference: {1}",
          pointInput, transformer.getModelReference()
        ), e);
        throw new IllegalArgumentException(e);
      }
    } else {
      tempX.move2D(pointInput.getX(), pointInput.getY());
    }
  }

  /**
   * Fills the specified raster with NoData or NaN values.
   *
   * @param raster the raster that should be filled with NoData or NaN.
   * @param bands  the band descriptors of the raster.
   */
  public static void fillSamples(WritableRaster raster, List<? extends BandDescriptor> bands) {
    // Band b of the raster is filled from bands.get(b), so the list index must match the raster
    // band order; every sample of a band is written, e.g. a FLOAT band with NoData -9999 becomes
    // -9999.0f everywhere.
    int width = raster.getWidth();
    int height = raster.getHeight();
    int bandCount = bands.size();
    for (int b = 0; b != bandCount; ++b) {
      BandDescriptor d = bands.get(b);
      Number nodata = d.getNoDataValue();
      if (nodata != null) {
        switch (d.getDataType()) {
          case DOUBLE:
            for (int x = 0; x != width; ++x) {
              for (int y = 0; y != height; ++y) {
                raster.setSample(x, y, b, nodata.doubleValue());
              }
            }
            break;
          case FLOAT:
            for (int x = 0; x != width; ++x) {
              for (int y = 0; y != height; ++y) {
                raster.setSample(x, y, b, nodata.floatValue());
              }
            }
            break;
          // Every non-floating data type ends up here and uses intValue, so a fractional NoData
          // value such as 2.7 is written as 2.
          default:
            for (int x = 0; x != width; ++x) {
              for (int y = 0; y != height; ++y) {
                raster.setSample(x, y, b, nodata.intValue());
              }
            }
        }
      } else {
        // Without a NoData value only DOUBLE and FLOAT bands are filled, with NaN; integer bands
        // keep whatever the raster already holds.
        switch (d.getDataType()) {
          case DOUBLE:
            for (int x = 0; x != width; ++x) {
              for (int y = 0; y != height; ++y) {
                raster.setSample(x, y, b, Double.NaN);
              }
            }
            break;
          case FLOAT:
            for (int x = 0; x != width; ++x) {
              for (int y = 0; y != height; ++y) {
                raster.setSample(x, y, b, Float.NaN);
              }
            }
            break;
        }
      }
    }
  }

  // Reading with bilinear interpolation of 4 pixels
  static SampleResult sampleBilinear(AlphaBandRaster alphaRaster,
                                     ImageMosaic mosaic,
                                     TileInfo tileInfo,
                                     ILcdPoint output,
                                     List<BandDescriptor> bands,
                                     RasterTile rasterTile) {
    // Reads the four source pixels around the point, interpolates them per band and leaves the
    // converted value in rasterTile.userData; it returns MISSING_TILE_DATA when the tile has no
    // image, otherwise HAS_NODATA or HAS_VALUE judged on the final output value.
    BasicImage image = tileInfo.getImage();
    if (image == null) {
      return SampleResult.MISSING_TILE_DATA;
    }

    ILcdBounds tileCoordinateBounds = image.getBounds();
    ILcdPoint toCoordinateOrigin = tileCoordinateBounds.getLocation();

    // Translate
    double dpx00 = TileGeometry.toIndexX(output.getX(), toCoordinateOrigin.getX(), tileInfo.scaleX, tileInfo.offsetX);
    // Rows are counted from the top edge, so the reference Y passed in is the bounds origin plus
    // its height.
    double dpy00 = TileGeometry.toIndexY(output.getY(), toCoordinateOrigin.getY() + tileCoordinateBounds.getHeight(), tileInfo.scaleY, tileInfo.offsetY);

    // Offset of the index relative to the pixel centers
    double _x = dpx00 - 0.5;
    // Shifting by half a pixel measures the position from pixel centres, e.g. dpx00 = 3.7 gives _x
    // = 3.2, pairing columns 3 and 4 with a weight of 0.2 towards column 4.
    double _y = dpy00 - 0.5;

    // Out of bounds values are -1 below zero
    int px00 = (int) (_x < 0d ? -1d : _x);
    // A plain cast truncates toward zero, so _x = -0.2 would become 0 and wrongly pair columns 0
    // and 1; mapping every negative value to -1 keeps the pair (-1, 0) that straddles the edge.
    int py00 = (int) (_y < 0d ? -1d : _y);

    Object pixel00;
    SampleModel sampleModel00;
    Object pixel01;
    SampleModel sampleModel01;
    Object pixel10;
    SampleModel sampleModel10;
    Object pixel11;
    SampleModel sampleModel11;

    // For the POINT domain the reads go straight to readTilePixel, which clamps indices into this
    // tile, so neighbours past the edge repeat the border pixel instead of coming from an adjacent
    // tile.
    if (alphaRaster.domain == PixelDomain.POINT) {

      SampleResult result00 = readTilePixel(alphaRaster, image, tileInfo, px00, py00, bands, rasterTile, true);
      // The value is taken from userData right away, and userData is then cleared so the next read
      // allocates a new array instead of reusing and overwriting the one just kept; a pixel
      // flagged HAS_NODATA is still kept and enters the interpolation.
      pixel00 = SampleResult.MISSING_TILE_DATA != result00 ? rasterTile.userData : null;
      sampleModel00 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;

      SampleResult result01 = readTilePixel(alphaRaster, image, tileInfo, px00 + 1, py00, bands, rasterTile, true);
      pixel01 = SampleResult.MISSING_TILE_DATA != result01 ? rasterTile.userData : null;
      sampleModel01 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;

      SampleResult result10 = readTilePixel(alphaRaster, image, tileInfo, px00, py00 + 1, bands, rasterTile, true);
      pixel10 = SampleResult.MISSING_TILE_DATA != result10 ? rasterTile.userData : null;
      sampleModel10 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;

      SampleResult result11 = readTilePixel(alphaRaster, image, tileInfo, px00 + 1, py00 + 1, bands, rasterTile, true);
      pixel11 = SampleResult.MISSING_TILE_DATA != result11 ? rasterTile.userData : null;
      sampleModel11 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;

    } else {
      // Retrieve the surrounding pixels for bilinear interpolation, accounting for reading past the image bounds
      SampleResult result00 = sampleAcrossTiles(alphaRaster, mosaic, image, tileInfo, px00, py00, bands, rasterTile, true);
      // Outside the POINT domain, neighbours past the tile edge are read from the adjacent mosaic
      // tile, and a neighbour whose tile has no image becomes null, which interpolate treats as
      // NaN.
      pixel00 = SampleResult.MISSING_TILE_DATA != result00 ? rasterTile.userData : null;
      sampleModel00 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;

      SampleResult result01 = sampleAcrossTiles(alphaRaster, mosaic, image, tileInfo, px00 + 1, py00, bands, rasterTile, true);
      pixel01 = SampleResult.MISSING_TILE_DATA != result01 ? rasterTile.userData : null;
      rasterTile.userData = null;
      sampleModel01 = rasterTile.defaultSampleModel;

      SampleResult result10 = sampleAcrossTiles(alphaRaster, mosaic, image, tileInfo, px00, py00 + 1, bands, rasterTile, true);
      pixel10 = SampleResult.MISSING_TILE_DATA != result10 ? rasterTile.userData : null;
      sampleModel10 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;

      SampleResult result11 = sampleAcrossTiles(alphaRaster, mosaic, image, tileInfo, px00 + 1, py00 + 1, bands, rasterTile, true);
      pixel11 = SampleResult.MISSING_TILE_DATA != result11 ? rasterTile.userData : null;
      sampleModel11 = rasterTile.defaultSampleModel;
      rasterTile.userData = null;
    }

    // pixel01 is the x + 1 neighbour and pixel10 the y + 1 neighbour; interpolate relabels them
    // p10 and p01 before handing them to ImageUtils.
    double[] bufferBilinear = interpolate(_x, _y, px00,py00, pixel00, pixel01, pixel10, pixel11,
                                          sampleModel00, sampleModel01, sampleModel10, sampleModel11);

    // The output raster's sample model, not the source's, decides the type of the value stored in
    // userData.
    SampleModel outputSampleModel = rasterTile.getSampleModel();

    Object buffer;
    // Component bands always get a double per band; packed outputs collect one int per band; all
    // others get an array matching the sample model's data type.
    if (RasterSemantics.allComponentBands(rasterTile.bands)) {
      buffer = new double[rasterTile.getSampleModel().getNumBands()];
    } else if (outputSampleModel instanceof SinglePixelPackedSampleModel) {
      // Packed targets collect per-band values as ints first; packPixel turns them into the storage type.
      buffer = new int[outputSampleModel.getNumBands()];
    } else {
      buffer = createBuffer(outputSampleModel);
    }

    int nb = outputSampleModel.getNumBands();
    // Integer targets round to nearest, e.g. 127.5 becomes 128; a NaN from four missing inputs
    // rounds to 0, and a byte target keeps only the low 8 bits, so 200 is stored as -56 and read
    // back as 200 by sampleValue.
    if (buffer instanceof int[]) {
      for (int i = 0; i < nb; i++) {
        ((int[]) buffer)[i] = (int) Math.round(bufferBilinear[i]);
      }
    } else if (buffer instanceof float[]) {
      for (int i = 0; i < nb; i++) {
        ((float[]) buffer)[i] = (float) bufferBilinear[i];
      }
    } else if (buffer instanceof short[]) {
      for (int i = 0; i < nb; i++) {
        ((short[]) buffer)[i] = (short) Math.round(bufferBilinear[i]);
      }
    } else if (buffer instanceof byte[]) {
      for (int i = 0; i < nb; i++) {
        ((byte[]) buffer)[i] = (byte) Math.round(bufferBilinear[i]);
      }
    } else if (buffer instanceof double[]) {
      // A double target takes the interpolated array itself without copying.
      buffer = bufferBilinear;
    }
    // Packed outputs merge the per-band ints into a single data element in the sample model's
    // storage type.
    if (outputSampleModel instanceof SinglePixelPackedSampleModel) {
      buffer = packPixel((int[]) buffer, (SinglePixelPackedSampleModel) outputSampleModel);
    }
    rasterTile.userData = buffer;
    // The NoData test runs on the converted output value, so an interpolated value that lands
    // exactly on a NoData value is reported as HAS_NODATA.
    if (hasNoDataValue(rasterTile.userData, bands, alphaRaster.getAlphaIndex())) {
      return SampleResult.HAS_NODATA;
    } else {
      return SampleResult.HAS_VALUE;
    }
  }

  /**
   * Allocates one element per band; SHORT and USHORT both use short[], and any data type not
   * listed, BYTE included, falls back to byte[].
   */
  private static Object createBuffer(SampleModel defaultSampleModel) {
    int dataType = defaultSampleModel.getDataType();
    int nb = defaultSampleModel.getNumBands();
    if (dataType == DataBuffer.TYPE_DOUBLE) {
      return new double[nb];
    }
    if (dataType == DataBuffer.TYPE_FLOAT) {
      return new float[nb];
    }
    if (dataType == DataBuffer.TYPE_INT) {
      return new int[nb];
    }
    if (dataType == DataBuffer.TYPE_SHORT || dataType == DataBuffer.TYPE_USHORT) {
      return new short[nb];
    }
    // BYTE or default
    return new byte[nb];
  }

  /**
   * The first non-null pixel is used only to detect that all four reads are missing, in which case
   * every band is NaN; otherwise a missing pixel contributes NaN through sampleValue, and the band
   * count and the first sample model come from sampleModel00, which must not be null.
   */
  private static double[] interpolate(double px, double py, int px00, int py00,
                                      Object pixel00, Object pixel01, Object pixel10, Object pixel11,
                                      SampleModel sampleModel00,
                                      SampleModel sampleModel01,
                                      SampleModel sampleModel10,
                                      SampleModel sampleModel11) {
    Object anyBuffer = null;
    if (pixel00 != null) {
      anyBuffer = pixel00;
    } else if (pixel01 != null) {
      anyBuffer = pixel01;
    } else if (pixel10 != null) {
      anyBuffer = pixel10;
    } else if (pixel11 != null) {
      anyBuffer = pixel11;
    }
    double[] bufferBilinear = new double[sampleModel00.getNumBands()];
    if (anyBuffer == null) {
      // All 4 samples are missing
      Arrays.fill(bufferBilinear, Double.NaN);
      return bufferBilinear;
    }

    // Each neighbour is decoded with its own sample model because neighbours may come from
    // different tiles whose rasters differ.
    for (int i = 0; i < sampleModel00.getNumBands(); i++) {
      double p00 = sampleValue(pixel00, i, sampleModel00);
      double p10 = sampleValue(pixel01, i, sampleModel01);
      double p01 = sampleValue(pixel10, i, sampleModel10);
      double p11 = sampleValue(pixel11, i, sampleModel11);

      bufferBilinear[i] = ImageUtils.interpolateBilinear(px00, py00, px, py, p00, p10, p01, p11);
    }

    return bufferBilinear;
  }

  /**
   * Turns one band of a data-element array into a double; a null pixel gives NaN, and byte samples
   * are read unsigned, e.g. (byte) -1 gives 255.
   */
  private static double sampleValue(Object pixel, int band, SampleModel sampleModel) {
    if (pixel == null) {
      return Double.NaN;
    }
    if (pixel instanceof byte[]) {
      return (((byte[]) pixel)[band] & 0xff);
    } else if (pixel instanceof short[]) {
      // Signed shorts keep their sign, unsigned shorts are masked
      if (sampleModel.getDataType() == DataBuffer.TYPE_SHORT) {
        // Only TYPE_SHORT keeps the sign; for other short data the value is masked, e.g. -1 read
        // as 65535.
        return ((short[]) pixel)[band];
      }
      return (((short[]) pixel)[band] & 0xffff);
    } else if (pixel instanceof int[]) {
      return ((int[]) pixel)[band];
    } else if (pixel instanceof float[]) {
      return ((float[]) pixel)[band];
    }
    // pixel instanceof double[]
    return (((double[]) pixel)[band]);
  }

  /**
   * Splits one packed data element into per-band values with the sample model's masks and offsets,
   * e.g. element 0x336699 with mask 0xFF0000 and offset 16 gives 0x33; null input gives null, and
   * an array type not handled leaves the result zeros.
   */
  private static Object unpackPixel(Object userData, SinglePixelPackedSampleModel singlePixelPackedSampleModel) {
    if (userData == null) {
      return null;
    }
    int[] bitMasks = singlePixelPackedSampleModel.getBitMasks();
    int[] bitOffsets = singlePixelPackedSampleModel.getBitOffsets();
    int numBands = singlePixelPackedSampleModel.getNumBands();
    // The first band's bit width chooses the result type: byte[] when it is 8 bits or fewer, int[]
    // otherwise.
    if (singlePixelPackedSampleModel.getSampleSize()[0] <= 8) {
      byte[] result = new byte[numBands];
      if (userData instanceof int[]) {
        for (int i = 0; i < numBands; i++) {
          result[i] = (byte) ((((int[]) userData)[0] & bitMasks[i]) >>> bitOffsets[i]);
        }
      } else if (userData instanceof short[]) {
        for (int i = 0; i < numBands; i++) {
          result[i] = (byte) ((((short[]) userData)[0] & bitMasks[i]) >>> bitOffsets[i]);
        }
      } else if (userData instanceof byte[]) {
        for (int i = 0; i < numBands; i++) {
          result[i] = (byte) ((((byte[]) userData)[0] & bitMasks[i]) >>> bitOffsets[i]);
        }
      }
      userData = result;
    } else {
      int[] result = new int[numBands];
      if (userData instanceof int[]) {
        for (int i = 0; i < numBands; i++) {
          result[i] = (((int[]) userData)[0] & bitMasks[i]) >>> bitOffsets[i];
        }
      } else if (userData instanceof short[]) {
        for (int i = 0; i < numBands; i++) {
          result[i] = (((short[]) userData)[0] & bitMasks[i]) >>> bitOffsets[i];
        }
      } else if (userData instanceof byte[]) {
        for (int i = 0; i < numBands; i++) {
          result[i] = (((byte[]) userData)[0] & bitMasks[i]) >>> bitOffsets[i];
        }
      }
      userData = result;
    }
    return userData;
  }

  /**
   * Inverse of unpackPixel: each band value is shifted to its offset, masked and OR-ed into one
   * element, e.g. values {0x33, 0x66} with offsets {8, 0} and masks {0xFF00, 0x00FF} give 0x3366;
   * data types other than BYTE, USHORT and INT return null.
   */
  private static Object packPixel(int[] buffer, SinglePixelPackedSampleModel targetModel) {
    int[] bitMasks = targetModel.getBitMasks();
    int[] bitOffsets = targetModel.getBitOffsets();
    if (DataBuffer.TYPE_BYTE == targetModel.getDataType()) {
      byte[] result = new byte[1];
      for (int i = 0; i < targetModel.getNumBands(); i++) {
        // The mask cuts values that are too wide for their field, e.g. 300 in an 8-bit field at
        // offset 0 becomes 300 & 0xFF = 44.
        result[0] |= ((buffer[i] << bitOffsets[i]) & bitMasks[i]);
      }
      return result;
    }
    if (DataBuffer.TYPE_USHORT == targetModel.getDataType()) {
      short[] result = new short[1];
      for (int i = 0; i < targetModel.getNumBands(); i++) {
        result[0] |= ((buffer[i] << bitOffsets[i]) & bitMasks[i]);
      }
      return result;
    }
    if (DataBuffer.TYPE_INT == targetModel.getDataType()) {
      int[] result = new int[1];
      for (int i = 0; i < targetModel.getNumBands(); i++) {
        result[0] |= ((buffer[i] << bitOffsets[i]) & bitMasks[i]);
      }
      return result;
    }
    return null;
  }

  // Reading without bilinear interpolation
  static SampleResult sampleAt(AlphaBandRaster alphaRaster, TileInfo tileInfo,
                               ILcdPoint output, List<BandDescriptor> bands, RasterTile rasterTile) {
    // Nearest-pixel read: the index is truncated toward zero, e.g. 3.9 reads column 3 and -0.4
    // reads column 0, and out-of-range indices are clamped by readTilePixel; packed pixels are not
    // unpacked, so userData keeps the raster's native element form.
    BasicImage image = tileInfo.getImage();
    if (image == null) {
      return SampleResult.MISSING_TILE_DATA;
    }

    ILcdBounds tileCoordinateBounds = image.getBounds();
    ILcdPoint toCoordinateOrigin = tileCoordinateBounds.getLocation();

    // translate
    double dx = TileGeometry.toIndexX(output.getX(), toCoordinateOrigin.getX(), tileInfo.scaleX, tileInfo.offsetX);
    double dy = TileGeometry.toIndexY(output.getY(), toCoordinateOrigin.getY() + tileCoordinateBounds.getHeight(), tileInfo.scaleY, tileInfo.offsetY);

    // Read the local pixel
    return readTilePixel(alphaRaster, image, tileInfo, (int) dx, (int) dy, bands, rasterTile, false);
  }

  /**
   * Reads a pixel that may lie outside this tile by finding the adjacent tile in the mosaic; it is
   * the only read here that can return MISSING_TILE_DATA, which happens when that neighbour has no
   * image.
   */
  private static SampleResult sampleAcrossTiles(AlphaBandRaster alphaRaster,
                                                ImageMosaic mosaic,
                                                BasicImage image,
                                                TileInfo tileInfo,
                                                int px, int py,
                                                List<BandDescriptor> bands,
                                                RasterTile rasterTile,
                                                boolean unpackPixels) {
    // Columns left of the tile ask for X offset -1 and columns right of it for +1; when both
    // offsets are non-zero the diagonal neighbour is fetched in one lookup.
    int pixelOffsetX = px < 0 ? -1 : (px > tileInfo.maxIndexX) ? 1 : 0;
    // Y offsets run opposite to row indices: a row above the tile (py < 0) asks for +1 and a row
    // below it asks for -1.
    int pixelOffsetY = py < 0 ? 1 : (py > tileInfo.maxIndexY) ? -1 : 0;

    // Default case - this tile reader is already the right one
    if (pixelOffsetX == 0 && pixelOffsetY == 0) {
      return readTilePixel(alphaRaster, image, tileInfo, px, py, bands, rasterTile, unpackPixels);
    }

    // Look up the neighbouring tile
    TileInfo neighbourTile = alphaRaster.neighbourTile(mosaic, tileInfo, pixelOffsetX, pixelOffsetY);
    BasicImage neighbourImage = neighbourTile.getImage();
    if (neighbourImage == null) {
      return SampleResult.MISSING_TILE_DATA;
    }

    // Neighbouring coordinate that is used for calculating a pixel sample as offset
    double leftOverCoordinateX = TileGeometry.toCoordX(MathUtil.clampInt(px, 0, tileInfo.maxIndexX), tileInfo.originX, tileInfo.scaleX, tileInfo.offsetX, alphaRaster.fGeodetic);
    double leftOverCoordinateY = TileGeometry.toCoordY(MathUtil.clampInt(py, 0, tileInfo.maxIndexY), tileInfo.originY, tileInfo.scaleY, tileInfo.offsetY);

    //Calculate the local index using coordinate differences
    px = (int) TileGeometry.toIndexX(leftOverCoordinateX, neighbourTile.originX, neighbourTile.endX, neighbourTile.scaleX, neighbourTile.offsetX, alphaRaster.fGeodetic);
    // The X conversion also takes the neighbour's endX and the geodetic flag while the Y
    // conversion does not; any index still out of range is clamped again in readTilePixel against
    // the neighbour's limits.
    py = (int) TileGeometry.toIndexY(leftOverCoordinateY, neighbourTile.originY, neighbourTile.scaleY, neighbourTile.offsetY);

    // The pixel is read from the neighbour with its own TileInfo so clamping and block lookup use
    // that tile's dimensions.
    return readTilePixel(alphaRaster, neighbourImage, neighbourTile, px, py, bands, rasterTile, unpackPixels);

  }

  // Read a single pixel
  private static SampleResult readTilePixel(AlphaBandRaster alphaRaster,
                                            BasicImage image,
                                            TileInfo tileInfo,
                                            int px, int py, List<BandDescriptor> bands, RasterTile rasterTile,
                                            boolean unpackPixels) {
    // Clamp the index for the lookup
    int indexX = MathUtil.clampInt(px, 0, tileInfo.maxIndexX);
    // Clamps the index into the tile, loads the source block holding it under the tile's lock,
    // reads the pixel into userData and records the raster's sample model; it only ever returns
    // HAS_VALUE or HAS_NODATA.
    int indexY = MathUtil.clampInt(py, 0, tileInfo.maxIndexY);

    // Rounds down to the block's first pixel, e.g. index 700 with a block width of 256 starts the
    // block at 512.
    int tileStartX = tileInfo.tileWidth * (indexX / tileInfo.tileWidth);
    int tileStartY = tileInfo.tileHeight * (indexY / tileInfo.tileHeight);

    // Load the tile that contains the clamped pixel
    TileData tileData = alphaRaster.loadTile(image, tileInfo, tileStartX, tileStartY, rasterTile.lock);

    rasterTile.initRasterFrom(rasterTile);

    if (RasterSemantics.allComponentBands(bands)) {
      // A double[] already in userData is reused; otherwise an array sized to the band list is
      // allocated for getPixel.
      if (rasterTile.userData == null || !(rasterTile.userData instanceof double[])) {
        rasterTile.userData = new double[bands.size()];
      }
      tileData.raster.getPixel(indexX, indexY, (double[]) rasterTile.userData);
    } else {
      try {
        // getDataElements fills userData when its type fits the raster and allocates a new array
        // when it is null.
        rasterTile.userData = tileData.raster.getDataElements(indexX, indexY, rasterTile.userData);
      } catch (ClassCastException e) {
        // A userData array of the wrong type, for instance one left from a raster with another
        // data type, makes getDataElements throw ClassCastException, so the read is repeated with
        // null to get a fresh array.
        rasterTile.userData = tileData.raster.getDataElements(indexX, indexY, null);
      }
    }
    // Callers decode userData with this sample model, so it must be captured together with the
    // pixel.
    rasterTile.defaultSampleModel = tileData.raster.getSampleModel();

    // Determine if the current pixel contains nodata, do this before unpacking
    boolean hasPixelValue = !hasNoDataValue(rasterTile.userData, bands, alphaRaster.getAlphaIndex());

    // Make sure to unpack the user data as required
    if (unpackPixels && rasterTile.defaultSampleModel instanceof SinglePixelPackedSampleModel) {
      // Unpacking replaces userData with a new per-band array; the packed element is no longer
      // kept.
      rasterTile.userData = unpackPixel(rasterTile.userData, (SinglePixelPackedSampleModel) rasterTile.defaultSampleModel);
    }

    return hasPixelValue ? SampleResult.HAS_VALUE : SampleResult.HAS_NODATA;
  }

  /**
   * True when any band equals its NoData value or the alpha band at alphaIndex is zero;
   * bands.get(i) needs at least as many descriptors as the buffer has elements, and null or
   * unsupported buffer types give false.
   */
  private static boolean hasNoDataValue(Object buffer,
                                        List<BandDescriptor> bands,
                                        int alphaIndex) {
    if (buffer instanceof float[]) {
      float[] buf = (float[]) buffer;
      for (int i = 0, length = buf.length; i != length; ++i) {
        Number nd = bands.get(i).getNoDataValue();
        // Float.compare treats NaN as equal to NaN, so a NaN NoData value matches NaN samples, and
        // it tells 0.0f apart from -0.0f.
        if (nd != null && Float.compare(buf[i], nd.floatValue()) == 0) {
          return true;
        }

        // Alpha value
        if (i == alphaIndex && buf[i] == 0f) {
          return true;
        }
      }
    } else if (buffer instanceof int[]) {
      int[] buf = (int[]) buffer;
      for (int i = 0, length = buf.length; i != length; ++i) {
        Number nd = bands.get(i).getNoDataValue();
        // The NoData value is narrowed with intValue, so a fractional value such as 2.5 matches
        // samples equal to 2.
        if (nd != null && buf[i] == nd.intValue()) {
          return true;
        }

        // Alpha value
        if (i == alphaIndex && buf[i] == 0) {
          return true;
        }
      }
    } else if (buffer instanceof double[]) {
      double[] buf = (double[]) buffer;
      for (int i = 0, length = buf.length; i != length; ++i) {
        Number nd = bands.get(i).getNoDataValue();
        if (nd != null && Double.compare(buf[i], nd.doubleValue()) == 0) {
          return true;
        }

        // Alpha value
        if (i == alphaIndex && buf[i] == 0d) {
          return true;
        }
      }
    } else if (buffer instanceof short[]) {
      short[] buf = (short[]) buffer;
      for (int i = 0, length = buf.length; i != length; ++i) {
        Number nd = bands.get(i).getNoDataValue();
        if (nd != null && buf[i] == nd.shortValue()) {
          return true;
        }

        // Alpha value
        if (i == alphaIndex && buf[i] == 0) {
          return true;
        }
      }
    } else if (buffer instanceof byte[]) {
      byte[] buf = (byte[]) buffer;
      for (int i = 0, length = buf.length; i != length; ++i) {
        Number nd = bands.get(i).getNoDataValue();
        // byteValue narrows the NoData value to a signed byte, so a NoData of 255 matches a stored
        // 0xFF, which Java reads as -1.
        if (nd != null && buf[i] == nd.byteValue()) {
          return true;
        }

        // Alpha value
        if (i == alphaIndex && buf[i] == 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Calculates which levels will be part of this multilevel mosaic when projecting to a lower resolution canvas.
   */
  public static MultilevelMosaic selectMosaicLevels(MultilevelMosaic multilevelImageMosaic, DoublePoint targetResolution, ReferenceTransformer transformer, Logger logger) {
    // Select which levels we should add to our source
    MultilevelMosaicInfo mosaicInfo = multilevelImageMosaic.getMultilevelInfo();
    // Levels are added from index 0 upward, and the loop stops right after the first level that
    // reaches at least 99% of the target resolution on both axes; that level is still included,
    // e.g. target 10 with level resolution 20 gives 0.5 and continues, while 10.05 gives about
    // 0.995 and stops.
    int mosaicLevels = mosaicInfo.getLevelCount();
    ArrayList<ImageMosaic> mosaicPerLevel = new ArrayList<>(mosaicLevels);
    for (int mosaicLevel = 0; mosaicLevel != mosaicLevels; mosaicLevel++) {
      ImageMosaic levelMosaic = multilevelImageMosaic.getMosaic(mosaicLevel);
      mosaicPerLevel.add(levelMosaic);

      // Stop adding levels if targetResolution has already the detail
      DoublePoint levelResolution = resolutionOf(levelMosaic, transformer);
      if (targetResolution.getX() / levelResolution.getX() >= 0.99d &&
          targetResolution.getY() / levelResolution.getY() >= 0.99d) {
        break;
      }
    }
    // The loop always adds a level before it can stop, so the list is empty only when the mosaic
    // has no levels; null is then returned, with a warning when a logger is given.
    if (mosaicPerLevel.isEmpty()) {
      if (logger != null) {
        logger.warn("No suitable image mosaic could be found at any level of multilevel image mosaic: {0}. Omitting all image mosaics.", multilevelImageMosaic);
      }
      return null;
    }

    // When the loop never stopped early, the original mosaic is returned as is; otherwise the kept
    // levels are wrapped with the original level factor.
    MultilevelMosaic mosaic;
    // Replace reduced mosaic levels by the full mosaic in case it can be used as-is
    if (mosaicPerLevel.size() == mosaicLevels) {
      mosaic = multilevelImageMosaic;
    } else {
      mosaicPerLevel.trimToSize();
      mosaic = new MultilevelMosaicImpl(mosaicPerLevel, mosaicInfo.getLevelFactor(), false);
    }
    return mosaic;
  }

  /**
   * Calculates which levels will be part of this multilevel image when projecting to a lower resolution canvas.
   */
  public static MultilevelImage selectImageLevels(MultilevelImage image, DoublePoint targetResolution, ReferenceTransformer transformer, Logger logger) {
    // Select which levels we should add to our source
    MultilevelInfo imageInfo = image.getLevels();
    // Same level walk as for mosaics: levels from index 0 up to and including the first one that
    // reaches 99% of the target resolution on both axes.
    int imageLevels = imageInfo.getLevelCount();
    ArrayList<BasicImage> imagePerLevel = new ArrayList<>(imageLevels);
    for (int imageLevel = 0; imageLevel != imageLevels; imageLevel++) {
      BasicImage levelImage = image.getImage(imageLevel);
      imagePerLevel.add(levelImage);

      // Stop adding levels if targetResolution has already the detail
      DoublePoint levelResolution = resolutionOf(levelImage, transformer);
      // With target 10 and level resolution 10.05 the ratio is about 0.995, so this level ends the
      // selection.
      if (targetResolution.getX() / levelResolution.getX() >= .99d &&
          targetResolution.getY() / levelResolution.getY() >= .99d) {
        break;
      }
    }
    // Empty only for an image with no levels, since the first iteration always adds one; null is
    // returned in that case.
    if (imagePerLevel.isEmpty()) {
      if (logger != null) {
        logger.warn("No suitable image could be found at any level of multilevel image: {0}. Omitting all images.", image);
      }
      return null;
    }

    // Keeping every level returns the original image, otherwise a new MultilevelImageImpl wraps
    // only the kept levels.
    MultilevelImage source;
    // Replace reduced image levels by the full image in case it can be used as-is
    if (imagePerLevel.size() == imageLevels) {
      source = image;
    } else {
      imagePerLevel.trimToSize();
      source = new MultilevelImageImpl(imagePerLevel, imageInfo.getLevelFactor());
    }
    return source;
  }

  /**
   * Calculates the resolution of this image, taking the reference transformer into account. The transformer may be null.
   *
   * @param image       The image to use
   * @param transformer The transformer to use
   * @return The results
   */
  static DoublePoint resolutionOf(ImageBase image, ReferenceTransformer transformer) {

    // Basic images and mosaics use their own resolution and bounds; multilevel types recurse into
    // their last level, and any other type throws.
    if (image instanceof BasicImage) {
      ImageInfo info = ((BasicImage) image).getImageInfo();
      return transformedResolution(info.getResolutionX(), info.getResolutionY(), info.getBounds(), transformer);
    } else if (image instanceof ImageMosaic) {
      MosaicInfo info = ((ImageMosaic) image).getMosaicInfo();
      return transformedResolution(info.getResolutionX(), info.getResolutionY(), info.getBounds(), transformer);
    } else if (image instanceof MultilevelImage) {
      MultilevelImage multilevelImage = (MultilevelImage) image;
      // The last level, at index levelCount - 1, is the one whose resolution represents the whole
      // multilevel image.
      return resolutionOf(multilevelImage.getImage(multilevelImage.getLevels().getLevelCount() - 1), transformer);
    } else if (image instanceof MultilevelMosaic) {
      MultilevelMosaic multilevelImageMosaic = (MultilevelMosaic) image;
      return resolutionOf(multilevelImageMosaic.getMosaic(multilevelImageMosaic.getMultilevelInfo().getLevelCount() - 1), transformer);
    }

    // The message lists the four kinds accepted above so an unsupported subtype can be identified
    // from it.
    throw new IllegalArgumentException("Image: " + image
                                       + " is not an ALcdBasicImage, ALcdImageMosaic, ALcdMultilevelImage or ALcdMultilevelImageMosaic");
  }

  /**
   * Computes the average resolution based on the bounds of a resampled grid coverage.
   *
   * @param width  The resampled raster width
   * @param height The resampled raster height
   * @param bounds The resampled raster bounds
   * @param domain The resampled raster pixel domain
   * @return Resolution in x and y
   */
  static DoublePoint computeResolution(int width, int height,
                                       ILcdBounds bounds, PixelDomain domain) {
    // Computes the resolution as average:
    if (domain == PixelDomain.POINT) {
      // In the POINT domain samples sit on both edges, so n samples span n - 1 intervals, e.g. a
      // width of 100 over 11 samples gives 10.
      return new DoublePoint(bounds.getWidth() / (width - 1), bounds.getHeight() / (height - 1));
    } else {
      // Otherwise each pixel covers a cell, e.g. a width of 100 over 10 pixels gives 10.
      return new DoublePoint(bounds.getWidth() / width, bounds.getHeight() / height);
    }
  }

  private static DoublePoint transformedResolution(double resX, double resY, ILcdBounds bounds,
                                                   ReferenceTransformer referenceTransformer) {
    // Without a transformer the resolution is returned in the image's own reference.
    if (referenceTransformer == null) {
      return new DoublePoint(resX, resY);
    }
    BoundingBox3D modelBounds = new BoundingBox3D();

    try {
      // The image bounds are transformed into modelBounds; bounds that cannot be transformed turn
      // into an IllegalArgumentException whose message names both references.
      referenceTransformer.transformBounds(bounds, modelBounds);
    } catch (TLcdNoBoundsException e) {
      // Bounds can't be transformed
      throw new IllegalArgumentException(MessageFormat.format(
        "Grid resolution: {0},{1} cannot be transformed from: {2} to: {3}",
        resX, resY, referenceTransformer.getModelReference(),
        referenceTransformer.getOutputReference()
      ));
    }
    // Keep the resolution proportional to the bounds
    double r_x = resX * modelBounds.getWidth() / bounds.getWidth();
    // Each axis is scaled by how much the bounds grow or shrink, e.g. resX 0.01 over a width of 10
    // that becomes 1,000,000 wide gives 0.01 * 1,000,000 / 10 = 1000.
    double r_y = resY * modelBounds.getHeight() / bounds.getHeight();
    return new DoublePoint(r_x, r_y);
  }
}
