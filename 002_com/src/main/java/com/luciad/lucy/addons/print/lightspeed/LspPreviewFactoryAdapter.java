/*
 * Connects the generic print preview to a TLcyLspPrintPreviewFactory: lookups for components,
 * actions and panels by ID are forwarded to that factory. Page index and page count hooks cast the
 * page to LspPrintPage and read its values.
 */
package com.luciad.lucy.addons.print.lightspeed;

import java.awt.Component;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.print.AbstractPrintPreview;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintViewBase;

class LspPreviewFactoryAdapter extends AbstractPrintPreview {
  /**
   * The factory every ID lookup is forwarded to; IDs it does not know are answered by that
   * factory.
   */
  final TLcyLspPrintPreviewFactory previewFactory;

  /**
   * Without a ILcyLucyEnv; the superclass is built through its no-argument constructor.
   */
  LspPreviewFactoryAdapter(TLcyLspPrintPreviewFactory previewFactory) {
    this.previewFactory = previewFactory;
  }

  LspPreviewFactoryAdapter(TLcyLspPrintPreviewFactory previewFactory, ILcyLucyEnv lucyEnv) {
    // Passes the environment to the superclass.
    super(lucyEnv);
    this.previewFactory = previewFactory;
  }

  @Override
  protected Component getComponent(int componentID) {
    return this.previewFactory.getComponent(componentID);
  }

  @Override
  protected ILcdAction getAction(int actionID) {
    return this.previewFactory.getAction(actionID);
  }

  @Override
  protected Component getPanel(int panelID) {
    return this.previewFactory.getPanel(panelID);
  }

  protected int getPageCount(LspPrintPage page) {
    return page.getPageCount();
  }

  protected int getPageIndex(LspPrintPage page) {
    return page.getPageIndex();
  }

  @Override
  protected int getPrintPageIndex(PrintViewBase page) {
    // The page must be an LspPrintPage, otherwise the cast throws ClassCastException.
    return this.getPageIndex((LspPrintPage)page);
  }

  @Override
  protected int getPrintPageCount(PrintViewBase page) {
    return this.getPageCount((LspPrintPage)page);
  }
}
