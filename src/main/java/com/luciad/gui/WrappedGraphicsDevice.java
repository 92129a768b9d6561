/*
 * A GraphicsDevice whose getType returns a fixed value given at construction. Every other query,
 * and every full-screen or display-mode change, is forwarded to the wrapped device.
 */
package com.luciad.gui;

import java.awt.DisplayMode;
import java.awt.GraphicsConfigTemplate;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Window;

class WrappedGraphicsDevice extends GraphicsDevice {
  private GraphicsDevice delegateDevice;
  /**
   * Returned as given; the constructor does not check it against the GraphicsDevice type
   * constants.
   */
  private int fType;

  public WrappedGraphicsDevice(GraphicsDevice aGraphicsDevice, int aType) {
    delegateDevice = aGraphicsDevice;
    fType = aType;
  }

  public int getType() {
    return fType;
  }

  public String getIDstring() {
    return delegateDevice.getIDstring();
  }

  /**
   * Configurations are returned just as the delegate gives them, without wrapping.
   */
  public GraphicsConfiguration[] getConfigurations() {
    return delegateDevice.getConfigurations();
  }

  public GraphicsConfiguration getDefaultConfiguration() {
    return delegateDevice.getDefaultConfiguration();
  }

  public GraphicsConfiguration getBestConfiguration(GraphicsConfigTemplate gct) {
    return delegateDevice.getBestConfiguration( gct );
  }

  public boolean isFullScreenSupported() {
    return delegateDevice.isFullScreenSupported();
  }

  public void setFullScreenWindow(Window w) {
    // Full-screen changes act on the real device, not on this wrapper.
    delegateDevice.setFullScreenWindow( w );
  }

  public Window getFullScreenWindow() {
    return delegateDevice.getFullScreenWindow();
  }

  public boolean isDisplayChangeSupported() {
    return delegateDevice.isDisplayChangeSupported();
  }

  public void setDisplayMode(DisplayMode dm) {
    // Display mode changes likewise act on the real device.
    delegateDevice.setDisplayMode( dm );
  }

  public DisplayMode getDisplayMode() {
    return delegateDevice.getDisplayMode();
  }

  public DisplayMode[] getDisplayModes() {
    return delegateDevice.getDisplayModes();
  }

  public int getAvailableAcceleratedMemory() {
    return delegateDevice.getAvailableAcceleratedMemory();
  }
}
