/*
 * Picks one shared implementation of resource-metadata operations when the class loads. It
 * reflectively creates an enhanced implementation if that class can be loaded, and otherwise uses
 * a fallback that keeps values in plain fields. Callers get the shared instance through get() and
 * must pass back metadata that the same instance created, because the fallback casts it to its own
 * private type. Calling initialize replaces the shared instance for all later callers.
 */
package com.luciad.internal.util;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdResourceMetadata;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This class gives Views and Optional Components access to the enhanced metadata components.
 * This enhancement is an optional component so we must load it with reflection.
 */
public abstract class ALinISOMetadataAccessor {

  private static Impl instance;

  static {
    try {
      Class<? extends Impl> implClass = Class.forName("com.luciad.internal.format.metadata.TLinISOMetadataAccessorImpl")
                                             .asSubclass(Impl.class);

      // newInstance needs an accessible no-argument constructor. Any Exception from the class
      // lookup, the asSubclass type check or construction selects the fallback; Errors are not
      // caught here.
      initialize(implClass.newInstance());
    }
    catch (Exception e) {
      // Use the fall-back implementation if  the enhanced metadata component is not available
      initialize(new FallbackImpl());
    }
  }

  public static void initialize(Impl aImpl) {
    instance = aImpl;
  }

  public static Impl get() {
    return instance;
  }

  public interface Impl {
    ILcdResourceMetadata create();

    ILcdBounds extractWgs84Bounds(ILcdResourceMetadata aResourceMetadata);

    void setTitle(ILcdResourceMetadata aResourceMetadata, String aTitle);

    void setFormat(ILcdResourceMetadata aResourceMetadata, String aFormat);

    default void setSource(ILcdResourceMetadata aResourceMetadataSFCT, String aSource, String aMimeTypeOrNull) {
      // Converts the text to a URI and delegates to the URI overload, so implementations only have
      // to provide that one.
      setSource(aResourceMetadataSFCT, TLinIOUtil.createUriWithoutFileCheck(aSource), aMimeTypeOrNull);
    }

    void setSource(ILcdResourceMetadata aResourceMetadata, URI aSource, String aMimeTypeOrNull);

    void setBoundsAndModelReference(ILcdResourceMetadata aResourceMetadata, ILcdModelReference aModelReference, ILcdBounds aBounds);

    void setDataCategories(ILcdResourceMetadata aResourceMetadata, Set<TLcdModelMetadata.DataCategory> aDataCategories);

    void setDimensions(ILcdResourceMetadata aResourceMetadata, List<?> aDimensions);
  }

  private static class FallbackImpl implements Impl {

    @Override
    public ILcdResourceMetadata create() {
      return new ResourceMetadata();
    }

    @Override
    public ILcdBounds extractWgs84Bounds(ILcdResourceMetadata aResourceMetadata) {
      // Returns what setBoundsAndModelReference stored, or null before that call; metadata not
      // created by this fallback fails the cast with a ClassCastException.
      return ((ResourceMetadata) aResourceMetadata).fBounds;
    }

    @Override
    public void setTitle(ILcdResourceMetadata aResourceMetadataSFCT, String aTitle) {
      ((ResourceMetadata) aResourceMetadataSFCT).title = aTitle;
    }

    @Override
    public void setFormat(ILcdResourceMetadata aResourceMetadataSFCT, String aFormat) {
      ((ResourceMetadata) aResourceMetadataSFCT).format = aFormat;
    }

    /**
     * aSource must be non-null because toString is called on it; each call replaces the single
     * stored source and leaves the sources list untouched.
     */
    @Override
    public void setSource(ILcdResourceMetadata aResourceMetadataSFCT, URI aSource, String aMimeTypeOrNull) {
      ((ResourceMetadata) aResourceMetadataSFCT).source = new TLcdModelMetadata.Source(aSource.toString(), aMimeTypeOrNull);
    }


    @Override
    public void setDimensions(ILcdResourceMetadata aResourceMetadataSFCT, List<?> aDimensions) {
      ((ResourceMetadata) aResourceMetadataSFCT).dimensions = aDimensions;
    }

    @Override
    public void setBoundsAndModelReference(ILcdResourceMetadata aResourceMetadataSFCT, ILcdModelReference aModelReference, ILcdBounds aBounds) {
      ((ResourceMetadata) aResourceMetadataSFCT).fModelReference = aModelReference;
      // Bounds are converted to a geodetic reference only when a model reference and defined
      // bounds are both present; otherwise they are stored as given, possibly null or undefined.
      if (aModelReference != null && aBounds != null && aBounds.isDefined()) {
        try {
          aBounds = TLinPointAndBoundsUtil.transformBoundsMM(aBounds, aModelReference, new TLcdGeodeticReference());
        } catch (TLcdNoBoundsException aE) {
          // The checked exception is wrapped to keep the interface signature; by now the model
          // reference is already stored, while the previous bounds remain.
          throw new RuntimeException("Failed to transform bounds", aE);
        }
      }
      ((ResourceMetadata) aResourceMetadataSFCT).fBounds = aBounds;
    }

    @Override
    public void setDataCategories(ILcdResourceMetadata aResourceMetadataSFCT, Set<TLcdModelMetadata.DataCategory> aDataCategories) {
      ((ResourceMetadata) aResourceMetadataSFCT).dataCategories = aDataCategories;
    }

    private static class ResourceMetadata implements ILcdResourceMetadata {
      private String title;
      private String format;
      /**
       * Starts as an empty list rather than null, and the fallback never assigns it.
       */
      private List<TLcdModelMetadata.Source> sources = Collections.emptyList();
      private TLcdModelMetadata.Source source;
      private List<?> dimensions = Collections.emptyList();
      private ILcdModelReference fModelReference;
      private ILcdBounds fBounds;
      /**
       * Stays null until setDataCategories is called.
       */
      private Set<TLcdModelMetadata.DataCategory> dataCategories;

      @Override
      public String getTitle() {
        return title;
      }

      @Override
      public String getFormat() {
        return format;
      }
    }
  }

}
