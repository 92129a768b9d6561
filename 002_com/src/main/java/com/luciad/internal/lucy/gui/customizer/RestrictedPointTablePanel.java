package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.UnitFormat;

/**
 * A point table whose toolbar is hidden and whose bearing column cannot be edited.
 */
public class RestrictedPointTablePanel extends PointTablePanel2 {

  /**
   * Uses the restricted unit format and hides the toolbar.
   */
  public RestrictedPointTablePanel(ILcyLucyEnv aAppEnv) {
    super(aAppEnv, 2, UnitFormat.RESTRICTED);
    getToolBar().getComponent().setVisible(false);
  }

  @Override
  protected boolean isRowEditable(int aRow) {
    // The model passes a column index here, so this check makes the bearing column read-only.
    return (super.isRowEditable(aRow) && (aRow != BEARING_COLUMN));
  }
}
