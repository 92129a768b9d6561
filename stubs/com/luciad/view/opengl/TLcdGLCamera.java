package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import org.hiranabe.vecmath.Vector3d;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the old OpenGL 3D view module's camera (not rebuilt: a renderer): keeps the eye point,
 * reference point, up vector, field of view, clipping planes, view size, altitude exaggeration, frustum scale and
 * pick location, works out the window axes, and tells its listeners of changes (collected changes once, when
 * applied). Applying it to a drawable and painting its frustum do nothing.
 */
public class TLcdGLCamera implements ILcdGLCamera {

  public static final int FRUSTUM_SCALE_MIN = 1;
  public static final int FRUSTUM_SCALE_MAX = 100;

  private final TLcdXYZPoint fEyePoint = new TLcdXYZPoint(0, 0, 1);
  private final TLcdXYZPoint fReferencePoint = new TLcdXYZPoint(0, 0, 0);
  private final TLcdXYZPoint fUpVector = new TLcdXYZPoint(0, 1, 0);
  private double fFov = 45;
  private double fNear = 1;
  private double fFar = 1e8;
  private int fWidth = 1;
  private int fHeight = 1;
  private double fAltitudeExaggerationFactor = 1;
  private double fFrustumScale = FRUSTUM_SCALE_MIN;
  private boolean fSelecting;
  private int fPickLocationX;
  private int fPickLocationY;
  private Object[] fTrackedObjects = new Object[0];
  private ILcdModel[] fTrackedModels = new ILcdModel[0];
  private boolean fCollectChanges;
  private boolean fChanged;
  private boolean fAdjusting;
  private final CopyOnWriteArrayList<ChangeListener> fListeners = new CopyOnWriteArrayList<>();

  @Override
  public ILcdPoint getEyePoint() {
    return fEyePoint;
  }

  @Override
  public void setEyePoint(ILcdPoint aEyePoint) {
    setEyePoint(aEyePoint.getX(), aEyePoint.getY(), aEyePoint.getZ());
  }

  @Override
  public void setEyePoint(double aX, double aY, double aZ) {
    fEyePoint.move3D(aX, aY, aZ);
    changed();
  }

  @Override
  public ILcdPoint getReferencePoint() {
    return fReferencePoint;
  }

  @Override
  public void setReferencePoint(ILcdPoint aReferencePoint) {
    setReferencePoint(aReferencePoint.getX(), aReferencePoint.getY(), aReferencePoint.getZ());
  }

  @Override
  public void setReferencePoint(double aX, double aY, double aZ) {
    fReferencePoint.move3D(aX, aY, aZ);
    changed();
  }

  @Override
  public ILcdPoint getUpVector() {
    return fUpVector;
  }

  @Override
  public void setUpVector(ILcdPoint aUpVector) {
    setUpVector(aUpVector.getX(), aUpVector.getY(), aUpVector.getZ());
  }

  @Override
  public void setUpVector(double aX, double aY, double aZ) {
    fUpVector.move3D(aX, aY, aZ);
    changed();
  }

  private Vector3d viewDirection() {
    Vector3d direction = new Vector3d(fReferencePoint.getX() - fEyePoint.getX(),
                                      fReferencePoint.getY() - fEyePoint.getY(),
                                      fReferencePoint.getZ() - fEyePoint.getZ());
    if (direction.lengthSquared() > 0) {
      direction.normalize();
    }
    return direction;
  }

  /**
   * The window's right axis: the view direction crossed with the up vector.
   */
  @Override
  public void getWindowRight(Vector3d aRightSFCT) {
    ILcdPoint up = getUpVector();
    aRightSFCT.cross(viewDirection(), new Vector3d(up.getX(), up.getY(), up.getZ()));
    if (aRightSFCT.lengthSquared() > 0) {
      aRightSFCT.normalize();
    }
  }

  /**
   * The window's up axis: the right axis crossed with the view direction.
   */
  @Override
  public void getWindowUp(Vector3d aUpSFCT) {
    Vector3d right = new Vector3d();
    getWindowRight(right);
    aUpSFCT.cross(right, viewDirection());
    if (aUpSFCT.lengthSquared() > 0) {
      aUpSFCT.normalize();
    }
  }

  @Override
  public TLcdGLViewXYZWorldTransformation getViewXYZWorldTransformation() {
    return new TLcdGLViewXYZWorldTransformation(this);
  }

  @Override
  public double getFov() {
    return fFov;
  }

  @Override
  public void setFov(double aFov) {
    fFov = aFov;
    changed();
  }

  @Override
  public double getNear() {
    return fNear;
  }

  @Override
  public void setNear(double aNear) {
    fNear = aNear;
    changed();
  }

  @Override
  public double getFar() {
    return fFar;
  }

  @Override
  public void setFar(double aFar) {
    fFar = aFar;
    changed();
  }

  @Override
  public void setWidth(int aWidth) {
    fWidth = aWidth;
    changed();
  }

  @Override
  public void setHeight(int aHeight) {
    fHeight = aHeight;
    changed();
  }

  @Override
  public double getAspectRatio() {
    return fHeight == 0 ? 1 : (double) fWidth / fHeight;
  }

  @Override
  public double getAltitudeExaggerationFactor() {
    return fAltitudeExaggerationFactor;
  }

  @Override
  public void setAltitudeExaggerationFactor(double aAltitudeExaggerationFactor) {
    fAltitudeExaggerationFactor = aAltitudeExaggerationFactor;
    changed();
  }

  @Override
  public void setAltitudeExaggerationFactor(double aAltitudeExaggerationFactor, ScaleMode aScaleMode,
                                            ILcdGLAltitudeExaggerator aAltitudeExaggerator) {
    // The scale mode and exaggerator are ignored in this stub, which only stores the factor; the
    // library's camera takes them into account when the factor changes.
    setAltitudeExaggerationFactor(aAltitudeExaggerationFactor);
  }

  @Override
  public void setTrackedObjects(Object[] aObjects, ILcdModel[] aModels) {
    fTrackedObjects = aObjects;
    fTrackedModels = aModels;
  }

  /**
   * Whether the bounds lie in front of the eye within the far plane (no frustum test without a renderer).
   */
  @Override
  public boolean isBoundsVisible(ILcdBounds aWorldBounds) {
    ILcdPoint location = aWorldBounds.getLocation();
    Vector3d toBounds = new Vector3d(location.getX() + aWorldBounds.getWidth() / 2 - fEyePoint.getX(),
                                     location.getY() + aWorldBounds.getHeight() / 2 - fEyePoint.getY(),
                                     location.getZ() + aWorldBounds.getDepth() / 2 - fEyePoint.getZ());
    return toBounds.length() <= fFar;
  }

  @Override
  public void applyCamera(ILcdGLDrawable aGLDrawable) {
    // Stand-in: no projection is loaded.
  }

  public void paintFrustum(ILcdGLDrawable aGLDrawable) {
    // Stand-in: nothing is drawn.
  }

  public double getFrustumScale() {
    return fFrustumScale;
  }

  public void setFrustumScale(double aFrustumScale) {
    fFrustumScale = aFrustumScale;
    changed();
  }

  public boolean isSelecting() {
    return fSelecting;
  }

  public void setSelecting(boolean aSelecting) {
    fSelecting = aSelecting;
  }

  public int getPickLocationX() {
    return fPickLocationX;
  }

  public int getPickLocationY() {
    return fPickLocationY;
  }

  public void setPickLocation(int aX, int aY) {
    fPickLocationX = aX;
    fPickLocationY = aY;
  }

  public boolean isCollectChanges() {
    return fCollectChanges;
  }

  @Override
  public void setCollectChanges(boolean aCollectChanges) {
    fCollectChanges = aCollectChanges;
  }

  @Override
  public void applyCollectedChanges() {
    fCollectChanges = false;
    if (fChanged) {
      fChanged = false;
      fireChange();
    }
  }

  @Override
  public boolean isAdjusting() {
    return fAdjusting;
  }

  @Override
  public void setAdjusting(boolean aAdjusting) {
    fAdjusting = aAdjusting;
  }

  @Override
  public void addChangeListener(ChangeListener aListener) {
    fListeners.add(aListener);
  }

  @Override
  public void removeChangeListener(ChangeListener aListener) {
    fListeners.remove(aListener);
  }

  private void changed() {
    if (fCollectChanges) {
      fChanged = true;
    } else {
      fireChange();
    }
  }

  private void fireChange() {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : fListeners) {
      listener.stateChanged(event);
    }
  }
}
