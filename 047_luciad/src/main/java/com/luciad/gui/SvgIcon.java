package com.luciad.gui;

import com.luciad.internal.gui.SvgIconSupport;
import com.luciad.io.ResourceLocator;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Objects;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.CompositeShapePainter;
import org.apache.batik.gvt.FillShapePainter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ProxyGraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.gvt.ShapePainter;
import org.apache.batik.gvt.StrokeShapePainter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * This class enables you to use an SVG image as an icon.
 * <p/>
 * Constructors to load the SVG file are available.
 * <p/>
 * An icon cannot be produced without loading its SVG file first.
 */
public class SvgIcon implements ILcdIcon, IconSizeListener {
  private static final int MAX_DIMENSION = 2000;
  private static final int DPI = 96;

  static {
    // org.apache.batik.bridge.*** is putting warning messages on standard out...
    System.setProperty("org.apache.batik.warn_destination", "false");

    // Lets SvgIconSupport reach the private graphics node of any SvgIcon.
    SvgIconSupport.setGraphicsNodeProvider(o -> ((SvgIcon) o).graphicsNode);
  }

  private static final Logger LOGGER = LoggerFactory.getLogger(SvgIcon.class.getName());

  private Rectangle2D originalBounds;
  private int fWidth;
  private int fHeight;
  private String source;
  private GraphicsNode graphicsNode;
  private Color color;
  private SVGDocument svgDocument;

  /**
   * The physical size as provided by the svg itself, in meters. -1 refers to no defined size.
   */
  private double physicalWidth;
  /**
   * Width has no initializer, so it is 0 until buildGraphics runs; hasPhysicalSize is false either
   * way.
   */
  private double physicalHeight = -1;

  /**
   * Creates a new SVG icon and loads the given SVG source.
   *
   * @param aSource an XML file in SVG format
   */
  public SvgIcon(String aSource) {
    source = aSource;
    // Load failures are logged, not thrown; graphicsNode then stays null and paintIcon draws
    // nothing.
    load();
  }

  /**
   * Creates an SVG icon based on the given document.
   *
   * @param aDocument the SVG document
   */
  public SvgIcon(Document aDocument) {
    // Throws ClassCastException for a non-SVG document. Errors from buildGraphics are not caught
    // here, unlike in load.
    svgDocument = (SVGDocument) aDocument;
    buildGraphics(svgDocument, new BridgeContext(createUserAgent()));
  }

  /**
   * Creates a new SVG icon and loads the given SVG source.
   * Only use this method if you know that the given width and height
   * correspond to the width and height in the loaded SVG image.
   *
   * @param aSource an XML file in SVG format
   * @param aWidth  the width to use for this icon
   * @param aHeight the height to use for this icon
   */
  public SvgIcon(String aSource, int aWidth, int aHeight) {
    this(aSource);
    fWidth = aWidth;
    fHeight = aHeight;
    if (graphicsNode == null) {
      return;
    }
  }

  /**
   * Returns the SVG document used to create this icon.
   *
   * @return the SVG document
   */
  public Document getDocument() {
    return svgDocument;
  }

  /**
   * Paints the icon into the given graphics, at the given location.
   */
  @Override
  public void paintIcon(Component aComponent, final Graphics aGraphics, final int aX, final int aY) {
    if (graphicsNode == null) {
      return;
    }

    // Works on a copy so the translate, scale and hints don't leak into the caller's graphics.
    Graphics2D g2d = (Graphics2D) aGraphics.create();

    try {
      g2d.translate(aX, aY);

      // Maps the content bounds onto the icon size; e.g. bounds (10,10,100,50) drawn at 20x10
      // scale by 0.2 and shift by (-2,-2).
      double xScale = fWidth / originalBounds.getWidth();
      double yScale = fHeight / originalBounds.getHeight();
      g2d.translate(-originalBounds.getX() * xScale, -originalBounds.getY() * yScale);
      g2d.scale(xScale, yScale);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      // Only a translucent AlphaComposite is copied to the node, for the duration of this paint.
      Composite nodeComposite = graphicsNode.getComposite();
      if (g2d.getComposite() instanceof AlphaComposite) {
        if (((AlphaComposite) g2d.getComposite()).getAlpha() < 1) {
          graphicsNode.setComposite(g2d.getComposite());
        }
      }
      try {
        graphicsNode.paint(g2d);
      } finally {
        graphicsNode.setComposite(nodeComposite);
      }
    } finally {
      g2d.dispose();
    }
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public String toString() {
    return "TLcdSVGIcon[" + getSourceOrDocument() + ']';
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final SvgIcon that = (SvgIcon) o;
    return (fWidth == that.fWidth &&
            fHeight == that.fHeight &&
            Objects.equals(color, that.color) &&
            Objects.equals(getSourceOrDocument(), that.getSourceOrDocument()));
  }

  @Override
  public int hashCode() {
    return Objects.hash(fWidth, fHeight, color, getSourceOrDocument());
  }

  private Object getSourceOrDocument() {
    return (source != null) ? source : svgDocument;
  }

  @Override
  public Object clone() {
    try {
      SvgIcon clone = (SvgIcon) super.clone();
      // Re-parses the source so the clone gets its own document and node, and a color applied to
      // one doesn't alter the other. The size and color of this icon are then restored on the clone.
      clone.load();
      clone.setSize(fWidth, fHeight);
      if (color != null) {
        clone.applyColor(clone.graphicsNode, color);
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void setIconWidth(int aWidth) {
    if (aWidth == fWidth) {
      return;
    }
    fWidth = aWidth;
  }

  @Override
  public void setIconHeight(int aHeight) {
    if (aHeight == fHeight) {
      return;
    }
    fHeight = aHeight;
  }

  /**
   * Sets the icon size in pixels.
   */
  public void setSize(int aWidth, int aHeight) {
    if (aWidth == fWidth && aHeight == fHeight) {
      return;
    }
    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Returns the color to fill this SVG image with.
   *
   * @return the color
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the new color to this SVG image.
   *
   * @param aColor a new color for the image, or <code>null</code> to load the image in its original colors
   */
  public void setColor(Color aColor) {
    if (aColor == null) {
      if (color != null) {
        color = null;
        // The image needs to be re-loaded in its original colors
        // This is because the "fill" colors are NOT kept in a back-up copy.
        int oldWidth = fWidth;
        int oldHeight = fHeight;
        load();
        setSize(oldWidth, oldHeight);
      }
    } else {
      color = aColor;
      // Overwrites the paint of every shape in place; does nothing when no node was built.
      applyColor(graphicsNode, aColor);
    }
  }

  private void load() {
    if (source == null) {
      buildGraphics(svgDocument, new BridgeContext(createUserAgent()));
      return;
    }
    String uri = resolveUri(source);
    // The stream is closed even when parsing fails; on failure the previous fields stay as they
    // were.
    try (InputStream is = new TLcdInputStreamFactory().createInputStream(uri)) {
      UserAgent userAgent = createUserAgent();
      DocumentLoader docLoader = new DocumentLoader(userAgent);
      this.svgDocument = (SVGDocument) docLoader.loadDocument(uri, is);
      BridgeContext ctx = new BridgeContext(userAgent, docLoader);
      buildGraphics(svgDocument, ctx);
    } catch (IOException | RuntimeException e) {
      LOGGER.error("Could not load " + this.source + " : " + e.getMessage(), e);
    }
  }

  static String resolveUri(String aUri) {
    String ref = "";
    int anchor = aUri.indexOf('#');
    // A '#' at index 0 is kept in the path. E.g. "icons/a.svg#layer" resolves "icons/a.svg" and
    // re-appends "#layer".
    if (anchor > 0) {
      ref = aUri.substring(anchor);
      aUri = aUri.substring(0, anchor);
    }

    URI uri = ResourceLocator.toUri(aUri);

    if (uri == null) {
      LOGGER.error("Could not resolve " + aUri);
      return null;
    } else {
      return uri + ref;
    }
  }

  /**
   * Returns <code>true</code> if both the width and the height of this icon's physical size has been defined
   *
   * @return true if both the width and the height of this icon's physical size has been defined
   */
  public boolean hasPhysicalSize() {
    return physicalWidth != -1 && physicalHeight != -1;
  }

  /**
   * Returns this icon's physical width in meters, as defined in the SVG document.
   *
   * @return the width in meters, -1 if not defined
   */
  public double getPhysicalWidth() {
    return physicalWidth;
  }

  /**
   * Returns this icon's physical height in meters, as defined in the SVG document.
   *
   * @return the height in meters, -1 if not defined
   */
  public double getPhysicalHeight() {
    return physicalHeight;
  }

  /**
   * Returns the ratio of the physical width to the icon width in pixels.
   *
   * @return the physical width per pixel
   */
  public double getPhysicalScale() {
    // Meaningful only when hasPhysicalSize(); otherwise it divides -1 by the pixel width.
    return getPhysicalWidth() / getIconWidth();
  }

  private UserAgent createUserAgent() {
    SvgIconCanvas canvas = new SvgIconCanvas(this);
    return canvas.createUserAgent();
  }

  private boolean isValidLength(String aLength) {
    // A value is valid if it is not empty and either has "px" as a suffix or consists only of an optional minus sign,
    // digits and possibly a period
    return aLength != null && !aLength.isEmpty() && (aLength.endsWith("px") || aLength.matches("^-?\\d*\\.?\\d*$"));
  }

  private static double parseLength(String aLength) {
    // Strips any trailing lowercase unit, so "12px" and "12mm" both parse as 12.
    return Double.parseDouble(aLength.replaceAll("[a-z]+$", ""));
  }

  private Rectangle2D computeDimensions(String aWidth, String aHeight) {
    try {
      if (isValidLength(aWidth) && isValidLength(aHeight)) {
        return new Rectangle2D.Double(0, 0, parseLength(aWidth), parseLength(aHeight));
      }

      double width = parseLengthInMeters(aWidth);
      double height = parseLengthInMeters(aHeight);

      if (width != -1 && height != -1) {
        // Meters to pixels at 96 DPI: meters times 100 gives cm, over 2.54 gives inches. E.g. 10mm
        // is 0.01 * 100 * 96 / 2.54, about 37.8.
        return new Rectangle2D.Double(0, 0, (width * 100 * DPI / 2.54), (height * 100 * DPI / 2.54));
      }
    } catch (Exception e) {
      LOGGER.error("Could not calculate dimensions for " + aWidth + " - " + aHeight + " : " + e.getMessage(), e);
    }

    return null;
  }

  private Rectangle2D getViewBoxBounds() {
    String viewBox = getDocument().getDocumentElement().getAttribute("viewBox");
    if (viewBox != null && !viewBox.isEmpty()) {
      // Splits on a single comma or whitespace, so "0, 0, 24, 24" yields empty parts, fails the
      // count of 4 and the viewBox is ignored.
      String[] parts = viewBox.split("(,|\\s)");
      if (parts.length == 4) {
        // If the first part is not a valid length, we know that the view box is not valid.
        if (isValidLength(parts[0])) {
          try {
            return new Rectangle2D.Double(parseLength(parts[0]), parseLength(parts[1]), parseLength(parts[2]), parseLength(parts[3]));
          } catch (NumberFormatException e) {
            // Ignored -> not a valid view box
            return null;
          }
        }
      }
    }
    return null;
  }

  private void buildGraphics(final SVGDocument aDocument, final BridgeContext aCtx) {
    GVTBuilder builder = new GVTBuilder();
    // Bounds of the drawn content, used when the document gives no usable size.
    graphicsNode = builder.build(aCtx, aDocument);

    originalBounds = graphicsNode.getBounds().getBounds2D();
    LOGGER.traceLazy(() -> aDocument.getURL() + " original bounds: " + originalBounds);
    Element element = getDocument().getDocumentElement();
    String attrWidth = element.getAttribute("width");
    String attrHeight = element.getAttribute("height");
    // A missing attribute reads as an empty string.
    if (attrWidth == null || attrWidth.isEmpty() || attrHeight == null || attrHeight.isEmpty()) {
      Rectangle2D viewBoxBounds = getViewBoxBounds();
      if (viewBoxBounds != null) {
        LOGGER.traceLazy(() -> aDocument.getURL() + " viewbox: " + viewBoxBounds);

        // The viewBox size is written into the document and the tree rebuilt so the bounds reflect
        // it. attrWidth and attrHeight keep the original values, so computeDimensions below still
        // sees them.
        element.setAttribute("width", String.valueOf(viewBoxBounds.getWidth()));
        element.setAttribute("height", String.valueOf(viewBoxBounds.getHeight()));
        graphicsNode = builder.build(aCtx, aDocument);
        originalBounds = graphicsNode.getBounds().getBounds2D();
        LOGGER.traceLazy(() -> aDocument.getURL() + " new bounds: " + originalBounds);
      }
    }

    final Rectangle2D size = computeDimensions(attrWidth, attrHeight);
    if (size != null) {
      originalBounds = size;
      fWidth = (int) Math.round(size.getWidth());
      fHeight = (int) Math.round(size.getHeight());
      LOGGER.traceLazy(() -> aDocument.getURL() + " document size: " + size);
    }

    // The pixel size is always the rounded originalBounds, whichever source set them.
    fWidth = (int) Math.round(originalBounds.getWidth());
    fHeight = (int) Math.round(originalBounds.getHeight());

    physicalWidth = parseLengthInMeters(attrWidth);
    physicalHeight = parseLengthInMeters(attrHeight);
    // Clamping happens only when both sides have physical units.
    if (hasPhysicalSize()) {
      clampSize();
    }
  }

  /**
   * Caps the larger side at MAX_DIMENSION and keeps the aspect ratio; e.g. 4000x1000 becomes
   * 2000x500, 1000x5000 becomes 400x2000.
   */
  private void clampSize() {
    if (fWidth > MAX_DIMENSION) {
      double clampScale = fWidth / (double) MAX_DIMENSION;
      fWidth = MAX_DIMENSION;
      fHeight = (int) Math.round(fHeight / clampScale);
    }
    if (fHeight > MAX_DIMENSION) {
      double clampScale = fHeight / (double) MAX_DIMENSION;
      fHeight = MAX_DIMENSION;
      fWidth = (int) Math.round(fWidth / clampScale);
    }
  }

  /**
   * Nodes of other kinds, such as text or images, keep their colors.
   */
  private void applyColor(GraphicsNode node, Color aColor) {
    if (node instanceof CompositeGraphicsNode) {
      List<GraphicsNode> children = (((CompositeGraphicsNode) node).getChildren());
      for (GraphicsNode child : children) {
        applyColor(child, aColor);
      }
    } else if (node instanceof ShapeNode) {
      applyColor(((ShapeNode) node).getShapePainter(), aColor);
    } else if (node instanceof ProxyGraphicsNode) {
      applyColor(((ProxyGraphicsNode) node).getSource(), aColor);
    }
  }

  private void applyColor(ShapePainter shapePainter, Color aColor) {
    if (shapePainter instanceof StrokeShapePainter) {
      StrokeShapePainter painter = (StrokeShapePainter) shapePainter;
      // Shapes without a stroke or fill keep none, rather than gaining the color.
      if (painter.getPaintedArea() != null) {
        painter.setPaint(aColor);
      }
    } else if (shapePainter instanceof FillShapePainter) {
      FillShapePainter painter = (FillShapePainter) shapePainter;
      if (painter.getPaintedArea() != null) {
        painter.setPaint(aColor);
      }
    } else if (shapePainter instanceof CompositeShapePainter) {
      CompositeShapePainter painter = (CompositeShapePainter) shapePainter;
      for (int i = 0; i < painter.getShapePainterCount(); i++) {
        applyColor(painter.getShapePainter(i), aColor);
      }
    }
  }

  /**
   * Converts {@code aLength} to meters.
   * The unit conversion is performed by comparing a String with the valid units for svg meter.
   *
   * @param aLength the given length of which we wish to convert in meters
   * @return the converted length to meters. If the format is invalid -1 will be returned.
   */
  private static double parseLengthInMeters(String aLength) {
    // Needs digits, an optional fraction and a lowercase unit; signs, a leading '.' and unitless
    // values give -1.
    if (aLength == null || !aLength.matches("^\\d+(\\.?\\d+)?[a-z]+$")) {
      return -1;
    }
    double length = parseLength(aLength);
    String unit = aLength.replaceAll("^\\d+(\\.?\\d+)?", "");
    double result;
    if (unit.equals("mm")) {
      result = length * 0.001;
    } else if (unit.equals("cm")) {
      result = length * 0.01;
    } else if (unit.equals("in")) {
      // 1in is 0.0254 m; 1pt is 1/72 in and 1pc is 12pt. E.g. "2in" gives 0.0508.
      result = length * 0.0254;
    } else if (unit.equals("pt")) {
      result = length * 0.00035277777777777776;
    } else if (unit.equals("pc")) {
      result = length * 0.004233333333333333;
    } else {
      result = -1;
    }
    return result;
  }
}
