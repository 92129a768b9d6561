package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.provider.GXYComponentProvider;
import com.luciad.view.gxy.ElevationAwareLayer;
import com.luciad.view.graphics.GXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYPainterProvider;

/**
 * Supplies painters only for camera path layers. Every other lookup returns an empty array, never
 * null.
 */
class CameraPathPainterRules implements GXYComponentProvider {

  public GXYPainter[] getLabelPainterProviders(GXYLayer aGXYLayer) {
    return new GXYPainter[0];
  }

  /**
   * Camera path layers are recognized by their CameraPathPainterEditorProvider, as set by the
   * layer factory. The path painter comes first, then the point painter.
   */
  public GXYEditor[] getPainters(GXYLayer aGXYLayer) {
    if (aGXYLayer instanceof ElevationAwareLayer &&
        ((ElevationAwareLayer) aGXYLayer).getGXYPainterProvider() instanceof CameraPathPainterEditorProvider) {
      CameraPathPainterEditorProvider painterProvider = (CameraPathPainterEditorProvider) ((ElevationAwareLayer) aGXYLayer).getGXYPainterProvider();
      return new GXYEditor[]{
          painterProvider.getCameraPathPainter(),
          painterProvider.getCameraPathPointPainter(),
      };
    }
    return new GXYEditor[0];
  }

  public GXYPainterProvider[] getPainterProviders(GXYLayer aGXYLayer) {
    return new GXYPainterProvider[0];
  }

  public GXYLabeler[] getLabelProviders(GXYLayer aGXYLayer) {
    return new GXYLabeler[0];
  }

}
