package selveria.cfmu.map.vertical;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.MapContext;

/**
 * Time manager used when the vertical view shows a route and not a flight. 
 */
class RouteTimeManager extends AbstractTimeManager {

    /**
     * The default constructor
     *
     * @param aVerticalView The route vertical view.
     * @param aMapContext The map context.
     */
    public RouteTimeManager( AbstractVerticalView aVerticalView,MapContext aMapContext) {
    	super(aVerticalView,aMapContext);
    }

    /**
     * Initialise the manager.
     */
    @Override
    public void init() {
    	// Adds no route-specific initialisation beyond the base class.
    	super.init();
    }

    /**
     * Delegates time updates to the route view, so getVerticalView() must return a
     * RouteVerticalView or a ClassCastException occurs.
     */
    @Override
    protected void updateForDate( DateTime aMapDate ) {
        ((RouteVerticalView) getVerticalView()).updateForDate( aMapDate );
    }
}
