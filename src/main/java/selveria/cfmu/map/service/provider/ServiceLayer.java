package selveria.cfmu.map.service.provider;

import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.IDSource;

/**
 * Interface offering both features from {@link DataSource} and
 * {@link IDSource}.
 * 
 */
public interface ServiceLayer {

  /**
   * Gets a {@link DataSource} which is able to query &amp; receive events from
   * the underlying data source. To be notified of the changes that it
   * supports, register a {@link TLcdServiceEventHandler} to the data source.
   * (Use {@link TLcdServiceEventSender#addServiceEventHandler addServiceEventHandler}.)
   * <p>
   * You have to make separate calls to to query for different types of objects.
   * You can do such a call to find all the ATC areas. Notifications for ATC
   * area changes are then sent to all the {@link TLcdServiceEventHandler
   * TLcdServiceEventHandler} instances which were registered to the
   * {@link DataSource DataSource}. For example:
   * <pre>
   * // Create a new query handler.
   * DefaultTimeStampedQueryParameter queryParameters = new DefaultTimeStampedQueryParameter();
   * 
   * // Create a set to store the ATC areas.
   * Set atcAreas = new HashSet();
   * 
   * // Register the query handler to a data source.
   * myDataSource.query(GlobalChangeModelConstants.ATC_AREA, queryParameters);
   * </pre>
   * When you want to stop listening to the query, you can unregister your query
   * handler in two ways. You can either unregister from all the events received
   * by the {@link DataSource} or unregister your specific query handler. In the
   * first case, you will never receive any events again. In the latter case you
   * can still receive events from other queries. Listing 2 demonstrates how
   * from {@link TLcdServiceEventSender#removeServiceEventHandler
   * removeServiceEventHandler}.
   * <p>
   * If you want to determine the type of events received from the
   * {@link DataSource DataSource}, you can do so by implementing the
   * {@link TLcdServiceEventHandler#processEvent(TLcdServiceEvent) processEvent} method of
   * your query handler, using {@code instanceof}. All events are of type
   * {@code AirspatialObjectEvent}. Within this type, there are subclasses of
   * events to indicate the type of action that occurred. The types are:
   * <ul>
   * <li>{@link AirspatialObjectEvent.Created created}</li>
   * <li>{@link AirspatialObjectEvent.Deleted deleted}</li>
   * <li>{@link AirspatialObjectEvent.SourceChanged source changed} (the source object has been changed,
   * which you can retrieve from the event)</li>
   * <li>{@link AirspatialObjectEvent.TargetChanged target changed} (the target
   * object has been changed)</li>
   * <li>{@link AirspatialObjectEvent.SourceAndTargetChanged
   * source and target changed} (both the source and the target object have been
   * changed)</li>
   * </ul>
   * 
   * @return a data source in which you can register query handlers
   */
  public DataSource getDataSource();

  /**
   * Gets an IDSource which is able to link between the Atfm IDs of some
   * landmark.
   * 
   * @return an {@link IDSource IDSource} object
   */
  public IDSource getIDSource();

  /**
   * Gets a {@link GlobalDataSource} which is able to query &amp; receive
   * events from the underlying data source. To be notified of the changes that
   * it supports, register a {@link TLcdServiceEventHandler} to the data
   * source. (Use
   * {@link TLcdServiceEventSender#addServiceEventHandler addServiceEventHandler}.)
   * <p>
   * While the {@link #getDataSource()}'s query methods obtain <em>(some)
   * objects from</em>
   * the application's ChangeModel, this method's query obtains an entire
   * (altered) clone of one whole ChangeModel, and &amp;publishes all of that
   * ChangeModel's contents.
   * 
   * @return an {@link GlobalDataSource GlobalDataSource} object
   */
  public GlobalDataSource getGlobalDataSource();

}
