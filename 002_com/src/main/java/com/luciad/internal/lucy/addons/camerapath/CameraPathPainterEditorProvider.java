/*
 * Hands out painters and editors for camera paths and their camera views, using one painter of
 * each kind and one EditCommand built on it. Each request points the shared instance at the given
 * object and returns it, so a returned painter or editor reflects only the most recent request of
 * its kind.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.painter.CameraPathPainter;
import com.luciad.internal.lucy.addons.camerapath.painter.CameraPathPointPainter;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.undo.EditCommand;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Painter and editor provider for camera paths.
 */
class CameraPathPainterEditorProvider implements ILcdGXYPainterProvider, ILcdGXYEditorProvider {
  private CameraPathPainter cameraPathPainter;
  private CameraPathPointPainter cameraPathPointPainter;

  private EditCommand cameraPathEditor;
  private EditCommand cameraPathPointEditor;

  public CameraPathPainterEditorProvider() {
    this.cameraPathPainter = new CameraPathPainter();
    this.cameraPathPointPainter = new CameraPathPointPainter();

    this.cameraPathEditor = new EditCommand(cameraPathPainter);
    this.cameraPathPointEditor = new EditCommand(cameraPathPointPainter);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object object) {
    if (object instanceof CameraPath) {
      cameraPathPainter.setObject(object);
      return this.cameraPathPainter;
    }
    else if (object instanceof CameraView) {
      cameraPathPointPainter.setObject(object);
      return this.cameraPathPointPainter;
    }
    // Objects that are neither paths nor views get no painter, and likewise no editor below.
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object object) {
    if (object instanceof CameraPath) {
      cameraPathEditor.setObject(object);
      return this.cameraPathEditor;
    }
    else if (object instanceof CameraView) {
      cameraPathPointEditor.setObject(object);
      return this.cameraPathPointEditor;
    }
    return null;
  }

  /**
   * Returns the shared instance, so its object is whatever the last getGXYPainter call for a path
   * set.
   */
  public ILcdGXYPainter getCameraPathPainter() {
    return cameraPathPainter;
  }

  public ILcdGXYPainter getCameraPathPointPainter() {
    return cameraPathPointPainter;
  }

  /**
   * Returns a new painter and editor provider.
   * @return new painter and editor provider
   */
  @Override
  public Object clone() {
    // A clone shares nothing with this provider: it gets fresh painters and editors, so the two
    // can be pointed at different objects.
    return new CameraPathPainterEditorProvider();
  }
}
