/*
 * Builds a non-floating tool bar at construction and mediates the configured action bar into it,
 * so the actions placed under the tool bar ID for this map component show up in the format bar.
 * canSetLayer limits the layers to those in the map's main view. updateForLayer enables or
 * disables the whole tool bar as a layer is set or cleared, and getComponent hands out that tool
 * bar.
 */
package com.luciad.internal.samples.lucy.formatbar;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.awt.Component;

/**
 * Format bar that shows the actions of one configured action bar (the tool bar with the given ID
 * for the map component) in its own tool bar. The actions read the current layer with
 * {@link #getLayer()} when they run.
 */
public abstract class AbstractFormatBar extends ALcyFormatBar {

  private final ILcyGenericMapComponent<?, ?> fMapComponent;
  private final TLcyToolBar fToolBar = new TLcyToolBar();

  protected AbstractFormatBar(ILcyGenericMapComponent<?, ?> aMapComponent, String aToolBarID, ILcyLucyEnv aLucyEnv) {
    fMapComponent = aMapComponent;
    // A floatable Swing tool bar could be dragged out of the format bar.
    fToolBar.getComponent().setFloatable(false);
    TLcyActionBarMediatorBuilder.newInstance(aLucyEnv.getUserInterfaceManager().getActionBarManager())
                                .sourceActionBar(aToolBarID, aMapComponent)
                                .targetActionBar(fToolBar)
                                .bidirectional()
                                .mediate();
  }

  public ILcyGenericMapComponent<?, ?> getMapComponent() {
    return fMapComponent;
  }

  /**
   * Accepts no layer (null) and the layers of its map component.
   */
  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // The main view must be an ILcdLayered; otherwise the cast throws.
    return aLayer == null || ((ILcdLayered) fMapComponent.getMainView()).containsLayer(aLayer);
  }

  /**
   * The tool bar is enabled while a layer is set.
   */
  @Override
  protected void updateForLayer(ILcdLayer aOldLayer, ILcdLayer aNewLayer) {
    fToolBar.getComponent().setEnabled(aNewLayer != null);
  }

  @Override
  public Component getComponent() {
    return fToolBar.getComponent();
  }
}
