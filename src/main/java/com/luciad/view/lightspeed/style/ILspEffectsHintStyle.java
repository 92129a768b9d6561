package com.luciad.view.lightspeed.style;

import java.util.Collection;

/**
 * Interface to be implemented by Lightspeed styles to provide certain rendering hints to shader effects.
 */
public interface ILspEffectsHintStyle {

  /**
   * Provides some hint to effects about how some paint behavior may be changed.
   *
   * @return An {@link Collection} containing {@link EffectsHint} enum values.
   */
  Collection<EffectsHint> getEffectsHints();

  /**
   * This hint should be used by style classes to provide some info to styling effects.
   */
  enum EffectsHint {
    /**
     * Hint that the object should not be affected by fog.
     */
    NO_FOG,
    /**
     * Hint that the object should not be affected by lighting sources.
     */
    NO_LIGHTING
  }

  /**
   * Implementations return this same builder so that calls can be chained.
   */
  interface Builder {
    /**
     * Specifies some hints for the effects module about how the object should be rendered.
     * Refer to the documentation of {@link EffectsHint} for more details about the different options.
     *
     * @return This builder, for chaining.
     */
    Builder effectsHints(EffectsHint... aHints);
  }
}
