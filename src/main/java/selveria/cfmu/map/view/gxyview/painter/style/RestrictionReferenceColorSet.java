/*
 * Color set that ignores the condition or routing and varies only by selection: yellow when
 * selected, white otherwise. Fills are the same colors at the alpha given to the constructor,
 * computed once at construction.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.util.IColorAndFontResource;

import java.awt.Color;

public class RestrictionReferenceColorSet implements RestrictionColorSet {
  private Color selectedBorderColor;
  private Color defaultBorderColor;

  private Color selectedFillColor;
  private Color defaultFillColor;

  /**
   * Alpha must lie in 0..255 as java.awt.Color requires; alpha 64, for example, gives a default
   * fill of (255,255,255,64). The resource argument is not read.
   */
  public RestrictionReferenceColorSet(IColorAndFontResource colorAndFontResource, int alpha) {
    selectedBorderColor = Color.YELLOW;
    defaultBorderColor = Color.WHITE;

    selectedFillColor = deriveTransparentColor(selectedBorderColor, alpha);
    defaultFillColor = deriveTransparentColor(defaultBorderColor, alpha);
  }
  
  /**
   * The condition argument is never read, so any value, including null, gives the same result.
   */
  public Color getColor(IFlowCondition flowCondition, boolean isSelected) {
    if (isSelected) {
      return selectedBorderColor;
    }
    else {
      return defaultBorderColor;
    }
  }

  public Color getFillColor(IFlowCondition flowCondition, boolean isSelected) {
    if (isSelected) {
      return selectedFillColor;
    }
    else {
      return defaultFillColor;
    }
  }

  public Color getColor(IFlowRouting flowRouting, boolean isSelected) {
    if (isSelected) {
      return selectedBorderColor;
    }
    else {
      return defaultBorderColor;
    }
  }

  public Color getFillColor(IFlowRouting flowRouting, boolean isSelected) {
    if (isSelected) {
      return selectedFillColor;
    }
    else {
      return defaultFillColor;
    }
  }
  
  // helpers.

  private static Color deriveTransparentColor(Color baseColor, int alpha) {
    // Copies red, green and blue from the base color and replaces only alpha.
    return new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha);
  }
}
