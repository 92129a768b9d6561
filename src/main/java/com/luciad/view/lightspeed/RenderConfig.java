package com.luciad.view.lightspeed;

import java.util.ArrayList;

/**
 * Immutable class identifying the conditions under which a particular renderable can render.
 */
public final class RenderConfig {

  /**
   * Registry of interned configs. It only grows, and each of the three enums has three values, so
   * it holds at most 27 entries.
   */
  private static final ArrayList<RenderConfig> INSTANCES = new ArrayList<>();

  /**
   * Whether the renderable draws opaquely or transparent.
   */
  private final TransparencyMode transparency;
  /**
   * Whether the renderable should be draped.
   */
  private final DrapingMode draping;

  private final StereoMode stereo;

  /**
   * Constructs a new render configuration instance.
   *
   * @param aTransparencyMode the transparency mode required
   * @param aDrapingMode	  the draping mode required
   * @param aStereoMode	  the stereo mode required
   */
  private RenderConfig(TransparencyMode aTransparencyMode, DrapingMode aDrapingMode, StereoMode aStereoMode) {
    transparency = aTransparencyMode;
    draping = aDrapingMode;
    stereo = aStereoMode;
  }

  private RenderConfig(TransparencyMode aTransparencyMode, DrapingMode aDrapingMode) {
    // Configs built without a stereo mode default to NON_STEREO.
    this(aTransparencyMode, aDrapingMode, StereoMode.NON_STEREO);
  }

  /**
   * Returns the render configuration instance for the given transparency mode and draping mode.
   *
   * @param aTransparencyMode the transparency mode required
   * @param aDrapingMode	  the draping mode required
   * @return a render configuration instance for the given values
   */
  public static RenderConfig of(TransparencyMode aTransparencyMode, DrapingMode aDrapingMode) {
    return of(aTransparencyMode, aDrapingMode, StereoMode.NON_STEREO);
  }

  /**
   * Returns the render configuration instance for the given transparency mode, draping mode, and stereo mode.
   *
   * @param aTransparencyMode the transparency mode required
   * @param aDrapingMode	  the draping mode required
   * @param aStereoMode	  the stereo mode required
   * @return a render configuration instance for the given values
   */
  public static RenderConfig of(TransparencyMode aTransparencyMode, DrapingMode aDrapingMode, StereoMode aStereoMode) {
    synchronized (INSTANCES) {
      for (int i = 0; i < INSTANCES.size(); i++) {
        RenderConfig key = INSTANCES.get(i);
        // All three modes are enums, so == comparison is exact.
        if (key.getDrapingMode() == aDrapingMode && key.getTransparency() == aTransparencyMode && key.getStereo() == aStereoMode) {
          return key;
        }
      }
      // Interned under the lock, so there is one instance per combination and callers may compare
      // configs by reference.
      RenderConfig key = new RenderConfig(aTransparencyMode, aDrapingMode, aStereoMode);
      INSTANCES.add(key);
      return key;
    }
  }

  /**
   * Returns the transparency mode.
   *
   * @return the transparency mode
   */
  public TransparencyMode getTransparency() {
    return transparency;
  }

  /**
   * Returns the draping mode.
   *
   * @return the draping mode
   */
  public DrapingMode getDrapingMode() {
    return draping;
  }

  public StereoMode getStereo() {
    return stereo;
  }

  // Objects instantiated with of() use pointer equality

  @Override
  public String toString() {
    return getTransparency() + "|" + getDrapingMode() + "|" + getStereo();
  }
}
