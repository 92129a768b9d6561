/*
 * Wraps one evaluated feature with its shape, style, rule definition, scale and index, or stands
 * for a whole cell as a bounds-only marker. The static factories choose the kind. Markers carry no
 * feature, style or definition and have index 0. Sort-key values come from the definition and the
 * feature, with fallbacks for markers. Ordering uses the detailed comparator, and data-object
 * calls pass through to the feature.
 */
package com.luciad.internal.format.s101.view;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.geometry.RuleContext;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.MapScale;

/**
 * Data item representing either a mapped feature, or a whole cell at scales
 * where no features are shown. Non-feature items can be identified with
 * {@link #getKind()}.
 * <p>
 * The data object methods delegate to the underlying {@code TLcdS101Feature}.
 */
public class FeatureEntry implements ILcdDataObject, SortKey {

  private final EntryKind kind;
  private final TLcdS101Feature feature;
  private final ILcdShape bounds;
  private final LabelBase style;
  private final RuleContext definition;
  private final MapScale scale;
  private final int index;

  public static FeatureEntry create(
      TLcdS101Feature feature,
      ILcdShape bounds,
      LabelBase style,
      RuleContext definition,
      MapScale scale,
      int index) {
    return new FeatureEntry(EntryKind.FEATURE, feature, bounds, style, definition, scale, index);
  }

  public static FeatureEntry createUnderscale(ILcdBounds bounds) {
    // Every underscale marker gets MapScale.MAX_ZOOMED_OUT and index 0, so any two underscale
    // markers compare as equal.
    return new FeatureEntry(EntryKind.UNDERSCALE_BOUNDS, null, bounds, null, null, MapScale.MAX_ZOOMED_OUT, 0);
  }

  public static FeatureEntry createOverscale(ILcdBounds bounds, MapScale scale) {
    // The caller supplies the scale, which is the cell's minimum scale in S101FeatureIndex.update.
    return new FeatureEntry(EntryKind.OVERSCALE_BOUNDS, null, bounds, null, null, scale, 0);
  }

  private FeatureEntry(
      EntryKind kind,
      TLcdS101Feature feature,
      ILcdShape bounds,
      LabelBase style,
      RuleContext definition,
      MapScale scale,
      int index) {
    this.kind = kind;
    this.feature = feature;
    this.bounds = bounds;
    this.style = style;
    this.definition = definition == null ? null : definition.copy();
    this.scale = scale;
    this.index = index;
  }

  @Override
  public EntryKind getKind() {
    return kind;
  }

  public TLcdS101Feature getFeature() {
    return feature;
  }

  public boolean hasFeature() {
    return feature != null;
  }

  @Override
  public long getRecordId() {
    // Markers have no feature and report 0L here, so the detailed comparator can read a record id
    // from any entry.
    return feature != null ? feature.getFeature().getFeatureRecordId() : 0L;
  }

  public ILcdShape getBounds() {
    return bounds;
  }

  public LabelBase getStyle() {
    return style;
  }

  public RuleContext getDefinition() {
    return definition;
  }

  @Override
  public MapScale getScale() {
    return scale;
  }

  @Override
  public DisplayPlane getCategory() {
    // Markers have no definition, so they report a null category here and priority 0 below; these
    // are the same values FeatureSortKey.of produces.
    return definition != null ? definition.getSource() : null;
  }

  @Override
  public int getPriority() {
    return definition != null ? definition.getPriority() : 0;
  }

  @Override
  public int getIndex() {
    return index;
  }

  public int compareWith(SortKey other) {
    // The detailed order is used so that distinct features with equal plane and priority still get
    // a definite order, by record id and then index.
    return FeatureComparators.comparator(true).compare(this, other);
  }

  @Override
  public TLcdDataType getDataType() {
    // Returns null for markers instead of asking a feature.
    return hasFeature() ? feature.getDataType() : null;
  }

  @Override
  public Object getValue(TLcdDataProperty dataProperty) {
    return feature.getValue(dataProperty);
  }

  @Override
  public Object getValue(String s) {
    return feature.getValue(s);
  }

  @Override
  public void setValue(TLcdDataProperty dataProperty, Object value) {
    feature.setValue(dataProperty, value);
  }

  @Override
  public void setValue(String s, Object value) {
    feature.setValue(s, value);
  }

  @Override
  public boolean hasValue(TLcdDataProperty dataProperty) {
    return feature.hasValue(dataProperty);
  }

  @Override
  public boolean hasValue(String s) {
    return feature.hasValue(s);
  }

  @Override
  public String toString() {
    // A marker prints its kind and identity hash code in hex, for example
    // "UNDERSCALE_BOUNDS=1b6d3586".
    return feature != null ? feature.toString() : kind.toString() + "=" + Integer.toHexString(this.hashCode());
  }

  @Override
  public int compareTo(SortKey other) {
    // Natural ordering is therefore the same as sorting with FeatureEntry::compareWith.
    return compareWith(other);
  }

}
