/*
 * Wraps a status message bar in an on-map panel and registers it as a status listener of the
 * environment at construction. dispose removes that listener, so each panel has to be disposed
 * once it leaves the map.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.status;

import com.luciad.internal.lucy.frontend.mapcentric.gui.onmappanel.TLinOnMapPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.status.TLcyStatusMessageBar;

/**
 * Shows the status messages of a Lucy environment (task progress, warnings and errors) on a map:
 * a status message bar on an on-map panel, listening to the environment until it is disposed.
 */
public class StatusOnMapPanel extends TLinOnMapPanel {

  private final ILcyLucyEnv fLucyEnv;
  private final TLcyStatusMessageBar fMessageBar;

  /**
   * @param aLucyEnv the Lucy environment whose status messages are shown
   */
  public StatusOnMapPanel(ILcyLucyEnv aLucyEnv) {
    // Creates the bar here and passes it down, because the same instance is needed both for super
    // and for the field, and a local cannot be kept before super runs.
    this(aLucyEnv, new TLcyStatusMessageBar(aLucyEnv));
  }

  private StatusOnMapPanel(ILcyLucyEnv aLucyEnv, TLcyStatusMessageBar aMessageBar) {
    super(aMessageBar);
    fLucyEnv = aLucyEnv;
    fMessageBar = aMessageBar;
    aLucyEnv.addStatusListener(aMessageBar);
  }

  /**
   * Stops showing the environment's status messages.
   */
  public void dispose() {
    fLucyEnv.removeStatusListener(fMessageBar);
  }
}
