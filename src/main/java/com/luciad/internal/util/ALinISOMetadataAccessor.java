/*
 * Keeps one process-wide accessor that reads and writes ISO-style resource metadata for model
 * metadata. At class load the static block tries to build an implementation by reflection, and
 * falls back to a nested in-memory implementation if anything there throws an Exception. After
 * that, initialize can replace the shared instance and get returns whichever was set last. The
 * fallback creates its own plain holder objects and casts incoming metadata to that holder type,
 * so it only works with objects that came from its own create; checkClass tests for this. Its
 * setters store values as given, except bounds, which are first converted to geodetic coordinates.
 */
package com.luciad.internal.util;

import com.luciad.internal.io.TLinIOUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdResourceMetadata;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Gives access to ISO metadata specifics through a pluggable implementation.
 * <p>
 * When the ISO metadata implementation is not on the classpath, a dummy implementation with limited
 * functionality is used.
 */
public abstract class ALinISOMetadataAccessor {

  /**
   * Each operation takes the resource metadata to act on as an argument, so one shared
   * implementation serves every resource. Extract methods read back what the matching setters
   * stored.
   */
  public interface Impl {

    void checkClass(ILcdResourceMetadata aResourceMetadata);

    ILcdResourceMetadata create();

    TLcdModelMetadata.Source extractEntryPoint(ILcdResourceMetadata aResourceMetadata);

    List<TLcdModelMetadata.Source> extractSupportingSources(ILcdResourceMetadata aResourceMetadata);

    ILcdModelReference extractModelReference(ILcdResourceMetadata aResourceMetadata);

    ILcdBounds extractWgs84Bounds(ILcdResourceMetadata aResourceMetadata);

    Set<TLcdModelMetadata.DataCategory> extractDataCategories(ILcdResourceMetadata aResourceMetadata);

    void setTitle(ILcdResourceMetadata aResourceMetadata, String aTitle);

    void setFormat(ILcdResourceMetadata aResourceMetadata, String aFormat);

    /**
     * The string is turned into a URI with TLinIOUtil.createUriWithoutFileCheck and passed to the
     * URI overload, so implementations only have to provide that overload.
     */
    default void setSource(ILcdResourceMetadata aResourceMetadata, String aSource, String aMimeTypeOrNull) {
      setSource(aResourceMetadata, TLinIOUtil.createUriWithoutFileCheck(aSource), aMimeTypeOrNull);
    }

    void setSource(ILcdResourceMetadata aResourceMetadata, URI aSource, String aMimeTypeOrNull);

    void setSupportFiles(ILcdResourceMetadata aResourceMetadata, List<TLcdModelMetadata.Source> aSupportFiles);

    default void addSupportFile(ILcdResourceMetadata aResourceMetadata, String aSupportFileSource, String aMimeTypeOrNull) {
      addSupportFile(aResourceMetadata, TLinIOUtil.createUriWithoutFileCheck(aSupportFileSource), aMimeTypeOrNull);
    }

    void addSupportFile(ILcdResourceMetadata aResourceMetadata, URI aSupportFileSource, String aMimeTypeOrNull);

    void setBoundsAndModelReference(ILcdResourceMetadata aResourceMetadata, ILcdModelReference aModelReference, ILcdBounds aBounds);

    void setDataCategories(ILcdResourceMetadata aResourceMetadata, Set<TLcdModelMetadata.DataCategory> aDataCategories);

    void setDimensions(ILcdResourceMetadata aResourceMetadata, List<? extends ILcdDimension<?>> aDimensions);

    void setDataSeries(ILcdResourceMetadata aResourceMetadata, List<TLcdModelMetadata> aDataSeries);

    /**
     * Works depth-first: every child in the data series is updated before this metadata's own
     * series and support files are set. For example, a parent with two leaf children updates both
     * children, then receives the two-element series and its own supporting sources. An
     * IOException from discovery stops the walk and leaves any children already handled updated.
     */
    default void copyRelatedFilesToResourceMetadata(TLcdModelMetadata aModelMetadata) throws IOException {
      List<TLcdModelMetadata> dataSeries = aModelMetadata.discoverDataSeries();
      for (TLcdModelMetadata child : dataSeries) {
        // Recursively handle all elements of the data series.
        copyRelatedFilesToResourceMetadata(child);
      }
      setDataSeries(aModelMetadata.getResourceMetadata(), aModelMetadata.discoverDataSeries());
      setSupportFiles(aModelMetadata.getResourceMetadata(), aModelMetadata.discoverSupportingSources());
    }
  }

  /**
   * Shared by every caller of get, and replaced whenever initialize runs, including from the
   * static block.
   */
  private static Impl implementation;

  static {
    try {
      // asSubclass throws ClassCastException if the loaded class does not implement Impl, and
      // newInstance needs an accessible no-argument constructor. The catch below handles both
      // failures.
      initialize(Class.forName("com.luciad.internal.format.metadata.TLinISOMetadataAccessorImpl").asSubclass(Impl.class).newInstance());
    } catch (Exception e) {
      // A missing class, a wrong type or a failing constructor all end up here.
      initialize(new DummyMetadataAccessor());
    }
  }

  /**
   * There is no null check, so passing null makes get return null.
   */
  public static void initialize(Impl aImpl) {
    implementation = aImpl;
  }

  public static Impl get() {
    return implementation;
  }

  private static class DummyMetadataAccessor implements Impl {

    private RuntimeException createUnsupportedException() {
      return new UnsupportedOperationException("This is a dummy metadata implementation with limited functionality. Make sure the " +
                                               "Metadata component is present on the classpath to avoid this exception.");
    }

    @Override
    public void checkClass(ILcdResourceMetadata aResourceMetadata) {
      // A null argument also fails instanceof, so null is rejected with IllegalArgumentException
      // too.
      if (!(aResourceMetadata instanceof DummyResourceMetadata)) {
        throw new IllegalArgumentException("Metadata class type is not supported: " + aResourceMetadata);
      }
    }

    @Override
    public ILcdResourceMetadata create() {
      return new DummyResourceMetadata();
    }

    @Override
    public TLcdModelMetadata.Source extractEntryPoint(ILcdResourceMetadata aResourceMetadata) {
      // Like the other extract methods, this throws ClassCastException for metadata that did not
      // come from create.
      return ((DummyResourceMetadata) aResourceMetadata).entryPoint;
    }

    @Override
    public List<TLcdModelMetadata.Source> extractSupportingSources(ILcdResourceMetadata aResourceMetadata) {
      // The holder's own list is returned, so later addSupportFile calls show up in a list the
      // caller already holds.
      return ((DummyResourceMetadata) aResourceMetadata).supportingSources;
    }

    @Override
    public ILcdModelReference extractModelReference(ILcdResourceMetadata aResourceMetadata) {
      return ((DummyResourceMetadata) aResourceMetadata).fModelReference;
    }

    @Override
    public ILcdBounds extractWgs84Bounds(ILcdResourceMetadata aResourceMetadata) {
      return ((DummyResourceMetadata) aResourceMetadata).fBounds;
    }

    @Override
    public Set<TLcdModelMetadata.DataCategory> extractDataCategories(ILcdResourceMetadata aResourceMetadata) {
      return ((DummyResourceMetadata) aResourceMetadata).dataCategories;
    }

    @Override
    public void setTitle(ILcdResourceMetadata aResourceMetadata, String aTitle) {
      ((DummyResourceMetadata) aResourceMetadata).title = aTitle;
    }

    @Override
    public void setFormat(ILcdResourceMetadata aResourceMetadata, String aFormat) {
      ((DummyResourceMetadata) aResourceMetadata).format = aFormat;
    }

    /**
     * The URI is stored as its string form; a null URI throws NullPointerException, while a null
     * MIME type is kept as is.
     */
    @Override
    public void setSource(ILcdResourceMetadata aResourceMetadata, URI aSource, String aMimeTypeOrNull) {
      ((DummyResourceMetadata) aResourceMetadata).entryPoint = new TLcdModelMetadata.Source(aSource.toString(), aMimeTypeOrNull);
    }

    /**
     * The caller's list is stored by reference, and addSupportFile appends to it later, so the
     * list passed here must be mutable and not null.
     */
    @Override
    public void setSupportFiles(ILcdResourceMetadata aResourceMetadata, List<TLcdModelMetadata.Source> aSupportFiles) {
      ((DummyResourceMetadata) aResourceMetadata).supportingSources = aSupportFiles;
    }

    @Override
    public void addSupportFile(ILcdResourceMetadata aResourceMetadata, URI aSupportFileSource, String aMimeTypeOrNull) {
      ((DummyResourceMetadata) aResourceMetadata).supportingSources.add(new TLcdModelMetadata.Source(aSupportFileSource.toString(), aMimeTypeOrNull));
    }

    @Override
    public void setDimensions(ILcdResourceMetadata aResourceMetadata, List<? extends ILcdDimension<?>> aDimensions) {
      ((DummyResourceMetadata) aResourceMetadata).dimensions = aDimensions;
    }

    @Override
    public void setBoundsAndModelReference(ILcdResourceMetadata aResourceMetadata, ILcdModelReference aModelReference, ILcdBounds aBounds) {
      ((DummyResourceMetadata) aResourceMetadata).fModelReference = aModelReference;
      // Bounds are converted only when a reference is given and the bounds are defined. For
      // example, with a null reference the bounds are stored exactly as passed, in whatever
      // coordinates they use.
      if (aModelReference != null && aBounds != null && aBounds.isDefined()) {
        try {
          // The bounds are transformed from the model reference into a default geodetic reference,
          // so extractWgs84Bounds hands back geodetic bounds rather than model coordinates.
          aBounds = TLinPointAndBoundsUtil.transformBoundsMM(aBounds, aModelReference, new TLcdGeodeticReference());
        } catch (TLcdNoBoundsException aE) {
          // The checked exception is wrapped in a RuntimeException. By this point the model
          // reference has already been stored, but the bounds field still holds its previous
          // value.
          throw new RuntimeException("Failed to transform bounds", aE);
        }
      }
      ((DummyResourceMetadata) aResourceMetadata).fBounds = aBounds;
    }

    @Override
    public void setDataCategories(ILcdResourceMetadata aResourceMetadata, Set<TLcdModelMetadata.DataCategory> aDataCategories) {
      ((DummyResourceMetadata) aResourceMetadata).dataCategories = aDataCategories;
    }

    @Override
    public void setDataSeries(ILcdResourceMetadata aResourceMetadata, List<TLcdModelMetadata> aDataSeries) {
      // Data series are not stored by this implementation.
    }

    /**
     * A plain field holder that the enclosing accessor reads and writes through casts. The
     * interface getters expose only title, abstract, keywords and format.
     */
    private static class DummyResourceMetadata implements ILcdResourceMetadata {
      private String title;
      private String summary;
      private List<String> keywords;
      private String format;
      private TLcdModelMetadata.Source entryPoint;
      private ILcdModelReference fModelReference;
      private ILcdBounds fBounds;
      private Set<TLcdModelMetadata.DataCategory> dataCategories;
      /**
       * Starts as an empty mutable list so that addSupportFile works before any setSupportFiles
       * call.
       */
      private List<TLcdModelMetadata.Source> supportingSources = new ArrayList<>();
      /**
       * Defaults to an empty list rather than null until setDimensions replaces it.
       */
      private List<? extends ILcdDimension<?>> dimensions = Collections.emptyList();

      @Override
      public String getTitle() {
        return title;
      }

      @Override
      public String getAbstract() {
        return summary;
      }

      @Override
      public List<String> getKeywords() {
        return keywords;
      }

      @Override
      public String getFormat() {
        return format;
      }
    }
  }

}
