/*
 * Holds an optional feature type name and an ordered list of rules, and offers a chain of builders
 * to create one. newBuilder gives a Builder, addRule a RuleBuilder, and each addXxxSymbolizer a
 * symbolizer builder. A symbolizer builder's buildSymbolizer returns to the RuleBuilder, whose
 * buildRule returns to the Builder. Each level adds its object to its parent only when its build
 * method is called, so a rule or symbolizer whose build call is skipped is dropped.
 */
package com.luciad.ogc.sld.model;

import com.luciad.ogc.filter.model.ILcdOGCExpression;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A feature type style: the rules that draw the features of one feature type.
 */
public class TLcdSLDFeatureTypeStyle {

  /**
   * Insertion order is the order getRule indexes.
   */
  private final List<TLcdSLDRule> fRules = new ArrayList<>();
  private String fFeatureTypeName;

  /**
   * Creates a style without rules, for features of any type.
   */
  public TLcdSLDFeatureTypeStyle() {
  }

  /**
   * Returns a builder of a feature type style.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns the name of the feature type this style draws, or {@code null} for any type.
   */
  public String getFeatureTypeName() {
    return fFeatureTypeName;
  }

  public void setFeatureTypeName(String aFeatureTypeName) {
    fFeatureTypeName = aFeatureTypeName;
  }

  public int getRuleCount() {
    return fRules.size();
  }

  public TLcdSLDRule getRule(int aIndex) {
    return fRules.get(aIndex);
  }

  /**
   * Appends a rule.
   */
  public void addRule(TLcdSLDRule aRule) {
    fRules.add(aRule);
  }

  /**
   * Returns a copy of this style: the same feature type name, and copies of its rules (holding the
   * same symbolizers), so rules and symbolizers added to or removed from the copy leave this style
   * unchanged.
   */
  @Override
  public Object clone() {
    // Builds a new style instead of calling super.clone, so the copy gets its own rule list.
    TLcdSLDFeatureTypeStyle clone = new TLcdSLDFeatureTypeStyle();
    clone.fFeatureTypeName = fFeatureTypeName;
    for (TLcdSLDRule rule : fRules) {
      // Each rule is rebuilt field by field: the same symbolizer instances, filter, else flag and
      // scale range go into a new TLcdSLDRule, so the copy's rules can be changed without touching
      // this style's rules.
      TLcdSLDRule copy = new TLcdSLDRule();
      rule.getSymbolizer().forEach(copy::addSymbolizer);
      copy.setOGCFilter(rule.getOGCFilter());
      copy.setElseFilter(rule.isElseFilter());
      copy.setMinScaleDenominator(rule.getMinScaleDenominator());
      copy.setMaxScaleDenominator(rule.getMaxScaleDenominator());
      clone.fRules.add(copy);
    }
    return clone;
  }

  /**
   * Builds a feature type style, rule by rule.
   */
  public static class Builder {

    /**
     * Created with the builder and returned as is by buildStyle, so calling buildStyle twice gives
     * the same instance, and later addRule calls still change it.
     */
    private final TLcdSLDFeatureTypeStyle fStyle = new TLcdSLDFeatureTypeStyle();

    /**
     * Package-private: outside code starts from newBuilder.
     */
    Builder() {
    }

    /**
     * Starts a new rule, which is added to the style by {@link RuleBuilder#buildRule()}.
     */
    public RuleBuilder addRule() {
      // Each call starts a separate rule. A rule whose buildRule is never called stays out of the
      // style.
      return new RuleBuilder(this);
    }

    /**
     * Returns the style built so far.
     */
    public TLcdSLDFeatureTypeStyle buildStyle() {
      return fStyle;
    }
  }

  /**
   * Builds a rule of a feature type style.
   */
  public static class RuleBuilder {

    private final Builder fStyleBuilder;
    /**
     * Exists from the start and collects symbolizers as their builders finish. buildRule adds this
     * same object, so calling it twice adds the rule twice.
     */
    private final TLcdSLDRule fRule = new TLcdSLDRule();

    RuleBuilder(Builder aStyleBuilder) {
      fStyleBuilder = aStyleBuilder;
    }

    /**
     * Appends the given symbolizer to the rule.
     */
    public RuleBuilder addSymbolizer(ALcdSLDSymbolizer aSymbolizer) {
      fRule.addSymbolizer(aSymbolizer);
      return this;
    }

    public PointSymbolizerBuilder addPointSymbolizer() {
      return new PointSymbolizerBuilder(this);
    }

    public LineSymbolizerBuilder addLineSymbolizer() {
      return new LineSymbolizerBuilder(this);
    }

    public PolygonSymbolizerBuilder addPolygonSymbolizer() {
      return new PolygonSymbolizerBuilder(this);
    }

    public TextSymbolizerBuilder addTextSymbolizer() {
      return new TextSymbolizerBuilder(this);
    }

    /**
     * Adds the rule to the style.
     */
    public Builder buildRule() {
      // Reaches the style through the parent builder's field, then returns the parent so the chain
      // can add another rule or end with buildStyle.
      fStyleBuilder.fStyle.addRule(fRule);
      return fStyleBuilder;
    }
  }

  /**
   * Builds a point symbolizer of a rule.
   */
  public static class PointSymbolizerBuilder {

    private final RuleBuilder fRuleBuilder;
    private final TLcdSLDPointSymbolizer fSymbolizer = new TLcdSLDPointSymbolizer();

    PointSymbolizerBuilder(RuleBuilder aRuleBuilder) {
      fRuleBuilder = aRuleBuilder;
    }

    /**
     * Starts the graphic of the symbolizer; {@link TLcdSLDGraphic.Builder#buildGraphic()} sets it
     * and returns this builder.
     */
    public TLcdSLDGraphic.Builder<PointSymbolizerBuilder> graphic() {
      // The lambda is the callback that Builder.buildGraphic applies. The finished graphic goes to
      // graphic(TLcdSLDGraphic), and the chain continues on this point builder.
      return new TLcdSLDGraphic.Builder<>(aGraphic -> graphic(aGraphic));
    }

    public PointSymbolizerBuilder graphic(TLcdSLDGraphic aGraphic) {
      fSymbolizer.setGraphic(aGraphic);
      return this;
    }

    /**
     * Adds the symbolizer to the rule.
     */
    public RuleBuilder buildSymbolizer() {
      // The symbolizer is shared, so graphic calls made after this one still change the added
      // symbolizer, and a second call adds it again.
      return fRuleBuilder.addSymbolizer(fSymbolizer);
    }
  }

  /**
   * Builds a line symbolizer of a rule.
   */
  public static class LineSymbolizerBuilder {

    private final RuleBuilder fRuleBuilder;
    /**
     * Only the stroke is collected here; the symbolizer itself is created in buildSymbolizer.
     */
    private final TLcdSLDStroke fStroke = new TLcdSLDStroke();

    LineSymbolizerBuilder(RuleBuilder aRuleBuilder) {
      fRuleBuilder = aRuleBuilder;
    }

    /**
     * Sets the stroke color (without its alpha: see {@link #opacity(double)}).
     */
    public LineSymbolizerBuilder color(Color aColor) {
      // new Color(255, 0, 0, 128) is written as "#ff0000"; the 128 is lost unless opacity is also
      // called.
      fStroke.setCssParameter("stroke", SLDParameterValues.color(aColor));
      return this;
    }

    /**
     * Sets the stroke width, in pixels.
     */
    public LineSymbolizerBuilder width(double aWidth) {
      // width(2.0) stores "2" and width(1.5) stores "1.5".
      fStroke.setCssParameter("stroke-width", SLDParameterValues.number(aWidth));
      return this;
    }

    /**
     * Sets the stroke opacity, in [0, 1].
     */
    public LineSymbolizerBuilder opacity(double aOpacity) {
      fStroke.setCssParameter("stroke-opacity", SLDParameterValues.number(aOpacity));
      return this;
    }

    /**
     * Adds the symbolizer to the rule.
     */
    public RuleBuilder buildSymbolizer() {
      // A new symbolizer is made on each call, but every one holds the same stroke object, so
      // setters called after building still change it.
      TLcdSLDLineSymbolizer symbolizer = new TLcdSLDLineSymbolizer();
      symbolizer.setStroke(fStroke);
      return fRuleBuilder.addSymbolizer(symbolizer);
    }
  }

  /**
   * Builds a polygon symbolizer of a rule.
   */
  public static class PolygonSymbolizerBuilder {

    private final RuleBuilder fRuleBuilder;
    private final TLcdSLDStroke fStroke = new TLcdSLDStroke();
    /**
     * Starts as an empty fill, so a polygon gets a fill without parameters unless noFill is
     * called. It is not final because noFill clears it.
     */
    private TLcdSLDFill fFill = new TLcdSLDFill();

    PolygonSymbolizerBuilder(RuleBuilder aRuleBuilder) {
      fRuleBuilder = aRuleBuilder;
    }

    /**
     * Sets the fill color (without its alpha: see {@link #fillOpacity(double)}).
     */
    public PolygonSymbolizerBuilder fillColor(Color aColor) {
      fill().setCssParameter("fill", SLDParameterValues.color(aColor));
      return this;
    }

    /**
     * Sets the fill opacity, in [0, 1].
     */
    public PolygonSymbolizerBuilder fillOpacity(double aOpacity) {
      fill().setCssParameter("fill-opacity", SLDParameterValues.number(aOpacity));
      return this;
    }

    /**
     * Leaves the area unfilled: only its outline is drawn.
     */
    public PolygonSymbolizerBuilder noFill() {
      // Order matters, because fill() re-creates the fill. fillColor(red).noFill() gives no fill,
      // but noFill().fillColor(red) gives a fill holding only the color.
      fFill = null;
      return this;
    }

    public PolygonSymbolizerBuilder strokeColor(Color aColor) {
      fStroke.setCssParameter("stroke", SLDParameterValues.color(aColor));
      return this;
    }

    public PolygonSymbolizerBuilder strokeWidth(double aWidth) {
      fStroke.setCssParameter("stroke-width", SLDParameterValues.number(aWidth));
      return this;
    }

    public PolygonSymbolizerBuilder strokeOpacity(double aOpacity) {
      fStroke.setCssParameter("stroke-opacity", SLDParameterValues.number(aOpacity));
      return this;
    }

    private TLcdSLDFill fill() {
      if (fFill == null) {
        fFill = new TLcdSLDFill();
      }
      return fFill;
    }

    /**
     * Adds the symbolizer to the rule.
     */
    public RuleBuilder buildSymbolizer() {
      // The stroke is passed even when no stroke method was called. fFill is null only after
      // noFill with no later fill call.
      return fRuleBuilder.addSymbolizer(new TLcdSLDPolygonSymbolizer(fStroke, fFill, null));
    }
  }

  /**
   * Builds a text symbolizer of a rule.
   */
  public static class TextSymbolizerBuilder {

    private final RuleBuilder fRuleBuilder;
    /**
     * Built in place: the label, font and fill setters write straight to this symbolizer.
     */
    private final TLcdSLDTextSymbolizer fSymbolizer = new TLcdSLDTextSymbolizer();

    TextSymbolizerBuilder(RuleBuilder aRuleBuilder) {
      fRuleBuilder = aRuleBuilder;
    }

    /**
     * Sets the label: the value of the given expression (a property name, for instance).
     */
    public TextSymbolizerBuilder label(ILcdOGCExpression aLabel) {
      fSymbolizer.setLabel(new TLcdSLDParameterValue(aLabel));
      return this;
    }

    public TextSymbolizerBuilder font(TLcdSLDFont aFont) {
      fSymbolizer.setFont(aFont);
      return this;
    }

    /**
     * Sets the text color (without its alpha: see {@link #fillOpacity(double)}).
     */
    public TextSymbolizerBuilder fillColor(Color aColor) {
      fill().setCssParameter("fill", SLDParameterValues.color(aColor));
      return this;
    }

    /**
     * Sets the text opacity, in [0, 1].
     */
    public TextSymbolizerBuilder fillOpacity(double aOpacity) {
      fill().setCssParameter("fill-opacity", SLDParameterValues.number(aOpacity));
      return this;
    }

    private TLcdSLDFill fill() {
      // Creates a fill only when the symbolizer has none, so fillColor and fillOpacity add to the
      // same fill.
      if (fSymbolizer.getFill() == null) {
        fSymbolizer.setFill(new TLcdSLDFill());
      }
      return fSymbolizer.getFill();
    }

    /**
     * Adds the symbolizer to the rule.
     */
    public RuleBuilder buildSymbolizer() {
      // Adds this same instance, so calling it twice adds the symbolizer twice.
      return fRuleBuilder.addSymbolizer(fSymbolizer);
    }
  }
}
