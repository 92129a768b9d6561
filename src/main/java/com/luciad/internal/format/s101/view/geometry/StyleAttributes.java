/*
 * Bundles a rule context, placement settings, line styles, a text style, labels, rules, layers,
 * label attributes and a resource reference, each created once with the object and held in a final
 * field. Getters return the live instances, so callers configure a style by editing those parts in
 * place rather than replacing them.
 */
package com.luciad.internal.format.s101.view.geometry;

public class StyleAttributes {

  private final RuleContext ruleContext = new RuleContext();
  private final TextDecoration placementSettings = new TextDecoration();
  private final GeometryBuilder lineStyles = new GeometryBuilder();
  private final HaloStyle textStyle = new HaloStyle();

  private final LabelList labels = new LabelList();
  private final RuleSet rules = new RuleSet();
  private final LayerSet layers = new LayerSet();
  private final LabelAttributes labelAttributes = new LabelAttributes();


  private final ResourceRef resource = new ResourceRef();

  public RuleContext getRuleContext() {
    return ruleContext;
  }

  public TextDecoration getPlacementSettings() {
    return placementSettings;
  }

  public GeometryBuilder getLineStyles() {
    return lineStyles;
  }

  public HaloStyle getTextStyle() {
    return textStyle;
  }

  public LabelList getLabels() {
    return labels;
  }

  public RuleSet getRules() {
    return rules;
  }

  public LayerSet getLayers() {
    return layers;
  }

  public LabelAttributes getLabelAttributes() {
    return labelAttributes;
  }

  public ResourceRef getResource() {
    return resource;
  }

}
