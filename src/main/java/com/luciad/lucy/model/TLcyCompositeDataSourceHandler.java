package com.luciad.lucy.model;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.lucy.ILcyLucyEnv;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * This ALcyDataSourceHandler implementation is used to daisy-chain a series of ALcyDataSourceHandler
 * objects, which will be asked if they can handle a data source, in order. The first one that can
 * handle it gets its {@link #handleDataSource(String, Object)} method invoked.<p>
 *
 * If a Lucy environment is used (see {@link ILcyLucyEnv}), the handlers are the ones of the services
 * registered for the class {@link TLcyDataSourceHandlerHolder}.
 * In other words, each ALcyDataSourceHandler (or subclass) must be wrapped as service in
 * an instance of {@link TLcyDataSourceHandlerHolder}.<p>
 */
public class TLcyCompositeDataSourceHandler extends ALcyDataSourceHandler {

  /**
   * These two lists run in parallel, with index i of one matching index i of the other. They are
   * used only when there is no Lucy environment.
   */
  private Vector<ALcyDataSourceHandler> handlers;
  private Vector<ALcyFileTypeDescriptor> fileTypeDescriptors;
  private String displayName;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new composite data source handler without a Lucy environment.
   * The handlers are kept by this composite handler itself.
   */
  public TLcyCompositeDataSourceHandler() {
    this(null);
  }

  /**
   * Creates a new composite data source handler.
   */
  public TLcyCompositeDataSourceHandler(ILcyLucyEnv aLucyEnv) {
    handlers = new Vector<ALcyDataSourceHandler>();
    fileTypeDescriptors = new Vector<ALcyFileTypeDescriptor>();
    displayName = "Composite URI handler";
    fLucyEnv = aLucyEnv;
  }

  /**
   * Adds a ALcyDataSourceHandler implementation to this composite data source handler.
   *
   * @param aHandler the new data source handler.
   * @param aFileTypeDescriptor the handler's file type descriptor (a quick description of the file type). See also the {@link ALcyFileTypeDescriptor} javadocs.
   */
  public void addDataSourceHandler(ALcyDataSourceHandler aHandler, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    // A null descriptor is accepted; only the handler is checked.
    TLinCheck.checkNotNull(aHandler, "Cannot add a null handler to the TLcyCompositeDataSourceHandler");

    if (fLucyEnv != null) {
      ServiceRegistry lookupManager = fLucyEnv.getService(ServiceRegistry.class);
      // With an environment, handlers live as holder services in the registry and the local lists
      // stay empty.
      lookupManager.addService(new TLcyDataSourceHandlerHolder(aFileTypeDescriptor, aHandler), TLcyDataSourceHandlerHolder.class);
    } else {
      // Local implementation of the registry:
      handlers.addElement(aHandler);
      fileTypeDescriptors.addElement(aFileTypeDescriptor);
    }
  }

  /**
   * Removes the given previously-added data source handler.
   *
   * @param aHandler the data source handler to remove.
   */
  public void removeDataSourceHandler(ALcyDataSourceHandler aHandler) {
    if (fLucyEnv != null) {
      ServiceRegistry lookupManager = fLucyEnv.getService(ServiceRegistry.class);
      // Removal builds a holder with a null descriptor, so matching in the registry must rely on
      // the handler alone.
      lookupManager.removeService(new TLcyDataSourceHandlerHolder(null, aHandler), TLcyDataSourceHandlerHolder.class);
    } else {
      // Local implementation of the registry:
      int index = handlers.indexOf(aHandler);
      // The index is looked up first so the descriptor at the same position is removed too,
      // keeping both lists aligned. An unknown handler is ignored.
      if (index >= 0) {
        // removeElement drops the first equal element, which is the one at index, so both lists
        // stay aligned.
        handlers.removeElement(aHandler);
        fileTypeDescriptors.remove(index);
      }
    }
  }

  /**
   * Returns the number of data source handlers that have been added to this composite
   * data source handler.
   *
   * @return the number of data source handlers.
   */
  public int getDataSourceHandlerCount() {
    if (fLucyEnv != null) {
      return fLucyEnv.getServices(TLcyDataSourceHandlerHolder.class).size();
    } else {
      // Local implementation of the registry:
      return handlers.size();
    }
  }

  /**
   * Returns the data source handler at the given index.
   *
   * @param aIndex the index of the data source handler to return.
   * @return the data source handler at the given index.
   */
  public ALcyDataSourceHandler getDataSourceHandler(int aIndex) {
    if (fLucyEnv != null) {
      // Indexes follow the order of the registry's service list, which can change as services are
      // added or removed.
      return ((fLucyEnv.getServices(TLcyDataSourceHandlerHolder.class).get(aIndex))).getAssociatedObject();
    } else {
      // Local implementation of the registry:
      return handlers.elementAt(aIndex);
    }
  }

  /**
   * Returns the file type descriptor of the data source handler at the given index.
   * See the {@link ALcyFileTypeDescriptor} javadocs for more information.
   * @param aIndex the index of the data source handler for which to return the file type descriptor.
   * @return The file type descriptor of the data source handler at the given index.
   */
  public ALcyFileTypeDescriptor getFileTypeDescriptor(int aIndex) {
    if (fLucyEnv != null) {
      return ((fLucyEnv.getServices(TLcyDataSourceHandlerHolder.class).get(aIndex))).getFileTypeDescriptor();
    } else {
      // Local implementation of the registry:
      return fileTypeDescriptors.elementAt(aIndex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canHandleDataSource(String aDataSourceName, Object aTarget) {
    return findHandler(aDataSourceName, aTarget) != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleDataSource(String aDataSourceName, Object aTarget) throws IOException {
    ALcyDataSourceHandler handler = findHandler(aDataSourceName, aTarget);
    if (handler != null) {
      handler.handleDataSource(aDataSourceName, aTarget);
    } else {
      // When no handler accepts the source, an IOException is thrown instead of returning
      // silently.
      throw new IOException("Don't know how to handle data source[" + aDataSourceName + "].");
    }
  }

  /**
   * The handlers are asked in order and the first that accepts wins, so the order in which they
   * are registered decides ties.
   */
  private ALcyDataSourceHandler findHandler(String aDataSourceName, Object aTarget) {
    if (fLucyEnv != null) {
      List<TLcyDataSourceHandlerHolder> holders = fLucyEnv.getServices(TLcyDataSourceHandlerHolder.class);
      // Collect the handlers of the registered holders:
      Vector<ALcyDataSourceHandler> dataSourceHandlers = new Vector<ALcyDataSourceHandler>(holders.size());
      for (TLcyDataSourceHandlerHolder dataSourceHandlerHolder : holders) {
        dataSourceHandlers.add(dataSourceHandlerHolder.getAssociatedObject());
      }
      return findFirstHandler(dataSourceHandlers, aDataSourceName, aTarget);
    }

    return findFirstHandler(handlers, aDataSourceName, aTarget);
  }

  private ALcyDataSourceHandler findFirstHandler(Collection<ALcyDataSourceHandler> aCollection, String aDataSourceName, Object aTarget) {
    for (ALcyDataSourceHandler dataSourceHandler : aCollection) {
      if (dataSourceHandler.canHandleDataSource(aDataSourceName, aTarget)) {
        return dataSourceHandler;
      }
    }
    return null;
  }
}
