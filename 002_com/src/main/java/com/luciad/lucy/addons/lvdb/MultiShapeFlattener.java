/*
 * Serves drawing models to the symbol framework in flattened form. isSupported accepts models
 * whose descriptor is a DrawingModelDescriptor, resolveModel copies the model's elements into a
 * new ObjectTable, and each copied element is styled by a new ShapeStyleProvider.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.symbol.SymbolModelProvider;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.ILcdLayer;

import java.util.Enumeration;

/**
 * Copies a drawing model into a new model, descending into the members of shape lists.
 */
final class MultiShapeFlattener implements SymbolModelProvider {

  @Override
  public boolean isSupported(ILcdModel aModelContext, ILcdLayer aLayer) {
    return aModelContext.getModelDescriptor() instanceof DrawingModelDescriptor;
  }

  @Override
  public ILcdModel resolveModel(ILcdModel aModelContext) {
    return flatten(aModelContext);
  }

  @Override
  public StyleFactory createDescriptor(ILcdModel aModelContext, ILcdLayer aLayer) {
    return new ShapeStyleProvider();
  }

  private ILcdModel flatten(ILcdModel aModelContext) {
    // The copy shares the source's reference and descriptor, so the flattened model still passes
    // isSupported.
    ObjectTable result = new ObjectTable(aModelContext.getModelReference(), aModelContext.getModelDescriptor());
    for (Enumeration objects = aModelContext.elements(); objects.hasMoreElements(); ) {
      Object object = objects.nextElement();
      addFlattened(object, result);
    }
    return result;
  }

  private void addFlattened(Object aObject, ObjectTable aTable) {
    // Only SldDomainObject values are added; anything else, top-level or reached through a shape
    // list, is left out. Shape lists recurse as deep as they are nested.
    if (aObject instanceof SldDomainObject) {
      ILcdShape shape = ((SldDomainObject) aObject).getShape();
      if (shape instanceof ILcdShapeList) {
        ILcdShapeList multi = (ILcdShapeList) shape;
        for (int i = 0; i < multi.getShapeCount(); i++) {
          addFlattened(multi.getShape(i), aTable);
        }
      } else {
        aTable.addElement(aObject, 2);
      }
    }
  }
}
