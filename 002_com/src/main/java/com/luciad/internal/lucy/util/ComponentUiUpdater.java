/*
 * Runnable that re-applies the current look and feel to a whole customizer panel tree; the panel
 * is cast to Component, so it must be one.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.Component;

import javax.swing.SwingUtilities;

class ComponentUiUpdater implements Runnable {

  final ILcyCustomizerPanel panel;
  final CacheRefreshListener listener;

  ComponentUiUpdater( CacheRefreshListener aListener, ILcyCustomizerPanel aPanel ) {
    listener = aListener;
    panel = aPanel;
  }

  @Override
  public void run() {
    SwingUtilities.updateComponentTreeUI( (Component) panel );
  }
}
