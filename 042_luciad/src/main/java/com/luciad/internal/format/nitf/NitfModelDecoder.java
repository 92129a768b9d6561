/*
 * Builds a tree model under one Cartesian reference from a parsed NITF file. Header extensions are
 * decoded first, then the segment methods below each add a child model and record its level with
 * the comparator, and finally the children are reordered by that comparator. The source name and a
 * map of image locations are kept on the instance between calls. decodeDataExtension fills the map
 * and getOffset reads it, so a segment whose attachment level has no recorded location yet gets a
 * zero offset.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.internal.reference.TLinCRS1Reference;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ModelMetadata;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class NitfModelDecoder extends AbstractNitfDecoder {

  private static final Logger LOGGER2 = LoggerFactory.getLogger(NitfModelDecoder.class);

  public static final TLinCRS1Reference cartesianReference = new TLinCRS1Reference();

  /**
   * Image-space bounds keyed by display level; getOffset looks these up by attachment level.
   */
  private final Map<Integer, com.luciad.shape.ILcdBounds> imageLocations = new HashMap<>();
  private final ILcdInputStreamFactory streamFactory;
  private final com.luciad.util.ResourceProvider resources;
  private final boolean flag;
  /**
   * Set by decodeSegment and used by the segment methods to open their streams, so those methods
   * rely on it being set first.
   */
  private String sourceName;

  public NitfModelDecoder(boolean trueFlag, boolean textSegments, ILcdInputStreamFactory streamFactory, com.luciad.util.ResourceProvider resources, boolean flag) {
    super(trueFlag, textSegments);
    this.streamFactory = streamFactory;
    this.resources = resources;
    this.flag = flag;
  }

  @Override
  public com.luciad.model.RasterModel decodeSegment(com.luciad.internal.format.nitf.file.NitfFile file, String sourceName, DisplayLevelComparator comparator, com.luciad.format.nitf.NitfDescriptor descriptor) throws IOException {
    this.sourceName = sourceName;
    com.luciad.model.ModelTreeNode nitfModel = new com.luciad.model.ModelTreeNode();
    nitfModel.setModelDescriptor(descriptor);
    // Metadata is produced by a function of the model and names the source through a Cartesian
    // data source. The title is the display name followed by the reference type in brackets.
    nitfModel.setModelMetadataFunction(iNitfModel -> ModelMetadata.newBuilder()
                                                            .fromModel(iNitfModel)
                                                            .addDataSource( new TLinNITFDataSource(sourceName,
                                                                             CoordinateReferenceType.CARTESIAN_REFERENCE))
                                                            .title(iNitfModel.getModelDescriptor()
                                                                                               .getDisplayName() + " [" + CoordinateReferenceType.CARTESIAN_REFERENCE + "]")
                                                            .build());

    decodeTres(file.header.userDefinedTres);
    decodeTres(file.header.extendedTres);

    decodeSegments(file, nitfModel, comparator);

    nitfModel.setModelReference(cartesianReference);

    // Removing every child and adding them back in sorted order leaves the tree's children in
    // comparator order.
    List<com.luciad.model.ILcdModel> subModels = new ArrayList<>(nitfModel.getModels());
    subModels.sort(comparator);
    subModels.forEach(nitfModel::removeModel);
    subModels.forEach(nitfModel::addModel);
    return nitfModel;
  }

  @Override
  protected void decodeTextSegment(com.luciad.internal.format.nitf.file.AbstractTextSegment segment, com.luciad.model.ILcdModel nitfModel) throws IOException {
    com.luciad.format.nitf.NitfSegment nitfSegment = new com.luciad.format.nitf.NitfSegment(segment);
    try (NitfSegmentSource in = segment.openStream(this.streamFactory, sourceName)) {
      // Lengths below Integer.MAX_VALUE fit a single string read. Longer text is read in chunks,
      // and the segment text is set from the first chunk.
      if (segment.getDataLength() < Integer.MAX_VALUE) {
        nitfSegment.setText(in.readString((int) segment.getDataLength()));
      } else {
        List<String> strings = readChunks(in, segment.getDataLength());
        nitfSegment.setText(strings.get(0));
      }
    }
    ((com.luciad.format.nitf.NitfDescriptor) nitfModel.getModelDescriptor()).addSegment(nitfSegment);
  }

  @Override
  protected void decodeGraphicSegment(com.luciad.internal.format.nitf.file.SymbolSegment20 segment, com.luciad.model.ILcdModel nitfModel, DisplayLevelComparator comparator) throws IOException {
    // Only format "C" becomes a CGM child model; any other format is logged and its stream is not
    // opened.
    switch (segment.format) {
      case "C": {// CGM
        TLcdCGMModelDecoder modelDecoder = new TLcdCGMModelDecoder();

        String nitfSourceName = nitfModel.getModelDescriptor().getSourceName();
        try (NitfSegmentSource in = segment.openStream(this.streamFactory, this.sourceName)) {
          // The current child count numbers the new descriptor, so with two children the name ends
          // in "Symbol Segment 2".
          String modelTypeCount = Integer.toString(((com.luciad.model.ModelContainer) nitfModel).modelCount());

          com.luciad.model.ILcdModel symbolModel = createCgmModel(nitfSourceName, modelDecoder, in, cartesianReference,
                                                              createDescriptor(nitfModel.getModelDescriptor(), "Symbol Segment", modelTypeCount),
                                                              true);
          ((com.luciad.model.ModelContainer) nitfModel).addModel(symbolModel);

          // The segment width is recorded as this model's level for the final sort.
          comparator.addLevel(symbolModel, segment.width);
        }
        break;
      }
      default:
        LOGGER2.warn(() -> "Symbol segments of type " + segment.format + " are not supported.");
    }
  }

  @Override
  protected void decodeImageSegment(com.luciad.internal.format.nitf.file.GraphicSegment21 segment, com.luciad.model.ILcdModel nitfModel,
                                    DisplayLevelComparator comparator, List<com.luciad.model.ILcdModel> subModels) throws IOException {
    // When isSingleModel() is true, no child is added for this segment.
    if (isSingleModel()) {
      return;
    }

    // The segment height serves as the attachment level whose recorded location shifts this
    // graphic.
    double[] absoluteOffset = getOffset(segment.height);

    String nitfSourceName = nitfModel.getModelDescriptor().getSourceName();

    TLcdCGMModelDecoder modelDecoder = new TLcdCGMModelDecoder();
    modelDecoder.setReference(cartesianReference);
    // The decoder offsets combine the segment's own offsets with that recorded location.
    modelDecoder.setOffsetX(segment.yOffset + absoluteOffset[0]);
    modelDecoder.setOffsetY(segment.xOffset + absoluteOffset[1]);

    try (NitfSegmentSource in = segment.openStream(this.streamFactory, this.sourceName)) {
      String modelTypeCount = Integer.toString(((com.luciad.model.ModelContainer) nitfModel).modelCount());
      com.luciad.model.ILcdModel graphicModel = createCgmModel(nitfSourceName, modelDecoder, in, cartesianReference,
                                                           createDescriptor(nitfModel.getModelDescriptor(), "Graphic Segment", modelTypeCount),
                                                           true);

      ((com.luciad.model.ModelContainer) nitfModel).addModel(graphicModel);
      comparator.addLevel(graphicModel, segment.width);
    }
  }


  @Override
  protected void decodeDataExtension(com.luciad.internal.format.nitf.file.NitfFile file, com.luciad.internal.format.nitf.file.ImageSegment segment,
                                     com.luciad.model.ILcdModel nitfModel, DisplayLevelComparator comparator) throws IOException {

    // The attachment level's recorded location, or zero, shifts this image's location. Its bounds
    // are then recorded under its display level, so later segments attached to that level are
    // placed relative to it.
    double[] absoluteOffset = getOffset(segment.attachmentLevel);

    TLcdXYBounds imageSpace = new TLcdXYBounds(segment.imageLocationColumn + absoluteOffset[0], segment.imageLocationRow + absoluteOffset[1],
                                   segment.bitsPerPixel, segment.columnCount);

    imageLocations.put(segment.displayLevel, imageSpace);

    NitfImageInfo info = new NitfImageInfo(segment, imageSpace);
    // A new image decoder is built for each segment from the instance's source name, stream
    // factory, resources and flag.
    Object image = new NitfImageDecoder(this.sourceName, streamFactory, resources, flag).decodeImage(
            segment.getHeaderLength(), segment.dataOffset, cartesianReference, info);

    com.luciad.model.RasterModel rasterModel = new com.luciad.model.RasterModel();
    rasterModel.setModelReference(cartesianReference);

    String modelTypeCount = Integer.toString(((com.luciad.model.ModelContainer) nitfModel).modelCount());
    rasterModel.setModelDescriptor(createDescriptor(nitfModel.getModelDescriptor(), "Image Segment", modelTypeCount));
    rasterModel.addElement(image, 2);

    ((com.luciad.model.ModelContainer) nitfModel).addModel(rasterModel);
    // The display level is recorded as this raster model's sort level.
    comparator.addLevel(rasterModel, segment.displayLevel);
  }

  private com.luciad.model.ILcdModelDescriptor createDescriptor(com.luciad.model.ILcdModelDescriptor descriptor, String segmentName, String modelTypeCount) {
    // Example: a parent named "Map" with one child gives "Map Image Segment 1"; the source and
    // type names are copied unchanged.
    return new com.luciad.format.nitf.NitfDescriptor(descriptor.getSourceName(),
                                             descriptor.getDisplayName() + " " + segmentName + " " + modelTypeCount,
                                             descriptor.getTypeName());
  }

  @Override
  public boolean isSupported(com.luciad.model.ILcdDataSource dataSource) {
    // Accepts only NITF data sources marked with the Cartesian reference type, which matches the
    // data source findDataSource creates.
    return dataSource instanceof TLinNITFDataSource &&
           ((TLinNITFDataSource) dataSource).getReferenceType().equals(CoordinateReferenceType.CARTESIAN_REFERENCE);
  }

  @Override
  public Optional<TLinNITFDataSource> findDataSource(String sourceName) {
    // Never empty: any source name is wrapped with the Cartesian type.
    return Optional.of(new TLinNITFDataSource(sourceName, CoordinateReferenceType.CARTESIAN_REFERENCE));
  }

  /**
   * Returns the location registered for the given attachment level, or {0, 0} when none is registered.
   */
  private double[] getOffset(int attachmentLevel) {
    double[] absoluteOffset = {0, 0};
    com.luciad.shape.ILcdBounds imageSpace = imageLocations.get(attachmentLevel);
    if (imageSpace != null) {
      absoluteOffset[0] = imageSpace.getLocation().getX();
      absoluteOffset[1] = imageSpace.getLocation().getY();
    }
    return absoluteOffset;
  }

  private static List<String> readChunks(NitfSegmentSource in, long length) throws IOException {
    // Splits the length into reads of at most Integer.MAX_VALUE characters. Example: 2,147,483,653
    // gives a read of 2,147,483,647, leaving 6, then a read of 6, after which the total equals the
    // length and the loop stops.
    int size = length >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) length;
    long rollover = 0;
    List<String> strings = new ArrayList<>();
    while (rollover < length) {
      rollover += size;
      strings.add(in.readString(size));

      long remainder = length - rollover;
      size = remainder >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remainder;
    }
    return strings;
  }
}
