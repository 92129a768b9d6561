/*
 * Base factory for terrain analysis. Subclasses implement createLayer from an ALcyProperties bag,
 * and this class turns the same bag into an altitude provider bound to a GXY view. Callers fill
 * the bag under the public key constants. createAltitudeProvider checks the view, the quality and
 * the model reference, then delegates to TerrainAltitudeProviders. The altitude descriptor and the
 * matrix view factory do not depend on the properties passed in.
 */
package com.luciad.lucy.addons.tea;

import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdAltitudeDescriptor;
import com.luciad.tea.TLcdAltitudeMatrixViewFactory;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Property keys for building terrain layers and altitude providers. Callers pass values under
 * these keys in an ALcyProperties.
 */
public abstract class TeaLayerFactory {

  public static final String SOURCE_NAME_KEY = "sourceName";
  public static final String DISPLAY_NAME_KEY = "displayName";
  public static final String VIEW_KEY = "view";
  public static final String QUALITY_KEY = "quality";
  public static final String SHAPE_KEY = "shape";
  public static final String SHAPE_REFERENCE_KEY = "shapeReference";
  public static final String ALTITUDE_PROVIDER_KEY = "altitudeProvider";
  public static final String MODEL_DISPLAY_NAME_KEY = "modelDisplayName";
  public static final String MODEL_REFERENCE_KEY = "modelReference";
  public static final String TARGET_REFERENCE_KEY = "targetReference";

  private ILcyLucyEnv fLucyEnv;

  public TeaLayerFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public abstract ILcdModelDescriptor createLayer(ALcyProperties aAbstractProperties);

  public ILcdAltitudeProvider createAltitudeProvider(ALcyProperties aAbstractProperties) {
    Object view = aAbstractProperties.get(VIEW_KEY, null, Object.class);
    // A missing quality reads as 0, which then fails the positive check below.
    double quality = aAbstractProperties.getDouble(QUALITY_KEY, 0d);

    // Required parameters.
    Object shapeReference = aAbstractProperties.get(MODEL_REFERENCE_KEY, null, Object.class);

    //Check view.
    if (!(view instanceof ILcdGXYView)) {
      // The checks run in the order view, quality, reference, so only the first failing one is
      // reported.
      throw new IllegalArgumentException("A valid '" + VIEW_KEY + "' property is required. Must be an instance of ILcdGXYView.");
    }

    //Check quality.
    if (!(quality > 0d)) {
      throw new IllegalArgumentException("A valid '" + QUALITY_KEY + "' property is required. Strict positive.");
    }

    if (!(shapeReference instanceof ILcdModelReference)) {
      throw new IllegalArgumentException("A valid '" + MODEL_REFERENCE_KEY + "' property is required. Must be instance of ILcdModelReference.");
    }

    return TerrainAltitudeProviders.createViewAltitudeProvider((ILcdGXYView) view, quality, (ILcdGeoReference) shapeReference, fLucyEnv);
  }

  public TLcdAltitudeDescriptor createAltitudeDescriptor(ALcyProperties aAbstractProperties) {
    // Ignores the properties and returns the shared default descriptor.
    return TLcdAltitudeDescriptor.getDefaultInstance();
  }

  public TLcdAltitudeMatrixViewFactory createAltitudeMatrixViewFactory(ALcyProperties aAbstractProperties) {
    // Ignores the properties; the view factory comes from TerrainAltitudeProviders alone.
    return TerrainAltitudeProviders.createViewFactory();
  }

}
