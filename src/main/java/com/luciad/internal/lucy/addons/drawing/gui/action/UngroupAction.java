/*
 * Dissolves selected group elements of drawing layers: each group is removed from its model, and
 * its member shapes are added as separate, selected elements. Groups are recognised by the drawing
 * format's domain object supplier with ID "group", which must exist when the action is built.
 * Every removal and addition is recorded in the undoable passed in by the base selection action.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

/**
 * An action to ungroup the shapes of a selected group element.
 */
public class UngroupAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  private final ALcyDomainObjectSupplier groupSupplier;

  public UngroupAction(S aView, TLcyDrawingAddOn aDrawingAddOn) {
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    groupSupplier = aDrawingAddOn.getDrawingFormat().getDomainObjectSupplierWithID("group");
    // Construction fails here, rather than on first use, if the format has no such supplier.
    TLinCheck.checkNotNull(groupSupplier, "The ungroup action depends on the group domain object supplier");
    setIcon(TLcdIconFactory.create("ungroup"));
    setShortDescription(TLcyLang.getString("Ungroup selected shapes"));
    setName(TLcyLang.getString("Ungroup"));
  }

  @Override
  protected void apply(Map<T, List<Object>> aSelection, Frame aParent) {
    // Clearing first leaves only the released member shapes selected.
    SelectionUtil.clearAllSelections((ILcdTreeLayered) getView());
    super.apply(aSelection, aParent);
  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    // Repeats the validity check, so a non-group object fails here instead of at the casts below.
    TLinCheck.checkTrue(groupSupplier.canHandle(aObject), "Ungroup action applied to a non-group element");
    ILcdModel model = aLayer.getModel();
    model.removeElement(aObject, ILcdModel.FIRE_NOW);
    aUndoable.addUndoable(new RemoveElementsUndoable("", aObject, aLayer));
    // A handled group is taken to be a TLcySLDDomainObject whose delegate is a shape list; an
    // empty list removes the group and adds nothing.
    ILcdShapeList aShapeList = (ILcdShapeList) ((TLcySLDDomainObject) aObject).getDelegateShape();
    for (int index = 0; index < aShapeList.getShapeCount(); index++) {
      ILcdShape shape = aShapeList.getShape(index);
      // Members are added and selected in list order, each as its own model element.
      model.addElement(shape, ILcdModel.FIRE_NOW);
      aLayer.selectObject(shape, true, ILcdFireEventMode.FIRE_NOW);
      aUndoable.addUndoable(new AddElementsUndoable("", shape, aLayer));
    }
  }

  @Override
  protected boolean isValidObjectForAction(Object aObject, T aLayer) {
    return groupSupplier.canHandle(aObject);
  }

}
