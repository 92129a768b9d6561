/*
 * Replaces each selected extruded drawing element with a new element of its base shape's class, in
 * the same model and layer. Elements qualify when the drawing format's domain object converter can
 * adapt them to ILcdEditableExtrudedShape. After apply clears all selections, applyOnObject
 * removes the original, converts it, then adds and selects the result. Both the removal and the
 * addition are recorded in the shared undoable.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * An action that replaces the selected extruded shapes by their non-extruded base shapes.
 */
public class UnextrudeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  private final ALcyDomainObjectConverter domainObjectConverter;

  public UnextrudeAction(S aView, TLcyDrawingAddOn aDrawingAddOn) {
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    domainObjectConverter = aDrawingAddOn.getDrawingFormat().getDomainObjectConverter();
    setShortDescription(TLcyLang.getString("Unextrude shapes from selected shapes"));
  }

  @Override
  protected boolean isValidObjectForAction(Object aObject, T aLayer) {
    // The object is cast to ILcdShape before the converter is asked.
    return canUnextrude((ILcdShape) aObject, aLayer.getModel());
  }

  @Override
  protected void showInvalidSelectionMessage(Map<T, List<Object>> aSelectedObjectsPerLayer, Frame aParentFrame) {
    JOptionPane.showMessageDialog(
            TLcdAWTUtil.findParentFrame(aParentFrame),
            TLcyLang.getString("No compatible objects were selected.") + "\n" +
            TLcyLang.getString("You need to select one or more objects that are extruded."),
            TLcyLang.getString("No objects selected"),
            JOptionPane.INFORMATION_MESSAGE);
  }

  private boolean canUnextrude(ILcdShape aShape, ILcdModel aModel) {
    return domainObjectConverter.canAdapt(aShape, aModel, ILcdEditableExtrudedShape.class);
  }

  @Override
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    // Clearing first leaves only the newly added base shapes selected once all objects are
    // processed.
    SelectionUtil.clearAllSelections((ILcdTreeLayered) getView());
    super.apply(aSelection, aParent);
  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    // The adapted view is used only to learn the class of the base shape for the conversion below.
    ILcdEditableExtrudedShape editable = domainObjectConverter.adapt(aObject, aLayer.getModel(), ILcdEditableExtrudedShape.class);
    // The original is removed before the converted element is added, and its removal is recorded
    // even if the conversion then throws.
    aLayer.getModel().removeElement(aObject, ILcdModel.FIRE_NOW);
    aUndoable.addUndoable(new RemoveElementsUndoable("", aObject, aLayer));
    Object aNonExtrudedShape;
    try {
      // Source and target model are the same, so the conversion only changes the class. An
      // out-of-bounds error here is rethrown as an unchecked exception carrying the object.
      aNonExtrudedShape = domainObjectConverter.convert(aObject, aLayer.getModel(), aLayer.getModel(), editable.getBaseShape().getClass());
      aLayer.getModel().addElement(aNonExtrudedShape, ILcdModel.FIRE_NOW);
      aLayer.selectObject(aNonExtrudedShape, true, ILcdFireEventMode.FIRE_NOW);
      aUndoable.addUndoable(new AddElementsUndoable("", aNonExtrudedShape, aLayer));
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(aObject + ": conversion between the same source- and target model reference should be supported", e);
    }

  }



}
