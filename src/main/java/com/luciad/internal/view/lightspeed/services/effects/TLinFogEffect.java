/*
 * Finds the fog effect that applies to a view: the first enabled TLspFog among the view's graphics
 * effects, or null when there is none or the effects hint style asks for no fog.
 */
package com.luciad.internal.view.lightspeed.services.effects;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.effects.ALspGraphicsEffect;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.style.ILspEffectsHintStyle;

import java.util.Collection;

public class TLinFogEffect {

  private TLinFogEffect() {
  }

  public static TLspFog getFog(ILspView aView, ILspEffectsHintStyle aEffectsHintStyle) {
    // The NO_FOG hint wins over any fog configured on the view, so the view's effects are not even
    // read.
    if (aEffectsHintStyle.getEffectsHints().contains(ILspEffectsHintStyle.EffectsHint.NO_FOG)) {
      return null;
    }
    return getFog(aView);
  }

  public static TLspFog getFog(ILspView aView) {
    Collection<ALspGraphicsEffect> effects = aView.getServices().getGraphicsEffects();
    if (!effects.isEmpty()) {
      for (ALspGraphicsEffect effect : effects) {
        if (effect instanceof TLspFog && effect.isEnabled()) {
          return (TLspFog) effect;
        }
      }
    }
    return null;
  }
}
