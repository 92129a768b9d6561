package com.luciad.view.gxy.swing;

import com.luciad.gui.TLcdComponentPrintable;
import com.luciad.gui.TLcdPrintPreview;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.internal.view.swing.TLinViewComponentPrintableUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdOriented;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewJPanelLightWeight;
import com.luciad.view.swing.ALcdViewComponentPrintable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

/**
 * This is a ALcdViewComponentPrintable tailored for the specifics of a swing based GXY view.
 * <p/>
 * <b>Copying</b>
 * <p>
 * The component passed during the construction of this object contains
 * a component that represents the view to print (a copy of the source view).
 * Such a component is created with <code>createViewComponent</code>.
 * <p>
 * When printing, the layers of the source view and its copy are synchronized by the
 * TLcdGXYViewComponentPrintable automatically.
 * <p/>
 * <b>Print strategies</b>
 * <p>
 * TLcdGXYViewComponentPrintable supports two modes to control the eventual print mapscale over a
 * range of pages. One mode is achieved when specifying a desired <em>map scale</em> (see <code>useMapScale(double aMapScale)</code>),
 * another mode is achieved by specifying the desired <em>number of pages</em> to print (see <code>usePageCount(int aPageCountX, int aPageCountY)</code>).
 */
public class TLcdGXYViewComponentPrintable extends ALcdViewComponentPrintable
    implements ILcdStatusSource {

  private final PrintViewComponent printView;
  private boolean pageCountMode = true;
  private int pageCountX = 1;
  private int pageCountY = 1;
  private double mapScale;
  private ILcdBounds printArea = new TLcdXYZBounds();
  private ILcdBounds printAreaBounds = null;
  private int dpi = 144;
  private double featureScale = 1.0;
  private boolean cropMarks = true;
  private boolean positioningMarks = true;
  private boolean snapToFullPages = true;
  private Point origin = null;
  private Printable pageDecorator = null;
  private boolean pageFormatStale = true;
  private PageFormat lastPageFormat;
  private double savedScale;
  private Dimension savedViewSize;
  private Point savedViewOrigin;
  private double savedOriginFractionX, savedOriginFractionY;

  private final PageProgressListener statusListener = new PageProgressListener();
  private static final int RASTER_STRIP_SIZE = 10000000;

  /**
   * Creates a printable with <code>aComponent</code>.
   *
   * @param aComponent the component that can be printed, see {@link #createViewComponent}
   */
  public TLcdGXYViewComponentPrintable(Component aComponent) {
    super(aComponent);
    // The print view is looked up inside the component, so the component may wrap the view in
    // other Swing containers such as decorations.
    printView = TLinViewComponentPrintableUtil.findComponent(aComponent, PrintViewComponent.class);
    if (printView == null) {
      throw new IllegalArgumentException("aComponent should contain a view component," +
                                         "see createViewComponent()");
    }
  }

  @Override
  public void dispose() {
    TLinPrintUtil.removePrintableComponentFromSwingHierarchy(getComponent());
  }

  /**
   * Returns a Swing component to be associated with a TLcdGXYViewComponentPrintable.
   * The component is a view component that represents a copy of <code>aView</code>.
   * The layers of <code>aView</code>, filtered by <code>aLayerFilter</code>, are synchronized
   * with this copy before printing.
   * The resulting component can be used at construction time of a TLcdGXYViewComponentPrintable.
   *
   * @param aView        the view to copy.
   * @param aLayerFilter the filter to apply on layers of <code>aView</code>, can be <code>null</code>.
   * @return a component having a view that acts as <code>aView</code>.
   */
  public static Component createViewComponent(ILcdGXYView aView, ILcdFilter<ILcdGXYLayer> aLayerFilter) {
    PrintViewComponent cloned_view = new PrintViewComponent();

    // Create an exact copy of the view that we will render below:
    TLinPrintUtil.createCopyOfGXYView(aView, cloned_view, true);

    // Remember the source view and layer filter, used for later synchronization:
    cloned_view.view = aView;
    cloned_view.layerFilter = aLayerFilter;

    return cloned_view;
  }

  /**
   * In page count mode, the maximum <em>number of pages</em> to print, is specified
   * for this <code>TLcdGXYViewComponentPrintable</code>.
   * This is achieved when calling <code>usePageCount(int aPageCountX,int aPageCountY)</code>.
   *
   * @param aPageCountX the number of pages to print horizontally.
   * @param aPageCountY the number of pages to print vertically.
   * @see #useMapScale(double)
   */
  public void usePageCount(int aPageCountX, int aPageCountY) {
    // Switching from map scale mode back to page count mode refits even when the counts are
    // unchanged, because the layout was computed under the other mode.
    if (aPageCountX != pageCountX || aPageCountY != pageCountY || !pageCountMode) {
      pageCountMode = true;
      pageCountX = aPageCountX;
      pageCountY = aPageCountY;
      invalidate();
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * In map scale mode, the desired <em>mapscale</em> for printing, is specified
   * for this TLcdGXYViewComponentPrintable.
   * This is achieved when calling <code>useMapScale(double aMapScale)</code>.
   *
   * @param aMapScale the map scale to print.
   * @see #usePageCount(int,int)
   */
  public void useMapScale(double aMapScale) {
    // Comparing doubles with != means that a NaN scale is always treated as a change.
    if (aMapScale != mapScale || pageCountMode) {
      pageCountMode = false;
      mapScale = aMapScale;
      invalidate();
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Ensures that the layers and relevant view properties
   * of this <code>TLcdGXYViewComponentPrintable</code> are up-to-date with respect to the source
   * view and will be matching the passed page format.
   *
   * @param aPageFormat the current page format being used.
   */
  private void ensureUpToDate(PageFormat aPageFormat) {

    // Adding the printable component to the Swing hierarchy touches the component tree, so it is
    // only done on the event dispatch thread. Off that thread the component is used as it
    // currently stands.
    if (EventQueue.isDispatchThread()) {
      TLinPrintUtil.ensurePrintableComponentIsInSwingHierarchy(getComponent(), (Component) printView.view, null);
    }

    // Recalculate (fit to mapscale or pagecount depending on user choice) ?
    // If changes in pageformat, potentially a different image size is used i.e. fit differently
    if (pageFormatStale || !TLinPrintUtil.equalPageFormats(aPageFormat, lastPageFormat)) {
      pageFormatStale = false;
      // The page format is cloned so that later changes made by the caller to the same object are
      // still detected as a different format.
      lastPageFormat = aPageFormat == null ? null : (PageFormat) aPageFormat.clone();
      captureViewState(aPageFormat);
    }

    // Layer visibility changes may have occurred, let's synchronize:
    TLinPrintUtil.synchronizeLayers(printView.view, getView(), printView.layerFilter);
  }

  /**
   * Signals that this printable has changed its state, for example some of its properties
   * have been changed. This makes the printable recalculate its internal state
   * the next time a page format is supplied.
   */
  public void invalidate() {
    // Clearing lastPageFormat as well as setting the flag guarantees that the next call with any
    // page format, including null, triggers a refit.
    pageFormatStale = true;
    lastPageFormat = null;
  }

  /**
   * Gets the print area, that will be affecting the final number of pages to print.
   * This can differ depending on the pageformat, so we need the pageformat as input.
   * <p/>
   * The region <code>ILcdBounds</code> expresses what is eventually being printed, so a
   * world area that will appear on the printed media (paper).
   *
   * @param aPageFormat the pageformat that controls the imageable area.
   * @return the bounds that specify the printable area.
   */
  public ILcdBounds getPrintArea(PageFormat aPageFormat) {
    ensureUpToDate(aPageFormat);
    return printArea;
  }

  @Override
  public int getPageCountX(PageFormat aPageFormat) {
    ensureUpToDate(aPageFormat);

    return computePageCountX(aPageFormat);
  }

  /**
   * With snapping, exactly the requested number of pages is used, because the view is resized to
   * fill them. Without snapping, the count is capped by what the content needs, so no blank pages
   * are emitted.
   */
  private int computePageCountX(PageFormat aPageFormat) {
    if (pageCountMode) {
      if (snapToFullPages) {
        return pageCountX;
      } else {
        // Even if user requested a lot of pages, we will not print more than needed
        // (no empty pages)

        return Math.min(pageCountX, pagesNeededX(aPageFormat));
      }
    } else {
      return pagesNeededX(aPageFormat);
    }
  }

  @Override
  public int getPageCountY(PageFormat aPageFormat) {
    ensureUpToDate(aPageFormat);

    return computePageCountY(aPageFormat);
  }

  private int computePageCountY(PageFormat aPageFormat) {
    if (pageCountMode) {
      if (snapToFullPages) {
        return pageCountY;
      } else {
        // Even if user requested a lot of pages, we will not print more than needed
        // (no empty pages)

        return Math.min(pageCountY, pagesNeededY(aPageFormat));
      }
    } else {
      return pagesNeededY(aPageFormat);
    }
  }

  /**
   * Evaluates the number of pages that are needed to show the entire width
   * of the print view at the current feature scale.
   *
   * @param format the page format specifying the constraints.
   * @return the number of horizontal pages logically needed.
   */
  private int pagesNeededX(PageFormat format) {
    // This is the rendered width over the printable width per page, rounded up. For example, a
    // 1000 px view at feature scale 1.5 on a 468 pt imageable width needs ceil(1500/468) = 4
    // pages.
    return (int) Math.ceil((featureScale * printView.getWidth()) / format.getImageableWidth());
  }

  /**
   * Evaluates the number of pages that are needed to show the entire height
   * of the print view at the current feature scale.
   *
   * @param format the page format specifying the constraints.
   * @return the number of vertical pages logically needed.
   */
  private int pagesNeededY(PageFormat format) {
    return (int) Math.ceil((featureScale * printView.getHeight()) / format.getImageableHeight());
  }

  @Override
  public double getMapScale(PageFormat aPageFormat) {
    ensureUpToDate(aPageFormat);

    if (pageCountMode) {
      double viewScale = printView.getScale();
      return TLinPrintUtil.calculateScale(viewScale, getFeatureScale());
    } else {
      return mapScale;
    }
  }

  /**
   * Sets bounds that indicate the region of interest to print.
   * If the bounds are oriented, the orientation is taken into account
   * when positioning the print view.
   *
   * @param aBounds the bounds representing the region of interest during print, or <code>null</code>
   *                to print what is visible in the source view.
   */
  public void setPrintAreaBounds(ILcdBounds aBounds) {
    Object old = printAreaBounds;
    printAreaBounds = aBounds;
    // Bounds are compared by reference, so passing an equal but distinct bounds object still
    // refits and fires events.
    if (aBounds != old) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "printAreaBounds", old, aBounds));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns the bounds as set by setPrintAreaBounds.
   *
   * @return the bounds as specified, or <code>null</code>
   */
  public ILcdBounds getPrintAreaBounds() {
    return printAreaBounds;
  }

  /**
   * Controls whether the print view is resized to fill the full pages that are printed.
   *
   * @param aUseSnapToFullPages <code>true</code> to snap to full page areas, <code>false</code>
   *                            to not do such snapping.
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
   * Returns whether snapping to full pages is employed by this
   * <code>TLcdGXYViewComponentPrintable</code>.
   *
   * @return <code>true</code> if snapping to full pages is employed, false otherwise.
   */
  public boolean isSnapToFullPages() {
    return snapToFullPages;
  }

  /**
   * Sets the <em>dpi</em> used for printing of this <code>TLcdGXYViewComponentPrintable</code>.
   * The dpi determine the quality of the rasterization during printing.
   *
   * @param aDPI the dpi to use for print.
   */
  public void setDPI(int aDPI) {
    int old = dpi;
    dpi = aDPI;
    if (old != aDPI) {
      firePropertyChange(new PropertyChangeEvent(this, "DPI", old, aDPI));
      fireChangeEvent(new TLcdChangeEvent(this));
    }
  }

  /**
   * Returns the dpi used for printing of this <code>TLcdGXYViewComponentPrintable</code>.
   *
   * @return the dpi set during print.
   */
  @Override
  public int getDPI() {
    return dpi;
  }

  /**
   * Sets the feature scale, a scaling factor applied to the printed content.
   *
   * @param aFeatureScale the feature scale to use.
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
   * Returns the feature scale of this <code>TLcdGXYViewComponentPrintable</code>, see also <code>setFeatureScale(double aFeatureScale)</code>.
   *
   * @return the feature scale, as used.
   */
  @Override
  public double getFeatureScale() {
    return featureScale;
  }

  /**
   * Controls the use of crop marks as used when printing. If enabled, crop marks are added to printed pages.
   *
   * @param aCropMarks <code>true</code> to use crop marks, <code>false</code> to not draw these.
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
   * Returns if this printable will use crop marks in the produced print job.
   *
   * @return <code>true</code> if used, <code>false</code> otherwise.
   */
  public boolean hasCropMarks() {
    return cropMarks;
  }

  /**
   * Controls the use of positioning marks as produced in the print of this
   * <code>TLcdGXYViewComponentPrintable</code>, see also the cropMarks attribute.
   *
   * @param aPositioningMarks <code>true</code> to use positioningMarks, <code>false</code> to not draw these.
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
   * Returns if this printable will use positioning marks in the produced print job.
   *
   * @return <code>true</code> if used, <code>false</code> otherwise.
   */
  public boolean hasPositioningMarks() {
    return positioningMarks;
  }

  /**
   * Sets an origin point to use when printing.
   *
   * @param aOrigin the origin to use.
   */
  public void setOrigin(Point aOrigin) {
    // Unlike the other setters, this always invalidates and fires events, even when the same
    // origin is passed again.
    Point old = origin;
    origin = aOrigin;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "origin", old, aOrigin));
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Returns the current print origin.
   * Default, this will be <code>null</code>.
   *
   * @return the origin as passed, or <code>null</code> if no such one was specified.
   */
  public Point getOrigin() {
    return origin;
  }

  /**
   * Sets a page decorator that should be displayed as part of this printable.
   *
   * @param aPageDecorator the decorator printable to use.
   */
  public void setPageDecorator(Printable aPageDecorator) {
    Printable old = pageDecorator;
    pageDecorator = aPageDecorator;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "pageDecorator", old, aPageDecorator));
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Returns the printable set as page decorator.
   *
   * @return the Printable as set, if any, otherwise <code>null</code>.
   */
  public Printable getPageDecorator() {
    return pageDecorator;
  }

  @Override
  public int print(Graphics aGraphics, PageFormat aPageFormat, int aPageIndex) throws PrinterException {

    ensureUpToDate(aPageFormat);

    ILcdStatusSource statusSource = getView() != null ? (ILcdStatusSource) getView() : null;

    if (statusSource != null) {
      // The listener is added for the duration of one page and removed in the finally block. This
      // keeps it from piling up across pages or staying attached after a PrinterException.
      statusSource.addStatusListener(statusListener);
      // The page total is computed from the pages logically needed to cover the print view, not
      // from getPageCountX/Y. In page count mode without snapping, the two can differ, so the
      // reported progress may not reach exactly 1.
      statusListener.setPageProgress(aPageIndex, pagesNeededX(aPageFormat) * pagesNeededY(aPageFormat));
    }
    try {
      TLcdComponentPrintable componentPrintable = createComponentPrintable();
      int result = componentPrintable.print(aGraphics, aPageFormat, aPageIndex);

      // Let the page decorator paint on top of printed page (if result != NO_SUCH_PAGE)
      if (result == Printable.PAGE_EXISTS && pageDecorator != null) {
        pageDecorator.print(aGraphics, aPageFormat, aPageIndex);
      }
      return result;
    } finally {
      if (statusSource != null) {
        statusSource.removeStatusListener(statusListener);
      }
    }
  }

  /**
   * Creates and returns a configured TLcdComponentPrintable that will do the actual printing.
   *
   * @return configured TLcdComponentPrintable
   */
  private TLcdComponentPrintable createComponentPrintable() {
    TLcdComponentPrintable componentPrintable = new TLcdComponentPrintable(getComponent());
    // Converts the dpi to a multiple of the 72 units per inch that the page format uses, rounded
    // to the nearest integer. For example, the default 144 dpi gives 2, and 100 dpi gives
    // (int)(1.39 + 0.5) = 1.
    componentPrintable.setRasterizedLayerQualityFactor((int) (getDPI() /* at screen resolution */ / 72.0 + .5 /* for rounding */));
    componentPrintable.setBorder(false);
    componentPrintable.setCropMarks(cropMarks);
    componentPrintable.setForceLayeredRendering(false);
    componentPrintable.setLayeredRendering(false);
    componentPrintable.setOrigin(origin);
    componentPrintable.setPositioningMarks(positioningMarks);
    componentPrintable.setRasterizedLayerMaximumStripSize(RASTER_STRIP_SIZE);
    componentPrintable.setRasterizedRendering(true);
    componentPrintable.setScale(featureScale);

    return componentPrintable;
  }

  @Override
  public TLcdPrintPreview createPreview(PageFormat aPageFormat) {
    ensureUpToDate(aPageFormat);
    return new TLcdPrintPreview(this, aPageFormat);
  }

  /**
   * Captures the scale, size and origin of the source view, so that the print view
   * can be positioned relative to it, and then prepares the print view for the given page format.
   */
  private void captureViewState(PageFormat aPageFormat) {
    ILcdGXYView originalView = printView.view;
    savedScale = originalView.getScale();
    savedViewSize = new Dimension(originalView.getWidth(), originalView.getHeight());
    savedViewOrigin = originalView.getViewOrigin();
    // get the two float values for relative translations of visible areas in main view
    // (in terms of "screen" pixels and tied to a specific screen resolution).
    savedOriginFractionX = originalView.getViewOrigin().getX() / originalView.getWidth();
    savedOriginFractionY = originalView.getViewOrigin().getY() / originalView.getHeight();

    // Prepare the view to print:
    applyPrintLayout(aPageFormat);

    // Ensure all GUI is updated with this change:
    fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Gets the printing view, i.e. the view that we eventually are printing.
   * <p/>
   * The printView is a copy of the source view after synchronization
   * has taken place <em>and</em> any print-specific scaling/fitting has been applied.
   *
   * @return the printView.
   */
  private ILcdGXYView getView() {
    return printView;
  }

  /**
   * Prepares this printable before it is finally printed or a preview is constructed.
   * <p/>
   * This means that this <em>printable</em> view is modified in accordance with
   * mapscale and/or pagecount -related properties as requested.
   *
   * @param aPageFormat the pageformat controlling the imageable size hence the affected size
   *                    of the printable view.
   */
  private void applyPrintLayout(PageFormat aPageFormat) {
    // Get the area we want to print (by default, print what's visible in the view):
    ILcdBounds initial_bounds = printAreaBounds;
    // Without explicit bounds, the print area is the world extent visible in the source view,
    // centred on the print view's world origin: the pixel size divided by the scale gives the
    // world size.
    if (initial_bounds == null) {
      getView().setScale(savedScale);
      getView().setViewOrigin(savedViewOrigin);
      ILcd3DEditableBounds initial_bounds_editable = new TLcdXYZBounds();
      initial_bounds_editable.setWidth(savedViewSize.width / savedScale);
      initial_bounds_editable.setHeight(savedViewSize.height / savedScale);
      initial_bounds_editable.setDepth(0.0);
      initial_bounds_editable.move3D(getView().getWorldOrigin().getX() - initial_bounds_editable.getWidth() / 2.0,
                                     getView().getWorldOrigin().getY() - initial_bounds_editable.getHeight() / 2.0,
                                     getView().getWorldOrigin().getZ() - initial_bounds_editable.getDepth() / 2.0);
      initial_bounds = initial_bounds_editable;
    }
    // Only fit the view when the print area has a size:
    if (initial_bounds.getWidth() == 0.0 || initial_bounds.getHeight() == 0.0) {
      printArea = initial_bounds.cloneAs3DEditableBounds();
    } else {
      // Make world origin the center of the print area, rotated according to its orientation
      // (to get the appropriate bounds for fitting the view):
      ILcd3DEditablePoint world_origin = initial_bounds.getLocation().cloneAs3DEditablePoint();
      // This takes the centre of the unrotated bounds, then rotates it about the bounds' location
      // by the orientation, so that the world origin lands on the centre of the oriented area.
      world_origin.translate2D(initial_bounds.getWidth() / 2.0, initial_bounds.getHeight() / 2.0);
      double orientation = initial_bounds instanceof ILcdOriented ?
                           ((ILcdOriented) initial_bounds).getOrientation() :
                           0.0;
      rotatePoint(initial_bounds.getLocation(), -Math.toRadians(orientation), world_origin);
      getView().setWorldOrigin(world_origin);

      // And fit view to adapted print area:
      fitViewToPrintArea(initial_bounds, aPageFormat);

      // Reorient print area as originally specified, if it was changed:
      if (!printArea.equals(initial_bounds)) {
        ILcd3DEditablePoint location = world_origin.cloneAs3DEditablePoint();
        location.translate2D(-printArea.getWidth() / 2.0, -printArea.getHeight() / 2.0);
        rotatePoint(world_origin, -Math.toRadians(orientation), location);
        ((ILcd3DEditableBounds) printArea).move3D(location);
      }
    }
  }

  /**
   * Rotates <code>aPointToRotate</code> about <code>aRotationPoint</code> over an angle
   * of <code>aRotationAngle</code> radians.
   *
   * @param aRotationPoint the point around which to rotate.
   * @param aRotationAngle the rotation angle, in radians.
   * @param aPointToRotate the point to rotate, this will be modified by this method.
   */
  private static void rotatePoint(ILcdPoint aRotationPoint, double aRotationAngle, ILcd2DEditablePoint aPointToRotate) {
    double x = aPointToRotate.getX() - aRotationPoint.getX();
    double y = aPointToRotate.getY() - aRotationPoint.getY();

    double aCosAngle = Math.cos(aRotationAngle);
    double aSinAngle = Math.sin(aRotationAngle);
    // This is a standard 2D rotation of the offset from the rotation point. The sign on the sine
    // terms makes a positive angle turn clockwise in a y-up frame, which is why callers pass the
    // negated orientation.
    double new_x = aCosAngle * x + aSinAngle * y + aRotationPoint.getX();
    double new_y = -aSinAngle * x + aCosAngle * y + aRotationPoint.getY();

    aPointToRotate.move2D(new_x, new_y);
  }

  /**
   * Fits a view to match the provided printable area and the desired pagecount configuration(s)
   */
  private void fitViewToPrintArea(ILcdBounds aInitialBounds, PageFormat aPageFormat) {
    if (pageCountMode) {
      // In case of paper count mode , first fit on the amount of paper:
      double print_scale = Math.min(aPageFormat.getImageableWidth() * pageCountX / aInitialBounds.getWidth(),
                                    aPageFormat.getImageableHeight() * pageCountY / aInitialBounds.getHeight());
      // Dividing by the feature scale keeps the printed size on paper unchanged, since the
      // component printable multiplies by it again.
      getView().setScale(print_scale / getFeatureScale()); // and the feature scale
    } else {
      // In case of mapscale, set that scale on the view
      getView().setScale(TLinPrintUtil.calculateViewScale(mapScale, getFeatureScale()));
    }
    // And then adapt the size to the print area bounds if needed:
    if (printAreaBounds != null) {
      fitViewToPrintAreaBounds(aInitialBounds, aPageFormat);
      // Align view with the printed pages if desired
      if (isSnapToFullPages()) {
        snapViewToPrintAreaPages(aInitialBounds, aPageFormat);
      }
    } else {
      fitViewAutoScale(aInitialBounds, aPageFormat);
      // Align view with the printed pages if desired
      if (isSnapToFullPages()) {
        snapViewToFullPages(aInitialBounds, aPageFormat);
      }
      setPrintArea(aInitialBounds, getView().getWidth(), getView().getHeight());
    }
  }

  /**
   * Fits the view to the printable area, while ensuring that it fits on the requested
   * number of pages in page count mode.
   */
  private void fitViewAutoScale(ILcdBounds aInitialBounds, PageFormat aPageFormat) {

    // Resize the printed view to match the desired scale and size
    Dimension preferred_view_size = new Dimension((int) (aInitialBounds.getWidth() * getView().getScale()),
                                                  (int) (aInitialBounds.getHeight() * getView().getScale()));
    printView.setPreferredSize(preferred_view_size);
    printView.invalidate();
    printView.validate();

    // Determine the correct size of the component
    Component component = getComponent();
    Dimension preferred_size = component.getPreferredSize();

    // These limits are in component pixels: the total imageable size of all requested pages
    // divided by the feature scale applied at print time. Outside page count mode they are
    // computed but not enforced.
    int max_width = (int) (aPageFormat.getImageableWidth() * pageCountX / getFeatureScale());
    int max_height = (int) (aPageFormat.getImageableHeight() * pageCountY / getFeatureScale());

    if (pageCountMode && (preferred_size.width > max_width || preferred_size.height > max_height)) {
      // Resize the printed view to match the printable area
      double scale = Math.min(max_width / (double) preferred_size.width,
                              max_height / (double) preferred_size.height);
      // The component is shrunk uniformly to fit within the page limits, and the view scale is
      // then derived from the size the layout actually gave the view.
      setComponentSize((int) (preferred_size.width * scale), (int) (preferred_size.height * scale));

      // Rescale the printed view to match the scaled print area
      getView().setScale(Math.min(getView().getWidth() / aInitialBounds.getWidth(),
                                  getView().getHeight() / aInitialBounds.getHeight()));

      preferred_view_size = new Dimension((int) (aInitialBounds.getWidth() * getView().getScale()),
                                          (int) (aInitialBounds.getHeight() * getView().getScale()));
      printView.setPreferredSize(preferred_view_size);
      printView.invalidate();
      printView.validate();

      preferred_size = component.getPreferredSize();
      // After rescaling, the preferred size is only applied if it now fits. Otherwise the shrunken
      // size set above is kept.
      if (preferred_size.width <= max_width && preferred_size.height <= max_height) {
        setComponentSize(preferred_size.width, preferred_size.height);
      }
    } else {
      setComponentSize(preferred_size.width, preferred_size.height);
    }
    // Restore the view to the same relative position as the source view
    getView().setViewOrigin(new Point((int) (getView().getWidth() * savedOriginFractionX),
                                      (int) (getView().getHeight() * savedOriginFractionY)));
  }

  /**
   * Fits the printed view to match the bounds.
   */
  private void fitViewToPrintAreaBounds(ILcdBounds aInitialBounds, PageFormat aPageFormat) {
    // Calculate the preferred size for the printed view
    Dimension preferred_size = new Dimension((int) (aInitialBounds.getWidth() * getView().getScale()),
                                             (int) (aInitialBounds.getHeight() * getView().getScale()));

    int max_width = (int) (aPageFormat.getImageableWidth() * pageCountX / getFeatureScale());
    int max_height = (int) (aPageFormat.getImageableHeight() * pageCountY / getFeatureScale());

    if (pageCountMode && (preferred_size.width > max_width || preferred_size.height > max_height)) {
      // Resize the printed view to match the printable area
      double scale = Math.min(max_width / (double) preferred_size.width,
                              max_height / (double) preferred_size.height);
      setComponentSize((int) (preferred_size.width * scale), (int) (preferred_size.height * scale));
    } else {
      setComponentSize(preferred_size.width, preferred_size.height);
    }
    // align the view center with the printArea center
    Component source = printView;
    Component component = getComponent();
    // The view's bounds are converted into the outer component's coordinates, so that the view
    // origin places the world origin at the centre of the whole printable component, including any
    // surrounding decoration.
    Rectangle view_rect = SwingUtilities.convertRectangle(source, source.getBounds(), component);
    getView().setViewOrigin(new Point(component.getWidth() / 2 - view_rect.x,
                                      component.getHeight() / 2 - view_rect.y));
    printArea = aInitialBounds.cloneAs3DEditableBounds();
  }

  /**
   * Fits this <code>TLcdGXYViewComponentPrintable</code> to the valid printing area (full pages)
   * and scale.
   *
   * @param aInitialBounds the initial region to fit on.
   * @param aPageFormat    the page format as controlling the imageable area and therefore the
   *                       printing size of pages.
   */
  private void snapViewToFullPages(ILcdBounds aInitialBounds, PageFormat aPageFormat) {
    int old_view_width = getView().getWidth();
    int old_view_height = getView().getHeight();
    // The component is grown to exactly the page-aligned size, so the content fills whole pages.
    // The page counts use computePageCount, so without snapping in page count mode they still
    // respect the needed-pages cap.
    int max_width = (int) (aPageFormat.getImageableWidth() * computePageCountX(aPageFormat) / getFeatureScale());
    int max_height = (int) (aPageFormat.getImageableHeight() * computePageCountY(aPageFormat) / getFeatureScale());
    setComponentSize(max_width, max_height);
    if (pageCountMode) {
      // In page count mode the scale is refitted to the enlarged view, so the area still fits. In
      // map scale mode the requested scale is kept and more of the map becomes visible.
      getView().setScale(Math.min(getView().getWidth() / aInitialBounds.getWidth(),
                                  getView().getHeight() / aInitialBounds.getHeight()));
    }
    // Align center of the viewport with the center of the old viewport
    getView().setViewOrigin(new Point((int) (getView().getViewOrigin().getX() + (getView().getWidth() - old_view_width) / 2),
                                      (int) (getView().getViewOrigin().getY() + (getView().getHeight() - old_view_height) / 2)));
  }

  /**
   * Fits the printed pages to match the printing area bounds.
   * The center of the visible area will be the center of the printArea.
   */
  private void snapViewToPrintAreaPages(ILcdBounds aInitialBounds, PageFormat aPageFormat) {
    int max_width = (int) (aPageFormat.getImageableWidth() * computePageCountX(aPageFormat) / getFeatureScale());
    int max_height = (int) (aPageFormat.getImageableHeight() * computePageCountY(aPageFormat) / getFeatureScale());
    setComponentSize(max_width, max_height);
    if (pageCountMode) {
      getView().setScale(Math.min(max_width / aInitialBounds.getWidth(),
                                  max_height / aInitialBounds.getHeight()));
    }
    // put view origin as middle of the printArea
    Component source = printView;
    Component component = getComponent();
    Rectangle view_rect = SwingUtilities.convertRectangle(source, source.getBounds(), component);
    getView().setViewOrigin(new Point(component.getWidth() / 2 - view_rect.x,
                                      component.getHeight() / 2 - view_rect.y));
    // The print area becomes the world extent of the full snapped pages at the final scale,
    // keeping the original location. The caller then recentres it.
    setPrintArea(aInitialBounds, max_width, max_height);
  }

  /**
   * Sets the print area to the initial bounds' location with the world extent of the given view
   * size at the view's scale.
   */
  private void setPrintArea(ILcdBounds aInitialBounds, double aViewWidth, double aViewHeight) {
    ILcd3DEditableBounds tmp_bounds = aInitialBounds.cloneAs3DEditableBounds();
    tmp_bounds.setWidth(aViewWidth / getView().getScale());
    tmp_bounds.setHeight(aViewHeight / getView().getScale());
    tmp_bounds.setDepth(0);
    printArea = tmp_bounds;
  }

  /**
   * Sets the size of the component, invalidates and validates it.
   */
  private void setComponentSize(int aWidth, int aHeight) {
    Component component = getComponent();
    // Validating immediately makes the child view's new size readable by the next steps of the
    // fit.
    component.setSize(aWidth, aHeight);
    component.invalidate();
    component.validate();
  }

  private class PageProgressListener implements ILcdStatusListener {

    private int currentPage;
    private int pageCount;

    @Override
    public void statusChanged(TLcdStatusEvent aStatusEvent) {
      // Progress for the whole job is spread evenly over the pages: each page owns a 1/pageCount
      // slice, and the view's status value is scaled into that slice. For example, page index 2 of
      // 4 with a view status of 0.5 reports 2/4 + 0.5/4 = 0.625. If pageCount is 0, the division
      // yields NaN or infinity rather than throwing, because it is done in doubles.
      double baseValue = (double) currentPage / (double) pageCount;
      double pageProgress = aStatusEvent.getValue() / (double) pageCount;

      fireStatusEvent(new TLcdStatusEvent<>(
          aStatusEvent.getSource(),
          aStatusEvent.getID(),
          aStatusEvent.getMessage(),
          baseValue + pageProgress));
    }

    public void setPageProgress(int aCurrentPage, int aPages) {
      currentPage = aCurrentPage;
      pageCount = aPages;
    }
  }

  /**
   * Dedicated view that represents a copy of a source view, to which the
   * pagecount or mapscale fitting is applied when printing.
   */
  private static class PrintViewComponent extends TLcdGXYViewJPanelLightWeight {
    private ILcdGXYView view;
    private ILcdFilter<ILcdGXYLayer> layerFilter;
  }
}
