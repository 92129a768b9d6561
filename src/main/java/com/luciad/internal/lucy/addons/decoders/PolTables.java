/*
 * Mutable holder that pairs a POL type table with a POL color table, so both can be passed as one
 * value and either can be replaced later.
 */
package com.luciad.internal.lucy.addons.decoders;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLTypeTable;

/**
 * Container class with two members. Not intended for API use.
 */
public class PolTables {
  private ILcdPOLTypeTable typeTable;
  private ILcdPOLColorTable colorTable;

  /**
   * Both arguments are stored as given, without checks.
   */
  public PolTables(ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable) {
    typeTable = aTypeTable;
    colorTable = aColorTable;
  }

  public ILcdPOLTypeTable getTypeTable() {
    return typeTable;
  }

  public void setTypeTable(ILcdPOLTypeTable aTypeTable) {
    typeTable = aTypeTable;
  }

  public ILcdPOLColorTable getColorTable() {
    return colorTable;
  }

  public void setColorTable(ILcdPOLColorTable aColorTable) {
    colorTable = aColorTable;
  }

}
