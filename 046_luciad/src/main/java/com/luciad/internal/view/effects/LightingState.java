/*
 * Captures a view's lighting as the first enabled directional light and the first enabled
 * secondary light among its atmosphere effects. getLighting checks the NO_LIGHTING hint before
 * delegating to findLighting, which builds the state in one pass over the effects. copyFrom lets
 * an existing state take over another state's lights.
 */
package com.luciad.internal.view.effects;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.environment.atmosphere.AtmosphereEffect;
import com.luciad.view.lightspeed.atmosphere.DirectionalEffect;
import com.luciad.view.lightspeed.environment.atmosphere.SecondaryLightEffect;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ItemsProvider;

import java.util.Collection;

/**
 * Holds the first enabled {@link DirectionalEffect} and the first enabled
 * {@link SecondaryLightEffect} of a view.
 */
public final class LightingState {

  private DirectionalEffect primaryLight;
  private SecondaryLightEffect secondaryLight;

  /**
   * Returns the LightingState of the view, or {@code null} if the items disable lighting.
   */
  public static LightingState getLighting(ILspView aView, ItemsProvider aDecoration) {
    if (aDecoration.getItems().contains(EffectsHint.NO_LIGHTING)) {
      return null;
    } else {
      return findLighting(aView);
    }
  }

  /**
   * Returns null for an empty effect collection, and also when no enabled DirectionalEffect exists
   * even if a secondary light was found. The secondary light in a returned state may be null.
   */
  public static LightingState findLighting(ILspView aView) {
    Collection<AtmosphereEffect> effects = aView.getServices().getEffects();
    if (effects.isEmpty()) {
      return null;
    }

    DirectionalEffect primaryLight = null;
    SecondaryLightEffect secondaryLight = null;
    // One pass fills both slots, and each slot keeps its first match, so later enabled lights of
    // the same kind are ignored. An effect that is both kinds fills both slots.
    for (AtmosphereEffect effect : effects) {
      if (effect.isEnabled()) {
        // Pick the first enabled light.
        if (primaryLight == null && effect instanceof DirectionalEffect) {
          primaryLight = (DirectionalEffect) effect;
        }
        if (secondaryLight == null && effect instanceof SecondaryLightEffect) {
          secondaryLight = (SecondaryLightEffect) effect;
        }
      }
    }

    return primaryLight != null
           ? new LightingState(primaryLight, secondaryLight)
           : null;
  }

  /**
   * Package-private; other code gets instances through findLighting or getLighting.
   */
  LightingState(DirectionalEffect aPrimary, SecondaryLightEffect aSecondary) {
    primaryLight = aPrimary;
    secondaryLight = aSecondary;
  }

  public DirectionalEffect getPrimaryLight() {
    return primaryLight;
  }

  public SecondaryLightEffect getSecondaryLight() {
    return secondaryLight;
  }

  /**
   * Overwrites both of this state's light references with those of aState, which must not be null.
   */
  public void copyFrom(LightingState aState) {
    secondaryLight = aState.getSecondaryLight();
    primaryLight = aState.getPrimaryLight();
  }
}
