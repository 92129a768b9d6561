/*
 * Lets a user edit and create a composite curve by handing each member curve to a composite of
 * curve editors. Edit handles are gathered from every member curve and tagged with that curve's
 * index under CURVE_INDEX. editImpl reads the index back from the operation and edits that one
 * curve, optionally rejoining its neighbours through the connector provider; an operation without
 * an index goes to every curve. During creation, each new curve comes from the curve create model,
 * is appended to the composite and gets the create handle of the curve editor that accepts it.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.internal.view.lightspeed.shape.CurveConnectionUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.view.lightspeed.editor.handle.ALspDynamicCreateHandle;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import javax.swing.SwingUtilities;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor for {@link ILcdEditableCompositeCurve} instances. Each curve of the composite curve is edited
 * by the curve editors (point lists, arcs by bulge, by 3 points, by center, arcs); a handle translates the
 * whole composite curve. Creating a composite curve creates its curves one after the other, each of the
 * type the curve create editor model gives; a press of the right mouse button ends the creation.
 */
public class TLspCompositeCurveEditor extends ALspEditor {

  /**
   * Keys that can be linked to properties when creating edit handles.
   */
  public enum PropertyKeys {
    /**
     * The index, in the composite curve, of the curve that a handle edits.
     */
    CURVE_INDEX
  }

  /**
   * Kept as its own field, beside its place in curveEditor, so setCreationMode can reach it.
   */
  private final TLsp2DPointListEditor pointListEditor = new TLsp2DPointListEditor();
  /**
   * Passes each request on to the editors it holds; editors from addCurveEditor are inserted ahead
   * of these five.
   */
  private final TLspCompositeEditor curveEditor = new TLspCompositeEditor(pointListEditor,
                                                                           new TLspArcByBulgeEditor(),
                                                                           new TLspArcBy3PointsEditor(),
                                                                           new TLspArcByCenterEditor(),
                                                                           new TLspArcEditor());
  /**
   * May be null, in which case getCreateHandle returns null.
   */
  private ALspCreateEditorModel<ILcdCurve> curveCreateEditorModel;
  /**
   * Counts the editors added so far and doubles as the insertion index of the next one.
   */
  private int addedCurveEditorCount;
  /**
   * Null unless set; editImpl calls connectCurve only when a provider is present.
   */
  private ILcdCurveConnectorProvider curveConnectorProvider;

  public TLspCompositeCurveEditor() {
    // Uses a TLspCreateCurveEditorModel to create the curves.
    this(new TLspCreateCurveEditorModel());
  }

  /**
   * @param aCurveCreateEditorModel creates the curves of a composite curve that is created
   */
  public TLspCompositeCurveEditor(ALspCreateEditorModel<ILcdCurve> aCurveCreateEditorModel) {
    curveCreateEditorModel = aCurveCreateEditorModel;
  }

  /**
   * Sets the model that creates the curves of a composite curve that is created.
   */
  public void setCurveCreateEditorModel(ALspCreateEditorModel<ILcdCurve> aCurveCreateEditorModel) {
    curveCreateEditorModel = aCurveCreateEditorModel;
  }

  /**
   * Adds an editor for the curves of a composite curve. The added editors are asked before the
   * default curve editors, in the order in which they were added.
   */
  public void addCurveEditor(ALspEditor aCurveEditor) {
    // Example: adding editors A and then B inserts A at index 0 and B at index 1, so the order
    // becomes A, B, then the five default editors.
    curveEditor.addEditor(aCurveEditor, addedCurveEditorCount++);
  }

  /**
   * Sets the provider of the connectors that join the neighbours of an edited curve to it again
   * (see {@link CurveConnectionUtil#connectCurve}); without one the curves are not joined.
   */
  public void setCurveConnectorProvider(ILcdCurveConnectorProvider aCurveConnectorProvider) {
    curveConnectorProvider = aCurveConnectorProvider;
  }

  /**
   * Sets the creation mode of the polylines of a composite curve that is created.
   *
   * @param aCreationMode the creation mode
   */
  public void setCreationMode(ELspCreationMode aCreationMode) {
    // Only the point list editor receives the mode; the arc editors are not changed.
    pointListEditor.setCreationMode(aCreationMode);
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcdEditableCompositeCurve;
  }

  /**
   * Builds a new context from the given one and points it at a single curve, so the curve editors
   * see that curve as their geometry; the geometry is set on the new context, not on aContext.
   */
  private static TLspEditContext createCurveContext(ILcdCurve aCurve, TLspEditContext aContext) {
    TLspEditContext curveContext = new TLspEditContext(aContext);
    curveContext.setGeometry(aCurve);
    return curveContext;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcdEditableCompositeCurve)) {
      return Collections.emptyList();
    }
    List<ILcdCurve> curves = ((ILcdEditableCompositeCurve) geometry).getCurves();
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // The loop index becomes each handle's CURVE_INDEX, so it must match the curve's position in
    // getCurves.
    for (int i = 0; i < curves.size(); i++) {
      List<ALspEditHandle> curveHandles = curveEditor.getEditHandles(createCurveContext(curves.get(i), aContext));
      // A curve for which the curve editor returns null contributes no handles.
      if (curveHandles == null) {
        continue;
      }
      for (ALspEditHandle handle : curveHandles) {
        // The composite curve is translated as a whole, by its own handle.
        if (!(handle instanceof ALspObjectTranslationHandle)) {
          // Translation handles of member curves are dropped; the other handles are tagged with
          // the curve index.
          handle.getProperties().put(PropertyKeys.CURVE_INDEX, i);
          handles.add(handle);
        }
      }
    }
    // Added last and without CURVE_INDEX, so its operations reach the loop over all curves in
    // editImpl.
    handles.add(new TLspObjectTranslationHandle(geometry));
    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(final TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Without a curve create model, no composite curve can be created.
    if (!(geometry instanceof ILcdEditableCompositeCurve) || curveCreateEditorModel == null) {
      return null;
    }
    final List<ILcdCurve> curves = ((ILcdEditableCompositeCurve) geometry).getCurves();
    return new ALspDynamicCreateHandle(geometry) {
      @Override
      protected ALspEditHandle createNewEditHandle(AWTEvent aEvent, TLspEditContext aEditContext) {
        // Called for each new curve; when the model returns null, no handle is returned for this
        // event.
        ILcdCurve curve = curveCreateEditorModel.create(aEditContext.getObjectContext());
        if (curve == null) {
          return null;
        }
        // The curve is appended before its create handle is built, so its index is the last
        // position in the list.
        curves.add(curve);
        ALspEditHandle curveHandle = curveEditor.getCreateHandle(createCurveContext(curve, aEditContext));
        if (curveHandle != null) {
          // Example: with two curves already present, the new curve is the third one and gets
          // index 2.
          curveHandle.getProperties().put(PropertyKeys.CURVE_INDEX, curves.size() - 1);
        }
        return curveHandle;
      }

      @Override
      protected boolean requestsDeactivation(AWTEvent aEvent, TLspEditContext aEditContext) {
        // Creation ends only on a right button press and only once at least one curve exists, so a
        // right click before the first curve does not end it.
        return aEvent instanceof MouseEvent && aEvent.getID() == MouseEvent.MOUSE_PRESSED &&
               SwingUtilities.isRightMouseButton((MouseEvent) aEvent) && !curves.isEmpty();
      }
    };
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcdEditableCompositeCurve)) {
      return TLspEditOperationResult.FAILED;
    }
    List<ILcdCurve> curves = ((ILcdEditableCompositeCurve) geometry).getCurves();
    // An index sends the operation to that one curve; no index means the operation is for the
    // whole composite.
    Integer index = (Integer) aOperation.getProperties().get(PropertyKeys.CURVE_INDEX);
    if (index != null) {
      // An index outside the current list, for example 3 with three curves, fails.
      if (index < 0 || index >= curves.size()) {
        return TLspEditOperationResult.FAILED;
      }
      TLspEditOperationResult curveResult = curveEditor.edit(aOperation, aInteractionStatus, createCurveContext(curves.get(index), aContext));
      // The curve's neighbours are rejoined to it only after a successful edit, and only when a
      // provider is set.
      if (curveResult.isSuccessful() && curveConnectorProvider != null) {
        CurveConnectionUtil.connectCurve((ILcdEditableCompositeCurve) geometry, index, curveConnectorProvider, aContext.getObjectContext().getModelReference());
      }
      return curveResult;
    }
    // An operation on the whole composite curve (a translation) is applied to each of its curves.
    TLspEditOperationResult result = TLspEditOperationResult.SUCCESS;
    // Every curve is visited even after one fails, so a translation reaches all of them.
    for (ILcdCurve curve : curves) {
      TLspEditOperationResult curveResult = curveEditor.edit(aOperation, aInteractionStatus, createCurveContext(curve, aContext));
      // Only FAILED counts; any other result leaves the overall result at SUCCESS, and an empty
      // composite also gives SUCCESS.
      if (curveResult == TLspEditOperationResult.FAILED) {
        result = TLspEditOperationResult.FAILED;
      }
    }
    return result;
  }
}
