package com.luciad.internal.samples.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Positions popups relative to an anchor.
 */
public abstract class PopupPositioner {
  /**
   * Default popup positioner, used if none is supplied.
   */
  public static PopupPositioner defaultPositioner = new PreferLeftPositioner();

  /**
   * Alternate popup positioner for a particular popup can be passed using
   * {@link PopupController#create(javax.swing.JComponent, javax.swing.JComponent, boolean, PopupPositioner)}.
   */
  public static PopupPositioner alternatePositioner = new PreferRightPositioner();

  /**
   * Positions the popup relative to the anchor.
   * @param anchor the anchor to position the popup relative to
   * @param popup   the popup to position
   * @return the popup's position in anchor coordinates
   */
  public abstract Point position(Component anchor, Component popup);

  /**
   * Computes the location for the popup window relative to a component.
   *
   * @param anchor       the anchor the popup window should be positioned underneath
   * @param popup        the component to show in the popup window
   * @param preferLeft whether to prefer aligning the left edge of the popup window with the left edge of the anchor control, instead of aligning the right edges
   * @return the location for the popup, in anchor component coordinates.
   */
  static Point computePosition(Component anchor, Component popup, boolean preferLeft) {
    // Both sizes come from the preferred size, so the popup must report its final preferred size
    // before it is positioned.
    int popupHeight = (int) popup.getPreferredSize().getHeight();
    int popupWidth = (int) popup.getPreferredSize().getWidth();
    int screenX = (int) anchor.getLocationOnScreen().getX();
    int screenY = (int) anchor.getLocationOnScreen().getY();
    int anchorHeight = anchor.getHeight();
    Insets si = Toolkit.getDefaultToolkit().getScreenInsets(anchor.getGraphicsConfiguration());

    Rectangle screenBounds = getScreenBounds(anchor);

    // leftAlignedX and rightAlignedX are -1 when that alignment would cross the usable screen
    // edge.
    int leftAlignedX = fitLeftEdge(screenBounds, si, popupWidth, screenX);
    int rightAlignedX = fitRightEdge(screenBounds, si, popupWidth, screenX, anchor.getWidth());
    // rightAnchoredX always has a value and is the last resort: it puts the popup's right edge at
    // the usable right edge of the screen.
    int rightAnchoredX = rightAlignedX(screenBounds, si, popupWidth, screenX);

    int rawX;
    if (preferLeft) {
      // The order is the preferred alignment, then the other alignment, then pinning to the screen
      // edge. Take a 1920 px screen, an anchor at x 1800 with width 100, and a popup 300 wide:
      // left alignment fails (2100 > 1920), so right alignment gives -200.
      rawX = leftAlignedX != -1 ? leftAlignedX : rightAlignedX != -1 ? rightAlignedX : rightAnchoredX;
    } else {
      rawX = rightAlignedX != -1 ? rightAlignedX : leftAlignedX != -1 ? leftAlignedX : rightAnchoredX;
    }

    int rawY;
    // This checks whether the popup's bottom, placed below the anchor, would go past the screen
    // bottom minus its inset.
    if (screenY + popupHeight + anchorHeight > screenBounds.y + screenBounds.height - si.bottom) {

      // The popup doesn't fit under the anchor
      int screenAnchorLocation = screenY - screenBounds.y;
      // The popup goes above the anchor if it clears the top inset; otherwise it is moved up to
      // the screen's top edge. For example, anchor y 900 on a 1000 px screen, anchor height 20 and
      // popup height 200: 1120 > 1000, and 700 > 0, so the offset is -200.
      rawY = screenAnchorLocation - popupHeight > si.top ? -popupHeight : -screenAnchorLocation;
    } else {
      // Directly below the anchor, offset by the anchor's height.
      rawY = anchorHeight;
    }

    return new Point(rawX, rawY);
  }

  /**
   * Determines whether the popup fits on the screen when its left edge is aligned with the anchor, i.e. whether the right side of the popup fits on the screen.
   *
   * @param aScreenBounds The bounds of the screen on which the anchor component is located.
   * @param aScreenInsets The insets of the screen, i.e., areas you shouldn't render on
   * @param aPopupWidth   The width of the popup window
   * @param aRawX         theX position of the anchor point.
   * @return 0 if the popup fits on the screen, -1 otherwise.
   */
  private static int fitLeftEdge(Rectangle aScreenBounds, Insets aScreenInsets, int aPopupWidth, int aRawX) {
    // 0 is the x offset that aligns the left edges, and -1 means it does not fit.
    return (aRawX + aPopupWidth) > (aScreenBounds.x + aScreenBounds.width - aScreenInsets.right) ? -1 : 0;
  }

  /**
   * Determines whether the popup fits on the screen when its right edge is aligned with the anchor, i.e. whether the left side of the popup fits on the screen.
   *
   * @param aScreenBounds The bounds of the screen on which the anchor component is located.
   * @param aScreenInsets The insets of the screen, i.e., areas you shouldn't render on
   * @param aPopupWidth   The width of the popup window
   * @param aCursorX      theX position of the anchor point.
   * @param aAnchorWidth  the width of the anchor component.
   * @return the right-aligned x offset if the popup fits on the screen, -1 otherwise.
   */
  private static int fitRightEdge(Rectangle aScreenBounds, Insets aScreenInsets, int aPopupWidth, int aCursorX, int aAnchorWidth) {
    // Determine whether the left edge of the right-aligned popup would be on the screen.
    int rx = aAnchorWidth - aPopupWidth;
    // rx is negative when the popup is wider than the anchor. For example, an anchor 100 wide and
    // a popup 300 wide give -200.
    return (aCursorX + rx) < (aScreenBounds.x + aScreenInsets.left) ? -1 : rx;
  }

  /**
   * Computes the x offset that puts the right edge of the popup at the right edge of the usable screen area.
   * This function always returns a value.
   *
   * @param aScreenBounds The bounds of the screen on which the anchor component is located.
   * @param aScreenInsets The insets of the screen, i.e., areas you shouldn't render on
   * @param aPopupWidth   The width of the popup window
   * @param aCursorX      theX position of the anchor point.
   * @return the x offset that keeps the popup on the screen.
   */
  private static int rightAlignedX(Rectangle aScreenBounds, Insets aScreenInsets, int aPopupWidth, int aCursorX) {
    // The result is an offset from the anchor, not a screen coordinate. On a 1920 px screen, a
    // popup 300 wide at anchor x 1800 gives -180.
    return aScreenBounds.x + aScreenBounds.width - aScreenInsets.right - (aCursorX + aPopupWidth);
  }

  /**
   * Returns on which screen we want to show the popup.
   *
   * @param aComponent the anchor component for the popup.
   * @return the bounds of the screen the anchor component is located.
   */
  public static Rectangle getScreenBounds(Component aComponent) {
    if (aComponent != null) {
      GraphicsConfiguration gc = aComponent.getGraphicsConfiguration();
      Rectangle r = gc.getBounds();

      // A component that is not showing has no screen location, so the short-circuit returns its
      // configuration bounds before getLocationOnScreen is called.
      if (!aComponent.isShowing() || r.contains(aComponent.getLocationOnScreen())) {
        return r;
      }

      // The component's configuration does not contain its location; look for the screen that does.
      GraphicsEnvironment localEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] allDevices = localEnv.getScreenDevices();
      // The first screen whose default configuration contains the anchor's top-left corner wins.
      for (GraphicsDevice curDev : allDevices) {
        Rectangle curBounds = curDev.getDefaultConfiguration().getBounds();
        if (curBounds.contains(aComponent.getLocationOnScreen())) {
          return curBounds;
        }
      }
    }

    // For a null component or when no screen matches, the primary screen size at the origin is
    // used.
    Dimension r = Toolkit.getDefaultToolkit().getScreenSize();
    return new Rectangle(0, 0, r.width, r.height);
  }
}
