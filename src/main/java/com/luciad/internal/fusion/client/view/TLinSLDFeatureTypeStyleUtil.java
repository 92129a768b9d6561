/*
 * Decides whether fusion coverage metadata carries SLD feature type styles and turns them into a
 * GXY painter provider or a Lightspeed styler. Both factory methods first check shouldUseSLD, then
 * merge the metadata's feature type styles into one through getFeatureTypeStyle, returning null if
 * either step finds nothing. getCoverageMetadata extracts the metadata from a tile store model's
 * descriptor so callers can feed it to these methods.
 */
package com.luciad.internal.fusion.client.view;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDescriptor;
import com.luciad.internal.fusion.client.view.gxy.TLinVectorSLDPainterProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.List;

public final class TLinSLDFeatureTypeStyleUtil {

  private TLinSLDFeatureTypeStyleUtil() {
  }

  /**
   * Only vector coverage metadata with a non-empty style list qualifies. Null or any other
   * metadata type fails the instanceof check and yields false.
   */
  public static boolean shouldUseSLD(ALfnCoverageMetadata aCoverageMetadata) {
    if (!(aCoverageMetadata instanceof TLfnVectorCoverageMetadata)) {
      return false;
    }
    TLfnVectorCoverageMetadata vectorCoverageMetadata = (TLfnVectorCoverageMetadata) aCoverageMetadata;
    return !vectorCoverageMetadata.getFeatureTypeStyles().isEmpty();
  }

  public static ILcdGXYPainterProvider createSLDPainterProvider(ALfnCoverageMetadata aCoverageMetadata, ILcdModel aModel) {
    if (!shouldUseSLD(aCoverageMetadata)) {
      return null;
    }
    TLcdSLDFeatureTypeStyle featureTypeStyle = getFeatureTypeStyle(aCoverageMetadata);
    if (featureTypeStyle == null) {
      return null;
    }
    TLinVectorSLDPainterProvider sldPainterProvider = new TLinVectorSLDPainterProvider(aModel, featureTypeStyle);
    // Anti-aliasing is switched on for SLD-painted vector data in the GXY view.
    sldPainterProvider.setAntiAliasing(true);
    return sldPainterProvider;
  }

  public static ILspStyler createSLDStyler(ALfnCoverageMetadata aCoverageMetadata, ILcdModel aModel) {
    if (!shouldUseSLD(aCoverageMetadata)) {
      return null;
    }
    TLcdSLDFeatureTypeStyle featureTypeStyle = getFeatureTypeStyle(aCoverageMetadata);
    if (featureTypeStyle == null) {
      return null;
    }
    return new TLspSLDStyler(featureTypeStyle);
  }

  /**
   * Unlike shouldUseSLD, this does not require vector metadata; any metadata with at least one
   * style yields a style.
   */
  public static TLcdSLDFeatureTypeStyle getFeatureTypeStyle(ALfnCoverageMetadata aCoverageMetadata) {
    if (aCoverageMetadata == null) {
      return null;
    }
    List<TLcdSLDFeatureTypeStyle> featureTypeStyles = aCoverageMetadata.getFeatureTypeStyles();
    if (featureTypeStyles.isEmpty()) {
      return null;
    }
    return mergeFeatureTypeStyles(featureTypeStyles);
  }

  private static TLcdSLDFeatureTypeStyle mergeFeatureTypeStyles(List<TLcdSLDFeatureTypeStyle> aFeatureTypeStyles) {
    // A single style is returned as is, so the caller gets the same instance the metadata holds.
    if (aFeatureTypeStyles.size() == 1) {
      return aFeatureTypeStyles.get(0);
    }
    // Several styles are merged by appending their rules, in list order, to a new style. Inputs
    // with 2 and 3 rules give 5 rules. Only rules are transferred; any other setting of the new
    // style is that of a freshly constructed one.
    TLcdSLDFeatureTypeStyle featureTypeStyle = new TLcdSLDFeatureTypeStyle();
    for (TLcdSLDFeatureTypeStyle style : aFeatureTypeStyles) {
      int ruleCount = style.getRuleCount();
      for(int j =0; j< ruleCount; j++) {
        featureTypeStyle.addRule(style.getRule(j));
      }
    }
    return featureTypeStyle;
  }

  public static ALfnCoverageMetadata getCoverageMetadata(ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    // Only tile store models carry coverage metadata; any other descriptor gives null.
    if (!(aModel.getModelDescriptor() instanceof TLfnTileStoreModelDescriptor)) {
      return null;
    }
    return ((TLfnTileStoreModelDescriptor) aModel.getModelDescriptor()).getCoverageMetadata();
  }
}
