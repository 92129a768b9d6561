/*
 * For a TLcdGXYLayer whose label painter provider is a FeatureClassLabelPainterProvider, exposes
 * the label painter of the layer's first model element; every other lookup returns an empty array,
 * never null.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.provider.a_2;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.Enumeration;

class LabelPainterProvider implements a_2 {

  @Override
  public com.luciad.view.gxy.ILcdGXYLabelPainter[] g(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    if (aLayer instanceof TLcdGXYLayer) {
      TLcdGXYLayer wrapper = (TLcdGXYLayer) aLayer;
      com.luciad.view.gxy.y painterProv = wrapper.getGXYLabelPainterProvider();
      // Any other provider type yields no label painters.
      if (painterProv instanceof FeatureClassLabelPainterProvider) {
        // Only the label painter of the first model element is used.
        Enumeration elems = aLayer.getModel().elements();
        // An empty model yields the empty array instead of a painter.
        if (elems.hasMoreElements()) {
          Object elem = elems.nextElement();
          com.luciad.view.gxy.y painter = (com.luciad.view.gxy.y) ((FeatureClassLabelPainterProvider) painterProv).getGXYLabelPainter(elem);
          // Only a result that is also an ILcdGXYLabelPainter is returned, wrapped in a
          // one-element array; otherwise control falls through to the empty array.
          if (painter instanceof com.luciad.view.gxy.ILcdGXYLabelPainter) {
            return new com.luciad.view.gxy.ILcdGXYLabelPainter[]{(com.luciad.view.gxy.ILcdGXYLabelPainter) painter};
          }
        }
      }
    }
    return new com.luciad.view.gxy.ILcdGXYLabelPainter[0];
  }

  /**
   * The remaining lookups always return empty arrays.
   */
  @Override
  public com.luciad.view.gxy.ILcdGXYPainter[] h(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    return new com.luciad.view.gxy.ILcdGXYPainter[0];
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYPainterProvider[] i(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    return new com.luciad.view.gxy.ILcdGXYPainterProvider[0];
  }

  @Override
  public com.luciad.view.gxy.y[] j(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    return new com.luciad.view.gxy.y[0];
  }

}
