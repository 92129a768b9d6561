/*
 * Groups the geometry filter, stroke, fill, icon and label rules read by Jackson for one styler.
 * The constructor copies the label list and stamps each LabelRule with this styler's id, and
 * setThemeId pushes the theme id to itself and each label, which LabelRule.getStyler needs to find
 * its way back through the theme. createShape asks the geometry type for a preview shape, and
 * findLabelForShape hands the labels and a shape's domain object to LabelMatcher.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.rule.LabelMatcher;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A styler combines the geometry, stroke, fill, icon and label rules
 * that apply to features matching its criteria.
 */
public class Styler implements Attribute {

  private final String stylerId;
  private final String name;
  private final String type;
  private final GeometryFilter geometry;
  private final String criteria;
  private final StyleDescriptor stroke;
  private final FillStyle fill;
  private final TokenList icon;

  /**
   * Not final because copy gives the clone its own list.
   */
  private List<LabelRule> labels;

  private String themeId;


  @JsonCreator
  public Styler(@JsonProperty("stylerId") String stylerId,
                @JsonProperty("name") String name,
                @JsonProperty("type") String type,
                @JsonProperty("geometry") GeometryFilter geometry,
                @JsonProperty("criteria") String criteria,
                @JsonProperty("stroke") StyleDescriptor stroke,
                @JsonProperty("fill") FillStyle fill,
                @JsonProperty("icon") TokenList icon,
                @JsonProperty("label") List<LabelRule> labels
  ) {
    this.stylerId = stylerId;
    this.name = name;
    this.type = type;
    this.geometry = geometry;
    this.criteria = criteria;
    this.stroke = stroke;
    this.fill = fill;
    this.icon = icon;
    // Copying keeps later changes to the caller's list out of this styler; a null labels argument
    // makes this throw.
    this.labels = new ArrayList<>(labels);
    // Must follow the labels assignment, since it iterates that list.
    assignStylerId(stylerId);
  }

  /**
   * All member {@link LabelRule}s must have a reference to its top-most parent, {@link Styler}.
   */
  @JsonIgnore
  private void assignStylerId(String stylerId) {
    for (LabelRule r : labels) {
      r.setStylerId(stylerId);
    }
  }

  @JsonIgnore
  @Override
  public String getId() {
    return stylerId;
  }

  public String getStylerId() {
    return stylerId;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public GeometryFilter getGeometry() {
    return geometry;
  }

  public String getThemeId() {
    return themeId;
  }

  @JsonIgnore
  public L createShape(ILcdModelReference ref, double x, double y, double size) {

    // If the first label's locations are ["LP0062"], a POLYGON gets the crescent outline; with no
    // labels, or no LP0062 in the first, the plain one.
    if (getFirstLabel() != null && getFirstLabel().getLocationTypes().contains(LineCode.LP0062)) {
      return geometry.getType().createShape(ref, x, y, size, true);
    } else {
      return geometry.getType().createShape(ref, x, y, size, false);
    }
  }

  @Override
  public String getDisplayName() {
    return criteria;
  }

  public StyleDescriptor getStroke() {
    return stroke;
  }

  public FillStyle getFill() {
    return fill;
  }

  public TokenList getIcon() {
    return icon;
  }

  @JsonIgnore
  public List<LabelRule> getLabels() {
    return labels;
  }

  public LabelRule getFirstLabel() {
    return labels.isEmpty() ? null : labels.get(0);
  }

  public Optional<LabelRule> findLabelById(String labelRuleId) {
    for (LabelRule labelRule : getLabels()) {
      // The first rule in list order whose id matches wins; later duplicates are never reached.
      if (labelRule.getId().equals(labelRuleId)) {
        return Optional.of(labelRule);
      }
    }
    return Optional.empty();
  }

  public Optional<LabelRule> findLabelForShape(ShapeContext<String, L> context) {
    Set pairedSet = LabelMatcher.pairWithConditions(this.getLabels());

    // The domain object is cast to ILcdDataObject, so any other type fails with
    // ClassCastException.
    return LabelMatcher.findBestMatch((ILcdDataObject) context.getDomainObject(), pairedSet);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // An exact class match is required; themeId is not compared, and hashCode uses only stylerId,
    // name, type, geometry and criteria.
    if (o == null || getClass() != o.getClass())
      return false;
    Styler styler = (Styler) o;
    return Objects.equals(stylerId, styler.stylerId) && Objects.equals(name, styler.name) && Objects.equals(type, styler.type) &&
      Objects.equals(geometry, styler.geometry) && Objects.equals(criteria, styler.criteria) && Objects.equals(stroke, styler.stroke) &&
      Objects.equals(fill, styler.fill) && Objects.equals(icon, styler.icon) && Objects.equals(labels, styler.labels);
  }

  @Override
  public int hashCode() {
    return Objects.hash(stylerId, name, type, geometry, criteria);
  }

  public Styler copy() {
    try {
      Styler out = (Styler) super.clone();
      // The new list holds the same LabelRule objects, so setThemeId on the copy also changes the
      // themeId of the original's labels.
      out.labels = new ArrayList<>(labels);
      return out;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public void setThemeId(String newThemeId) {
    this.themeId = newThemeId;
    // Labels added to the list after this call are not stamped.
    for (LabelRule r : labels) {
      r.setThemeId(newThemeId);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
