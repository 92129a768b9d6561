package com.luciad.internal.lucy.util;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;

import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Caching ILcyCustomizerPanelFactory implementation. Lucy internal.
 *
 * Implementation detail:
 *
 * Panels that have been GC'ed are pruned from the cache when they are encountered. No such panels will appear to the
 * caller of createCustomizerPanel. If no factory can create a suitable panel to accommodate the object, an exception
 * is thrown.
 *
 */
public class CustomizerPanelFactoryCache implements ILcyCustomizerPanelFactory {
  /**
   * Limit applies per factory, not to the whole cache: each factory keeps at most this many
   * panels.
   */
  private final int cacheSize;
  private final TLcyCompositeCustomizerPanelFactory compositeFactory;

  //caches created panels, and maps them to their factory
  // -> maps a factory to panels that it created, this list is ordered and gets pruned during lifecycle.
  private final Map<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>> panelCache =
      new HashMap<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>>();

  // A map that helps us find panels associated with other objects: this may allow us to dispose the objects.
  // This will only work for context objects registered via registerPanel.
  private final Map<Object, LinkedList<WeakReference<ILcyCustomizerPanel>>> contextPanels = new HashMap<Object, LinkedList<WeakReference<ILcyCustomizerPanel>>>();

  /**
   * Keeps up to 10 panels per factory.
   */
  public CustomizerPanelFactoryCache(TLcyCompositeCustomizerPanelFactory aCompositeCustomizerPanelFactory) {
    this(aCompositeCustomizerPanelFactory, 10);
  }

  public CustomizerPanelFactoryCache(TLcyCompositeCustomizerPanelFactory aCompositeCustomizerPanelFactory, int aCacheSize) {
    this.compositeFactory = aCompositeCustomizerPanelFactory;
    this.cacheSize = aCacheSize;
    // The listener holds this cache only weakly, so registering it with UIManager does not keep
    // the cache alive. It unregisters itself on the first look-and-feel event after the cache is
    // collected.
    new UiRefreshListener(this);
  }

  // ILcyCustomizerPanelFactory

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return compositeFactory.canCreateCustomizerPanel(aObject);
  }

  /**
   * Factories are tried in the composite's order. For the first factory that accepts the object,
   * its cached panels are checked most recently used first, and a new panel is created only if
   * none fits. If that factory returns null, the next accepting factory is tried.
   */
  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {

    // for each factory
    int count = compositeFactory.getCustomizerPanelFactoryCount();
    for (int i = 0; i < count; i++) {
      ILcyCustomizerPanelFactory factory = compositeFactory.getCustomizerPanelFactory(i);
      if (factory.canCreateCustomizerPanel(aObject)) {

        // ask its panels from cache
        List<SoftReference<ILcyCustomizerPanel>> panels = panelCache.get(factory);
        if (panels != null) {

          // iterate over them and find one that can handle the object
          List<SoftReference<ILcyCustomizerPanel>> panelsToRemove = new ArrayList<SoftReference<ILcyCustomizerPanel>>();
          for (int cachedIndex = 0; cachedIndex < panels.size(); cachedIndex++) {

            SoftReference<ILcyCustomizerPanel> panelSoftReference = panels.get(cachedIndex);
            ILcyCustomizerPanel panel = panelSoftReference.get();

            // shoot a null
            if (panel == null) {
              // Cleared references are collected and removed after the scan, because removing them
              // while iterating by index would skip the following element.
              panelsToRemove.add(panelSoftReference);

              // find a match
            } else if (panel.canSetObject(aObject)) {
              // The prune after the loop is skipped on this early return, so cleared references
              // found so far are dropped here.
              panels.removeAll(panelsToRemove);
              panels.remove(panelSoftReference);
              // Moving the hit to the front keeps the list in recently-used order, so
              // createAndCache drops the least recently used panel from the tail.
              panels.add(0, panelSoftReference);
              return panel;
              
            }
          }

          // prune any nulls
          panels.removeAll(panelsToRemove);
        }

        // found none, create new one
        ILcyCustomizerPanel panel = createAndCache(factory, aObject);
        if (panel != null) {
          return panel;
        }
      }
    }
    // Reached when no factory accepts the object, or when every accepting factory returned null.
    throw new IllegalArgumentException("TLcyCustomizerPanelFactoryWithCache: all registered ILcyCustomizerPanelFactory's of the wrapped TLcyCompositeCustomizerPanelFactory[" +
                                       compositeFactory.getCustomizerPanelFactoryCount() +
                                       "] could not create a ILcyCustomizerPanel for object[" + aObject + "]");
  }

  /**
   * Creates a panel, adds it to the cache and returns it, or returns null if no panel was produced.
   *
   * If the cache is too large, the least recently used panels are dropped first.
   *
   */
  private ILcyCustomizerPanel createAndCache(ILcyCustomizerPanelFactory aFactory, Object aObject) {
    // The list is registered before creation, so a factory that returns null still leaves an empty
    // list in the map.
    LinkedList<SoftReference<ILcyCustomizerPanel>> references = panelCache.get(aFactory);
    if (references == null) {
      references = new LinkedList<SoftReference<ILcyCustomizerPanel>>();
      panelCache.put(aFactory, references);
    }

    ILcyCustomizerPanel panel = aFactory.createCustomizerPanel(aObject);
    if (panel != null) {
      references.add(0, new SoftReference<ILcyCustomizerPanel>(panel));
      // Evicts from the tail and calls setObject(null) so the evicted panel stops holding the
      // edited object. With size 10, creating an 11th panel evicts the oldest one.
      while (references.size() > cacheSize) {
        SoftReference<ILcyCustomizerPanel> panelSoftReference = references.remove(references.size() - 1);
        ILcyCustomizerPanel customizerPanel = panelSoftReference.get();
        if (customizerPanel != null) {
          customizerPanel.setObject(null);
        }
      }
    }
    return panel;
  }

  // public non-interface methods

  /**
   * Removes from the cache any panels that edit the given object.
   *
   */
  public void removePanelsFor(Object aObject) {
    // A null object is ignored. isPanelStale relies on aObject being non-null.
    if (aObject != null) {
      // Remove old references to our selected object from all panels.
      Set<Map.Entry<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>>> entries = panelCache.entrySet();
      for (Map.Entry<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>> entry : entries) {
        LinkedList<SoftReference<ILcyCustomizerPanel>> customizerPanelReferences = entry.getValue();
        List<SoftReference<ILcyCustomizerPanel>> referencesToRemove = new ArrayList<SoftReference<ILcyCustomizerPanel>>();
        for (SoftReference<ILcyCustomizerPanel> reference : customizerPanelReferences) {
          ILcyCustomizerPanel panel = reference.get();
          // Cleared references are removed as well, since isPanelStale treats a null panel as
          // stale.
          boolean remove = isPanelStale(panel, aObject);
          if (remove) {
            if (panel != null) {
              panel.setObject(null);
            }
            referencesToRemove.add(reference);
          }
        }
        customizerPanelReferences.removeAll(referencesToRemove);
      }
    }
  }
  
  /**
   * Returns {@code true} if this cache contains a customizer panel which is the same instance as the given panel. 
   */
  public boolean containsPanel(Object aObject) {
    // Only accept panels
    if (aObject instanceof ILcyCustomizerPanel) {
      Set<Map.Entry<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>>> entries = panelCache.entrySet();
      for (Map.Entry<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>> entry : entries) {
        LinkedList<SoftReference<ILcyCustomizerPanel>> customizerPanelReferences = entry.getValue();
        for (SoftReference<ILcyCustomizerPanel> reference : customizerPanelReferences) {
          ILcyCustomizerPanel panel = reference.get();
          // A cleared reference yields null, and equals never matches null, so collected panels
          // are never reported.
          if ( aObject.equals( panel ) ) return true;
        }
      }
    }
    return false;
  }

  /**
   * A panel is stale if it was collected, edits an object equal to aObject, or edits an Object[]
   * containing it. For example, a panel editing {a, b} is stale for b. Arrays of primitives are
   * not searched.
   */
  private boolean isPanelStale(ILcyCustomizerPanel aPanel, Object aObject) {
    boolean remove = aPanel == null || aObject.equals(aPanel.getObject());
    if (!remove && aPanel.getObject() != null && aPanel.getObject().getClass().isArray() && aPanel.getObject() instanceof Object[]) {
      Object[] objects = (Object[]) aPanel.getObject();
      for (int i = 0; i < objects.length && !remove; i++) {
        Object object = objects[i];
        if (aObject.equals(object)) {
          remove = true;
        }
      }
    }
    return remove;
  }

  /**
   * Clears the cache. Cached customizer panels that accept it are reset by calling setObject(null).
   *
   */
  public void clearCache() {
    // Only panels that accept a null object are reset. All entries are then dropped, whether reset
    // or not.
    Collection<LinkedList<SoftReference<ILcyCustomizerPanel>>> listCollection = panelCache.values();
    for (List<SoftReference<ILcyCustomizerPanel>> panelReferences : listCollection) {
      for (SoftReference<ILcyCustomizerPanel> panelReference : panelReferences) {
        ILcyCustomizerPanel panel = panelReference.get();
        if (panel != null && panel.canSetObject(null)) {
          panel.setObject(null);
        }
      }
    }
    panelCache.clear();
    // Context registrations are dropped too, so a later disposeContext for them does nothing.
    contextPanels.clear();
  }

  /**
   * Registers a panel with a context object. Later, the <code>aContext</code> object can be used to clean up
   * the registered panels.
   *
   * @param aContext  any object
   * @param aPanel A panel
   */
  public void registerPanel(Object aContext, ILcyCustomizerPanel aPanel) {
    // The panel is held weakly, but the context key is held strongly until disposeContext or
    // clearCache. The same panel instance is registered only once per context.
    LinkedList<WeakReference<ILcyCustomizerPanel>> panels = null;    
    if (contextPanels.containsKey(aContext)) {
      panels = contextPanels.get(aContext);
    } else {
      panels = new LinkedList<WeakReference<ILcyCustomizerPanel>>();
      contextPanels.put(aContext, panels);
    }
    // Check if we already added this panel.
    boolean alreadyAdded = false;
    for (int i = 0; i < panels.size() && !alreadyAdded; i++) {
      WeakReference<ILcyCustomizerPanel> reference = panels.get(i);
      if (aPanel == reference.get()) {
        alreadyAdded = true; 
      }
    }
    if (!alreadyAdded) {
      panels.add(new WeakReference<ILcyCustomizerPanel>(aPanel));
    }    
  }

  /**
   * Gives the cache the opportunity to dispose any cached resources which were registered to the given context object.
   *
   * @param aContext  the context object during a previous registration.
   */
  public void disposeContext(Object aContext) {
    // The context is removed first, so disposing it twice only acts once.
    List<WeakReference<ILcyCustomizerPanel>> panels = contextPanels.remove(aContext);
    if (panels != null) {
      Set<ILcyCustomizerPanel> panelsToRemove = new HashSet<ILcyCustomizerPanel>();
      for (WeakReference<ILcyCustomizerPanel> reference : panels) {
        ILcyCustomizerPanel panel = reference.get();
        if (panel != null) {
          panel.setObject(null);
          panelsToRemove.add(panel);
        }
      }
      // Remove references in the main cache.
      Set<Map.Entry<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>>> entries = panelCache.entrySet();
      for (Map.Entry<ILcyCustomizerPanelFactory, LinkedList<SoftReference<ILcyCustomizerPanel>>> entry : entries) {
        List<SoftReference<ILcyCustomizerPanel>> value = entry.getValue();

        List<SoftReference<ILcyCustomizerPanel>> entriesToRemove = new ArrayList<SoftReference<ILcyCustomizerPanel>>();
        for (SoftReference<ILcyCustomizerPanel> reference : value) {
          ILcyCustomizerPanel panel = reference.get();
          // Also purges cleared references while scanning. Matching uses the panels' equals and
          // hashCode.
          if (panel == null || panelsToRemove.contains(panel)) {
            entriesToRemove.add(reference);
          }
        }
        
        value.removeAll(entriesToRemove);
      }
    }
  }

  /**
   * Makes sure the cached UI widgets are properly updated when the UI manager changes the look and feel or skin.
   */
  private static class UiRefreshListener implements PropertyChangeListener {

    WeakReference<CustomizerPanelFactoryCache> factoryRef;

    public UiRefreshListener(CustomizerPanelFactoryCache aAddOn) {
      this.factoryRef = new WeakReference<CustomizerPanelFactoryCache>(aAddOn);
      UIManager.addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      CustomizerPanelFactoryCache customizerPanelFactory = factoryRef.get();
      if (customizerPanelFactory == null) {
        UIManager.removePropertyChangeListener(this);
      } else {
        for (final LinkedList<SoftReference<ILcyCustomizerPanel>> softReferences : customizerPanelFactory.panelCache.values()) {
          for (SoftReference<ILcyCustomizerPanel> reference : softReferences) {
            final ILcyCustomizerPanel customizerPanel = reference.get();
            if (customizerPanel != null) {
              // Each panel is refreshed later on the event dispatch thread. Cached panels must be
              // Components, or the cast fails there.
              EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                  SwingUtilities.updateComponentTreeUI((Component) customizerPanel);
                }
              });
            }
          }
        }
      }
    }
  }

}
