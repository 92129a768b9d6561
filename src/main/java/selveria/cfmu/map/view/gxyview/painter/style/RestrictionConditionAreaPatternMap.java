/*
 * Maps the location type of a flow condition to an integer area pattern, which
 * RestrictionAirSpaceColorModel uses to build fill paints. One lazily created instance holds the
 * table. Types missing from the table fall back to the entry stored under the null key.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;

import java.util.HashMap;
import java.util.Map;

public class RestrictionConditionAreaPatternMap {
  /**
   * Created on the first getSharedInstance call and reused afterwards.
   */
  private static RestrictionConditionAreaPatternMap fSharedInstance;

  private Map<MapLocationType, Integer> map = new HashMap<MapLocationType, Integer>();

  public static RestrictionConditionAreaPatternMap getSharedInstance() {
    if (fSharedInstance == null) {
      fSharedInstance = new RestrictionConditionAreaPatternMap();
    }
    return fSharedInstance;
  }

  private RestrictionConditionAreaPatternMap() {
    // The null key holds the fallback pattern that getPattern reads for unmapped types.
    map.put(null, new Integer(27)); // default
    map.put(MapLocationType.ARRIVAL, new Integer(20));
    map.put(MapLocationType.DEPARTING, new Integer(22));
    map.put(MapLocationType.DEPARTING_ARRIVAL, new Integer(24));
    map.put(MapLocationType.CROSSING, new Integer(26));
    map.put(MapLocationType.EXITING, new Integer(39));
  }

  public int getPattern(IFlowConditionElement aFlowConditionElement) {
    // The cast assumes the condition type is a MapLocationType, so any other enum raises
    // ClassCastException. A null type raises NullPointerException at the equals call below.
    MapLocationType flowConditionType = (MapLocationType) aFlowConditionElement.getFlowCondition().getType();
    // crossing point part of border has a different symbol!
    if (flowConditionType.equals(MapLocationType.CROSSING) && aFlowConditionElement.getFlowElementType().equals(LocationElementType.AIRSPACE_BORDER)) {
      // Returns the same value as the fallback entry, 27, instead of the crossing pattern 26.
      return 27;
    }
    Integer iconType = map.get(flowConditionType);
    if (iconType == null) {
      iconType = map.get(null); // if unknown category returns default symbol
    }
    return iconType;
  }
}
