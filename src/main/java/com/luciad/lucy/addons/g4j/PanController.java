package com.luciad.lucy.addons.g4j;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.hiranabe.vecmath.Vector3d;

/**
 * Moves the camera along its view direction, at a speed that depends on the
 * vertical drag distance and the height of the camera. The up vector is kept
 * pointing away from the center of the earth.
 */
class PanController extends ALcdGLControllerAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PanController.class.getName());

  private int dragStartX; // x-coordinate of the drag start location
  private int dragStartY; // y-coordinate of the drag start location

  /**
   * Timer period in milliseconds, and also the divisor that turns zoomSpeed into one step.
   */
  private static final int timerDelay = 50;
  private Timer timer = new Timer(timerDelay, new PanTimerListener());

  private double zoomSpeed = 0.0;

  private ILcdGLView glView;
  private TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private int fDeltaX;
  private int fDeltaY;

  public PanController() {
    Image image = TLcdGUIIcon.getImage((short) 10);
    if (image != null) {
      this.setCursor(TLcdJava2Util.createCursor(image, TLcdJava2Util.CENTER_FOCUS_POINT, "pan"));
    }
    else {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      sLogger.error("Could not create default pan cursor. Check if images are in the classpath.");
    }
  }

  /**
   * Initialize an interaction.
   * @param aGLView the view generating the event
   * @param aX the x screen-coordinate of the pressed mouse button
   * @param aY the y screen-coordinate of the pressed mouse button
   */
  public void mousePressed(ILcdGLView aGLView, int aX, int aY) {
    glView = aGLView;
    super.mousePressed(aGLView, aX, aY);
    // The camera is flagged as adjusting for the whole drag; mouseReleased clears it.
    aGLView.getCamera().setAdjusting(true);
    this.dragStartX = aX;
    this.dragStartY = aY;
    // Reset so a new drag never starts with the last drag's speed.
    this.zoomSpeed = 0.0;
  }

  protected void doInteraction(ILcdGLView aGLView, double aX, double aY, double aDeltaX, double aDeltaY) {
    fDeltaX = (int) (aX - this.dragStartX);
    fDeltaY = (int) (aY - this.dragStartY);

    zoomSpeed = computeSpeed(glView, fDeltaX, fDeltaY);
    // Starting a timer that is already running has no effect, so repeated drags keep one stream of
    // ticks.
    timer.start();
  }

  /**
   * Computes the speed that corresponds to a given mouse drag
   */
  protected double computeSpeed(ILcdGLView aGLView, int aDeltaX, int aDeltaY) {
    ILcdPoint eye = aGLView.getCamera().getEyePoint();
    // Assumes the view's world reference is geocentric; any other reference throws
    // ClassCastException.
    ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) aGLView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
    ellipsoid.geoc2llhSFCT(eye, scratchPoint);

    return aDeltaY * Math.max(100, Math.min(scratchPoint.getZ(), 10000000)) / 100;
  }

  /**
   * Finish an interaction.
   *
   * @param aGLView the view generating the event
   * @param aX      the x screen-coordinate of the pressed mouse button
   * @param aY      the y screen-coordinate of the pressed mouse button
   */
  public void mouseReleased(ILcdGLView aGLView, int aX, int aY) {
    super.mouseReleased(aGLView, aX, aY);
    aGLView.getCamera().setAdjusting(false);
    // A null view makes the timer stop on its next tick.
    glView = null;
  }

  private class PanTimerListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (glView != null) {
        // Speed is recomputed each tick, since height changes while the camera moves.
        zoomSpeed = computeSpeed(glView, fDeltaX, fDeltaY);
        double speed = zoomSpeed / timerDelay;

        ILcdGLCamera camera = glView.getCamera();
        ILcdPoint referencePoint = camera.getReferencePoint();
        ILcdPoint eyePoint = camera.getEyePoint();
        viewDirection.set(
            referencePoint.getX() - eyePoint.getX(),
            referencePoint.getY() - eyePoint.getY(),
            referencePoint.getZ() - eyePoint.getZ()
        );
        viewDirection.normalize();

        double x = speed * viewDirection.x;
        double y = speed * viewDirection.y;
        double z = speed * viewDirection.z;

        moveCamera(camera, x, y, z);
        // Changes to the eye, reference point and up vector take effect together.
        camera.applyCollectedChanges();
      }
      else {
        // the interaction has ended
        timer.stop();
      }
    }
  }

  /**
   * Eye and reference point shift by the same offset, so the view direction is kept.
   */
  private void moveCamera(ILcdGLCamera camera, double x, double y, double z) {
    ILcdPoint referencePoint = camera.getReferencePoint();
    ILcdPoint eyePoint = camera.getEyePoint();
    camera.setReferencePoint(referencePoint.getX() + x,
                             referencePoint.getY() + y,
                             referencePoint.getZ() + z);
    camera.setEyePoint(eyePoint.getX() + x,
                       eyePoint.getY() + y,
                       eyePoint.getZ() + z);
    computeUpVectorGeocentric(camera);
  }

  private Vector3d forward = new Vector3d();
  private Vector3d up = new Vector3d();
  private Vector3d side = new Vector3d();

  /**
   * Makes up orthogonal to the view direction while pointing away from the earth's centre. Breaks
   * down when looking straight toward or away from the centre, where side becomes zero.
   */
  private void computeUpVectorGeocentric(ILcdGLCamera aCamera) {
    ILcdPoint eye = aCamera.getEyePoint();
    ILcdPoint ref = aCamera.getReferencePoint();

    forward.set(ref.getX() - eye.getX(), ref.getY() - eye.getY(), ref.getZ() - eye.getZ());
    forward.normalize();

    up.set(eye.getX(), eye.getY(), eye.getZ());
    up.normalize();

    side.cross(forward, up);
    up.cross(side, forward);

    aCamera.setUpVector(up.x, up.y, up.z);
  }


  private Vector3d viewDirection = new Vector3d();
}
