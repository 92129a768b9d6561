/*
 * Background task that loads one Bing data source into the action's view, then runs
 * BingLayerCleaner on the event thread.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.ILcdDataSource;

class BingDataSourceLoadTask implements Runnable {

  final ILcdBingMapsDataSource source;
  final BingCredentialsLoadAction action;

  BingDataSourceLoadTask(BingCredentialsLoadAction aAction, ILcdBingMapsDataSource aSource) {
    action = aAction;
    source = aSource;
  }

  @Override
  public void run() {
    action.env.getDataSourceLoader().loadDataSources(new ILcdDataSource[]{source}, action.view, action.view.getComponent());
    // invokeAndWait keeps this worker thread blocked until the cleaner has finished on the event
    // thread.
    TLcdAWTUtil.invokeAndWait(new BingLayerCleaner(this));
  }
}
