package com.luciad.view.swing;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.SelectionItem;

/**
 * <p>
 * This class is used with the ALcdBalloonManager class to describe the source of a balloon.
 * It provides additional information that can be used by the contents providers to build the view.
 * </p>
 *
 * <p>
 * This particular target can be used for objects that are provided by a model.
 * </p>
 *
 */
public class ModelBalloonTarget extends ALcdBalloonDescriptor {
  private ILcdModel model;
  private ILcdLayer layer;

  public ModelBalloonTarget(SelectionItem selectionItem) {
    this(selectionItem.getDomainObject(), selectionItem.getModel(), selectionItem.getLayer());
  }

  /**
   * model must be non-null; it supplies the type name. Each construction adds one more model
   * listener, which holds this target only weakly and removes itself once the target is collected.
   */
  public ModelBalloonTarget(Object object, ILcdModel model, ILcdLayer layer) {
    super(object, model.getModelDescriptor().getTypeName());
    this.model = model;
    this.layer = layer;
    model.addModelListener(new WeakModelListener(this, this.model));
  }

  public ILcdModel getModel() {
    return model;
  }

  public ILcdLayer getLayer() {
    return layer;
  }
}
