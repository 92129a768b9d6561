package com.luciad.view.lightspeed.geometry.discretization;

import com.luciad.view.lightspeed.TLspContext;

/**
 * Implementations of this interface are responsible for discretizing shapes. Discretization is a technique to approximate the more complex geometry
 * of an object by first breaking down the object to simpler primitives such as triangles and then adding these shapes to a secondary classic mesh instance.
 *
 * @see TLspEditable3DPrimitive
 * @see ALspEditable3DMesh
 */
public interface ILspShapeDiscretizer {

  /**
   * Discretize shape <code>aShape</code> into a mesh using the discretization parameters <code>aParameters</code>.
   * @param aShape The shape to discretize.
   * @param aParameters The parameters for the discretization.
   * @param aLspContext The context describing the state of the lighspeed view.
   * @param aEditableMesh An editable mesh that will be used as target to add the discretized shape to.
   * @throws TLspDiscretizationException The method should throw a discretization exception if shape does not fulfill all the parameters.
   */
  void discretizeSFCT(Object aShape, TLspShapeDiscretizationParameters aParameters, TLspContext aLspContext, ALspEditable3DMesh aEditableMesh) throws TLspDiscretizationException;

}
