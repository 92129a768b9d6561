package com.luciad.view.gxy;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>This class is a BeanInfo for the {@link TLcdGXYPainterProvider}.</p>
 *
 * <p>The main thing this class does is adding the custom editor
 * ({@link TLcdGXYPainterProviderCustomizer}) for the
 * {@link TLcdGXYPainterProvider}. It exposes no property descriptors.</p>
 */
public class TLcdGXYPainterProviderBeanInfo extends SimpleBeanInfo {
  /**
   * The TLcdGXYPainterProvider.
   */
  Class providerClass = TLcdGXYPainterProvider.class;

  /**
   * The customizer for the TLcdGXYPainterProvider.
   */
  Class customizerClass = TLcdGXYPainterProviderCustomizer.class;

  /**
   * The bean descriptor for the provider and its customizer.
   */
  BeanDescriptor beanDescriptor = new BeanDescriptor(providerClass,
                                                     customizerClass);

  /**
   * Returns the descriptor for the bean that this BeanInfo describes.
   * @return a <code>BeanDescriptor</code> object that describes the <code>TLcdGXYPainterProvider</code>.
   */
  @Override
  public BeanDescriptor getBeanDescriptor() {
    // The descriptor names the customizer class. Builder tools instantiate it through its
    // no-argument constructor.
    return beanDescriptor;
  }

  /**
   * The Property descriptors of the <code>TLcdGXYPainterProvider</code>.
   * @return no property descriptors, because you can do everything with a customizer.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    // An empty array is returned, not null. With null, the introspector would fall back to
    // properties derived by reflection.
    PropertyDescriptor[] pds = new PropertyDescriptor[0];
    return pds;
  }
}
