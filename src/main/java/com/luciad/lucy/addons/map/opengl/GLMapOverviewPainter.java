/*
 * Lets a 2D map overview show and drag the footprint of an OpenGL view's camera. setObject must
 * receive the GL view first, because it builds the camera adapters that getHotPoint,
 * getDragLocation and applyReference read and move: a geocentric pair for geocentric world
 * references and a cartesian pair otherwise. createPolygon copies the live camera into a scratch
 * camera, moves only that copy to the proposed location, and turns the visible ground area into a
 * lon-lat polygon. The scratch points modelPoint, worldPoint and viewPoint are reused and returned
 * directly, so each result is overwritten by the next call.
 */
package com.luciad.lucy.addons.map.opengl;

import com.luciad.internal.lucy.addons.map.lightspeed.AbstractGXYViewEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLCartesianFixedReferenceCameraAdapter;
import com.luciad.view.opengl.TLcdGLGeocentricFixedReferenceCameraAdapter;

import java.awt.Point;

/*
 * ILcdGXYPainter and ILcdGXYPainterProvider implementation for drawing the map overview
 * for GL Views.
 */
class GLMapOverviewPainter extends AbstractGXYViewEditor {

  //Model point, its z is reset to 0
  private ILcd3DEditablePoint modelPoint = new TLcdLonLatHeightPoint();
  //World XYZ for projecting point on screen
  private ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
  // View AWT
  private final Point viewPoint = new Point();

  /*
   * Adapters used to move the camera of the view.
   * The geocentric one is used for geocentric world references,
   * the cartesian one otherwise.
   */
  private TLcdGLGeocentricFixedReferenceCameraAdapter geocentricCameraAdapter;
  private TLcdGLCartesianFixedReferenceCameraAdapter cartesianCameraAdapter;

  //We make use of a byproduct camera to compute the pyramid
  private ILcdGLCamera camera = new TLcdGLCamera();

  /**
   * Unlike the adapters above, these are built without the view's camera and are bound to the
   * scratch camera in createPolygon, so previewing a location never moves the real view.
   */
  private TLcdGLGeocentricFixedReferenceCameraAdapter geocentricAdapter;
  private TLcdGLCartesianFixedReferenceCameraAdapter cartesianAdapter;

  GLMapOverviewPainter(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  /**
   * These accessors read the live view camera on every call; the overrides at the end of the class
   * delegate to them.
   */
  protected ILcdPoint eyePoint(ILcdGLView aView) {
    return aView.getCamera().getEyePoint();
  }

  protected ILcdPoint referencePoint(ILcdGLView aView) {
    return aView.getCamera().getReferencePoint();
  }

  protected ILcdPoint upVector(ILcdGLView aView) {
    return aView.getCamera().getUpVector();
  }

  protected double fieldOfView(ILcdGLView aView) {
    return aView.getCamera().getFov();
  }

  protected double aspectRatio(ILcdGLView aView) {
    return aView.getCamera().getAspectRatio();
  }

  protected double farDistance(ILcdGLView aView) {
    return aView.getCamera().getFar();
  }

  protected ILcdXYZWorldReference xyzWorldReference(ILcdGLView aView) {
    return aView.getXYZWorldReference();
  }

  /**
   * Only OpenGL views are accepted, which is what the casts in the getter overrides below rely on.
   */
  @Override
  protected boolean acceptsView(ILcdView aView) {
    return (aView instanceof ILcdGLView);
  }

  /**
   * For a GL view, one adapter is bound to the view's own camera and the other is left unbound. A
   * null object clears all four adapters, which unplugFrom in the add-on uses to release the view.
   */
  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    if (aObject instanceof ILcdGLView) {
      ILcdGLView view = (ILcdGLView) aObject;
      if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        geocentricCameraAdapter = new TLcdGLGeocentricFixedReferenceCameraAdapter((ILcdGeocentricReference) view.getXYZWorldReference(),
                                                                                  view.getCamera());
        geocentricAdapter = new TLcdGLGeocentricFixedReferenceCameraAdapter((ILcdGeocentricReference) view.getXYZWorldReference());
      } else {
        geocentricCameraAdapter = null;
        geocentricAdapter = null;
        cartesianCameraAdapter = new TLcdGLCartesianFixedReferenceCameraAdapter(view.getCamera());
        cartesianAdapter = new TLcdGLCartesianFixedReferenceCameraAdapter();
      }
    } else if (aObject == null) {
      geocentricCameraAdapter = null;
      cartesianCameraAdapter = null;
      geocentricAdapter = null;
      cartesianAdapter = null;
    }
  }

  /**
   * Takes the camera location in model coordinates, maps it model to world to AWT view, and
   * returns the shared viewPoint. It returns null when the location falls outside the
   * transformation bounds. An adapter must already exist from setObject.
   */
  @Override
  protected Point getHotPoint(ILcdGXYContext aGXYContext) {
    ILcdPoint referencePoint = (geocentricCameraAdapter != null) ? geocentricCameraAdapter.getLocation()
                                                                 : cartesianCameraAdapter.getLocation();
    try {
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(referencePoint, worldPoint);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      return viewPoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  protected TLcdLonLatPolygon createPolygon(ILcdPoint aNewLocation, ILcdGXYContext aGXYContext) {
    if (getObject() instanceof ILcdGLView) {
      // The copy must come first so the scratch camera starts from the view's current pose and
      // pixel size. The far distance is not copied, so camera.getFar() below reads the scratch
      // camera's own value.
      syncCameraFromView();
      if (geocentricAdapter != null) {
        geocentricAdapter.setCamera(camera);
        geocentricAdapter.setLocation(aNewLocation);
      } else {
        cartesianAdapter.setCamera(camera);
        cartesianAdapter.setLocation(aNewLocation);
      }
      // Points are computed from the moved scratch camera, using the view's world reference and
      // the layer model's reference. A null result makes this method return null.
      ILcd3DEditablePoint[] pointArray = computeViewGlobePoints(
          camera.getEyePoint(),
          camera.getReferencePoint(),
          camera.getUpVector(),
          camera.getFov(),
          camera.getAspectRatio(),
          camera.getFar(),
          ((ILcdGLView) getObject()).getXYZWorldReference(), aGXYContext.getGXYLayer().getModel().getModelReference()
      );
      if (pointArray != null) {
        return new TLcdLonLatPolygon(new TLcd2DEditablePointList(pointArray, false));
      }
    }
    return null;
  }

  /**
   * Copies eye, reference point, up vector and field of view, and sets the width and height from
   * the view's pixel size.
   */
  private void syncCameraFromView() {
    ILcdGLView view = (ILcdGLView) getObject();
    camera.setEyePoint(view.getCamera().getEyePoint());
    camera.setReferencePoint(view.getCamera().getReferencePoint());
    camera.setUpVector(view.getCamera().getUpVector());
    camera.setFov(view.getCamera().getFov());
    camera.setWidth(view.getWidth());
    camera.setHeight(view.getHeight());
  }

  /**
   * Moves the real view camera, because these adapters were built around view.getCamera().
   */
  @Override
  protected void applyReference(ILcdPoint aPoint, ILcdGXYContext aGXYContext) {
    if (geocentricCameraAdapter != null) {
      geocentricCameraAdapter.setLocation(aPoint);
    } else {
      cartesianCameraAdapter.setLocation(aPoint);
    }
  }

  /**
   * Projects the current camera location to the screen, shifts it by the drag delta and
   * back-projects it. For example, a hot point at (100, 50) with delta (5, -3) becomes (105, 47)
   * before being turned back into a model point.
   */
  @Override
  protected ILcdPoint getDragLocation(ILcdGXYContext aGXYContext) {
    ILcdPoint referencePoint = (geocentricCameraAdapter != null) ? geocentricCameraAdapter.getLocation()
                                                                 : cartesianCameraAdapter.getLocation();
    try {
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(referencePoint, worldPoint);
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      viewPoint.move((int) viewPoint.getX() + aGXYContext.getDeltaX(), (int) viewPoint.getY() + aGXYContext.getDeltaY());
      aGXYContext.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(viewPoint, worldPoint);
      aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);
      // Height is forced to 0 so the dragged location lies on the surface whatever the inverse
      // transform produced.
      modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0.0);
      return modelPoint;
    } catch (TLcdOutOfBoundsException e1) {
      // A location outside the transformation bounds is only traced, and a null return signals
      // that no drag location exists.
      sLogger.trace(() -> "Exception", e1);
      return null;
    }
  }

  @Override
  public String getDisplayName() {
    return "GL map overview painter";
  }

  /**
   * These overrides cast to ILcdGLView, the only view type acceptsView admits, and forward to the
   * accessors above.
   */
  @Override
  protected ILcdXYZWorldReference getWorldReference(ILcdView aView) {
    return xyzWorldReference((ILcdGLView) aView);
  }

  @Override
  protected double getFarDistance(ILcdView aView) {
    return farDistance((ILcdGLView) aView);
  }

  @Override
  protected double getAspectRatio2(ILcdView aView) {
    return aspectRatio((ILcdGLView) aView);
  }

  @Override
  protected double getFieldOfView2(ILcdView aView) {
    return fieldOfView((ILcdGLView) aView);
  }

  @Override
  protected ILcdPoint getUpVector2(ILcdView aView) {
    return upVector((ILcdGLView) aView);
  }

  @Override
  protected ILcdPoint getReferencePoint2(ILcdView aView) {
    return referencePoint((ILcdGLView) aView);
  }

  @Override
  protected ILcdPoint getEyePoint2(ILcdView aView) {
    return eyePoint((ILcdGLView) aView);
  }
}
