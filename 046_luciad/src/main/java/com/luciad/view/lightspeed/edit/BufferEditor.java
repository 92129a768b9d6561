package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geometry.cartesian.Cartesian;
import com.luciad.internal.view.edit.support.handle.TranslateHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.Buffer;
import com.luciad.shape.shape2D.BufferPolyline;
import com.luciad.view.lightspeed.edit.handle.CreateGroupHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.request.EditAction;
import com.luciad.view.lightspeed.edit.request.EditRequest;
import com.luciad.view.lightspeed.edit.request.EditStatus;
import com.luciad.view.lightspeed.edit.request.PropertyEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 *   Shape editor for 2D linear shapes with a buffer width.
 *   This includes:
 *   <ul>
 *     <li>polylines with a buffer width
 *     <li>buffers around a base shape
 *   </ul>
 * </p>
 */
public class BufferEditor extends BaseShapeEditor {

  private static final String WIDTH_PROPERTY = "width";
  private LineEditor delegate3;

  /**
   * Creates a new buffer-based shape editor.
   */
  public BufferEditor() {
    delegate3 = new LineEditor();
  }

  /**
   * Creates a new buffer-based shape editor that delegates the editing of the base line
   * to the given <code>LineEditor</code>.
   * @param editor the internal <code>LineEditor</code>
   */
  public BufferEditor(LineEditor editor) {
    delegate3 = editor;
  }

  @Override
  public boolean canEdit(TLspEditContext context) {
    if (!super.canEdit(context)) {
      return false;
    }
    Object geometry = context.getGeometry();
    //Only works on shapes that we explicitly know how to edit
    return geometry instanceof BufferPolyline || geometry instanceof Buffer;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext context) {
    Object geometry = context.getGeometry();
    if (!(geometry instanceof BufferPolyline) && !(geometry instanceof Buffer)) {
      return Collections.emptyList();
    }
    ArrayList<GeometryHandler> result = new ArrayList<>();
    List<GeometryHandler> handles;
    // A BufferPolyline is its own base line; for a Buffer the line editor works on a copied
    // context holding the base shape so the caller's context keeps the buffer.
    if (geometry instanceof BufferPolyline) {
      handles = delegate3.getEditHandles(context);
    } else {
      TLspEditContext ec = new TLspEditContext(context);
      Buffer buffer = (Buffer) geometry;
      ec.setGeometry(buffer.getBaseShape());
      handles = delegate3.getEditHandles(ec);
    }
    result.addAll(handles);

    GeometryHandler translateHandle = createTranslateHandle(geometry, context);
    if (translateHandle != null) {
      result.add(translateHandle);
    }

    return result;
  }

  /**
   * <p>
   *   Returns an edit handle that allows editing the shape's width.
   *   The default implementation returns a {@link TranslateHandle} for the geometry.
   * </p>
   * <p>
   *   When subclassing the {@link BufferEditor} to provide a custom width handle, the method {@link #editImpl(EditRequest, ELspInteractionStatus, TLspEditContext)}
   *   should be adapted to use the properties of the handle, to set the width.
   * </p>
   * @param geometry the geometry to create the handle for
   * @param context the context of the edit
   * @return an edit handle that allows editing the shape's width
   */
  protected GeometryHandler createTranslateHandle(Object geometry, TLspEditContext context) {
    return createWidthHandle(geometry, true);
  }

  private GeometryHandler createWidthHandle(Object geometry, boolean translateOnDrag) {
    TranslateHandle translateHandle = new TranslateHandle(geometry);
    translateHandle.setTranslateOnDrag(translateOnDrag);
    return translateHandle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext context) {
    Object geometry = context.getGeometry();
    Collection<GeometryHandler> handles = new ArrayList<>();
    //Return a composite, consisting of the polyline regular handles and a buffer width handle.
    if (geometry instanceof BufferPolyline) {
      addCreateHandle(handles, geometry, context);
    } else if (geometry instanceof Buffer) {
      Buffer buffer = (Buffer) geometry;
      TLspEditContext editContext = new TLspEditContext(context);
      editContext.setGeometry(buffer.getBaseShape());
      addCreateHandle(handles, buffer, editContext);
    } else {
      return null;
    }
    // The width handle created here does not translate on drag, unlike the one from
    // createTranslateHandle used when editing.
    handles.add(createWidthHandle(geometry, false));//Does not translate on drag while creating.
    return new CreateGroupHandle(geometry, handles);
  }

  private void addCreateHandle(Collection<GeometryHandler> handles, Object geometry, TLspEditContext context) {
    GeometryHandler handle = delegate3.getCreateHandle(context);
    if (handle != null) {
      // This flag travels with the request back into editImpl, where it triggers the initial width
      // from the first segment.
      handle.getProperties().put(BufferProperty.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT, Boolean.TRUE);
      handles.add(handle);
    } else {
      // A base shape the line editor cannot create is treated as an error rather than yielding a
      // composite without line handles.
      throw new IllegalArgumentException("Could not retrieve create handle for given buffer: " + geometry);
    }
  }

  @Override
  protected EditStatus editImpl(EditRequest editRequest, ELspInteractionStatus queryAccessor, TLspEditContext context) {
    EditAction action = editRequest.getEditAction();
    EditStatus status;
    //First check the editrequest to see if we are editing the width
    Object geometry = context.getGeometry();

    // A width change is recognized only for property edits named "width" carrying a Double; the
    // sign is dropped, so -5 sets width 5.
    if (action == EditAction.PROPERTY_CHANGE) {
      PropertyEdit edit = (PropertyEdit) editRequest.getProperties().get(action.getPropertyKey());
      if (WIDTH_PROPERTY.equals(edit.getPropertyName())) {
        Object newWidth = edit.getNewValue();
        if (newWidth instanceof Double) {
          if (geometry instanceof BufferPolyline) {
            ((BufferPolyline) geometry).setWidth(Math.abs((double) newWidth));
            return EditStatus.SUCCESS;
          } else if (geometry instanceof Buffer) {
            ((Buffer) geometry).setWidth(Math.abs((double) newWidth));
            return EditStatus.SUCCESS;
          }
        }
      }
    }
    //Normal operation. Delegate to the line editor for the base shape.
    status = EditStatus.NO_CHANGE;
    if (geometry instanceof BufferPolyline || geometry instanceof Buffer)  {
      if (geometry instanceof Buffer) {
        Buffer buffer = (Buffer) geometry;
        TLspEditContext editContext = new TLspEditContext(context);
        editContext.setGeometry(buffer.getBaseShape());
        status = delegate3.editImpl(editRequest, queryAccessor, editContext);
        // The buffer is invalidated after the base shape changes so its derived geometry is
        // recomputed.
        buffer.invalidate();
      } else {
        status = delegate3.editImpl(editRequest, queryAccessor, context);
      }
    }
    // Runs after the delegate edit so the first segment already holds the new point; width is a
    // tenth of its length, e.g. a 200 m segment gives 20 m.
    if (Boolean.TRUE.equals(editRequest.getProperties().get(BufferProperty.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT))) {
      //In this case, the user is creating a new buffer. To ease the creation we adjust the initial buffer width,
      //based on the length of the first segment of the buffer.
      ILcdModelReference modelReference = context.getObjectContext().getModelReference();
      ILcdPointList polyline = getPolyline(geometry);
      if (polyline != null && polyline.getPointCount() > 1) {
        ILcdPoint point0 = polyline.getPoint(0);
        ILcdPoint point1 = polyline.getPoint(1);
        double distance;
        // Geodetic references, or grids with a geodetic projection, measure along the ellipsoid;
        // anything else uses plane distance in model units.
        if (isGeodetic(modelReference)) {
          distance = ((ILcdGeoReference) modelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(point0, point1);
        } else {
          distance = Cartesian.distance(point0, point1);
        }
        setBufferWidth(geometry, distance * 0.1);
      }
    }
    return status;
  }

  /**
   * Returns null for a Buffer whose base shape is not a point list, which skips the width
   * adjustment.
   */
  private static ILcdPointList getPolyline(Object geometry) {
    if (geometry instanceof BufferPolyline) {
      return (ILcdPointList) geometry;
    } else if (geometry instanceof Buffer) {
      Buffer buffer = (Buffer) geometry;
      ILcdShape baseShape = buffer.getBaseShape();
      if (baseShape instanceof ILcdPointList) {
        return (ILcdPointList) baseShape;
      }
    }
    return null;
  }

  private static void setBufferWidth(Object geometry, double width) {
    if (geometry instanceof BufferPolyline) {
      ((BufferPolyline) geometry).setWidth(width);
    } else if (geometry instanceof Buffer) {
      ((Buffer) geometry).setWidth(width);
    }
  }

  private static boolean isGeodetic(ILcdModelReference modelReference) {
    return modelReference instanceof ILcdGeodeticReference ||
           (modelReference instanceof ILcdGridReference && ((ILcdGridReference) modelReference).getProjection() instanceof TLcdGeodetic);
  }

  /**
   * Returns the settings object.
   * @return the settings object.
   */
  public BufferSettings getSettings() {
    return delegate3.getSettings();
  }

  /**
   * Sets a new settings object.
   * @param settings the new settings object.
   */
  public void setSettings(BufferSettings settings) {
    delegate3.setSettings(settings);
  }

}
