/*
 * Replaces two or more selected drawing objects of one layer with a single group object that holds
 * their shapes. applyChanges clears the view's selection first. For each layer, applyToObject
 * removes an object from the model with an undoable, and applyToObjects then creates a group
 * domain object from the "group" supplier, sets the entries as its shapes, adds it and selects it.
 * hasEntries accepts only a selection from exactly one layer with at least two objects, and
 * onEmpty tells the user which rule was broken.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.swing.MessagePresenter;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.internal.lucy.undo.RemoveElementUndoable;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeGroup;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

/**
 * Action to group selected features. All selected features must reside in the same layer.
 *
 * @param <S> the type of the view on which this action operates
 * @param <T> the type of the layer on which this action operates
 */
public class GroupAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  private final DomainObjectFormat groupSupplier;

  public GroupAction(S aView, TLcyDrawingAddOn aAddOn) {
    super(aView, DrawingAddOnUtils.createFilter(aAddOn));

    groupSupplier = aAddOn.getDrawingFormat().getDomainObjectSupplierWithID("group");
    // Fails at construction, not at first use, when the format lacks a "group" supplier.
    Preconditions.checkNotNull(groupSupplier, "The group action depends on the group domain object supplier");
    setIcon(TLcdIconFactory.create("group"));
    setShortDescription(Language.getString("Group selected shapes"));
    setName(Language.getString("Group"));
  }

  @Override
  protected void applyChanges(Map<T, List<Object>> aSelection, Frame aParent) {
    // Clearing the whole view first leaves only the new group selected once the changes are
    // applied.
    SelectionUtil.clearSelection((ILcdTreeLayered) getSource());
    super.applyChanges(aSelection, aParent);
  }

  @Override
  protected void applyToObject(Object aObject, T aLayer, TLcdUndoManager aUndoManager, Frame aParent) {
    aLayer.getModel().removeElement(aObject, 1);
    aUndoManager.addUndoable(new RemoveElementUndoable("", aObject, aLayer));
  }

  @Override
  protected void applyToObjects(TLcdUndoManager aUndoManager, T aLayer, List<Object> aEntry, Frame aParent) {
    // The base call runs first, so the objects are already out of the model when the group is
    // built from them.
    super.applyToObjects(aUndoManager, aLayer, aEntry, aParent);
    // The supplier must create an SldDomainObject whose shape is a ShapeGroup, or these casts
    // fail.
    SldDomainObject shape = (SldDomainObject) groupSupplier.createDomainObject(aLayer.getModel());
    ((ShapeGroup) shape.getShape()).setShapes(aEntry.toArray(new ILcdShape[aEntry.size()]));
    aLayer.getModel().addElement(shape, 1);
    aLayer.selectObject(shape, true, 1);
    // Recorded after the removal undoables of the same layer.
    aUndoManager.addUndoable(new AddElementUndoable("", shape, aLayer));
  }

  @Override
  protected boolean hasEntries(Map<T, List<Object>> aEntries) {
    // For example, {L1:[a,b]} passes; {L1:[a]} fails on the count, {L1:[a], L2:[b]} fails on two
    // layers, and an empty map fails.
    if (aEntries.size() > 1) {
      return false;
    }
    boolean result = !aEntries.isEmpty();
    if (result) {
      result = aEntries.values().iterator().next().size() >= 2;
    }
    return result;
  }

  /**
   * @param aEntries the selected objects per layer
   * @param aParent the parent frame
   */
  @Override
  protected void onEmpty(Map<T, List<Object>> aEntries, Frame aParent) {
    // Repeats the checks of hasEntries in the same order to pick the message: more than one layer
    // first, then fewer than two objects.
    if (aEntries.size() > 1) {
      showMessage(Language.getString("Only objects from the same layer can be grouped.\n" +
                                     "You have selected objects that belong to at least two different layers."),
                  aParent);
      return;
    }
    boolean result = !aEntries.isEmpty();
    if (result) {
      result = aEntries.values().iterator().next().size() >= 2;
    }
    // With an empty map, result stays false, so the "at least two" message is shown.
    if (!result) {
      showMessage(Language.getString(
              "Please select at least two drawing objects to group."), aParent);
    }
  }

  private void showMessage(String aMessage, Frame aParent) {
    // A new presenter is created for each message, with this action passed as the source.
    MessagePresenter messager = new MessagePresenter();
    messager.showMessage(aMessage, 0, this, aParent);
  }
}
