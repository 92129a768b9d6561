package com.luciad.view.lightspeed.editor;

import com.luciad.internal.view.lightspeed.editor.RectangleEditor;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.List;

/**
 * <p>
 * A composite editor that combines editors for the supported shape types.
 * </p>
 * <p>
 * <b>Editing ILcdShapeList</b>
 * </p>
 * <p>
 * Shape lists are edited through a {@link TLspShapeListEditor}: the editor does not add, remove, or reorder individual
 * shapes.
 * </p>
 * <p>
 * <b>Add support for new shape types.</b>
 * </p>
 * <p>
 * Support for other shapes can be added by using {@link #addEditor(ILspEditor)}.
 * </p>
 */
public class TLspShapeEditor extends TLspCompositeEditor {

  /**
   * The default initial Z value.
   */
  public static final int DEFAULT_INITIAL_Z = 10000;

  private final TLsp2DPointListEditor pointListEditor2D;
  private final TLspSurfaceEditor surfaceEditor;
  private final TLspGeoBufferEditor geoBufferEditor;
  private final TLspCompositeCurveEditor compositeCurveEditor;

  private double initialZValue = DEFAULT_INITIAL_Z;
  private ALspCreateEditorModel<ILcdCurve> compositeCurveCreateModel = new TLspCreateCurveEditorModel();
  private final TLspExtrudedShapeEditor extrudedShapeEditor;

  public TLspShapeEditor() {
    super();

    this.pointListEditor2D = new TLsp2DPointListEditor();


    // Editors used for very specific shapes
    addEditor(new TLspTextEditor());
    addEditor(new TLspLonLatHeightBufferEditor());
    addEditor(new TLspComplexPolygonEditor());
    geoBufferEditor = new TLspGeoBufferEditor();
    addEditor(geoBufferEditor);
    addEditor(new TLspVariableGeoBufferEditor());
    // The point editor sits before the point list editors and the generic 2D editable shape
    // editor.
    addEditor(new TLspPointEditor());

    // Added before the point list editors
    addEditor(new RectangleEditor());

    // 3D point lists, before the more generic point list editor
    addEditor(new TLsp3DPointListEditor());

    // Now we can use the more generic point list editor
    addEditor(pointListEditor2D);

    // Editors for elementary shapes: circle, arc, sphere, etc.
    addEditor(new TLspCircleBy3PointsEditor());
    addEditor(new TLspSphereEditor());
    addEditor(new TLspDomeEditor());
    addEditor(new TLspCircleEditor());
    addEditor(new TLspArcBandEditor());
    addEditor(new TLsp3DArcBandEditor());
    addEditor(new TLspArcEditor());
    addEditor(new TLspArcByCenterEditor());
    addEditor(new TLspArcByBulgeEditor());
    addEditor(new TLspArcBy3PointsEditor());
    addEditor(new TLspArcEditor());
    addEditor(new TLspEllipseEditor());

    // Bounds editor
    addEditor(new TLspBoundsEditor());

    //composite curves editor
    compositeCurveEditor = new TLspCompositeCurveEditor(compositeCurveCreateModel);
    addEditor(compositeCurveEditor);

    // Surfaces
    surfaceEditor = new TLspSurfaceEditor();
    addEditor(surfaceEditor);

    // Shape lists
    addEditor(new ShapeListOnlyEditor());

    // Extruded shapes
    extrudedShapeEditor = new ExtrudedShapeOnlyEditor();
    addEditor(extrudedShapeEditor);

    // Finally ILcd2DEditableShape
    addEditor(new TLsp2DEditableShapeEditor());

    // Must run after all four editors that setCreationMode touches have been assigned, or it would
    // dereference null fields.
    setCreationMode(ELspCreationMode.FREEHAND_AND_CLICK);
  }

  @Override
  public void addEditor(ILspEditor aEditor) {
    super.addEditor(aEditor);
  }

  /**
   * Returns the initial Z value used when creating extruded shapes.
   *
   * @return the initial Z value used when creating extruded shapes
   */
  public double getInitialZValue() {
    return initialZValue;
  }

  /**
   * Sets the initial Z value used when creating extruded shapes.
   *
   * @param aInitialZValue the initial Z value used when creating extruded shapes
   */
  public void setInitialZValue(double aInitialZValue) {
    this.initialZValue = aInitialZValue;
    // The stored value and the extruded shape editor are kept in sync; the value is only applied
    // if it goes through this setter.
    extrudedShapeEditor.setInitialZValue(aInitialZValue);
  }

  public ALspCreateEditorModel<ILcdCurve> getCompositeCurveCreateModel() {
    return compositeCurveCreateModel;
  }

  public void setCompositeCurveCreateModel(ALspCreateEditorModel<ILcdCurve> aShapeCreateEditorModel) {
    this.compositeCurveCreateModel = aShapeCreateEditorModel;

    // Updates every nested TLspCompositeCurveEditor, including those inside other composite
    // editors, not only the one created in the constructor.
    setCurveCreateModelRecursively(this, aShapeCreateEditorModel);
  }

  /**
   * Sets the curve create model on the given composite editor.
   *
   * @param aCompositeEditor the composite editor.
   * @param aShapeCreateEditorModel the curve create model.
   */
  private void setCurveCreateModelRecursively(TLspCompositeEditor aCompositeEditor, ALspCreateEditorModel<ILcdCurve> aShapeCreateEditorModel) {
    List<ILspEditor> editors = aCompositeEditor.getEditors();
    for (ILspEditor editor : editors) {
      if (editor instanceof TLspCompositeCurveEditor) {
        ((TLspCompositeCurveEditor) editor).setCurveCreateEditorModel(aShapeCreateEditorModel);
      } else if (editor instanceof TLspCompositeEditor) {
        setCurveCreateModelRecursively((TLspCompositeEditor) editor, aShapeCreateEditorModel);
      }
    }
  }

  /**
   * The delegate is the enclosing shape editor, so sub-shapes inside a list are edited by the full
   * composite, including nested lists.
   */
  private class ShapeListOnlyEditor extends TLspShapeListEditor {

    public ShapeListOnlyEditor() {
      super(TLspShapeEditor.this);
    }

    @Override
    public boolean canEdit(TLspEditContext aContext) {
      return aContext.getGeometry() instanceof ILcdShapeList && super.canEdit(aContext);
    }

    @Override
    protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
      if (!(aContext.getGeometry() instanceof ILcdShapeList)) {
        return TLspEditOperationResult.FAILED;
      }
      return super.editImpl(aOperation, aInteractionStatus, aContext);
    }

  }

  private class ExtrudedShapeOnlyEditor extends TLspExtrudedShapeEditor {

    public ExtrudedShapeOnlyEditor() {
      super(TLspShapeEditor.this);
    }

    @Override
    public boolean canEdit(TLspEditContext aContext) {
      return aContext.getGeometry() instanceof ILcdEditableExtrudedShape && super.canEdit(aContext);
    }

    @Override
    protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
      if (!(aContext.getGeometry() instanceof ILcdEditableExtrudedShape)) {
        return TLspEditOperationResult.FAILED;
      }
      return super.editImpl(aOperation, aInteractionStatus, aContext);
    }
  }


  public ELspCreationMode getCreationMode() {
    return pointListEditor2D.getCreationMode();
  }

  /**
   * Sets the creation mode of the point list, surface, geo buffer and composite curve editors.
   * By default, TLspShapeEditor uses {@link ELspCreationMode#FREEHAND_AND_CLICK} to create shapes.
   *
   * @param aCreationMode the creation mode.
   */
  public void setCreationMode(ELspCreationMode aCreationMode) {
    pointListEditor2D.setCreationMode(aCreationMode);
    surfaceEditor.setCreationMode(aCreationMode);
    geoBufferEditor.setCreationMode(aCreationMode);
    compositeCurveEditor.setCreationMode(aCreationMode);
  }

}
