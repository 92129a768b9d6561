package com.luciad.imaging;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinSingleImageMosaic;
import com.luciad.internal.util.collections.ListUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdHasGeometryAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is the base class of all imaging models and is the rectangular grid of sampled band-pixels that represents spatial data.
 * Each cell contains one or more channels with <i>scalar</i> values representing a measurement or color (e.g. red, green, blue, alpha).
 * Each scalar has a fixed range in a set {@link ALcdBandSemantics.DataType} (usually the lower part of a float, double, 32, or 64 bit integer).
 * Additionally, every image is geo-referenced in any {@link ILcdModelReference} and geographically bounded.
 * </p>
 * <p>
 * Every image can be used as a domain object but note that images are usually large data objects, therefore it is generally not recommended to store them inside a domain object data model. If images
 * have to be stored in a domain object data model, make sure that the {@link ALcdImage.Configuration} and the {@link ALcdBasicImage} can be calculated on-the-fly based on some other parameters.
 * </p>
 */
public abstract class ALcdImage
      implements ILcdBounded {

  /**
   * The data type of a {@link ALcdImage}. Every image can be used anywhere that this type is accepted, and can be used as a domain object.
   */
  public static final TLcdDataType IMAGE_DATA_TYPE = TLinImagingDataModel.IMAGE_TYPE;

  /**
   * This class cannot be extended by user code: the constructor only accepts the four known
   * abstract image kinds, and any other direct subclass fails when it is constructed.
   */
  protected ALcdImage() {
    for (Class<?> type : new Class[]{ALcdBasicImage.class, ALcdMultilevelImage.class, ALcdImageMosaic.class, ALcdMultilevelImageMosaic.class}) {
      if (type.isAssignableFrom(getClass())) {
        return;
      }
    }
    throw new IllegalArgumentException("ALcdImage is not a user implementable class");
  }

  /**
   * Extracts an image from either an ALcdImage, or an ILcdDataObject with a geometry property containing an ALcdImage.
   *
   * @param aObject The domain object that may contain an image. Can be null.
   *
   * @return The image that was found in the domain object, or null if none.
   */
  public static ALcdImage fromDomainObject(Object aObject) {
    // An image is an image
    if (aObject instanceof ALcdImage) {
      // An image passes through unchanged. Null fails both instanceof tests and ends up returning
      // null.
      return (ALcdImage) aObject;
    }

    // If it's a data object with an image associated to it, return that
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      ALcdImage image = imageFromDataObject(dataObject);
      if (image != null) {
        return image;
      }
    }

    return null;
  }

  /**
   * Checks if a data object has a geometry annotation where the referenced geometry is an ALcdImage, and returns the image if any.
   *
   * @param aDataObject The domain object possibly containing an image. Cannot be null.
   *
   * @return The image that was found in the domain object, or null if none.
   */
  private static ALcdImage imageFromDataObject(ILcdDataObject aDataObject) {
    TLcdDataType dataType = aDataObject.getDataType();
    // The data type must declare its geometry property through this annotation. Without it the
    // object is treated as having no image, even if some property holds one.
    TLcdHasGeometryAnnotation annotation = dataType.getAnnotation(TLcdHasGeometryAnnotation.class);
    if (annotation == null) {
      return null; // no geometry support
    }

    TLcdDataProperty geometryProperty = annotation.getGeometryProperty();
    if (geometryProperty == null) {
      return null; // no geometry support
    }

    Class<?> type = geometryProperty.getType().getInstanceClass();
    // Checks the declared property type, not the stored value, so a declared image type holding a
    // null value still returns null.
    if (!ALcdImage.class.isAssignableFrom(type)) {
      return null; // The associated geometry isn't an image
    }

    // This is a data object with an image. Retrieve and return the image.
    return (ALcdImage) aDataObject.getValue(geometryProperty);
  }

  /**
   * Returns the configuration for this image model
   *
   * @return the configuration for this image model
   */
  public abstract ALcdImage.Configuration getConfiguration();

  /**
   * Retrieves the bounds for this image model. These bounds can change dynamically.
   *
   * @return The bounds for this image model.
   */
  @Override
  public ILcdBounds getBounds() {
    // Delegates to the current configuration. The bounds can change whenever getConfiguration
    // returns a different instance.
    return getConfiguration().getBounds();
  }

  /**
   * Converts this image to a multilevel mosaic.
   *
   * @return A multilevel mosaic
   */
  public final ALcdMultilevelImageMosaic asMultilevelMosaic() {
    // The multilevel mosaic check must come first, because that type may also match the tests for
    // the other kinds.
    if (this instanceof ALcdMultilevelImageMosaic) {
      return (ALcdMultilevelImageMosaic) this;
    } else if (this instanceof ALcdImageMosaic) {
      // Wraps a single mosaic as a one-level overview. The third argument is passed only on this
      // path.
      return new TLinMultilevelImageMosaic(
            Collections.singletonList((ALcdImageMosaic) this),
            ELcdLevelRelationship.OVERVIEW,
            false
      );
    } else if (this instanceof ALcdMultilevelImage) {
      ALcdMultilevelImage multilevelImage = (ALcdMultilevelImage) this;
      // Each level is wrapped in its own single-image mosaic, in level order, and the image's
      // level relationship is kept.
      List<ALcdImageMosaic> levels = new ArrayList<>();
      for (int i = 0; i < multilevelImage.getConfiguration().getNumberOfLevels(); i++) {
        ALcdBasicImage level = multilevelImage.getLevel(i);
        levels.add(new TLinSingleImageMosaic(level));
      }
      return new TLinMultilevelImageMosaic(levels, multilevelImage.getConfiguration().getLevelRelationship());
    } else if (this instanceof ALcdBasicImage) {
      // A basic image becomes a one-level overview made of one single-image mosaic.
      return new TLinMultilevelImageMosaic(
            Collections.singletonList((ALcdImageMosaic) new TLinSingleImageMosaic((ALcdBasicImage) this)),
            ELcdLevelRelationship.OVERVIEW
      );
    } else {
      // All known image types are handled above; only an unknown implementation ends up here.
      throw new IllegalArgumentException("Unrecognized image implementation: " + getClass());
    }
  }

  /**
   * Base configuration for the specific image configurations
   */
  public static abstract class Configuration {
    private final List<ALcdBandSemantics> semantics;
    private final ILcdModelReference imageReference;
    private final ILcdBounds fBounds;
    private final int cachedHashCode;

    Configuration(Builder aBuilder) {
      // Semantics and bounds are required, and checking them here covers every subclass. The image
      // reference may stay null. The list is stored without copying, so later changes to it would
      // change the hash.
      if (null == aBuilder.semantics) {
        throw new IllegalStateException("Image semantics has not been specified");
      }
      if (null == aBuilder.fBounds) {
        throw new IllegalArgumentException("Image Bounds have not been specified");
      }

      semantics = aBuilder.semantics;
      imageReference = aBuilder.imageReference;
      fBounds = aBuilder.fBounds;
      cachedHashCode = computeHash();
    }

    /**
     * Returns the semantics of the samples that make up the data of this image.
     * Each band of this image occupying a single scalar sample per pixel has a {@link ALcdBandSemantics band semantics} object in this list.
     *
     * @return the semantics of the samples that make up the data of this image
     */
    public List<ALcdBandSemantics> getSemantics() {
      return semantics;
    }

    /**
     * Returns the model reference of this model.
     *
     * @return the model reference of this model
     */
    public ILcdModelReference getImageReference() {
      return imageReference;
    }

    /**
     * Returns the bounds of this image. Should match with what the image reference also represents.
     *
     * @return bounds of this image
     */
    public ILcdBounds getBounds() {
      return fBounds;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Configuration)) {
        return false;
      }

      Configuration that = (Configuration) o;

      // Fast rejection through the cached hash. The semantics lists are compared with
      // ListUtil.listsEqual, while the hash uses List.hashCode.
      if (cachedHashCode != that.cachedHashCode) {
        return false;
      }

      if (fBounds != null ? !fBounds.equals(that.fBounds) : that.fBounds != null) {
        return false;
      }

      if (imageReference != null ? !imageReference.equals(that.imageReference) : that.imageReference != null) {
        return false;
      }

      if (!ListUtil.listsEqual(getSemantics(), that.getSemantics())) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return cachedHashCode;
    }

    private int computeHash() {
      int result = semantics != null ? semantics.hashCode() : 0;
      result = 31 * result + (imageReference != null ? imageReference.hashCode() : 0);
      result = 31 * result + (fBounds != null ? fBounds.hashCode() : 0);
      return result;
    }

    /**
     * Base builder using the recursive paradigm.
     *
     * @param <B> the type of the builder implementing extending this builder.
     */
    public static abstract class Builder<B extends Builder> {

      private List<ALcdBandSemantics> semantics;
      private ILcdModelReference imageReference;
      private ILcdBounds fBounds;

      Builder() {
      }

      Builder(Configuration aConfig) {
        try {
          semantics = aConfig.semantics;
          imageReference = aConfig.imageReference;
          // The bounds are cloned so that edits made through the new builder do not reach the
          // source configuration. The semantics list and the reference are shared as they are.
          fBounds = aConfig.getBounds() == null ? null : (ILcdBounds) aConfig.getBounds().clone();
        } catch (Throwable e) {
          // Rethrows any Throwable from clone unchecked and without wrapping. The call never
          // returns normally; the throw statement only satisfies the compiler.
          throw rethrow(e);
        }
      }

      /**
       * Builds a configuration instance, for the specific {@link Configuration} implementation.
       *
       * @return build configuration
       */
      public abstract Configuration build();

      /**
       * Sets the semantic information: band layout and type of the samples available in the image data.
       * There shall be at least one entry in this list.
       *
       * @param aSemantics a list of sample descriptors
       *
       * @return this builder
       */
      @SuppressWarnings("unchecked")
      public B semantics(List<ALcdBandSemantics> aSemantics) {
        semantics = aSemantics;
        return (B) this;
      }

      /**
       * Sets the reference model. Reference model defines the layout of the data in the source data model.
       * For instance, latitude-longitude, UTM, etc. This {@link ILcdModelReference} can be convert map coordinates to it's own model reference.
       *
       * @param aImageReference geo reference to which coordinates in the image's bounds can be {@link ILcdModelReference coordinate-converted}.
       *
       * @return this builder
       */
      @SuppressWarnings("unchecked")
      public B imageReference(ILcdModelReference aImageReference) {
        imageReference = aImageReference;
        return (B) this;
      }

      /**
       * Sets the image's pixel and map space bounds.
       *
       * @param aBounds the bounds in map space for the image.
       *
       * @return this builder
       */
      @SuppressWarnings("unchecked")
      public B bounds(ILcdBounds aBounds) {
        fBounds = aBounds;
        return (B) this;
      }
    }

    /**
     * Generic unchecked cast trick: T is inferred as an unchecked type, so checked exceptions
     * leave the method without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
