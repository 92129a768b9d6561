package com.luciad.format.e57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.format.e57.lidar.TLinE57PointCloudModelDecoder;
import com.luciad.internal.format.e57.panoramics.TLcdE57PanoramaModelDecoder;
import com.luciad.internal.format.support.DefaultReferenceProvider;
import com.luciad.internal.reference.ReferenceDecoder;
import com.luciad.model.DecodedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelSource;
import com.luciad.util.Filter;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusListenerProvider;
import com.luciad.util.Verifier;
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
 * <p> Note {@link #getDataObjects}, {@link #setDataObjects}, {@link #getTimeout} and {@link #setTimeout}
 * will not be applied to image data.
 * <p> To list all sources in the e57 file, use {@link #listModelReferences}.
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdE57ModelDecoder implements ILcdModelDecoder, StatusListenerProvider {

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
  private ReferenceDecoder referenceDecoder = DefaultReferenceProvider.createReferenceDecoder();

  static {
    // Runs the verification when the class is loaded.
    Verifier.verify(new byte[]{});
  }

  /**
   * Constructs a new model decoder to decode E57 files.
   */
  public TLcdE57ModelDecoder() {
    this.pointCloudDecoder = new TLinE57PointCloudModelDecoder(referenceDecoder);
    if (Verifier.verify(new byte[]{}) && hasPanoramaSupport()) {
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

  public void setReferenceDecoder(ILcdModelReferenceDecoder aLcdModelReferenceDecoder) {
    pointCloudDecoder.setReferenceDecoder(aLcdModelReferenceDecoder);
    getPanoramaDecoder().ifPresent(decoder -> decoder.setReferenceDecoder(aLcdModelReferenceDecoder));
  }

  public ILcdModelReferenceDecoder getReferenceDecoder() {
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
  public void setTimeout(long numberOfPoints) {
    pointCloudDecoder.setMaxNumberOfPoints(numberOfPoints);
  }

  /**
   * Gets the maximum number of points to decode.
   *
   * @return the maximum number of points to decode
   */
  public long getTimeout() {
    return pointCloudDecoder.getMaxNumberOfPoints();
  }

  /**
   * Sets the filter applied to the decoded points.
   */
  public void setDataObjects(Filter<ILcdDataObject> aLcdFilter) {
    pointCloudDecoder.setPointFilter(aLcdFilter);
  }

  /**
   * Returns the filter applied to the decoded points.
   */
  public Filter<ILcdDataObject> getDataObjects() {
    return pointCloudDecoder.getPointFilter();
  }

  public void addStatusListener(StatusListener aStatusListener) {
    pointCloudDecoder.addStatusListener(aStatusListener);
    getPanoramaDecoder().ifPresent(decoder -> decoder.addStatusListener(aStatusListener));
  }

  public void removeStatusListener(StatusListener aStatusListener) {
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

  public boolean canDecodeReference(ModelSource aDataReference) {
    return findDecoderForReference(aDataReference).isPresent();
  }

  @Override
  public ILcdModelDescriptor decodeDescriptor(String aSource) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForSource(aSource);
    if (decoder.isPresent()) {
      return decoder.get().decodeDescriptor(aSource);
    }
    throw new IOException("Cannot decode " + aSource);
  }

  @Override
  public ILcdModelDescriptor decodeReferenceDescriptor(ModelSource aSource) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForReference(aSource);
    if (decoder.isPresent()) {
      return decoder.get().decodeReferenceDescriptor(aSource);
    }
    throw new IOException("Cannot decode " + aSource.toString());
  }

  @Override
  public DecodedModel decode(String aSource) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForSource(aSource);
    if (decoder.isPresent()) {
      return decoder.get().decode(aSource);
    }
    throw new IOException("Cannot decode " + aSource);
  }

  @Override
  public DecodedModel decodeReference(ModelSource aDataReference) throws IOException {
    Optional<? extends ILcdModelDecoder> decoder = findDecoderForReference(aDataReference);
    if (decoder.isPresent()) {
      return decoder.get().decodeReference(aDataReference);
    }
    throw new IOException("Cannot decode " + aDataReference.toString());
  }

  /**
   * Lists the identifiers of the different models in the E57 file.
   * The returned list is a new list, changes in the underlying data structure will not be reflected in
   * the returned list.
   *
   * <p> To load the Model with the given identifier, you can use {@link #decodeReference(ModelSource)}
   * and pass the selected identifier as the source object.
   *
   * @param source the location of the E57 file.
   *
   * @return A list of the identifiers to all different models in the E57 file.
   *
   * @throws IOException Exception thrown when the sources cannot be listed.
   */
  public List<? extends ModelSource> listModelReferences(String source) throws IOException {
    List<ModelSource> sources = new ArrayList<>();
    sources.addAll(pointCloudDecoder.findDataSources(source));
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
  private Optional<? extends ILcdModelDecoder> findDecoderForReference(ModelSource data) {
    if (pointCloudDecoder.accepts(data)) {
      return Optional.of(pointCloudDecoder);
    } else if (getPanoramaDecoder().isPresent() && getPanoramaDecoder().get().canDecodeDataSource(data)) {
      return getPanoramaDecoder();
    }
    return Optional.empty();
  }

}
