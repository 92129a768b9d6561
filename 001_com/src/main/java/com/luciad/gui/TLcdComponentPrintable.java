package com.luciad.gui;

import com.luciad.internal.gui.TLinBug4138921Graphics;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.internal.view.gxy.painter.TLinGraphics2DWrapper;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeSupport;

/**
 * This class allows printing of Swing components.
 * It supports rendering of the component over multiple pages, and rasterizing it in strips.
 * If the page index reaches the <code>pageCount()</code> <code>Point</code>,
 * the method <code>print()</code> will return <code>Printable.NO_SUCH_PAGE</code>.
 *
 * @see PageFormat
 */
public class TLcdComponentPrintable implements ILcdChangeSource, Printable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdComponentPrintable.class);

  // Print settings.
  private Component component;
  /**
   * When null, the component is centered on the whole grid of pages.
   */
  private Point origin;

  /**
   * Zero or below means the component is scaled to fit a single page.
   */
  private double pageScale = 0.0;

  private boolean drawBorder = true;
  private boolean drawCropMarks = true;
  private boolean drawPositionMarks = true;

  private boolean rasterized = true;
  private boolean layered = true;
  private boolean forceLayered = false;
  private double layerQualityFactor = 1.0;
  /**
   * Number of raster pixels per strip. Strip height is stripSize divided by the strip width, e.g.
   * 1048576 / 2048 = 512 rows. Zero prints in a single pass without an image, and a negative value
   * uses one strip of the full image height.
   */
  private int stripSize = 1048576;

  private Printable pageDecorator = null;

  private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  /**
   * Returns a new instance of the <code>TLcdComponentPrintable</code> class.
   *
   * @param aComponent a component to print.
   */
  public TLcdComponentPrintable(Component aComponent) {
    component = aComponent;
  }

  /**
   * Adds a listener to the list of component change listeners.
   *
   * @param aComponentChangeListener the listener to add
   */
  @Override
  public void addChangeListener(ILcdChangeListener aComponentChangeListener) {
    changeSupport.addChangeListener(aComponentChangeListener);
  }

  /**
   * Remove a listener to the list of component change listeners.
   *
   * @param aComponentChangeListener the listener to remove
   */
  @Override
  public void removeChangeListener(ILcdChangeListener aComponentChangeListener) {
    changeSupport.removeChangeListener(aComponentChangeListener);
  }

  /**
   * Returns the scale factor used for layered rendering. A value of 1.0 means
   * that images are rendered at the size of the view; a value of 0.5 means that
   * they are rendered at only half of that size.
   *
   * @return The layered rendering scale factor.
   */
  public double getRasterizedLayerQualityFactor() {
    return layerQualityFactor;
  }

  /**
   * Returns the number of pages in horizontal and vertical direction. It takes the
   * <code>PageFormat</code> of the printer and the <code>pageScale</code>
   * of this <code>TLcdComponentPrintable</code> into account.
   *
   * @param aPageFormat a <code>PageFormat</code> used to compute the number of pages needed.
   * @return a <code>Point</code> with x=number of horizontal pages, y=number of vertical pages
   */
  public Point pageCount(PageFormat aPageFormat) {
    // Example: scale 2, component 500 wide, imageable width 468 gives ceil(1000 / 468) = 3 pages
    // across.
    return pageScale <= 0.0
           ? new Point(1, 1)
           : new Point(
               (int) Math.ceil(
                   pageScale * component.getWidth()
                   / aPageFormat.getImageableWidth()),
               (int) Math.ceil(
                   pageScale * component.getHeight()
                   / aPageFormat.getImageableHeight()));

  }

  // Implementations of the Printable method.

  /**
   * Decorate the print method from Printable (as described in the Printable
   * interface javadoc). If defined we will use it to decorate the page
   *
   * @param aGraphics a <code>Graphics</code> object used to print.
   * @param aPageFormat a <code>PageFormat</code> object used to print.
   * @param aPageIndex page index to print.
   */
  @Override
  public int print(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) {
    // The decorator runs only for existing pages and after the content, so it paints on top of it.
    int result = printPage(aGraphics, aPageFormat, aPageIndex);
    if (result == PAGE_EXISTS && pageDecorator != null) {
      try {
        pageDecorator.print(aGraphics, aPageFormat, aPageIndex);
      } catch (PrinterException e) {
        // This print method declares no PrinterException, so a decorator failure can only leave
        // unchecked.
        throw new IllegalStateException("Page decorator should not throw a PrinterException");
      }
    }
    return result;
  }

  /**
   * Prints a page.
   *
   * @param aGraphics a <code>Graphics</code> object used to print.
   * @param aPageFormat a <code>PageFormat</code> object used to print.
   * @param aPageIndex page index to print.
   * @return <code>Printable.PAGE_EXISTS</code> if the page was rendered successfully,
   * or <code>NO_SUCH_PAGE</code> if the given page index is too large.
   */
  private int printPage(Graphics aGraphics,
                        PageFormat aPageFormat,
                        int aPageIndex) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Rasterized rendering    = " + rasterized);
      sLogger.debug("Layered rendering       = " + layered);
      sLogger.debug("Force layered rendering = " + forceLayered);
    }

    Point pageCount = pageCount(aPageFormat);
    int page_count_x = pageCount.x;
    int page_count_y = pageCount.y;
    if (page_count_x <= 0) {
      return NO_SUCH_PAGE;
    }
    // Pages are numbered row by row: with 3 pages across, index 4 is column 1 of row 1.
    int page_index_x = aPageIndex % page_count_x;
    int page_index_y = aPageIndex / page_count_x;
    if (page_index_y >= page_count_y) {
      return NO_SUCH_PAGE;
    }

    int width = component.getWidth();
    int height = component.getHeight();
    // An empty component prints nothing; this also keeps the fit scale below from dividing by
    // zero.
    if (width <= 0 || height <= 0) {
      return NO_SUCH_PAGE;
    }

    // Determine the amount of space we have to draw the page.
    double imageable_x = aPageFormat.getImageableX();
    double imageable_y = aPageFormat.getImageableY();
    double imageable_width = aPageFormat.getImageableWidth();
    double imageable_height = aPageFormat.getImageableHeight();
    // The fit scale takes the tighter of the two ratios, so the whole component fits with its
    // aspect ratio kept.
    double scale_factor = pageScale > 0.0 ? pageScale
                                          : Math.min(
                                              imageable_width / width,
                                              imageable_height / height);

    // Wrap this Graphics2D to work around bug 4138921, see TLinBug4138921Graphics.
    Graphics2D print_graphics = new TLinBug4138921Graphics((Graphics2D) aGraphics.create());
    // The quality factor travels with the graphics as a rendering hint.
    print_graphics.setRenderingHint(
        TLinPrintUtil.KEY_RASTERIZATION_SCALE,
        getRasterizedLayerQualityFactor());
    try {
      // Clip everything outside the paper area.
      print_graphics.setClip(
          0,
          0,
          (int) aPageFormat.getWidth(),
          (int) aPageFormat.getHeight());

      // If we have to draw around the page, create a wrapper around our Graphics
      // to do it.
      Graphics2D mark_graphics = (drawCropMarks || drawPositionMarks)
                                 && (page_count_x > 1 || page_count_y > 1)
                                 ? (Graphics2D) print_graphics.create()
                                 : null;
      // Marks use a copy taken before the component transform, so they are drawn in page
      // coordinates. They exist only for prints spanning several pages.
      try {
        // Put the component at the right place.
        // This will clip everything outside the piece of the page we
        // are drawing now.
        double origin_x = origin == null
                          ? imageable_x + 0.5 * page_count_x * imageable_width
                          : origin.getX();
        double origin_y = origin == null
                          ? imageable_y + 0.5 * page_count_y * imageable_height
                          : origin.getY();

        // Without an origin the component is centered on the middle of the page grid. Each page
        // then shifts by one imageable area per column and row, so it shows the next part of the
        // component.
        origin_x -= page_index_x * imageable_width;
        origin_y -= page_index_y * imageable_height;

        print_graphics.translate(Math.round(origin_x), Math.round(origin_y));
        print_graphics.scale(scale_factor, scale_factor);
        if (origin == null) {
          // Applied after scaling, so the half-size shift is in component units and centers the
          // component on the origin.
          print_graphics.translate(-0.5 * width, -0.5 * height);
        }

        //draw the border
        Graphics border_graphics = drawBorder ? print_graphics.create() : null;
        try {
          // Now also clip everything outside the component, i.e. it should only
          // render the component, and not anything around it.
          print_graphics.clipRect(0, 0, width, height);

          // With all three flags off the component is printed as plain vector output, with no
          // image.
          if (!rasterized && !layered && !forceLayered) {
            // Do not rasterize and do not use layers. Just print the component.
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Printing in single pass (layered rendering disabled)");
            }
            component.print(print_graphics);

          } else {
            // Print the page using layers.
            // In the first pass, we render the image to a raster image in memory.
            // In the second pass, we render vector layers.
            int image_width = (int) (layerQualityFactor * width);
            int image_height = (int) (layerQualityFactor * height);

            if (stripSize == 0) {

              // Single sheet, useful for debugging.
              Graphics2D image_print_graphics = (Graphics2D) print_graphics.create();
              component.print(image_print_graphics);
              image_print_graphics.dispose();

            } else {
              BufferedImage image;
              LayerSplitGraphics split_graphics = new LayerSplitGraphics();
              try {
                // Starts true whenever layered or rasterized is set; the probe pass below can
                // clear it.
                boolean rasterize = layered || rasterized;

                // This pass has no raster or vector target, only a clip graphics, and only decides
                // whether the strip passes are needed. forceLayered skips it and always
                // rasterizes.
                if (layered && !forceLayered) {
                  // In case of layers, we do a level-1 pass, which will determine
                  // if a rasterized pass is needed. If not, there's no need to do
                  // the rasterized pass at all.
                  Graphics2D clip_graphics = (Graphics2D) print_graphics.create();
                  try {
                    split_graphics.setRasterGraphics(null);
                    split_graphics.setVectorGraphics(null);
                    split_graphics.setClipGraphics(clip_graphics);
                    split_graphics.setLevel(1);
                    split_graphics.setRasterizing(true);
                    component.print(split_graphics);
                    rasterize = split_graphics.isRasterRequired();
                  } finally {
                    clip_graphics.dispose();
                  }
                }

                // Apply rasterized pass only if necessary.
                if (rasterize) {

                  if (sLogger.isDebugEnabled()) {
                    sLogger.debug("  Rasterizing...");
                  }

                  // We print the page in multiple passes. In the first pass, we render part
                  // of the raster image strip by strip and, in the second pass, the remaining
                  // vector layers.

                  Graphics2D strip_graphics = (Graphics2D) print_graphics.create();
                  // Undoes the quality factor, so one unit is one raster pixel and the clip bounds
                  // give the raster window.
                  strip_graphics.scale(1 / layerQualityFactor,
                                       1 / layerQualityFactor);
                  Rectangle strip_window = strip_graphics.getClipBounds();
                  int strip_width = strip_window.width;
                  // Example: stripSize 1048576 over a 2048-pixel window gives 512 rows. A window
                  // wider than stripSize still gets one row per strip.
                  int strip_height = stripSize <= 0
                                     ? image_height
                                     : stripSize <= strip_width
                                       ? 1
                                       : stripSize / strip_width;

                  if (sLogger.isDebugEnabled()) {
                    sLogger.debug(
                        "Printing page " + aPageIndex + ": first pass (raster part: "
                        + strip_window.width
                        + " x "
                        + strip_window.height
                        + " pixels, strips "
                        + strip_height
                        + " pixels)");
                  }

                  int strip = 0;
                  while (strip < image_height) {
                    Graphics2D image_print_graphics = (Graphics2D) strip_graphics.create();
                    try {
                      // Adjust the strip height if it doesn't fit.
                      if (strip + strip_height > image_height) {
                        strip_height = image_height - strip;
                      }

                      // Strips outside the clip are skipped without allocating an image.
                      if (!image_print_graphics.hitClip(0,
                                                        strip,
                                                        image_width,
                                                        strip_height)) {
                        strip += strip_height;
                        continue;
                      }

                      // A fresh image per strip; the finally flushes it even when printing throws.
                      image = createImage(strip_width, strip_height);
                      try {
                        Graphics2D image_graphics = new DeviceConfigWrapper(image.createGraphics());
                        try {
                          // The strip image is cleared to white before the component paints into
                          // it.
                          image_graphics.setBackground(Color.white);
                          image_graphics.clearRect(0,
                                          0,
                                          strip_width,
                                          strip_height);
                          image_graphics.setClip(0,
                                        0,
                                        strip_width,
                                        strip_height);
                          // Maps the strip's top-left corner to the image origin, then scales
                          // component units to raster pixels.
                          image_graphics.translate(-strip_window.x, -strip);
                          image_graphics.scale(layerQualityFactor,
                                      layerQualityFactor);

                          if (rasterized && !layered) {
                            // Rasterize it as a whole.
                            component.print(image_graphics);
                          } else {
                            Graphics2D clip_graphics = (Graphics2D) print_graphics.create();
                            try {
                              split_graphics.setRasterGraphics(image_graphics);
                              split_graphics.setVectorGraphics(null);
                              split_graphics.setClipGraphics(clip_graphics);
                              split_graphics.setLevel(1);
                              split_graphics.setRasterizing(true);
                              component.print(split_graphics);
                              // If no layer needs rasterizing and nothing is forced, the loop
                              // stops. rasterize is then false, so the component is printed in one
                              // pass below. The enclosing finally blocks still release the
                              // graphics and the image.
                              rasterize = forceLayered || split_graphics.isRasterRequired();
                              if (!rasterize) {
                                // No need to do rasterized printing, stop.
                                break;
                              }
                            } finally {
                              clip_graphics.dispose();
                            }
                          }
                        } finally {
                          image_graphics.dispose();
                        }

                        image_print_graphics.drawImage(
                            image,
                            strip_window.x,
                            strip,
                            null);
                      } finally {
                        image.flush();
                      }
                    } finally {
                      image_print_graphics.dispose();
                    }

                    // Next strip.
                    strip += strip_height;
                  }
                }

                // Print the vector part, or everything in one pass if rasterizing was not required.
                if (rasterize) {
                  // The vector pass runs only in layered mode; with rasterized alone the strips
                  // already hold the whole component.
                  if (layered) {
                    // Print the remaining vector layers.
                    if (sLogger.isDebugEnabled()) {
                      sLogger.debug("Printing: second pass (vector part)");
                    }

                    split_graphics.setRasterGraphics(null);
                    split_graphics.setVectorGraphics(print_graphics);
                    split_graphics.setClipGraphics(null);
                    split_graphics.setRasterizing(false);
                    component.print(split_graphics);
                  }
                } else {
                  // Rasterizing not required, print in one go.

                  if (sLogger.isDebugEnabled()) {
                    sLogger.debug("Printing in single pass (no layered rendering required)");
                  }

                  component.print(print_graphics);
                }
              } finally {

                // Targets are cleared before disposal so the split graphics no longer refers to
                // the page graphics.
                split_graphics.setRasterGraphics(null);
                split_graphics.setVectorGraphics(null);
                split_graphics.setClipGraphics(null);
                split_graphics.dispose();
              }

            }
          }

          if (mark_graphics != null && drawCropMarks) {
            TLinPrintUtil.paintCropMarks(
                aPageFormat,
                page_count_x,
                page_count_y,
                page_index_x,
                page_index_y,
                imageable_x,
                imageable_y,
                imageable_width,
                imageable_height,
                mark_graphics);
          }

          // If we want to draw the position marks, pass it on.  But only if it is useful,
          // i.e. if we have more than one page.
          if (mark_graphics != null && drawPositionMarks && page_count_y > 1) {
            TLinPrintUtil.paintPositionMarks(
                aPageFormat,
                aPageIndex,
                page_count_x,
                page_count_y,
                page_index_x,
                page_index_y,
                imageable_x,
                imageable_y,
                imageable_width,
                imageable_height,
                mark_graphics);
          }

          // If we have to draw a border, do it.
          if (border_graphics != null) {
            // The clip is one pixel larger because drawRect covers width + 1 by height + 1 pixels.
            border_graphics.setClip(0, 0, width + 1, height + 1);
            border_graphics.setColor(Color.black);
            border_graphics.drawRect(0, 0, width, height);
          }
        } finally {
          if (border_graphics != null) {
            border_graphics.dispose();
          }
        }
      } finally {
        if (mark_graphics != null) {
          mark_graphics.dispose();
        }
      }
    } finally {
      print_graphics.dispose();
    }

    return PAGE_EXISTS;
  }

  /**
   * Creates an image with the given width and height.
   * This method first asks the component for an image; if that fails or the image has
   * less than 8 bits per color channel, a plain RGB image is created instead.
   * @param aImageWidth the width of the image
   * @param aImageHeight the height of the image
   * @return the created image
   */
  private BufferedImage createImage(int aImageWidth, int aImageHeight) {
    //first, try to create an image, since this works better.
    BufferedImage image = (BufferedImage) component.createImage(
        aImageWidth,
        aImageHeight);

    if (image == null || (image.getSampleModel().getNumBands() == 3 &&
                          (image.getSampleModel().getSampleSize(0) < 8 ||
                           image.getSampleModel().getSampleSize(1) < 8 ||
                           image.getSampleModel().getSampleSize(2) < 8))) {
      // The component could not create a 24-bit image, so create one directly.
      image = new BufferedImage(aImageWidth, aImageHeight, BufferedImage.TYPE_INT_RGB);
    }

    return image;
  }

  /**
   * Reports a replacement device configuration, built once from the wrapped graphics' own.
   * createWrapper keeps this type for graphics derived through the wrapper.
   */
  private static class DeviceConfigWrapper extends TLinGraphics2DWrapper {
    private GraphicsConfiguration deviceConfiguration;

    public DeviceConfigWrapper(Graphics2D aGraphics2D) {
      super(aGraphics2D);
      deviceConfiguration = new DeviceTypeGraphicsConfiguration(aGraphics2D.getDeviceConfiguration(), 1);
    }

    @Override
    protected TLinGraphics2DWrapper createWrapper(Graphics2D aGraphics2D) {
      return new DeviceConfigWrapper(aGraphics2D);
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
      return deviceConfiguration;
    }

  }
}
