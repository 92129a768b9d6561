/*
 * Styles the objects of a Lightspeed layer from an SLD feature type style. On each style call it
 * computes the view's scale denominator and keeps only the rules in range. Each filtered rule gets
 * the objects its OGC filter accepts, and else-rules get the objects that no filtered rule
 * accepted. Each such group is submitted with the fill, line and icon styles of the rule's
 * polygon, line and point symbolizers. Colors, widths, opacities and sizes are read only from the
 * literal text of parameters, with SLD defaults where a value is missing or unreadable.
 */
package com.luciad.ogc.sld.view.lightspeed;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFill;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDMark;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDPointSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDPolygonSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.ogc.sld.view.gxy.TLcdSLDContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A styler that styles objects as an SLD feature type style describes. Of the rules that apply at
 * the view's map scale, each styles the objects that pass its OGC filter (an else-rule the objects
 * that no other rule took) with the styles of its polygon, line and point symbolizers. Symbolizer
 * parameters are taken from their literal text.
 */
public class TLspSLDStyler extends ALspStyler {

  /**
   * Never null: both the constructor and the setter reject null.
   */
  private TLcdSLDFeatureTypeStyle featureTypeStyle;
  /**
   * May be null. The rule filters are then turned into filters on the layer's model instead of
   * going through this context's evaluator.
   */
  private TLcdSLDContext sldContext;

  /**
   * @param aFeatureTypeStyle the SLD feature type style to style with
   */
  public TLspSLDStyler(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    featureTypeStyle = Objects.requireNonNull(aFeatureTypeStyle, "Only non-null feature type style instances are supported.");
  }

  /**
   * @param aFeatureTypeStyle the SLD feature type style to style with
   * @param aSLDContext       evaluates the OGC filters of the rules for the objects
   */
  public TLspSLDStyler(TLcdSLDFeatureTypeStyle aFeatureTypeStyle, TLcdSLDContext aSLDContext) {
    this(aFeatureTypeStyle);
    // The style itself is checked for null by the chained constructor.
    sldContext = aSLDContext;
  }

  /**
   * @return the SLD feature type style this styler styles with
   */
  public TLcdSLDFeatureTypeStyle getFeatureTypeStyle() {
    return featureTypeStyle;
  }

  /**
   * Replaces the SLD feature type style, and tells the style change listeners.
   *
   * @param aFeatureTypeStyle the new SLD feature type style
   */
  public void setSLDFeatureTypeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle) {
    featureTypeStyle = Objects.requireNonNull(aFeatureTypeStyle, "Only non-null feature type style instances are supported.");
    fireStyleChangeEvent();
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Label collectors get nothing, and an empty object collection has nothing to style.
    if (aStyleCollector instanceof ALspLabelStyleCollector || aObjects.isEmpty()) {
      // Only polygon, line and point symbolizers are turned into styles.
      return;
    }
    // Read once, so the whole pass uses one style even if setSLDFeatureTypeStyle runs while it is
    // in progress.
    TLcdSLDFeatureTypeStyle style = featureTypeStyle;
    double scaleDenominator = getScaleDenominator(aContext);
    // A context without a layer gives a null model to the filter adapter.
    ILcdModel model = aContext.getLayer() != null ? aContext.getLayer().getModel() : null;
    // Starts as all objects. Each filtered rule removes the objects it accepts, leaving those that
    // the else-rules style.
    List<Object> notTaken = new ArrayList<Object>(aObjects);
    List<TLcdSLDRule> elseRules = new ArrayList<TLcdSLDRule>();
    for (int i = 0; i < style.getRuleCount(); i++) {
      TLcdSLDRule rule = style.getRule(i);
      if (!isInScale(rule, scaleDenominator)) {
        continue;
      }
      // An else-rule's own filter is never evaluated. The rule is deferred until all filtered
      // rules have taken their objects.
      if (rule.isElseFilter()) {
        elseRules.add(rule);
        continue;
      }
      List<Object> accepted = new ArrayList<Object>();
      ILcdOGCCondition condition = rule.getOGCFilter() == null ? null : rule.getOGCFilter().getCondition();
      // A rule without a filter, or with a filter that has no condition, accepts every object,
      // which then leaves nothing for the else-rules.
      if (condition == null) {
        accepted.addAll(aObjects);
      } else {
        TLcdSLDContext context = sldContext;
        // With an SLD context, the context's evaluator tests the whole filter in its filter
        // context; otherwise only the condition is adapted against the model.
        ILcdFilter<Object> filter = context != null ?
                                    object -> context.getFilterEvaluator().evaluate(rule.getOGCFilter(), object, context.getFilterContext()) :
                                    ALinOGCFilterAccessor.asFilter(condition, model);
        for (Object object : aObjects) {
          if (filter.accept(object)) {
            accepted.add(object);
          }
        }
      }
      // An object accepted by several rules is styled by each of them, but once taken by any rule
      // it is out of reach of the else-rules.
      notTaken.removeAll(accepted);
      submit(accepted, rule, aStyleCollector);
    }
    // Else-rules run after all filtered rules, because notTaken is final only then. Each else-rule
    // gets the same remaining objects.
    for (TLcdSLDRule elseRule : elseRules) {
      submit(notTaken, elseRule, aStyleCollector);
    }
  }

  private static void submit(List<Object> aObjects, TLcdSLDRule aRule, ALspStyleCollector aStyleCollector) {
    // Nothing is submitted for an empty group, for example an else-rule when every object was
    // taken.
    if (aObjects.isEmpty()) {
      return;
    }
    List<ALspStyle> styles = new ArrayList<ALspStyle>();
    for (ALcdSLDSymbolizer symbolizer : aRule.getSymbolizer()) {
      addStyles(symbolizer, styles);
    }
    // A rule whose symbolizers give no style (such as only text or raster symbolizers) submits
    // nothing for its objects.
    if (!styles.isEmpty()) {
      aStyleCollector.objects(aObjects).styles(styles).submit();
    }
  }

  private static void addStyles(ALcdSLDSymbolizer aSymbolizer, List<ALspStyle> aStylesSFCT) {
    // The fill style is added before the line style, and each only when the symbolizer has that
    // element; a polygon with neither gives no style.
    if (aSymbolizer instanceof TLcdSLDPolygonSymbolizer) {
      TLcdSLDPolygonSymbolizer polygon = (TLcdSLDPolygonSymbolizer) aSymbolizer;
      if (polygon.getFill() != null) {
        aStylesSFCT.add(TLspFillStyle.newBuilder().color(getFillColor(polygon.getFill())).build());
      }
      if (polygon.getStroke() != null) {
        aStylesSFCT.add(createLineStyle(polygon.getStroke()));
      }
    } else if (aSymbolizer instanceof TLcdSLDLineSymbolizer) {
      TLcdSLDLineSymbolizer line = (TLcdSLDLineSymbolizer) aSymbolizer;
      if (line.getStroke() != null) {
        aStylesSFCT.add(createLineStyle(line.getStroke()));
      }
    } else if (aSymbolizer instanceof TLcdSLDPointSymbolizer) {
      TLcdSLDGraphic graphic = ((TLcdSLDPointSymbolizer) aSymbolizer).getGraphic();
      // Only the graphic's marks become the icon; a point symbolizer without a graphic gives no
      // style.
      if (graphic != null) {
        aStylesSFCT.add(TLspIconStyle.newBuilder().icon(createSymbol(graphic)).build());
      }
    }
  }

  private static TLspLineStyle createLineStyle(TLcdSLDStroke aStroke) {
    // SLD defaults: black, 1 pixel wide, opaque.
    Color color = withOpacity(parseColor(aStroke.getCssParameter("stroke"), Color.black),
                              parseDouble(aStroke.getCssParameter("stroke-opacity"), 1));
    // For example, a stroke of "#ff0000" with opacity "0.5" and width "3" gives red at alpha 128,
    // 3 wide.
    return TLspLineStyle.newBuilder()
                        .color(color)
                        .width(parseDouble(aStroke.getCssParameter("stroke-width"), 1))
                        .build();
  }

  private static Color getFillColor(TLcdSLDFill aFill) {
    // SLD defaults: 50% gray, opaque.
    return withOpacity(parseColor(aFill.getCssParameter("fill"), new Color(128, 128, 128)),
                       parseDouble(aFill.getCssParameter("fill-opacity"), 1));
  }

  /**
   * The first mark of the graphic as a symbol (a square when there is none, as SLD says).
   */
  private static TLcdSymbol createSymbol(TLcdSLDGraphic aGraphic) {
    // A size given as an expression has no literal text and falls back to 6; "8.4" gives 8.
    int size = (int) Math.round(parseDouble(aGraphic.getSize(), 6));
    TLcdSLDMark mark = null;
    // The first mark in any position is used, skipping external graphics before it.
    for (int i = 0; i < aGraphic.getGraphicCount() && mark == null; i++) {
      if (aGraphic.isGraphicMark(i)) {
        mark = aGraphic.getMark(i);
      }
    }
    // The name is lowercased, so "Circle" and "circle" give the same shape.
    String name = mark == null || mark.getWellKnownName() == null ? "square" : mark.getWellKnownName().toLowerCase();
    Color fill = mark == null || mark.getFill() == null ? new Color(128, 128, 128) : getFillColor(mark.getFill());
    // A mark without a stroke gets a border in its fill color. A stroke without a readable color
    // gets black, and the stroke's opacity is not applied.
    Color border = mark == null || mark.getStroke() == null ? fill :
                   parseColor(mark.getStroke().getCssParameter("stroke"), Color.black);
    // TLcdSymbol shapes: 1 filled circle, 3 filled rectangle, 4 plus, 6 cross, 9 filled triangle.
    int shape;
    switch (name) {
    case "circle":
      shape = 1;
      break;
    case "triangle":
      shape = 9;
      break;
    case "cross":
      shape = 4;
      break;
    case "x":
      shape = 6;
      break;
    default:
      shape = 3;
    }
    return new TLcdSymbol(shape, size, border, fill);
  }

  private static boolean isInScale(TLcdSLDRule aRule, double aScaleDenominator) {
    // The minimum is inclusive and the maximum exclusive. With min 0 and max 50000, a denominator
    // of 49999 is in scale and 50000 is not.
    return aScaleDenominator >= aRule.getMinScaleDenominator() && aScaleDenominator < aRule.getMaxScaleDenominator();
  }

  /**
   * The SLD scale denominator of the view: 1 : D is its map scale.
   */
  private static double getScaleDenominator(TLspContext aContext) {
    // The view's internal scale is converted to a map scale such as 1e-5, for 1:100000.
    double mapScale = MapScaleConverter.internalScale2MapScale(aContext.getViewXYZWorldTransformation().getScale(), -1, aContext.getXYZWorldReference());
    // A map scale of 1e-5 gives a denominator of 100000. A map scale of zero or below gives
    // positive infinity.
    return mapScale > 0 ? 1.0 / mapScale : Double.POSITIVE_INFINITY;
  }

  private static Color parseColor(TLcdSLDParameterValue aValue, Color aDefault) {
    String text = literal(aValue);
    if (text == null) {
      return aDefault;
    }
    try {
      // Color.decode reads decimal, "#rrggbb" and "0x" hex forms, so "#00ff00" is green. Named
      // colors and other text throw, and the default is used.
      return Color.decode(text);
    } catch (NumberFormatException e) {
      return aDefault;
    }
  }

  private static double parseDouble(TLcdSLDParameterValue aValue, double aDefault) {
    String text = literal(aValue);
    if (text == null) {
      return aDefault;
    }
    try {
      return Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return aDefault;
    }
  }

  /**
   * The literal text of a parameter value, or null when it has none.
   */
  private static String literal(TLcdSLDParameterValue aValue) {
    if (aValue == null) {
      return null;
    }
    StringBuilder text = new StringBuilder();
    // Only text parts are joined, so a value made only of an expression yields null and its
    // default is used.
    for (int i = 0; i < aValue.getContentCount(); i++) {
      if (aValue.isContentText(i)) {
        text.append(aValue.getText(i));
      }
    }
    String result = text.toString().trim();
    // Whitespace-only text also counts as no literal.
    return result.isEmpty() ? null : result;
  }

  private static Color withOpacity(Color aColor, double aOpacity) {
    // Opacity is clamped to 0..1 before scaling. For example, 0.5 gives round(127.5) = 128, and
    // 1.7 gives 255.
    int alpha = (int) Math.round(Math.max(0, Math.min(1, aOpacity)) * 255);
    return new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), alpha);
  }
}
