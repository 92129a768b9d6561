/*
 * Selected-objects action that dissolves group domain objects into their child shapes. The
 * constructor looks up the format's "group" supplier, which then filters the selection in
 * includeObject and is checked again in applyToObject.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.undo.AddElementEdit;
import com.luciad.internal.lucy.undo.RemoveElementEdit;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdShape;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

public class UngroupAction<S extends ILcdView & ILcdTreeLayered,T extends ILcdLayer>
  extends SelectedObjectsAction<S,T> {
  private final DomainObjectFormat groupSupplier;

  public UngroupAction(S aView,TLcyDrawingAddOn aAddOn) {
    super(aView,DrawingAddOnUtils.<T>createFilter(aAddOn));
    groupSupplier = aAddOn.getDrawingFormat().getDomainObjectSupplierWithID("group");
    Preconditions.checkPresent(groupSupplier,"The ungroup action depends on the group domain object supplier");
    setIcon(TLcdIconFactory.create("ungroup"));
    setShortDescription(Language.getString("Ungroup selected shapes"));
    setName(Language.getString("Ungroup"));
  }

  @Override
  protected void applyChanges(final Map<T, List<Object>> aSelection, Frame aParent) {
    // Selection is cleared first so that the children selected in applyToObject replace the old
    // selection.
    SelectionUtil.clearSelection((ILcdTreeLayered)getSource());
    super.applyChanges(aSelection, aParent);
  }

  @Override
  protected void applyToObject(Object aObject, T aLayer,TLcdUndoManager aUndoManager,Frame aParent) {
    Preconditions.checkTrue(groupSupplier.canHandle(aObject),"Ungroup action applied to a non-group element");
    ILcdModel model = aLayer.getModel();
    
    // The group leaves the model and its removal is recorded before any child is added, so the
    // undo manager receives the removal edit ahead of the additions.
    model.removeElement(aObject,1);
    aUndoManager.addUndoable(new RemoveElementEdit("", aObject, aLayer));

    // Each child is added, selected and recorded in index order; a group with three children
    // yields one removal edit and three addition edits, and an empty group is only removed.
    CompositeShape shape = (CompositeShape)((SldDomainObject)aObject).getShape();
    for (int i=0; i < shape.getShapeCount(); i++) {
      ILcdShape childShape = shape.getShape(i);
      model.addElement(childShape,1);
      aLayer.selectObject(childShape,true,1);
      aUndoManager.addUndoable( new AddElementEdit("",childShape,aLayer));
    }
  }

  @Override
  protected boolean includeObject(Object aObject, T aLayer) {
    return groupSupplier.canHandle(aObject);
  }

}
