/*
 * Mutable holder for the values the preview layout reads from the add-on's properties: page
 * format, grid counts, scale, page snapping, print area choice and shape, map scale and origin.
 * Fields are package-private and filled directly by the layout, and only getters are public.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.shape.ILcdShape;
import com.luciad.view.Scale;

import java.awt.print.PageFormat;

public final class PrintSettings {
  PageFormat pageFormat = null;
  int colCount = 1;
  int rowCount = 1;
  /**
   * A value of 0 means no specific scale; the layout then derives one from its base scale and the
   * print scale.
   */
  Scale scale = new Scale(0);
  boolean snapToFullPages = true;
  boolean scaleByPages = "PAGES".equals("PAGES");
  boolean includesCoveredArea = false;
  // Layout options
  String printAreaChoice = "viewExtents";
  ILcdShape printArea = TLcyPrintAddOn.PRINT_AREA_VALUE_DEFAULT;
  double mapScale = 1;
  double originX = 0;
  double originY = 0;

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  public int getColCount() {
    return colCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public boolean isScaleByPages() {
    return scaleByPages;
  }

  public boolean isSnapToFullPages() {
    return snapToFullPages;
  }

  public Scale getScale() {
    return scale;
  }

  public boolean isIncludesCoveredArea() {
    return includesCoveredArea;
  }

  public boolean isViewExtents() {
    return "viewExtents".equals(printAreaChoice);
  }

  public ILcdShape getPrintArea() {
    return printArea;
  }

  public double getMapScale() {
    return mapScale;
  }
}
