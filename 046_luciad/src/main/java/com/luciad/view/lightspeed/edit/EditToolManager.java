package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.internal.view.atmosphere.editor.AtmosphereEditor;
import com.luciad.shape.Geometry;

/**
 * Builds the full chain of editors in a fixed order, ending with a default editor. It keeps
 * references to the components that share settings. The edit mode is sent to five of those
 * components, the tolerance to the curve editor and the filter to every FilterController,
 * including ones nested in composite editors. The mode is set once at the end of construction, so
 * all mode-aware components start out in agreement.
 */
public class EditToolManager extends CompositeEditor {
  /**
   * This is the starting tolerance, which reaches the curve editor only when setTolerance is
   * called.
   */
  public static final int DEFAULT_TOLERANCE = 10000;

  private final MainController mainController;
  private final Point3DListEditor rotationController;

  private final SelectionController selectionController;
  private final BufferEditor pointEditor;
  private final FilterController filterController;
  private double tolerance = DEFAULT_TOLERANCE;
  /**
   * The initial filter is the one given to the FilterController at construction. setFilter later
   * replaces it throughout the tree.
   */
  private Filter<Geometry> filter = new ArcShapeProvider();
  private final TolerantEditor tolerantEditor;

  public EditToolManager() {

    mainController = new MainController();

    addDelegate(new AnnotationEditor());
    addDelegate(new RectangleEditor());
    addDelegate(new LabelEditor());

    pointEditor = new BufferEditor();
    addDelegate(pointEditor);
    addDelegate(new TextEditor());
    addDelegate(new ShapeEditor());

    addDelegate(new AtmosphereEditor());

    rotationController = new Point3DListEditor();
    addDelegate(rotationController);
    // The reference editor gets the main controller, which is itself added later as its own
    // delegate.
    addDelegate(new ReferenceEditor(mainController));

    addDelegate(mainController);
    addDelegate(new PolylineEditor());

    addDelegate(new SphereEditor());
    addDelegate(new CircleEditor2());
    addDelegate(new SurfaceEditor());
    addDelegate(new GenericEditor());
    addDelegate(new ArcShapeEditor());

    addDelegate(new EllipseEditor());
    addDelegate(new CircleEditor());
    addDelegate(new ArcEditor());
    addDelegate(new TextBoxEditor());
    addDelegate(new EllipseEditor());
    addDelegate(new PolygonEditor());
    addDelegate(new AnchorOwner());

    filterController = new FilterController(filter);
    addDelegate(filterController);

    selectionController = new SelectionController();
    addDelegate(selectionController);

    // The multi-geometry editor receives this manager as its delegate, so each part of a shape
    // list goes back through this whole chain.
    this.addDelegate(new MultiGeometryEditor(this));

    // This is kept as a field so that setTolerance can reach it. It is the same instance added as
    // a delegate.
    tolerantEditor = new CurveEditor(this);
    this.addDelegate(tolerantEditor);

    addDelegate(new DefaultEditor());


    // This runs after every component exists, because setMode calls into each of them.
    setMode(EditMode.FREEHAND_AND_CLICK);
  }

  @Override
  public void addDelegateAt(ILspEditor delegate, int position) {
    super.addDelegateAt(delegate, position);
  }

  public double getTolerance() {
    return tolerance;
  }

  public void setTolerance(double tolerance) {
    this.tolerance = tolerance;
    tolerantEditor.setTolerance(this.tolerance);
  }

  public Filter<Geometry> getFilter() {
    return filter;
  }

  public void setFilter(Filter<Geometry> filter) {
    this.filter = filter;
    // The filter is pushed down the delegate tree, not only to the FilterController built in the
    // constructor.
    applyFilter(this, filter);

  }

  // passes the filter to every filter controller, also in nested composite editors
  private void applyFilter(CompositeEditor composite, Filter<Geometry> filter) {
    for (ILspEditor editor : composite.getDelegates()) {
      if (editor instanceof FilterController) {
        ((FilterController) editor).setFilter(filter);
      } else if (editor instanceof CompositeEditor) {
        applyFilter((CompositeEditor) editor, filter);
      }
    }
  }

  public EditMode getMode() {
    // The main controller's mode is taken as the manager's mode. setMode keeps the other
    // components in step with it.
    return mainController.getMode();
  }

  public void setMode(EditMode mode) {
    mainController.setMode(mode);
    rotationController.setMode(mode);
    selectionController.setMode(mode);
    pointEditor.setSettings(mode);
    filterController.setMode(mode);
  }

}
