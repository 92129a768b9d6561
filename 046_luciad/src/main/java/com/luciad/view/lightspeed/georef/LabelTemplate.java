/*
 * Holds the finished result of a LabelTemplateBuilder: the built label style set, a style index
 * made from the builder's cached style keys, optional bounds and an offset. Package code reads it
 * through the getters, and toBuilder turns it back into a builder seeded with the same styles,
 * bounds and offset.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.controls.lightspeed.coordinates.GridLabelStyles;
import com.luciad.internal.view.controls.lightspeed.coordinates.styles.StyleEntry;
import com.luciad.internal.view.grid.labels.PaintRepresentation;
import com.luciad.internal.view.grid.styles.GridStyleIndex;
import com.luciad.internal.view.grid.styles.GridStyleKey;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ObjectKey;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.util.Collection;
import java.util.Map;

public class LabelTemplate {

  private final GridLabelStyles<GridStyleKey> styleSet;
  private final GridStyleIndex styleIndex;
  private final ILcdBounds bounds;
  private final ILcdPoint offset;

  LabelTemplate(LabelTemplateBuilder<?> labelTemplateBuilder, GridLabelStyles<GridStyleKey> styleSet) {
    this.styleSet = styleSet;

    // Built from the builder's styleCache as it stands once the style set has been built.
    Map<GridStyleKey, GridStyleKey> map = GridStyleIndex.createIndexMap(labelTemplateBuilder.styleCache);
    this.styleIndex = new GridStyleIndex(map);

    this.bounds = labelTemplateBuilder.bounds == null ? null : labelTemplateBuilder.bounds.cloneAs3DEditableBounds();
    // Missing bounds stay null, while a missing offset becomes the point (0, 0).
    this.offset = labelTemplateBuilder.offset == null ? new TLcdXYPoint(0.0, 0.0) : labelTemplateBuilder.offset.cloneAs3DEditablePoint();
  }

  public static LabelTemplateBuilder<?> builder() {
    return new LabelTemplateBuilder<>();
  }

  /**
   * Round-trips through LabelTemplateBuilder.copyFrom, which reads the style map, the styles per
   * paint representation, the bounds and the offset.
   */
  public LabelTemplateBuilder<?> toBuilder() {
    return LabelTemplate.builder().copyFrom(this);
  }

  Map<GridStyleKey, Map<ObjectKey, StyleEntry>> getStyleMap() {
    return this.styleSet.getStyleMap();
  }

  Collection<EnableableStyle> getStylesFor(PaintRepresentation paintRepresentationState) {
    return this.styleSet.getStyles(paintRepresentationState);
  }

  GridStyleIndex getStyleIndex() {
    return this.styleIndex;
  }

  ILcdBounds getBounds() {
    return this.bounds;
  }

  ILcdPoint getOffset() {
    return this.offset;
  }

}
