/*
 * Debug action that logs, at info level, a description of the component tree of every window
 * currently showing, one log entry per window.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.gui.BaseAction;
import com.luciad.internal.lucy.gui.ComponentTreeDumper;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Action to help debugging: print component trees to the log output
 */
class PrintComponentTreeAction extends BaseAction {
  private static final Logger logger = LoggerFactory.getLogger( PrintComponentTreeAction.class );

  PrintComponentTreeAction() {
    putValue( "LuciadMapActionID", PrefixUtil.getShortPrefix( TLcyDebugAddOn.class ) + "printComponentTreeAction" );
  }

  public void actionPerformed( ActionEvent e ) {
    Window[] allWindows = Window.getWindows();
    for ( Window w : allWindows ) {
      // Window.getWindows also returns windows that are hidden or disposed, so those are skipped
      // here.
      if ( w.isShowing() ) {
        logger.info( ComponentTreeDumper.describeTree( w ) );
      }
    }
  }
}
