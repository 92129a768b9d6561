/*
 * Supplies labeling paths by finding the painter of the labeled object, asking it to append its
 * AWT path, and reusing that one path for every requested parameter. For an SldDomainObject, the
 * painter comes from the layer factory's getShapePainter, using the first SLD supplier that
 * handles the object. Any other object uses the layer's own painter. The method returns false,
 * adding nothing, when there are no parameters, when the painter is not an AWTPathProvider, or
 * when appending fails.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.shape.ILcdShape;
import com.luciad.view.PathParameter;
import com.luciad.view.gxy.AWTPath;
import com.luciad.view.gxy.DefaultAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.labeling.algorithm.path.LabelingPathProvider;
import com.luciad.view.gxy.painter.AWTPathProvider;

import java.util.List;

/**
 * This LabelingPathProvider implementation provides the AWT path of the painter
 * of the labeled object, and uses that same path for every requested path.
 */
class DrawingLabelingPathProvider implements LabelingPathProvider {
  final TLcyDrawingLayerFactory layerFactory;

  DrawingLabelingPathProvider(TLcyDrawingLayerFactory layerFactory) {
    this.layerFactory = layerFactory;
  }

  public boolean getPathsSFCT(Object aObject, List<PathParameter> pathParameters, ILcdGXYContext aGXYContext, List<AWTPath> returnPaths) {
    // Returns before any painter lookup, so returnPaths is left untouched.
    if (pathParameters.isEmpty()) {
      return false;
    }
    ILcdGXYPainter painter = null;
    if (aObject instanceof SldDomainObject) {
      SldDomainObject sldDomainObject = (SldDomainObject) aObject;
      ILcdShape shape = sldDomainObject.getShape();
      // The first matching SLD supplier wins. If none matches, painter stays null, the instanceof
      // test below fails and the method returns false.
      for (int i = 0; i < layerFactory.drawingContext.getDomainObjectSuppliers().size(); i++) {
        DomainObjectSupplier supplier = (DomainObjectSupplier) layerFactory.drawingContext.getDomainObjectSuppliers().get(i);
        if (supplier instanceof SldDomainObjectSupplier && supplier.canHandle(aObject)) {
          SldDomainObjectSupplier sldSupplier = (SldDomainObjectSupplier) supplier;
          painter = layerFactory.getShapePainter(sldSupplier, shape);
          break;
        }
      }
    } else {
      painter = aGXYContext.getGXYLayer().getGXYPainter(aObject);
    }
    if (!(painter instanceof AWTPathProvider)) {
      return false;
    }
    AWTPathProvider pathRequester = (AWTPathProvider) painter;
    DefaultAWTPath returnPath = new DefaultAWTPath(100, 1.0, -2.147483647E09, 2.147483647E09);
    // On failure nothing has been added to returnPaths yet.
    if (!pathRequester.appendAWTPath(aGXYContext, 17, returnPath)) {
      return  false;
    }
    // Adds the same path object at indexes 0 to n-1, ahead of any existing entries. Example: three
    // parameters add one path three times at positions 0, 1 and 2.
    for (int i = 0; i < pathParameters.size(); i++) {
      returnPaths.add(i, returnPath);
    }
    return true;
  }

}
