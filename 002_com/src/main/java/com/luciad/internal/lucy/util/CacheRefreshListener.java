package com.luciad.internal.lucy.util;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import javax.swing.UIManager;

/**
 * <p>Listener which will update all cached {@link CustomizerPanel customizer panel} instances
 * based on the {@link javax.swing.UIManager#addPropertyChangeListener(PropertyChangeListener listener) UIManager event} of the entire application.
 * </p>
 */
class CacheRefreshListener implements PropertyChangeListener {

  /**
   * Only a weak reference is held, so the static UIManager listener list does not keep the cache
   * alive.
   */
  WeakReference<CustomizerPanelFactoryCache> cacheRef;

  public CacheRefreshListener( CustomizerPanelFactoryCache aCache ) {
    cacheRef = new WeakReference<CustomizerPanelFactoryCache>( aCache );
    // The listener registers itself, so the cache never has to keep a reference to it.
    UIManager.addPropertyChangeListener( this );
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    // The listener unregisters on the first event after the cache has been collected; until then
    // it stays registered.
    CustomizerPanelFactoryCache lCache = cacheRef.get();
    if ( lCache == null ) {
      //remove this LaFListener because the associated CustomizerPanelFactoryCache instance is discarded....
      UIManager.removePropertyChangeListener( this );
    }
    else {
      for ( LinkedList<SoftReference<CustomizerPanel>> lCachedFactoryPanels : lCache.softPanelCache.values() ) {
        for ( SoftReference<CustomizerPanel> lPanelReference : lCachedFactoryPanels ) {
          CustomizerPanel lPanel = lPanelReference.get();
          if ( lPanel != null ) {
            // Each panel is updated in a later event-queue task, one task per live panel, not
            // during this callback.
            EventQueue.invokeLater( new ComponentUiUpdater( this, lPanel ) );
          }
        }
      }
    }
  }

}
