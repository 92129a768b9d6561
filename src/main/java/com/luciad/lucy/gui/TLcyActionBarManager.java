package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarImpl;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Creates and maintains {@link ILcyActionBar}s, according to a context and an id specified
 * by the user of this class.
 * <p/>
 * This class makes a distinction between multiple action bars through the use of ids
 * and contexts. A <code>null</code> context means a global action bar.
 * <p/>
 * A subset of all contexts can be marked as <i>active</i>. Listeners are notified when
 * a context is added to or removed from the active context set. A disposed context can no
 * longer be used to retrieve action bars.
 *
 * @see ILcyActionBar
 */
public class TLcyActionBarManager {

  private final HashMap<ActionBarKey, ILcyActionBar> actionBars = new HashMap<ActionBarKey, ILcyActionBar>();
  private final List<WeakReference<Object>> disposedContexts = new ArrayList<WeakReference<Object>>();
  private final List<Object> activeContexts = new ArrayList<Object>();
  private final EventListenerList listenerList = new EventListenerList();

  /**
   * Creates a new action bar manager.
   */
  TLcyActionBarManager() {
    // The constructor is package-private, so instances are created only inside this package.
    super();
  }

  /**
   * Disposes the specified context. This method also removes the specified context from the
   * active context set and forgets all action bars of that context. As a result, no action bar
   * can be retrieved for the specified context anymore.
   *
   * @param aContext the context to dispose.
   */
  public void disposeContext( Object aContext ) {
    TLinCheck.checkNotNull( aContext, "The specified context was null" );

    // Done before marking the context disposed, so listeners still see a removal event for it.
    removeActiveContext( aContext );

    // remember that the context has been disposed to ensure that we can not create
    // new action bars for that context.
    disposedContexts.add( new WeakReference<Object>( aContext ) );

    // remove the action bars whose key is linked to the disposed context
    for ( Iterator<ActionBarKey> it = actionBars.keySet().iterator(); it.hasNext(); ) {
      ActionBarKey key = it.next();
      // Null-context (global) bars are never removed here, since aContext is checked non-null.
      if ( aContext.equals( key.context ) ) {
        it.remove();
      }
    }
  }

  /**
   * Retrieves an existing or creates a new <code>ILcyActionBar</code>.
   * The action bar has the specified action bar ID and it belongs to the specified context.
   * <p/>
   * If an action bar with the specified action bar ID and context did not previously exist,
   * a new one is created and returned. Otherwise the previously created action bar returned.
   *
   * @param aActionBarID the ID of the action bar to retrieve or create.
   * @param aContext     the context for which to retrieve or create an action bar. This parameter
   *                     should be <code>null</code> when a "global" action bar is to be retrieved or created.
   * @return the action bar corresponding to the specified ID and context.
   * @throws IllegalArgumentException if the specified context was disposed.
   */
  public ILcyActionBar getActionBar( String aActionBarID, Object aContext ) {
    ensureContextNotDisposed( aContext );

    ActionBarKey key = new ActionBarKey( aActionBarID, aContext );
    ILcyActionBar bar = actionBars.get( key );
    if ( bar == null ) {
      // Creates the bar lazily, so repeated calls with an equal ID and context return the same
      // instance.
      bar = new ActionBarImpl();
      actionBars.put( key, bar );
    }
    return bar;
  }

  private void ensureContextNotDisposed( Object aContext ) {
    if ( aContext != null ) {
      for ( Iterator<WeakReference<Object>> it = disposedContexts.iterator(); it.hasNext(); ) {
        WeakReference<Object> weakReference = it.next();
        Object context = weakReference.get();
        // clean list
        if ( context == null ) {
          // The cleared entry is dropped; the equals test below then gets null and returns false.
          it.remove();
        }

        // Compared with equals rather than identity, so an equal but distinct object also counts
        // as disposed.
        if ( aContext.equals( context ) ) {
          throw new IllegalArgumentException( "The specified context [" + aContext + "] was disposed!" );
        }
      }
    }
  }

  /**
   * Returns the number of contexts which are currently active.
   *
   * @return the number of contexts which are currently active.
   */
  public int getActiveContextCount() {
    return activeContexts.size();
  }

  /**
   * Returns the active context at the specified index.
   * <p/>
   * <b>Note:</b> <i>The appearance of active contexts in a list is equivalent with the time
   * they were added as an active context.</i>
   *
   * @param aIndex the index of the active context to retrieve.
   * @return the active context at the specified index.
   */
  public Object getActiveContext( int aIndex ) {
    return activeContexts.get( aIndex );
  }

  /**
   * Adds the specified context as an active context, and notifies the listeners
   * if it was not active yet.
   *
   * @param aContext the context to be added.
   * @throws IllegalArgumentException if the specified context was disposed.
   */
  public void addActiveContext( Object aContext ) {
    TLinCheck.checkNotNull( aContext, "null cannot be added as an active context" );
    ensureContextNotDisposed( aContext );
    // A linear contains check keeps the list free of duplicates and preserves insertion order for
    // getActiveContext.
    boolean isAlreadyPresent = activeContexts.contains( aContext );
    if ( !isAlreadyPresent ) {
      activeContexts.add( aContext );
      fireActiveContextAdded( aContext );
    }
  }

  /**
   * Removes the specified context from the active context set, and notifies the listeners
   * if it was active. The context is not disposed and can therefore be reused.
   *
   * @param aContext the context to be removed.
   */
  public void removeActiveContext( Object aContext ) {
    // Null is accepted here and simply finds nothing to remove.
    boolean wasPresent = activeContexts.contains( aContext );
    if ( wasPresent ) {
      activeContexts.remove( aContext );
      fireActiveContextRemoved( aContext );
    }
  }

  /**
   * Registers the given <code>ILcyActiveContextListener</code>, that will handle the events that
   * are fired by this <code>TLcyActionBarManager</code>.
   *
   * @param aListener the listener to add as <code>ILcyActiveContextListener</code> to this
   *                  <code>TLcyActionBarManager</code>.
   */
  public void addActiveContextListener( ILcyActiveContextListener aListener ) {
    TLinCheck.checkNotNull( aListener, "The listener to add must not be null." );
    listenerList.add( ILcyActiveContextListener.class, aListener );
  }

  /**
   * Removes the specified <code>ILcyActiveContextListener</code> from the listeners
   * for this <code>TLcyActionBarManager</code>.
   *
   * @param aListener the listener to remove as <code>ILcyActiveContextListener</code> from this
   *                  <code>TLcyActionBarManager</code>.
   */
  public void removeActiveContextListener( ILcyActiveContextListener aListener ) {
    listenerList.remove( ILcyActiveContextListener.class, aListener );
  }

  /**
   * Creates and dispatches an event to the <code>TLcyActionBarManager</code>'s listeners, stating
   * that an active context has been added.
   */
  private void fireActiveContextAdded( Object aActiveContext ) {
    Object[] listeners = listenerList.getListenerList();
    TLcyActiveContextEvent event = null;
    // EventListenerList stores class and listener pairs, so stepping back by 2 visits listeners
    // from the last added to the first.
    for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if ( listeners[ i ] == ILcyActiveContextListener.class ) {
        if ( event == null ) {
          // One event is created lazily and shared by all listeners, and only if at least one
          // listener is registered.
          event = new TLcyActiveContextEvent( this , aActiveContext );
        }
        (( ILcyActiveContextListener ) listeners[ i + 1 ]).activeContextAdded( event );
      }
    }
  }

  /**
   * Creates and dispatches an event to the <code>TLcyActionBarManager</code>'s listeners, stating
   * that an active context has been removed.
   */
  private void fireActiveContextRemoved( Object aActiveContext ) {
    Object[] listeners = listenerList.getListenerList();
    TLcyActiveContextEvent event = null;
    for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
      if ( listeners[ i ] == ILcyActiveContextListener.class ) {
        if ( event == null ) {
          event = new TLcyActiveContextEvent( this , aActiveContext );
        }
        (( ILcyActiveContextListener ) listeners[ i + 1 ]).activeContextRemoved( event );
      }
    }
  }

  public final String generateDump() {
    StringBuilder builder = new StringBuilder();
    Set<Map.Entry<ActionBarKey, ILcyActionBar>> entries = actionBars.entrySet();
    for ( Map.Entry<ActionBarKey, ILcyActionBar> next : entries ) {
      ActionBarKey contextKey = next.getKey();
      ILcyActionBar actionBar = next.getValue();
      builder.append( "ActionBarID [" ).append( contextKey.actionBarID ).append( "] " );

      Object context = contextKey.context;
      builder.append( "context [" ).append( context ).append( "]" );
      if ( context != null ) {
        builder.append( " context active[" ).append( activeContexts.contains( context ) ).append( "]" );
        if ( context instanceof ILcyGenericMapComponent ) {
          builder.append( " map name [" ).append( ( (ILcyGenericMapComponent) context).getMapName() ).append( "]" );
        }
      } else {
        builder.append( " (null context means global)" );
      }
      builder.append( "\n" );

      builder.append( "\t" ).append( "Actions and active settables:" ).append( "\n" );

      int actionBarItemCount = actionBar.getActionBarItemCount();
      for ( int i = 0; i < actionBarItemCount; i++ ) {
        Object actionBarItem = actionBar.getActionBarItem( i );

        Object id = null;
        String type = null;
        if ( actionBarItem instanceof ILcdAction ) {
          // An action or active settable without an ID is identified by its class name instead;
          // type stays null for other item kinds.
          id = ( (ILcdAction) actionBarItem ).getValue( "LuciadMapActionID" );
          type = "action";
        } else if ( actionBarItem instanceof ILcyActiveSettable ) {
          id = ( (ILcyActiveSettable) actionBarItem ).getValue( "LuciadMapActionID" );
          type = "active settable";
        }

        builder.append( "\t\t" );
        if ( id != null ) {
          builder.append( "ID_KEY [" ).append( id );
        } else {
          builder.append( "class [" ).append( actionBarItem.getClass() );
        }
        builder.append( "] type [" ).append( type ).append( "]" ).append( "\n" );
      }
    }
    return builder.toString();
  }

  private static final class ActionBarKey {
    private final String actionBarID;
    private final Object context;

    private ActionBarKey( String aActionBarID, Object aContext ) {
      actionBarID = aActionBarID;
      context = aContext;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      ActionBarKey that = (ActionBarKey) o;

      // A null context is treated as equal only to another null context, and it hashes to 0;
      // actionBarID must be non-null or equals and hashCode throw.
      return ( context == null ? that.context == null : context.equals( that.context ) ) &&
             actionBarID.equals( that.actionBarID );

    }

    @Override
    public int hashCode() {
      int result = context != null ? context.hashCode() : 0;
      result = 31 * result + actionBarID.hashCode();
      return result;
    }
  }
}
