package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.util.Checks;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.StyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;
import com.luciad.view.lightspeed.style.styler.StyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.StyleChangeListener;
import com.luciad.view.lightspeed.style.styler.StyleCollector;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Combines two style providers. The secondary style provides density styles and the primary style provides regular styles.
 * Not both can be active at the same time.
 */
public final class CombinedStyleProvider implements CustomizableStyler {

  /**
   * A copy-on-write list lets listeners add or remove themselves while an event is being fired.
   */
  private final CopyOnWriteArrayList<StyleChangeListener> listeners = new CopyOnWriteArrayList<>();

  private final CustomizableStyler first; // provides the regular styles and transformed density to regular styles
  private final CustomizableStyler second; // provides the non-transformed density styles and is consulted first during styling.

  /**
   *
   * @param aFirst provides the regular styles and transformed density to regular styles
   * @param aSecond provides the non-transformed density styles and is consulted first during styling
   */
  public CombinedStyleProvider(CustomizableStyler aFirst, CustomizableStyler aSecond) {
    // Either the first or the second StyleProvider may have enabled styles, but not both.

    final boolean firstHasEnabledDensityStyle = aFirst.getStyles().stream().anyMatch(CustomizableStyle::isEnabled);
    // Both providers are checked only here, in the constructor. If styles are enabled in both
    // later on, the second one wins in style().
    final boolean secondHasEnabledDensityStyle = aSecond.getStyles().stream().anyMatch(CustomizableStyle::isEnabled);

    Checks.checkFalse(firstHasEnabledDensityStyle && secondHasEnabledDensityStyle, "Mixing density styles and regular styles is not supported");

    this.first = aFirst;
    this.second = aSecond;
    // Events from either provider are re-fired with this combined styler as the source.
    this.first.addStyleChangeListener(event -> fireStyleChangeEvent(event.getModel(), event.getObjects(), event.getStyles()));
    this.second.addStyleChangeListener(event -> fireStyleChangeEvent(event.getModel(), event.getObjects(), event.getStyles()));
  }

  @Override
  public Collection<CustomizableStyle> getStyles() {
    // Returns a fresh list, first provider's styles then second's. Changing the list does not
    // affect either provider.
    return Stream.concat(first.getStyles().stream(), second.getStyles().stream())
                 .collect(Collectors.toList());
  }

  @Override
  public void style(Collection<?> aCollection, StyleCollector aHandler, StyleContext aStyleContext) {
    // Checked on every call, so turning a style on or off in the second provider switches
    // providers without rebuilding this object.
    if (second.getStyles().stream().anyMatch(CustomizableStyle::isEnabled)) {
      // If the second provides enabled styles, use the second style provider, but adapt the styles to replace density styles with regular styles.
      this.second.style(aCollection, new DensityStyleAdapter(aHandler), aStyleContext);
    } else {
      this.first.style(aCollection, aHandler, aStyleContext);
    }
  }

  @Override
  public void addStyleChangeListener(StyleChangeListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removeStyleChangeListener(StyleChangeListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * A listener that throws stops delivery to the listeners after it.
   */
  private void fireStyleChangeEvent(ILcdModel aGGeometry, Collection<Object> aCpTs, Collection<ALspStyle> aSpts) {
    StyleChangeEvent event = new StyleChangeEvent(this, aGGeometry, aCpTs, aSpts);
    for (StyleChangeListener listener : listeners) {
      listener.styleChanged(event);
    }
  }
}
