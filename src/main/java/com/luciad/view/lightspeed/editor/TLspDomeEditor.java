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
import com.luciad.shape.shape3D.ILcd3DEditableDome;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.TLcdXYZPoint;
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
 * <p>
 * Editor for {@link ILcd3DEditableDome} instances, acting on instances of {@link TLspEditContext} that
 * contain such an ILcd3DEditableDome instance as the geometry.
 * </p>
 * <p>
 *   Besides a handle to change the radius, handles are provided to move the center of the dome,
 *   to change its height and to translate it.
 * </p>
 */
public class TLspDomeEditor extends ALspEditor {

  private static final String radiusPropertyName = "radius";

  /**
   * Identifies the type of the handle.
   */
  public enum HandleIdentifier {
    RADIUS, HEIGHT_POINT, CENTER_POINT;
  }

  /**
   * Keys that can be linked to properties when creating edit handles.
   * The handles are responsible for putting these properties in the {@link TLspEditOperation} during handle interaction.
   */
  public enum PropertyKeys {
    /**
     * Identifies the type of the handle, follows the {@link HandleIdentifier} contract.
     */
    HANDLE_IDENTIFIER
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd3DEditableDome;
  }

  @Override
  protected TLspEditOperationResult editImpl(
      TLspEditOperation aOperation,
      ELspInteractionStatus aInteractionStatus,
      TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd3DEditableDome)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd3DEditableDome dome = (ILcd3DEditableDome) geometry;

    TLspEditOperationType type = aOperation.getType();
    if (type == TLspEditOperationType.MOVE) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMove(dome, descriptor);
      return TLspEditOperationResult.SUCCESS;
    } else if (type == TLspEditOperationType.PROPERTY_CHANGE) {
      // Only property changes tagged with the RADIUS handle identifier are applied; any other
      // property change reports FAILED.
      Object property = aOperation.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
      if (property == HandleIdentifier.RADIUS) {
        // This check repeats the branch condition above it, so it never fails on this path.
        if (!TLspEditOperationType.PROPERTY_CHANGE.equals(aOperation.getType())) {
          return TLspEditOperationResult.FAILED;
        }
        // A radius change needs a descriptor under the property change key. Without one the edit
        // falls through and reports FAILED.
        TLspPropertyChangeDescriptor<Double> descriptor =
            (TLspPropertyChangeDescriptor) aOperation.getProperties().get(TLspEditOperationType.PROPERTY_CHANGE.getPropertyKey());
        if (descriptor != null) {
          dome.setRadius(descriptor.getNewValue().doubleValue());
          return TLspEditOperationResult.SUCCESS;
        }
      }
    }
    return TLspEditOperationResult.FAILED;
  }

  private void applyMove(ILcd3DEditableDome aDome, TLspMoveDescriptor aDescriptor) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();
    // A null start point marks an absolute move to the target point; otherwise the move is the
    // difference between the target and start points.
    if (startPoint == null) {
      //absolute move
      double nz = aDescriptor.getConstraints().z() ? targetPoint.getZ() : aDome.getFocusPoint().getZ();
      // An absolute move may put the focus point at any height, so a negative target is clamped to
      // zero. With z constrained and a target z of -30, the dome is moved to z = 0.
      if (nz < 0) {nz = 0.0;} //make sure the center point never moves below sea level
      aDome.move3D(
          aDescriptor.getConstraints().x() ? targetPoint.getX() : aDome.getFocusPoint().getX(),
          aDescriptor.getConstraints().y() ? targetPoint.getY() : aDome.getFocusPoint().getY(),
          nz
      );
    } else {
      //Relative move
      double dz = aDescriptor.getConstraints().z() ? targetPoint.getZ() - startPoint.getZ() : 0;
      //make sure the center point never moves below sea level
      if (dz + aDome.getFocusPoint().getZ() < 0) {
        // The drop is limited so the focus point lands at zero. With the focus point at z = 40 and
        // a drag of -100, dz becomes -40 instead.
        dz = -aDome.getFocusPoint().getZ();
      }
      // Axes that are not constrained contribute no translation, so a drag restricted to z leaves
      // x and y unchanged.
      TLcdXYZPoint translation =
          new TLcdXYZPoint(
              aDescriptor.getConstraints().x() ? (targetPoint.getX() - startPoint.getX()) : 0,
              aDescriptor.getConstraints().y() ? (targetPoint.getY() - startPoint.getY()) : 0,
              dz);
      aDome.translate3D(translation.getX(), translation.getY(), translation.getZ());
    }
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd3DEditableDome)) {
      return null;
    }
    // The projected translation handle is only offered for a geodetic model reference shown in a
    // 3D view.
    final boolean is3D = aContext.getObjectContext().getView().getViewType() == ILspView.ViewType.VIEW_3D &&
                         aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    final ILcd3DEditableDome dome = (ILcd3DEditableDome) geometry;
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    Collection<ALspEditHandle> handles = new ArrayList<>();
    // During creation the center handle always reads the dome's current center, so it follows each
    // move of the dome.
    TLspPointSetHandle centerHandle = new TLspPointSetHandle(geometry, null, modelRef) {
      @Override
      public ILcdPoint getPoint() {
        return dome.getCenter();
      }
    };
    if (is3D) {
      handles.add(new TLspProjectedObjectTranslationHandle(geometry));
    }
    handles.add(centerHandle);
    // Passing false turns off translate-on-drag for the radius handle while the dome is being
    // created.
    ALspEditHandle radiusHandle = createRadiusOutlineHandle(dome, aContext, false);
    if (radiusHandle != null) {
      handles.add(radiusHandle);
    }
    // A height handle is only considered in a 3D view, and createHeightHandle can still return
    // null there.
    if (aContext.getObjectContext().getView().getViewType() == ILspView.ViewType.VIEW_3D) {
      ALspEditHandle heightHandle = createHeightHandle(dome, aContext, false);
      if (heightHandle != null) {
        handles.add(heightHandle);
      }
    }
    TLspStaticCreateHandle staticCreateHandle = new TLspStaticCreateHandle(geometry, handles);
    // In that case the projected translation handle sits at index 0. Starting at index 1 makes
    // creation begin with the center handle, so the order in which handles are added above must
    // stay in step with this index.
    if (is3D) {
      staticCreateHandle.setNextHandleIndex(1);
    }
    return staticCreateHandle;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd3DEditableDome)) {
      return Collections.emptyList();
    }

    ILcd3DEditableDome dome = (ILcd3DEditableDome) geometry;
    ArrayList<ALspEditHandle> handles = new ArrayList<>();

    // The handles are added in this order, and a handle is skipped when its factory returns null.
    ALspEditHandle centerHandle = createCenterHandle(dome, aContext);
    if (centerHandle != null) {
      handles.add(centerHandle);
    }

    ALspEditHandle radiusHandle = createRadiusHandle(dome, aContext);
    if (radiusHandle != null) {
      handles.add(radiusHandle);
    }

    ALspEditHandle heightHandle = createHeightTranslationHandle(dome, aContext);
    if (heightHandle != null) {
      handles.add(heightHandle);
    }

    ALspEditHandle translationHandle = createObjectTranslationHandle(dome, aContext);
    if (translationHandle != null) {
      handles.add(translationHandle);
    }
    return handles;
  }

  /**
   * Create a handle to adjust the radius of the dome.
   *
   * @param aDome the dome to create a handle for
   * @param aContext the context
   * @return a handle to adjust the radius.
   */
  protected ALspEditHandle createRadiusHandle(ILcd3DEditableDome aDome, TLspEditContext aContext) {
    return createRadiusOutlineHandle(aDome, aContext, true);
  }

  /**
   * Create a handle to change the center of the dome
   *
   * @param aDome the dome to create a handle for
   * @param aContext the context
   * @return a handle to move the center.
   */
  protected ALspEditHandle createCenterHandle(ILcd3DEditableDome aDome, TLspEditContext aContext) {
    return createCenterTranslationHandle(aDome, aContext);
  }

  /**
   * Create a handle to change the height of the dome
   *
   * @param aDome the dome to create a handle for
   * @param aContext the context
   * @return a handle to change the height.
   */
  protected ALspEditHandle createHeightTranslationHandle(ILcd3DEditableDome aDome, TLspEditContext aContext) {
    return createHeightHandle(aDome, aContext, true);
  }

  /**
   * Create a handle to translate the dome.
   *
   * @param aDome the dome to create a handle for
   * @param aContext the context
   * @return a handle to translate the dome
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd3DEditableDome aDome, TLspEditContext aContext) {
    return createDefaultTranslationHandle(aDome, aContext);
  }

  private ALspEditHandle createRadiusOutlineHandle(ILcd3DEditableDome aDome, TLspEditContext aContext, boolean aEditing) {
    final ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    ILcdCircle circle;
    // A geodetic model reference gives a lon-lat circle on the datum's ellipsoid, so the radius is
    // measured on the ellipsoid; other references use a planar XY circle.
    if (modelReference instanceof ILcdGeodeticReference) {
      circle = new DomeOutline(aDome) {
        @Override
        protected ILcdCircle createCircle(ILcdPoint aPoint, double aRadius) {
          ILcdEllipsoid ellipsoid = ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid();
          return new TLcdLonLatCircle(aPoint.getX(), aPoint.getY(), aRadius, ellipsoid);
        }
      };
    } else {
      circle = new DomeOutline(aDome) {
        @Override
        protected ILcdCircle createCircle(ILcdPoint aPoint, double aRadius) {
          return new TLcdXYCircle(aPoint.getX(), aPoint.getY(), aRadius);
        }
      };
    }

    ALspOutlineResizeHandle handle = new ALspOutlineResizeHandle(circle) {
      @Override
      protected String getPropertyName() {
        return radiusPropertyName;
      }

      @Override
      protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
        // When translate-on-drag is off, the handle activates on any event; when it is on, the
        // superclass decides.
        return !isTranslateOnDrag() || super.canActivate(aEvent, aEditContext);
      }

      @Override
      protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
        // The circle's center is used as the reference point for resizing, so the radius is
        // measured from the center rather than from the clicked spot.
        ILcdCircle circle = (ILcdCircle) aObject;
        return circle.getCenter();
      }
    };
    handle.setTranslateOnDrag(aEditing);
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.RADIUS);
    return handle;
  }

  private ALspEditHandle createCenterTranslationHandle(final ILcd3DEditableDome aDome, TLspEditContext aContext) {
    // One clone of the center is kept and reused, and it is updated on every getPoint call.
    final ILcd3DEditablePoint lcp = aDome.getCenter().cloneAs3DEditablePoint();

    ILcdPoint centerPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // The center is flattened to zero height, so the handle sits at ground level whatever the
        // dome's height is.
        lcp.move3D(aDome.getCenter().getX(), aDome.getCenter().getY(), 0);
        return lcp;
      }};

    TLspPointTranslationHandle handle =
        new TLspPointTranslationHandle(aDome, centerPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return handle;
  }

  private ALspEditHandle createHeightHandle(ILcd3DEditableDome aDome, TLspEditContext aContext, boolean aEditing) {
    // Height editing needs a 3D world transformation; in other views no height handle is made.
    if (!(aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    TLspObjectHeightTranslationHandle handle = new TLspObjectHeightTranslationHandle(aDome);
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.HEIGHT_POINT);
    handle.setTranslateOnDrag(aEditing);
    // A priority of 10 lets this handle take precedence over handles with a lower priority where
    // they overlap.
    handle.setPriority(10);
    return handle;
  }

  private ALspEditHandle createDefaultTranslationHandle(ILcd3DEditableDome aDome, TLspEditContext aContext) {
    final ALspEditHandle handle;
    if (aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      handle = new TLspProjectedObjectTranslationHandle(aDome);
    } else {
      handle = new TLspObjectTranslationHandle(aDome);
    }
    return handle;
  }

  /**
   * Circle based on the radius of a dome, with the dome's center moved to zero height,
   * used by the radius handle.
   */
  private static abstract class DomeOutline extends ALinCircleAdapter {

    private final ILcdDome dome;

    public DomeOutline(ILcdDome aDome) {
      this.dome = aDome;
    }

    @Override
    protected double computeRadius() {
      return dome.getRadius();
    }

    @Override
    protected ILcdPoint computeCenter() {
      // The center is cloned before z is set to zero so that the dome's own center is never
      // changed.
      ILcd3DEditablePoint pt = dome.getCenter().cloneAs3DEditablePoint();
      pt.move3D(pt.getX(), pt.getY(), 0);
      return pt;
    }
  }
}
