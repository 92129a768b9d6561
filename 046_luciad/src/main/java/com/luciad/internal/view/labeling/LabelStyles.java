package com.luciad.internal.view.labeling;

import com.luciad.internal.view.decoration.label.LabelStyleContext;
import com.luciad.internal.view.decoration.label.VisualizationType;
import com.luciad.internal.view.lightspeed.overlay.labeling.style.LabelStyleMaps;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.util.Interval;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class LabelStyles<T extends LabelStyleContext> {

  /**
   * Creates a new {@link GridStyleBuilder} instance, which collects the style information for a new {@link LabelStyles} instance.
   *
   * @param <S> The type of {@link LabelStyleContext} for which the styles are to be retrieved.
   *
   * @return A new builder instance
   */
  public static <S extends LabelStyleContext> GridStyleBuilder<S> builder() {
    return new GridStyleBuilder<S>();
  }

  /**
   * Per style context, maps scale intervals to their label settings.
   */
  private final Map<T, Map<Interval, LabelStyleSettings>> styles;
  private final Map<VisualizationType, Collection<EnableableStyle>> stylesByKey;

  LabelStyles(GridStyleBuilder<T> builder) {
    styles = LabelStyleMaps.copyLabelSettings(builder.elementsByStyle);
    stylesByKey = LabelStyleMaps.copyStyleSources(builder.styleListsByKind);
  }

  public Map<T, Map<Interval, LabelStyleSettings>> getStyles() {
    return styles;
  }

  /**
   * An unknown key yields an empty list instead of null, so callers can iterate without a check.
   */
  public Collection<EnableableStyle> getStylesFor(VisualizationType styleKey) {
    Collection<EnableableStyle> styles = stylesByKey.get(styleKey);
    if (styles == null) {
      return Collections.emptyList();
    }
    return styles;
  }
}
