package com.luciad.view.map;

import com.luciad.internal.view.grid.cache.GridStyleDefaults;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;
import com.luciad.internal.view.grid.xy.XYGridTickTable;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdInterval;

import java.util.Map;

/**
 * Settings created by a {@code StyleBuilder}: the styles per grid target and level interval,
 * whether the result is selectable and editable, and its bounds and anchor point.
 */
public final class ViewSettings {

  private final Map<XYGridStyleTarget, Map<ILcdInterval, LabelStyle>> styleMap;

  private final boolean selectable;
  private final boolean editable;

  private final XYGridTickTable canonicalKeys;

  private final ILcdBounds bounds;
  private final ILcdPoint anchorPoint;

  ViewSettings(StyleBuilder<?> aBuilder) {
    // The builder keeps changing its own map after build(), so the map goes through copyStyleMap
    // instead of being stored as is.
    styleMap = GridStyleDefaults.copyStyleMap( aBuilder.styleMap );
    selectable = aBuilder.selectable;
    editable = aBuilder.editable;
    Map spacings = XYGridTickTable.buildSpacings( aBuilder.canonicalKeys );
    canonicalKeys = new XYGridTickTable( spacings );

    // Null bounds or anchor stay null, so getBounds and getAnchorPoint may return null.
    bounds = aBuilder.bounds == null ? null : aBuilder.bounds.cloneAs3DEditableBounds();
    anchorPoint = aBuilder.anchorPoint == null ? null : aBuilder.anchorPoint.cloneAs3DEditablePoint();
  }

  /**
   * Returns a {@code StyleBuilder} to programmatically create a new ViewSettings instance.
   *
   * @return a {@code StyleBuilder} to programmatically create a new ViewSettings instance.
   */
  public static StyleBuilder<?> builder() {
    return new StyleBuilder<>();
  }

  /**
   * Returns a {@code StyleBuilder}, as if it was configured according to this {@code ViewSettings}.
   * Useful to change individual settings while keeping the others. For example:
   * <pre>
   * ViewSettings newViewSettings = viewSettings.toBuilder()
   *       .lineColor(Color.RED)
   *       .build();
   * </pre>
   *
   * @return A {@code com.luciad.view.map.StyleBuilder} configured according to this {@code ViewSettings}.
   */
  public StyleBuilder<?> toBuilder() {
    // copyFrom takes the styles, flags, bounds and anchor, and rebuilds the canonical keys from
    // the style map keys.
    return builder().copyFrom( this );
  }

  /**
   * Returns the field itself; copyFrom passes it through copyStyleMap before keeping it.
   */
  Map<XYGridStyleTarget, Map<ILcdInterval, LabelStyle>> getStyleMap() {
    return styleMap;
  }

  boolean isSelectable() {
    return selectable;
  }

  boolean isEditable() {
    return editable;
  }

  XYGridTickTable getCanonicalKeys() {
    return canonicalKeys;
  }

  ILcdBounds getBounds() {
    return bounds;
  }

  ILcdPoint getAnchorPoint() {
    return anchorPoint;
  }

}
