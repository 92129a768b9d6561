/*
 * Supplies border, fill and transparent colors for restriction airspace shapes. Each object is
 * sorted into a flow condition element or a flow routing element, and the RestrictionColorSet is
 * asked for the matching color. Condition fills become a patterned paint from CfmuIconManager at
 * the 32 size, using a pattern from RestrictionConditionAreaPatternMap. Routing fills are plain
 * colors. Transparent fills reuse the border color with a low alpha and are cached per color, and
 * any other object type raises IllegalArgumentException.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;

public class RestrictionAirSpaceColorModel implements AirSpaceColorModel {
  private static final ScaledIconSizes SIZE = ScaledIconSizes.SIZE32;
  private RestrictionColorSet colorSet;
  /**
   * Cache from an opaque border color to its low-alpha copy, so repeated paints reuse one Color
   * object per distinct border color.
   */
  private Map<Color, Color> transparentColors = new HashMap<Color, Color>();

  public RestrictionAirSpaceColorModel(RestrictionColorSet aColorSet) {
    this.colorSet = aColorSet;
  }

  /**
   * Operator type is not kept: the setter ignores its argument and the getter always answers 0.
   */
  public void setOperatorType(int aOperatorType) {
  }

  public int getOperatorType() {
    return 0;
  }

  public Color getSelectionBorderColor(Object aObject) {
    return getColor(aObject, true);
  }

  public Color getBorderColor(Object aObject) {
    return getColor(aObject, false);
  }

  public Paint getFillPaint(Object aObject) {
    return getFillPaint(aObject, false);
  }

  public Paint getSelectionFillPaint(Object aObject) {
    return getFillPaint(aObject, true);
  }

  public Color getTransparentFillColor(Object aObject) {
    return makeTransparentColor(getBorderColor(aObject));
  }

  public Color getSelectionTransparentFillColor(Object aObject) {
    return makeTransparentColor(getSelectionBorderColor(aObject));
  }

  // helpers.

  private Paint getFillPaint(Object object, boolean selected) {
    // Condition elements are tested first, so an object implementing both interfaces is treated as
    // a condition.
    if (object instanceof IFlowConditionElement) {
      IFlowConditionElement flowConditionElement = (IFlowConditionElement) object;
      Color color = colorSet.getColor(flowConditionElement.getFlowCondition(), selected);
      int pattern = RestrictionConditionAreaPatternMap.getSharedInstance().getPattern(flowConditionElement);
      return CfmuIconManager.getSharedInstance().getPaint(color, SIZE, pattern);
    } else if (object instanceof IFlowRoutingElement) {
      IFlowRoutingElement flowRoutingElement = (IFlowRoutingElement) object;
      return colorSet.getFillColor(flowRoutingElement.getFlowRouting(), selected);
    } else {
      throw new IllegalArgumentException();
    }
  }

  private Color getColor(Object object, boolean selected) {
    if (object instanceof IFlowConditionElement) {
      return colorSet.getColor(((IFlowConditionElement)object).getFlowCondition(), selected);
    } else if (object instanceof IFlowRoutingElement) {
      return colorSet.getColor(((IFlowRoutingElement)object).getFlowRouting(), selected);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Keeps red, green and blue and sets alpha to 16 out of 255; for example Color.RED (255,0,0,255)
   * becomes (255,0,0,16). The first result for each color is stored and returned on later calls.
   */
  private Color makeTransparentColor(Color aColor) {
    Color transparent_color = transparentColors.get(aColor);
    if (transparent_color == null) {
      transparent_color = new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), 16);
      transparentColors.put(aColor, transparent_color);
    }
    return transparent_color;
  }
}
