package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.util.ScaleUtil;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.basic.DefaultShape;
import com.luciad.view.Scale;

import java.awt.Component;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.SwingUtilities;

/**
 * Base class for retrieving information to preview a tiled layout of print pages in an {@link TLcyPrintAddOn}.
 */
@SuppressWarnings("WeakerAccess")
public abstract class PrintPreviewLayout {

  final PrintViewBase addOn;

  /**
   * Both grid defaults stay 1 x 1 until updateDefaultGrid runs.
   */
  private int defaultColumns = 1;
  private int defaultRows = 1;

  private final PrintSettings settings = new PrintSettings();
  private final AddOnChangeListener addOnListener;

  private boolean disposed = false;

  // constructor

  /**
   * Creates a layout for the given add-on.
   *
   * @param aAddOn                  The add-on that provides us with all the necessary information.
   */
  public PrintPreviewLayout(final PrintViewBase aAddOn) {
    this.addOn = aAddOn;

    addOnListener = new AddOnChangeListener(aAddOn);
    // This listener stays registered until dispose() is called.
    this.addOn.getProperties().addPropertyChangeListener(addOnListener);
  }

  /**
   * Invalidates the add-on as soon as the given component becomes displayable.
   */
  public void observeHierarchy(final Component initialComponent) {
    initialComponent.addHierarchyListener(new DisplayableListener(this));
  }

  /**
   * Computes the default grid size that properly fits the current print settings.
   *
   * @param aPrintSettings Print settings to base our measurements on.
   * @return The number of columns and rows.
   */
  protected abstract Point computeGridSize(PageFormat aPrintSettings);

  /**
   * Reads additional settings from the property map.
   *
   * @param aProperties The property map to read from.
   * @param aSettings   A print settings instance.
   */
  protected abstract void readSettings(PropertyMap aProperties, PrintSettings aSettings);

  /**
   * Returns the component by which this instance is used.
   *
   * @return The component by which this instance is used.
   */
  protected abstract Component getComponent();

  /**
   * Returns the printable that should be been printed and used as a reference for layout measurements.
   *
   * @return The printable that should be been printed and used as a reference for layout measurements.
   */
  protected abstract Printable createPrintable();

  /**
   * Returns the number of columns that will be printed, in full pages.
   */
  public int getColumnCount() {
    // Not scaling by pages uses the automatic grid, snapping uses the user's count, and otherwise
    // the user's count is capped by the automatic one. For example, 3 requested and 2 fitted gives
    // 2.
    if (!settings.scaleByPages) {
      // No control mode active
      return defaultColumns;
    } else if (settings.snapToFullPages) {
      // Run with selected settings
      return settings.colCount;
    } else {
      // Run within confinement of automatic count
      return Math.min(settings.colCount, defaultColumns);
    }
  }

  /**
   * Returns the number of rows that will be printed, in full pages.
   */
  public int getRowCount() {
    if (!settings.scaleByPages) {
      // No control mode active
      return defaultRows;
    } else if (settings.snapToFullPages) {
      // Run with selected settings
      return settings.rowCount;
    } else {
      // Run within confinement of automatic count
      return Math.min(settings.rowCount, defaultRows);
    }
  }

  /**
   * Returns the base scale from which the print scale is derived.
   *
   * @return The base scale from which the print scale is derived.
   */
  protected abstract double getBaseScale();

  /**
   * Invoked whenever any of the properties used by this instance change.
   */
  protected abstract void onSettingsChanged();

  /**
   * Detaches this layout listener from its {@link PrintViewBase}. Called when the layout is no longer used.
   */
  public void dispose() {
    // After disposal, invalidate() does nothing.
    disposed = true;

    addOn.getProperties().removePropertyChangeListener(addOnListener);
  }

  /**
   * Reloads the settings from the add-on's properties and calls {@link #onSettingsChanged()}.
   */
  public void invalidate() {
    // Nothing is reloaded without a component or a printable, or after disposal.
    if (getComponent() != null &&
        !disposed &&
        createPrintable() != null) {
      // NOTE: we have to unhook our listener as otherwise we would get notified of our own changes...
      addOn.getProperties().removePropertyChangeListener(addOnListener);
      loadSettings(addOn.getProperties());
      // The listener is re-added before onSettingsChanged, so property changes made there are
      // observed again.
      addOn.getProperties().addPropertyChangeListener(addOnListener);

      onSettingsChanged();
    }
  }

  private void loadSettings(PropertyMap aProperties) {
    // Order matters: the stored values are read first, the subclass refines them, then derived
    // values are written back.
    readSettingsInto(settings, aProperties);
    readSettings(aProperties, settings);
    writeSettings(settings, aProperties);
  }


  // Conversion

  private void readSettingsInto(PrintSettings aSettings, PropertyMap aProperties) {
    aSettings.printAreaChoice = aProperties.getString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents");
    // Each area choice has its own key set, e.g. "viewExtents" reads
    // "TLcyPrintAddOn.printingArea.viewExtents.colCount".
    final String propertyKeyBase = "TLcyPrintAddOn.printingArea." + aSettings.printAreaChoice + ".";
    aSettings.snapToFullPages = aProperties.getBoolean(propertyKeyBase + "snapToFullPagesSelected", true);
    aSettings.includesCoveredArea = aProperties.getBoolean(propertyKeyBase + "includesCoveredArea", false);
    aSettings.colCount = aProperties.getInt(propertyKeyBase + "colCount", 1);
    aSettings.rowCount = aProperties.getInt(propertyKeyBase + "rowCount", 1);
    aSettings.scale = new Scale(aProperties.getDouble(propertyKeyBase + "specificScale", 0));
    // A missing value means pages mode; any value other than "PAGES" selects scale mode.
    aSettings.scaleByPages = "PAGES".equals(aProperties.getString(propertyKeyBase + "scaleOrPages", "PAGES"));
    aSettings.pageFormat = PrintUtils.getPageFormat(aProperties);
    aSettings.printArea = (ILcdShape) aProperties.get(propertyKeyBase + "printArea", TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT);

    double pms = PrintUtils.getPrintScale(aProperties);
    aSettings.mapScale = pms;

    // Derive the scale from the base scale and the print scale
    if (aSettings.scale.getValue() == 0) {
      aSettings.scale = ScaleUtil.createScale(
          getBaseScale(),
          pms
      );
    }

    // After loading, printArea is never null.
    if (aSettings.printArea == null) {
      aSettings.printArea = new DefaultShape();
    }
    // Printing a chosen area always includes the covered area, whatever is stored.
    if ("printArea".equals(aSettings.printAreaChoice)) {
      aSettings.includesCoveredArea = true;
    }
  }

  private void writeSettings(PrintSettings aSettings, PropertyMap aProperties) {
    // Write back whatever was not yet available in the properties
    if (aSettings.scaleByPages) {
      // In pages mode the derived scale is written back; in scale mode the effective page counts
      // are.
      aProperties.setDouble("TLcyPrintAddOn.printingArea." + aSettings.printAreaChoice + ".specificScale", aSettings.scale.getValue());
    } else {
      // In scale mode getColumnCount() returns the automatic grid, so that count is stored here.
      aProperties.putInt("TLcyPrintAddOn.printingArea." + aSettings.printAreaChoice + ".colCount", getColumnCount());
      aProperties.putInt("TLcyPrintAddOn.printingArea." + aSettings.printAreaChoice + ".rowCount", getRowCount());
    }
    aProperties.putDouble("TLcyPrintAddOn.printingArea." + aSettings.printAreaChoice + ".internal.originX", aSettings.originX);
    aProperties.putDouble("TLcyPrintAddOn.printingArea." + aSettings.printAreaChoice + ".internal.originY", aSettings.originY);
  }

  // Public api


  public final void updateDefaultGrid(PrintSettings aSettings) {
    Point grid = computeGridSize(aSettings.pageFormat);
    // The grid is clamped to at least 1 x 1, e.g. a fit of (0, 3) becomes 1 column and 3 rows.
    defaultColumns = Math.max(grid.x, 1);
    defaultRows = Math.max(grid.y, 1);
  }

  public final void setScale(PrintSettings aSettings, Scale aScaleFactor) {
    // Only the given settings object changes; properties are updated at the next writeSettings.
    aSettings.scale = aScaleFactor;
  }

  public final void setOrigin(PrintSettings aSettings, double aOx, double aOy) {
    aSettings.originX = aOx;
    aSettings.originY = aOy;
  }

  public static void scheduleInvalidate(final PrintViewBase aAddOn) {
    // The add-on is invalidated later, on the event dispatch thread.
    SwingUtilities.invokeLater(aAddOn::invalidate);
  }

  static void refreshAddOn(PrintViewBase aAddOn) {
    // Invalidate now and once more on the event dispatch thread
    aAddOn.invalidate();
    scheduleInvalidate(aAddOn);
  }
}
