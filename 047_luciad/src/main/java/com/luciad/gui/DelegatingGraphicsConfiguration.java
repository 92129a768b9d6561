/*
 * Presents an existing graphics configuration under a substitute device. getDevice returns a
 * ScreenGraphicsDevice built from the wrapped configuration's own device and a screen index. Every
 * other query and image-creation call is forwarded unchanged to the wrapped configuration. Both
 * fields are set once at construction and are never reassigned afterwards.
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

class DelegatingGraphicsConfiguration extends GraphicsConfiguration {

  private GraphicsConfiguration delegate;

  private GraphicsDevice device;

  /**
   * Calls delegate.getDevice() before storing anything, so a null delegate fails here with a
   * NullPointerException. The screen index is passed through to ScreenGraphicsDevice without
   * checks.
   */
  public DelegatingGraphicsConfiguration(GraphicsConfiguration delegate, int screen) {
    this(delegate, new ScreenGraphicsDevice(delegate.getDevice(), screen));
  }

  /**
   * Stores both references as given. It is reachable only through the public constructor, which
   * builds the device.
   */
  private DelegatingGraphicsConfiguration(GraphicsConfiguration delegate, GraphicsDevice device) {
    this.delegate = delegate;
    this.device = device;
  }

  @Override
  public GraphicsDevice getDevice() {
    return device;
  }

  @Override
  public BufferedImage createCompatibleImage(int width, int height) {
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
  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps) throws AWTException {
    return delegate.createCompatibleVolatileImage(width, height, caps);
  }

  @Override
  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps, int transparency) throws AWTException {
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
