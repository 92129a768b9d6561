/*
 * Adds a DisposableTab to a JTabbedPane as a new tab and then selects and focuses it. The tab
 * title is the tab's app title, the tooltip is its "ShortDescription" value, and the icon is its
 * "SmallIcon" value wrapped for Swing.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.DisposableTab;

import javax.swing.JTabbedPane;

class AddTabTask implements Runnable {
  final DisposableTab pane;
  final JTabbedPane tabbedPane;
  final TabDropListener dropListener;

  AddTabTask( TabDropListener dropListener, DisposableTab pane, JTabbedPane tabbedPane ) {
    this.dropListener = dropListener;
    this.pane = pane;
    this.tabbedPane = tabbedPane;
  }

  public void run() {
    final ILcdIcon lSmallIcon = (ILcdIcon) pane.getValue( "SmallIcon" );
    // A missing small icon gives a tab without an icon instead of a wrapper around null.
    TLcdSWIcon lIcon = ( lSmallIcon == null ) ? null : new TLcdSWIcon( lSmallIcon );

    String lToolTip = (String) pane.getValue( "ShortDescription" );
    tabbedPane.addTab( pane.getAppTitle(), lIcon, pane, lToolTip );
    tabbedPane.setSelectedComponent( pane );
    tabbedPane.getSelectedComponent().requestFocus();
  }
}
