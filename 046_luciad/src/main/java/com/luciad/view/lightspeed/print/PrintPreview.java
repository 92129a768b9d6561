package com.luciad.view.lightspeed.print;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.gui.PreviewPageable;
import com.luciad.internal.graphics.DelegatingGraphics2D;
import com.luciad.internal.util.PrintUtil;
import com.luciad.internal.view.component.ComponentUtil;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ViewScale;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.swing.AbstractPrintPreview;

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
import java.util.Objects;

/**
 * A controller class for a preview of a print job.
 */
public class PrintPreview extends AbstractPrintPreview {

  private final ILspView view;
  private final ViewPanel viewPanel;

  /** Relays status messages from the main view controller. */
  private final PageStatusRelay statusRelay = new PageStatusRelay(this);

  /**
   * How do we compute the size of each page?
   *
   * If true, each page will be an exact fraction of the full preview size, which is fixed.
   * The pages along the faces of the preview might be smaller than other pages.
   *
   * If false, each page will have the the same size. The preview size will be
   * dictated by whatever space is needed to fit each page.
   */
  private boolean fitMode = true;

  private int pagesAcross = 1;
  private int pagesDown = 1;
  private ViewScale scale = ViewScale.DEFAULT;

  private int dpi = 144;
  private double featureScale = 1.0;

  /** Should pages have lines with scissors and alignment markers? */
  private boolean useCropMarks = true;
  private boolean usePositioningMarks = true;

  /** When we want a printed page per page, should we snap to a full number of pages? */
  private boolean useSnapToFullPages = true;
  private Point origin = null;

  private Printable pageDecorator = null;

  /** Dirty flag, is set on invalidate(), until next layout operation. */
  private boolean layoutStale = true;

  /** When the page format changes, the layout becomes stale. */
  private PageFormat cachedPageFormat;

  /**
   * If we're taking over rendering, the adjusted copy of this view's
   * rendering parameters used while printing. If null, there is no rendering override.
   */
  private ALspViewXYZWorldTransformation pageLayer = null;

  private static final boolean enabled = true;

  /**
   * Creates a new print preview.
   * @param aComponent A component that shows a view from {@link #createViewComponent2(ILspView)}
   */
  public PrintPreview(Component aComponent) {
    super(aComponent);
    // The component may wrap the view panel, so it is searched for rather than cast; a component
    // without one is rejected below.
    viewPanel = (ViewPanel) ComponentUtil.findComponent(aComponent, ViewPanel.class);
    if (viewPanel == null) {
      throw new IllegalArgumentException("aComponent should contain a view component,see createViewComponent()");
    }
    view = viewPanel.getView();
  }

  public void dispose() {
    PrintUtil.disposeComponent(getComponent());
  }

  /**
   * Creates a component that can be used by {@link PrintPreview}, hosting a view.
   * @return A Swing component, backed by a view, or null if printing is not enabled.
   */
  public static Component createViewComponent2(ILspView aLspView) {
    return enabled ? new ViewPanel(aLspView) : null;
  }

  /**
   * Returns the printable view.
   * @return the printable view.
   */
  public ILspView getView() {
    return view;
  }

  /**
   * Set the page count of this preview.
   * @param aPagesAcross The number of pages across, at least 1.
   * @param aPagesDown   The number of pages down, at least 1.
   */
  public void setPageCount(int aPagesAcross, int aPagesDown) {
    // Calling this while in scale mode always switches back to fit mode, even when the counts are
    // unchanged.
    if (aPagesAcross != pagesAcross || aPagesDown != pagesDown || !fitMode) {
      fitMode = true;
      pagesAcross = aPagesAcross;
      pagesDown = aPagesDown;
      invalidate();
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Set the render scale. The width and height of the preview is dictated by this number.
   * The page format returned by {@link #getPageable(PageFormat)} is not required to have
   * this width and height. In that case, this preview is rescaled to fit that format.
   * @param aScale The render scale with respect to this view's own scale.
   */
  public void setScale(double aScale) {
    ViewScale theScale = new ViewScale(aScale);
    // Calling this while in fit mode always switches to scale mode, even when the scale is
    // unchanged.
    if (!Objects.equals(theScale, scale) || fitMode) {
      fitMode = false;
      scale = theScale;
      invalidate();
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  private void refreshLayout(PageFormat aPageFormat) {
    // Preparing the Swing component is done only on the event dispatch thread; the layout check
    // below runs on any thread.
    if (EventQueue.isDispatchThread()) {
      ComponentView ambigView = (ComponentView) view;
      PrintUtil.prepareComponent(getComponent(), ambigView.getHostComponent(), ambigView.getOverlayComponent());
    }
    // The layout is rebuilt when invalidated or when the page format differs from the cached one;
    // a clone is cached so later changes by the caller to the format do not go unnoticed.
    if (layoutStale || !PrintUtil.equalPageFormats(aPageFormat, cachedPageFormat)) {
      layoutStale = false;
      cachedPageFormat = aPageFormat == null ? null : (PageFormat) aPageFormat.clone();
      resizeToPage(aPageFormat);
    }
  }

  /**
   * Invalidates the layout. This method should be called e.g. if any of the preview's parameters have changed.
   */
  public void invalidate() {
    layoutStale = true;
    cachedPageFormat = null;
  }

  /**
   * Compute the number of pages across the preview has, with respect to the given page format.
   * @param aPageFormat A page format.
   * @return The horizontal page count.
   */
  public int getPagesAcross(PageFormat aPageFormat) {
    refreshLayout(aPageFormat);
    return computePagesAcross(aPageFormat);
  }

  /*
   * Returns the number of horizontal pages depending on the configuration
   * If fitMode and useSnapToFullPages are set to true, it returns
   * the number of pages set with setPageCount. Otherwise, it computes the
   * number of needed pages which can be smaller than the number of pages set
   * with setPageCount.
   */
  private int computePagesAcross(PageFormat aPageFormat) {
    // In fit mode with snapping, the requested count is used even if the panel needs fewer pages;
    // without snapping, the smaller of requested and needed is used.
    if (fitMode) {
      if (useSnapToFullPages) {
        return pagesAcross;
      } else {
        return Math.min(pagesAcross, pagesNeededX(aPageFormat));
      }
    } else {
      return pagesNeededX(aPageFormat);
    }
  }

  /**
   * Compute the number of pages down the preview has, with respect to the given page format.
   * @param aPageFormat A page format.
   * @return The vertical page count.
   */
  public int getPagesDown(PageFormat aPageFormat) {
    refreshLayout(aPageFormat);
    return computePagesDown(aPageFormat);
  }

  /*
   * Returns the number of vertical pages depending on the configuration
   * If fitMode and useSnapToFullPages are set to true, it returns
   * the number of pages set with setPageCount. Otherwise, it computes the
   * number of needed pages which can be smaller than the number of pages set
   * with setPageCount.
   */
  private int computePagesDown(PageFormat aPageFormat) {
    if (fitMode) {
      if (useSnapToFullPages) {
        return pagesDown;
      } else {
        return Math.min(pagesDown, pagesNeededY(aPageFormat));
      }
    } else {
      return pagesNeededY(aPageFormat);
    }
  }

  /*
   * Returns the number of needed horizontal pages
   */
  private int pagesNeededX(PageFormat aPageFormat) {
    // Rounds up so a partial page still counts, e.g. a 1000 wide panel on 468 wide imageable area
    // needs ceil(2.14) = 3 pages.
    return (int) Math.ceil(viewPanel.getWidth() / aPageFormat.getImageableWidth());
  }

  /*
   * Returns the number of needed vertical pages
   */
  private int pagesNeededY(PageFormat aPageFormat) {
    return (int) Math.ceil(viewPanel.getHeight() / aPageFormat.getImageableHeight());
  }

  /**
   * Compute the scaled rendering of the view command that will be printed, with respect
   *  to the given page format. Not relevant if the preview is not fit to the current
   * page format, do not use in that case.
   * @param aPageFormat A page format.
   * @return The scale at which this preview is rendered on the current page
   */
  public double computeScale(PageFormat aPageFormat) {
    refreshLayout(aPageFormat);
    // In fit mode the scale is derived from how much the panel is larger than the on-screen view,
    // taking the smaller axis ratio so the whole view fits.
    if (fitMode) {
      // Sizes and scale are divided by the display scale so the comparison is in unscaled view
      // units.
      double slowScale = view.getDPIScale();
      double viewWidth = view.getWidth() / slowScale;
      double viewHeight = view.getHeight() / slowScale;
      double originalScale = view.getViewXYZWorldTransformation().getScale() / slowScale;
      double theScale = Math.min(viewPanel.getWidth() * originalScale / viewWidth, viewPanel.getHeight() * originalScale / viewHeight);
      theScale = PrintUtil.toScale(theScale, 1).getValue();
      return theScale;
    } else {
      return scale.getValue();
    }
  }

  /**
   * The default value of this property is true.
   * When this property is set to true, the print preview snaps to full pages.
   * A full page is defined by the size of the preview.
   *
   * Snapping means that the size of the preview is such that a full number of pages
   * This guarantees that all printed pages contain a scaled copy of the current view.
   * Pages at the edges of the preview can contain empty fragments.
   *
   * When this property is set to false, the size of the preview is changed to the number of required pages.
   * This guarantees that all printed pages contain a scaled copy of the current view command.
   * Here the pages at the edge of the preview do not have empty fragments, but the page size is smaller that the other pages.
   * @param aValue whether or not to print full pages
   */
  public void setUseSnapToFullPages(boolean aValue) {
    boolean oldValue = useSnapToFullPages;
    useSnapToFullPages = aValue;
    if (oldValue != aValue) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "useSnapToFullPages", oldValue, aValue));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * @return See {@link #setUseSnapToFullPages}.
   */
  public boolean isUseSnapToFullPages() {
    return useSnapToFullPages;
  }

  /**
   * Sets the dpi in which the preview is to be printed. This does not affect the preview's size.
   * @param aDpi The desired dpi of the preview, in dots per inch. The default value is 144.
   */
  public void setDpi(int aDpi) {
    int oldDPI = dpi;
    dpi = aDpi;
    if (oldDPI != aDpi) {
      firePropertyChange(new PropertyChangeEvent(this, "dpi", oldDPI, aDpi));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * @return See {@link #setDpi}.
   */
  public int getDpi() {
    return dpi;
  }

  /**
   * Sets the scale used for current graphical features (set on graphics context). The default is 1.0.
   * @param aFeatureScale a featureScale
   */
  public void setFeatureScale(double aFeatureScale) {
    double oldFeatureScale = featureScale;
    featureScale = aFeatureScale;
    if (oldFeatureScale != aFeatureScale) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "featureScale", oldFeatureScale, aFeatureScale));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * @return See {@link #setFeatureScale}.
   */
  public double getFeatureScale() {
    return featureScale;
  }

  /**
   * If true, crop marks will be drawn with the printed pages.
   * Default is true.
   * @param aUseCropMarks use crop marks
   */
  public void setUseCropMarks(boolean aUseCropMarks) {
    boolean oldValue = useCropMarks;
    useCropMarks = aUseCropMarks;
    if (oldValue != aUseCropMarks) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "useCropMarks", oldValue, aUseCropMarks));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns whether or not to draw crop marks.
   * See {@link #setUseCropMarks}.
   * @return Whether or not to draw crop marks.
   */
  public boolean isUseCropMarks() {
    return useCropMarks;
  }

  /**
   * If true, positioning marks will be drawn with the printed pages.
   * Default is true.
   * @param aUsePositionMarks use positionMarks marks
   */
  public void setUsePositioningMarks(boolean aUsePositionMarks) {
    boolean oldValue = usePositioningMarks;
    usePositioningMarks = aUsePositionMarks;
    if (oldValue != aUsePositionMarks) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "usePositioningMarks", oldValue, aUsePositionMarks));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns whether or not to draw positioning marks.
   * See {@link #setUsePositioningMarks}.
   * @return Whether or not to draw positioning marks.
   */
  public boolean isUsePositioningMarks() {
    return usePositioningMarks;
  }

  /**
   * Sets the origin point of the printed pages. This is the position on the pages
   * at which the top-left corner of the preview is printed.
   *
   * By default, the preview is centered on the pages.
   *
   * @param aOrigin A point on the pages, or null to center the preview.
   */
  public void setOrigin(Point aOrigin) {
    Point oldOrigin = origin;
    origin = aOrigin;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "origin", oldOrigin, aOrigin));
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Returns the origin point of the printed pages. See {@link #setOrigin(java.awt.Point)}.
   * @return The origin of the preview
   */
  public Point getOrigin() {
    return origin;
  }

  /**
   * Sets an additional printable that can be used to draw information like page numbers.
   * This painter is called after the print preview has drawn each page.
   * @param aPageDecorator a pageDecorator
   */
  public void setPageDecorator(Printable aPageDecorator) {
    Printable oldDecorator = pageDecorator;
    pageDecorator = aPageDecorator;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "pageDecorator", oldDecorator, aPageDecorator));
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Returns the printable that can be used to draw information like page numbers.
   * See {@link #setPageDecorator(java.awt.print.Printable)}.
   * @return The printable that can be used to draw information like page numbers.
   */
  public Printable getPageDecorator() {
    return pageDecorator;
  }

  /**
   * Renders the designated page to the given graphics.
   * This method is synchronous, you will have to wait until it has finished.
   * @param aGraphics   The graphics to render to.
   * @param aPageFormat The format to take into account.
   * @param aPageIndex  The 0-based page index.
   * @return Printable.PAGE_EXISTS or Printable.NO_SUCH_PAGE.
   * @throws PrinterException Can be thrown for I/O errors.
   */
  public int print(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) throws PrinterException {
    refreshLayout(aPageFormat);
    // The override is restored in the finally block, so the view keeps its own render parameters
    // even if printing a page throws.
    ALspViewXYZWorldTransformation adjustedOriginalLayer = pageLayer;
    ALspViewXYZWorldTransformation originalLayer = view.getViewXYZWorldTransformation();
    try {
      if (adjustedOriginalLayer != null) {
        view.setRenderParams(adjustedOriginalLayer);
      }
      int result = printPage(aGraphics, aPageFormat, aPageIndex);
      // The decorator is only called for pages that exist, never for NO_SUCH_PAGE.
      if (result == Printable.PAGE_EXISTS && pageDecorator != null) {
        pageDecorator.print(aGraphics, aPageFormat, aPageIndex);
      }
      return result;
    } finally {
      if (adjustedOriginalLayer != null) {
        view.setRenderParams(originalLayer);
      }
    }
  }

  /**
   * Renders a page to the given graphics. Called by {@link #print(java.awt.Graphics, java.awt.print.PageFormat, int)}
   * after the original rendering layer has been swapped with {@link #pageLayer}.
   * @param aGraphics The graphics to render to.
   * @param aPageFormat The format of the current page.
   * @param aPageIndex The index of the current page.
   * @return PAGE_EXISTS or NO_SUCH_PAGE.
   */
  private int printPage(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) {
    int pagesAcross = getPagesAcross(aPageFormat);
    int pagesDown = getPagesDown(aPageFormat);
    if (pagesAcross == 0) {
      return Printable.NO_SUCH_PAGE;
    }
    // Pages are numbered row by row: with 3 pages across, index 4 is column 1 of row 1.
    int pagePosX = aPageIndex % pagesAcross;
    int pagePosY = aPageIndex / pagesAcross;

    // Any index past the last row ends the job; the grid always has pagesAcross times pagesDown
    // pages.
    if (pagePosY >= pagesDown) {
      return Printable.NO_SUCH_PAGE;
    }
    //Nothing to print
    int width = getComponent().getWidth();
    int height = getComponent().getHeight();
    if (width <= 0 || height <= 0) {
      return Printable.NO_SUCH_PAGE;
    }

    double imgbleX = aPageFormat.getImageableX();
    double imgbleY = aPageFormat.getImageableY();
    double imgbleW = aPageFormat.getImageableWidth();
    double imgbleH = aPageFormat.getImageableHeight();
    Graphics2D g = new DelegatingGraphics2D((Graphics2D) aGraphics.create());
    // Converts dots per inch into a whole multiple of the 72 unit print resolution, rounded: the
    // default 144 dpi gives 2, and 100 dpi gives 1.
    int theDPI = (int) (getDpi() / 72d + 0.5);
    g.setRenderingHint(PrintUtil.KEY_DPI_FACTOR, (double) theDPI);
    // Total printed width in inches, e.g. 2 pages of 468 units across gives 13.
    g.setRenderingHint(PrintUtil.KEY_PRINT_WIDTH, pagesAcross * imgbleW / 72);
    try {
      //First, ensure that we clip to the bounds of the page
      //otherwise everything will be clipped proportional
      //to the total page size
      g.setClip(0, 0, (int) aPageFormat.getWidth(), (int) aPageFormat.getHeight());
      //We will want to draw marks now.
      Graphics2D pageMarksGraphics = ((useCropMarks || usePositioningMarks) && (pagesAcross > 1 || pagesDown > 1))
                                     ? (Graphics2D) g.create()
                                     : null;
      try {
        // Without an explicit origin the preview is centred on the whole grid, so the centre point
        // is half the grid size past the imageable start.
        double originX = (origin == null) ? imgbleX + 0.5 * pagesAcross * imgbleW : origin.getX();
        double originY = (origin == null) ? imgbleY + 0.5 * pagesDown * imgbleH : origin.getY();
        // Shifts the content left and up by whole pages so that only this page's tile falls inside
        // the page clip.
        g.translate(Math.round(originX - pagePosX * imgbleW), Math.round(originY - pagePosY * imgbleH));
        if (origin == null) {
          // The centre origin above refers to the middle of the component, so shift back by half
          // its size to reach its top-left corner.
          g.translate(-0.5 * width, -0.5 * height);
        }
        g.clipRect(0, 0, width, height);

        Graphics2D contentGraphics = (Graphics2D) g.create();
        //print the page
        viewPanel.setFeatureScale(getFeatureScale());
        // Progress is reported as this page index out of the total pages in the grid.
        statusRelay.setPageProgress(aPageIndex, pagesAcross * pagesDown);
        viewPanel.setStatusListener(statusRelay);
        getComponent().print(contentGraphics);
        contentGraphics.dispose();

        if (pageMarksGraphics != null && useCropMarks) {
          PrintUtil.drawCropMarks(aPageFormat, pagesAcross, pagesDown, pagePosX, pagePosY, imgbleX, imgbleY, imgbleW, imgbleH, pageMarksGraphics);
        }
        // Positioning marks additionally need more than one row; a single row of pages gets only
        // crop marks.
        if (pageMarksGraphics != null && usePositioningMarks && pagesDown > 1) {
          PrintUtil.drawPositioningMarks(aPageFormat, aPageIndex, pagesAcross, pagesDown, pagePosX, pagePosY, imgbleX, imgbleY, imgbleW, imgbleH, pageMarksGraphics);
        }
      } finally {
        if (pageMarksGraphics != null) {
          pageMarksGraphics.dispose();
        }
      }
    } finally {
      g.dispose();
    }
    return Printable.PAGE_EXISTS;
  }

  /**
   * Return a Pageable that is fit to the given PageFormat. This makes sure that all pages only contain
   * a portion of the view.
   * @param aPageFormat The PageFormat that represents the current page.
   *                    The pages are printed with respect to this specific page.
   * @return A new Pageable.
   */
  public PreviewPageable getPageable(PageFormat aPageFormat) {
    refreshLayout(aPageFormat);
    return new PreviewPageable(this, aPageFormat);
  }

  /**
   * Applies the designated scale to the designated layer.
   * This is a low level operation. The scaling is absolute, not relative to the layer's original scale.
   * @param layer The layer to scale.
   * @param scale The scale at which the layer should render.
   */
  private void applyScaleToLayer(ALspViewXYZWorldTransformation layer, double scale) {
    // The zoom level passed to the view includes the display scale, while the given scale excludes
    // it.
    double factor = view.getDPIScale();
    double zoomLevel = scale * factor;

    if (layer instanceof ViewProjections) {
      ViewProjections parameters = (ViewProjections) layer;
      //noinspection SuspiciousNameCombination
      parameters.lookAt(parameters.getWorldOrigin(), parameters.getViewOrigin(), zoomLevel, parameters.getRotation());
    } else if (layer instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D parameters = (TLspViewXYZWorldTransformation3D) layer;
      parameters.setFieldOfView(computeFovAngle(parameters, zoomLevel));
    }
  }

  private static double computeCameraDistance(TLspViewXYZWorldTransformation3D aParams, double aScale) {
    // A minimum height of 1 keeps the distance finite and positive for a zero-height view.
    return Math.max(aParams.getHeight(), 1) /
           (aScale * 2 * Math.tan(0.5 * aParams.getFieldOfView() * (Math.PI / 180)));
  }

  private static double computeFovAngle(TLspViewXYZWorldTransformation3D aParams, double aScale) {
    // Result is in degrees: the half angle is computed with atan and divided by half a degree in
    // radians.
    return Math.atan(aParams.getHeight() / (aParams.getDistance() * aScale * 2)) / (0.5 * Math.PI / 180);
  }

  /**
   * Applies page size as preferred size of the preview,
   * adapts zoom and cam position to fit to the page size.
   *
   * Notice: it is assumed that zoom factor is same for w and h dimensions
   * @param aPageFormat The page format to which this preview should be sized.
   */
  private void resizeToPage(PageFormat aPageFormat) {
    Component component = getComponent();
    int oldWidth = component.getWidth();
    int oldHeight = component.getHeight();
    int oldPaintWidth = viewPanel.getWidth();
    int oldPaintHeight = viewPanel.getHeight();
    ALspViewXYZWorldTransformation renderParams = view.getViewXYZWorldTransformation();
    double slowScale = renderParams.getScale();
    int w = renderParams.getWidth();
    int h = renderParams.getHeight();
    // A view with no size cannot be scaled to a page, so the previous layout and pageLayer are
    // kept.
    if (w == 0 || h == 0) {
      return;
    }
    // Changes for printing go to a copy, so the live view's render parameters are untouched until
    // print swaps it in.
    pageLayer = renderParams.getImmutableClone();

    if (pageLayer instanceof ViewProjections) {
      ViewProjections viewProjections = (ViewProjections) pageLayer;
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();
      // Re-anchors the copy on the world point under the screen centre, so later zooming keeps the
      // centre of the view fixed.
      ILcd2DEditablePoint screenPoint = new TLcdXYPoint(viewProjections.getWidth() / 2d, viewProjections.getHeight() / 2d);
      viewProjections.toWorldPoint(screenPoint, modelPoint);
      viewProjections.lookAt(modelPoint, new Point((int) screenPoint.getX(), (int) screenPoint.getY()), viewProjections.getScale(), viewProjections.getRotation());
    }

    sizeComponentToPage(aPageFormat, w / view.getDPIScale(), h / view.getDPIScale(), slowScale / view.getDPIScale());
    // Listeners are only notified when the component or panel size actually changed.
    if (component.getWidth() != oldWidth || component.getHeight() != oldHeight || viewPanel.getWidth() != oldPaintWidth || viewPanel.getHeight() != oldPaintHeight) {
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  private void sizeComponentToPage(PageFormat aPageFormat, double aSlowViewWidth, double aSlowViewHeight, double aSlowViewScale) {
    double scaleToUse;
    if (fitMode) {
      //For each axis, compute a scale factor such that the full view fits in the given
      //number of pages. Take the lowest of those scales, such that the full view fits in both
      //dimensions and is the largest possible.
      double scaleToFit = Math.min(aPageFormat.getImageableWidth() * pagesAcross * aSlowViewScale / aSlowViewWidth,
                                   aPageFormat.getImageableHeight() * pagesDown * aSlowViewScale / aSlowViewHeight);
      scaleToUse = scaleToFit;
    } else {
      scaleToUse = PrintUtil.fromScale(scale, 1);
    }
    //Resize this component, uncentered with simple camera zoom.
    Dimension dim = new Dimension((int) (aSlowViewWidth * scaleToUse / aSlowViewScale),
                                  (int) (aSlowViewHeight * scaleToUse / aSlowViewScale));
    applyPreferredSize(aPageFormat, dim, aSlowViewWidth, aSlowViewHeight, aSlowViewScale);
    // With snapping the component is forced to a whole number of imageable pages, overriding the
    // preferred size set above.
    if (isUseSnapToFullPages()) {
      applyPagesSize(aPageFormat);
    }
    rescaleLayer(aSlowViewWidth, aSlowViewHeight, dim.getWidth(), dim.getHeight(), aSlowViewScale);
  }

  private void applyPreferredSize(PageFormat aPageFormat, Dimension dim, double aSlowViewWidth, double aSlowViewHeight, double aSlowViewScale) {
    viewPanel.setPreferredSize(dim);
    viewPanel.invalidate();
    viewPanel.validate();
    Dimension preferredSize = getComponent().getPreferredSize();
    //Check whether we're bigger than the allocated space on the page in one of the dimensions
    int maxWidth = (int) (aPageFormat.getImageableWidth() * pagesAcross);
    int maxHeight = (int) (aPageFormat.getImageableHeight() * pagesDown);
    // In scale mode the preferred size is used even when it exceeds the pages; only fit mode
    // shrinks it to the available space.
    if (!fitMode || (preferredSize.width <= maxWidth && preferredSize.height <= maxHeight)) {
      setComponentSize(preferredSize.width, preferredSize.height);
    } else {
      //Resize the component to whatever space is available within the given page format on the page.
      double scaleToFit = Math.min(maxWidth / (double) preferredSize.width, maxHeight / (double) preferredSize.height);
      setComponentSize((int) (preferredSize.width * scaleToFit), (int) (preferredSize.height * scaleToFit));

      //Now that the total number of pages is fixed, again look at the total
      //required zoom factor to draw the full view within those pages
      double detailScale = Math.min(viewPanel.getWidth() * aSlowViewScale / aSlowViewWidth,
                                    viewPanel.getHeight() * aSlowViewScale / aSlowViewHeight);
      Dimension newDetailSize = new Dimension((int) (aSlowViewWidth * detailScale / aSlowViewScale),
                                              (int) (aSlowViewHeight * detailScale / aSlowViewScale));
      viewPanel.setPreferredSize(newDetailSize);
      viewPanel.invalidate();
      viewPanel.validate();
      preferredSize = getComponent().getPreferredSize();
      //Resize the component again when it still fits on the page.
      if (preferredSize.width <= maxWidth && preferredSize.height <= maxHeight) {
        setComponentSize(preferredSize.width, preferredSize.height);
      }
    }
  }

  private void applyPagesSize(PageFormat aPageFormat) {
    setComponentSize((int) (aPageFormat.getImageableWidth() * computePagesAcross(aPageFormat)),
                     (int) (aPageFormat.getImageableHeight() * computePagesDown(aPageFormat)));
  }

  private void rescaleLayer(double aSlowViewWidth, double aSlowViewHeight, double aWidth, double aHeight, double aSlowViewScale) {
    double renderParamsScale;
    // Only scale mode adjusts the layer's zoom; in fit mode the layer keeps the copied scale.
    if (!fitMode) {
      double zoomRatio = aSlowViewWidth / aSlowViewHeight;
      Dimension viewSize = viewPanel.getSize();
      double viewZoomRatio = viewSize.getWidth() / viewSize.getHeight();
      // Scales on the axis that limits the view: a panel relatively wider than the view is limited
      // by height.
      if (viewZoomRatio > zoomRatio) {
        renderParamsScale = aHeight / viewSize.height;
      } else {
        renderParamsScale = aWidth / viewSize.width;
      }
      applyScaleToLayer(pageLayer, renderParamsScale * aSlowViewScale);
    }
  }

  private void setComponentSize(int aWidth, int aHeight) {
    Component component = getComponent();
    // Validating right away lays out the children now, so sizes read afterwards reflect the new
    // size.
    component.setSize(aWidth, aHeight);
    component.invalidate();
    component.validate();
  }
}
