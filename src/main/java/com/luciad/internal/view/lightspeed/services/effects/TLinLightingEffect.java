/*
 * Picks the lighting for a view from its graphics effects and holds it as a pair: a required
 * directional light and an optional ambient light. get returns null when lighting is turned off by
 * hint, when the view has no effects, or when no enabled directional light exists. Otherwise the
 * instance can later be overwritten with another pair through set.
 */
package com.luciad.internal.view.lightspeed.services.effects;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.effects.ALspDirectionalLight;
import com.luciad.view.lightspeed.services.effects.ALspGraphicsEffect;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle;

import java.util.Collection;

/**
 * Entry point to get lighting effects.
 */
public final class TLinLightingEffect {
  private ALspDirectionalLight directionalLight;
  private TLspAmbientLight ambientLight;

  public static TLinLightingEffect get(ILspView aView, ILspEffectsHintStyle aEffectsHintStyle) {
    if (aEffectsHintStyle.getEffectsHints().contains(ILspEffectsHintStyle.EffectsHint.NO_LIGHTING)) {
      return null;
    }
    return get(aView);
  }

  public static TLinLightingEffect get(ILspView aView) {
    Collection<ALspGraphicsEffect> effects = aView.getServices().getGraphicsEffects();

    if (effects.isEmpty()) {
      return null;
    }

    // Extract the directional effect and ambient effect.
    // Required effect: directional effect. Optional but useful: ambient effect.
    ALspDirectionalLight directionalLight = null;
    TLspAmbientLight ambientLight = null;
    for (ALspGraphicsEffect effect : effects) {
      if (effect.isEnabled()) {
        // Only the first enabled light of each kind, in the collection's iteration order, is kept;
        // later ones are ignored and disabled ones are skipped entirely.
        if (directionalLight == null && effect instanceof ALspDirectionalLight) {
          directionalLight = (ALspDirectionalLight) effect;
        }
        if (ambientLight == null && effect instanceof TLspAmbientLight) {
          ambientLight = (TLspAmbientLight) effect;
        }
      }
    }

    // An ambient light alone is not enough: without a directional light the result is null and the
    // ambient light is dropped.
    return directionalLight != null ? new TLinLightingEffect(directionalLight, ambientLight) : null;
  }

  TLinLightingEffect(ALspDirectionalLight aDirectionalLight, TLspAmbientLight aAmbientLight) {
    directionalLight = aDirectionalLight;
    ambientLight = aAmbientLight;
  }

  public ALspDirectionalLight getDirectionalLight() {
    return directionalLight;
  }

  public TLspAmbientLight getAmbientLight() {
    return ambientLight;
  }

  /**
   * Copies both lights from the given instance, including a null ambient light, so no previous
   * value survives.
   */
  public void set(TLinLightingEffect aLightingEffect) {
    ambientLight = aLightingEffect.getAmbientLight();
    directionalLight = aLightingEffect.getDirectionalLight();
  }
}
