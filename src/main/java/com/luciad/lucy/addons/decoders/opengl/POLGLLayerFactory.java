/*
 * Builds a StyledModelLayer for each POL model, set up from preference keys under the given
 * prefix. Lists of POL type names drive draping and the transparency filter. Those lists, the fill
 * alpha and the type and color tables all go to a PolPainter that draws the layer. TypeFilter
 * turns a name list into a filter on a geometry's type, which can be inverted.
 */
package com.luciad.lucy.addons.decoders.opengl;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.format.pol.TLcdPOLModelDescriptor;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.HashMap;

/**
 * Factory that creates styled POL model layers.
 */
class POLGLLayerFactory implements ILcdGLLayerFactory {
  private ALcyProperties properties;
  private ILcdPOLTypeTable typeTable;
  private ILcdPOLColorTable colorTable;
  private ILcyLucyEnv fLucyEnv;
  private String prefix;

  public POLGLLayerFactory(String aPrefix, ALcyProperties aProperties, ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable, ILcyLucyEnv aLucyEnv) {
    prefix = aPrefix;
    properties = aProperties;
    typeTable = aTypeTable;
    colorTable = aColorTable;
    fLucyEnv = aLucyEnv;
  }

  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
    // Null models and models without a POL descriptor get no layer.
    if (!isValidModel(aModel, aGLView)) {
      return null;
    }

    // Missing keys give empty lists; for example, when "<prefix>typesToDrape" is absent, draping
    // stays disabled below.
    String[] typesToDrape = properties.getStringArray(prefix + "typesToDrape", new String[0]);
    String[] typesToFill = properties.getStringArray(prefix + "typesToFill", new String[0]);
    String[] typesToElevate = properties.getStringArray(prefix + "typesToElevate", new String[0]);
    String[] transparentTypes = properties.getStringArray(prefix + "transparentTypes", new String[0]);

    // Alpha used when none is configured is 0.7.
    float transparencyAlpha = properties.getFloat(prefix + "fillAlpha", 0.7f);

    StyledModelLayer layer = new StyledModelLayer(aModel, prefix);
    // Draping is only switched on when at least one type is listed to drape.
    layer.setDrapingEnabled(typesToDrape.length != 0);
    layer.setDrapableObjectFilter(new TypeFilter(typesToDrape, false));
    layer.setTransparencyEnabled(false);
    // The filter is inverted, so it accepts every object whose type is not in transparentTypes,
    // including anything that is not a POL geometry; with transparentTypes {"road"}, a "river"
    // geometry is accepted. Transparency itself is left disabled on the line above.
    layer.setTransparentObjectFilter( new TypeFilter(transparentTypes, true));
    final PolPainter domainObjectStyler = new PolPainter(typeTable, colorTable, transparencyAlpha, typesToDrape, typesToElevate, typesToFill, fLucyEnv);
    layer.setPainter(domainObjectStyler);
    return layer;
  }

  public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
    // The view is not consulted; only the model's descriptor counts.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdPOLModelDescriptor;
  }

  /**
   * Accepts POL geometries whose type is listed, or, when inverted, every object this test would
   * reject.
   */
  private class TypeFilter implements ILcdFilter {
    private HashMap<String, Object> types = new HashMap<String, Object>();
    private boolean invert;

    public TypeFilter(String[] aValidTypes, boolean aInvertFilter) {
      invert = aInvertFilter;
      this.types = POLStyleUtil.createTypeSet(aValidTypes);
    }

    public boolean accept(Object aObject) {
      // Objects that are not POL geometries never count as included, so they are rejected normally
      // and accepted when inverted.
      boolean typeIncluded = aObject instanceof ILcdPOLGeometry && types.containsKey(((ILcdPOLGeometry) aObject).getType());
      if (invert) {
        return !typeIncluded;
      }
      return typeIncluded;
    }
  }
}
