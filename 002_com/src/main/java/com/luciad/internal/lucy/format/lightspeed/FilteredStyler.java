package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.StylerDecorator;
import com.luciad.view.lightspeed.StyleContext;
import com.luciad.view.lightspeed.style.AreaStyle;
import com.luciad.view.lightspeed.style.ExcludedStyle;
import com.luciad.view.lightspeed.style.FillStyle;
import com.luciad.view.lightspeed.style.IconStyle;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.StrokeStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyle;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;
import com.luciad.view.lightspeed.style.styler.StyleChangeListener;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Applies a filter to the passed in style utility to give back styled results.
 */
public class FilteredStyler implements Styler {

  /**
   * All styling and style lookups come from this provider. Only the listener list is kept here.
   */
  private final CustomizableStyler provider;

  // accessed by StyleChangeForwarder
  final CopyOnWriteArrayList<StyleChangeListener> listeners = new CopyOnWriteArrayList<>();

  private FilteredStyler(CustomizableStyler aProvider) {
    this.provider = aProvider;
    // The forwarder re-fires provider events with this styler as the source.
    this.provider.addStyleChangeListener(new StyleChangeForwarder(this));
  }

  @Override
  public void style(Collection<?> aCollection, StyleCollector aHandler, StyleContext aStyleContext) {
    provider.style(aCollection, new StyleFilterAdapter(this, aHandler), aStyleContext);
  }

  @Override
  public void addStyleChangeListener(StyleChangeListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removeStyleChangeListener(StyleChangeListener aListener) {
    this.listeners.remove(aListener);
  }

  /**
   * Replaces the given style by the matching style of the provider.
   *
   * @param aStyle Style coming from the style utility.
   *
   * @return The filtered style, or <code>null</code> if the given style is to be removed entirely.
   */
  ALspStyle filterStyle(ALspStyle aStyle) {
    // Each style kind is replaced by the first matching provider style, not merged with it.
    // ExcludedStyle is dropped, and any other kind passes through unchanged.
    if (aStyle instanceof ExcludedStyle) {
      return null;
    } else if (aStyle instanceof PointStyle) {
      // If the provider has no IconStyle, null is returned and the point style disappears from the
      // output.
      return findStyle(IconStyle.class::isInstance);
    } else if (aStyle instanceof LineStyle) {
      return findStyle(StrokeStyle.class::isInstance);
    } else if (aStyle instanceof AreaStyle) {
      return findStyle(FillStyle.class::isInstance);
    }
    return aStyle;
  }

  /**
   * Iterates through the provider to find a style that matches the given filter.
   *
   * @param filter Predicate to be tested against the composite style utility.
   *
   * @return The first style for which the test is valid, or <code>null</code> when no style is present.
   */
  private ALspStyle findStyle(Predicate<ALspStyle> filter) {
    // Looks at every provider style, enabled or not, in provider order.
    return provider.getStyles()
                   .stream()
                   .map(CustomizableStyle::getStyle)
                   .filter(filter)
                   .findFirst()
                   .orElse(null);
  }

  public static Styler create(final CombinedStyleProvider aCombinedStyler, ILcyLucyEnv aLucyEnv) {
    // Callers get the decorated styler, not the FilteredStyler itself.
    return StylerDecorator.getInstance(aLucyEnv).decorate(new FilteredStyler(aCombinedStyler));
  }
}
