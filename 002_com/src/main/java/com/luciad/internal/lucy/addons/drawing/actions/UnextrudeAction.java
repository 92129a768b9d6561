/*
 * Selected-objects action for the drawing add-on's layers that replaces each extruded shape with
 * its base shape, converted through the drawing format's model adapter within the same model.
 * Objects are kept only if the adapter can adapt them to ExtrudedShape; when none qualify the user
 * gets an information dialog.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.undo.AddElementEdit;
import com.luciad.internal.lucy.undo.RemoveElementEdit;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class UnextrudeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S,T>{
  private final ModelAdapter converter;

  public UnextrudeAction(S aView,TLcyDrawingAddOn aAddOn) {
    super(aView,DrawingAddOnUtils.<T>createFilter(aAddOn));
    converter = aAddOn.getDrawingFormat().getDomainObjectConverter();
    setShortDescription(Language.getString("Unextrude shapes from selected shapes"));
  }

  @Override
  protected boolean includeObject(Object aObject, T aLayer) {
    // Each offered object is cast to ILcdShape, so only shapes may reach this filter.
    return canUnextrude((ILcdShape)aObject, aLayer.getModel());
  }

  @Override
  protected void onEmpty(Map<T, List<Object>> aObjectMap, Frame aParent) {
    JOptionPane.showMessageDialog(
        TLcdAWTUtil.findParentFrame(aParent),
        Language.getString("No compatible objects were selected.") + "\n" +
        Language.getString("You need to select one or more objects that are extruded."),
        Language.getString("No objects selected"), JOptionPane.INFORMATION_MESSAGE);
  }

  private boolean canUnextrude(ILcdShape aShape, ILcdModel aModelContext) {
    return converter.canAdapt(aShape, aModelContext, ExtrudedShape.class);
  }


  @Override
  protected void applyChanges(final Map<T, List<Object>> aSelection, Frame aParent) {
    // The view selection is cleared before any object changes, so the base shapes that
    // applyToObject selects replace the old selection.
    SelectionUtil.clearSelection((ILcdTreeLayered)getSource());
    super.applyChanges(aSelection, aParent);
  }

  @Override
  protected void applyToObject(Object aObject, T aLayer,TLcdUndoManager aUndoManager,Frame aParent) {
    // The extruded view is taken before removal because its base shape's runtime class picks the
    // conversion target.
    final ExtrudedShape shape = converter.adapt(aObject, aLayer.getModel(), ExtrudedShape.class);
    aLayer.getModel().removeElement(aObject,1);
    aUndoManager.addUndoable( new RemoveElementEdit("",aObject,aLayer));

    try {
      // Source and target model are the same model, so the conversion only changes the object
      // type; the removal and its undo edit are already recorded before this call.
      Object newBaseShape = converter.convert(aObject, aLayer.getModel(), aLayer.getModel(), shape.getBaseShape().getClass());
      aLayer.getModel().addElement(newBaseShape,1);
      aLayer.selectObject(newBaseShape,true,1);
      aUndoManager.addUndoable( new AddElementEdit("",newBaseShape,aLayer));
    } catch(TLcdOutOfBoundsException e){
      throw new RuntimeException(aObject+": conversion between the same source- and target model reference should be supported",e);
    }
  }
}
