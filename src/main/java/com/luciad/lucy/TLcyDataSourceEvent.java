package com.luciad.lucy;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * An event which by which {@link ILcyDataSourceListener data source listeners} can be notified
 * about handling of data sources, e.g. opening of data.
 * @see ILcyDataSourceListener
 */
public class TLcyDataSourceEvent extends EventObject {

  /**
   * ID indicating the start of data handling.
   */
  public static final int HANDLING_STARTED = 0;

  /**
   * ID indicating the end of data handling.
   */
  public static final int HANDLING_ENDED = 1;

  /**
   * The map component in which data handling is occurring.
   */
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  /**
   * One of HANDLING_STARTED or HANDLING_ENDED.
   */
  private int eventId = HANDLING_ENDED;

  /**
   * The names that are being handled.
   */
  private String[] dataSourceNames = new String[0];

  /**
   * The data sources that are being handled.
   */
  private ILcdDataSource[] dataSourceObjects = new ILcdDataSource[0];

  /**
   * Creates a new event signaling that the passed data sources are being or have
   * been handled.
   * @param source reference to the data format manager.
   * @param aID <code>HANDLING_STARTED</code> or <code>HANDLING_ENDED</code>
   * @param aDataSources the data sources that are being/have been handled
   * @param aGeneralMapComponent the map in which the data has been handled
   */
  public TLcyDataSourceEvent(Object source,
                             int aID,
                             String[] aDataSources,
                             ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aGeneralMapComponent) {
    super(source);
    // aID is not checked, so any int is stored as given.
    eventId = aID;
    // The array is kept as passed, not copied, and dataSourceObjects stays an empty array rather
    // than null.
    dataSourceNames = aDataSources;
    mapComponent = aGeneralMapComponent;
  }

  /**
   * Creates a new event signaling that the passed data sources are being or have
   * been handled.
   * @param source reference to the data format manager.
   * @param aID <code>HANDLING_STARTED</code> or <code>HANDLING_ENDED</code>
   * @param aDataSources the data sources that are being/have been handled
   * @param aGeneralMapComponent the map in which the data has been handled
   */
  public TLcyDataSourceEvent(Object source,
                             int aID,
                             ILcdDataSource[] aDataSources,
                             ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aGeneralMapComponent) {
    super(source);
    eventId = aID;
    // dataSourceNames stays an empty array here, so a reader of this event gets no names, not
    // null.
    dataSourceObjects = aDataSources;
    mapComponent = aGeneralMapComponent;
  }

  /**
   * Creates a new event signaling that the passed data sources are being or have
   * been handled.
   * @param source reference to the data format manager.
   * @param aID <code>HANDLING_STARTED</code> or <code>HANDLING_ENDED</code>
   * @param aDataSources the data sources that are being/have been handled
   * @param aGeneralMapComponent the map in which the data has been handled
   */
  TLcyDataSourceEvent(Object source, int aID, DataSource[] aDataSources, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aGeneralMapComponent) {
    super(source);
    eventId = aID;
    mapComponent = aGeneralMapComponent;
    // Which of the two arrays gets filled depends on the handlers of the data sources; the other
    // stays empty.
    collectDataSources(aDataSources);
  }

  /**
   * Collect the passed data sources in the appropriate array, based on the type of the first one.
   */
  private void collectDataSources(DataSource[] aDataSources) {
    // The type of the first handler decides the target array, so every handler in one batch must
    // be the same kind; a mixed batch makes toArray throw ArrayStoreException.
    List<Object> dataSourceObjects = new ArrayList<Object>(aDataSources.length);
    for (DataSource dataSource : aDataSources) {
      dataSourceObjects.add(dataSource.getHandler());
    }
    // An empty batch, or a first handler that is neither a String nor an ILcdDataSource, leaves
    // both arrays empty.
    if (!dataSourceObjects.isEmpty()) {
      Object o = dataSourceObjects.get(0);
      if (o instanceof String) {
        dataSourceNames = dataSourceObjects.toArray(new String[dataSourceObjects.size()]);
      }
      else if (o instanceof ILcdDataSource) {
        this.dataSourceObjects = dataSourceObjects.toArray(new ILcdDataSource[dataSourceObjects.size()]);
      }
    }
  }

  /**
   * Returns the map in which the data source(s) of this event are being handled.
   * @return the map component
   */
  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the ID of this event.
   * @return <code>int</code> value
   * @see #HANDLING_STARTED
   * @see #HANDLING_ENDED
   */
  public int getID() {
    return eventId;
  }

  /**
   * Returns the possibly multiple names involved in this name handling event.
   * @return <code>String[]</code>
   */
  public String[] getDataSources() {
    // This is empty, not null, when the event was built from ILcdDataSource objects, unless a null
    // array was passed in.
    return dataSourceNames;
  }


  /**
   * Returns the possibly multiple data sources involved in this data source handling event.
   * @return <code>ILcdDataSource[]</code>
   */
  public ILcdDataSource[] getDataSourceObjects() {
    return dataSourceObjects;
  }

}
