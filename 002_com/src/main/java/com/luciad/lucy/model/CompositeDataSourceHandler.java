package com.luciad.lucy.model;

import com.luciad.internal.lucy.util.ArgumentChecks;
import com.luciad.internal.lucy.util.EntryRegistry;
import com.luciad.lucy.ILcyLucyEnv;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Distributes data sources over the handlers that are
 * registered in this class.
 */
public class CompositeDataSourceHandler extends DataSourceHandler {

  /**
   * The two vectors stay index-aligned; they are used only when no environment is given.
   */
  private Vector<DataSourceHandler> handlers = new Vector<DataSourceHandler>();
  private Vector<SourceDescriptor> descriptors = new Vector<SourceDescriptor>();
  private String displayName = "Composite URI handler";
  private final ILcyLucyEnv context;

  /**
   * Creates a new data source handler which can be filled using the
   * {@link #addHandler(DataSourceHandler, SourceDescriptor)} method.
   */
  public CompositeDataSourceHandler() {
    this(null);
  }

  /**
   * Creates a new data source handler which retrieves its handlers from
   * the given environment.
   * Fill the environment with <code>HandlerEntry</code>s.
   *
   * @param aContext the environment from which handlers will be retrieved.
   */
  public CompositeDataSourceHandler(ILcyLucyEnv aContext) {
    context = aContext;
  }

  /**
   * Adds a DataSourceHandler that handles the given set of data source names.
   *
   * @param aHandler    the data source handler to be added
   * @param aDescriptor the set of data source names that can be handled by aHandler.
   *                    Data source names that are not in this set need not be offered to aHandler.
   */
  public void addHandler(DataSourceHandler aHandler, SourceDescriptor aDescriptor) {
    ArgumentChecks.checkNotNull(aHandler, "Cannot add a null handler to the TLcyCompositeDataSourceHandler");

    // With an environment, handlers live in its entry registry and the local vectors stay empty.
    if (context != null) {
      EntryRegistry handlers = context.getService(EntryRegistry.class);
      handlers.addEntry(new HandlerEntry(aDescriptor, aHandler), HandlerEntry.class);
    } else {
      // Handler and descriptor are appended together so they keep the same index.
      handlers.addElement(aHandler);
      descriptors.addElement(aDescriptor);
    }
  }

  /**
   * Removes a handler and its associated data source names.
   *
   * @param aHandler the data source handler to be removed
   */
  public void removeHandler(DataSourceHandler aHandler) {
    if (context != null) {
      EntryRegistry handlers = context.getService(EntryRegistry.class);
      // The entry is built with a null descriptor, so removal relies on entry equality matching on
      // the handler alone.
      handlers.removeEntry(new HandlerEntry(null, aHandler), HandlerEntry.class);
    } else {
      int index = handlers.indexOf(aHandler);
      // An unknown handler is ignored; the descriptor at the same index is removed to keep both
      // vectors aligned.
      if (index >= 0) {
        handlers.removeElement(aHandler);
        descriptors.remove(index);
      }
    }
  }

  /**
   * Returns the number of data source handlers and their associated data source descriptors
   * that are known to this <code>CompositeDataSourceHandler</code>.
   *
   * @return the number of data source handlers and data source descriptors known to this
   * <code>CompositeDataSourceHandler</code>
   */
  public int getHandlerCount() {
    if (context != null) {
      return context.getEntries(HandlerEntry.class).size();
    } else {
      return handlers.size();
    }
  }

  /**
   * Returns the data source handler with the given index.
   *
   * @param aIndex an array index
   * @return the data source handler with the given array index
   */
  public DataSourceHandler getHandler(int aIndex) {
    if (context != null) {
      // The index follows registry order and throws when out of range.
      HandlerEntry handlerEntry = (HandlerEntry) context.getEntries(HandlerEntry.class).get(aIndex);
      return handlerEntry.getValue();
    } else {
      return handlers.elementAt(aIndex);
    }
  }

  /**
   * Returns the data source descriptor of the handler with the given index.
   *
   * @param aIndex an array index
   * @return the data source descriptor of the handler with the given array index
   */
  public SourceDescriptor getDescriptor(int aIndex) {
    if (context != null) {
      HandlerEntry handlerEntry = (HandlerEntry) context.getEntries(HandlerEntry.class).get(aIndex);
      return handlerEntry.getDescriptor();
    } else {
      return descriptors.elementAt(aIndex);
    }
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public boolean canHandleDataSource(String aDataURI, Object aDataObject) {
    return findHandler(aDataURI, aDataObject) != null;
  }

  @Override
  public void handleDataSource(String aDataURI, Object aDataObject) throws IOException {
    DataSourceHandler compatibleHandler = findHandler(aDataURI, aDataObject);
    // The first handler in registration order that accepts the source handles it; with none an
    // IOException is thrown.
    if (compatibleHandler != null) {
      compatibleHandler.handleDataSource(aDataURI, aDataObject);
    } else {
      throw new IOException("Don't know how to handle data source[" + aDataURI + "].");
    }
  }

  private DataSourceHandler findHandler(String aDataURI, Object aDataObject) {
    Collection<DataSourceHandler> dataSourceHandlers;
    if (context != null) {
      List<HandlerEntry> handlerEntries = context.getEntries(HandlerEntry.class);
      // Handlers are copied out of the registry entries on every lookup; descriptors play no part
      // in matching.
      dataSourceHandlers = new Vector<DataSourceHandler>(handlerEntries.size());
      for (HandlerEntry handlerEntry : handlerEntries) {
        dataSourceHandlers.add(handlerEntry.getValue());
      }
    } else {
      dataSourceHandlers = handlers;
    }
    return findMatchingHandler(dataSourceHandlers, aDataURI, aDataObject);
  }

  private DataSourceHandler findMatchingHandler(Collection<DataSourceHandler> aDataSourceHandlers, String aDataURI, Object aDataObject) {
    // An empty handler list yields null, which callers treat as unhandled.
    for (DataSourceHandler dataSourceHandler : aDataSourceHandlers) {
      if (dataSourceHandler.canHandleDataSource(aDataURI, aDataObject)) {
        return dataSourceHandler;
      }
    }
    return null;
  }
}
