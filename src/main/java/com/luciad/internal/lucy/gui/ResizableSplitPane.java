package com.luciad.internal.lucy.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Resizable split pane that keeps track of the divider position relative to the width or
 * height of the split pane depending on the orientation.
 */
public class ResizableSplitPane extends BorderlessSplitPane {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ResizableSplitPane.class.getName());
  // last non-empty size, used when the current size is empty
  private Dimension lastSize;
  private boolean hasBeenShown = false;

  /**
   * Creates a ResizableSplitPane.
   */
  public ResizableSplitPane() {
    super();
  }

  /**
   * Creates a ResizableSplitPane with the specified orientation
   * and no components.
   *
   * @param newOrientation <code>HORIZONTAL_SPLIT</code> or
   *                       <code>VERTICAL_SPLIT</code>.
   */
  public ResizableSplitPane(int newOrientation) {
    super(newOrientation);
  }

  /**
   * Creates a ResizableSplitPane with the specified orientation and
   * with the specified components.
   *
   * @param newOrientation  <code>HORIZONTAL_SPLIT</code> or
   *                        <code>VERTICAL_SPLIT</code>.
   * @param newLeftComponent the <code>Component</code> that will
   *                        go on the left of a horizontally-split view or
   *                        the top of a vertically-split view
   * @param newRightComponent the <code>Component</code> that will
   *                        go on the right of a horizontally-split view or
   *                        the bottom of a vertically-split view
   */
  public ResizableSplitPane(int newOrientation, Component newLeftComponent,
                            Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
  }

  /* Sets the bounds for this ResizableSplitPane. A non-empty size
   * is remembered as lastSize. While this ResizableSplitPane has
   * never been shown, the divider location is set at its resize
   * weight; once it is showing, it is marked as shown.
   *
   * @param x the new x-coordinate of this ResizableSplitPane
   * @param y the new y-coordinate of this ResizableSplitPane
   * @param width the new width for this ResizableSplitPane
   * @param height the new height for this ResizableSplitPane
   */
  public void setBounds(int x, int y, int width, int height) {

    // Only non-empty sizes are remembered; a zero width or height keeps the previous lastSize.
    if (width > 0 && height > 0) {
      lastSize = new Dimension(width, height);
    }
    super.setBounds(x, y, width, height);

    // Until first shown, every resize reapplies the resize weight as the proportional divider
    // location, so the initial split follows the weight.
    if (!isShowing()) {
      if (!hasBeenShown) {
        setDividerLocation(getResizeWeight());
      }
    } else {
      hasBeenShown = true;
    }
  }

  /* Gets the last relative divider location. If the height
   * of this ResizableSplitPane is greater than zero and the width is
   * greater than zero, then the relative positioning
   * of this ResizableSplitPane is determined using the orientation,
   * divider size, and insets. If the relative positioning cannot
   * be determined, then the relative positioning will be set
   * to its resize weight. The result is clamped between 0.0 and 1.0.
   *
   * @return the relative position of the divider
   */
  public double getRelativeDividerLocation() {
    int width = getWidth();
    int height = getHeight();
    // Falls back to the last non-empty size when the current size is empty.
    if ((width <= 0 || height <= 0) && lastSize != null) {
      width = lastSize.width;
      height = lastSize.height;
    }

    double lastRelativePosition;
    if (width > 0 && height > 0) {
      Insets insets = getInsets();
      int min = getOrientation() == HORIZONTAL_SPLIT ?
                insets.left : insets.top;
      int max = getOrientation() == HORIZONTAL_SPLIT ?
                (width - insets.right) : (height - insets.bottom);

      // The usable range excludes the divider itself, so the divider at max maps to 1.0.
      max -= getDividerSize();
      final int actualRelativeDividerPosition = getDividerLocation();
      // E.g. left inset 0, width 500, divider size 10: max is 490, and divider location 245 gives
      // 0.5.
      lastRelativePosition = (actualRelativeDividerPosition - min) / (double) (max - min);
    } else {
      lastRelativePosition = getResizeWeight();
    }
    // Clamped because the divider may sit outside the computed range.
    lastRelativePosition = Math.min(1.0, lastRelativePosition);
    lastRelativePosition = Math.max(0.0, lastRelativePosition);
    return lastRelativePosition;
  }

  /**
   * Sets the relative divider position for the JSplitPane. The
   * <i>aLocation</i> parameter is a double value between 0.0 and
   * 1.0, inclusive, which specifies the divider location as a
   * percentage of the current JSplitPane size. This method sets
   * both the divider location and also the resize weight.
   * <p/>
   * <strong>Note</strong>: Setting <i>aLocation</i> to greater
   * than 1.0 will cause the resize weight to be clamped to 1.0.
   * Setting <i>aLocation</i> to less than 0.0 will result in the
   * resize behavior remaining constant.
   *
   * @param aLocation A double-valued percentage, between 0.0 and
   *                  1.0 inclusive, for the divider's relative position.
   */
  public void setRelativeDividerLocation(double aLocation) {
    // Negative values are ignored entirely, leaving both location and weight unchanged.
    if (aLocation >= 0.0) {
      double location = Math.min(aLocation, 1.0);
      if (location != aLocation) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Argument greater than 1.0, clamping");
        }
      }
      // Both are set so the split holds the same proportion on later resizes.
      setDividerLocation(location);
      setResizeWeight(location);
    }
  }

  /**
   * Enforce the minimum size of a child component. Makes sure that this size
   * is honored when sizing the split pane.
   *
   * @param aMinSize the minimum size and therefore the divider location.
   * @param aLeftOrRightChild either {@link javax.swing.SwingConstants#LEFT} /
   *                              {@link javax.swing.SwingConstants#TOP} for the left / top child,
   *                              or {@link javax.swing.SwingConstants#RIGHT} /
   *                              {@link javax.swing.SwingConstants#BOTTOM} for the right / bottom
   *                              {@link javax.swing.JSplitPane} component.
   */
  public void enforceChildMinSize(Dimension aMinSize, int aLeftOrRightChild) {
    // Only applied while showing, when the size and divider location are meaningful.
    if (isShowing()) {
      int min_width_or_height = getOrientation() == HORIZONTAL_SPLIT ? aMinSize.width : aMinSize.height;
      if (aLeftOrRightChild == SwingConstants.LEFT || aLeftOrRightChild == SwingConstants.TOP) { //top or left
        if (getDividerLocation() < min_width_or_height) {
          setDividerLocation(min_width_or_height);
        }
      } else if (aLeftOrRightChild == SwingConstants.RIGHT || aLeftOrRightChild == SwingConstants.BOTTOM) { //bottom or right
        int total_width_or_height = getOrientation() == HORIZONTAL_SPLIT ? getSize().width : getSize().height;
        // For the right/bottom child the limit is measured from the far edge; e.g. total 600 and
        // minimum 150 cap the divider at 450.
        min_width_or_height = total_width_or_height - min_width_or_height;
        if (getDividerLocation() > min_width_or_height) {
          setDividerLocation(min_width_or_height);
        }
      }
    }
  }

}
