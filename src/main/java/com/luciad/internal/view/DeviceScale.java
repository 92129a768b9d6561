package com.luciad.internal.view;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;
import java.util.function.Supplier;

import javafx.scene.Node;

/**
 * Utility class for handling different device scales (e.g. for HiDPI /
 * Retina displays).
 */
public class DeviceScale {
  /**
   * Determines if the specified graphics renders to a high DPI display.
   *
   * @param graphics The graphics used to render the image, as it is painted on the component.
   * @return {@code true} if the display is higher resolution than normal, {@code false} otherwise.
   */
  public static boolean isHighDpi( Graphics graphics ) {
    // A scale of exactly 1.0, or a graphics without a usable transform, counts as normal
    // resolution.
    return getScale( graphics ) > 1.0;
  }

  /**
   * Returns the {@code graphics} scale.
   * @param graphics The graphics used to render the image, as it is painted on the component.
   * @return the scale of the {@code graphics}
   */
  public static double getScale( Graphics graphics ) {
    double scale = 1.0;
    if ( graphics != null ) {
      try {
        // A Graphics that is not a Graphics2D has no transform to read, so the scale stays at 1.0.
        scale = getTransformScale( ( (Graphics2D) graphics ).getTransform() );
      } catch ( ClassCastException ignored ) {
        // Ignore class cast exceptions
      }
    }
    return scale;
  }

  /**
   * Returns the scaling factor of an event's source.
   * For JavaFX sources the primary screen scale is used, otherwise the
   * {@link GraphicsConfiguration#getDefaultTransform()} of the {@link Component} source.
   *
   * @param event The {@link AWTEvent} for which the scaling factor must be determined
   * @return the scaling factor of the event's source
   */
  public static double getEventScale( AWTEvent event ) {
    try {
      // Touching the JavaFX Node class throws an Error such as NoClassDefFoundError when JavaFX is
      // absent; that is caught so AWT sources still work.
      if ( event.getSource() instanceof Node ) {
        return getPrimaryScreenScale();
      }
    } catch ( Error e ) {
      //JavaFX not available
      //fall through
    }
    // Any source that is not a JavaFX Node must be a Component, otherwise the cast throws
    // ClassCastException.
    return getComponentScale( (Component) event.getSource() );
  }

  /**
   * Returns the scaling factor of a component, based on
   * {@link GraphicsConfiguration#getDefaultTransform()}.
   *
   * @param c The {@link Component} for which the scaling factor must be determined.
   * @return the scaling factor of the component
   */
  public static double getComponentScale( Component c ) {
    double scale = 1.0;
    if ( c != null ) {
      // The configuration is null until the component is attached to a screen, in which case the
      // scale is 1.0.
      GraphicsConfiguration gc = c.getGraphicsConfiguration();
      if ( gc != null ) {
        scale = getTransformScale( gc.getDefaultTransform() );
      }
    }
    return scale;
  }

  /**
   * Returns the output scale of the primary screen, which is assumed to be
   * representative for all screens.
   *
   * @return the primary-screen output-scale
   */
  public static double getPrimaryScreenScale() {
    return primaryScreenScale.get();
  }

  /**
   * Shared by all callers, so the primary screen is queried at most once per run.
   */
  private static final Supplier<Double> primaryScreenScale = new PrimaryScreenScaleSupplier();

  /**
   * Returns the scaling factor of the specified transform.
   */
  public static double getTransformScale( AffineTransform tx ) {
    // rounded to three decimals
    return Math.round( Math.sqrt( Math.abs( tx.getScaleX() * tx.getScaleY() - tx.getShearX() * tx.getShearY() ) ) * 1000.0 ) / 1000.0;
  }
}
