/*
 * Supplies the print add-on bean's icon, loaded once from a class-relative image resource.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdIconImageUtil;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * {@code BeanInfo} class for the print add-on bean.
 *
 */
public class TLcyPrintAddOnBeanInfo extends SimpleBeanInfo {

  private static final Image icon = new TLcdIconImageUtil().loadImage( "lucy/print/print32.gif", TLcyPrintAddOnBeanInfo.class );

  @Override
  public Image getIcon( int aIconKind ) {
    // Every icon kind requested gets this same image, because the argument is ignored.
    return icon;
  }
}
