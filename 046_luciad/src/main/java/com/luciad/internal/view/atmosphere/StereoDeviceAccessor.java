/*
 * Keeps one registered StereoDeviceFactory, set once through setFactory. createStereoDevice first
 * forces initialization of NamedViewFactory when no factory is registered, then delegates the name
 * and OpenGL configuration to the factory.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.lightspeed.view.LightspeedOpenGLConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.NamedViewFactory;

/**
 * Gives access to the factory that creates stereoscopic devices for an OpenGL configuration.
 */
public class StereoDeviceAccessor {
  private static final Logger LOGGER = LoggerFactory.getLogger(StereoDeviceAccessor.class.getName());

  private static StereoDeviceFactory factory;

  public static void setFactory(StereoDeviceFactory factory) {
    // A second registration throws, so the first factory stays in place.
    if (StereoDeviceAccessor.factory != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    StereoDeviceAccessor.factory = factory;
  }

  public static NamedViewFactory createStereoDevice(String pName, LightspeedOpenGLConfig lightspeedOpenGLConfig) {
    if (factory == null) {
      // Loading the class registers the factory.
      try {
        Class.forName(NamedViewFactory.class.getName(), true, NamedViewFactory.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        // Only a missing class is caught and logged. Execution then continues to the factory call
        // below either way.
        LOGGER.error("Initialization of TLspStereoscopicDevice failed.", e);
      }
    }

    // Returns the factory's result for the given name and configuration.
    return factory.create(pName, lightspeedOpenGLConfig);
  }
}
