package com.luciad.view.lightspeed.k.c;

import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.TLspContext;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A {@link Styler} that is explicitly backed by a map from {@link StyleTargetProvider} to collections of {@link ToggleableStyle} instances.
 * <p>
 * The styles used by this styler can be disabled using the {@link ToggleableStyle#setEnabled(boolean)} function or replaced
 * using {@link ToggleableStyle#setStyle(e)}. A disabled style will be disregarded.
 */
public class StyleMapStyler extends a {

  /**
   * Package-visible so the weak listener can log under this styler's name.
   */
  static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(StyleMapStyler.class);

  /**
   * Registered with every held style; because it refers to this styler weakly, the styles do not
   * keep the styler alive.
   */
  private final PropertyChangeListener styleListener = new WeakPropertyChangeListener(this);

  private final Map<StyleTargetProvider, Collection<ToggleableStyle>> stylesByTarget;

  /**
   * Create a new <code>StyleMapStyler</code> with the given styles, which will not have any explicit target provider, therefore will style the layer's default target.
   * This corresponds to a {@link Styler} for that layer directly.
   * @param styles an array of styles
   */
  public StyleMapStyler(e... styles) {
    Collection<ToggleableStyle> specificStyles = new ArrayList<>();
    for (e style : styles) {
      ToggleableStyle toggleableStyle = new ToggleableStyle(style, true);
      toggleableStyle.addPropertyChangeListener(styleListener);
      specificStyles.add(toggleableStyle);
    }

    // Use a singleton map instead of a Map#of map because the latter does not support null as a key, but the former does.
    stylesByTarget = Collections.singletonMap(null, specificStyles);
  }

  /**
   * Create a new <code>StyleMapStyler</code> with a list of {@link ToggleableStyle toggleable styles} which will not have any explicit target provider, therefore will style the layer's default target.
   * This corresponds to a {@link Styler} for that layer directly.
   * @param styles an array of toggleable styles
   */
  public StyleMapStyler(ToggleableStyle... styles) {
    Collection<ToggleableStyle> specificStyles = new ArrayList<>();
    for (ToggleableStyle toggleableStyle : styles) {
      toggleableStyle.addPropertyChangeListener(styleListener);
      specificStyles.add(toggleableStyle);
    }
    // Same null-key layout as the constructor above, with the given toggleable styles kept as they
    // are.
    stylesByTarget = Collections.singletonMap(null, specificStyles);
  }

  /**
   * Create a new <code>StyleMapStyler</code> with the given map from {@link StyleTargetProvider} to <code>Collection</code>s of {@link ToggleableStyle toggleable styles}.
   * An entry with a null key is considered as the default style in that no {@link StyleTargetProvider} will be set when styling the corresponding objects.
   *
   * @param aStyleTargetProvidersToStyles the toggleable styles per style target provider
   */
  public StyleMapStyler(Map<? extends StyleTargetProvider, ? extends Collection<ToggleableStyle>> aStyleTargetProvidersToStyles) {
    // A read-only view, not a copy; later changes to the given map show through, but styles added
    // later get no listener.
    stylesByTarget = Collections.unmodifiableMap(aStyleTargetProvidersToStyles);
    // A style listed under several keys gets the listener once per listing and fires a change that
    // many times.
    stylesByTarget.values().stream().flatMap(Collection::stream).forEach(style -> style.addPropertyChangeListener(styleListener));
  }

  @Override
  public void style(Collection<?> aBusinessObjects, StyleCollector aStyleCollector, TLspContext aView) {
    for (Map.Entry<StyleTargetProvider, Collection<ToggleableStyle>> stp2style : stylesByTarget.entrySet()) {
      // Disabled styles are dropped; one submission is made per map entry with at least one
      // enabled style.
      List<e> activeStyles = new ArrayList<>(stp2style.getValue().size());
      for (ToggleableStyle toggableStyle : stp2style.getValue()) {
        if (toggableStyle.isEnabled()) {
          activeStyles.add(toggableStyle.getStyle());
        }
      }

      // An entry with all styles disabled submits nothing, so its objects receive no styling for
      // that target.
      if (!activeStyles.isEmpty()) {
        if (stp2style.getKey() != null) {
          // Must come before objects() here; the collector accepts geometry at any point before
          // submit, but only once.
          aStyleCollector.geometry(stp2style.getKey());
        }
        aStyleCollector.objects(aBusinessObjects).styles(activeStyles).submit();
      }
    }
  }

  @Override
  public Collection<ToggleableStyle> getStyles() {
    // distinct() removes a style shared between entries, so each appears once in the list.
    return stylesByTarget.values().stream().flatMap(Collection::stream).distinct().collect(Collectors.toList());
  }
}
