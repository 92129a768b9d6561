/*
 * Exposes VPFTable's package-level accessors to internal code through TableAccessor; VPFTable's
 * static initializer installs it via TableAccess.setAccessor.
 */
package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.vpf.TableAccessor;

class TableDataAdapter implements TableAccessor {
  @Override
  public TLcdDataType getDataType(VPFTable table, ModelKind mode) {
    return table.getDeclaredType2(mode);
  }

  @Override
  public Object getValue(VPFTable table, int index, int column) {
    return table.getRawValue(index, column);
  }

  @Override
  public int getRecordCount(VPFTable table, int i) {
    // Returns the raw column index behind visible column i, not a row count.
    return table.getAttributeIndex(i);
  }

  @Override
  public int getFieldCount(VPFTable table) {
    return table.getIndex();
  }
}
