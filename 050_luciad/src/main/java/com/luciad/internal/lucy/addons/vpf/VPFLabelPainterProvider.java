/*
 * Supplies label painters for VPF layers; only e can return a painter, while f, g and h always
 * return empty arrays.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.k.a.a_2;
import com.luciad.view.gxy.aS;

import java.util.Enumeration;

class VPFLabelPainterProvider implements a_2 {

  public com.luciad.view.gxy.w[] e(com.luciad.view.gxy.A aLayer) {
    if (aLayer instanceof aS) {
      final aS defaultLayer = (aS) aLayer;
      final com.luciad.view.gxy.y labelPainterProvider = defaultLayer.getGXYLabelPainterProvider();
      if (labelPainterProvider instanceof FeaturePainterProvider) {
        // Only the first model element is used to look up the painter. An empty model, a layer
        // that is not aS, a provider that is not a FeaturePainterProvider, or a painter that is
        // not a w all lead to the empty array at the end.
        final Enumeration<?> models_ = aLayer.getModel().elements();
        if (models_.hasMoreElements()) {
          final com.luciad.view.gxy.y labelPainter =
              (com.luciad.view.gxy.y) ((FeaturePainterProvider) labelPainterProvider).getGXYLabelPainter(
                  models_.nextElement());
          if (labelPainter instanceof com.luciad.view.gxy.w) {
            return new com.luciad.view.gxy.w[]{(com.luciad.view.gxy.w) labelPainter};
          }
        }
      }
    }
    return new com.luciad.view.gxy.w[0];
  }

  public com.luciad.view.gxy.I[] f(com.luciad.view.gxy.A aLayer) {
    return new com.luciad.view.gxy.I[0];
  }

  public com.luciad.view.gxy.J[] g(com.luciad.view.gxy.A aLayer) {
    return new com.luciad.view.gxy.J[0];
  }

  public com.luciad.view.gxy.y[] h(com.luciad.view.gxy.A aLayer) {
    return new com.luciad.view.gxy.y[0];
  }
}
