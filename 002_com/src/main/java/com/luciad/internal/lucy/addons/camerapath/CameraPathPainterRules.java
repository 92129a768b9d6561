/*
 * Provides style components for camera path layers, but only editors. A TLcdGXYLayer whose painter
 * provider is a CameraPathPainterEditorProvider yields its path painter and point painter, and
 * every other layer or query gets an empty array.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.provider.GXYComponentProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class CameraPathPainterRules implements GXYComponentProvider {

  public ILcdGXYPainter[] getLabelPainterProviders(ILcdGXYLayer aGXYLayer) {
    return new ILcdGXYPainter[0];
  }

  public ILcdGXYEditor[] getPainters(ILcdGXYLayer aGXYLayer) {
    if (aGXYLayer instanceof TLcdGXYLayer &&
        ((TLcdGXYLayer) aGXYLayer).getGXYPainterProvider() instanceof CameraPathPainterEditorProvider) {
      CameraPathPainterEditorProvider painterProvider = (CameraPathPainterEditorProvider) ((TLcdGXYLayer) aGXYLayer).getGXYPainterProvider();
      // Both painters are cast to ILcdGXYEditor, so a painter that does not implement it throws
      // ClassCastException here; the path painter always comes first.
      return new ILcdGXYEditor[]{
          (ILcdGXYEditor) painterProvider.getCameraPathPainter(),
          (ILcdGXYEditor) painterProvider.getCameraPathPointPainter(),
      };
    }
    return new ILcdGXYEditor[0];
  }

  public ILcdGXYPainterProvider[] getPainterProviders(ILcdGXYLayer aGXYLayer) {
    return new ILcdGXYPainterProvider[0];
  }

  public GXYLabeler[] getLabelProviders(ILcdGXYLayer aGXYLayer) {
    return new GXYLabeler[0];
  }

}
