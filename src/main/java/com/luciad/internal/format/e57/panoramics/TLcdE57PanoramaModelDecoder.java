/*
 * Decodes the panoramic images of an E57 file into a vector model with one panoramic element per
 * image group. decode opens the file and resolves the model reference from its header. It then
 * keeps the spherical, cylindrical and pinhole images, puts each spherical or cylindrical image in
 * its own group, clusters pinhole images by camera position, and averages each group's positions
 * into the element location. A system property or a heuristic decides whether spherical poses get
 * an extra fixed rotation, in which case only one projection kind is kept. Pixels are not read
 * during decode: each element gets suppliers that reopen the file only when evaluated.
 */
package com.luciad.internal.format.e57.panoramics;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.e57.ILcdE57PanoramaDataSource;
import com.luciad.internal.SystemProperty;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.format.e57.lidar.E57DataModel;
import com.luciad.internal.format.e57.panoramics.grouping.Grouping;
import com.luciad.internal.format.e57.panoramics.grouping.PositionGrouping;
import com.luciad.internal.format.e57.reader.E57Header;
import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.internal.format.e57.reader.E57Translation;
import com.luciad.internal.format.e57.reader.ImageHeader;
import com.luciad.internal.format.e57.reader.ImageInfo;
import com.luciad.internal.format.e57.reader.ImageLimits;
import com.luciad.internal.format.e57.reader.ImageSize;
import com.luciad.internal.format.e57.reader.ProjectionType;
import com.luciad.internal.format.e57.reader.Rotation;
import com.luciad.internal.format.e57.reader2.ImageFileReader;
import com.luciad.internal.format.e57.reference.TLcdE57ReferenceDecoder;
import com.luciad.internal.math.matrix.MatrixUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.internal.reference.SearchOrder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdVectorModel;
import com.luciad.panoramic.model.LazyPanoramicImage;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ShapeDataTypes;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdHasGeometryAnnotation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Decoder for E57 panorama data.
 */
public class TLcdE57PanoramaModelDecoder implements ILcdModelDecoder, ILcdStatusSource {

  /**
   * Evaluated once when the class loads; when false, both canDecodeSource overloads return false,
   * so findPanoramaSources returns an empty list and decode and decodeSource throw.
   */
  private static final boolean decodingEnabled = TLcdOutOfBoundsException.internal(new byte[]{-25, -117, -9, 89, 109, -13, 97, 87, 17, -83, 77, -104, -29, -104, 107});
  private static final Logger logger = LoggerFactory.getLogger(TLcdE57PanoramaModelDecoder.class);

  private static final String image2DListTypeName = "Image2DList";
  private static final String imageMetadataListProperty = "imageMetadataList";
  /**
   * When this property is set, its value alone decides the Pegasus rotation in isPegasusRotation;
   * when it is unset, the default false is not used and the heuristic runs instead.
   */
  private final SystemProperty<Boolean> pegasusMode = SystemProperty.ofBoolean("com.luciad.format.e57.panoramics.pegasusMode", false, TLcdE57PanoramaModelDecoder.logger);

  /**
   * Passed to TLcdE57ReferenceDecoder on each decode; together with modelReference and reference
   * it determines the reference of the decoded model.
   */
  private ILcdModelReferenceDecoder referenceDecoder;
  /**
   * Fallback model reference handed to the E57 reference decoder; it starts as a metre-based
   * cartesian reference.
   */
  private ILcdModelReference modelReference;
  /**
   * Projections that loadImages keeps; images of any other type, such as E57_VISUAL, are dropped
   * before grouping.
   */
  private final List<ProjectionType> supportedProjections;
  /**
   * Receives the progress events emitted while decode runs.
   */
  private final TLcdStatusEventSupport statusListeners;
  /**
   * Search order for the reference decoder; it is read at each decode, so a change applies only to
   * later decodes.
   */
  private SearchOrder reference;

  /**
   * Constructs a new decoder. The default referencing is used.
   */
  public TLcdE57PanoramaModelDecoder() {
    this(SearchOrder.EMBEDDED_FIRST);
  }

  /**
   * Rejects a null search order with a NullPointerException; the other reference settings start at
   * their defaults and can be replaced through the setters before decoding.
   */
  public TLcdE57PanoramaModelDecoder(SearchOrder reference) {
    this.reference = Objects.requireNonNull(reference);
    statusListeners = new TLcdStatusEventSupport();
    modelReference = new TLcdCartesianReference(TLcdDistanceUnit.METRE_UNIT, TLcdDistanceUnit.METRE_UNIT, TLcdDistanceUnit.METRE_UNIT);
    referenceDecoder = ModelReferenceDecoders.createDecoder();
    supportedProjections = Collections.unmodifiableList(Arrays.asList(
        ProjectionType.E57_SPHERICAL,
        ProjectionType.E57_CYLINDRICAL,
        ProjectionType.E57_PINHOLE
    ));
  }

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    statusListeners.addStatusListener(aStatusListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    statusListeners.removeStatusListener(aStatusListener);
  }

  /**
   * Sets the ILcdModelReferenceDecoder that is passed to the E57 reference decoder.
   * The default decoder is {@link com.luciad.internal.reference.ReferenceFactory#createModelReferenceDecoder()}.
   */
  public void setReferenceDecoder(ILcdModelReferenceDecoder aDecoder) {
    referenceDecoder = aDecoder;
  }

  public ILcdModelReferenceDecoder getReferenceDecoder() {
    return referenceDecoder;
  }

  /**
   * Set the ILcdModelReference to be applied to the decoded model.
   * The default ILcdModelReference is a cartesian reference.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Takes effect on the next call to decode.
   */
  public void setReference(SearchOrder reference) {
    this.reference = reference;
  }

  @Override
  public String getDisplayName() {
    return "E57";
  }

  @Override
  public boolean canDecodeSource(String pSource) {
    // The suffix check ignores case, so "scan.E57" is accepted; a null path or a disabled decoder
    // yields false.
    return decodingEnabled && pSource != null && pSource.toLowerCase().endsWith(".e57");
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource model) {
    // Only ILcdE57PanoramaDataSource instances qualify, and their path must also pass the string
    // check.
    return model instanceof ILcdE57PanoramaDataSource && canDecodeSource(((ILcdE57PanoramaDataSource) model).getSource());
  }

  /**
   * Searches for panorama data sources in the given data source.
   *
   * @param aSource A file path to an E57 file.
   * @return A data source if the file contains panoramics. An empty list otherwise.
   * @throws IOException Thrown when an error occurs while checking for panoramics in the E57.
   */
  public List<? extends ILcdDataSource> findPanoramaSources(String aSource) throws IOException {
    // Unsupported paths give an empty list instead of an exception.
    if (!canDecodeSource(aSource)) {
      return Collections.emptyList();
    }

    // The reader is opened only to count images and is closed before returning; any image,
    // whatever its projection, makes the file count as a panorama source.
    try (E57Reader reader = new E57Reader(aSource)) {
      if (reader.getImageCount() > 0) {
        return Collections.<ILcdDataSource>singletonList(new TLcdE57PanoramaDataSource(aSource));
      }
    }
    return Collections.emptyList();
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    // The cast below relies on this check having passed; decoding then continues with the data
    // source's path.
    if (!canDecodeSource(aDataSource)) {
      throw new IOException("Cannot decode " + aDataSource.getDescription());
    }

    ILcdE57PanoramaDataSource dataSource = (ILcdE57PanoramaDataSource) aDataSource;
    return decode(dataSource.getSource());
  }

  @Override
  public ILcdModel decode(String pSource) throws IOException {
    if (!canDecodeSource(pSource)) {
      throw new IOException("Cannot decode " + pSource);
    }

    // Started before the file is opened; the model is returned through its finish call at the end.
    TLinDecoderPerformanceLogger finalization = new TLinDecoderPerformanceLogger(this);
    // The progress and the reader are both closed when decode returns or throws; image pixels are
    // later read through new readers.
    try (
        TLcdStatusEvent.Progress<TLcdE57PanoramaModelDecoder> progress = TLcdStatusEvent.startProgress(statusListeners.asListener(), this, "Decoding " + pSource);
        E57Reader reader = new E57Reader(pSource)
    ) {
      // The reference is resolved before the image count is checked, so a file without images can
      // fail here first with a reference error.
      ModelReferenceHolder referenceResult = decodeReference(pSource, reader.getHeader());

      TLcdVectorModel model = new TLcdVectorModel();
      model.setModelReference(referenceResult.getModelReference());

      int imageCount = reader.getImageCount();
      AtomicInteger progressCounter = new AtomicInteger(0);

      // A file whose images all have unsupported projections passes this check and yields a model
      // with no elements.
      if (imageCount <= 0) {
        throw new IOException(pSource + " does not contain any panoramas");
      }

      // Filtering, grouping, the Pegasus decision and pruning must run in this order: the decision
      // inspects the spherical groups, and pruning then removes whole projection entries from the
      // grouped map.
      List<PanoramaImage> images = loadImages(reader, supportedProjections);
      Map<ProjectionType, List<ImageGroup>> imageGroups = groupImages(images, referenceResult);
      List<ImageGroup> sphericalImages = imageGroups.get(ProjectionType.E57_SPHERICAL);
      // sphericalImages is null when no spherical image was loaded; isPegasusRotation accepts
      // that.
      boolean applyPegasusRotation = isPegasusRotation(sphericalImages, reader.getFile());
      if (applyPegasusRotation) {
        keepOnlyPreferredProjection(imageGroups);
      }

      // Collects the data type of each element's data object for the model descriptor.
      Set<TLcdDataType> dataTypes = new HashSet<>();
      imageGroups
          .values()
          .stream()
          .flatMap(ig -> ig.stream())
          .forEach(ig -> {
            com.luciad.panoramic.model.PanoramicElementBuilder elementConfigurator = com.luciad.panoramic.model.PanoramicElements.newBuilder();
            TLcdXYZPoint location = new TLcdXYZPoint();
            for (PanoramaImage image : ig.getImages()) {
              ILcdPoint absolutePosition = toPoint3D(image.getPose().translation);
              location.move3D(location.getX() + absolutePosition.getX(), location.getY() + absolutePosition.getY(), location.getZ() + absolutePosition.getZ());
              // Only a supplier is added here; the projection and the pixels are produced when it
              // is evaluated.
              elementConfigurator.addImage(imageSupplier(pSource, image, applyPegasusRotation));
            }
            int numberOfImages = ig.getImages().size();
            // Turns the sum into the mean, e.g. images at (0,0,0) and (2,4,6) give (1,2,3).
            location.move3D(location.getX() / numberOfImages, location.getY() / numberOfImages, location.getZ() / numberOfImages);
            // The data objects of every image in the group share this averaged location.
            ILcdDataObject dataObject = createDataObject(ig.getImages(), location);
            dataTypes.add(dataObject.getDataType());

            elementConfigurator.setDataObject(dataObject);
            elementConfigurator.setLocation(location);
            model.addElement(elementConfigurator.build(), 2);

            // Counts processed groups against the file's total image count, so a group of several
            // pinhole images advances the count by one.
            progress.progress(((double) progressCounter.incrementAndGet()) / imageCount, "Processed image");
          });

      model.setModelDescriptor(createModelDescriptor(pSource, dataTypes));
      // Metadata is built on demand from the model: it marks the data as raster and, when the
      // reference result carries source information, lists that source name.
      model.setModelMetadataFunction(m -> {
        TLcdModelMetadata.Builder builder = TLcdModelMetadata.newBuilder().fromModel(m).addDataCategory(TLcdModelMetadata.DataCategory.RASTER);
        referenceResult.getInfo().ifPresent(info -> builder.addSupportingSource(new TLcdModelMetadata.Source(info.getSourceName(), null)));
        return builder.build();
      });

      return finalization.finish(model);
    }
  }

  private static ILcdPoint toPoint3D(E57Translation image) {
    return new TLcdXYZPoint(image.translationX, image.translationY, image.translationZ);
  }

  /**
   * Without the system property, the result is true only when at least one spherical group exists
   * and every spherical image passes the tilt test, plus the name test unless a namespace URI of
   * the file matches the pattern. Each spherical group holds exactly one image, so the stream is
   * never empty there and allMatch cannot succeed on zero images.
   */
  @SuppressWarnings("ConstantConditions")
  private boolean isPegasusRotation(List<ImageGroup> sphericalImages, ImageFileReader fileMetadata) {
    boolean rotate = false;
    if (pegasusMode.isSet()) {
      rotate = pegasusMode.getValue();
    }
    else if (sphericalImages != null && !sphericalImages.isEmpty()) {
      //when a file extension matches the pattern, only the tilt check is applied; otherwise the image name must match too
      Predicate<PanoramaImage> tiltedCameraPredicate;
      // Matched against each namespace URI declared in the file, not against image names;
      // matches() needs the whole URI to fit, which the leading and trailing .* allow.
      Pattern imageNamePattern = Pattern.compile(".*E57_LEICA.*");
      if (IntStream.range(0, fileMetadata.getNamespaceCount())
          .mapToObj(fileMetadata::getNamespaceUri)
          .map(imageNamePattern::matcher)
          .anyMatch(Matcher::matches)) {
        tiltedCameraPredicate = tiltedCameraPredicate();
      }
      else {
        tiltedCameraPredicate = sphereTrackNamePredicate().and(tiltedCameraPredicate());
      }
      rotate = sphericalImages.stream()
          .flatMap(pg -> pg.getImages().stream())
          .allMatch(tiltedCameraPredicate);
    }
    // The warning is logged on every decode that applies the rotation.
    if (rotate) {
      logger.warn("Applying Pegasus-specific rotation to E57 camera pose for all images, and ignoring pinhole images");

    }
    else {
      logger.debug("Not using Pegasus-specific rotation");
    }
    return rotate;
  }

  /**
   * Matches images whose lower-cased name starts with "track_" or "walk_" and contains "sphere".
   */
  private static Predicate<PanoramaImage> sphereTrackNamePredicate() {
    // matches() on the lower-cased name needs at least one character between the prefix and
    // "sphere" and at least one after it: "Track_01_Sphere_2" matches, while "track_sphere" and
    // "walk_1_sphere" do not.
    Pattern trackNamePattern = Pattern.compile("^(track|walk)_.+sphere.+$");
    return image -> {
      // Images without a name never match.
      String imageName = image.getMetadata().name;
      return imageName != null && trackNamePattern.matcher(imageName.toLowerCase()).matches();
    };
  }

  /**
   * Measures the angle between the third column of the pose rotation matrix, where the camera's
   * z-axis lands, and +z. The identity rotation gives column (0,0,1), angle 0, so it is not
   * tilted; a 90-degree turn about x gives (0,-1,0), angle 90 degrees, so it is tilted.
   */
  private static Predicate<PanoramaImage> tiltedCameraPredicate() {
    //a tilted panorama: the camera's z-axis and +z must have an angle of more than 80 degrees
    double minAngle = Math.toRadians(80);
    Vector3d zAxis = new Vector3d(0, 0, 1);
    return image -> {
      Matrix3d camera = quaternionToMatrix(image.getPose().rotation);
      Vector3d columnZ = new Vector3d();
      camera.getColumn(2, columnZ);
      return columnZ.angle(zAxis) > minAngle;
    };
  }

  /**
   * Keeps only the spherical groups if there are any, otherwise only the pinhole groups.
   */
  private void keepOnlyPreferredProjection(Map<ProjectionType, List<ImageGroup>> imageGroups) {
    // When a spherical or pinhole entry exists, cylindrical groups are dropped; with neither, the
    // map is left unchanged. When the system property forces the rotation, spherical groups may be
    // absent, and pinhole groups are then the ones kept.
    ProjectionType preferredProjection = null;
    if (imageGroups.containsKey(ProjectionType.E57_SPHERICAL)) {
      preferredProjection = ProjectionType.E57_SPHERICAL;
    }
    else if (imageGroups.containsKey(ProjectionType.E57_PINHOLE)) {
      preferredProjection = ProjectionType.E57_PINHOLE;
    }

    if (preferredProjection != null) {
      // Removing through the key set iterator deletes the whole map entry along with its list of
      // groups.
      Iterator<ProjectionType> iterator = imageGroups.keySet().iterator();
      while (iterator.hasNext()) {
        if (iterator.next() != preferredProjection) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Returns a two-level lazy supplier: the outer one builds the projection each time it is called,
   * and the inner one reopens the E57 file and decodes the pixels only when it is invoked. Load
   * failures surface as IllegalStateException wrapping the IOException.
   */
  private static Supplier<com.luciad.panoramic.model.PanoramicImage> imageSupplier(String pSource, PanoramaImage image, boolean applyPegasusRotation) {
    return () -> {
      Supplier<RenderedImage> sup = () -> {
        try {
          return loadRenderedImage(pSource, image);
        }
        catch (IOException e) {
          throw new IllegalStateException("Failed to load image", e);
        }
      };

      com.luciad.transformation.ImageProjection transform;
      switch (image.getProjection()) {
        case E57_PINHOLE:
          Matrix3d rotationMatrix = quaternionToMatrix(image.getPose().rotation);
          ImageLimits limits = image.getLimits();
          // The principal point is scaled by the two index limits, e.g. (960, 540) with minIndex
          // 1920 and maxIndex 1080 gives (0.5, 0.5).
          transform = com.luciad.panoramic.projection.Projections.pinhole()
              .rotation(MatrixUtil.toDoubleArray(rotationMatrix))
              .camera(limits.focalLength, limits.minIndex, limits.maxIndex, limits.minScale, limits.maxScale)
              .principalPoint(limits.principalPointX / limits.minIndex, limits.principalPointY / limits.maxIndex)
              .build();
          break;
        case E57_CYLINDRICAL:
          image.getExtension();
          quaternionToMatrix(image.getPose().rotation);
          // The exception is thrown from inside the outer supplier, so it appears whenever that
          // supplier is evaluated, not when the element is added.
          throw new UnsupportedOperationException("Cylindrical Not Implemented.");
        case E57_SPHERICAL:
          ImageSize size = image.getSize();
          Matrix3d cameraRotationMatrix = quaternionToMatrix(image.getPose().rotation);

          //applies the additional Pegasus camera rotation
          if (applyPegasusRotation) {
            // Only spherical images receive this correction; pinhole poses are used as stored.
            Matrix3d pegasusRotation = new Matrix3d(0, -1, 0, 0, 0, -1, 1, 0, 0);
            cameraRotationMatrix = MatrixUtil.multiply(cameraRotationMatrix, new Matrix3d[]{MatrixUtil.rotation(Math.PI), pegasusRotation});
          }

          // These are taken as radians per pixel, as the warning below labels them.
          double pixelWidth = size.minScale;
          double pixelHeight = size.maxScale;

          //limits the pixel size so that the image does not exceed the full sphere
          if (pixelWidth > 2 * Math.PI / size.minIndex || pixelHeight > Math.PI / size.maxIndex) {
            // Each dimension is clamped on its own: with minIndex 4000 and minScale 0.002 the
            // width spans 8 rad, more than 2 pi, so it becomes 2 pi / 4000, about 0.00157, while a
            // height already within pi is kept.
            pixelWidth = Math.min(size.minScale, 2 * Math.PI / size.minIndex);
            pixelHeight = Math.min(size.maxScale, Math.PI / size.maxIndex);
            logger.warn("Limiting pixel dimensions (rad per pixel) to full sphere for image {0} (original ({1,number,0.##E0}, {2,number,0.##E0}), new ({3,number,0.##E0}, {4,number,0.##E0}))", new Object[]{image.getIndex(), size.minScale, size.maxScale, pixelWidth, pixelHeight});
          }

          transform = com.luciad.panoramic.projection.Projections.spherical()
              .orientation(MatrixUtil.toDoubleArray(cameraRotationMatrix))
              .imageSize(size.minIndex, size.maxIndex, pixelWidth, pixelHeight)
              .build();

          break;
        default:
          throw new UnsupportedOperationException("Cannot create panoramic image for projection type " + image.getProjection().name());
      }

      // The transform is built when this supplier runs, while the pixels stay behind the inner
      // supplier.
      return new LazyPanoramicImage(transform, sup);
    };
  }

  private static Matrix3d quaternionToMatrix(Rotation quaternion) {
    // Quat4d takes the scalar part last, hence quatW as the fourth argument; set then fills the
    // matching rotation matrix.
    Quat4d quat = new Quat4d(quaternion.quatX, quaternion.quatY, quaternion.quatZ, quaternion.quatW);
    Matrix3d matrix = new Matrix3d();
    matrix.set(quat);
    return matrix;
  }

  /**
   * Each PanoramaImage keeps its file index i even when earlier images are skipped, because
   * loadRenderedImage later reopens the file and reads the image by that index. An image is kept
   * only if its projection is panoramic and in the supported list.
   */
  private static List<PanoramaImage> loadImages(E57Reader reader, Collection<ProjectionType> supportedProjections) {
    int imageCount = reader.getImageCount();
    List<PanoramaImage> images = new ArrayList<>(imageCount);
    for (int i = 0; i < imageCount; i++) {
      ImageInfo projMetadata = reader.getImageInfo(i);
      ImageHeader imageHeader = reader.getImageHeader(i);

      PanoramaImage image = new PanoramaImage(i, imageHeader, projMetadata);
      if (image.isPanoramicProjection() && supportedProjections.contains(image.getProjection())) {
        images.add(image);
      }
    }
    return images;
  }

  /**
   * Maps each projection to its groups; a projection with no images has no key, which is why
   * decode can receive a null spherical list. Pinhole images are clustered by position, and each
   * cluster's images are taken from the pinhole list in file order.
   */
  private static Map<ProjectionType, List<ImageGroup>> groupImages(
      List<? extends PanoramaImage> images,
      ModelReferenceHolder referenceResult) {
    Map<ProjectionType, List<ImageGroup>> result = new HashMap<>();

    //spherical and cylindrical images each form their own group; pinhole images are grouped by position
    List<PanoramaImage> pinholeCameras = new ArrayList<>();
    images.forEach(image -> {
      ProjectionType projection = image.getProjection();
      if (projection == ProjectionType.E57_SPHERICAL || projection == ProjectionType.E57_CYLINDRICAL) {
        List<ImageGroup> subList = result.computeIfAbsent(projection, k -> new ArrayList<>());
        subList.add(new ImageGroup(projection, Collections.singletonList(image)));
      }
      else if (projection == ProjectionType.E57_PINHOLE) {
        pinholeCameras.add(image);
      }
    });

    // The grouping radius is chosen from the pinhole images only.
    Grouping<PanoramaImage> grouping = createGroupingStrategy(pinholeCameras, referenceResult);
    grouping.groupElements(pinholeCameras).forEach(group -> {
      // Members are gathered by testing every pinhole image against the group, which keeps file
      // order within each group.
      List<PanoramaImage> groupImage = pinholeCameras.stream()
          .filter(group::matches)
          .collect(Collectors.toList());
      List<ImageGroup> subList = result.computeIfAbsent(ProjectionType.E57_PINHOLE, k -> new ArrayList<>());
      subList.add(new ImageGroup(ProjectionType.E57_PINHOLE, groupImage));
    });
    return result;
  }

  /**
   * Chooses the clustering radius: 0.0001 if any two pinhole images have equal positions,
   * otherwise 1.0, before conversion by the reference's unit of measure. The pairwise scan stops
   * at the first equal pair, e.g. positions (1,2,3), (5,5,5), (1,2,3) give 0.0001. With fewer than
   * two images the scan does nothing and 1.0 is used.
   */
  private static Grouping<PanoramaImage> createGroupingStrategy(List<? extends PanoramaImage> images, ModelReferenceHolder referenceResult) {
    Double maxDistance = null;

    int i = 0;

    // Use a tiny grouping distance when two images share the same position
    while (maxDistance == null && i < images.size()) {
      ILcdPoint position1 = images.get(i).getPosition();
      for (int j = i + 1; maxDistance == null && j < images.size(); j++) {
        ILcdPoint position2 = images.get(j).getPosition();
        if (position1.equals(position2)) {
          maxDistance = 0.0001;
        }
      }
      i++;
    }

    if (maxDistance == null) {
      maxDistance = 1.0;
    }
    return createDistanceGrouping(referenceResult.getModelReference(), maxDistance);
  }

  /**
   * Divides the distance by the unit of measure reported for the model reference, e.g. 1.0 with a
   * unit of 0.5 gives 2.0, and clusters images by getPosition within that distance.
   */
  private static Grouping<PanoramaImage> createDistanceGrouping(ILcdModelReference reference, double maxDistance) {
    double distanceUoM = TLinEarthTileSetUtil.getUnitOfMeasure(reference);
    double uomMaxDistance = maxDistance / distanceUoM;

    logger.trace("grouping strategy uses max distance: " + uomMaxDistance + " (uom=" + distanceUoM + ")");
    return new PositionGrouping<>(PanoramaImage::getPosition, uomMaxDistance);
  }

  /**
   * Builds a fresh Image2D type in a new data model on each call, shaped after one sample image.
   * Each optional string property exists only when that image has a non-empty value, and
   * acquisitionDateTime only when it has a timestamp; imageUrl, pose and location are always
   * present. The representation property follows the projection, and location is annotated as the
   * geometry.
   */
  private static TLcdDataType createImageDataType(PanoramaImage sampleImage) {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("pointcloud.e57.sensorpoint");
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder("Image2D");
    if (sampleImage.getMetadata().name != null && sampleImage.getMetadata().name.length() != 0) {
      typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getMetadata().guid != null && sampleImage.getMetadata().guid.length() != 0) {
      typeBuilder.addProperty("guid", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getMetadata().description != null && sampleImage.getMetadata().description.length() != 0) {
      typeBuilder.addProperty("description", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getMetadata().originalGuid != null && sampleImage.getMetadata().originalGuid.length() != 0) {
      typeBuilder.addProperty("associatedData3DGuid", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getMetadata().sensorVendor != null && sampleImage.getMetadata().sensorVendor.length() != 0) {
      typeBuilder.addProperty("sensorVendor", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getMetadata().sensorModel != null && sampleImage.getMetadata().sensorModel.length() != 0) {
      typeBuilder.addProperty("sensorModel", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getMetadata().sensorSerial != null && sampleImage.getMetadata().sensorSerial.length() != 0) {
      typeBuilder.addProperty("sensorSerialNumber", TLcdCoreDataTypes.STRING_TYPE);
    }
    if (sampleImage.getTimestamp() != null) {
      typeBuilder.addProperty("acquisitionDateTime", TLcdCoreDataTypes.DATE_TYPE);
    }
    // Declared always, but createDataObject fills it only when the image has a non-empty guid.
    typeBuilder.addProperty("imageUrl", TLcdCoreDataTypes.STRING_TYPE);

    switch (sampleImage.getProjection()) {
      case E57_PINHOLE:
        typeBuilder.addProperty("pinholeRepresentation", E57DataModel.pinholeType);
        break;
      case E57_CYLINDRICAL:
        typeBuilder.addProperty("cylindricalRepresentation", E57DataModel.cylindricalType);
        break;
      case E57_SPHERICAL:
        typeBuilder.addProperty("sphericalRepresentation", E57DataModel.sphericalType);
        break;
      case E57_VISUAL:
        typeBuilder.addProperty("visualReferenceRepresentation", E57DataModel.visualReferenceType);
        break;
    }

    typeBuilder.addProperty("pose", "Pose");
    typeBuilder.addProperty("location", ShapeDataTypes.POINT_TYPE);
    typeBuilder.annotateFromFactory(type -> new TLcdHasGeometryAnnotation(type.getProperty("location")));

    TLcdDataModel dataModel = modelBuilder.createDataModel();
    return dataModel.getDeclaredType("Image2D");
  }

  /**
   * Wrapper type for groups of several images: a list of Image2D objects plus the shared location,
   * which is also annotated as geometry.
   */
  private static TLcdDataType createImageListDataType() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("pointcloud.e57.sensorpoint");
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(image2DListTypeName);
    typeBuilder.addProperty(imageMetadataListProperty, TLcdCoreDataTypes.OBJECT_TYPE);
    typeBuilder.addProperty("location", ShapeDataTypes.POINT_TYPE);
    typeBuilder.annotateFromFactory(type -> new TLcdHasGeometryAnnotation(type.getProperty("location")));

    TLcdDataModel dataModel = modelBuilder.createDataModel();
    return dataModel.getDeclaredType(image2DListTypeName);
  }

  /**
   * Builds one Image2D object per image, using the type derived from the first image, then returns
   * it directly for a single image or wraps them all in an Image2DList. The list must not be
   * empty, since the first image is read unconditionally.
   */
  private static ILcdDataObject createDataObject(List<PanoramaImage> images, ILcdPoint location) {
    TLcdDataType imageType = createImageDataType(images.get(0));
    List<ILcdDataObject> dataObjects = new ArrayList<>();
    for (PanoramaImage image : images) {
      TLcdDataObject dataObject = new TLcdDataObject(imageType);
      if (image.getMetadata().name != null && image.getMetadata().name.length() != 0) {
        dataObject.setValue(imageType.getProperty("name"), image.getMetadata().name);
      }
      if (image.getMetadata().guid != null && image.getMetadata().guid.length() != 0) {
        dataObject.setValue(imageType.getProperty("guid"), image.getMetadata().guid);
        // For example guid "g1", file index 3 and a JPEG header give "g1_3.jpg"; images without a
        // guid get no imageUrl.
        dataObject.setValue(imageType.getProperty("imageUrl"), image.getMetadata().guid + "_" + image.getIndex() + imageFileSuffix(image.getHeader()));
      }
      if (image.getMetadata().description != null && image.getMetadata().description.length() != 0) {
        dataObject.setValue(imageType.getProperty("description"), image.getMetadata().description);
      }
      if (image.getMetadata().originalGuid != null && image.getMetadata().originalGuid.length() != 0) {
        dataObject.setValue(imageType.getProperty("associatedData3DGuid"), image.getMetadata().originalGuid);
      }
      if (image.getMetadata().sensorVendor != null && image.getMetadata().sensorVendor.length() != 0) {
        dataObject.setValue(imageType.getProperty("sensorVendor"), image.getMetadata().sensorVendor);
      }
      if (image.getMetadata().sensorModel != null && image.getMetadata().sensorModel.length() != 0) {
        dataObject.setValue(imageType.getProperty("sensorModel"), image.getMetadata().sensorModel);
      }
      if (image.getMetadata().sensorSerial != null && image.getMetadata().sensorSerial.length() != 0) {
        dataObject.setValue(imageType.getProperty("sensorSerialNumber"), image.getMetadata().sensorSerial);
      }
      if (image.getTimestamp() != null) {
        // Set by property name and converted from the instant to a Date to fit the DATE_TYPE
        // property.
        dataObject.setValue("acquisitionDateTime", Date.from(image.getTimestamp()));
      }
      switch (image.getProjection()) {
        case E57_PINHOLE:
          dataObject.setValue(imageType.getProperty("pinholeRepresentation"), image.getMetadata().intensityRange);
          break;
        case E57_CYLINDRICAL:
          dataObject.setValue(imageType.getProperty("cylindricalRepresentation"), image.getMetadata().attributeRange);
          break;
        case E57_SPHERICAL:
          dataObject.setValue(imageType.getProperty("sphericalRepresentation"), image.getMetadata().scalarRange);
          break;
        case E57_VISUAL:
          dataObject.setValue(imageType.getProperty("visualReferenceRepresentation"), image.getMetadata().indexRange);
          break;
      }

      dataObject.setValue("pose", image.getPose());
      // Every image in a group gets the group's averaged location, not its own position.
      dataObject.setValue("location", location);
      dataObjects.add(dataObject);
    }

    if (dataObjects.size() == 1) {
      return dataObjects.get(0);
    }
    else {
      TLcdDataType image2DListDataType = createImageListDataType();
      TLcdDataObject dataObject = new TLcdDataObject(image2DListDataType);
      dataObject.setValue(imageMetadataListProperty, dataObjects);
      dataObject.setValue("location", location);
      return dataObject;
    }
  }

  /**
   * Opens a separate reader on each call and closes it once ImageIO has read the stream, so every
   * pixel load rereads the file apart from decode. ImageIO.read returns null when no installed
   * reader recognizes the data, and that null is returned as is.
   */
  private static RenderedImage loadRenderedImage(String sourceName, PanoramaImage image) throws IOException {
    try (E57Reader reader = new E57Reader(sourceName)) {
      PanoramaImageInputStream is = new PanoramaImageInputStream(reader, image.getIndex(), image.getProjection(), image.getImageFormat(), image.getByteCount());
      return ImageIO.read(is);
    }
  }

  /**
   * Maps the header's image type to the suffix used in imageUrl; any other type gives ".no_image".
   */
  private static String imageFileSuffix(ImageHeader header) {
    switch (header.imageType) {
      case E57_JPEG_IMAGE:
        return ".jpg";
      case E57_PNG_IMAGE:
        return ".png";
      case E57_PNG_IMAGE_MASK:
        return ".mask.png";
      default:
        return ".no_image";
    }
  }

  /**
   * Uses the instance's current search order, fallback model reference and reference decoder; an
   * IOException here aborts decode.
   */
  private ModelReferenceHolder decodeReference(String sourceName, E57Header header) throws IOException {
    TLcdE57ReferenceDecoder decoder = new TLcdE57ReferenceDecoder(reference, header, modelReference, referenceDecoder);
    return decoder.decodeReferenceChecked(sourceName);
  }

  /**
   * The collected element types are passed for both type sets of the descriptor, along with a new
   * data source for the same path.
   */
  private static ILcdModelDescriptor createModelDescriptor(String source, Set<TLcdDataType> dataTypes) {
    String panoramaDisplayName = toPanoramaDisplayName(source);
    PanoramaDataObject dataObject = new PanoramaDataObject(source,
        "E57",
        panoramaDisplayName,
        E57DataModel.dataModel,
        dataTypes,
        dataTypes, new TLcdE57PanoramaDataSource(source));
    return dataObject;
  }

  private static String toPanoramaDisplayName(String source) {
    // Whatever sourceNameToDisplayName returns, followed by " [PANORAMA]".
    return TLcdModelDescriptor.sourceNameToDisplayName(source) + " [PANORAMA]";
  }
}
