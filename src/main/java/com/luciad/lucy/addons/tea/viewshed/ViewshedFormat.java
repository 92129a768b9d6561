/*
 * Registers the viewshed format. Models are recognized by their ViewshedModelDescriptor, and
 * layers by a ViewshedPainterProvider together with the base checks. Models come from
 * ViewshedModelFactory and the workspace codec, since no file decoders or encoders are provided,
 * and layers are built by TLcyViewshedLayerFactory from the add-on. The constructor also hooks the
 * layer style converter into the preferences tool, and a ShapeTransferHandler is offered only for
 * layers of this format.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ShapeTransferHandler;
import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

class ViewshedFormat extends StyledFormatBase {

  private final TLcyViewshedAddOn viewshedAddOn;

  public ViewshedFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, String aShortTeaPrefix,
                         TLcyPreferencesTool aPreferencesTool, TLcyViewshedAddOn aViewshedAddOn, WorkspacePropertyConverter aPropertyConverter ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aShortTeaPrefix, aPreferencesTool.getCompositeWorkspacePreferences(), aPropertyConverter );
    viewshedAddOn = aViewshedAddOn;
    // Each conversion fetches the layer style converter at call time, so preference properties go
    // through that converter whenever they are encoded or decoded.
    aPreferencesTool.getCompositePropertyConverter().addPropertyConverter(
        new ILcyPropertyConverter() {
          @Override
          public void convertBeforeEncode( ALcyProperties aPropertiesSFCT ) {
            getLayerStylePropertyConverter().convertBeforeEncode( aPropertiesSFCT );
          }

          @Override
          public void convertAfterDecode( ALcyProperties aPropertiesSFCT ) {
            getLayerStylePropertyConverter().convertAfterDecode( aPropertiesSFCT );
          }
        }
    );
  }

  @Override
  public boolean isGXYLayerOfFormat( ILcdGXYLayer aGXYLayer ) {
    // The instanceof check guards the cast, and the base check runs only when the painter provider
    // matches.
    return aGXYLayer instanceof TLcdGXYLayer && ( (TLcdGXYLayer) aGXYLayer ).getGXYPainterProvider() instanceof ViewshedPainterProvider &&
        super.isGXYLayerOfFormat( aGXYLayer );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof ViewshedModelDescriptor;
  }


  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Returns the same constant for every model, whatever it holds.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new ViewshedModelFactory( ViewshedModelDescriptor.class, getLucyEnv() );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Empty arrays mean the format offers no file decoding; the encoder methods below do the same
    // for saving.
    return new ILcdModelDecoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
        // As with the content type, this is one constant for every layer.
        return 2;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // A single codec, named by the long prefix plus "modelCodec", that shares the layer workspace
    // property converter.
    return new ALcyWorkspaceObjectCodec[]{
            new ViewshedModelCodec( getLucyEnv(), getLongPrefix() + "modelCodec", getShortPrefix(), getLayerWorkspacePropertyConverter() )
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // Hands the layer factory the add-on that the constructor stored for this purpose.
    return new TLcyViewshedLayerFactory( viewshedAddOn );
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[] {
            new ShapeTransferHandler(new ILcdFilter<ILcdLayer>() {
              @Override
              public boolean accept(ILcdLayer aObject) {
                // Accepts only GXY layers that this format recognizes; the instanceof test guards
                // the cast.
                return aObject instanceof ILcdGXYLayer && ViewshedFormat.this.isGXYLayerOfFormat((ILcdGXYLayer) aObject);
              }
            }),
    };
  }
}
