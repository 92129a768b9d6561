package com.luciad.model;

import com.luciad.internal.dataobjects.ShapeLikeUtil;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Enumeration;

/**
 * <code>ModelObjectFilter</code> is an <code>AcceptFilter</code> implementation for any model.
 * Its <code>accept</code> method checks whether the object is in the <code>Model</code>.
 * The model can be set by the <code>setModel(Model)</code> method.
 *
 */
public class ModelObjectFilter implements ILcdFilter {

  private static Logger sLogger = LoggerFactory.getLogger(ModelObjectFilter.class.getName());

  private ILcdModel model = null;
  /**
   * One detector serves every accept call of this filter, and setObject resets it each time, so
   * concurrent accept calls on the same filter share its state.
   */
  private ObjectHitDetector interactionHandler = new ObjectHitDetector(this);

  /**
   * @see #setModel(Model)
   */
  public ModelObjectFilter(){
  }

  /**
   * Constructs a filter for the given model
   * @param aModel the model to use as filter source
   */
  public ModelObjectFilter(ILcdModel aModel){
    model = aModel;
  }

  /**
   * sets the model for this filter
   * @param aModel the model to use as filter source
   */
  public void setModel(ILcdModel aModel){
    model = aModel;
  }

  /**
   * @return "true" if the object is in the <code>Model</code>, "false" otherwise (or when no model has been set)
   */
  @Override
  public boolean accept(Object aObject) {
    if (model == null){
      sLogger.error("Null model set on this TLcdDefaultObjectInModelFilter!");
      return false;
    }else{
      if (model instanceof ModifiableModel){
        ModifiableModel base = (ModifiableModel)model;
        // indexOf returns -1 when the object is absent.
        return base.indexOf(aObject)>-1;
      }else{
        // accept the object if it is one of the objects in the model
        if (model instanceof Bounds2DIndexedModel && ShapeLikeUtil.isShapeLike(aObject)){
          // this model might support an optimized search method
          interactionHandler.setObject(aObject);
          // The search area is a tiny box at the centre of the object's bounds, e.g. bounds at
          // (0,0) of size 10 x 4 become a box at (5,2) of size 0.00001 x 0.000004. Only objects
          // near that point are visited, and the detector then checks identity.
          ILcd2DEditableBounds objectBounds = AbstractBounds.fromDomainObject(aObject).cloneAs2DEditableBounds();
          objectBounds.translate2D(objectBounds.getWidth()/2.0, objectBounds.getHeight()/2.0);
          objectBounds.setWidth(objectBounds.getWidth() / 1000000);
          objectBounds.setHeight(objectBounds.getHeight() / 1000000);

          ((Bounds2DIndexedModel)model).applyOnInteract2DBounds(objectBounds, true, interactionHandler, 0.0, 0.0);
          return interactionHandler.isFound();
        }
        // default, iterate over the elements of the model
        Enumeration enum1 = model.elements();
        while(enum1.hasMoreElements()){
          // Compares identity, not equals.
          if (aObject == enum1.nextElement()){
            return true;
          }
        }
      }
    }
    return false;
  }
}
