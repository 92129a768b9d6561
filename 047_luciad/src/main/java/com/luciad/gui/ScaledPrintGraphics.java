/*
 * Graphics2D wrapper whose device configuration is a DelegatingGraphicsConfiguration built from
 * the delegate's own, with argument 1.
 */
package com.luciad.gui;

import com.luciad.internal.view.gxy.painter.DelegatingGraphics2D;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;

class ScaledPrintGraphics extends DelegatingGraphics2D {

  private GraphicsConfiguration deviceConfiguration;


  public ScaledPrintGraphics(Graphics2D delegate) {
    super(delegate);
    this.deviceConfiguration = new DelegatingGraphicsConfiguration(delegate.getDeviceConfiguration(), 1);
  }


  /**
   * Returning this type means graphics wrapped by the base class report the same configuration.
   */
  @Override
  protected DelegatingGraphics2D wrap(Graphics2D delegate) {
    return new ScaledPrintGraphics(delegate);
  }

  @Override
  public GraphicsConfiguration getDeviceConfiguration() {
    return deviceConfiguration;
  }
}
