/*
 * Finds the fog effect that applies to a view. A NO_FOG hint in the decoration items turns fog
 * off; otherwise the view's atmosphere effects are searched for an enabled VisibilityEffect.
 */
package com.luciad.internal.view.effects;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.environment.atmosphere.AtmosphereEffect;
import com.luciad.view.lightspeed.atmosphere.VisibilityEffect;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ItemsProvider;

import java.util.Collection;

public class FogSupport {

  /**
   * Private, so the static helpers are used without creating instances.
   */
  private FogSupport() {
  }

  /**
   * Returns the first enabled fog effect of the view, or {@code null} if the items disable fog.
   */
  public static VisibilityEffect getFogEffect(ILspView aView, ItemsProvider aDecoration) {
    if (aDecoration.getItems().contains(EffectsHint.NO_FOG)) {
      return null;
    } else {
      return findFogEffect(aView);
    }
  }

  /**
   * Scans the view's effects in collection order and returns the first one that is both a
   * VisibilityEffect and enabled. Disabled ones are skipped, and null is returned when nothing
   * matches.
   */
  public static VisibilityEffect findFogEffect(ILspView aView) {
    Collection<AtmosphereEffect> effects = aView.getServices().getEffects();
    if (!effects.isEmpty()) {
      for (AtmosphereEffect effect : effects) {
        if (effect instanceof VisibilityEffect && effect.isEnabled()) {
          return (VisibilityEffect) effect;
        }
      }
    }
    return null;
  }
}
