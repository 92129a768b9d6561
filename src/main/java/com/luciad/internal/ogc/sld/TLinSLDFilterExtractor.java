/*
 * Walks the rules of a feature type style in order and adds, for each, its scale range and its
 * condition to a model query configuration builder.
 */
package com.luciad.internal.ogc.sld;

import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.view.TLcdModelQueryConfiguration;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * Derives from an SLD feature type style which model data a layer styled with it needs to load:
 * at each map scale, the objects that pass the OGC filter of a rule that applies at that scale.
 */
public final class TLinSLDFilterExtractor {

  private TLinSLDFilterExtractor() {
  }

  /**
   * Converts the scale ranges and OGC filters of the rules of the given feature type style into a
   * model query configuration. A rule without a filter, or an else-rule (which applies to the objects
   * that no other rule takes), loads all objects at its scales. At scales where no rule applies,
   * nothing is painted, so nothing is loaded. A style without rules loads everything.
   *
   * @param aFeatureTypeStyle the SLD feature type style
   * @return the model query configuration
   */
  public static TLcdModelQueryConfiguration convertToModelQueryConfiguration(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    TLcdModelQueryConfiguration.Builder builder = TLcdModelQueryConfiguration.newBuilder();
    // Without rules there is no scale range to restrict, so every scale loads everything.
    if (aFeatureTypeStyle.getRuleCount() == 0) {
      return builder.loadEverythingForUndefinedScales().build();
    }
    // Scales that no rule's range covers load nothing.
    builder.nonDefinedScales(TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION);
    for (int i = 0; i < aFeatureTypeStyle.getRuleCount(); i++) {
      TLcdSLDRule rule = aFeatureTypeStyle.getRule(i);
      // A scale denominator D is the map scale 1 : D; the larger denominator is the smaller map scale.
      double minScaleDenominator = rule.getMinScaleDenominator();
      double maxScaleDenominator = rule.getMaxScaleDenominator();
      // Example: denominators 1000 to 50000 give map scales from 1/50000 = 0.00002 up to 1/1000 =
      // 0.001. An infinite maximum denominator opens the range down to 0, and a minimum of 0 or
      // less opens it up to Double.MAX_VALUE.
      double minMapScale = Double.isInfinite(maxScaleDenominator) ? 0 : 1.0 / maxScaleDenominator;
      double maxMapScale = minScaleDenominator <= 0 ? Double.MAX_VALUE : 1.0 / minScaleDenominator;
      TLcdOGCFilter filter = rule.getOGCFilter();
      // A null condition stands for loading all objects in that range. An else-rule is handled the
      // same way, because which objects it takes depends on the other rules' filters, not on a
      // condition of its own.
      if (rule.isElseFilter() || filter == null || filter.getCondition() == null) {
        builder.addContent(minMapScale, maxMapScale, null);
      } else {
        builder.addContent(minMapScale, maxMapScale, filter.getCondition());
      }
    }
    return builder.build();
  }
}
