/*
 * Describes TLcdButton to JavaBeans introspection. It lists a fixed set of properties by naming
 * their getter and setter methods, supplies color icons in two sizes, and passes on the bean info
 * of TLcdButton's superclass so inherited properties are reported too. The descriptor and
 * additional-info methods both rely on beanClass, which the constructor sets. If beanClass is
 * null, or introspection throws, they return null, and a thrown exception is logged as a warning.
 */
package com.luciad.gui.awt;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This BeanInfo class for the TLcdButton
 * describes which properties are exposed.
 *
 */

public class TLcdButtonBeanInfo extends SimpleBeanInfo {

//// Tracing /////////////////////////////////////////////////////////////////////////////////////////

    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdButtonBeanInfo.class.getName());


    //// Members /////////////////////////////////////////////////////////////////////////////////////////
    Class beanClass = null;

    String reservedString1;
    String reservedString2;
    String reservedString3;
    String reservedString4;


//// Constructor /////////////////////////////////////////////////////////////////////////////////////

    public TLcdButtonBeanInfo() {
        // Both introspection methods check this field, so setting it here is what lets them return
        // real results instead of null.
        beanClass = TLcdButton.class;
    }


//// Public Interface ////////////////////////////////////////////////////////////////////////////////

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (beanClass != null) {
            try {

                // Each descriptor pairs a property name with method names on beanClass. The
                // PropertyDescriptor constructor looks those methods up and throws
                // IntrospectionException if one is missing, and that one failure drops the whole
                // array. A null getter, as for backgroundToolTip, makes a property write-only. A
                // null setter, as for component and the three sizes, makes it read-only.
                PropertyDescriptor _action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
                PropertyDescriptor _actionCommand = new PropertyDescriptor("actionCommand", beanClass, "getActionCommand", "setActionCommand");
                PropertyDescriptor _backgroundToolTip = new PropertyDescriptor("backgroundToolTip", beanClass, null, "setBackgroundToolTip");
                PropertyDescriptor _component = new PropertyDescriptor("component", beanClass, "getComponent", null);
                PropertyDescriptor _ILcdIcon = new PropertyDescriptor("ILcdIcon", beanClass, "getILcdIcon", "setILcdIcon");
                PropertyDescriptor _label = new PropertyDescriptor("label", beanClass, "getLabel", "setLabel");
                PropertyDescriptor _maximumSize = new PropertyDescriptor("maximumSize", beanClass, "getMaximumSize", null);
                PropertyDescriptor _minimumSize = new PropertyDescriptor("minimumSize", beanClass, "getMinimumSize", null);
                PropertyDescriptor _preferredSize = new PropertyDescriptor("preferredSize", beanClass, "getPreferredSize", null);
                PropertyDescriptor _toolTipComponent = new PropertyDescriptor("toolTipComponent", beanClass, "getToolTipComponent", null);
                PropertyDescriptor _toolTipText = new PropertyDescriptor("toolTipText", beanClass, "getToolTipText", "setToolTipText");

                return new PropertyDescriptor[]{
                        _action,
                        _actionCommand,
                        _backgroundToolTip,
                        _component,
                        _ILcdIcon,
                        _label,
                        _maximumSize,
                        _minimumSize,
                        _preferredSize,
                        _toolTipComponent,
                        _toolTipText
                };
            } catch (IntrospectionException ex) {
                // A null result from getPropertyDescriptors tells the Introspector to fall back on
                // its own reflection-based analysis of the class.
                sLogger.warn("Could not retrieve property descriptors", ex);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Image getIcon(int iconKind) {
        // Only the 16x16 and 32x32 color kinds map to images. Monochrome kinds reach the default
        // branch and get null, which means no icon of that kind.
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return TLcdGUIIcon.getImage((short) 89);
            case BeanInfo.ICON_COLOR_32x32:
                return TLcdGUIIcon.getImage((short) 90);
            default:
                return null;
        }
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        if (beanClass != null) {
            // The superclass's bean info is returned as additional info, so the Introspector
            // merges the inherited properties with the ones listed above.
            Class superclass = beanClass.getSuperclass();
            try {
                BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
                return new BeanInfo[]{superBeanInfo};
            } catch (IntrospectionException ex) {
                // Returning null here leaves only this class's own descriptors in effect.
                sLogger.warn("Could not retrieve additional bean info.", ex);
                return null;
            }
        } else {
            return null;
        }
    }
}
