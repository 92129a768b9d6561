/*
 * Stores and restores sketch style properties under its prefix only when the editor is a
 * CameraPathPainter. For any other editor, save and load do nothing.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.render.CameraPathPainter;
import com.luciad.internal.lucy.style.gxy.SketchStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;

class CameraPathLayerFilter extends SketchStyleCodec {

  final CameraPathFormat format;

  CameraPathLayerFilter(CameraPathFormat aFormat, String aPropertyPrefix) {
    super(aPropertyPrefix);
    format = aFormat;
  }

  /**
   * The type check comes before the base call, so no property is written for other painters.
   */
  public void save(ILcdGXYLayer aLayer, ILcdGXYEditor aEditor, String aPrefix, ALcyProperties aProperties) {
    if (aEditor instanceof CameraPathPainter) {
      super.save(aLayer, aEditor, aPrefix, aProperties);
    }
  }

  public void load(ILcdGXYLayer aLayer, ILcdGXYEditor aEditor, String aPrefix, ALcyProperties aProperties) {
    if (aEditor instanceof CameraPathPainter) {
      super.load(aLayer, aEditor, aPrefix, aProperties);
    }
  }
}
