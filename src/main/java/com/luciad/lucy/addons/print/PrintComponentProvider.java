/*
 * Deprecated source of page layout data: page offsets by index, row count, bottom margin and scale
 * factor, plus the main and overview components.
 */
package com.luciad.lucy.addons.print;

import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JComponent;

@Deprecated
interface PrintComponentProvider {

  int getPageX(int i);

  int getPageY(int i);

  void setGXYView( ILcdGXYView aGXYView );

  JComponent getOverviewComponent();

  void setScaleFactor( double aScaleFactor );

  int getBottomMargin();

  int getRowCount();

  JComponent getMainComponent();
}
