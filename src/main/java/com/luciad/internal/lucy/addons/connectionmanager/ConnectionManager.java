package com.luciad.internal.lucy.addons.connectionmanager;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyDataSourceListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyDataSourceEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.collections.ILcdListListener;
import com.luciad.util.collections.TLcdArrayList;
import com.luciad.util.collections.TLcdCollectionEvent;
import com.luciad.util.collections.TLcdListEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of recently used connections.
 */
public final class ConnectionManager {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConnectionManager.class);

  private static final String PREFERENCE_PREFIX = "com.luciad.lucy.addons.connectionmanager.TLcyConnectionManager.";

  private static final String NUMBER_OF_CONNECTIONS_KEY = "numberOfConnections";


  private final ILcyLucyEnv fLucyEnv;
  private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
  private final Map<String, ConnectionContainer> connectionsBySource = new HashMap<>();
  private final ConnectionContainerSerializer serializer = new ConnectionContainerSerializer();

  /**
   * Private; instances are obtained through getInstance, which registers one instance per Lucy
   * environment.
   */
  private ConnectionManager(final ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // Add a listener so that we are notified of opened data sources.
    fLucyEnv.getDataFormatManager().addDataSourceListener(new ILcyDataSourceListener() {
      @Override
      public void dataSourcesHandled(TLcyDataSourceEvent aDataSourceEvent) {
        // HANDLING_ENDED: data sources were opened.
        if (aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_ENDED) {
          String[] dataSources = aDataSourceEvent.getDataSources();
          for (String dataSource : dataSources) {
            // Every opened data source is recorded with unknown type and favorite state, so a
            // merge keeps known values.
            addConnections(ConnectionContainer.createFromSource(dataSource));
          }
        }
      }
    });
    // Fill our start state from the preferences.
    loadConnections();
  }

  /**
   * Adds the given containers to the container set.
   *
   * @param aConnectionContainers the connections to add.
   * @see ConnectionListener
   */
  public synchronized void addConnections(ConnectionContainer... aConnectionContainers) {
    // A container replacing an existing one with the same source also counts as added, so
    // listeners refresh it.
    List<ConnectionContainer> addedContainers = new ArrayList<>();
    for (ConnectionContainer connectionContainer : aConnectionContainers) {
      ConnectionContainer existingContainer = connectionsBySource.get(connectionContainer.getSource());
      if (existingContainer == null) {
        // If we had no container yet, simply add it.
        connectionsBySource.put(connectionContainer.getSource(), connectionContainer);
        addedContainers.add(connectionContainer);
      } else {
        // Merge with the existing container, keeping known information over unknown values:
        String connectionTypeIdentifier = connectionContainer.getConnectionTypeIdentifier();
        if (connectionTypeIdentifier.equals(ConnectionContainer.UNKNOWN_TYPE_IDENTIFIER)) {
          connectionTypeIdentifier = existingContainer.getConnectionTypeIdentifier();
        }
        ConnectionContainer.FavoriteState favoriteState = connectionContainer.getFavoriteState();
        if (favoriteState == ConnectionContainer.FavoriteState.UNKNOWN) {
          favoriteState = existingContainer.getFavoriteState();
        }

        // if either container is a default connection, the merged one is as well.
        if (existingContainer.isDefaultConnection() != (connectionContainer.isDefaultConnection())) {
          connectionContainer.setDefaultConnection(true);
        }
        connectionContainer.setConnectionTypeIdentifier(connectionTypeIdentifier);
        connectionContainer.setFavoriteState(favoriteState);

        // The new container object replaces the existing one in the map, taking over its merged
        // type and favorite state.
        connectionsBySource.put(connectionContainer.getSource(), connectionContainer);
        addedContainers.add(connectionContainer);
      }
    }
    if (!addedContainers.isEmpty()) {
      fireAdded(addedContainers.toArray(new ConnectionContainer[addedContainers.size()]));
    }
    // Saves even when nothing was added; saveConnections does nothing outside running state 1.
    saveConnections();
  }

  /**
   * Called from the constructor before any caller can have added listeners, so this fireAdded
   * reaches only listeners already present.
   */
  private void loadConnections() {
    TLcyStringProperties prefs = fLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    ALcyProperties subset = prefs.subset(PREFERENCE_PREFIX);
    int numberOfConnections = subset.getInt(NUMBER_OF_CONNECTIONS_KEY, 0);
    List<ConnectionContainer> addedContainers = new ArrayList<>();
    for (int i = 0; i < numberOfConnections; i++) {
      // Entries are stored under prefixes "0.", "1.", ... up to numberOfConnections - 1, the same
      // scheme saveConnections writes.
      ALcyProperties containerProperties = subset.subset(i + ".");
      ConnectionContainer container = serializer.load(containerProperties);
      if (container != null) {
        connectionsBySource.put(container.getSource(), container);
        addedContainers.add(container);
      }
    }
    fireAdded(addedContainers.toArray(new ConnectionContainer[addedContainers.size()]));
  }

  private synchronized void saveConnections() {
    // STATE_INITIALIZED is the only state in which preferences are written.
    if (fLucyEnv.getLucyEnvState() != ILcyLucyEnv.STATE_INITIALIZED) {
      // only store preferences while Lucy is in the running state.
      return;
    }
    TLcyStringProperties prefs = fLucyEnv.getPreferencesManager().getCurrentUserPreferences();
    ALcyProperties subset = prefs.subset(PREFERENCE_PREFIX);
    Collection<ConnectionContainer> allContainers = connectionsBySource.values();
    int numberOfStoredContainers = 0;
    for (ConnectionContainer container : allContainers) {
      // Indexes are renumbered from 0 on every save. With 5 stored entries and now 3 containers,
      // prefixes 0 to 2 are rewritten and the count becomes 3, so entries 3 and 4 are no longer
      // read.
      ALcyProperties propertiesForContainer = subset.subset(numberOfStoredContainers + ".");
      serializer.saveTo(container, propertiesForContainer);
      numberOfStoredContainers++;
    }
    subset.putInt(NUMBER_OF_CONNECTIONS_KEY, numberOfStoredContainers);
  }

  /**
   * Removes the given connections.
   *
   * @param aConnectionContainers the connections to remove.
   * @see ConnectionListener
   */
  public synchronized void removeConnections(ConnectionContainer... aConnectionContainers) {
    List<ConnectionContainer> removedContainers = new ArrayList<>();
    for (ConnectionContainer connectionContainer : aConnectionContainers) {
      boolean removed = connectionsBySource.remove(connectionContainer.getSource()) != null;
      if (removed) {
        removedContainers.add(connectionContainer);
      }
    }
    // Unlike addConnections, this saves before listeners are notified.
    saveConnections();
    if (!removedContainers.isEmpty()) {
      fireRemoved(removedContainers.toArray(new ConnectionContainer[removedContainers.size()]));
    }
  }

  /**
   * Returns a list with all connection containers whose connection type identifier equals the given
   * identifier, or all connection containers if the identifier is {@code null}. The list is kept in sync
   * with this manager.
   *
   * @param aIdentifier The identifier for which to return all connection containers.
   * @return a list with all connection containers whose connection type identifier equals the given
   * identifier.
   */
  public synchronized TLcdArrayList<ConnectionContainer> getConnectionList(String aIdentifier) {
    TLcdArrayList<ConnectionContainer> result = new TLcdArrayList<>();
    Collection<ConnectionContainer> containers = connectionsBySource.values();
    for (ConnectionContainer container : containers) {
      if (aIdentifier == null || container.getConnectionTypeIdentifier().equals(aIdentifier)) {
        result.add(container);
      }
    }
    // The mediator keeps the returned list and the manager in sync both ways; it holds the list
    // only weakly, so it unregisters after the list is collected.
    ContainerListMediator mediator = new ContainerListMediator(result, this, aIdentifier);
    addListener(mediator);
    result.addListListener(mediator);
    return result;
  }

  /**
   * Adds the given listener to the set of listeners.
   *
   * @param aListener listener to add.
   */
  public void addListener(ConnectionListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Removes the given listener from the set of listeners.
   *
   * @param aListener listener to remove.
   */
  public void removeListener(ConnectionListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Fires an addition event.
   */
  private void fireAdded(ConnectionContainer... aConnectionContainers) {
    // CopyOnWriteArrayList lets listeners remove themselves during iteration, as
    // WeakConnectionListener does, without a ConcurrentModificationException.
    for (ConnectionListener listener : listeners) {
      listener.connectionsAdded(this, aConnectionContainers);
    }
  }

  /**
   * Fires a removal event.
   */
  private void fireRemoved(ConnectionContainer... aConnectionContainers) {
    for (ConnectionListener listener : listeners) {
      listener.connectionsRemoved(this, aConnectionContainers);
    }
  }

  /**
   * Creates an action that will launch a dialog allowing the user to inspect and manage connections that have been remembered.
   *
   * @param aIdentifier The connection type identifier for which to create the action.
   * @return an action.
   */
  public ILcdAction createManageAction(final String aIdentifier) {
    return new ALcdAction() {
      {
        setName(TLcyLang.getString("Manage collected locations..."));
      }

      @Override
      public void actionPerformed(ActionEvent event) {
        Frame parentFrame = TLcdAWTUtil.findParentFrame(event);
        CacheManagerDialog cacheDialog = new CacheManagerDialog(parentFrame, getConnectionList(aIdentifier));
        cacheDialog.pack();
        cacheDialog.setLocationRelativeTo(cacheDialog.getParent());
        cacheDialog.setVisible(true);
        // The dialog is shown with setVisible(true) and, when modal, blocks until it closes; edits
        // to the container objects are then saved.
        saveConnections();
      }
    };
  }

  public static ConnectionManager getInstance(ILcyLucyEnv aLucyEnv) {
    ConnectionManager connectionManager = aLucyEnv.getService(ConnectionManager.class);
    // Check-then-add on the environment service registry; two threads calling at the same time may
    // each create a manager.
    if (connectionManager == null) {
      connectionManager = new ConnectionManager(aLucyEnv);
      aLucyEnv.addService(connectionManager);
    }
    return connectionManager;
  }

  public List<ConnectionContainer> getFavoriteConnections() {
    List<ConnectionContainer> result = new ArrayList<>();
    for (ConnectionContainer container : connectionsBySource.values()) {
      if (container.isFavorite()) {
        result.add(container);
      }
    }
    return result;
  }


  private static final class ContainerListMediator extends WeakConnectionListener<TLcdArrayList<ConnectionContainer>> implements ILcdListListener<ConnectionContainer> {

    private final ConnectionManager manager;
    private final String fIdentifier;

    ContainerListMediator(TLcdArrayList<ConnectionContainer> aObjectToModify, ConnectionManager aConnectionManager, String aIdentifier) {
      super(aObjectToModify);
      manager = aConnectionManager;
      fIdentifier = aIdentifier;
    }

    @Override
    protected void notifyAdded(final TLcdArrayList<ConnectionContainer> aObjectToModify, ConnectionManager aSource, final ConnectionContainer... aConnectionContainers) {
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          // Skips changes that the manager reports while this mediator is itself pushing list
          // edits into the manager.
          if (!processingChange) {
            boolean old = applyingChange;
            applyingChange = true;
            try {
              for (ConnectionContainer connectionContainer : aConnectionContainers) {
                // Removing before adding swaps in the new container for an equal one (same
                // source), and drops it when its type no longer matches.
                aObjectToModify.remove(connectionContainer);
                if (fIdentifier == null || fIdentifier.equals(connectionContainer.getConnectionTypeIdentifier())) {
                  aObjectToModify.add(connectionContainer);
                }
              }
            } finally {
              applyingChange = old;
            }
          }
        }
      });
    }

    @Override
    protected void notifyRemoved(final TLcdArrayList<ConnectionContainer> aObjectToModify, ConnectionManager aSource, final ConnectionContainer... aConnectionContainers) {
      // List updates are posted to the EDT because listChanged requires them there.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          if (!processingChange) {
            boolean old = applyingChange;
            applyingChange = true;
            try {
              for (ConnectionContainer connectionContainer : aConnectionContainers) {
                aObjectToModify.remove(connectionContainer);
              }
            } finally {
              applyingChange = old;
            }
          }
        }
      });
    }

    private boolean processingChange = false;
    private boolean applyingChange = false;

    private final List<ConnectionContainer> pendingAdded = new ArrayList<>();
    private final List<ConnectionContainer> pendingRemoved = new ArrayList<>();

    @Override
    public void listChanged(TLcdListEvent<ConnectionContainer> aListEvent) {
      TLinCheck.checkTrue(EventQueue.isDispatchThread(), "The TLcdArrayList containing the connection containers should only be updated on the EDT, and not on thread ["+Thread.currentThread().getName()+"]");
      // Ignores list events caused by the mediator's own notifyAdded or notifyRemoved, avoiding an
      // update loop.
      if (!applyingChange) {
        boolean old = processingChange;
        processingChange = true;
        try {
          TLcdCollectionEvent.Type type = aListEvent.getType();
          ConnectionContainer element = aListEvent.getElement();
          switch (type) {
            case ELEMENT_ADDED:
              // Do not interfere with adjusting delete/insert operations; rather collect all events and add when no longer adjusting.
              pendingAdded.add(element);
              if (!aListEvent.isAdjusting()) {
                manager.addConnections(pendingAdded.toArray(new ConnectionContainer[pendingAdded.size()]));
                pendingAdded.clear();
              }
              break;
            case ELEMENT_REMOVED:
              // Do not interfere with adjusting delete/insert operations; rather collect all events and remove when no longer adjusting.
              pendingRemoved.add(element);
              if (!aListEvent.isAdjusting()) {
                manager.removeConnections(pendingRemoved.toArray(new ConnectionContainer[pendingRemoved.size()]));
                pendingRemoved.clear();
              }
              break;
            default:
              // Other change events do not have to be bubbled through.
          }
        } finally {
          processingChange = old;
        }
      }
    }
  }
}
