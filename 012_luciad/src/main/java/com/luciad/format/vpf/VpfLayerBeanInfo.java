/*
 * Describes LayerPainterProvider to the JavaBeans Introspector. It publishes seven layer
 * properties with display names and custom editors, and adds the superclass's BeanInfo so
 * inherited properties are merged in. Icons come from optional path fields. The descriptor methods
 * return null when introspection fails, which tells the Introspector to fall back to its own
 * analysis.
 */
package com.luciad.format.vpf;

import com.luciad.beans.CustomPropertyEditor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for {@link LayerPainterProvider}.
 */
public class VpfLayerBeanInfo extends SimpleBeanInfo {
    private static Logger sLogger = LoggerFactory.getLogger(VpfLayerBeanInfo.class.getName());

    /**
     * Taken from a throwaway instance built with no table; getAdditionalBeanInfo uses this class's
     * superclass.
     */
    Class beanClass = (new LayerPainterProvider()).getClass();
    String color16x16Path;
    String color32x32Path;
    String mono16x16Path;
    String mono32x32Path;

    /**
     * Constructs a default bean info instance.
     */
    public VpfLayerBeanInfo() {
        Object lLCDReflectNamespace = null;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            new PropertyDescriptor("editable", beanClass, "isEditable", "setEditable");
            // A null write method makes this property, and the Display one below, read-only in
            // bean editors.
            PropertyDescriptor labellingDescriptor = new PropertyDescriptor("GXYLabelPainterProvider", beanClass, "getGXYLabelPainterProvider", null);
            labellingDescriptor.setDisplayName("Labelling");
            // CustomPropertyEditor is attached only to the Labelling and Pen properties.
            labellingDescriptor.setPropertyEditorClass(CustomPropertyEditor.class);
            PropertyDescriptor displayDescriptor = new PropertyDescriptor("GXYPainterProvider", beanClass, "getGXYPainterProvider", null);
            displayDescriptor.setDisplayName("Display");
            PropertyDescriptor penDescriptor = new PropertyDescriptor("GXYPen", beanClass, "getGXYPen", "setGXYPen");
            penDescriptor.setDisplayName("Pen");
            penDescriptor.setPropertyEditorClass(CustomPropertyEditor.class);
            PropertyDescriptor labeledDescriptor = new PropertyDescriptor("labeled", beanClass, "isLabeled", "setLabeled");
            PropertyDescriptor scaleRangeDescriptor = new PropertyDescriptor("scaleRange", beanClass, "getScaleRange", "setScaleRange");
            scaleRangeDescriptor.setDisplayName("ScaleRange");
            PropertyDescriptor selectableDescriptor = new PropertyDescriptor("selectable", beanClass, "isSelectable", "setSelectable");
            PropertyDescriptor visibleDescriptor = new PropertyDescriptor("visible", beanClass, "isVisible", "setVisible");
            // Labeled, selectable and visible get no display name, so tools show their property
            // names.
            return new PropertyDescriptor[]{labellingDescriptor, displayDescriptor, penDescriptor, labeledDescriptor, scaleRangeDescriptor, selectableDescriptor, visibleDescriptor};
        } catch (IntrospectionException exc) {
            sLogger.error("Error while building property descriptors: ", exc);
            return null;
        }
    }

    @Override
    public Image getIcon(int lIconKind) {
        switch (lIconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                // Each icon kind loads its image through SimpleBeanInfo.loadImage only when its
                // path field is non-null, and all four fields start as null.
                return color16x16Path != null ? loadImage(color16x16Path) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return color32x32Path != null ? loadImage(color32x32Path) : null;
            case BeanInfo.ICON_MONO_16x16:
                return mono16x16Path != null ? loadImage(mono16x16Path) : null;
            case BeanInfo.ICON_MONO_32x32:
                return mono32x32Path != null ? loadImage(mono32x32Path) : null;
            default:
                // Any other kind yields null, meaning no icon.
                return null;
        }
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        Class superClass = beanClass.getSuperclass();
        try {
            // The Introspector merges this superclass info with the descriptors above, which take
            // precedence where they overlap.
            BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
            return new BeanInfo[]{superBeanInfo};
        } catch (IntrospectionException e) {
            sLogger.error("Error while retrieving bean info: ", e);
            return null;
        }
    }
}
