/*
 * Receives a label string and a position; the renderers here either draw it or record its bounds.
 */
package com.luciad.view.gxy.editor;

import java.awt.Graphics;

interface LabelRenderer {
  public void drawLabel(Graphics g, String s, double d, double d1);
}
