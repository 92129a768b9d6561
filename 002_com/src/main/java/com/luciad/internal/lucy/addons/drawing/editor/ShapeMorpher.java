/*
 * Turns a domain-object context holding an SldDomainObject into a DrawingContext with the same
 * view, layer and domain object and that object's current shape, whatever its type.
 * CompositeCustomizerFactory uses it for the plain-shape part panels and for the extruded Z-range
 * panel, which needs the whole extruded shape rather than its base.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.lucy.addons.drawing.context.DrawingContext;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.ILcdShape;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import static com.luciad.internal.lucy.util.Checks.checkTrue;

class ShapeMorpher implements ILcdMorphingFunction {

  /**
   * Morphs the {@link ShapeListEntry Shape list entry } aContext to a {@link com.luciad.lucy.addons.drawing.context.DrawingContext drawing context}.
   *
   * @param aContext a shape list entry
   *
   * @return a drawing context
   */
  @Override
  public Object morph(Object aContext) {
    // Both checks come before their casts, so a wrong argument goes to checkTrue with the
    // offending object named in the message.
    checkTrue(aContext instanceof TLcyDomainObjectContext,
              "The object to morph [" + aContext + "] " +
              "should be a TLcyDomainObjectContext");

    TLcyDomainObjectContext originalContext = (TLcyDomainObjectContext) aContext;
    Object domainObject = originalContext.getDomainObject();

    checkTrue(domainObject instanceof SldDomainObject,
              "The domain object [" + domainObject + "] " +
              "stored in the TLcyDomainObjectContext should be a TLcySLDDomainObject");
    SldDomainObject sldDomainObject = (SldDomainObject) domainObject;
    ILcdShape shape = sldDomainObject.getShape();

    return new DrawingContext(originalContext.getView(),
                              originalContext.getLayer(),
                              domainObject,
                              shape);
  }
}
