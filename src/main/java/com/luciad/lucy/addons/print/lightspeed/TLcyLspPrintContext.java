/*
 * Ties a Lightspeed view's printable map component to a print context whose printing is done by a
 * TLspViewComponentPrintable. The constructor builds a private PrintDelegate, which owns that
 * printable, gives it a page decorator and listens to the component's hierarchy. When the settings
 * are initialized, the delegate applies them to the printable: page count or map scale, feature
 * scale, marks, DPI and page snapping. It then reads back the resulting map scale, the page grid
 * and, for 2D views, the world origin. Row and column counts are asked of the same printable, and
 * layout changes are re-fired as change events of this context.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintContextBase;
import com.luciad.internal.lucy.addons.print.PrintContextBase.PrintContextSettings;
import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintableMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.swing.TLspViewComponentPrintable;

import java.awt.Component;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Print context for {@link com.luciad.view.lightspeed.ILspView Lightspeed rendered views}.
 * <p/>
 * The printing itself is done by a
 * {@link com.luciad.view.lightspeed.swing.TLspViewComponentPrintable}.
 */
public class TLcyLspPrintContext extends ALcyPrintContext<ILspView> {
  private final TLcyPrintableMapComponent<ILspView> printableComponent;
  private final PrintDelegate delegate;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Package-private, so contexts are created from within this package. fLucyEnv is assigned before
   * the delegate is built because the PrintDelegate constructor reads it to create the page
   * decorator; moving that assignment below would hand it null.
   */
  TLcyLspPrintContext(TLcyPrintableMapComponent<ILspView> aPrintableComponent, TLcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    super(aPrintableComponent.getView(), aProperties);
    fLucyEnv = aLucyEnv;

    // The delegate receives this context before the printableComponent field is set, so nothing in
    // the delegate's construction may rely on getPrintableComponent.
    delegate = new PrintDelegate(this, aPrintableComponent);
    delegate.installHierarchyListener(aPrintableComponent.getComponent());

    printableComponent = aPrintableComponent;
  }

  public TLcyPrintableMapComponent<ILspView> getPrintableComponent() {
    return printableComponent;
  }

  @Override
  public Printable getPrintable() {
    return delegate.getViewPrintable();
  }

  /**
   * Returns the number of page columns for the page format of the print properties.
   *
   * @return the column count
   */
  public int getPageColumnCount() {
    // Both counts come from the delegate's printable for the page format stored in the properties,
    // so they reflect whatever page count or scale the printable was last set to.
    PageFormat properties = PrintSupport.getPageFormat(getProperties());
    return delegate.getViewPrintable().getPageCountX(properties);
  }

  /**
   * Returns the number of page rows for the page format of the print properties.
   *
   * @return the row count
   */
  public int getPageRowCount() {
    PageFormat properties = PrintSupport.getPageFormat(getProperties());
    return delegate.getViewPrintable().getPageCountY(properties);
  }

  @Override
  public void invalidate() {
    delegate.invalidate();
  }

  @Override
  public void dispose() {
    delegate.dispose();
    // The delegate is released first, then the printable it owns; the outer class can read the
    // nested class's private field directly.
    delegate.printable.dispose();
  }

  /**
   * Adapts the shared PrintContextBase settings logic to the Lightspeed printable; printContext is
   * kept so events and the page decorator refer to the outer context.
   */
  private static class PrintDelegate extends PrintContextBase {

    private final TLcyPrintableMapComponent<ILspView> mapComponent;
    private final TLspViewComponentPrintable printable;
    private final TLcyLspPrintContext printContext;


    public PrintDelegate(TLcyLspPrintContext aPrintContext, TLcyPrintableMapComponent<ILspView> aComponent) {
      super(aPrintContext);
      printContext = aPrintContext;
      mapComponent = aComponent;
      // The printable prints the map's Swing component, and getComponent returns that same
      // component back to the base class.
      printable = new TLspViewComponentPrintable(mapComponent.getComponent());
      // Decorates every printed page
      Printable pageDecorator = PrintSupport.createPageDecorator(aPrintContext, aPrintContext.fLucyEnv);
      printable.setPageDecorator(pageDecorator);
    }

    public TLspViewComponentPrintable getViewPrintable() {
      return printable;
    }

    @Override
    protected Component getComponent() {
      return printable.getComponent();
    }

    @Override
    protected Point calculatePageGrid(PageFormat aPageFormat) {
      // The grid is returned as a Point with x as columns and y as rows, e.g. 3 pages across by 2
      // down gives Point(3, 2).
      int pageCountX = printable.getPageCountX(aPageFormat);
      int pageCountY = printable.getPageCountY(aPageFormat);
      return new Point(pageCountX, pageCountY);
    }

    @Override
    protected void initializeSettings(TLcyProperties aProperties, PrintContextSettings aPrintContextSettings) {
      // Only printing the view extents is handled here; any other area choice throws, so
      // initialization stops before any printable setting is changed.
      if (!aPrintContextSettings.isViewExtentsChoice()) {
        throw new UnsupportedOperationException("PRINTING_AREA_CHOICE_VALUE_PRINT_AREA is not supported for Lightspeed views");
      }

      // In pages mode the page grid is fixed and the printable derives the scale from it;
      // otherwise the scale is fixed and the page count follows from it.
      if (aPrintContextSettings.isPagesMode()) {
        printable.usePageCount(
            aPrintContextSettings.getColumnCount(), aPrintContextSettings.getRowCount());
      } else {
        printable.useMapScale(aPrintContextSettings.getSpecificScale());
      }
      printable.setFeatureScale(aPrintContextSettings.getFeatureScale());

      // When a preview option is absent from the properties, crop marks and positioning marks
      // default to on and rasterization to 144 DPI.
      printable.setCropMarks(
          aProperties.getBoolean(
              "TLcyPrintAddOn.previewOptions.cropMarksSelected",
              true));
      printable.setPositioningMarks(
          aProperties.getBoolean(
              "TLcyPrintAddOn.previewOptions.positionMarksSelected",
              true));

      printable.setDPI(
          aProperties.getInt(
              "TLcyPrintAddOn.previewOptions.rasterizationQuality",
              144));
      printable.setSnapToFullPages(aPrintContextSettings.isSnapToFullPages());

      // The printable is invalidated after all setters so the scale read next reflects the
      // settings just applied; that scale and the page grid are then written back into the
      // settings.
      printable.invalidate();
      double mapScale = printable.getMapScale(aPrintContextSettings.getPageFormat());
      setMapScale(aPrintContextSettings, mapScale);
      updatePageGrid(aPrintContextSettings);

      ALspViewXYZWorldTransformation transformation = printable.getView().getViewXYZWorldTransformation();
      // Only a 2D transformation exposes a world origin; for other transformations the origin in
      // the settings is left untouched.
      if (transformation instanceof TLspViewXYZWorldTransformation2D) {
        setOrigin(
            aPrintContextSettings,
            ((TLspViewXYZWorldTransformation2D) transformation).getWorldOrigin().getX(),
            ((TLspViewXYZWorldTransformation2D) transformation).getWorldOrigin().getY()
        );
      }
    }

    @Override
    public double getMapScale() {
      // Returns the live view's current scale, not the scale the printable computed for the page
      // format.
      return mapComponent.getView().getViewXYZWorldTransformation().getScale();
    }

    @Override
    protected void onLayoutChanged() {
      // The event source is the outer print context, so listeners receive the context rather than
      // this delegate.
      printContext.firePrintableComponentChangeEvent(new TLcdChangeEvent(printContext));
    }

    @Override
    public Printable getPrintable() {
      return getViewPrintable();
    }

  }
}
