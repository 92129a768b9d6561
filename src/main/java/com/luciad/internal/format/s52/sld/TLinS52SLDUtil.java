package com.luciad.internal.format.s52.sld;

import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.sld.TLcdS52SLDDataTypes;
import com.luciad.format.s52.sld.TLcdS52SLDSymbolizer;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDRule;

import java.util.List;

/**
 * <p>Utility class to create a TLcdSLDFeatureTypeStyle from a TLcdS52DisplaySettings and vice versa.</p>
 */
public class TLinS52SLDUtil {

  private TLinS52SLDUtil() {
  }

  /**
   * Returns a TLcdS52DisplaySettings object that corresponds to the given SLD featureStyles.
   * This method only takes into account the S52 symbolization specified directly in the SLD.
   *
   * @param aFeatureTypeStyle A list of featureTypeStyle's
   * @param aReturnDefaultIfMissing if true a default s52DisplaySettings is returned if the featureTypeStyle doesn't contain a S52 symbolization,
   *                                otherwise null is returned.
   *
   * @return the S52 display settings for the given featureTypeStyle.
   */
  public static TLcdS52DisplaySettings getS52DisplaySettings(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyle, boolean aReturnDefaultIfMissing) {
    // Only one exact shape is recognized: one style holding one rule holding one symbolizer, which
    // is a TLcdS52SLDSymbolizer. A null or empty list, or more than one style, rule or symbolizer,
    // falls through to the fallback below.
    if (aFeatureTypeStyle != null && aFeatureTypeStyle.size()==1) {
      TLcdSLDFeatureTypeStyle featureTypeStyle = aFeatureTypeStyle.get(0);
      if (featureTypeStyle.getRuleCount() == 1) {
        TLcdSLDRule rule = featureTypeStyle.getRule(0);
        List<ALcdSLDSymbolizer> symbolizers = rule.getSymbolizer();
        if (symbolizers.size() == 1) {
          ALcdSLDSymbolizer symbolizer = symbolizers.get(0);
          if (symbolizer instanceof TLcdS52SLDSymbolizer) {
            TLcdS52SLDSymbolizer s52Symbolizer = (TLcdS52SLDSymbolizer) symbolizer;
            TLcdS52DisplaySettings displaySettings = s52Symbolizer.getDisplaySettings();
            // A symbolizer without settings is handled the same as a missing S52 symbolizer.
            if (displaySettings != null){
              return displaySettings;
            }
          }
        }
      }
    }

    // The default is a new instance on each call, so callers may change it without affecting
    // others.
    return aReturnDefaultIfMissing ? new TLcdS52DisplaySettings() : null;
  }

  /**
   * Builds the same one-style, one-rule, one-symbolizer shape that getS52DisplaySettings
   * recognizes, filled with default settings.
   */
  public static TLcdSLDFeatureTypeStyle createFeatureTypeStyleForDefaultS52DisplaySettings() {
    TLcdS52DisplaySettings displaySettings = new TLcdS52DisplaySettings();
    TLcdS52SLDSymbolizer symbolizer = new TLcdS52SLDSymbolizer();
    symbolizer.setDisplaySettings(displaySettings);
    TLcdSLDRule rule = new TLcdSLDRule();
    rule.addSymbolizer(symbolizer);
    TLcdSLDFeatureTypeStyle featureTypeStyle = new TLcdSLDFeatureTypeStyle();
    featureTypeStyle.addRule(rule);
    return featureTypeStyle;
  }

  /**
   * Creates a featureTypeStyle for the display settings.
   *
   * @param aS52DisplaySettings the S52 display settings
   * @return a SLD object containing the given display settings.
   */
  public static TLcdSLDFeatureTypeStyle createSLDFeatureTypeStyle(TLcdS52DisplaySettings aS52DisplaySettings) {
    // Produces the shape that getS52DisplaySettings reads back, so passing the result there
    // returns the settings stored on this symbolizer.
    TLcdS52SLDSymbolizer symbolizer = new TLcdS52SLDSymbolizer();
    symbolizer.setDisplaySettings(aS52DisplaySettings);
    TLcdSLDRule rule = new TLcdSLDRule();
    rule.addSymbolizer(symbolizer);
    TLcdSLDFeatureTypeStyle featureTypeStyle = new TLcdSLDFeatureTypeStyle();
    featureTypeStyle.addRule(rule);
    return featureTypeStyle;
  }

  public static TLcdDataModelMapping createSLDMapping() {
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();

    // Both directions are mapped with an as-is transformation, so symbolizers convert between the
    // public S52 SLD type and the super-schema type without changing their values.
    mapping.mapType(TLcdS52SLDDataTypes.S52SymbolizerType,
                    TLinS52SLDSuperDataTypes.S52_SYMBOLIZER_TYPE, TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);
    mapping.mapType(TLinS52SLDSuperDataTypes.S52_SYMBOLIZER_TYPE,
                    TLcdS52SLDDataTypes.S52SymbolizerType, TLinBasicTypeTransformations.AS_IS_TRANSFORMATION);

    return mapping;
  }

}
