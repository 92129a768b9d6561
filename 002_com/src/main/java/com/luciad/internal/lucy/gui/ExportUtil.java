/*
 * Paints chosen Swing components into an image. markForExport tags a component with a client
 * property. paintToImage scales the image graphics by the component's scale factor, paints each
 * tagged direct child at its offset from the reference component, and disposes the graphics
 * afterwards.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.luciad.internal.view.ScaleUtil;

/**
 * Utilities for 'exporting' Swing components to an image. This class has methods to paint components annotated with markForExport to
 * an image.
 */
public class ExportUtil {

  private static final String EXPORT_INCLUDE_PROPERTY =
      "com.luciad.includeComponentForExport";

  private ExportUtil() {
  }


  public static void markForExport(JComponent comp) {
    comp.putClientProperty(EXPORT_INCLUDE_PROPERTY, Boolean.TRUE);
  }

  public static void paintToImage(Component aComponent, Image aImage, Component aReference) {
    Graphics g = aImage.getGraphics();
    try {
      double scale = ScaleUtil.getScaleFactor(aComponent);
      ((Graphics2D) g).scale(scale, scale);
      // Scaling comes first, so child offsets are scaled too: with factor 2, a child at (30, 40)
      // from the reference lands at pixel (60, 80).
      paintExportComponents(aComponent, g, aReference);
    } finally {
      g.dispose();
    }
  }

  public static void paintExportComponents(Component aComponent, Graphics g, Component aReference) {
    if (aComponent instanceof Container) {
      Container container = (Container) aComponent;
      for (Component c : container.getComponents()) {
        // Only direct children are tested, and a tagged child is painted with its whole subtree by
        // paintAll. A non-Container argument paints nothing.
        if (c instanceof JComponent && Boolean.TRUE.equals(((JComponent) c).getClientProperty(EXPORT_INCLUDE_PROPERTY))) {
          Point p = SwingUtilities.convertPoint(c, new Point(0, 0), aReference);
          g.translate(p.x, p.y);
          c.paintAll(g);
          g.translate(-p.x, -p.y);
        }
      }
    }
  }
}
