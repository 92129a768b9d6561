/*
 * Defines the Lightspeed style format for shape visibility models. A model filter decides which
 * models the format handles, and a shape visibility layer factory, which receives this format,
 * creates their layers.
 */
package com.luciad.lucy.addons.tea.shapevisibility.lightspeed;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.io.Serializable;

final class ShapeVisibilityFormat extends com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat {

  ShapeVisibilityFormat(
      com.luciad.lucy.ILcyLucyEnv aLucyEnv,
      String aLongPrefix,
      String aShortPrefix,
      ALcyProperties aProperties
  ) {
    // The method reference is cast to the intersection type ILcdFilter & Serializable, so the
    // resulting filter object is also serializable.
    super(aLucyEnv,
          aLongPrefix,
          aShortPrefix,
          aProperties,
          (ILcdFilter<ILcdModel> & Serializable) ShapeVisibilityModels::isShapeVisibilityModel
    );
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // The layer factory receives this format along with the Lucy environment, the properties and
    // the short prefix.
    return new TLcyLspShapeVisibilityLayerFactory(getLucyEnv(), getProperties(), getShortPrefix(), this);
  }
}
