package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.sld.model.TLcdSLDUserStyle;

/**
 * <p>Interface that is to be implemented in order to support the creation of a
 * {@link com.luciad.wms.sld.model.TLcdSLDUserStyle} in a non-SLD Styled WMS data source.</p>
 */
public interface SLDStyleProvider {

  /**
   * Checks whether the provided {@code aProxy} and named layer are supported. In other words:
   * whether this provider knows how to generate an SLD style for these objects.
   *
   * @param aProxy      a WMS proxy presumed to be on a WMS server that does not support SLD styling.
   * @param aNamedLayer a WMS named layer that was selected to be styled using the style created by {@link #createStyle(ALcdWMSNamedLayer,
   *                    ALcdWMSProxy)}
   * @return true if supported; false otherwise.
   */
  public boolean supports(ALcdWMSNamedLayer aNamedLayer, ALcdWMSProxy aProxy);

  /**
   * Creates an SLD style for a selected WMS named layer using the given WMS proxy.
   *
   * @param aProxy      a WMS proxy presumed to be on a WMS server that does not support SLD styling.
   * @param aNamedLayer a WMS named layer for which an SLD style is to be created.
   * @return the created style.
   */
  public TLcdSLDUserStyle createStyle(ALcdWMSNamedLayer aNamedLayer, ALcdWMSProxy aProxy);
}
