package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.internal.samples.common.search.SearchMatcher;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Plug point in the service connection dialog. This plug point allows users of the connection dialog to provide their own way of getting
 * datasets when users should be able to select any layers from a service.<br>
 * <p>
 * When user of the connection dialog connects to a service of which the layer structure is not known initially, this
 * plug point allows you to connect to such service, fetch the layer structure, and then offer the different layers
 * in the user interface.
 * </p>
 *
 * @param <U> The first type parameter of the handled connection customizer containers ({@link com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer})
 * @param <S> The type of datasources that are created
 * @param <T> The type of connection customizer containers from which this service can handle data sources.
 */
public abstract class ServiceConnectionHandler<U, S extends ILcdDataSource, T extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<U, S>> {

  private final boolean limitToAoiSupported;
  private final boolean multipleDatasetsSupported;
  private final boolean wmsGetFeatureInfoSupported;
  private final boolean differentImageTypesSupported;
  private final boolean stylesSupported;
  private final boolean dimensionsSupported;

  /**
   * Creates a new service connection handler enabling or disabling some settings of this handler.
   *
   * @param aLimitToAOISupported                 If the "limit to aoi" option is supported. See {@link ServiceInfo#isLimitToAoi()}
   * @param aMultipleDatasetsInSingleLayerSupported Whether multiple datasets can be combined into a single layer, or from the DataSource API whether multiple datasets can show up in the DataSource.
   * @param aWMSGetFeatureInfoSupported             If the "WMS get feature info" option is supported. See {@link ServiceInfo#isWmsGetFeatureInfo()}
   * @param aSupportsDifferentImageTypes            If the user can select different image formats. See {@link ServiceInfo#getImageType()}
   * @param aSupportsStyles                         If there is support for defining styles.
   * @param aSupportsDimensions                     If there is support for defining dimensions.
   */
  protected ServiceConnectionHandler(boolean aLimitToAOISupported, boolean aMultipleDatasetsInSingleLayerSupported, boolean aWMSGetFeatureInfoSupported, boolean aSupportsDifferentImageTypes, boolean aSupportsStyles, boolean aSupportsDimensions) {
    limitToAoiSupported = aLimitToAOISupported;
    multipleDatasetsSupported = aMultipleDatasetsInSingleLayerSupported;
    wmsGetFeatureInfoSupported = aWMSGetFeatureInfoSupported;
    differentImageTypesSupported = aSupportsDifferentImageTypes;
    stylesSupported = aSupportsStyles;
    dimensionsSupported = aSupportsDimensions;
  }

  /**
   * Non-container objects, including null, yield false without calling canHandleContainer.
   */
  public final boolean canHandle(Object aConnectionCustomizerContainer) {
    return aConnectionCustomizerContainer instanceof TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer && canHandleContainer((TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer) aConnectionCustomizerContainer);
  }

  /**
   * Returns the datasets for the given connection customizer container.
   *
   * @param aConnectionCustomizerContainer The customizer container for which the datasets have to be returned.
   * @return The list of datasets.
   * @throws IOException When something went wrong retrieving the list of datasets.
   */
  public final List<Dataset> getDatasets(T aConnectionCustomizerContainer) throws IOException {
    return fetchDatasets(aConnectionCustomizerContainer);
  }

  /**
   * Returns the service information for the given connection customizer container.
   *
   * @param aConnectionCustomizerContainer The customizer container for which the service info has to be retrieved.
   * @return The service info.
   * @throws IOException When something went wrong retrieving the service information.
   */
  public final ServiceInfo getServiceInfo(T aConnectionCustomizerContainer) throws IOException {
    return fetchServiceInfo(aConnectionCustomizerContainer);
  }

  /**
   * Takes parameters such as the given datasets, service information, and connection customizer container into
   * consideration to return the actual datasources to be added to the map.
   *
   * @param aDatasets                      The configured datasets.
   * @param aServiceInfo                   The configured service information.
   * @param aConnectionCustomizerContainer The connection customizer container.
   * @return A list of data sources to be added to the map.
   * @see Dataset
   * @see ServiceInfo
   */
  public final List<S> getDataSources(List<Dataset> aDatasets, ServiceInfo aServiceInfo, T aConnectionCustomizerContainer) {
    // Separate layers per dataset are requested only when the user asks for them and the handler
    // supports multiple datasets; for example, a handler without that support always passes false.
    return createDataSources(aDatasets, aServiceInfo.isCreateSingleLayerPerDataset() && isMultipleDatasetsSupported(), aServiceInfo, aConnectionCustomizerContainer);
  }

  /**
   * Returns the label for the list containing the available layers.
   *
   * @return the label for the list containing the available layers
   */
  protected String getAvailableLayersLabel() {
    return TLcyLang.getString("Available layers");
  }

  /**
   * Returns the label for the list containing the selected layers
   *
   * @return the label for the list containing the selected layers
   */
  protected String getSelectedLayerLabel() {
    return TLcyLang.getString("Selected layer");
  }

  protected String getChooseLayersLabel() {
    return TLcyLang.getString("Choose layers");
  }

  /**
   * Fetches the list of datasets for the given connection customizer container.
   *
   * @param aConnectionCustomizerContainer The connection customizer container for which the datasets have to be retrieved.
   * @return The list of retrieved datasets.
   * @throws IOException When something went wrong retrieving the list of datasets.
   */
  protected abstract List<Dataset> fetchDatasets(T aConnectionCustomizerContainer) throws IOException;

  /**
   * Fetches the service information for the given connection customizer container.
   *
   * @param aConnectionCustomizerContainer The connection customizer container for which the service info has to be retrieved.
   * @return The retrieved service info.
   * @throws IOException When something went wrong retrieving the service information.
   */
  protected abstract ServiceInfo fetchServiceInfo(T aConnectionCustomizerContainer) throws IOException;

  /**
   * Returns <code>true</code> if this service connection handler can be used for the given connection customizer container.
   *
   * @param aConnectionCustomizerContainer The container to be checked.
   * @return <code>true</code> if this container can be used to fetch the datasets from.
   */
  protected abstract boolean canHandleContainer(TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer aConnectionCustomizerContainer);

  /**
   * Takes parameters such as the given datasets, whether or not this service handler supports multiple datasets in a
   * single layer, and the service information into consideration to instantiate a list of appropriate datasources to be
   * added to the map.
   *
   * @param aDatasets                        The configured datasets.
   * @param aSupportsMultipleDatasets        {@code true} if multiple datasets are supported for each datasource, {@code false} otherwise.
   * @param aServiceInfo                     The configured service information.
   * @param aTlcyCustomizerContainerAbstract The connection customizer container.
   * @return A list of data sources to be added to the map.
   * @see Dataset
   * @see ServiceInfo
   */
  protected abstract List<S> createDataSources(List<Dataset> aDatasets, boolean aSupportsMultipleDatasets, ServiceInfo aServiceInfo, T aTlcyCustomizerContainerAbstract);

  /**
   * Whether the "limit to aoi" option is supported See {@link ServiceInfo#isLimitToAoi()}
   *
   * @return {@code true} if the limit to aoi option is supported, {@code false} otherwise
   */
  public boolean isLimitToAoiSupported() {
    return limitToAoiSupported;
  }

  /**
   * Whether the "WMS get feature info" option is supported See {@link ServiceInfo#isWmsGetFeatureInfo()}
   *
   * @return {@code true} if the get feature info option is supported, {@code false} otherwise
   */
  public boolean isWmsGetFeatureInfoSupported() {
    return wmsGetFeatureInfoSupported;
  }

  /**
   * Whether multiple datasets can be combined into a single layer, or from the DataSource API whether multiple data sets can show up in the DataSource
   *
   * @return {@code true} if multiple datasets can show up in one datasource, {@code false} if this is not supported.
   */
  public boolean isMultipleDatasetsSupported() {
    return multipleDatasetsSupported;
  }

  /**
   * If the user can select different image formats. See {@link ServiceInfo#getImageType()}
   *
   * @return {@code true} if multiple image types are supported, {@code false} otherwise.
   */
  public boolean isDifferentImageTypesSupported() {
    return differentImageTypesSupported;
  }

  /**
   * Returns {@code true} if styles can be defined, {@code false} otherwise.
   *
   * @return {@code true} if styles can be defined, {@code false} otherwise.
   */
  public boolean isStylesSupported() {
    return stylesSupported;
  }

  /**
   * Returns {@code true} if dimensions can be defined, {@code false} otherwise.
   *
   * @return {@code true} if dimensions can be defined, {@code false} otherwise.
   */
  public boolean isDimensionsSupported() {
    return dimensionsSupported;
  }

  /**
   * Class that represents a data set. The data set has a name and a unique identifier. Apart from those it can also contain styles,
   * dimensions, a bounds reference, and bounds. A dataset can be selected or deselected.
   */
  public static final class Dataset implements ILcdChangeSource {

    private final String fIdentifier;
    private final String shortDisplayName;
    private final String fullDisplayName;
    private final String description;

    private final List<TLcdPair<String, String>> styles;
    private final List<TLcdPair<String, List<String>>> dimensions;

    private final ILcdModelReference boundsReference;
    private final ILcdBounds fBounds;
    private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
    private String selectedStyle = null;
    private boolean selected = false;
    private final Map<String, String> selectedDimensionValues = new HashMap<>();


    public Dataset(String aIdentifier, String aShortDisplayName, String aFullDisplayName, String aDescription, List<TLcdPair<String, String>> aStyles, List<TLcdPair<String, List<String>>> aDimensions, ILcdModelReference aBoundsReference, ILcdBounds aBounds) {
      fIdentifier = aIdentifier;
      shortDisplayName = aShortDisplayName;
      fullDisplayName = aFullDisplayName;
      description = aDescription;

      styles = aStyles;
      dimensions = aDimensions;

      boundsReference = aBoundsReference;
      fBounds = aBounds;
    }

    /**
     * Returns the short display name
     * @return the short display name
     */
    public String getShortDisplayName() {
      return shortDisplayName;
    }

    /**
     * Returns the full display name
     *
     * @return the full display name
     */
    public String getFullDisplayName() {
      return fullDisplayName;
    }

    /**
     * Returns a description of the data set
     *
     * @return a description of the data set
     */
    public String getDescription() {
      return description;
    }

    /**
     * Returns the unique identifier of this data set.
     *
     * @return the unique identifier of this data set
     */
    public String getIdentifier() {
      return fIdentifier;
    }

    /**
     * Returns a List of pairs of names and styles that can be used with this data set.
     *
     * @return a List of pairs of names and styles that can be used with this data set.
     */
    public List<TLcdPair<String, String>> getStyles() {
      return styles;
    }

    /**
     * Returns the model reference in which the bounds of this data set are defined.
     *
     * @return the {@link ILcdModelReference} of the bounds of this data set.
     */
    public ILcdModelReference getBoundsReference() {
      return boundsReference;
    }

    /**
     * Returns the bounds of the data for this data set.
     *
     * @return the bounds of the data for this data set.
     */
    public ILcdBounds getBounds() {
      return fBounds;
    }

    /**
     * Returns the selected style for this data set, from the list of styles returned by {@link #getStyles()}.
     *
     * @return the selected style
     */
    public String getSelectedStyle() {
      return selectedStyle;
    }

    void setSelectedStyle(String aSelectedStyle) {
      String old = selectedStyle;
      this.selectedStyle = aSelectedStyle;
      if (!Objects.equals(old, selectedStyle)) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    /**
     * Returns the dimension names that can be used with this data set
     *
     * @return the dimension names that can be used with this data set
     */
    public List<String> getDimensionNames() {
      // Names keep the order of the dimensions list; a name listed twice is returned twice.
      return dimensions.stream().map(TLcdPair::getKey).collect(Collectors.toList());
    }

    /**
     * Returns the values for the given dimension (as returned in {@link #getDimensionNames()}).
     *
     * @param aDimension the name of the dimension for which you need the values
     * @return a list of possible values for that dimension
     */
    public List<String> getDimensionValues(final String aDimension) {
      // Only the first pair with a matching name counts; an unknown dimension gives an empty list,
      // not null.
      return dimensions.stream()
                       .filter(pair -> pair.getKey().equals(aDimension))
                       .map(TLcdPair::getValue)
                       .findFirst()
                       .orElse(Collections.emptyList());
    }

    /**
     * Returns the selected value for the given dimension.
     *
     * @param aDimension the dimension for which you need the selected value
     *
     * @return the selected value, or the first value of the dimension if none was selected, or {@code null} if there is none
     */
    public String getSelectedDimensionValue(String aDimension) {
      // An explicitly stored value wins, even a stored null; otherwise the first value of the
      // dimension is used, or null when the dimension is unknown or has no values.
      return selectedDimensionValues.getOrDefault(aDimension,
                                                  dimensions.stream()
                                                            .filter(pair -> pair.getKey()
                                                                                .equals(aDimension))
                                                            .map(TLcdPair::getValue)
                                                            .filter(list -> !list.isEmpty())
                                                            .map(list -> list.get(0))
                                                            .findFirst().orElse(null));
    }

    void setSelectedDimensionValue(String aDimension, String aValue) {
      // Compares against the effective value, so choosing the default first value fires no event
      // even though it is now stored.
      String old = getSelectedDimensionValue(aDimension);
      selectedDimensionValues.put(aDimension, aValue);
      if (!Objects.equals(old, aValue)) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    /**
     * Returns {@code true} if this data set is currently selected.
     *
     * @return {@code true} if this data set is currently selected
     */
    boolean isSelected() {
      return selected;
    }

    void setSelected(boolean aSelected) {
      boolean old = selected;
      selected = aSelected;
      if (old != selected) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    /**
     * Matches on short name, description or identifier; null fields are skipped, not matched.
     */
    boolean matches(String aSearchString) {
      SearchMatcher matcher = new SearchMatcher();
      return matchesText(matcher, aSearchString, getShortDisplayName()) ||
             matchesText(matcher, aSearchString, getDescription()) ||
             matchesText(matcher, aSearchString, getIdentifier());

    }

    private boolean matchesText(SearchMatcher aMatcher, String aSearchString, String aToCheck) {
      return aToCheck != null && aMatcher.matches(aSearchString, aToCheck);
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }
      Dataset dataset = (Dataset) aO;
      // Identity is only the identifier, so datasets that differ in selection, style or names are
      // still equal.
      return Objects.equals(fIdentifier, dataset.fIdentifier);
    }

    @Override
    public int hashCode() {
      return Objects.hash(fIdentifier);
    }

    @Override
    public String toString() {
      return getShortDisplayName();
    }

    @Override
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener(aListener);
    }

    @Override
    public void removeChangeListener(ILcdChangeListener aListener) {
      changeSupport.removeChangeListener(aListener);
    }
  }

  /**
   * Bundles some extra information that needs to be configured when creating a single additional datasource based
   * on a single {@link TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer ConnectionCustomizerContainer}.
   * This extra information can be defined by users, and can allow for modifying the result.
   * This can be an image type to request, whether or not the result must be made transparent, whether the result
   * needs to be limited to an area of interest, and whether the user wants to be able to perform a get feature info
   * (for the Web Map Service).
   */
  public static final class ServiceInfo implements ILcdChangeSource {

    private final String title;
    private final String description;
    private final List<ImageType> supportedImageTypes;
    private ImageType imageType;
    private boolean transparentBackground = true;
    private boolean limitToAoi = false;
    private boolean wmsGetFeatureInfo = false;
    private boolean createSingleLayerPerDataset = true;

    private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

    /**
     * Creates a new instance with all fields of the given parameters.
     *
     * @param aTitle                The title of this service information.
     * @param aDescription          The description of this service information.
     * @param aSupportedImageTypes  A list of supported image types.
     */
    public ServiceInfo(String aTitle, String aDescription, List<ImageType> aSupportedImageTypes) {
      title = aTitle;
      description = aDescription;
      // The list is wrapped, not copied, so later changes to the caller's list show through it; a
      // null list fails here.
      supportedImageTypes = Collections.unmodifiableList(aSupportedImageTypes);
      // The default image type is the first one that supports transparency, in list order, because
      // the stable sort keeps ties in their order; for example [JPEG, PNG, GIF] gives PNG. An
      // empty list gives null.
      imageType = aSupportedImageTypes.stream().sorted(Comparator.comparing(ImageType::isTransparencySupported).reversed()).findFirst().orElse(null);
    }

    /**
     * Returns a list of the supported image types of this data source.
     *
     * @return a list of the supported image types of this data source.
     */
    public List<ImageType> getSupportedImageTypes() {
      return supportedImageTypes;
    }

    /**
     * Returns the image type of the result.
     *
     * @return the image type of the result.
     */
    public ImageType getImageType() {
      return imageType;
    }

    void setImageType(ImageType aImageType) {
      ImageType old = imageType;
      this.imageType = aImageType;
      // Compares by reference, so setting a different but equal ImageType still fires a change
      // event.
      if (old != imageType) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    /**
     * Returns {@code true} if the returned datasource is expected to have a transparent background.
     *
     * @return {@code true} if the datasource must be transparent
     */
    public boolean isTransparentBackground() {
      return transparentBackground;
    }

    void setTransparentBackground(boolean aTransparentBackground) {
      boolean old = transparentBackground;
      this.transparentBackground = aTransparentBackground;
      if (old != transparentBackground) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    /**
     * Returns the title of this service information.
     *
     * @return the title
     */
    public String getTitle() {
      return title;
    }

    /**
     * Returns the description of this service information.
     *
     * @return the description
     */
    public String getDescription() {
      return description;
    }

    /**
     * Returns whether the user wants to limit access to a specific aoi.
     *
     * @return whether the user wants to limit access to a specific aoi.
     */
    public boolean isLimitToAoi() {
      return limitToAoi;
    }

    void setLimitToAoi(boolean aLimitToAOI) {
      boolean old = limitToAoi;
      this.limitToAoi = aLimitToAOI;
      if (old != limitToAoi) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    public boolean isWmsGetFeatureInfo() {
      return wmsGetFeatureInfo;
    }

    void setWmsGetFeatureInfo(boolean aWMSGetFeatureInfo) {
      boolean old = wmsGetFeatureInfo;
      this.wmsGetFeatureInfo = aWMSGetFeatureInfo;
      if (old != wmsGetFeatureInfo) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    /**
     * Returns whether to create a separate datasource/layer for each {@link Dataset} if multiple have been selected.
     * This value is only taken into account if the service handler supports multiple datasets in a single layer
     * (see {@link ServiceConnectionHandler#isMultipleDatasetsSupported()}).
     *
     * @return {@code true} if each dataset should be requested separately, {@code false} if all can be requested in a single service call.
     */
    public boolean isCreateSingleLayerPerDataset() {
      return createSingleLayerPerDataset;
    }

    void setCreateSingleLayerPerDataset(boolean aCreateSingleLayerPerDataset) {
      boolean old = this.createSingleLayerPerDataset;
      this.createSingleLayerPerDataset = aCreateSingleLayerPerDataset;
      if (old != createSingleLayerPerDataset) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    }

    @Override
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener(aListener);
    }

    @Override
    public void removeChangeListener(ILcdChangeListener aListener) {
      changeSupport.removeChangeListener(aListener);
    }

  }

  /**
   * Represents a type of image returned by a service.
   */
  public static final class ImageType {
    /**
     * Shared constants; JPEG is the only one of the three that has no transparency.
     */
    public static final ImageType JPEG = new ImageType("image/jpeg", false, "JPEG");
    public static final ImageType PNG = new ImageType("image/png", true, "PNG");
    public static final ImageType GIF = new ImageType("image/gif", true, "GIF");
    private final String mimeType;
    private final boolean transparencySupported;
    private final String displayName;

    /**
     * Creates a new image type
     *
     * @param aMimeType              the mime type of the image type
     * @param aTransparencySupported whether transparency is supported by this image type
     * @param aDisplayName           a string that can be used as the display name
     */
    public ImageType(String aMimeType, boolean aTransparencySupported, String aDisplayName) {
      mimeType = aMimeType;
      transparencySupported = aTransparencySupported;
      displayName = aDisplayName;
    }

    /**
     * Returns the mime type, such as {@code "image/png"}
     *
     * @return the mime type
     */
    public String getMimeType() {
      return mimeType;
    }

    /**
     * Returns whether transparency is supported by this image type
     *
     * @return whether transparency is supported by this image type
     */
    public boolean isTransparencySupported() {
      return transparencySupported;
    }

    /**
     * Returns a display name for this image type
     *
     * @return a display name for this image type
     */
    public String getDisplayName() {
      return displayName;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) {
        return true;
      }
      if (aO == null || getClass() != aO.getClass()) {
        return false;
      }
      ImageType imageType = (ImageType) aO;
      // The display name is ignored, so two types with the same MIME type and transparency are
      // equal whatever their labels.
      return transparencySupported == imageType.transparencySupported && Objects.equals(mimeType, imageType.mimeType);
    }

    @Override
    public int hashCode() {
      return Objects.hash(mimeType, transparencySupported);
    }

    @Override
    public String toString() {
      return displayName;
    }
  }
}
