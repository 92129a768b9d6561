/*
 * Resolves a Bing data source for one map style, asking for credentials when none are stored, and
 * hands the source to a background task that loads it into the view. Nothing is loaded when
 * resolution yields null.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.BingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.event.ActionEvent;

class BingCredentialsLoadAction extends ALcdAction {

  private final BingMapsMapStyle mapStyle;
  final ILcyGenericMapComponent<?, ?> view;
  private final BingDataSourceResolver resolver;
  final ILcyLucyEnv env;

  public BingCredentialsLoadAction(BingMapsMapStyle aMapStyle, ILcyGenericMapComponent<?, ?> aViewComponent, BingDataSourceResolver aResolver, ILcyLucyEnv lenv) {
    mapStyle = aMapStyle;
    view = aViewComponent;
    resolver = aResolver;
    env = lenv;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event source becomes the parent of any dialog the resolver shows.
    ILcdBingMapsDataSource bingDS = resolver.resolve(mapStyle, true, e.getSource());
    if (bingDS != null) {
      loadInBackground(bingDS);
    }
  }

  private void loadInBackground(final ILcdBingMapsDataSource ds) {
    // Loading runs on the shared background executor so the event thread is not held while data is
    // fetched.
    BackgroundExecutors.getExecutor(env).execute(new BingDataSourceLoadTask(this, ds));
  }
}
