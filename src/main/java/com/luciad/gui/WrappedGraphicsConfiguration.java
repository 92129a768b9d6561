/*
 * A GraphicsConfiguration that forwards everything to a wrapped configuration except getDevice.
 * getDevice returns a WrappedGraphicsDevice that reports a device type chosen by the caller. Code
 * that checks getDevice().getType() therefore sees that type. Images, colour models, transforms,
 * bounds and capabilities still come from the real configuration. The wrapper device is created
 * once in the public constructor and returned on every call.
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

class WrappedGraphicsConfiguration extends GraphicsConfiguration {

  private GraphicsConfiguration delegateConfiguration;
  private GraphicsDevice device;

  public WrappedGraphicsConfiguration(GraphicsConfiguration aGraphicsConfiguration, int aGraphicsDeviceType) {
    // Wraps the real configuration's own device and replaces only its reported type.
    this( aGraphicsConfiguration, new WrappedGraphicsDevice(aGraphicsConfiguration.getDevice(), aGraphicsDeviceType) );
  }

  private WrappedGraphicsConfiguration(GraphicsConfiguration aGraphicsConfiguration, GraphicsDevice aGraphicsDevice) {
    delegateConfiguration = aGraphicsConfiguration;
    device = aGraphicsDevice;
  }

  /**
   * Always returns the same wrapper device, never the delegate's device.
   */
  public GraphicsDevice getDevice() {
    return device;
  }

  /**
   * Images are created by the real configuration, so they stay compatible with the actual screen
   * whatever type is reported.
   */
  public BufferedImage createCompatibleImage(int width, int height) {
    return delegateConfiguration.createCompatibleImage( width, height );
  }

  public BufferedImage createCompatibleImage(int width, int height, int transparency) {
    return delegateConfiguration.createCompatibleImage( width, height, transparency );
  }

  public VolatileImage createCompatibleVolatileImage(int width, int height) {
    return delegateConfiguration.createCompatibleVolatileImage( width, height );
  }

  public VolatileImage createCompatibleVolatileImage(int width, int height, int transparency) {
    return delegateConfiguration.createCompatibleVolatileImage( width, height, transparency );
  }

  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps) throws AWTException {
    return delegateConfiguration.createCompatibleVolatileImage( width, height, caps );
  }

  public VolatileImage createCompatibleVolatileImage(int width, int height, ImageCapabilities caps, int transparency) throws AWTException {
    return delegateConfiguration.createCompatibleVolatileImage( width, height, caps, transparency );
  }

  public ColorModel getColorModel() {
    return delegateConfiguration.getColorModel();
  }

  public ColorModel getColorModel(int transparency) {
    return delegateConfiguration.getColorModel( transparency );
  }

  /**
   * Transforms are taken unchanged from the real configuration, so the reported device type has no
   * effect on scaling.
   */
  public AffineTransform getDefaultTransform() {
    return delegateConfiguration.getDefaultTransform();
  }

  public AffineTransform getNormalizingTransform() {
    return delegateConfiguration.getNormalizingTransform();
  }

  /**
   * Bounds come from the real configuration, so screen position and size are unaffected by the
   * wrapping.
   */
  public Rectangle getBounds() {
    return delegateConfiguration.getBounds();
  }

  public BufferCapabilities getBufferCapabilities() {
    return delegateConfiguration.getBufferCapabilities();
  }

  public ImageCapabilities getImageCapabilities() {
    return delegateConfiguration.getImageCapabilities();
  }
}
