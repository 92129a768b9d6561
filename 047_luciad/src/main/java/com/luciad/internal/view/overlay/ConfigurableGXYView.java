package com.luciad.internal.view.overlay;

import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.graphics.BasicGXYView;

import java.awt.Point;

/**
 * <p><b>This API is subject to change and should not be used in client code. It is used internally only.</b></p>
 * A {@code GXYView} that allows the viewport to be configured, by simply
 * specifying the desired bounds.
 * <p>
 * End users should not rely on any APIs in the <code>internal</code> package.
 * </p>
 */
public class ConfigurableGXYView extends BasicGXYView {
  public ConfigurableGXYView() {
    this(2);
  }

  public ConfigurableGXYView(int aLevels) {
    super(aLevels);
    // Off so the scale in x and y can differ to fit the requested bounds exactly.
    setFixedAspectRatio(false); // We want to control aspect ratio
  }

  public void configureViewport(int aWidth, int aHeight, double aWestMost, double aEastMost, double aSouthMost, double aNorthMost) {
    setViewWidth(aWidth);
    setViewHeight(aHeight);
    // View origin at the center of the view
    setViewOrigin(new Point(aWidth / 2, aHeight / 2), false, true);
    // Center as requested
    double centerX = aWestMost + (aEastMost - aWestMost) * ((double) (aWidth / 2) / aWidth);
    double centerY = aNorthMost - (aNorthMost - aSouthMost) * ((double) (aHeight / 2) / aHeight);
    setWorldOrigin(new MutablePoint2D(centerX, centerY), false, true);
    // Adapt scale accordingly
    setScale(aWidth / (aEastMost - aWestMost), aHeight / (aNorthMost - aSouthMost), getScaleAnchor(), false);
  }
}
