package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.view.lightspeed.TLspContext;

/**
 * <p>
 * Styler which chooses between 2 delegate stylers depending on whether or not the object to be styled is an extruded
 * shape or not.
 *
 * <p>
 * <b>Note:</b> Use this styler when objects are converted on the fly to extruded shapes.
 * That is, when some of instances of your model will be regular objects, and some
 * of them will be extruded shapes. Instances of your model that you make available as
 * extruded shapes should all implement {@link com.luciad.shape.shape3D.ILcdExtrudedShape}.
 *
 * <pre>
 * ALspToggleStyler styler = new TLspRegularOrExtrudedStyler(regularStyler, extrudedStyler);
 * </pre>
 */
public class TLspRegularOrExtrudedStyler extends ALspToggleStyler {
  /**
   * Returns an instance with the given regular and extruded styler.
   * @param aRegularStyler the styler for when the object being styled is not an ILcdExtrudedShape.
   * @param aExtrudedStyler the styler for when the object being styled is an ILcdExtrudedShape.
   */
  public TLspRegularOrExtrudedStyler(ILspStyler aRegularStyler, ILspStyler aExtrudedStyler) {
    super(aRegularStyler, aExtrudedStyler);
  }

  @Override
  protected boolean isUseSpecialStyler(Object aObject, TLspContext aContext) {
    // Decided per object: in a mixed collection, only ILcdExtrudedShape instances go to the
    // extruded styler.
    return aObject instanceof ILcdExtrudedShape;
  }
}
