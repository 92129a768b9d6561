package com.luciad.lucy.addons.map;

import java.util.Enumeration;

import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ae;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * A layer holding the objects that show a compass grid.
 */
class CompassGridLayer extends TLcdGXYLayer {

  /**
   * Returns the argument as a shape, unwrapping a list that holds a single shape.
   * If the conversion cannot be made, <code>null</code> is returned.
   *
   * @param ob an object to try to convert to a shape.
   * @return the shape, or null if could not be converted.
   */
  final ILcdPoint toShape(Object ob) {
    // Recursion unwraps nested M values as long as aB() returns 1 at each level; any other M, or
    // any other type, yields null.
    if (ob instanceof ILcdPoint) {
      return (ILcdPoint) ob;
    } else if (ob instanceof M) {
      M multishape = (M) ob;
      if (multishape.aB() == 1) {
        return toShape(multishape.ac(0));
      }
    }
    return null;
  }

  /**
   * Creates a CompassGridLayer.
   */
  public CompassGridLayer() {
    // The model reference must be set before the pen is created below, which reads it back from
    // the model.
    aK compassGridModel = new CompassGridModel(this);
    compassGridModel.setModelDescriptor(new CompassGridDescriptor());
    compassGridModel.setModelReference(new TLcdGeodeticReference(new com.luciad.geodesy.TLcdGeodeticDatum()));
    // The label and the descriptor's names share one language key.
    setLabel(Language.getString("Screen Kilo"));
    setModel(compassGridModel);

    com.luciad.view.map.b.a painterProvider = new com.luciad.view.map.b.a();
    painterProvider.setAntiAliasing(true);
    setGXYPainterProvider((com.luciad.view.gxy.ILcdGXYPainterProvider) painterProvider);
    setLabeled(true);
    setGXYPen(PenFactory.createController(compassGridModel.getModelReference(), com.luciad.view.gxy.l.VpD));
  }

  /**
   * Checks whether the model of this layer contains a pair of the specified object and layer.
   *
   * @param aGXYLayer the layer that should be the value of the {@link com.luciad.util.ae} object
   * @param aObject   the object that should be the key of the {@link com.luciad.util.ae} object
   * @return {@code true} if this compass grid layer contains the specified object pair, {@code false} otherwise
   */
  public boolean containsElement(ILcdGXYLayer aGXYLayer, Object aObject) {
    // Matches by identity on both key and value, not by equals.
    Enumeration e = getModel().elements();
    while (e.hasMoreElements()) {
      // Every element must be an ae; CompassGridModel.canAddElement rejects anything else.
      ae element = (ae) e.nextElement();
      Object o = element.getValue();
      if (o == aGXYLayer && element.getKey() == aObject) {
        return true;
      }
    }
    return false;
  }
}
