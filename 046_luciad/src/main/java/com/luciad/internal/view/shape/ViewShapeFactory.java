/*
 * Shape definition that can also create a ShapeDefinition for a TLspContext.
 */
package com.luciad.internal.view.shape;

import com.luciad.shape.ShapeDefinition;
import com.luciad.view.lightspeed.TLspContext;

public interface ViewShapeFactory extends ShapeDefinition {

  ShapeDefinition createShape(TLspContext aLayerViewRef);
}
