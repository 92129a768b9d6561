package selveria.cfmu.map.vertical;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;

/**
 * Base for views that follow the map time: subclasses apply each new map date through
 * updateForDate.
 */
public abstract class AbstractTimeManager
{

  private AbstractVerticalView fVerticalView;
  private MapContext fMapContext;

  private DateTime mapDate;
  private MapContextListener mapContextListener = new MyMapContextListener();


  public AbstractTimeManager( AbstractVerticalView aVerticalView,
                              MapContext aMapContext )
  {
    fMapContext = aMapContext;
    fVerticalView = aVerticalView;
  }


  /**
   * Called on init and on every map time change, with the date last read from the map context.
   */
  protected abstract void updateForDate( DateTime date );


  public AbstractVerticalView getVerticalView()
  {
    return fVerticalView;
  }


  /**
   * Detaches from the map context and releases the references.
   */
  public void dispose()
  {
    // After dispose, fMapContext is null; a stale event then makes the listener detach itself and
    // nothing more.
    fMapContext.removeMapContextListener( mapContextListener );
    fMapContext = null;
    fVerticalView = null;
  }

  /**
   * Initializes time manager.
   */
  protected void init()
  {
    // get the current map date
    mapDate = fMapContext.getTimeLine();
    // The view is first brought up to date before listening starts, so the first event is not
    // needed to draw it.
    updateForDateInterval();

    // detect map date changes
    fMapContext.removeMapContextListener( mapContextListener );
    fMapContext.addMapContextListener( mapContextListener );
  }

  /**
   * Updates the vertical view due a new date.
   */
  protected void updateForDateInterval()
  {
    updateForDate( mapDate );

    // force repaint
    fVerticalView.getLayeredJPanel().invalidate( true );
  }

  /**
   * Look for changes on the MapDate
   */
  private class MyMapContextListener implements MapContextListener
  {

    public void mapContextChanged( MapContextEvent aEvent )
    {
      // An event arriving after dispose only unregisters the listener from the context that sent
      // it.
      if( fMapContext == null )
      {
        aEvent.getSourceAsContext().removeMapContextListener( this );
      }
      // bit 1 of the event type flags a map time change
      else if( ( aEvent.getType() & 1 ) != 0 )
      {
        mapDate = fMapContext.getTimeLine();
        updateForDateInterval();
      }
    }
  }
}
