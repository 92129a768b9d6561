package com.luciad.internal.format.s52.sld;

import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.sld.S52Symbolizer;
import com.luciad.format.s52.sld.S52SymbolizerModel;
import com.luciad.internal.datamodel.mapping.TypeMappings;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.Symbolizer;

import java.util.List;

/**
 * S52 extensions to the SLD support.
 */
public class S52SldSupport {
  private S52SldSupport() {
  }

  /**
   * Retrieves the s52 display settings from the given styles. Optionally constructs a new set if needed. Only a
   * single style with a single rule that holds a single s52 symbolizer is considered.
   *
   * @param aSymbolizers    the styles to locate the s52 display settings in
   * @param aCreateIfNeeded true if a settings set should be created if it is not found
   * @return display settings either as discovered in the styles, newly created or {@code null}
   */
  public static DisplaySettings getDisplaySettings(List<FeatureTypeStyle> aSymbolizers, boolean aCreateIfNeeded) {
    //need to have a single style
    if (aSymbolizers != null && aSymbolizers.size() == 1) {
      // Any other input shape falls through to the create-or-null result: a null list, several
      // styles, several rules or symbolizers, or a symbolizer that is not an S52 one.
      FeatureTypeStyle style = aSymbolizers.get(0);
      //with a single rule
      if (style.getRuleCount() == 1) {
        List<Symbolizer> symbolizers = style.getRule(0).getSymbolizers();
        //holding a single s52 symbolizer
        if (symbolizers.size() == 1 && symbolizers.get(0) instanceof S52Symbolizer) {
          S52Symbolizer symbolizer = (S52Symbolizer) symbolizers.get(0);
          DisplaySettings displaySettings = symbolizer.getDisplaySettings();
          // A matching symbolizer without settings counts as no match. The result is then new
          // settings or null, and the symbolizer itself is not given them.
          if (displaySettings != null) {
            return displaySettings;
          }
        }
      }
    }
    //or create a new one
    return aCreateIfNeeded ? new DisplaySettings() : null;
  }

  /**
   * Creates a new default s52 symbolizer.
   *
   * @return the style containing a new default s52 symbolizer.
   */
  public static FeatureTypeStyle createDefaultSymbolizer() {
    // Each call makes its own settings, so styles from separate calls never share a
    // DisplaySettings instance. The style holds one rule with one S52 symbolizer, the only layout
    // getDisplaySettings reads back.
    DisplaySettings displaySettings = new DisplaySettings();
    S52Symbolizer symbolizer = new S52Symbolizer();
    symbolizer.setDisplaySettings(displaySettings);
    Rule featureStyle = new Rule();
    featureStyle.addSymbolizer(symbolizer);
    FeatureTypeStyle style = new FeatureTypeStyle();
    style.addRule(featureStyle);
    return style;
  }

  /**
   * Creates a new symbolizer based on the given display settings.
   *
   * @param aDisplaySettings the settings to base the symbolizer on.
   * @return the style containing a new symbolizer based on the given display settings
   */
  public static FeatureTypeStyle createSymbolizer(DisplaySettings aDisplaySettings) {
    // Unlike createDefaultSymbolizer, the caller's settings object goes to setDisplaySettings, and
    // a null argument is not checked. Passing a list holding only this style to getDisplaySettings
    // finds these settings when they are non-null.
    S52Symbolizer symbolizer = new S52Symbolizer();
    symbolizer.setDisplaySettings(aDisplaySettings);
    Rule featureStyle = new Rule();
    featureStyle.addSymbolizer(symbolizer);
    FeatureTypeStyle style = new FeatureTypeStyle();
    style.addRule(featureStyle);
    return style;
  }

  /**
   * Creates a mapping between the public and the internal S52 symbolizer types, in both directions.
   *
   * @return a new mapping instance
   */
  public static TLcdDataModelMapping createDataModelMapping() {
    // Both directions are mapped, each with direct mapping, so symbolizers convert from public to
    // internal and back.
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    mapping.mapType(S52SymbolizerModel.SYMBOLIZER_TYPE, S52SldDataModel.SYMBOLIZER_TYPE, TypeMappings.DIRECT_MAPPING);
    mapping.mapType(S52SldDataModel.SYMBOLIZER_TYPE, S52SymbolizerModel.SYMBOLIZER_TYPE, TypeMappings.DIRECT_MAPPING);
    return mapping;
  }
}
