/*
 * Wraps an existing GraphicsDevice and forwards every query and setting to it, except getType,
 * which returns a type fixed at construction. Callers thus see the wrapped device's identifier,
 * configurations, display modes and full-screen state under a different device type.
 */
package com.luciad.gui;

import java.awt.DisplayMode;
import java.awt.GraphicsConfigTemplate;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Window;

/**
 * Delegates to an existing device, but reports its own type.
 */
class DelegatingGraphicsDevice extends GraphicsDevice {
  private GraphicsDevice device;
  /**
   * Returned unchanged by getType; the constructor does not check it against the GraphicsDevice
   * type constants.
   */
  private int fType;

  public DelegatingGraphicsDevice(GraphicsDevice aGraphicsDevice, int aType) {
    device = aGraphicsDevice;
    fType = aType;
  }

  public int getType() {
    return fType;
  }

  public String getIDstring() {
    return device.getIDstring();
  }

  public GraphicsConfiguration[] getConfigurations() {
    return device.getConfigurations();
  }

  public GraphicsConfiguration getDefaultConfiguration() {
    return device.getDefaultConfiguration();
  }

  public GraphicsConfiguration getBestConfiguration(GraphicsConfigTemplate gct) {
    return device.getBestConfiguration(gct);
  }

  public boolean isFullScreenSupported() {
    return device.isFullScreenSupported();
  }

  /**
   * Full-screen and display-mode changes go straight to the wrapped device, so they change its
   * state for every other holder of it too.
   */
  public void setFullScreenWindow(Window w) {
    device.setFullScreenWindow(w);
  }

  public Window getFullScreenWindow() {
    return device.getFullScreenWindow();
  }

  public boolean isDisplayChangeSupported() {
    return device.isDisplayChangeSupported();
  }

  public void setDisplayMode(DisplayMode dm) {
    device.setDisplayMode(dm);
  }

  public DisplayMode getDisplayMode() {
    return device.getDisplayMode();
  }

  public DisplayMode[] getDisplayModes() {
    return device.getDisplayModes();
  }

  public int getAvailableAcceleratedMemory() {
    return device.getAvailableAcceleratedMemory();
  }
}
