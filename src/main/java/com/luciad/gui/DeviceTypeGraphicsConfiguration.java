/*
 * Wraps an existing GraphicsConfiguration so that every query except getDevice is answered by the
 * wrapped one. The public constructor builds a DelegatingGraphicsDevice from the wrapped
 * configuration's device and the requested type, then chains to the private constructor, which
 * only stores both. Image creation, color models, transforms, bounds and capabilities are all
 * forwarded unchanged to the delegate. Neither field is reassigned after construction in this
 * class.
 */
package com.luciad.gui;

import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;

/**
 * Utility class to emulate a GraphicsDevice of a certain type.
 */
public class DeviceTypeGraphicsConfiguration
    extends GraphicsConfiguration {

  /**
   * Receives every overridden call except getDevice, and is set only in the private constructor.
   */
  private GraphicsConfiguration delegate;
  /**
   * Returned as-is by getDevice, so it replaces the device the delegate itself reports.
   */
  private GraphicsDevice device;

  /**
   * Creates a new {@code GraphicsConfiguration} with the same characteristics as {@code
   * aGraphicsConfiguration} but the returned {@code GraphicsDevice} will be of the specified type.
   *
   * @param aGraphicsConfiguration a {@code GraphicsConfiguration} to base the new {@code
   *                               GraphicsConfiguration} on
   * @param aGraphicsDeviceType    one of the {@link GraphicsDevice} types
   */
  public DeviceTypeGraphicsConfiguration(GraphicsConfiguration aGraphicsConfiguration, int aGraphicsDeviceType) {
    // The argument must not be null, since getDevice is called on it before anything is stored. A
    // null argument throws NullPointerException here.
    this(aGraphicsConfiguration,
         new DelegatingGraphicsDevice(aGraphicsConfiguration.getDevice(), aGraphicsDeviceType));
  }

  /**
   * Takes an already built device, which lets the public constructor create the wrapper device
   * before delegating here.
   */
  private DeviceTypeGraphicsConfiguration(GraphicsConfiguration aGraphicsConfiguration, GraphicsDevice aGraphicsDevice) {
    delegate = aGraphicsConfiguration;
    device = aGraphicsDevice;
  }

  /**
   * Returns the wrapper device rather than delegate.getDevice(), which is the only behaviour that
   * differs from the wrapped configuration.
   */
  @Override
  public GraphicsDevice getDevice() {
    return device;
  }

  // Delegate methods:

  @Override
  public BufferedImage createCompatibleImage(int width, int height) {
    // Images come straight from the wrapped configuration, so their format matches what the
    // delegate would produce on its own.
    return delegate.createCompatibleImage(width, height);
  }

  @Override
  public BufferedImage createCompatibleImage(int width, int height, int transparency) {
    return delegate.createCompatibleImage(width, height, transparency);
  }

  @Override
  public VolatileImage createCompatibleVolatileImage(int width, int height) {
    return delegate.createCompatibleVolatileImage(width, height);
  }

  @Override
  public VolatileImage createCompatibleVolatileImage(int width, int height, int transparency) {
    return delegate.createCompatibleVolatileImage(width, height, transparency);
  }

  @Override
  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps)
      throws AWTException {
    // Any AWTException thrown by the delegate propagates to the caller unchanged.
    return delegate.createCompatibleVolatileImage(width, height, caps);
  }

  @Override
  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps, int transparency)
      throws AWTException {
    return delegate.createCompatibleVolatileImage(width, height, caps, transparency);
  }

  @Override
  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  @Override
  public ColorModel getColorModel(int transparency) {
    return delegate.getColorModel(transparency);
  }

  @Override
  public AffineTransform getDefaultTransform() {
    return delegate.getDefaultTransform();
  }

  @Override
  public AffineTransform getNormalizingTransform() {
    return delegate.getNormalizingTransform();
  }

  @Override
  public Rectangle getBounds() {
    // Reports the wrapped configuration's bounds, since the wrapper device does not alter the
    // screen geometry it describes.
    return delegate.getBounds();
  }

  @Override
  public BufferCapabilities getBufferCapabilities() {
    return delegate.getBufferCapabilities();
  }

  @Override
  public ImageCapabilities getImageCapabilities() {
    return delegate.getImageCapabilities();
  }
}
