package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ALspViewAdapter;

/**
 * View listener that keeps track of the world location at which a zoom icon is anchored.
 */
class ZoomIconViewListener extends ALspViewAdapter {
  static final ILcdAnchoredIcon focusSpotIcon = new FocusSpotIcon();
  static final ILcdAnchoredIcon navigateIcon = new NavigateAnchoredIcon();

  /**
   * A key compared by object identity, so no other string with the same text can match it.
   */
  private static final Object listenerKey = new TLinIdentityString("3D Icon View Listener Key");

  /**
   * The icon to draw at the world location.
   */
  private final ILcdAnchoredIcon navigationIcon;
  /**
   * The world position where the icon must be anchored.
   */
  private ILcdPoint worldIconLocation;
  private ILcdPoint tangentX;
  private ILcdPoint tangentY;
  private boolean dirty;
  private double lastScale = 0;

  /**
   * Creates the listener
   * @param aNavigationIcon The icon at the zoom location
   */
  public ZoomIconViewListener(ILcdAnchoredIcon aNavigationIcon) {
    navigationIcon = aNavigationIcon;
  }

  /**
   * Updates the location for which the icon will be drawn.
   * The icon will be drawn at the world location.
   * @param aWorldIconLocation the location where the zoom icon is to be drawn
   * @param aTangentX          the X tangent at that location
   * @param aTangentY          the Y tangent at that location
   */
  public void setWorldIconLocation(ILcdPoint aWorldIconLocation, ILcdPoint aTangentX, ILcdPoint aTangentY) {
    worldIconLocation = aWorldIconLocation;
    tangentX = aTangentX;
    tangentY = aTangentY;
    // A newly set location clears the dirty flag.
    dirty = false;
  }

}
