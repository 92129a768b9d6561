package com.luciad.lucy.format.lightspeed;

import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.style.layer.StyleTarget;
import com.luciad.view.lightspeed.style.layer.StyledLayer;

/**
 * Stateless, so one static instance is shared by all SldStyleFormat instances.
 */
class StyledLayerMorpher implements ILcdMorphingFunction<StyleTarget, StyledLayer> {

  /**
   * Converts the given <code>StyleTarget</code> to a
   * <code>StyledLayer</code> or <code>null</code>.
   *
   * @param aO the object to be converted
   * @return a <code>StyledLayer</code> or <code>null</code>.
   * @see StyledLayer
   * @see ILcdMorphingFunction
   */
  public StyledLayer toStyledLayer(StyleTarget aO) {
    // Any StyleTarget that is not a StyledLayer gives null instead of an exception.
    if (aO instanceof StyledLayer) {
      return (StyledLayer) aO;
    }
    return null;
  }

  @Override
  public Object morph(Object aObject) {
    // Throws ClassCastException if the argument is not a StyleTarget.
    return toStyledLayer((StyleTarget) aObject);
  }
}
