/*
 * Adds KML 2.2 support to a Lucy format. It supplies the decoder that reads KML sources, the layer
 * factory that styles them, the balloon provider that shows feature details, and the workspace
 * codecs that save and restore both raw KML models and their renderable wrappers. The decoders
 * created here are the only source of the resource provider: findResourceProvider takes it from
 * them for the balloons. The decoder set must therefore contain a KML decoder with a resource
 * provider by the time balloon providers are built. A model is recognised by the type of its
 * descriptor, not by its source name.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.format.kml22.view.swing.TLcdKML22BalloonContentProvider;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.lucy.addons.kml22.TLcyKML22ModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.swing.ILcdBalloonContentProvider;

class Kml22FileFormat extends ALcyFileFormatWithStyle {

  public Kml22FileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyKML22LayerFactory(getLucyEnv());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Any model whose descriptor is a KML 2.2 descriptor counts as this format, whichever decoder
    // or source produced it.
    return aModel.getModelDescriptor() instanceof TLcdKML22ModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder opens its sources through the default input stream factory that the format
    // creates.
    TLcyKML22ModelDecoder kmlDecoder = new TLcyKML22ModelDecoder(getLucyEnv());
    kmlDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{kmlDecoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 0;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Decoders and file type descriptors are paired by index, so both arrays must have the same
    // length and order; a shorter descriptor array makes the loop throw
    // ArrayIndexOutOfBoundsException.
    ILcdModelDecoder[] modelDecoders = getModelDecoders();
    ALcyFileTypeDescriptor[] typeDescriptors = getModelDecoderFileTypeDescriptors();
    TLcyCompositeModelDecoder composite = new TLcyCompositeModelDecoder();
    for (int i = 0; i < modelDecoders.length; i++) {
      ILcdModelDecoder modelDecoder = modelDecoders[i];
      ALcyFileTypeDescriptor fileTypeDescriptor = typeDescriptors[i];
      composite.addModelDecoder(modelDecoder, fileTypeDescriptor);
    }
    // The raw KML codec and the renderable-model codec get distinct UIDs by adding a suffix to the
    // long prefix, while both use the short prefix for their property keys.
    Kml22ModelCodec modelCodec = new Kml22ModelCodec(getLongPrefix() + "modelCodec",
                                                     getShortPrefix(),
                                                     createModelOfFormatFilter(),
                                                     composite);
    Kml22RenderableModelCodec orderedModelCodec = new Kml22RenderableModelCodec(getLongPrefix() + "modelWrapperCodec",
                                                                                getShortPrefix(),
                                                                                getLucyEnv());
    return new ALcyWorkspaceObjectCodec[]{
        modelCodec,
        orderedModelCodec
    };
  }

  @Override
  protected ILcdBalloonContentProvider[] createBalloonContentProviders() {
    // The balloon provider uses the same resource provider as the decoder, and hyperlinks clicked
    // in a balloon go to a composite listener built from the Lucy environment.
    TLcdKML22BalloonContentProvider provider = new TLcdKML22BalloonContentProvider(findResourceProvider(this));
    provider.addHyperLinkListener(new TLcyCompositeHyperlinkListener(getLucyEnv()));
    return new ILcdBalloonContentProvider[]{provider};
  }

  /**
   * Returns the resource provider of the first decoder that is a TLcdKML22ModelDecoder and has a
   * non-null provider, returning as soon as one matches. If none matches, including when the
   * format has no decoders, it throws IllegalArgumentException, so callers never get null.
   */
  static TLcdKML22ResourceProvider findResourceProvider(ALcyFormat aFormat) {
    ILcdModelDecoder[] modelDecoders = aFormat.getModelDecoders();
    boolean found = false;
    for (int i = 0; i < modelDecoders.length && !found; i++) {
      ILcdModelDecoder modelDecoder = modelDecoders[i];
      if (modelDecoder instanceof TLcdKML22ModelDecoder &&
          ((TLcdKML22ModelDecoder) modelDecoder).getResourceProvider() != null) {
        return ((TLcdKML22ModelDecoder) modelDecoder).getResourceProvider();
      }
    }
    //if we get here, the assumptions were wrong
    throw new IllegalArgumentException("The created model decoders of the format of the TLcyKML22AddOn " +
                                       "must contain at least one TLcdKML22ModelDecoder with a non-null " +
                                       "TLcdKML22ResourceProvider");
  }
}
