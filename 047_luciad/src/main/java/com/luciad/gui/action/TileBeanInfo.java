/*
 * Describes ActionButton to JavaBeans tools. The constructor fixes beanClass,
 * getPropertyDescriptors lists its properties with explicit accessor names, and getIcon supplies
 * catalog images. getAdditionalBeanInfo adds the superclass's introspected info so inherited
 * features are reported too. Failures are logged and turned into null, which the Introspector
 * treats as no explicit information.
 */
package com.luciad.gui.action;

import com.luciad.gui.CatalogIcon;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TileBeanInfo extends SimpleBeanInfo {

    private static Logger sLogger = LoggerFactory.getLogger(TileBeanInfo.class.getName());

    Class beanClass = null;
    String name;
    String description;
    String category;
    String helpId;

    /**
     * default constructor
     */
    public TileBeanInfo() {
        beanClass = ActionButton.class;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (beanClass != null) {
            try {
                // Each descriptor names its accessors, and a null reader or writer makes the
                // property write-only or read-only: backgroundToolTip can only be set, and the
                // sizes can only be read. A method name missing from beanClass throws
                // IntrospectionException and abandons the whole array.
                PropertyDescriptor action = new PropertyDescriptor("action" , beanClass , "getAction" , "setAction");
                PropertyDescriptor actionCommand = new PropertyDescriptor("actionCommand" , beanClass , "getActionCommand" , "setActionCommand");

                PropertyDescriptor backgroundToolTip = new PropertyDescriptor("backgroundToolTip" , beanClass , null , "setBackgroundToolTip");

                PropertyDescriptor component = new PropertyDescriptor("component" , beanClass , "getComponent" , null);

                PropertyDescriptor icon = new PropertyDescriptor("ILcdIcon" , beanClass , "getILcdIcon" , "setILcdIcon");

                PropertyDescriptor label = new PropertyDescriptor("label" , beanClass , "getLabel" , "setLabel");

                PropertyDescriptor maximumSize = new PropertyDescriptor("maximumSize" , beanClass , "getMaximumSize" , null );

                PropertyDescriptor minimumSize = new PropertyDescriptor("minimumSize" , beanClass , "getMinimumSize" , null);

                PropertyDescriptor preferredSize = new PropertyDescriptor("preferredSize" , beanClass , "getPreferredSize" , null );

                PropertyDescriptor toolTipComponent = new PropertyDescriptor("toolTipComponent" , beanClass , "getToolTipComponent" , null);

                PropertyDescriptor toolTipText = new PropertyDescriptor("toolTipText" , beanClass , "getToolTipText" , "setToolTipText");

                // Tools receive the eleven descriptors in this order.
                PropertyDescriptor rv[] = {action , actionCommand , backgroundToolTip , component , icon , label , maximumSize , minimumSize , preferredSize , toolTipComponent , toolTipText};

                return rv;
            } catch (IntrospectionException e) {
                sLogger.warn("Could not retrieve property descriptors" , e);
            }
        }
        // Reached when beanClass is null or introspection failed; returning null lets the
        // Introspector derive the properties itself.
        return null;
    }

    @Override
    public Image getIcon(int type) {
        // Only the two color sizes have an image; monochrome requests get null.
        switch (type) {
            case BeanInfo.ICON_COLOR_16x16:
                return CatalogIcon.imageAt((short) 89);
            case BeanInfo.ICON_COLOR_32x32:
                return CatalogIcon.imageAt((short) 90);
            default:
                return null;
        }
    }

    /**
     * an additional beaninfo is defined : that of the superclass !
     *
     * @return the superclass beaninfo in an array of beaninfo
     */

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        if (beanClass != null) {
            // The Introspector supplies the superclass info, so features ActionButton inherits
            // appear alongside the descriptors above.
            Class superClass = beanClass.getSuperclass();

            try {
                BeanInfo superInfo = Introspector.getBeanInfo(superClass);

                BeanInfo rv[] = {superInfo};

                return rv;
            } catch (IntrospectionException e) {
                sLogger.warn("Could not retrieve additional bean info." , e);
            }
        }

        return null;
    }
}
