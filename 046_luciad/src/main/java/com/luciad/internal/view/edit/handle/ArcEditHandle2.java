/*
 * Edit handle for an Arc that extends PointEditHandle with its own style targets and drag
 * behaviour. Drag events from AWT and JavaFX go through the same ArcPointHandle in handler, and
 * EventDispatch dispatches its edit result. For POINT lines it yields the handle point and the arc
 * center. For VISUAL_AID_LINE it builds a line between that point and the center. When the point
 * reference is geodetic, that line is expressed in a topocentric frame at the center.
 * computeArcPoint maps a view position onto the plane of the arc by intersecting the eye ray with
 * a plane through the center.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.shape.arc.ArcPoint;
import com.luciad.internal.shape.arc.ArcPointCalculator;
import com.luciad.internal.view.style.ObjectTargetProvider;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.lightspeed.util.WorldPointUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Arc;
import com.luciad.shape.shape3D.LineSegment;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.PointList3D;
import com.luciad.transformation.ModelReferenceTransformation;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.HandleAnchor;
import com.luciad.view.lightspeed.edit.HandleProperties;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

public class ArcEditHandle2 extends PointEditHandle {
  /**
   * Created in the constructor with this handle as owner and shared by the AWT and JavaFX paths.
   */
  private final ArcPointHandle handler;

  public ArcEditHandle2(Arc aArc, ILcdPoint aPoint, ILcdModelReference aPointReference) {
    super(aArc, aPoint, aPointReference);
    handler = new ArcPointHandle(this);
  }

  /**
   * Casts the superclass geometry to Arc; the constructor only accepts an Arc.
   */
  public Arc getArcGeometry() {
    return (Arc) super.getGeometry();
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLineType) {
    if (aLineType == EditLineType.POINT) {
      List<ALspStyleTargetProvider> result = new ArrayList<ALspStyleTargetProvider>();
      // A new ArcTargetProvider is built on each call.
      result.add(new ArcTargetProvider(this));
      return result;

    } else if (aLineType == EditLineType.VISUAL_AID_LINE) {
      ILcdPoint center = getArcGeometry().getCenter();
      ILcdPoint point = getPoint();

      // Draw a visual aid line between the center and the handle point
      List<Object> list = new LinkedList<Object>();
      // Null unless the point reference is geodetic.
      ModelReferenceTransformation worldToModelTransformation = createTopocentricTransform(getPointReference(), center);

      PointList3D pathPointShape = createArcShape(worldToModelTransformation, point);
      ObjectTargetProvider result;
      // Fallback when there is no topocentric transform or the point is out of its bounds. Index 0
      // of a model point list is set to the handle point and index 1 to the center, and the
      // provider gets no reference.
      if (pathPointShape == null) {
        pathPointShape = PickGeometry.createModelPoint(getPointReference());
        pathPointShape.move3DPoint(1, center.getX(), center.getY(), center.getZ());
        pathPointShape.move3DPoint(0, point.getX(), point.getY(), point.getZ());
        result = new ObjectTargetProvider(list);
      } else {
        // The topocentric segment runs from the frame origin, which is the arc center, to the
        // transformed point, so the provider is given the topocentric reference.
        result = new ObjectTargetProvider(list,
                                          worldToModelTransformation.getTargetReference());
      }

      list.add(pathPointShape);

      return Collections.<ALspStyleTargetProvider>singletonList(result);
    } else {
      return super.getStyleTargetProviders(aLineType);
    }
  }

  /**
   * Returns a LineSegment from the frame origin to aPoint in the topocentric frame. Returns null
   * when there is no transform or the point is out of bounds.
   */
  private PointList3D createArcShape(ModelTransformation aWorldToModelTransformation, ILcdPoint aPoint) {
    if (aWorldToModelTransformation != null) {
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();
      try {
        aWorldToModelTransformation.transform(aPoint, modelPoint);
        return new LineSegment(
            new TLcdXYZPoint(),
            modelPoint);
      } catch (TLcdOutOfBoundsException ex) {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Targets a topocentric reference on the same datum with its origin at aCenter; any non-geodetic
   * reference yields null.
   */
  private ModelReferenceTransformation createTopocentricTransform(ILcdModelReference aReference, ILcdPoint aCenter) {
    if (aReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference baseGeodeticReference = (ILcdGeodeticReference) aReference;
      ILcdGeodeticDatum geodeticDatum = baseGeodeticReference.getGeodeticDatum();
      TLcdTopocentricReference topocentricReference = new TLcdTopocentricReference(geodeticDatum, aCenter);

      return new ModelReferenceTransformation((ILcdModelReference) baseGeodeticReference, topocentricReference);
    }
    return null;
  }

  @Override
  protected boolean usesElevation() {
    return false;
  }

  @Override
  protected AwtEditHandleResult createEditHandleResult(ILcdPoint aPoint, AWTEvent aCause, ELspInteractionStatus aReason, TLspEditContext aViewContext) {
    // Pixel coordinates are truncated to int before the handler picks.
    return EventDispatch.dispatchAwtToTargetD(this, handler.getEditResult((int) aPoint.getX(), (int) aPoint.getY(), aViewContext), aCause, aReason);
  }

  @Override
  protected FxEditHandleResult createEditHandleResultFX(ILcdPoint aPoint, Event aCause, ELspInteractionStatus aReason, TLspEditContext aViewContext) {
    return EventDispatch.dispatchFxToTargetD(this, handler.getEditResult((int) aPoint.getX(), (int) aPoint.getY(), aViewContext), aCause, aReason);
  }

  /**
   * Returns null outside 3D views or when any model-to-world or world-to-model transform is out of
   * bounds. Without a model reference, the position is returned unchanged.
   */
  private ILcdPoint computeArcPoint(TLspContext aViewRef, final ILcdPoint aNewPoint) {
    ALspViewXYZWorldTransformation transformation = aViewRef.getViewXYZWorldTransformation();
    if (!(transformation instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    } else if (ModelPointFactory.isNullReference(aViewRef.getModelReference())) {
      // Without a model reference, the given point is used as is
      return aNewPoint;
    } else {
      TLspViewXYZWorldTransformation3D viewXYZWXYZ = (TLspViewXYZWorldTransformation3D) aViewRef.getViewXYZWorldTransformation();

      ILcd3DEditablePoint viewPoint = aNewPoint.cloneAs3DEditablePoint();

      TLcdXYZPoint newModelPoint = new TLcdXYZPoint();
      // Unprojects the view position into world space; only its direction from the eye is used
      // below.
      viewXYZWXYZ.viewPoint2WorldSFCT(viewPoint, newModelPoint);

      TLcdXYZPoint center = new TLcdXYZPoint();
      TLcdXYZPoint newWorldPoint = new TLcdXYZPoint();
      TLcdXYZPoint endAngleWorldPoint = new TLcdXYZPoint();

      ILcd3DEditablePoint newWorldPoint3D = ModelPointFactory.createEditable3DPoint(aViewRef.getModelReference());
      ILcd3DEditablePoint endAngleWorldPoint3D = newWorldPoint3D.cloneAs3DEditablePoint();

      // Works on a clone set to start at 0 and span 45 degrees, so the edited arc is not changed.
      // Two points sampled on it, together with the center, fix the arc's plane.
      Arc transformedFullCircle = (Arc) getArcGeometry().clone();
      transformedFullCircle.setStartAngle(0.0);
      transformedFullCircle.setArcAngle(45.0);
      // Take two points on the 0° to 45° arc, depending on which angle handle is dragged
      if (isEndAngleHandle()) {
        ArcPointCalculator.getInstance().computePoint(transformedFullCircle, ArcPoint.END_ANGLE_HEADING, newWorldPoint3D);
        ArcPointCalculator.getInstance().computePoint(transformedFullCircle, ArcPoint.END_ANGLE_PITCH, endAngleWorldPoint3D);
      } else {
        ArcPointCalculator.getInstance().computePoint(transformedFullCircle, ArcPoint.START_ANGLE_HEADING, newWorldPoint3D);
        ArcPointCalculator.getInstance().computePoint(transformedFullCircle, ArcPoint.START_ANGLE_PITCH, endAngleWorldPoint3D);
      }
      try {
        // The center and both samples are moved to world space; any point out of bounds aborts
        // with null.
        aViewRef.getModelXYZWorldTransformation().modelToWorld(getArcGeometry().getCenter(), center);
        aViewRef.getModelXYZWorldTransformation().modelToWorld(newWorldPoint3D, newWorldPoint);
        aViewRef.getModelXYZWorldTransformation().modelToWorld(endAngleWorldPoint3D, endAngleWorldPoint);
      } catch (TLcdOutOfBoundsException ex) {
        return null;
      }

      ILcdPoint eyePos = viewXYZWXYZ.getEyePoint();

      // Vectors from the world center to each sample; their cross product below is normal to the
      // arc plane.
      Vector3d orangePos = new Vector3d(
          newWorldPoint.getX() - center.getX(),
          newWorldPoint.getY() - center.getY(),
          newWorldPoint.getZ() - center.getZ()
      );
      Vector3d greenPos = new Vector3d(
          endAngleWorldPoint.getX() - center.getX(),
          endAngleWorldPoint.getY() - center.getY(),
          endAngleWorldPoint.getZ() - center.getZ()
      );
      // Compute normal to plane based on the first two points
      Vector3d normal = new Vector3d();
      normal.cross(orangePos, greenPos);
      normal.normalize();

      // Find an intersection point for this 3D ray and the arc plane
      Vector3d rayPos = new Vector3d(newModelPoint.getX() - eyePos.getX(), newModelPoint.getY() - eyePos.getY(), newModelPoint.getZ() - eyePos.getZ());
      rayPos.normalize();

      // Intersects that ray with the plane through the center with this normal.
      ILcd3DEditablePoint intersection =
          PickGeometry.intersectPlane(normal, new Vector3d(center.getX(), center.getY(), center.getZ()), new Vector3d(eyePos.getX(), eyePos.getY(), eyePos.getZ()), rayPos);

      ILcd3DEditablePoint result = intersection.cloneAs3DEditablePoint();

      // Scale the world point when the view is zoomed
      double zoomLevel = aViewRef.getView() == null ? 1.0 : aViewRef.getView().getAltitudeExaggerationFactor();
      // The intersection is scaled in place through WorldPointUtil only when the altitude
      // exaggeration factor differs from 1; a null view counts as 1.
      if (zoomLevel != 1.0) {
        WorldPointUtil.scaleWorldPoint(aViewRef, result, result);
      }

      try {
        // newWorldPoint3D was created for the model reference, so it receives and returns the
        // model-space result.
        aViewRef.getModelXYZWorldTransformation().worldToModel(result, newWorldPoint3D);
      } catch (TLcdOutOfBoundsException ex) {
        return null;
      }

      return newWorldPoint3D;
    }
  }

  /**
   * Compares the anchor by identity; only the two end-angle corners count, and any other or
   * missing identifier selects the start-angle samples.
   */
  private boolean isEndAngleHandle() {
    final Object anchorIdentifier = getProperties().get(HandleProperties.HANDLE_IDENTIFIER);
    return anchorIdentifier == HandleAnchor.END_ANGLE_LOW_PITCH_CORNER ||
           anchorIdentifier == HandleAnchor.END_ANGLE_HIGH_PITCH_CORNER;
  }

  @Override
  public Object getGeometry() {
    return getArcGeometry();
  }

}
