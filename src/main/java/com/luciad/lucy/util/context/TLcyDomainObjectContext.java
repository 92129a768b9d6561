package com.luciad.lucy.util.context;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

/**
 * <p>
 * Context used when presenting editor GUI for a particular domain object. This class also gives
 * access to the model (and optionally the layer and view) from which the domain object, which is
 * the target of the editing, is coming. This model will contain the domain object as an element.
 * </p>
 */
public class TLcyDomainObjectContext extends TLcdDomainObjectContext {

  /**
   * Creates a new instance for a given domain object and the model that contains it.
   *
   * @param aDomainObject           the domain object
   * @param aModel                  the model containing the domain object, must not be null
   */
  public TLcyDomainObjectContext(Object aDomainObject, ILcdModel aModel) {
    // Layer and view are left null, so callers of getLayer and getView must handle null for
    // instances made this way.
    this(aDomainObject, aModel, null, null);
  }

  /**
   * Creates a new instance for a given domain object, the model that contains it, the layer that
   * contains the model, and optionally a view.
   *
   * @param aDomainObject the domain object
   * @param aModel        the model containing the domain object, must not be null
   * @param aLayer        the layer containing the model and the domain object
   * @param aView         the view for which the domain object is edited
   */
  public TLcyDomainObjectContext(Object aDomainObject, ILcdModel aModel,
                                 ILcdLayer aLayer, ILcdView aView) {
    // The superclass constructor runs before the null check, so a null model reaches it first;
    // this class then still refuses to be constructed with one.
    super(aDomainObject, aModel, aLayer, aView);
    if (aModel == null) {
      throw new IllegalArgumentException("The aModel must not be null");
    }
  }

  /**
   * Returns the model that was provided to this object.
   *
   * @return the model
   */
  @Override
  public ILcdModel getModel() {
    // Overridden only to restate the contract: because the constructor rejects null, this never
    // returns null here.
    return super.getModel();
  }
}
