package selveria.cfmu.map.vertical;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;
import selveria.cfmu.map.vertical.model.FlightProfilesModel;
import selveria.cfmu.map.vertical.model.HierarchicProfilesModelContainer;

import java.util.Iterator;
import java.util.List;

/**
 * Sets the date of each route profile model on the vertical view, following the map date (mode 0)
 * or the precomputed route and segment dates (modes 1 and 2).
 */
public class FlightTimeManager extends AbstractTimeManager
{

  private static final Logger LOG = new Logger( FlightTimeManager.class );

  // list of route layers
  private List<VvLayer> routeLayers;

  // date per routes. size should match to number of routes
  private List<DateTime> routeDates;

  // date per Segments. size should match to number of segments
  private List<DateTime> segmentDates;

  // List of corresponding flight Level, when the segment is open
  private List<Integer> FLPerSegment;

  // intersection model used by each VV Layer.
  private HierarchicProfilesModelContainer flightModelContainer;

  // date mode to display on VV
  private int dateMode = 1;


  /**
   * Creates a new TimeManager
   * 
   * @param aVTView
   *          Vertical view associated to this manager
   */
  public FlightTimeManager( AbstractVerticalView aVTView, MapContext mapContext )
  {
    super( aVTView, mapContext );
  }


  /**
   * Sets date mode to display on vertical view
   * 
   * @param aMode
   *          the mode value is either
   *          <ul>
   *          <li>0 - flight is always closed to the earliest closed segment over all routes</li>
   *          <li>1 - flight is closed to the earliest closed segment of closest route </li>
   *          <li>2 - the dates of the routes including current flight is shown at each segment</li>
   *          </ul>
   */
  public void setMode( int aMode )
  {
    // Changing the mode re-applies the dates at once; values other than 0, 1 and 2 only update the
    // flight models.
    dateMode = aMode;
    updateForDateInterval();
  }


  /**
   * Gets the current time info used by VV
   * 
   * @return the mode value which is either
   *         <ul>
   *         <li>0 - flight is always closed to the earliest closed segment over all routes</li>
   *         <li>1 - flight is closed to the earliest closed segment of closest route </li>
   *         <li>2 - the dates of the routes including current flight is shown at each segment</li>
   *         </ul>
   */
  public int getMode()
  {
    return dateMode;
  }


  public void dispose()
  {
    super.dispose();
    if( flightModelContainer != null )
    {
      flightModelContainer.dispose();
      flightModelContainer = null;
    }
    // segmentDates and FLPerSegment are kept; updateForDate after dispose would still fail on the
    // released container.
    routeLayers = null;
    routeDates = null;
  }


  /**
   * Initializes with list of routes, their dates and related models (list of
   * flight profiles)
   * 
   * @param aRouteLayers
   *          List of AirRouteLayer
   * @param aRouteDates
   *          Routes date which is earliest closed date of each route
   * @param aSegmentDates
   *          The dates of each segment referred by given routes
   * @param aFLperSegment
   *          List of corresponding flight level (FL) per segments
   * @param aFlightModelContainer
   *          track model container (to be notified on date changes)
   */
  public void init( List<VvLayer> aRouteLayers,
                    List<DateTime> aRouteDates,
                    List<DateTime> aSegmentDates,
                    List<Integer> aFLperSegment,
                    HierarchicProfilesModelContainer aFlightModelContainer )
  {
    // set route layer/date
    routeLayers = aRouteLayers;
    routeDates = aRouteDates;

    // set segment date
    segmentDates = aSegmentDates;
    FLPerSegment = aFLperSegment;

    flightModelContainer = aFlightModelContainer;

    // All lists are stored before init runs, since init calls updateForDate, which reads them.
    init();
  }


  protected void updateForDate( DateTime aMapDate )
  {
    // Flight profile models always get the map date, whatever the mode or the route setup.
    Iterator trackModels = flightModelContainer.getModels().iterator();
    while( trackModels.hasNext() )
    {
      FlightProfilesModel profileModel = (FlightProfilesModel) trackModels.next();
      profileModel.setDate( aMapDate );
    }

    // Without route layers only the flight profiles follow the date.
    if( routeLayers == null )
    {
      LOG.fail( "Cannot set time for each route as the initialisation is not ok." );
    }
    else if( getMode() == 0 )
    {
      for( int i = 0; i < routeLayers.size(); i++ )
      {
        VvLayer layer = routeLayers.get( i );
        AirRouteProfilesModel model = (AirRouteProfilesModel) layer.getProfilesModel();
        model.setCurrentDate( aMapDate );
      }
    }
    else if( getMode() == 1 )
    {
      // Mode 1 needs exactly one date per route layer, matched by index.
      if( ( routeDates == null ) || ( routeDates.size() != routeLayers.size() ) )
      {
        LOG.fail( "Cannot set time for each route as the initialisation is not ok." );
      }
      else
      {
        // set dates
        for( int i = 0; i < routeLayers.size(); i++ )
        {
          VvLayer layer = routeLayers.get( i );
          AirRouteProfilesModel model = (AirRouteProfilesModel) layer.getProfilesModel();
          model.setCurrentDate( routeDates.get( i ) );
        }
      }
    }
    else if( getMode() == 2 )
    {
      // Mode 2 also needs one flight level per segment date, since segment indices index both
      // lists.
      if( ( routeDates == null )
          || ( routeDates.size() != routeLayers.size() )
          || ( segmentDates == null ) || ( segmentDates.size() != FLPerSegment.size() ) )
      {
        LOG.fail( "Cannot set time for each route as the initialisation is not ok." );
      }
      else
      {
        for( int route_index = 0; route_index < routeLayers.size(); route_index++ )
        {
          VvLayer layer = routeLayers.get( route_index );
          AirRouteProfilesModel model = (AirRouteProfilesModel) layer.getProfilesModel();

          DateTime start_date = routeDates.get( route_index );
          // indexOf finds the first equal date, so a route starts at the first segment carrying
          // its date, or -1 if none does.
          int start_segment = segmentDates.indexOf( start_date );

          // searching end segment.
          // the end segment is the segment of the next route whose date
          // differs from the start date.

          int end_segment = start_segment;

          DateTime end_date = null;
          // Example: route dates A, A, B with segments dated A, A, B: route 0 gets start 0 and end
          // 2; the last route gets end equal to start.
          for( int i = route_index + 1; i < routeLayers.size(); i++ )
          {

            end_date = routeDates.get( i );
            // A null next route date gives indexOf(null); with no null segment date that is -1.
            if( ( end_date == null ) || ( !end_date.equals( start_date ) ) )
            {
              end_segment = segmentDates.indexOf( end_date );
              break;
            }
          }

          setModelDateToDateOfFirstClosedSegment( start_segment, end_segment, model );
        }
      }
    }
  }


  /**
   * Sets date to be earliest closed segment of given route
   * 
   * @param aStartSegmentIndex
   *          Index of first segment of current route model
   * @param aEndSegmentIndex
   *          Index of last segment of current route model
   * @param aModel
   *          Intersection model
   */
  private void setModelDateToDateOfFirstClosedSegment( int aStartSegmentIndex,
                                                       int aEndSegmentIndex,
                                                       AirRouteProfilesModel aModel )
  {

    // route, does not contain this segment (Random point)
    if( aStartSegmentIndex == -1 )
    {
      // With no start segment the model takes the end segment date, or keeps its own when both are
      // -1.
      if( ( aEndSegmentIndex != -1 ) )
      {
        aModel.setCurrentDate( segmentDates.get( aEndSegmentIndex ) );
      }

    }
    // route, contains one segment, or no end segment is found after its start.
    else if( aEndSegmentIndex <= aStartSegmentIndex )
    {
      aModel.setCurrentDate( segmentDates.get( aStartSegmentIndex ) );
    }
    // route contains multiple segment(s)
    else
    {
      // search to date where the first closed segment appears.
      for( int segment_index = aStartSegmentIndex; segment_index < aEndSegmentIndex; segment_index++ )
      {
        // Date of segment in route
        aModel.setCurrentDate( segmentDates.get( segment_index ) );

        // check if segment is closed.
        if( !isSegmentOpen( aModel, segment_index, aStartSegmentIndex ) )
        {
          return;
        }

        // Date of next segment in route
        aModel.setCurrentDate( segmentDates.get( segment_index + 1 ) );

        // check if segment is closed.
        if( !isSegmentOpen( aModel, segment_index, aStartSegmentIndex ) )
        {
          return;
        }
      }
    }

  }


  /**
   * @param aModel
   *          Intersection model
   * @param aSegmentIndex
   *          Current index, independent to given segment range
   * @param aStartSegmentIndex
   *          Start segment index of the given route
   * @return if the current intersection model is opened at the given flight
   *         level.
   */
  private boolean isSegmentOpen( AirRouteProfilesModel aModel,
                                 int aSegmentIndex,
                                 int aStartSegmentIndex )
  {

    /*
     * Since the model contains the range of segments related to it. We have to
     * put in the right start index.
     */
    int model_segment_index = aModel.getStartSegmentIndex( aSegmentIndex - aStartSegmentIndex );

    // ignore negative index
    if( model_segment_index < 0 )
    {
      // A segment outside the model counts as closed, which stops the search.
      return false;
    }

    OpenInterval[] opened_intervals = aModel.isSegmentOpened( 0,
                                                              model_segment_index );

    if( opened_intervals == null )
    {
      return false;
    }
    else
    {
      // The flight level list is indexed by the absolute segment index, not the model-relative
      // one.
      return OpenInterval.isOpenForFL( FLPerSegment.get( aSegmentIndex ).intValue(),
                                       opened_intervals );
    }
  }
}
