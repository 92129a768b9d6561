/*
 * Supplies the zoom and DPI scale that size the texture regions, and draws an element's label
 * styles into a region's graphics.
 */
package com.luciad.internal.view.label2;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Graphics2D;
import java.util.List;

public interface LabelPainter {

  void paintLabel(Graphics2D g, int targetImageWidth, int targetImageHeight, int textureWidth, int textureHeight,
                  double zoomLevel, Object element, List<ALspStyle> lspLabelStyle, TLspContext context);

  double getZoom();

  double getDpiScale();

}
