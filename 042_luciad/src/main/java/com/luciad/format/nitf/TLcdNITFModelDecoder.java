/*
 * Decodes NITF files into models and offers their data sources. canDecodeSource accepts a source
 * by extension or by a long NITF file name, but only when the feature flag computed at class load
 * is on. decode and decodeDataSource both go through decodeSource: it parses the header from a
 * stream, builds a NitfDescriptor, has a segment decoder build the raster model, and wraps the
 * result in a sorted model or a delegating container. The settings held in fields are read each
 * time a segment decoder is built, so a setter affects the next decode but never a model already
 * returned.
 */
package com.luciad.format.nitf;

import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.internal.decoding.DecodeContext;
import com.luciad.internal.format.nitf.AbstractNitfDecoder;
import com.luciad.internal.format.nitf.DisplayLevelComparator;
import com.luciad.internal.format.nitf.NitfModelDecoder;
import com.luciad.internal.format.nitf.NitfFileNameValidator;
import com.luciad.internal.format.nitf.NitfModelReader;
import com.luciad.internal.format.nitf.TLinNITFDataSource;
import com.luciad.internal.format.nitf.NitfSegmentSource;
import com.luciad.internal.format.nitf.file.NitfFile;
import com.luciad.internal.io.StreamFactories;
import com.luciad.internal.reference.ReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.io.SourceStream;
import com.luciad.model.RasterModel;
import com.luciad.model.ModelTreeNode;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDataSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.FeatureChecks;
import com.luciad.util.Defaults;
import com.luciad.util.StringUtil;
import com.luciad.util.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decoder for NITF files (.ntf, .nitf, .nsf and .nsif).
 */
@com.luciad.util.service.LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public class TLcdNITFModelDecoder implements InputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Computed once when the class loads; while it is false, canDecodeSource rejects every source,
   * and getModelReferences therefore returns an empty list.
   */
  private static final boolean enabled = FeatureChecks.isAvailable(new byte[]{-25, -117, -9, 89, 109, -19, 105, 77, 24});

  static final String ntfExtension = "ntf";
  static final String nitfExtension = "nitf";
  static final String nsfExtension = "nsf";
  static final String nsifExtension = "nsif";

  private final TaskExecutor executor;

  private ILcdModelReferenceDecoder referenceDecoder;
  private ILcdModelReference modelReference;
  private ILcdBounds bounds;
  private ILcdInputStreamFactory inputStreamFactory = StreamFactories.defaultInputStreamFactory();
  private boolean strictMode = false;

  private boolean fullDecoding;
  private boolean skipMetadata;
  private boolean replaceNoData = true;
  /**
   * Default resolution handed to each NitfModelReader; only that reader receives it, not
   * NitfModelDecoder.
   */
  private double resolution = 3.0;
  private RasterReferencer rasterReferencer;


  /**
   * Creates a new {@code TLcdNITFModelDecoder} which uses the default {@link TaskExecutor} and the default
   * {@link ILcdModelReferenceDecoder}.
   */
  public TLcdNITFModelDecoder() {
    // Uses the default task executor and, through the next constructor, the default reference
    // decoder with no fixed reference or bounds.
    this(Defaults.getTaskExecutor());
  }

  /**
   * Creates a new {@code TLcdNITFModelDecoder} which uses the default {@link ILcdModelReferenceDecoder}.
   * @param aExecutor The {@link TaskExecutor} to use.
   */
  public TLcdNITFModelDecoder(TaskExecutor aExecutor) {
    this(aExecutor, ReferenceDecoders.createDefault(), null, null);
  }

  /**
   * Creates a new {@code TLcdNITFModelDecoder} which uses the given {@link ILcdModelReferenceDecoder}.
   *
   * @param aExecutor              The {@link TaskExecutor} to use.
   * @param aModelReferenceDecoder The {@link ILcdModelReferenceDecoder} to use.
   */
  public TLcdNITFModelDecoder(
      TaskExecutor aExecutor,
      ILcdModelReferenceDecoder aModelReferenceDecoder
  ) {
    this(aExecutor, aModelReferenceDecoder, null, null);
  }

  /**
   * Creates a new {@code TLcdNITFModelDecoder} which uses the given model reference and bounds
   * instead of a model reference decoder.
   *
   * @param aExecutor        The {@link TaskExecutor} to use.
   * @param aModelReference  The {@code ILcdModelReference} to use.
   * @param aBounds          The bounds to use.
   */
  public TLcdNITFModelDecoder(
      TaskExecutor aExecutor,
      ILcdModelReference aModelReference,
      ILcdBounds aBounds
  ) {
    this(aExecutor, null, aModelReference, aBounds);
  }

  /**
   * Either a reference decoder or a fixed model reference with bounds may be given; all four
   * values are stored as given and passed on unchanged to the segment decoders.
   */
  public TLcdNITFModelDecoder(
      TaskExecutor aExecutor,
      ILcdModelReferenceDecoder aModelReferenceDecoder,
      ILcdModelReference aModelReference,
      ILcdBounds aBounds
  ) {
    executor = aExecutor;
    referenceDecoder = aModelReferenceDecoder;
    modelReference = aModelReference;
    bounds = aBounds;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    this.referenceDecoder = aModelReferenceDecoder;
  }

  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    this.modelReference = aModelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public void setBounds(ILcdBounds aBounds) {
    this.bounds = aBounds;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public void setReplaceNoData(boolean aReplaceNoData) {
    this.replaceNoData = aReplaceNoData;
  }

  public boolean isReplaceNoData() {
    return replaceNoData;
  }

  public void setResolution(double aResolution) {
    this.resolution = aResolution;
  }

  public double getResolution() {
    return resolution;
  }

  public void setRasterReferencer( RasterReferencer aRasterReferencer) {
    this.rasterReferencer = aRasterReferencer;
  }

  public RasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  public void setFullDecoding(boolean aFullDecoding) {
    this.fullDecoding = aFullDecoding;
  }

  public boolean isFullDecoding() {
    return fullDecoding;
  }

  public void setSkipMetadata(boolean aSkipMetadata) {
    this.skipMetadata = aSkipMetadata;
  }

  public boolean isSkipMetadata() {
    return skipMetadata;
  }

  @Override
  public String getFormatName() {
    // Same string as NitfDescriptor.formatName, so decoder and descriptor report one format name.
    return "ntf";
  }

  @Override
  public String getDisplayName() {
    return "ntf";
  }

  public boolean isStrictMode() {
    return strictMode;
  }

  public void setStrictMode(boolean strictMode) {
    this.strictMode = strictMode;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    if (!enabled) return false;
    // Extensions are checked in order ntf, nitf, nsif, nsf; for example "scene.nitf" fails the
    // first check and is accepted by the second. A source with none of them is still accepted when
    // its file name passes NitfFileNameValidator.isLongName.
    if (StringUtil.endsWith(aSource, "." + ntfExtension)) return true;
    if (StringUtil.endsWith(aSource, "." + nitfExtension)) return true;
    if (StringUtil.endsWith(aSource, "." + nsifExtension)) return true;
    return StringUtil.endsWith(aSource, "." + nsfExtension) ||
           NitfFileNameValidator.isLongName(SourceStream.getFileName(aSource));
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // A plain source always goes through a new NitfModelReader built from the current settings;
    // NitfModelDecoder is used only through decodeDataSource.
    return decodeSource(aSource, new NitfModelReader(executor,
                                                     referenceDecoder,
                                                     modelReference,
                                                     bounds,
                                                     rasterReferencer,
                                                     replaceNoData,
                                                     resolution,
                                                     inputStreamFactory,
                                                     fullDecoding,
                                                     skipMetadata,
                                                     strictMode));
  }

  private ILcdModel decodeSource(String aSource, AbstractNitfDecoder aDecoder) throws IOException {
    // Created before reading so that the finished model is returned through context.wrap.
    DecodeContext context = new DecodeContext(this);

    // read header and meta data
    NitfFile nitfFile;
    // The segment source is closed as soon as the header and metadata are parsed, so aDecoder gets
    // the parsed NitfFile and the source name but never this stream.
    try (
        NitfSegmentSource source = new NitfSegmentSource(new BufferedInputStream(inputStreamFactory.createInputStream(aSource)))) {
      nitfFile = new NitfFile(source);
    }

    NitfDescriptor descriptor = new NitfDescriptor(aSource, nitfFile.header);
    // One comparator instance goes both to the segment decoder and to the wrapping model, so both
    // work with the same object.
    DisplayLevelComparator comparator = new DisplayLevelComparator();
    RasterModel rasterModel = aDecoder.decodeSegment(nitfFile, aSource, comparator, descriptor);

    ILcdModel result = createModel(rasterModel, comparator);
    return context.wrap(result);
  }

  private ILcdModel createModel(RasterModel aModel, DisplayLevelComparator aComparator) {
    // A tree node keeps its container behaviour through NitfDelegatingContainer; any other raster
    // model is only wrapped in a SortedModel.
    if (aModel instanceof ModelTreeNode) {
      return new NitfDelegatingContainer((ModelTreeNode) aModel, aComparator);
    } else {
      return new SortedModel(aModel, aComparator);
    }
  }

  @Override
  public List<? extends ModelDataSource> getModelReferences(String aSource) throws IOException {
    List<ModelDataSource> result = new ArrayList<>();
    // Sources that canDecodeSource rejects give an empty list; otherwise each of the two decoders
    // adds at most one data source, so the list holds zero, one or two entries.
    if (canDecodeSource(aSource)) {
      getDecoders().forEach(decoder ->
                                decoder.findDataSource(aSource).ifPresent(result::add));
    }
    return result;
  }

  @Override
  public boolean canDecodeDataSource(ModelDataSource aDataSource) {
    // The && binds before the ||, so a source qualifies either when it is a TLinNITFDataSource
    // that at least one decoder supports, or when the interface's default check accepts it.
    return aDataSource instanceof TLinNITFDataSource && getDecoders().stream().anyMatch(d -> d.isSupported(aDataSource)) ||
           ILcdModelDecoder.super.canDecodeDataSource(aDataSource);
  }

  @Override
  public ILcdModel decodeDataSource(ModelDataSource aDataSource) throws IOException {
    // Decoders are tried in the order getDecoders adds them, NitfModelReader first, and the first
    // one that supports the source does the decoding. The cast assumes a supported source is a
    // TLinNITFDataSource.
    for (AbstractNitfDecoder decoder : getDecoders()) {
      if (decoder.isSupported(aDataSource)) {
        return decodeSource(((TLinNITFDataSource) aDataSource).getSource(), decoder);
      }
    }
    // Reached when neither decoder supports the data source.
    throw new UnsupportedOperationException("Could not find decoder for "+aDataSource);
  }

  private List<AbstractNitfDecoder> getDecoders() {
    // New decoder instances are built on each call from the current field values, so changed
    // settings apply to the next call.
    List<AbstractNitfDecoder> decoders = new ArrayList<>();
    decoders.add(new NitfModelReader(executor,
                                     referenceDecoder,
                                     modelReference,
                                     bounds,
                                     rasterReferencer,
                                     replaceNoData,
                                     resolution,
                                     inputStreamFactory,
                                     fullDecoding,
                                     skipMetadata,
                                     strictMode));
    decoders.add(new NitfModelDecoder(skipMetadata, fullDecoding, inputStreamFactory, executor, strictMode));
    return decoders;
  }

}
