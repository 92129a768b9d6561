/*
 * Gives JavaBeans introspection a descriptor that pairs TLcySkybox with SkyboxCustomizer as its
 * customizer; all other bean information comes from SimpleBeanInfo defaults.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.SkyboxCustomizer;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info that registers the customizer of the skybox.
 */
@Deprecated
public class TLcySkyboxBeanInfo extends SimpleBeanInfo {

  public TLcySkyboxBeanInfo() {
  }

  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(TLcySkybox.class,
                                           SkyboxCustomizer.class);
    return bd;
  }
}
