/*
 * Hands out painters and editors for camera paths and camera views. There is one shared painter
 * per kind, each wrapped by an undoable editor, and each request points the shared instance at the
 * requested object before returning it.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathGXYPainter;
import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathShapePainter;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.undo.UndoableGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class CameraPathGXYProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  private CameraPathShapePainter cameraPathPainter;
  private CameraPathGXYPainter pointPainter;

  private UndoableGXYEditor pathEditor;
  private UndoableGXYEditor pointEditor;

  public CameraPathGXYProvider() {
    cameraPathPainter = new CameraPathShapePainter();
    pointPainter = new CameraPathGXYPainter();

    // The editors are built around the painters above, so editing and painting an object go
    // through the same painter instances.
    pathEditor = new UndoableGXYEditor(cameraPathPainter);
    pointEditor = new UndoableGXYEditor(pointPainter);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The same painter instance is reused for every request, so a caller must finish with it
    // before the next request retargets it to another object.
    if (aObject instanceof CameraPath) {
      cameraPathPainter.setObject(aObject);
      return cameraPathPainter;
    } else if (aObject instanceof CameraView) {
      pointPainter.setObject(aObject);
      return pointPainter;
    }
    // Any other object, including null, gets no painter.
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    //return null if there is no GXY editor capability available.
    if (aObject instanceof CameraPath) {
      pathEditor.setObject(aObject);
      return pathEditor;
    } else if (aObject instanceof CameraView) {
      pointEditor.setObject(aObject);
      return pointEditor;
    }
    return null;
  }

  public ILcdGXYPainter getPathPainter() {
    return cameraPathPainter;
  }

  public ILcdGXYPainter getPointPainter() {
    return pointPainter;
  }


  /**
   * A clone gets its own new painters and editors and shares no state with this provider.
   */
  @Override
  public Object clone() {
    return new CameraPathGXYProvider();
  }
}
