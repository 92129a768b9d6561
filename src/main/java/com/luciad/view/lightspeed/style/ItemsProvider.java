package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import java.util.Collection;

/**
 * Provides decorations to be applied to objects using this style
 */
public interface ItemsProvider {

  /**
   * Returns decorations for objects using this style
   * @return decorations
   */
  Collection<EffectsHint> getItems();

}
