package com.luciad.fusion.tilestore.metadata;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Base class for asset metadata.
 */
public abstract class ALfnAssetMetadata extends ALfnResourceMetadata implements ILcdBounded {
  private final List<? extends AssetPart> assetParts;
  private final ILcdGeoReference fGeoReference;
  private final ILcdShape clippingShape;
  private final ELfnDataType type;
  private final String format;
  private final List<ELfnDataType> supportedCoverageTypes;
  private final int minScaleDenominator;
  private final int maxScaleDenominator;
  private final URI root;
  private final URI location;
  private final List<TLcdSLDFeatureTypeStyle> featureTypeStyles;

  /**
   * The hash is computed once on first use. This relies on every field being final.
   */
  private boolean hashCodePending = true;
  private int cachedHashCode = 0;

  /**
   * Creates a new instance. Use {@link ALfnAssetMetadata.Builder}.
   */
  ALfnAssetMetadata(
      String aId,
      String aName,
      String aAbstract,
      long aUpdateSequence,
      long aLastModified,
      TLcdISO19115Metadata aIso19115Metadata,
      List<? extends AssetPart> aAssetParts,
      ELfnDataType aType,
      String aFormat,
      List<ELfnDataType> aSupportedCoverageTypes,
      ILcdGeoReference aGeoReference,
      ILcdShape aClippingShape,
      int aMinScaleDenominator,
      int aMaxScaleDenominator,
      URI aRoot,
      URI aLocation,
      List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles
  ) {
    super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115Metadata);
    // Type, supported coverage types, geo reference and styles are required. Format, clipping
    // shape, root and location may be null, and equals and hashCode handle them null-safe.
    Objects.requireNonNull(aType, "Type is required");
    Objects.requireNonNull(aSupportedCoverageTypes, "Supported coverage types is required (may be empty)");
    Objects.requireNonNull(aGeoReference, "Geographic reference is required");
    Objects.requireNonNull(aFeatureTypeStyles, "Styles are required");
    assetParts = aAssetParts;
    type = aType;
    format = aFormat;
    supportedCoverageTypes = aSupportedCoverageTypes;
    fGeoReference = aGeoReference;
    clippingShape = aClippingShape;
    minScaleDenominator = aMinScaleDenominator;
    maxScaleDenominator = aMaxScaleDenominator;
    root = aRoot;
    location = aLocation;
    featureTypeStyles = aFeatureTypeStyles;
  }

  public List<? extends AssetPart> getAssetParts() {
    return assetParts;
  }

  public ELfnDataType getType() {
    return type;
  }

  public String getFormat() {
    return format;
  }

  public List<ELfnDataType> getSupportedCoverageTypes() {
    return supportedCoverageTypes;
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  public ILcdShape getClippingShape() {
    return clippingShape;
  }

  /**
   * The bounding shape is the clipping shape and may be null.
   */
  public ILcdShape getBoundingShape() {
    return getClippingShape();
  }

  /**
   * This is the union of all part boxes. The first box is cloned so setTo2DUnion never alters a
   * part's own bounds. Parts spanning 0,0 to 1,1 and 2,2 to 3,3 give 0,0 to 3,3. With no parts the
   * result is null.
   */
  public ILcdBounds getBoundingBox() {
    ILcd2DEditableBounds unionBoundingBox = null;
    for (AssetPart part : getAssetParts()) {
      if (unionBoundingBox == null) {
        unionBoundingBox = part.getBoundingBox().cloneAs2DEditableBounds();
      } else {
        unionBoundingBox.setTo2DUnion(part.getBoundingBox());
      }
    }
    return unionBoundingBox;
  }

  @Override
  public ILcdBounds getBounds() {
    // This returns null when the asset has no parts.
    return getBoundingBox();
  }

  public int getMinScaleDenominator() {
    return minScaleDenominator;
  }

  public int getMaxScaleDenominator() {
    return maxScaleDenominator;
  }

  public URI getRoot() {
    return root;
  }

  public URI getLocation() {
    return location;
  }

  public List<TLcdSLDFeatureTypeStyle> getFeatureTypeStyles() {
    return featureTypeStyles;
  }

  /**
   * Returns a builder that is initialized with the properties of this instance.
   *
   * @return A builder for this data object.
   */
  @Override
  public abstract Builder<?, ?> asBuilder();

  /**
   * Part of an {@link ALfnAssetMetadata}.
   */
  public abstract static class AssetPart {
    /**
     * This is a back-reference that is set after construction. It is left out of equals and
     * hashCode because metadata equality compares its parts, and including it would make the
     * comparison cycle. It is volatile so a value set on one thread is seen on others.
     */
    private volatile ALfnAssetMetadata assetMetadata;

    private final URI root;
    private final URI location;
    private final ILcdBounds boundingBox;

    /**
     * Creates a new instance.
     *
     * @param aRoot        The root URI (may be {@code null}).
     * @param aLocation    The location of this part (required).
     * @param aBoundingBox The bounding box of the part (required).
     */
    AssetPart(
        URI aRoot,
        URI aLocation,
        ILcdBounds aBoundingBox
    ) {
      // Location and bounding box are required. The root may be null, and equality treats it as
      // null-safe.
      Objects.requireNonNull(aLocation, "No location");
      Objects.requireNonNull(aBoundingBox, "No bounding box");
      root = aRoot;
      location = aLocation;
      boundingBox = aBoundingBox;
    }

    /**
     * Returns the URI pointing to the asset root.
     *
     * @return This part's root URI or {@code null} if it is unknown.
     */
    public URI getRoot() {
      return root;
    }

    /**
     * Returns this part's URI.
     *
     * @return The URI of this part.
     */
    public URI getLocation() {
      return location;
    }

    /**
     * Returns the bounding box of this part.
     *
     * @return the bounding box of this part.
     */
    public ILcdBounds getBoundingBox() {
      return boundingBox;
    }

    /**
     * Returns the asset metadata containing this asset part.
     *
     * @return the asset metadata containing this asset part or {@code null} if not available.
     * @see ALfnAssetMetadata#getAssetParts()
     */
    public ALfnAssetMetadata getAssetMetadata() {
      return assetMetadata;
    }

    void setAssetMetadata(ALfnAssetMetadata aAssetMetadata) {
      assetMetadata = aAssetMetadata;
    }

    abstract Builder createBuilder(ALfnAssetMetadata.Builder aAssetMetadataBuilder);

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (aObject == null || getClass() != aObject.getClass()) {
        return false;
      }

      return isSameAs((AssetPart) aObject);
    }

    /**
     * Only the bounding box, location and root take part. The containing metadata is ignored, so
     * equal parts may belong to different assets.
     */
    boolean isSameAs(AssetPart aAssetPart) {
      if (!boundingBox.equals(aAssetPart.boundingBox)) {
        return false;
      }
      if (!location.equals(aAssetPart.location)) {
        return false;
      }
      if (root != null ? !root.equals(aAssetPart.root) : aAssetPart.root != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // This uses the same three fields as isSameAs, so equal parts hash alike. A null root adds
      // 0.
      int result = root != null ? root.hashCode() : 0;
      result = 31 * result + location.hashCode();
      result = 31 * result + boundingBox.hashCode();
      return result;
    }

    /**
     * Returns {@link #getLocation()}.
     *
     * @return {@link #getLocation()}
     * @see #getLocation()
     */
    @Override
    public String toString() {
      return location.toString();
    }

    /**
     * Builds an {@link AssetPart}. It is initialized with all the same properties as the AssetPart it was obtained from, but is mutable. This
     * means you can start building a new one by modifying it.
     *
     * @param <A> The type of the asset metadata builder this builder builds asset parts for.
     * @param <B> The most concrete type of this Builder.
     * @param <P> The type of asset part to build.
     */
    public abstract static class Builder<A extends ALfnAssetMetadata.Builder<A, P>, B extends Builder<A, B, P>, P extends AssetPart> {
      private final A metadataBuilder;
      private URI root;
      private URI location;
      private ILcdBounds rawBoundingBox;
      private ILcdBounds boundingBox;

      /**
       * Creates a new instance.
       *
       * @param aAssetMetadataBuilder The {@link ALfnAssetMetadata.Builder} this builder will build asset parts for.
       */
      Builder(
          A aAssetMetadataBuilder,
          URI aRoot,
          URI aLocation,
          ILcdBounds aBoundingBox
      ) {
        // The parent builder must be assigned before the chained setters run, because
        // boundingBox() reads its geo reference.
        metadataBuilder = aAssetMetadataBuilder;
        root(aRoot)
            .location(aLocation)
            .boundingBox(aBoundingBox);
      }

      /**
       * Returns the {@link ALfnAssetMetadata.Builder} this builder will build asset parts for, set on construction of this builder.
       *
       * @return The {@link ALfnAssetMetadata.Builder} this builder will build asset parts for.
       */
      public final A buildAssetPart() {
        // Despite its name, this builds nothing. It returns the asset builder so a chain can go
        // back to it; the part itself is made later by buildPart().
        return metadataBuilder;
      }

      /**
       * Sets all settings of the given asset part template on this builder.
       *
       * @param aTemplate {@link ALfnAssetMetadata.AssetPart} to copy the settings from.
       * @return This builder, for chaining.
       */
      public B all(P aTemplate) {
        // boundingBox() goes through the same reprojection as direct calls, so a template's box is
        // adjusted to this builder's geo reference.
        root(aTemplate.getRoot());
        location(aTemplate.getLocation());
        boundingBox(aTemplate.getBoundingBox());
        return (B) this;
      }

      /**
       * Sets {@link AssetPart#getRoot()} from a string.
       *
       * @param aRoot {@link AssetPart#getRoot()}, given as a {@link String}.
       * @return This builder, for chaining.
       */
      public B root(String aRoot) {
        // URI.create throws IllegalArgumentException on a malformed string and
        // NullPointerException on null.
        return root(URI.create(aRoot));
      }

      public B root(URI aRoot) {
        root = aRoot;
        return (B) this;
      }

      public B location(URI aLocation) {
        location = aLocation;
        return (B) this;
      }

      /**
       * Sets {@link AssetPart#getLocation()} from a string.
       *
       * @param aLocation {@link AssetPart#getLocation()}.
       * @return This builder, for chaining.
       */
      public B location(String aLocation) {
        URI uri = TLinIOUtil.createUri(aLocation);
        return location(uri);
      }

      /**
       * The raw box is kept so it can be made consistent again if the asset's geo reference
       * changes later. Only the adjusted box is used when building.
       */
      public B boundingBox(ILcdBounds aBoundingBox) {
        rawBoundingBox = aBoundingBox;
        ILcdGeoReference geoReference = metadataBuilder.getGeoReference();
        if (geoReference != null) {
          aBoundingBox = TLinCoreUtil.getConsistent2DBounds(aBoundingBox, geoReference);
        }
        boundingBox = aBoundingBox;
        return (B) this;
      }

      URI getRoot() {
        return root;
      }

      URI getLocation() {
        return location;
      }

      ILcdBounds getBoundingBox() {
        return boundingBox;
      }

      /**
       * Creates and returns an {@link AssetPart}. This builder can still be used afterwards. Further changes made to the builder won't impact the
       * returned asset part.
       *
       * @return The created {@link AssetPart}.
       */
      abstract P buildPart();

      void updateBoundingBox() {
        ILcdGeoReference geoReference = metadataBuilder.getGeoReference();
        // With no asset geo reference, or no raw box, the part's current bounding box is left as
        // it is.
        if (geoReference != null && rawBoundingBox != null) {
          boundingBox = TLinCoreUtil.getConsistent2DBounds(rawBoundingBox, geoReference);
        }
      }
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    return isSameMetadata((ALfnAssetMetadata) aObject);
  }

  boolean isSameMetadata(ALfnAssetMetadata aThat) {
    // The resource-level fields are compared first, and then the asset-specific ones.
    if (!super.matchesFields(aThat)) {
      return false;
    }
    if (maxScaleDenominator != aThat.maxScaleDenominator) {
      return false;
    }
    if (minScaleDenominator != aThat.minScaleDenominator) {
      return false;
    }
    if (!assetParts.equals(aThat.assetParts)) {
      return false;
    }
    if (clippingShape != null ? !clippingShape.equals(aThat.clippingShape) : aThat.clippingShape != null) {
      return false;
    }
    if (format != null ? !format.equals(aThat.format) : aThat.format != null) {
      return false;
    }
    // No null check is needed because the constructor rejects a null geo reference.
    if (!fGeoReference.equals(aThat.fGeoReference)) {
      return false;
    }
    if (location != null ? !location.equals(aThat.location) : aThat.location != null) {
      return false;
    }
    if (root != null ? !root.equals(aThat.root) : aThat.root != null) {
      return false;
    }
    if (supportedCoverageTypes != null ? !supportedCoverageTypes.equals(aThat.supportedCoverageTypes) : aThat.supportedCoverageTypes != null) {
      return false;
    }
    // Enum constants are compared by identity.
    if (type != aThat.type) {
      return false;
    }
    // Styles are compared through the same helper used for their hash at the matching step of
    // computeHashCode, so equals and hashCode stay consistent.
    if (!TLinDataObjectHelper.dataObjectAwareEquals(featureTypeStyles, aThat.featureTypeStyles)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    if (hashCodePending) {
      cachedHashCode = computeHashCode();
      hashCodePending = false;
    }
    return cachedHashCode;
  }

  /**
   * This uses the same fields as isSameMetadata. Keep the two in step when adding a field.
   */
  private int computeHashCode() {
    int result = super.hashCode();
    result = 31 * result + assetParts.hashCode();
    result = 31 * result + fGeoReference.hashCode();
    result = 31 * result + (clippingShape != null ? clippingShape.hashCode() : 0);
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + (format != null ? format.hashCode() : 0);
    result = 31 * result + (supportedCoverageTypes != null ? supportedCoverageTypes.hashCode() : 0);
    result = 31 * result + minScaleDenominator;
    result = 31 * result + maxScaleDenominator;
    result = 31 * result + (root != null ? root.hashCode() : 0);
    result = 31 * result + (location != null ? location.hashCode() : 0);
    result = 31 * result + TLinDataObjectHelper.dataObjectAwareHashCode(featureTypeStyles);
    return result;
  }

  /**
   * Builds an {@link ALfnAssetMetadata}. It is initialized with all the same properties as the asset metadata it was obtained from, but is mutable.
   * This means you can start building a new one by modifying it.
   *
   * @param <B> The most concrete type of this builder.
   * @param <P> The type of asset part to build.
   */
  public abstract static class Builder<B extends ALfnAssetMetadata.Builder<B, P>, P extends AssetPart> extends ALfnResourceMetadata.Builder<B> {
    private List<AssetPart.Builder> frozenAssetPartBuilders;
    private List<AssetPart.Builder> editableAssetPartBuilders;
    private boolean typeDefaulted;
    private ELfnDataType type;
    private String format;
    private boolean supportedCoverageTypesDefaulted;
    private List<ELfnDataType> supportedCoverageTypes;
    private ILcdGeoReference fGeoReference;
    private ILcdShape clippingShape;
    private int minScaleDenominator;
    private int maxScaleDenominator;
    private URI root;
    private URI location;
    private boolean featureTypeStylesDefaulted;
    private List<TLcdSLDFeatureTypeStyle> featureTypeStyles;

    /**
     * Creates a new instance.
     */
    Builder(
        String aId,
        String aName,
        String aAbstract,
        long aUpdateSequence,
        long aLastModified,
        TLcdISO19115Metadata aIso19115Metadata,

        List<P> aAssetParts,
        ELfnDataType aType,
        String aFormat,
        List<ELfnDataType> aSupportedCoverageTypes,
        ILcdGeoReference aGeoReference,
        ILcdShape aClippingShape,
        int aMinScaleDenominator,
        int aMaxScaleDenominator,
        URI aRoot,
        URI aLocation,
        List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles
    ) {
      super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115Metadata);

      // Order matters here. The type must be applied first because defaultSupportedCoverageTypes()
      // derives from it. Styles are applied before the part builders exist, so defaulted styles
      // start out empty until buildAssetParts(true) runs.
      applyType(aType, false);
      applySupportedCoverageTypes(aSupportedCoverageTypes);
      applyFeatureTypeStyles(aFeatureTypeStyles);

      // This is the only place that sets the editable list without going through the frozen one.
      // It establishes the rule that exactly one of the two lists is non-null.
      editableAssetPartBuilders = toAssetPartBuilders(aAssetParts);
      format = aFormat;
      fGeoReference = aGeoReference;
      clippingShape = aClippingShape;
      minScaleDenominator = aMinScaleDenominator;
      maxScaleDenominator = aMaxScaleDenominator;
      root = aRoot;
      location = aLocation;
    }

    /**
     * Removes all asset parts added with the Builder so far, after {@link #addAssetPart()} or {@link #addAssetPart(AssetPart)}.
     *
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B clearAssetParts() {
      // Clearing goes through the editable copy, so a frozen list obtained before the call still
      // holds the old part builders.
      clearAssetPartBuilders();
      return (B) this;
    }

    /**
     * Creates a new part to add to this asset. You can specify its properties using the methods on the returned Builder.
     *
     * @return A new builder for an asset part with the correct type.
     */
    public abstract AssetPart.Builder addAssetPart();

    /**
     * Each part gets a new builder bound to this asset builder, so its bounding box is checked
     * against this builder's geo reference.
     */
    private List<AssetPart.Builder> toAssetPartBuilders(Collection<? extends AssetPart> aAssetParts) {
      ArrayList<AssetPart.Builder> assetPartBuilders = new ArrayList<>(aAssetParts.size());
      for (AssetPart assetPart : aAssetParts) {
        assetPartBuilders.add(assetPart.createBuilder(this));
      }
      return assetPartBuilders;
    }

    /**
     * Sets all parts that are part of the asset to the given collection.
     *
     * @param aAssetParts The new list of parts.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B assetParts(Collection<P> aAssetParts) {
      // This replaces all current part builders with new ones made from the given parts.
      editableAssetPartBuilders = toAssetPartBuilders(aAssetParts);
      // There shouldn't be a frozen list if there is an editable one
      frozenAssetPartBuilders = null;
      return (B) this;
    }

    /**
     * Sets all parts that are part of the asset to the given collection. Equivalent to {@link #assetParts(Collection)}. This method exists to imitate
     * the style of the getters and setters in JavaBeans.
     *
     * @param aAssetParts The new list of parts.
     * @return This builder, for chaining.
     */
    public final B setAssetParts(Collection<P> aAssetParts) {
      return assetParts(aAssetParts);
    }

    /**
     * @param aAssetParts The new array of parts.
     * @return This builder, for chaining.
     * @see #assetParts(Collection)
     */
    public final B assetParts(P... aAssetParts) {
      return assetParts(Arrays.asList(aAssetParts));
    }

    /**
     * Sets all parts that are part of the asset to the given array. Equivalent to {@link #assetParts(AssetPart[])}.
     *
     * @param aAssetParts The new array of parts.
     * @return This builder, for chaining.
     * @see #setAssetParts(Collection)
     * @see #assetParts(AssetPart[])
     */
    public final B setAssetParts(P... aAssetParts) {
      return assetParts(aAssetParts);
    }

    /**
     * Adds the given part to the list of asset parts.
     *
     * @param aAssetPart The part to add.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B addAssetPart(P aAssetPart) {
      // Adding unfreezes the list first, so lists already returned stay unchanged.
      getEditableAssetPartBuilders().add(aAssetPart.createBuilder(this));
      return (B) this;
    }

    /**
     * Adds the given collection of parts to the end of the list of asset parts.
     *
     * @param aAssetParts The new list of parts.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B addAssetParts(Collection<P> aAssetParts) {
      List<AssetPart.Builder> assetPartBuilders = getEditableAssetPartBuilders();
      for (P assetPart : aAssetParts) {
        assetPartBuilders.add(assetPart.createBuilder(this));
      }
      return (B) this;
    }

    /**
     * @param aAssetParts The new array of parts.
     * @return This builder, for chaining.
     * @see #addAssetParts(Collection)
     */
    public final B addAssetParts(P... aAssetParts) {
      return addAssetParts(Arrays.asList(aAssetParts));
    }

    /**
     * Only defaulted styles are recomputed, so styles set explicitly persist across rebuilds.
     */
    void resetFeatureTypeStyles() {
      if (featureTypeStylesDefaulted) {
        featureTypeStyles((List<TLcdSLDFeatureTypeStyle>) null);
      }
    }

    @SuppressWarnings("unchecked")
    public B type(ELfnDataType aType) {
      return applyType(aType, true);
    }

    B applyType(ELfnDataType aType, boolean aCascade) {
      // The assignment records whether the default was used. A null type means "use
      // defaultType()", and the flag goes with the change event.
      if (typeDefaulted = aType == null) {
        aType = defaultType();
      }
      // Change events and the cascade happen only when the effective type really changes. Setting
      // the same type again fires nothing.
      if (!Objects.equals(type, aType)) {
        ELfnDataType oldType = type;
        type = aType;
        firePropertyChange("type", oldType, aType, typeDefaulted);
        // The cascade resets supported coverage types only if they were defaulted, so an explicit
        // list survives a type change. The constructor passes false so it does not disturb the
        // list it applies next.
        if (aCascade) {
          resetSupportedCoverageTypes();
        }
      }
      return (B) this;
    }

    abstract ELfnDataType defaultType();

    /**
     * Only defaulted coverage types follow the type; a list set explicitly is never replaced here.
     */
    void resetSupportedCoverageTypes() {
      if (supportedCoverageTypesDefaulted) {
        supportedCoverageTypes((Collection<ELfnDataType>) null);
      }
    }

    /**
     * Sets the format to the given value.
     *
     * @param aFormat The new value.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B format(String aFormat) {
      format = aFormat;
      return (B) this;
    }

    /**
     * Sets the type to the given value. Equivalent to {@link #type(ELfnDataType)}. This method exists to imitate the style of the getters and setters
     * in JavaBeans.
     *
     * @param aType The new value.
     * @return This builder, for chaining.
     */
    public final B setType(ELfnDataType aType) {
      return type(aType);
    }

    /**
     * Sets the supportedCoverageTypes to a list of all the given data types.
     *
     * @param aSupportedCoverageTypes The data types for the new list.
     * @return This builder, for chaining.
     */
    public final B supportedCoverageTypes(ELfnDataType... aSupportedCoverageTypes) {
      // A null array is passed on as a null collection rather than being wrapped.
      return supportedCoverageTypes(aSupportedCoverageTypes == null ? null : Arrays.asList(aSupportedCoverageTypes));
    }

    /**
     * Sets the supportedCoverageTypes to a list of all the given data types. Equivalent to {@link #supportedCoverageTypes(ELfnDataType...)}. This
     * method exists to imitate the style of the getters and setters in JavaBeans.
     *
     * @param aSupportedCoverageTypes The data types for the new list.
     * @return This builder, for chaining.
     */
    public final B setSupportedCoverageTypes(ELfnDataType... aSupportedCoverageTypes) {
      return supportedCoverageTypes(aSupportedCoverageTypes);
    }

    /**
     * Sets the supportedCoverageTypes to a copy of the given collection.
     *
     * @param aSupportedCoverageTypes The new value.
     * @return This builder, for chaining.
     */
    public final B supportedCoverageTypes(Collection<ELfnDataType> aSupportedCoverageTypes) {
      return applySupportedCoverageTypes(ALfnResourceMetadata.unmodifiableCopyOf(aSupportedCoverageTypes));
    }

    /**
     * @param aSupportedCoverageTypes The new value.
     * @return This builder, for chaining.
     * @see #type(ELfnDataType)
     */
    @SuppressWarnings("unchecked")
    private final B applySupportedCoverageTypes(List<ELfnDataType> aSupportedCoverageTypes) {
      // As with type, a null list means "use the default". The flag lets a later type change
      // replace it.
      if (supportedCoverageTypesDefaulted = aSupportedCoverageTypes == null) {
        aSupportedCoverageTypes = defaultSupportedCoverageTypes();
      }
      if (!Objects.equals(supportedCoverageTypes, aSupportedCoverageTypes)) {
        List<ELfnDataType> oldSupportedCoverageTypes = supportedCoverageTypes;
        supportedCoverageTypes = aSupportedCoverageTypes;
        firePropertyChange("supportedCoverageTypes", oldSupportedCoverageTypes, supportedCoverageTypes, supportedCoverageTypesDefaulted);
      }
      return (B) this;
    }

    /**
     * The default is a list holding only the type. Type X gives [X], and with no type the list is
     * empty.
     */
    private List<ELfnDataType> defaultSupportedCoverageTypes() {
      if (type == null) {
        return Collections.emptyList();
      }
      return Collections.singletonList(type);
    }

    /**
     * Sets the supportedCoverageTypes to a copy of the given collection. Equivalent to {@link #supportedCoverageTypes(Collection)}. This method exists
     * to imitate the style of the getters and setters in JavaBeans.
     *
     * @param aSupportedCoverageTypes The new value.
     * @return This builder, for chaining.
     */
    public final B setSupportedCoverageTypes(Collection<ELfnDataType> aSupportedCoverageTypes) {
      return supportedCoverageTypes(aSupportedCoverageTypes);
    }

    /**
     * Sets a reference to a coordinate reference system of the data set.
     *
     * @param aGeoReference the coordinate reference system of the data set mapping model coordinates to real world coordinates.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B geoReference(ILcdGeoReference aGeoReference) {
      // The part bounding boxes are reprojected only when the reference actually changes. Each
      // part builder keeps its raw box, so repeated changes always start from the original input,
      // not from an earlier reprojection.
      if (!Objects.equals(fGeoReference, aGeoReference)) {
        fGeoReference = aGeoReference;
        // Check consistency of all asset parts with the new georeference
        updateBoundingBox();
      }
      return (B) this;
    }

    void updateBoundingBox() {
      // Fetching the editable list unfreezes it, so lists returned earlier keep their part
      // builders. Each part builder reprojects its own raw box.
      for (AssetPart.Builder assetPartBuilder : getEditableAssetPartBuilders()) {
        assetPartBuilder.updateBoundingBox();
      }
    }

    /**
     * Sets a reference to a coordinate reference system of the data set. Equivalent to {@link #geoReference(ILcdGeoReference)}. This method exists to
     * imitate the style of the getters and setters in JavaBeans.
     *
     * @param aGeoReference the coordinate reference system of the data set mapping model coordinates to real world coordinates
     * @return This builder, for chaining.
     * @see #setType(ELfnDataType)
     */
    public final B setGeoReference(ILcdGeoReference aGeoReference) {
      return geoReference(aGeoReference);
    }

    /**
     * Sets a shape which can be used to clip sources.
     *
     * @param aClippingShape A shape which can be used to clip sources.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B clippingShape(ILcdShape aClippingShape) {
      clippingShape = aClippingShape;
      return (B) this;
    }

    /**
     * Sets a shape which can be used to clip sources. Equivalent to {@link #clippingShape(ILcdShape)}. This method exists to imitate the style of the
     * getters and setters in JavaBeans.
     *
     * @param aBoundingShape A shape which can be used to clip sources.
     * @return This builder, for chaining.
     * @see #setType(ELfnDataType)
     */
    public final B setBoundingShape(ILcdShape aBoundingShape) {
      return clippingShape(aBoundingShape);
    }

    /**
     * Sets the denominator of the smallest scale this resource is recommended to be used at.
     *
     * @param aScaleDenominator The denominator of the smallest scale this resource is recommended to be used at.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B minScaleDenominator(int aScaleDenominator) {
      minScaleDenominator = aScaleDenominator;
      return (B) this;
    }

    /**
     * Sets the denominator of the smallest scale this resource is recommended to be used at. Equivalent to {@link #minScaleDenominator(int)}. This
     * method exists to imitate the style of the getters and setters in JavaBeans.
     *
     * @param aScaleDenominator The denominator of the smallest scale this resource is recommended to be used at.
     * @return This builder, for chaining.
     * @see #setType(ELfnDataType)
     */
    public final B setMinScaleDenominator(int aScaleDenominator) {
      return minScaleDenominator(aScaleDenominator);
    }

    /**
     * Sets the denominator of the highest scale this resource is recommended to be used at.
     *
     * @param aScaleDenominator The denominator of the highest scale this resource is recommended to be used at.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B maxScaleDenominator(int aScaleDenominator) {
      maxScaleDenominator = aScaleDenominator;
      return (B) this;
    }

    /**
     * Sets the denominator of the highest scale this resource is recommended to be used at. Equivalent to {@link #maxScaleDenominator(int)}. This
     * method exists to imitate the style of the getters and setters in JavaBeans.
     *
     * @param aScaleDenominator The denominator of the highest scale this resource is recommended to be used at.
     * @return This builder, for chaining.
     * @see #setType(ELfnDataType)
     */
    public final B setMaxScaleDenominator(int aScaleDenominator) {
      return maxScaleDenominator(aScaleDenominator);
    }

    /**
     * Sets root of this asset (See {@link ALfnAssetMetadata#getRoot()}).
     *
     * @param aRoot root of this asset
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B root(URI aRoot) {
      root = aRoot;
      return (B) this;
    }

    /**
     * Sets {@link ALfnAssetMetadata#getLocation()}.
     *
     * @param aLocation {@link ALfnAssetMetadata#getLocation()}.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public final B location(URI aLocation) {
      location = aLocation;
      return (B) this;
    }

    /**
     * @param aFeatureTypeStyles The feature type styles.
     * @return This builder, for chaining.
     * @see #featureTypeStyles(Collection)
     */
    @SuppressWarnings("unchecked")
    public B featureTypeStyles(TLcdSLDFeatureTypeStyle... aFeatureTypeStyles) {
      return applyFeatureTypeStyles(ALfnResourceMetadata.unmodifiableListOf(aFeatureTypeStyles));
    }

    /**
     * Sets the feature type styles to a copy of the given collection.
     *
     * @param aFeatureTypeStyles The new value.
     * @return This builder, for chaining.
     */
    @SuppressWarnings("unchecked")
    public B featureTypeStyles(Collection<? extends TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
      return applyFeatureTypeStyles(ALfnResourceMetadata.unmodifiableCopyOf(aFeatureTypeStyles));
    }

    private B applyFeatureTypeStyles(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
      // A null list selects styles derived from the current asset parts. The flag marks them for
      // recomputation when the parts are built again.
      if (featureTypeStylesDefaulted = aFeatureTypeStyles == null) {
        aFeatureTypeStyles = defaultFeatureTypeStyles();
      }
      // The event fires only if the styles differ under the helper's comparison.
      if (!TLinDataObjectHelper.dataObjectAwareEquals(featureTypeStyles, aFeatureTypeStyles)) {
        List<TLcdSLDFeatureTypeStyle> oldFeatureTypeStyles = featureTypeStyles;
        featureTypeStyles = aFeatureTypeStyles;
        firePropertyChange("featureTypeStyles", oldFeatureTypeStyles, featureTypeStyles, featureTypeStylesDefaulted);
      }
      return (B) this;
    }

    @SuppressWarnings("unchecked")
    private List<TLcdSLDFeatureTypeStyle> defaultFeatureTypeStyles() {
      // Parts are built with aCascade false because buildAssetParts(true) resets defaulted styles,
      // which calls back into this method. Cascading here would recurse without end.
      List<AssetPart> assetParts = (List<AssetPart>) (List) buildAssetParts(false);
      // With no parts, the default styles are an empty list.
      if (assetParts != null && assetParts.size() > 0) {
        return TLinTileStoreUtil.getDefaultFeatureTypeStylesFromAssetParts(assetParts);
      }
      return Collections.emptyList();
    }

    /**
     * Returns the configured type of the resource.
     *
     * @see ALfnAssetMetadata#getType()
     */
    public final ELfnDataType getType() {
      return type;
    }

    /**
     * Returns the configured format of the resource.
     *
     * @see ALfnAssetMetadata#getFormat()
     */
    public final String getFormat() {
      return format;
    }

    /**
     * Returns the configured supported coverage types of the resource.
     *
     * @see ALfnAssetMetadata#getSupportedCoverageTypes()
     */
    public final List<ELfnDataType> getSupportedCoverageTypes() {
      return supportedCoverageTypes;
    }

    /**
     * Returns the configured geo reference of the resource.
     *
     * @see ALfnAssetMetadata#getGeoReference()
     */
    public final ILcdGeoReference getGeoReference() {
      return fGeoReference;
    }

    /**
     * Any caller that edits parts must come through here. Touching the fields directly would let
     * edits leak into a list already handed out by getAssetPartBuilders().
     */
    List<AssetPart.Builder> getEditableAssetPartBuilders() {
      if (editableAssetPartBuilders == null) {
        // The first edit after a freeze works on a fresh copy of the frozen list rather than on
        // the list handed out.
        editableAssetPartBuilders = new ArrayList<>(frozenAssetPartBuilders);
        frozenAssetPartBuilders = null;
      }
      return editableAssetPartBuilders;
    }

    List<AssetPart.Builder> clearAssetPartBuilders() {
      List<AssetPart.Builder> editableAssetPartBuilders = getEditableAssetPartBuilders();
      editableAssetPartBuilders.clear();
      return editableAssetPartBuilders;
    }

    /**
     * Returns all the configured asset part builders.
     *
     * @return a possibly empty list.
     */
    public final List<AssetPart.Builder> getAssetPartBuilders() {
      if (editableAssetPartBuilders != null) {
        // Freezing moves the list to the frozen slot behind an unmodifiable view. The next edit
        // copies it into a new list, so a list returned earlier never changes afterwards.
        frozenAssetPartBuilders = Collections.unmodifiableList(editableAssetPartBuilders);
        editableAssetPartBuilders = null;
      }
      return frozenAssetPartBuilders;
    }

    /**
     * Calling this freezes the part builder list through getAssetPartBuilders().
     */
    @SuppressWarnings("unchecked")
    List<P> buildAssetParts(boolean aCascade) {
      List<AssetPart.Builder> assetPartBuilders = getAssetPartBuilders();
      List<P> assetParts;
      // The list is null only while the constructor runs, before the part builders are assigned.
      // In that case no parts are built.
      if (assetPartBuilders != null) {
        assetParts = new ArrayList<>(assetPartBuilders.size());
        for (AssetPart.Builder assetPartBuilder : assetPartBuilders) {
          assetParts.add((P) assetPartBuilder.buildPart());
        }
      } else {
        assetParts = Collections.emptyList();
      }
      // Defaulted feature type styles are recomputed from the parts just built, so they follow the
      // current parts. Styles set explicitly are kept.
      if (aCascade) {
        resetFeatureTypeStyles();
      }
      return assetParts;
    }

    /**
     * Returns the configured clipping shape of the resource.
     *
     * @see ALfnAssetMetadata#getClippingShape()
     */
    public final ILcdShape getClippingShape() {
      return clippingShape;
    }

    /**
     * Returns the configured min scale denominator.
     *
     * @see ALfnAssetMetadata#getMinScaleDenominator()
     */
    public final int getMinScaleDenominator() {
      return minScaleDenominator;
    }

    /**
     * Returns the configured max scale denominator.
     *
     * @see ALfnAssetMetadata#getMaxScaleDenominator()
     */
    public final int getMaxScaleDenominator() {
      return maxScaleDenominator;
    }

    /**
     * Returns the configured root.
     *
     * @see ALfnAssetMetadata#getRoot()
     */
    public final URI getRoot() {
      return root;
    }

    /**
     * Returns the configured location.
     *
     * @see ALfnAssetMetadata#getLocation()
     */
    public final URI getLocation() {
      return location;
    }

    /**
     * Returns the configured feature type styles.
     *
     * @see ALfnAssetMetadata#getFeatureTypeStyles()
     */
    public final List<TLcdSLDFeatureTypeStyle> getFeatureTypeStyles() {
      return featureTypeStyles;
    }

    /**
     * Creates and returns an ALfnAssetMetadata. This builder can still be used afterwards. Further changes made to the builder won't impact the
     * returned data object.
     *
     * @return The created object.
     */
    @Override
    public abstract ALfnAssetMetadata build();

    /**
     * This adds an initial event for supported coverage types, carrying its defaulted flag, after
     * the inherited initial events.
     */
    @Override
    void fireInitialPropertyChanges(PropertyChangeListener aPropertyChangeListener) {
      super.fireInitialPropertyChanges(aPropertyChangeListener);
      aPropertyChangeListener.propertyChange(
          new ALfnResourceMetadata.DefaultablePropertyChangeEvent(
              this,
              "supportedCoverageTypes",
              null,
              supportedCoverageTypes,
              supportedCoverageTypesDefaulted
          )
      );
    }

  }

}
