/*
 * Duplicates the selected drawing objects of a view in place. For each layer, applyToObjects
 * clears that layer's selection and then hands the entries to the SelectedObjectsAction base, and
 * applyToObject copies an object. Each copy is made by the drawing format's domain object
 * converter, added to the same model, recorded as an undoable and selected. As a result, only the
 * duplicates end up selected.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;

/**
 * An action that duplicates the set of selected features associated with the same instace of a {@link TLcyDrawingAddOn}.
 */
public class DuplicateAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  private static final Logger LOG = LoggerFactory.getLogger(DuplicateAction.class);

  private final DrawingFormat drawingFormat;

  public DuplicateAction(TLcyDrawingAddOn aAddOn, S aView) {
    // The add-on's filter limits the action to objects that pass DrawingAddOnUtils' filter for
    // this add-on.
    super(aView,
          DrawingAddOnUtils.createFilter(aAddOn));
    // Only the format is kept, because conversion is the sole part of the add-on that the copying
    // needs.
    drawingFormat = aAddOn.getDrawingFormat();
    setIcon(TLcdIconFactory.create("duplicate"));
    setShortDescription(Language.getString("Duplicate selected shapes"));
  }

  @Override
  protected void applyToObjects(TLcdUndoManager aUndoManager, T aLayer, List<Object> aEntry, Frame aParent) {
    // first clear the selection, the selection will be filled with the actual duplicates.
    aLayer.clearSelection(1);
    super.applyToObjects(aUndoManager, aLayer, aEntry, aParent);
  }

  @Override
  protected void applyToObject(Object aObject, T aLayer, TLcdUndoManager aUndoManager, Frame aParent) {
    Object duplicate = convertDomainObject(aObject, aLayer);
    // A failed conversion yields null, and that object is then skipped without an undo entry or a
    // selection change.
    if (duplicate != null) {
      // The model is both source and target of the conversion, so the copy lives in the same layer
      // as the original.
      aLayer.getModel().addElement(duplicate, 1);
      aUndoManager.addUndoable(new AddElementUndoable("", duplicate, aLayer));
      // Adds to the selection cleared in applyToObjects, so after several objects every copy is
      // selected together.
      aLayer.selectObject(duplicate, true, 1);
    }
  }

  private Object convertDomainObject(Object aObject, ILcdLayer aLayer) {
    try {
      // Source and target are both the layer's model, and Object.class accepts any result type.
      return drawingFormat.getDomainObjectConverter()
                          .convert(aObject, aLayer.getModel(), aLayer.getModel(), Object.class);
    } catch (TLcdOutOfBoundsException e) {
      // The failure is only logged; the caller treats the null result as "nothing to duplicate".
      LOG.warn("conversion between the same source- and target model reference should be supported.");
      return null;
    }
  }
}
