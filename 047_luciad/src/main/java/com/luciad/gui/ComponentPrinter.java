/*
 * Prints an AWT Component through the java.awt.print Printable contract, either scaled to fit one
 * page or at a fixed scale tiled over a grid of pages, with an optional border, crop marks,
 * positioning marks and a decorator painted over each page. Each setter stores its value and then
 * notifies both PropertyChangeListeners and ChangeListener2 listeners. print delegates to
 * printPage, which maps the page index to a tile, sets up the page transform and renders the
 * component. It renders either in one pass onto the page, or in two passes through a
 * SplitGraphics: the first draws into white image strips that are copied onto the page, and the
 * second draws to the page graphics directly.
 */
package com.luciad.gui;

import com.luciad.internal.graphics.GraphicsWrapper;
import com.luciad.internal.util.ViewUtilities;
import com.luciad.util.ChangeEvent2;
import com.luciad.util.ChangeListener2;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ComponentPrinter implements ChangeSource, Printable {
  private static final Logger logger = LoggerFactory.getLogger(ComponentPrinter.class);

  // Configuration options
  private Component component;
  /**
   * Page position of the component's top-left corner before the per-tile shift; null centres the
   * component on the whole tile mosaic instead.
   */
  private Point origin;
  /**
   * Zero or negative means fit the whole component onto one page; a positive value is the factor
   * from component pixels to page units and may spread the component over several pages.
   */
  private double scale = 0.0;
  private boolean border = true;
  private boolean cropMarks = true;
  private boolean positioningMarks = true;
  /**
   * The three rendering flags together pick the algorithm in printPage: with all three false the
   * component prints in one pass, otherwise the two-pass path is taken.
   */
  private boolean rasterizedRendering = true;
  private boolean layeredRendering = true;
  private boolean forceLayeredRendering = false;
  /**
   * Raster pixels per component pixel in the raster pass; printPage also hands it to the graphics
   * as a rendering hint.
   */
  private double rasterizedLayerQualityFactor = 1;
  /**
   * Pixel budget per raster strip: zero skips image buffering, a negative value renders the raster
   * as one strip, and a positive value gives strips of this count divided by the strip width in
   * rows, at least one.
   */
  private int rasterizedLayerMaximumStripSize = 1024 * 1024;
  /**
   * Optional Printable painted over each existing page after the component.
   */
  private Printable pageDecorator = null;

  // Change notifier
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private ChangeSupport changeNotifier = new ChangeSupport();

  public ComponentPrinter(Component component) {
    this.component = component;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    this.changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    this.changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Subclasses can fire their own events through the same property listener list.
   */
  protected void firePropertyChange(PropertyChangeEvent event) {
    this.changeSupport.firePropertyChange(event);
  }

  @Override
  public void addChangeListener(ChangeListener2 listener) {
    this.changeNotifier.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(ChangeListener2 listener) {
    this.changeNotifier.removeChangeListener(listener);
  }

  protected void fireChange(ChangeEvent2 event) {
    this.changeNotifier.fireChange(event);
  }

  public void setComponent(Component component) {
    Component oldComponent = this.component;
    this.component = component;
    // PropertyChangeSupport drops the event when old and new values are equal and non-null,
    // whereas the ChangeEvent2 on the next line is fired on every call.
    this.changeSupport.firePropertyChange("component", oldComponent, component);
    this.fireChange(new ChangeEvent2(this));
  }

  public Component getComponent() {
    return component;
  }

  public void setOrigin(Point origin) {
    Point oldOrigin = this.origin;
    this.origin = origin;
    this.changeSupport.firePropertyChange("origin", oldOrigin, origin);
    this.fireChange(new ChangeEvent2(this));
  }

  public Point getOrigin() {
    return origin;
  }

  public void setScale(double scale) {
    double oldScale = this.scale;
    this.scale = scale;
    this.changeSupport.firePropertyChange("scale",
                                          Double.valueOf(oldScale), Double.valueOf(scale));
    this.fireChange(new ChangeEvent2(this));
  }

  public double getScale() {
    return scale;
  }

  public void setBorder(boolean border) {
    boolean oldBorder = this.border;
    this.border = border;
    this.changeSupport.firePropertyChange("border", oldBorder, border);
    this.fireChange(new ChangeEvent2(this));
  }

  public boolean isBorder() {
    return border;
  }

  public void setCropMarks(boolean cropMarks) {
    boolean oldCropMarks = this.cropMarks;
    this.cropMarks = cropMarks;
    this.changeSupport.firePropertyChange("cropMarks",
                                          oldCropMarks, cropMarks);
    this.fireChange(new ChangeEvent2(this));
  }

  public boolean isCropMarks() {
    return cropMarks;
  }

  public void setPositioningMarks(boolean positioningMarks) {
    boolean oldPositioningMarks = this.positioningMarks;
    this.positioningMarks = positioningMarks;
    this.changeSupport.firePropertyChange("positioningMarks",
                                          oldPositioningMarks, positioningMarks);
    this.fireChange(new ChangeEvent2(this));
  }

  public boolean isPositioningMarks() {
    return positioningMarks;
  }

  public void setRasterizedRendering(boolean rasterizedRendering) {
    boolean oldRasterizedRendering = this.rasterizedRendering;
    this.rasterizedRendering = rasterizedRendering;
    this.changeSupport.firePropertyChange("rasterizedRendering",
                                          oldRasterizedRendering, rasterizedRendering);
    this.fireChange(new ChangeEvent2(this));
  }

  public boolean isRasterizedRendering() {
    return rasterizedRendering;
  }

  public void setLayeredRendering(boolean layeredRendering) {
    boolean oldLayeredRendering = this.layeredRendering;
    this.layeredRendering = layeredRendering;
    this.changeSupport.firePropertyChange("layeredRendering",
                                          oldLayeredRendering, layeredRendering);
    this.fireChange(new ChangeEvent2(this));
  }

  public boolean isLayeredRendering() {
    return layeredRendering;
  }

  public void setForceLayeredRendering(boolean forceLayeredRendering) {
    boolean oldForceLayeredRendering = this.forceLayeredRendering;
    this.forceLayeredRendering = forceLayeredRendering;
    this.changeSupport.firePropertyChange("forceLayeredRendering",
                                          oldForceLayeredRendering, forceLayeredRendering);
    this.fireChange(new ChangeEvent2(this));
  }

  public boolean isForceLayeredRendering() {
    return forceLayeredRendering;
  }

  public void setRasterizedLayerQualityFactor(double rasterizedLayerQualityFactor) {
    double oldQualityFactor = this.rasterizedLayerQualityFactor;
    this.rasterizedLayerQualityFactor = rasterizedLayerQualityFactor;
    this.changeSupport.firePropertyChange("rasterizedLayerQualityFactor",
                                          Double.valueOf(oldQualityFactor), Double.valueOf(rasterizedLayerQualityFactor));
    this.fireChange(new ChangeEvent2(this));
  }

  public double getRasterizedLayerQualityFactor() {
    return rasterizedLayerQualityFactor;
  }

  public void setRasterizedLayerMaximumStripSize(int rasterizedLayerMaximumStripSize) {
    int oldStripSize = this.rasterizedLayerMaximumStripSize;
    this.rasterizedLayerMaximumStripSize = rasterizedLayerMaximumStripSize;
    this.changeSupport.firePropertyChange("rasterizedLayerMaximumStripSize", oldStripSize,
                                          rasterizedLayerMaximumStripSize);
    this.fireChange(new ChangeEvent2(this));
  }

  public int getRasterizedLayerMaximumStripSize() {
    return rasterizedLayerMaximumStripSize;
  }

  public void setPageDecorator(Printable pageDecorator) {
    Printable oldPageDecorator = this.pageDecorator;
    this.pageDecorator = pageDecorator;
    this.changeSupport.firePropertyChange("pageDecorator",
                                          oldPageDecorator, pageDecorator);
    this.fireChange(new ChangeEvent2(this));
  }

  public Printable getPageDecorator() {
    return pageDecorator;
  }

  /**
   * Called by printPage for every page, so the grid follows the component's current size.
   */
  public Point getTileGrid(PageFormat format) {
    // Calculate the number of pages (tiles) to print
    if (scale <= 0.0) return new Point(1, 1);
    // Tile count per axis is the scaled component size over the imageable size, rounded up; scale
    // 2, width 300 and imageable width 468 give ceil(600 / 468) = 2 columns.
    return new Point(
        (int) Math.ceil(scale * component.getWidth() / format.getImageableWidth()),
        (int) Math.ceil(scale * component.getHeight() / format.getImageableHeight()));
  }


  public PreviewPanel createPageRenderer(PageFormat format) {
    return new PreviewPanel(this, format);
  }


  // Implementation of the Printable interface

  @Override
  public int print(Graphics graphics, PageFormat format, int pageIndex) {
    // Decoration is drawn only for pages that exist, on the same graphics after the component, so
    // it appears on top of it.
    int result = printPage(graphics, format, pageIndex);
    if (result == Printable.PAGE_EXISTS) {
      if (pageDecorator != null) {
        try {
          pageDecorator.print(graphics, format, pageIndex);
        } catch (PrinterException e) {
          // This print declares no checked exception, so a PrinterException from the decorator is
          // rethrown unchecked and ends the printing of this page.
          throw new IllegalStateException("Page decorator should not throw a PrinterException");
        }
      }
    }
    return result;
  }

  /**
   * Returns NO_SUCH_PAGE for an empty tile grid, an index past the last tile row or a component
   * with zero width or height; otherwise renders the tile and returns PAGE_EXISTS. Every graphics
   * it creates is disposed in a finally block.
   */
  private int printPage(Graphics graphics, PageFormat format, int pageIndex) {
    if (logger.isDebugEnabled()) {
      logger.debug("Rasterized rendering    = " + rasterizedRendering);
      logger.debug("Layered rendering       = " + layeredRendering);
      logger.debug("Force layered rendering = " + forceLayeredRendering);
    }

    // Calculate the number of pages (tiles) to print
    Point tileGrid = getTileGrid(format);
    int horizontalTileCount = tileGrid.x;
    int verticalTileCount = tileGrid.y;
    if (horizontalTileCount <= 0) return NO_SUCH_PAGE;
    // Tiles are numbered row by row: with 3 columns, page 5 is column 5 % 3 = 2 of row 5 / 3 = 1.
    int horizontalTileIndex = pageIndex % horizontalTileCount;
    int verticalTileIndex = pageIndex / horizontalTileCount;

    // A printer job sees this as the end of the document once every tile row has been printed.
    if (verticalTileIndex >= verticalTileCount) return NO_SUCH_PAGE;

    int width = component.getWidth();
    int height = component.getHeight();
    if (width <= 0 || height <= 0) return NO_SUCH_PAGE;

    // Set up all parameters
    double ixo = format.getImageableX();
    double iyo = format.getImageableY();
    double iw = format.getImageableWidth();
    double ih = format.getImageableHeight();
    double scaleConstant = 1.0;
    // A positive scale is used as is; otherwise the smaller axis ratio keeps the whole component
    // inside the imageable area, e.g. 800 x 600 pixels into 400 x 500 gives min(0.5, 0.83) = 0.5.
    if (scale > 0.0) {
      scaleConstant = scale;
    } else {
      // Fit the map and bounds so that they fill the printable imageable area of
      // the specified PageFormat.
      double scaleX = iw / width;
      double scaleY = ih / height;
      scaleConstant = Math.min(scaleX, scaleY);
    }

    // Set up the Graphics2D object (and make sure we can restore its state)
    Graphics2D g2d = new GraphicsWrapper((Graphics2D) graphics.create());
    // g2d wraps a copy of the caller's graphics, so transforms and clips set below do not leak
    // back to the caller.
    g2d.setRenderingHint(ViewUtilities.DOUBLE_HINT_KEY_1, getRasterizedLayerQualityFactor());
    try {
      // The clip covers the whole paper rather than only the imageable area; gCrop is copied from
      // it next, before any translation, so marks are drawn in page coordinates.
      g2d.setClip(0, 0, (int) format.getWidth(), (int) format.getHeight());

      // Graphics2D for cropmarks
      Graphics2D gCrop = (!cropMarks && !positioningMarks) || (horizontalTileCount <= 1 && verticalTileCount <= 1) ?
                         null : (Graphics2D) g2d.create();

      // gCrop is null when no marks are wanted or the grid has a single tile, which skips both
      // mark painters further down.
      try {
        // Set the scale and calculate the origin of the page/tiling
        double originX = origin == null ? ixo + .5 * horizontalTileCount * iw : origin.getX();
        // Without an origin the reference point is the centre of the whole mosaic, e.g. ixo + 0.5
        // * 2 * iw for two columns.
        double originY = origin == null ? iyo + .5 * verticalTileCount * ih : origin.getY();
        // Each tile shifts the drawing by its index times the imageable size, so tile column 1
        // shows the part of the component one imageable width to the right of column 0.
        g2d.translate(Math.round(originX - horizontalTileIndex * iw), Math.round(originY - verticalTileIndex * ih));
        g2d.scale(scaleConstant, scaleConstant);
        // This translation comes after scaling, so it is in component pixels and moves the
        // component's centre onto the mosaic centre.
        if (origin == null) g2d.translate(-0.5 * width, -0.5 * height);

        // Prepare Graphics2D objects to draw the border and crop marks (if requested)
        Graphics gFrame = border ? g2d.create() : null;

        // gFrame was copied before clipRect below narrows g2d to the component, so the border is
        // not cut off by that clip.
        try {

          // Set the clipping rectangle for the Graphics2D
          g2d.clipRect(0, 0, width, height);

          // PRINTING

          // Select which printing algorithm to use
          if (!rasterizedRendering && !layeredRendering && !forceLayeredRendering) {
            // Single-pass algorithm

            if (logger.isDebugEnabled()) {
              logger.debug("Printing in single pass (layered rendering disabled)");
            }

            component.print(g2d);
          } else {
            // Two-pass algorithm

            int targetWraster = (int) (rasterizedLayerQualityFactor * width);
            // Component size in raster pixels; with quality factor 2 a 500 x 300 component needs
            // 1000 x 600 raster pixels.
            int targetHraster = (int) (rasterizedLayerQualityFactor * height);

            // Printing into a copy of g2d keeps the component from changing g2d's transform or
            // clip.
            if (rasterizedLayerMaximumStripSize == 0) {
              // No rasterization

              Graphics2D gTest = (Graphics2D) g2d.create();
              component.print(gTest);
              gTest.dispose();
            } else {
              // Buffering: allocate when needed

              SplitGraphics split = new SplitGraphics();

              try {
                // Starts true when layered or rasterized rendering is on; the test pass below may
                // clear it.
                boolean needRasterization = (layeredRendering || rasterizedRendering);
                // Unless layering is forced, the component first runs through SplitGraphics with
                // only a clip graphics set, and hasStoredCount afterwards decides whether the
                // raster pass runs at all.
                if (layeredRendering && !forceLayeredRendering) {
                  // Test whether we really need a raster pass
                  Graphics2D gTest = (Graphics2D) g2d.create();
                  try {
                    split.setFillGraphics(null);
                    split.setLineGraphics(null);
                    split.setClipGraphics(gTest);
                    split.setDeviceIndex(1);
                    split.setFirstPass(true);
                    component.print(split);
                    needRasterization = split.hasStoredCount();
                  } finally {
                    gTest.dispose();
                  }
                }

                if (needRasterization) {
                  if (logger.isDebugEnabled()) {
                    logger.debug("  Rasterizing...");
                  }

                  // Print to a buffered image
                  Graphics2D rasterG2d = (Graphics2D) g2d.create();
                  // The inverse quality scale makes getClipBounds report the clip in raster
                  // pixels, which sets the strip width wraster.
                  rasterG2d.scale(1.0 / rasterizedLayerQualityFactor, 1.0 / rasterizedLayerQualityFactor);
                  Rectangle clipBounds = rasterG2d.getClipBounds();
                  int wraster = clipBounds.width;
                  // With the default budget 1024 * 1024 and a strip width of 2000 pixels, each
                  // strip is 1048576 / 2000 = 524 rows tall.
                  int hraster = rasterizedLayerMaximumStripSize <= 0 ? targetHraster :
                                rasterizedLayerMaximumStripSize <= wraster ? 1 :
                                rasterizedLayerMaximumStripSize / wraster;
                  if (logger.isDebugEnabled()) {
                    logger.debug("Printing page " + pageIndex +
                                 ": first pass (raster part: " + clipBounds.width + " x " + clipBounds.height + " pixels, strips " + hraster + " pixels)");
                  }
                  for (int y = 0; y < targetHraster; y += hraster) {
                    Graphics2D gRaster = (Graphics2D) rasterG2d.create();
                    try {
                      // The last strip is cut to the remaining rows: 1200 rows in 524-row strips
                      // gives 524, 524 and 152.
                      if (y + hraster > targetHraster) {
                        hraster = targetHraster - y;
                      }
                      // Strips outside the current clip are skipped without allocating an image.
                      if (gRaster.hitClip(0, y, targetWraster, hraster)) {
                        BufferedImage image = createRasterImage(wraster, hraster);
                        try {
                          Graphics2D gImage = new ScaledPrintGraphics(image.createGraphics());
                          try {
                            // The strip is cleared to white because the whole image, painted or
                            // not, is copied onto the page.
                            gImage.setBackground(Color.white);
                            gImage.clearRect(0, 0, wraster, hraster);
                            gImage.setClip(0, 0, wraster, hraster);
                            // Translating by the strip's clip x and y and scaling by the quality
                            // factor maps component coordinates into this strip's pixels, undoing
                            // the inverse scale on rasterG2d.
                            gImage.translate(-clipBounds.x, -y);
                            gImage.scale(rasterizedLayerQualityFactor, rasterizedLayerQualityFactor);
                            // Rasterized-only mode paints the whole component into the strip;
                            // otherwise SplitGraphics gets the image as its fill target and
                            // recomputes whether raster content remains.
                            if (rasterizedRendering && !layeredRendering) {
                              component.print(gImage);
                            } else {
                              Graphics2D gTest = (Graphics2D) g2d.create();
                              try {
                                split.setFillGraphics(gImage);
                                split.setLineGraphics(null);
                                split.setClipGraphics(gTest);
                                split.setDeviceIndex(1);
                                split.setFirstPass(true);
                                component.print(split);
                                needRasterization = forceLayeredRendering || split.hasStoredCount();
                              } finally {
                                gTest.dispose();
                              }
                              // No raster content left: stop rasterizing strips
                              if (!needRasterization) {
                                // Breaking leaves needRasterization false, so this strip is not
                                // copied to the page and the code below prints the whole component
                                // in a single pass.
                                break;
                              }
                            }
                          } finally {
                            gImage.dispose();
                          }
                          // The strip is drawn at its raster position; rasterG2d's inverse scale
                          // shrinks it back to component size.
                          gRaster.drawImage(image, clipBounds.x, y, null);
                        } finally {
                          // flush releases the strip image's resources before the next strip
                          // allocates its own.
                          image.flush();
                        }
                      }
                    } finally {
                      gRaster.dispose();
                    }
                  }
                }

                // After rasterizing, layered rendering adds a vector pass onto g2d with
                // SplitGraphics in second-pass mode; in rasterized-only mode the strips are the
                // whole output.
                if (needRasterization) {
                  if (layeredRendering) {
                    // Rasterization succeeded: print rest to graphics
                    if (logger.isDebugEnabled()) {
                      logger.debug("Printing: second pass (vector part)");
                    }

                    split.setFillGraphics(null);
                    split.setLineGraphics(g2d);
                    split.setClipGraphics(null);
                    split.setFirstPass(false);
                    component.print(split);
                  }
                } else {
                  if (logger.isDebugEnabled()) {
                    logger.debug("Printing in single pass (no layered rendering required)");
                  }
                  // Reached when neither layered nor rasterized rendering is on, when the test
                  // pass found nothing to rasterize, or when the strip loop stopped early.
                  component.print(g2d);
                }
              } finally {
                // References to the page and image graphics are cleared before SplitGraphics is
                // disposed; those graphics are disposed in their own finally blocks.
                split.setFillGraphics(null);
                split.setLineGraphics(null);
                split.setClipGraphics(null);
                split.dispose();
              }
            }
          }

          // Marks are painted after the component, so they lie on top of it.
          if (gCrop != null && cropMarks) {
            ViewUtilities.paintPageEdgeMarks(format, horizontalTileCount, verticalTileCount, horizontalTileIndex, verticalTileIndex, ixo, iyo, iw, ih, gCrop);
          }
          // Positioning marks appear only with more than one tile row; a single row of several
          // tiles gets crop marks alone.
          if (gCrop != null && positioningMarks && verticalTileCount > 1) {
            ViewUtilities.paintPageGridCell(format, pageIndex, horizontalTileCount, verticalTileCount, horizontalTileIndex, verticalTileIndex, ixo, iyo, iw, ih, gCrop);
          }
          if (gFrame != null) {
            // The clip grows by one pixel because drawRect covers width + 1 by height + 1 pixels.
            gFrame.setClip(0, 0, width + 1, height + 1);
            gFrame.setColor(Color.black);
            gFrame.drawRect(0, 0, width, height);
          }
        } finally {
          if (gFrame != null) {
            gFrame.dispose();
          }
        }
      } finally {
        if (gCrop != null) {
          gCrop.dispose();
        }
      }
    } finally {
      g2d.dispose();
    }

    return PAGE_EXISTS;
  }

  /**
   * Asks the component for an image suited to its display and replaces unusable results with a
   * plain RGB image.
   */
  private BufferedImage createRasterImage(int width, int height) {
    BufferedImage image = (BufferedImage) component.createImage(width, height);
    // Component.createImage returns null when the component is not displayable; a packed 5-6-5
    // colour layout is one case with fewer than 8 bits in a band.
    if (image == null ||
        (image.getSampleModel().getNumBands() == 3 &&
         (image.getSampleModel().getSampleSize(0) < 8 ||
          image.getSampleModel().getSampleSize(1) < 8 ||
          image.getSampleModel().getSampleSize(2) < 8))) {
      // If it fails, or if we get a color image with too few bits per band => fall back to a plain RGB image
      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }
    return image;
  }

}
