package com.luciad.view.lightspeed.services.effects;

/**
 * Base class for lights emulating directional light sources.
 *
 * @see TLspHeadLight
 */
public abstract class ALspDirectionalLight extends ALspLight {
  /**
   * Protected so that only subclasses such as TLspHeadLight can be created.
   */
  protected ALspDirectionalLight() {
  }
}
