/*
 * Links S101 symbolizers with SLD styling. findSymbolizer pulls display settings out of a parsed
 * style list. createDataModelMapping pairs the public symbolizer type with the schema-based one in
 * both directions.
 */
package com.luciad.internal.format.s101.sld;

import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.format.s101.symbolizer.S101Symbolizer;
import com.luciad.format.s101.symbolizer.S101SymbolizerModel;
import com.luciad.internal.datamodel.mapping.TLinDataModelMappers;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.util.List;

public class S101SymbolizerMappings {

  private S101SymbolizerMappings() {
  }

  /**
   * Only one layout matches: exactly one feature type style, holding exactly one rule, holding
   * exactly one symbolizer that is an S101Symbolizer. A null list, extra styles, rules or
   * symbolizers, another symbolizer kind, or null settings all leave displaySettings null. For
   * example, two styles with fallback false return null, and with fallback true they return new
   * default DisplaySettings.
   */
  public static DisplaySettings findSymbolizer(List<TLcdSLDFeatureTypeStyle> styleList, boolean fallback) {
    DisplaySettings displaySettings = null;
    if (styleList != null && styleList.size() == 1) {
      TLcdSLDFeatureTypeStyle style = styleList.get(0);
      if (style.getRuleCount() == 1) {
        List<ALcdSLDSymbolizer> symbolizers = style.getRule(0).getSymbolizer();
        if (symbolizers.size() == 1) {
          Object object = ((ALcdSLDSymbolizer) symbolizers.get(0));
          if (object instanceof S101Symbolizer) {
            displaySettings = ((S101Symbolizer) object).getDisplaySettings();
          }
        }
      }
    }

    return displaySettings != null ? displaySettings :
           (fallback ? new DisplaySettings() : null);

  }

  public static TLcdDataModelMapping createDataModelMapping() {
    TLcdDataModelMapping mapping = new TLcdDataModelMapping();
    // Both directions are registered so a transformation can convert values from either type to
    // the other.
    mapping.mapType(S101SymbolizerModel.symbolizerType, S101SymbolizerDataModel.symbolizerType, TLinDataModelMappers.DEFAULT_TYPE_MAPPER);
    mapping.mapType(S101SymbolizerDataModel.symbolizerType, S101SymbolizerModel.symbolizerType, TLinDataModelMappers.DEFAULT_TYPE_MAPPER);
    return mapping;
  }
}
