/*
 * Supplies the bean icon for the deprecated TLcyMapColorAddOn, an image loaded once from a
 * resource path when the class initializes.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdIconImageUtil;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Provides the icon for
 * {@link TLcyMapColorAddOn TLcyMapColorAddOn}.
 *
 * @deprecated
 */
@Deprecated
public class TLcyMapColorAddOnBeanInfo extends SimpleBeanInfo{


    private static final Image icon = new TLcdIconImageUtil().loadImage( "lucy/map/mapcolor32.gif", TLcyMapColorAddOnBeanInfo.class);

    @Override
    public Image getIcon(int aIconKind) {
        // aIconKind is ignored, so every size and colour kind gets this same image.
        return icon;
    }

}
