package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TLinOverlayExporter {

  /**
   * The client property enables export only when it equals Boolean.TRUE; other values are ignored.
   */
  private static final String EXPORT = "com.luciad.includeComponentForExport";

  private TLinOverlayExporter() {
  }

  public static void enableComponentForExport(JComponent aComponent) {
    aComponent.putClientProperty(EXPORT, Boolean.TRUE);
  }

  /**
   * Paints all overlays that have their EXPORT client property set to TRUE, to the given image.
   *
   * @param aOverlayPanel    the overlay panel, containing the overlay components
   * @param aImage           the image to paint the overlays in
   * @param aCoordinateSystem the coordinate system used to draw the provided image. The method will ensure all overlays are
   *                          aligned correctly when rendered in the provided coordinate system.
   */
  public static void paintOverlays(
      Component aOverlayPanel,
      Image aImage,
      Component aCoordinateSystem) {

    // This Graphics is created here, so it is disposed here; the other overload leaves the
    // caller's Graphics undisposed.
    Graphics graphics = aImage.getGraphics();
    try {
      paintOverlays(aOverlayPanel, graphics, aCoordinateSystem);
    } finally {
      graphics.dispose();
    }
  }

  /**
   * Paints all overlays that have their EXPORT client property set to TRUE (using the {@link #enableComponentForExport(javax.swing.JComponent)})
   * method, to the specified Graphics object.
   * <p/>
   * Be aware, components should have already been layout out (which happens with Swing components if they are part of
   * a window that is already displayed or not yet displayed if the window.pack is called first).
   *
   * @param aOverlayPanel     the overlay panel, containing the overlay components
   * @param aGraphics         the graphics object to paint the overlays with
   * @param aCoordinateSystem the coordinate system used to draw the specified graphics. The method will ensure all overlays are
   *                          aligned correctly when rendered in the provided coordinate system.
   */
  public static void paintOverlays(
      Component aOverlayPanel,
      final Graphics aGraphics,
      Component aCoordinateSystem) {

    // Only direct children of the panel are examined; exported components nested deeper are not
    // found.
    if (!(aOverlayPanel instanceof Container)) {
      //no components to draw
      return;
    }

    Container overlay = (Container) aOverlayPanel;

    for (Component c : overlay.getComponents()) {
      if (c instanceof JComponent) {
        if (Boolean.TRUE.equals(((JComponent) c).getClientProperty(EXPORT))) {
          // The child's origin is converted into aCoordinateSystem's space, so the child paints at
          // the same place it sits relative to that component. This needs a completed layout.
          Point location = SwingUtilities.convertPoint(c, new Point(0, 0), aCoordinateSystem);
          aGraphics.translate(location.x, location.y);
          c.paintAll(aGraphics);
          // Undoing the translation keeps the origin correct for the next child and for the
          // caller.
          aGraphics.translate(-location.x, -location.y);
        }
      }
    }
  }
}
