package com.luciad.internal.fusion.view;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.client.TLinTiledVectorDataModelUtil;
import com.luciad.ogc.filter.evaluator.TLcdDataObjectPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterContext;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterEvaluator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Filters data objects based on a map of OGC filters by scale denominator.</p>
 * <p>The map of OGC filters as provided by a TLfnVectorCoverageMetadata object for example,
 * can be evaluated using this class.</p>
 */
public final class TLinOgcFilterGeometryProviderSupport {

  public enum Mode {
    SCALE_DENOMINATOR_BASED,
    LEVEL_BASED
  }

  private final Mode mode;
  /**
   * Sorted from most zoomed out to most zoomed in: ascending level, or descending scale
   * denominator. Each cached filter list in filtersByGeoReference follows the same order, index
   * for index.
   */
  private final List<FilterRule> rules;
  /**
   * Built lazily per geo reference by getFilters. Only the synchronized shouldInclude touches it.
   */
  private final Map<ILcdGeoReference, List<ILcdFilter>> filtersByGeoReference = new HashMap<ILcdGeoReference, List<ILcdFilter>>();

  /**
   * Creates a TLinOgcFilterGeometryProviderSupport object
   *
   * @param aVectorCoverageMetadata the vector coverage metadata instance that holds the information necessary for filtering
   * @param aMode configures if the ogc filters map is scale denominator based or level based
   */
  public TLinOgcFilterGeometryProviderSupport(TLfnVectorCoverageMetadata aVectorCoverageMetadata, Mode aMode) {
    this(createFilterPairs(aVectorCoverageMetadata, aMode), aMode);
  }

  /**
   * Creates a TLinOgcFilterGeometryProviderSupport object
   *
   * @param aFilters pairs in which the key is the scale denominator or level associated with the OGC filter.
   * @param aMode configures if the ogc filters map is scale denominator based or level based
   */
  public TLinOgcFilterGeometryProviderSupport(Collection<TLcdPair<Integer, TLcdOGCFilter>> aFilters, Mode aMode) {
    mode = aMode;
    rules = new ArrayList<FilterRule>(aFilters.size());
    for (TLcdPair<Integer, TLcdOGCFilter> pair : aFilters) {
      rules.add(new FilterRule(pair.getValue(), pair.getKey()));
    }
    // shouldInclude lets the first accepting rule decide, so rules must be tried from the most
    // zoomed-out one onwards.
    Collections.sort(rules);
  }


  private static Collection<TLcdPair<Integer, TLcdOGCFilter>> createFilterPairs(TLfnVectorCoverageMetadata aVectorCoverageMetadata, Mode aMode) {
    List<TLcdPair<Integer, TLcdOGCFilter>> result = new ArrayList<TLcdPair<Integer, TLcdOGCFilter>>();
    Map<Integer, TLcdOGCFilter> filters = aVectorCoverageMetadata.getFilters();
    for (Map.Entry<Integer, TLcdOGCFilter> entry : filters.entrySet()) {
      TLcdOGCFilter filter = entry.getValue();
      Integer scaleDenominator = entry.getKey();
      switch (aMode) {
        case LEVEL_BASED:
          // In level mode each scale denominator key becomes a level, so rules compare against
          // levels.
          result.add(new TLcdPair<Integer, TLcdOGCFilter>(TLinTiledVectorDataModelUtil.getLevel(scaleDenominator, aVectorCoverageMetadata), filter));
          break;
        case SCALE_DENOMINATOR_BASED:
          result.add(new TLcdPair<Integer, TLcdOGCFilter>(scaleDenominator, filter));
          break;
      }
    }
    return result;
  }

  /**
   * Checks whether the <code>aDataObject</code> has to be included based on its geometry and
   * based on the ogc filters provided by vector coverage metadata.
   *
   * @param aDataObject     the data object to test
   * @param aLevelOrScaleDenominator the scale denominator or level for which the <code>aDataObject</code>'s geometry is being requested
   * @param aGeoReference the geo reference in use, required to build filters
   * @return whether the data object has to be included based on the criteria given above
   */
  public synchronized boolean shouldInclude(ILcdDataObject aDataObject, int aLevelOrScaleDenominator, ILcdGeoReference aGeoReference) {
    // With no rules every object is included.
    if (rules.isEmpty()) {
      return true;
    }
    List<ILcdFilter> filters = getFilters(aGeoReference);
    for (int i = 0; i < rules.size(); i++) {
      FilterRule rule = rules.get(i);
      // filters.get(i) belongs to rules.get(i) because getFilters builds the list in rule order.
      ILcdFilter filter = filters.get(i);

      // The first rule whose filter accepts decides. If that rule is at the requested scale or
      // more zoomed out, the object is included; if it is more zoomed in, the object is excluded
      // because it only appears further in. Example in scale mode with rules at 1000000 and
      // 100000, requested 500000: accepted by the first gives true, accepted only by the second
      // gives false.
      if (rule.definedAtMoreZoomedOutScale(aLevelOrScaleDenominator)) {
        if (filter.accept(aDataObject)) {
          return true;
        }
      } else if (rule.definedAtMoreZoomedInScale(aLevelOrScaleDenominator)) {
        if (filter.accept(aDataObject)) {
          return false;
        }
      }
    }
    // Objects matched by no rule are included.
    return true;
  }

  /**
   * Returns whether filtering result of {@link #shouldInclude(ILcdDataObject, int, ILcdGeoReference)}
   * will have a different result after changing the level/scale denominator.
   * @param aPreviousLevelOrScaleDenominator the previous level/scale denominator
   * @param aCurrentLevelOrScaleDenominator the current level/scale denominator
   * @return whether the filtering result will change for at least one filtered object.
   */
  public boolean filteringResultWillChange(int aPreviousLevelOrScaleDenominator, int aCurrentLevelOrScaleDenominator) {
    if(rules.isEmpty()){
      return false;
    }
    // Only the zoomed-out side of each rule is compared, since definedAtMoreZoomedInScale is its
    // exact complement. Example: a rule at 1000000, going from 2000000 to 500000, flips from false
    // to true, so a change is reported.
    for (FilterRule rule : rules) {
      boolean ruleDefinedAtMoreZoomedOutScaleThenPreviousLevelOrScale = rule.definedAtMoreZoomedOutScale(aPreviousLevelOrScaleDenominator);
      boolean ruleDefinedAtMoreZoomedOutScaleThenCurrentLevelOrScale = rule.definedAtMoreZoomedOutScale(aCurrentLevelOrScaleDenominator);
      if (ruleDefinedAtMoreZoomedOutScaleThenCurrentLevelOrScale != ruleDefinedAtMoreZoomedOutScaleThenPreviousLevelOrScale) {
        return true;
      }
    }
    return false;
  }

  private List<ILcdFilter> getFilters(ILcdGeoReference aGeoReference) {
    List<ILcdFilter> filters = filtersByGeoReference.get(aGeoReference);
    if (filters == null) {
      // Filters are built in rule order so their indices match rules.
      filters = new ArrayList<ILcdFilter>(rules.size());
      TLcdOGCFilterContext filterContext = new TLcdOGCFilterContext(aGeoReference, null, new TLcdDataObjectPropertyRetrieverProvider());
      TLcdOGCFilterEvaluator evaluator = new TLcdOGCFilterEvaluator();
      for (FilterRule rule : rules) {
        filters.add(evaluator.buildFilter(rule.filter, filterContext));
      }
      filtersByGeoReference.put(aGeoReference, filters);
    }
    return filters;
  }

  private class FilterRule implements Comparable{
    private final TLcdOGCFilter filter;
    private final int scaleDenominatorOrLevel;

    private FilterRule(TLcdOGCFilter aFilter, int aScaleDenominatorOrLevel) {
      filter = aFilter;
      scaleDenominatorOrLevel = aScaleDenominatorOrLevel;
    }

    public boolean definedAtMoreZoomedOutScale(int aScaleDenominatorOrLevel) {
      switch (mode) {
        case LEVEL_BASED:
          // Equal values count as zoomed out, so a rule already applies at its own level or scale.
          return scaleDenominatorOrLevel <= aScaleDenominatorOrLevel;
        case SCALE_DENOMINATOR_BASED:
          return scaleDenominatorOrLevel >= aScaleDenominatorOrLevel;
        default:
          throw new RuntimeException("May never happen. All values of the enum should be considered in the switch statement");
      }
    }

    public boolean definedAtMoreZoomedInScale(int aScaleDenominatorOrLevel) {
      switch (mode) {
        case LEVEL_BASED:
          return scaleDenominatorOrLevel > aScaleDenominatorOrLevel;
        case SCALE_DENOMINATOR_BASED:
          return scaleDenominatorOrLevel < aScaleDenominatorOrLevel;
        default:
          throw new RuntimeException("May never happen. All values of the enum should be considered in the switch statement");
      }
    }

    @Override
    public int compareTo(Object o) {
      return compareWith((FilterRule) o);
    }

    public int compareWith(FilterRule anotherRule) {
      switch (mode) {
        case LEVEL_BASED:
          // Level mode sorts ascending and scale denominator mode sorts descending; both put the
          // most zoomed-out rule first.
          return scaleDenominatorOrLevel - anotherRule.scaleDenominatorOrLevel;
        case SCALE_DENOMINATOR_BASED:
          return anotherRule.scaleDenominatorOrLevel - scaleDenominatorOrLevel;
        default:
          throw new RuntimeException("May never happen. All values of the enum should be considered in the switch statement");
      }
    }
  }
}
