package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarLookup;
import com.luciad.internal.lucy.gui.ActionProxy;
import com.luciad.internal.lucy.gui.ActiveSettableProxy;
import com.luciad.internal.lucy.gui.ActiveSettableProxy2;
import com.luciad.internal.lucy.gui.ProxyAction;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.util.Assert;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class ActionBarUtil {
  private static final Logger LOG = LoggerFactory.getLogger( ActionBarUtil.class.getName() );
  private static final String ITEM_SUFFIX = ".item";
  private static final String ITEM_NR_SUFFIX = ".item.nr";

  /**
   * Key for finding the action's ID {@code (Object.class, Action ID)} among the properties of an {@code Action}. See ILcyAction.
   */
  public static final String ACTION_ID_KEY = "LuciadMapActionID";

  private ActionBarUtil() {
  }

  /**
   * Binds the given action bar to the action bar with the given name in the action bar manager.
   * <p>
   * If the bar is an {@link ActionBar} and both properties and prefix are given, the properties starting with
   * {@code prefix + name + "."} are applied to it, keeping its comparators.
   * </p><p>
   * If a lookup object is given, the bar is mediated with the action bar registered under the name and the lookup
   * object, and the items of the action bar registered under the name only are synchronized into it as well.
   * Otherwise, the bar is mediated with the action bar registered under the name, also when that one is replaced later.
   * </p><p>
   * If a component is given, the accelerators of the action bar items are bound to it.
   * </p>
   *
   * @param master       The action bar to bind.
   * @param name         The name of the action bar in the action bar manager.
   * @param lookupObject Applied when searching the action bar in the TLcyActionBarManager. Can be null.
   * @param props        The properties describing the bar. Can be null.
   * @param prefix       The prefix of the properties that should be applied. e.g. {@code map.actionbar1}
   * @param comp         The {@code JComponent} that should listen to the accelerators. Can be null.
   * @param m            The action bar manager.
   * @return A {@code Disposable} that releases the accelerators registered on the given component,
   * or an empty disposable if no component was given.
   * @see TLcyActionBarManager
   */
  public static Disposable bindAction( com.luciad.lucy.gui.ILcyActionBar master, String name, Object lookupObject, ALcyProperties props, String prefix, JComponent comp, TLcyActionBarManager m ) {
    //Store the context information of the action bar.
    ActionBarLookup.putContextName( master, name, prefix );

    // Properties are applied only to ActionBar instances and only when both props and prefix are
    // given. Otherwise the bar is left as is.
    if ( master instanceof ActionBar && props != null && prefix != null ) {
      ActionBar localBar = (ActionBar) master;
      // setProperties() may replace the comparators, so the current ones are saved first. Only
      // non-null ones are put back afterwards.
      Comparator gc = localBar.getGroupDescriptorComparator();
      Comparator bc = localBar.getActionBarItemComparator();
      // For example, prefix "map." and name "toolBar" select the keys starting with
      // "map.toolBar.".
      localBar.setProperties( props.subset( prefix + name + "." ) );

      if ( bc != null ) {
        localBar.setActionBarItemComparator( bc );
      }
      if ( gc != null ) {
        localBar.setGroupDescriptorComparator( gc );
      }
    }

    if ( lookupObject != null ) {
      //do the actual mediation
      ILcyActionBar origin = m.getActionBar( name, lookupObject );
      // With syncTargetItems true, items already in master are copied back into origin as well.
      ReentryGuard reentryGuard = createMediation( origin, master, true );

      // The debug info is attached to the bar being bound, not to the origin it is mediated with.
      ActionBarLookup.addDebugInfo( master, name, lookupObject, false );

      //Apply the items of the bar registered under the name only as well.
      syncItems( m.getActionBar( name, null ), master, false, reentryGuard );
    } else {
      //add mediator that also syncs initial
      ActionBarMediatorBuilder.newInstance( m ).sourceActionBarNamed( name ).targetActionBar( master ).enableSyncTargetItems().mediate2();
    }

    if ( comp != null ) {
      return bindComponent( master, comp );
    }
    // Callers always get a non-null Disposable, even when no component was given.
    return new EmptyActionBarItems();
  }

  /**
   * Registers the keyboard accelerators of the items of the given action bar on the given component.
   *
   * @return A {@code Disposable} that undoes the registration.
   * @see javax.swing.KeyStroke
   */
  public static Disposable bindComponent( com.luciad.lucy.gui.ILcyActionBar master, JComponent comp ) {
    return ActionBarAcceleratorBinder.bind( master, comp );
  }

  /**
   * Mediates the two action bars, also syncing the items already present in the target bar.
   *
   * @see #mediateWithInsert(ILcyActionBar, ILcyActionBar, boolean)
   * @see ActionBarMediatorBuilder#enableSyncTargetItems()
   */
  @Deprecated
  public static void mediate( com.luciad.lucy.gui.ILcyActionBar master, com.luciad.lucy.gui.ILcyActionBar local ) {
    mediateWithInsert( master, local, true );
  }

  /**
   * Mediates the two action bars.
   *
   * @param syncItems Whether the items already present in the target bar are synced to the source bar.
   */
  @Deprecated
  public static void mediateWithInsert( com.luciad.lucy.gui.ILcyActionBar master, com.luciad.lucy.gui.ILcyActionBar local, boolean syncItems ) {
    ActionBarMediatorBuilder builder = ActionBarMediatorBuilder.newInstance( (TLcyActionBarManager) null ).
        sourceActionBar2( master ).targetActionBar( local );
    if ( syncItems ) {
      builder.enableSyncTargetItems();
    }
    builder.mediate2();
  }

  /**
   * Mediates the target action bar with the source action bar that has the given name.
   *
   * @param sourceByName If {@code true}, source action bars with this name that are added later are followed as well.
   */
  @Deprecated
  public static void mediateByName( com.luciad.lucy.gui.ILcyActionBar target, String barName, boolean sourceByName, TLcyActionBarManager mgr ) {
    if ( sourceByName ) {
      ActionBarMediatorBuilder.newInstance( mgr ).sourceActionBarNamed( barName ).targetActionBar( target ).enableSyncTargetItems().mediate2();
    } else {
      ActionBarMediatorBuilder.newInstance( mgr ).sourceActionBarByName( barName, null ).targetActionBar( target ).enableSyncTargetItems().mediate2();
    }
  }

  /**
   * Mediates the target action bar with the source action bar that has the given name and lookup object.
   *
   * @param barName            The name used by the TLcyActionBarManager to search for the action bar.
   * @param sourceLookupObject Optional object for finding the action bar.
   */
  @Deprecated
  public static void mediateWithObject( com.luciad.lucy.gui.ILcyActionBar target, String barName, Object sourceLookupObject, TLcyActionBarManager mgr ) {
    ActionBarMediatorBuilder.newInstance( mgr ).sourceActionBarByName( barName, sourceLookupObject ).targetActionBar( target ).enableSyncTargetItems().mediate2();
  }

  /**
   * Gives access to an action for an action bar. This could for example be interesting when the state of an
   * action must be changed at the 'action' level (e.g. its active state).
   *
   * @param id            The action ID used for lookup.
   * @param actionBarName Name of the action bar.
   * @param lookupObject  Optional object. Can be null.
   * @param mediator      The actionBarManager used to access the action bars.
   * @return Returns the matching action. Null if no matching action is found.
   */
  public static ILcdAction findActionItemByName( String id, String actionBarName, Object lookupObject, TLcyActionBarManager mediator ) {
    ILcyActionBar bar = mediator.getActionBar( actionBarName, lookupObject );
    return findActionItem( id, bar );
  }

  /**
   * Finds the action corresponding to the action ID in the given action bar.
   *
   * @return The action for the action ID in the given action bar. Null if no matching action is found.
   * @see #findActionItemByName(String, String, Object, TLcyActionBarManager)
   * @see #findDefaultItem(ILcyActionBar)
   */
  public static ILcdAction findActionItem( String id, com.luciad.lucy.gui.ILcyActionBar bar ) {
    if ( bar != null && id != null ) {
      int size = bar.getActionBarItemCount();
      for ( int i = 0; i < size; i++ ) {
        Object o = bar.getActionBarItem( i );
        if ( o instanceof ILcdAction ) {
          ILcdAction action = (ILcdAction) o;

          // Only String IDs can match, because id.equals() is used. Items without an ID never
          // match.
          if ( id.equals( action.getValue( ActionBarUtil.ACTION_ID_KEY ) ) ) {
            return action;
          }
        }
      }
    }
    return null;
  }

  /**
   * Gives access to an active settable for an action bar. This could for example be interesting when the state of an
   * action must be changed at the 'action' level (e.g. its active state).
   *
   * @param id            The action ID used for lookup.
   * @param actionBarName Name of the action bar.
   * @param lookupObject  Optional object. Can be null.
   * @param mediator      The actionBarManager used to access the action bars.
   * @return Returns the matching active settable. Null if none is found.
   */
  public static ILcyActiveSettable findActiveSettableByName( String id, String actionBarName, Object lookupObject, TLcyActionBarManager mediator ) {
    ILcyActionBar bar = mediator.getActionBar( actionBarName, lookupObject );
    return findActiveSettable( id, bar );
  }

  /**
   * Finds the active settable corresponding to the action ID in the given action bar.
   *
   * @param id  The ID String of the active settable.
   * @param bar The action bar to search.
   * @return The active settable for the action ID in the given action bar. Null if none is found.
   * @see #findActiveSettableByName(String, String, Object, TLcyActionBarManager)
   * @see #findDefaultItem(ILcyActionBar)
   */
  public static ILcyActiveSettable findActiveSettable( String id, com.luciad.lucy.gui.ILcyActionBar bar ) {
    if ( bar != null && id != null ) {
      int size = bar.getActionBarItemCount();
      for ( int i = 0; i < size; i++ ) {
        Object o = bar.getActionBarItem( i );
        // The loop returns the first match in bar order. Items that are not ILcyActiveSettable are
        // skipped silently.
        if ( o instanceof ILcyActiveSettable ) {
          ILcyActiveSettable action = (ILcyActiveSettable) o;

          if ( id.equals( action.getValue( ActionBarUtil.ACTION_ID_KEY ) ) ) {
            return action;
          }
        }
      }
    }
    return null;
  }

  /**
   * Creates a mediation between the source and target action bar.
   * <p>
   * This is done by inserting already defined items and adding the necessary listeners.
   * </p>
   *
   * @param master          The source bar.
   * @param local           The target bar.
   * @param syncTargetItems If {@code true}, the items of the target bar are synchronized to the source bar as well.
   * @return The guard shared by the listeners of the mediation.
   */
  static ReentryGuard createMediation( com.luciad.lucy.gui.ILcyActionBar master, com.luciad.lucy.gui.ILcyActionBar local, boolean syncTargetItems ) {
    // Each mediation gets its own guard, so re-entry is blocked only among the listeners of this
    // mediation.
    ReentryGuard reentryGuard = new ReentryGuard();
    syncItems( master, local, syncTargetItems, reentryGuard );
    return reentryGuard;
  }

  private static void syncItems( com.luciad.lucy.gui.ILcyActionBar master, com.luciad.lucy.gui.ILcyActionBar local, boolean syncTargetItems, ReentryGuard reentryGuard ) {
    //Copy the items of the master bar beforehand, so they are not inserted again when syncing back from local.
    List<Object> localSourceCopy = new ArrayList<>();
    for ( int i = 0; i < master.getActionBarItemCount(); i++ ) {
      localSourceCopy.add( master.getActionBarItem( i ) );
    }
    // Master to local is always attached. Local to master is attached only when syncTargetItems is
    // set.
    attachMediator( master, local, reentryGuard, null );
    if ( syncTargetItems ) {
      //sync from local to master as well.
      attachMediator( local, master, reentryGuard, localSourceCopy );
    }
  }

  private static void insertAction( ILcdAction action, com.luciad.lucy.gui.ILcyActionBar local, com.luciad.lucy.gui.ILcyActionBar master ) {
    // Group descriptor, menus and menu group descriptors are read from the bar the item comes
    // from, so its placement is kept in the receiving bar.
    local.insertAction( action, master.retrieveGroupDescriptor( action ), master.retrieveMenus( action ), master.retrieveMenuGroupDescriptors( action ) );
    String helpId = master.retrieveHelpIDString( action );
    // A help ID is copied only when the source bar has one. An existing help ID on the receiving
    // bar is not cleared.
    if ( helpId != null ) {
      local.setHelpIDString( action, helpId );
    }
  }

  private static void insertActiveSettable( ILcyActiveSettable activeSettable, com.luciad.lucy.gui.ILcyActionBar local, com.luciad.lucy.gui.ILcyActionBar master ) {
    local.insertActiveSettable( activeSettable, master.retrieveGroupDescriptor( activeSettable ), master.retrieveMenus( activeSettable ), master.retrieveMenuGroupDescriptors( activeSettable ), master.retrieveDeactivatePossible( activeSettable ) );
    String helpId = master.retrieveHelpIDString( activeSettable );
    if ( helpId != null ) {
      local.setHelpIDString( activeSettable, helpId );
    }
  }

  private static ActionBarSyncListener attachMediator( com.luciad.lucy.gui.ILcyActionBar master, com.luciad.lucy.gui.ILcyActionBar local, ReentryGuard reentryGuard, List localSourceCopy ) {
    // If the guard is already held, for example when this runs from inside a sync listener, the
    // initial copy is skipped but the listener is still added.
    boolean entered = reentryGuard.tryEnter();

    try {
      //initial synchronization from master to local.
      if ( entered ) {
        for ( int i = 0; i < master.getActionBarItemCount(); i++ ) {
          Object item = master.getActionBarItem( i );
          // contains() compares with equals(), so an item equal to one in the snapshot is also
          // treated as already present.
          if ( localSourceCopy != null && localSourceCopy.contains( item ) ) {
            continue; //it is already part of the local bar, hence we do not have to add it.
          }
          // Only MenuAction and ILcyActiveSettable items are copied; items of any other type are
          // skipped.
          if ( ( item instanceof ILcdAction ) ) {
            ILcdAction action = (ILcdAction) item;
            //Insert in local bar
            insertAction( action, local, master );
          } else if ( item instanceof ILcyActiveSettable ) {
            ILcyActiveSettable change = ( (ILcyActiveSettable) item );
            //Insert in local bar
            insertActiveSettable( change, local, master );
          }
        }
      }
    } finally {
      // The guard is released in finally, so an insert that throws does not leave later syncs
      // blocked.
      reentryGuard.exit();
    }

    //add listener
    ActionBarSyncListener syncListener = new ActionBarSyncListener( local, reentryGuard );
    master.addActionBarListener( syncListener );

    return syncListener;
  }

  private static void detachMediator( com.luciad.lucy.gui.ILcyActionBar master, ActionBarSyncListener syncListener ) {
    master.removeActionBarListener( syncListener );
    syncListener.detach( master );
  }

  /**
   * Finds all sub-IDs of ids present in the given resource that are directly prefixed with the given prefix.
   * <p>
   * The sub-IDs can subsequently be used as the last part of the action bar configuration ids.
   * </p><p>
   * If for instance the following keys are present in the given resource:<br>
   * {@code ex.nav.ucs.actions.select.item},<br>
   * {@code ex.Properties.ucs.actions.select.item},<br>
   * {@code ex.Properties.ucs.actions.select.keyboard},
   * {@code ex.Properties.ucs.x.y.actions.select.item},<br>
   * {@code ex.Properties.ucs.x.y.actions.zoom_in.item},<br>
   * <br>
   * a call to the method is made with prefix {@code ex.Properties.ucs}, the result will be:<br>
   * {@code actions.select}<br>
   * {@code x.y.actions.select}<br>
   * {@code x.y.actions.zoom_in}.<br>
   * <br>
   * Example for methods that use the findItemIds methods in our API is
   * {@link #configureAction configureAction} and {@link #configureSettable configureSettable}.
   * </p>
   *
   * @param resource The resource used to find all IDs
   * @param prefix   The prefix of the IDs, without trailing dot
   * @return The sub-IDs found for the prefix
   */
  public static String[] findItemIds( ALcyProperties resource, String prefix ) {
    // prefix must be non-null. A trailing dot only triggers a warning; with the dot appended
    // below, such a prefix would end in "..".
    if ( prefix.endsWith( "." ) ) {
      LOG.warn( "The ID [" + prefix + "] ends with a trailing dot. Are you sure you passed the correct ID?", ActionBarUtil.class );
    }
    // The dot is appended so that prefix "a.b" does not match keys such as "a.bc.item".
    prefix = prefix + ".";
    List<String> resultRelativeIds = new ArrayList<>();
    Iterator<String> iterator = resource.keys();
    while ( iterator.hasNext() ) {
      String nextKey = iterator.next();
      if ( nextKey.startsWith( prefix ) ) {
        //relative key with respect to the prefix
        String relativeKey = nextKey.substring( prefix.length() );

        // A key ending in ".item.nr" does not end in ".item", so the two branches never overlap.
        // For example, "x.y.actions.select.item" relative to the prefix gives
        // "x.y.actions.select".
        if ( relativeKey.endsWith( ITEM_SUFFIX ) ) {
          //.item string is removed.
          String result = relativeKey.substring( 0, relativeKey.length() - ITEM_SUFFIX.length() );
          resultRelativeIds.add( result );
        } else if ( relativeKey.endsWith( ITEM_NR_SUFFIX ) ) {
          //.item.nr strings removed.
          String result = relativeKey.substring( 0, relativeKey.length() - ITEM_NR_SUFFIX.length() );
          // There is no de-duplication. An ID that has both ".item" and ".item.nr" keys is
          // returned twice, and the order follows resource.keyIterator().
          resultRelativeIds.add( result );
        }
      }
    }
    return resultRelativeIds.toArray( new String[resultRelativeIds.size()] );
  }

  /**
   * Inserts the action, wrapped in an {@link ActionProxy}, into every action bar for which the given properties
   * contain an item key. The action's ID (its {@link #ACTION_ID_KEY} value) is used as prefix of those keys,
   * e.g. {@code <id>.toolBar.item}.
   * <p>
   * A warning is logged when the properties contain keys for the action, but none of them inserts it into an action bar.
   * </p>
   *
   * @param action   The action. It must have an {@link #ACTION_ID_KEY} value.
   * @param object   Applied as lookup object when searching the action bars in the TLcyActionBarManager.
   * @param manager  The action bar manager used to access the action bars.
   * @param resource The properties used to configure the action.
   */
  public static void configureAction( ILcdAction action, Object object, TLcyActionBarManager manager, ALcyProperties resource ) {
    //ID of the action
    String idKeyVal = (String) action.getValue( ACTION_ID_KEY );

    // The ID is required because it forms the key prefix. For example, ID "zoom" with item ID
    // "toolBar" reads keys starting with "zoom.toolBar.".
    Assert.assertPresent( idKeyVal, "The given ILcdAction should have a 'TLcyActionBarUtil.ID_KEY' property (use putValue). The value is used as a prefix in the given properties." );

    action.putValue( "lcd_context", ActionBarLookup.describe( object ) );

    String[] ids = findItemIds( resource, idKeyVal );
    for ( String id : ids ) {
      ILcyActionBar bar = manager.getActionBar( id, object );
      // Each bar gets its own new ActionProxy. removeAction() therefore locates the proxy through
      // findActionWrapper() rather than the action itself.
      ActionUtils.addActionToBar( new ActionProxy( action ), resource, idKeyVal + "." + id + ".", bar );
    }

    //warn if there are properties with this id prefix, while no item id is specified.
    if ( ids.length == 0 && !resource.subset( idKeyVal + "." ).isEmpty() ) {
      LOG.warn( String.format( "Configuration contains several keys for action with ID[%s], but none of them specifies it to be inserted %n" +
                               "in an action bar. You likely either want to remove all configuration keys for this action (or comment %n" +
                               "them out), or configure the action to be part of an action bar. To make it part of for example the %n" +
                               "toolBar, specify a key like this: %s", idKeyVal, idKeyVal + ".toolBar.item=Action name" ) );
    }
  }

  /**
   * Inserts the active settable, wrapped in an {@link ActiveSettableProxy}, into every action bar for which the given
   * properties contain an item key. The settable's ID (its {@link #ACTION_ID_KEY} value) is used as prefix of those keys.
   * <p>
   * If different {@code active} properties of those action bars define conflicting active states,
   * an {@code IllegalArgumentException} is thrown.
   * </p>
   *
   * @param activeSettable The active settable. It must have an {@link #ACTION_ID_KEY} value.
   * @param object         Applied as lookup object when searching the action bars in the TLcyActionBarManager.
   * @param mediator       The action bar manager used to access the action bars.
   * @param resource       The properties used to configure the active settable.
   */
  public static void configureSettable( ILcyActiveSettable activeSettable, Object object, TLcyActionBarManager mediator, ALcyProperties resource ) {
    configureSettableInternal( activeSettable, object, mediator, resource, null );
  }

  /**
   * Same as {@link #configureSettable(ILcyActiveSettable, Object, TLcyActionBarManager, ALcyProperties)}, but with
   * the given active state passed on when inserting the ILcyActiveSettable.
   */
  public static void configureSettableActive( ILcyActiveSettable activeSettable, Object object, TLcyActionBarManager mediator, ALcyProperties resource, boolean active ) {
    configureSettableInternal( activeSettable, object, mediator, resource, active );
  }

  private static void configureSettableInternal( ILcyActiveSettable activeSettable, Object object, TLcyActionBarManager mediator, ALcyProperties resource, Boolean active ) {
    //ID of the action
    String idKeyVal = (String) activeSettable.getValue( ACTION_ID_KEY );

    // The ID is required because it is the key prefix for finding the bars and their properties.
    Assert.assertPresent( idKeyVal, "The given ILcyActiveSettable should have a 'TLcyActionBarUtil.ID_KEY' property (use putValue). The value is used as a prefix in the given properties." );

    activeSettable.putValue( "lcd_context", ActionBarLookup.describe( object ) );

    String[] ids = findItemIds( resource, idKeyVal );
    // activeState collects the "active" values across all bars, so conflicting values are detected
    // whatever order the keys come in.
    Boolean activeState = null;
    ArrayList<String> propertiesInfluencingActiveState = new ArrayList<>();
    for ( String id : ids ) {
      ILcyActionBar bar = mediator.getActionBar( id, object );
      String prefix = idKeyVal + "." + id + ".";

      // This runs before the insert for the current bar. On a conflict, bars handled earlier
      // already contain the settable when the exception is thrown.
      activeState = readActiveState( activeSettable, resource, activeState, propertiesInfluencingActiveState, prefix );

      // An explicit active value is passed on only when one was given. With null, the overload
      // without it is used.
      if ( active != null ) {
        ActionUtils.addActiveActionToBar( new ActiveSettableProxy( activeSettable ), resource, prefix, null, active, bar );
      } else {
        ActionUtils.addActiveActionToBar( new ActiveSettableProxy( activeSettable ), resource, prefix, bar );
      }
    }
  }

  private static Boolean readActiveState( ILcyActiveSettable activeSettable, ALcyProperties resource, Boolean activeState, ArrayList<String> propertiesInfluencingActiveState, String prefix ) {
    // For example, with prefix "zoom.toolBar." the key read is "zoom.toolBar.active".
    String activeProperty = prefix + "active";
    if ( resource.containsKey( activeProperty ) ) {
      boolean currActive = resource.getBoolean( activeProperty, false );
      propertiesInfluencingActiveState.add( activeProperty );

      // Null means no earlier bar defined the state, and a repeated equal value is accepted. For
      // example, "zoom.toolBar.active=true" and "zoom.menuBar.active=false" throw, listing both
      // keys.
      if ( activeState == null || activeState.equals( currActive ) ) {
        activeState = currActive;
      } else {
        throw new IllegalArgumentException( "Active settable[" + activeSettable + "] is defined as both active and inactive " +
                                            "by different configuration properties. Please adapt the configuration to define " +
                                            "the active state consistently. These are the relevant keys: " + propertiesInfluencingActiveState );
      }
    }
    return activeState;
  }

  /**
   * Creates and initializes a {@link ProxyAction} for the given id and name.
   *
   * @param id            The id of the action to create
   * @param name          The name of the action
   * @param actionManager The action bar manager
   * @return A proxy action.
   */
  public static ILcdAction createAction( String id, String name, TLcyActionBarManager actionManager ) {
    Assert.assertNotNull( id );
    Assert.assertNotNull( name );
    Assert.assertNotNull( actionManager );

    ProxyAction action = new ProxyAction( id, name, actionManager );
    // The proxy is initialized before it is returned, so callers receive it ready to use.
    action.initialize();
    return action;
  }

  /**
   * Creates and initializes an {@link ActiveSettableProxy2} for the given id and name.
   *
   * @param id            The id of the active settable to create
   * @param name          The name of the active settable
   * @param actionManager The action bar manager
   * @return An active settable proxy.
   */
  public static ILcyActiveSettable createSettable( String id, String name, TLcyActionBarManager actionManager ) {
    Assert.assertNotNull( id );
    Assert.assertNotNull( name );
    Assert.assertNotNull( actionManager );

    ActiveSettableProxy2 action = new ActiveSettableProxy2( id, name, actionManager );
    action.initialize();
    return action;
  }

  /**
   * Examines all the action bar items and searches for a {@code "Default"} property with a true value.
   *
   * @param bar The bar to examine.
   * @return The first item of the given bar that has a {@code "Default"} property with a true value.
   * NULL if no item matches these criteria.
   * @throws IllegalArgumentException If the bar contains an item that is neither an action nor an active settable.
   */
  public static Object findDefaultItem( com.luciad.lucy.gui.ILcyActionBar bar ) {
    // bar must be non-null. The first item whose "Default" value is true wins.
    for ( int i = 0; i < bar.getActionBarItemCount(); i++ ) {
      Object item = bar.getActionBarItem( i );
      Boolean defaultVal = null;
      if ( item instanceof ILcdAction ) {
        ILcdAction action = (ILcdAction) item;
        // The value is cast to Boolean, so a "Default" value of any other type throws
        // ClassCastException.
        defaultVal = (Boolean) action.getValue( "Default" );
      } else if ( item instanceof ILcyActiveSettable ) {
        ILcyActiveSettable activeSettable = (ILcyActiveSettable) item;
        defaultVal = (Boolean) activeSettable.getValue( "Default" );
      } else {
        // The scan stops at the first item of another type, even if a later item is marked
        // default.
        throw new IllegalArgumentException( "The action bar contains unknown action items" );
      }
      if ( defaultVal != null && defaultVal ) {
        return item;
      }
    }
    return null;
  }

  /**
   * Examines all the action bar items and returns the item with the given Id.
   *
   * @param id  The ID to look for
   * @param bar The action bar to search
   * @return The first item of the given bar that has a TLcyActionBarUtil.ID_KEY property with the given Id.
   * NULL if no item matches these criteria.
   * @throws IllegalArgumentException If the bar contains an item that is neither an action nor an active settable.
   */
  public static Object findItemById( String id, com.luciad.lucy.gui.ILcyActionBar bar ) {
    for ( int i = 0; i < bar.getActionBarItemCount(); i++ ) {
      Object item = bar.getActionBarItem( i );
      String actionId = null;
      if ( item instanceof ILcdAction ) {
        ILcdAction action = (ILcdAction) item;
        actionId = (String) action.getValue( ACTION_ID_KEY );
      } else if ( item instanceof ILcyActiveSettable ) {
        ILcyActiveSettable activeSettable = (ILcyActiveSettable) item;
        actionId = (String) activeSettable.getValue( ACTION_ID_KEY );
      } else {
        throw new IllegalArgumentException( "The action bar contains unknown action items" );
      }
      // id must be non-null unless the bar is empty. An item without an ID never matches.
      if ( id.equals( actionId ) ) {
        return item;
      }
    }
    return null;
  }

  /**
   * Retrieve the item in the action bar that wraps an action. This can be the original action or a proxy (a {@link ActionProxy} instance).
   *
   * @param action The action to look for
   * @param bar    The action bar, in which the search is executed.
   * @return The wrapper if found, null otherwise
   * @see #removeAction(MenuAction, Object, TLcyActionBarManager, ALcyProperties)
   * @see #configureAction(MenuAction, Object, TLcyActionBarManager, ALcyProperties)
   * @see ActionProxy
   */
  public static ILcdAction findActionWrapper( ILcdAction action, com.luciad.lucy.gui.ILcyActionBar bar ) {
    for ( int i = 0; i < bar.getActionBarItemCount(); i++ ) {
      // Items are compared by identity, not equals(). The action itself is checked before any
      // proxy wrapping it.
      if ( bar.getActionBarItem( i ) == action ) {
        return action;
      } else if ( bar.getActionBarItem( i ) instanceof ActionProxy ) {
        ActionProxy wrapper = (ActionProxy) bar.getActionBarItem( i );
        if ( wrapper.getAction() == action ) {
          return wrapper;
        }
      }
    }
    return null;
  }

  /**
   * Retrieve the item in the action bar that wraps an active settable. This can be the original active settable or a proxy (a {@link ActiveSettableProxy} instance).
   *
   * @param activeSettable The active settable to look for
   * @param bar            The action bar, in which the search is executed.
   * @return The wrapper if found, null otherwise
   * @see #removeSettable(ILcyActiveSettable, Object, TLcyActionBarManager, ALcyProperties)
   * @see #configureSettable(ILcyActiveSettable, Object, TLcyActionBarManager, ALcyProperties)
   */
  public static ILcyActiveSettable findSettableWrapper( ILcyActiveSettable activeSettable, com.luciad.lucy.gui.ILcyActionBar bar ) {
    for ( int i = 0; i < bar.getActionBarItemCount(); i++ ) {
      // Items are compared by identity. Only ActiveSettableProxy wrappers are unwrapped; other
      // wrapper types are not recognized.
      if ( bar.getActionBarItem( i ) == activeSettable ) {
        return activeSettable;
      } else if ( bar.getActionBarItem( i ) instanceof ActiveSettableProxy ) {
        ActiveSettableProxy wrapper = (ActiveSettableProxy) bar.getActionBarItem( i );
        if ( wrapper.getActiveSettable() == activeSettable ) {
          return wrapper;
        }
      }
    }
    return null;
  }

  /**
   * Removes the current wrapper around the given action from the action bars it was configured in.
   * <p>
   * To reregister, call {@link #configureAction(MenuAction, Object, TLcyActionBarManager, ALcyProperties)}.
   * </p>
   *
   * @param action   The action whose wrapper should be removed.
   * @param context  The object used to search the action bar in the lookup table.
   * @param mediator The action bar manager used to access the action bars.
   * @param resource The properties used to configure the action.
   * @see #configureAction(MenuAction, Object, TLcyActionBarManager, ALcyProperties)
   */
  public static void removeAction( ILcdAction action, Object context,
                                   TLcyActionBarManager mediator, ALcyProperties resource ) {
    String id = (String) action.getValue( ACTION_ID_KEY );
    // The bars are found from the current properties, so they match those used by
    // configureAction() only if the properties have not changed since.
    String[] menuIds = findItemIds( resource, id );

    for ( String menuId : menuIds ) {
      ILcyActionBar bar = mediator.getActionBar( menuId, context );

      ILcdAction wrapper = findActionWrapper( action, bar );

      // Bars that do not contain the action or its wrapper are skipped without error.
      if ( wrapper != null ) {
        bar.removeAction( wrapper );
      }
    }
  }

  /**
   * Removes the current wrapper around the given active settable from the action bars it was configured in.
   * <p>
   * To reregister, call {@link #configureSettable(ILcyActiveSettable, Object, TLcyActionBarManager, ALcyProperties)}.
   * </p>
   *
   * @param activeSettable The active settable whose wrapper should be removed.
   * @param context        The object used to search the action bar in the lookup table.
   * @param mediator       The action bar manager used to access the action bars.
   * @param resource       The properties used to configure the active settable.
   * @see #configureSettable(ILcyActiveSettable, Object, TLcyActionBarManager, ALcyProperties)
   */
  public static void removeSettable( ILcyActiveSettable activeSettable, Object context,
                                     TLcyActionBarManager mediator, ALcyProperties resource ) {
    String id = (String) activeSettable.getValue( ACTION_ID_KEY );
    String[] menuIds = findItemIds( resource, id );

    for ( String menuId : menuIds ) {
      ILcyActionBar bar = mediator.getActionBar( menuId, context );

      ILcyActiveSettable wrapper = findSettableWrapper( activeSettable, bar );

      if ( wrapper != null ) {
        bar.removeActiveSettable( wrapper );
      }
    }
  }
}
