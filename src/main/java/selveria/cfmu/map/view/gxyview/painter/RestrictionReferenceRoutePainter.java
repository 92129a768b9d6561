package selveria.cfmu.map.view.gxyview.painter;

import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.AirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

/**
 * Route painter for the routes referenced by a restriction.
 *
 */
class RestrictionReferenceRoutePainter extends AirRoutePainter {

    private static final long serialVersionUID = -502328081904304526L;

    /**
     * Creates the route painter for a restriction's routes.
     * @param aPointStyle a point style object containing the point style
     * @param aGeneralStrokeSet air route stroke set
     * @param aGeneralColorSet air route color set
     * @param aCatStrokeSet air route stroke set for the category
     * @param aCatColorSet air route color set for the category
     */
    public RestrictionReferenceRoutePainter(
            PointStyle aPointStyle,
            AirRouteStrokeSet aGeneralStrokeSet,
            AirRouteColorSet aGeneralColorSet,
            AirRouteStrokeSet aCatStrokeSet,
            AirRouteColorSet aCatColorSet) {
        super(aPointStyle, aGeneralStrokeSet, aGeneralColorSet, aCatStrokeSet, aCatColorSet);
    }
    
    /**
     * @return If this method returns true then the segments of this route part
     * will be labeled.
     */
    @Override
    protected boolean isLabelSegments() {
        // Labeling must be enabled on the route painter before the element type is looked at.
        if (super.isLabelSegments()) {
        	// only route portions relevant to the id are labeled
        	Enum objectType = ((IFlowElement)getObject()).getFlowElementType();
        	// Either enum type can mark an id-relevant route portion, so both are checked.
        	return LocationElementType.RTPORTION_IDRELEVANT.equals(objectType) 
        	|| RestrictionRoutingElementType.RTPORTION_IDRELEVANT.equals(objectType);
            
        } else {
            return false;
        }
    }

    protected boolean isVisible() {
        // Routes that are not flow elements are always visible; flow elements follow the per-type
        // zoom preference.
        return !(route instanceof IFlowElement) || RestrictionViewPointUtil.getInstance().isVisible((IFlowElement)route);
    }
    protected String retrieveSegmentLabel() {
        IFlowElement routeElement = (IFlowElement) getObject();
        IRestriction restriction = routeElement.getRestriction();
        // The segment label is the business id of the owning restriction; a route element without
        // a restriction fails here.
        return restriction.getBusinessId();
    }
}
