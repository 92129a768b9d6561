/*
 * Creates objects for XML elements by asking the shape supplier for a new shape tied to the model
 * stored under "model" in the global context, so that model must be stored before shapes are read.
 * resolveObject returns the object unchanged.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLObjectFactory;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.model.ILcdModel;

/**
 * Convenience class that creates shapes from supplied shape suppliers.
 */
public class ShapeObjectFactory implements ILcdXMLObjectFactory {

  private ALcyShapeSupplier shapeSupplier;

  public ShapeObjectFactory( ALcyShapeSupplier aShapeSupplier ) {
    shapeSupplier = aShapeSupplier;
  }

  public Object createObject( ILcdXMLDocumentContext aContext ) {
    return shapeSupplier.createShape( getModel( aContext ) );
  }

  public Object resolveObject( Object aObject, ILcdXMLDocumentContext aContext ) {
    return aObject;
  }

  private ILcdModel getModel( ILcdXMLDocumentContext aContext ) {
    return (ILcdModel) aContext.get( "model", ILcdXMLDocumentContext.Scope.GLOBAL );
  }
}
