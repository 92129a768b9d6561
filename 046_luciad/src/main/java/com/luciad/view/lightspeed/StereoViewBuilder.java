package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.NamedViewFactories;

/**
 * This class can be used to produce a stereo view, which will be represented by a NamedViewFactory.
 * Such a stereo view is composed of a left eye view and a right eye view.
 */
public class StereoViewBuilder {

  /**
   * Default eye separation, in the same units as the focus distance.
   */
  double eyeSeparation = 0.065;
  double focusDistance = 1.0;

  private StereoViewBuilder() {
  }

  /**
   * Creates a stereo view builder
   *
   * @return a stereo view builder
   */
  public static StereoViewBuilder create() {
    return new StereoViewBuilder();
  }

  /**
   * Sets the distance between the left and the right eye in the stereo view
   *
   * @param aEyeSeparation The distance between the two eyes.
   * @return This builder, to further configure
   */
  public StereoViewBuilder setEyeSeparation(double aEyeSeparation) {
    eyeSeparation = aEyeSeparation;
    return this;
  }

  /**
   * Sets the focus distance for the 3D scene.
   *
   * @param aFocusDistance The focus distance
   * @return This builder, to further configure
   */
  public StereoViewBuilder setFocusDistance(double aFocusDistance) {
    focusDistance = aFocusDistance;
    return this;
  }

  /**
   * Builds a named view factory for the stereo view
   *
   * @return a named view factory for the stereo view
   */
  public NamedViewFactory build() {
    new NamedViewFactories();
    // Each build() shares this builder with the factory, so later setter calls change views it
    // creates afterwards.
    return NamedViewFactories.create("Stereo view", new StereoViewFactory(this));
  }

}
