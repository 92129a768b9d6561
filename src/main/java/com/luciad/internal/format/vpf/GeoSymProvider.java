package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;

/**
 * This interface will provide icons for the painter attributes associated with a VPF feature.
 */
public interface GeoSymProvider {

  /**
   * In cases where a feature is represented as a point (e.g. "Ship"), this method should provide
   * the point icon.
   *
   * @param aVPFFeature The source feature.
   * @return An ILcdIcon that will be used to paint the point.
   */
  public ILcdIcon getPointIcon( ILcdVPFFACCFeature aVPFFeature );

  /**
   * In cases where a feature is represented as a line (e.g. "River"), this method should provide
   * the line icon.
   *
   * @param aVPFFeature The source feature.
   * @return An ILcdIcon that will be used to paint the line.
   */
  public ILcdIcon getLineIcon( ILcdVPFFACCFeature aVPFFeature );

  /**
   * In cases where a feature is represented as an area, this method and the two following ones
   * provide the icons used for painting the point, line, and fill components. If no icon is
   * available for a certain component, null will be returned.
   *
   * @param aVPFFeature The source feature.
   * @return The point icon that will be painted at the area's center, or null.
   */
  public ILcdIcon getAreaPointIcon( ILcdVPFFACCFeature aVPFFeature );

  /**
   * Returns the icon for the area's line component, or null if none is available.
   */
  public ILcdIcon getAreaLineIcon( ILcdVPFFACCFeature aVPFFeature );

  /**
   * Returns the icon for the area's fill component, or null if none is available.
   */
  public ILcdIcon getAreaFillIcon( ILcdVPFFACCFeature aVPFFeature );

}
