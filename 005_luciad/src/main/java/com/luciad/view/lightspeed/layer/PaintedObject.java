package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.ILspView;

/**
 * A domain object painted by an {@link EditingLayer} in a view, for a given paint representation state.
 */
public class PaintedObject extends com.luciad.view.S {

  private S paintRepresentationState;

  /**
   * Constructs a new painted object.
   *
   * @param object        the domain object
   * @param view          the view for which the painted object is declared
   * @param layer         the layer for which the painted object is drawn
   * @param paintRepresentationState the state used when the object was painted
   */
  public PaintedObject(Object object, ILspView view, EditingLayer layer, S paintRepresentationState) {
    // A null layer is allowed; the model is then passed up as null and getEditingLayer returns
    // null.
    super(object, layer != null ? layer.getModel() : null, layer, view);
    this.paintRepresentationState = paintRepresentationState;
  }

  /**
   * Returns the {@link ILspView} for which the object is declared
   *
   * @return The {@link ILspView}
   */
  @Override
  public ILspView getView() {
    return (ILspView) super.getView();
  }

  /**
   * Returns the {@link EditingLayer}
   *
   * @return The {@link EditingLayer}
   */
  public EditingLayer getEditingLayer() {
    return (EditingLayer) super.getLayer();
  }

  /**
   * @return the used {@link S}
   */
  public S getPaintRepresentationState() {
    return paintRepresentationState;
  }

  @Override
  public boolean equals(Object o) {
    // Equality needs the super comparison and a PaintedObject argument; the states are then
    // compared with null treated as equal to null.
    if (super.equals(o) && (o instanceof PaintedObject)) {
      PaintedObject that = (PaintedObject) o;
      // Two objects that differ only in paint representation state are unequal, so one domain
      // object painted in two states counts twice in sets.
      if (this.paintRepresentationState != null ?
          !this.paintRepresentationState.equals(that.paintRepresentationState) :
          that.paintRepresentationState != null) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // The state is added to the super hash, keeping it consistent with equals; a null state adds
    // nothing.
    if (paintRepresentationState != null) result += paintRepresentationState.hashCode();
    return result;
  }

  /**
   * Returns the painted domain object.
   *
   * @return the domain object.
   */
  public Object getObject() {
    return super.getDomainObject();
  }

  /**
   * Returns the {@link EditingLayer EditingLayer} where the painted object is declared
   *
   * @return The {@link EditingLayer EditingLayer}
   */
  @Override
  public com.luciad.view.ILcdLayer getLayer() {
    // This always returns the EditingLayer passed at construction, through the super layer.
    return getEditingLayer();
  }
}
