package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.TLcdLineType;

/**
 * Table customizer panel for rhumb lines that hides its tool bar
 * and keeps column 2 read-only.
 */
public class RhumbLineTypeTablePanel
    extends AbstractTableCustomizerPanel {

  public RhumbLineTypeTablePanel( ILcyLucyEnv aLucyEnv ) {
    // Column 2 is the same index that isColumnEditable keeps read-only below.
    super( aLucyEnv, 2, TLcdLineType.RHUMBLINE );
    getToolBar().getComponent().setVisible( false );
  }

  protected boolean isColumnEditable( int aColumnIndex ) {
    // The super check is kept, so column 2 stays read-only even when the base class allows edits.
    return super.isColumnEditable( aColumnIndex ) && aColumnIndex != 2;
  }
}
