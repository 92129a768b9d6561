/*
 * Guards a balloon content provider so that, for model balloons, content comes only for a model
 * and a GXY layer that the wrapper both claims for its format. Balloons of any other descriptor
 * type go straight to the wrapped provider. Both methods apply the same format check, so
 * canGetContent and getContent agree on which model balloons are handled.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.swing.BalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;
import com.luciad.view.swing.ModelBalloonDescriptor;

import javax.swing.JComponent;

class TLcySafeGuardFormatWrapper$SafeBalloonContentProvider implements ILcdBalloonContentProvider {
  private final ILcdBalloonContentProvider aProvider;

  TLcySafeGuardFormatWrapper$SafeBalloonContentProvider(TLcySafeGuardFormatWrapper aWrapper, ILcdBalloonContentProvider aProvider) {
    wrapper = aWrapper;
    this.aProvider = aProvider;
  }

  @Override
  public boolean canGetContent(BalloonDescriptor aBalloon) {
    if (aBalloon instanceof ModelBalloonDescriptor) {
      ModelBalloonDescriptor kolb = (ModelBalloonDescriptor) aBalloon;
      ILcdModel model = kolb.getModel();
      ILcdLayer layer = kolb.getLayer();
      // All four conditions must hold, checked left to right; a layer that is not an ILcdGXYLayer,
      // null included, makes this false before the wrapped provider is asked.
      return wrapper.isModelOfFormat(model) && layer instanceof ILcdGXYLayer &&
          wrapper.isGXYLayerOfFormat((ILcdGXYLayer) layer) && aProvider.canGetContent(aBalloon);
    } else {
      return aProvider.canGetContent(aBalloon);
    }
  }

  @Override
  public JComponent getContent(BalloonDescriptor aBalloon) {
    if (aBalloon instanceof ModelBalloonDescriptor) {
      ModelBalloonDescriptor kolb = (ModelBalloonDescriptor) aBalloon;
      ILcdModel model = kolb.getModel();
      ILcdLayer layer = kolb.getLayer();
      if (wrapper.isModelOfFormat(model) && layer instanceof ILcdGXYLayer &&
          wrapper.isGXYLayerOfFormat((ILcdGXYLayer) layer)) {
        return aProvider.getContent(aBalloon);
      } else {
        // Null means no content for a balloon of another format; the wrapped provider is never
        // consulted here.
        return null;
      }
    } else {
      return aProvider.getContent(aBalloon);
    }
  }

  /**
   * Set in the constructor and supplies the format checks used by both methods.
   */
  final TLcySafeGuardFormatWrapper wrapper;
}
