/*
 * Drives the print preview layout for a Lightspeed view. It wraps the view's component in an
 * LspPrintableComponent, gives that layout a page decorator built from the print page and its Lucy
 * environment, and supplies the grid size, scale and origin that the base layout asks for.
 * readSettings pushes PrintSettings into the printable layout, invalidates it, and then reads back
 * the computed scale and the view origin. Setting changes are forwarded as change events on the
 * LspPrintPage, and the same printable layout is the Printable handed out for printing.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintPreviewLayout;
import com.luciad.internal.lucy.addons.print.PrintSettings;
import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.lucy.addons.print.ComponentViewHolder;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.MapScale;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.print.LspPrintableComponent;
import com.luciad.view.lightspeed.transformation.ViewTransformation;
import com.luciad.view.lightspeed.transformation.WorldViewTransformation;

import java.awt.Component;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class LightspeedPrintHelper extends PrintPreviewLayout {

  private final ComponentViewHolder<ILspView> printableView;
  /**
   * Package visible so that LspPrintPage can dispose it together with this helper.
   */
  final LspPrintableComponent printableLayout;
  private final LspPrintPage printPage;

  public LightspeedPrintHelper( LspPrintPage printPage, ComponentViewHolder<ILspView> printableView ) {
    super( printPage );
    this.printPage = printPage;
    this.printableView = printableView;
    this.printableLayout = new LspPrintableComponent( this.printableView.getComponent() );

    // Reads printPage.lucyEnvironment, so the page must have that field set before this
    // constructor runs.
    Printable property = PrintUtils.createPageDecorator( printPage, printPage.lucyEnvironment );
    printableLayout.setPageDecorator( property );
  }

  public LspPrintableComponent getPrintableLayout() {
    return printableLayout;
  }

  @Override
  protected Component getComponent() {
    return printableLayout.getComponent();
  }

  @Override
  protected Point computeGridSize( PageFormat pageFormat ) {
    // The grid is columns by rows, stored in the Point's x and y; for example, 3 columns and 2
    // rows give Point(3, 2).
    int colCount = printableLayout.getPageColumnCount( pageFormat );
    int rowCount = printableLayout.getPageRowCount( pageFormat );
    return new Point( colCount, rowCount );
  }

  @Override
  protected void readSettings( PropertyMap settingsMap, PrintSettings settings ) {
    // Only the view-extents printing area is handled; any other choice throws
    // UnsupportedOperationException below.
    if ( settings.isViewExtents() ) {
      // Either fits the view onto a fixed grid of pages or prints at an explicit scale. The map
      // scale and the display options that follow are applied in both cases.
      if ( settings.isScaleByPages() ) {
        printableLayout.fitToPages( settings.getColCount(), settings.getRowCount() );
      }
      else {
        printableLayout.setPrintScale( settings.getScale().getValue() );
      }
      printableLayout.setMapScale( settings.getMapScale() );
      // Crop marks and position marks default to visible, and rasterization quality defaults to
      // 144, when the settings map lacks the keys.
      printableLayout.setCropMarksVisible( settingsMap.getBoolean( "TLcyPrintAddOn.previewOptions.cropMarksSelected", true ) );
      printableLayout.setPositionMarksVisible( settingsMap.getBoolean( "TLcyPrintAddOn.previewOptions.positionMarksSelected", true ) );
      printableLayout.setRasterizationQuality( settingsMap.getInt( "TLcyPrintAddOn.previewOptions.rasterizationQuality", 144 ) );
      printableLayout.setSnapToFullPages( settings.isSnapToFullPages() );
      // Invalidating before computeScale makes the computed scale reflect the options just set
      // rather than the earlier layout.
      printableLayout.invalidate();
      setScale( settings, new MapScale( printableLayout.computeScale( settings.getPageFormat() ) ) );
      updateDefaultGrid( settings );

      // The origin is copied into the settings only for a WorldViewTransformation; other
      // transformations leave the stored origin as it was.
      ViewTransformation viewTransformation = printableLayout.getView().getViewTransformation();
      if ( viewTransformation instanceof WorldViewTransformation ) {
        setOrigin( settings, ((WorldViewTransformation)viewTransformation).getWorldOrigin().getX(), ((WorldViewTransformation)viewTransformation).getWorldOrigin().getY() );
      }
    }
    else{
      throw new UnsupportedOperationException("PRINTING_AREA_CHOICE_VALUE_PRINT_AREA is not supported for Lightspeed views");
    }

  }

  @Override
  public double getBaseScale() {
    // Removes the display scale factor from the view's scale; for example, a scale of 0.004 on a
    // view with factor 2 gives 0.002.
    return this.printableView.getView().getViewTransformation().getScale() / this.printableView.getView().getDisplayScaleFactor();
  }

  @Override
  protected void onSettingsChanged() {
    // Fires on the page so its listeners, such as preview components, refresh after the settings
    // change.
    printPage.fireStateChanged( new TLcdChangeEvent( printPage ) );
  }

  @Override
  public Printable createPrintable() {
    return getPrintableLayout();
  }

}
