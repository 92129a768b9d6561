/*
 * Builds a RasterModel for one NITF file by walking its segments through the AbstractNitfDecoder
 * callbacks, with a shared model builder configured in the constructor and reset on every decode.
 * decodeSegment creates the model and its metadata function, decodes the header extensions and
 * then the segments; the callbacks add decoded images, CGM objects and text to the model and
 * record references per level in the builder. The source file name is stored in a field by
 * decodeSegment and read by every callback, so a decode has to start there. Afterwards, a missing
 * model reference falls back first to an externally looked-up reference and then to the default.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.nitf.NitfDescriptor;
import com.luciad.format.nitf.NitfSegment;
import com.luciad.format.raster.referencing.RasterReferencer;
import com.luciad.internal.format.nitf.file.AbstractTextSegment;
import com.luciad.internal.format.nitf.file.GraphicSegment21;
import com.luciad.internal.format.nitf.file.ImageSegment;
import com.luciad.internal.format.nitf.file.NitfFile;
import com.luciad.internal.format.nitf.file.SymbolSegment20;
import com.luciad.internal.model.ModelReferenceLookup;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.MetadataEntry;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelMetadataBuilder;
import com.luciad.model.ModelReferenceResult;
import com.luciad.model.OrderedRasterModel;
import com.luciad.model.RasterModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.MemoryBuffer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * This class parses a NITF file and builds an {@code com.luciad.model.RasterModel} from all displayable segments
 * (image, symbol, graphic, text).
 */
public class NitfModelReader extends AbstractNitfDecoder {

  /**
   * Logs at debug level when image segments are dropped or symbol formats are skipped.
   */
  private static final Logger LOG = LoggerFactory.getLogger(NitfModelReader.class);

  private final MemoryBuffer fMemoryBuffer;
  private final ILcdInputStreamFactory fInputStreamFactory;
  private final boolean fDecodeAllLevels;
  /**
   * Null until decodeSegment runs; afterwards every segment callback uses it to open segment
   * streams and image tiles.
   */
  private String fSourceFileName;

  public NitfModelReader(
      MemoryBuffer aMemoryBuffer,
      ILcdModelReferenceDecoder aReferenceDecoder,
      ILcdModelReference aDefaultReference,
      ILcdBounds aDefaultBounds,
      RasterReferencer aRasterReferencer,
      boolean aUseRSET,
      double aCoverageSeamTolerance,
      ILcdInputStreamFactory aInputStreamFactory,
      boolean aSingleModel,
      boolean aOrdered,
      boolean aDecodeAllLevels
  ) {
    super(aOrdered, aSingleModel);
    fMemoryBuffer = aMemoryBuffer;
    fInputStreamFactory = aInputStreamFactory;
    fDecodeAllLevels = aDecodeAllLevels;

    // The RSET flag becomes the builder's filter switch, and the coverage seam tolerance becomes
    // its filter width.
    getModelBuilder().setReferenceDecoder(aReferenceDecoder);
    getModelBuilder().setDefaultReference(aDefaultReference);
    getModelBuilder().setDefaultBounds(aDefaultBounds);
    getModelBuilder().setRasterReferencer(aRasterReferencer);
    getModelBuilder().setFilterEnabled(aUseRSET);
    getModelBuilder().setFilterWidth(aCoverageSeamTolerance);
  }

  @Override
  public RasterModel decodeSegment(
      NitfFile aNitfFile,
      String aSourceName,
      DisplayLevelComparator aLevelComparator,
      NitfDescriptor aModelDescriptor
  ) throws IOException {
    // The builder is reset before anything else, so each file starts from a reset builder.
    getModelBuilder().reset();
    fSourceFileName = aSourceName;
    // An OrderedRasterModel is used only when the reader builds multiple models, is ordered and
    // the file has a lookup table; every other combination gets a plain RasterModel.
    RasterModel model = isSingleModel() || !isOrdered() || !hasLookupTable(aNitfFile) ? new RasterModel() : new OrderedRasterModel();
    // Set modelDescriptor
    model.setModelDescriptor(aModelDescriptor);

    // Look up an external model reference for the source file
    ModelReferenceResult geoDataRSet = null;
    // Only IOException is swallowed here; other exceptions from the lookup propagate to the
    // caller.
    try {
      geoDataRSet = ModelReferenceLookup.lookup(
          aSourceName,
          getModelBuilder().getReferenceDecoder(),
          getModelBuilder().getDefaultReference(),
          fInputStreamFactory,
          null
      );
    } catch (IOException e) {
      // The external reference is optional
    }
    // The metadata entry is captured once; the function runs whenever metadata is requested, adds
    // a GEO_REFERENCE data source and builds a title of the form "<display name> [<reference
    // type>]".
    Optional<MetadataEntry> geoReader = geoDataRSet == null ? Optional.empty() : geoDataRSet.getMetadataEntry();
    model.setModelMetadataFunction(m -> {
      ModelMetadataBuilder metadata = ModelMetadata.newBuilder().fromModel(m).addDataSource(new TLinNITFDataSource(aSourceName, NitfReferenceType.GEO_REFERENCE)).title(m.getModelDescriptor().getDisplayName() + " [" + NitfReferenceType.GEO_REFERENCE + "]");
      geoReader.ifPresent(metadata::addEntry);
      return metadata.build();
    });

    // Actual decoding
    decodeExtensions(aNitfFile.header.userDefinedHeaderData);
    // Both header extension areas are decoded before any segment, so their results are in place
    // when the segment callbacks run.
    decodeExtensions(aNitfFile.header.extendedHeaderData);
    decodeSegments(aNitfFile, model, aLevelComparator);

    // The reference set by the image segments takes precedence; the external reference and then
    // the default are used only while the model reference is still null.
    if (geoDataRSet != null && model.getModelReference() == null) {
      model.setModelReference(geoDataRSet.getModelReference());
    }
    if (getModelBuilder().getDefaultReference() != null && model.getModelReference() == null) {
      model.setModelReference(getModelBuilder().getDefaultReference());
    }
    return model;
  }

  /**
   * Decodes one image segment: registers its reference and bounds in the builder, decodes its
   * pixels with a fresh NitfImageDecoder and adds the result only when its reference matches the
   * model.
   */
  @Override
  protected void decodeDataExtension(NitfFile aFile, ImageSegment aImageSegment, ILcdModel aModel, DisplayLevelComparator aLevelComparator) throws IOException {
    // Prepare decoding information from the new image segment
    getModelBuilder().addSegmentReference(
        aFile,
        aImageSegment.displayLevel,
        aImageSegment.attachmentLevel,
        aImageSegment.bitsPerPixel,
        aImageSegment.columnCount,
        aImageSegment.imageComments,
        aImageSegment.imageMode,
        fInputStreamFactory,
        fSourceFileName);

    // Unordered documents with a lookup table use converted grid references
    if (!isSingleModel() && !isOrdered() && hasLookupTable(aFile)) {
      // Runs after the new segment's reference has been added, once for each image segment, and
      // only for multi-model readers.
      getModelBuilder().convertGridReferences();
    }

    // Compute the segment bounds
    ILcdBounds bounds = getModelBuilder().computeSegmentBounds(aImageSegment.displayLevel,
                                                           aImageSegment.attachmentLevel,
                                                           aImageSegment.bitsPerPixel,
                                                           aImageSegment.columnCount,
                                                           aImageSegment.imageLocationRow,
                                                           aImageSegment.imageLocationColumn,
                                                           aImageSegment.imageMode,
                                                           aImageSegment.imageComments);

    int[][] offsets = null;
    if (aImageSegment.blockMaskTable != null) {
      offsets = aImageSegment.blockMaskTable.blockOffsets;
    }
    // A new decoder is created for each segment, but all of them share this reader's memory buffer
    // and stream factory.
    NitfImageDecoder decoder = new NitfImageDecoder(fSourceFileName, fInputStreamFactory, fMemoryBuffer, fDecodeAllLevels);
    NitfImageInfo imageInfo = new NitfImageInfo(aImageSegment, bounds);
    // The pixel data follows the segment header, and the reference is looked up by the segment's
    // display level.
    Object image = decoder.decodeImage(aImageSegment.getHeaderLength(),
                                       aImageSegment.dataOffset,
                                       getModelBuilder().getReference(aImageSegment.displayLevel),
                                       imageInfo);

    ILcdModelReference currentModelReference = aModel.getModelReference();
    // The first image sets the model reference, and later images are kept only when their
    // reference equals it; e.g. a second segment with a different grid reference is dropped with a
    // debug message.
    if (currentModelReference == null || currentModelReference.equals(getModelBuilder().getReference(aImageSegment.displayLevel))) {
      ((RasterModel) aModel).setModelReference(getModelBuilder().getReference(aImageSegment.displayLevel));
      aModel.addElement(image, 2);
      // Records the display level so that the comparator can order this image among the other
      // elements.
      aLevelComparator.addLevel(image, aImageSegment.displayLevel);
    } else {
      LOG.debug(() -> "Dropping image segment with id " + aImageSegment.imageIdentifier + " because the image reference is not compatible with the model reference.");
    }
  }

  /**
   * Only format "C" is decoded as CGM; other formats are logged and skipped. The segment's height
   * selects the reference, and its width is the key used both for putReference and for the display
   * level.
   */
  @Override
  protected void decodeGraphicSegment(SymbolSegment20 aSymbolSegment, ILcdModel aModel, DisplayLevelComparator aLevelComparator) throws IOException {

    switch (aSymbolSegment.format) {
      case "C":
        // Use the model reference when the segment height is 0
        ILcdModelReference reference = aSymbolSegment.height > 0 ? getModelBuilder().getReference(aSymbolSegment.height) : aModel.getModelReference();
        // The actual reference may be null, but we still need to store an entry for the segment
        getModelBuilder().putReference(aSymbolSegment.width, reference);
        // The vector decoder is positioned with the segment's y and x offsets and receives the
        // height value.
        TLcdCGMModelDecoder cgmDecoder = getModelBuilder().createVectorDecoder(aSymbolSegment.yOffset, aSymbolSegment.xOffset, aSymbolSegment.height);
        String sourceName = aModel.getModelDescriptor().getSourceName();
        // Tells createCgmModel that no reference was found, so that the CGM objects can still be
        // created without one.
        boolean noModelReference = reference == null;
        try (NitfSegmentSource source = aSymbolSegment.openStream(fInputStreamFactory, fSourceFileName)) {
          ILcdModel cgmModel = createCgmModel(sourceName, cgmDecoder, source, reference, null, noModelReference);
          // The objects are added one by one to the raster model before the segment stream is
          // closed.
          cgmModel.query(ILcdModel.all())
                  .forEach(o -> {
                    aLevelComparator.addLevel(o, aSymbolSegment.width);
                    aModel.addElement(o, 2);
                  });
        }
        break;
      default:
        LOG.debug(() -> "Symbol segments of type " + aSymbolSegment.format + " are not supported.");
    }
  }

  /**
   * Stores the reference under the width key before the single-model check, so that an entry
   * exists even when the graphics themselves are skipped.
   */
  @Override
  protected void decodeImageSegment(GraphicSegment21 aImageSegment, ILcdModel aModel, DisplayLevelComparator aLevelComparator, List<ILcdModel> aModels) throws IOException {
    // Use the model reference when the segment height is 0
    ILcdModelReference reference = aImageSegment.height > 0 ? getModelBuilder().getReference(aImageSegment.height) : aModel.getModelReference();
    // The actual reference may be null, but we still need to store an entry for the segment
    getModelBuilder().putReference(aImageSegment.width, reference);

    // In single-model mode, graphic content is not decoded; only the reference entry above is
    // kept.
    if (isSingleModel()) {
      return;
    }

    TLcdCGMModelDecoder cgmDecoder = getModelBuilder().createVectorDecoder(aImageSegment.yOffset, aImageSegment.xOffset, aImageSegment.height);
    String sourceName = aModel.getModelDescriptor().getSourceName();
    try (NitfSegmentSource source = aImageSegment.openStream(fInputStreamFactory, fSourceFileName)) {
      ILcdModel cgmModel = createCgmModel(sourceName, cgmDecoder, source, reference, null, false);
      // The ordered case hands the whole CGM model to aModels, while the unordered case copies its
      // objects into the raster model; both record the width value as the display level.
      if (isOrdered()) {
        // In the ordered case, the CGM model is kept as a separate model.
        aModels.add(cgmModel);
        aLevelComparator.addLevel(cgmModel, aImageSegment.width);
      } else {
        // In the unordered case, add the objects of the CGM model to the RasterModel.
        cgmModel.query(ILcdModel.all())
                .forEach(o -> {
                  aLevelComparator.addLevel(o, aImageSegment.width);
                  aModel.addElement(o, 2);
                });
      }
    }
  }

  @Override
  protected void decodeTextSegment(AbstractTextSegment aTextSegment, ILcdModel aModel) throws IOException {
    // The text is attached to the descriptor rather than added to the model as an element.
    NitfSegment segment = new NitfSegment(aTextSegment);
    try (NitfSegmentSource stream = aTextSegment.openStream(fInputStreamFactory, fSourceFileName)) {
      // Text that does not fit in a single String is read in chunks.
      if (aTextSegment.getDataLength() < Integer.MAX_VALUE) {
        segment.setText(stream.readString((int) aTextSegment.getDataLength()));
      } else {
        List<String> text = readTextChunks(stream, aTextSegment.getDataLength());
        // Only the first chunk is kept.
        segment.setText(text.get(0));
      }
    }
    ((NitfDescriptor) aModel.getModelDescriptor()).addSegment(segment);
  }

  /**
   * Splits a length into reads of at most Integer.MAX_VALUE characters; e.g. 2147483657 gives one
   * chunk of 2147483647 followed by one of 10. The loop ends exactly when read reaches aLength.
   */
  private static List<String> readTextChunks(NitfSegmentSource aStream, long aLength) throws IOException {
    int chunk = aLength >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) aLength;
    long read = 0;
    List<String> chunks = new ArrayList<>();
    while (read < aLength) {
      read += chunk;
      chunks.add(aStream.readString(chunk));
      long remain = aLength - read;
      chunk = remain >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remain;
    }
    return chunks;
  }

  @Override
  public boolean isSupported(ILcdDataSource aDataSource) {
    // Accepts only GEO_REFERENCE data sources of type TLinNITFDataSource, the same kind that the
    // model metadata adds.
    return aDataSource instanceof TLinNITFDataSource && ((TLinNITFDataSource) aDataSource).getReferenceType().equals(NitfReferenceType.GEO_REFERENCE);
  }

  @Override
  public Optional<TLinNITFDataSource> findDataSource(String aFilename) {
    // Always returns a data source, without checking whether the file exists.
    return Optional.of(new TLinNITFDataSource(aFilename, NitfReferenceType.GEO_REFERENCE));
  }
}
