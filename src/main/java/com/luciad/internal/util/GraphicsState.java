/*
 * Snapshots the font, color and clip of an AWT graphics context and, for a Graphics2D, its stroke,
 * transform and rendering hints. restoreState puts them back later, and each saveState call
 * overwrites the snapshot.
 */
package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class GraphicsState {
  private Font font;
  private Color color;
  private Stroke stroke;
  private Shape clip;
  private AffineTransform transform;
  private Map<Object, Object> renderingHints;

  public GraphicsState() {
  }

  public GraphicsState(Graphics aGraphics) {
    saveState(aGraphics);
  }

  public final void saveState(Graphics aGraphics) {
    if (aGraphics == null)
      return;

    font = aGraphics.getFont();
    color = aGraphics.getColor();
    clip = aGraphics.getClip();

    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      stroke = g2d.getStroke();
      transform = g2d.getTransform();
      clip = g2d.getClip();
      // Hints are copied entry by entry into a map owned by this object.
      renderingHints = new HashMap<Object, Object>(7);
      g2d.getRenderingHints().forEach((k, v) -> renderingHints.put(k, v));
    }
  }

  /**
   * Fields left null, such as those of a snapshot taken from a null or plain Graphics, are
   * skipped; clip, stroke, transform and hints are restored only on a Graphics2D.
   */
  public final void restoreState(Graphics aGraphics) {
    if (font != null)
      aGraphics.setFont(font);
    if (color != null)
      aGraphics.setColor(color);

    if (aGraphics instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      if (stroke != null)
        g2d.setStroke(stroke);
      if (clip != null)
        g2d.setClip(clip);
      if (transform != null)
        g2d.setTransform(transform);
      if (renderingHints != null)
        renderingHints.forEach((k, v) -> g2d.setRenderingHint((RenderingHints.Key) k, v));
    }
  }
}
