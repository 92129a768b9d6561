package com.luciad.view.lightspeed.swing;

import com.luciad.gui.TLcdPrintPreview;
import com.luciad.internal.gui.TLinBug4138921Graphics;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.internal.view.swing.TLinViewComponentPrintableUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.swing.ALcdViewComponentPrintable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;

/**
 * Allows to print an {@code ALcdViewComponentPrintable#getComponent() view component} created by {@link #createViewComponent(ILspView)} with a LuciadLightspeed view.
 * To achieve the best print quality on a particular paper format, the printable can compute how much pages will be used and
 * how big a map scale will be put on paper.
 * <p>
 * Limitations:
 * <ul>
 *   <li>The underlying view should not be modified while printing</li>
 *   <li>Only one print request at time can be handled</li>
 * </ul>
 */
public class TLspViewComponentPrintable extends ALcdViewComponentPrintable {

  private final ILspView view;
  private final ViewComponentPanel viewComponent;
  private final PageStatusListener statusListener = new PageStatusListener();

  private boolean usePageCount = true;
  private int pageCountX = 1;
  private int pageCountY = 1;
  private double mapScale;
  private int dpi = 144;
  private double featureScale = 1;
  private boolean cropMarks = true;
  private boolean positioningMarks = true;
  private boolean snapToFullPages = true;
  private Point origin = null;
  private Printable pageDecorator = null;

  private boolean dirty = true;
  private PageFormat cachedPageFormat;

  private ALspViewXYZWorldTransformation printTransformation = null;
  private static final boolean printEnabled = true;

  /**
   * The given component must contain a ViewComponentPanel somewhere in its hierarchy; the
   * constructor throws IllegalArgumentException otherwise. The printed view is always the one held
   * by that panel.
   */
  public TLspViewComponentPrintable(Component aComponent) {
    super(aComponent);

    this.viewComponent = TLinViewComponentPrintableUtil.findComponent(aComponent, ViewComponentPanel.class);
    if (viewComponent == null) {
      throw new IllegalArgumentException("aComponent should contain a view component," +
                                         "see createViewComponent()");
    }
    this.view = this.viewComponent.getView();
  }

  public void dispose() {
    TLinPrintUtil.removePrintableComponentFromSwingHierarchy(getComponent());
  }

  /**
   * Creates the Swing {@code Component} that can be printed through {@code PrinterJob}.
   * @param aView a view
   * @return the Swing Component to print
   */
  public static Component createViewComponent(ILspView aView) {
    return new ViewComponentPanel(aView);
  }

  /**
   * Returns the view to print.
   * @return the view to print
   */
  public ILspView getView() {
    return this.view;
  }

  /**
   * Require to use at most the given amount of pages along the x/y axis.
   * @param aPageCountX   the number of pages along the x axis
   * @param aPageCountY   the number of pages along the y axis
   */
  public void usePageCount(int aPageCountX, int aPageCountY) {
    // Switching back from map-scale mode also counts as a change, even when the page counts are
    // the same as before.
    if (aPageCountX != pageCountX || aPageCountY != pageCountY || !usePageCount) {
      usePageCount = true;
      pageCountX = aPageCountX;
      pageCountY = aPageCountY;
      invalidate();
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Require to print with the given map scale.
   * @param aMapScale the map scale
   */
  public void useMapScale(double aMapScale) {
    // Leaving page-count mode always counts as a change, so the same scale value is accepted again
    // after a usePageCount call.
    if (aMapScale != mapScale || usePageCount) {
      usePageCount = false;
      mapScale = aMapScale;
      invalidate();
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Prepares for printing if needed.
   * @param aPageFormat   the page format
   */
  private void updateLayout(PageFormat aPageFormat) {
    // The printable component is put into the Swing hierarchy only on the event dispatch thread.
    // The view is cast to ILspAWTView here, which holds because ViewComponentPanel only accepts
    // ALspAWTView.
    if (EventQueue.isDispatchThread()) {
      ILspAWTView view = (ILspAWTView) this.view;
      TLinPrintUtil.ensurePrintableComponentIsInSwingHierarchy(getComponent(),
                                                               view.getHostComponent(), view.getOverlayComponent());
    }

    // The layout is recomputed only when it was invalidated or the page format differs from the
    // cached clone. The clone keeps later changes by the caller to the same PageFormat object from
    // going unseen.
    if (dirty || !TLinPrintUtil.equalPageFormats(aPageFormat, cachedPageFormat)) {
      dirty = false;
      cachedPageFormat = aPageFormat == null ? null : (PageFormat) aPageFormat.clone();
      // adjust the view and components to the given page format
      // this changes the page count and/or map scale as they are a function of the page format
      updateViewTransformation(aPageFormat);
    }
  }

  /**
   * Invalidate the layout used to print the requested page format.
   */
  public void invalidate() {
    dirty = true;
    cachedPageFormat = null;
  }

  /**
   * Returns the number of pages to reach total width.
   * @param aPageFormat   the page format to print to
   * @return the number of pages to reach total width
   */
  public int getPageCountX(PageFormat aPageFormat) {
    updateLayout(aPageFormat);
    return computePageCountX(aPageFormat);
  }

  /**
   * In page-count mode with snapping, the requested count is used as is. Without snapping, it is
   * capped by what the component needs. For example, with 3 requested and 2 needed, the result is
   * 2.
   */
  private int computePageCountX(PageFormat aPageFormat) {
    if (usePageCount) {
      if (snapToFullPages) {
        return pageCountX;
      } else {
        return Math.min(pageCountX, requiredPageCountX(aPageFormat));
      }
    } else {
      return requiredPageCountX(aPageFormat);
    }
  }

  /**
   * Returns the number of pages to reach total height.
   * @param aPageFormat   the page format to print to
   * @return the number of pages to reach total height
   */
  public int getPageCountY(PageFormat aPageFormat) {
    updateLayout(aPageFormat);
    return computePageCountY(aPageFormat);
  }

  private int computePageCountY(PageFormat aPageFormat) {
    if (usePageCount) {
      if (snapToFullPages) {
        return pageCountY;
      } else {
        return Math.min(pageCountY, requiredPageCountY(aPageFormat));
      }
    } else {
      return requiredPageCountY(aPageFormat);
    }
  }

  /**
   * The number of pages to reach total width.
   * @param aPageFormat   the page format to print to
   * @return the number of pages to reach total width
   */
  private int requiredPageCountX(PageFormat aPageFormat) {
    // This rounds up, so any partial page counts as a full one. For example, a width of 1000 with
    // an imageable width of 468 gives 3.
    return (int) Math.ceil(viewComponent.getWidth() / aPageFormat.getImageableWidth());
  }

  /**
   * The number of pages to reach total height.
   * @param aPageFormat   the page format to print to
   * @return the number of pages to reach total height
   */
  private int requiredPageCountY(PageFormat aPageFormat) {
    return (int) Math.ceil(viewComponent.getHeight() / aPageFormat.getImageableHeight());
  }

  /**
   * Returns the ideal map scale to print.
   * @param aPageFormat   the page format to print to
   * @return the ideal map scale to print
   */
  public double getMapScale(PageFormat aPageFormat) {
    updateLayout(aPageFormat);
    if (usePageCount) {
      // The result scales the view's own scale by the ratio of the component size to the view
      // size. The smaller axis ratio is used so that both dimensions fit.
      double initialViewWidth = view.getWidth();
      double initialViewHeight = view.getHeight();
      double initialScale = view.getViewXYZWorldTransformation().getScale();
      double desiredViewScale = Math.min(viewComponent.getWidth() * initialScale / initialViewWidth,
                                         viewComponent.getHeight() * initialScale / initialViewHeight);
      return TLinPrintUtil.calculateScale(desiredViewScale, 1.);
    } else {
      return mapScale;
    }
  }

  /**
   * Sets whether the component size is snapped to full pages, leaving some extra area around the mapped area.
   * By default this is set to true.
   * @param aUseSnapToFullPages   if true, then the component size is snapped to full pages
   */
  public void setSnapToFullPages(boolean aUseSnapToFullPages) {
    boolean old = snapToFullPages;
    snapToFullPages = aUseSnapToFullPages;

    if (old != aUseSnapToFullPages) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "useSnapToFullPages", old, aUseSnapToFullPages));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns whether the component size is snapped to full pages.
   * @return whether the component size is snapped to full pages
   */
  public boolean isSnapToFullPages() {
    return snapToFullPages;
  }

  /**
   * Sets the printout quality.
   * @param aaDPI               printer dpi, default is 144dpi
   */
  public void setDPI(int aaDPI) {
    int old = dpi;
    dpi = aaDPI;

    if (old != aaDPI) {
      firePropertyChange(new PropertyChangeEvent(this, "dpi", old, aaDPI));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * The printout quality.
   * @return the printout quality
   */
  public int getDPI() {
    return dpi;
  }

  /**
   * Sets the scale factor of features in the view.
   * @param aFeatureScale   the scale factor of features (e.g. point size, outline width)
   */
  public void setFeatureScale(double aFeatureScale) {
    double old = featureScale;
    featureScale = aFeatureScale;

    if (old != aFeatureScale) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "featureScale", old, aFeatureScale));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * The scale factor of features in the view.
   * @return the scale factor of features in the view
   */
  public double getFeatureScale() {
    return featureScale;
  }

  /**
   * Draws crop marks around the page (default true).
   * @param aCropMarks whether crop marks should be drawn
   */
  public void setCropMarks(boolean aCropMarks) {
    boolean old = cropMarks;
    cropMarks = aCropMarks;

    if (old != aCropMarks) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "useCropMarks", old, aCropMarks));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns whether crop marks are drawn.
   * @return whether crop marks are drawn
   */
  public boolean hasCropMarks() {
    return cropMarks;
  }

  /**
   * Draws positioning marks around the page (default true).
   * Positioning marks are used to align pages.
   * @param aPositioningMarks  whether positioning marks should be drawn
   */
  public void setPositioningMarks(boolean aPositioningMarks) {
    boolean old = positioningMarks;
    positioningMarks = aPositioningMarks;

    if (old != aPositioningMarks) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "usePositioningMarks", old, aPositioningMarks));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns whether positioning marks are drawn.
   * @return whether positioning marks should be drawn
   */
  public boolean hasPositioningMarks() {
    return positioningMarks;
  }

  /**
   * Draws the top/left coordinate of the mapped area at the given coordinate.
   * @param aOrigin the coordinates for the top/left coordinate of the mapped area
   */
  public void setOrigin(Point aOrigin) {
    // Unlike the boolean setters, this always invalidates and fires, even when the same origin is
    // passed again.
    Point old = origin;
    origin = aOrigin;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "origin", old, aOrigin));
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Returns the position of the origin.
   * @return the position of the origin
   */
  public Point getOrigin() {
    return origin;
  }

  /**
   * Sets a printable that renders extra graphics (e.g. header and footer) on the normal print page.
   * This printable is called after the page itself has been printed, with the same
   * {@link Graphics} that was passed for the page.
   * @param aPageDecorator the printable that decorates the page
   */
  public void setPageDecorator(Printable aPageDecorator) {
    Printable old = pageDecorator;
    pageDecorator = aPageDecorator;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "pageDecorator", old, aPageDecorator));
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  public Printable getPageDecorator() {
    return pageDecorator;
  }

  /**
   * The print transformation is installed only for the duration of this call. The finally block
   * puts the view's original transformation back even when printing throws. If no print
   * transformation was ever computed, for example because the view had size 0, the view's own
   * transformation is used.
   */
  public int print(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) throws PrinterException {
    updateLayout(aPageFormat);

    ALspViewXYZWorldTransformation transformationDuringPrint = printTransformation;
    ALspViewXYZWorldTransformation transformationToRestore = view.getViewXYZWorldTransformation();
    try {
      if (transformationDuringPrint != null) {
        view.setViewXYZWorldTransformation(transformationDuringPrint);
      }

      int result = printPage(aGraphics, aPageFormat, aPageIndex);
      // The decorator runs only for pages that exist, and it gets the caller's original Graphics,
      // not the translated copy.
      if (result == Printable.PAGE_EXISTS && pageDecorator != null) {
        pageDecorator.print(aGraphics, aPageFormat, aPageIndex);
      }
      return result;
    } finally {
      if (transformationDuringPrint != null) {
        view.setViewXYZWorldTransformation(transformationToRestore);
      }
    }
  }

  /**
   * Prints the requested page.
   *
   * @param aGraphics    the graphics context to print to
   * @param aPageFormat  The default format of the pages.
   * @param aPageIndex   The ordinal used to maintaining the sort order of the pages.
   * @return Returns {@link Printable#PAGE_EXISTS PAGE_EXISTS} if the page is rendered successfully or
   *         {@link Printable#NO_SUCH_PAGE NO_SUCH_PAGE} if the requested page does not exist.
   */
  private int printPage(final Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) {

    int pageCountX = getPageCountX(aPageFormat);
    int pageCountY = getPageCountY(aPageFormat);
    if (pageCountX == 0) {
      // No page is needed across, so there is nothing to print
      return Printable.NO_SUCH_PAGE;
    }
    // Pages are numbered row by row. For example, with 3 pages across, index 4 is column 1 of row
    // 1.
    int pageIndexX = aPageIndex % pageCountX;
    int pageIndexY = aPageIndex / pageCountX;

    if (pageIndexY >= pageCountY) {
      // Do not render anything, we have fitted everything, we are done printing...
      return Printable.NO_SUCH_PAGE;
    }

    // Nothing can be rendered when the component has no size
    int width = getComponent().getWidth();
    int height = getComponent().getHeight();
    if (width <= 0 || height <= 0) {
      // The value 1 equals Printable.NO_SUCH_PAGE, so an empty component ends the job.
      return 1;
    }

    double imageableX = aPageFormat.getImageableX();
    double imageableY = aPageFormat.getImageableY();
    double imageableW = aPageFormat.getImageableWidth();
    double imageableH = aPageFormat.getImageableHeight();



    // Create a new Graphics2D so the provided graphics is not modified
    Graphics2D print_graphics = new TLinBug4138921Graphics((Graphics2D) aGraphics.create());
    // Increase the rasterization resolution of the printout according to the DPI

    int rasterizationQualityFactor = (int) (getDPI() / (double) 72 + .5);
    print_graphics.setRenderingHint(TLinPrintUtil.KEY_RASTERIZATION_SCALE, (double) rasterizationQualityFactor);
    // The output width is the total imageable width across all horizontal pages, given in inches.
    print_graphics.setRenderingHint(TLinPrintUtil.KEY_OUTPUT_WIDTH_INCHES, pageCountX * imageableW / 72);

    try {
      // The viewport to draw to is limited by the current page region
      print_graphics.setClip(0, 0, (int) aPageFormat.getWidth(), (int) aPageFormat.getHeight());
      // Marks are drawn only on multi-page prints. They use their own copy of the graphics made
      // before the translations, so the marks are placed in page coordinates.
      Graphics2D markGraphics = ((cropMarks || positioningMarks) && (pageCountX > 1 || pageCountY > 1)) ?
                                (Graphics2D) print_graphics.create() : null;
      try {
        // Position the mapped area relative to the current page
        double origin_x = origin == null ? imageableX + .5 * pageCountX * imageableW : origin.getX();
        double origin_y = origin == null ? imageableY + .5 * pageCountY * imageableH : origin.getY();
        origin_x -= pageIndexX * imageableW;
        origin_y -= pageIndexY * imageableH;
        // Only the computation result is rounded to whole pixels
        print_graphics.translate(Math.round(origin_x), Math.round(origin_y));

        // When origin == null, the view is centered on the middle of the pages
        if (origin == null) {
          print_graphics.translate(-.5 * width, -.5 * height);
        }

        // Make sure that only the component area is drawn on the current page
        print_graphics.clipRect(0, 0, width, height);

        // Use a new render graphics, so we do not keep the transform we have made so far
        Graphics2D image_print_graphics = (Graphics2D) print_graphics.create();

        // Feature scale and page progress are pushed into the panel just before printing, because
        // its paintComponent reads them.
        viewComponent.setFeatureScale(getFeatureScale());
        statusListener.setPageInfo(aPageIndex, pageCountX * pageCountY);
        viewComponent.setStatusListener(statusListener);

        getComponent().print(image_print_graphics);
        image_print_graphics.dispose();

        // Draw registration and positioning marks if needed.
        if (markGraphics != null && cropMarks) {
          TLinPrintUtil.paintCropMarks(aPageFormat, pageCountX, pageCountY,
                                       pageIndexX, pageIndexY,
                                       imageableX, imageableY, imageableW, imageableH,
                                       markGraphics);
        }

        // Positioning marks are drawn only when there is more than one row of pages.
        if (markGraphics != null && positioningMarks && pageCountY > 1) {
          TLinPrintUtil.paintPositionMarks(aPageFormat, aPageIndex, pageCountX, pageCountY,
                                           pageIndexX, pageIndexY,
                                           imageableX, imageableY, imageableW, imageableH,
                                           markGraphics);
        }
      } finally {
        if (markGraphics != null) {
          markGraphics.dispose();
        }
      }
    } finally {
      print_graphics.dispose();
    }
    return Printable.PAGE_EXISTS;
  }

  /**
   * Creates a print preview.
   * @param aPageFormat   the page format to use
   * @return a print preview
   */
  public TLcdPrintPreview createPreview(PageFormat aPageFormat) {
    updateLayout(aPageFormat);
    return new TLcdPrintPreview(this, aPageFormat);
  }

  /**
   * Computes the field of view, in degrees, for which the given transformation has the given view scale.
   * @param aViewScale        the view scale to reach
   * @param aTransformation3D a reference transformation
   * @return the field of view for the given view scale
   */
  private static double computeFieldOfView(TLspViewXYZWorldTransformation3D aTransformation3D, double aViewScale) {
    int height = aTransformation3D.getHeight();
    double distance = aTransformation3D.getDistance();
    // This is the inverse of computeScaleFromFov: the full vertical field of view is returned in
    // degrees, since dividing by PI/360 is the same as 2*atan converted to degrees.
    return Math.atan(height / (distance * aViewScale * 2)) / (Math.PI / 360);
  }

  /**
   * Applies the given view scale to the transformation.
   * @param aViewScale            the view scale to apply
   * @param aTransformation       the transformation that should be scaled
   */
  private static void applyViewScale(ALspViewXYZWorldTransformation aTransformation, double aViewScale) {
    if (aTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D transformation = ((TLspViewXYZWorldTransformation2D) aTransformation);
      transformation.lookAt(transformation.getWorldOrigin(), transformation.getViewOrigin(),
                            aViewScale, transformation.getRotation());
    } else if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aTransformation;
      transformation.setFieldOfView(computeFieldOfView(transformation, aViewScale));
    }
  }

  /**
   * Returns the view scale that corresponds to the field of view of the given transformation.
   * @param aTransformation3D a 3D transformation
   * @param aOriginalViewScale scale factor that has not been included in the fov
   */
  private static double computeScaleFromFov(TLspViewXYZWorldTransformation3D aTransformation3D, double aOriginalViewScale) {
    // The height is kept at 1 or more, so a zero-height transformation does not give a zero scale.
    int height = Math.max(aTransformation3D.getHeight(), 1);
    double fov = .5 * aTransformation3D.getFieldOfView() * (Math.PI / 180.);
    return height / (aOriginalViewScale * 2 * Math.tan(fov));
  }

  /**
   * Sets up the print transformation and components for printing.
   *
   * @param aPageFormat the page format to setup for; cannot be null.
   */
  private void updateViewTransformation(PageFormat aPageFormat) {
    Component component = getComponent();
    int old_component_w = component.getWidth();
    int old_component_h = component.getHeight();
    int old_view_component_w = viewComponent.getWidth();
    int old_view_component_h = viewComponent.getHeight();

    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();

    double initialScale = v2w.getScale();
    int initialViewWidth = v2w.getWidth();
    int initialViewHeight = v2w.getHeight();

    // A view with no size cannot be scaled. In that case the layout and the print transformation
    // are left as they were, while dirty stays cleared.
    if (initialViewWidth == 0 || initialViewHeight == 0) {
      return;
    }

    // replace the transformation on the viewport, make sure we always rotate around the center
    printTransformation = v2w.clone();
    if (printTransformation instanceof TLspViewXYZWorldTransformation2D) {
      TLspViewXYZWorldTransformation2D v2w2D = (TLspViewXYZWorldTransformation2D) printTransformation;
      TLcdXYZPoint worldOrigin = new TLcdXYZPoint();
      // use the world point at the view center as origin
      TLcdXYPoint viewOrigin = new TLcdXYPoint(v2w2D.getWidth() / 2., v2w2D.getHeight() / 2.);
      v2w2D.viewPoint2WorldSFCT(viewOrigin, worldOrigin);
      v2w2D.lookAt(worldOrigin, new Point((int) viewOrigin.getX(), (int) viewOrigin.getY()),
                   v2w2D.getScale(), v2w2D.getRotation());
    }

    // apply the printable properties on components and transformation
    fitViewToPage(aPageFormat, initialViewWidth, initialViewHeight, initialScale);

    // Listeners such as a preview are notified only when a component size actually changed.
    if (component.getWidth() != old_component_w || component.getHeight() != old_component_h
        || viewComponent.getWidth() != old_view_component_w || viewComponent.getHeight() != old_view_component_h) {
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Fit the view to the requested print.
   * @param aPageFormat                 the page format of the print job
   * @param aInitialViewWidth           the view width
   * @param aInitialViewHeight          the view height
   * @param aInitialViewScale           the scale of the view
   */
  private void fitViewToPage(PageFormat aPageFormat, int aInitialViewWidth, int aInitialViewHeight,
                             double aInitialViewScale) {
    // compute desired view scale, which in turn compute the desired component size
    double desiredViewScale;
    if (usePageCount) {
      // In page-count mode, the scale is picked so the view fills the total imageable area along
      // the tighter axis.
      desiredViewScale = Math.min(aPageFormat.getImageableWidth() * pageCountX * aInitialViewScale / aInitialViewWidth,
                                  aPageFormat.getImageableHeight() * pageCountY * aInitialViewScale / aInitialViewHeight);
    } else {
      desiredViewScale = TLinPrintUtil.calculateViewScale(mapScale, 1.);
    }
    // The preferred view size keeps the view's aspect ratio and is scaled by the ratio of desired
    // to initial scale.
    Dimension preferredViewSize = new Dimension((int) (aInitialViewWidth * desiredViewScale / aInitialViewScale),
                                                (int) (aInitialViewHeight * desiredViewScale / aInitialViewScale));

    // fit the components to the desired print size
    fitComponentToPage(aPageFormat, preferredViewSize, aInitialViewWidth, aInitialViewHeight, aInitialViewScale);

    // Snapping runs after fitting, so the component becomes exactly whole pages in size. This can
    // leave an unused margin around the map.
    if (isSnapToFullPages()) {
      snapComponentToFullPages(aPageFormat);
    }
    // update the transformation to the actual component size
    adjustTransformationScale(aInitialViewWidth, aInitialViewHeight, preferredViewSize.getWidth(), preferredViewSize.getHeight(), aInitialViewScale);
  }

  /**
   * Fits the components to the requested print.
   * @param aPageFormat           the page format of the print job
   * @param aPreferredViewSize    the view preferred size
   * @param aInitialViewWidth     the view width
   * @param aInitialViewHeight    the view height
   * @param aInitialViewScale     the scale of the view
   */
  private void fitComponentToPage(PageFormat aPageFormat, Dimension aPreferredViewSize,
                                  int aInitialViewWidth, int aInitialViewHeight, double aInitialViewScale) {
    viewComponent.setPreferredSize(aPreferredViewSize);
    // lay out the view component with its new preferred size
    viewComponent.invalidate();
    viewComponent.validate();
    // resize the parent container to fit the view component
    Dimension preferred_size = getComponent().getPreferredSize();

    // ideal component size
    int max_width = (int) (aPageFormat.getImageableWidth() * pageCountX);
    int max_height = (int) (aPageFormat.getImageableHeight() * pageCountY);

    // When using a page count, the container may be bigger than the area we can draw to.
    if (usePageCount && (preferred_size.width > max_width || preferred_size.height > max_height)) {
      // reset zoom factor to a zoom factor that will fit in the page
      double resizeFactor = Math.min((double) max_width / preferred_size.width,
                                     (double) max_height / preferred_size.height);
      setComponentSize((int) (preferred_size.width * resizeFactor), (int) (preferred_size.height * resizeFactor));
      double desiredScale = Math.min(viewComponent.getWidth() * aInitialViewScale / aInitialViewWidth,
                                     viewComponent.getHeight() * aInitialViewScale / aInitialViewHeight);
      Dimension preferred_view_size = new Dimension((int) (aInitialViewWidth * desiredScale / aInitialViewScale),
                                                    (int) (aInitialViewHeight * desiredScale / aInitialViewScale));
      viewComponent.setPreferredSize(preferred_view_size);
      viewComponent.invalidate();
      viewComponent.validate();

      preferred_size = getComponent().getPreferredSize();
      if (preferred_size.width <= max_width && preferred_size.height <= max_height) {
        // We managed to fit the size ok
        setComponentSize(preferred_size.width, preferred_size.height);
      }
    } else {
      setComponentSize(preferred_size.width, preferred_size.height);
    }
  }

  /**
   * Snaps the component size to page breaks, leaving some extra view that is not used.
   * @param aPageFormat the format to render for
   */
  private void snapComponentToFullPages(PageFormat aPageFormat) {
    // With snapping in page-count mode, this is the requested page count times the imageable size.
    int max_width = (int) (aPageFormat.getImageableWidth() * computePageCountX(aPageFormat));
    int max_height = (int) (aPageFormat.getImageableHeight() * computePageCountY(aPageFormat));
    setComponentSize(max_width, max_height);
  }

  /**
   * Adjusts the transformation for the real size of the swing component.
   * When using a map scale, the transformation is scaled so that the preferred view size
   * maps onto the actual view component size.
   */
  private void adjustTransformationScale(double aInitialViewWidth, double aInitialViewHeight,
                                         double aPreferredWidth, double aPreferredHeight,
                                         double aInitialScale) {
    // In page-count mode the size fitting already sets the scale. Only map-scale mode rescales the
    // transformation to the actual panel size.
    if (usePageCount) {
      // no adjustment when using a page count
      return;
    }

    double initialAspectRatio = aInitialViewWidth / aInitialViewHeight;
    Dimension actual_view_size = viewComponent.getSize();
    double currentAspectRatio = actual_view_size.getWidth() / actual_view_size.getHeight();
    double scaleFactor;
    // The axis that was fitted is the one whose preferred length is mapped onto the actual length,
    // so the printed map scale holds along it.
    if (currentAspectRatio > initialAspectRatio) {
      // scale based on the height
      scaleFactor = aPreferredHeight / actual_view_size.height;
    } else {
      // scale based on the width
      scaleFactor = aPreferredWidth / actual_view_size.width;
    }
    double newScale = aInitialScale * scaleFactor;
    applyViewScale(printTransformation, newScale);
  }

  private void setComponentSize(int aWidth, int aHeight) {
    Component component = getComponent();
    component.setSize(aWidth, aHeight);
    // lay out the component with its new size
    component.invalidate();
    component.validate();
  }


  private class PageStatusListener implements ILcdStatusListener {

    private int currentPage;
    private int pageTotal;

    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // Progress is the page index divided by the total number of pages, so it reaches at most
      // (total-1)/total. It is computed before any page info is set only if a status event arrives
      // first, in which case 0/0 gives NaN.
      double pageProgress = (double) currentPage / pageTotal;

      fireStatusEvent(
          new TLcdStatusEvent(aStatusEvent.getSource(), aStatusEvent.getID(),
                              aStatusEvent.getMessage(), pageProgress, true));

    }

    public void setPageInfo(int aCurrentPage, int aPages) {
      currentPage = aCurrentPage;
      pageTotal = aPages;
    }
  }
}
