/*
 * Duplicates selected shapes of drawing layers into the same layer: applyOnLayer clears the
 * layer's selection and hands the selected elements on to the superclass. The applyOnObject hook
 * converts each object into a new domain object for that same model and adds it. It then records
 * an AddElementsUndoable in the composite undoable and selects the copy. Model and selection
 * events are all queued with FIRE_LATER.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;

/**
 * Copy and directly paste the selected shapes to the layer of the selected shapes.
 * The duplicated shapes will be selected.
 */
public class DuplicateAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( DuplicateAction.class );
  private final TLcyDrawingFormat drawingFormat;

  public DuplicateAction( TLcyDrawingAddOn aDrawingAddOn, S aView ) {
    super(aView, DrawingUtil.createDrawingLayerFilter( aDrawingAddOn ));
    this.drawingFormat = aDrawingAddOn.getDrawingFormat();
    this.setIcon( TLcdIconFactory.create( "duplicate" ) );
    this.setShortDescription( TLcyLang.getString( "Duplicate selected shapes" ) );
  }

  @Override
  protected void applyOnLayer( TLcdCompositeUndoable aUndoable, T aLayer, List<Object> aSelectedElementsInLayer, Frame aParentFrame ) {
    // clear the selection so that only the duplicates end up selected
    aLayer.clearSelection( ILcdFireEventMode.FIRE_LATER );
    super.applyOnLayer( aUndoable, aLayer, aSelectedElementsInLayer, aParentFrame );
  }

  @Override
  protected void applyOnObject( Object aObject, T aLayer,
                                TLcdCompositeUndoable aUndoable, Frame aParentFrame ) {
    Object copy = convertObject( aObject, aLayer );
    // A failed conversion returns null and that object is skipped, with only a logged warning.
    if ( copy != null ) {
      ILcdModel target_model = aLayer.getModel();
      target_model.addElement( copy, ILcdModel.FIRE_LATER );
      // The undoable gets an empty name and joins the caller's composite undoable, so all copies
      // made in one run are undone together.
      aUndoable.addUndoable( new AddElementsUndoable( "", copy, aLayer ) );
      aLayer.selectObject( copy, true, ILcdFireEventMode.FIRE_LATER );
    }
  }

  private Object convertObject(Object aDomainObject, ILcdLayer layer) {
    // we really should be able to convert to the same model reference.
    try {
      // Source and target model are the same, so the object is converted from the layer's model
      // into that same model; any result type is accepted.
      return this.drawingFormat.getDomainObjectConverter().convert(aDomainObject, layer.getModel(), layer.getModel(), Object.class);
    } catch (TLcdOutOfBoundsException e) {
      LOGGER.warn("conversion between the same source- and target model reference should be supported.");
      return null;
    }
  }
}
