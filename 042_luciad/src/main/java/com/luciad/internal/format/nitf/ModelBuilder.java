/*
 * Collects the model reference and model bounds of each segment in a NITF file, then turns them
 * into vector decoders and raster referencing pipelines. Tagged-record decoders first write the
 * public fields (corner locations, RPC or SENSRB data). addSegmentReference then picks a reference
 * per segment index, and computeSegmentBounds turns location strings or default bounds into a
 * pixel grid and places each segment on it. Bounds are remembered per attachment level, so
 * attached segments take the origin of the segment they hang from. reset must run between files,
 * and a segment's reference must be added before its bounds are computed, because createBounds
 * dereferences it.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.raster.referencing.AdaptedRasterReferencer;
import com.luciad.format.raster.referencing.BasicRasterReferencer;
import com.luciad.format.raster.referencing.CombinedRasterReferencer;
import com.luciad.format.raster.referencing.DefaultRasterReferencer;
import com.luciad.format.raster.referencing.DelegatingRasterReferencer;
import com.luciad.format.raster.referencing.FilteredRasterReferencer;
import com.luciad.format.raster.referencing.GeoReference;
import com.luciad.format.raster.referencing.RasterReferencer;
import com.luciad.internal.format.nitf.file.NitfFile;
import com.luciad.internal.model.ModelReferenceFiles;
import com.luciad.internal.reference.GeodeticGridReferences;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.reference.GridModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Builds the model references and bounds for all segments in a NITF file.
 */
public class ModelBuilder {

  private static final Logger LOGGER = LoggerFactory.getLogger(ModelBuilder.class);
  private final ModelReferenceDecoder modelReferenceDecoder;
  private final BoundsDecoder boundsDecoder;
  private ILcdModelReferenceDecoder referenceDecoder;
  private ILcdModelReference defaultReference;
  private ILcdBounds defaultBounds;
  private boolean filterEnabled;
  private double filterWidth;
  private RasterReferencer rasterReferencer;
  /**
   * Model reference per segment index; an entry may be shared with another segment, and
   * convertGridReferences rewrites entries in place.
   */
  private Map<Integer, ILcdModelReference> referencesBySegment = new HashMap<>();

  /**
   * Recorded bounds, keyed by attachment level when decoded from a location and by segment index
   * for each computed segment; computeOrigin reads either the last entry or a full-segment entry.
   */
  private Map<Integer, List<AttachmentBounds>> boundsBySegment = new HashMap<>();

  // Some state variables that are shared between segments
  public ILcdPoint[] cornerLocations;
  /**
   * Set by the SENSRB record decoder and used by addSegmentReference only when no RPC data was
   * decoded.
   */
  public SensrbDecoder sensrbReferencer;
  public RpcDecoder rpcDecoder;
  /**
   * Georeference produced by the RPC or SENSRB branch of addSegmentReference; the other branch
   * leaves it unchanged.
   */
  public GeoReference currentReference;
  /**
   * Pixel grids from the last bounds recorded: vectorExtent is set only by segments that start at
   * row and column zero, imageExtent by any segment.
   */
  public ImageGrid vectorExtent;
  public ImageGrid imageExtent;

  public ModelBuilder(ModelReferenceDecoder modelReferenceDecoder, BoundsDecoder boundsDecoder) {
    this.modelReferenceDecoder = modelReferenceDecoder;
    this.boundsDecoder = boundsDecoder;
    // Filtering starts enabled with a width of 3; createRasterPipeline reads both values.
    filterEnabled = true;
    filterWidth = 3;
    rasterReferencer = null;
  }

  /**
   * Clears the per-file state before the next file. The image extent falls back to origin (0, 0)
   * with one model unit per pixel, while settings such as default bounds and filter options are
   * kept.
   */
  public void reset() {
    vectorExtent = null;
    imageExtent = new ImageGrid(0, 0, 1, 1);
    referencesBySegment = new HashMap<>();
    boundsBySegment = new HashMap<>();
    cornerLocations = null;
    sensrbReferencer = null;
    rpcDecoder = null;
    currentReference = null;
  }

  /**
   * @return the model reference decoder for decoding external references.
   */
  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  /**
   * Sets the model reference decoder for decoding external references.
   *
   * @param referenceDecoder the model reference decoder for decoding external references.
   */
  public void setReferenceDecoder(ILcdModelReferenceDecoder referenceDecoder) {
    this.referenceDecoder = referenceDecoder;
  }

  /**
   * @return the default model reference, passed along when decoding an external model reference.
   */
  public ILcdModelReference getDefaultReference() {
    return defaultReference;
  }

  /**
   * Sets the default model reference, passed along when decoding an external model reference.
   *
   * @param defaultReference the default model reference.
   */
  public void setDefaultReference(ILcdModelReference defaultReference) {
    this.defaultReference = defaultReference;
  }

  /**
   * @return the default bounds to be used for image segments without geographic locations.
   */
  public ILcdBounds getDefaultBounds() {
    return defaultBounds;
  }

  /**
   * Sets the default bounds to be used for image segments without geographic locations.
   *
   * @param defaultBounds the default bounds to be used for image segments without geographic locations.
   */
  public void setDefaultBounds(ILcdBounds defaultBounds) {
    this.defaultBounds = defaultBounds;
  }

  public boolean isFilterEnabled() {
    return filterEnabled;
  }

  public void setFilterEnabled(boolean filterEnabled) {
    this.filterEnabled = filterEnabled;
  }

  public double getFilterWidth() {
    return filterWidth;
  }

  public void setFilterWidth(double filterWidth) {
    this.filterWidth = filterWidth;
  }

  public RasterReferencer getRasterReferencer() {
    return rasterReferencer;
  }

  public void setRasterReferencer(RasterReferencer rasterReferencer) {
    this.rasterReferencer = rasterReferencer;
  }

  public ILcdModelReference getReference(int segmentIndex) {
    return referencesBySegment.get(segmentIndex);
  }

  public void putReference(int segmentIndex, ILcdModelReference reference) {
    this.referencesBySegment.put(segmentIndex, reference);
  }

  /**
   * Chooses the segment's reference in a fixed priority: an RPC model, else a SENSRB model, else a
   * reference taken from another segment or decoded from the file. In the last case any
   * IOException falls back to decoding modelReferenceFile, and if that also fails, the thrown
   * exception carries both messages.
   */
  public void addSegmentReference(NitfFile file, int segmentIndex, int refSegmentNum, int width, int height, String refId, String defaultRefId, ILcdInputStreamFactory referenceProvider, String modelReferenceFile) throws IOException {
    if (rpcDecoder != null) {
      this.currentReference = rpcDecoder.createModelReference(width, height);
      referencesBySegment.put(segmentIndex, currentReference.getModelReference());
    } else if (sensrbReferencer != null) {
      this.currentReference = sensrbReferencer.build();
      // A null result from the SENSRB data is turned into an IOException instead of being stored
      // as the reference.
      if (currentReference == null) {
        throw new IOException("Couldn't create model reference for SENSRB data. Please check that the file is in accordance with the SENSRB specification of December 2010.");
      }
      referencesBySegment.put(segmentIndex, currentReference.getModelReference());
    } else {
      try {
        // With no default id and a positive referenced segment number, the segment reuses that
        // segment's entry, which is present only if that segment was added earlier.
        if (defaultRefId.isEmpty() && refSegmentNum > 0) {
          referencesBySegment.put(segmentIndex, referencesBySegment.get(refSegmentNum));
        } else {
          referencesBySegment.put(segmentIndex, modelReferenceDecoder.decodeModelReference(file, refId, defaultRefId, null));
        }
      } catch (IOException e) {
        try {
          referencesBySegment.put(segmentIndex, ModelReferenceFiles.decode(modelReferenceFile, referenceDecoder, defaultReference, referenceProvider, null).getModelReference());
        } catch (IOException e1) {
          throw new IOException("Missing model reference (" + e.getMessage() + ") (" + e1.getMessage() + ")");
        }
      }
    }
  }

  /**
   * Places the segment in model space and records its bounds. The bounds come from the location
   * string, or from the default bounds for unattached segments when no BLOCKA corners were
   * decoded. Otherwise they stay null, in which case the extent and origin recorded earlier are
   * reused.
   */
  public ILcdBounds computeSegmentBounds(int segmentIndex, int imageAttachment, int width, int height, int startRow, int startCol, String location, String locationFormat) throws IOException {
    ILcdBounds bounds = null;

    // Taken before the offsets are cleared below, so a segment that has a location and a nonzero
    // start offset still counts as partial.
    boolean fullSegment = startRow == 0 && startCol == 0;
    if (location.length() > 0) {
      bounds = boundsDecoder.decodeImageBounds(locationFormat, location, segmentIndex, imageAttachment, width, height, referencesBySegment.get(segmentIndex));
      // The decoded bounds already cover this segment, so its start offsets must not shift it
      // again.
      startRow = 0;
      startCol = 0;
    } else if (imageAttachment <= 0 && cornerLocations == null) {
      if (defaultBounds == null) {
        throw new IOException("Default bounds not set (for image segments without geographic locations)");
      } else {
        bounds = defaultBounds;
      }
    }
    if (bounds != null) {
      // Origin is the top-left corner, with a per-pixel scale; e.g. bounds at x 10, y 20, width 2,
      // height 1 for a 200 by 100 image give origin (10, 21) and a scale of 0.01 on both axes.
      imageExtent = new ImageGrid(
          bounds.getLocation().getX(),
          bounds.getLocation().getY() + bounds.getHeight(),
          bounds.getWidth() / width,
          bounds.getHeight() / height);
      if (fullSegment) {
        vectorExtent = new ImageGrid(
            bounds.getLocation().getX(),
            bounds.getLocation().getY() + bounds.getHeight(),
            bounds.getWidth() / width,
            bounds.getHeight() / height
        );
      }
      // Recorded under the attachment level, so segments attached to that level find it in
      // computeOrigin.
      boundsBySegment.computeIfAbsent(imageAttachment, (integer) -> new ArrayList<>()).add(new AttachmentBounds(bounds, fullSegment));
    }

    ImageGrid imageGrid = getExtent(SegmentKind.IMAGE);
    double[] origin = computeOrigin(imageAttachment, SegmentKind.IMAGE);
    // Continuing the example with zero offsets, origin (10, 21) gives x 10 and y 21 - 100 * 0.01 =
    // 20, which reproduces the decoded bounds.
    ILcdBounds segmentBounds =
        createBounds(
            origin[0] + startCol * imageGrid.getScaleX(),
            origin[1] - (startRow + height) * imageGrid.getScaleY(),// mirror y-axis between model and image
            width * imageGrid.getScaleX(),
            height * imageGrid.getScaleY(),
            referencesBySegment.get(segmentIndex));
    // Recorded under the segment's own index, so segments attached to it use its top-left corner
    // as their origin.
    boundsBySegment.computeIfAbsent(segmentIndex, (integer) -> new ArrayList<>()).add(new AttachmentBounds(segmentBounds, false));
    return segmentBounds;
  }

  /**
   * Starts from the bounds of a new model point of the reference, so the bounds are of the kind
   * that reference produces, then sets position and size; reference must not be null.
   */
  private static ILcdBounds createBounds(double x, double y, double width, double height, ILcdModelReference reference) {
    ILcd2DEditableBounds segmentBounds = reference.makeModelPoint().getBounds().cloneAs2DEditableBounds();
    segmentBounds.move2D(x, y);
    segmentBounds.setWidth(width);
    segmentBounds.setHeight(height);
    return segmentBounds;
  }

  /**
   * Replaces every grid reference with a geodetic grid reference built from the same grid
   * definition; put only overwrites existing keys, so the key set stays the same during the loop.
   */
  public void convertGridReferences() {
    for (Map.Entry<Integer, ILcdModelReference> referenceEntry : referencesBySegment.entrySet()) {
      referencesBySegment.put(referenceEntry.getKey(), toGeodeticGrid(referenceEntry.getValue()));
    }
  }

  private static ILcdModelReference toGeodeticGrid(ILcdModelReference reference) {
    return reference instanceof GridModelReference
        ? GeodeticGridReferences.createGeodeticGridReference(((GridModelReference) reference).getGridDefinition())
        : reference;
  }

  /**
   * Builds a CGM decoder positioned on the pixel grid. It first converts grid references across
   * the whole map and prefers the vector extent. It takes the reference with the lowest segment
   * index (null when there is none), and moves the origin right by the start column and down by
   * the start row.
   */
  public TLcdCGMModelDecoder createVectorDecoder(int startCol, int startRow, int vectorAttachment) {
    convertGridReferences();
    ImageGrid imageGrid = getExtent(SegmentKind.VECTOR);
    double[] origin = computeOrigin(vectorAttachment, SegmentKind.VECTOR);
    TLcdCGMModelDecoder vectorDecoder = new TLcdCGMModelDecoder();
    vectorDecoder.setModelReference(referencesBySegment.entrySet().stream()
        .min(Comparator.comparingInt(Map.Entry::getKey))
        .map((entry) -> entry.getValue())
        .orElse(null));
    vectorDecoder.setOriginX(origin[0] + startCol * imageGrid.getScaleX());
    vectorDecoder.setOriginY(origin[1] - startRow * imageGrid.getScaleY());
    vectorDecoder.setScaleX(imageGrid.getScaleX());
    vectorDecoder.setScaleY(imageGrid.getScaleY());
    return vectorDecoder;
  }

  /**
   * Always returns a filtered referencer combined with a default one. When filtering is enabled,
   * the adapted basic referencer is first wrapped in a filtered-plus-delegating combination, so
   * the filter is applied at two levels.
   */
  public RasterReferencer createRasterPipeline() {
    RasterReferencer rasterReferencer = new AdaptedRasterReferencer(new BasicRasterReferencer());

    if (filterEnabled) {
      rasterReferencer = new CombinedRasterReferencer(new FilteredRasterReferencer(filterWidth, rasterReferencer),
                                                      new DelegatingRasterReferencer(rasterReferencer));
    }
    return new CombinedRasterReferencer(new FilteredRasterReferencer(filterWidth, rasterReferencer),
                                        new DefaultRasterReferencer());
  }

  /**
   * The origin is the extent's top-left corner unless bounds are recorded for the key. In that
   * case IMAGE uses the most recent entry, and VECTOR uses a full-segment entry if there is one,
   * else the most recent entry. computeIfAbsent leaves an empty list behind for keys seen for the
   * first time.
   */
  private double[] computeOrigin(int segmentIndex, SegmentKind kind) {
    ImageGrid extent = getExtent(kind);
    double[] origin = {extent.getOriginX(), extent.getOriginY()};
    if (boundsBySegment.computeIfAbsent(segmentIndex, (integer) -> new ArrayList<>()).isEmpty()) {
      return origin;
    }
    List<AttachmentBounds> boundsList = boundsBySegment.get(segmentIndex);

    if (kind.equals(SegmentKind.IMAGE)) {
      ILcdBounds bounds = boundsList.get(boundsList.size() - 1).getBounds();
      origin[0] = bounds.getLocation().getX();
      origin[1] = bounds.getLocation().getY() + bounds.getHeight();
    }

    if (kind.equals(SegmentKind.VECTOR)) {
      Optional<AttachmentBounds> fullSegmentBounds = boundsList.stream().filter(AttachmentBounds::isFullSegment).findAny();
      if (fullSegmentBounds.isPresent()) {
        ILcdBounds bounds = fullSegmentBounds.get().getBounds();
        origin[0] = bounds.getLocation().getX();
        origin[1] = bounds.getLocation().getY() + bounds.getHeight();
      } else {
        if (boundsList.size() > 1)
          LOGGER.log(() -> "Multiple bounds are set for attachment level " + segmentIndex);
        ILcdBounds bounds = boundsList.get(boundsList.size() - 1).getBounds();
        origin[0] = bounds.getLocation().getX();
        origin[1] = bounds.getLocation().getY() + bounds.getHeight();
      }
    }
    return origin;
  }

  /**
   * Vector work uses vectorExtent once a full segment has set it; everything else, and vector work
   * before that point, uses imageExtent.
   */
  private ImageGrid getExtent(SegmentKind kind) {
    return kind.equals(SegmentKind.VECTOR) && vectorExtent != null
        ? vectorExtent
        : imageExtent;
  }
}
