/*
 * Extends the wrapped format's lists of decoders, file type descriptors, descriptor groups and
 * workspace codecs by appending exactly one redlining entry to the end of each, leaving earlier
 * entries in their order. The model decoder built in createModelDecoders is kept in a field and
 * reused by the model workspace codec, so createModelDecoders must run before
 * createModelWorkspaceCodecs or that codec receives null. Settings for the redlining file type are
 * read from the drawing add-on's preferences under the drawing short prefix plus
 * "redliningFormat.".
 */
package com.luciad.lucy.addons.drawing;

import com.luciad.internal.lucy.addons.drawing.format.svg.TLcyRedToDrawingModelDecoder;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.model.PatternFileFormat;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;

import java.lang.reflect.Array;

/**
 * Format wrapper that adds read-only support for legacy redlining files and their workspace entries
 * (models, domain objects and GXY layers) to the drawing format.
 */
class TLcyLegacyDrawingFormat extends FormatWrapper {

  private static final String REDLINING_KEY_PREFIX = "redliningFormat.";

  /**
   * The long prefix forms the UIDs of the appended workspace codecs, and the short prefix is
   * passed to those codecs as the key prefix for workspace properties.
   */
  private static final String REDLINING_LONG_PREFIX = "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.";
  private static final String REDLINING_SHORT_PREFIX = "TLcyRedliningAddOn.";
  private static final String DRAWING_SHORT_PREFIX = AbstractLucyTool.getShortPrefix( TLcyDrawingAddOn.class );

  private final TLcyDrawingAddOn drawingAddOn;

  private TLcyRedToDrawingModelDecoder modelDecoder;


  public TLcyLegacyDrawingFormat( FormatContext aFormatContext, TLcyDrawingAddOn aDrawingAddOn ) {
    super( aFormatContext );
    drawingAddOn = aDrawingAddOn;
  }

  private ALcyProperties getProperties() {
    return drawingAddOn.getPreferencesTool().getAllPreferences();
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Before use, the decoder is given the model factory, the drawing format and the add-on's
    // short prefix and preferences, then a default input stream factory and a composite model
    // reference decoder.
    modelDecoder = new TLcyRedToDrawingModelDecoder( getModelFactory(), drawingAddOn.getDrawingFormat(), drawingAddOn.getShortPrefix(), drawingAddOn.getPreferences() );
    modelDecoder.setInputStreamFactory( StreamFactories.createDefaultInputFactory( getLucyEnv() ) );
    modelDecoder.addReferenceDecoder( new TLcyCompositeModelReferenceDecoder( getLucyEnv() ) );

    return (ILcdModelDecoder[]) appendElement( super.createModelDecoders(), ILcdModelDecoder.class, modelDecoder );
  }

  /**
   * This implementation does not alter the original array.
   * Take care to set the class of the array accurately.  Bogus class causes an {@linkplain ArrayStoreException} here.
   *
   * @return A new array, with one more element.
   *
   * @throws ArrayStoreException if any of the elements are not assignable to aClass type
   */
  private Object[] appendElement( Object[] aArray, Class aClass, Object aElement ) {
    Object[] copy;
    // Example: a 2-element input yields a 3-element array of aClass with the new element at index
    // 2; a null input yields a 1-element array holding only aElement.
    copy = (Object[]) Array.newInstance( aClass, ( aArray == null ? 0 : aArray.length ) + 1 );
    if ( aArray != null ) {
      System.arraycopy( aArray, 0, copy, 0, aArray.length );
    }
    copy[ copy.length - 1 ] = aElement;

    return copy;
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return (SourceDescriptor[]) appendElement( super.createModelDecoderFileTypeDescriptors(), SourceDescriptor.class, createRedliningDescriptor() );
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String prefix = DRAWING_SHORT_PREFIX + REDLINING_KEY_PREFIX;
    // The redlining group ids are added as a single String[] element at the end, matching the
    // single descriptor that createModelDecoderFileTypeDescriptors appends.
    String[] redliningGroups = ActionUtils.getFileTypeGroupIds( getProperties(), prefix, null );
    return (String[][]) appendElement( super.createModelDecoderFileTypeDescriptorGroups(), String[].class, redliningGroups );
  }

  private SourceDescriptor createRedliningDescriptor() {
    String prefix = DRAWING_SHORT_PREFIX + REDLINING_KEY_PREFIX;
    ALcyProperties properties = getProperties();
    // Each setting falls back to a default when it is absent under the prefix: display name
    // "Redlining Files", filter "*.red" and default extension "red". The display name is then
    // passed through Language.getString.
    String description = ActionUtils.getFileTypeDisplayName( properties, prefix, "Redlining Files" );
    String[] filters = ActionUtils.getFileTypeFilters( properties, prefix, new String[]{ "*.red" } );
    String defEx = ActionUtils.getFileTypeDefaultExtension( properties, prefix, "red" );
    return new PatternFileFormat( Language.getString( description ), filters, defEx );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codec's UID is REDLINING_LONG_PREFIX + "modelCodec", and constructing it also
    // registers its three companion codecs with the workspace manager.
    ALcyWorkspaceObjectCodec codec = new RedliningModelWorkspaceCodec(
        REDLINING_LONG_PREFIX + "modelCodec",
        REDLINING_SHORT_PREFIX,
        getLucyEnv(),
        modelDecoder,
        createModelOfFormatFilter() );
    return (ALcyWorkspaceObjectCodec[]) appendElement( super.createModelWorkspaceCodecs(), ALcyWorkspaceObjectCodec.class, codec );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec codec = new LegacyRedliningObjectCodec( this,
                                                                 REDLINING_LONG_PREFIX + "modelObjectCodec",
                                                                 createModelOfFormatFilter(),
                                                                 REDLINING_SHORT_PREFIX );
    return (ALcyWorkspaceObjectCodec[]) appendElement( super.createDomainObjectWorkspaceCodecs(), ALcyWorkspaceObjectCodec.class, codec );
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The layer codec is given the GXY-layer filter, while the nested DrawingLayerCodec, which
    // creates layers with this format's GXY layer factory, is given the model filter.
    ALcyWorkspaceObjectCodec codec = new LegacyRedliningLayerCodec( this,
                                                                REDLINING_LONG_PREFIX + "GXYLayerCodec",
                                                                createGXYLayerOfFormatFilter(),
                                                                getLucyEnv(),
                                                                REDLINING_SHORT_PREFIX,
                                                                new DrawingLayerCodec( createModelOfFormatFilter(),
                                                                                       getGXYLayerFactory() ) );
    return (ALcyWorkspaceObjectCodec[]) appendElement( super.createGXYLayerWorkspaceCodecs(), ALcyWorkspaceObjectCodec.class, codec );
  }
}
