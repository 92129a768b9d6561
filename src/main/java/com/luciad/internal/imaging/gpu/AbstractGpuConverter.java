/*
 * Builds converters that move image data between Java2D raster layouts and a packed,
 * pixel-interleaved GPU buffer layout, in both directions. The static create method checks that
 * band semantics, sample model and color model agree, then derives the GPU color model, sample
 * model and semantics plus identity band maps. It returns the first specialised converter whose
 * compatibility test passes, and falls back to a generic per-sample converter. Uploads
 * (toGpuImage, fromRaster) produce a GpuImage. Downloads either copy the GPU bytes unchanged into
 * a GPU-layout image (readRaster, toBufferedImage) or convert back into the input layout through
 * writeRaster (copyRaster, copyBufferedImage). Shared static helpers compute byte offsets and
 * strides of rasters and copy rows between java.nio buffers; converter state is set once at
 * construction.
 */
package com.luciad.internal.imaging.gpu;

import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;
import com.luciad.internal.imaging.util.TLinBufferedImage;
import com.luciad.internal.imaging.util.TLinFakeColorSpace;
import com.luciad.internal.imaging.util.TLinImageCoordinateUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Abstract conversion utility for creating {@link GpuImage}s and converting back.
 * </p>
 */
public abstract class AbstractGpuConverter implements GpuImageBridge {

  /**
   * Creates an abstract conversion utility
   *
   * @param aSemantics    the band semantics of the source image
   * @param aSampleModel  the sample model of the source image
   * @param aGPUImageType the type of GPU image to create
   * @return instance of the converter
   */
  public static AbstractGpuConverter create(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, GpuImageType aGPUImageType) {
    // The rest of create, and the converter it returns, work with the sample model returned here
    // rather than the caller's own instance.
    aSampleModel = TLinImageSemanticsUtil.getSafeExampleSampleModel(aSampleModel);
    // The color model may be null. In that case the GPU color model is null too, and
    // createGpuSemantics builds its bands from the sample model and the semantics alone.
    ColorModel colorModel = TLinImageSemanticsUtil.getColorModelOrNull(aSemantics, aSampleModel);

    // The sample model band count must equal the semantics count, and a color model must cover the
    // same count. An IndexColorModel counts as one component, because one index sample stands for
    // all its colors. Example: 3 semantics with a 3-component RGB ComponentColorModel pass, and 1
    // semantics with an IndexColorModel passes. 4 semantics with an RGB model without alpha fail
    // and throw here.
    if (aSampleModel.getNumBands() != aSemantics.size()
        || colorModel != null && (colorModel instanceof IndexColorModel ? 1 : colorModel.getNumComponents()) != aSemantics.size()) {
      throw new IllegalArgumentException("Semantics/sample model/color model do not match:\n>>> " + aSemantics + ",\n>>> " + aSampleModel + ",\n>>> " + colorModel);
    }

    // The order matters: createGpuSemantics reads the GPU color model, so it is derived first. All
    // three GPU-side descriptions then feed the compatibility tests below.
    ColorModel gpuColorModel = colorModel != null ? createColorModelForGpu(aGPUImageType, colorModel) : null;
    SampleModel gpuSampleModel = createGpuSampleModel(aGPUImageType, aSampleModel);
    List<ALcdBandSemantics> gpuSemantics = createGpuSemantics(aSemantics, aGPUImageType, gpuColorModel, gpuSampleModel);

    // The band maps are identity maps clipped to the smaller band count, and -1 marks a band with
    // no partner. Example: 3 input bands into a 4-band GPU type give inputToGpu {0,1,2} and
    // gpuToInput {0,1,2,-1}. 5 input bands into 4 GPU bands give inputToGpu {0,1,2,3,-1}.
    int numInputBands = aSemantics.size();
    int numGpuBands = aGPUImageType.getNumBands();
    int[] inputToGpuMap = new int[numInputBands];
    for (int i = 0; i < inputToGpuMap.length; i++) {
      inputToGpuMap[i] = i < numGpuBands ? i : -1;
    }

    int[] gpuToInputMap = new int[numGpuBands];
    for (int i = 0; i < gpuToInputMap.length; i++) {
      gpuToInputMap[i] = i < numInputBands ? i : -1;
    }
    GpuBandConversion gpuBandConversion = new GpuBandConversion(gpuSemantics, inputToGpuMap, gpuToInputMap);

    // The tests run in a fixed order and the first match wins. An input that passes several tests,
    // such as byte data whose layout already equals the GPU layout, is handled by the earlier
    // converter, so reordering these checks changes behaviour.
    if (PassThroughGpuConverter.isPassThroughCompatible(aSemantics, aSampleModel, colorModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new PassThroughGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (DirectColorGpuConverter.isDirectColorCompatible(colorModel, aSampleModel, gpuColorModel, gpuSampleModel)) {
      return new DirectColorGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (ByteGpuConverter.isByteCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new ByteGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (ShortGpuConverter.isShortCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new ShortGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (FloatGpuConverter.isFloatCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new FloatGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (DoubleGpuConverter.isDoubleToFloatCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new DoubleGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (IntToFloatGpuConverter.isIntToFloatCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new IntToFloatGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (ShortToFloatGpuConverter.isShortToFloatCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new ShortToFloatGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    if (IntToShortGpuConverter.isIntToShortCompatible(aSemantics, colorModel, aSampleModel, gpuSemantics, gpuColorModel, gpuSampleModel)) {
      return new IntToShortGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    // The drawing-based indexed path is tried only after every array-copy converter has declined.
    if (IndexedGpuConverter.isIndexedCompatible(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion)) {
      return new IndexedGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
    }
    // Reached when no test above matches; this converter moves every sample through float getters
    // and setters.
    return new GenericGpuConverter(aSemantics, aSampleModel, colorModel, gpuSemantics, aGPUImageType, gpuSampleModel, gpuColorModel, gpuBandConversion);
  }

  /**
   * Creates a new list of GPU band semantics according to following rules:
   * <ul>
   *   <li>If the image has a color model (or thus index color model), the output will match the color bands</li>
   *   <li>If the image does not have a color model, the GPU semantics will reflect the extra bands</li>
   * </ul>
   */
  private static List<ALcdBandSemantics> createGpuSemantics(List<ALcdBandSemantics> aSemantics, GpuImageType aGPUImageType, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
    // Capacity is the GPU band count, which the padding loops below usually reach.
    List<ALcdBandSemantics> gpuSemantics = new ArrayList<ALcdBandSemantics>(aGPUImageType.getNumBands());

    if (aGpuColorModel != null) {
      // There is a color model, so we'll reflect the color bands in this image with accurate color semantics.
      // There may be some extra bands that don't have semantics (alpha e.g.), then we make up some.
      if (aSemantics.size() == 1) {
        // There is a color model, but only a single input channel: this means an index color model.
        // We'll use index semantics to make up the GPU semantics.
        ALcdBandColorSemantics bandSemantics = (ALcdBandColorSemantics) aSemantics.get(0);
        // The single index band becomes GPU band 0. Its data type and significant bits come from
        // GPU band 0 and the GPU color model.
        gpuSemantics.add(createGpuColorSemantics(bandSemantics, aGPUImageType, aGpuColorModel, 0));
      } else {
        // Loop over the color channels in the color model, and find the color semantics
        // of the matching bands in the source.
        ColorSpace cs = aGpuColorModel.getColorSpace();
        for (int i = 0; i < cs.getNumComponents(); i++) {
          // Picks the input band whose color semantics describe GPU band i, so the GPU semantics
          // follow the color space's component order even when the input stores its bands in
          // another order.
          int bandIdx = TLinImageSemanticsUtil.getColorBandIdx(aSemantics, i);
          ALcdBandColorSemantics bandSemantics = (ALcdBandColorSemantics) aSemantics.get(bandIdx);
          gpuSemantics.add(createGpuColorSemantics(bandSemantics, aGPUImageType, aGpuColorModel, i));
        }

        // Do we have alpha?
        if (aSemantics.size() != cs.getNumComponents()) {
          int alphaBandIdx = TLinImageSemanticsUtil.getColorBandIdx(aSemantics, ALcdBandColorSemantics.Type.ALPHA);
          ALcdBandColorSemantics alphaSemantics = (ALcdBandColorSemantics) aSemantics.get(alphaBandIdx);
          gpuSemantics.add(createGpuColorSemantics(alphaSemantics, aGPUImageType, aGpuColorModel, cs.getNumComponents()));
        }
      }

      // At this point, gpuSemantics contains all bands representing the color model.
      // We need to add the remaining bands (if any) based on the GPU buffer type.
      for (int i = gpuSemantics.size(); i < aGPUImageType.getNumBands(); i++) {
        // Padding bands for GPU types wider than the input, for example GPU band 3 for RGB input
        // in a 4-band type, get color semantics over a ComponentColorModel that carries alpha. A
        // color space that is not RGB is replaced by sRGB for these bands.
        ALcdBandSemantics.DataType dataType = GpuNumberType.toDataType(aGPUImageType.getBandType(), aGPUImageType.getBandSizes()[i]);

        // Add a band semantics
        ComponentColorModel colorModel = new ComponentColorModel(
            aGpuColorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB ? aGpuColorModel.getColorSpace() : ColorSpace.getInstance(ColorSpace.CS_sRGB),
            true, aGpuColorModel.isAlphaPremultiplied(), Transparency.TRANSLUCENT, TLinImageSemanticsUtil.getTransferType(dataType));
        // componentIndex i gives the padding band's position within that color model.
        gpuSemantics.add(TLcdBandColorSemanticsBuilder.newBuilder()
                             .colorModel(colorModel)
                             .componentIndex(i)
                             .buildSingleBandSemantic());
      }
    } else {
      // We have no color model: we'll take everything from the sample model,
      // unless we already have semantics that we can reuse.
      for (int i = 0; i < aSemantics.size(); i++) {
        // Without a color model each band keeps its kind. Color semantics stay color semantics,
        // and any other semantics must be measurement semantics or the cast throws
        // ClassCastException.
        ALcdBandSemantics semantics = aSemantics.get(i);
        if (semantics instanceof ALcdBandColorSemantics) {
          gpuSemantics.add(createGpuColorSemantics((ALcdBandColorSemantics) semantics, aGPUImageType, aGpuColorModel, i));
        } else {
          ALcdBandMeasurementSemantics bandSemantics = (ALcdBandMeasurementSemantics) semantics;
          gpuSemantics.add(createGpuMeasurementSemantics(bandSemantics, aGPUImageType, aGpuColorModel, i));
        }
      }

      // Add missing bands if the input has less than the GPU format
      for (int i = gpuSemantics.size(); i < aGPUImageType.getNumBands(); i++) {
        // Bands the input lacks become measurement bands with an unknown unit, no no-data value
        // and the GPU band's data type. Example: a 2-band input in a 4-band GPU type gets two such
        // bands at indices 2 and 3.
        ALcdBandSemantics.DataType dataType = GpuNumberType.toDataType(aGPUImageType.getBandType(), aGPUImageType.getBandSizes()[i]);
        gpuSemantics.add(
            TLcdBandMeasurementSemanticsBuilder.newBuilder()
                .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                .dataType(dataType)
                .noDataValue(null)
                .build()
        );
      }
    }
    // The list length is the larger of the band count built from the input and the GPU band count.
    return gpuSemantics;
  }

  /**
   * Builds GPU-side measurement semantics for GPU band aGPUBandIndex from one input band. The
   * unit, no-data value and normalized range are carried over, while the data type, normalization
   * and bit count follow the GPU band.
   */
  private static ALcdBandSemantics createGpuMeasurementSemantics(ALcdBandMeasurementSemantics aBandSemantics,
                                                                 GpuImageType aGPUImageType,
                                                                 ColorModel aGpuColorModel, int aGPUBandIndex) {
    ALcdBandSemantics.DataType dataType = GpuNumberType.toDataType(aGPUImageType.getBandType(), aGPUImageType.getBandSizes()[aGPUBandIndex]);
    boolean isNormalized;
    // Example of the normalization rule: a 16-bit integer band mapped to a float GPU band changes
    // type and the target is floating point, so it becomes normalized. A byte band that stays byte
    // keeps its own flag.
    if (dataType == aBandSemantics.getDataType()) {
      // No change
      isNormalized = aBandSemantics.isNormalized();
    } else {
      // Data type changes: normalized if either side is floating point or the input already was
      isNormalized = TLinImageSemanticsUtil.isFloatingPoint(aBandSemantics.getDataType())
          || aBandSemantics.isNormalized()
          || TLinImageSemanticsUtil.isFloatingPoint(dataType);
    }

    // Compute number of significant bits
    int numSignificantBits = aGpuColorModel != null ? aGpuColorModel.getComponentSize(aGPUBandIndex) : TLinImageSemanticsUtil.isFloatingPoint(dataType) ? dataType.getSizeInBits() : aBandSemantics.getNumSignificantBits();

    // Significant bits are the GPU color model's component size when there is one. For a
    // floating-point GPU type the full width is used, for example 32 for a 32-bit float; otherwise
    // the input band's own count is kept.
    return TLcdBandMeasurementSemanticsBuilder.newBuilder()
        .unitOfMeasure(aBandSemantics.getUnitOfMeasure())
        .dataType(dataType)
        .significantBits(numSignificantBits)
        .noDataValue(aBandSemantics.getNoDataValue())
        .normalized(isNormalized)
        .normalizedRangeMinValue(aBandSemantics.getNormalizedRangeMinValue())
        .normalizedRangeMaxValue(aBandSemantics.getNormalizedRangeMaxValue())
        .build();
  }

  /**
   * Builds GPU-side color semantics from one input band. The color role, color space, component
   * index, premultiplication and palette are kept; the data type, normalization and significant
   * bits follow the GPU band, using the same rules as the measurement variant.
   */
  private static ALcdBandColorSemantics createGpuColorSemantics(ALcdBandColorSemantics aBandSemantics,
                                                                GpuImageType aGPUImageType,
                                                                ColorModel aGpuColorModel, int aGPUBandIndex) {
    ALcdBandSemantics.DataType dataType = GpuNumberType.toDataType(aGPUImageType.getBandType(), aGPUImageType.getBandSizes()[aGPUBandIndex]);
    boolean isNormalized;
    if (dataType == aBandSemantics.getDataType()) {
      // No change
      isNormalized = aBandSemantics.isNormalized();
    } else {
      // Data type changes: normalized if either side is floating point or the input already was
      isNormalized = TLinImageSemanticsUtil.isFloatingPoint(aBandSemantics.getDataType())
          || aBandSemantics.isNormalized()
          || TLinImageSemanticsUtil.isFloatingPoint(dataType);
    }

    // Compute number of significant bits
    int numSignificantBits;
    if (aGpuColorModel == null || aGpuColorModel instanceof IndexColorModel) {
      // Without a component color model, keep the significant bits of the source band
      numSignificantBits = aBandSemantics.getNumSignificantBits();
    } else {
      // Example: a GPU ComponentColorModel with 8-bit components yields 8 for every band index,
      // including an alpha band placed after the color components.
      numSignificantBits = aGpuColorModel.getComponentSize(aGPUBandIndex);
    }

    return TLcdBandColorSemanticsBuilder.newBuilder()
        .type(aBandSemantics.getType())
        .colorSpace(aBandSemantics.getColorSpace())
        .componentIndex(aBandSemantics.getComponentIndex())
        .alphaPremultiplied(aBandSemantics.isAlphaPremultiplied())
        .palette(aBandSemantics.getPalette())
        .dataType(dataType)
        .significantBits(numSignificantBits)
        .noDataValue(aBandSemantics.getNoDataValue())
        .normalized(isNormalized)
        .normalizedRangeMinValue(aBandSemantics.getNormalizedRangeMinValue())
        .normalizedRangeMaxValue(aBandSemantics.getNormalizedRangeMaxValue())
        .buildSingleBandSemantic();
  }

  /**
   * Builds the GPU layout: one pixel-interleaved bank whose pixel stride equals the GPU band
   * count, with rows packed without padding. The band offsets cover only the input's bands, so
   * extra GPU bands are unused slots in each pixel. Example: RGB input into a 4-band byte GPU type
   * gives offsets {0,1,2}, pixel stride 4 and scanline stride 4*width.
   */
  private static SampleModel createGpuSampleModel(GpuImageType aGPUImageType, SampleModel aSampleModel) {
    // Check preconditions
    if (!aGPUImageType.hasUniformBandSizes()) {
      // Mixed band sizes are rejected because every band uses the single data buffer type derived
      // from band 0.
      throw new IllegalArgumentException("Unsupported GPU image type " + aGPUImageType);
    }

    // Create the band offsets
    final int numBands = aSampleModel.getNumBands();
    final int[] bandOffsets = new int[numBands];
    for (int i = 0; i < bandOffsets.length; i++) {
      bandOffsets[i] = i;
    }

    // Create the GPU sample model
    return new ComponentSampleModel(GpuNumberType.toDataBufferType(aGPUImageType.getBandType(), aGPUImageType.getBandSizes()[0]),
                                    aSampleModel.getWidth(), aSampleModel.getHeight(),
                                    aGPUImageType.getNumBands(), aSampleModel.getWidth() * aGPUImageType.getNumBands(), bandOffsets);
  }

  /**
   * Input-side description, used when rebuilding rasters in the input layout for copyRaster and
   * copyBufferedImage. fColorModel may be null.
   */
  protected final List<ALcdBandSemantics> inputSemantics;
  protected final SampleModel fSampleModel;
  protected final ColorModel fColorModel;

  /**
   * GPU-side description built by create; gpuSampleModel and gpuColorModel describe the layout of
   * GpuImage buffers.
   */
  protected final List<ALcdBandSemantics> gpuSemantics;
  protected final GpuImageType gpuImageType;
  protected final SampleModel gpuSampleModel;
  protected final ColorModel gpuColorModel;
  /**
   * The band maps handed to every GpuImage made through newGpuImage.
   */
  protected final GpuBandConversion gpuBandConversion;

  /**
   * Stores references only, so the lists and models are shared with the caller rather than copied.
   */
  protected AbstractGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
    inputSemantics = aSemantics;
    fSampleModel = aSampleModel;
    fColorModel = aColorModel;
    gpuSemantics = aGPUSemantics;
    gpuImageType = aGPUImageType;
    gpuSampleModel = aGPUSampleModel;
    gpuColorModel = aGPUColorModel;
    gpuBandConversion = aGPUBandConversion;
  }

  /**
   * Returns whether this converter can read & write native data without requiring scaling
   * or format conversion. The underlying input and GPU data can be represented exactly
   * the same.
   */
  public boolean isDirectCopy() {
    // Only PassThroughGpuConverter overrides this with true.
    return false;
  }

  @Override
  public SampleModel getSampleModel() {
    return fSampleModel;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public GpuImageType getImageType() {
    return gpuImageType;
  }

  @Override
  public SampleModel getGpuSampleModel() {
    return gpuSampleModel;
  }

  @Override
  public ColorModel getGpuColorModel() {
    return gpuColorModel;
  }

  @Override
  public GpuBandConversion getBandConversion() {
    return gpuBandConversion;
  }

  @Override
  public Raster toRaster(RenderedImage aImage, Rectangle aRectangle) {
    // When the region lies within one tile, the helper may return a raster directly; a null result
    // falls through to the copy below.
    Raster raster = TLinImageCoordinateUtil.getRegionFromSingleTileIfPossible(aImage, aRectangle);
    if (raster != null) {
      return raster;
    }

    // Otherwise a raster with the image's own models is made at origin 0,0 and then shifted to the
    // rectangle's origin, so copyData fills it with exactly the pixels inside aRectangle. Example:
    // rectangle (100,50,64,64) gives a 64x64 child raster with minX 100 and minY 50.
    WritableRaster writableRaster = createRaster(aRectangle.width, aRectangle.height, aImage.getColorModel(), aImage.getSampleModel());
    writableRaster = writableRaster.createWritableTranslatedChild(aRectangle.x, aRectangle.y);
    return aImage.copyData(writableRaster);
  }

  @Override
  public GpuImage toGpuImage(RenderedImage aImage, Rectangle aRectangle) {
    // Gets the pixels in the image's own layout first; the subclass's fromRaster then converts
    // them to the GPU layout.
    Raster raster = toRaster(aImage, aRectangle);
    return fromRaster(raster);
  }

  @Override
  public abstract GpuImage fromRaster(Raster aRaster);

  @Override
  public Raster readRaster(GpuImage aGPUImage) {
    // The result is in the GPU layout with the bytes copied unchanged, not converted into the
    // input layout; copyRaster gives the input layout.
    TLinBufferedImage img = gpuToBufferedImage(aGPUImage);
    return img.getRaster();
  }

  public TLinBufferedImage gpuToBufferedImage(GpuImage aGPUImage) {
    // A null sample model makes createRaster derive one from gpuColorModel, so this path needs a
    // non-null GPU color model.
    TLinBufferedImage img = createTLinBufferedImage(aGPUImage.getWidth(), aGPUImage.getHeight(), gpuColorModel, null);
    copyGpuToRasterBuffer(aGPUImage, img.getRaster());
    return img;
  }

  @Override
  public BufferedImage toBufferedImage(GpuImage aGPUImage) {
    // Same GPU-layout copy as gpuToBufferedImage, but wrapped in a plain java.awt BufferedImage.
    BufferedImage img = createAwtImage(aGPUImage.getWidth(), aGPUImage.getHeight(), gpuColorModel, null);
    copyGpuToRasterBuffer(aGPUImage, img.getRaster());
    return img;
  }

  @Override
  public Raster copyRaster(GpuImage aGPUImage) {
    // Converts back into the input layout through the subclass's writeRaster, unlike readRaster.
    return gpuToTlinImage(aGPUImage).getRaster();
  }

  public TLinBufferedImage gpuToTlinImage(GpuImage aGPUImage) {
    // The raster is rebuilt from the input sample model at the GPU image's size, with origin 0,0,
    // and then filled by writeRaster.
    TLinBufferedImage img = createTLinBufferedImage(aGPUImage.getWidth(), aGPUImage.getHeight(), fColorModel, fSampleModel);
    writeRaster(aGPUImage, img.getRaster());
    return img;
  }

  @Override
  public BufferedImage copyBufferedImage(GpuImage aGPUImage) {
    // Same input-layout conversion as gpuToTlinImage, but wrapped in a plain java.awt
    // BufferedImage.
    BufferedImage img = createAwtImage(aGPUImage.getWidth(), aGPUImage.getHeight(), fColorModel, fSampleModel);
    writeRaster(aGPUImage, img.getRaster());
    return img;
  }

  @Override
  public abstract void writeRaster(GpuImage aGPUImage, WritableRaster aRaster);

  /**
   * Creates a new {@link GpuImage} without a scale/offset.
   */
  protected final GpuImage newGpuImage(int aWidth, int aHeight, Buffer aBuffer) {
    return newGpuImage(aWidth, aHeight, aBuffer, (double[][]) null);
  }

  /**
   * Every GpuImage carries this converter's GPU type and band maps. aScaleOffset holds the
   * per-band scale in row 0 and the offset in row 1, or is null.
   */
  protected final GpuImage newGpuImage(int aWidth, int aHeight, Buffer aBuffer, double[][] aScaleOffset) {
    return new GpuImage(aWidth, aHeight, gpuImageType, gpuBandConversion, aBuffer, aScaleOffset);
  }

  /**
   * Returns a buffer with the raster's data that can be sent to the GPU
   */
  private static Buffer rasterToGpuBuffer(Raster aRaster, GpuImageType aGPUImageType) {
    // Wraps the raster's bank-0 array without copying; byte data gets native order.
    Buffer rasterBuffer = wrapDataBuffer(aRaster.getDataBuffer());
    // Treated as bytes per element: the byte counts below are divided by it to get element counts.
    int elementSize = TLinBufferUtil.getElementSize(rasterBuffer);
    // Row size in bytes, from the GPU pixel size in bits. Example: width 100 with a 32-bit pixel
    // gives 400 bytes.
    int rowBytes = aRaster.getWidth() * aGPUImageType.getPixelSize() / 8;

    // Both values are in bytes: the position of the raster's first pixel in its data buffer, and
    // the distance between row starts.
    long offset = computeBufferOffset(aRaster, elementSize, rowBytes);
    int scanlineStride = computeScanlineStride(aRaster, elementSize, rowBytes);

    // Rows already start at the buffer start and follow each other without gaps, so the raster's
    // own array is handed on without copying. The GPU image then shares memory with the raster.
    if (offset == 0 && scanlineStride == rowBytes) {
      // Reuse the buffer
      rasterBuffer.limit(rowBytes * aRaster.getHeight() / elementSize);
      return toSlice(rasterBuffer);
    }

    // Otherwise rows are copied one by one into a fresh, tightly packed buffer, with positions and
    // strides converted from bytes to elements. Example: an int buffer with a 512-byte scanline
    // stride and 400-byte rows reads 100 ints per row and advances 128 ints in the source.
    Buffer targetBuffer = allocateBuffer(rasterBuffer, rowBytes * aRaster.getHeight());
    int rasterElementPosition = (int) (offset / elementSize);
    int rasterElementStride = scanlineStride / elementSize;
    int rasterRowElements = rowBytes / elementSize;

    int targetElementPosition = 0;
    int targetRowElements = rowBytes / elementSize;
    for (int y = 0; y < aRaster.getHeight(); y++) {
      // The limit is set before the position: setting a position beyond the current limit would
      // throw, and lowering the limit below the position would move the position.
      rasterBuffer.limit(rasterElementPosition + rasterRowElements);
      rasterBuffer.position(rasterElementPosition);
      rasterElementPosition += rasterElementStride;

      targetBuffer.limit(targetElementPosition + targetRowElements);
      targetBuffer.position(targetElementPosition);
      targetElementPosition += targetRowElements;

      // Copies the remaining elements of exactly one row from source to target.
      TLinBufferUtil.putBuffer(rasterBuffer, targetBuffer);
    }

    // Rewound so the consumer reads from element 0. The limit stays at the end of the last row,
    // which is the full length of the packed buffer.
    targetBuffer.rewind();
    return targetBuffer;
  }

  /**
   * Reverse of rasterToGpuBuffer: copies the GPU bytes unchanged into the target raster's bank-0
   * array, so the target must already have the GPU pixel layout. Source and target element counts
   * are each derived from the same byte totals.
   */
  private static void copyGpuToRasterBuffer(GpuImage aSource, WritableRaster aTarget) {
    Buffer sourceBuffer = TLinBufferUtil.readOnlyBuffer(aSource.getBuffer());
    Buffer targetBuffer = wrapDataBuffer(aTarget.getDataBuffer());
    int sourceElementSize = TLinBufferUtil.getElementSize(sourceBuffer);
    int targetElementSize = TLinBufferUtil.getElementSize(targetBuffer);
    int rowBytes = aSource.getWidth() * aSource.getImageType().getPixelSize() / 8;

    long targetOffset = computeBufferOffset(aTarget, targetElementSize, rowBytes);
    int targetScanlineStride = computeScanlineStride(aTarget, targetElementSize, rowBytes);

    // Fast path when the target rows are contiguous from the start: one bulk copy of
    // rowBytes*height bytes, with each side's limit set in its own element units. Example:
    // 400-byte rows and 10 rows give a target limit of 1000 floats for a float target.
    if (targetOffset == 0 && targetScanlineStride == rowBytes) {
      // Rows are contiguous: copy everything at once
      int totalBytes = rowBytes * aSource.getHeight();
      sourceBuffer.limit(totalBytes / sourceElementSize);
      targetBuffer.limit(totalBytes / targetElementSize);
      TLinBufferUtil.putBuffer(sourceBuffer, targetBuffer);
    } else {
      // Source rows are packed back to back, while target rows follow the target's scanline
      // stride.
      int sourceElementPosition = 0;
      int sourceRowElements = rowBytes / sourceElementSize;

      int targetElementPosition = (int) (targetOffset / targetElementSize);
      int targetElementStride = targetScanlineStride / targetElementSize;
      int targetRowElements = rowBytes / targetElementSize;

      // Iterates over the target's height, so the source needs at least that many rows.
      for (int y = 0; y < aTarget.getHeight(); y++) {
        sourceBuffer.limit(sourceElementPosition + sourceRowElements);
        sourceBuffer.position(sourceElementPosition);
        sourceElementPosition += sourceRowElements;

        targetBuffer.limit(targetElementPosition + targetRowElements);
        targetBuffer.position(targetElementPosition);
        targetElementPosition += targetElementStride;

        TLinBufferUtil.putBuffer(sourceBuffer, targetBuffer);
      }
    }
  }

  /**
   * Computes the byte offset of the raster's first pixel within its data buffer. A child raster's
   * minX/minY minus its sample model translation gives its pixel position in the shared data.
   * Example: a ComponentSampleModel with pixel stride 3 and scanline stride 300 over bytes, with a
   * child at (10,5) and translation (0,0), gives 3*10 + 300*5 = 1530.
   */
  private static long computeBufferOffset(Raster aTarget, int aElementSize, int aRowSize) {
    SampleModel sampleModel = aTarget.getSampleModel();
    int pixelStride = aElementSize;
    int scanlineStride = aRowSize;
    // For a SinglePixelPackedSampleModel each pixel is one element. Other sample model types keep
    // the defaults passed in, which assume packed rows.
    if (sampleModel instanceof SinglePixelPackedSampleModel) {
      pixelStride = aElementSize;
      scanlineStride = ((SinglePixelPackedSampleModel) sampleModel).getScanlineStride() * aElementSize;
    } else if (sampleModel instanceof ComponentSampleModel) {
      pixelStride = ((ComponentSampleModel) sampleModel).getPixelStride() * aElementSize;
      scanlineStride = ((ComponentSampleModel) sampleModel).getScanlineStride() * aElementSize;
    }

    long bufferDx = aTarget.getMinX() - aTarget.getSampleModelTranslateX();
    long bufferDy = aTarget.getMinY() - aTarget.getSampleModelTranslateY();
    // The products are computed as long, so a large stride times a large row index cannot overflow
    // int before callers divide the result back into elements.
    return pixelStride * bufferDx + scanlineStride * bufferDy;
  }

  private static int computeBandOffset(Raster aTarget, int aElementSize, int aRowSize, int aBandIdx) {
    SampleModel sampleModel = aTarget.getSampleModel();
    if (sampleModel instanceof ComponentSampleModel) {
      return ((ComponentSampleModel) sampleModel).getBandOffsets()[aBandIdx] * aElementSize;
    }
    return 0;
  }

  /**
   * Pixel stride in bytes: the ComponentSampleModel's stride times the element size, or one
   * element otherwise. Example: 4-band interleaved 16-bit data gives 4*2 = 8.
   */
  private static int computePixelStride(Raster aTarget, int aElementSize, int aRowSize) {
    SampleModel sampleModel = aTarget.getSampleModel();
    int scanlineStride = aElementSize;
    if (sampleModel instanceof ComponentSampleModel) {
      scanlineStride = ((ComponentSampleModel) sampleModel).getPixelStride() * aElementSize;
    }
    return scanlineStride;
  }

  /**
   * Row distance in bytes taken from the sample model. aRowSize is used when the sample model
   * gives none, which callers treat as rows packed without padding.
   */
  private static int computeScanlineStride(Raster aTarget, int aElementSize, int aRowSize) {
    SampleModel sampleModel = aTarget.getSampleModel();
    int scanlineStride = aRowSize;
    if (sampleModel instanceof SinglePixelPackedSampleModel) {
      scanlineStride = ((SinglePixelPackedSampleModel) sampleModel).getScanlineStride() * aElementSize;
    } else if (sampleModel instanceof ComponentSampleModel) {
      scanlineStride = ((ComponentSampleModel) sampleModel).getScanlineStride() * aElementSize;
    }
    return scanlineStride;
  }

  /**
   * Pairs a new raster at origin 0,0 with aColorModel. A null sample model is derived from the
   * color model inside createRaster.
   */
  private static TLinBufferedImage createTLinBufferedImage(int aWidth, int aHeight, ColorModel aColorModel, SampleModel aSampleModel) {
    WritableRaster writableRaster = createRaster(aWidth, aHeight, aColorModel, aSampleModel);
    return toTLinBufferedImage(writableRaster, aColorModel);
  }

  /**
   * Same as createTLinBufferedImage but produces a java.awt BufferedImage, which requires a
   * non-null color model.
   */
  private static BufferedImage createAwtImage(int aWidth, int aHeight, ColorModel aColorModel, SampleModel aSampleModel) {
    WritableRaster writableRaster = createRaster(aWidth, aHeight, aColorModel, aSampleModel);
    return toAwtImage(writableRaster, aColorModel);
  }

  /**
   * Makes a raster at origin 0,0 of the given size, backed by fresh zero-filled storage.
   */
  private static WritableRaster createRaster(int aWidth, int aHeight, ColorModel aColorModel, SampleModel aSampleModel) {
    SampleModel sampleModel;
    // Without a sample model the color model supplies the layout, so the two may not both be null.
    if (aSampleModel == null) {
      // No sample model given: derive one from the color model
      sampleModel = aColorModel.createCompatibleSampleModel(aWidth, aHeight);
    } else {
      // Component layouts are rebuilt by hand so that band offsets and bank indices carry over,
      // while rows are repacked without padding at the new width.
      if (aSampleModel instanceof ComponentSampleModel) {
        ComponentSampleModel sampleModel1 = (ComponentSampleModel) aSampleModel;
        int[] bankIndices = sampleModel1.getBankIndices();

        // Create new sample model with the same relative offsets
        DataBuffer dataBuffer;
        if (aSampleModel instanceof PixelInterleavedSampleModel) {
          // Interleaved layout: scanline stride pixelStride*width and one bank sized for all
          // pixels. Example: pixel stride 4 at 10x10 gives 40-element rows and a 400-element
          // buffer.
          sampleModel = new PixelInterleavedSampleModel(
              aSampleModel.getDataType(),
              aWidth, aHeight, sampleModel1.getPixelStride(), sampleModel1.getPixelStride() * aWidth,
              sampleModel1.getBandOffsets());
          dataBuffer = createDataBuffer(aSampleModel.getDataType(), aWidth * aHeight * sampleModel1.getPixelStride(), 1);
        } else if (aSampleModel instanceof BandedSampleModel) {
          // Banded layout: each bank holds width*height samples, and there are max bank index + 1
          // banks, so bank indices {0,2} still allocate a bank 1.
          sampleModel = new BandedSampleModel(
              aSampleModel.getDataType(),
              aWidth, aHeight, aWidth, bankIndices, sampleModel1.getBandOffsets());
          dataBuffer = createDataBuffer(aSampleModel.getDataType(), aWidth * aHeight, getMax(bankIndices) + 1);
        } else {
          // Other ComponentSampleModels get the interleaved row size but keep their bank indices;
          // each bank is sized for all pixels times the pixel stride.
          sampleModel = new ComponentSampleModel(
              aSampleModel.getDataType(),
              aWidth, aHeight, sampleModel1.getPixelStride(), sampleModel1.getPixelStride() * aWidth,
              bankIndices, sampleModel1.getBandOffsets());
          dataBuffer = createDataBuffer(aSampleModel.getDataType(), aWidth * aHeight * sampleModel1.getPixelStride(), getMax(bankIndices) + 1);
        }

        // Return raster
        return WritableRaster.createWritableRaster(sampleModel, dataBuffer, new Point(0, 0));
      } else {
        // Other layouts, such as packed ones, use the sample model's own compatible copy at the
        // new size.
        sampleModel = aSampleModel.createCompatibleSampleModel(aWidth, aHeight);
      }
    }
    return WritableRaster.createWritableRaster(sampleModel, new Point(0, 0));
  }

  /**
   * Returns the largest value. The array must have at least one entry.
   */
  private static int getMax(int[] aInts) {
    int max = aInts[0];
    for (int index : aInts) {
      max = Math.max(max, index);
    }
    return max;
  }

  /**
   * aSize is the number of elements per bank. A type that is not listed leaves the result null.
   */
  private static DataBuffer createDataBuffer(int aType, int aSize, int aNumBanks) {
    DataBuffer dataBuffer = null;
    switch (aType) {
      case DataBuffer.TYPE_BYTE:
        dataBuffer = new DataBufferByte(aSize, aNumBanks);
        break;
      case DataBuffer.TYPE_DOUBLE:
        dataBuffer = new DataBufferDouble(aSize, aNumBanks);
        break;
      case DataBuffer.TYPE_FLOAT:
        dataBuffer = new DataBufferFloat(aSize, aNumBanks);
        break;
      case DataBuffer.TYPE_INT:
        dataBuffer = new DataBufferInt(aSize, aNumBanks);
        break;
      case DataBuffer.TYPE_SHORT:
        dataBuffer = new DataBufferShort(aSize, aNumBanks);
        break;
      case DataBuffer.TYPE_USHORT:
        dataBuffer = new DataBufferUShort(aSize, aNumBanks);
        break;
    }
    return dataBuffer;
  }

  private static TLinBufferedImage toTLinBufferedImage(WritableRaster aRaster, ColorModel aColorModel) {
    return new TLinBufferedImage(aRaster, aColorModel);
  }

  /**
   * BufferedImage uses the raster as its storage, so drawing into the image writes into that
   * raster. It rejects rasters whose minX or minY is not 0, which is why callers pass rasters at
   * 0,0.
   */
  private static BufferedImage toAwtImage(WritableRaster aRaster, ColorModel aColorModel) {
    return new BufferedImage(aColorModel, aRaster, aColorModel.isAlphaPremultiplied(), null);
  }

  /**
   * Index models are shared unchanged. Other models become a ComponentColorModel with the same
   * color space, alpha, premultiplication, transparency and per-component bit sizes, but with the
   * GPU data type. Example: an 8-bit RGB DirectColorModel over int pixels becomes a 3-component
   * 8-bit byte ComponentColorModel when the GPU band type is byte.
   */
  private static ColorModel createColorModelForGpu(GpuImageType aImageType, ColorModel aColorModel) {
    // The transfer type comes from band 0 only. A type with mixed band sizes is rejected right
    // after this by createGpuSampleModel.
    int transferType = GpuNumberType.toDataBufferType(aImageType.getBandType(), aImageType.getBandSizes()[0]);
    if (aColorModel instanceof IndexColorModel) {
      // The color model can be reused as is: only a different sample model will be created
      return aColorModel;
    } else {
      // Convert existing color model
      int numComponents = aColorModel.getNumComponents();
      int[] bits = new int[numComponents];
      for (int i = 0; i < bits.length; i++) {
        bits[i] = aColorModel.getComponentSize(i);
      }
      return new ComponentColorModel(
          aColorModel.getColorSpace(),
          bits, aColorModel.hasAlpha(), aColorModel.isAlphaPremultiplied(), aColorModel.getTransparency(),
          transferType);
    }
  }

  /**
   * Slices only a buffer at position 0; a buffer positioned beyond 0 is returned as it is,
   * position included.
   */
  private static Buffer toSlice(Buffer aBuffer) {
    return aBuffer.position() == 0 ? TLinBufferUtil.slice(aBuffer) : aBuffer;
  }

  /**
   * Wraps the data buffer, taking into account offset and size.
   */
  private static Buffer wrapDataBuffer(DataBuffer aDataBuffer) {
    // wrap(array, offset, size) starts the position at the data buffer's offset and sets the limit
    // to offset+size, without copying. getData() is bank 0.
    int offset = aDataBuffer.getOffset();
    int size = aDataBuffer.getSize();
    // Byte buffers get native order, so asShortBuffer and asFloatBuffer views taken later read
    // multi-byte values in native order.
    if (aDataBuffer instanceof DataBufferByte) {
      return ByteBuffer.wrap(((DataBufferByte) aDataBuffer).getData(), offset, size)
          .order(ByteOrder.nativeOrder());
    } else if (aDataBuffer instanceof DataBufferShort) {
      // Signed and unsigned shorts both become a ShortBuffer. The stored bits are identical; only
      // their interpretation differs.
      return ShortBuffer.wrap(((DataBufferShort) aDataBuffer).getData(), offset, size);
    } else if (aDataBuffer instanceof DataBufferUShort) {
      return ShortBuffer.wrap(((DataBufferUShort) aDataBuffer).getData(), offset, size);
    } else if (aDataBuffer instanceof DataBufferInt) {
      return IntBuffer.wrap(((DataBufferInt) aDataBuffer).getData(), offset, size);
    } else if (aDataBuffer instanceof DataBufferFloat) {
      return FloatBuffer.wrap(((DataBufferFloat) aDataBuffer).getData(), offset, size);
    } else if (aDataBuffer instanceof DataBufferDouble) {
      return DoubleBuffer.wrap(((DataBufferDouble) aDataBuffer).getData(), offset, size);
    }
    // Any other DataBuffer subclass is rejected.
    throw new UnsupportedOperationException("Unsupported data buffer type: " + aDataBuffer);
  }

  /**
   * aSize is in bytes and becomes an element count for the example's type: 400 bytes give 100 ints
   * or 50 doubles. Byte buffers use native order, as in wrapDataBuffer.
   */
  private static Buffer allocateBuffer(Buffer aExampleBuffer, int aSize) {
    if (aExampleBuffer instanceof ByteBuffer) {
      return ByteBuffer.allocate(aSize).order(ByteOrder.nativeOrder());
    } else if (aExampleBuffer instanceof ShortBuffer) {
      return ShortBuffer.allocate(aSize / 2);
    } else if (aExampleBuffer instanceof IntBuffer) {
      return IntBuffer.allocate(aSize / 4);
    } else if (aExampleBuffer instanceof FloatBuffer) {
      return FloatBuffer.allocate(aSize / 4);
    } else if (aExampleBuffer instanceof DoubleBuffer) {
      return DoubleBuffer.allocate(aSize / 8);
    } else {
      throw new UnsupportedOperationException("Unsupported buffer type: " + aExampleBuffer.getClass());
    }
  }

  /**
   * True when every band uses its type's full width, for example 8 of 8 bits for bytes. A 12-bit
   * band stored in 16 bits makes it false, and an empty list gives true.
   */
  private static boolean allSignificantBitsFull(List<ALcdBandSemantics> aGpuSemantics) {
    for (int i = 0; i < aGpuSemantics.size(); i++) {
      ALcdBandSemantics gpuSemantics = aGpuSemantics.get(i);
      if (gpuSemantics.getNumSignificantBits() != gpuSemantics.getDataType().getSizeInBits()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Compares data types only for the input's bands, band by band. Extra GPU bands are ignored, and
   * more input bands than GPU bands count as a mismatch.
   */
  private static boolean haveSameDataTypes(List<ALcdBandSemantics> aSemantics, List<ALcdBandSemantics> aGpuSemantics) {
    if (aSemantics.size() > aGpuSemantics.size()) {
      return false;
    }
    for (int i = 0; i < aSemantics.size(); i++) {
      ALcdBandSemantics semantics = aSemantics.get(i);
      ALcdBandSemantics gpuSemantics = aGpuSemantics.get(i);
      if (semantics.getDataType() != gpuSemantics.getDataType()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public TLinAWTRasterRenderedImage toRasterRenderedImage(GpuImage aGPUImage) {
    // Returns an image in the input layout, converted through writeRaster.
    return gpuToTlinImage(aGPUImage);
  }

  @Override
  public TLinAWTRasterRenderedImage toRenderedImage(GpuImage aGPUImage) {
    // Returns an image in the GPU layout, copied unchanged.
    return gpuToBufferedImage(aGPUImage);
  }

  /**
   * Used when the input layout already matches the GPU layout, so uploads and downloads are raw
   * buffer copies.
   */
  private static class PassThroughGpuConverter extends AbstractGpuConverter {

    private PassThroughGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    /**
     * gpuSampleModel is interleaved with a stride equal to the GPU band count, so equality holds
     * only for input already laid out that way, for example 4-band interleaved bytes into a 4-band
     * byte GPU type. A null input color model needs only the sample models and data types to
     * match.
     */
    private static boolean isPassThroughCompatible(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGpuSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      // A pass-through is supported if both sample model and color model are exactly the same
      // and the band data types match
      return aSampleModel.equals(aGpuSampleModel)
          && (aColorModel == null || aColorModel.equals(aGpuColorModel))
          && haveSameDataTypes(aSemantics, aGpuSemantics);
    }

    @Override
    public boolean isDirectCopy() {
      return true;
    }

    @Override
    public GpuImage fromRaster(Raster aRaster) {
      // May share the raster's array when its rows are packed from the start; otherwise the data
      // is copied into a packed buffer.
      Buffer buffer = rasterToGpuBuffer(aRaster, gpuImageType);
      return newGpuImage(aRaster.getWidth(), aRaster.getHeight(), buffer);
    }

    @Override
    public void writeRaster(GpuImage aGPUImage, WritableRaster aRaster) {
      // Raw copy back, so aRaster must have the GPU layout.
      copyGpuToRasterBuffer(aGPUImage, aRaster);
    }

    @Override
    public TLinAWTRasterRenderedImage toRasterRenderedImage(GpuImage aGPUImage) {
      return super.gpuToTlinImage(aGPUImage);
    }

    @Override
    public TLinAWTRasterRenderedImage toRenderedImage(GpuImage aGPUImage) {
      return super.gpuToBufferedImage(aGPUImage);
    }
  }

  /**
   * Handles packed-int DirectColorModel input with a byte GPU layout by repacking each int so that
   * its color bytes land in native memory order.
   */
  private static class DirectColorGpuConverter extends AbstractGpuConverter {

    /**
     * Requires an int DirectColorModel and a single-bank byte GPU layout with 1 to 4 bands, a
     * pixel stride of at least 4 and band offsets within 0..3, so each pixel's bands fit in its
     * first four bytes.
     */
    private static boolean isDirectColorCompatible(ColorModel aColorModel, SampleModel aSampleModel, ColorModel aGPUColorModel, SampleModel aGPUSampleModel) {
      return aColorModel instanceof DirectColorModel
          && aColorModel.getTransferType() == DataBuffer.TYPE_INT
          && aGPUColorModel instanceof ComponentColorModel
          && aGPUSampleModel.getNumBands() >= 1
          && aGPUSampleModel.getNumBands() <= 4
          && aGPUSampleModel instanceof ComponentSampleModel
          && ((ComponentSampleModel) aGPUSampleModel).getPixelStride() >= 4
          && aGPUSampleModel.getTransferType() == DataBuffer.TYPE_BYTE
          && isPackedBandOffsets(((ComponentSampleModel) aGPUSampleModel).getBandOffsets())
          && isAllBankZero(((ComponentSampleModel) aGPUSampleModel).getBankIndices());
    }

    /**
     * True when every offset falls in 0..3; an empty array gives true.
     */
    private static boolean isPackedBandOffsets(int[] aBandOffsets) {
      boolean packed = true;
      for (int bandOffset : aBandOffsets) {
        packed &= bandOffset >= 0 && bandOffset < 4;
      }
      return packed;
    }

    /**
     * True when every band uses bank 0; an empty array gives true.
     */
    private static boolean isAllBankZero(int[] aBankIndices) {
      boolean allZero = true;
      for (int bankIndex : aBankIndices) {
        allZero &= bankIndex == 0;
      }
      return allZero;
    }

    private DirectColorGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    public GpuImage fromRaster(Raster aRaster) {
      int width = aRaster.getWidth();
      int height = aRaster.getHeight();
      int numPixels = width * height;

      // Casts to DataBufferInt and reads the raster's int array directly, so the raster must be
      // backed by one.
      int[] rasterPixels = ((DataBufferInt) aRaster.getDataBuffer()).getData();
      int[] gpuPixels = new int[numPixels];
      // The target masks depend on native byte order so that the GPU buffer's bytes read red,
      // green, blue, alpha in memory. On a little-endian machine the lowest byte comes first, so
      // red goes to the lowest byte.
      boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

      int elementSize = 4;
      int rowBytes = width * elementSize;
      // Offset and stride are computed in bytes with 4-byte elements, then divided back into int
      // indices.
      long targetOffset = computeBufferOffset(aRaster, elementSize, rowBytes);
      int targetScanlineStride = computeScanlineStride(aRaster, elementSize, rowBytes);

      // Example on a little-endian machine, with red 0x00ff0000, green 0x0000ff00, blue 0x000000ff
      // and no alpha mask: 0x00112233 becomes 0xff332211. Red 0x11 is now in the lowest byte, and
      // the absent alpha is filled with 0xff by orBits.
      convertPixels(rasterPixels, (int) (targetOffset / elementSize), targetScanlineStride / elementSize,
                    gpuPixels, 0, width,
                    width, height,
                    ((DirectColorModel) fColorModel).getRedMask(), littleEndian ? 0x000000ff : 0xff000000, // color model mask -> native byte order mask
                    ((DirectColorModel) fColorModel).getGreenMask(), littleEndian ? 0x0000ff00 : 0x00ff0000,
                    ((DirectColorModel) fColorModel).getBlueMask(), littleEndian ? 0x00ff0000 : 0x0000ff00,
                    ((DirectColorModel) fColorModel).getAlphaMask(), littleEndian ? 0xff000000 : 0x000000ff);
      // The output array is new and packed, with width ints per row.
      return newGpuImage(width, height, IntBuffer.wrap(gpuPixels));

    }

    @Override
    public void writeRaster(GpuImage aGPUImage, WritableRaster aRaster) {
      // The int array is taken before the raw copy. copyGpuToRasterBuffer writes into this same
      // array, which is then converted in place.
      int[] output = ((DataBufferInt) aRaster.getDataBuffer()).getData();
      copyGpuToRasterBuffer(aGPUImage, aRaster);

      boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
      int elementSize = 4;
      int rowBytes = aGPUImage.getWidth() * elementSize;
      long targetOffset = computeBufferOffset(aRaster, elementSize, rowBytes);
      int targetScanlineStride = computeScanlineStride(aRaster, elementSize, rowBytes);

      // In-place conversion works because each pixel is read before its own slot is written, and
      // no other slot is touched. The masks are swapped: native byte lanes in, color model masks
      // out. Without an alpha mask in the color model, both the alpha term and its orBits are 0,
      // so GPU alpha is dropped.
      convertPixels(output, (int) (targetOffset / elementSize), targetScanlineStride / elementSize,
                    output, (int) (targetOffset / elementSize), targetScanlineStride / elementSize,
                    aGPUImage.getWidth(), aGPUImage.getHeight(),
                    littleEndian ? 0x000000ff : 0xff000000, // native byte order mask -> color model mask
                    ((DirectColorModel) fColorModel).getRedMask(),
                    littleEndian ? 0x0000ff00 : 0x00ff0000,
                    ((DirectColorModel) fColorModel).getGreenMask(),
                    littleEndian ? 0x00ff0000 : 0x0000ff00,
                    ((DirectColorModel) fColorModel).getBlueMask(),
                    littleEndian ? 0xff000000 : 0x000000ff,
                    ((DirectColorModel) fColorModel).getAlphaMask());
    }

    /**
     * Moves each channel from its input byte lane to its output lane by shifting right, masking to
     * one byte and shifting left. A channel absent on the input side is filled with all ones in
     * its output lane; one absent on the output side is dropped.
     */
    private static void convertPixels(int[] aInPixels, int aInOffset, int aInStride,
                                      int[] aOutPixels, int aOutOffset, int aOutStride,
                                      int aWidth, int aHeight,
                                      int aInRedMask, int aOutRedMask,
                                      int aInGreenMask, int aOutGreenMask,
                                      int aInBlueMask, int aOutBlueMask,
                                      int aInAlphaMask, int aOutAlphaMask) {
      // orBits collects the output lanes that have no input, so they come out fully set.
      int orBits = 0;
      int rShiftR = getInShift(aInRedMask);
      int rShiftL = getOutShift(aOutRedMask);
      int rMask = getChannelMask(aInRedMask, aOutRedMask);
      orBits |= getOrBits(aInRedMask, aOutRedMask);

      int gShiftR = getInShift(aInGreenMask);
      int gShiftL = getOutShift(aOutGreenMask);
      int gMask = getChannelMask(aInGreenMask, aOutGreenMask);
      orBits |= getOrBits(aInGreenMask, aOutGreenMask);

      int bShiftR = getInShift(aInBlueMask);
      int bShiftL = getOutShift(aOutBlueMask);
      int bMask = getChannelMask(aInBlueMask, aOutBlueMask);
      orBits |= getOrBits(aInBlueMask, aOutBlueMask);

      int aShiftR = getInShift(aInAlphaMask);
      int aShiftL = getOutShift(aOutAlphaMask);
      int aMask = getChannelMask(aInAlphaMask, aOutAlphaMask);
      orBits |= getOrBits(aInAlphaMask, aOutAlphaMask);

      // copy pixels
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          int pixel = aInPixels[inIdx++];
          // A term is 0 when its channel mask is 0, so an absent channel contributes only through
          // orBits.
          aOutPixels[outIdx++] = (((pixel >> rShiftR) & rMask) << rShiftL)
                                 | (((pixel >> gShiftR) & gMask) << gShiftL)
                                 | (((pixel >> bShiftR) & bMask) << bShiftL)
                                 | (((pixel >> aShiftR) & aMask) << aShiftL)
                                 | orBits;
        }
        // Strides are in ints between row starts; pixels within a row are adjacent.
        inRowIdx += aInStride;
        outRowIdx += aOutStride;
      }
    }

    /**
     * Gives the bit position of a whole-byte mask: 0xff000000 gives 24, 0x00ff0000 gives 16,
     * 0xff00 gives 8 and 0xff gives 0. Any other mask, including 0, also gives 0.
     */
    private static int getOutShift(int aMask) {
      switch (aMask) {
        case 0xff000000:
          return 24;
        case 0xff00:
          return 8;
        case 0x00ff0000:
          return 16;
        case 0xff:
          return 0;
      }
      return 0;
    }

    /**
     * Same mapping as getOutShift, applied to input masks.
     */
    private static int getInShift(int aMask) {
      switch (aMask) {
        case 0xff000000:
          return 24;
        case 0xff00:
          return 8;
        case 0x00ff0000:
          return 16;
        case 0xff:
          return 0;
      }
      return 0;
    }

    /**
     * A channel is carried only when both sides have it; 0xff keeps one byte after the right
     * shift.
     */
    private static int getChannelMask(int aInMask, int aOutMask) {
      return aInMask != 0 && aOutMask != 0 ? 0xff : 0;
    }

    /**
     * An output lane whose input mask is 0 is set to all ones, for example opaque alpha when the
     * color model has no alpha.
     */
    private static int getOrBits(int aInMask, int aOutMask) {
      return aInMask == 0 ? aOutMask : 0;
    }

    @Override
    public TLinAWTRasterRenderedImage toRasterRenderedImage(GpuImage aGPUImage) {
      return super.gpuToTlinImage(aGPUImage);
    }

    @Override
    public TLinAWTRasterRenderedImage toRenderedImage(GpuImage aGPUImage) {
      return super.gpuToBufferedImage(aGPUImage);
    }
  }


  /**
   * Base for component-layout converters. It handles offsets, strides and banks once, and leaves
   * the typed element loops, arrays and buffer views to subclasses.
   */
  private static abstract class ComponentGpuConverter extends AbstractGpuConverter {

    /**
     * Used for one-band-at-a-time copies: the band's offset is folded into the start index, so
     * each call copies a single band at offset 0.
     */
    private static final int[] zeroOffsets = new int[]{0};

    /**
     * Used to turn byte offsets and strides back into element indices. Any positive value gives
     * the same indices, because the offset and stride helpers multiply by it and fromRaster and
     * writeRaster divide by it again.
     */
    private final int javaElementSize;
    /**
     * Per-band scale in row 0 and offset in row 1, attached to uploaded images, or null when
     * values are stored as they are. In this class only ShortToFloatGpuConverter assigns it.
     */
    protected double[][] scaleOffset;

    /**
     * Requires component layouts on both sides with the given transfer types, a matching color
     * space when there is a color model, and either band-by-band equal data types or full bit use
     * on both sides. Example: 12-bit values in shorts against a float GPU band fail both rules.
     */
    protected static boolean isCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel, int aJavaType, int aGpuType) {
      return aSampleModel instanceof ComponentSampleModel
          && aGpuSampleModel instanceof ComponentSampleModel
          && aSampleModel.getTransferType() == aJavaType
          && aGpuSampleModel.getTransferType() == aGpuType
          && (aColorModel == null || aColorModel.getColorSpace().equals(aGpuColorModel.getColorSpace()))
          // Either the data types match band by band, or all bands use their full bit depth
          && (haveSameDataTypes(aSemantics, aGPUSemantics)
          || allSignificantBitsFull(aGPUSemantics) && allSignificantBitsFull(aSemantics));
    }

    private ComponentGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
      // An abstract method is called from the constructor, before the subclass constructor body
      // runs, so overrides must return constants and not read subclass fields.
      this.javaElementSize = getJavaElementSize();
    }

    /**
     * Normalized GPU bands that have an input band take that band's scale and offset from the
     * engine's normalize table; all others get scale 1 and offset 0. Returns null when every band
     * ends up as 1 and 0, so callers can use the plain copy loops. Example: 3 input bands in a
     * 4-band type give band 3 scale 1 and offset 0 whatever its flag.
     */
    protected static double[][] computeScaleOffset(List<ALcdBandSemantics> aSemantics,
                                                   SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics) {
      double[][] normalizeScaleAndOffset = TLinImagingEngineUtils.getNormalizeScaleAndOffset(aSemantics, aColorModel, aSampleModel);
      double[][] scaleOffset = new double[2][aGPUSemantics.size()];
      boolean gotScaleOffset = false;
      for (int i = 0; i < aGPUSemantics.size(); i++) {
        scaleOffset[0][i] = i < aSemantics.size() && aGPUSemantics.get(i).isNormalized() ? normalizeScaleAndOffset[0][i] : 1;
        scaleOffset[1][i] = i < aSemantics.size() && aGPUSemantics.get(i).isNormalized() ? normalizeScaleAndOffset[1][i] : 0;
        // One non-identity band is enough to make the whole table necessary.
        gotScaleOffset |= scaleOffset[0][i] != 1 || scaleOffset[1][i] != 0;
      }
      return gotScaleOffset ? scaleOffset : null;
    }

    @Override
    public GpuImage fromRaster(Raster aRaster) {
      int width = aRaster.getWidth();
      int height = aRaster.getHeight();

      // The GPU array is interleaved with gpuNumBands values per pixel and no row padding.
      // Example: 100x50 pixels into 4 bands give 20000 values.
      int gpuNumBands = gpuImageType.getNumBands();
      int gpuNumRowValues = width * gpuNumBands;
      int gpuNumValues = gpuNumRowValues * height;
      // Pre-allocate the pixel array: we use a GPU-type array
      Object gpuPixels = newGpuArray(gpuNumValues);

      // Raster offsets and strides go through bytes using javaElementSize and are divided back
      // into element counts below.
      int rasterElementSize = javaElementSize;
      int rasterNumBands = aRaster.getSampleModel().getNumBands();
      int rasterNumRowValues = width * rasterNumBands;
      int rasterNumValues = rasterNumRowValues * height;

      int rasterRowBytes = rasterNumRowValues * rasterElementSize;
      long rasterOffset = computeBufferOffset(aRaster, rasterElementSize, rasterRowBytes);
      int rasterPixelStride = computePixelStride(aRaster, rasterElementSize, rasterRowBytes);
      int rasterScanlineStride = computeScanlineStride(aRaster, rasterElementSize, rasterRowBytes);

      DataBuffer rasterDataBuffer = aRaster.getDataBuffer();
      // getSingleBank returns the shared bank when all bands use one bank (0 for layouts without
      // bank indices), or -1 when the banks differ.
      int[] rasterBankIndices = getBankIndices(aRaster.getSampleModel());
      int rasterSingleBank = getSingleBank(rasterBankIndices);
      int[] bandOffsets = getBandOffsets(aRaster.getSampleModel());

      // Copy all values from the Raster into the GPU pixels
      if (rasterSingleBank != -1) {
        // All bands live in one array: a single pass reads every band per pixel through
        // bandOffsets and writes them to GPU slots 0..n-1.
        Object rasterPixels = getBankArray(rasterDataBuffer, rasterSingleBank);
        copyToGpuArray(rasterPixels, (int) (rasterOffset / rasterElementSize),
                       rasterScanlineStride / rasterElementSize,
                       rasterPixelStride / rasterElementSize,
                       bandOffsets, gpuPixels, 0,
                       gpuNumRowValues, gpuNumBands,
                       width, height);
      } else {
        // Bands live in different banks: one pass per band starts at that band's offset and writes
        // every gpuNumBands-th value from slot i. Example: a 3-bank banded raster into 4 GPU bands
        // makes three passes into slots 0, 1 and 2, and slot 3 keeps the new array's zeros.
        for (int i = 0; i < rasterNumBands; i++) {
          Object rasterPixels = getBankArray(rasterDataBuffer, rasterBankIndices[i]);
          int bandOffset = bandOffsets[i];
          // The band offset is added after the division, because band offsets are already in
          // elements.
          copyToGpuArray(rasterPixels, (int) (rasterOffset / rasterElementSize + bandOffset),
                         rasterScanlineStride / rasterElementSize,
                         rasterPixelStride / rasterElementSize,
                         zeroOffsets, gpuPixels, i,
                         gpuNumRowValues, gpuNumBands,
                         width, height);
        }
      }

      // Create the image
      return newGpuImage(width, height, wrapGpuArray(gpuPixels), scaleOffset);
    }

    @Override
    public void writeRaster(GpuImage aGPUImage, WritableRaster aRaster) {
      // Dimensions come from the GPU image, so aRaster must be at least that large from its own
      // origin.
      Buffer input = aGPUImage.getBuffer();
      int width = aGPUImage.getWidth();
      int height = aGPUImage.getHeight();

      int gpuNumBands = gpuImageType.getNumBands();
      int gpuNumRowValues = width * gpuNumBands;
      int gpuNumValues = gpuNumRowValues * height;

      int rasterElementSize = javaElementSize;
      int rasterNumBands = aRaster.getSampleModel().getNumBands();
      int rasterNumRowValues = width * rasterNumBands;
      int rasterNumValues = rasterNumRowValues * height;

      int rasterRowBytes = rasterNumRowValues * rasterElementSize;
      long rasterOffset = computeBufferOffset(aRaster, rasterElementSize, rasterRowBytes);
      int rasterPixelStride = computePixelStride(aRaster, rasterElementSize, rasterRowBytes);
      int rasterScanlineStride = computeScanlineStride(aRaster, rasterElementSize, rasterRowBytes);

      DataBuffer rasterDataBuffer = aRaster.getDataBuffer();
      int[] rasterBankIndices = getBankIndices(aRaster.getSampleModel());
      int rasterSingleBank = getSingleBank(rasterBankIndices);
      int[] bandOffsets = getBandOffsets(aRaster.getSampleModel());

      // Copy GPU buffer values into raster
      if (rasterSingleBank != -1) {
        // Mirror of fromRaster: GPU slots 0..n-1 of each pixel go to the raster positions given by
        // bandOffsets.
        Object output = getBankArray(rasterDataBuffer, rasterSingleBank);
        copyFromGpuBuffer(input, 0, gpuNumRowValues, gpuNumBands, output,
                          (int) (rasterOffset / rasterElementSize), rasterScanlineStride / rasterElementSize,
                          rasterPixelStride / rasterElementSize, bandOffsets,
                          aGPUImage.getWidth(), aGPUImage.getHeight());
      } else {
        // Separate banks: GPU slot i goes into bank rasterBankIndices[i], starting at that band's
        // offset.
        for (int i = 0; i < rasterNumBands; i++) {
          Object output = getBankArray(rasterDataBuffer, rasterBankIndices[i]);
          int bandOffset = bandOffsets[i];
          copyFromGpuBuffer(input, i, gpuNumRowValues, gpuNumBands, output,
                            (int) (rasterOffset / rasterElementSize + bandOffset), rasterScanlineStride / rasterElementSize,
                            rasterPixelStride / rasterElementSize, zeroOffsets,
                            aGPUImage.getWidth(), aGPUImage.getHeight());
        }
      }
    }

    /**
     * Raster element size as used in the offset arithmetic.
     */
    protected abstract int getJavaElementSize();

    protected abstract int getGpuElementSize();

    /**
     * Copies aWidth x aHeight pixels, reading each band at inIdx plus its band offset and writing
     * consecutive output slots from aOutOffset. Pixel and row strides are in elements.
     */
    protected abstract void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                           int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride,
                                           int aOutPixelStride, int aWidth, int aHeight);

    /**
     * Reverse copy: reads consecutive slots from the GPU buffer by absolute index and writes them
     * into the array at the band offsets.
     */
    protected abstract void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                              Object aOutPixels, int aOutOffset, int aOutRowStride,
                                              int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight);

    /**
     * Returns the backing array of the given bank, without copying.
     */
    protected abstract Object getBankArray(DataBuffer aDataBuffer, int aBandIndex);

    /**
     * Allocates the interleaved GPU array in the subclass's GPU element type.
     */
    protected abstract Object newGpuArray(int aGpuNumValues);

    /**
     * Wraps that array without copying; the result becomes the GpuImage's buffer.
     */
    protected abstract Buffer wrapGpuArray(Object aGpuPixels);

    /**
     * A null bank array means a layout without bank indices, treated as bank 0. Example: {0,0,0}
     * gives 0 and {0,1,2} gives -1.
     */
    protected int getSingleBank(int[] aBankIndices) {
      if (aBankIndices == null) {
        return 0;
      }

      int bank = aBankIndices[0];
      for (int i = 0; i < aBankIndices.length; i++) {
        if (aBankIndices[i] != bank) {
          return -1;
        }
      }
      return bank;
    }

    /**
     * null for sample models that are not ComponentSampleModels.
     */
    protected int[] getBankIndices(SampleModel aSampleModel) {
      if (aSampleModel instanceof ComponentSampleModel) {
        return ((ComponentSampleModel) aSampleModel).getBankIndices();
      }
      return null;
    }

    /**
     * null for sample models that are not ComponentSampleModels.
     */
    protected int[] getBandOffsets(SampleModel aSampleModel) {
      if (aSampleModel instanceof ComponentSampleModel) {
        return ((ComponentSampleModel) aSampleModel).getBandOffsets();
      }
      return null;
    }

    /**
     * Byte buffers are used as they are. Int and short buffers are copied from their current
     * position into a new native-order byte buffer.
     */
    protected static ByteBuffer asByteBuffer(Buffer aBuffer) {
      if (aBuffer instanceof ByteBuffer) {
        return (ByteBuffer) aBuffer;
      } else if (aBuffer instanceof IntBuffer
          || aBuffer instanceof ShortBuffer) {
        return copyToByteBuffer(aBuffer);
      }
      throw new IllegalArgumentException("Not a buffer with bytes: " + aBuffer);
    }

    /**
     * A ByteBuffer becomes a short view in that buffer's byte order, starting at its position. An
     * IntBuffer is copied into bytes first.
     */
    protected static ShortBuffer asShortBuffer(Buffer aBuffer) {
      if (aBuffer instanceof ShortBuffer) {
        return (ShortBuffer) aBuffer;
      } else if (aBuffer instanceof ByteBuffer) {
        return ((ByteBuffer) aBuffer).asShortBuffer();
      } else if (aBuffer instanceof IntBuffer) {
        return copyToByteBuffer(aBuffer).asShortBuffer();
      }
      throw new IllegalArgumentException("Not a buffer with shorts: " + aBuffer);
    }

    /**
     * Float buffers are used as they are and byte buffers are read through a float view; anything
     * else is rejected.
     */
    protected static FloatBuffer asFloatBuffer(Buffer aBuffer) {
      if (aBuffer instanceof FloatBuffer) {
        return (FloatBuffer) aBuffer;
      } else if (aBuffer instanceof ByteBuffer) {
        return ((ByteBuffer) aBuffer).asFloatBuffer();
      }
      throw new IllegalArgumentException("Not a buffer with floats: " + aBuffer);
    }

    /**
     * Copies the remaining elements. Both buffers are rewound afterwards, which moves the source
     * to position 0 rather than back to where it was.
     */
    private static ByteBuffer copyToByteBuffer(Buffer aBuffer) {
      ByteBuffer bb = ByteBuffer.allocate(TLinBufferUtil.getElementSize(aBuffer) * aBuffer.remaining())
          .order(ByteOrder.nativeOrder());
      TLinBufferUtil.putBuffer(aBuffer, bb);
      aBuffer.rewind();
      bb.rewind();
      return bb;
    }

    @Override
    public TLinAWTRasterRenderedImage toRasterRenderedImage(GpuImage aGPUImage) {
      return super.gpuToTlinImage(aGPUImage);
    }

    @Override
    public TLinAWTRasterRenderedImage toRenderedImage(GpuImage aGPUImage) {
      return super.gpuToBufferedImage(aGPUImage);
    }
  }

  /**
   * Byte to byte copy; values are not changed.
   */
  private static class ByteGpuConverter extends ComponentGpuConverter {

    public static boolean isByteCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGPUSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_BYTE, DataBuffer.TYPE_BYTE);
    }

    private ByteGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    protected int getJavaElementSize() {
      return 1;
    }

    @Override
    protected int getGpuElementSize() {
      return 1;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                  int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride,
                                  int aOutPixelStride, int aWidth, int aHeight) {
      // Example: band offsets {2,1,0} with pixel stride 3 read the bytes at offsets 2, 1 and 0 of
      // each pixel into GPU slots 0, 1 and 2, so the GPU order is band order, not memory order.
      byte[] inPixels = (byte[]) aInPixels;
      byte[] outPixels = (byte[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b1 = 0; b1 < numBands; b1++) {
            byte pixel = inPixels[inIdx + aInBandOffsets[b1]];
            outPixels[outIdx + b1] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      final DataBufferByte rasterDataBuffer = (DataBufferByte) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new byte[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return ByteBuffer.wrap((byte[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      // Reads use absolute indices, so the buffer's position does not affect them.
      ByteBuffer inPixels = asByteBuffer(aInPixels);
      byte[] outPixels = (byte[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b1 = 0; b1 < numBands; b1++) {
            byte pixel = inPixels.get(inIdx + b1);
            outPixels[outIdx + aOutBandOffsets[b1]] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }
  }

  /**
   * Handles SHORT-to-SHORT or USHORT-to-USHORT layouts; the 16-bit values are copied unchanged.
   */
  private static class ShortGpuConverter extends ComponentGpuConverter {

    public static boolean isShortCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGpuSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      // Either pairing passes, but a mix of signed and unsigned storage fails both checks.
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGpuSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_SHORT, DataBuffer.TYPE_SHORT)
          || ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGpuSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_USHORT, DataBuffer.TYPE_USHORT);
    }

    private ShortGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    protected int getJavaElementSize() {
      return 2;
    }

    @Override
    protected int getGpuElementSize() {
      return 2;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                  int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride,
                                  int aOutPixelStride, int aWidth, int aHeight) {
      short[] inPixels = (short[]) aInPixels;
      short[] outPixels = (short[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            short pixel = inPixels[inIdx + aInBandOffsets[b]];
            outPixels[outIdx + b] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      // Picks the signed or unsigned array; both are short[].
      if (aDataBuffer instanceof DataBufferShort) {
        final DataBufferShort rasterDataBuffer = (DataBufferShort) aDataBuffer;
        return rasterDataBuffer.getData(aBandIndex);
      }
      final DataBufferUShort rasterDataBuffer = (DataBufferUShort) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new short[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return ShortBuffer.wrap((short[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      // A ShortBuffer is used as it is; a byte buffer is read as shorts in its own byte order.
      ShortBuffer inPixels = asShortBuffer(aInPixels);
      short[] outPixels = (short[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            short pixel = inPixels.get(inIdx + b);
            outPixels[outIdx + aOutBandOffsets[b]] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }
  }

  /**
   * Float to float; values are not changed.
   */
  private static class FloatGpuConverter extends ComponentGpuConverter {

    public static boolean isFloatCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGPUSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_FLOAT, DataBuffer.TYPE_FLOAT);
    }

    private FloatGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    protected int getJavaElementSize() {
      return 1;
    }

    @Override
    protected int getGpuElementSize() {
      return 1;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                  int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride,
                                  int aOutPixelStride, int aWidth, int aHeight) {
      float[] inPixels = (float[]) aInPixels;
      float[] outPixels = (float[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            float pixel = inPixels[inIdx + aInBandOffsets[b]];
            outPixels[outIdx + b] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      final DataBufferFloat rasterDataBuffer = (DataBufferFloat) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new float[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return FloatBuffer.wrap((float[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      // Reads through a float view when the GPU buffer holds bytes.
      FloatBuffer inPixels = asFloatBuffer(aInPixels);
      float[] outPixels = (float[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            float pixel = inPixels.get(inIdx + b);
            outPixels[outIdx + aOutBandOffsets[b]] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }
  }

  /**
   * Uploads doubles as floats and widens them back on download.
   */
  private static class DoubleGpuConverter extends ComponentGpuConverter {

    public static boolean isDoubleToFloatCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGPUSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_DOUBLE, DataBuffer.TYPE_FLOAT);
    }

    private DoubleGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    protected int getJavaElementSize() {
      return 8;
    }

    @Override
    protected int getGpuElementSize() {
      return 4;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int aWidth, int aHeight) {
      double[] inPixels = (double[]) aInPixels;
      float[] outPixels = (float[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            double pixel = inPixels[inIdx + aInBandOffsets[b]];
            // The cast rounds to the nearest float, and values beyond float range become infinity.
            outPixels[outIdx + b] = (float) pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      final DataBufferDouble rasterDataBuffer = (DataBufferDouble) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new float[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return FloatBuffer.wrap((float[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      FloatBuffer inPixels = asFloatBuffer(aInPixels);
      double[] outPixels = (double[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            double pixel = inPixels.get(inIdx + b);
            // The float value widens exactly into the double array, so a round trip keeps only
            // float precision.
            outPixels[outIdx + aOutBandOffsets[b]] = (float) pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }
  }

  /**
   * Converts int bands to float GPU bands by plain numeric conversion.
   */
  private static class IntToFloatGpuConverter extends ComponentGpuConverter {

    public static boolean isIntToFloatCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      // Chosen only when computeScaleOffset finds no scaling is needed, because this class has
      // only unscaled loops and never sets scaleOffset.
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGPUSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_INT, DataBuffer.TYPE_FLOAT)
              && computeScaleOffset(aSemantics, aSampleModel, aColorModel, aGPUSemantics) == null;
    }

    private IntToFloatGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    protected int getJavaElementSize() {
      return 4;
    }

    @Override
    protected int getGpuElementSize() {
      return 4;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int aWidth, int aHeight) {
      int[] inPixels = (int[]) aInPixels;
      float[] outPixels = (float[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            int pixel = inPixels[inIdx + aInBandOffsets[b]];
            // int to float rounds above 2^24: 16777217 is stored as 16777216.
            outPixels[outIdx + b] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      final DataBufferInt rasterDataBuffer = (DataBufferInt) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new float[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return FloatBuffer.wrap((float[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      FloatBuffer inPixels = asFloatBuffer(aInPixels);
      int[] outPixels = (int[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            float pixel = inPixels.get(inIdx + b);
            // The cast truncates toward zero and saturates at the int range; NaN becomes 0.
            outPixels[outIdx + aOutBandOffsets[b]] = (int) pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }
  }

  private static class ShortToFloatGpuConverter extends ComponentGpuConverter {

    public static boolean isShortToFloatCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      // Only SHORT input qualifies here; USHORT input does not pass this test.
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGPUSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_SHORT, DataBuffer.TYPE_FLOAT);
    }

    private ShortToFloatGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
      // Set after super() so the table is ready before any copy. A null result keeps the plain
      // loops.
      scaleOffset = computeScaleOffset(aSemantics, aSampleModel, aColorModel, aGPUSemantics);
    }

    @Override
    protected int getJavaElementSize() {
      return 2;
    }

    @Override
    protected int getGpuElementSize() {
      return 4;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                  int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride,
                                  int aOutPixelStride, int aWidth, int aHeight) {
      short[] inPixels = (short[]) aInPixels;
      float[] outPixels = (float[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      // The branch is chosen once per call, which keeps the per-sample loop free of the test.
      if (scaleOffset == null) {
        for (int y = 0; y < aHeight; y++) {
          int inIdx = inRowIdx;
          int outIdx = outRowIdx;
          for (int x = 0; x < aWidth; x++) {
            for (int b = 0; b < numBands; b++) {
              short pixel = inPixels[inIdx + aInBandOffsets[b]];
              outPixels[outIdx + b] = pixel;
            }
            inIdx += aInPixelStride;
            outIdx += aOutPixelStride;
          }
          inRowIdx += aInRowStride;
          outRowIdx += aOutRowStride;
        }
      } else {
        for (int y = 0; y < aHeight; y++) {
          int inIdx = inRowIdx;
          int outIdx = outRowIdx;
          for (int x = 0; x < aWidth; x++) {
            for (int b = 0; b < numBands; b++) {
              short pixel = inPixels[inIdx + aInBandOffsets[b]];
              // Index aOutOffset + b is the band: in the single-bank pass aOutOffset is 0 and b is
              // the band, while in a per-band pass aOutOffset is the band and b is 0. Example:
              // scale 0.5 and offset 1 turn 10 into 6.0.
              outPixels[outIdx + b] = (float) (pixel * scaleOffset[0][aOutOffset + b] + scaleOffset[1][aOutOffset + b]);
            }
            inIdx += aInPixelStride;
            outIdx += aOutPixelStride;
          }
          inRowIdx += aInRowStride;
          outRowIdx += aOutRowStride;
        }
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      // Only DataBufferShort is accepted, matching the SHORT-only compatibility test.
      final DataBufferShort rasterDataBuffer = (DataBufferShort) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new float[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return FloatBuffer.wrap((float[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      FloatBuffer inPixels = asFloatBuffer(aInPixels);
      short[] outPixels = (short[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      if (scaleOffset == null) {
        for (int y = 0; y < aHeight; y++) {
          int inIdx = inRowIdx;
          int outIdx = outRowIdx;
          for (int x = 0; x < aWidth; x++) {
            for (int b = 0; b < numBands; b++) {
              float pixel = inPixels.get(inIdx + b);
              // Without scaling the float is truncated to int and only its low 16 bits are kept,
              // so 40000.0 becomes -25536.
              outPixels[outIdx + aOutBandOffsets[b]] = (short) (int) pixel;
            }
            inIdx += aInPixelStride;
            outIdx += aOutPixelStride;
          }
          inRowIdx += aInRowStride;
          outRowIdx += aOutRowStride;
        }
      } else {
        for (int y = 0; y < aHeight; y++) {
          int inIdx = inRowIdx;
          int outIdx = outRowIdx;
          for (int x = 0; x < aWidth; x++) {
            for (int b = 0; b < numBands; b++) {
              // Undoes the normalization: (gpu - offset) / scale. Adding 0.5 and flooring before
              // the int cast rounds to the nearest integer, negative values included.
              float pixel = (float) Math.floor((inPixels.get(inIdx + b) - scaleOffset[1][aInOffset + b]) / scaleOffset[0][aInOffset + b] + 0.5);
              // Index aInOffset + b picks the band the same way as in copyToGpuArray. Example with
              // scale 0.5 and offset 1: GPU value 6.2 gives (6.2 - 1) / 0.5 + 0.5 = 10.9, floored
              // to 10.
              outPixels[outIdx + aOutBandOffsets[b]] = (short) (int) pixel;
            }
            inIdx += aInPixelStride;
            outIdx += aOutPixelStride;
          }
          inRowIdx += aInRowStride;
          outRowIdx += aOutRowStride;
        }
      }
    }
  }

  /**
   * Stores int bands in short GPU bands by plain narrowing.
   */
  private static class IntToShortGpuConverter extends ComponentGpuConverter {

    public static boolean isIntToShortCompatible(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel, List<ALcdBandSemantics> aGPUSemantics, ColorModel aGpuColorModel, SampleModel aGpuSampleModel) {
      return ComponentGpuConverter.isCompatible(aSemantics, aColorModel, aSampleModel, aGPUSemantics, aGpuColorModel, aGpuSampleModel, DataBuffer.TYPE_INT, DataBuffer.TYPE_SHORT);
    }

    private IntToShortGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    protected int getJavaElementSize() {
      return 4;
    }

    @Override
    protected int getGpuElementSize() {
      return 2;
    }

    @Override
    protected void copyToGpuArray(Object aInPixels, int aInOffset, int aInRowStride, int aInPixelStride,
                                  int[] aInBandOffsets, Object aOutPixels, int aOutOffset, int aOutRowStride,
                                  int aOutPixelStride, int aWidth, int aHeight) {
      int[] inPixels = (int[]) aInPixels;
      short[] outPixels = (short[]) aOutPixels;
      int numBands = aInBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            int pixel = inPixels[inIdx + aInBandOffsets[b]];
            // Keeps the low 16 bits: 70000 becomes 4464 and 65535 becomes -1.
            outPixels[outIdx + b] = (short) pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }

    @Override
    protected Object getBankArray(DataBuffer aDataBuffer, int aBandIndex) {
      final DataBufferInt rasterDataBuffer = (DataBufferInt) aDataBuffer;
      return rasterDataBuffer.getData(aBandIndex);
    }

    @Override
    protected Object newGpuArray(int aGpuNumValues) {
      return new short[aGpuNumValues];
    }

    @Override
    protected Buffer wrapGpuArray(Object aGpuPixels) {
      return ShortBuffer.wrap((short[]) aGpuPixels);
    }

    @Override
    protected void copyFromGpuBuffer(Buffer aInPixels, int aInOffset, int aInRowStride, int aInPixelStride, Object aOutPixels, int aOutOffset, int aOutRowStride, int aOutPixelStride, int[] aOutBandOffsets, int aWidth, int aHeight) {
      ShortBuffer inPixels = asShortBuffer(aInPixels);
      int[] outPixels = (int[]) aOutPixels;
      int numBands = aOutBandOffsets.length;

      // Pixel loop over each band
      int inRowIdx = aInOffset;
      int outRowIdx = aOutOffset;
      for (int y = 0; y < aHeight; y++) {
        int inIdx = inRowIdx;
        int outIdx = outRowIdx;
        for (int x = 0; x < aWidth; x++) {
          for (int b = 0; b < numBands; b++) {
            short pixel = inPixels.get(inIdx + b);
            // Sign-extends the short, so a stored -1 comes back as -1, not 65535.
            outPixels[outIdx + aOutBandOffsets[b]] = pixel;
          }
          inIdx += aInPixelStride;
          outIdx += aOutPixelStride;
        }
        inRowIdx += aInRowStride;
        outRowIdx += aOutRowStride;
      }
    }
  }

  /**
   * Converts by drawing with Java2D. The input is reinterpreted under a color model Java2D can
   * draw and drawn into an image with the GPU buffer layout; downloads are drawn back the same
   * way.
   */
  private static class IndexedGpuConverter extends AbstractGpuConverter {

    public static boolean isIndexedCompatible(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      // Generic approach based on drawing the image, accepting most sample models,
      // except packed indexed data.
      if ((aColorModel instanceof IndexColorModel) && (aSampleModel instanceof MultiPixelPackedSampleModel)) {
        return false;
      }
      // Needs a color model, or a component layout for which createFakeColorModel can build one.
      return aColorModel != null || (aSampleModel instanceof ComponentSampleModel);
    }

    /**
     * The color model the source is reinterpreted with before drawing, and the one the target
     * raster is wrapped with on download.
     */
    protected final ColorModel inputColorModel;
    /**
     * These describe the GPU buffer that is drawn into. The sample model is 1x1 and serves only as
     * a template that createRaster rebuilds at the needed size.
     */
    protected final ColorModel gpuBufferColorModel;
    protected final SampleModel gpuBufferSampleModel;

    private IndexedGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
      inputColorModel = createInputColorModel(aSemantics, aSampleModel, aColorModel);
      int numBands = aSemantics.size();
      // numBands is the input band count; it is also used for the GPU model when there is no color
      // model.
      gpuBufferColorModel = createGpuColorModel(aGPUImageType, aGPUSemantics, aGPUSampleModel, aColorModel, numBands);

      int[] bandOffsets = new int[numBands];
      for (int i = 0; i < bandOffsets.length; i++) {
        bandOffsets[i] = i;
      }
      // Pixel stride and scanline stride equal the GPU band count, and the band offsets cover only
      // the input bands. Example: 3 input bands with 4 GPU bands give offsets {0,1,2} and stride
      // 4.
      gpuBufferSampleModel = new ComponentSampleModel(gpuBufferColorModel.getTransferType(), 1, 1, aGPUSemantics.size(), aGPUSemantics.size(), bandOffsets);
    }

    /**
     * Without a color model, a component layout of up to 4 bands gets a built color model and
     * larger layouts are rejected. An IndexColorModel is replaced by a gray ComponentColorModel of
     * the same pixel size, so index samples are read as one gray component instead of through the
     * palette. Other color models are kept.
     */
    private static ColorModel createInputColorModel(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel) {
      if (aColorModel == null) {
        // No color model: make up one so the image can be drawn
        int numBands = aSampleModel.getNumBands();
        if ((aSampleModel instanceof ComponentSampleModel) && numBands <= 4) {
          return createFakeColorModel(aSemantics, (ComponentSampleModel) aSampleModel, numBands);
        } else {
          throw new UnsupportedOperationException("Unsupported non-color sample model: " + aSampleModel);
        }
      } else if (aColorModel instanceof IndexColorModel) {
        return createIndexColorModel(aSampleModel, aColorModel.getPixelSize());
      }
      return aColorModel;
    }

    /**
     * With a color model, the GPU one keeps its color space, alpha and transparency but takes the
     * GPU semantics' significant bits and the GPU data type. An indexed source gets a gray model
     * with bits[0] on the GPU sample model.
     */
    private static ColorModel createGpuColorModel(GpuImageType aImageType, List<ALcdBandSemantics> aGPUSemantics, SampleModel aGpuSampleModel, ColorModel aColorModel, int aNumBands) {
      if (aColorModel != null) {
        int[] bits = getSignificantBits(aGPUSemantics);

        if (aColorModel instanceof IndexColorModel) {
          return createIndexColorModel(aGpuSampleModel, bits[0]);
        } else {
          return new ComponentColorModel(
              aColorModel.getColorSpace(),
              bits,
              aColorModel.hasAlpha(), aColorModel.isAlphaPremultiplied(), aColorModel.getTransparency(),
              GpuNumberType.toDataBufferType(aImageType.getBandType(), aImageType.getBandSizes()[0]));
        }
      } else if (aGpuSampleModel instanceof ComponentSampleModel) {
        return createFakeColorModel(aGPUSemantics, (ComponentSampleModel) aGpuSampleModel, aNumBands);
      } else {
        throw new UnsupportedOperationException("Unsupported non-color image type: " + aImageType);
      }
    }

    /**
     * A single gray component of aBits on the sample model's transfer type; throws when that
     * sample model cannot carry it.
     */
    private static ColorModel createIndexColorModel(SampleModel aSampleModel, int aBits) {
      ComponentColorModel cc = new ComponentColorModel(
          ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[]{aBits},
          false, false, Transparency.OPAQUE, aSampleModel.getTransferType());
      if (cc.isCompatibleSampleModel(aSampleModel)) {
        return cc;
      }
      throw new IllegalArgumentException("Unsupported sample model for indexed data: " + aSampleModel);
    }

    /**
     * Builds a color space from normalized measurement semantics, one per band, each spanning its
     * data type's full range.
     */
    private static ColorModel createFakeColorModel(List<ALcdBandSemantics> aSemantics, ComponentSampleModel aSampleModel, int aNumBands) {
      ArrayList<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>(aNumBands);
      ALcdBandSemantics.DataType dataType = TLinImageSemanticsUtil.getDataType(aSampleModel.getTransferType());
      for (int i = 0; i < aNumBands; i++) {
        semantics.add(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                          .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                          .dataType(dataType)
                          .significantBits(aSampleModel.getSampleSize(i))
                          .noDataValue(null)
                          .normalized(true)
                          .normalizedRangeMinValue(dataType.getMinValue())
                          .normalizedRangeMaxValue(dataType.getMaxValue())
                          .build());
      }

      ColorSpace colorSpace = new TLinFakeColorSpace(semantics);
      // Bit sizes come from the passed semantics, not from the sample model.
      int[] bits = getSignificantBits(aSemantics);

      // A band beyond the color space components is treated as (non-premultiplied) alpha
      boolean hasAlpha = aNumBands != colorSpace.getNumComponents();
      // Example: if the color space reports 3 components for 4 bands, the model has
      // non-premultiplied alpha and is translucent; equal counts give an opaque model.
      return new ComponentColorModel(colorSpace, bits, hasAlpha, false, hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, aSampleModel.getTransferType());
    }

    /**
     * One entry per semantics, in list order.
     */
    private static int[] getSignificantBits(List<ALcdBandSemantics> aSemantics) {
      final int[] bits = new int[aSemantics.size()];
      for (int i = 0; i < bits.length; i++) {
        bits[i] = aSemantics.get(i).getNumSignificantBits();
      }
      return bits;
    }

    /**
     * Draws the image into a buffer with the GPU color model.
     */
    @Override
    public GpuImage toGpuImage(RenderedImage aImage, Rectangle aRectangle) {
      // Reinterpretation is skipped only when the image already has exactly inputColorModel.
      if (aImage.getColorModel() == null || !aImage.getColorModel().equals(inputColorModel)) {
        // Reinterpret source image
        aImage = TLinImageOperatorUtil.reinterpretImage(aImage, inputColorModel);
      }
      // The target image has the rectangle's size at origin 0,0, and translating by -x,-y puts the
      // rectangle's top-left pixel at 0,0. Example: a rectangle at (256,128) draws source pixel
      // (256,128) into target (0,0).
      BufferedImage img = createAwtImage(aRectangle.width, aRectangle.height, gpuBufferColorModel, gpuBufferSampleModel);
      Graphics2D g2d = img.createGraphics();
      AffineTransform xform = new AffineTransform();
      xform.translate(-aRectangle.x, -aRectangle.y);
      // Src replaces target pixels, alpha included, instead of blending over the empty image, so
      // transparent source pixels keep their color values.
      g2d.setComposite(AlphaComposite.Src);
      g2d.drawRenderedImage(aImage, xform);
      g2d.dispose();

      WritableRaster raster = img.getRaster();
      // A packed raster at 0,0 lets rasterToGpuBuffer hand over its array instead of copying it.
      Buffer buffer = rasterToGpuBuffer(raster, gpuImageType);
      return newGpuImage(aRectangle.width, aRectangle.height, buffer);
    }

    @Override
    public GpuImage fromRaster(Raster aRaster) {
      TLinBufferedImage bufferedImage;
      Rectangle bounds = aRaster.getBounds();
      // A writable raster is wrapped as it is, with its own bounds. Other rasters are first copied
      // into a new image at 0,0, and the bounds are set to match.
      if (aRaster instanceof WritableRaster) {
        bufferedImage = toTLinBufferedImage((WritableRaster) aRaster, getColorModel());
      } else {
        bufferedImage = createTLinBufferedImage(aRaster.getWidth(), aRaster.getHeight(), getColorModel(), getSampleModel());
        // createTranslatedChild(0,0) aligns the raster with the new image, so setData fills it
        // from its top-left.
        bufferedImage.setData(aRaster.createTranslatedChild(0, 0));
        bounds = new Rectangle(0, 0, aRaster.getWidth(), aRaster.getHeight());
      }
      // The bounds match the position of the pixels in bufferedImage, so the translation in
      // toGpuImage lands on the right pixels.
      return toGpuImage(bufferedImage, bounds);
    }

    /**
     * Draws the GPU data onto the raster using the input color model.
     */
    @Override
    public void writeRaster(GpuImage aGPUImage, WritableRaster aRaster) {
      // The GPU bytes go unchanged into an image with the GPU buffer layout; Java2D then draws
      // that image into the target.
      BufferedImage bi = createAwtImage(aGPUImage.getWidth(), aGPUImage.getHeight(), gpuBufferColorModel, gpuBufferSampleModel);
      copyGpuToRasterBuffer(aGPUImage, bi.getRaster());
      // BufferedImage accepts only a raster at 0,0. The translated child shares aRaster's data, so
      // drawing into it fills aRaster.
      WritableRaster translatedChild = aRaster.createWritableTranslatedChild(0, 0);
      BufferedImage img = toAwtImage(translatedChild, inputColorModel);
      Graphics2D g2d = img.createGraphics();
      // Src copies alpha as it is rather than blending with what aRaster already held.
      g2d.setComposite(AlphaComposite.Src);
      g2d.drawImage(bi, 0, 0, null);
      g2d.dispose();
    }

    @Override
    public TLinAWTRasterRenderedImage toRasterRenderedImage(GpuImage aGPUImage) {
      return super.gpuToTlinImage(aGPUImage);
    }

    @Override
    public TLinAWTRasterRenderedImage toRenderedImage(GpuImage aGPUImage) {
      return super.gpuToBufferedImage(aGPUImage);
    }
  }

  /**
   * Fallback for any layout: every sample goes through float get and set calls on rasters, which
   * is slower than the array copies but works whatever the sample model type.
   */
  private static class GenericGpuConverter extends AbstractGpuConverter {

    public GenericGpuConverter(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel, ColorModel aColorModel, List<ALcdBandSemantics> aGPUSemantics, GpuImageType aGPUImageType, SampleModel aGPUSampleModel, ColorModel aGPUColorModel, GpuBandConversion aGPUBandConversion) {
      super(aSemantics, aSampleModel, aColorModel, aGPUSemantics, aGPUImageType, aGPUSampleModel, aGPUColorModel, aGPUBandConversion);
    }

    @Override
    public GpuImage fromRaster(Raster aRaster) {
      int width = aRaster.getWidth();
      int height = aRaster.getHeight();
      // A fresh raster with the GPU layout at 0,0. gpuSampleModel is a ComponentSampleModel, so
      // createRaster rebuilds it at this size.
      WritableRaster gpuBuffer = createRaster(width, height, getGpuColorModel(), getGpuSampleModel());

      int minX = aRaster.getMinX();
      int minY = aRaster.getMinY();
      // Loops over the input's band count. Each sample is read at the source raster's own
      // coordinates and written at 0-based coordinates.
      int numBands = aRaster.getSampleModel().getNumBands();
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          for (int b = 0; b < numBands; b++) {
            float v = aRaster.getSampleFloat(minX + x, minY + y, b);
            // Setting a float sample on an integer buffer casts the value to int; a float buffer
            // stores it unchanged.
            gpuBuffer.setSample(x, y, b, v);
          }
        }
      }

      // Wraps the whole bank-0 array of the fresh raster without copying.
      Buffer buffer = wrapDataBuffer(gpuBuffer.getDataBuffer());
      return newGpuImage(width, height, buffer);
    }

    @Override
    public void writeRaster(GpuImage aGPUImage, WritableRaster aRaster) {
      // Sizes come from the target raster, so the GPU image must cover at least that many pixels.
      int width = aRaster.getWidth();
      int height = aRaster.getHeight();

      // Copy GPU buffer values into raster
      WritableRaster raster = createRaster(width, height, getGpuColorModel(), getGpuSampleModel());
      copyGpuToRasterBuffer(aGPUImage, raster);
      int minX = aRaster.getMinX();
      int minY = aRaster.getMinY();
      int numBands = aRaster.getSampleModel().getNumBands();
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          for (int b = 0; b < numBands; b++) {
            // Read at 0-based coordinates and written at the target raster's own coordinates.
            float v = raster.getSampleFloat(x, y, b);
            aRaster.setSample(minX + x, minY + y, b, v);
          }
        }
      }
    }

    @Override
    public TLinAWTRasterRenderedImage toRasterRenderedImage(GpuImage aGPUImage) {
      return super.gpuToTlinImage(aGPUImage);
    }

    @Override
    public TLinAWTRasterRenderedImage toRenderedImage(GpuImage aGPUImage) {
      return super.gpuToBufferedImage(aGPUImage);
    }
  }
}
