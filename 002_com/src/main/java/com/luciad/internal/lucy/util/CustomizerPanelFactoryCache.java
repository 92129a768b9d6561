package com.luciad.internal.lucy.util;

import com.luciad.lucy.gui.customizer.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caching customizer panel construction strategy wrapping the existing composite customizer panel factory.
 */
public class CustomizerPanelFactoryCache implements CustomizerPanelFactory {

  /**
   * All lookups go through the per-factory list of this composite; only the composite's count and
   * index access are used to find candidates.
   */
  private final CompositeCustomizerPanelFactory wrappedFactory;

  /*
   * Cache with as key the customizer panel factory and as value a list of SoftReferences for
   * all customizer panels created by that factory.
   */
  final Map<CustomizerPanelFactory, LinkedList<SoftReference<CustomizerPanel>>> softPanelCache = new HashMap<CustomizerPanelFactory, LinkedList<SoftReference<CustomizerPanel>>>();

  /*
   * Cache with as key a target model/object and as value weak references to the
   * customizer panels registered for that object.
   */
  private final Map<Object, LinkedList<WeakReference<CustomizerPanel>>> weakPanelCache = new HashMap<Object, LinkedList<WeakReference<CustomizerPanel>>>();

  /**
   * Defines how many panels are cached for each factory.
   */
  private final int cacheSize;

  /**
   * <p>Constructor that wraps the supplied {@link CompositeCustomizerPanelFactory composite factory}.
   * Note that a default cache size is used.
   * </p>
   */
  public CustomizerPanelFactoryCache( CompositeCustomizerPanelFactory aCompositeFactory ) {
    // Ten panels are kept per factory when no size is given.
    this( aCompositeFactory, 10 );
  }

  /**
   * <p>Constructor that wraps the supplied {@link CompositeCustomizerPanelFactory composite factory}.
   * </p>
   * @param aCompositeFactory The factory for which instances have to be cached.
   * @param aCacheSize The number of panels that are cached for each factory.
   */
  public CustomizerPanelFactoryCache( CompositeCustomizerPanelFactory aCompositeFactory, int aCacheSize ) {
    wrappedFactory = aCompositeFactory;
    // A size of zero or less means every newly created panel is evicted at once, so nothing is
    // reused.
    cacheSize = aCacheSize;

    //This class will automatically refresh the cached panels when the LAF of the app changes.
    new CacheRefreshListener( this );
  }

  // Implementations for CustomizerPanelFactory.

  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    return wrappedFactory.canCreateCustomizerPanel( aObject );
  }

  /**
   * Factories are tried in index order, and a cached panel is reused only from the first factory
   * that can handle the object before a new one is made.
   */
  @Override
  public CustomizerPanel createCustomizerPanel( Object aObject ) {
    // We will first try to find an existing instance.
    int lFactoryCount = wrappedFactory.getCustomizerPanelFactoryCount();
    for ( int i = 0; i < lFactoryCount; i++ ) {
      CustomizerPanelFactory lFactory = wrappedFactory.getCustomizerPanelFactory( i );
      if ( lFactory.canCreateCustomizerPanel( aObject ) ) {
        List<SoftReference<CustomizerPanel>> lCachedFactoryPanels = softPanelCache.get( lFactory );
        if ( lCachedFactoryPanels != null ) {
          List<SoftReference<CustomizerPanel>> lSoftRefsMarkedForRemoval = new ArrayList<SoftReference<CustomizerPanel>>();
          for ( int j = 0; j < lCachedFactoryPanels.size(); j++ ) {
            SoftReference<CustomizerPanel> lCachedPanelReference = lCachedFactoryPanels.get( j );
            CustomizerPanel lCachedPanel = lCachedPanelReference.get();
            if ( lCachedPanel != null ) {
              // A cached panel is reused only when it accepts the new object; a panel that rejects
              // it stays in the list and the search goes on.
              if ( lCachedPanel.canSetObject( aObject ) ) {
                // first we remove the references marked for removal.
                lCachedFactoryPanels.removeAll( lSoftRefsMarkedForRemoval );
                // then we move the found cached panel to place it first in queue.... we do this to ensure that
                // it's the last reference that will be destroyed when the cache is full.....
                lCachedFactoryPanels.remove( lCachedPanelReference );
                // Moving the hit to the front keeps the list ordered from most to least recently
                // used, so eviction from the tail drops the oldest panel.
                lCachedFactoryPanels.add( 0, lCachedPanelReference );
                return lCachedPanel;
              }
            }
            else {
              // the soft reference is not valid anymore, so let's mark it for removal
              lSoftRefsMarkedForRemoval.add( lCachedPanelReference );
            }
          }

          // let's first clean up the list from soft references not having a valid customizer panel instance anymore.
          lCachedFactoryPanels.removeAll( lSoftRefsMarkedForRemoval );
        }

        //creating the customizer panel, and caching if successful.
        CustomizerPanel lNewPanel = createAndCachePanel( lFactory, aObject );
        // A null panel from this factory does not end the search; the next factory that can handle
        // the object gets its turn.
        if ( lNewPanel != null ) {
          return lNewPanel;
        }
      }
    }
    // Reached only when no factory could produce a non-null panel, including when the composite
    // holds no factories.
    throw new IllegalArgumentException( "TLcyCustomizerPanelFactoryWithCache: all registered ILcyCustomizerPanelFactory's of the wrapped TLcyCompositeCustomizerPanelFactory[" + wrappedFactory.getCustomizerPanelFactoryCount() + "] could not create a ILcyCustomizerPanel for object[" + aObject + "]" );
  }

  /**
   * Creates a panel for aObject with the given factory and caches it when one was created.
   */
  private CustomizerPanel createAndCachePanel( CustomizerPanelFactory aFactory, Object aObject ) {
    // The list is created before the factory is called, so a factory returning null still leaves
    // an empty list in the map.
    LinkedList<SoftReference<CustomizerPanel>> lCache = softPanelCache.get( aFactory );
    if ( lCache == null ) {
      //create a list of soft references to the created customizer panels...
      lCache = new LinkedList<SoftReference<CustomizerPanel>>();
      softPanelCache.put( aFactory, lCache );
    }

    CustomizerPanel lPanel = aFactory.createCustomizerPanel( aObject );
    if ( lPanel != null ) {
      // finally we will back up the panel as a SoftReference in our cache.
      lCache.add( 0, new SoftReference<CustomizerPanel>( lPanel ) );
      // do we need to cleanup some elements to the cache?
      while ( lCache.size() > cacheSize ) {
        // Eviction takes from the tail, which holds the least recently used panel, until the list
        // is back to cacheSize.
        SoftReference<CustomizerPanel> lPanelToRemove = lCache.remove( lCache.size() - 1 );
        CustomizerPanel lPanelToLetGc = lPanelToRemove.get();
        if ( lPanelToLetGc != null ) {
          // this way the references to the customizer panel's object root will be broken
          lPanelToLetGc.setObject( null );
        }
      }
    }
    // May be null; the caller then tries the next factory.
    return lPanel;
  }

  /**
   * A null object is ignored, and every factory list is scanned because any factory may have made
   * a panel for it.
   */
  @SuppressWarnings( "unchecked" )
  public void releasePanelsFor( Object anObject ) {
    if ( anObject != null ) { // We only need to do do something if anObject isn't null!

      // we need to go over our complete cache :(
      for ( Map.Entry<CustomizerPanelFactory, LinkedList<SoftReference<CustomizerPanel>>> lCachedEntry : softPanelCache.entrySet() ) {
        // lCachedEntry maps to a customizer panel factory instance and
        // its associated List whose elements are SoftReferences
        // to customizer panel instances created by that factory/

        LinkedList<SoftReference<CustomizerPanel>> lListOfSoftReferences = lCachedEntry.getValue();

        // here we will gather all SoftReferences to be removed.
        List<SoftReference<CustomizerPanel>> lSoftReferencesToBeRemoved = new ArrayList<SoftReference<CustomizerPanel>>();

        // Matches are gathered first and removed afterwards, since removing while iterating the
        // LinkedList would throw ConcurrentModificationException.
        for ( SoftReference<CustomizerPanel> lSoftReference : lListOfSoftReferences ) {
          CustomizerPanel lRetainedCustomizerPanel = lSoftReference.get();

          // This method checks whether we need to release the reference of the panel
          // to the target object.
          if ( isPanelFor( lRetainedCustomizerPanel, anObject ) ) {
            // isPanelFor also matches collected panels, so the reference can be null here; it is
            // still removed.
            if ( lRetainedCustomizerPanel != null ) {
              lRetainedCustomizerPanel.setObject( null );
            }

            // we will always remove this customizer panel from the cache, as
            // it's associated object is obsolete....
            lSoftReferencesToBeRemoved.add( lSoftReference );
          }
        }

        // collection build up, now we remove the right SoftReferences....
        lListOfSoftReferences.removeAll( lSoftReferencesToBeRemoved );
      }
    }
  }

  /**
   * Returns true if the given object is one of the panels in the cache.
   */
  public boolean containsPanel( Object aPanel ) {
    // Non-panels and null are never reported as contained; comparison uses equals against each
    // live panel.
    if ( aPanel instanceof CustomizerPanel ) {
      for ( Map.Entry<CustomizerPanelFactory, LinkedList<SoftReference<CustomizerPanel>>> lCachedEntry : softPanelCache.entrySet() ) {
        for ( SoftReference<CustomizerPanel> lSoftReference : lCachedEntry.getValue() ) {
          if ( aPanel.equals( lSoftReference.get() ) ) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns true if the given aPanel was collected, or if its object is the given aObject
   * or an array containing it, so that the panel must be removed from the cache.
   */
  private boolean isPanelFor( CustomizerPanel aPanel, Object aObject ) {
    // A collected panel, with a null aPanel, counts as a match so that its stale reference is
    // purged as well.
    boolean lResult = aPanel == null || aObject.equals( aPanel.getObject() );

    // It's possible that a single customizer panel is created for a target object that is an Object[] instance,
    // which by its turn contains the given object.
    if ( !lResult
         && aPanel.getObject() != null
         && aPanel.getObject().getClass().isArray()
         && aPanel.getObject() instanceof Object[] ) {
      // Only Object arrays are searched; primitive arrays fail the instanceof check, and nested
      // arrays are not searched recursively.
      Object[] lContainedObjects = (Object[]) aPanel.getObject();
      for ( int i = 0; i < lContainedObjects.length && !lResult; i++ ) {
        if ( aObject.equals( lContainedObjects[i] ) ) {
          lResult = true;
        }
      }
    }

    return lResult;
  }

  /**
   * Clears the cache. After setting the object of all panels, <code>null</code>,
   * we flush the cached arrays of customizer panel references.
   */
  public void clearCache() {
    // Panels that refuse a null object keep their object; they are still dropped from the cache
    // below.
    for ( List<SoftReference<CustomizerPanel>> lSoftReferenceList : softPanelCache.values() ) {
      for ( SoftReference<CustomizerPanel> lSoftReference : lSoftReferenceList ) {
        CustomizerPanel lPanel = lSoftReference.get();
        if ( lPanel != null ) {
          if ( lPanel.canSetObject( null ) ) {
            lPanel.setObject( null );
          }
        }
      }
    }

    softPanelCache.clear();
    // The weak registrations are dropped too, so a later releaseWeakPanelsFor for an old object
    // finds nothing.
    weakPanelCache.clear();
  }

  /**
   * Adds a weak reference to the given panel to the cache, for the given object.
   */
  public void addWeakPanel( Object aObject, CustomizerPanel aPanel ) {
    // A null aObject is accepted as a key, since HashMap allows it.
    LinkedList<WeakReference<CustomizerPanel>> lWeakReferences = null;
    if ( weakPanelCache.containsKey( aObject ) ) {
      lWeakReferences = weakPanelCache.get( aObject );
    }
    else {
      lWeakReferences = new LinkedList<WeakReference<CustomizerPanel>>();
      weakPanelCache.put( aObject, lWeakReferences );
    }

    // only add the reference if it isn't already in the list.
    boolean lAlreadyReferenced = false;
    // Duplicate detection uses identity, and a reference whose panel was collected never matches.
    for ( int i = 0; i < lWeakReferences.size() && !lAlreadyReferenced; i++ ) {
      if ( aPanel == lWeakReferences.get( i ).get() ) {
        lAlreadyReferenced = true;
      }
    }
    if ( !lAlreadyReferenced ) {
      lWeakReferences.add( new WeakReference<CustomizerPanel>( aPanel ) );
    }
  }

  /**
   * Removes all the weak references to target object from the cache first and removes
   * the soft references to those panels, and to collected panels, from the cache.
   */
  public void releaseWeakPanelsFor( Object aObject ) {
    // The entry is removed first, so a second call for the same object does nothing.
    List<WeakReference<CustomizerPanel>> lWeakReferences = weakPanelCache.remove( aObject );

    // Firstly clean up all references with a life span bound to the scope of
    // the target object.
    if ( lWeakReferences != null ) {
      // A set of live panels lets the soft-cache scan below test membership without rescanning the
      // weak list.
      Set<CustomizerPanel> lCustomizerPanelsToReleaseStrongReferences =
          new HashSet<CustomizerPanel>();

      // releases the panels that are still alive.
      for ( WeakReference<CustomizerPanel> lWeakReference : lWeakReferences ) {
        CustomizerPanel lPanel = lWeakReference.get();
        if ( lPanel != null ) {
          lPanel.setObject( null );
          lCustomizerPanelsToReleaseStrongReferences.add( lPanel );
        }
      }

      // Soft references to collected panels are purged in the same pass.
      for ( List<SoftReference<CustomizerPanel>> lSoftReferenceList : softPanelCache.values() ) {
        List<SoftReference<CustomizerPanel>> lReferencesToBeRemoved = new ArrayList<SoftReference<CustomizerPanel>>();
        for ( SoftReference<CustomizerPanel> lSoftReference : lSoftReferenceList ) {
          CustomizerPanel lPanel = lSoftReference.get();
          if ( lPanel == null || lCustomizerPanelsToReleaseStrongReferences.contains( lPanel ) ) {
            // the panel was collected or has just been released
            lReferencesToBeRemoved.add( lSoftReference );
          }
        }
        // Removal happens after the scan, to avoid modifying the list while iterating it.
        lSoftReferenceList.removeAll( lReferencesToBeRemoved );
      }
    }
  }
}
