/*
 * Makes a delegate editor work on shape lists by giving it one part at a time. Handles from the
 * delegate are tagged under a per-instance key with a SubGeometryRef that records the part.
 * Handles of the shape-edit type are replaced by a CompositeHandle. When an edit request carries
 * that tag, only the recorded part is edited. A translate request without the tag is applied to
 * every part. After a list is edited, it is invalidated if it supports that.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HeightTranslationHandle;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.edit.handle.TranslateDragHandler;
import com.luciad.view.lightspeed.edit.operation.EditCallback;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.edit.operation.EditResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Edits composite shapes, using {@link SubGeometryRef}.
 */
public class CompositeShapeEditor extends BaseShapeEditor {
  /**
   * The property key joins the class name with this instance's identity hash, so the tags are tied
   * to this editor rather than to other editors that share the handles' property maps.
   */
  private final String handleKey = CompositeShapeEditor.class.getSimpleName() + System.identityHashCode(this);

  private final ILspEditor delegate4;

  public CompositeShapeEditor(ILspEditor delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException("Delegate editor should not be null");
    }
    this.delegate4 = delegate;
  }

  @Override
  public boolean canEdit(TLspEditContext context) {
    if (!super.canEdit(context)) {
      return false;
    }
    return context.getGeometry() instanceof ILcdShapeList;
  }

  @Override
  public boolean canPerformOperation(EditRequest request, TLspEditContext context) {
    if (!super.canPerformOperation(request, context)) {
      return false;
    }
    // For a list, an operation is accepted when the request names a shape identifier or is a
    // translate. Any other operation is refused here without asking the delegate.
    Object id = request.getProperties().get(EditKeys.SHAPE_IDENTIFIER);
    if (context.getGeometry() instanceof ILcdShapeList) {
      return context.getGeometry() instanceof ILcdShapeList && id instanceof ILcdShape
             || request.getOperation() == TLspEditOperation.TRANSLATE;
    } else { // not a multi-geometry: just ask the delegate
      return delegate4.canPerformOperation(request, context);
    }
  }

  @Override
  public EditResult edit(EditRequest request, EditCallback callback, TLspEditContext context) {
    return super.edit(request, callback, context);
  }

  @Override
  protected EditResult editImpl(EditRequest request, EditCallback callback, TLspEditContext context) {
    Object geometry = context.getGeometry();
    if (!(geometry instanceof ILcdShapeList)) {
      return EditResult.NOT_EDITED;
    }

    // A tag under this editor's key means the request came from a handle made in getEditHandles or
    // getCreateHandle, so it targets one recorded part.
    if (request.getProperties().get(handleKey) instanceof SubGeometryRef) {
      SubGeometryRef geomRef = request.getProperties().get(handleKey) instanceof SubGeometryRef ? (SubGeometryRef) request.getProperties().get(handleKey) : null;

      // copy the geometry ref & update edit request
      geomRef = new SubGeometryRef(geomRef);
      // The reference and the property map are copied, so the sub-request can be changed without
      // touching the caller's request or the handle's stored reference.
      HashMap prop = new HashMap<>(request.getProperties());
      prop.put(handleKey, geomRef);
      EditRequest subRequest = new EditRequest(request.getOperation(), prop);

      Object sub = geomRef.getSubGeometry();

      // A tag with no part recorded falls back to editing every part, using the original request.
      if (sub != null) {
        return editSubGeometry((ILcdShapeList) geometry, (ILcdShape) sub, subRequest, callback, context);
      } else {
        return editAllSubGeometries((ILcdShapeList) geometry, request, callback, context);
      }
    } else {
      // With no tag, only translation has a meaning for the whole list, so it moves every part.
      // Any other operation is reported as not edited.
      if (request.getOperation() != TLspEditOperation.TRANSLATE) {
        return EditResult.NOT_EDITED;
      }

      return editAllSubGeometries((ILcdShapeList) geometry, request, callback, context);
    }
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext context) {
    if (!canEdit(context)) {
      return null;
    }

    if (context.getGeometry() instanceof ILcdShapeList) {
      ILcdShapeList geom = (ILcdShapeList) context.getGeometry();
      // Only a list with exactly one part gets a create handle. Lists with zero or several parts
      // fall through to the null at the end.
      if (geom.getShapeCount() == 1) { // only simple multis
        ILcdShape sub = geom.getShape(0);

        TLspEditContext ctx = new TLspEditContext(context);
        ctx.setGeometry(sub);

        GeometryHandler handle = delegate4.getCreateHandle(ctx);
        if (handle != null) {
          // wrap the subgeometry handle
          SubGeometryRef geomRef = (SubGeometryRef) handle.getProperties().get(handleKey);
          // The delegate may return a handle that already carries a reference under this key. The
          // part is then added to it rather than replacing it.
          if (geomRef == null) {
            geomRef = new SubGeometryRef(new ArrayList<ILcdShape>(Arrays.asList(sub)));
            handle.getProperties().put(handleKey, geomRef);
          } else {
            geomRef.addGeometry(sub);
          }
        }
        return handle;
      }
    } else {
      return delegate4.getCreateHandle(context);
    }
    return null;

  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext context) {
    if (!canEdit(context)) {
      return Collections.emptyList();
    }

    if (context.getGeometry() instanceof ILcdShapeList) {
      ILcdShapeList geom = (ILcdShapeList) context.getGeometry();
      List<GeometryHandler> list = new ArrayList<GeometryHandler>();
      for (int i = 0; i < geom.getShapeCount(); i++) {
        ILcdShape sub = geom.getShape(i);

        TLspEditContext ctx = new TLspEditContext(context);
        ctx.setGeometry(sub);

        Collection<GeometryHandler> handles = delegate4.getEditHandles(ctx);

        if (handles != null && !handles.isEmpty()) {
          for (GeometryHandler handle : handles) {
            // Handles of the shape-edit type are rebuilt as CompositeHandle for the part.
            // Translate-drag handles are passed through untagged, so a drag on them carries no tag
            // and reaches the translate-all branch of editImpl.
            if (!(handle instanceof ShapeEditHandle)) {
              // wrap the subgeometry handle
              // ignore translation handle
              if (!(handle instanceof TranslateDragHandler)) {
                SubGeometryRef geomRef = (SubGeometryRef) handle.getProperties().get(handleKey);
                if (geomRef == null) {
                  geomRef = new SubGeometryRef(new ArrayList<ILcdShape>(Arrays.asList(sub)));
                  handle.getProperties().put(handleKey, geomRef);
                } else {
                  geomRef.addGeometry(sub);
                }
              }
            } else {
              handle = new CompositeHandle(this, sub);
            }
            // don't allow to change the height of subgeometries
            if (geom.getShapeCount() != 1 && handle instanceof HeightTranslationHandle) {
              // With one part, the height handle is kept. With two or more, a height handle from
              // any part is dropped.
              continue;
            }
            list.add(handle);
          }
        }
      }
      return list;
    }
    return Collections.emptyList();
  }

  private EditResult editSubGeometry(ILcdShapeList geom, ILcdShape sub, EditRequest request, EditCallback callback, TLspEditContext context) {
    // just perform operation on the sub-geometry

    TLspEditContext ctx = withSubGeometry(sub, context);

    // The delegate gets a copied context whose geometry is the part, while the request still
    // carries the copied tag.
    EditResult er = delegate4.edit(request, callback, ctx);

    if (geom instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) geom).invalidateObject();
    }
    return er;
  }

  private EditResult editAllSubGeometries(ILcdShapeList geometry, EditRequest request, EditCallback callback, TLspEditContext context) {
    // update each sub geometry based on the edit request
    int size = geometry.getShapeCount();
    // The result fails if any part's edit fails, and counts as changed if any part changed. For
    // example, three parts where one fails and two change give EditResult(false, true, null).
    boolean nok = false;
    boolean edited = false;

    for (int i = 0; i < size; i++) {
      ILcdShape sub = geometry.getShape(i);

      TLspEditContext ctx = withSubGeometry(sub, context);

      EditResult r = delegate4.edit(request, callback, ctx);

      if (!r.isSuccessful()) {
        nok = true;
      }
      if (r.isChanged()) {
        edited = true;
      }
    }
    if (geometry instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) geometry).invalidateObject();
    }
    return new EditResult(!nok, edited, null);

  }

  private TLspEditContext withSubGeometry(ILcdShape sub, TLspEditContext context) {
    // The context is copied so that the caller's context keeps the whole list as its geometry
    // while the delegate sees the part.
    TLspEditContext ctx = new TLspEditContext(context);
    ctx.setGeometry(sub);
    return ctx;
  }
}
