package com.luciad.gui;

import com.luciad.internal.gui.TLinBug4138921Graphics;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Implements the printing algorithm for printing Swing components.
 *
 * The component is printed centered on the paper by default.
 */
public class TLcdComponentPrintable implements ILcdChangeSource, Printable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdComponentPrintable.class );

  private Component component;
  private Point origin;
  private double scale = 0;
  private boolean border = true;
  private boolean cropMarks = true;
  private boolean positioningMarks = true;
  private boolean rasterizedRendering = true;
  private boolean layeredRendering = true;
  private boolean forceLayeredRendering = false;
  private double rasterizedLayerQualityFactor = 1.;
  private int rasterizedLayerMaximumStripSize = 1 << 20;
  private Printable pageDecorator = null;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  /**
   * Creates a new instance of TLcdComponentPrintable
   * @param aComponent a component
   */
  public TLcdComponentPrintable( Component aComponent ) {
    this.component = aComponent;
  }

  /*=============================================*
   *  Property change listeners
   *=============================================*/

  /**
   * Adds a PropertyChangeListener
   * @param aListener a listener
   */
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes a PropertyChangeListener
   * @param aListener a listener
   */
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  protected void firePropertyChange( PropertyChangeEvent aEvent ) {
    fPropertyChangeSupport.firePropertyChange( aEvent );
  }

  /*=============================================*
   *  Change listeners
   *=============================================*/

  /**
   * Adds a change listener. Whenever the configuration changes, a change event
   * will be sent to the listeners.
   * @param aListener the listener
   * @see TLcdChangeEvent
   */
  public void addChangeListener( ILcdChangeListener aListener ) {
    changeSupport.addChangeListener( aListener );
  }

  /**
   * Removes a change listener
   * @param aListener the listener
   */
  public void removeChangeListener( ILcdChangeListener aListener ) {
    changeSupport.removeChangeListener( aListener );
  }

  protected void fireChangeEvent( TLcdChangeEvent aEvent ) {
    changeSupport.fireChangeEvent( aEvent );
  }

  /*=============================================*
   *  Getters/setters
   *=============================================*/

  /**
   * Sets the component
   * @param aComponent the new component
   * @see #getComponent
   * @see #component
   */
  public void setComponent( Component aComponent ) {
    Component old = component;
    component = aComponent;
    fPropertyChangeSupport.firePropertyChange( "component", old, aComponent );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets the component
   * @return the current component
   * @see #setComponent
   * @see #component
   */
  public Component getComponent() {
    return component;
  }

  /**
   * Sets the origin
   * @param aOrigin the new origin
   * @see #getOrigin
   * @see #origin
   */
  public void setOrigin( Point aOrigin ) {
    Point old = origin;
    origin = aOrigin;
    fPropertyChangeSupport.firePropertyChange( "origin", old, aOrigin );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets the origin of the component drawing (in paper coordinates).
   *
   * By default this is null. In this case, the component is centered on the paper.
   *
   * @return the component origin, or <code>null</code> if the component is to be centered on the paper
   * @see #setOrigin
   * @see #origin
   */
  public Point getOrigin() {
    return origin;
  }

  /**
   * Sets the scale factor
   * @param aScale the new scale factor
   * @see #getScale
   * @see #scale
   */
  public void setScale( double aScale ) {
    double old = scale;
    scale = aScale;
    fPropertyChangeSupport.firePropertyChange( "scale", old, aScale );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets the scale factor of the image on the paper.
   *
   * When the scale is 0 (default), the component image is resized to fit the
   * paper (or pages). Else, the component image is scaled by the given factor.
   *
   * @return the scale factor
   * @see #setScale
   * @see #scale
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets whether a border is drawn around the printed component
   * @param aBorder <code>true</code> to draw a border around the printed component
   * @see #getBorder
   * @see #border
   */
  public void setBorder( boolean aBorder ) {
    boolean old = border;
    border = aBorder;
    fPropertyChangeSupport.firePropertyChange( "border", old, aBorder );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets whether a border is drawn around the printed component
   * @return <code>true</code> iff a border is drawn around the printed component
   * @see #setBorder
   * @see #border
   */
  public boolean getBorder() {
    return border;
  }

  /**
   * Sets whether crop marks are drawn around the printed component
   * @param aCropMarks <code>true</code> to draw crop marks around the printed component
   * @see #getCropMarks
   * @see #cropMarks
   */
  public void setCropMarks( boolean aCropMarks ) {
    boolean old = cropMarks;
    cropMarks = aCropMarks;
    fPropertyChangeSupport.firePropertyChange( "cropMarks", old, aCropMarks );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets whether crop marks should be drawn around the printed component
   * @return <code>true</code> if crop marks should be drawn around the printed component
   * @see #setCropMarks
   * @see #cropMarks
   */
  public boolean getCropMarks() {
    return cropMarks;
  }

  /**
   * Sets whether positioning marks are inserted between paper pages.
   * @param aPositioningMarks <code>true</code> to insert positioning marks
   * @see #getPositioningMarks
   * @see #positioningMarks
   */
  public void setPositioningMarks( boolean aPositioningMarks ) {
    boolean old = positioningMarks;
    positioningMarks = aPositioningMarks;
    fPropertyChangeSupport.firePropertyChange( "positioningMarks", old, aPositioningMarks );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets whether positioning marks are inserted between paper pages.
   * @return <code>true</code> if positioning marks are inserted between paper pages
   * @see #setPositioningMarks
   * @see #positioningMarks
   */
  public boolean getPositioningMarks() {
    return positioningMarks;
  }

  /**
   * Sets whether overlapping components are rendered to a bitmap image before printing
   * @param aRasterizedRendering <code>true</code> to rasterize overlapping components
   * @see #getRasterizedRendering
   * @see #rasterizedRendering
   */
  public void setRasterizedRendering( boolean aRasterizedRendering ) {
    boolean old = rasterizedRendering;
    rasterizedRendering = aRasterizedRendering;
    fPropertyChangeSupport.firePropertyChange( "rasterizedRendering", old, aRasterizedRendering );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets whether overlapping components are rendered to a bitmap image before printing
   * @return <code>true</code> if overlapping components are rasterized
   * @see #setRasterizedRendering
   * @see #rasterizedRendering
   */
  public boolean getRasterizedRendering() {
    return rasterizedRendering;
  }

  /**
   * Sets whether a special algorithm for layered rendering is to be used when rasterized rendering is disabled
   * @param aLayeredRendering <code>true</code> to use a layered rendering algorithm
   * @see #getLayeredRendering
   * @see #layeredRendering
   */
  public void setLayeredRendering( boolean aLayeredRendering ) {
    boolean old = layeredRendering;
    layeredRendering = aLayeredRendering;
    fPropertyChangeSupport.firePropertyChange( "layeredRendering", old, aLayeredRendering );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets whether a special algorithm for layered rendering is to be used when rasterized rendering is disabled
   * @return <code>true</code> iff a layered rendering algorithm must be used
   * @see #setLayeredRendering
   * @see #layeredRendering
   */
  public boolean getLayeredRendering() {
    return layeredRendering;
  }

  /**
   * Sets whether layered rendering is to be forced, even if it looks as if it is not necessary
   * @param aForceLayeredRendering <code>true</code> to force layered rendering
   * @see #getForceLayeredRendering
   * @see #forceLayeredRendering
   */
  public void setForceLayeredRendering( boolean aForceLayeredRendering ) {
    boolean old = forceLayeredRendering;
    forceLayeredRendering = aForceLayeredRendering;
    fPropertyChangeSupport.firePropertyChange( "forceLayeredRendering", old, aForceLayeredRendering );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets whether layered rendering is to be forced, even if it looks as if it is not necessary
   * @return <code>true</code> iff layered rendering is to be forced
   * @see #setForceLayeredRendering
   * @see #forceLayeredRendering
   */
  public boolean getForceLayeredRendering() {
    return forceLayeredRendering;
  }

  /**
   * Sets the quality factor for the rasterized layer in layered rendering
   * @param aRasterizedLayerQualityFactor the quality factor
   * @see #getRasterizedLayerQualityFactor
   * @see #rasterizedLayerQualityFactor
   */
  public void setRasterizedLayerQualityFactor( double aRasterizedLayerQualityFactor ) {
    double old = rasterizedLayerQualityFactor;
    rasterizedLayerQualityFactor = aRasterizedLayerQualityFactor;
    fPropertyChangeSupport.
        firePropertyChange( "rasterizedLayerQualityFactor", old, aRasterizedLayerQualityFactor );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets the quality factor used for the rasterized layer in layered rendering
   * @return the quality factor
   * @see #setRasterizedLayerQualityFactor
   * @see #rasterizedLayerQualityFactor
   */
  public double getRasterizedLayerQualityFactor() {
    return rasterizedLayerQualityFactor;
  }

  /**
   * Sets the maximum strip size for rasterized layers
   * @param aRasterizedLayerMaximumStripSize maximum strip size in pixels
   * @see #getRasterizedLayerMaximumStripSize
   * @see #rasterizedLayerMaximumStripSize
   */
  public void setRasterizedLayerMaximumStripSize( int aRasterizedLayerMaximumStripSize ) {
    int old = rasterizedLayerMaximumStripSize;
    rasterizedLayerMaximumStripSize = aRasterizedLayerMaximumStripSize;
    fPropertyChangeSupport.
        firePropertyChange( "rasterizedLayerMaximumStripSize", old, aRasterizedLayerMaximumStripSize );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets the maximum strip size for rasterized layers
   * @return the maximum strip size in pixels
   * @see #setRasterizedLayerMaximumStripSize
   * @see #rasterizedLayerMaximumStripSize
   */
  public int getRasterizedLayerMaximumStripSize() {
    return rasterizedLayerMaximumStripSize;
  }

  /**
   * Sets a printable object to decorate the page with.
   * This printable is printed with the page's own coordinate system.
   * @param aPageDecorator the page decorator
   */
  public void setPageDecorator( Printable aPageDecorator ) {
    Printable old = pageDecorator;
    pageDecorator = aPageDecorator;
    fPropertyChangeSupport.firePropertyChange( "pageDecorator", old, aPageDecorator );
    fireChangeEvent( new TLcdChangeEvent( this ) );
  }

  /**
   * Gets the page decorator
   * @return the page decorator
   * @see #setPageDecorator
   */
  public Printable getPageDecorator() {
    return pageDecorator;
  }

  /*=============================================*
   *  Printing methods
   *=============================================*/

  /**
   * Returns the number of pages that will be printed
   * @param aPageFormat a page format
   * @return the number of pages that will be printed as a point (pages horizontally, pages vertically)
   */
  public Point pageCount( PageFormat aPageFormat ) {
    // Scale 0 or below means fit to a single page; otherwise pages are counted per axis, e.g.
    // scale 2 on an 800 wide component with 500 imageable width needs ceil(3.2) = 4 pages across.
    return scale <= 0 ?
           new Point( 1, 1 ) :
           new Point( (int) Math.ceil( scale * component.getWidth() / aPageFormat.getImageableWidth() ),
                      (int) Math.ceil( scale * component.getHeight() / aPageFormat.getImageableHeight() ) );
  }

  /**
   * Creates and returns a print preview pageable component
   * @return a component that shows the print preview
   */
  public TLcdPrintPreview createPreview( PageFormat aPageFormat ) {
    return new TLcdPrintPreview( this, aPageFormat );
  }

  /**
   * @see Printable#print(java.awt.Graphics,PageFormat,int)
   */
  public int print( Graphics aGraphics, PageFormat aPageFormat, int aPageIndex ) {
    int result = printPage( aGraphics, aPageFormat, aPageIndex );

    // Decorate the page if needed.  
    if( result == PAGE_EXISTS && pageDecorator != null ) {
      try {
        pageDecorator.print( aGraphics, aPageFormat, aPageIndex );
      } catch( PrinterException e ) {
        // Printable.print may throw a checked PrinterException, but this print method does not
        // declare one, so a decorator failure is rethrown unchecked.
        throw new IllegalStateException( "Page decorator should not throw a PrinterException" );
      }
    }

    return result;
  }

  /**
   * Computes which tile of a multi-page print this index is and draws it; page decoration is left
   * to print so it is drawn on top only when the page exists.
   */
  private int printPage( Graphics aGraphics, PageFormat aPageFormat, int aPageIndex ) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug( "Rasterized rendering    = " + rasterizedRendering );
      sLogger.debug( "Layered rendering       = " + layeredRendering );
      sLogger.debug( "Force layered rendering = " + forceLayeredRendering );
    }

    Point pageCount = pageCount( aPageFormat );
    int page_count_x = pageCount.x;
    int page_count_y = pageCount.y;
    if( page_count_x <= 0 ) {
      return NO_SUCH_PAGE;
    }

    // Pages are numbered row by row: with 3 pages across, index 4 is column 1 of row 1.
    int page_index_x = aPageIndex % page_count_x;
    int page_index_y = aPageIndex / page_count_x;
    // Indices past the last row end the job; the column needs no check because the modulo keeps it
    // within range.
    if( page_index_y >= page_count_y ) {
      return NO_SUCH_PAGE;
    }

    int width = component.getWidth();
    int height = component.getHeight();
    // An unlaid-out component has no size to scale, so nothing is printed rather than dividing by
    // zero below.
    if( width <= 0 || height <= 0 ) {
      return NO_SUCH_PAGE;
    }

    // Define paper and imageable area.
    double imageable_x = aPageFormat.getImageableX();
    double imageable_y = aPageFormat.getImageableY();
    double imageable_width = aPageFormat.getImageableWidth();
    double imageable_height = aPageFormat.getImageableHeight();
    // Fit-to-page keeps the aspect ratio: a 400x200 component on a 500x500 imageable area gets
    // min(1.25, 2.5) = 1.25.
    double scale_factor = scale > 0 ? scale : Math.min( imageable_width / width, imageable_height / height );

    // Works on a copy of the caller's graphics so the transforms, clip and hints set here never
    // leak back; the copy is disposed in the outer finally.
    Graphics2D print_graphics = new TLinBug4138921Graphics((Graphics2D) aGraphics.create());
    print_graphics.setRenderingHint(TLinPrintUtil.KEY_RASTERIZATION_SCALE, getRasterizedLayerQualityFactor());
    try {
      // The clip covers the whole paper, not only the imageable area, so marks can be drawn in the
      // margins.
      print_graphics.setClip( 0, 0, (int) aPageFormat.getWidth(),
                              (int) aPageFormat.getHeight() );

      // Marks are only drawn for multi-page output; they get their own copy taken before any
      // translate or scale, so they stay in paper coordinates.
      Graphics2D mark_graphics = (cropMarks || positioningMarks) && (page_count_x > 1 || page_count_y > 1) ?
                                 (Graphics2D) print_graphics.create() :
                                 null;
      try {

        // Translate and scale so that the full component size together with the
        // crop marks around it will be printed.
        double origin_x = (origin == null ?
                           imageable_x + 0.5 * page_count_x * imageable_width :
                           origin.getX()) - ( page_index_x * imageable_width );
        // Without an origin the centre of the whole tiled area lands on the paper centre; each
        // page then shifts left and up by its column and row times the imageable size.
        double origin_y = (origin == null ?
                           imageable_y + 0.5 * page_count_y * imageable_height :
                           origin.getY()) - ( page_index_y * imageable_height );

        // Rounding the translation keeps neighbouring tiles on whole device units so they line up.
        print_graphics.translate( Math.round(origin_x),
                                  Math.round(origin_y) );
        print_graphics.scale( scale_factor, scale_factor );
        if( origin == null ) {
          // With automatic centering the component's own centre, not its top left corner, is moved
          // onto the computed origin.
          print_graphics.translate( -0.5 * width, -0.5 * height );
        }

        // Graphics for the border, drawn on top at the end.
        Graphics border_graphics = border ? print_graphics.create() : null;
        try {

          print_graphics.clipRect( 0, 0, width, height );

          if (rasterizedRendering || layeredRendering || forceLayeredRendering) {

            // The rendering of the output is done using layered rendering.
            // If the rasterized layer is removed from the equation (because the rasterizing
            // step will be skipped), we don't need the layered splitting part (because
            // there would be only one layer anyway). If we also remove the forced-layered
            // requirement, we can do a simple single-pass rendering. Otherwise, we'll do
            // a dummy layered-rendering pass to determine whether at least two layers are
            // present. Only  then we will do the actual rasterization step.
            int image_width = (int) (rasterizedLayerQualityFactor * width);
            int image_height = (int) (rasterizedLayerQualityFactor * height);
            // A strip size of 0 skips the split passes entirely and prints the component once
            // through a plain copy.
            if (rasterizedLayerMaximumStripSize == 0) {
              Graphics2D image_print_graphics = (Graphics2D) print_graphics.create();
              component.print(image_print_graphics);
              image_print_graphics.dispose();
            } else {
              // Each strip holds about rasterizedLayerMaximumStripSize pixels: for 2^20 and an
              // image 1000 wide that is 1048 rows per strip; a negative size means one strip for
              // the whole image, and a size no larger than the width still gives strips of one
              // row.
              int strip_height = rasterizedLayerMaximumStripSize <= 0 ?
                                 image_height :
                                 rasterizedLayerMaximumStripSize <= image_width ?
                                 1 :
                                 rasterizedLayerMaximumStripSize / image_width;
              if (sLogger.isDebugEnabled()) {
                sLogger.debug("Printing page " + aPageIndex +
                        ": first pass (raster part: " + image_width + " x " + image_height +
                        " pixels, strips " + strip_height + " pixels)");
              }
              SplitGraphics split_graphics = new SplitGraphics();
              try {
                boolean rasterize = layeredRendering || rasterizedRendering;
                // A dry pass that draws nothing but clipping tells whether any content needs
                // rasterizing; only if so is the costly bitmap pass run.
                if (layeredRendering && !forceLayeredRendering) {
                  Graphics2D clip_graphics = (Graphics2D) print_graphics.create();
                  try {
                    split_graphics.setFillGraphics(null);
                    split_graphics.setLineGraphics(null);
                    split_graphics.setClipGraphics(clip_graphics);
                    split_graphics.setDeviceType(1);
                    split_graphics.startPass(true);
                    component.print(split_graphics);
                    rasterize = split_graphics.isCounterStored();
                  } finally {
                    clip_graphics.dispose();
                  }
                }

                if (rasterize) {
                  if (sLogger.isDebugEnabled()) {
                    sLogger.debug("  Rasterizing...");
                  }
                  int strip = 0;
                  // The last strip is shortened to fit: for height 2500 and strips of 1048, the
                  // strips are 1048, 1048 and 404 rows.
                  while (strip < image_height) {
                    Graphics2D image_print_graphics = (Graphics2D) print_graphics.create();
                    try {
                      // The bitmap is drawn at quality-factor resolution, so this copy scales back
                      // down to component units when the strip is placed.
                      image_print_graphics.scale(1 / rasterizedLayerQualityFactor, 1 / rasterizedLayerQualityFactor);

                      // Create the image
                      if (strip + strip_height > image_height) {
                        strip_height = image_height - strip;
                      }
                      // Strips outside the current page's clip are skipped, so a tile only
                      // allocates images for its visible part.
                      if (image_print_graphics.hitClip(0, strip, image_width, strip_height)) {
                        BufferedImage image = createImage(image_width, strip_height);
                        try {
                          Graphics2D image_graphics = image.createGraphics();
                          try {
                            image_graphics.setBackground(Color.white);
                            image_graphics.clearRect(0, 0, image_width, strip_height);
                            // Shifting up by the strip offset makes this image hold rows strip to
                            // strip + strip_height of the scaled component.
                            image_graphics.translate(0, -strip);
                            image_graphics.scale(rasterizedLayerQualityFactor, rasterizedLayerQualityFactor);

                            // The local image graphics will receive all output of this pass
                            if (!rasterizedRendering || layeredRendering) {

                              // Render the raster part and check whether the rasterization step can be eliminated.
                              Graphics2D clip_graphics = (Graphics2D) print_graphics.create();
                              try {
                                split_graphics.setFillGraphics(image_graphics);
                                split_graphics.setLineGraphics(null);
                                split_graphics.setClipGraphics(clip_graphics);
                                split_graphics.setDeviceType(1);
                                split_graphics.startPass(true);
                                component.print(split_graphics);
                                // If a real pass finds nothing to rasterize the loop stops at once
                                // and falls through to a single plain vector pass.
                                rasterize = forceLayeredRendering || split_graphics.isCounterStored();
                                if (!rasterize) {
                                  break;
                                }
                              } finally {
                                clip_graphics.dispose();
                              }
                            } else {
                              component.print(image_graphics);
                            }
                          } finally {
                            image_graphics.dispose();
                          }

                          // Flush the image to the capturing graphics
                          image_print_graphics.drawImage(image, 0, strip, null);

                        } finally {
                          image.flush();
                        }
                      }
                    } finally {
                      image_print_graphics.dispose();
                    }
                    strip += strip_height;
                  }
                }

                if (rasterize) {

                  // Render the second pass on top of the output.
                  if (layeredRendering) {
                    if (sLogger.isDebugEnabled()) {
                      sLogger.debug("Printing: second pass (vector part)");
                    }
                    split_graphics.setFillGraphics(null);
                    split_graphics.setLineGraphics(print_graphics);
                    split_graphics.setClipGraphics(null);
                    split_graphics.startPass(false);
                    component.print(split_graphics);
                  }
                } else {
                  if (sLogger.isDebugEnabled()) {
                    sLogger.debug("Printing in single pass (no layered rendering required)");
                  }
                  component.print(print_graphics);
                }

              } finally {
                // Graphics set on the splitter are owned by other code here, so the links are
                // cleared before it is disposed.
                split_graphics.setFillGraphics(null);
                split_graphics.setLineGraphics(null);
                split_graphics.setClipGraphics(null);
                split_graphics.dispose();
              }
            }

          } else {

            // The rendering of the output is exclusively drawn using line graphics.
            // No rasterized images are generated. The rendering can be done in a
            // single pass.
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Printing in single pass (layered rendering disabled)");
            }
            component.print(print_graphics);
          }

          // Now (on top) print the crop and positioning marks.
          if (mark_graphics != null) {
            if (cropMarks) {
              TLinPrintUtil.paintCropMarks(aPageFormat, page_count_x, page_count_y, page_index_x, page_index_y, imageable_x, imageable_y, imageable_width, imageable_height, mark_graphics);
            }
            // Positioning marks need more than one row of pages.
            if (positioningMarks && page_count_y > 1) {
              TLinPrintUtil.paintPositionMarks(aPageFormat, aPageIndex, page_count_x, page_count_y, page_index_x, page_index_y, imageable_x, imageable_y, imageable_width, imageable_height, mark_graphics);
            }
          }

          // Now (on top) print the border.
          if (border_graphics != null) {
            // The clip is one unit larger than the component because drawRect covers width + 1 by
            // height + 1.
            border_graphics.setClip( 0, 0, width + 1, height + 1 );
            border_graphics.setColor( Color.black );
            border_graphics.drawRect( 0, 0, width, height );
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
   * Falls back to a 24-bit RGB image when the component gives none, or gives a 3-band image with
   * fewer than 8 bits per band, which would lose colour in the raster.
   */
  private BufferedImage createImage(int aImageWidth, int aImageHeight) {
    BufferedImage image = (BufferedImage) component.createImage(aImageWidth, aImageHeight);
    if (image == null || (image.getSampleModel().getNumBands() == 3 &&
          (image.getSampleModel().getSampleSize(0) < 8 || image.getSampleModel().getSampleSize( 1 ) < 8 || image.getSampleModel().getSampleSize( 2 ) < 8))) {
      image = new BufferedImage(aImageWidth, aImageHeight, BufferedImage.TYPE_INT_RGB);
    }
    return image;
  }

}
