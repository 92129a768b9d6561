/*
 * Contract for choosing outline and fill colors of flow conditions and flow routings, each in a
 * selected or unselected variant, for the painter styles.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;

import java.awt.Color;

public interface RestrictionColorSet {
  Color getColor(IFlowCondition flowCondition, boolean isSelected);

  Color getFillColor(IFlowCondition flowCondition, boolean isSelected);

  Color getColor(IFlowRouting flowRouting, boolean isSelected);

  Color getFillColor(IFlowRouting flowRouting, boolean isSelected);
}
