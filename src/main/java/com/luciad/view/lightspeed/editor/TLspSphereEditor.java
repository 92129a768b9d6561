package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.editor.ALinCircleAdapter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableSphere;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectHeightTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspProjectedObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>{@link ILspEditor} for 3D spheres. The editor supports the following operations:
 * <ul>
 *   <li>Move</li>
 *   <li>Change property (radius)</li>
 * </ul>
 * In both 2D and 3D a draggable outline handle is provided at the outside of the circle to change the radius.
 * In 3D two more handles are provided: one to translate the sphere, the other one to change the height.
 * Note that special effort is done to ensure that the radius can never be larger than the center-z, to ensure that
 * the center point can always be moved exactly to the ground.
 * </p>
 * <p>This editor is suited for editing 3D {@link com.luciad.shape.shape3D.ILcd3DEditableSphere spheres}.</p>
 * <p>To use it, simply add it to a {@link TLspEditorProvider}.</p>
 */
public class TLspSphereEditor extends ALspEditor {

  /**
   * Properties map keys.
   */
  public enum PropertyKeys {

    /**
     * Key to retrieve a {@link HandleIdentifier} property object from the handle's properties map, in order to identify
     * the type of a handle. Useful for advanced editor customization.
     */
    HANDLE_IDENTIFIER
  }

  /**
   * Identifiers for all the handles that are used in this editor.
   */
  public enum HandleIdentifier {
    RADIUS,
    HEIGHT_POINT,
    CENTER_POINT
  }

  private HeightState heightCache = null;

  private static final String RADIUS_PROPERTY_NAME = "radius";

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) &&
           aContext.getGeometry() instanceof ILcd3DEditableSphere;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd3DEditableSphere)) {
      return TLspEditOperationResult.FAILED;
    }
    final ILcd3DEditableSphere sphere = (ILcd3DEditableSphere) object;

    Object handleIdentifier = aOperation.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    // Any handle other than the radius handle ends a radius drag, so the height saved at the start
    // of that drag is dropped here and is captured afresh by the next radius change.
    if (handleIdentifier != HandleIdentifier.RADIUS) {
      heightCache = null;
      if (TLspEditOperationType.MOVE.equals(aOperation.getType())) {
        TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
        if (descriptor == null) return TLspEditOperationResult.FAILED;
        if (descriptor.getStartPoint() == null) {
          // An absolute move (no start point) clamps the target z to at least the radius, so the
          // sphere's bottom stays at or above z = 0. For example, with radius 50 a target z of 20
          // puts the center at z = 50.
          final double newZ = descriptor.getConstraints().z() ? descriptor.getTargetPoint().getZ() : sphere.getFocusPoint().getZ();
          sphere.move3D(
                  descriptor.getConstraints().x() ? descriptor.getTargetPoint().getX() : sphere.getFocusPoint().getX(),
                  descriptor.getConstraints().y() ? descriptor.getTargetPoint().getY() : sphere.getFocusPoint().getY(),
                  newZ < sphere.getRadius() ? sphere.getRadius() : newZ);
        } else {
          // A relative move clamps the delta instead. With center z 80, radius 50 and a raw delta
          // of -60, the delta becomes -30 and the center lands at z = 50.
          double deltaZ = descriptor.getConstraints().z() ? descriptor.getTargetPoint().getZ() - descriptor.getStartPoint().getZ() : 0;
          if (deltaZ + sphere.getFocusPoint().getZ() < sphere.getRadius()) {
            deltaZ = sphere.getRadius() - sphere.getFocusPoint().getZ();
          }
          sphere.translate3D(
                  descriptor.getConstraints().x() ? descriptor.getTargetPoint().getX() - descriptor.getStartPoint().getX() : 0,
                  descriptor.getConstraints().y() ? descriptor.getTargetPoint().getY() - descriptor.getStartPoint().getY() : 0,
                  deltaZ);
        }
        return TLspEditOperationResult.SUCCESS;
      }
    } else if (TLspEditOperationType.PROPERTY_CHANGE.equals(aOperation.getType()) &&
               aOperation.getProperties().get(TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey()) != null) {
      // Handle special cases for the height.
      if (heightCache == null || heightCache.sphere != aContext.getGeometry()) {
        // The center height is captured once, on the first radius change of a drag. Later changes
        // in the same drag can then lower the center and raise it back to this height when the
        // radius shrinks again.
        heightCache = new HeightState((ILcdSphere) aContext.getGeometry(), sphere.getCenter().getZ());
      }
      TLspPropertyChangeDescriptor<Double> descriptor = (TLspPropertyChangeDescriptor<Double>) aOperation.getProperties().get(TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey());
      if (descriptor != null) {
        sphere.setRadius(descriptor.getNewValue());
        // The radius is set first, and the center is lifted only afterwards when it is below the
        // new radius. The comparison uses the new value, so a radius growing from 30 to 70 around
        // a center at z 50 moves the center to z 70.
        if (sphere.getCenter().getZ() < descriptor.getNewValue()) {
          // make sure that the center z is not less than the radius
          // this solves most issues with the height and radius handles, since the
          // height handle's bottom will always touch the "ground", as long as the
          // center z is not < radius.
          sphere.move3D(
                  sphere.getCenter().getX(),
                  sphere.getCenter().getY(),
                  descriptor.getNewValue()
          );
        } else if (sphere.getRadius() < sphere.getCenter().getZ() && sphere.getCenter().getZ() > heightCache.fHeight) {
          // If we're just making the radius smaller, raise the center back up.
          sphere.move3D(
                  sphere.getCenter().getX(),
                  sphere.getCenter().getY(),
                  Math.max(heightCache.fHeight, sphere.getRadius())
          );
        }
      }
      return TLspEditOperationResult.SUCCESS;
    } else {
      heightCache = null;
    }
    // Operation types this editor does not handle, and property changes without a descriptor, fall
    // through to a failed result.
    return TLspEditOperationResult.FAILED;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd3DEditableSphere)) {
      return null;
    }

    final ILcd3DEditableSphere sphere = (ILcd3DEditableSphere) object;
    Collection<ALspEditHandle> handles = new ArrayList<>();
    // Only a 3D view with a geodetic model reference counts as 3D here. This check decides whether
    // a projected translation handle is put at index 0.
    boolean is3D = aContext.getObjectContext().getView().getViewType() == ILspView.ViewType.VIEW_3D && aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;

    // Handle that sets the sphere's center during creation.
    ILcdModelReference lcdModelReference = aContext.getObjectContext().getModelReference();
    TLspPointSetHandle centerHandle = new TLspPointSetHandle(
            object,
            null,
            lcdModelReference
    ) {
      @Override
      public ILcdPoint getPoint() {
        // The point is read from the sphere on every call, so it follows any center change made
        // while the sphere is being created.
        return sphere.getCenter();
      }
    };
    if (is3D) {
      // Handle to translate the sphere in a 3D view.
      handles.add(new TLspProjectedObjectTranslationHandle(object));
    }
    // Order matters for creation: the center is set first, then the radius outline and then the
    // height handle. The static create handle walks this collection in sequence.
    handles.add(centerHandle);
    handles.add(createRadiusOutlineHandle(sphere, aContext, false));

    ALspEditHandle heightHandle = createHeightHandle(sphere, aContext, false);
    if (heightHandle != null) {
      handles.add(heightHandle);
    }
    TLspStaticCreateHandle staticCreateHandle = new TLspStaticCreateHandle(object, handles);
    // In 3D, index 0 holds the translation handle, so creation starts at index 1, the center
    // handle.
    if (is3D) {
      //We start with centerhandle. We must ignore the 3d translation handle.
      staticCreateHandle.setNextHandleIndex(1);
    }
    return staticCreateHandle;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd3DEditableSphere)) {
      return Collections.emptyList();
    }

    ILcd3DEditableSphere sphere = (ILcd3DEditableSphere) object;
    List<ALspEditHandle> handles = new ArrayList<>();

    ALspEditHandle centerHandle = createCenterHandle(sphere, aContext);
    if (centerHandle != null) {
      handles.add(centerHandle);
    }

    ALspEditHandle radiusHandle = createRadiusHandle(sphere, aContext);
    if (radiusHandle != null) {
      handles.add(radiusHandle);
    }

    ALspEditHandle heightHandle = createHeightTranslationHandle(sphere, aContext);
    if (heightHandle != null) {
      handles.add(heightHandle);
    }

    ALspEditHandle translationHandle = createObjectTranslationHandle(sphere, aContext);
    if (translationHandle != null) {
      handles.add(translationHandle);
    }

    return handles;
  }

  /**
   * Creates the radius handle (the handle to change the sphere's radius)
   *
   * @param aSphere  the geometry that is being edited.
   * @param aContext the context of the edited geometry.
   * @return the radius handle
   */
  protected ALspEditHandle createRadiusHandle(ILcd3DEditableSphere aSphere, TLspEditContext aContext) {
    return createRadiusOutlineHandle(aSphere, aContext, true);
  }

  /**
   * Creates the center handle (the handle that moves the center point of the sphere)
   *
   * @param aSphere  the geometry that is being edited.
   * @param aContext the context of the edited geometry.
   * @return the center point handle
   */
  protected ALspEditHandle createCenterHandle(ILcd3DEditableSphere aSphere, TLspEditContext aContext) {
    return createCenterPointHandle(aSphere, aContext);
  }

  /**
   * Creates the Z handle (the handle that can drag the sphere up or down by dragging the entire height).
   *
   * @param aSphere  the geometry that is being edited.
   * @param aContext the context of the edited geometry.
   * @return the Z handle
   */
  protected ALspEditHandle createHeightTranslationHandle(ILcd3DEditableSphere aSphere, TLspEditContext aContext) {
    return createHeightHandle(aSphere, aContext, true);
  }

  /**
   * Creates the object translation handle.
   *
   * @param aSphere  the geometry that is being edited.
   * @param aContext the context of the edited geometry.
   * @return the object translation handle
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd3DEditableSphere aSphere, TLspEditContext aContext) {
    return createSphereTranslationHandle(aSphere, aContext);
  }

  /**
   * Creates the handle that resizes the sphere by dragging the outline of the circle around its
   * ground-projected center.
   *
   * @param aSphere   the sphere
   * @param aContext  the context
   * @param aEditing  whether the handle creation is called in the "editing" phase. During creation, some handles can be reduced
   *                  in their capabilities.
   * @return a draggable handle on the sphere's outline.
   */
  private ALspEditHandle createRadiusOutlineHandle(final ILcd3DEditableSphere aSphere, final TLspEditContext aContext, boolean aEditing) {
    // Circle that follows the sphere's radius and ground-projected center.
    final ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    ILcdCircle circle;
    // Geodetic models need a lon-lat circle on the datum's ellipsoid, so the radius is measured
    // along that ellipsoid. Other references use a plain XY circle.
    if (modelReference instanceof ILcdGeodeticReference) {
      circle = new SphereCircleBase(aSphere) {
        @Override
        protected ILcdCircle createCircle(ILcdPoint aPoint, double aRadius) {
          ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid();
          return new TLcdLonLatCircle(aPoint.getX(), aPoint.getY(), aRadius, ellipsoid);
        }
      };
    } else {
      circle = new SphereCircleBase(aSphere) {
        @Override
        protected ILcdCircle createCircle(ILcdPoint aPoint, double aRadius) {
          return new TLcdXYCircle(aPoint.getX(), aPoint.getY(), aRadius);
        }
      };
    }

    ALspOutlineResizeHandle resizeHandleOutline = new ALspOutlineResizeHandle(circle) {

      @Override
      protected String getPropertyName() {
        return RADIUS_PROPERTY_NAME;
      }

      @Override
      protected boolean canActivate(AWTEvent aEvent, TLspEditContext aContext) {
        // Without translate-on-drag the handle can always be activated.
        return !isTranslateOnDrag() || super.canActivate(aEvent, aContext);
      }

      @Override
      protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
        // The resize is measured from the circle center, which is the sphere center at z = 0, not
        // from the point nearest the cursor.
        ILcdCircle circle = (ILcdCircle) aObject;
        return circle.getCenter();
      }
    };
    // editImpl relies on this identifier to tell radius changes apart from moves.
    resizeHandleOutline.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.RADIUS);
    resizeHandleOutline.setTranslateOnDrag(aEditing);  // translateOnDrag can only be set true for the edit handles, not on the create handles.
    return resizeHandleOutline;
  }

  /**
   * Creates the center handle for dragging purposes.
   *
   * @return the center handle.
   */
  private ALspEditHandle createCenterPointHandle(final ILcd3DEditableSphere aSphere, TLspEditContext aContext) {
    // The handle works on the ground projection of the center point.
    final ILcd3DEditablePoint lcp = aSphere.getCenter().cloneAs3DEditablePoint();
    // One clone is reused and reset on every call, so each call returns the same point instance
    // with the current x and y at z 0.
    ALinPointWrapper center = new ALinPointWrapper() {

      protected ILcdPoint getPoint() {
        lcp.move3D(aSphere.getCenter().getX(), aSphere.getCenter().getY(), 0); // ground projection of center point.
        return lcp;
      }
    };

    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aSphere, center, aContext.getObjectContext()
                                                                                                .getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return handle;
  }

  /**
   * Creates a handle that moves the sphere up or down. Only available in a 3D view.
   *
   * @param aSphere  the sphere
   * @param aContext the context
   * @param aEditing flag whether this is called in the "editing" phase. During creation, some handles can be reduced
   *                 in their capabilities.
   * @return the height handle, or <code>null</code> if the view is not 3D
   */
  private ALspEditHandle createHeightHandle(ILcd3DEditableSphere aSphere, TLspEditContext aContext, boolean aEditing) {
    // The height handle is only offered when the world transformation is 3D. Callers must
    // therefore handle a null result.
    if (!(aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }

    TLspObjectHeightTranslationHandle handle = new TLspObjectHeightTranslationHandle(aSphere);
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.HEIGHT_POINT);
    handle.setTranslateOnDrag(aEditing);
    // The priority is raised so the height handle is preferred when it overlaps the other handles.
    handle.setPriority(10);
    return handle;
  }

  /**
   * Creates the sphere translation handle that can be used to drag the sphere.
   *
   * @param aSphere  the sphere
   * @param aContext the context
   */
  private ALspEditHandle createSphereTranslationHandle(ILcd3DEditableSphere aSphere, TLspEditContext aContext) {
    ALspEditHandle translateHandle;
    // In a 3D view dragging uses a projected translation. Otherwise a plain object translation is
    // used.
    if (aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      translateHandle = new TLspProjectedObjectTranslationHandle(aSphere);
    } else {
      translateHandle = new TLspObjectTranslationHandle(aSphere);
    }
    return translateHandle;
  }

  /**
   * This circle is derived from the sphere on every access: same radius, center dropped to z 0.
   * Subclasses supply the concrete circle type for the model reference.
   */
  private abstract static class SphereCircleBase extends ALinCircleAdapter {
    private final ILcdSphere sphere;

    public SphereCircleBase(ILcdSphere aSphere) {
      super();
      sphere = aSphere;
    }

    @Override
    protected double computeRadius() {
      return sphere.getRadius();
    }

    @Override
    protected ILcdPoint computeCenter() {
      // The center is cloned so that flattening it to z 0 leaves the sphere's own center
      // untouched.
      ILcd3DEditablePoint pt = sphere.getCenter().cloneAs3DEditablePoint();
      pt.move3D(pt.getX(), pt.getY(), 0);
      return pt;
    }
  }

  /**
   * This holds the center height saved at the start of a radius drag. Its sphere field tells
   * which sphere the saved height belongs to.
   */
  private static class HeightState {

    public final ILcdSphere sphere;
    public final double fHeight;

    public HeightState(ILcdSphere aSphere, double aHeight) {
      this.sphere = aSphere;
      this.fHeight = aHeight;
    }
  }
}
