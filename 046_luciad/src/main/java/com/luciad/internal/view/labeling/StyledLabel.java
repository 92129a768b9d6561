package com.luciad.internal.view.labeling;

import com.luciad.internal.view.decoration.label.LabelStyleContext;
import com.luciad.internal.view.decoration.label.StyleContextProvider;
import com.luciad.internal.view.decoration.scale.ScaleDependentMap;
import com.luciad.internal.view.decoration.scale.ScaleRule;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.view.lightspeed.ComponentView;

/**
 * Base class for labels whose style depends on the view scale.
 * <p/>
 * The label is rendered as a transparent AWT component over the view.
 * It does not track the mouse.
 *
 * @param <T> The type of {@link LabelStyleContext} for which the styles should be retrieved.
 */
public abstract class StyledLabel<T extends LabelStyleContext> extends AbstractLabel {
  // Defines the level-of-detail rules per style context. Each rule contains the
  // style settings for a certain scale.
  private final ScaleDependentMap<T, LabelStyleSettings> styleSource;

  // Provides the style context with which the styles are looked up.
  private final StyleContextProvider<T> valueProvider;

  public StyledLabel(ComponentView view, ScaleDependentMap<T, LabelStyleSettings> styles,
                     StyleContextProvider<T> valueProvider,
                     String text) {
    // Never tracks the mouse and passes no default format.
    super(view, false, text, null);
    this.styleSource = styles;
    this.valueProvider = valueProvider;
    // Called after the fields are set. The super constructor cannot do it, because getLabelStyle
    // would then read a null styleSource.
    updateStyle();
  }

  @Override
  protected LabelStyleSettings getLabelStyle(double viewScale) {
    // The context is fetched on every lookup, so the settings reflect the provider's current
    // state.
    T values = valueProvider.getContext();
    return styleSource.getValue(values, viewScale);
  }

  @Override
  protected ScaleRule getScaleRule(double viewScale) {
    // The rule depends only on the scale. A context change alone therefore does not trigger
    // updateStyle through the style listener.
    return styleSource.getRule(viewScale);
  }
}
