/*
 * Supplies one shared icon image for the grid add-on bean, loaded once from the icon factory when
 * the class initializes.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdIconFactory;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Bean info that provides an icon image.
 */
public class GridAddOnBeanInfo extends SimpleBeanInfo {

    private static final Image icon = TLcdIconFactory.getImage((short) 46);

    @Override
    public Image getIcon(int aIconKind) {
        // The same image is returned whatever icon kind is requested.
        return icon;
    }

}
