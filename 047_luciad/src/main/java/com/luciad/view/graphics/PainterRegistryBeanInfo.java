/*
 * Describes PainterRegistry to JavaBeans tools and names PainterRegistryCustomizer as its
 * customizer.
 */
package com.luciad.view.graphics;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PainterRegistryBeanInfo extends SimpleBeanInfo {

  Class beanClass = PainterRegistry.class;

  Class customizerClass = PainterRegistryCustomizer.class;

  BeanDescriptor beanDescriptor = new BeanDescriptor(beanClass, customizerClass);

  public BeanDescriptor getBeanDescriptor() {
    return beanDescriptor;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    // An empty array rather than null, so the Introspector shows no properties instead of finding
    // them by reflection.
    return new PropertyDescriptor[0];
  }
}
