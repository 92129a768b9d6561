/*
 * Provides an OpenGL map format for MIF models with editable layer and label-painter styles.
 * createTool builds the format and wraps it for a format tool. The constructor creates one
 * MifLayerFactory, and createGLLayerFactory returns that instance on every call. The style codec
 * and the customizer registry both use "" for layer properties and "labelPainter." for
 * label-painter properties, so both work with the same two sub-prefixes. Layers are draped, and
 * when the model describes element types their label expressions come from the model's label
 * property names.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mif.TLcdMIFModelDescriptor;
import com.luciad.internal.lucy.addons.decoders.MifShapePainter;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.labelpainter.ModelLabelPainterCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.map.opengl.ExpressionLabelPainter;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.labelpainter.ExpressionLabelPainterCodec;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;

import java.awt.Font;

/**
 * MIF format for the OpenGL view.
 */
class MifFormat extends ALcyGLFormatWithStyle {

  /**
   * Both prefixes below end with this segment; UID_PREFIX is passed as the long prefix and PREFIX
   * as the short one.
   */
  private static final String FORMAT = "MIFFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  static ALcyTool createTool( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
    MifFormat mif_format_gl = new MifFormat( aLucyEnv, UID_PREFIX, PREFIX, aProperties );
    return new TLcyGLFormatTool( TLinInternalGLFormatTool.createFormatWrapper( mif_format_gl ) );
  }

  /**
   * Created once in the constructor and shared by every layer this format creates.
   */
  private MifLayerFactory layerFactory11;

  @Override
  protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
    // Combines a default painter retriever with a codec for layer style properties and one for the
    // expression label painter, the latter under "labelPainter.".
    final GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();
    builder.addLayerPainterRetriever( new DefaultLayerPainterRetriever() );
    builder.addLayerStyleCodec( new GLLayerStyleCodec( "" ) );
    builder.addLabelPainterStyleCodec( new ExpressionLabelPainterCodec( "labelPainter." ) );
    return builder.createLayerStyleCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
    // Customizers use the same layer style property prefix and the same "" and "labelPainter."
    // sub-prefixes as the codec above.
    StyleCustomizerRegistry customizerRegistry =
        new StyleCustomizerRegistry( getLayerStylePropertyPrefix() );
    customizerRegistry.addLayerStylePartsRetriever( new DefaultLayerPainterRetriever() );
    customizerRegistry.addLayerCustomizerFactory( new ObjectsAndLabelsLayerCustomizerProvider( "", true, true, getLucyEnv() ) );
    customizerRegistry.addLabelPainterCustomizerFactory( new ModelLabelPainterCustomizerProvider( "labelPainter.", getLucyEnv() ) );
    return new ILcyCustomizerPanelFactory[] { customizerRegistry.getCustomizerPanelFactory() };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter( getLucyEnv() );
  }

  public MifFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );

    layerFactory11 = new MifLayerFactory();
  }

  /**
   * Returns the layer factory for the MIF format.
   */
  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return layerFactory11;
  }

  /**
   * Checks whether a given model is a model of the MIF format.
   */
  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdMIFModelDescriptor;
  }

  /**
   * Layer factory for the MIF format.
   */
  private class MifLayerFactory implements ILcdGLLayerFactory {

    /**
     * Creates a draped, labeled layer for this model.
     */
    @Override
    public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aGLView ) {
      if ( !isValidModel( aModel, aGLView ) ) {
        return null;
      }


      // The layer uses the PREFIX constant rather than getShortPrefix(); both are equal when the
      // format comes from createTool.
      TLcdGLLayer layer = new com.luciad.internal.lucy.map.opengl.StyledModelLayer( aModel, PREFIX );
      layer.setPainter( new MifShapePainter() );
      layer.setDrapingEnabled( true );
      layer.setLabeledSupported( true );
      ExpressionLabelPainter labelPainter = new ExpressionLabelPainter( new Font( "Dialog", Font.BOLD, 12 ) );
      // Label expressions are set only when the descriptor is a data model descriptor with at
      // least one element type; otherwise the label painter keeps its defaults.
      if ( layer.getModel().getModelDescriptor() instanceof ILcdDataModelDescriptor ) {
        if ( !( (ILcdDataModelDescriptor) layer.getModel().getModelDescriptor() ).getModelElementTypes().isEmpty() ) {
          labelPainter.setExpressions( LayerPropertyCodecs.getLabelPropertyNames( aModel ) );
        }
      }
      layer.setLabelPainter( labelPainter );
      layer.setLabeledSupported( true );
      return layer;
    }

    /**
     * Returns whether this factory supports the given model combination for MIF.
     */
    @Override
    public boolean isValidModel( ILcdModel aModel, ILcdGLView aGLView ) {
      // Defers to isModelOfFormat, so only models with a MIF descriptor get a layer.
      return isModelOfFormat( aModel );
    }
  }

}
