/*
 * Decodes the model reference and model bounds of one GeoTIFF image directory. The embedded route
 * builds a reference from the GeoKey directory and any RPC coefficients. The external route asks
 * ExternalReferenceResolver for a separate reference source. Both are overrides of superclass
 * hooks, and decodeModel delegates to decodeModelWithBounds, which starts from the superclass
 * result. When that result has no bounds, decodeModelWithBounds tries, in order, RPC coefficients,
 * the transformation or tie-point tags, a world file next to the image and the configured default
 * bounds. Tie points use either the supplied raster referencer or one built from the sample count,
 * resolution and integer-pixel settings.
 */
package com.luciad.format.raster;

import com.luciad.band.PixelDomain;
import com.luciad.format.raster.reference.GridRasterReferencer;
import com.luciad.format.raster.reference.ModelRasterReference;
import com.luciad.format.raster.reference.PixelScale;
import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.format.raster.reference.ScaledRasterReferencer;
import com.luciad.internal.format.raster.ExternalReferenceResolver;
import com.luciad.internal.format.raster.GeoKeyDirectory;
import com.luciad.internal.format.raster.GeoTiffReferenceFactory;
import com.luciad.internal.format.raster.TfwReferenceReader;
import com.luciad.internal.format.raster.UserDatum;
import com.luciad.internal.format.pixel.PixelTypeFactory;
import com.luciad.internal.reference.ALinPriorityModelReferenceDecoder;
import com.luciad.internal.reference.DecoderContext;
import com.luciad.internal.util.FailureLog;
import com.luciad.internal.util.ThrowableUtils;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.KeyValuePair;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * This decoder allows you to find model reference information for GeoTIFF raster items.
 */
class TLcdGeoTIFFRasterReferenceDecoder extends ALinPriorityModelReferenceDecoder {

  private static final Logger logger = LoggerFactory.getLogger(TLcdGeoTIFFRasterReferenceDecoder.class.getName());

  private static final String tfwExtension = "tfw";
  private static final String tabExtension = "tab";

  private final TIFFDirectory directory;
  private final GeoKeyDirectory rasterFactory;
  private final PixelDomain pixelType;
  private final ILcdModelReferenceDecoder externalDecoder;
  /**
   * Passed to the GeoTIFF reference factory when the embedded reference is built; its effect lies
   * in that factory.
   */
  private final boolean useFirstTie;
  /**
   * May be null; resolveFactory then builds a fresh GridRasterReferencer on each call from
   * sampleCount, resolution and integerPixels.
   */
  private final RasterReferencer defaultFactory;
  private final int sampleCount;
  private final double resolution;
  private final boolean integerPixels;
  /**
   * Decides both whether an incomplete embedded reference is still returned and which reference
   * becomes the fallback in decodeEmbeddedReference.
   */
  private final boolean preferEmbedded;
  /**
   * Used only as the last resort for bounds, after every derived source has failed; may be null.
   */
  private final ILcdBounds defaultBounds;
  private final ILcdInputStreamFactory inputStreamFactory;

  TLcdGeoTIFFRasterReferenceDecoder(DecoderContext aContext,
                                    TIFFDirectory aDirectory,
                                    GeoKeyDirectory aRasterFactory,
                                    ILcdModelReference aDefaultReference,
                                    PixelDomain aPixelType,
                                    ILcdModelReferenceDecoder aExternalDecoder,
                                    boolean aUseFirstTie,
                                    RasterReferencer aDefaultFactory,
                                    int aSampleCount,
                                    double aResolution,
                                    boolean aIntegerPixels,
                                    boolean aPreferEmbedded,
                                    ILcdBounds aDefaultBounds,
                                    ILcdInputStreamFactory aInputStreamFactory) {
    super(aContext, aDefaultReference);

    directory = aDirectory;
    rasterFactory = aRasterFactory;
    pixelType = aPixelType;
    externalDecoder = aExternalDecoder;
    useFirstTie = aUseFirstTie;
    defaultFactory = aDefaultFactory;
    sampleCount = aSampleCount;
    resolution = aResolution;
    integerPixels = aIntegerPixels;
    preferEmbedded = aPreferEmbedded;
    defaultBounds = aDefaultBounds;
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Attempts to decode a model reference with both model reference and model bounds.
   * Throws an exception if no bounds can be found.
   */
  public DecodedReference decodeModelWithBounds(String aDataSource) throws IOException {
    // ImageWidth and ImageLength tags
    int imageWidth = (int) directory.getTIFFField(256).getAsLong(0);
    // Both dimensions are read up front because each bounds source below needs the pixel size of
    // the image.
    int imageHeight = (int) directory.getTIFFField(257).getAsLong(0);

    // Remember the reasons why it is not possible to get the bounds:
    List<IOException> problems = new ArrayList<>();

    // try to decode a reference, together with bounds, as usual
    DecodedReference decodedReference = (DecodedReference) super.decodeModel(aDataSource);
    // The cast assumes the superclass result is a DecodedReference; an embedded reference arrives
    // without bounds, so the steps below decide them.
    ILcdModelReference modelReference = decodedReference.getModelReference();
    ILcdBounds modelBounds = decodedReference.getBounds();

    // Each later step runs only while modelBounds is still null, so the first source that yields
    // bounds wins and may also replace the model reference with the one it built.
    if (modelBounds == null) {
      // try with RPC coefficients
      if (GeoTiffReferenceFactory.isRpcReference(modelReference)) {
        try {
          // For an RPC reference the bounds follow from the image size alone, so no tags or world
          // file are consulted.
          RasterReference raRef = GeoTiffReferenceFactory.createFromImageSize(imageWidth, imageHeight, pixelType, modelReference);
          modelReference = raRef.getModelReference();
          modelBounds = raRef.getBounds();
        } catch (IOException e) {
          problems.add(new IOException("Bounds derived from RPC", e));
        }
      }
    }

    // try with bounds in tiff tags
    if (modelBounds == null) {
      try {
        if (logger.isTraceEnabled()) {
          logger.trace("  Trying to get bounds from GeoTIFF [" + aDataSource + "]...");
        }
        // Exception rather than IOException is caught, so an IllegalArgumentException from the
        // tags or a failure in the projective branch is recorded as a problem instead of ending
        // the chain.
        RasterReference rasterReference = buildReferenceFromTags(resolveFactory(),
                                                                 modelReference,
                                                                 imageWidth,
                                                                 imageHeight,
                                                                 directory,
                                                                 pixelType);
        modelBounds = rasterReference.getBounds();
        modelReference = rasterReference.getModelReference();
      } catch (Exception e) {
        problems.add(new IOException("Bounds from GeoTIFF", e));
      }
    }

    // try with bounds in tfw file
    if (modelBounds == null) {
      try {
        // Reached only when neither RPC nor the tags produced bounds; any IOException from opening
        // or parsing the world file is recorded.
        RasterReference rasterReference = readTfwReference(aDataSource,
                                                           imageWidth,
                                                           imageHeight,
                                                           modelReference);
        modelBounds = rasterReference.getBounds();
        modelReference = rasterReference.getModelReference();
      } catch (IOException e) {
        problems.add(new IOException("Bounds from TFW file", e));
      }
    }

    // try with default bounds
    if (modelBounds == null && defaultBounds != null) {
      // Default bounds are paired with whatever model reference came out of the earlier steps, and
      // the recorded problems are then not reported.
      modelBounds = defaultBounds;
    }

    // if all of that failed...
    if (modelBounds == null) {
      // Reached only when no source gave bounds and no default is configured; the list holds one
      // entry per source that failed with an exception.
      ThrowableUtils.throwCombinedIOException(problems, "Missing model bounds. " + aDataSource);
    }

    // The info from the first decoding step is kept even when a later step replaced the reference
    // and bounds.
    return new DecodedReference(modelReference, modelBounds, decodedReference.getInfo().orElse(null));
  }

  /**
   * Resolves an external reference with the same raster referencer as the tag path; a thrown
   * IOException is added to aExceptions and becomes an empty result instead of propagating.
   */
  @Override
  public Optional<DecodedReference> decodeExternalReference(String aDataSource, Collection<IOException> aExceptions) {
    int imageWidth = (int) directory.getTIFFField(256).getAsLong(0);
    int imageHeight = (int) directory.getTIFFField(257).getAsLong(0);
    ILcdModelReference modelReference = null;
    ILcdBounds modelBounds = null;
    ModelSource modelSource = null;
    try {
      KeyValuePair<RasterReference, ModelSource> result =
              ExternalReferenceResolver.resolve(aDataSource,
                                                inputStreamFactory,
                                                resolveFactory(),
                                                imageWidth,
                                                imageHeight,
                                                externalDecoder,
                                                null,
                                                new FailureLog(logger));
      modelReference = result.getKey().getModelReference();
      modelBounds = result.getKey().getBounds();
      modelSource = result.getValue();
    } catch (IOException e) {
      aExceptions.add(e);
    }

    // Emptiness depends on the model reference alone; bounds may still be null in a non-empty
    // result.
    if (modelReference == null) {
      return Optional.empty();
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Decoded model reference from external reference source for data source: " + aDataSource);
      }
      return Optional.of(new DecodedReference(modelReference, modelBounds, modelSource));
    }
  }

  /**
   * Builds the embedded reference from the GeoKey directory plus any RPC coefficients, and as a
   * side effect always sets the fallback reference, even when it returns empty.
   */
  @Override
  public Optional<DecodedReference> decodeEmbeddedReference(String aDataSource, Collection<IOException> aExceptions) {
    ILcdModelReference geoTiffReference = null;

    // geo tiff fallback
    ILcdModelReference rpcReference = null;
    try {
      double[] rpcCoefficients = GeoTiffReferenceFactory.getRpcCoefficients(directory);
      // A null result means the directory holds no usable reference; this is not recorded as an
      // error and leaves both references null.
      rpcReference = new GeoTiffReferenceFactory().createReference(rasterFactory, rpcCoefficients, useFirstTie);
      if (rpcReference != null) {
        boolean isComplete = isCompleteReference(rpcReference);
        if (!isComplete) {
          logger.warn(aDataSource + " contains incomplete reference information; positioning may be incorrect");
        }
        // Without the embedded preference any reference is returned, even one on a user-defined
        // datum; with it, an incomplete reference is not returned at all.
        if (!isPreferEmbedded() || isComplete) {
          geoTiffReference = rpcReference;
        }
      }
    } catch (IOException e) {
      rpcReference = null;
      aExceptions.add(new IOException("model reference from GeoTIFF", e));
    }

    // Fallback traced: preferEmbedded false with an RPC reference found gives that reference, even
    // an incomplete one; preferEmbedded false with none found, or preferEmbedded true, gives the
    // default reference or null.
    setFallbackReference(!isPreferEmbedded() ? (rpcReference != null ? rpcReference : getDefaultReference().orElse(null)) : getDefaultReference().orElse(null));

    if (geoTiffReference == null) {
      return Optional.empty();
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Decoded model reference from embedded reference in data source: " + aDataSource);
      }
      // Bounds are left null here; decodeModelWithBounds derives them afterwards.
      return Optional.of(new DecodedReference(geoTiffReference, null, null));
    }
  }

  /**
   * Wraps an already constructed model reference in a decoded reference.
   *
   * @param aModelReference the wrapped model reference.
   *
   * @return An object holding the given model reference.
   */
  public DecodedReference wrapReference(ILcdModelReference aModelReference) {
    return new DecodedReference(aModelReference);
  }

  /**
   * A reference that is not geodetic counts as complete; a geodetic one counts as incomplete only
   * when its datum is a UserDatum.
   */
  private static boolean isCompleteReference(ILcdModelReference aReference) {
    // A reference based on a user-defined datum is considered incomplete
    if (!(aReference instanceof GeodeticModelReference)) {
      return true;
    }
    return !(((GeodeticModelReference) aReference).getGeoReference() instanceof UserDatum);
  }

  /**
   * Returns the configured factory, or a newly created default factory if none was configured.
   *
   * @return The raster referencer to use.
   */
  private RasterReferencer resolveFactory() {
    return (defaultFactory != null)
            ? defaultFactory
            : createDefaultFactory();
  }

  /**
   * Creates a default factory based on the sample count, resolution and integer pixel settings.
   *
   * @return the default factory.
   */
  private RasterReferencer createDefaultFactory() {
    return new GridRasterReferencer(getSampleCount(), PixelTypeFactory.createPixelType(getResolution(), isIntegerPixels()));
  }

  /**
   * Derives the world file name by swapping the extension, e.g. "map.tif" becomes "map.tfw"; a
   * name already ending in tfw, in any case, is used as is, and a name without a dot leaves only
   * "tfw".
   */
  private RasterReference readTfwReference(String aRasterFilename, int aWidth, int aHeight, ILcdModelReference aModelReference) throws IOException {
    String tfwFile = StringCase.endsWithIgnoreCase(aRasterFilename, tfwExtension)
            ? aRasterFilename
            : aRasterFilename.substring(0, aRasterFilename.lastIndexOf('.') + 1) + tfwExtension;

    if (logger.isTraceEnabled()) {
      logger.trace("  Trying to get bounds from TFW file [" + tfwFile + "]...");
    }

    // Try-with-resources closes the reader whether parsing succeeds or throws.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStreamFactory.createInputStream(tfwFile)))) {
      TfwReferenceReader tfwReader = new TfwReferenceReader(aModelReference, aWidth, aHeight);
      return tfwReader.read(reader, tfwFile);
    }
  }

  /**
   * Returns the default sample count indicating how many samples a pixel consists of.
   *
   * @return the default sample count.
   */
  public int getSampleCount() {
    return sampleCount;
  }

  /**
   * Returns the default resolution used to create the default factory.
   *
   * @return the default resolution.
   */
  public double getResolution() {
    return resolution;
  }

  /**
   * Returns whether the source contains only integer pixel values.
   *
   * @return whether the source contains only integer pixel values.
   */
  public boolean isIntegerPixels() {
    return integerPixels;
  }

  /**
   * Returns whether embedded geo reference are preferred over external georeferences.
   *
   * @return whether embedded geo reference are preferred over external georeferences.
   */
  public boolean isPreferEmbedded() {
    return preferEmbedded;
  }

  /**
   * Creates a raster reference from geoTiff metadata
   *
   * @param aRasterReferencer The raster referencer used to construct the raster reference.
   * @param aModelReference   the model reference to decorate
   * @param aWidth            The pixel width of the raster.
   * @param aHeight           The pixel height of the raster.
   * @param aDirectory        A Geotiff directory that may contain raster metadata
   * @param aPixelDomain      AREA or POINT
   *
   * @return A raster reference or exception if not possible.
   */
  static RasterReference buildReferenceFromTags(RasterReferencer aRasterReferencer,
                                                ILcdModelReference aModelReference,
                                                int aWidth,
                                                int aHeight,
                                                TIFFDirectory aDirectory,
                                                PixelDomain aPixelDomain) throws IOException, IllegalArgumentException {
    // ModelTransformationTag, falling back to the older matrix tag
    TIFFField matrix = aDirectory.getTIFFField(34264);
    // The 16 values form a row-major 4x4 matrix, so index 14 is row 3, column 2; zero there
    // selects the affine branch, any other value the projective branch.
    if (matrix == null) {
      matrix = aDirectory.getTIFFField(33920);
    }
    // A matrix tag whose count is not 16 is treated as absent, and the tie-point path is tried
    // instead.
    if (matrix != null && matrix.getCount() == 16) {
      if (matrix.getAsDouble(14) == 0) {
        // Affine transformation
        double m00 = matrix.getAsDouble(0);
        double m01 = matrix.getAsDouble(1);
        double m10 = matrix.getAsDouble(4);
        double m11 = matrix.getAsDouble(5);
        double tx = matrix.getAsDouble(3);
        double ty = matrix.getAsDouble(7);
        // Only the 2x2 linear part and the translations in column 3 of the first two rows are
        // used; the z row and column are ignored.
        double[][] mm = new double[][]{{m00, m01}, {m10, m11}};
        double[] t = new double[]{tx, ty};
        // The builder derives the bounds from the pixel domain and image size, and its reference
        // is returned rather than aModelReference.
        TiePointReferenceBuilder tiePointReferenceBuilder = new TiePointReferenceBuilder(aWidth, aHeight, aPixelDomain, aModelReference);
        ILcdBounds bounds = tiePointReferenceBuilder.computeBounds(mm, t);
        ILcdModelReference reference = tiePointReferenceBuilder.getModelReference();
        return new ModelRasterReference(reference, bounds);
      } else {
        // Projective transformation:
        double m00 = matrix.getAsDouble(0);
        double m10 = matrix.getAsDouble(4);
        double m20 = matrix.getAsDouble(8);

        double m01 = matrix.getAsDouble(1);
        double m11 = matrix.getAsDouble(5);
        double m21 = matrix.getAsDouble(9);

        double m02 = matrix.getAsDouble(2);
        double m12 = matrix.getAsDouble(6);
        double m22 = matrix.getAsDouble(10);

        double m03 = matrix.getAsDouble(3);
        double m13 = matrix.getAsDouble(7);
        double m23 = matrix.getAsDouble(11);

        // d is column 2 minus column 3 of the first three rows, the offset from the unshifted
        // focal point to the view point.
        double dx = m02 - m03;
        double dy = m12 - m13;
        double dz = m22 - m23;

        // Columns 0 and 1 are scaled to unit length, and their former lengths absX and absY become
        // the pixel sizes, e.g. column (3, 4, 0) gives absX 5 and the unit column (0.6, 0.8, 0).
        double absX = Math.sqrt((m00 * m00) + (m10 * m10) + (m20 * m20));
        m00 /= absX;
        m10 /= absX;
        m20 /= absX;
        double dotX = dx * m00 + dy * m10 + dz * m20;

        double absY = Math.sqrt((m01 * m01) + (m11 * m11) + (m21 * m21));
        m01 /= absY;
        m11 /= absY;
        m21 /= absY;
        double dotY = dx * m01 + dy * m11 + dz * m21;

        // dotX and dotY are the components of d along the two unit columns; the focal point is
        // shifted by those components along the same columns.
        m13 += dotY * m11 + dotX * m10;
        m03 += dotY * m01 + dotX * m00;
        m23 += dotY * m21 + dotX * m20;
        // Bounds are in plane units relative to the shifted focal point: x starts at -dotX and
        // spans aWidth*absX, y ends at dotY and spans aHeight*absY, e.g. width 100, absX 2 and
        // dotX 10 give x from -10 to 190.
        ILcdBounds mbbox = new TLcdXYBounds(-dotX, dotY - aHeight * absY, aWidth * absX, aHeight * absY);

        Point3D viewPoint = new Point3D(m02, m12, m22);
        Point3D focalPoint = new Point3D(m03, m13, m23);
        // The negated column 1 serves as the up direction of the projection.
        Point3D upDirection = new Point3D(-m01, -m11, -m21);
        TLcdPerspectiveProjection projection = new TLcdPerspectiveProjection(viewPoint, focalPoint, upDirection);
        // This branch requires a geodetic model reference; any other type raises a
        // ClassCastException, which decodeModelWithBounds records as a problem.
        TLcdGridReference gridReference = new TLcdGridReference(((GeodeticModelReference) aModelReference).getGeoReference(), projection,
                                                                0, 0, 1, 1, 0);
        return new ModelRasterReference(gridReference, mbbox);
      }
    } else {
      // ModelTiepointTag
      TIFFField tiepoints = aDirectory.getTIFFField(33922);
      // Each tie point takes six values, pixel (I, J, K) then model (X, Y, Z); K and Z are
      // dropped, and integer division ignores a partial trailing group, e.g. 13 values give 2 tie
      // points.
      if (tiepoints != null && tiepoints.getCount() >= 6) {
        int tiepointCount = tiepoints.getCount() / 6;
        ILcdPoint[] pixelTiePoints = new ILcdPoint[tiepointCount];
        ILcdPoint[] modelTiePoints = new ILcdPoint[tiepointCount];
        for (int i = 0; i < tiepointCount; i++) {
          int index = 6 * i;
          double u = tiepoints.getAsDouble(index);
          double v = tiepoints.getAsDouble(index + 1);
          double x = tiepoints.getAsDouble(index + 3);
          double y = tiepoints.getAsDouble(index + 4);
          pixelTiePoints[i] = new MutablePoint2D(u, v);
          modelTiePoints[i] = new MutablePoint2D(x, y);
        }

        // ModelPixelScaleTag
        TIFFField scale = aDirectory.getTIFFField(33550);
        RasterReferencer referencer;
        // When a pixel scale tag exists, a ScaledRasterReferencer built from its first two values
        // replaces aRasterReferencer, so the given referencer serves only tie points without a
        // scale.
        if (scale != null) {
          double sx = scale.getAsDouble(0);
          double sy = scale.getAsDouble(1);
          referencer = new ScaledRasterReferencer(new PixelScale(sx, sy));
        } else {
          referencer = aRasterReferencer;
        }
        // For point pixels the extent counts intervals between sample centers, so a 100 by 50
        // raster is referenced as 99 by 49.
        int width = aPixelDomain == PixelDomain.POINT ? aWidth - 1 : aWidth;
        int height = aPixelDomain == PixelDomain.POINT ? aHeight - 1 : aHeight;
        return referencer.createRasterReference(width, height, pixelTiePoints, aModelReference, modelTiePoints, null);
      } else {
        // Without a matrix of 16 values and without at least one full tie point, the tags cannot
        // give bounds.
        throw new IOException("Missing tie points or model transformation");
      }
    }
  }

  /**
   * Wraps an already constructed model reference in a decoded reference.
   *
   * @param aModelReference the wrapped model reference.
   *
   * @return An object holding the given model reference.
   */
  @Override
  public ModelReferenceHolder wrapModelReference(ILcdModelReference aModelReference) {
    return wrapReference(aModelReference);
  }

  /**
   * decodeModel delegates to decodeModelWithBounds, which calls the superclass decodeModel, so
   * each call returns a reference with bounds or throws.
   */
  @Override
  public ModelReferenceHolder decodeModel(String aDataSource) throws IOException {
    return decodeModelWithBounds(aDataSource);
  }
}
