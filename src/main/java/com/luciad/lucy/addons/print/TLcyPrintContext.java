package com.luciad.lucy.addons.print;

import com.luciad.gui.TLcdComponentPrintable;
import com.luciad.internal.lucy.addons.print.PrintContextBase;
import com.luciad.internal.lucy.addons.print.PrintContextBase.PrintContextSettings;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The print context for a Lucy map.
 */
public class TLcyPrintContext extends ALcyPrintContext<ILcdGXYView> {

  /**
   * Holds the map component that is laid out and printed; the view setup below resizes it to fill
   * the requested pages.
   */
  private final TLcyGXYViewPrintableComponent printableComponent;
  private final ComponentPrintable printable;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Starts as empty bounds and is replaced with a new copy by each apply step, so callers of
   * getPrintArea can hold a stale instance after the settings change.
   */
  private ILcdBounds printArea = new TLcdXYZBounds();

  // the original view settings
  private Dimension viewSize;
  /**
   * View origin stored as a fraction of the view size, so the same relative position can be
   * restored after the view is resized for printing.
   */
  private double relativeOriginX, relativeOriginY;
  /**
   * Scale and origin recorded at construction, used to put the view back before measuring the
   * current extent again.
   */
  private double savedScale;
  private Point savedViewOrigin;

  /**
   * Records the view state first, then requires at least one border panel of the parent to host
   * the printable component, and fails with a NullPointerException when all four are null.
   */
  TLcyPrintContext(ILcyGenericMapComponent aParent, TLcyGXYViewPrintableComponent aPrintableComponent, TLcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(aPrintableComponent.getView(), aProperties);
    fLucyEnv = aLucyEnv;
    printableComponent = aPrintableComponent;
    printable = new ComponentPrintable(this, aPrintableComponent);
    printable.installHierarchyListener(aPrintableComponent.getComponent());
    setView(aPrintableComponent.getGXYView());

    // One of the border panels of the map component is used as container for the printable component,
    // so at least one of them needs to be non-null.
    Container container = aParent.getSouthPanel();
    // Panels are tried in the order south, west, east, north; the first non-null one is used.
    if (container == null) {
      container = aParent.getWestPanel();
    }
    if (container == null) {
      container = aParent.getEastPanel();
    }
    if (container == null) {
      container = aParent.getNorthPanel();
    }
    if (container == null) {
      throw new NullPointerException(
              "This map component is not compatible for printing. Make sure that at least one of the east/west/north/south panels is not null."
      );
    }

    // The printable component must be in the Swing hierarchy so that layout, validate and
    // preferred sizes work while it is printed.
    TLinPrintUtil.ensurePrintableComponentIsInSwingHierarchy(aPrintableComponent.getComponent(), aParent.getComponent(), container);
  }

  /**
   * Performs cleanup.
   */
  @Override
  public void dispose() {
    // Drops the printable first and then detaches the component added to the hierarchy in the
    // constructor.
    printable.dispose();
    TLinPrintUtil.removePrintableComponentFromSwingHierarchy(printableComponent.getComponent());
  }

  public TLcyGXYViewPrintableComponent getGXYViewPrintableComponent() {
    return printableComponent;
  }

  public ILcdBounds getPrintArea() {
    return printArea;
  }

  @Override
  public void invalidate() {
    printable.invalidate();
  }

  @Override
  public Printable getPrintable() {
    return printable.getComponentPrintable();
  }

  public int getPageColumnCount() {
    return printable.getPageColumnCount();
  }

  public int getPageRowCount() {
    return printable.getPageRowCount();
  }

  // remember view size and origin, such that it can be temporarily changed and reset afterwards
  private void setView(ILcdGXYView aView) {
    // Must run before any print settings are applied, because the apply step changes the scale and
    // origin of this same view.
    savedScale = aView.getScale();
    viewSize = new Dimension(aView.getWidth(), aView.getHeight());
    savedViewOrigin = aView.getViewOrigin();
    // A view of width or height zero yields an infinite or NaN fraction here.
    relativeOriginX = aView.getViewOrigin().getX() / aView.getWidth();
    relativeOriginY = aView.getViewOrigin().getY() / aView.getHeight();
  }

  /**
   * Positions and scales the view for the settings and returns the scale to report as the map
   * scale. Bounds with zero width or height skip the layout entirely and leave the view scale
   * unchanged.
   */
  private double applyPrintSettings(PrintContextSettings aPrintContextSettings) {
    ILcdBounds initial_bounds = aPrintContextSettings.getPrintArea();

    if (aPrintContextSettings.isViewExtentsChoice()) {
      // need to adapt initial_bounds to zoom to current view extent

      // first put the view back the way it was originally
      // (before it was zoomed to the print area last time)
      getView().setScale(savedScale);
      // Without this reset, the extent would be measured on the view that was zoomed to the
      // previous print area, and it would shrink or grow with each update.
      getView().setViewOrigin(savedViewOrigin);

      // then calculate the view extent at the current zoom level
      ILcd3DEditableBounds initial_bounds_editable = initial_bounds.cloneAs3DEditableBounds();
      // World size of the visible area is pixels divided by scale; for example 800 px at scale 2
      // gives a width of 400 world units.
      initial_bounds_editable.setWidth(viewSize.width / savedScale);
      initial_bounds_editable.setHeight(viewSize.height / savedScale);
      initial_bounds_editable.setDepth(0);
      // Moves the bounds so the world origin sits at their center.
      initial_bounds_editable.move3D(
              getView().getWorldOrigin().getX() - initial_bounds_editable.getWidth() / 2,
              getView().getWorldOrigin().getY() - initial_bounds_editable.getHeight() / 2,
              getView().getWorldOrigin().getZ() - initial_bounds_editable.getDepth() / 2
      );

      initial_bounds = initial_bounds_editable;
    }
    // Zero width or height would divide by zero in the fit-to-pages scale and make an empty
    // layout.
    if (initial_bounds.getWidth() != 0 && initial_bounds.getHeight() != 0) {
      ILcd3DEditablePoint world_origin = initial_bounds.getLocation().cloneAs3DEditablePoint();
      // The world origin is set to the center of the bounds, then rotated about the bounds
      // location by the negated orientation so that it follows oriented bounds.
      world_origin.translate2D(initial_bounds.getWidth() / 2, initial_bounds.getHeight() / 2);
      double orientation = initial_bounds instanceof ILcdOriented ? ((ILcdOriented) initial_bounds).getOrientation() : 0;
      TLinLabelPainter2Util.rotatePoint(-Math.toRadians(orientation), initial_bounds.getLocation().getX(), initial_bounds.getLocation().getY(), world_origin);
      getView().setWorldOrigin(world_origin);
      fitViewToBounds(aPrintContextSettings, initial_bounds);

      // Snapping may resize the print area, leaving it no longer equal to the initial bounds; it
      // is then recentered on the same rotated center.
      if (!printArea.equals(initial_bounds)) {
        // the print area differs from initial_bounds; center it on the world origin
        ILcd3DEditablePoint location = world_origin.cloneAs3DEditablePoint();
        location.translate2D(-printArea.getWidth() / 2, -printArea.getHeight() / 2);
        TLinLabelPainter2Util.rotatePoint(-Math.toRadians(orientation), world_origin.getX(), world_origin.getY(), location);
        ((ILcd3DEditableBounds) printArea).move3D(location);
      }

      // calculate scale (screen scale to print scale)
      return TLinPrintUtil.calculateScale(getView().getScale(), aPrintContextSettings.getFeatureScale());
    } else {
      // Degenerate bounds are still stored as the print area, so getPrintArea reflects what was
      // requested.
      printArea = initial_bounds.cloneAs3DEditableBounds();
      return getView().getScale();
    }
  }

  /**
   * Scale is set first because every later layout step derives pixel sizes from the view scale.
   * Page layout is recomputed after each resize, because snapping reads the updated page column
   * and row counts.
   */
  private void fitViewToBounds(PrintContextSettings aPrintContextSettings, ILcdBounds aInitialBounds) {
    // set the view scale from the page count or from the requested map scale
    double featureScale = aPrintContextSettings.getFeatureScale();
    if (aPrintContextSettings.isPagesMode()) {
      PageFormat pageFormat = aPrintContextSettings.getPageFormat();
      // Takes the smaller of the two ratios so the bounds fit on the page grid in both directions.
      // For example, 500 pt of imageable width on 2 pages over 1000 units gives 1.0, and 700 pt on
      // 1 page over 1000 units gives 0.7, so 0.7 is used.
      double print_scale = Math.min(
              pageFormat.getImageableWidth() * aPrintContextSettings.getColumnCount() / aInitialBounds.getWidth(),
              pageFormat.getImageableHeight() * aPrintContextSettings.getRowCount() / aInitialBounds.getHeight()
      );
      // Divided by the feature scale because component pixels are later multiplied by that factor
      // on paper.
      getView().setScale(print_scale / featureScale);
    } else {
      getView().setScale(TLinPrintUtil.calculateViewScale(aPrintContextSettings.getSpecificScale(), featureScale));
    }
    // A fixed area prints exactly the bounds, centered on the page. Otherwise the full preferred
    // component layout is printed.
    if (aPrintContextSettings.isIncludesCoveredArea()) {
      fitViewToSinglePage(aPrintContextSettings, aInitialBounds);
      printable.updatePageGrid(aPrintContextSettings);

      if (aPrintContextSettings.isSnapToFullPages()) {
        snapToPageGridBounds(aPrintContextSettings, aInitialBounds);
        printable.updatePageGrid(aPrintContextSettings);
      }

    } else {
      layoutViewOnPages(aPrintContextSettings, aInitialBounds);
      printable.updatePageGrid(aPrintContextSettings);

      if (aPrintContextSettings.isSnapToFullPages()) {
        snapToPageGrid(aPrintContextSettings, aInitialBounds);
        printable.updatePageGrid(aPrintContextSettings);
      }

      // store the print area as the world extent of the laid out view
      setPrintArea(aInitialBounds, getView().getWidth(), getView().getHeight());

    }
  }

  /**
   * Resizes the printable component to its preferred size after laying out the view for the given bounds,
   * keeping it within the requested number of pages when fitting to pages.
   */
  private void layoutViewOnPages(PrintContextSettings aPrintContextSettings, ILcdBounds aInitialBounds) {
    // first validate the GXYView layout to make sure that the preferred size of the
    // printable component is up-to-date
    Dimension preferred_view_size = new Dimension(
            (int) (aInitialBounds.getWidth() * getView().getScale()),
            (int) (aInitialBounds.getHeight() * getView().getScale())
    );
    ((JComponent) getView()).setPreferredSize(preferred_view_size);
    ((JComponent) getView()).invalidate();
    ((JComponent) getView()).validate();

    // find preferred component size of printable component
    Component component = getGXYViewPrintableComponent().getComponent();
    // Can exceed the view size, since the printable component may add surrounding content to the
    // view.
    Dimension preferred_size = component.getPreferredSize();

    // keep the component within the requested number of pages
    PageFormat pageFormat = aPrintContextSettings.getPageFormat();
    // Page capacity in component pixels; for example, 500 pt of imageable width times 2 pages
    // divided by a feature scale of 2 gives 500 px.
    int max_width = (int) (pageFormat.getImageableWidth() * aPrintContextSettings.getColumnCount() / aPrintContextSettings.getFeatureScale());
    int max_height = (int) (pageFormat.getImageableHeight() * aPrintContextSettings.getRowCount() / aPrintContextSettings.getFeatureScale());
    // Shrinks proportionally only when fitting to pages and the preferred size overflows.
    // Otherwise the component keeps its preferred size even if it spans more pages.
    if (aPrintContextSettings.isPagesMode() && (preferred_size.width > max_width || preferred_size.height > max_height)) {
      double scale = Math.min(max_width / (double) preferred_size.width, max_height / (double) preferred_size.height);
      resizePrintableComponent((int) (preferred_size.width * scale), (int) (preferred_size.height * scale));

      // printable component size has changed, update GXYView layout
      // and recalculate correct zoom
      getView().setScale(Math.min(getView().getWidth() / aInitialBounds.getWidth(), getView().getHeight() / aInitialBounds.getHeight()));
      preferred_view_size = new Dimension(
              (int) (aInitialBounds.getWidth() * getView().getScale()),
              (int) (aInitialBounds.getHeight() * getView().getScale())
      );
      ((JComponent) getView()).setPreferredSize(preferred_view_size);
      ((JComponent) getView()).invalidate();
      ((JComponent) getView()).validate();

      // re-validate maximum print size
      preferred_size = component.getPreferredSize();
      // Applies the new preferred size only if it now fits; otherwise the proportionally shrunk
      // size set above stays.
      if (preferred_size.width <= max_width && preferred_size.height <= max_height) {
        resizePrintableComponent(preferred_size.width, preferred_size.height);
      }

    } else {
      resizePrintableComponent(preferred_size.width, preferred_size.height);
    }

    // restore the relative view origin for the new view size
    getView().setViewOrigin(new Point((int) (getView().getWidth() * relativeOriginX), (int) (getView().getHeight() * relativeOriginY)));
  }

  /**
   * Resizes the printable component to the given bounds at the current view scale, keeping it within the
   * requested number of pages when fitting to pages, centers the view and uses the bounds as print area.
   */
  private void fitViewToSinglePage(PrintContextSettings aPrintContextSettings, ILcdBounds aInitialBounds) {
    // recalculate size (in pixels) to be printed
    Dimension preferred_size = new Dimension(
            (int) (aInitialBounds.getWidth() * getView().getScale()),
            (int) (aInitialBounds.getHeight() * getView().getScale())
    );
    PageFormat pageFormat = aPrintContextSettings.getPageFormat();

    // keep the component within the requested number of pages
    double featureScale = aPrintContextSettings.getFeatureScale();
    // Same page capacity in pixels as in layoutViewOnPages.
    int max_width = (int) (pageFormat.getImageableWidth() * aPrintContextSettings.getColumnCount() / featureScale);
    int max_height = (int) (pageFormat.getImageableHeight() * aPrintContextSettings.getRowCount() / featureScale);
    if (aPrintContextSettings.isPagesMode() && (preferred_size.width > max_width || preferred_size.height > max_height)) {
      double scale = Math.min(max_width / (double) preferred_size.width, max_height / (double) preferred_size.height);
      resizePrintableComponent((int) (preferred_size.width * scale), (int) (preferred_size.height * scale));
    } else {
      resizePrintableComponent(preferred_size.width, preferred_size.height);
    }

    // center the view
    Component source = (Component) getView();
    Component component = getGXYViewPrintableComponent().getComponent();
    Rectangle view_rect = SwingUtilities.convertRectangle(source, source.getBounds(), component);
    // Places the view origin at the component center, corrected by the offset of the view inside
    // the component.
    getView().setViewOrigin(new Point(component.getWidth() / 2 - view_rect.x, component.getHeight() / 2 - view_rect.y));

    // store the print area
    printArea = aInitialBounds.cloneAs3DEditableBounds();
  }

  /**
   * Resizes the printable component to fill whole pages, keeping the view centered at its old position.
   */
  private void snapToPageGrid(PrintContextSettings aPrintContextSettings, ILcdBounds aInitialBounds) {
    // Old size is kept to shift the origin by half the growth, so the content stays centered.
    int old_view_width = getView().getWidth();
    int old_view_height = getView().getHeight();

    // scale the component size to fit the page grid
    PageFormat pageFormat = aPrintContextSettings.getPageFormat();
    // Uses the page counts from the latest layout update, so the component fills whole pages
    // exactly.
    int max_width = (int) (pageFormat.getImageableWidth() * getPageColumnCount() / aPrintContextSettings.getFeatureScale());
    int max_height = (int) (pageFormat.getImageableHeight() * getPageRowCount() / aPrintContextSettings.getFeatureScale());
    resizePrintableComponent(max_width, max_height);

    // recalculate zoom
    if (aPrintContextSettings.isPagesMode()) {
      // Only when fitting to pages; with a fixed map scale the zoom stays and the extra space
      // shows more map.
      getView().setScale(Math.min(getView().getWidth() / aInitialBounds.getWidth(), getView().getHeight() / aInitialBounds.getHeight()));
    }

    // make sure that the new view origin is set appropriately, to keep the view centered at its old position
    getView().setViewOrigin(
            new Point(
                    (int) (getView().getViewOrigin().getX() + ((getView().getWidth() - old_view_width) / 2)),
                    (int) (getView().getViewOrigin().getY() + ((getView().getHeight() - old_view_height) / 2))
            )
    );
  }

  /**
   * Resizes the printable component to fill whole pages, centers the view and snaps the print area
   * to the resized component.
   */
  private void snapToPageGridBounds(PrintContextSettings aPrintContextSettings, ILcdBounds aInitialBounds) {
    // scale the component size to fit the page grid
    PageFormat pageFormat = aPrintContextSettings.getPageFormat();
    // Same page-grid size as in snapToPageGrid.
    int max_width = (int) (pageFormat.getImageableWidth() * getPageColumnCount() / aPrintContextSettings.getFeatureScale());
    int max_height = (int) (pageFormat.getImageableHeight() * getPageRowCount() / aPrintContextSettings.getFeatureScale());
    resizePrintableComponent(max_width, max_height);

    // recalculate zoom
    if (aPrintContextSettings.isPagesMode()) {
      // Smaller ratio keeps the whole initial bounds visible in the snapped size.
      getView().setScale(
              Math.min(max_width / aInitialBounds.getWidth(), max_height / aInitialBounds.getHeight())
      );
    }

    // center the view
    Component source = (Component) getView();
    Component component = getGXYViewPrintableComponent().getComponent();
    Rectangle view_rect = SwingUtilities.convertRectangle(source, source.getBounds(), component);
    getView().setViewOrigin(new Point(component.getWidth() / 2 - view_rect.x, component.getHeight() / 2 - view_rect.y));

    // snap the print area to match the print component area. The print area becomes the world
    // extent of the snapped component at the final scale, possibly larger than the requested bounds.
    setPrintArea(aInitialBounds, max_width, max_height);
  }

  /**
   * Sets the print area to the world extent of aWidth x aHeight pixels at the view's current scale,
   * anchored at the location of aInitialBounds.
   */
  private void setPrintArea(ILcdBounds aInitialBounds, int aWidth, int aHeight) {
    ILcd3DEditableBounds tmp_bounds = aInitialBounds.cloneAs3DEditableBounds();
    tmp_bounds.setWidth(aWidth / getView().getScale());
    tmp_bounds.setHeight(aHeight / getView().getScale());
    tmp_bounds.setDepth(0);
    printArea = tmp_bounds;
  }

  private void resizePrintableComponent(int aWidth, int aHeight) {
    Component component = getGXYViewPrintableComponent().getComponent();
    // Size is applied directly and then validated so that child layout follows before the next
    // measurement.
    component.setSize(aWidth, aHeight);
    component.invalidate();
    component.validate();
  }

  /**
   * Bridges the context to a component printable whose page decorator and options come from the
   * Lucy properties.
   */
  private static class ComponentPrintable extends PrintContextBase {

    private final TLcyGXYViewPrintableComponent gxyPrintable;
    private final TLcyPrintContext printContext;
    private final TLcdComponentPrintable componentPrintable;

    public ComponentPrintable(TLcyPrintContext aPrintContext, TLcyGXYViewPrintableComponent aComponent) {
      super(aPrintContext);
      gxyPrintable = aComponent;
      printContext = aPrintContext;
      componentPrintable = createComponentPrintable();
    }

    public TLcdComponentPrintable getComponentPrintable() {
      return componentPrintable;
    }

    @Override
    protected Component getComponent() {
      return componentPrintable.getComponent();
    }

    private TLcdComponentPrintable createComponentPrintable() {
      TLcdComponentPrintable printableComponent = new TLcdComponentPrintable(gxyPrintable.getComponent());
      printableComponent.setBorder(false);
      // Fixed maximum strip size for rasterized layers; the value is passed on unchanged.
      printableComponent.setRasterizedLayerMaximumStripSize(10000000);
      // Starts at 1.0; the configured print scale replaces it when properties are applied.
      printableComponent.setScale(1.0);
      Printable pageDecorator = PrintSupport.createPageDecorator(printContext, printContext.fLucyEnv);
      printableComponent.setPageDecorator(pageDecorator);

      return printableComponent;
    }

    @Override
    protected Point calculatePageGrid(PageFormat aPageFormat) {
      return componentPrintable.pageCount(aPageFormat);
    }

    @Override
    protected void initializeSettings(TLcyProperties aProperties, PrintContextSettings aPrintContextSettings) {
      // set print options and print scale
      double printScale = PrintSupport.getPrintScale(aProperties);
      componentPrintable.setScale(printScale);
      componentPrintable.setCropMarks(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.cropMarksSelected", true));
      componentPrintable.setPositioningMarks(aProperties.getBoolean("TLcyPrintAddOn.previewOptions.positionMarksSelected", true));
      int rasterization_quality_dpi = aProperties.getInt("TLcyPrintAddOn.previewOptions.rasterizationQuality", 144);
      // Converts dpi to a whole quality factor relative to 72 dpi, rounded half up; for example,
      // the default 144 gives 2 and 100 gives 1.
      componentPrintable.setRasterizedLayerQualityFactor((int) ((double) rasterization_quality_dpi / 72 + 0.5));

      int transparency_handling_mode = aProperties.getInt("TLcyPrintAddOn.previewOptions.transparencyHandling", 2);
      // Mode 1 renders everything as vectors, 2 rasterizes, and 3 rasterizes per layer. Any other
      // value leaves the previous rendering flags unchanged.
      switch (transparency_handling_mode) {
        case 1:
          componentPrintable.setRasterizedRendering(false);
          componentPrintable.setLayeredRendering(false);
          break;
        case 2:
          componentPrintable.setRasterizedRendering(true);
          componentPrintable.setLayeredRendering(false);
          break;
        case 3:
          componentPrintable.setRasterizedRendering(true);
          componentPrintable.setLayeredRendering(true);
          break;
      }

      // update the view with applied print settings,
      // and get the current scale
      double mapScale = printContext.applyPrintSettings(aPrintContextSettings);
      setMapScale(aPrintContextSettings, mapScale);
    }

    @Override
    protected double getMapScale() {
      return gxyPrintable.getView().getScale();
    }

    @Override
    protected void onLayoutChanged() {
      printContext.firePrintableComponentChangeEvent(new TLcdChangeEvent(printContext));
    }

    @Override
    public Printable getPrintable() {
      return getComponentPrintable();
    }
  }
}
