package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.provider.a_2;
import com.luciad.view.gxy.aS;

import java.util.Enumeration;

class LabelPainterProvider implements a_2 {

  @Override
  public com.luciad.view.gxy.w[] g(com.luciad.view.gxy.A aLayer) {
    if (aLayer instanceof aS) {
      aS wrapper = (aS) aLayer;
      com.luciad.view.gxy.y painterProv = wrapper.getGXYLabelPainterProvider();
      if (painterProv instanceof FeatureClassLabelPainterProvider) {
        // Only the label painter of the first model element is used.
        Enumeration elems = aLayer.getModel().elements();
        if (elems.hasMoreElements()) {
          Object elem = elems.nextElement();
          com.luciad.view.gxy.y painter = (com.luciad.view.gxy.y) ((FeatureClassLabelPainterProvider) painterProv).getGXYLabelPainter(elem);
          if (painter instanceof com.luciad.view.gxy.w) {
            return new com.luciad.view.gxy.w[]{(com.luciad.view.gxy.w) painter};
          }
        }
      }
    }
    return new com.luciad.view.gxy.w[0];
  }

  @Override
  public com.luciad.view.gxy.I[] h(com.luciad.view.gxy.A aLayer) {
    return new com.luciad.view.gxy.I[0];
  }

  @Override
  public com.luciad.view.gxy.J[] i(com.luciad.view.gxy.A aLayer) {
    return new com.luciad.view.gxy.J[0];
  }

  @Override
  public com.luciad.view.gxy.y[] j(com.luciad.view.gxy.A aLayer) {
    return new com.luciad.view.gxy.y[0];
  }

}
