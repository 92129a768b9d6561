/*
 * Turns mouse or touch drags into MOVE operations limited to Z for an ILcdShape. The height is
 * measured from the screen position against a vertical line through the shape's focus point.
 * onActivate stores the starting height in zTranslation. process and onDeactivate each call
 * createMoveDescriptor, which computes the new height, builds a descriptor from the stored height
 * to the new one, then stores the new height, so consecutive operations chain step by step.
 * computeHeight does the 3D geometry and returns 0 for any view transformation that is not
 * TLspViewXYZWorldTransformation3D. getStyleTargetProviders supplies a visual aid line from the
 * terrain up to an edited point or circle center.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ALcd3DEditableLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZLine;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>Handle that offers a Z translation function.<br>
 * This handle has the following default properties:
 *
 * <table class="PropertiesTable">
 * <tr><th>Property</th><th>Default value</th><th>Impact</th></tr>
 * <tr><td><p>{@link com.luciad.input.ALcdInputHandler#setPriority priority}</p></td><td><p><code>50</code></p></td><td><p></p></td></tr>
 * <tr><td><p>{@link com.luciad.input.ALcdInputHandler#setCursor cursor}</p></td><td><p>Predefined cursor: N-RESIZE_CURSOR</p></td><td><p></p></td></tr>
 * </table>
 * <p>
 * All properties of this handle can be freely configured, unless explicitly specified.
 * </p>
 *
 * </p>
 */
public class TLspObjectHeightTranslationHandle extends ALspObjectTranslationHandle {

  /**
   * Height from the last computeHeight call, with altitude exaggeration divided out. It is the
   * start height of the next move descriptor and is reset to 0 on deactivation.
   */
  private double zTranslation;

  /**
   * Creates a height translation edit handle for the given object.
   * @param aObject the object to edit
   */
  public TLspObjectHeightTranslationHandle(Object aObject) {
    super(aObject);
    setPriority(50);
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    // Only shapes are accepted, because the height is measured along the vertical through the
    // shape's focus point.
    if (!(aObject instanceof ILcdShape)) {
      throw new IllegalArgumentException("Height translation handle can only handle ILcdShape objects.");
    }
  }

  @Override
  protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The starting height is stored before the superclass activates. Touch uses the modified touch
    // point, and other event types are rejected.
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mtp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      zTranslation = computeHeight(mtp.getLocation().getX(), mtp.getLocation().getY(), aEditContext.getObjectContext());
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      zTranslation = computeHeight(me.getX(), me.getY(), aEditContext.getObjectContext());
    } else {
      throw new UnsupportedOperationException("The given event type is not supported in the height translation handle: " + aEvent);
    }
    return super.onActivate(aEvent, aEditContext);
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The final descriptor is built before zTranslation is reset, because it reads the stored
    // height as its start value.
    TLspMoveDescriptor moveDescriptor = createMoveDescriptor(aEvent, aEditContext.getObjectContext());
    zTranslation = 0;
    final TLspEditHandleResult superHandleResult = super.onDeactivate(aEvent, aEditContext);
    return new TLspEditHandleResult(createEditOperation(moveDescriptor), superHandleResult.getProcessedEvent(), ELspInteractionStatus.FINISHED);
  }

  @Override
  protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    // A press with translate-on-drag off produces nothing and leaves zTranslation unchanged.
    if (aEvent instanceof MouseEvent && !isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
    }

    // The descriptor is computed once per event, because computing it also advances zTranslation.
    TLspMoveDescriptor moveDescriptor = createMoveDescriptor(aEvent, aEditContext.getObjectContext());
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      // The modified touch point is consumed, and the remaining points are passed on as the
      // partial event.
      AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint(te, te.getModifiedTouchPoint());
      TLspEditOperation editEvent = createEditOperation(moveDescriptor);
      return new TLspEditHandleResult(editEvent, partialEvent, ELspInteractionStatus.IN_PROGRESS);
    }
    if (aEvent instanceof MouseEvent) {
      TLspEditOperation editEvent = createEditOperation(moveDescriptor);
      return new TLspEditHandleResult(editEvent, null, ELspInteractionStatus.IN_PROGRESS);
    } else {
      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  private TLspEditOperation createEditOperation(TLspMoveDescriptor aMoveDescriptor) {
    HashMap<Object, Object> properties = new HashMap<>(getProperties());
    properties.put(TLspEditOperationType.MOVE.getPropertyKey(), aMoveDescriptor);
    return new TLspEditOperation(TLspEditOperationType.MOVE, properties);
  }

  /**
   * Example: with zTranslation 10 and a new height of 25, the descriptor goes from (0,0,10) to
   * (0,0,25), moving the object up 15, and zTranslation becomes 25.
   */
  private TLspMoveDescriptor createMoveDescriptor(AWTEvent aEvent, TLspContext aContext) {
    int x;
    int y;
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      x = mp.getLocation().x;
      y = mp.getLocation().y;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      x = me.getX();
      y = me.getY();
    } else {
      throw new IllegalArgumentException("Cannot fire edit handle event for given input event (unknown type): " + aEvent);
    }
    double newHeight = computeHeight(x, y, aContext);
    // A NaN height, from a focus point that cannot be transformed to world, counts as height 0.
    if (Double.isNaN(newHeight)) {
      newHeight = 0.0;
    }
    TLspMoveDescriptor moveDescriptor = new TLspMoveDescriptor(
        TLspMoveDescriptor.Constraints.Z,
        aContext.getModelReference(),
        new TLcdXYZPoint(0, 0, zTranslation),
        new TLcdXYZPoint(0, 0, newHeight)
    );
    zTranslation = newHeight;
    return moveDescriptor;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    // Editable 3D points and circles get exactly one provider for VISUAL_AID_LINE; every other
    // combination gets an empty list.
    if (getGeometry() instanceof ILcd3DEditablePoint && aType == TLspHandleGeometryType.VISUAL_AID_LINE) {
      return Collections.<ALspStyleTargetProvider>singletonList(new ALspStyleTargetProvider() {
        @Override
        public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
          ILcd3DEditablePoint zeroElevationPoint = ((ILcd3DEditablePoint) getGeometry()).cloneAs3DEditablePoint();
          if (aContext.getModelReference() instanceof ILcdGeoReference) {
            ILcdHeightProvider heightProvider = aContext.getView().getServices().getTerrainSupport().getViewDependentHeightProvider((ILcdGeoReference) aContext.getModelReference(), false);
            double elevation = heightProvider.retrieveHeightAt((ILcd3DEditablePoint) getGeometry());
            if (Double.isNaN(elevation)) {
              elevation = 0;
            }
            // Translating by -z + elevation sets the copy's Z to the terrain elevation; for
            // example, z 120 and elevation 30 give a shift of -90, leaving z at 30. For non-geo
            // references the copy keeps the point's Z.
            zeroElevationPoint.translate3D(0, 0, -zeroElevationPoint.getZ() + elevation);
          }
          ALcd3DEditableLine line = new TLcdXYZLine(zeroElevationPoint, ((ILcd3DEditablePoint) getGeometry()).cloneAs3DEditablePoint());
          aResultSFCT.add(line);
        }
      });
    } else if (getGeometry() instanceof ILcdCircle && aType == TLspHandleGeometryType.VISUAL_AID_LINE) {
      return Collections.<ALspStyleTargetProvider>singletonList(new ALspStyleTargetProvider() {
        @Override
        public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
          // Same construction as for points, using the circle's center as both the top of the line
          // and the point dropped to the terrain.
          ILcd3DEditablePoint zeroElevationPoint = ((ILcdCircle) getGeometry()).getCenter().cloneAs3DEditablePoint();
          if (aContext.getModelReference() instanceof ILcdGeoReference) {
            ILcdHeightProvider heightProvider = aContext.getView().getServices().getTerrainSupport().getViewDependentHeightProvider((ILcdGeoReference) aContext.getModelReference(), false);
            double elevation = heightProvider.retrieveHeightAt(((ILcdCircle) getGeometry()).getCenter());
            if (Double.isNaN(elevation)) {
              elevation = 0;
            }
            zeroElevationPoint.translate3D(0, 0, -zeroElevationPoint.getZ() + elevation);
          }
          ALcd3DEditableLine line = new TLcdXYZLine(zeroElevationPoint, ((ILcdCircle) getGeometry()).getCenter().cloneAs3DEditablePoint());
          aResultSFCT.add(line);
        }
      });
    }
    return Collections.emptyList();
  }

  private double computeHeight(double aX, double aY, TLspContext aContext) {
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();

    // The cursor is taken at view depth 0 and converted to world; later it gives the direction of
    // the ray from the eye.
    TLcdXYZPoint viewDragPoint = new TLcdXYZPoint(aX, aY, 0);
    TLcdXYZPoint worldDragPoint = new TLcdXYZPoint();
    v2w.viewPoint2WorldSFCT(viewDragPoint, worldDragPoint);

    // The focus point and its copy at Z 0 define a vertical line in world space, and the height is
    // measured along it. An untransformable focus point gives NaN.
    ILcd3DEditablePoint focusPoint = getFocusPoint3D();
    TLcdXYZPoint worldPoint = toWorldPoint(focusPoint, aContext);
    if (worldPoint == null) {
      return Double.NaN;
    }

    ILcd3DEditablePoint groundFocusPoint = focusPoint.cloneAs3DEditablePoint();
    groundFocusPoint.move3D(focusPoint.getX(), focusPoint.getY(), 0);
    TLcdXYZPoint worldGroundPoint = toWorldPoint(groundFocusPoint, aContext);
    // Exaggeration is applied to both line ends so the line matches what is drawn; it is divided
    // out again at the end.
    TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext, worldGroundPoint, worldGroundPoint);
    TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext, worldPoint, worldPoint);


    double newHeight;
    if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D transfo = (TLspViewXYZWorldTransformation3D) v2w;

      ILcdPoint eye = transfo.getEyePoint();

      ILcdXYZWorldReference worldRef = aContext.getXYZWorldReference();

      //Check if we support this at all
      if (worldGroundPoint.equals(worldPoint)) {
        // At Z 0 both ends coincide and the line has no direction. Geocentric worlds push the top
        // 100 units outward along the radius; for example, ground (6378137,0,0) gives a top of
        // (6378237,0,0). Grid worlds set Z to 100.
        if (worldRef instanceof ILcdGeocentricReference) {
          double length = Math.sqrt(worldGroundPoint.getX() * worldGroundPoint.getX() + worldGroundPoint.getY() * worldGroundPoint.getY() + worldGroundPoint.getZ() * worldGroundPoint.getZ());

          worldPoint.move3D(
              worldGroundPoint.getX() + 100.0 * (worldGroundPoint.getX() / length),
              worldGroundPoint.getY() + 100.0 * (worldGroundPoint.getY() / length),
              worldGroundPoint.getZ() + 100.0 * (worldGroundPoint.getZ() / length)
          );
        } else if (worldRef instanceof ILcdGridReference) {
          worldPoint.move3D(worldPoint.getX(), worldPoint.getY(), 100);
        } else {
          //If we're at zero height, yielding two equal points, this approach can't be used.
          //However, if we're looking at a geocentric globe, measuring the height of the model
          //point while we're at 0 is a bit weird. For a grid reference (flat map), it is sufficient
          //to simply make the object's height non-zero, e.g. by pulling it up for a bit.
          return 0;
        }
      }

      //Find the point on the line which is closest to the eye, to put a plane there used to measure the object's height
      ILcdPoint p1 = TLinHandleSupport.getClosestPointOnLine(worldGroundPoint, worldPoint, eye);

      //To simplify some of the computations, the plane is always perpendicular to the view plane
      Vector3d normal = new Vector3d(eye.getX() - p1.getX(), eye.getY() - p1.getY(), eye.getZ() - p1.getZ());

      // Ray from the eye through the cursor. It is intersected with a plane through p1 facing the
      // eye; projecting the hit onto the line gives the new top, and its distance from the ground
      // is the height.
      Vector3d dir = new Vector3d(worldDragPoint.getX() - eye.getX(),
                                  worldDragPoint.getY() - eye.getY(),
                                  worldDragPoint.getZ() - eye.getZ());

      normal.normalize();
      dir.normalize();

      ILcdPoint p2 = TLinHandleSupport.getRayPlaneIntersection(normal,
                                                               new Vector3d(p1.getX(), p1.getY(), p1.getZ()),
                                                               new Vector3d(eye.getX(), eye.getY(), eye.getZ()),
                                                               dir);

      ILcdPoint newTopWorldPoint = TLinHandleSupport.getClosestPointOnLine(worldGroundPoint, worldPoint, p2);
      newHeight = TLcdCartesian.distance3D(worldGroundPoint, newTopWorldPoint);

      TLcdXYZPoint temp = new TLcdXYZPoint(0, 0, 0);
      // Sign of the height: geocentric heights are negative when the top is closer to the origin
      // than the ground, and grid heights are negative when the top has Z below 0.
      if (worldRef instanceof ILcdGeocentricReference) {
        double groundLength = TLcdCartesian.distance3D(worldGroundPoint, temp);
        double newLength = TLcdCartesian.distance3D(newTopWorldPoint, temp);
        if (newLength < groundLength) {
          newHeight *= -1;
        }
      } else if (worldRef instanceof ILcdGridReference && newTopWorldPoint.getZ() < 0) {
        newHeight *= -1;
      }

    } else {
      return 0.0;
    }

    //Remove the height factor
    double scale = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);

    // Removes exaggeration; for example, a measured 300 with factor 3 gives 100. A factor of 0
    // yields height 0 instead of dividing by zero.
    if (scale != 0) {
      newHeight /= scale;
    } else {
      newHeight = 0;
    }

    return newHeight;
  }

  private ILcd3DEditablePoint getFocusPoint3D() {
    if (!(getGeometry() instanceof ILcdShape)) {
      throw new IllegalStateException("Cannot retrieve focus point, invalid object: " + getGeometry());
    }
    ILcdShape shape = (ILcdShape) getGeometry();
    // Returns a 3D editable clone of the focus point, so moving it in computeHeight does not go
    // through the shape's own focus point.
    return shape.getFocusPoint().cloneAs3DEditablePoint();
  }

  /**
   * Converts a model point to world coordinates, returning null when the point is out of the
   * transformation's bounds.
   */
  private TLcdXYZPoint toWorldPoint(ILcdPoint aModelPoint, TLspContext aContext) {
    try {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, worldPoint);
      return worldPoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

}
