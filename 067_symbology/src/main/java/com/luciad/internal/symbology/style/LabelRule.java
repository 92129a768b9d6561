/*
 * Holds one label rule as read from JSON: texts, offsets and characteristics are parallel lists
 * meant to have equal length. stylerId and themeId are not constructor arguments; the owning
 * Styler stamps them, and getTheme and getStyler use them to resolve the theme and then the styler
 * through the SymbologyScale singleton. copy and clone return a copy with its own lists.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.TextSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class LabelRule implements Attribute {

  private final String labelId;
  private final String criteria;
  private List<String> locations;
  private List<String> texts;
  private List<Integer> offsets;
  private List<String> characteristics;

  private String stylerId;
  private String themeId;

  /**
   * The JSON keys location, text and offset are singular while the fields are plural.
   */
  @JsonCreator
  public LabelRule(@JsonProperty("labelId") String labelId,
                   @JsonProperty("criteria") String criteria,
                   @JsonProperty("location") List<String> locations,
                   @JsonProperty("text") List<String> texts,
                   @JsonProperty("offset") List<Integer> offsets,
                   @JsonProperty("characteristics") List<String> characteristics
  ) {
    // These checks run only with assertions enabled, so by default mismatched or null lists are
    // accepted.
    assert texts.size() == offsets.size() : "Number of texts should match number of offsets";
    assert texts.size() == characteristics.size() : "Number of texts should match number of label styles";

    this.labelId = labelId;
    this.criteria = criteria;
    // The lists are kept as passed, not copied.
    this.locations = locations;
    this.texts = texts;
    this.offsets = offsets;
    this.characteristics = characteristics;
  }

  @JsonIgnore
  @Override
  public String getId() {
    return labelId;
  }

  public String getLabelId() {
    return labelId;
  }

  @Override
  public String getDisplayName() {
    return criteria;
  }

  public List<String> getLocations() {
    return locations;
  }

  public List<String> getTexts() {
    return texts;
  }

  public List<Integer> getOffsets() {
    return offsets;
  }

  public List<String> getCharacteristics() {
    return characteristics;
  }

  public String getStylerId() {
    return stylerId;
  }

  /**
   * Sets the id of the assigned <code>Styler</code>, which {@link #getStyler()} resolves.
   */
  public void setStylerId(String stylerId) {
    this.stylerId = stylerId;
  }

  public String getThemeId() {
    return themeId;
  }

  public void setThemeId(String themeId) {
    this.themeId = themeId;
  }

  @JsonIgnore
  public List<TextSymbol> getCharacteristicTypes() {
    // Strings go through TextSymbol.valueOf in order, so entry i still lines up with texts entry
    // i.
    return getCharacteristics().stream()
      .map(TextSymbol::valueOf)
      .collect(Collectors.toList());
  }

  @JsonIgnore
  public List<LineCode> getLocationTypes() {
    return getLocations().stream()
      .map(LineCode::valueOf)
      .collect(Collectors.toList());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LabelRule)) return false;
    LabelRule labelRule = (LabelRule) o;
    // Compares id, criteria and the four lists but not stylerId or themeId; hashCode uses only id
    // and criteria, which equal objects share.
    return Objects.equals(getId(), labelRule.getId()) && Objects.equals(getDisplayName(), labelRule.getDisplayName()) &&
      Objects.equals(locations, labelRule.locations) && Objects.equals(texts, labelRule.texts) && Objects.equals(offsets, labelRule.offsets) && Objects
        .equals(characteristics, labelRule.characteristics);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getId(), getDisplayName());
  }

  @JsonIgnore
  public FeatureNode getTheme() {
    // Looks the theme up on every call and gives null when findTheme returns empty.
    return SymbologyScale.getInstance().findTheme(getThemeId()).orElse(null);
  }

  @JsonIgnore
  public Styler getStyler() {
    FeatureNode theme = getTheme();
    // Without a theme no styler can be found, so null is returned at once.
    return theme != null ? theme.findStyler(getStylerId()).orElse(null) : null;
  }

  public LabelRule copy() {
    try {
      // super.clone is a shallow copy; replacing the four lists with fresh ArrayLists keeps edits
      // to the copy's lists out of this rule, and a null list makes this step throw.
      LabelRule out = (LabelRule) super.clone();
      out.locations = new ArrayList<>(locations);
      out.characteristics = new ArrayList<>(characteristics);
      out.offsets = new ArrayList<>(offsets);
      out.texts = new ArrayList<>(texts);
      return out;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // copy calls super.clone rather than this method, so the delegation does not recurse.
    return copy();
  }

}
