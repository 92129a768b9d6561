/*
 * Color set for the restriction dossier display. Condition borders follow a fixed priority:
 * selection, then a flow condition type value, then reference location, then inclusion. Routing
 * borders follow selection, then mandatory versus any other restriction type. Every fill is the
 * matching border color with the alpha passed to the constructor, computed once there, so each
 * getter only picks a precomputed Color.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.util.IColorAndFontResource;

import java.awt.Color;

public class RestrictionDossierColorSet implements RestrictionColorSet {
  private Color conditionSelectedBorderColor;
  private Color conditionDCTLimitationBorderColor;
  private Color conditionRefLocBorderColor;
  private Color conditionIncludedBorderColor;
  private Color conditionNotIncludedBorderColor;

  private Color conditionSelectedFillColor;
  private Color conditionDCTLimitationFillColor;
  private Color conditionRefLocFillColor;
  private Color conditionIncludedFillColor;
  private Color conditionNotIncludedFillColor;

  private Color routingSelectedBorderColor;
  private Color routingMandatoryBorderColor;
  private Color routingForbiddenBorderColor;

  private Color routingSelectedFillColor;
  private Color routingMandatoryFillColor;
  private Color routingForbiddenFillColor;

  /**
   * Alpha must lie in 0..255, since java.awt.Color rejects other values with
   * IllegalArgumentException; alpha 64, for example, turns Color.RED into (255,0,0,64). The
   * resource argument is not read here.
   */
  public RestrictionDossierColorSet(IColorAndFontResource colorAndFontResource, int alpha) {
    conditionSelectedBorderColor = Color.YELLOW;
    conditionDCTLimitationBorderColor = Color.RED;
    conditionRefLocBorderColor = Color.ORANGE;
    conditionIncludedBorderColor = Color.WHITE;
    conditionNotIncludedBorderColor = Color.LIGHT_GRAY;

    conditionSelectedFillColor = deriveTransparentColor(conditionSelectedBorderColor, alpha);
    conditionDCTLimitationFillColor = deriveTransparentColor(conditionDCTLimitationBorderColor, alpha);
    conditionRefLocFillColor = deriveTransparentColor(conditionRefLocBorderColor, alpha);
    conditionIncludedFillColor = deriveTransparentColor(conditionIncludedBorderColor, alpha);
    conditionNotIncludedFillColor = deriveTransparentColor(conditionNotIncludedBorderColor, alpha);
    
    routingSelectedBorderColor = Color.YELLOW;
    routingMandatoryBorderColor = Color.GREEN;
    routingForbiddenBorderColor = Color.RED;

    routingSelectedFillColor =  deriveTransparentColor(routingSelectedBorderColor, alpha);
    routingMandatoryFillColor = deriveTransparentColor(routingMandatoryBorderColor, alpha);
    routingForbiddenFillColor = deriveTransparentColor(routingForbiddenBorderColor, alpha);
  }
  
  /**
   * Order matters: selection wins over every other state, and the type test comes before the
   * reference-location test. So a selected reference location is yellow, and a condition of type
   * 65536 takes the DCT limitation color even when it is also a reference location.
   */
  public Color getColor(IFlowCondition flowCondition, boolean isSelected) {
    if (isSelected) {
      return conditionSelectedBorderColor;
    }
    else if (flowCondition.getFlowConditionType() == 65536) {
      return conditionDCTLimitationBorderColor;
    }
    else if (flowCondition.isReferenceLocation()) {
      return conditionRefLocBorderColor;
    }
    else if (flowCondition.isIncluded()) {
      return conditionIncludedBorderColor;
    }
    else {
      return conditionNotIncludedBorderColor;
    }
  }

  /**
   * Same decision order as getColor, so a condition's fill always has the hue of its border with
   * only alpha changed.
   */
  public Color getFillColor(IFlowCondition flowCondition, boolean isSelected) {
    if (isSelected) {
      return conditionSelectedFillColor;
    }
    else if (flowCondition.getFlowConditionType() == 65536) {
      return conditionDCTLimitationFillColor;
    }
    else if (flowCondition.isReferenceLocation()) {
      return conditionRefLocFillColor;
    }
    else if (flowCondition.isIncluded()) {
      return conditionIncludedFillColor;
    }
    else {
      return conditionNotIncludedFillColor;
    }
  }

  /**
   * Selected routings are yellow, restrictions of type M are green, and any other restriction type
   * gets the forbidden color.
   */
  public Color getColor(IFlowRouting flowRouting, boolean isSelected) {
    if (isSelected) {
      return routingSelectedBorderColor;
    }
    else if (flowRouting.getRestriction().getRestrictionType().equals(RestrictionType.M)) {
      return routingMandatoryBorderColor;
    }
    else {
      return routingForbiddenBorderColor;
    }
  }

  /**
   * Mirrors getColor for routings but returns the translucent variants.
   */
  public Color getFillColor(IFlowRouting flowRouting, boolean isSelected) {
    if (isSelected) {
      return routingSelectedFillColor;
    }
    else if (flowRouting.getRestriction().getRestrictionType().equals(RestrictionType.M)) {
      return routingMandatoryFillColor;
    }
    else {
      return routingForbiddenFillColor;
    }
  }
  
  // helpers.

  private static Color deriveTransparentColor(Color baseColor, int alpha) {
    // Copies red, green and blue from the base color and replaces only alpha.
    return new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha);
  }
}
