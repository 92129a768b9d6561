/*
 * Turns a domain-object context whose domain object holds an extruded shape into a DrawingContext
 * that carries the same view, layer and domain object but the extruded shape's base shape, so
 * ordinary shape customizers can edit the footprint. CompositeCustomizerFactory uses it on its
 * extruded path, both to build the base-shape panels and as the morpher of the filtered panels
 * that wrap them.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.lucy.addons.drawing.context.DrawingContext;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import static com.luciad.internal.lucy.util.Checks.checkTrue;

class BaseShapeMorpher implements ILcdMorphingFunction {

  /**
   * Morphs the {@link ShapeListEntry}  aContext to a {@link com.luciad.lucy.addons.drawing.context.DrawingContext drawing context}
   * holding the base shape of the extruded shape.
   *
   * @param aContext a shape list entry
   *
   * @return a drawing context
   */
  @Override
  public Object morph(Object aContext) {
    checkTrue(aContext instanceof TLcyDomainObjectContext,
              "The object to morph [" + aContext + "] " +
              "should be a TLcyDomainObjectContext");

    TLcyDomainObjectContext originalContext = (TLcyDomainObjectContext) aContext;
    Object domainObject = originalContext.getDomainObject();

    checkTrue(domainObject instanceof SldDomainObject,
              "The domain object [" + domainObject + "] " +
              "stored in the TLcyDomainObjectContext should be a TLcySLDDomainObject");
    SldDomainObject sldDomainObject = (SldDomainObject) domainObject;
    // The shape is cast straight to ExtrudedShape; the factory reaches this morpher only for
    // objects that isExtruded or the extruded filter accepted.
    ExtrudedShape extrudedShape = (ExtrudedShape) sldDomainObject.getShape();

    // Only the shape differs from what ShapeMorpher builds: view, layer and domain object pass
    // through unchanged.
    return new DrawingContext(originalContext.getView(),
                              originalContext.getLayer(),
                              domainObject,
                              extrudedShape.getBaseShape());
  }
}
