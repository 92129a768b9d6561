package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarModel;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Handles the registering and creating of action bars. Action bars are identified by an id and a
 * context; a <code>null</code> context means a global action bar. The manager also keeps track of
 * the active and the disposed contexts.
 * @see ILcyActionBar
 */
public class ActionBarManager {

  /**
   * Keyed by action bar id and context; a null context marks a global bar.
   */
  private final HashMap<Key, com.luciad.lucy.gui.ILcyActionBar> actionBars = new HashMap<Key, com.luciad.lucy.gui.ILcyActionBar>();

  // a list that holds weak references to objects that were registered but later on disposed of.
  private final List<WeakReference<Object>> disposedContexts = new ArrayList<WeakReference<Object>>();

  // All active contexts
  private final List<Object> activeContexts = new ArrayList<Object>();

  // All the listeners.
  private final EventListenerList listeners = new EventListenerList();

  /**
   * This constructor is package-private, so instances are created only inside this package.
   */
  ActionBarManager() {
  }

  /**
   * Marks a context as disposed. Getting an ActionBar for a disposed context is not allowed. The
   * context will also be removed as an active context.
   * @param context the context to dispose.
   * @see #deactivateContext(Object)
   */
  public void disposeContext(Object context) {
    Preconditions.checkNotNull( context, "The specified context was null" );
    // Deactivation comes first, so listeners receive contextDeactivated while the context is not
    // yet listed as disposed.
    deactivateContext( context );
    // A weak reference, so the disposed list does not keep the context alive. Cleared entries are
    // pruned in checkNotDisposed.
    disposedContexts.add( new WeakReference<Object>( context ) );

    // remove all action bars for the given context, they are not needed anymore.
    for (Iterator<Key> iterator = actionBars.keySet().iterator(); iterator.hasNext();) {
      if (context.equals( ((Key)iterator.next()).value )) {
        iterator.remove();
      }
    }
  }

  /**
   * Returns a reference to the action bar. If an action bar under that id does not exist yet
   * for the given context, it is created and registered.
   * @param actionBarID   a unique value identifying the actionbar
   * @param activeContext The context that will be associated with the actionbar. This context
   *                      must not be disposed.
   * @return A reference to the action bar for this id and context.
   * @throws IllegalArgumentException when the context is a disposed context.
   */
  public com.luciad.lucy.gui.ILcyActionBar getActionBar(String actionBarID, Object activeContext) {
    // A null context skips this check, so global bars can always be fetched.
    checkNotDisposed(activeContext);

    // The bar is created on first request for this id and context; later calls return the same
    // instance.
    final Key key = new Key(actionBarID, activeContext);
    com.luciad.lucy.gui.ILcyActionBar bar = actionBars.get(key);
    if (bar == null) {
      bar = new ActionBarModel(actionBarID);
      actionBars.put(key, bar);
    }
    return bar;
  }

  private void checkNotDisposed(Object activeContext) {
    if (activeContext != null) {
      for (Iterator<WeakReference<Object>> it = disposedContexts.iterator(); it.hasNext();) {
        WeakReference<Object> disposedContextRef = it.next();
        Object disposedContext = disposedContextRef.get();
        // Cleared references are removed during this scan. A cleared reference yields null, which
        // equals never matches.
        if (disposedContext == null) {
          it.remove();
        }

        // Contexts are matched by equals, not by identity.
        if (activeContext.equals( disposedContext )) {
          throw new IllegalArgumentException( "The specified context [" + activeContext + "] was disposed!" );
        }
      }
    }
  }

  /**
   * Returns the number of active contexts.
   * @return the number of active contexts
   * @see #getActiveContext(int)
   */
  public int getActiveContextCount() {
    return activeContexts.size();
  }

  /**
   * Returns the active context at the given index.
   * @param index the given index, i.e. [0, getActiveContextCount()[.
   * @return the active context.
   * @throws IndexOutOfBoundsException when the index is invalid.
   * @see #getActiveContextCount()
   */
  public Object getActiveContext(int index) {
    return activeContexts.get(index);
  }

  /**
   * Adds a context to the active contexts. When the context is already added, nothing happens.
   * Otherwise the registered listeners are notified.
   * @param activeContext the context
   * @throws IllegalArgumentException when the context is disposed.
   * @see #getActiveContext(int)
   * @see #getActiveContextCount()
   * @see #addActionBarListener(ContextListener)
   */
  public void activateContext(Object activeContext) {
    Preconditions.checkNotNull( activeContext, "null cannot be added as an active context" );
    checkNotDisposed(activeContext);

    // Duplicates are found with equals. Listeners are notified only when the context was not
    // already active.
    if (!activeContexts.contains(activeContext)) {
      activeContexts.add(activeContext);
      fireContextActivated(activeContext);
    }
  }

  /**
   * Removes the context from the active contexts list. When the context was active, the
   * registered listeners are notified.
   * @param activeContext the context to remove
   * @see #getActiveContext(int)
   * @see #getActiveContextCount()
   * @see #addActionBarListener(ContextListener)
   */
  public void deactivateContext(Object activeContext) {
    // An unknown or null context is ignored, and no event is fired for it.
    if (activeContexts.contains(activeContext)) {
      activeContexts.remove(activeContext);
      fireContextDeactivated(activeContext);
    }
  }

  /**
   * Adds the listener to this manager.
   * @param listener the listener to add
   */
  public void addActionBarListener(ContextListener listener) {
    Preconditions.checkNotNull( listener, "The listener to add must not be null." );
    listeners.add(ContextListener.class, listener);
  }

  /**
   * Removes the listener from this manager. If the listener is not known to this manager, nothing
   * will happen.
   * @param listener the listener to remove
   */
  public void removeActionBarListener(ContextListener listener) {
    listeners.remove(ContextListener.class, listener);
  }

  private void fireContextActivated(Object context) {
    Object[] listenerList = listeners.getListenerList();
    ActionBarEvent2 event = null;
    // EventListenerList stores class and listener pairs. Iterating from the end notifies the most
    // recently added listener first. A single event is created lazily and shared by all listeners.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == ContextListener.class) {
        if (event == null) {
          event = new ActionBarEvent2( this, context );
        }
        ((ContextListener) listenerList[i + 1]).contextActivated( event );
      }
    }

  }

  /**
   * Same pair layout and reverse notification order as fireContextActivated.
   */
  private void fireContextDeactivated(Object context) {
    Object[] listenerList = listeners.getListenerList();
    ActionBarEvent2 event = null;
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == ContextListener.class) {
        if (event == null) {
          event = new ActionBarEvent2( this, context );
        }
        ((ContextListener) listenerList[i + 1]).contextDeactivated( event );
      }
    }

  }

  /**
   * Generates debug info about the action bars.
   * @return a string containing all info.
   */
  public final String describe() {
    StringBuilder builder = new StringBuilder();

    for (Iterator<Map.Entry<Key,com.luciad.lucy.gui.ILcyActionBar>> bars = actionBars.entrySet().iterator(); bars.hasNext();) {
      Map.Entry<Key,com.luciad.lucy.gui.ILcyActionBar> entry = (Map.Entry<Key,com.luciad.lucy.gui.ILcyActionBar>) bars.next();
      Key key = entry.getKey();
      com.luciad.lucy.gui.ILcyActionBar bar = entry.getValue();

      builder.append( "ActionBarID [" ).append( key.name ).append( "] " );

      Object activeContext = key.value;
      builder.append( "context [" ).append( activeContext ).append( "]" );

      if (activeContext != null) {
        builder.append( " context active[" ).append( activeContexts.contains( activeContext ) ).append( "]" );
        if (activeContext instanceof ILcyGenericMapComponent) {
          ILcyGenericMapComponent comp = (ILcyGenericMapComponent) activeContext;
          builder.append( " map name [" ).append( comp.getMapName() ).append( "]" );
        }
      }
      else {
        builder.append( " (null context means global)" );
      }
      builder.append( "\n" );
      builder.append( "\t" ).append( "Actions and active settables:" ).append( "\n" );

      // Items are listed in the bar's index order.
      for (int i = 0,ilen = bar.getActionBarItemCount(); i < ilen; i++) {
        Object o = bar.getActionBarItem(i);

        Object id = null;
        // An item that is neither a MenuAction nor an ILcyActiveSettable keeps a null type and prints
        // as "null".
        String type = null;
        if (o instanceof ILcdAction) {
          ILcdAction action = (ILcdAction) o;
          // The "LuciadMapActionID" value is shown if present; otherwise the class of the item is
          // shown.
          id = action.getValue( "LuciadMapActionID" );
          type = "action";
        }
        else if (o instanceof ILcyActiveSettable) {
          ILcyActiveSettable settable = (ILcyActiveSettable) o;
          id = settable.getValue( "LuciadMapActionID" );
          type = "active settable";
        }
        builder.append( "\t\t" );

        if (id != null) {
          builder.append( "ID_KEY [" ).append( id );
        }
        else {
          builder.append( "class [" ).append( o.getClass() );
        }
        builder.append( "] type [" ).append( type ).append( "]" ).append( "\n" );
      }
    }

    return builder.toString();
  }
}
