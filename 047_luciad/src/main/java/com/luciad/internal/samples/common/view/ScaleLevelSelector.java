package com.luciad.internal.samples.common.view;

import com.luciad.shape.i;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.aM;
import com.luciad.view.aH;
import com.luciad.view.aI;
import com.luciad.view.aJ;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.o;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Class that selects the appropriate scale level that matches the provided context.
 * An instance of the selector can be tuned by providing a collection of
 * {@link ScaleLevel} instances and a maximum number of grid lines along the visible width or height.
 */
public class ScaleLevelSelector {
  private final Collection<ScaleLevel> levels;
  private final int maxLabels;

  /**
   * Levels must be listed from the most zoomed-out to the most zoomed-in, because findLevel stops
   * at the first level that fails. At most 40 lines are allowed along the width or the height.
   */
  public ScaleLevelSelector() {
    this(new ArrayList<ScaleLevel>(), 40);
    this.levels.add(new ScaleLevel(aH.Vnp, 30. , 30.0));
    this.levels.add(new ScaleLevel(new aH(5e-8), 10. , 10.0));
    this.levels.add(new ScaleLevel(new aH(1e-7), 5., 5.));
    this.levels.add(new ScaleLevel(new aH(1. / 3000000.), 1., 1.));
    this.levels.add(new ScaleLevel(new aH(1. / 1500000.), 30. / 60, 30. / 60));
    this.levels.add(new ScaleLevel(new aH(1. / 500000), 10. / 60, 10. / 60));
    this.levels.add(new ScaleLevel(new aH(1. / 250000), 5. / 60, 5. / 60));
    this.levels.add(new ScaleLevel(new aH(1. / 50000), 1. / 60, 1. / 60));
    this.levels.add(new ScaleLevel(new aH(1. / 25000), 30. / 3600, 30. / 3600));
    this.levels.add(new ScaleLevel(new aH(1. / 10000), 10. / 3600, 10. / 3600));
    this.levels.add(new ScaleLevel(new aH(1. / 5000), 5. / 3600, 5. / 3600));
    this.levels.add(new ScaleLevel(new aH(1. / 1000), 1. / 3600, 1. / 3600));
  }

  public ScaleLevelSelector(Collection<ScaleLevel> levels, int maxLabels) {
    this.levels = levels;
    this.maxLabels = maxLabels;
  }

  /**
   * Selects an appropriate {@link ScaleLevel} instance, based on the view visible area and scale.
   *
   * @param labelContext context used to get the view, whose visible area and scale are used, and its transformation
   */
  public ScaleLevel selectScaleLevel(o labelContext) throws aM {
    // The whole view rectangle from the origin to the view's width and height is passed through
    // ghp() into worldBounds2D. It is then passed through bEV() into lonLatBounds, whose size
    // findLevel measures in lines.
    N gxyView = labelContext.getGXYView();
    aH scale = gxyView.a(aJ.PROJECTION_CENTER);

    Rectangle viewSize = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());
    TLcdXYBounds worldBounds2D = new TLcdXYBounds();
    gxyView.ghp().a(viewSize, worldBounds2D);
    com.luciad.shape.geodesic.N lonLatBounds = new com.luciad.shape.geodesic.N();

    labelContext.bEV().b(worldBounds2D, lonLatBounds);
    return findLevel(scale, lonLatBounds);
  }

  /**
   * Returns the last level before the first one that is more zoomed in than the view, or that
   * would need more than maxLabels lines. Bounds 10° wide allow deltaLon 0.5 (20 lines) but not
   * 1/60 (600 lines). Returns null when the first level already fails.
   */
  private ScaleLevel findLevel(aH scale, i bounds) {
    ScaleLevel current = null;
    for (ScaleLevel next : levels) {
      if (scale.a(aI.MORE_ZOOMED_OUT_THAN, next.getScale())
          || bounds.getWidth() / next.getDeltaLon() > maxLabels
          || bounds.getHeight() / next.getDeltaLat() > maxLabels)
        break;
      current = next;
    }
    return current;
  }
}
