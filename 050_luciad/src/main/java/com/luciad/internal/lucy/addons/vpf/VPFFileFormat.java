/*
 * Plugs VPF into the styled file-format framework by answering its create methods with
 * VPF-specific model decoders, file type descriptors, label painter providers, workspace codecs
 * and data source handlers. It keeps the database cache and decoder add-on it was built with, plus
 * a TLcyVPFLayerFactory made from the format extension. The cache goes to the model workspace
 * codec and the add-on to the data source handler. A model belongs to this format when its
 * descriptor's type name is VPF.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.k.a.b_2;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

public class VPFFileFormat
    extends ALcyFileFormatWithStyle {

  private VPFDatabaseCache databaseCache;
  private TLcyVPFDecoderAddOn decoderAddOn;
  /**
   * Built once in the constructor; cvC and getLayerFactory both return this same instance.
   */
  private TLcyVPFLayerFactory layerFactory;

  public VPFFileFormat(final com.luciad.lucy.d aLucyEnv,
                       String aName,
                       String aFormatExtension,
                       a_2 aStyleHandler,
                       VPFDatabaseCache aDatabaseCache,
                       TLcyVPFDecoderAddOn aDecoderAddOn) {
    super(aLucyEnv, aName, aFormatExtension, aStyleHandler);
    databaseCache = aDatabaseCache;
    decoderAddOn = aDecoderAddOn;
    layerFactory = new TLcyVPFLayerFactory(aFormatExtension);
    EJ(getProperties().aq("TLcyVPFDecoderAddOn.VPFFormat.defaultStyle", null));
  }

  /**
   * Uses the properties prefix TLcyVPFDecoderAddOn.propertiesFile., which differs from the plain
   * TLcyVPFDecoderAddOn. prefix used for the data source handler groups below.
   */
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{com.luciad.internal.lucy.util.X.h(getProperties(), "TLcyVPFDecoderAddOn.propertiesFile.", null)};
  }

  protected com.luciad.lucy.model.d[] createModelDecoderFileTypeDescriptors() {
    // A new descriptor is made on each call; it accepts paths ending in .vpf in any letter case.
    return new com.luciad.lucy.model.d[] {new VPFFileTypeDescriptor()};
  }

  protected ILcdGXYLayerFactory cvC() {
    return layerFactory;
  }

  TLcyVPFLayerFactory getLayerFactory() {
    return layerFactory;
  }

  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    // The comparison is exact, so a type name such as vpf in lower case does not count as this
    // format.
    return "VPF".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected com.luciad.lucy.gui.a.k[] createGXYLayerCustomizerPanelFactories() {
    // This list and the one in cvD register matching painter sources in the same order: VPF label
    // painters first, then the shared ones, then those for the labelPainter. and
    // polylineLabelPainter. prefixes. Keep both aligned when changing either.
    com.luciad.internal.lucy.gui.a.b.h lgup = new com.luciad.internal.lucy.gui.a.b.h(
        cOw());
    lgup.a(new VPFLabelPainterProvider());
    lgup.a(new com.luciad.internal.lucy.k.a.f());
    lgup.a(
        new com.luciad.internal.lucy.gui.a.b.b.b("", true, true, getLucyEnv()));
    lgup.a(new com.luciad.internal.lucy.gui.a.b.a.f("labelPainter.", getLucyEnv()));
    lgup.a(new com.luciad.internal.lucy.gui.a.b.a.h("polylineLabelPainter.", getLucyEnv()));
    return new com.luciad.lucy.gui.a.k[]{lgup.cSQ()};
  }

  protected com.luciad.lucy.model.f createModelContentTypeProvider() {
    return new VPFModelContentTypeProvider();
  }

  protected ILcdModelDecoder[] createModelDecoders() {
    // The result of cOp is passed as the stream factory; if it is null, createModelDecoder leaves
    // the decoder's own stream factory unchanged.
    return new ILcdModelDecoder[] {createModelDecoder(cOp())};
  }

  protected d_2 createGXYLayerTypeProvider() {
    return new VPFLayerTypeProvider();
  }

  protected b_2<com.luciad.view.gxy.A> cvD() {
    com.luciad.internal.lucy.k.a.g lgup = new com.luciad.internal.lucy.k.a.g();
    lgup.a(new VPFLabelPainterProvider());
    lgup.a(new com.luciad.internal.lucy.k.a.f());
    lgup.a(
        new com.luciad.internal.lucy.k.a.b.a("", getLucyEnv()));
    lgup.a(new com.luciad.internal.lucy.k.a.a.j("labelPainter."));
    lgup.a(new com.luciad.internal.lucy.k.a.a.l("polylineLabelPainter."));
    return lgup.dbB();
  }

  // Implementations for ALcyFileFormatWithStyle.

  protected com.luciad.lucy.c.c[] createGXYLayerWorkspaceCodecs() {
    return new com.luciad.lucy.c.c[]{
        new com.luciad.internal.lucy.format.style.e(
            this,
            "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.GXYLayerCodec.",
            createGXYLayerOfFormatFilter()
        )};
  }

  protected com.luciad.lucy.c.c[] createModelWorkspaceCodecs() {
    // The codec receives the same cache instance this format was constructed with.
    return new com.luciad.lucy.c.c[]{new VPFModelWorkspaceCodec(databaseCache)};
  }

  private com.luciad.lucy.model.d createFileTypeDescriptor() {
    // Each call builds a fresh descriptor from properties under the TLcyVPFDecoderAddOn. prefix,
    // passing VPF Files and the extensions dht and dht. to the builder.
    return com.luciad.internal.lucy.util.X.a(getProperties(),
        "TLcyVPFDecoderAddOn.",
        "VPF Files",
        new String[] {"dht", "dht."},
        null);
  }

  protected com.luciad.lucy.model.d[] createDataSourceHandlerFileTypeDescriptors() {
    return new com.luciad.lucy.model.d[]{createFileTypeDescriptor()};
  }

  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{com.luciad.internal.lucy.util.X.h(getProperties(), "TLcyVPFDecoderAddOn.", null)};
  }

  protected com.luciad.lucy.model.a[] createDataSourceHandlers() {
    // The handler gets its own descriptor instance, separate from the one returned by
    // createDataSourceHandlerFileTypeDescriptors, together with the decoder add-on.
    final VpfModelDescriptor decoder = new VpfModelDescriptor(createFileTypeDescriptor(), decoderAddOn);
    return new com.luciad.lucy.model.a[]{decoder};
  }

  /**
   * VPFLayerManager also calls this, so its decoders are set up like the format's own: null values
   * are always enabled, and the stream factory is set only when one is given.
   */
  static TLcdVPFModelDecoder createModelDecoder(ILcdInputStreamFactory aStreamFactory) {
    TLcdVPFModelDecoder modelDecoder = new VPFAddOnModelDecoder();
    modelDecoder.setUseNullValues(true);
    if (aStreamFactory != null) {
      modelDecoder.setInputStreamFactory(aStreamFactory);
    }
    return modelDecoder;
  }
}
