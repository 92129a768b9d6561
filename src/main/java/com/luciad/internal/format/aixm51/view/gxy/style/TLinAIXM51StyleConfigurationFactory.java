/*
 * Builds a new SLD paint configuration for each supported AIXM 5.1 feature type, choosing the
 * style by comparing the requested type against a fixed order of cases. The two builder helpers
 * each add one rule and hand the builder back, so the order of the calls becomes the order of the
 * rules: the label rule comes before the airspace or point rule. Each call builds new style, rule
 * and context objects, so two calls never share mutable state. Only the singleton instance is
 * used, and the factory keeps no state of its own.
 */
package com.luciad.internal.format.aixm51.view.gxy.style;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.ogc.filter.ILcdOGCFeatureIDRetriever;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetrieverProvider;
import com.luciad.ogc.filter.evaluator.TLcdOGCFilterEvaluator;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.reference.TLcdGeodeticReference;

import java.awt.Color;
import java.util.Set;

/**
 * The default looks of the AIXM 5.1 feature types: airspaces painted by the airspace symbolizer
 * (with a label rule before it), navaids as a circle with a label rule, the other point features as
 * a circle and vertical structures as a grey area with a circle.
 */
public final class TLinAIXM51StyleConfigurationFactory {

  /**
   * The factory has no mutable fields, so this one instance serves every caller.
   */
  private static final TLinAIXM51StyleConfigurationFactory sInstance = new TLinAIXM51StyleConfigurationFactory();

  private static final Color POINT_COLOR = new Color(0, 80, 160);

  /**
   * Types that get only the circle mark; Set.of makes the set immutable. Navaid and vertical
   * structure types have their own branches.
   */
  private static final Set<TLcdDataType> POINT_TYPES = Set.of(
      TLcdAIXM51DataTypes.AirportHeliportType, TLcdAIXM51DataTypes.DesignatedPointType, TLcdAIXM51DataTypes.VORType,
      TLcdAIXM51DataTypes.DMEType, TLcdAIXM51DataTypes.NDBType, TLcdAIXM51DataTypes.TACANType);

  private TLinAIXM51StyleConfigurationFactory() {
  }

  public static TLinAIXM51StyleConfigurationFactory getInstance() {
    return sInstance;
  }

  /**
   * @return a new configuration with the default look of the given feature type (its own style
   *         objects, so it can be changed freely), or null for a type without a default look
   */
  public TLinAIXM5xSLDGeometryPaintConfig getDefaultPainterConfiguration(TLcdDataType aFeatureType) {
    TLcdSLDFeatureTypeStyle style;
    // Airspace: rule 0 is the name label and rule 1 holds only the AIXM airspace symbolizer, which
    // the painter factory of the configuration later turns into a polygon symbolizer.
    if (TLcdAIXM51DataTypes.AirspaceType.equals(aFeatureType)) {
      style = labelRule().addRule().addSymbolizer(new TLinAIXM5xSLDAirspaceSymbolizer()).buildRule().buildStyle();
    } else if (TLcdAIXM51DataTypes.NavaidType.equals(aFeatureType)) {
      // Navaid: rule 0 is the name label and rule 1 is the circle, so navaids are both labelled
      // and marked.
      style = pointRule(labelRule()).buildStyle();
    } else if (POINT_TYPES.contains(aFeatureType)) {
      // Other point types get only the circle rule and no label.
      style = pointRule(TLcdSLDFeatureTypeStyle.newBuilder()).buildStyle();
    } else if (TLcdAIXM51DataTypes.VerticalStructureType.equals(aFeatureType)) {
      // Vertical structure: a grey filled polygon rule with a dark grey outline comes first, then
      // the circle rule.
      style = pointRule(TLcdSLDFeatureTypeStyle.newBuilder().addRule().addPolygonSymbolizer().fillColor(Color.gray).strokeColor(Color.darkGray)
                                               .buildSymbolizer().buildRule()).buildStyle();
    } else {
      // A type with no default look gets null rather than an empty style, so callers must check
      // for null.
      return null;
    }
    // The style is named after the feature type it styles, for every branch that reaches this
    // point.
    style.setFeatureTypeName(aFeatureType.getName());
    // Each configuration gets its own context, built with a filter evaluator, a geodetic reference
    // and the default feature id and property retrievers.
    TLcdSLDContext context = new TLcdSLDContext(new TLcdOGCFilterEvaluator(), new TLcdGeodeticReference(),
                                                ILcdOGCFeatureIDRetriever.createDefaultFeatureIDRetriever(null),
                                                ILcdPropertyRetrieverProvider.createDefaultPropertyRetrieverProvider(null));
    return new TLinAIXM5xSLDGeometryPaintConfig(style, context);
  }

  /**
   * Starts a new builder whose first rule holds one black text symbolizer that labels a feature
   * with its "name" property in the AIXM 5.1 namespace.
   */
  private static TLcdSLDFeatureTypeStyle.Builder labelRule() {
    return TLcdSLDFeatureTypeStyle.newBuilder().addRule().addTextSymbolizer()
                                  .label(new TLcdOGCPropertyName(new TLcdOGCXPath("name", TLcdAIXM51DataTypes.NAMESPACE_URI)))
                                  .fillColor(Color.black).buildSymbolizer().buildRule();
  }

  /**
   * Appends to the given builder a rule with a "circle" mark drawn in POINT_COLOR and white, and
   * returns that builder so more rules can follow.
   */
  private static TLcdSLDFeatureTypeStyle.Builder pointRule(TLcdSLDFeatureTypeStyle.Builder aBuilder) {
    return aBuilder.addRule().addPointSymbolizer().graphic().addMark("circle", POINT_COLOR, Color.white).buildGraphic()
                   .buildSymbolizer().buildRule();
  }
}
