package com.luciad.view.lightspeed.effect;

import com.luciad.view.Painter;
import com.luciad.view.lightspeed.ILspView;

/**
 * <p>
 *   Instances of this interface represent a graphical effect that can be painted by a {@link ILspView view}.
 * </p>
 * <p>
 *   An effect creates a {@link Painter painter} for a given {@link ILspView view}.
 * </p>
 */
public interface EffectProvider {

  /**
   * Returns the default EffectProvider instance.
   * @return the default EffectProvider instance.
   */
  static EffectProvider getDefault() {
    // Every call returns the same shared instance, so listeners added to it are seen by every
    // caller.
    return com.luciad.internal.view.atmosphere.effects.DefaultEffectProvider.INSTANCE;
  }

  /**
   * Creates a new painter for this effect on the given lightspeedView.
   *
   * @param lightspeedView The view for which the painter should paint
   * @return the new painter
   */
  Painter createPainter(ILspView lightspeedView);

  /**
   * Registers a listener for events of this effect; how duplicates are handled is up to the
   * implementation.
   */
  void addListener(EffectListener aListener);

  void removeListener(EffectListener aListener);

}
