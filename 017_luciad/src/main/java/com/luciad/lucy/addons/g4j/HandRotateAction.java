/*
 * Rotates the camera of a geocentric GL view about its fixed eye while the mouse is dragged. A
 * press creates a fixed-eye camera adapter and records the pointer position and the camera's
 * starting pitch and yaw. Each doInteraction call then derives both angles from the total offset
 * to that press point, not from the per-event deltas it is given, and applies them as one change.
 * mousePressed must therefore run before doInteraction, which uses the adapter the press creates.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLGeocentricFixedEyeCameraAdapter;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;

import java.awt.Cursor;
import java.awt.Image;

/**
 * Controller action to rotate the camera by dragging the mouse
 * while having the mouse grabbing hand icon.
 */
class HandRotateAction extends ALcdGLControllerAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(HandRotateAction.class.getName());

  private TLcdGLGeocentricFixedEyeCameraAdapter cameraAdapter;
  private int startX;
  private int startY;
  private double startPitch;
  private double startYaw;

  public HandRotateAction() {
    // The cursor's hotspot is at the centre of the hand image; if the image is not on the
    // classpath, the action falls back to the default cursor and logs an error.
    final Image image = TLcdGUIIcon.getImage("images/icons/hand_16.png");
    if (image != null) {
      setCursor(TLcdJava2Util.createCursor(
          image, 
          TLcdJava2Util.CENTER_FOCUS_POINT,
          "rotate")
      );
    } else {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      sLogger.error("Could not create default rotation cursor. Check if images are in the classpath.");
    }
  }


  @Override
  public void mousePressed(ILcdGLView aGLView, int aX, int aY) {
    super.mousePressed(aGLView, aX, aY);

    // The cast needs the view's world reference to be geocentric, or it throws ClassCastException.
    cameraAdapter = new TLcdGLGeocentricFixedEyeCameraAdapter((ILcdGeocentricReference) aGLView.getXYZWorldReference());
    cameraAdapter.setCamera(aGLView.getCamera());
    startPitch = cameraAdapter.getPitch();
    startYaw = cameraAdapter.getYaw();
    startX = aX;
    startY = aY;
  }

  @Override
  public void mouseReleased(ILcdGLView aGLView, int aX, int aY) {
    super.mouseReleased(aGLView, aX, aY);
  }

  public void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    // The adapter is pointed at the view's current camera again before each change.
    cameraAdapter.setCamera(aGLView.getCamera());
    // While collecting, the pitch and yaw setters are buffered so that applyCollectedChanges
    // applies both in one step.
    cameraAdapter.setCollectChanges(true);
    // Ten pixels give one degree, e.g. a drag 50 px right with a start yaw of 30 gives a yaw of
    // 35; moving the pointer up (smaller y) raises the pitch.
    double yaw = startYaw + ((aX - startX)/10.0);
    double pitch = startPitch - ((aY - startY)/10.0);
    // Pitch is clamped to the range -89 to 89, e.g. 95 becomes 89, so the camera never points
    // straight up or down.
    pitch = Math.max(Math.min(pitch, 89.0), -89.0);
    cameraAdapter.setPitch(pitch);
    cameraAdapter.setYaw(yaw);
    cameraAdapter.setCollectChanges(false);
    cameraAdapter.applyCollectedChanges();
  }


}
