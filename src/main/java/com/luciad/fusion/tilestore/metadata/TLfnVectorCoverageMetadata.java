/*
 * Holds the settings of a vector coverage in a tile store: the maximum level, the data model, line
 * and area simplification factors, linear interpolation and OGC filters keyed by scale
 * denominator. Instances are made through the nested Builder, which starts either empty or from a
 * template and validates values through the private constructor in build(). The Builder records
 * whether the data model, the max level and the filters were given or defaulted. When the ID,
 * asset infos, layout, filters or feature type styles change, it recomputes the defaulted values
 * and fires property change events that carry that defaulted flag.
 */
package com.luciad.fusion.tilestore.metadata;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.fusion.tilestore.TLinTileStoreUtil;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Vector variant of the coverage metadata; everything not specific to vectors is passed to and
 * compared by the base class.
 */
public class TLfnVectorCoverageMetadata extends ALfnCoverageMetadata {

  /**
   * Highest tile level; the constructor accepts -1 or more and rejects anything lower.
   */
  private final int maxLevel;
  private final TLcdDataModel dataModel;
  private final boolean forceLinearInterpolation;
  private final double lineSimplificationFactor;
  private final double areaSimplificationFactor;
  /**
   * Filters keyed by scale denominator. When set through Builder.filters the map is a sorted
   * unmodifiable copy, so its first key is the smallest denominator.
   */
  private final Map<Integer, TLcdOGCFilter> filters;

  private TLfnVectorCoverageMetadata(String aId, String aName, String aAbstract, long aUpdateSequence, long aLastModified,
                                     TLcdISO19115Metadata aIso19115Metadata, ELfnDataType aType, boolean aAssetSourcesInTileStore,
                                     long aLevel0RowCount, long aLevel0ColumnCount, ILcdBounds aBounds, ILcdGeoReference aGeoReference,
                                     String aFormat, String aFormatVersion, List<AssetInfo> aAssetInfos, List<Integer> aScaleDenominators,
                                     int aMaxLevel, TLcdDataModel aDataModel,
                                     ELfnDataDensity aDataDensity, String aMessageDigestAlgorithm,
                                     boolean aIgnoreNonFatalFailures, boolean aForceLinearInterpolation, double aLineSimplificationFactor,
                                     double aAreaSimplificationFactor, Map<Integer, TLcdOGCFilter> aFiltersByScaleDenominator, List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
    super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115Metadata, aType, aLevel0RowCount, aLevel0ColumnCount,
          aBounds, aGeoReference, aFormat, aFormatVersion, aAssetInfos, aScaleDenominators, aDataDensity, aMessageDigestAlgorithm,
          aIgnoreNonFatalFailures, aAssetSourcesInTileStore, aFeatureTypeStyles);

    if (aMaxLevel < -1) {
      throw new IllegalArgumentException("Max level: " + aMaxLevel + " < -1");
    }
    // An empty map together with an empty style list passes. The Builder never hands in a null
    // map, because applyFilters turns null into an empty map.
    if (!aFiltersByScaleDenominator.isEmpty() && !aFeatureTypeStyles.isEmpty()) {
      throw new IllegalArgumentException("The OGC filters and SLD feature type styles are mutually exclusive. You can only use one of them when creating a TLfnVectorCoverageMetadata");
    }

    maxLevel = aMaxLevel;
    dataModel = aDataModel;
    forceLinearInterpolation = aForceLinearInterpolation;
    lineSimplificationFactor = aLineSimplificationFactor;
    areaSimplificationFactor = aAreaSimplificationFactor;
    filters = aFiltersByScaleDenominator;
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public boolean isForceLinearInterpolation() {
    return forceLinearInterpolation;
  }

  public double getLineSimplificationFactor() {
    return lineSimplificationFactor;
  }

  public double getAreaSimplificationFactor() {
    return areaSimplificationFactor;
  }

  public Map<Integer, TLcdOGCFilter> getFilters() {
    return filters;
  }

  @Override
  public List<TLcdSLDFeatureTypeStyle> getFeatureTypeStyles() {
    return super.getFeatureTypeStyles();
  }

  @Override
  public void accept(ALfnResourceMetadataVisitor aVisitor) {
    aVisitor.visit(this);
  }

  /**
   * Coverage-level fields are checked by equalsCoverage before the vector-specific ones.
   */
  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    TLfnVectorCoverageMetadata that = (TLfnVectorCoverageMetadata) aObject;

    if (!super.equalsCoverage(that)) return false;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
    // operator.
    if (Double.compare(that.areaSimplificationFactor, areaSimplificationFactor) != 0) return false;
    if (forceLinearInterpolation != that.forceLinearInterpolation) return false;
    if (Double.compare(that.lineSimplificationFactor, lineSimplificationFactor) != 0) return false;
    if (maxLevel != that.maxLevel) return false;
    // Filters go through the same data-object-aware helper that hashCode uses, so the two stay
    // consistent.
    if (!dataModel.equals(that.dataModel)) return false;
    if (!TLinDataObjectHelper.dataObjectAwareEquals(filters, that.filters)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + maxLevel;
    result = 31 * result + dataModel.hashCode();
    result = 31 * result + (forceLinearInterpolation ? 1 : 0);
    // Folds the 64 bits of the double into an int: for 1.0 the bits are 0x3FF0000000000000, the
    // shifted high half is 0x3FF00000 and the XOR gives 1072693248.
    long temp = Double.doubleToLongBits(lineSimplificationFactor);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(areaSimplificationFactor);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + TLinDataObjectHelper.dataObjectAwareHashCode(filters);
    return result;
  }

  @Override
  public Builder asBuilder() {
    // The returned builder is filled from this object by newBuilder(this), with feature type
    // styles cloned.
    return newBuilder(this);
  }

  @Override
  public Builder asBuilder(ILfnResourceMetadataResolver aResolver) {
    return newBuilder(this, aResolver);
  }

  public static Builder newBuilder() {
    // The cast selects the resolver overload, since a bare null would match both single-argument
    // newBuilder methods.
    return newBuilder((ILfnResourceMetadataResolver) null);
  }

  public static Builder newBuilder(ILfnResourceMetadataResolver aResolver) {
    // Starting values: -1 for the update sequences, the level-0 counts and the max level, so the
    // max level is computed; a null data model, so it is defaulted; null filters, which become an
    // empty map marked cleared; both simplification factors at 1.0, so simplification starts on;
    // and OVERVIEW density.
    return new Builder(null, null, null, -1, -1, null, -1, -1, null, null, null, null, Collections.<AssetInfo>emptyList(), Collections.<Integer>emptyList(), -1, null, ELfnDataDensity.OVERVIEW, null, false, false, 1.0, 1.0, null, false, null, aResolver);
  }

  public static Builder newBuilder(TLfnVectorCoverageMetadata aTemplate) {
    return newBuilder(aTemplate, null);
  }

  public static Builder newBuilder(TLfnVectorCoverageMetadata aTemplate, ILfnResourceMetadataResolver aResolver) {
    // Every template property is copied; only the feature type styles are cloned through
    // cloneStyles. A non-null data model and a max level of 0 or more arrive as explicit values,
    // so the new builder does not mark them as defaulted and will not recompute them on later
    // changes.
    return new Builder(aTemplate.getId(), aTemplate.getName(), aTemplate.getAbstract(), aTemplate.getUpdateSequence(),
                       aTemplate.getGlobalUpdateSequence(), aTemplate.getISO19115Metadata(),
                       aTemplate.getLevel0RowCount(), aTemplate.getLevel0ColumnCount(), aTemplate.getBoundingBox(),
                       aTemplate.getGeoReference(), aTemplate.getFormat(), aTemplate.getFormatVersion(), aTemplate.getAssetInfos(),
                       aTemplate.getScaleDenominators(), aTemplate.getMaxLevel(), aTemplate.getDataModel(),
                       aTemplate.getDataDensity(), aTemplate.getMessageDigestAlgorithm(), aTemplate.isIgnoreNonFatalFailures(),
                       aTemplate.isForceLinearInterpolation(), aTemplate.getLineSimplificationFactor(),
                       aTemplate.getAreaSimplificationFactor(), aTemplate.getFilters(), aTemplate.isAssetSourcesInTileStore(),
                       cloneStyles(aTemplate.getFeatureTypeStyles()), aResolver);
  }

  /**
   * A null map stays null, so applyFilters can read it as a request to clear. An empty map becomes
   * the shared empty map. Otherwise the map is copied into a TreeMap, which sorts keys by natural
   * order: {500000, 10000} iterates as 10000 then 500000. A null key makes the TreeMap copy throw.
   */
  static <K, V> Map<K, V> copyUnmodifiable(Map<K, V> aMap) {
    if (aMap == null) {
      return null;
    }
    if (aMap.isEmpty()) {
      return Collections.emptyMap();
    }
    return Collections.unmodifiableMap(new TreeMap<K, V>(aMap));
  }

  /**
   * Each *Defaulted flag is true when the field was computed rather than given, and it decides
   * whether a later change to the inputs recomputes that field.
   */
  public static class Builder extends ALfnCoverageMetadata.Builder<Builder> {

    /**
     * Models given to buildDataModel and used when the default data model is computed; dataModel()
     * clears them.
     */
    private TLcdDataModel[] assetDataModels;

    private TLcdDataModel dataModel;
    private boolean dataModelDefaulted;
    private int maxLevel;
    private boolean maxLevelDefaulted;
    private double lineSimplificationFactor;
    private double areaSimplificationFactor;
    private boolean forceLinearInterpolation;
    private Map<Integer, TLcdOGCFilter> filters;
    /**
     * True when filters were set to null rather than to a map, even though the stored map is then
     * empty.
     */
    private boolean filtersCleared;

    private Builder(String aId, String aName, String aAbstract, long aUpdateSequence, long aModificationTime,
                    TLcdISO19115Metadata aIso19115Metadata, long aLevel0RowCount, long aLevel0ColumnCount,
                    ILcdBounds aBoundingBox, ILcdGeoReference aGeoReference, String aFormat, String aFormatVersion,
                    List<AssetInfo> aAssetInfos, List<Integer> aScaleDenominators, int aMaxLevel, TLcdDataModel aDataModel,
                    ELfnDataDensity aDataDensity, String aMessageDigestAlgorithm, boolean aIgnoreNonFatalFailures,
                    boolean aForceLinearInterpolation, double aLineSimplificationFactor, double aAreaSimplificationFactor,
                    Map<Integer, TLcdOGCFilter> aFiltersByScaleDenominator, boolean aAssetSourcesInTileStore,
                    List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles,
                    ILfnResourceMetadataResolver aResolver) {
      super(aId, aName, aAbstract, aUpdateSequence, aModificationTime, aIso19115Metadata, ELfnDataType.VECTOR,
            aLevel0RowCount, aLevel0ColumnCount, aBoundingBox, aGeoReference, aFormat, aFormatVersion,
            aAssetInfos, aScaleDenominators,
            aDataDensity, aMessageDigestAlgorithm, aIgnoreNonFatalFailures,
            aAssetSourcesInTileStore, aFeatureTypeStyles, aResolver);
      // Filters are applied before the max level because computeMaxLevel reads getFilters().
      // Cascade is off, so resetDependents does not run before maxLevel is first set; the max
      // field still holds 0 here, so a change event fires whenever the new level differs.
      applyDataModel(aDataModel).applyFilters(aFiltersByScaleDenominator, false).maxLevel(aMaxLevel);
      forceLinearInterpolation = aForceLinearInterpolation;
      lineSimplificationFactor = aLineSimplificationFactor;
      areaSimplificationFactor = aAreaSimplificationFactor;
    }

    @Override
    public Builder type(ELfnDataType aType) {
      // Null is passed on to the base class; any other type than VECTOR is rejected.
      if (aType != null && aType != ELfnDataType.VECTOR) {
        throw new IllegalArgumentException("Type " + aType + " is not allowed for vector coverages." +
                                           " The only allowed type is " + ELfnDataType.VECTOR);
      }
      return super.type(aType);
    }

    @Override
    ELfnDataType defaultType() {
      return ELfnDataType.VECTOR;
    }

    @Override
    void cascadeIdChanged() {
      // The default data model is computed from the ID, so a defaulted model is rebuilt when the
      // ID changes.
      if (dataModelDefaulted) {
        applyDataModel(null);
      }
    }

    public final Builder dataModel(TLcdDataModel aDataModel) {
      // Only anonymous models, with a null name, are accepted. Clearing assetDataModels stops a
      // later default computation from reusing models given to buildDataModel.
      if (aDataModel != null && aDataModel.getName() != null) {
        throw new IllegalArgumentException("Data model is not anonymous: " + aDataModel.getName());
      }
      assetDataModels = null;
      return applyDataModel(aDataModel);
    }

    @Override
    void onAssetInfosChanged() {
      super.onAssetInfosChanged();
      // A defaulted data model and max level both depend on the asset metadata, so both are
      // recomputed.
      if (dataModelDefaulted) {
        applyDataModel(null);
      }
      if (maxLevelDefaulted) {
        maxLevel(-1);
      }
    }

    private Builder applyDataModel(TLcdDataModel aDataModel) {
      // The assignment inside the condition records whether this value is the computed default.
      if (dataModelDefaulted = aDataModel == null) {
        aDataModel = TLinTileStoreUtil.getDefaultCoverageDataModel(assetMetadatas, getId(), assetDataModels);
      }
      // Objects.equals handles null models, and no event fires when the model is unchanged.
      if (!Objects.equals(dataModel, aDataModel)) {
        TLcdDataModel oldDataModel = dataModel;
        dataModel = aDataModel;
        firePropertyChange("dataModel", oldDataModel, aDataModel, dataModelDefaulted);
      }
      return this;
    }

    public final Builder setDataModel(TLcdDataModel aDataModel) {
      return dataModel(aDataModel);
    }

    public final Builder maxLevel(int aMaxLevel) {
      // Any negative value asks for the computed default, so maxLevel(-5) behaves like
      // maxLevel(-1).
      if (maxLevelDefaulted = aMaxLevel < 0) {
        aMaxLevel = computeMaxLevel();
      }
      if (maxLevel != aMaxLevel) {
        int oldMaxLevel = maxLevel;
        maxLevel = aMaxLevel;
        firePropertyChange("maxLevel", oldMaxLevel, aMaxLevel, maxLevelDefaulted);
      }
      return this;
    }

    private int computeMaxLevel() {
      // Without styles or filters, the level comes from the asset metadata. With filters, it comes
      // from the first filter key. With styles, it comes from the smallest rule max scale
      // denominator.
      List<TLcdSLDFeatureTypeStyle> featureTypeStyles = getFeatureTypeStyles();

      if (featureTypeStyles.isEmpty()) {
        //Maximum level determined by OGC filter.
        Map<Integer, TLcdOGCFilter> filters = getFilters();
        if (filters.isEmpty()) {
          return TLinScaleUtil.getMaxLevel(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), assetMetadatas);
        }

        // With a map sorted by copyUnmodifiable, the first key is the smallest scale denominator.
        return TLinScaleUtil.getMaxLevel(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), filters.keySet().iterator().next());
      } else {
        //Maximum level determined by the SLD feature type styles.
        int maxLevelScaleDenominator = TLinScaleUtil.getOptimalScaleDenominator(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), 0);
        // The candidate starts at the optimal scale denominator for level 0 and only decreases as
        // finite rule maxima are found.
        for (TLcdSLDFeatureTypeStyle featureTypeStyle : featureTypeStyles) {
          for (int ruleCounter = 0; ruleCounter < featureTypeStyle.getRuleCount(); ruleCounter++) {
            TLcdSLDRule rule = featureTypeStyle.getRule(ruleCounter);
            double maxScaleDenominator = rule.getMaxScaleDenominator();
            if (!Double.isInfinite(maxScaleDenominator) && !Double.isNaN(maxScaleDenominator)){
              // A rule max of 25000.0 gives 25000 - 1 = 24999, and 24999.5 gives the same 24999.
              // Infinite and NaN maxima are skipped by the check above.
              int maxScaleDenominatorAsInt = (int) Math.ceil(maxScaleDenominator) - 1; //The max rule scale denominator is really an exclusive upper bound
              if(maxScaleDenominatorAsInt < maxLevelScaleDenominator){
                maxLevelScaleDenominator = maxScaleDenominatorAsInt;
              }
            }
          }
        }
        // If no rule has a finite max, the level-0 denominator stays in place.
        return TLinScaleUtil.getMaxLevel(getBoundingBox(), getGeoReference(), getLevel0RowCount(), getLevel0ColumnCount(), maxLevelScaleDenominator);
      }
    }

    public final Builder setMaxLevel(int aMaxLevel) {
      return maxLevel(aMaxLevel);
    }

    /**
     * Unlike the data model, filters and max level, this setter fires no property change event.
     */
    public final Builder forceLinearInterpolation(boolean aOn) {
      forceLinearInterpolation = aOn;
      return this;
    }

    public Builder simplifyLines() {
      return simplifyLines(true);
    }

    public Builder simplifyLines(boolean aOn) {
      // isSimplifyLines counts any positive factor as on, so a factor of 0.5 reads as on and a
      // negative factor reads as off.
      return lineSimplificationFactor(aOn ? 1.0 : 0.0);
    }

    public boolean isSimplifyLines() {
      return lineSimplificationFactor > 0.0;
    }

    public Builder lineSimplificationFactor(double aFactor) {
      lineSimplificationFactor = aFactor;
      return this;
    }

    public double getLineSimplificationFactor() {
      return lineSimplificationFactor;
    }

    public Builder simplifyAreas() {
      return simplifyAreas(true);
    }

    public Builder simplifyAreas(boolean aOn) {
      return areaSimplificationFactor(aOn ? 1.0 : 0.0);
    }

    public boolean isSimplifyAreas() {
      return areaSimplificationFactor > 0.0;
    }

    public Builder areaSimplificationFactor(double aFactor) {
      areaSimplificationFactor = aFactor;
      return this;
    }

    public double getAreaSimplificationFactor() {
      return areaSimplificationFactor;
    }

    public final Builder filters(Map<Integer, TLcdOGCFilter> aFiltersByScaleDenominator) {
      // The TreeMap copy means later changes to the caller's map do not reach the builder.
      return applyFilters(copyUnmodifiable(aFiltersByScaleDenominator), true);
    }

    private Builder applyFilters(Map<Integer, TLcdOGCFilter> aUnmodifiableFilters, boolean aCascade) {
      // A null argument stores an empty map and sets filtersCleared.
      if (filtersCleared = aUnmodifiableFilters == null) {
        aUnmodifiableFilters = Collections.emptyMap();
      }
      // When the new map equals the current one, neither an event nor the cascade happens.
      if (!TLinDataObjectHelper.dataObjectAwareEquals(filters, aUnmodifiableFilters)) {
        Map<Integer, TLcdOGCFilter> oldFilters = filters;
        filters = aUnmodifiableFilters;
        firePropertyChange("filters", oldFilters, aUnmodifiableFilters, filtersCleared);
        // Only the constructor passes false here, since its max level and styles are not yet set
        // up.
        if (aCascade) {
          resetDependents();
        }
      }
      return this;
    }

    private void resetDependents() {
      if (maxLevelDefaulted) {
        maxLevel(-1);
      }
      // Passing null lets the base class recompute derived styles through
      // defaultFeatureTypeStyles, which returns none while filters are present, so the two stay
      // exclusive.
      if (featureTypeStylesDerived) {
        applyFeatureTypeStyles((List<TLcdSLDFeatureTypeStyle>) null, false);
      }
    }

    @Override
    List<TLcdSLDFeatureTypeStyle> defaultFeatureTypeStyles() {
      //Filters and feature type styles are mutually exclusive: no default styles when filters are set
      if (filters != null && !filters.isEmpty()) {
        return Collections.emptyList();
      }
      return super.defaultFeatureTypeStyles();
    }

    public final Builder filter(Map<Integer, TLcdOGCFilter> aFiltersByScaleDenominator) {
      return filters(aFiltersByScaleDenominator);
    }

    public final Builder buildDataModel(TLcdDataModel... aAssetDataModels) {
      // Keeping the models means later recomputations of the default, after ID or asset changes,
      // still use them until dataModel() is called.
      assetDataModels = aAssetDataModels;
      return applyDataModel(null);
    }

    public final Builder buildDataModel(Collection<TLcdDataModel> aAssetDataModels) {
      // Converts the collection to an array and defers to the varargs overload.
      return buildDataModel(aAssetDataModels.toArray(new TLcdDataModel[aAssetDataModels.size()]));
    }

    public TLcdDataModel getDataModel() {
      return dataModel;
    }

    public int getMaxLevel() {
      return maxLevel;
    }

    public boolean isForceLinearInterpolation() {
      return forceLinearInterpolation;
    }

    public Map<Integer, TLcdOGCFilter> getFilters() {
      return filters;
    }

    @Override
    public TLfnVectorCoverageMetadata build() {
      // The constructor throws if the max level is below -1 or if both filters and feature type
      // styles are non-empty.
      return new TLfnVectorCoverageMetadata(
          getId(), getName(), getAbstract(), getUpdateSequence(), getGlobalUpdateSequence(), getISO19115Metadata(), getType(), isAssetSourcesInTileStore(), getLevel0RowCount(), getLevel0ColumnCount(),
          getBoundingBox(), getGeoReference(), getFormat(), getFormatVersion(), getAssetInfos(), getScaleDenominators(),
          getMaxLevel(), getDataModel(), getDataDensity(), getMessageDigestAlgorithm(), isIgnoreNonFatalFailures(),
          isForceLinearInterpolation(), getLineSimplificationFactor(), getAreaSimplificationFactor(), getFilters(), getFeatureTypeStyles());
    }

    @Override
    void fireInitialPropertyChanges(PropertyChangeListener aPropertyChangeListener) {
      super.fireInitialPropertyChanges(aPropertyChangeListener);
      // Initial events carry a null old value, with each property's defaulted or cleared flag.
      // They fire in the order data model, filters, max level, after the base class properties.
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "dataModel", null, dataModel, dataModelDefaulted));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "filters", null, filters, filtersCleared));
      aPropertyChangeListener.propertyChange(new ALfnResourceMetadata.DefaultablePropertyChangeEvent(this, "maxLevel", null, maxLevel, maxLevelDefaulted));
    }

    @Override
    String defaultFormat() {
      // Used by the base builder when no format is given.
      return "application/vnd.luciad.vector.gzip";
    }

    @Override
    String defaultFormatVersion() {
      return "1.0";
    }

    @Override
    void onLayoutChanged() {
      super.onLayoutChanged();
      //Reset maxLevel. It may depend on level0RowCount and level0ColumnCount
      if (maxLevelDefaulted) {
        maxLevel(-1);
      }
    }

    @Override
    void onFeatureTypeStylesChanged() {
      super.onFeatureTypeStylesChanged();
      //Reset maxLevel. It may depend on the max scale denominators of the SLD rules of each style.
      if (maxLevelDefaulted) {
        maxLevel(-1);
      }
    }
  }
}
