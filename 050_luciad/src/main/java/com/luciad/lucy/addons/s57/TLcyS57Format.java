/*
 * Sets up handling of S57 data by supplying the GXY layer factory, layer-properties codec, style
 * provider and convertor, content-type and layer-type providers, and workspace codecs through
 * protected overrides. Decoding goes through a single TLcdS57UnifiedModelDecoder chain built
 * inside a supplier, and both model workspace codecs reuse that decoder via getModelDecoders()[0].
 * The model filter, content-type provider, layer-type provider and style provider each receive
 * this format instance.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.gxy.TLcdS52GXYPainterProvider;
import com.luciad.format.s57.ILcdS57InvalidCellExceptionHandler;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.lightspeed.q;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.format.style.r;
import com.luciad.internal.lucy.k.a.b_2;
import com.luciad.internal.lucy.p.E;
import com.luciad.internal.lucy.p.F;
import com.luciad.lucy.c.c;
import com.luciad.lucy.d;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.map.k;
import com.luciad.lucy.model.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.io.Serializable;

final class TLcyS57Format extends ALcyFileFormatWithStyle {

  TLcyS57Format(d aLookup, String aLongPrefix, String aShortPrefix, a_2 aProperties) {
    super(aLookup, aLongPrefix, aShortPrefix, aProperties);
    EJ(getProperties().aq(getShortPrefix() + "defaultStyle", null));
  }

  @Override
  protected ILcdGXYLayerFactory cvC() {
    // The flag comes from the key short prefix plus "S52.antiAliasing", with true as the second
    // argument, and goes to TLcyS52LayerFactory together with the Lucy environment.
    final boolean antiAliasing = getProperties().r(getShortPrefix() + "S52.antiAliasing", true);
    return new TLcyS52LayerFactory(antiAliasing, getLucyEnv());
  }

  @Override
  protected b_2<A> createLayerPropertiesCodec() {
    // Three entries are added in this order before dbB is called: a filter entry whose lambda is
    // cast to ILcdFilter & Serializable so the lambda itself is serializable, an entry with an
    // empty prefix, and a PainterSettingsListener keyed by "s52painter.".
    com.luciad.internal.lucy.k.a.g tGXYPainterProviders = new com.luciad.internal.lucy.k.a.g();

    // only applies to S52 painter providers
    tGXYPainterProviders.a(new com.luciad.internal.lucy.addons.j.a.b(
        (ILcdFilter<ILcdGXYPainterProvider> & Serializable) provider -> provider instanceof TLcdS52GXYPainterProvider));

    tGXYPainterProviders.a(new com.luciad.internal.lucy.k.a.b.a("", getLucyEnv()));

    tGXYPainterProviders.a(new PainterSettingsListener(
        "s52painter."));
    return tGXYPainterProviders.dbB();
  }

  @Override
  protected com.luciad.lucy.gui.a.k[] createGXYLayerCustomizerPanelFactories() {
    return super.createGXYLayerCustomizerPanelFactories();
  }

  @Override
  protected k createGXYLayerStyleProvider() {
    // Both branches build an r from cOx(); the S57 provider is used only when cNV returns a
    // convertor, and it gets its own r rather than the one built on this line.
    k tDefaultGXYLayerStyleProvider = new r(cOx());
    q tGXYLayerStyleConvertor = cNV();
    if (tGXYLayerStyleConvertor != null) {
      return new TLcyS57StyleProvider(this, new r(cOx()), tGXYLayerStyleConvertor, getLucyEnv());
    }
    return tDefaultGXYLayerStyleProvider;
  }

  @Override
  protected q createLayerStyleConvertor() {
    return new com.luciad.internal.lucy.addons.j.a.a.a(getLucyEnv(), "layer.s52painter.", "s52DisplaySettings.");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder chain is built inside this supplier rather than here, so each invocation of it
    // creates a new unified decoder, handler and status wrapper.
    ILcdModelDecoder lazyDecoder = TLcyLazyModelDecoderWrapperFactory.c(
        () -> {
          TLcdS57UnifiedModelDecoder decoder = new TLcdS57UnifiedModelDecoder();
          decoder.setInputStreamFactory(cOp());

          ILcdS57InvalidCellExceptionHandler handler = com.luciad.internal.lucy.addons.i.q.a(getProperties(), getShortPrefix(), getLucyEnv());
          // With a null handler the decoder keeps whatever handler it already has.
          if (handler != null) {
            decoder.setInvalidCellExceptionHandler(handler);
          }

          // The supplier returns this status wrapper, not the bare decoder, with the Lucy
          // environment registered as its status listener.
          TLinStatusSourceModelDecoder statusMDecoder = new TLinStatusSourceModelDecoder(decoder);
          statusMDecoder.addStatusListener(getLucyEnv());
          return statusMDecoder;
        }, getLucyEnv()
    );

    return new ILcdModelDecoder[]{lazyDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return com.luciad.internal.lucy.addons.i.q.cZ(aModel);
  }

  @Override
  protected f createModelContentTypeProvider() {
    return new TLcyS57ContentTypeProvider(this);
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new TLcyS57LayerTypeProvider(this);
  }

  @Override
  public c[] createDomainObjectWorkspaceCodecs() {
    // The S57 codec gets a null filter and never encodes; the second, named with "s57Only.", is an
    // E restricted by TLcyS57ModelFilter.
    return new c[]{
        new TLcyS57DomainObjectCodec(this, getLongPrefix() + "modelObjectCodec", null, getShortPrefix()),
        new E(
            getLongPrefix() + "s57Only." + "modelObjectCodec",
            createModelFilter(),
            getShortPrefix()
        )
    };
  }

  @Override
  protected c[] createModelWorkspaceCodecs() {
    // Relies on at least one decoder being present; both codecs share it, the plain F limited by
    // TLcyS57ModelFilter and the catalogue codec given a null filter.
    ILcdModelDecoder lModelDecoder = getModelDecoders()[0];
    return new c[]{
        new F(getLongPrefix() + "modelCodec", createModelFilter(), lModelDecoder, getShortPrefix()),
        new TLcyS57CatalogueModelCodec(this, getLongPrefix() + "catalogueModelCodec", null, lModelDecoder, getShortPrefix())
    };
  }

  private ILcdFilter createModelFilter() {
    return new TLcyS57ModelFilter(this);
  }
}
