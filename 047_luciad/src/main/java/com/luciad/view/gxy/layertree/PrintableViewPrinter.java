/*
 * Lays out a copy of a map view across a grid of pages and prints it. Setters change layout
 * settings, call invalidate and notify listeners. Nothing is recomputed until a page query, print
 * or createPrintable calls updateForFormat. That method lays the view out again only when the
 * state is dirty or the page format has changed, and it recopies the filtered layers every time.
 * Layout takes a snapshot of the source view and places the print view on the print area or on the
 * source's visible area. It then sizes the component and takes the scale from the requested page
 * count or from a fixed print scale.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.gui.ComponentPrinter;
import com.luciad.gui.PreviewPanel;
import com.luciad.internal.util.ViewUtilities;
import com.luciad.internal.view.balloon.ComponentFinder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ChangeEvent2;
import com.luciad.util.ILcdOriented;
import com.luciad.util.StatusSource;
import com.luciad.view.MapScale;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.ComponentPrintable;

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
 * This class allows a {@link com.luciad.view.graphics.GXYView} to be printed. It acts as a model to specify the layout, print quality,
 * etc., and as a {@link com.luciad.view.swing.ComponentPrintable} that actually prints the model. <p/> The component to print should
 * contain a view component created with {@link #createViewComponent2(com.luciad.view.graphics.GXYView, com.luciad.util.AcceptFilter)}.
 * The printed view copies the layers of the source view; the filter determines which layers are copied.
 */
public class PrintableViewPrinter extends ComponentPrintable implements StatusSource {

  /**
   * Maximum strip size of rasterized layers.
   */
  private static final int PRINT_CACHE_LIMIT = 10000000;

  /**
   * The print view found inside the printed component; getView returns it, while its own view
   * field holds the source view whose state and layers are copied.
   */
  private final PrintViewComponent view;

  // Printing
  private boolean usePageCount = true;
  /**
   * The requested page grid; layout caps the component size by it when usePageCount is true.
   */
  private int pagesAcross = 1;
  private int pagesDown = 1;

  private MapScale printScale = MapScale.MAX_ZOOMED_OUT;

  /**
   * The model area covered by the printed pages, recomputed by the layout methods and returned by
   * getPageBounds.
   */
  private ILcdBounds pageBounds = new BoundingBox3D();

  /**
   * The model area to print; null means the source view's visible area at snapshot time.
   */
  private ILcdBounds printArea = null;

  // DPI determines the quality factor of rasterized layers.
  private int dpi = 2 * 72;
  /**
   * Layout divides page pixels by this value, computeMaxPagesAcross and computeMaxPagesDown
   * multiply the view size by it, and the printer receives it as its scale.
   */
  private double featureScale = 1.0;

  private boolean useCropMarks = true;
  private boolean usePositioningMarks = true;
  private boolean useSnapToFullPages = true;
  private Point origin = null;

  private Printable pageDecorator = null;

  /**
   * The layout cache key: layout is redone when formatDirty is set or when the page format differs
   * from lastFormat.
   */
  private boolean formatDirty = true;
  private PageFormat lastFormat;

  /**
   * A snapshot of the source view taken by saveViewState; the ratios give its center as fractions
   * of its width and height.
   */
  private double savedScale;
  private Dimension savedSize;
  private Point savedCenter;
  private double savedXRatio, savedYRatio;
  private final PrintProgressListener statusListener = new PrintProgressListener(this);

  /**
   * Creates a new <code>PrintableViewPrinter</code> for the given <code>aComponent</code>. This component should contain a view
   * component created with {@link #createViewComponent2(com.luciad.view.graphics.GXYView, com.luciad.util.AcceptFilter)}.
   *
   * @param aComponent the component to print.
   *
   * @see #createViewComponent2(com.luciad.view.graphics.GXYView, com.luciad.util.AcceptFilter)
   */
  public PrintableViewPrinter(Component aComponent) {
    super(aComponent);
    // Searches the component hierarchy for the print view; a component that contains none is
    // rejected with IllegalArgumentException.
    view = ComponentFinder.findComponent(aComponent, PrintViewComponent.class);
    if (view == null) {
      throw new IllegalArgumentException("aComponent should contain a view component," +
                                         "see createViewComponent()");
    }
  }

  @Override
  public void dispose() {
    ViewUtilities.removeFromParent(getComponent());
  }

  /**
   * Returns a <code>Component</code> that contains the given <code>aView</code> view and all required internal structure.
   */
  public static Component createViewComponent2(ILcdGXYView aView, ILcdFilter<ILcdGXYLayer> aConfigurator) {
    PrintViewComponent _component = new PrintViewComponent();
    // Mirrors the source view onto the new panel, then stores the source view and the filter that
    // updateForFormat uses when copying layers.
    ViewUtilities.mirrorView(aView, _component, true);
    _component.view = aView;
    _component.configurator = aConfigurator;
    return _component;
  }

  /**
   * Specifies the desired page count: the number of pages across and down. The actual scale used will be chosen such that the entire
   * area to print fits on these pages.
   */
  public void setPageCount(int aPageCountAcross, int aPageCountDown) {
    // Also fires when the counts are unchanged but print-scale mode was active, so this call
    // switches back to page-count mode.
    if (aPageCountAcross != pagesAcross || aPageCountDown != pagesDown || !usePageCount) {
      usePageCount = true;
      pagesAcross = aPageCountAcross;
      pagesDown = aPageCountDown;
      invalidate();
      fireChange(new ChangeEvent2(this));
    }
  }

  /**
   * Specifies the scale used for printing. The page count used will then be derived from the size of the view.
   */
  public void setPrintScale(double aScale) {
    // Likewise fires on an unchanged scale while page-count mode is active, switching to
    // print-scale mode.
    if (aScale != printScale.getValue() || usePageCount) {
      usePageCount = false;
      printScale = new MapScale(aScale);
      invalidate();
      fireChange(new ChangeEvent2(this));
    }
  }

  private void updateForFormat(PageFormat aPageFormat) {
    // The printed component is attached next to the source view only on the event dispatch thread;
    // the source view must be a Component for this cast.
    if (EventQueue.isDispatchThread()) ViewUtilities.attachToLayeredPane(getComponent(), (Component) view.view, null);
    // Repeated page queries with the same format reuse the existing layout.
    if (formatDirty || !ViewUtilities.isSamePageFormat(aPageFormat, lastFormat)) {
      formatDirty = false;
      // The format is cloned so that later changes by the caller cannot alter the cached
      // comparison key.
      lastFormat = aPageFormat == null ? null : (PageFormat) aPageFormat.clone();
      saveViewState(aPageFormat);
    }
    // Layers are recopied through the configurator on every call, even when the layout is cached.
    ViewUtilities.copyLayers(view.view, getView(), view.configurator);
  }

  /**
   * The next page query, print or preview call recomputes the layout through updateForFormat.
   */
  public void invalidate() {
    formatDirty = true;
    lastFormat = null;
  }

  public ILcdBounds getPageBounds(PageFormat aPageFormat) {
    updateForFormat(aPageFormat);
    return pageBounds;
  }

  @Override
  public int getPageWidth(PageFormat aPageFormat) {
    updateForFormat(aPageFormat);
    return computePagesAcross(aPageFormat);
  }

  private int computePagesAcross(PageFormat aFormat) {
    if (usePageCount) {
      // With snapping, the requested count is used as is; otherwise it is capped by the number of
      // pages the view actually needs.
      if (useSnapToFullPages) return pagesAcross;
      return Math.min(pagesAcross, computeMaxPagesAcross(aFormat));
    } else {
      return computeMaxPagesAcross(aFormat);
    }
  }

  @Override
  public int getPageHeight(PageFormat aPageFormat) {
    updateForFormat(aPageFormat);
    return computePagesDown(aPageFormat);
  }

  private int computePagesDown(PageFormat aFormat) {
    if (usePageCount) {
      if (useSnapToFullPages) return pagesDown;
      else return Math.min(pagesDown, computeMaxPagesDown(aFormat));
    } else {
      return computeMaxPagesDown(aFormat);
    }
  }

  private int computeMaxPagesAcross(PageFormat aFormat) {
    // Pages needed to cover the scaled view width, rounded up; for example, featureScale 1, a view
    // 1000 px wide and an imageable width of 468 give ceil(2.14) = 3.
    return (int) Math.ceil(featureScale * view.getWidth() / aFormat.getImageableWidth());
  }

  private int computeMaxPagesDown(PageFormat aFormat) {
    return (int) Math.ceil(featureScale * view.getHeight() / aFormat.getImageableHeight());
  }

  @Override
  public double getPageScale(PageFormat aPageFormat) {
    updateForFormat(aPageFormat);
    // Page-count mode converts the laid-out view scale with the feature scale; print-scale mode
    // returns the fixed scale.
    if (usePageCount) {
      return ViewUtilities.fromPointProduct(view.getScale(), getPageMargin()).getValue();
    } else {
      return printScale.getValue();
    }
  }

  /// Layout parameters ///

  public void setPrintArea(ILcdBounds aBounds) {
    ILcdBounds oldValue = printArea;
    this.printArea = aBounds;
    // Compared by reference, so an equal but distinct bounds object still invalidates the layout
    // and fires events.
    if (aBounds != oldValue) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "printAreaBounds", oldValue, aBounds));
      fireChange(new ChangeEvent2(this));
    }
  }


  public ILcdBounds getPrintArea() {
    return printArea;
  }

  public void setUseSnapToFullPages(boolean aValue) {
    boolean oldValue = useSnapToFullPages;
    useSnapToFullPages = aValue;
    if (oldValue != aValue) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "useSnapToFullPages", oldValue, aValue));
      fireChange(new ChangeEvent2(this));
    }
  }

  public boolean isUseSnapToFullPages() {
    return useSnapToFullPages;
  }


  public void setDpi(int aDpi) {
    int oldValue = dpi;
    dpi = aDpi;
    // DPI only affects the printer's quality factor, so unlike the other setters this one does not
    // invalidate the layout.
    if (oldValue != aDpi) {
      firePropertyChange(new PropertyChangeEvent(this, "DPI", oldValue, aDpi));
      fireChange(new ChangeEvent2(this));
    }
  }

  @Override
  public int getPageCount() {
    // Returns the DPI setting, which createPrinter turns into the rasterized-layer quality factor.
    return dpi;
  }

  public void setFeatureScale(double aFeatureScale) {
    double oldValue = featureScale;
    featureScale = aFeatureScale;
    if (oldValue != aFeatureScale) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "featureScale", oldValue,
                         aFeatureScale));
      fireChange(new ChangeEvent2(this));
    }
  }

  @Override
  public double getPageMargin() {
    // Returns the feature scale, which the layout methods divide imageable page sizes by.
    return featureScale;
  }

  public void setUseCropMarks(boolean aCropMarks) {
    boolean oldValue = useCropMarks;
    useCropMarks = aCropMarks;
    if (oldValue != aCropMarks) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "useCropMarks", oldValue,
                                                 aCropMarks));
      fireChange(new ChangeEvent2(this));
    }
  }

  public boolean isUseCropMarks() {
    return useCropMarks;
  }

  public void setUsePositioningMarks(boolean aPositioningMarks) {
    boolean oldValue = usePositioningMarks;
    usePositioningMarks = aPositioningMarks;
    if (oldValue != aPositioningMarks) {
      invalidate();
      firePropertyChange(new PropertyChangeEvent(this, "usePositioningMarks", oldValue,
                                                 aPositioningMarks));
      fireChange(new ChangeEvent2(this));
    }
  }

  public boolean isUsePositioningMarks() {
    return usePositioningMarks;
  }

  public void setOrigin(Point anOrigin) {
    Point oldValue = this.origin;
    this.origin = anOrigin;
    // There is no equality check: every call invalidates the layout and notifies listeners,
    // including setPageDecorator below.
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "origin", oldValue, anOrigin));
    fireChange(new ChangeEvent2(this));
  }

  public Point getOrigin() {
    return origin;
  }

  /*-- page decorator --*/

  public void setPageDecorator(Printable aPrintable) {
    Printable oldValue = pageDecorator;
    pageDecorator = aPrintable;
    invalidate();
    firePropertyChange(new PropertyChangeEvent(this, "pageDecorator", oldValue,
                                               aPrintable));
    fireChange(new ChangeEvent2(this));
  }

  public Printable getPageDecorator() {
    return pageDecorator;
  }
  
  public int print(Graphics aGraphics, PageFormat aFormat, int aPageIndex) throws
      PrinterException {
    updateForFormat(aFormat);
    // Progress events from the print view are relayed through statusListener only while this call
    // runs.
    StatusSource _statusSource = getView() != null ? getView() : null;
    if (_statusSource != null) {
      _statusSource.addStatusListener(statusListener);
      // The page index counts as completed pages out of the full grid the view needs.
      statusListener.setProgress(aPageIndex, computeMaxPagesAcross(aFormat) * computeMaxPagesDown(aFormat));
    }
    try {
      int _result = createPrinter().print(aGraphics, aFormat, aPageIndex);
      // The decorator is drawn over the page only when the printer reports that the page exists.
      if (_result == Printable.PAGE_EXISTS) {
        if (pageDecorator != null) {
          pageDecorator.print(aGraphics, aFormat, aPageIndex);
        }
      }
      return _result;
    } finally {
      // Removed in finally so the listener does not stay registered when printing throws.
      if (_statusSource != null) {
        _statusSource.removeStatusListener(statusListener);
      }
    }
  }

  private ComponentPrinter createPrinter() {
    ComponentPrinter _printer = new ComponentPrinter(getComponent());
    _printer.setPageDecorator(pageDecorator);
    // dpi/72 rounded to the nearest integer: the default of 144 gives 2, and 100 gives int(1.39 +
    // 0.5) = 1.
    _printer.setRasterizedLayerQualityFactor((int) (getPageCount() / 72.0 + 0.5));
    _printer.setBorder(false);
    _printer.setCropMarks(useCropMarks);
    _printer.setForceLayeredRendering(false);
    _printer.setLayeredRendering(false);
    _printer.setOrigin(origin);
    _printer.setPositioningMarks(usePositioningMarks);
    _printer.setRasterizedLayerMaximumStripSize(PRINT_CACHE_LIMIT);
    _printer.setRasterizedRendering(true);
    _printer.setScale(featureScale);
    return _printer;
  }

  @Override
  public PreviewPanel createPrintable(PageFormat aPageFormat) {
    updateForFormat(aPageFormat);
    return new PreviewPanel(this, aPageFormat);
  }


  private void saveViewState(PageFormat aPageFormat) {
    ILcdGXYView _view = view.view;
    // A snapshot of the source view, not the print view; for example, a center x of 400 in a width
    // of 800 gives savedXRatio 0.5.
    savedScale = _view.getScale();
    savedSize = new Dimension(_view.getWidth(), _view.getHeight());
    savedCenter = _view.getCenterPoint();
    savedXRatio = _view.getCenterPoint().getX() / _view.getWidth();
    savedYRatio = _view.getCenterPoint().getY() / _view.getHeight();
    layoutView(aPageFormat);
    fireChange(new ChangeEvent2(this));
  }

  private ILcdGXYView getView() {
    return view;
  }

  private void layoutView(PageFormat aFormat) {
    ILcdBounds _visibleModelArea = printArea;
    if (_visibleModelArea == null) {
      // no print area: restore the saved view state and use its visible area
      getView().setScale(savedScale);
      getView().setCenterPoint(savedCenter);
      BoundingBox3D _actualBounds = new BoundingBox3D();
      // World size is pixels divided by scale; for example, 800 by 600 px at scale 2 gives 400 by
      // 300.
      _actualBounds.setWidth(savedSize.width / savedScale);
      _actualBounds.setHeight(savedSize.height / savedScale);
      _actualBounds.setRadius(0);
      // Moving the corner back by half the size centers the bounds on the print view's visible
      // area point.
      _actualBounds.move3D(getView().getVisibleArea().getX() - _actualBounds.getWidth() / 2,
                           getView().getVisibleArea().getY() - _actualBounds.getHeight() / 2,
                           getView().getVisibleArea().getZ() - _actualBounds.getDepth() / 2);
      _visibleModelArea = _actualBounds;
    }
    // A zero width or height skips placement, scaling and sizing, because fitViewToPage divides by
    // these sizes.
    if (_visibleModelArea.getWidth() != 0 && _visibleModelArea.getHeight() != 0) {
      // place the view at the center of the area, rotated by the area's orientation
      // around the bounds location
      ILcd3DEditablePoint _pointToPlace = _visibleModelArea.getLocation().
                                      cloneAs3DEditablePoint();

      // Adding half the width and height to the location gives the unrotated center; for example,
      // location (10,20) with size 100 by 50 gives (60,45).
      _pointToPlace.translate2D(_visibleModelArea.getWidth() / 2.0, _visibleModelArea.getHeight() / 2.0);
      double _orientation = _visibleModelArea instanceof ILcdOriented ?
                            ((ILcdOriented) _visibleModelArea).getOrientation() :
                            0;

      rotatePoint(_visibleModelArea.getLocation(), -Math.toRadians(_orientation), _pointToPlace);
      getView().setVisibleArea(_pointToPlace);
      // Sets the scale and the component size, and may replace pageBounds, which the next check
      // reads.
      fitViewToPage(_visibleModelArea, aFormat);
      // True, for example, after layoutPrintAreaFit enlarged the bounds to whole pages, or in the
      // no-area path, where pageBounds is not reassigned.
      if (!pageBounds.equals(_visibleModelArea)) {
        // center the page bounds on the placed point
        ILcd3DEditablePoint _cornerToPlace = _pointToPlace.cloneAs3DEditablePoint();

        _cornerToPlace.translate2D(-pageBounds.getWidth() / 2, -pageBounds.getHeight() / 2);
        rotatePoint(_pointToPlace, -Math.toRadians(_orientation), _cornerToPlace);
        ((EditableBounds) pageBounds).move3D(_cornerToPlace);
      }
    } else {
      // the area is empty: use it as page bounds as is
      pageBounds = _visibleModelArea.cloneAs3DEditableBounds();
    }
  }

  /**
   * Rotates aPoint in place around aCenter; for example, center (0,0), point (1,0) and aAngle
   * -pi/2 give (0,1).
   */
  private static void rotatePoint(com.luciad.shape.ILcdPoint aCenter, double aAngle, ILcd2DEditablePoint aPoint) { // NOSONAR - method with parameter modification
    double _dx = aPoint.getX() - aCenter.getX();
    double _dy = aPoint.getY() - aCenter.getY();
    double _cos = Math.cos(aAngle);
    double _sin = Math.sin(aAngle);
    aPoint.move2D(_cos * _dx + _sin * _dy + aCenter.getX(), -_sin * _dx + _cos * _dy + aCenter.getY());
  }

  private void fitViewToPage(ILcdBounds aBounds, PageFormat aFormat) {
    // Page-count mode picks the largest scale at which the bounds fit the grid. For example, 468
    // px times 2 pages over a width of 1000 gives 0.936, and 648 over a height of 500 gives 1.296,
    // so 0.936 divided by featureScale is used.
    if (usePageCount) {
      double _widthScale = ((aFormat.getImageableWidth() * pagesAcross) / aBounds.getWidth());
      double _heightScale = ((aFormat.getImageableHeight() * pagesDown) / aBounds.getHeight());
      double _minScale = Math.min(_widthScale, _heightScale);
      getView().setScale(_minScale / getPageMargin());
    } else {
      getView().setScale(ViewUtilities.toPointValue(printScale, getPageMargin()));
    }
    // With a print area, the component is sized to that area; without one, it is sized to the
    // restored view, keeping the saved center ratios.
    if (printArea != null) {
      layoutWithPrintArea(aBounds, aFormat);
      if (isUseSnapToFullPages()) {
        layoutPrintAreaFit(aBounds, aFormat);
      }
    } else {
      fitComponentToPage(aBounds, aFormat);
      if (isUseSnapToFullPages()) {
        layoutCentered(aBounds, aFormat);
      }
    }
  }

  private void fitComponentToPage(ILcdBounds aBounds, PageFormat aFormat) {
    Dimension _transformedSize = new Dimension((int) (aBounds.getWidth() * getView().getScale()),
                                               (int) (aBounds.getHeight() * getView().getScale()));
    // The view's preferred size is set first; validating lets the printed component report its
    // resulting preferred size.
    view.setPreferredSize(_transformedSize);
    view.invalidate();
    view.validate();
    Component _viewComponent = getComponent();
    Dimension _transformedSize2 = _viewComponent.getPreferredSize();
    // The largest component size the page grid allows, in page pixels divided by featureScale.
    int _maxWidth = (int) (aFormat.getImageableWidth() * pagesAcross / getPageMargin());
    int _maxHeight = (int) (aFormat.getImageableHeight() * pagesDown / getPageMargin());
    // Shrinking applies only in page-count mode; print-scale mode keeps the size, and the page
    // counts follow from it.
    if (usePageCount && (_transformedSize2.width > _maxWidth || _transformedSize2.height > _maxHeight)) {
      // A uniform shrink factor; for example, a maximum of 936 by 648 and a preferred size of 1200
      // by 600 give min(0.78, 1.08) = 0.78, so 936 by 468.
      double _scalingFactor = Math.min((double) _maxWidth / _transformedSize2.width, (double) _maxHeight / _transformedSize2.height);
      setComponentSize((int) (_transformedSize2.width * _scalingFactor), (int) (_transformedSize2.height * _scalingFactor));
      // The scale is recomputed from the view's new size so that the bounds fit inside it.
      getView().setScale(Math.min(getView().getWidth() / aBounds.getWidth(), getView().getHeight() / aBounds.getHeight()));
      _transformedSize = new Dimension((int) (aBounds.getWidth() * getView().getScale()), (int) (aBounds.getHeight() * getView().getScale()));
      view.setPreferredSize(_transformedSize);
      view.invalidate();
      view.validate();
      // double-check size
      _transformedSize2 = _viewComponent.getPreferredSize();
      // If the revalidated size still exceeds the limit, the shrunk size set above is kept.
      if (_transformedSize2.width <= _maxWidth && _transformedSize2.height <= _maxHeight) {
        setComponentSize(_transformedSize2.width, _transformedSize2.height);
      }
    } else {
      setComponentSize(_transformedSize2.width, _transformedSize2.height);
    }
    // Restores the source view's center proportionally; for example, ratio 0.5 in a view 936 px
    // wide gives x 468.
    getView().setCenterPoint(new Point((int) (getView().getWidth() * savedXRatio),
                                       (int) (getView().getHeight() * savedYRatio)));
  }

  private void layoutWithPrintArea(ILcdBounds aBounds, PageFormat aFormat) {
    // size the component to the area, within the page count
    Dimension _transformedSize = new Dimension((int) (aBounds.getWidth() * getView().getScale()), (int) (aBounds.getHeight() * getView().getScale()));
    int _maxWidth = (int) (aFormat.getImageableWidth() * pagesAcross / getPageMargin());
    int _maxHeight = (int) (aFormat.getImageableHeight() * pagesDown / getPageMargin());
    if (usePageCount && (_transformedSize.width > _maxWidth || _transformedSize.height > _maxHeight)) {
      double _scalingFactor = Math.min((double) _maxWidth / _transformedSize.width, (double) _maxHeight / _transformedSize.height);
      setComponentSize((int) (_transformedSize.width * _scalingFactor),
                       (int) (_transformedSize.height * _scalingFactor));
    } else {
      setComponentSize(_transformedSize.width, _transformedSize.height);
    }
    // position page on screen
    Component _viewComponent = view;
    Component _root = getComponent();
    Rectangle _viewRect = _viewComponent.getBounds();
    Rectangle _convertedRect = SwingUtilities.convertRectangle(_viewComponent,
                                                               _viewRect, _root);
    // The root's center minus the view's offset in root coordinates gives that center in view
    // coordinates; for example, a root of 1000 by 800 with the view at (50,20) gives (450,380).
    getView().setCenterPoint(new Point(_root.getWidth() / 2 - _convertedRect.x,
                                       _root.getHeight() / 2 - _convertedRect.y));
    // A copy of the area; layoutView moves it only if it no longer equals the area.
    pageBounds = aBounds.cloneAs3DEditableBounds();
  }

  private void layoutCentered(ILcdBounds aBounds, PageFormat aFormat) {
    int _oldWidth = getView().getWidth();
    int _oldHeight = getView().getHeight();
    // Grows the component to whole pages; since snapping is on, page-count mode uses the requested
    // count and print-scale mode uses the count the view needs.
    setComponentSize((int) (aFormat.getImageableWidth() * computePagesAcross(aFormat) / getPageMargin()),
                     (int) (aFormat.getImageableHeight() * computePagesDown(aFormat) / getPageMargin()));
    if (usePageCount) {
      getView().setScale(Math.min(getView().getWidth() / aBounds.getWidth(), getView().getHeight() / aBounds.getHeight()));
    }
    // Shifts the center by half the growth so the content stays centered; for example, growing
    // from 900 to 936 px moves x by 18, and int division drops half pixels.
    getView().setCenterPoint(new Point(
        (int) (getView().getCenterPoint().getX() + (getView().getWidth() - _oldWidth) / 2),
        (int) (getView().getCenterPoint().getY() + (getView().getHeight() - _oldHeight) / 2)));
  }

  private void layoutPrintAreaFit(ILcdBounds aBounds, PageFormat aFormat) {
    // The full-page size in component pixels; for example, 468 px times 2 pages with featureScale
    // 1 gives 936.
    int _width = (int) (aFormat.getImageableWidth() * computePagesAcross(aFormat) / getPageMargin());
    int _height = (int) (aFormat.getImageableHeight() * computePagesDown(aFormat) / getPageMargin());
    setComponentSize(_width, _height);
    if (usePageCount) {
      getView().setScale(Math.min(_width / aBounds.getWidth(), _height / aBounds.getHeight()));
    }
    // position page on screen
    Component _viewComponent = view;
    Component _root = getComponent();
    Rectangle _viewRect = _viewComponent.getBounds();
    Rectangle _convertedRect = SwingUtilities.convertRectangle(_viewComponent, _viewRect, _root);
    getView().setCenterPoint(new Point(_root.getWidth() / 2 - _convertedRect.x, _root.getHeight() / 2 - _convertedRect.y));


    // Keeps the area's location but takes the world size of the full pages, so layoutView
    // recenters these bounds if they no longer equal the area.
    EditableBounds _printArea = aBounds.cloneAs3DEditableBounds();
    _printArea.setWidth(_width / getView().getScale());
    _printArea.setHeight(_height / getView().getScale());
    _printArea.setRadius(0);
    pageBounds = _printArea;
  }

  /**
   * Validating at once means the view's width and height, read right after this call, already
   * reflect the new size.
   */
  private void setComponentSize(int aWidth, int aHeight) {
    Component _component = getComponent();
    _component.setSize(aWidth, aHeight);
    _component.invalidate();
    _component.validate();
  }
}
