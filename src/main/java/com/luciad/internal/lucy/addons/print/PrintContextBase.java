package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

/**
 * Keeps the page grid and the stored print-area settings in step with the print context's
 * properties, and re-lays out whenever those properties change.
 */
public abstract class PrintContextBase {
  private final ALcyPrintContext printContext;
  private int pageColumns = 1;
  private int pageRows = 1;

  private final PrintContextSettings settings = new PrintContextSettings();

  private final PrintPropertyListener propertyListener;
  private boolean disposed = false;

  public PrintContextBase( ALcyPrintContext aPrintContext ) {
    printContext = aPrintContext;

    // install the update method to be called on property change
    propertyListener = new PrintPropertyListener( aPrintContext );
    // Registered for the lifetime of this object; dispose removes it.
    printContext.getProperties().addPropertyChangeListener( propertyListener );
  }


  /**
   * Adds a listener that responds to the hierarchy changes of the provided component
   */
  public void installHierarchyListener( Component aComponent ) {
    // Matches only events whose flags are exactly one of the two. An event carrying both flags at
    // once is ignored.
    aComponent.addHierarchyListener(
        aEvent -> {
          // If displayability or parent has changed and if the component is now displayable, schedule invalidation
          if ((aEvent.getChangeFlags() == HierarchyEvent.DISPLAYABILITY_CHANGED
                  || aEvent.getChangeFlags() == HierarchyEvent.PARENT_CHANGED)
                  && aEvent.getChanged().isDisplayable()) {
            scheduleInvalidate(printContext);
          }
        }
    );
  }

  /**
   * Returns the required number of columns and rows to print a map with the specified {@link PageFormat}.
   *
   * @param pageFormat The PageFormat for which the page grid is computed.
   * @return A point, containing the page grid, as calculated by this PrintContextBase.
   */
  protected abstract Point calculatePageGrid( PageFormat pageFormat );

  /**
   * Updates the print context settings.
   *
   * @param aProperties   The properties to read from and write to.
   * @param aPrintContext Information about the print context settings.
   */
  protected abstract void initializeSettings( TLcyProperties aProperties, PrintContextSettings aPrintContext );

  /**
   * The component whose contents shall be printed.
   *
   * @return The map component.
   */
  protected abstract Component getComponent();

  /**
   * The {@link Printable} to print.
   *
   * @return The {@link Printable}
   */
  protected abstract Printable getPrintable();

  public int getPageColumnCount() {
    // Pages mode with snapping uses the configured count. Pages mode without snapping caps it by
    // the computed grid: colCount 3 with a grid of 2 gives 2. Scale mode uses the grid.
    return settings.pagesMode ? settings.snapToFullPages ? settings.colCount : Math.min( settings.colCount, pageColumns ) : pageColumns;
  }

  public int getPageRowCount() {
    return settings.pagesMode ? settings.snapToFullPages ? settings.rowCount : Math.min( settings.rowCount, pageRows ) : pageRows;
  }


  /**
   * Returns the map scale of the view or the map.
   *
   * @return The current map scale.
   */
  protected abstract double getMapScale();

  /**
   * Method that gets called after the settings have been refreshed.
   */
  protected abstract void onLayoutChanged();

  public void dispose() {
    // remove the update method to be called on property change again
    disposed = true;
    // The flag makes every later invalidate, including ones already scheduled, a no-op.
    printContext.getProperties().removePropertyChangeListener( propertyListener );
  }

  public void invalidate() {
    Component component = getComponent();
    // Does nothing without a component or printable, or after dispose.
    if ( component != null && !disposed && getPrintable() != null ) {
      // remove the update method to be called on property change
      printContext.getProperties().removePropertyChangeListener( propertyListener );
      refreshSettings( printContext.getProperties());
      // readd the update method to be called on property change
      printContext.getProperties().addPropertyChangeListener( propertyListener );

      onLayoutChanged();
    }

  }

  /**
   * Order matters: read the stored values, let the subclass adjust them, then write the derived
   * values back.
   */
  private void refreshSettings( TLcyProperties aProperties ) {
    readSettings( settings, aProperties );
    initializeSettings( aProperties, settings );
    writeSettings( settings, aProperties );
  }

  private void readSettings( PrintContextSettings aPrintContextSettings, TLcyProperties aProperties ) {
    // read settings from properties
    aPrintContextSettings.printAreaChoice = aProperties.getString( "TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents" );
    // For the default choice this gives "TLcyPrintAddOn.printingArea.viewExtents.".
    String printing_area_prefix = "TLcyPrintAddOn.printingArea." + aPrintContextSettings.printAreaChoice + ".";
    aPrintContextSettings.snapToFullPages = aProperties.getBoolean( printing_area_prefix + "snapToFullPagesSelected", true );
    aPrintContextSettings.includesCoveredArea = aProperties.getBoolean( printing_area_prefix + "includesCoveredArea", false );
    aPrintContextSettings.colCount = aProperties.getInt( printing_area_prefix + "colCount", 1 );
    aPrintContextSettings.rowCount = aProperties.getInt( printing_area_prefix + "rowCount", 1 );
    aPrintContextSettings.specificScale = aProperties.getDouble( printing_area_prefix + "specificScale", 0.0 );
    String string = aProperties.getString( printing_area_prefix + "scaleOrPages", "PAGES" );
    aPrintContextSettings.pagesMode = "PAGES".equals( string );
    aPrintContextSettings.pageFormat = PrintSupport.getPageFormat( aProperties );
    aPrintContextSettings.printArea = (ILcdBounds) aProperties.get(printing_area_prefix + "printArea", TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT);
    double printScale = PrintSupport.getPrintScale(aProperties);
    aPrintContextSettings.featureScale = printScale;

    // update view-specific settings
    if (aPrintContextSettings.specificScale == 0.0) {
      aPrintContextSettings.specificScale = TLinPrintUtil.calculateScale(getMapScale(), printScale);
    }

    // fix the print area and scale index
    if ( aPrintContextSettings.printArea == null ) {
      aPrintContextSettings.printArea = new TLcdXYZBounds();
    }
    // The printArea choice always includes the covered area, whatever value is stored.
    if ( "printArea".equals( aPrintContextSettings.printAreaChoice ) ) {
      aPrintContextSettings.includesCoveredArea = true;
    }
  }

  private void writeSettings( PrintContextSettings aPrintContextSettings, TLcyProperties aProperties ) {
    // store the settings in the properties
    if ( aPrintContextSettings.pagesMode ) {
      aProperties.putDouble( "TLcyPrintAddOn.printingArea." + aPrintContextSettings.printAreaChoice + "." +
                                 "specificScale", aPrintContextSettings.specificScale );
    }
    else {
      // These counts come from the grid, which only changes if initializeSettings called
      // updatePageGrid.
      aProperties.putInt( "TLcyPrintAddOn.printingArea." + aPrintContextSettings.printAreaChoice + "." +
                              "colCount", getPageColumnCount() );
      aProperties.putInt( "TLcyPrintAddOn.printingArea." + aPrintContextSettings.printAreaChoice + "." +
                              "rowCount", getPageRowCount() );
    }
    aProperties.putDouble( "TLcyPrintAddOn.printingArea." + aPrintContextSettings.printAreaChoice + "." +
                               "internal.originX", aPrintContextSettings.originX );
    aProperties.putDouble( "TLcyPrintAddOn.printingArea." + aPrintContextSettings.printAreaChoice + "." +
                               "internal.originY", aPrintContextSettings.originY );
  }

  public final void updatePageGrid( PrintContextSettings aPrintContextSettings ) {
    // calculate the new page grid
    Point point = calculatePageGrid( aPrintContextSettings.pageFormat );
    // The grid is at least 1 by 1, even when the calculation returns zero or a negative value.
    pageColumns = Math.max( point.x, 1 );
    pageRows = Math.max( point.y, 1 );
  }

  public final void setMapScale( PrintContextSettings aPrintContextSettings, double aMapScale ) {
    aPrintContextSettings.specificScale = aMapScale;
  }

  public final void setOrigin( PrintContextSettings aPrintContextSettings, double aOriginX, double aOriginY) {
    aPrintContextSettings.originX = aOriginX;
    aPrintContextSettings.originY = aOriginY;
  }

  /**
   * Transport object that contains print-related settings used when calculating the grid layout.
   */
  public static final class PrintContextSettings {
    private PageFormat pageFormat = null;
    private int colCount = 1;
    private int rowCount = 1;
    private double specificScale = 0.0;

    private boolean snapToFullPages = true;
    /**
     * Starts in pages mode, matching the PAGES default that readSettings uses.
     */
    private boolean pagesMode = "PAGES".equals( "PAGES" );
    private boolean includesCoveredArea = false;
    private String printAreaChoice = "viewExtents";
    private ILcdBounds printArea = TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT;
    private double featureScale = 1.0;
    private double originX = 0.0;
    private double originY = 0.0;

    public PageFormat getPageFormat() {
      return pageFormat;
    }

    public int getColumnCount() {
      return colCount;
    }

    public int getRowCount() {
      return rowCount;
    }

    public boolean isPagesMode() {
      return pagesMode;
    }

    public boolean isSnapToFullPages() {
      return snapToFullPages;
    }

    public double getSpecificScale() {
      return specificScale;
    }

    public boolean isIncludesCoveredArea() {
      return includesCoveredArea;
    }

    public boolean isViewExtentsChoice() {
      return "viewExtents".equals( printAreaChoice );
    }

    public ILcdBounds getPrintArea() {
      return printArea;
    }

    public double getFeatureScale() {
      return featureScale;
    }
  }

  /**
   * Schedules the invalidation of the given print context on the event dispatch thread.
   *
   * @param aPrintContext The {@link ALcyPrintContext} to invalidate.
   */
  public static void scheduleInvalidate(ALcyPrintContext aPrintContext) {
    // May be called from any thread; invalidate itself then runs on the event thread.
    SwingUtilities.invokeLater(aPrintContext::invalidate);
  }

  /**
   * Makes the given print context follow its print properties: every change of them invalidates
   * the context (until the context no longer has a printable).
   *
   * @param aPrintContext The {@link ALcyPrintContext} to register.
   */
  public static void register(ALcyPrintContext aPrintContext) {
    aPrintContext.getProperties().addPropertyChangeListener(new PrintPropertyListener(aPrintContext));
  }

  private static void invalidateAndSchedule(ALcyPrintContext aPrintContext) {
    // Each property change invalidates the context immediately, and once more after the events
    // already queued on the event thread.
    aPrintContext.invalidate();
    scheduleInvalidate(aPrintContext);
  }

  private static class PrintPropertyListener extends ALcdWeakPropertyChangeListener<ALcyPrintContext> {
    public PrintPropertyListener(ALcyPrintContext aPrintContext) {
      super( aPrintContext );
    }

    protected void onPropertyChanged(ALcyPrintContext aPrintContext, PropertyChangeEvent aPropertyChangeEvent) {
      // The listener unregisters itself once the context has no printable. This assumes the event
      // source is an ILcdPropertyChangeSource.
      if (aPrintContext.getPrintable() == null) {
        ((ILcdPropertyChangeSource) aPropertyChangeEvent.getSource()).removePropertyChangeListener(this);
      } else {
        invalidateAndSchedule( aPrintContext );
      }
    }

    @Override
    protected void propertyChangeImpl(ALcyPrintContext o, PropertyChangeEvent event) {
      onPropertyChanged(o, event);
    }
  }
}
