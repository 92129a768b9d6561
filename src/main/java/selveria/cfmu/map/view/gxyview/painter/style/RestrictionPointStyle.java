/*
 * Builds point icons and icon colors for restriction elements. The element is taken from the
 * parent object first and from the point second, with condition elements tried before routing
 * elements. Its color comes from the RestrictionColorSet and its background pattern from
 * RestrictionConditionPointPatternMap. The foreground icon type comes from the small or large
 * default point icon map, depending on the requested size. CfmuIconManager then combines color,
 * size, foreground and background into one icon.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;

import java.awt.Color;

public class RestrictionPointStyle implements PointStyle {
  private RestrictionColorSet colorSet;

  public RestrictionPointStyle(RestrictionColorSet aColorSet) {
    this.colorSet = aColorSet;
  }

  public ILcdIcon getIcon(IPoint aPoint, Object aParentObject, ScaledIconSizes aScaledIconSizes) {
    // The color is resolved first and passed in, so the static icon builder needs no access to the
    // color set.
    return getIcon(aPoint, aParentObject, aScaledIconSizes, getIconColor(aPoint, aParentObject));
  }

  public ILcdIcon getSelectionIcon(IPoint aPoint, Object aParentObject, ScaledIconSizes aScaledIconSizes) {
    return getIcon(aPoint, aParentObject, aScaledIconSizes, getSelectionIconColor(aPoint, aParentObject));
  }

  public Color getIconColor(IPoint aPoint, Object aParentObject) {
    return getIconColor(aPoint, aParentObject, false);
  }

  public Color getSelectionIconColor(IPoint aPoint, Object aParentObject) {
    return getIconColor(aPoint, aParentObject, true);
  }
  
  // helpers

  private Color getIconColor(IPoint aPoint, Object aParentObject, boolean aSelected) {
    // Throws IllegalArgumentException when neither the parent nor the point is a condition or
    // routing element.
    IFlowConditionElement flowConditionElement = getFlowConditionElement(aPoint, aParentObject);
    if (flowConditionElement != null) {
      return colorSet.getColor(flowConditionElement.getFlowCondition(), aSelected);
    }
    IFlowRoutingElement flowRoutingElement = getFlowRoutingElement(aPoint, aParentObject);
    if (flowRoutingElement != null) {
      return colorSet.getColor(flowRoutingElement.getFlowRouting(), aSelected);
    }
    throw new IllegalArgumentException("The specified parent object does not implement IFlowRoutingElement or IFlowConditionElement [object:+" + aPoint + ", parentObject:" + aParentObject + "]");
  }

  private static ILcdIcon getIcon(IPoint aPoint, Object aParentObject, ScaledIconSizes aScaledIconSizes, Color aIconColor) {
    // Sizes up to and including SMALL_SIZE use the small-icon map; larger sizes use the large-icon
    // map.
    int iconType = ((aScaledIconSizes.isSmallerOrEqualTo(ScaledIconSizes.SMALL_SIZE)) ? DefaultSmallPointIconMap.getSharedInstance().getIconType(aPoint) 
                           : DefaultLargePointIconMap.getSharedInstance().getIconType(aPoint));
    IFlowConditionElement flowConditionElement = getFlowConditionElement(aPoint, aParentObject);
    if (flowConditionElement != null) {
      int bgIconType = RestrictionConditionPointPatternMap.getSharedInstance().getPattern(flowConditionElement, aParentObject);
      return CfmuIconManager.getSharedInstance().getIcon(aIconColor, aScaledIconSizes, iconType, null, bgIconType, null);
    }
    IFlowRoutingElement flowRoutingElement = getFlowRoutingElement(aPoint, aParentObject);
    if (flowRoutingElement != null) {
      // For routing elements the pattern can come back as -1 when the parent yields none, and that
      // value is passed on unchanged to the icon manager.
      int bgIconType = RestrictionConditionPointPatternMap.getSharedInstance().getPattern(flowRoutingElement, aParentObject);
      return CfmuIconManager.getSharedInstance().getIcon(aIconColor, aScaledIconSizes, iconType, null, bgIconType, null);
    }
    throw new IllegalArgumentException("The specified parent object does not implement IFlowRoutingElement or IFlowConditionElement [object:+" + aPoint + ", parentObject:" + aParentObject + "]");
  }

  /**
   * Parent wins over point: a condition parent is returned even when the point is also a condition
   * element. Returns null when neither qualifies, and callers then try the routing lookup.
   */
  private static IFlowConditionElement getFlowConditionElement(IPoint aPoint, Object aParentObject) {
    IFlowConditionElement element = null;
    if (aParentObject instanceof IFlowConditionElement) {
      element = (IFlowConditionElement) aParentObject;
    } else
    if (aPoint instanceof IFlowConditionElement) {
      element = (IFlowConditionElement) aPoint;
    }
    return element;
  }

  /**
   * Same precedence as getFlowConditionElement, applied to routing elements.
   */
  private static IFlowRoutingElement getFlowRoutingElement(IPoint aPoint, Object aParentObject) {
    IFlowRoutingElement element = null;
    if (aParentObject instanceof IFlowRoutingElement) {
      element = (IFlowRoutingElement) aParentObject;
    } else
    if (aPoint instanceof IFlowRoutingElement) {
      element = (IFlowRoutingElement) aPoint;
    }
    return element;
  }
}
