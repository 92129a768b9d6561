package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.lightspeed.util.boundary.BoundaryKey;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.TLspShapeListEditor;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * <p>
 * Multi part point list editor to edit instances of <code>ILcdShapeList</code>.
 * The passed edit context should contain geometry of a type <code>ILcdShapeList</code>.
 * <p>
 * The passed delegate <code>ILspEditor</code> should be able to edit one of the shapes
 * in the shape list.
 * </p>
 */
class CreationShapeEditor extends TLspShapeListEditor {

  private final ILspEditor delegateEditor;

  /**
   * Property key under which each create handle remembers the shape it creates; editImpl reads it
   * back from the operation's properties.
   */
  private static BoundaryKey creationShapeKey = new BoundaryKey( "CREATION_SHAPE" );


  /**
   * Uses a composite editor holding a single ConstrainedPointListEditor as the delegate for every
   * shape in the list.
   */
  public CreationShapeEditor() {
    this(new TLspCompositeEditor( new ILspEditor[]{new ConstrainedPointListEditor()} ));
  }

  /**
   * Creates a new <code>CreationShapeEditor</code> with the given delegate <code>ILspEditor</code>.
   *
   * @param aDelegateEditor The delegate <code>ILspEditor</code> for the shapes in the <code>ILcdShapeList</code> instances.
   */
  private CreationShapeEditor(ILspEditor aDelegateEditor) {
    super(aDelegateEditor);
    delegateEditor = aDelegateEditor;
  }


  /**
   * Returns null when the geometry is not a shape list. Otherwise it builds one create handle per
   * shape the delegate accepts; shapes without a handle are skipped.
   */
  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if ( !( geometry instanceof ILcdShapeList ) ) {
      return null;
    }
    ILcdShapeList shapeList = (ILcdShapeList) geometry;

    ArrayList<ALspEditHandle> createHandles = new ArrayList<>();

    for (int i=0; i < shapeList.getShapeCount(); i++) {
      ILcdShape shape = shapeList.getShape( i );

      // Each shape gets its own copy of the context, so the caller's context keeps the whole list
      // as geometry.
      TLspEditContext delegateContext = new TLspEditContext( aContext);
      delegateContext.setGeometry(shape);
      ALspEditHandle createHandle= delegateEditor.getCreateHandle(delegateContext);

      if (createHandle != null) {
        // A placeholder goes between consecutive real handles, never before the first, so three
        // shapes with handles give five entries: handle, placeholder, handle, placeholder, handle.
        if( !createHandles.isEmpty() ) {
          createHandles.add(new PlaceholderHandle());
        }

        //store the shape associated with the create handle for editing later on
        createHandle.getProperties().put( creationShapeKey, shape );

        //add to list of create handles
        createHandles.add( createHandle );
      }
    }

    return new TLspStaticCreateHandle( aContext.getObject(), createHandles );
  }

  /**
   * Operations tagged with a creation shape go to the delegate with that shape as geometry;
   * untagged ones use the shape list editing of the superclass.
   */
  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    ILcdShape creationShape = (ILcdShape) aOperation.getProperties().get(creationShapeKey);
    if( creationShape != null ) {
      //default create operation
      TLspEditContext delegateContext = new TLspEditContext( aContext );
      delegateContext.setGeometry(creationShape);

      return delegateEditor.edit( aOperation, aInteractionStatus, delegateContext );
    }
    else {
      //forward other types of operations
      return super.editImpl( aOperation, aInteractionStatus, aContext );
    }
  }


  /**
   * Inactive handle with no owning object and no style targets; any event it sees reports
   * IN_PROGRESS with a null result.
   */
  private static class PlaceholderHandle extends ALspEditHandle {
    public PlaceholderHandle() {
      super( null );
    }

    @Override
    public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
      return new TLspEditHandleResult( (EventObject) null, ELspInteractionStatus.IN_PROGRESS );
    }

    @Override
    public boolean isActive() {
      return false;
    }

    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aGeometryType) {
      return null;
    }

  }
}
