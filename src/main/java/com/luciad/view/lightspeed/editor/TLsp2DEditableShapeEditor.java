/*
 * Lets a 2D editable shape be moved as a whole: getEditHandles offers one translation handle, and
 * editImpl carries out MOVE operations by moving or translating the shape. Every other operation
 * type fails, and no create handle is offered. canEdit combines the base delegate check with a
 * geometry type check, and getEditHandles relies on it before building handles.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * Editor for a 2D editable shape.
 * <p/>
 * This editor supports moving objects.
 *
 * @see ILcd2DEditableShape
 */
public class TLsp2DEditableShapeEditor extends ALspEditor {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLsp2DEditableShapeEditor.class.getName() );

  @Override
  public boolean canEdit( TLspEditContext aContext ) {
    return super.canEdit( aContext ) && aContext.getGeometry() instanceof ILcd2DEditableShape;
  }

  @Override
  protected TLspEditOperationResult editImpl( TLspEditOperation aOperation,
                                              ELspInteractionStatus aInteractionStatus,
                                              TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    // A geometry of another type logs a warning and fails here instead of throwing on the cast
    // below.
    if ( !( object instanceof ILcd2DEditableShape ) ) {
      sLogger.warn( "Given object is not an editable shape" );
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableShape shape = (ILcd2DEditableShape) object;

    TLspEditOperationType type = aOperation.getType();
    if ( type.equals( TLspEditOperationType.MOVE ) ) {
      // A MOVE operation is expected to carry a TLspMoveDescriptor under the type's property key;
      // anything else throws on this cast.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get( type.getPropertyKey() );
      ILcdPoint startPoint = descriptor.getStartPoint();
      ILcdPoint targetPoint = descriptor.getTargetPoint();

      // The horizontal position changes only when both the x and y constraint flags are set.
      if ( descriptor.getConstraints().x() && descriptor.getConstraints().y() ) {
        // Without a start point the target is an absolute position. With one, the shape shifts by
        // the difference: start (1,2) and target (4,6) translate by (3,4).
        if ( startPoint == null ) {
          shape.move2D( targetPoint.getX(), targetPoint.getY() );
        } else {
          shape.translate2D( targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY() );
        }
      }

      // Height changes only for 3D editable shapes. In the absolute case x and y come from the
      // focus point after the 2D step, so only z changes here.
      if ( descriptor.getConstraints().z() && shape instanceof ILcd3DEditableShape ) {
        if ( startPoint == null ) {
          ( (ILcd3DEditableShape) shape ).move3D( shape.getFocusPoint().getX(), shape.getFocusPoint().getY(), targetPoint.getZ() );
        } else {
          ( (ILcd3DEditableShape) shape ).translate3D( 0.0, 0.0, targetPoint.getZ() - startPoint.getZ() );
        }
      }

      // SUCCESS is returned even when no constraint flag let anything change.
      return TLspEditOperationResult.SUCCESS;
    }
    return TLspEditOperationResult.FAILED;
  }

  @Override
  public List<ALspEditHandle> getEditHandles( TLspEditContext aContext ) {
    // Non-editable contexts get no handles at all.
    if ( !canEdit( aContext ) ) {
      return Collections.emptyList();
    }

    ALspEditHandle handle;
    Object object = aContext.getGeometry();

    if ( object instanceof ILcd2DEditableShape ) {
      handle = createObjectTranslationHandle( (ILcd2DEditableShape) object, aContext );
    } else {
      handle = null;
    }
    // A subclass override of createObjectTranslationHandle may return null, which yields an empty
    // list.
    if ( handle != null ) {
      return Collections.singletonList( handle );
    }
    return Collections.emptyList();
  }

  /**
   * Creates the edit handle that should be used for translating the shape.
   *
   * @param aShape  The editable shape.
   * @param aContext The current edit context.
   * @return The translation handle or {@code null} if none.
   */
  protected ALspEditHandle createObjectTranslationHandle( ILcd2DEditableShape aShape, TLspEditContext aContext ) {
    return new TLspObjectTranslationHandle( aShape );
  }

  @Override
  public ALspEditHandle getCreateHandle( TLspEditContext aContext ) {
    // Creating new shapes is not supported by this editor.
    return null;
  }
}
