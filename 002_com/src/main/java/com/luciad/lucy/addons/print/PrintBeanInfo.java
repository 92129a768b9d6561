/*
 * Gives every icon kind the same image, which is loaded once, when the class is initialised.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.CatalogIcon;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Bean info that provides the print icon.
 *
 */
public class PrintBeanInfo extends SimpleBeanInfo {

  private static final Image icon = new ImageLoader().getImage("lucy/print/print32.gif", PrintBeanInfo.class);

  @Override
  public Image getIcon(int iconKind) {
    return icon;
  }

}
