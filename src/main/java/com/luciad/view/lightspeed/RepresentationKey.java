package com.luciad.view.lightspeed;

import java.util.ArrayList;

/**
 * <p>Immutable class uniquely representing a paint representation state in a particular render configuration.</p>
 *
 * <p>One instance exists for every combination of render configuration and paint representation state.</p>
 */
public final class RepresentationKey {

  /**
   * Registry of every key handed out. Lookup is a linear scan under the lock, and entries are
   * never removed.
   */
  private static final ArrayList<RepresentationKey> INSTANCES = new ArrayList<>();

  private final RenderConfig config;
  private final com.luciad.view.lightspeed.layer.PaintRepresentationState representationState;

  /**
   * Returns the {@link RepresentationKey} instance for the given render configuration and paint representation state.
   *
   * @param aRenderConfig           the render configuration
   * @param aRenderableDependencies the paint representation state
   * @return the instance for the given values
   */
  public static RepresentationKey getOrCreate(RenderConfig aRenderConfig, com.luciad.view.lightspeed.layer.PaintRepresentationState aRenderableDependencies) {
    synchronized (INSTANCES) {
      for (int i = 0; i < INSTANCES.size(); i++) {
        RepresentationKey key = INSTANCES.get(i);
        // The state is matched by identity and the config by equals, so two equal but distinct
        // states yield distinct keys.
        if (key.getPaintRepresentationState() == aRenderableDependencies && key.getConfig().equals(aRenderConfig)) {
          return key;
        }
      }
      // Created and registered under the same lock, so concurrent callers never receive two keys
      // for one combination.
      RepresentationKey key = new RepresentationKey(aRenderConfig, aRenderableDependencies);
      INSTANCES.add(key);
      return key;
    }
  }

  // instances must be registered in INSTANCES before they are handed out, this is why the constructor is private
  private RepresentationKey(RenderConfig aRenderConfig, com.luciad.view.lightspeed.layer.PaintRepresentationState aRenderableDependencies) {
    config = aRenderConfig;
    representationState = aRenderableDependencies;
  }

  /**
   * Returns the {@link RenderConfig}.
   *
   * @return the render configuration
   */
  public RenderConfig getConfig() {
    return config;
  }

  /**
   * Returns the {@link com.luciad.view.lightspeed.layer.PaintRepresentationState paint representation state}.
   *
   * @return the paint representation state
   */
  public com.luciad.view.lightspeed.layer.PaintRepresentationState getPaintRepresentationState() {
    return representationState;
  }

  public com.luciad.view.lightspeed.layer.PaintRepresentation getRepresentation() {
    return representationState.getRepresentation();
  }

  /**
   * Returns the {@link TransparencyMode}.
   *
   * @return the transparency mode
   */
  public TransparencyMode getTransparency() {
    return config.getTransparency();
  }

  /**
   * Returns the {@link DrapingMode}.
   *
   * @return the draping mode
   */
  public DrapingMode getDrapingMode() {
    return config.getDrapingMode();
  }


  public com.luciad.view.lightspeed.layer.PaintState getPaintState() {
    return representationState.getPaintState();
  }

  @Override
  public String toString() {
    return getPaintRepresentationState() + "|" + getConfig();
  }
}
