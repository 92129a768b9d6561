/*
 * Connects the print layout to a ComponentPrintable that renders the print map component.
 * configurePreview copies preview settings from the options page into that printable, then asks
 * the owning PrintLayoutView to lay out the page and passes the returned map scale to
 * applyLayoutResult. Change notifications are forwarded as change events fired on the owner.
 */
package com.luciad.lucy.addons.print;

import com.luciad.gui.ComponentPrintable;
import com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper;
import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.MapScale;

import java.awt.Component;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * This class enhances the print preview class by adding print
 * options that come from the print framework implementation.
 */
class PrintPreview extends com.luciad.internal.lucy.addons.print.AbstractPrintPreview {
  private final PrintMapComponent sourceComponent;
  private final PrintLayoutView owner;
  private final ComponentPrintable printView;

  public PrintPreview(PrintLayoutView aOwner, PrintMapComponent aSourceComponent) {
    super(aOwner);

    sourceComponent = aSourceComponent;
    owner = aOwner;
    // createPrintView reads sourceComponent and owner, so both are assigned before it is called.
    printView = createPrintView();
  }

  public ComponentPrintable getPrintView() {
    return printView;
  }

  @Override
  protected Component getComponent() {
    return printView.getComponent();
  }

  private ComponentPrintable createPrintView() {
    ComponentPrintable lPrintView = new ComponentPrintable(sourceComponent.getComponent());
    // The printable is not centred on the page and renders at scale 1.0 until configurePreview
    // sets the print scale.
    lPrintView.setCenterOnPage(false);
    lPrintView.setMaxRasterSize(10000000);
    lPrintView.setScale(1.0);
    lPrintView.setPageDecorator(PrintUtils.createPageDecorator(owner, owner.lucyEnv));

    return lPrintView;
  }

  @Override
  protected Point getPrintOrigin(PageFormat aFormat) {
    return printView.getOrigin(aFormat);
  }

  @Override
  protected void configurePreview(LucyProperties aOptions,
                                  APP6ACodedPointWrapper aPrintOptions) {
    double lPrintScale = PrintUtils.getPrintScale(aOptions);
    printView.setScale(lPrintScale);

    printView.setCropMarksVisible(
        aOptions.getBoolean("TLcyPrintAddOn.previewOptions.cropMarksSelected",
                        true));
    printView.setPositionMarksVisible(
        aOptions.getBoolean("TLcyPrintAddOn.previewOptions.positionMarksSelected",
                        true));
    // With the default quality 144 the factor is (int)(144 / 72.0 + 0.5) = (int)2.5 = 2; the added
    // 0.5 rounds to the nearest whole factor, so 180 gives 3.
    int lQuality = aOptions.getInt("TLcyPrintAddOn.previewOptions.rasterizationQuality",
                                                  (int) (72.0 * 2));
    printView.setRasterizationFactor((int) (lQuality / 72.0 + .5));

    int lTransparency = aOptions.getInt("TLcyPrintAddOn.previewOptions.transparencyHandling", 2);
    // Value 1 paints neither background nor transparency, 2 (the default) paints only the
    // background, 3 paints both; any other value leaves the previous settings.
    switch (lTransparency) {
      case 1:
        printView.setPaintBackground(false);
        printView.setPaintTransparency(false);
        break;
      case 2:
        printView.setPaintBackground(true);
        printView.setPaintTransparency(false);
        break;
      case 3:
        printView.setPaintBackground(true);
        printView.setPaintTransparency(true);
        break;
    }

    // Printable settings are applied before the layout runs, and the map scale the layout returns
    // is handed to applyLayoutResult.
    MapScale lResult = owner.applyPrintLayout(aPrintOptions);
    applyLayoutResult(aPrintOptions, lResult);
  }

  @Override
  protected double getSourceScale() {
    return sourceComponent.getView().getScale();
  }

  @Override
  protected void fireChanged() {
    owner.fireChangeEvent(new TLcdChangeEvent(owner));
  }

  @Override
  public Printable getPrintable() {
    return getPrintView();
  }
}
