/*
 * Turns an SVG DOM document into an anchored icon. TLcdSVGIcon renders the document. The anchor is
 * the pixel where the document's user-space origin lands once the view box is fitted to the icon's
 * width and height, and TLcdAnchoredIcon pairs the two. getRoot builds a fresh Batik graphics tree
 * on each call.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.gui.TLcdSVGIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Document;

/**
 * Class for referencing a loaded SVG document. It can be used as an anchored
 * icon, or as a Batik graphics node.
 */
public class SvgSymbol implements ILcdAnchoredIcon {
  private final Document document;
  private final Point anchor;
  private final TLcdAnchoredIcon icon;
  private final TLcdSVGIcon iconImage;

  public SvgSymbol(Document document) {
    this.document = document;
    this.iconImage = new TLcdSVGIcon(document);
    this.anchor = computeAnchor(document, iconImage.getIconWidth(), iconImage.getIconHeight());
    this.icon = new TLcdAnchoredIcon(iconImage, anchor);
  }

  private static Point computeAnchor(Document document, int width, int height) {
    // This maps the view box into width by height pixels. For example, viewBox "-5 -5 10 10" in a
    // 20 by 20 icon scales by 2 and shifts by 10, so the origin lands at (10,10).
    AffineTransform transform = ViewBox.getPreserveAspectRatioTransform(document.getDocumentElement(), width, height, null);
    Point point = new Point();
    // Point.setLocation rounds the transformed coordinates to the nearest integer pixel.
    transform.transform(new Point2D.Double(0, 0), point);
    return point;
  }

  @Override
  public void anchorPointSFCT(Point p) {
    icon.anchorPointSFCT(p);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    icon.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  @Override
  public Object clone() {
    // Builds a new symbol from the same document, which recomputes the icon image and the anchor.
    return new SvgSymbol(document);
  }

  public GraphicsNode getRoot() {
    // The graphics tree of the symbol's document, as Batik builds it.
    return new GVTBuilder().build(new BridgeContext(new UserAgentAdapter()), iconImage.getSVGDocument());
  }

}
