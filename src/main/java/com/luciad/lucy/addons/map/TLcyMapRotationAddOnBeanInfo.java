/*
 * Supplies the bean icon for the map rotation add-on: one image, loaded once at class
 * initialisation, returned for every icon kind.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdIconImageUtil;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Icon for the Lucy MapRotation addon tool.
 */
public class TLcyMapRotationAddOnBeanInfo extends SimpleBeanInfo{

  private static final Image icon = new TLcdIconImageUtil().loadImage( "lucy/map/maprotation32.png", TLcyMapRotationAddOnBeanInfo.class);

  @Override
  public Image getIcon(int aIconKind) {
    return icon;
  }
}
