package com.luciad.imaging;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.util.TLinHasGeometryUtil;
import com.luciad.internal.util.collections.ListUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * <p>This is the minimal abstract class to derive an ALcdImage model element from.</p>
 *
 * <p>All images possess common properties like {@link #getBounds()}, a {@link ALcdBandSemantics} or a references to a certain model that specifies the bounds of the data.</p>
 */
public abstract class ALcdImage implements ILcdBounded {

  /**
   * The imaging {@link TLcdDataType}.
   */
  public static final TLcdDataType IMAGE_DATA_TYPE = TLinImagingDataModel.IMAGE_TYPE;

  /**
   * Images can only be created through the four known kinds listed below; any other direct
   * subclass of ALcdImage fails here.
   */
  protected ALcdImage() {

    //only subclasses of the known image kinds are allowed
    boolean sub = false;
    Class[] validSuperClasses = new Class[]{
        ALcdBasicImage.class,
        ALcdMultilevelImage.class,
        ALcdImageMosaic.class,
        ALcdMultilevelImageMosaic.class
    };
    for (Class c : validSuperClasses) {
      if (c.isAssignableFrom(getClass())) {
        sub = true;
        break;
      }
    }

    if (!sub) {
      throw new IllegalArgumentException("ALcdImage is not a user implementable class");
    }
  }

  /**
   * <p>Return an {@code ALcdImage} instance for the given domain object.</p>
   *
   * @param aObject a domain object
   * @return an {@code ALcdImage} instance for the given domain object,
   *         or {@code null} if no such instance could be generated.
   */
  public static ALcdImage fromDomainObject(Object aObject) {
    return TLinHasGeometryUtil.fromDomainObject(aObject, ALcdImage.class);
  }

  /**
   * Returns a configuration object for this Image.
   *
   * @return a configuration object
   */
  public abstract Configuration getConfiguration();

  /**
   * The geographic Bounds of the image, taken from its {@link #getConfiguration() configuration}
   *
   * @return Bounds of the Image in their natural coordinates
   */
  @Override
  public ILcdBounds getBounds() {
    return getConfiguration().getBounds();
  }

  /**
   * The configuration class for an Image
   */
  public static abstract class Configuration {

    private final ILcdBounds fBounds;
    private final ILcdModelReference imageReference;
    private final List<ALcdBandSemantics> semantics;
    /**
     * Like the subclass hashes, this is computed once, which is possible because all fields are
     * final.
     */
    private final int cachedHash;

    Configuration(Builder aBuilder) {
      // Semantics and bounds are required; the image reference may be null.
      if (null == aBuilder.semantics) {
        throw new IllegalStateException("Image semantics has not been specified");
      }
      if (null == aBuilder.fBounds) {
        throw new IllegalArgumentException("Image Bounds have not been specified");
      }
      // The list is stored as given and not copied, so later changes by the caller show through
      // getSemantics() and make the cached hash stale.
      semantics = aBuilder.semantics;
      imageReference = aBuilder.imageReference;
      fBounds = aBuilder.fBounds;
      cachedHash = computeHash();
    }

    /**
     * The Band Semantics for each band used in the image.
     *
     * @return a list of bandsemantics for the image.
     */
    public List<ALcdBandSemantics> getSemantics() {
      return semantics;
    }

    /**
     * The model reference of the image.
     *
     * @return a reference to the image.
     */
    public ILcdModelReference getImageReference() {
      return imageReference;
    }

    /**
     * The geographic Bounds of the image
     *
     * @return Bounds of the Image in their natural coordinates
     */
    public ILcdBounds getBounds() {
      return fBounds;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Configuration)) {
        return false;
      }

      Configuration that = (Configuration) o;

      if (cachedHash != that.cachedHash) {
        return false;
      }
      if (fBounds != null ? !fBounds.equals(that.fBounds) : that.fBounds != null) {
        return false;
      }
      if (imageReference != null ? !imageReference.equals(that.imageReference) : that.imageReference != null) {
        return false;
      }
      // Semantics are compared with ListUtil.listsEqual, while the hash uses List.hashCode.
      if (!ListUtil.listsEqual(getSemantics(), that.getSemantics())) {
        return false;
      }
      return true;
    }

    /**
     * Returns the hash code computed once at construction.
     */
    @Override
    public int hashCode() {
      return cachedHash;
    }

    private int computeHash() {
      int result = semantics != null ? semantics.hashCode() : 0;
      result = 31 * result + (imageReference != null ? imageReference.hashCode() : 0);
      result = 31 * result + (fBounds != null ? fBounds.hashCode() : 0);
      return result;
    }

    /**
     * <p>Builder for {@link Configuration configuration} objects.</p>
     * <p>The {@link #semantics(List)} and {@link #bounds(ILcdBounds)} properties are required.</p>
     * <p>Usage:</p>
     * <pre>{@code
     * Configuration config = Configuration.newBuilder()
     *   .semantics(semantics)
     *   .bounds(bounds)
     *   .imageReference(reference)
     *   .build();
     * }</pre>
     *
     * @param <B> this builder's own type (needed by super builder)
     */
    public static abstract class Builder<B extends Builder> {
      private List<? extends ALcdBandSemantics> semantics;
      private ILcdModelReference imageReference;
      private ILcdBounds fBounds;

      Builder() {
      }

      Builder(Configuration aConfig) {
        semantics = aConfig.semantics;
        imageReference = aConfig.imageReference;
        // The bounds are cloned, so editing bounds through a builder made from this configuration
        // does not change the original.
        fBounds = aConfig.getBounds() == null ? null : (ILcdBounds) aConfig.getBounds().clone();
      }

      /**
       * <p>Configures the semantics of each band of the image.</p>
       *
       * @param aSemantics a list of band semantics specifications
       * @return this builder
       */
      public B semantics(List<? extends ALcdBandSemantics> aSemantics) {
        semantics = aSemantics;
        // Unchecked cast; this is correct only while each subclass passes its own type as B.
        return (B) this;
      }

      /**
       * <p>Configures the optional reference to a model.</p>
       *
       * @param aImageReference an image reference
       * @return this builder
       * @see Configuration#getImageReference()
       */
      public B imageReference(ILcdModelReference aImageReference) {
        imageReference = aImageReference;
        return (B) this;
      }

      /**
       * <p>Configures the bounds of the image in real-world units.</p>
       *
       * @param aBounds a bounds object
       * @return this builder
       */
      public B bounds(ILcdBounds aBounds) {
        fBounds = aBounds;
        return (B) this;
      }

    }
  }
}
