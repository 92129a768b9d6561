/*
 * Adds the domain objects currently selected on the active map to a shape list kept in an
 * ALcyProperties object under a prefix. Each new object is stored under a fresh key such as
 * "Shape3" through ShapeListProperties, and the key is added to the string array held at the shape
 * list key. An object counts as new only if the filter accepts its context and no stored key
 * already resolves to a context with an equal domain object. The action stays enabled only while
 * at least one such object is selected, and it rechecks this on selection changes and, through a
 * weakly bound listener, whenever the shape list property changes.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;

public class AddShapesAction extends DomainObjectSelectionAddon {

  /**
   * Shared store that holds both the shape list array and, for each key, the stored context.
   */
  private final ALcyProperties properties;
  private final String prefix;
  private final ILcdFilter filter;
  /**
   * Only ever incremented, so within one run of the action each generated name differs even before
   * the list is written back.
   */
  private int shapeCounter = 0;
  /**
   * Registered on the shape list key in the constructor and briefly removed while this action
   * writes the list itself.
   */
  private ShapeActionRefreshListener listener = new ShapeActionRefreshListener( this );

  // -------------------------------------- constructor --------------------------------------------

  protected AddShapesAction( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix,
                             String aID, String aName, ILcdFilter aFilter ) {
    super( aLucyEnv );
    putValue( "LuciadMapActionID", aID );
    putValue( Action.NAME, aName );
    properties = aProperties;
    prefix = aPrefix;
    filter = aFilter;
    // track changes to the shape list so we're always aware of which shapes have been added
    properties.addPropertyChangeListener( ShapeListProperties.getShapeListKey( aPrefix ), listener );
  }

  /**
   * Creates a new AddShapesAction, configured for operation with the given ILcyLucyEnv,
   * properties, prefix, id, name and filter. A null filter is replaced by a NonExtrudedShapeFilter.
   */
  public static AddShapesAction create( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix, String aID, String aName, ILcdFilter aFilter ) {
    AddShapesAction action = new AddShapesAction( aLucyEnv, aProperties, aPrefix, aID, aName, aFilter != null ? aFilter : new NonExtrudedShapeFilter() );
    // Starts from the map component that is active when the action is created.
    action.setActiveMapComponent( aLucyEnv.getMapManager().getActiveMapComponent() );
    return action;
  }

  // ------------------------------------- implemented methods -------------------------------------

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    String shape_list_key = ShapeListProperties.getShapeListKey( prefix );
    // A set, so duplicate keys collapse and the written order of keys can differ from the stored
    // order.
    Set shape_list_set = new HashSet( Arrays.asList( properties.getStringArray( shape_list_key, new String[0] ) ) );

    TLcyDomainObjectContext[] context_list = findNewContexts();
    for ( int i = 0; i < context_list.length; i++ ) {
      // The stored list is not written until after this loop, so distinct keys here rest on the
      // counter increasing; e.g. with the counter at 2 and "Shape3" already stored, two contexts
      // get "Shape4" and "Shape5".
      String shape_string = createUniqueShapeKey();
      shape_list_set.add( shape_string );
      ShapeListProperties.setDomainObjectContext( properties, prefix, shape_string, context_list[ i ] );
    }

    // Detached around the write so this change does not call updateEnabled through the listener;
    // it is called once below instead.
    properties.removePropertyChangeListener( shape_list_key, listener );
    properties.putStringArray( shape_list_key, (String[]) shape_list_set.toArray( new String[shape_list_set.size()] ) );
    properties.addPropertyChangeListener( shape_list_key, listener );

    // After the write the added objects are found in the list, so the action disables unless other
    // selected objects are still new.
    updateEnabled();
  }

  // ---------------------------------- selection management methods -----------------------------------

  /**
   * Method for finding which contexts are added to the shape list.
   * The result only contains contexts whose domain object is not yet present in the shape list and that are accepted by the filter.
   */
  private TLcyDomainObjectContext[] findNewContexts() {
    Set old_set = new HashSet( Arrays.asList( properties.getStringArray( ShapeListProperties.getShapeListKey( prefix ), new String[0] ) ) );
    Set new_set = new HashSet();
    for ( int i = 0; i < getSelectedContextCount(); i++ ) {
      TLcyDomainObjectContext context = getSelectedContext( i );
      // Each stored key is resolved to its context and compared by domain object equality, so the
      // work grows with selected objects times list length.
      if ( !containsDomainObject( old_set, context.getDomainObject() ) &&
           filter.accept( context ) ) {
        new_set.add( context );
      }
    }
    // Returned in the hash set's order; equal contexts appear once.
    return (TLcyDomainObjectContext[]) new_set.toArray( new TLcyDomainObjectContext[new_set.size()] );
  }

  /**
   * Returns a unique shape key, which is not yet being used by the current list of shape names.
   */
  private String createUniqueShapeKey() {
    String shape_list_key = ShapeListProperties.getShapeListKey( prefix );
    Set shape_list_set = new HashSet( Arrays.asList( properties.getStringArray( shape_list_key, new String[0] ) ) );
    String tmpID = nextShapeName();
    // Skips names already in the stored list; each skipped name still advances the counter.
    while ( shape_list_set.contains( tmpID ) ) {
      tmpID = nextShapeName();
    }
    return tmpID;
  }

  private String nextShapeName() {
    // Pre-increment, so the first name from a fresh action is "Shape1".
    return "Shape" + ++shapeCounter;
  }

  @Override
  protected void selectionChanged() {
    updateEnabled();
  }

  private void updateEnabled() {
    setEnabled( findNewContexts().length > 0 );
  }

  private boolean containsDomainObject( Set aSet, Object aDomainObject ) {
    boolean contained = false;
    // Stops at the first match; an empty set gives false.
    for ( Iterator it = aSet.iterator(); it.hasNext() && !contained; ) {
      TLcyDomainObjectContext context = ShapeListProperties.getDomainObjectContext( properties, prefix, (String) it.next() );
      // Keys without a stored context count as no match.
      contained = ( context != null ) && ( context.getDomainObject().equals( aDomainObject ) );
    }
    return contained;
  }

  // --------------------------------------- inner classes ---------------------------------------
  private static class ShapeActionRefreshListener implements PropertyChangeListener {

    private WeakReference actionRef = null;

    public ShapeActionRefreshListener( AddShapesAction aObject ) {
      // Held weakly so the registration on the properties object does not keep the action
      // reachable.
      actionRef = new WeakReference( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      AddShapesAction object = (AddShapesAction) actionRef.get();

      // Once the action is collected, the next event makes the listener unregister itself from the
      // source under the changed property name.
      if ( object == null ) {
        ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
      }
      else {
        object.updateEnabled();
      }
    }
  }
}
