/*
 * Lets LightSpeed views edit the objects of a GXY layer by forwarding each interaction to that
 * layer's GXY editors, label editors and a TLcdGXYEditControllerModel2. GXY work runs inside
 * callbacks from editSupport.paint, which supply a TLcdGXYContext and Graphics. Handles turn mouse
 * events into MOVE or MOVE_LABEL operations, adding reshape and snap properties. editImpl keeps
 * each ongoing move in the operations map, keyed by object identity, with points in view pixels.
 * paintEditing previews those entries, and a FINISHED status applies the edit and removes the
 * entry.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.util.TLinHandyLabelEditor;
import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerSubsetList;
import com.luciad.view.gxy.controller.TLcdGXYEditControllerModel2;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ALspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides editing on top of a {@link ILcdGXYLayer}, when rendered in LightSpeed through a {@link TLspGXYLayerAdapter}.
 * The actual editing is delegated to the GXY editors, label editors and {@link TLcdGXYEditControllerModel2}.
 * <p>
 * The {@link #editImpl(TLspEditOperation, ELspInteractionStatus, TLspEditContext)} method is able to handle operations that were created by
 * {@link #getEditHandles(TLspEditContext)}.
 */
public class GXYLayerEditor extends ALspEditor {
  /**
   * Runs GXY work on the adapted layer; if its getSharableResource returns null for a view,
   * getEditHandles offers no handles for it.
   */
  private final GXYLayerPainter editSupport;

  /**
   * Passed to setPriority so the body and label handles of an object get different priorities
   * (body 0, label 1).
   */
  private static final int BODY_PRIORITY = 0;
  private static final int LABEL_PRIORITY = 1;

  /**
   * Property set by the handles while the platform modifier is held; editImpl checks only that a
   * value is present, and then reshapes instead of translating.
   */
  private static final String RESHAPE_KEY = "reshape";
  /**
   * Property that carries the original start point of a snapped move, because the snapped
   * descriptor is rebuilt with a null start point.
   */
  private static final String SNAP_BASE_POINT_KEY = "snap_base_point";

  /**
   * Defines whether translating the label of the object will edit the label or move the labels within the depiction of the label.
   * This value is never changed by {@code this} class.
   */
  private int editWhat = TLcdGXYEditControllerModel2.EDIT_WHAT_FIRST_TOUCHED_LABEL;

  /**
   * Maintains the ongoing translations.
   */
  private final IdentityHashMap<Object, EditState> operations = new IdentityHashMap<Object, EditState>();

  /**
   * All editing for this editor goes through the painter built here around the given adapter.
   */
  public GXYLayerEditor(TLspGXYLayerAdapter aLayerAdapter) {
    editSupport = new GXYLayerPainter(aLayerAdapter);
  }

  /**
   * Builds at most one handle, since a paint representation cannot be both BODY and LABEL; the
   * list stays empty without a sharable resource or a matching editor.
   */
  public List<ALspEditHandle> getEditHandles(final TLspEditContext aContext) {
    final List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    final Sharable sharable = editSupport.getSharableResource(aContext.getObjectContext().getView());
    if (sharable == null) {
      return handles;
    }

    editSupport.paint(aContext.getObjectContext(), new GXYLayerPainter.Painter() {
      @Override
      public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
        ILcdGXYLayer gxyLayer = aGXYContext.getGXYLayer();
        TLspPaintRepresentation paintRepresentation = aContext.getObjectPaintRepresentation();

        Object object = aContext.getGeometry();

        // A body handle needs a GXY editor for the geometry.
        if (paintRepresentation == TLspPaintRepresentation.BODY &&
            gxyLayer.getGXYEditor(object) != null) {
          handles.add(new BodyHandle(object, aContext.getObjectContext(), paintRepresentation));
        }

        // A label handle needs a layer with editable labels and a label editor for the geometry.
        if (paintRepresentation == TLspPaintRepresentation.LABEL &&
            gxyLayer instanceof ILcdGXYEditableLabelsLayer &&
            ((ILcdGXYEditableLabelsLayer) gxyLayer).getGXYLabelEditor(object) != null
            ) {
          handles.add(new LabelHandle(object, aContext.getObjectContext(), paintRepresentation));
        }
      }
    });
    return handles;
  }

  /**
   * Returning null means this editor offers no way to create objects.
   */
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    return null;
  }

  protected TLspEditOperationResult editImpl(final TLspEditOperation aOperation, final ELspInteractionStatus aInteractionStatus,
                                             final TLspEditContext aContext) {
    // One-element array so the anonymous painter can set the result; it starts at FAILED, which is
    // returned if the callback never sets it or the type is neither MOVE nor MOVE_LABEL.
    final TLspEditOperationResult[] result = new TLspEditOperationResult[]{TLspEditOperationResult.FAILED};

    editSupport.paint(new TLspContext(aContext.getObjectContext().getLayer(), aContext.getObjectContext().getView()), new GXYLayerPainter.Painter() {
      @Override
      public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
        Object object = aContext.getGeometry();
        // A null state means this is the first call of the interaction for this object.
        EditState op = operations.get(object);

        TLcdXYPoint worldPoint = new TLcdXYPoint();
        if (aOperation.getType() == TLspEditOperationType.MOVE ||
            aOperation.getType() == TLspEditOperationType.MOVE_LABEL) {
          // MOVE_LABEL operations also carry their descriptor under the MOVE property key, because
          // the handles copy the MOVE properties into the rewritten operation.
          TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
          // Points are transformed with the layer's model-to-world transformation, so the
          // descriptor must use an equivalent model reference.
          if (!TLinReferenceUtil.equalForTransformation(aGXYContext.getGXYLayer().getModel().getModelReference(), descriptor.getModelReference())) {
            throw new IllegalArgumentException("Unsupported model reference for edit operation: " + descriptor.getModelReference());
          }

          try {
            if (op == null) {
              // The label flag and reshape flag are fixed on the first call and reused by every
              // preview and by the final edit.
              op = new EditState();
              op.labelMove = aOperation.getType() == TLspEditOperationType.MOVE_LABEL;
              op.reshape = aOperation.getProperties().get(RESHAPE_KEY) != null;
              operations.put(object, op);

              // Relative moves give a start point; snapped moves have a null start and use the
              // snap base point instead; if both are missing the move is treated as absolute and
              // rejected.
              if (descriptor.getStartPoint() != null) {
                aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(descriptor.getStartPoint(), worldPoint);
              } else {
                ILcdPoint startPoint = (ILcdPoint) aOperation.getProperties().get(SNAP_BASE_POINT_KEY);
                if (startPoint == null) {
                  throw new IllegalArgumentException("Absolute move operations are not supported.");
                }
                aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(startPoint, worldPoint);
              }
              // The start is converted from model to world to view pixels only once, so it stays
              // fixed for the whole interaction.
              aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, op.startPoint);
            }

            // The target is converted again on every call, so the state always holds the latest
            // pointer position in view pixels.
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(descriptor.getTargetPoint(), worldPoint);
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, op.targetPoint);

          } catch (TLcdOutOfBoundsException e) {
            // A point outside the transformation's bounds makes this call fail without applying or
            // previewing anything.
            result[0] = TLspEditOperationResult.FAILED;
            return;
          }

          // Example: start (100,50) and target (130,40) give X 130, Y 40, deltaX 30 and deltaY
          // -10, so applyEdit receives from (100,50) and to (130,40).
          if (aInteractionStatus == ELspInteractionStatus.FINISHED) {
            aGXYContext.setX(op.targetPoint.x);
            aGXYContext.setY(op.targetPoint.y);
            aGXYContext.setDeltaX(op.targetPoint.x - op.startPoint.x);
            aGXYContext.setDeltaY(op.targetPoint.y - op.startPoint.y);
            // A null start marks a snapped move, so the context gets the target point as snap
            // target, in a throwaway layer using the descriptor's reference.
            if (descriptor.getStartPoint() == null) {
              TLcdGXYLayer snapLayer = new TLcdGXYLayer(new TLcdVectorModel(descriptor.getModelReference()), "Snap layer");
              aGXYContext.setSnapTargetLayer(snapLayer);
              aGXYContext.setSnapTarget(descriptor.getTargetPoint());
            }

            // The snap layer's label painter returns the target point as its label snap target, so
            // label moves can snap to it as well.
            TLcdGXYEditControllerModel2 model = new TLcdGXYEditControllerModel2();
            TLcdGXYLayerSubsetList objectSubset = new TLcdGXYLayerSubsetList();
            TLcdGXYLayerSubsetList snapTarget = new TLcdGXYLayerSubsetList();
            TLcdGXYLayer snapLayer = new TLcdGXYLayer(new TLcdVectorModel(descriptor.getModelReference()), "Snap layer");
            snapLayer.setGXYLabelPainterProvider(new TLcdGXYLabelPainter() {
              public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
                return descriptor.getTargetPoint();
              }
            });
            snapTarget.addElement(descriptor.getTargetPoint(), snapLayer);
            objectSubset.addElement(object, aGXYContext.getGXYLayer());
            // The from point is X minus deltaX, which equals the recorded start; label moves use
            // editWhat, and body moves always edit whole objects.
            boolean edited = model.applyEdit(aGXYContext.getGXYView(), snapTarget,
                                             new Point(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY()),
                                             new Point(aGXYContext.getX(), aGXYContext.getY()),
                                             null,
                                             op.reshape ? TLcdGXYEditControllerModel2.EDIT_HOW_RESHAPING : TLcdGXYEditControllerModel2.EDIT_HOW_TRANSLATING,
                                             op.labelMove ? editWhat : TLcdGXYEditControllerModel2.EDIT_WHAT_OBJECTS,
                                             objectSubset);

            // The state is removed whether or not the edit succeeded, so previewing stops and the
            // next interaction starts fresh.
            operations.remove(object);
            result[0] = edited
                        ? TLspEditOperationResult.SUCCESS
                        : TLspEditOperationResult.FAILED;
          } else {
            // An unfinished move only updates the selected-body state of the sharable resource and
            // invalidates the view, so a repaint shows the preview.
            ILspView view = aContext.getObjectContext().getView();
            editSupport.getSharableResource(view).update(TLspPaintRepresentationState.SELECTED_BODY, Boolean.valueOf(true));
            view.invalidate(true, this, "GXY edit preview");
            result[0] = TLspEditOperationResult.SUCCESS;
          }
        }
      }
    });
    return result[0];
  }

  /**
   * Paints the translations that are currently in progress.
   */
  void paintEditing(TLcdGXYContext aGXYContext, Graphics aGraphics) {
    // Draws one preview per ongoing move; start and target are already view pixels and are copied
    // into new Points for the controller model.
    Set<Map.Entry<Object, EditState>> entries = operations.entrySet();
    for (Map.Entry<Object, EditState> entry : entries) {
      final EditState op = entry.getValue();

      TLcdGXYEditControllerModel2 model = new TLcdGXYEditControllerModel2();
      TLcdGXYLayerSubsetList objectSubset = new TLcdGXYLayerSubsetList();
      TLcdGXYLayerSubsetList snapTarget = new TLcdGXYLayerSubsetList();
      // The snap layer uses the model reference of the layer being painted, not one from the
      // operation.
      TLcdGXYLayer snapLayer = new TLcdGXYLayer(new TLcdVectorModel(aGXYContext.getGXYLayer().getModel().getModelReference()), "Snap layer");
      snapLayer.setGXYLabelPainterProvider(new TLcdGXYLabelPainter() {
        public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
          return op.targetPoint;
        }
      });
      snapTarget.addElement(op.targetPoint, snapLayer);
      objectSubset.addElement(entry.getKey(), aGXYContext.getGXYLayer());
      model.paintEditing(aGraphics, aGXYContext.getGXYView(), snapTarget,
                         new Point(op.startPoint.x, op.startPoint.y), new Point(op.targetPoint.x, op.targetPoint.y), null,
                         op.reshape ? TLcdGXYEditControllerModel2.EDIT_HOW_RESHAPING : TLcdGXYEditControllerModel2.EDIT_HOW_TRANSLATING,
                         op.labelMove ? editWhat : TLcdGXYEditControllerModel2.EDIT_WHAT_OBJECTS,
                         objectSubset);
    }
  }

  /**
   * Translation handle that strips the reshape modifier before the superclass sees events,
   * remembers the last press or move position, and rewrites MOVE results into the subclass's
   * operation type.
   */
  private abstract class BaseHandle extends TLspObjectTranslationHandle {
    private final TLspPaintRepresentation paintRepresentation;
    private final TLspContext context;
    /**
     * Pixel position of the last press or move; drags and releases use it to query cursor and
     * snapping at the grab point instead of the moving pointer.
     */
    private int lastX;
    private int lastY;

    public BaseHandle(Object aObject, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation) {
      super(aObject);
      paintRepresentation = aPaintRepresentation;
      context = aContext;
    }

    /**
     * Hit testing uses the handle's own paint representation, so body handles react to body hits
     * and label handles to label hits.
     */
    protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
      return ((ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer()).query(
          new TLspIsTouchedQuery(
              aEditContext.getObject(), paintRepresentation, new TLcdXYPoint(aX, aY), aEditContext.getSensitivity()),
          aEditContext.getObjectContext())
          .booleanValue();
    }

    public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
      // The superclass sees the event without the platform modifier, so holding it for reshaping
      // is invisible to the base handle's logic.
      return super.requestsFocus(stripModifier(aEvent), aEditContext);
    }

    protected abstract TLspEditOperationType getOperationType();

    @Override
    public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
      // The cursor is computed from the unstripped event, so the modifier still selects the
      // reshape mode for the cursor.
      setCursor(eventCursor(aEvent));
      final TLspEditHandleResult handleResult = super.handleAWTEvent(stripModifier(aEvent), aEditContext);

      if (aEvent instanceof MouseEvent) {
        final MouseEvent me = (MouseEvent) aEvent;
        // A double press ends the interaction with a no-op result, dropping whatever the
        // superclass produced.
        if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
          return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
        }

        if (aEvent.getID() == MouseEvent.MOUSE_PRESSED || aEvent.getID() == MouseEvent.MOUSE_MOVED) {
          lastX = me.getX();
          lastY = me.getY();
        }

        // Only results whose first operation is MOVE are rewritten; every other result passes
        // through unchanged.
        if (!handleResult.getEditOperations().isEmpty() &&
            handleResult.getEditOperations().iterator().next().getType() == TLspEditOperationType.MOVE) {
          final TLspEditOperation oldOp = handleResult.getEditOperations().iterator().next();
          // The properties are copied so the superclass's operation is left untouched.
          Map<Object, Object> props = new HashMap<Object, Object>(oldOp.getProperties());
          if (ModifierKeys.isPlatformModifierDown((MouseEvent) aEvent)) {
            props.put(RESHAPE_KEY, true);
          }

          final TLspMoveDescriptor descriptor = (TLspMoveDescriptor) props.get(TLspEditOperationType.MOVE.getPropertyKey());

          final boolean[] canSnap = new boolean[1];
          editSupport.paint(context, new GXYLayerPainter.Painter() {
            @Override
            public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
              // Drags and releases are tested at the last press or move position, while other
              // events use the current pointer position.
              if (aEvent.getID() != MouseEvent.MOUSE_DRAGGED && aEvent.getID() != MouseEvent.MOUSE_RELEASED) {
                aGXYContext.setX(me.getX());
                aGXYContext.setY(me.getY());
              } else {
                aGXYContext.setX(lastX);
                aGXYContext.setY(lastY);
              }

              ILcdModelReference reference = descriptor.getModelReference();
              TLcdGXYLayer snapLayer = new TLcdGXYLayer(new TLcdVectorModel(reference), "Snap layer");
              aGXYContext.setSnapTargetLayer(snapLayer);
              aGXYContext.setSnapTarget(descriptor.getTargetPoint());
              // Asks the subclass whether its GXY editor or label editors accept the descriptor's
              // target as a snap target at that position.
              canSnap[0] = acceptsSnap(aGXYContext, aGraphics);
            }
          });

          // On snap, the descriptor gets a null start point and keeps the target, while the old
          // start moves to the snap base key; editImpl then reads the start from there and sets
          // the snap target on finish.
          if (canSnap[0]) {
            props.put(TLspEditOperationType.MOVE.getPropertyKey(),
                      new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, descriptor.getModelReference(), null, descriptor.getTargetPoint()));
            props.put(SNAP_BASE_POINT_KEY, descriptor.getStartPoint());
          }

          // Body handles produce MOVE and label handles MOVE_LABEL; the processed event and
          // interaction status are kept.
          TLspEditOperation newOp = new TLspEditOperation(getOperationType(), props);
          return new TLspEditHandleResult(newOp, handleResult.getProcessedEvent(), handleResult.getInteractionStatus());
        }
      }
      return handleResult;
    }

    protected abstract Cursor cursorFor(TLcdGXYContext aGXYContext, Graphics aGraphics, int aMode);

    /**
     * Returns null for non-mouse events; mode is 128 with the platform modifier held and 64
     * otherwise, and LabelHandle reads 128 as reshaping.
     */
    private Cursor eventCursor(final AWTEvent aEvent) {
      final Cursor[] result = new Cursor[1];

      editSupport.paint(context, new GXYLayerPainter.Painter() {
        @Override
        public void paint(TLcdGXYContext aGXYContext, Graphics aGraphics) {
          if (!(aEvent instanceof MouseEvent)) {
            return;
          }

          MouseEvent me = (MouseEvent) aEvent;
          int mode = ModifierKeys.isPlatformModifierDown(me)
                     ? 128
                     : 64;

          // Keeps the same last position as handleAWTEvent; this runs first, so the position is
          // already current when the event is handled.
          if (aEvent.getID() == MouseEvent.MOUSE_PRESSED || aEvent.getID() == MouseEvent.MOUSE_MOVED) {
            lastX = me.getX();
            lastY = me.getY();
          }

          // Unlike handleAWTEvent, only drags use the remembered position here; releases use the
          // current pointer position.
          if (aEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
            aGXYContext.setX(lastX);
            aGXYContext.setY(lastY);
          } else {
            aGXYContext.setX(me.getX());
            aGXYContext.setY(me.getY());
          }
          result[0] = cursorFor(aGXYContext, aGraphics, mode);
        }
      });

      return result[0];
    }

    /**
     * Removes the reshape modifier from mouse events before they are handled by the translation handle.
     */
    private AWTEvent stripModifier(AWTEvent aEvent) {
      // Wheel events are passed through unchanged; other mouse events are rebuilt only when the
      // platform modifier bit is set.
      if (aEvent instanceof MouseEvent && !(aEvent instanceof MouseWheelEvent)) {
        MouseEvent e = (MouseEvent) aEvent;
        if ((((MouseEvent) aEvent).getModifiersEx() & ModifierKeys.getPlatformModifierMask()) != 0) {
          // Copies every field of the event except the platform modifier bits; the source is cast
          // to Component, as the MouseEvent constructor requires.
          return new MouseEvent(
              (Component) e.getSource(),
              e.getID(),
              e.getWhen(),
              e.getModifiersEx() & ~ModifierKeys.getPlatformModifierMask(),
              e.getX(), e.getY(),
              e.getClickCount(),
              e.isPopupTrigger(),
              e.getButton());
        }
      }
      return aEvent;
    }

    protected abstract boolean acceptsSnap(TLcdGXYContext aGXYContext, Graphics aGraphics);
  }

  /**
   * Positions are view pixels: startPoint is set once per interaction and targetPoint on every
   * editImpl call.
   */
  private class EditState {
    private Point startPoint = new Point();
    private Point targetPoint = new Point();
    /**
     * Chooses reshaping over translating for both preview and final edit.
     */
    public boolean reshape;
    /**
     * True for MOVE_LABEL operations, which edit with editWhat instead of whole objects.
     */
    public boolean labelMove;
  }

  private class BodyHandle extends BaseHandle {
    public BodyHandle(Object aObject, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation) {
      super(aObject, aContext, aPaintRepresentation);
      setPriority(BODY_PRIORITY);
    }

    protected TLspEditOperationType getOperationType() {
      return TLspEditOperationType.MOVE;
    }

    /**
     * Takes the cursor from the geometry's GXY painter, combining the mode with fixed flags;
     * returns null when there is no painter.
     */
    protected Cursor cursorFor(TLcdGXYContext aGXYContext, Graphics aGraphics, int aMode) {
      ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter(getGeometry());
      if (painter != null) {
        return painter.getCursor(aGraphics,
                                 aMode
                                 | 1
                                 | 0x20
                                 | 2,
                                 aGXYContext
        );
      }
      return null;
    }

    @Override
    protected boolean acceptsSnap(TLcdGXYContext aGXYContext, Graphics aGraphics) {
      // Snapping is allowed only when a GXY editor exists for the geometry and accepts the current
      // snap target.
      ILcdGXYEditor editor = aGXYContext.getGXYLayer().getGXYEditor(getGeometry());
      return (editor != null && editor.acceptSnapTarget(aGraphics, aGXYContext));
    }
  }

  private class LabelHandle extends BaseHandle {
    public LabelHandle(Object aObject, TLspContext aContext, TLspPaintRepresentation aPaintRepresentation) {
      super(aObject, aContext, aPaintRepresentation);
      setPriority(LABEL_PRIORITY);
    }

    protected TLspEditOperationType getOperationType() {
      return TLspEditOperationType.MOVE_LABEL;
    }

    /**
     * The controller model gets only this geometry as a candidate, and reshaping is chosen exactly
     * when the mode is 128.
     */
    protected Cursor cursorFor(TLcdGXYContext aGXYContext, Graphics aGraphics, int aMode) {
      TLcdGXYEditControllerModel2 model = new TLcdGXYEditControllerModel2();
      TLcdGXYLayerSubsetList candidates = new TLcdGXYLayerSubsetList();
      candidates.addElement(getGeometry(), aGXYContext.getGXYLayer());
      return model.mouseCursor(
          aGXYContext.getGXYView(),
          null,
          new Point(aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY()),
          new Point(aGXYContext.getX(), aGXYContext.getY()),
          null,
          aMode == 128 ? TLcdGXYEditControllerModel2.EDIT_HOW_RESHAPING : TLcdGXYEditControllerModel2.EDIT_HOW_TRANSLATING,
          editWhat,
          candidates
      );
    }

    @Override
    protected boolean acceptsSnap(TLcdGXYContext aGXYContext, Graphics aGraphics) {
      // Array so the anonymous iterator can record whether any label editor accepted.
      final boolean accepts[] = {false};

      TLinLabelPainter2Util.LabelsEditorIterator iterator = new TLinLabelPainter2Util.LabelsEditorIterator() {
        @Override
        public boolean next(TLinHandyLabelEditor aLabelEditor,
                            int aLabelIndex,
                            int aSubLabelIndex,
                            ALcdLabelLocations aLabelLocations,
                            Graphics aGraphics,
                            ILcdGXYContext aGXYContext,
                            Object aObject) {
          // Each visited label editor overwrites the flag, and the callback returns its negation,
          // so a false return signals that an accepting editor has been found.
          accepts[0] = aLabelEditor != null && aLabelEditor.acceptSnapTargetForLabel(aGraphics, aGXYContext);
          return !accepts[0];
        }
      };
      iterator.iterate(aGraphics, aGXYContext, getGeometry());
      return accepts[0];
    }

  }
}
