/*
 * Describes ModelLayer to JavaBeans introspection, exposing the editable, selectable and visible
 * properties through their is and set accessors, and supplying icons chosen by icon type.
 */
package com.luciad.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ModelLayerBeanInfo extends SimpleBeanInfo
{  
  // The logger for this class.
  private static Logger sLogger = LoggerFactory.getLogger(ModelLayerBeanInfo.class.getName());
  
  // Class info
  Class beanClass = ModelLayer.class;

  String iconFileName1; // 16 x 16 color
  String iconFileName2; // 32 x 32 color
  String iconFileName3; // 16 x 16 grey-scale
  String iconFileName4; // 32 x 32 grey-scale

  /**
   * Returns Descriptors of some properties defined in the component.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Each PropertyDescriptor checks that the named getter and setter exist on beanClass; if one
    // is missing, an IntrospectionException lands in the catch below.
    try {
      PropertyDescriptor lEditableDescriptor = new PropertyDescriptor("editable", beanClass, "isEditable", "setEditable");
      PropertyDescriptor lSelectableDescriptor = new PropertyDescriptor("selectable", beanClass, "isSelectable", "setSelectable");
      PropertyDescriptor lVisibleDescriptor = new PropertyDescriptor("visible", beanClass, "isVisible", "setVisible");
      PropertyDescriptor[] rResult = new PropertyDescriptor[]
          {   lEditableDescriptor,
              lSelectableDescriptor,
              lVisibleDescriptor};

      return rResult;
    } catch (IntrospectionException ex) {
      sLogger.warn( "Could not retrieve property descriptors",  ex);
      // A null result tells the introspector to fall back to its own automatic analysis of the
      // class.
      return null;
    }
  }

  /**
   * Returns an image object that can be used to represent the bean in toolboxes, toolbars, etc.
   */
  @Override
  public Image getIcon(int iconType)
  {
    // Each icon type maps to one file-name field; a null field, or any other icon type, yields
    // null, so no icon is offered, while loadImage resolves a name as a resource relative to this
    // class.
    switch (iconType) {

      case BeanInfo.ICON_COLOR_16x16:
        return iconFileName1 != null ? loadImage( iconFileName1) :  null;

      case BeanInfo.ICON_COLOR_32x32:
        return iconFileName2 != null ? loadImage( iconFileName2) :  null;

      case BeanInfo.ICON_MONO_16x16:
        return iconFileName3 != null ? loadImage( iconFileName3) :  null;

      case BeanInfo.ICON_MONO_32x32:
        return iconFileName4 != null ? loadImage( iconFileName4) :  null;

    }

    return null;
  }

}
