/*
 * Describes a vector asset: the shared asset metadata plus a data model, with each part carrying a
 * scale denominator. The builder collects part builders via addAssetPart or the set/add shortcuts,
 * each chain returning to the parent through buildAssetPart. build turns them into parts,
 * constructs the metadata, and only then links each part back to it, since the owner cannot exist
 * before its part list is passed in. The builder accepts only the VECTOR type or null, and
 * newBuilder(template) and asBuilder turn an instance back into a builder.
 */
package com.luciad.fusion.tilestore.metadata;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Contains all metadata associated with a vector asset.
 */
public class TLfnVectorAssetMetadata extends ALfnAssetMetadata {

  private final TLcdDataModel dataModel;

  private TLfnVectorAssetMetadata(String aId,
                                  String aName,
                                  String aAbstract,
                                  long aUpdateSequence,
                                  long aLastModified,
                                  TLcdISO19115Metadata aIso19115Metadata,
                                  List<VectorAssetPart> aAssetParts,
                                  ELfnDataType aType,
                                  String aFormat,
                                  List<ELfnDataType> aSupportedCoverageTypes,
                                  ILcdGeoReference aReference,
                                  ILcdShape aClippingShape,
                                  TLcdDataModel aDataModel,
                                  int aMinScaleDenominator,
                                  int aMaxScaleDenominator,
                                  URI aRoot,
                                  URI aLocation,
                                  List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
    super(aId,
          aName,
          aAbstract,
          aUpdateSequence,
          aLastModified,
          aIso19115Metadata,
          aAssetParts,
          aType,
          aFormat,
          aSupportedCoverageTypes,
          aReference,
          aClippingShape,
          aMinScaleDenominator,
          aMaxScaleDenominator,
          aRoot,
          aLocation,
          aFeatureTypeStyles);
    // The data model may be null; equals and hashCode handle that case.
    this.dataModel = aDataModel;
  }

  @Override
  public List<VectorAssetPart> getAssetParts() {
    // The cast is unchecked; it relies on the constructor having received a List<VectorAssetPart>.
    return (List<VectorAssetPart>) super.getAssetParts();
  }

  /**
   * Returns the minimal scale denominator of all parts.
   *
   * @return The calculated minimal scale denominator.
   */
  public int getScaleDenominator() {
    // Starts at Integer.MAX_VALUE, so an asset with no parts reports Integer.MAX_VALUE. A -1 part
    // wins any comparison: parts 25000 and 10000 give 10000, but adding a -1 part gives -1.
    int minScaleDenominator = Integer.MAX_VALUE;
    for (VectorAssetPart vectorAssetPart : this.getAssetParts()) {
      minScaleDenominator = Math.min(minScaleDenominator, vectorAssetPart.getScaleDenominator());
    }
    return minScaleDenominator;
  }

  public TLcdDataModel getDataModel() {
    return this.dataModel;
  }

  @Override
  public void accept(ALfnResourceMetadataVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public Builder asBuilder() {
    return newBuilder(this);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    TLfnVectorAssetMetadata that = (TLfnVectorAssetMetadata) aObject;

    // Base fields plus a null-safe data model check: two null models match, null against non-null
    // does not.
    if (!super.isSameMetadata(that)) return false;
    if (dataModel != null ? !dataModel.equals(that.dataModel) : that.dataModel != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (dataModel != null ? dataModel.hashCode() : 0);
    return result;
  }

  public static Builder newBuilder() {
    // Empty builder: both sequences and both scale denominators are -1, the part list is empty and
    // immutable, everything else including the type is null.
    return new Builder(
            null,
            null,
            null,
            -1,
            -1,
            null,
            Collections.<VectorAssetPart>emptyList(),
            null,
            null,
            null,
            null,
            null,
            null,
            -1,
            -1,
            null,
            null,
            null
    );
  }

  public static Builder newBuilder(TLfnVectorAssetMetadata aTemplate) {
    // Copies every field from the template, passing its parts list directly but its feature type
    // styles through cloneStyles.
    return new Builder(
            aTemplate.getId(),
            aTemplate.getName(),
            aTemplate.getAbstract(),
            aTemplate.getUpdateSequence(),
            aTemplate.getGlobalUpdateSequence(),
            aTemplate.getISO19115Metadata(),
            aTemplate.getAssetParts(),
            aTemplate.getType(),
            aTemplate.getFormat(),
            aTemplate.getSupportedCoverageTypes(),
            aTemplate.getGeoReference(),
            aTemplate.getClippingShape(),
            aTemplate.getDataModel(),
            aTemplate.getMinScaleDenominator(),
            aTemplate.getMaxScaleDenominator(),
            aTemplate.getRoot(),
            aTemplate.getLocation(),
            cloneStyles(aTemplate.getFeatureTypeStyles())
    );
  }

  /**
   * A vector asset part adds one scale denominator to root, location and bounding box; its owning
   * metadata is attached after construction by the outer build.
   */
  public static class VectorAssetPart extends ALfnAssetMetadata.AssetPart {

    private final int scaleDenominator;
    private boolean hashPending = true;
    private int cachedHash = 0;

    private VectorAssetPart(URI aRoot,
                            URI aLocation,
                            ILcdBounds aBoundingBox,
                            int aScaleDenominator) {
      super(aRoot, aLocation, aBoundingBox);
      // Accepts -1 and any non-negative value, while -2 and lower throw IllegalArgumentException.
      // The part builder's setter stores values unchecked, so a bad denominator only surfaces here
      // when the part is built.
      if (aScaleDenominator < -1) {
        throw new IllegalArgumentException("Illegal scale denominator: " + aScaleDenominator);
      }
      this.scaleDenominator = aScaleDenominator;
    }

    public int getScaleDenominator() {
      return scaleDenominator;
    }

    @Override
    ALfnAssetMetadata.AssetPart.Builder createBuilder(ALfnAssetMetadata.Builder aAssetMetadataBuilder) {
      // Reopens this part for editing under the given asset builder, which must be a
      // TLfnVectorAssetMetadata.Builder or the cast throws ClassCastException.
      return new Builder((TLfnVectorAssetMetadata.Builder) aAssetMetadataBuilder, getRoot(), getLocation(), getBoundingBox(), getScaleDenominator());
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) return true;
      if (aObject == null || getClass() != aObject.getClass()) return false;

      VectorAssetPart that = (VectorAssetPart) aObject;

      // Compares the same fields computeHash combines, keeping equals and hashCode consistent.
      if (!super.isSameAs(that)) return false;
      if (scaleDenominator != that.scaleDenominator) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // The hash is computed once and cached, and the flag tells "not yet computed" apart from a
      // real hash of 0. The cache assumes the fields feeding super.hashCode() do not change after
      // the first call.
      if (hashPending) {
        this.cachedHash = computeHash();
        hashPending = false;
      }
      return this.cachedHash;
    }

    private int computeHash() {
      int result = super.hashCode();
      result = 31 * result + scaleDenominator;
      return result;
    }

    public static class Builder extends ALfnAssetMetadata.AssetPart.Builder<TLfnVectorAssetMetadata.Builder, VectorAssetPart.Builder, VectorAssetPart> {

      /**
       * Starts at -1 for parts created through addAssetPart, and is checked only when buildPart
       * runs.
       */
      private int scaleDenominator;

      private Builder(TLfnVectorAssetMetadata.Builder aAssetMetadataBuilder,
                      URI aRoot,
                      URI aLocation,
                      ILcdBounds aBoundingBox,
                      int aScaleDenominator) {
        super(aAssetMetadataBuilder, aRoot, aLocation, aBoundingBox);
        this.scaleDenominator = aScaleDenominator;
      }

      @Override
      public Builder all(VectorAssetPart aTemplate) {
        // Copies the template's denominator before the superclass handles the remaining fields.
        scaleDenominator(aTemplate.getScaleDenominator());
        return super.all(aTemplate);
      }

      public Builder scaleDenominator(int aScaleDenominator) {
        this.scaleDenominator = aScaleDenominator;
        return this;
      }

      int getScaleDenominator() {
        return scaleDenominator;
      }

      /**
       * Produces a part not yet tied to an asset; the outer build sets its owner afterwards.
       */
      VectorAssetPart buildPart() {
        return new VectorAssetPart(
                getRoot(),
                getLocation(),
                getBoundingBox(),
                getScaleDenominator()
        );
      }


    }
  }

  public static class Builder extends ALfnAssetMetadata.Builder<Builder, VectorAssetPart> {

    private TLcdDataModel dataModel;

    private Builder(String aId,
                    String aName,
                    String aAbstract,
                    long aUpdateSequence,
                    long aModificationTime,
                    TLcdISO19115Metadata aIso19115Metadata,
                    List<VectorAssetPart> aAssetParts,
                    ELfnDataType aType,
                    String aFormat,
                    List<ELfnDataType> aSupportedCoverageTypes,
                    ILcdGeoReference aGeoReference,
                    ILcdShape aClippingShape,
                    TLcdDataModel aDataModel,
                    int aMinScaleDenominator,
                    int aMaxScaleDenominator,
                    URI aRoot,
                    URI aLocation,
                    List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
      super(aId,
            aName,
            aAbstract,
            aUpdateSequence,
            aModificationTime,
            aIso19115Metadata,
            aAssetParts,
            aType,
            aFormat,
            aSupportedCoverageTypes,
            aGeoReference,
            aClippingShape,
            aMinScaleDenominator,
            aMaxScaleDenominator,
            aRoot,
            aLocation,
            aFeatureTypeStyles);
      this.dataModel = aDataModel;
    }

    @Override
    public final VectorAssetPart.Builder addAssetPart() {
      List<ALfnAssetMetadata.AssetPart.Builder> editableAssetPartBuilders = this.getEditableAssetPartBuilders();
      // Each new part builder starts with null root, location and bounds and denominator -1, and
      // is added to the list immediately, before the caller fills it in.
      VectorAssetPart.Builder assetPartBuilder = new VectorAssetPart.Builder(this, null, null, null, -1);
      editableAssetPartBuilders.add(assetPartBuilder);
      return assetPartBuilder;
    }

    public final Builder setAssetPart(String aLocation, ILcdBounds aBoundingBox, int aScaleDenominator) {
      // Replaces all existing parts with a single one; root stays null because this overload sets
      // only location, bounds and denominator. For example, setAssetPart("tiles", bounds, 50000)
      // on a builder with three parts leaves one part.
      return ((this.clearAssetParts()
                 .addAssetPart()
                 .location(aLocation))
                 .boundingBox(aBoundingBox))
                 .scaleDenominator(aScaleDenominator)
                 .buildAssetPart();
    }

    public final Builder addAssetPart(String aLocation, ILcdBounds aBoundingBox, int aScaleDenominator) {
      // Like the matching setAssetPart but appends, keeping earlier parts.
      return ((this.addAssetPart()
                 .location(aLocation))
                 .boundingBox(aBoundingBox))
                 .scaleDenominator(aScaleDenominator)
                 .buildAssetPart();
    }

    public final Builder setAssetPart(URI aRoot, URI aLocation, ILcdBounds aBoundingBox, int aScaleDenominator) {
      // Same replacement as the String overload, with an explicit root instead of null.
      return (((this.clearAssetParts()
                 .addAssetPart()
                 .root(aRoot))
                 .location(aLocation))
                 .boundingBox(aBoundingBox))
                 .scaleDenominator(aScaleDenominator)
                 .buildAssetPart();
    }

    public final Builder addAssetPart(URI aRoot, URI aLocation, ILcdBounds aBoundingBox, int aScaleDenominator) {
      return (((this.addAssetPart()
                 .root(aRoot))
                 .location(aLocation))
                 .boundingBox(aBoundingBox))
                 .scaleDenominator(aScaleDenominator)
                 .buildAssetPart();
    }

    public final Builder dataModel(TLcdDataModel aDataModel) {
      this.dataModel = aDataModel;
      return this;
    }

    public final Builder setDataModel(TLcdDataModel aDataModel) {
      return dataModel(aDataModel);
    }

    public TLcdDataModel getDataModel() {
      return this.dataModel;
    }

    @Override
    public TLfnVectorAssetMetadata build() {
      // Parts are built first because the metadata constructor takes the finished list.
      List<VectorAssetPart> assetParts = this.buildAssetParts(true);
      TLfnVectorAssetMetadata assetMetadata = new TLfnVectorAssetMetadata(
              getId(),
              getName(),
              getAbstract(),
              getUpdateSequence(),
              getGlobalUpdateSequence(),
              getISO19115Metadata(),
              assetParts,
              getType(),
              getFormat(),
              getSupportedCoverageTypes(),
              getGeoReference(),
              getClippingShape(),
              getDataModel(),
              getMinScaleDenominator(),
              getMaxScaleDenominator(),
              getRoot(),
              getLocation(),
              getFeatureTypeStyles()
      );

      // Link every part to the metadata that now owns it
      for (VectorAssetPart assetPart : assetParts) {
        assetPart.setAssetMetadata(assetMetadata);
      }

      return assetMetadata;
    }

    @Override
    public TLfnVectorAssetMetadata.Builder type(ELfnDataType aType) {
      // Null passes through to the base builder; any type other than VECTOR throws
      // IllegalArgumentException, so a vector builder can never carry another data type.
      if (aType != null && aType != ELfnDataType.VECTOR) {
        throw new IllegalArgumentException("Type " + aType + " is not allowed for vector assets. The only allowed type is " + ELfnDataType.VECTOR);
      }
      return super.type(aType);
    }

    @Override
    ELfnDataType defaultType() {
      return ELfnDataType.VECTOR;
    }

  }
}
