package com.luciad.lucy.addons.map;

import com.luciad.gui.ResourceImageLoader;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the color add-on
 * @deprecated This class is no longer used.
 */
@Deprecated
public class MapColorBeanInfo extends SimpleBeanInfo {
  /**
   * Loaded once, when the class initialises, and returned for every icon kind.
   */
  private final static Image icon = new ResourceImageLoader().loadImage( "lucy/map/mapcolor32.gif", MapColorBeanInfo.class );


  @Override
  public Image getIcon( int iconKind ) {
    return icon;
  }
}
