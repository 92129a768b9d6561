/*
 * Supplies the bean icon for TLcyMapAddOn: one image fetched when the class initializes and
 * returned for every requested icon kind.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdGUIIcon;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Provides the icon for
 * {@link TLcyMapAddOn TLcyMapAddOn}.
 */
public class TLcyMapAddOnBeanInfo extends SimpleBeanInfo{

    private static final Image icon = TLcdGUIIcon.getImage((short) 46);

    @Override
    public Image getIcon(int aIconKind) {
        return icon;
    }

}
