/*
 * Picks the background pattern number for restriction point icons drawn by RestrictionPointStyle.
 * Condition elements are looked up by their condition type, with a fallback under the null key.
 * Routing elements get a pattern in two cases. The first is an F-type restriction parent whose
 * condition elements all share the AIRSPACE element type; the routing element's own element type
 * is then the key. The second is an AssociatedRestriction parent, whose type is the key. One
 * lazily created instance holds the table.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns an icon pattern for a restriction point. The icon pattern depends on the
 * condition type.
 */
public class RestrictionConditionPointPatternMap {
  private static final Logger LOG = new Logger(RestrictionConditionPointPatternMap.class);

  private static RestrictionConditionPointPatternMap fSharedInstance;

  /**
   * Keys mix MapLocationType, RestrictionRoutingElementType and AssociatedRestrictionType
   * constants, so one table serves both getPattern overloads; the null key holds the fallback.
   */
  private Map<Enum<?>, Integer> map = new HashMap<Enum<?>, Integer>();

  public static RestrictionConditionPointPatternMap getSharedInstance() {
    if (fSharedInstance == null) {
      fSharedInstance = new RestrictionConditionPointPatternMap();
    }
    return fSharedInstance;
  }

  private RestrictionConditionPointPatternMap() {
    map.put(null, new Integer(27));
    map.put(MapLocationType.ARRIVAL, 19);
    map.put(MapLocationType.DEPARTING, 21);
    map.put(MapLocationType.DEPARTING_ARRIVAL, 23);
    map.put(MapLocationType.CROSSING, 26);
    map.put(RestrictionRoutingElementType.SIGNIFICANT_POINT, 26);
    map.put(AssociatedRestrictionType.FRABorderEntry, 19);
    map.put(AssociatedRestrictionType.FRABorderEntryExit, 23);
    map.put(AssociatedRestrictionType.FRABorderExit, 21);
  }

  public int getPattern(IFlowConditionElement aFlowConditionElement, Object parent) {
    // The parent argument is not consulted for condition elements.
    Enum flowConditionType = aFlowConditionElement.getFlowCondition().getType();
    Integer iconType = map.get(flowConditionType);
    if (iconType == null) {
      iconType = map.get(null);
    }
    return iconType;
  }

  public int getPattern(IFlowRoutingElement aFlowRoutingElement, Object parent) {
    // Stays -1 when the parent is neither kind of restriction, or is an IRestriction that is not
    // type F or whose shared element type is not AIRSPACE. The routing branches apply no fallback
    // to the null key.
    Integer iconType = -1;
    if (parent instanceof IRestriction) {
      IRestriction restriction = (IRestriction) parent;
      if (restriction.getType().equals(FlightPlanProcessing.F)) {
        LocationElementType locationElementType = getFraRestrictionType(restriction);

        if (LocationElementType.AIRSPACE.equals(locationElementType)) {
          Enum flowElementType = aFlowRoutingElement.getFlowElementType();
          iconType = map.get(flowElementType);
        }
      }
    }
    else if (parent instanceof AssociatedRestriction) {
      AssociatedRestriction assRestriction = (AssociatedRestriction) parent;
      iconType = map.get(assRestriction.getType());
    }
    return iconType;
  }

  /**
   * Scans every element of every flow condition and returns the element type they all share. A
   * mismatch logs the restriction id and returns null, and a restriction with no condition
   * elements also yields null. Example: AIRSPACE, AIRSPACE gives AIRSPACE, while AIRSPACE then
   * AIRSPACE_BORDER gives null.
   */
  private static LocationElementType getFraRestrictionType(IRestriction restriction) {
    Enum type = null;

    for (int i = 0; i < restriction.getFlowConditionCount(); i++) {
      IFlowCondition flowCondition = restriction.getFlowCondition(i);
      for (int j = 0; j < flowCondition.getFlowConditionElementCount(); j++) {
        IFlowConditionElement flowConditionElement = flowCondition.getFlowConditionElement(j);
        if (type == null) {
          type = flowConditionElement.getFlowElementType();
        }
        else if (!type.equals(flowConditionElement.getFlowElementType())) {
          LOG.info("restriction " + restriction.getBusinessId() + " is neither AS nor AS_BORDER");
          return null;
        }
      }
    }
    return (LocationElementType) type;
  }
}
