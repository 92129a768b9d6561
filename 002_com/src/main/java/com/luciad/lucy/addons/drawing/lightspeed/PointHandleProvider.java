/*
 * Handle editor limited to meridian and parallel segments. Its creation handle is a composite of a
 * PointSnapHandle for the sequence and a PointHandle for point 1, both keyed with HandleKey.INDEX.
 * The point and indexed handle factories return null, so these overrides supply no other handles.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.shape.MeridianSegment;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelSegment;
import com.luciad.internal.view.lightspeed.editor.handle.PointSnapHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.PointSequenceShape;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.view.lightspeed.editor.EditableObject;
import com.luciad.view.lightspeed.editor.HandleKey;
import com.luciad.view.lightspeed.editor.ShapeHandleEditor;
import com.luciad.view.lightspeed.editor.handle.CompositeHandle;
import com.luciad.view.lightspeed.editor.handle.Handle;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Editor for meridian and parallel segments. The create handle combines a point snap handle
 * with a {@link PointHandle} for the second point; no point or indexed handles are provided.
 */
class PointHandleProvider extends ShapeHandleEditor {
  @Override
  public boolean canEdit( EditableObject editableObject ) {
    // Both the base check and the geometry type must pass; getCreateHandle repeats this check
    // before casting.
    return super.canEdit( editableObject ) && ( editableObject.getGeometry() instanceof MeridianSegment || editableObject.getGeometry() instanceof ParallelSegment );
  }

  protected Handle createPointHandle( ILcd2DEditableShape aRefShape, EditableObject aEditableObject ) {
    return null;
  }

  protected Handle createIndexedHandle( ILcd2DEditableShape aRefShape, int aIndex, EditableObject aEditableObject ) {
    return null;
  }

  @Override
  public Handle getCreateHandle( EditableObject aEditableObject ) {
    Object editableShape = aEditableObject.getGeometry();
    if ( !canEdit( aEditableObject ) ) {
      return null;
    }
    PointSequenceShape pointSequence = (PointSequenceShape) editableShape;
    ILcdModelReference mR = aEditableObject.getContext().getModelReference();
    Collection<Handle> handles = new ArrayList<>();
    // Handles reach CompositeHandle in this order. The PointHandle for index 1 forwards events
    // while the sequence has fewer than two points.
    handles.add( new PointSnapHandle( pointSequence, mR, HandleKey.INDEX, true ) );
    handles.add( createVertexHandle( pointSequence, mR, 1 ) );
    return new CompositeHandle( editableShape, handles );
  }

  private static Handle createVertexHandle( PointSequenceShape aShape, ILcdModelReference aModelReference, int lineIndex ) {
    // The point index is always 1, whatever lineIndex is; lineIndex only sets the INDEX property,
    // and the single caller passes 1 as well.
    Handle handle = new PointHandle( aShape, aModelReference, 1 );
    handle.getProperties().put( HandleKey.INDEX, lineIndex );
    return handle;
  }
}
