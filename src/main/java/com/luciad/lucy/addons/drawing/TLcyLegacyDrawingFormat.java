/*
 * Wraps a format and adds redlining (.red) support to each list it returns. It adds a decoder that
 * turns .red files into drawing models, the matching file type descriptor and group, and
 * decode-only workspace codecs for legacy models, model objects and GXY layers. Each extra item is
 * appended as the last array entry, which is the single trailing entry that TLcyDrawingAddOn's
 * trim wrapper keeps. createModelWorkspaceCodecs reuses the decoder that createModelDecoders
 * stores. If the workspace codecs are created first, that codec receives null.
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.LabelPainterProperties;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.model.TLcyFilterFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Format wrapper extending the <code>TLcyDrawingFormat</code>.
 * Provides the following extra functionality:
 * <ul>
 * <li>when reading a model, performs conversion of a .red file to a drawing model</li>
 * <li>decoding of legacy redlining models, objects and layers from workspaces</li>
 * </ul>
 */
class TLcyLegacyDrawingFormat extends ALcyFormatWrapper {
  /**
   * DRAWING_SHORT_PREFIX is joined to this value to form the property prefix for the redlining
   * file type settings.
   */
  private static final String FORMAT = "redliningFormat.";
  /**
   * The legacy add-on prefixes name the workspace codecs and property keys, so workspace entries
   * written under those names can be decoded here.
   */
  private static final String LEGACY_ADDON_CLASS_PREFIX = "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.";
  private static final String LEGACY_ADDON_SHORT_PREFIX = "TLcyRedliningAddOn.";

  /**
   * This prefix comes from the TLcyDrawingAddOn class itself, not from the drawingAddOn instance,
   * so property lookups in this class use it even when that instance reports a different short
   * prefix.
   */
  private static final String DRAWING_SHORT_PREFIX = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class);

  private final TLcyDrawingAddOn drawingAddOn;

  /**
   * createModelDecoders assigns this field; createModelWorkspaceCodecs then passes it on to the
   * legacy model codec.
   */
  private TLcyRedToDrawingModelDecoder redToDrawingDecoder;

  public TLcyLegacyDrawingFormat(ALcyFormat aFormat, TLcyDrawingAddOn aDrawingAddOn) {
    super(aFormat);
    drawingAddOn = aDrawingAddOn;
  }

  private ALcyProperties getProperties() {
    return drawingAddOn.getPreferencesTool().getCompositeWorkspacePreferences();
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder builds its models with this wrapper's model factory and the add-on's base
    // drawing format, and it reads the add-on's short prefix and preferences.
    redToDrawingDecoder = new TLcyRedToDrawingModelDecoder(getModelFactory(), drawingAddOn.getDrawingFormat(),
                                                           drawingAddOn.getShortPrefix(), drawingAddOn.getPreferences());
    redToDrawingDecoder.setInputStreamFactory(TLinIOUtil.createStatusInputStreamFactory(getLucyEnv()));
    redToDrawingDecoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    // The decoder is placed last in the array, where the trim wrapper in TLcyDrawingAddOn keeps it
    // when trailingCount is 1.
    return (ILcdModelDecoder[]) appendElement(super.createModelDecoders(), ILcdModelDecoder.class, redToDrawingDecoder);
  }

  /**
   * Returns a new array of aComponentType that is one entry longer than the input and has aObject
   * at the end. The input is never modified, and null counts as empty. Example: null gives [x],
   * and [a, b] gives [a, b, x].
   */
  private Object[] appendElement(Object[] aArray, Class aComponentType, Object aObject) {
    Object copy[] = (Object[]) Array.newInstance(aComponentType, (aArray == null ? 0 : aArray.length) + 1);
    if (aArray != null) {
      System.arraycopy(aArray, 0, copy, 0, aArray.length);
    }
    copy[copy.length - 1] = aObject;
    return copy;
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // The descriptor is appended last, as the decoder is, so the two stay at matching positions
    // whenever the wrapped arrays have equal lengths.
    return (ALcyFileTypeDescriptor[]) appendElement(super.createModelDecoderFileTypeDescriptors(), ALcyFileTypeDescriptor.class, createRedliningFileTypeDescriptor());
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    final String property_prefix = DRAWING_SHORT_PREFIX + FORMAT;
    // The group IDs are read from "<drawing short prefix>redliningFormat." with null passed as the
    // default.
    String[] groups = ActionBarConfigs.getGroupIDsProperty(getProperties(), property_prefix, null);
    return (String[][]) appendElement(super.createModelDecoderFileTypeDescriptorGroups(), String[].class, groups);
  }

  private ALcyFileTypeDescriptor createRedliningFileTypeDescriptor() {
    final String property_prefix = DRAWING_SHORT_PREFIX + FORMAT;
    ALcyProperties properties = getProperties();
    // If the redlining properties are not set, the defaults are the display name "Redlining
    // Files", the filter "*.red" and the default extension "red". The display name is passed
    // through TLcyLang before use.
    String display_name = ActionBarConfigs.getDisplayNameProperty(properties, property_prefix, "Redlining Files");
    String[] extensions = ActionBarConfigs.getFiltersProperty(properties, property_prefix, new String[]{"*.red"});
    String default_ext = ActionBarConfigs.getDefaultExtensionProperty(properties, property_prefix, "red");
    return new TLcyFilterFileTypeDescriptor(TLcyLang.getString(display_name), extensions, default_ext);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codec decodes saved models through redToDrawingDecoder and handles only models
    // accepted by this format's model filter.
    DrawingWorkspaceCodec legacyModelCodec = new DrawingWorkspaceCodec(
        LEGACY_ADDON_CLASS_PREFIX + "modelCodec",
        LEGACY_ADDON_SHORT_PREFIX, getLucyEnv(), redToDrawingDecoder, createModelOfFormatFilter());
    return (ALcyWorkspaceObjectCodec[]) appendElement(super.createModelWorkspaceCodecs(), ALcyWorkspaceObjectCodec.class, legacyModelCodec);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // The object codec has the legacy "modelObjectCodec" id, is limited to models of this format,
    // and never offers to encode.
    ModelObjectIndexCodec legacyObjectCodec = new ModelObjectIndexCodec(LEGACY_ADDON_CLASS_PREFIX + "modelObjectCodec",
                                                                        createModelOfFormatFilter(), LEGACY_ADDON_SHORT_PREFIX) {
      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec,
                                     Object aObject,
                                     Object aParent) {
        // only decode
        return false;
      }
    };
    return (ALcyWorkspaceObjectCodec[]) appendElement(super.createDomainObjectWorkspaceCodecs(), ALcyWorkspaceObjectCodec.class, legacyObjectCodec);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Legacy layer entries are read through the DrawingLayerCodec delegate, and layers are built
    // with this format's GXY layer factory.
    LayerWorkspaceCodec legacyLayerCodec = new LayerWorkspaceCodec(LEGACY_ADDON_CLASS_PREFIX + "GXYLayerCodec",
                                                                   createGXYLayerOfFormatFilter(), getLucyEnv(), LEGACY_ADDON_SHORT_PREFIX,
                                                                   new DrawingLayerCodec(createModelOfFormatFilter(), getGXYLayerFactory())
    ) {
      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec,
                                     Object aObject,
                                     Object aParent) {
        // only decode
        return false;
      }
    };
    return (ALcyWorkspaceObjectCodec[]) appendElement(super.createGXYLayerWorkspaceCodecs(), ALcyWorkspaceObjectCodec.class, legacyLayerCodec);
  }

  private static class DrawingLayerCodec extends ALcyGXYLayerCodecSupport {
    /**
     * This header, together with the layer property prefix "TLcyRedliningAddOn.layer.", is handed
     * to the codec support base class.
     */
    private static final String HEADER = "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.redliningFormat v1.0";

    private final ILcdGXYLayerFactory layerFactory;

    public DrawingLayerCodec(ILcdFilter aModelFilter, ILcdGXYLayerFactory aLayerFactory) {
      super(HEADER, LEGACY_ADDON_SHORT_PREFIX + "layer.", aModelFilter);
      layerFactory = aLayerFactory;
    }

    @Override
    public boolean canEncodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) {
      return false; // only decode
    }

    @Override
    public void encodeGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName) throws IOException {
      // canEncodeGXYLayer always returns false, so this method is not expected to be reached, and
      // it throws if it is called.
      throw new UnsupportedOperationException("encodeGXYLayer is not supported by this implementation");
    }

    @Override
    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      // The cast requires the layer factory to return a TLcdGXYLayer. Stored layer settings are
      // then applied through the delegate codec's decodeLegacyLayer.
      TLcdGXYLayer layer = (TLcdGXYLayer) layerFactory.createGXYLayer(aModel);
      getDelegateCodec().decodeLegacyLayer(aProperties, aPrefix, layer);

      // explicit handling for labels
      TLcdGXYFeaturedLabelPainter label_painter = findLabelPainter(layer);
      // Label settings are read only when the layer's label painter provider is a
      // FeaturedLabelPainterProvider.
      if (label_painter != null) {
        LabelPainterProperties.readLabelPainterProperties(label_painter, aPrefix, aProperties);
      }

      return layer;
    }

    @Override
    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aPropertiesSFCT) {
      // The delegate writes the layer's settings into aPropertiesSFCT. Label painter settings are
      // added only when aLayer is a TLcdGXYLayer whose provider yields a featured label painter.
      getDelegateCodec().encodeLegacyLayer(aLayer, aPrefix, aPropertiesSFCT);

      if (aLayer instanceof TLcdGXYLayer) {
        TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;

        // explicit handling for labels
        TLcdGXYFeaturedLabelPainter label_painter = findLabelPainter(layer);
        if (label_painter != null) {
          LabelPainterProperties.writeLabelPainterProperties(aPropertiesSFCT, aPrefix, label_painter, aLayer.getModel());
        }
      }
    }

    /**
     * Returns null both when the provider is some other type and when it is null, because
     * instanceof is false for null.
     */
    private TLcdGXYFeaturedLabelPainter findLabelPainter(TLcdGXYLayer aGXYLayer) {
      ILcdGXYLabelPainterProvider provider = aGXYLayer.getGXYLabelPainterProvider();
      if (provider instanceof com.luciad.internal.lucy.addons.drawing.gxy.FeaturedLabelPainterProvider) {
        return ((com.luciad.internal.lucy.addons.drawing.gxy.FeaturedLabelPainterProvider) provider).getFeaturedLabelPainter();
      }
      return null;
    }

    @Override
    public String getDisplayName() {
      // This is the fixed name the codec reports as its display name.
      return "Redlining Format";
    }
  }
}
