/*
 * Print page for a Lightspeed view that owns a LightspeedPrintHelper and exposes the helper's
 * printable layout as its Printable. Page counts are computed from the page format stored in the
 * page properties. invalidate and dispose are delegated to the helper, and dispose also releases
 * the printable layout.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ComponentViewHolder;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.lightspeed.ILspView;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

public class LspPrintPage extends PrintViewBase<ILspView> {

  private final ComponentViewHolder<ILspView> printableView;
  private final LightspeedPrintHelper printHelper;
  /**
   * Must be assigned before the helper is created, because the helper's constructor reads it to
   * build the page decorator.
   */
  final ILcyLucyEnv lucyEnvironment;

  LspPrintPage( ComponentViewHolder<ILspView> printableView, PropertyMap properties, ILcyLucyEnv lucyEnv ) {
    super( (LspView) printableView.getView(), properties );
    this.lucyEnvironment = lucyEnv;
    printHelper = new LightspeedPrintHelper( this, printableView );
    printHelper.observeHierarchy( printableView.getComponent() );
    this.printableView = printableView;
  }

  public ComponentViewHolder<ILspView> getPrintableView() {
    return printableView;
  }

  @Override
  public Printable createPrintable() {
    return printHelper.getPrintableLayout();
  }

  public int getHorizontalPageCount() {
    // The page format is read from the properties on every call, so the counts follow later page
    // setup changes.
    PageFormat pageFormat = PrintUtils.getPageFormat( getProperties() );
    return printHelper.getPrintableLayout().getPageColumnCount( pageFormat );
  }

  public int getVerticalPageCount() {
    PageFormat pageFormat = PrintUtils.getPageFormat( getProperties() );
    return printHelper.getPrintableLayout().getPageRowCount( pageFormat );
  }

  @Override
  public void invalidate() {
    printHelper.invalidate();
  }

  @Override
  public void dispose() {
    printHelper.dispose();
    // The helper is disposed first, then the printable layout it created.
    printHelper.printableLayout.dispose();
  }

}
