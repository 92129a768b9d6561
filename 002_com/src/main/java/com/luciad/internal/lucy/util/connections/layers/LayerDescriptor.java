/*
 * Describes one selectable layer. Its metadata is fixed at construction: identifier, titles,
 * description, styles, attribute value lists, model reference and bounds. Alongside that it
 * carries mutable selection state: a selected value, a visible flag and per-attribute overrides.
 * Each mutator fires a change event only when the effective value actually differs, so listeners
 * are not notified of no-op updates. Equality and hashing use the identifier alone, so two
 * descriptors with the same identifier but different selection state are interchangeable in sets
 * and maps.
 */
package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.samples.common.text.TextMatchComparatorFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ChangeSupport;
import com.luciad.util.TLcdPair;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class LayerDescriptor implements com.luciad.util.ChangeSource {

  private final String identifier;

  private final String title;
  private final String subtitle;
  private final String description;
  private final List<TLcdPair<String, String>> styles;
  /**
   * Each pair maps an attribute name to its candidate values; lookups use the first pair whose
   * name matches.
   */
  private final List<TLcdPair<String, List<String>>> attributes;

  private final ILcdModelReference reference;
  private final ILcdBounds bounds;

  private final ChangeSupport changeSupport = new ChangeSupport();

  private String selectedValue = null;
  private boolean visible = false;

  /**
   * Per-attribute choices that take precedence over the first listed value in getAttributeValue.
   */
  private final Map<String, String> attributeOverrides = new HashMap<>();

  public LayerDescriptor(String identifier,
                         String title,
                         String subtitle,
                         String description,
                         List<TLcdPair<String, String>> styles,
                         List<TLcdPair<String, List<String>>> attributes,
                         ILcdModelReference reference,
                         ILcdBounds bounds) {
    this.identifier = identifier;
    this.title = title;
    this.subtitle = subtitle;
    this.description = description;
    this.styles = styles;
    this.attributes = attributes;

    this.reference = reference;
    this.bounds = bounds;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getDescription() {
    return description;
  }

  public String getIdentifier() {
    return identifier;
  }

  public List<TLcdPair<String, String>> getStyles() {
    return styles;
  }

  public ILcdModelReference getReference() {
    return reference;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public String getSelectedValue() {
    return selectedValue;
  }

  void setSelectedValue(String selectedValue) {
    String oldValue = this.selectedValue;
    this.selectedValue = selectedValue;
    if (!Objects.equals(oldValue, this.selectedValue)) {
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Names come back in list order, with duplicates kept if the list repeats a name.
   */
  public List<String> getAttributeNames() {
    return attributes.stream()
                     .map(TLcdPair::getKey)
                     .collect(Collectors.toList());
  }

  /**
   * An unknown name yields an empty list rather than null.
   */
  public List<String> getAttributeValues(String attributeName) {
    return attributes.stream()
                     .filter(entry -> entry.getKey().equals(attributeName))
                     .map(TLcdPair::getValue)
                     .findFirst().orElse(Collections.emptyList());
  }

  /**
   * Example: with attributes [("format", ["png", "jpg"])] and no override this returns "png";
   * after putAttributeOverride("format", "jpg") it returns "jpg". An unknown name or an empty
   * value list gives null. An override stored as null also gives null, because the key is present
   * in the map.
   */
  public String getAttributeValue(String attributeName) {
    return attributeOverrides.getOrDefault(attributeName,
                                           attributes.stream()
                                                     .filter(entry -> entry.getKey().equals(attributeName))
                                                     .map(TLcdPair::getValue)
                                                     .filter(list -> !list.isEmpty())
                                                     .map(list -> list.get(0))
                                                     .findFirst().orElse(null));
  }

  /**
   * The comparison is against the effective value before the override. Storing the value already
   * in effect, such as the first listed one, records the override but fires no event.
   */
  void putAttributeOverride(String attributeName, String value) {
    String oldValue = getAttributeValue(attributeName);
    attributeOverrides.put(attributeName, value);
    if (!Objects.equals(oldValue, value)) {
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  boolean getVisible() {
    return visible;
  }

  void setVisible(boolean visible) {
    boolean oldValue = this.visible;
    this.visible = visible;
    if (oldValue != this.visible) {
      changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * The descriptor matches if any of title, description or identifier matches; null fields are
   * skipped by matchesText.
   */
  boolean matchesSearch(String searchTerm) {
    TextMatchComparatorFactory matcher = new TextMatchComparatorFactory();
    return matchesText(matcher, searchTerm, this.getTitle()) ||
        matchesText(matcher, searchTerm, this.getDescription()) ||
        matchesText(matcher, searchTerm, this.getIdentifier());
  }

  private boolean matchesText(TextMatchComparatorFactory matcher, String searchTerm, String text) {
    return text != null && matcher.matches(searchTerm, text);
  }

  /**
   * Only the identifier takes part; selected value, visibility and overrides are ignored.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    LayerDescriptor that = (LayerDescriptor) obj;
    return Objects.equals(identifier, that.identifier);
  }

  @Override
  public int hashCode() {
    return Objects.hash(identifier);
  }

  @Override
  public String toString() {
    return getTitle();
  }

  @Override
  public void addChangeListener(com.luciad.util.ILcdChangeListener lcdChangeListener) {
    changeSupport.addChangeListener(lcdChangeListener);
  }

  @Override
  public void removeChangeListener(com.luciad.util.ILcdChangeListener lcdChangeListener) {
    changeSupport.removeChangeListener(lcdChangeListener);
  }
}
