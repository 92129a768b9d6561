package com.luciad.format.e57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.e57.lidar.TLinE57PointCloudModelDecoder;
import com.luciad.internal.format.e57.panoramics.TLcdE57PanoramaModelDecoder;
import com.luciad.internal.reference.SearchOrder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.service.LcdService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Decoder of the E57 format.
 * E57 is a file format for storage of point clouds and 2D images.
 * <p>
 * All encoded point clouds in E57 files will share the same reference information.
 * In order to tweak or modify the model reference of the retrieved point clouds,
 * use the {@link ILcdModelReferenceDecoder model reference decoder}.
 * </p>
 * <p>
 * All stored panoramic images in the E57 file will share the same reference information.
 * In order to tweak or modify the model reference of the retrieved panoramic images,
 * use the {@link ILcdModelReferenceDecoder model reference decoder}.
 * Note: In case no panoramic support is available, all panoramic images are skipped.
 * </p>
 * <p> Note {@link #getDataObjects}, {@link #setDataObjects}, {@link #getMaxNumberOfPoints} and {@link #setMaxNumberOfPoints}
 * will not be applied to image data.
 * <p> To list all sources in the e57 file, use {@link #discoverDataSources}.
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdE57ModelDecoder implements ILcdModelDecoder, ILcdStatusSource {

  /**
   * Decoder of the point clouds.
   */
  private final TLinE57PointCloudModelDecoder pointCloudDecoder;

  /**
   * Decoder of the panoramic images. This decoder will be {@code null} when panoramic support
   * is not available.
   */
  private final TLcdE57PanoramaModelDecoder panoramaDecoder;

  /**
   * Reference decoder passed to both the point cloud and the panorama decoder.
   */
  private SearchOrder referenceDecoder = SearchOrder.EMBEDDED_FIRST;

  static {
    // Runs the verification when the class is loaded.
    TLcdOutOfBoundsException.internal(new byte[]{});
  }

  /**
   * Constructs a new model decoder to decode E57 files.
   */
  public TLcdE57ModelDecoder() {
    this.pointCloudDecoder = new TLinE57PointCloudModelDecoder(referenceDecoder);
    if (TLcdOutOfBoundsException.internal(new byte[]{}) && hasPanoramaSupport()) {
      this.panoramaDecoder = new TLcdE57PanoramaModelDecoder(referenceDecoder);
    } else {
      this.panoramaDecoder = null;
    }
  }

  /**
   * Checks whether the panorama support classes can be found by the class loader.
   */
  private static boolean hasPanoramaSupport() {
    try {
      Class.forName("com.luciad.format.panorama.TLcdLuciadPanoramaModelEncoder", false, TLcdE57ModelDecoder.class.getClassLoader());
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public String getDisplayName() {
    return "";
  }

  private Optional<TLcdE57PanoramaModelDecoder> getPanoramaDecoder() {
    return Optional.ofNullable(panoramaDecoder);
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aLcdModelReferenceDecoder) {
    pointCloudDecoder.setReferenceDecoder(aLcdModelReferenceDecoder);
    getPanoramaDecoder().ifPresent(decoder -> decoder.setReferenceDecoder(aLcdModelReferenceDecoder));
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return pointCloudDecoder.getReferenceDecoder();
  }

  public void setModelReference(ILcdModelReference aLcdModelReference) {
    pointCloudDecoder.setModelReference(aLcdModelReference);
    getPanoramaDecoder().ifPresent(decoder -> decoder.setModelReference(aLcdModelReference));
  }

  public ILcdModelReference getModelReference() {
    // Return the model reference shared among the models in the archive.
    return pointCloudDecoder.getModelReference();
  }

  /**
   * Sets the maximum number of points to decode.
   *
   * @param numberOfPoints the maximum number of points to decode
   */
  public void setMaxNumberOfPoints(long numberOfPoints) {
    pointCloudDecoder.setMaxNumberOfPoints(numberOfPoints);
  }

  /**
   * Gets the maximum number of points to decode.
   *
   * @return the maximum number of points to decode
   */
  public long getMaxNumberOfPoints() {
    return pointCloudDecoder.getMaxNumberOfPoints();
  }

  /**
   * Sets the filter applied to the decoded points.
   */
  public void setDataObjects(ILcdFilter<ILcdDataObject> aLcdFilter) {
    pointCloudDecoder.setPointFilter(aLcdFilter);
  }

  /**
   * Returns the filter applied to the decoded points.
   */
  public ILcdFilter<ILcdDataObject> getDataObjects() {
    return pointCloudDecoder.getPointFilter();
  }

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    pointCloudDecoder.addStatusListener(aStatusListener);
    getPanoramaDecoder().ifPresent(decoder -> decoder.addStatusListener(aStatusListener));
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    pointCloudDecoder.removeStatusListener(aStatusListener);
    getPanoramaDecoder().ifPresent(decoder -> decoder.removeStatusListener(aStatusListener));
  }

  /**
   * Returns <code>true</code> if and only if this decoder can decode the resource at the
   * given source.
   *
   * @param aSource a String pointing to a resource
   * @return <code>true</code> iff this decoder can decode resources at the given source
   */
  public boolean canDecodeSource(String aSource) {
    return findDecoderForSource(aSource).isPresent();
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataReference) {
    return findDecoderForReference(aDataReference).isPresent();
  }

  @Override
  public TLcdModelMetadata decodeModelMetadata(String aSource) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForSource(aSource);
    if (decoder.isPresent()) {
      return decoder.get().decodeModelMetadata(aSource);
    }
    throw new IOException("Cannot decode " + aSource);
  }

  /**
   * The metadata of the point clouds or the panoramic images that the data source names.
   */
  public TLcdModelMetadata decodeModelMetadata(ILcdDataSource aSource) throws IOException {
    if (pointCloudDecoder.canDecodeSource(aSource)) {
      return pointCloudDecoder.decodeModelMetadata(aSource);
    }
    if (getPanoramaDecoder().isPresent() && getPanoramaDecoder().get().canDecodeSource(aSource)) {
      return getPanoramaDecoder().get().decodeModelMetadata(((ILcdE57PanoramaDataSource) aSource).getSource());
    }
    throw new IOException("Cannot decode " + aSource.toString());
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForSource(aSource);
    if (decoder.isPresent()) {
      return decoder.get().decode(aSource);
    }
    throw new IOException("Cannot decode " + aSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataReference) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForReference(aDataReference);
    if (decoder.isPresent()) {
      return decoder.get().decodeSource(aDataReference);
    }
    throw new IOException("Cannot decode " + aDataReference.toString());
  }

  /**
   * Lists the identifiers of the different models in the E57 file.
   * The returned list is a new list, changes in the underlying data structure will not be reflected in
   * the returned list.
   *
   * <p> To load the Model with the given identifier, you can use {@link #decodeSource(ILcdDataSource)}
   * and pass the selected identifier as the source object.
   *
   * @param source the location of the E57 file.
   *
   * @return A list of the identifiers to all different models in the E57 file.
   *
   * @throws IOException Exception thrown when the sources cannot be listed.
   */
  @Override
  public List<? extends ILcdDataSource> discoverDataSources(String source) throws IOException {
    List<ILcdDataSource> sources = new ArrayList<>();
    sources.addAll(pointCloudDecoder.discoverDataSources(source));
    if (getPanoramaDecoder().isPresent()) {
      sources.addAll(getPanoramaDecoder().get().findPanoramaSources(source));
    }
    return sources;
  }

  /**
   * Find the decoder for the given resource.
   */
  private Optional<? extends ILcdModelDecoder> findDecoderForSource(String aSource) {
    if (pointCloudDecoder.canDecodeSource(aSource)) {
      return Optional.of(pointCloudDecoder);
    } else if (getPanoramaDecoder().isPresent() && getPanoramaDecoder().get().canDecodeSource(aSource)) {
      return getPanoramaDecoder();
    }
    return Optional.empty();
  }

  /**
   * Find the decoder for the given data reference.
   */
  private Optional<? extends ILcdModelDecoder> findDecoderForReference(ILcdDataSource data) {
    if (pointCloudDecoder.canDecodeSource(data)) {
      return Optional.of(pointCloudDecoder);
    } else if (getPanoramaDecoder().isPresent() && getPanoramaDecoder().get().canDecodeSource(data)) {
      return getPanoramaDecoder();
    }
    return Optional.empty();
  }

}
