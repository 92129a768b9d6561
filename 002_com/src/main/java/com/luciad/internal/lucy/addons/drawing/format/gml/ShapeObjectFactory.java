/*
 * Creates shapes for the XML decoder by asking a ShapeFormat for a new shape for the model stored
 * in the document context. resolveObject returns the given object unchanged.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.c;
import com.luciad.format.xml.bind.d;
import com.luciad.format.xml.bind.i;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.model.ILcdModel;

/**
 * Object factory using the internal shape factories to create shape instances.
 */
public class ShapeObjectFactory implements i {
  private ShapeFormat shapeFactory;

  /**
   * Constructor
   * @param shapeSupplier supplier
   */
  public ShapeObjectFactory(ShapeFormat shapeSupplier) {
    shapeFactory = shapeSupplier;
  }

  public Object createObject(c aContext) {
    return shapeFactory.createShape(getModel(aContext));
  }

  public Object resolveObject(Object aObj, c aContext) {
    return aObj;
  }

  private ILcdModel getModel(c aContext) {
    // Reads the value stored under the key "model"; the cast fails if anything other than an
    // ILcdModel is stored there.
    return (ILcdModel) aContext.a("model", d.lsf);
  }
}
