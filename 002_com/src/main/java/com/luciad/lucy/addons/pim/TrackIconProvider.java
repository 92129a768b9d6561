package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.k;

/**
 *
 * Class to provide the icon for a given trajectory track depending on the trajectory type
 * derived from its symbol code.
 * Unknown types, and types for which no icon was supplied, use the default triangle icon.
 *
 */
class TrackIconProvider implements k {

  private ILcdIcon icon0, icon1, icon2, icon3, icon4;
  private ILcdIcon defaultIcon;

  public TrackIconProvider(ILcdIcon icon0, ILcdIcon icon1, ILcdIcon icon2, ILcdIcon icon3, ILcdIcon icon4) {
    defaultIcon = new TriangleIcon();
    this.icon0 = icon0;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
  }

  /**
   * Provides the Icon to use for the given model element.
   *
   * @param aObject the model element for which an icon should be returned
   * @return the icon corresponding to the object
   */
  @Override
  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    // Non-TrajectoryTrack arguments throw ClassCastException; canGetIcon tests for that type.
    TrajectoryTrack pim = (TrajectoryTrack)aObject;
    ILcdIcon icon;
    // Types 0 to 4 pick the matching icon; any other type uses the default triangle.
    switch (PimTrajectory.typeFromSymbol(pim.getMS2525Code())) {
    case 0:
      icon = icon0;
      break;
    case 1:
      icon = icon1;
      break;
    case 2:
      icon = icon2;
      break;
    case 3:
      icon = icon3;
      break;
    case 4:
      icon = icon4;
      break;
    default:
      icon = defaultIcon;
    }
    // A null icon for a known type also falls back to the triangle.
    return icon != null ? icon : defaultIcon;
  }

  /**
   * Checks to see if this provider can provide an icon to be used for the given model element.
   *
   * @param aObject the model element for which this method should determine if and icon is available
   * @return true if an icon can be created for the given object
   */
  public boolean canGetIcon(Object aObject) {
    return aObject instanceof TrajectoryTrack;
  }
}
