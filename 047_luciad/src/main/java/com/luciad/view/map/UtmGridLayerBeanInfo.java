package com.luciad.view.map;

import com.luciad.beanedit.ObjectEditor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for UtmGridLayer.
 */
public class UtmGridLayerBeanInfo extends SimpleBeanInfo {

  private static Logger sLogger;

  static {
    sLogger = LoggerFactory.getLogger(UtmGridLayerBeanInfo.class.getName());
  }

  Class beanClass = UtmGridLayer.class;

  /**
   * Returns the property descriptor array.
   * The following properties are included:
   * <ul>
   * <li>Labeled - whether this layer is labeled</li>
   * <li>Display - display properties of this layer</li>
   * <li>Visible - visible property</li>
   * </ul>
   *
   * @return the PropertyDescriptions array
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    PropertyDescriptor[] descriptors;
    try {
      // Layer properties
      PropertyDescriptor pd_labeled = new PropertyDescriptor("Labeled", beanClass, "isLabeled", "setLabeled");
      PropertyDescriptor pd_zoneTypePainter = new PropertyDescriptor("Display", beanClass, "getUTMZonePainter", "setUTMZonePainter");
      // The painter is edited as an object through its own properties.
      pd_zoneTypePainter.setPropertyEditorClass(ObjectEditor.class);
      PropertyDescriptor pd_visible = new PropertyDescriptor("Visible", beanClass, "isVisible", "setVisible");
      descriptors = new PropertyDescriptor[]{pd_labeled, pd_zoneTypePainter, pd_visible};
    }
    catch (IntrospectionException e) {
      sLogger.warn("Could not retrieve property descriptors", e);
      // Returning null makes the Introspector fall back to automatic analysis of the class.
      return null;
    }
    return descriptors;
  }

}
