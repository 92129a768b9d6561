/*
 * Connects extreme-point models to the GL map format. A model belongs to this format when its
 * descriptor is an ExtremePointModelDescriptor, and its layers come from an
 * ExtremePointLayerFactory built with the short prefix. Style and workspace properties are
 * converted in two steps. The layer-style converter forwards to the layer workspace converter with
 * a null codec. The workspace converter wraps the given properties in PrefixedProperties built
 * from the short prefix and hands them to the converter injected in the constructor.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint.opengl;

import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

public class ExtremePointGLFormat extends ALcyGLFormatWithStyle {

  /**
   * Converter supplied by the caller that does the real work for both the style and the workspace
   * conversions below.
   */
  private final WorkspacePropertyConverter propertyConverter;

  public ExtremePointGLFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, WorkspacePropertyConverter aPropertyConverter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    propertyConverter = aPropertyConverter;
  }

  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    // The short prefix becomes the factory's id, which the factory gives to every StyledModelLayer
    // it creates.
    return new ExtremePointLayerFactory(getLucyEnv(), getShortPrefix());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ExtremePointModelDescriptor;
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return new ILcyPropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
        // Style conversion has no workspace codec, so null is passed, and the workspace converter
        // below forwards that null unchanged to the injected converter.
        getLayerWorkspacePropertyConverter().convertBeforeEncode(null, aPropertiesSFCT);
      }

      @Override
      public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
        getLayerWorkspacePropertyConverter().convertAfterDecode(null, aPropertiesSFCT);
      }
    };
  }

  @Override
  protected WorkspacePropertyConverter createLayerWorkspacePropertyConverter() {
    return new WorkspacePropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        // A new PrefixedProperties wrapper is built on each call, so a changed short prefix is
        // picked up the next time this runs.
        propertyConverter.convertBeforeEncode(aWSCodec, new PrefixedProperties(getShortPrefix(), aPropertiesSFCT));
      }

      @Override
      public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
        propertyConverter.convertAfterDecode(aWSCodec, new PrefixedProperties(getShortPrefix(), aPropertiesSFCT));
      }
    };
  }

}
