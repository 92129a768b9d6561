/*
 * Generic coverage metadata that carries identity fields, bounds, georeference, asset infos, scale
 * denominators, data density, the non-fatal-failure flag and feature type styles. Instances come
 * only from the nested Builder, which the newBuilder factories and asBuilder create; build reads
 * the builder's getters back into the private constructor. Both constructors pass fixed null, -1
 * and true values for the remaining ALfnCoverageMetadata arguments. The Builder's overrides of the
 * type, format, level-0 count and format-version hooks ignore their input and return the builder.
 */
package com.luciad.fusion.tilestore.metadata;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Collections;
import java.util.List;

public class TLfnCoverageMetadata extends ALfnCoverageMetadata {

  /**
   * Private, so build is the only way in; the fixed null and -1 arguments fill superclass
   * positions this type doesn't take, and true is passed right after aIgnoreNonFatalFailures.
   */
  private TLfnCoverageMetadata(String aId,
                               String aName,
                               String aAbstract,
                               long aUpdateSequence,
                               long aLastModified,
                               TLcdISO19115Metadata aIso19115Metadata,
                               ILcdBounds aBounds,
                               ILcdGeoReference aGeoReference,
                               List<AssetInfo> aAssets,
                               List<Integer> aScaleDenominators,
                               ELfnDataDensity aDataDensity,
                               boolean aIgnoreNonFatalFailures,
                               List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
    super(aId,
          aName,
          aAbstract,
          aUpdateSequence,
          aLastModified,
          aIso19115Metadata,
          null,
          -1,
          -1,
          aBounds,
          aGeoReference,
          null,
          null,
          aAssets,
          aScaleDenominators,
          aDataDensity,
          null,
          aIgnoreNonFatalFailures, true, aFeatureTypeStyles);
  }

  /**
   * Selects the visit(TLfnCoverageMetadata) overload, not the raster or vector coverage ones.
   */
  @Override
  public void accept(ALfnResourceMetadataVisitor aVisitor) {
    aVisitor.visit(this);
  }

  /**
   * Same as newBuilder(this) with no resolver, so the styles are cloned rather than shared.
   */
  @Override
  public Builder asBuilder() {
    return TLfnCoverageMetadata.newBuilder(this);
  }

  /**
   * Same copy as asBuilder(), with aResolver passed on to the builder constructor.
   */
  @Override
  public Builder asBuilder(ILfnResourceMetadataResolver aResolver) {
    return TLfnCoverageMetadata.newBuilder(this, aResolver);
  }

  /**
   * The cast selects the resolver overload, because a bare null would be ambiguous against
   * newBuilder(TLfnCoverageMetadata).
   */
  public static Builder newBuilder() {
    return TLfnCoverageMetadata.newBuilder((ILfnResourceMetadataResolver) null);
  }

  /**
   * Starts from empty asset and scale lists and null elsewhere. A null id and an update sequence
   * of -1 are the values ALfnResourceMetadata.Builder treats as unset, turning them into a random
   * UUID and NEW_UPDATE_SEQUENCE.
   */
  public static Builder newBuilder(ILfnResourceMetadataResolver aResolver) {
    return new TLfnCoverageMetadata.Builder(null,
                                            null,
                                            null,
                                            -1,
                                            -1,
                                            null,
                                            null,
                                            null,
                                            Collections.<AssetInfo>emptyList(),
                                            Collections.<Integer>emptyList(),
                                            null,
                                            false,
                                            null,
                                            aResolver);
  }

  /**
   * Copies the template without a resolver.
   */
  public static Builder newBuilder(TLfnCoverageMetadata aTemplate) {
    return TLfnCoverageMetadata.newBuilder(aTemplate, null);
  }

  /**
   * Takes each template value through its getter, and only the feature type styles go through
   * cloneStyles, so editing the styles on the builder can't change the template's style objects.
   * The template's style list must not be null, because cloneStyles calls isEmpty on it.
   */
  public static Builder newBuilder(TLfnCoverageMetadata aTemplate, ILfnResourceMetadataResolver aResolver) {
    return new TLfnCoverageMetadata.Builder(aTemplate.getId(),
                                            aTemplate.getName(),
                                            aTemplate.getAbstract(),
                                            aTemplate.getUpdateSequence(),
                                            aTemplate.getGlobalUpdateSequence(),
                                            aTemplate.getISO19115Metadata(),
                                            aTemplate.getBoundingBox(),
                                            aTemplate.getGeoReference(),
                                            aTemplate.getAssetInfos(),
                                            aTemplate.getScaleDenominators(),
                                            aTemplate.getDataDensity(),
                                            aTemplate.isIgnoreNonFatalFailures(),
                                            cloneStyles(aTemplate.getFeatureTypeStyles()),
                                            aResolver);
  }

  /**
   * Builder whose type, format, level-0 count, version and layout hooks all do nothing, so only
   * the shared coverage values and the styles reach build.
   */
  public static class Builder extends ALfnCoverageMetadata.Builder {

    private Builder( String aId,
                     String aName,
                     String aAbstract,
                     long aUpdateSequence,
                     long aModificationTime,
                     TLcdISO19115Metadata aIso19115Metadata,
                     ILcdBounds aBoundingBox,
                     ILcdGeoReference aGeoReference,
                     List<AssetInfo> aAssetInfos,
                     List<Integer> aScaleDenominators,
                     ELfnDataDensity aDataDensity,
                     boolean aIgnoreNonFatalFailures,
                     List<TLcdSLDFeatureTypeStyle> aStyles,
                     ILfnResourceMetadataResolver aResolver) {
      super(aId,
            aName,
            aAbstract,
            aUpdateSequence,
            aModificationTime,
            aIso19115Metadata,
            null,
            -1,
            -1,
            aBoundingBox,
            aGeoReference,
            null,
            null,
            aAssetInfos,
            aScaleDenominators,
            aDataDensity,
            null,
            aIgnoreNonFatalFailures, true, aStyles,
            aResolver);
    }

    /**
     * Returns null, so this builder supplies no default data type.
     */
    @Override
    ELfnDataType defaultType() {
      return null;
    }

    /**
     * Ignores the count and its cascade flag and returns this builder.
     */
    TLfnCoverageMetadata.Builder applyLevel0ColumnCount2(long aLevel0ColumnCount, boolean aCascade) {
      return this;
    }

    /**
     * Does nothing for this builder.
     */
    @Override
    void recomputeLayout() {
    }

    /**
     * Routes to applyMimeType, which ignores the value. The level-0 column, level-0 row and type
     * overrides below follow the same pattern, ending in helpers that return this with the
     * narrower TLfnCoverageMetadata.Builder type.
     */
    @Override
    ALfnCoverageMetadata.Builder applyFormat(String aFormat, boolean aCascade) {
      return applyMimeType(aFormat, aCascade);
    }

    @Override
    ALfnCoverageMetadata.Builder applyLevel0ColumnCount(long aLevel0ColumnCount, boolean aCascade) {
      return applyLevel0ColumnCount2(aLevel0ColumnCount, aCascade);
    }

    @Override
    ALfnCoverageMetadata.Builder applyLevel0RowCount(long aLevel0RowCount, boolean aCascade) {
      return applyLevel0RowCount2(aLevel0RowCount, aCascade);
    }

    TLfnCoverageMetadata.Builder applyLevel0RowCount2(long aLevel0RowCount, boolean aCascade) {
      return this;
    }

    @Override
    ALfnCoverageMetadata.Builder applyType(ELfnDataType aType, boolean aCascade) {
      return applyDataType(aType, aCascade);
    }

    TLfnCoverageMetadata.Builder applyDataType(ELfnDataType aType, boolean aCascade) {
      return this;
    }

    TLfnCoverageMetadata.Builder applyMimeType(String aMimeType, boolean aCascade) {
      return this;
    }

    /**
     * Public but inert: the version and the cascade flag are both ignored.
     */
    @Override
    public TLfnCoverageMetadata.Builder formatVersion(String aVersion, boolean aCascade) {
      return this;
    }
    
    /**
     * Each call creates a new instance from the builder's current values, so one builder can
     * produce several copies.
     */
    @Override
    public TLfnCoverageMetadata build() {
      return new TLfnCoverageMetadata(getId(),
                                      getName(),
                                      getAbstract(),
                                      getUpdateSequence(),
                                      getGlobalUpdateSequence(),
                                      getISO19115Metadata(),
                                      getBoundingBox(),
                                      getGeoReference(),
                                      getAssetInfos(),
                                      getScaleDenominators(),
                                      getDataDensity(),
                                      isIgnoreNonFatalFailures(),
                                      getFeatureTypeStyles());
    }

  }

}
