/*
 * Supplies the print preview's components, actions and panels by key from a
 * TLcyPrintPreviewFactory, and reports tile counts by reading them from the PrintLayoutView.
 */
package com.luciad.lucy.addons.print;

import java.awt.Component;

class PrintPreviewProvider extends com.luciad.internal.lucy.addons.print.AbstractPrintPreviewProvider {
  final TLcyPrintPreviewFactory factory;

  PrintPreviewProvider(TLcyPrintPreviewFactory aFactory) {
    super();
    factory = aFactory;
  }

  PrintPreviewProvider(TLcyPrintPreviewFactory aFactory, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);

    factory = aFactory;
  }

  @Override
  protected Component getComponent(int aKey) {
    return factory.getComponent(aKey);
  }

  @Override
  protected com.luciad.gui.ILcdAction getAction(int aKey) {
    return factory.getAction(aKey);
  }

  @Override
  protected Component getPanel(int aKey) {
    return factory.getPanel(aKey);
  }

  protected int getTilesDown(PrintLayoutView aPrintView) {
    return aPrintView.getTilesDown();
  }

  protected int getTilesAcross(PrintLayoutView aPrintView) {
    return aPrintView.getTilesAcross();
  }

  @Override
  protected int getHorizontalTileCount(PrintViewBase aPrintView) {
    // The cast means only PrintLayoutView instances are supported; any other PrintViewBase throws
    // a ClassCastException, here and in the vertical count below.
    return getTilesAcross((PrintLayoutView) aPrintView);
  }

  @Override
  protected int getVerticalTileCount(PrintViewBase aPrintView) {
    return getTilesDown((PrintLayoutView) aPrintView);
  }
}
