/*
 * Accepts an object only when it is a model context whose model passes either supported-model
 * check and for which the table view logic reports the table view as available.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;

public class TableViewFilter implements ILcdFilter {

  private final TableViewLogic tableViewLogic;

  public TableViewFilter( TableViewLogic aTableViewLogic ) {
    tableViewLogic = aTableViewLogic;
  }

  @Override
  public boolean accept( Object aObject ) {
    // The instanceof test comes first so that the short-circuiting && keeps the casts below from
    // ever failing on other objects.
    return aObject instanceof TLcyModelContext
           && ( ModelTypeChecks.isSupportedModel( ( ( TLcyModelContext ) aObject ).getModel() ) || ModelQueries.isSupportedModel( ( ( TLcyModelContext ) aObject ).getModel() ) )
           && tableViewLogic.isAvailableFor( ( TLcyModelContext ) aObject );
  }
}
