/*
 * Collects what a styler submits and groups the objects first by style target provider and then by
 * the exact style collection applied to them. When an object that was already collected is
 * submitted again with other styles, it is moved out of its old group into a group keyed by the
 * union of both style lists. An identity-based set of every object seen so far, styledObjects,
 * lets a fully new batch skip the overlap search. The first batch is stored without creating that
 * set, using firstObjects as a marker. Results are read back through getStyleEntries,
 * applyOnObjectSets and getStyleTargetProviders, and clone copies the grouping so it can change
 * independently of the original.
 */
package com.luciad.internal.view.lightspeed.painter;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdFunction;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A non-public implementation of the {@link ALspStyleCollector} class.
 * <p/>
 * The objects and styles are typically received from an {@link ILspStyler}.
 * Each time {@link #submit()} is called, the applied styles and selected objects of the previously offered objects are stored.
 * After calling {@link #destroy()}, the applied styles and selected objects may not be used anymore.
 */
public class TLinStyleCollector extends ALspStyleCollector implements Cloneable {
  /**
   * Keyed to TLspShapePainter, so that logger's debug and trace levels control warnDuplicates and
   * print.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspShapePainter.class );

  /**
   * Provider, then style collection, then the objects styled with exactly that collection. Created
   * lazily on the first non-empty submit; a null provider is a valid key.
   */
  private Map<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> styleObjectSets;
  /**
   * Every object submitted so far, across all providers. It stays null until a second distinct
   * batch arrives.
   */
  private Set<Object> styledObjects;
  /**
   * Holds the first batch's set, which is also that group's value. It is replaced by an empty set
   * once styledObjects takes over, so it is non-null from the first submit onwards.
   */
  private Set<Object> firstObjects;

  /**
   * Creates a new style collector with the objects that are offered to the styler for styling.
   *
   * @param aObjectsToStyle the objects that are offered to an {@link ILspStyler} for styling
   */
  public TLinStyleCollector( Collection<? extends Object> aObjectsToStyle ) {
    super( aObjectsToStyle );
  }

  @Override
  protected void submitImpl() {
    // A batch with no styles or no objects is ignored entirely.
    if ( getStyles() == null || getStyles().isEmpty() || getObjects() == null || getObjects().isEmpty() ) {
      return;
    }

    initStyleObjectSets();

    // Style collections are compared with equals, so the same styles in the same order map to the
    // same group.
    Map<Collection<ALspStyle>, Collection<Object>> styles = styleObjectSets.get( getStyleTargetProvider() );
    if ( styles == null ) {
      styles = new HashMap<Collection<ALspStyle>, Collection<Object>>();
      styleObjectSets.put( getStyleTargetProvider(), styles );
    }

    Collection<Object> objects = styles.get( getStyles() );
    // Same provider and same styles: objects are simply appended, with no overlap check against
    // the other groups.
    if ( objects != null ) {
      //the same style was applied again
      if ( styledObjects == null ) {
        if ( firstObjects != null ) {
          styledObjects = copyToSet( firstObjects );
          firstObjects = Collections.emptySet();
        }
      }
      styledObjects.addAll( getObjects() );
      objects.addAll( getObjects() );
      if ( sLogger.isDebugEnabled() ) {
        warnDuplicates( styles );
      }
    }
    else {
      Collection<Object> getObjs = (Collection<Object>) getObjects();
      Collection<Object> newObjects = copyToSet( getObjs );
      // First non-empty batch with a new style collection: it is stored directly and tracking of
      // seen objects is deferred.
      if ( styledObjects == null && firstObjects == null ) {
        // optimization for if we are dealing with only one selection/style combination:
        firstObjects = (Set<Object>) newObjects;
        styles.put( new ArrayList<ALspStyle>( getStyles() ), newObjects );
        print();
        return;
      }
      // Once a second distinct batch arrives, the seen-set is built from the first batch and the
      // marker is switched to an empty set.
      if ( styledObjects == null ) {
        styledObjects = copyToSet( firstObjects );
        firstObjects = Collections.emptySet();
      }
      // True only if none of the objects were seen before; in either case every new object is
      // recorded in styledObjects.
      if ( addUniqueObjects( getObjs ) ) {
        styles.put( new ArrayList<ALspStyle>( getStyles() ), newObjects );
      }
      else {
        //each object should get only one style

        //some objects are already selected -> remove them from the other selections
        Map<Collection<ALspStyle>, Collection<Object>> newStylesToObjects = new HashMap<Collection<ALspStyle>, Collection<Object>>();

        // Example: groups [A]:{o1,o2}; submitting [B] with {o2,o3} moves o2 to a new group [A,B],
        // leaves [A]:{o1}, and puts o3 in [B].
        for ( Iterator<Map.Entry<Collection<ALspStyle>, Collection<Object>>> entryIterator = styles.entrySet().iterator(); entryIterator.hasNext(); ) {
          Map.Entry<Collection<ALspStyle>, Collection<Object>> entry = entryIterator.next();
          // Removes the shared objects from both newObjects and this group.
          Collection<Object> overlap = removeIntersection( newObjects, entry.getValue() );
          if ( overlap != null ) {
            // Merged key: the group's styles in their order, followed by the submitted styles it
            // lacks.
            List<ALspStyle> newStyles = new ArrayList<ALspStyle>( entry.getKey() );
            for ( ALspStyle style : getStyles() ) {
              if ( !newStyles.contains( style ) ) {
                newStyles.add( style );
              }
            }
            // The merged group may already exist or may have been created earlier in this loop;
            // its objects are then extended rather than replaced.
            Collection<Object> existingObjects = styles.get( newStyles );
            if ( existingObjects == null ) {
              existingObjects = newStylesToObjects.get( newStyles );
            }
            if ( existingObjects != null ) {
              existingObjects.addAll( overlap );
            }
            else {
              // New groups are held back until the loop ends, so the map being iterated is not
              // changed structurally except through the iterator.
              newStylesToObjects.put( newStyles, overlap );
            }
            if ( entry.getValue().isEmpty() ) {
              // A group emptied by the move is dropped.
              entryIterator.remove();
            }
            if ( newObjects.isEmpty() ) {
              // Every submitted object has found a group, so the rest of the groups cannot
              // overlap.
              break;
            }
          }
        }

        if ( !newStylesToObjects.isEmpty() ) {
          styles.putAll( newStylesToObjects );
        }
        // Objects that were in no group of this provider get the submitted styles as they are.
        if ( !newObjects.isEmpty() ) {
          Collection<Object> existingObjects = styles.get( getStyles() );
          if ( existingObjects != null ) {
            existingObjects.addAll( newObjects );
          }
          else {
            styles.put( new ArrayList<ALspStyle>( getStyles() ), newObjects );
          }
        }
      }
    }
    print();
  }

  /**
   * Debug aid: logs every object that appears, by identity, in more than one group of one
   * provider.
   */
  private void warnDuplicates( Map<Collection<ALspStyle>, Collection<Object>> aStyles ) {
    TLcdIdentityHashSet<Object> allObjects = new TLcdIdentityHashSet<Object>();
    Collection<Collection<Object>> values = aStyles.values();
    for ( Collection<Object> collection : values ) {
      for ( Object object : collection ) {
        if ( !allObjects.contains( object ) ) {
          allObjects.add( object );
        }
        else {
          sLogger.warn( "Duplicate object: " + object );
        }
      }
    }
  }

  /**
   * Does not stop at the first object already seen, so every unseen object is still added.
   */
  private boolean addUniqueObjects( Collection<? extends Object> aObjects ) {
    boolean result = true;
    for ( Object aObject : aObjects ) {
      if ( styledObjects.contains( aObject ) ) {
        result = false;
      }
      else {
        styledObjects.add( aObject );
      }
    }
    return result;
  }

  /**
   * Moves the shared elements out of both collections. Returns them as a list, or null when
   * nothing is shared.
   */
  private static Collection<Object> removeIntersection( Collection<? extends Object> aObjects, Collection<? extends Object> aCollection2 ) {
    Collection<Object> objectIntersection = null;
    Iterator<? extends Object> iterator = aCollection2.iterator();
    while ( iterator.hasNext() ) {
      Object object = iterator.next();
      if ( aObjects.remove( object ) ) {
        if ( objectIntersection == null ) {
          objectIntersection = new LinkedList<Object>();
        }
        objectIntersection.add( object );
        iterator.remove();
      }
    }
    return objectIntersection;
  }

  //copy to Set
  @SuppressWarnings("unchecked")
  private static Set<Object> copyToSet( Collection<Object> aSet ) {
    // A cloneable set is cloned so that it keeps its own semantics; any other collection becomes
    // an identity-based set.
    return aSet instanceof ILcdCloneable && aSet instanceof Set
           ? ( (Set<Object>) ( (ILcdCloneable) aSet ).clone() )
           : new TLcdIdentityHashSet<Object>( aSet );
  }

  private void initStyleObjectSets() {
    if ( styleObjectSets == null ) {
      styleObjectSets = new HashMap<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>>();
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public TLinStyleCollector clone() {
    TLinStyleCollector clone;
    try {
      // Shallow copy first; the collections below are then copied so the clone's groups can change
      // independently.
      clone = (TLinStyleCollector) super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
    if ( styleObjectSets != null ) {
      // New maps and new identity sets are made for each group, but the providers, style keys and
      // objects themselves are shared with the original.
      clone.styleObjectSets = copyStyleObjectSets( styleObjectSets );
    }
    if ( styledObjects != null ) {
      clone.styledObjects = copyToSet( styledObjects );
    }
    if ( firstObjects != null ) {
      clone.firstObjects = copyToSet( firstObjects );
    }
    return clone;
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  /**
   * Calls the function once per provider and style-collection pair. Its boolean result is ignored,
   * so every pair is visited. Entries wrap the collector's own collections rather than copies.
   */
  public void applyOnObjectSets( ILcdFunction aFunctionToApply ) {
    if ( styleObjectSets != null ) {
      for ( Map.Entry<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> e1 : styleObjectSets.entrySet() ) {
        for ( Map.Entry<Collection<ALspStyle>, Collection<Object>> e2 : e1.getValue().entrySet() ) {
          aFunctionToApply.applyOn( new StyleEntry( e2.getKey(), e1.getKey(), e2.getValue() ) );
        }
      }
    }
  }

  /**
   * Gathers the entries produced by applyOnObjectSets into a list.
   */
  public List<StyleEntry> getStyleEntries() {
    final ArrayList<StyleEntry> styleEntries = new ArrayList<StyleEntry>();
    applyOnObjectSets( new ILcdFunction() {
      @Override
      public boolean applyOn( Object aObject ) throws IllegalArgumentException {
        styleEntries.add( (StyleEntry) aObject );
        return true;
      }
    } );
    return styleEntries;
  }

  /**
   * Holder that pairs one provider and style collection with the objects styled that way.
   */
  public static final class StyleEntry {
    private final Collection<ALspStyle> styles;
    private final ALspStyleTargetProvider styleTargetProvider;
    private final Collection<Object> objects;

    public StyleEntry( Collection<ALspStyle> aStyles,
                       ALspStyleTargetProvider aStyleTargetProvider,
                       Collection<Object> aObjects ) {
      styles = aStyles;
      styleTargetProvider = aStyleTargetProvider;
      objects = aObjects;
    }

    public ALspStyleTargetProvider getStyleTargetProvider() {
      return styleTargetProvider;
    }

    public Collection<Object> getObjects() {
      return objects;
    }

    public Collection<ALspStyle> getStyles() {
      return styles;
    }
  }

  private static Map<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> copyStyleObjectSets( Map<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> aMap ) {
    Map<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> result = new HashMap<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>>();
    Collection<Map.Entry<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>>> entryZ = aMap.entrySet();
    for ( Map.Entry<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> entry : entryZ ) {
      result.put( entry.getKey(), copyStyleObjects( entry.getValue() ) );
    }
    return result;
  }

  private static Map<Collection<ALspStyle>, Collection<Object>> copyStyleObjects( Map<Collection<ALspStyle>, Collection<Object>> aMap ) {
    Map<Collection<ALspStyle>, Collection<Object>> result = new HashMap<Collection<ALspStyle>, Collection<Object>>();
    Collection<Map.Entry<Collection<ALspStyle>, Collection<Object>>> entryZ = aMap.entrySet();
    for ( Map.Entry<Collection<ALspStyle>, Collection<Object>> entry : entryZ ) {
      Collection<Object> newList = new TLcdIdentityHashSet<Object>( entry.getValue() );
      result.put( entry.getKey(), newList );
    }
    return result;
  }

  /**
   * Prints out all currently applied styles and the selected objects.
   */
  public void print() {
    // Builds the text only when trace logging is on; the lock is the runtime class, so instances
    // of the same class print one at a time.
    if ( sLogger.isTraceEnabled() ) {
      synchronized ( getClass() ) {
        String logging = "----- " + this;
        if ( styleObjectSets != null ) {
          Collection<Map.Entry<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>>> entryZ = styleObjectSets.entrySet();
          for ( Map.Entry<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> entry : entryZ ) {
            logging += "   " + entry.getKey();
            Collection<Map.Entry<Collection<ALspStyle>, Collection<Object>>> entrySet = entry.getValue().entrySet();
            for ( Map.Entry<Collection<ALspStyle>, Collection<Object>> entry2 : entrySet ) {
              // For each group: number of styles, number of objects, then the objects.
              logging += "      " + entry2.getKey().size() + " " + entry2.getValue().size() + " " + Arrays.toString( entry2.getValue().toArray() );
            }
          }
          sLogger.trace( logging );
        }
      }
    }
  }

  /**
   * Returns all style target providers for which objects have been styled.
   * @return all style target providers for which objects have been styled.
   */
  public Collection<ALspStyleTargetProvider> getStyleTargetProviders(){
    // The live key set of the grouping map. Before any non-empty submit, an empty list is
    // returned.
    if (styleObjectSets != null){
      return styleObjectSets.keySet();
    }
    else {
      return Collections.emptyList();
    }
  }
}
