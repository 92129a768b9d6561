package com.luciad.view.map;

import com.luciad.beanedit.ObjectEditor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for GridLayer.
 */
public class GridLayerBeanInfo extends SimpleBeanInfo {

  /**
   * Used only to warn when introspection fails.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GridLayerBeanInfo.class.getName());

  /**
   * All descriptors below look up their accessor methods on this class by name, so renaming those
   * methods in GridLayer breaks them.
   */
  Class                  beanClass = GridLayer.class;
  /**
   * These icon names are never assigned in this class, so they stay null unless a subclass or
   * caller in the same package sets them.
   */
  String                 color16IconName;
  String                 mono16IconName;
  String                 color32IconName;
  String                 mono32IconName;

  //  Optional implementations of other property methods

  /**
   *  Gets the beans <code>PropertyDescriptor</code>s.
   *
   * @return An array of PropertyDescriptors describing the editable
   * properties supported by this bean, or null if they could not be created.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Any descriptor failing aborts the whole list, and null makes introspection fall back to
    // automatic analysis.
    try {
      PropertyDescriptor pd = new PropertyDescriptor("Labeled", beanClass, "isLabeled", "setLabeled"); //NOT I18N
      PropertyDescriptor pd2 = new PropertyDescriptor("Visible", beanClass, "isVisible", "setVisible"); //NOT I18N
      // The visible name "Display" maps to the grid painter, and "Spacing" below maps to the
      // lon/lat grid.
      PropertyDescriptor pd3 = new PropertyDescriptor("Display", beanClass, "getGridPainter", "setGridPainter"); //NOT I18N
      pd3.setPropertyEditorClass(ObjectEditor.class);

      PropertyDescriptor pd4 = new PropertyDescriptor("ScaleRange", beanClass, "getScaleRange", "setScaleRange"); //NOT I18N
      pd4.setPropertyEditorClass(ObjectEditor.class);

      PropertyDescriptor pd5 = new PropertyDescriptor("Spacing", beanClass, "getLonLatGrid", "setLonLatGrid"); //NOT I18N
      pd5.setPropertyEditorClass(ObjectEditor.class);

      PropertyDescriptor[] rv = {pd, pd2, pd3, pd4, pd5 };
      return rv;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve property descriptors", ex); //NOT I18N
      return null;
    }
  }

  /**
   * Gets the <code>BeanInfo</code>s of this component's parent component.
   *
   * @return A BeanInfo array encapsulating the parent class
   * properties.
   */
  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    // GridLayer implements interfaces and directly extends Object, so this is Object's bean info.
    Class superclass = beanClass.getSuperclass();
    try {
      BeanInfo superBeanInfo = Introspector.getBeanInfo(superclass);
      BeanInfo beanInfoArray[] = {superBeanInfo };
      return beanInfoArray;
    } catch (IntrospectionException ex) {
      sLogger.warn("Could not retrieve additional bean info", ex); //NOT I18N
      return null;
    }
  }

  /**
   * Provides an icon for this bean.
   *
   * @param iconKind integer code indicating the desired size (color or b & w, 16x16 or 32x32)
   * @return icon
   */
  @Override
  public Image getIcon(int iconKind) {
    // Each icon kind returns null whenever its name is unset, including any kind not listed.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return (color16IconName != null) ? loadImage(color16IconName) : null;
      case BeanInfo.ICON_COLOR_32x32:
        // The 32x32 color kind reads the mono 16x16 name, and the mono 16x16 kind below reads the
        // color 32x32 name.
        return (mono16IconName != null) ? loadImage(mono16IconName) : null;
      case BeanInfo.ICON_MONO_16x16:
        return (color32IconName != null) ? loadImage(color32IconName) : null;
      case BeanInfo.ICON_MONO_32x32:
        return (mono32IconName != null) ? loadImage(mono32IconName) : null;
      default:
        return null;
    }
  }
}
