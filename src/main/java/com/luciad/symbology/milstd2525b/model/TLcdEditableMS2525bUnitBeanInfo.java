/*
 * Supplies JavaBeans introspection with a descriptor that pairs TLcdEditableMS2525bUnit with
 * TLcdEditableMS2525bUnitCustomizer as its customizer.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.symbology.milstd2525b.view.swing.TLcdEditableMS2525bUnitCustomizer;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class TLcdEditableMS2525bUnitBeanInfo extends SimpleBeanInfo {

  public BeanDescriptor getBeanDescriptor() {
    return new BeanDescriptor(TLcdEditableMS2525bUnit.class, TLcdEditableMS2525bUnitCustomizer.class);
  }
}
