package com.luciad.internal.view;

import com.luciad.internal.model.WaitableModel;

/**
 * Listener that accepts view queries.
 *
 */
public interface ModelViewListener extends WaitableModel {

  /**
   * Adds a query.
   *
   * @param aQuery the query to add.
   */
  void addListener(ViewQuery aQuery);
}
