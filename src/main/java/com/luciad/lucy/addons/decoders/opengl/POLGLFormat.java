/*
 * Provides an OpenGL format for POL models that keeps the POL type table, color table and
 * preferences it is given and passes them to each POLGLLayerFactory it creates. Any model whose
 * descriptor is a TLcdPOLModelDescriptor belongs to it. Its layer workspace codecs are the
 * inherited ones plus one styled-layer codec that never encodes.
 */
package com.luciad.lucy.addons.decoders.opengl;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLTypeTable;
import com.luciad.format.pol.TLcdPOLModelDescriptor;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.util.StyledLayerFilters;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

class POLGLFormat extends ALcyGLFormatWithStyle {
  private static final String ID = "GLPOLFormat.";
  private ILcdPOLTypeTable typeTable;
  private ILcdPOLColorTable colorTable;
  private ALcyProperties preferences;
  private ILcyLucyEnv fLucyEnv;

  public POLGLFormat(String aLongPrefix, String aShortPrefix, ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable, ALcyProperties aPreferences, ILcyLucyEnv aLucyEnv) {
    // ID is appended to both prefixes, so a short prefix "P." becomes "P.GLPOLFormat.".
    super(aLucyEnv, aLongPrefix + ID, aShortPrefix + ID, aPreferences);
    typeTable = aTypeTable;
    colorTable = aColorTable;
    preferences = aPreferences;
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    // The factory reads its preference keys under getShortPrefix().
    return new POLGLLayerFactory(
        getShortPrefix(), preferences,
        typeTable, colorTable, fLucyEnv
                                );
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // instanceof is false for a null descriptor, so such models are rejected.
    return aModel.getModelDescriptor() instanceof TLcdPOLModelDescriptor;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] list = super.createLayerWorkspaceCodecs();
    // One slot more than the inherited codecs: with two inherited ones, the copy fills indices 0
    // and 1 and the new codec goes at index 2.
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[list.length + 1];
    System.arraycopy(list, 0, result, 0, list.length);
    result[list.length] = new StyledLayerWorkspaceCodec(
        "com.luciad.lucy.addons.decoders.TLcyPOLDecoderAddOn.GLLayerCodec",
        StyledLayerFilters.LAYER_FILTER
    ) {
      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        // Always declines, so this codec is never used to write a layer.
        return false;
      }
    };

    return result;
  }
}
