/*
 * Supplies the bean icon for map rotation. The image is loaded once from
 * "lucy/map/maprotation32.png" relative to this class and returned for every requested icon kind.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.CatalogIcon;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class MapRotationBeanInfo extends SimpleBeanInfo
{
  public MapRotationBeanInfo()
  {
  }
  
  public Image getIcon(int i)
  {
    return ICON;
  }
  
  private static final Image ICON = (new ImageLoader()).loadImage("lucy/map/maprotation32.png", com.luciad.lucy.addons.map.MapRotationBeanInfo.class);
}
