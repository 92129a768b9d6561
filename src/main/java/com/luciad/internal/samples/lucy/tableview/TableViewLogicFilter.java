/*
 * Accepts only TLcyModelContext objects that the logic reports as available; anything else, null
 * included, is rejected without asking the logic.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;

/**
 * Accepts the model contexts for which a table view logic can show a table.
 */
public class TableViewLogicFilter implements ILcdFilter<Object> {

  private final TableViewLogic fTableViewLogic;

  public TableViewLogicFilter(TableViewLogic aTableViewLogic) {
    fTableViewLogic = aTableViewLogic;
  }

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof TLcyModelContext && fTableViewLogic.isAvailableFor((TLcyModelContext) aObject);
  }
}
