/*
 * Decodes the segments of a parsed NITF file into a model, leaving the per-type work to
 * subclasses. decodeSegments walks the segments in file order. For each segment it first passes
 * its user-defined and extension TREs to the first TRE decoder that accepts them, and that decoder
 * stores reference data in the shared ModelBuilder. It then dispatches the segment by type to an
 * abstract hook. The ModelBuilder calls back into decodeModelReference and decodeImageBounds.
 * These derive a geodetic, UTM or UPS reference from ICORDS, and corner bounds from IGEOLO, unless
 * TREs already stored bounds, corners or a referencer. In ordered, multi-model mode the collected
 * image models are sorted by display level and added at the end.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.cgm.CgmModelDescriptor;
import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.nitf.NitfDecodeOptions;
import com.luciad.format.raster.referencing.RasterReference;
import com.luciad.format.raster.referencing.RasterReferencer;
import com.luciad.geodesy.Datum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.format.cgmutil.decoder.CgmDecoderConfigurer;
import com.luciad.internal.format.nitf.structure.DataExtensionSegment;
import com.luciad.internal.format.nitf.structure.FileHeader;
import com.luciad.internal.format.nitf.structure.GraphicSegment;
import com.luciad.internal.format.nitf.structure.ImageSegment;
import com.luciad.internal.format.nitf.structure.LookupData;
import com.luciad.internal.format.nitf.structure.ProprietarySegment;
import com.luciad.internal.format.nitf.structure.ReservedSegment;
import com.luciad.internal.format.nitf.structure.Segment;
import com.luciad.internal.format.nitf.structure.TextSegment;
import com.luciad.internal.format.nitf.structure.TreRecord;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.RasterModel;
import com.luciad.model.SourceNames;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.PlanarBounds;
import com.luciad.shape.shape2D.WrappedBounds;
import com.luciad.transformation.Geodetic2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.GridReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Base class for implementations that decode NITF files. The concrete implementations contain
 * the actual decoding work, and only the overall framework is here.
 */
public abstract class AbstractNitfDecoder {

  private final static Logger LOGGER = LoggerFactory.getLogger(AbstractNitfDecoder.class);

  /**
   * Each TRE record goes to the first decoder in this array whose isSupported accepts it, so array
   * order decides which decoder wins when more than one accepts a record.
   */
  private final TreDecoder[] treDecoders = new TreDecoder[]{
          new TreDecoderA(),
          new TreDecoderB(),
          new TreDecoderC()
  };

  /**
   * Created once per decoder instance and shared by every decodeTres call and by
   * decodeImageBounds/computeCorners, which read back imageBounds, cachedCorners and the raster
   * referencer that TRE decoders may have set.
   */
  private final ModelBuilder modelBuilder;
  /**
   * Together with singleModel, this decides the last step of decodeSegments: the collected image
   * models are sorted and added only when ordered is true and singleModel is false.
   */
  private final boolean ordered;
  private final boolean singleModel;


  public boolean isOrdered() {
    return this.ordered;
  }

  public boolean isSingleModel() {
    return this.singleModel;
  }

  protected AbstractNitfDecoder(boolean ordered, boolean singleModel) {
    this.ordered = ordered;
    this.singleModel = singleModel;
    // The method references are bound to this, so a subclass overriding decodeModelReference or
    // decodeImageBounds changes what the builder calls back.
    this.modelBuilder = new ModelBuilder(this::decodeModelReference, this::decodeImageBounds);
  }

  public abstract boolean isSupported(ILcdDataSource content);

  public abstract RasterModel decodeSegment(FileHeader nitf, String segmentPosition, DisplayLevelComparator comparator, NitfDecodeOptions options) throws IOException;

  public abstract Optional<TLinNITFDataSource> findDataSource(String segmentPosition);

  //-----------------------------------------------------------------------------------------------------------
  //
  //   Hooks to support concrete implementations
  //
  //-----------------------------------------------------------------------------------------------------------
  protected ModelBuilder getModelBuilder() {
    return this.modelBuilder;
  }

  /**
   * Records are handled in array order, and each record reaches at most one decoder. An unmatched
   * record is only logged at debug level, and an empty array does nothing.
   */
  protected void decodeTres(TreRecord[] treRecords) throws IOException {
    for (TreRecord treRecord : treRecords) {
      boolean processed = false;
      for (TreDecoder treDecoder : this.treDecoders) {
        if (treDecoder.isSupported(treRecord)) {
          // The break stops the search, so a record is never decoded twice even if later decoders
          // would also accept it.
          treDecoder.decode(treRecord, this.modelBuilder);
          processed = true;
          break;
        }
      }
      if (!processed) {
        LOGGER.debug("No TRE decoder for record with tag [" + treRecord.tag + "]");
      }
    }
  }

  protected void decodeSegments(FileHeader nitf, ILcdModel model, DisplayLevelComparator comparator) {
    // Passed to decodeImageSegment so that image models can be gathered across all segments. This
    // method reads the list back only in ordered, multi-model mode.
    List<ILcdModel> imageSegments = new ArrayList<>();
    for (Segment segment : nitf.segments) {
      try {
        // Fetch TREs that may contain data for the creation of the reference
        // point set, projection and geodetic reference.

        this.decodeTres(segment.userDefinedTres);
        this.decodeTres(segment.extensionTres);

        // Decode main segment.

        if (segment instanceof DataExtensionSegment) {
          this.decodeDataExtension(nitf, (DataExtensionSegment) segment, model, comparator);
        } else if (segment instanceof ImageSegment) {
          this.decodeImageSegment((ImageSegment) segment, model, comparator, imageSegments);
        } else if (segment instanceof GraphicSegment) {
          this.decodeGraphicSegment((GraphicSegment) segment, model, comparator);
        } else if (segment instanceof TextSegment) {
          this.decodeTextSegment((TextSegment) segment, model);
        } else if (segment instanceof ReservedSegment || segment instanceof ProprietarySegment) {
          // Reserved and proprietary segments are skipped silently at debug level. Any other
          // unknown type is logged as a warning.
          LOGGER.debug(String.format("Ignoring NITF segment of type [%s] at offset 0x%x", segment.segmentType, segment.getOffset()));
        } else {
          LOGGER.warn(String.format("Unsupported NITF segment type [%s] at offset 0x%x",
              segment.segmentType, segment.getOffset()));
        }
      } catch (IOException ioe) {
        // An IOException from a TRE or a segment hook is logged and the loop goes on to the next
        // segment. Unchecked exceptions are not caught and abort the whole decode.
        LOGGER.warn(String.format("Failed to decode NITF segment of type [%s] at offset 0x%x (%s)",
            segment.segmentType, segment.getOffset(), ioe.getMessage()));
      }
    }

    // In this mode the caller must pass a TLcdModelList, or the cast fails with
    // ClassCastException.
    if (this.ordered && !this.singleModel) {
      // The comparator throws IllegalArgumentException for a model that has no registered level,
      // so each model put in imageSegments needs an addLevel call first. Equal levels keep the
      // order in which the models were registered.
      imageSegments.sort(comparator);
      imageSegments.forEach(((TLcdModelList) model)::addModel);
    }
  }

  protected abstract void decodeTextSegment(TextSegment textSegment, ILcdModel model) throws IOException;

  protected abstract void decodeGraphicSegment(GraphicSegment graphicSegment, ILcdModel model, DisplayLevelComparator levelComparator) throws IOException;

  protected abstract void decodeImageSegment(ImageSegment imageSegment, ILcdModel model, DisplayLevelComparator comparator, List<ILcdModel> imageSegments) throws IOException;

  protected abstract void decodeDataExtension(FileHeader nitf, DataExtensionSegment dataExtension, ILcdModel model, DisplayLevelComparator comparator) throws IOException;

  //-----------------------------------------------------------------------------------------------------------
  //
  //   Helper methods
  //
  //-----------------------------------------------------------------------------------------------------------
  protected ILcdModel createCgmModel(String granuleName, TLcdCGMModelDecoder context, NitfSegmentSource textContentFactory, ILcdModelReference modelReference, ILcdModelDescriptor modelDescriptorToUse, boolean dynamicModel) throws IOException {
    RasterModel rasterModel = new RasterModel();

    CgmDecoderConfigurer.configure(context, dynamicModel);

    rasterModel.setModelReference(modelReference);

    // A caller-supplied descriptor takes precedence. Otherwise the descriptor uses the granule
    // name, its display name with " (CGM)" appended, and the CGM decoder's display name.
    if (modelDescriptorToUse != null) {
      rasterModel.setModelDescriptor(modelDescriptorToUse);
    } else {
      CgmModelDescriptor modelDescriptor = new CgmModelDescriptor(granuleName, SourceNames.sourceNameToDisplayName(granuleName, new String[0]) + " (CGM)", context.getDisplayName());
      rasterModel.setModelDescriptor(modelDescriptor);
    }

    context.decodeInto(textContentFactory.getContent(), rasterModel);
    return rasterModel;
  }

  protected boolean hasLookupTable(FileHeader nitf) {
    // True only for a non-null header of category 21 with at least one table. The cast assumes
    // lookupData holds a LookupData in that case.
    return nitf != null && nitf.category == 21 && ((LookupData) nitf.lookupData).tables.length > 0;
  }

  protected ILcdModelReference decodeModelReference(FileHeader nitf, String icords, String igeolo, ILcdModelReference imageReference) throws IOException {
    // && binds tighter than ||, so the image reference is used for an empty ICORDS, or for an 'N'
    // in a category 20 file. In other categories, 'N' falls through to the UTM/UPS branch.
    if (icords.length() == 0 || nitf.category == 20 && icords.charAt(0) == 'N') {
      if (imageReference == null) {
        throw new IOException("NITF model reference not specified");
      }
      return imageReference;
    } else {
      char coordinateType = icords.charAt(0);

      switch (coordinateType) {
        case 'C':
        case 'D':
        case 'G':
          // 'C', 'D' and 'G' all map to a geodetic reference on a default GeodeticDatum.
          return new TLcdGeodeticReference(new GeodeticDatum());
        case 'N': // Northern hemisphere
        case 'S': // Southern hemisphere
        case 'U':
          // The zone comes from the first two characters of IGEOLO: "31…" gives UTM zone 31 and
          // "61…" gives UPS. An IGEOLO shorter than two characters yields 0 and the IOException
          // below. Non-digits throw an unchecked NumberFormatException.
          int zoneNumber = igeolo.length() >= 2 ? Integer.parseInt(igeolo.substring(0, 2)) : 0;
          // Only 'S' selects the southern hemisphere; 'N' and 'U' are both treated as northern.
          boolean northernHemisphere = coordinateType != 'S';
          if (zoneNumber == 61) {
            // UPS.
            return new TLcdUPSGrid(northernHemisphere);
          } else if (zoneNumber >= 1 && zoneNumber <= 60) {
            // UTM
            return new TLcdUTMGrid(zoneNumber, northernHemisphere);
          } else {
            throw new IOException("Invalid UTM zone number: " + zoneNumber + " [icords: '" + icords + "', igeolo: '" + igeolo + "']");
          }
        default:
          throw new IOException("Unsupported coordinate system [icords: '" + icords + "', igeolo: '" + igeolo + "']");
      }
    }
  }

  /**
   * Bounds already stored in the builder are returned at once, skipping corner parsing. Otherwise
   * the four pixel corners are mapped onto the computed corners by a raster referencer. The
   * resulting model reference is stored in the builder under referenceIndex, and the referenced
   * bounds are returned.
   */
  protected ILcdBounds decodeImageBounds(String icords, String igeolo, int referenceIndex, int imageIndex, int imageWidth, int imageHeight, ILcdModelReference modelReference) throws IOException {
    if (this.getModelBuilder().imageBounds != null) {
      return this.getModelBuilder().imageBounds.getBounds();
    }

    try {
      // Pixel-space corners, in the order (0,0), (w,0), (w,h), (0,h), given to the referencer
      // together with the computed corners.
      ILcdPoint[] planarCorners = {
          new MutablePoint2D(0.0, 0.0),
          new MutablePoint2D(imageWidth, 0.0),
          new MutablePoint2D(imageWidth, imageHeight),
          new MutablePoint2D(0.0, imageHeight),
      };
      ILcdPoint[] corners = this.computeCorners(icords, igeolo, modelReference);

      // Adjust longitudes if necessary to put the corners on the right side of the dateline.
      if (modelReference instanceof GeodeticModelReference) {
        WrappedBounds wrappedBounds = new WrappedBounds();
        wrappedBounds.setToIncludePoint2D(corners[0]);
        wrappedBounds.setToIncludePoint2D(corners[1]);
        wrappedBounds.setToIncludePoint2D(corners[2]);
        wrappedBounds.setToIncludePoint2D(corners[3]);
        PlanarBounds nonWrappedBounds = new PlanarBounds();
        nonWrappedBounds.setToIncludePoint2D(corners[0]);
        nonWrappedBounds.setToIncludePoint2D(corners[1]);
        nonWrappedBounds.setToIncludePoint2D(corners[2]);
        nonWrappedBounds.setToIncludePoint2D(corners[3]);
        // If the plain extent is more than 1% wider than the wrapped extent, the corners straddle
        // the dateline. For example, longitudes 179 and -179 give a plain width of 358 against a
        // wrapped width of 2.
        if (wrappedBounds.getWidth() * 1.01 < nonWrappedBounds.getWidth()) {
          // Count for each corner how many other corners have a larger longitude value.
          int[] sameLongitude = new int[4];
          for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
              if (i != j && corners[j].getX() > corners[i].getX()) {
                sameLongitude[i]++;
              }
            }
          }
          // Example: longitudes 179, -179, -179, 179. Each -179 corner has two larger corners and
          // becomes 181, and each 179 corner has none and stays. The result is 179, 181, 181, 179,
          // which no longer spans the dateline.
          for (int i = 0; i < 4; i++) {
            if (sameLongitude[i] > 1) {
              // Corners with more than one corner to their east are moved across the dateline.
              corners[i] = new MutablePoint2D(corners[i].getX() + 360, corners[i].getY());
            }
          }
        }
      }

      // A referencer stored in the builder, for example by a TRE, wins over the builder's default.
      RasterReferencer referencer = this.getModelBuilder().getRasterReferencer();
      if (referencer == null) {
        referencer = this.getModelBuilder().defaultRasterReferencer();
      }
      RasterReference rasterReference = referencer.createRasterReference(imageWidth,
                                                                   imageHeight,
                                                                   planarCorners,
                                                                   modelReference,
                                                                   corners, null);
      this.getModelBuilder().setModelReference(referenceIndex, rasterReference.getModelReference());

      return rasterReference.getBounds();
    } catch (IllegalArgumentException e) {
      throw (IOException) new IOException("Can't parse geographic location [" + igeolo + "]").initCause(e);
    }
  }

  private ILcdPoint[] computeCorners(String icords, String igeolo, ILcdModelReference modelReference) throws IOException {
    // Corners cached in the builder take precedence over parsing IGEOLO. Without a cache, an empty
    // ICORDS makes charAt(0) throw StringIndexOutOfBoundsException.
    ILcdPoint[] corners =
        this.getModelBuilder().cachedCorners != null ? this.getModelBuilder().cachedCorners
            : new CornerCalculator().calculate(igeolo, modelReference, icords.charAt(0));

    // Parsed corners are geodetic, so for a projected reference they are converted into that
    // reference's grid coordinates.
    if (modelReference instanceof ProjectedModelReference) {
      corners = this.reprojectCorners(corners, (ProjectedModelReference) modelReference);
    }
    return corners;
  }

  /**
   * Builds a geodetic reference on the grid's own datum and converts each corner into a new array,
   * leaving the input array untouched. The first failed conversion aborts the whole method with an
   * IOException. The cast assumes the projected reference is also a GridReference.
   */
  private ILcdPoint[] reprojectCorners(ILcdPoint[] corners, ProjectedModelReference gridModelReference) throws IOException {
    Datum datum = gridModelReference.getGeodeticDatum();

    Geodetic2Grid geodetic2Grid = new TLcdGeodetic2Grid(new TLcdGeodeticReference(datum), (GridReference) gridModelReference);
    int numberOfCorners = corners.length;
    ILcdPoint[] transformedCorners = new ILcdPoint[numberOfCorners];

    for (int i = 0; i < numberOfCorners; ++i) {
      try {
        ILcdPoint corner = corners[i];
        MutablePoint2D transformedCorner = new MutablePoint2D();
        geodetic2Grid.toGrid(corner, transformedCorner);
        transformedCorners[i] = transformedCorner;

      } catch (TransformationException e) {
        throw (IOException) new IOException("Can't transform points for computing image bounds").initCause(e);
      }
    }
    return transformedCorners;
  }
}
