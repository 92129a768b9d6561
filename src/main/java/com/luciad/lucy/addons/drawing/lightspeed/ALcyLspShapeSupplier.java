package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspShapeEditor;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * <p>
 * Supplies the Lightspeed discretizer and editor for a shape. By default, no discretizer is
 * created, and a {@link TLspShapeEditor} is created for the body paint representation only.
 * </p>
 */
public abstract class ALcyLspShapeSupplier {

  /**
   * Null means no custom discretizer is contributed for any representation.
   */
  public ILspShapeDiscretizer createShapeDiscretizer(TLspPaintRepresentation aPaintRepresentation) {
    return null;
  }

  public ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation) {
    // Only BODY gets an editor; LABEL and any other representation get null, meaning this supplier
    // does not contribute there.
    return aPaintRepresentation == TLspPaintRepresentation.BODY ? new TLspShapeEditor() : null;
  }
}
