/*
 * Edits CompositeCurve geometries by passing each member curve to a sub-editor. findEditor tries
 * this editor first and then the registered sub-editors in order. getEditHandles collects the
 * sub-editors' handles for every member curve, tags each one with its curve, a connect mode and a
 * stack of curves under a per-instance key, and adds a whole-shape handle. editImpl reads those
 * tags back: it walks down the stack into nested editors, moves the whole composite or a single
 * member, inserts or removes points and member curves, and then reconnects neighbouring curves
 * through the shared CurveConnectorProvider as the connect mode asks.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.shape.CompositeCurveUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CurveCollection;
import com.luciad.shape.Tuple3D;
import com.luciad.shape.connect.CurveConnectorProvider;
import com.luciad.shape.connect.DefaultCurveConnectorProvider;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.TranslateDragHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.ModelObjectRef;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CurveShapeEditor extends BaseShapeEditor {

  /**
   * The key combines a class name with this instance's identity hash code, so the stacks stored on
   * handles belong to this editor's key.
   */
  final String curveKey = CompositeShapeEditor.class.getSimpleName() + System.identityHashCode(this);

  /**
   * This is the CurveEditorDelegate, also registered as the first sub-editor.
   * get/setGeometryProcessor read and write its mode.
   */
  private final PolylineEditor3 curveHandleFactory;
  /**
   * Used for every reconnection after an edit and for moving the whole composite.
   */
  private CurveConnectorProvider curveConnectorProvider = new DefaultCurveConnectorProvider();
  /**
   * Stores the different editors used in this composite.
   */
  private final ArrayList<BaseShapeEditor> subEditors = new ArrayList<>();

  /**
   * Handed to CurveEditHandler by getCreateHandle. The constructor rejects null, but the setter
   * does not check.
   */
  private ShapeProvider<ILcdCurve> createEditorModel;

  /**
   * Creates a composite curve editor.
   *
   * @param aCreateEditorModel the provider passed to the create handle.
   */
  public CurveShapeEditor(ShapeProvider<ILcdCurve> aCreateEditorModel) {
    // Fails at construction, before any sub-editor is registered.
    if (aCreateEditorModel == null) {
      throw new IllegalArgumentException("Need a valid ALspCreateEditorModel, bot got null.");
    }
    this.createEditorModel = aCreateEditorModel;

    // Registration order decides which editor findEditor picks. The delegate is asked first, then
    // the built-in editors in the order listed.
    curveHandleFactory = new CurveEditorDelegate(this);
    addSubEditor(curveHandleFactory);

    addSubEditor(new EllipseEditor());
    addSubEditor(new ArcEditor());
    addSubEditor(new PolylineEditor2());
    addSubEditor(new RectangleEditor());
    addSubEditor(new PolylineEditor());
  }

  public CurveShapeEditor() {
    // Uses an ArcShapeProvider as the create model.
    this(new ArcShapeProvider());
  }

  /**
   * Appended after the built-in editors, so findEditor only reaches it when none of them accepts
   * the geometry.
   */
  public void addSubEditor(BaseShapeEditor subEditor) {
    subEditors.add(subEditor);
  }

  public CurveConnectorProvider getCurveConnectorProvider() {
    return curveConnectorProvider;
  }

  /**
   * Replaces the provider for all later moves and reconnections. No null check is made here.
   */
  public void setCurveConnectorProvider(CurveConnectorProvider aConnectorProvider) {
    curveConnectorProvider = aConnectorProvider;
  }

  public ShapeProvider<ILcdCurve> getCreateEditorModel() {
    return createEditorModel;
  }

  public void setCreateEditorModel(ShapeProvider<ILcdCurve> aCreateEditorModel) {
    this.createEditorModel = aCreateEditorModel;
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    // Adds the requirement that the context geometry be a CompositeCurve to whatever the base
    // editor demands.
    return super.canEdit(aContext) && aContext.getGeometry() instanceof CompositeCurve;
  }


  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    // Returns null rather than a handler when this editor cannot edit the context.
    if (canEdit(aContext)) {
      return new CurveEditHandler(this, aContext, getCreateEditorModel());
    }
    return null;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    if (canEdit(aContext)) {
      CompositeCurve curvedShape = (CompositeCurve) aContext.getGeometry();
      List<GeometryHandler> curveHandles = new ArrayList<>();
      // Each member is edited in its own copy of the context, with the geometry swapped for that
      // curve.
      for (ILcdCurve curve : (List<ILcdCurve>) (List) curvedShape.getCurves()) {
        TLspEditContext subContext = new TLspEditContext(aContext);
        subContext.setGeometry(curve);
        BaseShapeEditor editor = findEditor(subContext);
        // A curve that no editor accepts contributes no handles, and the loop moves on to the next
        // member.
        if (editor == null) {
          continue;
        } else {
          Collection<GeometryHandler> editHandles = editor.getEditHandles(subContext);
          if (editHandles != null && !editHandles.isEmpty()) {
            for (GeometryHandler handle : editHandles) {
              // Translate handles from the sub-editors are dropped, so no member curve gets its
              // own translate handle here.
              if (handle instanceof TranslateDragHandler) {
                continue;
              }

              // A handle fresh from a sub-editor gets a new stack holding only this curve. A
              // handle that already carries the key came from a nested CompositeCurve handled by
              // this same editor, so this level's curve is pushed onto its stack.
              ObjectStack curvesStack = (ObjectStack) handle.getProperties().get(curveKey);
              if (curvesStack == null) {
                handle.getProperties().put(curveKey, new ObjectStack(new ArrayList(Arrays.asList(curve))));
              } else {
                curvesStack.push(curve);
              }
              // At every nesting level these two entries are overwritten, so the values left on a
              // handle are those written by the outermost composite.
              handle.getProperties().put(CurveKeys.CURVE_IDENTIFIER, curve);
              handle.getProperties().put(CurveKeys.CURVE_CONNECT, ConnectMode.GLOBAL_CONNECT);
              curveHandles.add(handle);
            }
          }
        }
      }
      // The whole-shape handle goes last, after all member handles.
      GeometryHandler shapeHandle = createShapeHandle(curvedShape, aContext);
      if (shapeHandle != null) {
        curveHandles.add(shapeHandle);
      }
      return curveHandles;
    }
    return Collections.emptyList();
  }

  /**
   * Creates a handle for the whole shape.
   * By default, creates an EditHandle.
   *
   * @param aShape the shape that is being edited
   * @param aContext the context in which the edit handles must be used
   * @return the handle for the whole shape
   */
  protected GeometryHandler createShapeHandle(CompositeCurve aShape, TLspEditContext aContext) {
    return new EditHandle(aShape);
  }

  @Override
  protected EditOptions editImpl(TLspEditOperation aHandleContext, ELspInteractionStatus aRequest, TLspEditContext aEditContext) {
    // Anything other than a CompositeCurve is refused before any property is read.
    if (!(aEditContext.getGeometry() instanceof CompositeCurve)) {
      return EditOptions.NONE;
    }
    CompositeCurve compositeShape = (CompositeCurve) aEditContext.getGeometry();
    if (aHandleContext.getProperties().get(curveKey) instanceof ObjectStack) {
      ObjectStack shapesPath = (ObjectStack) aHandleContext.getProperties().get(curveKey);
      // Both the stack and the property map are copied, so popping here leaves the handle's own
      // stack intact for the next call.
      ObjectStack localStack = new ObjectStack(shapesPath);
      HashMap<Object, Object> newProperties = new HashMap<>(aHandleContext.getProperties());
      newProperties.put(curveKey, localStack);
      TLspEditOperation newHandleContext = new TLspEditOperation(aHandleContext.getType(), newProperties);

      Object currentShape = localStack.pop();
      // One-level example: the stack holds only curve P and the identifier is P. After pop returns
      // P and peek yields null, the edit falls through to the operation branches below.
      if (localStack.peek() == null && (currentShape == null || currentShape.equals(aHandleContext.getProperties().get(CurveKeys.CURVE_IDENTIFIER)))) {
        // no curve to pop: handle the edit in this composite editor
      } else {
        // the submodel to use will be inside the shape. Try to go down again.
        TLspEditContext newEditContext = new TLspEditContext(aEditContext);
        newEditContext.setGeometry(currentShape);
        // With no editor for the popped curve the edit is refused. Otherwise it recurses with the
        // shortened stack.
        BaseShapeEditor subEditor = findEditor(newEditContext);
        if (subEditor != null) {
          return subEditor.editImpl(newHandleContext, aRequest, newEditContext);
        }
        return EditOptions.NONE;
      }
    }
    // Absent means NO_CONNECT. Handles made by getEditHandles always carry GLOBAL_CONNECT.
    ConnectMode connect = aHandleContext.getProperties().get(CurveKeys.CURVE_CONNECT) == null ?
                          ConnectMode.NO_CONNECT :
                          (ConnectMode) aHandleContext.getProperties().get(CurveKeys.CURVE_CONNECT);
    if (aHandleContext.getType() == TLspEditOperationType.MOVE) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aHandleContext.getProperties().get(
          TLspEditOperationType.MOVE.getPropertyKey());
      ILcdCurve move = (ILcdCurve) aHandleContext.getProperties().get(CurveKeys.CURVE_IDENTIFIER);
      // SNAP is returned even when the member's editor or index cannot be found.
      EditOptions toReturn = EditOptions.SNAP;
      if (move == null) {
        // no curve identified: move the whole shape
        Tuple3D sourcePoint = descriptor.getStartPoint();
        Tuple3D destinationPoint = descriptor.getTargetPoint();
        // A null start point refuses the move. The target point is not checked.
        if (sourcePoint == null) {
          return EditOptions.NONE;
        }
        moveComposite(compositeShape, sourcePoint, destinationPoint, aEditContext.getObjectContext().getModelReference());
      } else {
        TLspEditContext newEditContext = new TLspEditContext(aEditContext);
        newEditContext.setGeometry(move);
        BaseShapeEditor editor = findEditor(newEditContext);
        // indexOf compares by equals. A curve that is not a direct member gives -1 and ends the
        // move without an edit.
        int index = compositeShape.getCurves().indexOf(move);
        if (editor == null || index == -1) {
          return toReturn;
        }
        toReturn = editor.editImpl(aHandleContext, aRequest, newEditContext);

        // GLOBAL_CONNECT lets CompositeCurveUtil reconnect around the edited index. LOCAL_CONNECT
        // only joins the previous curve to this one. For example, index 2 connects curves 1 and 2,
        // and index 0 is skipped because it has no predecessor.
        if (connect == ConnectMode.GLOBAL_CONNECT) {
          CompositeCurveUtil.connectAt(
              compositeShape, index,
              this.curveConnectorProvider, aEditContext.getObjectContext().getModelReference()
          );
        } else if (connect == ConnectMode.LOCAL_CONNECT && index > 0) {
          getCurveConnectorProvider().getConnector(
              (ILcdCurve) compositeShape.getCurves().get(index - 1),
              (ILcdCurve) compositeShape.getCurves().get(index), null
          ).connect(
              (ILcdCurve) compositeShape.getCurves().get(index - 1),
              (ILcdCurve) compositeShape.getCurves().get(index), null,
              aEditContext.getObjectContext().getModelReference()
          );
        }
      }
      return toReturn;
    } else if (aHandleContext.getType() == TLspEditOperationType.INSERT_POINT) {
      // Inserting a point only passes the edit to the member's editor. No neighbour is
      // reconnected.
      ILcdCurve currentShape = (ILcdCurve) aHandleContext.getProperties().get(CurveKeys.CURVE_IDENTIFIER);
      if (currentShape != null) {
        TLspEditContext newEditContext = new TLspEditContext(aEditContext);
        newEditContext.setGeometry(currentShape);
        return findEditor(newEditContext).editImpl(aHandleContext, aRequest, newEditContext);
      }
    } else if (aHandleContext.getType() == TLspEditOperationType.REMOVE_POINT) {
      ILcdCurve currentShape = (ILcdCurve) aHandleContext.getProperties().get(CurveKeys.CURVE_IDENTIFIER);
      if (currentShape != null) {
        TLspEditContext newEditContext = new TLspEditContext(aEditContext);
        newEditContext.setGeometry(currentShape);
        BaseShapeEditor editor = findEditor(newEditContext);
        EditOptions options = EditOptions.NONE;
        // Removal follows the same lookup, edit and reconnect steps as moving a single member, but
        // returns NONE rather than SNAP when lookup fails.
        int index = compositeShape.getCurves().indexOf(currentShape);
        if (editor == null || index == -1) {
          return options;
        }
        options = editor.editImpl(aHandleContext, aRequest, newEditContext);
        if (connect == ConnectMode.GLOBAL_CONNECT) {
          CompositeCurveUtil.connectAt(
              compositeShape, index,
              this.curveConnectorProvider, aEditContext.getObjectContext().getModelReference()
          );
        } else if (connect == ConnectMode.LOCAL_CONNECT && index > 0) {
          getCurveConnectorProvider().getConnector(
              (ILcdCurve) compositeShape.getCurves().get(index - 1),
              (ILcdCurve) compositeShape.getCurves().get(index), null
          ).connect(
              (ILcdCurve) compositeShape.getCurves().get(index - 1),
              (ILcdCurve) compositeShape.getCurves().get(index), null,
              aEditContext.getObjectContext().getModelReference()
          );
        }
        return options;
      }
    } else if (aHandleContext.getType() == TLspEditOperationType.INSERT_SUBSHAPE) {
      ILcdCurve currentShape = (ILcdCurve) aHandleContext.getProperties().get(CurveKeys.CURVE_IDENTIFIER);
      if (currentShape != null) {
        // The ModelObjectRef is stored under the operation's own property key. A null index
        // appends the curve. Otherwise the curve is inserted there, so index 1 on three curves
        // shifts the old curves 1 and 2 up by one. No reconnection follows an insert.
        ModelObjectRef ref = (ModelObjectRef) aHandleContext.getProperties().get(aHandleContext.getType().getPropertyKey());
        if (ref != null) {
          Integer index = ref.getIndex();
          if (index == null) {
            compositeShape.getCurves().add(currentShape);
          } else {
            compositeShape.getCurves().add(index.intValue(), currentShape);
          }
          return EditOptions.SNAP_MODAL;
        }
      }
    } else if (aHandleContext.getType() == TLspEditOperationType.REMOVE_SUBSHAPE) {
      ILcdCurve currentShape = (ILcdCurve) aHandleContext.getProperties().get(CurveKeys.CURVE_IDENTIFIER);
      if (currentShape != null) {
        ModelObjectRef ref = (ModelObjectRef) aHandleContext.getProperties().get(aHandleContext.getType().getPropertyKey());
        if (ref != null) {
          Integer index = ref.getIndex();
          // With no index, the curve is removed by equality and the index becomes the new size.
          // For example, 4 curves become 3, and GLOBAL_CONNECT then reconnects at index 2, the
          // last remaining curve.
          if (index == null) {
            compositeShape.getCurves().remove(currentShape);
            index = compositeShape.getCurves().size();
          } else {
            // Removing at index 1 of 4 leaves 3 curves. GLOBAL_CONNECT then reconnects at 0, and
            // LOCAL_CONNECT joins the curves now at 0 and 1, which were 0 and 2 before.
            compositeShape.getCurves().remove(index.intValue());
          }
          if (connect == ConnectMode.GLOBAL_CONNECT) {
            CompositeCurveUtil.connectAt(compositeShape, index - 1, this.curveConnectorProvider, aEditContext.getObjectContext().getModelReference());
          } else if (connect == ConnectMode.LOCAL_CONNECT && index > 0 && index < compositeShape.getCurves().size()) {
            getCurveConnectorProvider().getConnector(
                (ILcdCurve) compositeShape.getCurves().get(index - 1),
                (ILcdCurve) compositeShape.getCurves().get(index), null
            ).connect(
                (ILcdCurve) compositeShape.getCurves().get(index - 1),
                (ILcdCurve) compositeShape.getCurves().get(index), null,
                aEditContext.getObjectContext().getModelReference()
            );
          }
          return EditOptions.SNAP_MODAL;
        }
      }
    }
    // Reached for other operation types, or when the curve identifier or the ModelObjectRef is
    // missing.
    return EditOptions.NONE;
  }

  /**
   * Iterates on the list of sub editors to find one capable of editing the specified geometry.
   *
   * @param aContext the context for which the editor has to be found
   * @return this editor if it can edit the context, else the first sub editor that can, null if not found.
   */
  final BaseShapeEditor findEditor(TLspEditContext aContext) {

    // Checking this editor first means a member that is itself a CompositeCurve is handled
    // recursively by this same editor.
    if (canEdit(aContext)) {
      return this;
    } else {
      for (BaseShapeEditor bae : subEditors) {
        if (bae.canEdit(aContext)) {
          return bae;
        }
      }
    }
    return null;
  }

  /**
   * Moves the whole composite.
   *
   * @param aCompositeShape a composite shape.
   * @param aSourcePoint   the start point of the move
   * @param aDestinationPoint   the end point of the move to apply to the specified shape.
   * @param aModelReference the model reference of the primary view
   */
  private void moveComposite(
      CurveCollection aCompositeShape,
      Tuple3D aSourcePoint,
      Tuple3D aDestinationPoint,
      ILcdModelReference aModelReference
  ) {

    // The clone keeps the destination's point type. move3D then receives the per-axis differences,
    // so a source of (1,2,0) and a target of (4,6,0) pass (3,4,0).
    ILcd3DEditablePoint delta = aDestinationPoint.cloneAs3DEditablePoint();
    delta.move3D(
         aDestinationPoint.getX() - aSourcePoint.getX(), aDestinationPoint.getY() - aSourcePoint.getY(), aDestinationPoint.getZ() - aSourcePoint.getZ()
    );
    // The actual shift of all members, and any reconnecting, is done by CompositeCurveUtil using
    // this editor's connector provider.
    CompositeCurveUtil.move(aCompositeShape, delta, aModelReference, this.curveConnectorProvider);
  }

  /**
   * Returns the mode of the curve handle factory.
   *
   * @return the mode.
   * @see BufferAttributes
   */
  public BufferAttributes getGeometryProcessor() {
    // Reads the mode of the CurveEditorDelegate created in the constructor.
    return curveHandleFactory.getMode();
  }

  /**
   * Sets the mode of the curve handle factory.
   *
   * @param aMode the mode.
   * @see BufferAttributes
   */
  public void setGeometryProcessor(BufferAttributes aMode) {
    curveHandleFactory.setMode(aMode);
  }
}
