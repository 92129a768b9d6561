package com.luciad.internal.lucy.util.connection;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class creates instances of {@link ConnectionCustomizerContainer}.
 */
public class TLcyConnectionCustomizerContainerFactory<U, T extends ILcdDataSource> {

  /**
   * Holds a target map component and the data sources of a connection.
   */
  public static class ConnectionCustomizerContainer<U, S extends ILcdDataSource> {
    private final List<S> dataSources;
    private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> targetMapComponent;

    /**
     * The list always holds exactly one element. A null data source is stored as a null entry, so
     * the list is never empty.
     */
    public ConnectionCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, S aDataSources) {
      targetMapComponent = aTargetMapComponent;
      dataSources = new ArrayList<S>();
      if (aDataSources != null) {
        dataSources.addAll(Collections.singletonList(aDataSources));
      } else {
        dataSources.add(null);
      }
    }

    /**
     * Returns the internal list itself, so changes made by the caller are visible through this
     * container.
     */
    public List<S> getDataSources() {
      return dataSources;
    }

    public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getTargetMapComponent() {
      return targetMapComponent;
    }
  }

  /**
   * Creates a {@link ConnectionCustomizerContainer} from the given parameters.
   *
   * @param aTargetMapComponent The map component on which the connection was established.
   * @param aObject             The object that initiated the connection. It is not stored in the container.
   * @param aDataSources        The data source from the connection that was established. This may be null.
   * @return A container of the above parameters.
   */
  public ConnectionCustomizerContainer<U, T> createContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, U aObject,
                                                             T aDataSources) {
    // aObject is not used here. Only the map component and the data source go into the container.
    return new ConnectionCustomizerContainer<U, T>(aTargetMapComponent, aDataSources);
  }
}
