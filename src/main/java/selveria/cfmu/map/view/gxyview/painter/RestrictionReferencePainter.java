/*
 * Acts as both painter and label painter for a restriction, and hands each element it references
 * to one of five shared sub-painters: a route painter, a routing-connect painter, a DCT painter, a
 * point icon painter and a point label painter. getGXYPainter and getGXYLabelPainter pick a
 * sub-painter by the element's type, pass the element in with setObject and return that same
 * instance. Each call therefore re-targets a shared painter, and a returned painter reflects only
 * the last object given to it. Display settings set here are forwarded to some of the
 * sub-painters, while the getters read back from the route painter alone.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import selveria.cfmu.map.model.restriction.AFlowElementDCTAtom;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.IRoutingConnectPointList;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionAirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionPointListPainterStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;

/**
 * Painter for a restriction and its reference elements (routes, routing connects, DCTs and points).
 */
public class RestrictionReferencePainter extends AbstractRestrictionPainter
implements AirRouteRestrictionPainter {
	private static final long serialVersionUID = -8810659948323301246L;

	/**
	 * Holds the restriction last passed to setObject or dispatched by
	 * getGXYPainter/getGXYLabelPainter; it is null until then.
	 */
	private IRestriction restriction = null;

	private PointIconPainter pointPainter;

	private PointLabelPainter pointLabelPainter;

	private RestrictionReferenceRoutePainter airRoutePainter;

    private RestrictionRoutingConnectPainter routingConnectPainter;

	private RestrictionDCTPainter dctPainter;


    /**
     * Creates a RestrictionReferencePainter.
     * @param colorSet The color set of the painter
     * @param aRestrictionPointStyle the point style for the routing connects
     * @param aPointStyle the default point icon style
     */
	public RestrictionReferencePainter(RestrictionColorSet colorSet,
            PointStyle aRestrictionPointStyle, PointStyle aPointStyle) {
		super();
		// Builds two new stroke sets and two color sets from the same restriction color set,
		// passing one pair as the general styling and one as the category styling.
		airRoutePainter = new RestrictionReferenceRoutePainter(aPointStyle,
                    new DefaultAirRouteStrokeSet(), new RestrictionAirRouteColorSet(colorSet),
                    new DefaultAirRouteStrokeSet(), new RestrictionAirRouteColorSet(colorSet));
        airRoutePainter.setDrawPointLabels(false);
        airRoutePainter.setDrawPointIcons(true);
        airRoutePainter.setDrawArrows(true);

        // Unlike the route and DCT painters, the routing-connect painter starts with point icons
        // off; all three start with point labels off and arrows on.
        routingConnectPainter = new RestrictionRoutingConnectPainter(aRestrictionPointStyle,
                new RestrictionPointListPainterStyle(colorSet));
        routingConnectPainter.setDrawPointLabels(false);
        routingConnectPainter.setDrawPointIcons(false);
        routingConnectPainter.setDrawArrows(true);

		dctPainter = new RestrictionDCTPainter(aPointStyle, new RestrictionPointListPainterStyle(colorSet));
		dctPainter.setDrawPointLabels(false);
        dctPainter.setDrawPointIcons(true);
        dctPainter.setDrawArrows(true);

		// The point icon and label painters use the default point style, not the routing-connect
		// style aRestrictionPointStyle.
		pointPainter = new PointIconPainter(aPointStyle);
		pointLabelPainter = new PointLabelPainter(aPointStyle);
	}

	// Implements AirRouteRestrictionPainter 

	@Override
	public AirRoutePainter getAirRoutePainter() {
		return airRoutePainter;
	}

    public RestrictionDCTPainter getDctPainter() {
		return dctPainter;
	}
    
    public RestrictionRoutingConnectPainter getRoutingConnectPainter(){
    	return routingConnectPainter;
    }


	@Override
	public Object getObject() {
		return restriction;
	}

	@Override
	public void setObject(Object object) {
		// Casts without a type check, so an object that is not a restriction throws
		// ClassCastException; null is stored as is.
		restriction = (IRestriction)object;
	}

	@Override
	public ScaledIconSizes getIconSizeIndex() {
		// Reads only the route painter's value, which matches the others because setIconSizeIndex
		// sets it on the route painter too.
		return airRoutePainter.getIconSizeIndex();
	}

	@Override
	public void setIconSizeIndex(ScaledIconSizes iconSizeIndex) {
		// The icon size goes to the route, routing-connect, DCT and point icon painters; the point
		// label painter never receives it.
		airRoutePainter.setIconSizeIndex(iconSizeIndex);
		routingConnectPainter.setIconSizeIndex(iconSizeIndex);
		dctPainter.setIconSizeIndex(iconSizeIndex);
		pointPainter.setIconSizeIndex(iconSizeIndex);
	}

	@Override
	public boolean isArrowPainting() {
		return airRoutePainter.isDrawArrows();
	}

	@Override
	public void setArrowPainting(boolean arrowPainting) {
		// Reaches all three line painters, overwriting the arrow setting of true that each was
		// given in the constructor.
		airRoutePainter.setDrawArrows(arrowPainting);
		dctPainter.setDrawArrows(arrowPainting);
		routingConnectPainter.setDrawArrows(arrowPainting);
	}

	@Override
	public boolean isIconAndLabelScaleOK() {
		return airRoutePainter.isIconAndLabelScaleOK();
	}

	@Override
	public void setIconAndLabelScaleOK(boolean iconAndLabelPainting) {
		// Only the route and DCT painters receive this flag; the routing-connect painter keeps
		// whatever value it already had.
		airRoutePainter.setIconAndLabelScaleOK(iconAndLabelPainting);
		dctPainter.setIconAndLabelScaleOK(iconAndLabelPainting);
	}

	@Override
	public void setArrowPaintingScaleOk(boolean arrowPaintingScaleOk) {
		airRoutePainter.setArrowPaintingScaleOk(arrowPaintingScaleOk);
		routingConnectPainter.setArrowPaintingScaleOk(arrowPaintingScaleOk);
		dctPainter.setArrowPaintingScaleOk(arrowPaintingScaleOk);
	}
	@Override
	public void setLabelSegments(boolean segmentsAreLabeled) {
		airRoutePainter.setLabelSegments(segmentsAreLabeled);
		dctPainter.setLabelSegments(segmentsAreLabeled);
		routingConnectPainter.setLabelSegments(segmentsAreLabeled);
		
	}
	@Override
	public boolean isRouteSignificantPointLabeled() {
		// Queries the route painter with argument 0; setRouteSignificantPointLabeled sets the same
		// flag only on the route and DCT painters.
		return airRoutePainter.isDrawPointLabels(0);
	}
	@Override
	public void setRouteSignificantPointLabeled(boolean routeSignificantPointLabeled) {
		airRoutePainter.setDrawPointLabels(routeSignificantPointLabeled);
		dctPainter.setDrawPointLabels(routeSignificantPointLabeled);
	}
	@Override
	public boolean isRouteSignificantPointWithIcon() {
		return airRoutePainter.isDrawPointIcons(0);
	}
	@Override
	public void setRouteSignificantPointWithIcon(boolean routeSignificantPointWithIcon) {
		airRoutePainter.setDrawPointIcons(routeSignificantPointWithIcon);
		dctPainter.setDrawPointIcons(routeSignificantPointWithIcon);
	}
	@Override
	public boolean isFillLabelBackground() {
		return airRoutePainter.isFillLabelBackground();
	}
	@Override
	public void setFillLabelBackground(boolean fillLabelBackground) {
		airRoutePainter.setFillLabelBackground(fillLabelBackground);
		dctPainter.setFillLabelBackground(fillLabelBackground);
		routingConnectPainter.setFillLabelBackground(fillLabelBackground);
		// The point label painter takes the same fill setting through its own setter, setFilled.
		pointLabelPainter.setFilled(fillLabelBackground);
	}
	@Override
	public Color getLabelBackgroundColor() {
		return airRoutePainter.getLabelBackgroundColor();
	}
	@Override
	public void setLabelBackgroundColor(Color labelBackgroundColor) {
		airRoutePainter.setLabelBackgroundColor(labelBackgroundColor);
		dctPainter.setLabelBackgroundColor(labelBackgroundColor);
		routingConnectPainter.setLabelBackgroundColor(labelBackgroundColor);
		pointLabelPainter.setBackground(labelBackgroundColor);
	}

    @Override
    public void setLabelDeconfliction(boolean labelDeconfliction) {
        pointLabelPainter.setLabelDeconfliction(labelDeconfliction);
        routingConnectPainter.setLabelDeconfliction(labelDeconfliction);
        airRoutePainter.setLabelDeconfliction(labelDeconfliction);
        dctPainter.setLabelDeconfliction(labelDeconfliction);
    }

	@Override
	public ILcdGXYPainter getGXYPainter(Object object) {
		// The order of tests matters: an object that is both a restriction and another matched
		// type is painted by this class, and a routing-connect list is matched before the
		// flow-element branch is reached.
		if (object instanceof IRestriction) {
			setObject(object);
			return this;
		} else if (object instanceof IRoutingConnectPointList) {
			routingConnectPainter.setObject(object);
			return routingConnectPainter;
		}
		else if (object instanceof IFlowElement) {
			if (object instanceof IRoute) {
				airRoutePainter.setObject(object);
				return airRoutePainter;
			} else if (object instanceof ILcdPoint) {
				// Worked example: a flow condition type of 0x10001 masks to 0x10000, so null is
				// returned; a type of 0x00001 masks to 0, and the point goes on to the icon
				// painter.
				if (object instanceof IFlowConditionElement) {
					// points whose flow condition type has flag 0x10000 set are not painted
					if ((((IFlowConditionElement)object).getFlowCondition().getFlowConditionType() & 0x10000) != 0) {
						return null;
					}
				} 
				pointPainter.setObject(object);
				return pointPainter;
                    
			} else if (object instanceof AFlowElementDCTAtom) {
				dctPainter.setObject(object);
				return dctPainter;
			}
		}
		// Any unmatched object gets no painter, including a flow element that is none of the three
		// kinds.
		return null;
	}

	// GXY Label Painter

	@Override
	public ILcdGXYLabelPainter getGXYLabelPainter(Object object){
		// Uses the same dispatch as getGXYPainter, except that points go to the label painter
		// instead of the icon painter; the other branches return the same shared instances.
		if (object instanceof IRestriction) {
			setObject(object);
			return this;
		} else if (object instanceof IRoutingConnectPointList) {
			routingConnectPainter.setObject(object);
			return routingConnectPainter;
		}
		else if (object instanceof IFlowElement) {
			if (object instanceof IRoute) {
				airRoutePainter.setObject(object);
				return airRoutePainter;
			} else if (object instanceof ILcdPoint) {
				if (object instanceof IFlowConditionElement) {
					// points whose flow condition type has flag 0x10000 set are not labeled
					if ((((IFlowConditionElement)object).getFlowCondition().getFlowConditionType() & 0x10000) != 0) {
						return null;
					}
				}
				pointLabelPainter.setObject(object);
				return pointLabelPainter;
			} else if (object instanceof AFlowElementDCTAtom) {
				dctPainter.setObject(object);
				return dctPainter;
			}
		}
		return null;
	}

}
