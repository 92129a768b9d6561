package com.luciad.view.lightspeed.editor;

import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdShapeList;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectHeightTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspProjectedObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Editor for ILcdShapeList.
 * <p>
 * The editor produces handles for editing the individual shapes, but does not itself implement the actual editing:
 * the delegate editor, which is passed as a constructor argument, handles the shape editing.
 * </p>
 * <p>
 * This editor does not add, remove, or reorder the shapes in the shape list.
 * </p>
 */
public class TLspShapeListEditor extends ALspEditor {

  /**
   * The key includes this instance's identity hash, so each nested list editor keeps its own stack
   * property on a handle or operation and they do not overwrite each other.
   */
  private final String geometryStackKey = TLspShapeListEditor.class.getSimpleName() + System.identityHashCode(this);
  private final ILspEditor delegateEditor;

  public enum PropertyKeys {
    SHAPE_IDENTIFIER
  }

  /**
   * Creates a new shape list editor that will handle the creation and editing of handles for the sub shapes,
   * using aDelegateEditor.
   *
   * @param aDelegateEditor the delegate editor, must be able to edit any shape in the shape list
   */
  public TLspShapeListEditor(ILspEditor aDelegateEditor) {
    if (aDelegateEditor == null) {
      throw new IllegalArgumentException("Delegate editor should not be null");
    }
    this.delegateEditor = aDelegateEditor;
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    if (!super.canEdit(aContext)) {
      return false;
    }

    return aContext.getGeometry() instanceof ILcdShapeList;
  }

  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    if (!super.canPerformOperation(aOperation, aContext)) {
      return false;
    }

    Object shapeIdentifier = aOperation.getProperties().get(PropertyKeys.SHAPE_IDENTIFIER);

    //can always perform move operations
    if (aContext.getGeometry() instanceof ILcdShapeList) {
      // An operation that carries a shape identifier or a geometry stack is accepted for any type;
      // without one, only MOVE is accepted.
      boolean actAsShapeListWrapper = aContext.getGeometry() instanceof ILcdShapeList &&
                                      (shapeIdentifier instanceof ILcdShape || aOperation.getProperties().get(geometryStackKey) instanceof GeometryStack);
      return actAsShapeListWrapper || (aOperation.getType() == TLspEditOperationType.MOVE);
    } else {//if a non ILcdShapeList is wrapped, forward the call to the delegate editor
      // Reached only when canEdit was not checked beforehand, because canEdit requires a shape
      // list.
      return delegateEditor.canPerformOperation(aOperation, aContext);
    }
  }

  @Override
  public TLspEditOperationResult edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    return super.edit(aOperation, aInteractionStatus, aContext);
  }


  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();

    if (!(object instanceof ILcdShapeList)) {
      return TLspEditOperationResult.FAILED;
    }

    Object userProperty = aOperation.getProperties().get(geometryStackKey);

    Object poppedGeometry;

    //no geometry stack found, so no shape of the list can be identified
    if (!(userProperty instanceof GeometryStack)) {
      //a move operation moves the entire shape list
      if (aOperation.getType() == TLspEditOperationType.MOVE) {
        return editAllShapes((ILcdShapeList) object, aOperation, aInteractionStatus, aContext);
      }
      return TLspEditOperationResult.FAILED;
    }

    GeometryStack geometryStack = (GeometryStack) userProperty;

    // Make a copy of the stack if we're going to pop the geometry, keep the original intact.
    // Then put the copy into the operation.
    GeometryStack geometryStackCopy = new GeometryStack(geometryStack);
    HashMap<Object, Object> newProperties = new HashMap<Object, Object>(aOperation.getProperties());
    newProperties.put(geometryStackKey, geometryStackCopy);
    TLspEditOperation newEditOperation = new TLspEditOperation(aOperation.getType(), newProperties);

    // The stack is built inside-out, since each nesting level pushes its shape, so the outermost
    // list pops its own sub-shape first.
    poppedGeometry = geometryStackCopy.pop();
    TLspEditOperationResult result;

    // A null pop means the stack is empty; this check relies on pop returning null in that case
    // rather than throwing.
    if (poppedGeometry != null) { //if a shape was popped from the stack
      //call the delegate editor with the new operation
      result = editShapeFromStack((ILcdShapeList) object, (ILcdShape) poppedGeometry, newEditOperation, aInteractionStatus, aContext);
    } else {
      //edit the entire shape list
      result = editAllShapes((ILcdShapeList) object, aOperation, aInteractionStatus, aContext);
    }

    return result;
  }


  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return null;
    }

    Object geometry = aContext.getGeometry();
    if (geometry instanceof ILcdShapeList) {
      final ILcdShapeList shapeList = (ILcdShapeList) aContext.getGeometry();

      // Creating only works for a list holding exactly one shape; an empty list or a list with
      // several shapes returns null.
      if (shapeList.getShapeCount() != 1) {
        //only shape lists with a single shape can be created
        return null;
      }
      ILcdShape shape = shapeList.getShape(0);

      TLspEditContext subShapeContext = createSubShapeContext(shape, aContext);
      ALspEditHandle createHandle = delegateEditor.getCreateHandle(subShapeContext);

      if (createHandle != null) {
        // A nested list editor may already have stored a stack; pushing onto it puts this level's
        // shape on top.
        GeometryStack geometryStack = (GeometryStack) createHandle.getProperties().get(geometryStackKey);
        if (geometryStack == null) {
          //if no geometry stack exists add one and put the shape in it
          createHandle.getProperties().put(geometryStackKey, new GeometryStack(new ArrayList(Arrays.asList(shape))));
        } else {
          geometryStack.push(shape);
        }
      }
      return createHandle;
    } else {
      return delegateEditor.getCreateHandle(aContext);
    }
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return Collections.emptyList();
    }

    Object geometry = aContext.getGeometry();
    if (geometry instanceof ILcdShapeList) {
      final ILcdShapeList shapeList = (ILcdShapeList) aContext.getGeometry();
      ArrayList<ALspEditHandle> result = new ArrayList<ALspEditHandle>();

      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape shape = shapeList.getShape(i);

        TLspEditContext subShapeContext = createSubShapeContext(shape, aContext);
        Collection<ALspEditHandle> handles = delegateEditor.getEditHandles(subShapeContext);

        if (handles != null && !handles.isEmpty()) {
          for (ALspEditHandle handle : handles) {
            // This check excludes projected translation handles, which are wrapped further down.
            if (!(handle instanceof TLspProjectedObjectTranslationHandle)) {
              if (!(handle instanceof ALspObjectTranslationHandle)) {
                //the geometry stack is not needed in the case of translation handles.
                GeometryStack geometryStack = (GeometryStack) handle.getProperties().get(geometryStackKey);
                if (geometryStack == null) {
                  handle.getProperties().put(geometryStackKey, new GeometryStack(new ArrayList(Arrays.asList(shape))));
                } else {
                  geometryStack.push(shape);
                }
              }

              // A height handle on one shape of a multi-shape list is dropped; with a single shape
              // it is kept.
              if (shapeList.getShapeCount() == 1 || !(handle instanceof TLspObjectHeightTranslationHandle)) {
                //height handles are only kept for shape lists with a single shape
                result.add(handle);
              }
              continue;
            }

            if (handle instanceof TLspProjectedObjectTranslationHandle) {
              //use a specific handle that knows how to work with shape lists.
              final ILcdShape finalShape = shape;
              result.add(new TLspProjectedObjectTranslationHandle(finalShape) {
                @Override
                protected ILcdShape getProjectedShape(Object aGeometry, TLspContext aContext) {
                  // Projects the whole list so the dragged preview covers every shape; nested
                  // lists are flattened into one list.
                  if (aGeometry instanceof ILcdShapeList) {
                    ILcdShapeList list = (ILcdShapeList) aGeometry;
                    if (list.getShapeCount() == 1) {
                      return super.getProjectedShape(list.getShape(0), aContext);
                    } else {
                      TLcdShapeList compiledShapeList = new TLcdShapeList();
                      addProjectedShapes(list, aContext, compiledShapeList);
                      return compiledShapeList;
                    }
                  }
                  return super.getProjectedShape(aGeometry, aContext);
                }

                private void addProjectedShapes(ILcdShapeList aList, TLspContext aContext, ILcdEditableShapeList aShapeListSFCT) {
                  for (int i = 0; i < aList.getShapeCount(); i++) {
                    ILcdShape currentShape = aList.getShape(i);
                    if (currentShape instanceof ILcdShapeList) {
                      addProjectedShapes((ILcdShapeList) currentShape, aContext, aShapeListSFCT);
                    } else {
                      //shapes that cannot be projected are skipped
                      try {
                        ILcdShape projectedShape = super.getProjectedShape(aList.getShape(i), aContext);
                        aShapeListSFCT.addShape(projectedShape);
                      } catch (Exception e) {
                        //ignore
                      }
                    }
                  }
                }
              });
              continue;
            }

            // Unreachable: both branches above end in continue.
            result.add(new TLspObjectTranslationHandle(shape));
          }
        }
      }
      return result;
    } else {
      return Collections.emptyList();
    }
  }

  private TLspEditOperationResult editShapeFromStack(ILcdShapeList aShapeList, ILcdShape aShape, TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    TLspEditOperationResult result = delegateEditor.edit(aOperation, aInteractionStatus, createSubShapeContext(aShape, aEditContext));
    // The list is invalidated after a sub-shape changes so that cached state derived from the list
    // is refreshed.
    if (aShapeList instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) aShapeList).invalidateObject();
    }
    return result;
  }

  private TLspEditOperationResult editAllShapes(ILcdShapeList aShapeList, TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    int shapeCount = aShapeList.getShapeCount();
    boolean failed = false;
    boolean invalidHandles = false;
    // Every shape is edited even after one fails; the result reports failure if any shape failed,
    // and invalid handles if any shape reported them.
    for (int i = 0; i < shapeCount; i++) {
      ILcdShape shape = aShapeList.getShape(i);
      TLspEditOperationResult result = delegateEditor.edit(aOperation, aInteractionStatus, createSubShapeContext(shape, aEditContext));
      if (!result.isSuccessful()) {
        failed = true;
      }
      if (result.isHandlesInvalid()) {
        invalidHandles = true;
      }
    }
    if (aShapeList instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) aShapeList).invalidateObject();
    }
    return new TLspEditOperationResult(!failed, invalidHandles, null);
  }

  private TLspEditContext createSubShapeContext(ILcdShape aShape, TLspEditContext aEditContext) {
    // Works on a copy so that replacing the geometry does not change the caller's context.
    TLspEditContext clonedContext = new TLspEditContext(aEditContext);
    clonedContext.setGeometry(aShape);
    return clonedContext;
  }
}
