package com.luciad.internal.lucy.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * This split pane keeps track of the relative position of its divider.
 * <p/>
 * As long as the pane has not been shown, the divider is positioned according to the resize weight.
 * The relative divider position can be retrieved and set, where setting it also sets the resize weight.
 */
public class ProportionalSplitPane extends SplitPaneBase {
  private static Logger sLogger = LoggerFactory.getLogger(ProportionalSplitPane.class.getName());

  private Dimension lastSize;
  private boolean dividerPositioned = false;

  public ProportionalSplitPane() {
  }

  public ProportionalSplitPane(int aOrientation) {
    super(aOrientation);
  }

  public ProportionalSplitPane(int aOrientation, Component aComp1, Component aComp2) {
    super(aOrientation, aComp1, aComp2);
  }

  public void setBounds(int aX, int aY, int aWidth, int aHeight) {
    // Only positive sizes are remembered, so getDividerProportion can still compute a proportion
    // while the pane has zero size.
    if (aWidth > 0 && aHeight > 0) {
      lastSize = new Dimension(aWidth, aHeight);
    }

    super.setBounds(aX, aY, aWidth, aHeight);

    // Until the pane is first shown, every layout applies the resize weight as the divider
    // location again. After one setBounds call while showing, this stops.
    if (!isShowing()) {
      if (!dividerPositioned) {
        // not shown yet: position the divider according to the resize weight
        setDividerLocation(getResizeWeight());
      }
    }
    else {
      dividerPositioned = true;
    }
  }

  /**
   * Retrieve the relative divider position.
   *
   * @return the relative divider position, between 0 and 1
   */
  public double getDividerProportion() {
    int w = getWidth(), h = getHeight();

    if ((w <= 0 || h <= 0) && lastSize != null) {
      w = lastSize.width;
      h = lastSize.height;
    }

    double prop;
    if (w > 0 && h > 0) {
      Insets i = getInsets();
      int min = getOrientation() == HORIZONTAL_SPLIT ? i.left : i.top;
      int max = getOrientation() == HORIZONTAL_SPLIT ? (w - i.right) : (h - i.bottom);
      max -= getDividerSize();
      // For example, a horizontal split with width 210, zero insets, divider size 10 and location
      // 50 gives (50 - 0) / (200 - 0) = 0.25.
      prop = (getDividerLocation() - min) / (double) (max - min);
    }
    else {
      // When no size is known, the resize weight is returned instead.
      prop = getResizeWeight();
    }
    return Math.max(0, Math.min(1, prop));
  }

  /**
   * Set the relative divider position.
   * This sets both the divider location and the resize weight to the given proportion,
   * clamped to at most 1. Negative values are ignored.
   *
   * @param aProportion the divider proportion between [0, 1]
   */
  public void setDividerProportion(double aProportion) {
    // Negative values, and NaN, are ignored and leave the pane unchanged.
    if (aProportion >= 0) {
      double rw = Math.min(aProportion, 1);
      if (rw != aProportion) {
        // values greater than 1 are clamped
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Argument greater than 1.0, clamping");
        }
      }
      setDividerLocation(rw);
      setResizeWeight(rw);
    }
  }

  public void enforceDividerLimit(Dimension aDimension, int aLimitType) {

    if (isShowing()) {

      int dimension = getOrientation() == HORIZONTAL_SPLIT ? aDimension.width : aDimension.height;

      // Types 1 and 2 keep the divider at or after the given extent. Types 3 and 4 keep it at or
      // before the pane length minus that extent; for example, width 500 and extent 100 give a
      // cutoff of 400. Other types, or a pane that is not showing, change nothing.
      if (aLimitType == 2 || aLimitType == 1) {
        if (getDividerLocation() < dimension) {
          setDividerLocation(dimension);
        }
      }
      else if (aLimitType == 4 || aLimitType == 3) {
        int cutOff = (getOrientation() == HORIZONTAL_SPLIT ? getSize().width : getSize().height) - dimension;
        if (getDividerLocation() > cutOff) {
          setDividerLocation(cutOff);
        }
      }
    }
  }
}
