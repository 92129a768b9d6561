package com.luciad.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.TLinBoundsCornerPointEditUtil;
import com.luciad.internal.view.lightspeed.editor.handle.FocusPointHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectHeightTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspProjectedObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.awt.AWTEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Editor for {@link ILcd2DEditableBounds} objects. It provides the following edit handles:</p>
 * <ul>
 *     <li> corner points to resize, </li>
 *     <li> area translation in the plane, </li>
 *     <li> bottom or top of a 3D object ({@link ILcd3DEditableBounds}) in the vertical direction. </li>
 * </ul>
 */
public class TLspBoundsEditor extends ALspEditor {
  /**
   * The logger is named after the GXY bounds painter class, not this editor.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYBoundsPainter.class.getName() );

  /** Keys to collect some information for edit operations. */
  public enum PropertyKeys {
    HANDLE_IDENTIFIER
  }

  /**
   * Identifiers of a handle.
   */
  public enum HandleIdentifier {
    SOUTH_WEST, NORTH_WEST, NORTH_EAST, SOUTH_EAST, MAXIMUM_HEIGHT, MINIMUM_HEIGHT, HEIGHT
  }

  private TLinBoundsCornerPointEditUtil cornerPointEditUtil = new TLinBoundsCornerPointEditUtil( sLogger );
  /**
   * Flip states are keyed by identity and held weakly, so edited bounds can be garbage collected
   * and equal bounds do not share a state.
   */
  private TLcdWeakIdentityHashMap<ILcdBounds, FlipState> flipStates = new TLcdWeakIdentityHashMap<>();

  @Override
  public boolean canEdit( TLspEditContext aContext ) {
    if ( !super.canEdit( aContext ) ) {
      return false;
    }

    return aContext.getGeometry() instanceof ILcd2DEditableBounds;
  }

  @Override
  public List<ALspEditHandle> getEditHandles( TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditableBounds ) ) {
      return Collections.emptyList();
    }
    ILcd2DEditableBounds bounds = (ILcd2DEditableBounds) object;

    List<ALspEditHandle> handles = new ArrayList<>();
    if ( bounds instanceof ILcd3DEditableBounds ) {
      ALspEditHandle maxHandle = createMaximumHeightHandle( (ILcd3DEditableBounds) bounds, aContext );
      if ( maxHandle != null ) {
        handles.add( maxHandle );
      }

      ALspEditHandle minHandle = createMinimumHeightHandle( (ILcd3DEditableBounds) bounds, aContext );
      if ( minHandle != null ) {
        handles.add( minHandle );
      }

      ALspEditHandle centerHandle = createHeightTranslationHandle( (ILcd3DEditableBounds) bounds, aContext );
      if ( centerHandle != null ) {
        handles.add( centerHandle );
      }
    }

    ALspEditHandle resizeHandle = createBoundsResizeHandle( bounds, aContext, HandleIdentifier.SOUTH_WEST );
    if ( resizeHandle != null ) {
      handles.add( resizeHandle );
    }
    resizeHandle = createBoundsResizeHandle( bounds, aContext, HandleIdentifier.NORTH_WEST );
    if ( resizeHandle != null ) {
      handles.add( resizeHandle );
    }
    resizeHandle = createBoundsResizeHandle( bounds, aContext, HandleIdentifier.NORTH_EAST );
    if ( resizeHandle != null ) {
      handles.add( resizeHandle );
    }
    resizeHandle = createBoundsResizeHandle( bounds, aContext, HandleIdentifier.SOUTH_EAST );
    if ( resizeHandle != null ) {
      handles.add( resizeHandle );
    }

    ALspEditHandle translationHandle = createObjectTranslationHandle( bounds, aContext );
    if ( translationHandle != null ) {
      handles.add( translationHandle );
    }

    return handles;
  }

  private boolean isGeo3D( TLspEditContext aContext ) {
    return aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
           aContext.getObjectContext().getModelReference() instanceof ILcdGeoReference;
  }

  /**
   * Return an edit handle to control the minimum height of the bounds.
   * @param aBounds the bounds from which we want to control the minimum height.
   * @param aContext the edit context.
   * @return a created edit handle, or {@code null} if the view is not 3D or the model reference is not geodetic.
   */
  protected ALspEditHandle createMinimumHeightHandle( ILcd3DEditableBounds aBounds, TLspEditContext aContext ) {
    return isGeo3D( aContext ) ? createMinimumHeightFocusHandle( aBounds, aContext, true ) : null;
  }

  /**
   * Return an edit handle to translate the bounds in the vertical direction.
   * @param aBounds the bounds from which we want to control the height.
   * @param aContext the edit context.
   * @return a created edit handle, or {@code null} if the view is not 3D or the model reference is not geodetic.
   */
  protected ALspEditHandle createHeightTranslationHandle( ILcd3DEditableBounds aBounds, TLspEditContext aContext ) {
    return isGeo3D( aContext ) ? createHeightHandle( aBounds, true ) : null;
  }

  /**
   * Return an edit handle to control the maximum height of the bounds.
   * @param aBounds the bounds from which we want to control the maximum height.
   * @param aContext the edit context.
   * @return a created edit handle, or {@code null} if the view is not 3D or the model reference is not geodetic.
   */
  protected ALspEditHandle createMaximumHeightHandle( ILcd3DEditableBounds aBounds, TLspEditContext aContext ) {
    return isGeo3D( aContext ) ? createMaximumHeightFocusHandle( aBounds, aContext, true ) : null;
  }

  /**
   * Return an edit handle to translate the whole bounds.
   * @param aBounds the bounds to translate
   * @param aContext the edit context.
   * @return a created edit handle corresponding to the chosen parameters.
   */
  protected ALspEditHandle createObjectTranslationHandle( ILcd2DEditableBounds aBounds, TLspEditContext aContext ) {
    return createTranslationHandle( aBounds, aContext );
  }

  /**
   * Return an edit handle to control the corner of the bounds with the corresponding identifier.
   *
   * @param aBounds the bounds to resize
   * @param aContext the edit context.
   * @param aPointID An enum referencing which corner the handle controls.
   * @return a created edit handle corresponding to the chosen parameters.
   */
  protected ALspEditHandle createBoundsResizeHandle( ILcd2DEditableBounds aBounds, TLspEditContext aContext, HandleIdentifier aPointID ) {
    return createCornerResizeHandle( aBounds, aContext, aPointID );
  }

  /**
   * Create an edit handle located on the focus Point, which is used to control the minimum height of a 3D bounds.
   * @param aBounds Bounds to create the handle to control the height of.
   * @param aContext Context of the edit operation.
   * @param aEditing           True if a drag of the handle immediately results in an edit operation.
   * @return the created FocusPointHandle.
   */
  private ALspEditHandle createMinimumHeightFocusHandle( final ILcd3DEditableBounds aBounds, TLspEditContext aContext, boolean aEditing ) {
    // The wrapper reads the focus point each time it is asked for, so the handle follows the
    // bounds as it changes instead of a copy taken here.
    ALinPointWrapper focusPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aBounds.getFocusPoint();
      }
    };
    // 0 selects the bottom of the focus point handle; the maximum height variant below passes 1.
    FocusPointHandle handle = new FocusPointHandle( aBounds, focusPoint, 0, aContext.getObjectContext().getModelReference() );
    handle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINIMUM_HEIGHT );
    handle.setTranslateOnDrag( aEditing );
    return handle;
  }

  /**
   * Creates an edit handle for the height of the bounding box. Dragging this handle translates the box up and down.
   * @param aBounds Bounds to create the handle for.
   * @param aEditing           True if a drag of the handle immediately results in an edit operation.
   * @return the created heightHandle.
   */
  private ALspEditHandle createHeightHandle( ILcd3DEditableBounds aBounds, boolean aEditing ) {
    TLspObjectHeightTranslationHandle handle = new TLspObjectHeightTranslationHandle( aBounds );
    handle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.HEIGHT );
    // The priority is 10, so that where handles overlap, the height handle is chosen by handle
    // priority.
    handle.setPriority( 10 );
    handle.setTranslateOnDrag( aEditing );
    return handle;
  }

  /**
   * Create an edit handle located on the focus Point, which is used to control the maximum height of a 3D bounds.
   * @param aBounds Bounds to create the handle to control the height of.
   * @param aContext Context of the edit operation.
   * @param aEditing           True if a drag of the handle immediately results in an edit operation.
   * @return the created FocusPointHandle.
   */
  private ALspEditHandle createMaximumHeightFocusHandle( final ILcd3DEditableBounds aBounds, TLspEditContext aContext, boolean aEditing ) {
    ALinPointWrapper focusPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return aBounds.getFocusPoint();
      }
    };
    FocusPointHandle handle = new FocusPointHandle( aBounds, focusPoint, 1, aContext.getObjectContext().getModelReference() );
    handle.getProperties().put( PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAXIMUM_HEIGHT );
    handle.setTranslateOnDrag( aEditing );
    return handle;
  }

  /**
   * Creates a handle to translate the object in the XY plane.
   *
   * @param aBounds The object to create the handle for.
   * @param aContext           The context of the edit operation.
   * @return The created handle.
   */
  private ALspEditHandle createTranslationHandle( ILcd2DEditableBounds aBounds, TLspEditContext aContext ) {
    ALspEditHandle handle;
    // The projected translation handle is used only for 3D bounds in a 3D view with a geodetic
    // reference; every other case translates in plain XY.
    if ( aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
         aBounds instanceof ILcd3DEditableBounds &&
         aContext.getObjectContext().getModelReference() instanceof ILcdGeoReference ) {
      handle = new TLspProjectedObjectTranslationHandle( aBounds );
    } else {
      handle = new TLspObjectTranslationHandle( aBounds );
    }
    return handle;
  }

  /**
   * Creates a handle to resize the given bounds by dragging one of the four corner points.
   *
   * @param aBounds The bounds to create the handle for.
   * @param aContext           The context of the edit operation.
   * @param aIndex             The corner index of the handle to create.
   * @return The created handle.
   */
  private CornerResizeHandle createCornerResizeHandle( ILcd2DEditableBounds aBounds, TLspEditContext aContext, HandleIdentifier aIndex ) {
    return new CornerResizeHandle( aContext.getObjectContext().getModelReference(), aBounds, aIndex, this );
  }

  @Override
  public ALspEditHandle getCreateHandle( TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditableBounds ) ) {
      return null;
    }

    ILcd2DEditableBounds bounds = (ILcd2DEditableBounds) object;

    Collection<ALspEditHandle> handles = createCreateHandles( bounds, aContext );
    TLspStaticCreateHandle result = new TLspStaticCreateHandle( bounds, handles ) {
      @Override
      public ALspEditHandle next(
          AWTEvent aEvent, TLspEditContext aEditContext ) {
        // Right after the focus point handle, skip the next three corner
        // handles so that the north-east corner handle is used
        if ( getNextHandleIndex() == 1 ) {
          super.next( aEvent, aEditContext );
          super.next( aEvent, aEditContext );
          super.next( aEvent, aEditContext );
        }
        return super.next( aEvent, aEditContext );
      }
    };
    // Creation always starts with the focus point set handle at index 0.
    result.setNextHandleIndex( 0 );
    return result;
  }

  private Collection<ALspEditHandle> createCreateHandles( ILcd2DEditableBounds aBounds, TLspEditContext aContext ) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    List<ALspEditHandle> handles = new ArrayList<>();
    // Handle to set the focus point
    handles.add( new TLspPointSetHandle( aBounds, aBounds.getFocusPoint(), modelRef ) );
    // Add 4 corner handles as well
    handles.add( createCornerResizeHandle( aBounds, aContext, HandleIdentifier.SOUTH_WEST ) );
    handles.add( createCornerResizeHandle( aBounds, aContext, HandleIdentifier.SOUTH_EAST ) );
    handles.add( createCornerResizeHandle( aBounds, aContext, HandleIdentifier.NORTH_WEST ) );
    // The north-east corner must stay fourth among the corners, in position 4 of the list, because
    // getCreateHandle skips straight to it.
    CornerResizeHandle initialResizeHandle =
            createCornerResizeHandle( aBounds, aContext, HandleIdentifier.NORTH_EAST );
    // During creation this handle must not translate immediately on drag, so the first drag sizes
    // the box from the focus point.
    initialResizeHandle.setTranslateOnDrag( false );
    handles.add( initialResizeHandle );

    boolean is3D = aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
                   aBounds instanceof ILcd3DEditableBounds &&
                   aContext.getObjectContext().getModelReference() instanceof ILcdGeoReference;
    if ( is3D ) {
      // In 3D, the maximum height is set as the last creation step
      ILcd3DEditableBounds bounds3D = (ILcd3DEditableBounds) aBounds;
      handles.add( createMaximumHeightFocusHandle( bounds3D, aContext, false ) );
    }

    return handles;
  }

  @Override
  protected TLspEditOperationResult editImpl( TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext ) {
    Object object = aContext.getGeometry();
    if ( !( object instanceof ILcd2DEditableBounds ) ) {
      return TLspEditOperationResult.FAILED;
    }

    ILcd2DEditableBounds bounds = (ILcd2DEditableBounds) object;

    if ( aOperation.getType().equals( TLspEditOperationType.MOVE ) ) {
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey() );
      ILcdPoint startPoint = moveDescriptor.getStartPoint();
      ILcdPoint targetPoint = moveDescriptor.getTargetPoint();

      HandleIdentifier handleIdentifier = (HandleIdentifier) aOperation.getProperties().get( PropertyKeys.HANDLE_IDENTIFIER );
      // a move in Z without handle identifier is a height translation
      if (handleIdentifier == null && aOperation.getType() == TLspEditOperationType.MOVE
          && ((TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey())).
          getConstraints().z()) {
        if (! (bounds instanceof ILcd3DEditableBounds)) {
          return TLspEditOperationResult.FAILED;
        }
        handleIdentifier = HandleIdentifier.HEIGHT;
      }
      if ( handleIdentifier != null) {
        // These identifiers only come from handles made for ILcd3DEditableBounds, so the cast
        // holds.
        if ( ( handleIdentifier == HandleIdentifier.HEIGHT || handleIdentifier == HandleIdentifier.MAXIMUM_HEIGHT || handleIdentifier == HandleIdentifier.MINIMUM_HEIGHT ) ) {
          applyHeightChange( handleIdentifier, moveDescriptor, (ILcd3DEditableBounds) bounds );
        } else {
          // corner edit moves
          applyCornerChange( bounds, handleIdentifier, targetPoint );
        }
      } else {
        // Without a start point, the target is an absolute location for the bounds location rather
        // than a drag delta.
        if (startPoint == null) {
          bounds.move2D( targetPoint );
        }
        else {
          bounds.translate2D( targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY() );
        }
      }

      return TLspEditOperationResult.SUCCESS;
    }

    return TLspEditOperationResult.FAILED;
  }

  /**
   * Handle a corner point change.
   * @param aBounds The bounds to change.
   * @param aHandleIdentifier location of the corner point to move
   * @param aTargetPoint target point of the move operation
   */
  private void applyCornerChange( ILcd2DEditableBounds aBounds, HandleIdentifier aHandleIdentifier, ILcdPoint aTargetPoint ) {
    // UPPER_RIGHT is the fallback when the identifier is not one of the four corners.
    TLinBoundsCornerPointEditUtil.CornerIdentifier id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
    switch ( aHandleIdentifier ) {
      case NORTH_EAST:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
        break;
      case SOUTH_EAST:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_RIGHT;
        break;
      case SOUTH_WEST:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_LEFT;
        break;
      case NORTH_WEST:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_LEFT;
        break;
      default:
        break;
    }
    // The util can return a different corner when the drag crosses the opposite edge; the change
    // from id to newID tells which axes flipped.
    TLinBoundsCornerPointEditUtil.CornerIdentifier newID = cornerPointEditUtil.handleCornerPointChange(
        id, aTargetPoint, aBounds
    );

    boolean flippedHorizontal = false;
    boolean flippedVertical = false;
    // Crossing the left or right edge mirrors the corner left to right, which FlipState calls a
    // vertical flip; the naming is crossed with the upper and lower case below.
    if ( cornerPointEditUtil.flippedLeftToRight( id, newID ) || cornerPointEditUtil.flippedRightToLeft( id, newID ) ) {
      flippedVertical = true;
    }

    if ( cornerPointEditUtil.flippedUpperToLower( id, newID ) || cornerPointEditUtil.flippedLowerToUpper( id, newID ) ) {
      flippedHorizontal = true;
    }

    //Register the current flip state
    try (TLcdLockUtil.Lock readUnlock = TLcdLockUtil.writeLock( getLock() )) {
      // A fresh instance is stored even when nothing flipped; the wrappers compare by identity, so
      // each edit counts as new information.
      flipStates.put( aBounds, new FlipState( flippedHorizontal, flippedVertical ) );
    }
  }

  /**
   * Handle a height move of one of the edit handles.
   * @param aIdentifier handle to move / affect
   * @param aDescriptor the move descriptor with the start and target point
   * @param aBounds the bounds to edit the height of.
   */
  private void applyHeightChange( HandleIdentifier aIdentifier, TLspMoveDescriptor aDescriptor, ILcd3DEditableBounds aBounds ) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();

    switch (aIdentifier) {
      case MINIMUM_HEIGHT:
        // The top (location Z plus depth) is kept fixed while the bottom moves.
        double max = aBounds.getLocation().getZ() + aBounds.getDepth();
        // A bottom below 0 is clamped to 0, and the depth then spans from 0 to the old top, for
        // example a top of 500 with a target of -20 gives location Z 0 and depth 500.
        if (targetPoint.getZ() < 0 ) {
          aBounds.move3D( aBounds.getLocation().getX(), aBounds.getLocation().getY(), 0 );
          aBounds.setDepth( max );
          return;
        }
        // A bottom dragged above the top is clamped to the top, which leaves a depth of 0. For
        // example, with a top of 500 and a target of 800, min is 500 and depth is 0.
        double min = Math.min( max, targetPoint.getZ() );
        aBounds.move3D( aBounds.getLocation().getX(), aBounds.getLocation().getY(), min );
        aBounds.setDepth( max - min );
        break;
      case MAXIMUM_HEIGHT:
        // A negative depth is never set: a target below the bottom collapses the bounds to depth
        // 0.
        aBounds.setDepth( Math.max( 0, targetPoint.getZ() - aBounds.getLocation().getZ() ) );
        break;
      case HEIGHT:
        double translation = 0;
        if (startPoint != null) {
          translation = targetPoint.getZ() - startPoint.getZ();
        }
        else {
          // Without a start point, the target Z is used as the translation amount.
          translation = targetPoint.getZ();
        }

        aBounds.translate3D( 0, 0, translation );
        // After translating, the bottom is never left below 0, and the depth is kept.
        if (aBounds.getLocation().getZ() < 0) {
          aBounds.move3D( aBounds.getLocation().getX(), aBounds.getLocation().getY(), 0 );
        }
        break;
      default:
        throw new IllegalArgumentException( "Undefined operation value: " + aIdentifier );
    }
  }

  /**
   * A corner point edit handle, which is associated with a certain corner
   * of the
   * bounds object.
   *
   */
  private static class CornerResizeHandle extends TLspPointTranslationHandle {

    private final HandleIdentifier cornerIdentifier;
    private CornerPointWrapper pointWrapper;

    /**
     * Creates a new corner point edit handle that is associated with a certain corner of the bounds object.
     *
     * @param aModelReference The model reference for interpreting the handle location.
     * @param aDomainObject   The bounds object.
     * @param aIndex          The corner that is associated to this handle.
     */
    public CornerResizeHandle( ILcdModelReference aModelReference, ILcdBounds aDomainObject, HandleIdentifier aIndex, TLspBoundsEditor aBoundsEditor ) {
      // The editor is held weakly so that handles do not keep the editor, and its flip map,
      // reachable.
      super ( aDomainObject, new CornerPointWrapper( aDomainObject, new WeakReference<>( aBoundsEditor ), aIndex ), aModelReference );
      cornerIdentifier = aIndex;
      pointWrapper = (CornerPointWrapper) getPoint();
    }

    /**
     * Implementation of the ILcdPoint interface that is attached to the corner handle.
     */
    private static class CornerPointWrapper extends ALinPointWrapper {
      private WeakReference<TLspBoundsEditor> boundsEditorRef;
      private ILcd3DEditablePoint cornerPoint;
      private FlipState lastFlipState;
      private ILcdBounds domainObject;
      /**
       * This starts as the creation corner and changes as the bounds flip, unlike the handle's
       * fixed cornerIdentifier.
       */
      private HandleIdentifier currentIdentifier = null;

      private CornerPointWrapper( ILcdBounds aDomainObject, WeakReference<TLspBoundsEditor> aBoundsEditorReference, HandleIdentifier aIndex ) {
        boundsEditorRef = aBoundsEditorReference;
        // This is a working point that is moved to the current corner on every getPoint call; its
        // initial value does not matter.
        cornerPoint = aDomainObject.getLocation().cloneAs3DEditablePoint();
        currentIdentifier = aIndex;
        domainObject = aDomainObject;
      }

      /**
       * The current corner identifier, which is associated with this handle.
       *
       * @return the corner identifier of the bounds object.
       */
      public HandleIdentifier getCornerIdentifier() {
        return currentIdentifier;
      }

      @Override
      protected ILcdPoint getPoint() {
        TLspBoundsEditor boundsEditor = boundsEditorRef.get();
        if ( boundsEditor != null ) {
          updateFlip( boundsEditor );
        }

        updatePointLocation();

        return cornerPoint;
      }

      /**
       * Triggers a flipping of the edges (and therefore also the corners) of the cached bounds object, if necessary. This can happen when the user drags
       * one of the corner points over one of the edges.
       *
       * @param aBoundsEditor the boundsEditor that stores the flip state
       */
      private void updateFlip( TLspBoundsEditor aBoundsEditor ) {
        try (TLcdLockUtil.Lock readUnlock = TLcdLockUtil.readLock( aBoundsEditor.getLock() )) {
          // This is null until a corner edit of this bounds has been registered, for example while
          // the focus point is still being set during creation.
          FlipState flipDescriptor = aBoundsEditor.flipStates.get( domainObject );
          // only swap corner point id if we have received new info
          if ( !( flipDescriptor == lastFlipState ) ) {
            // The naming is crossed on purpose: a "horizontal" flip in FlipState means the upper
            // and lower edges swapped, so the corner moves north to south, which flipVertical
            // does.
            if ( flipDescriptor.isFlippedHorizontal() ) {
              currentIdentifier = FlipState.flipVertical( currentIdentifier );
            }
            if ( flipDescriptor.isFlippedVertical() ) {
              currentIdentifier = FlipState.flipHorizontal( currentIdentifier );
            }
            lastFlipState = flipDescriptor;
          }
        }
      }

      /**
       * Computes the point location based on the current corner identifier.
       */
      private void updatePointLocation() {
        // The corner point is always placed at Z 0, whatever the bounds' Z.
        switch ( currentIdentifier ) {
          case NORTH_EAST:
            cornerPoint.move3D( domainObject.getLocation().getX() + domainObject.getWidth(),
                                domainObject.getLocation().getY() + domainObject.getHeight(), 0 );
            break;
          case SOUTH_EAST:
            cornerPoint.move3D( domainObject.getLocation().getX() + domainObject.getWidth(),
                                domainObject.getLocation().getY(), 0 );
            break;
          case SOUTH_WEST:
            cornerPoint.move3D( domainObject.getLocation().getX(), domainObject.getLocation().getY(), 0 );
            break;
          case NORTH_WEST:
            cornerPoint.move3D( domainObject.getLocation().getX(), domainObject.getLocation().getY() + domainObject.getHeight(), 0 );
            break;
          default:
            break;

        }
      }
    }


    /**
     * The corner identifier with which this handle was created.
     *
     * @return the corner identifier of the bounds object.
     */
    public HandleIdentifier getCornerIdentifier() {
      return cornerIdentifier;
    }

    @Override
    protected TLspEditHandleResult onDeactivate( AWTEvent aEvent, TLspEditContext aEditContext ) {
      TLspEditHandleResult editHandleResult = super.onDeactivate( aEvent, aEditContext );
      return filterMoveResult( aEvent, editHandleResult, ELspInteractionStatus.FINISHED );
    }

    @Override
    protected TLspEditHandleResult process( AWTEvent aEvent, TLspEditContext aEditContext ) {
      TLspEditHandleResult result = super.process( aEvent, aEditContext );
      return filterMoveResult( aEvent, result, ELspInteractionStatus.IN_PROGRESS );
    }

    /**
     * Replaces an XY move operation of the result by one that carries the current corner identifier.
     */
    private TLspEditHandleResult filterMoveResult( AWTEvent aEvent, TLspEditHandleResult aResult, ELspInteractionStatus aInteractionStatus ) {
      // If the superclass's result has already claimed the event, it is returned unchanged.
      if ( aResult.getProcessedEvent() == aEvent ) {
        return aResult;
      }

      Collection<TLspEditOperation> editOperations = aResult.getEditOperations();
      for ( TLspEditOperation editOperation : editOperations ) {
        if ( editOperation.getType()==TLspEditOperationType.MOVE) {
          TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) editOperation.getProperties().get( editOperation.getType().getPropertyKey() );
          if ( moveDescriptor.getConstraints() == TLspMoveDescriptor.Constraints.XY ) {
            // The move is replaced so that editImpl receives the current corner, taken after
            // flips, instead of doing an anonymous translation.
            return createXYMoveResult( editOperation, aResult.getProcessedEvent(), aInteractionStatus );
          }
        }
      }
      return aResult;
    }

    /**
     * Creates a move result whose operation carries the current corner identifier.
     */
    private TLspEditHandleResult createXYMoveResult( TLspEditOperation aEditOperation, EventObject aProcessedEvent, ELspInteractionStatus aInteractionStatus ) {
      HashMap<Object, Object> properties = new HashMap<>( aEditOperation.getProperties() );
      // The corner is read from the wrapper, not from cornerIdentifier, because after an edge
      // crossing the handle stands for a different corner.
      properties.put( PropertyKeys.HANDLE_IDENTIFIER, pointWrapper.getCornerIdentifier() );
      TLspEditOperation newOperation = new TLspEditOperation(
          TLspEditOperationType.MOVE,
          properties
      );
      return new TLspEditHandleResult(
          Collections.singletonList( newOperation ),
          aProcessedEvent, aInteractionStatus
      );
    }
  }

  /**
   * Utility class that holds information about whether the bounding box is flipped or not.
   */
  private static class FlipState {
    private boolean flippedHorizontal;
    private boolean flippedVertical;

    /**
     * constructor for flip state information
     * @param aFlippedHorizontal boolean that indicates whether the horizontal axis has been flipped
     * @param aFlippedVertical boolean that indicates whether the vertical axis has been flipped
     */
    private FlipState( boolean aFlippedHorizontal, boolean aFlippedVertical ) {
      flippedHorizontal = aFlippedHorizontal;
      flippedVertical = aFlippedVertical;
    }

    public boolean isFlippedHorizontal() {
      return flippedHorizontal;
    }

    public boolean isFlippedVertical() {
      return flippedVertical;
    }

    /**
     * horizontal flipping (left to right)
     * @param aCornerPosition Handle identifier indicating where the edge flipping has happened.
     * @return the mirrored corner, or {@code null} if the identifier is not a corner
     */
    public static HandleIdentifier flipHorizontal( HandleIdentifier aCornerPosition ) {
      // This mirrors east and west and returns null for non-corner identifiers such as the height
      // identifiers.
      switch (aCornerPosition) {
        case NORTH_EAST:
          return HandleIdentifier.NORTH_WEST;
        case SOUTH_EAST:
          return HandleIdentifier.SOUTH_WEST;
        case SOUTH_WEST:
          return HandleIdentifier.SOUTH_EAST;
        case NORTH_WEST:
          return HandleIdentifier.NORTH_EAST;
      }
      return null;
    }

    /**
     * vertical flipping (top to bottom)
     * @param aCornerPosition Handle identifier indicating where the edge flipping has happened.
     * @return the mirrored corner, or {@code null} if the identifier is not a corner
     */
    public static HandleIdentifier flipVertical( HandleIdentifier aCornerPosition ) {
      // This mirrors north and south and returns null for non-corner identifiers.
      switch (aCornerPosition) {
        case NORTH_EAST:
          return HandleIdentifier.SOUTH_EAST;
        case SOUTH_EAST:
          return HandleIdentifier.NORTH_EAST;
        case SOUTH_WEST:
          return HandleIdentifier.NORTH_WEST;
        case NORTH_WEST:
          return HandleIdentifier.SOUTH_WEST;
      }
      return null;
    }
  }
}
