/*
 * Handles Shapefile models in Lucy: decoding, encoding, default styling and workspace storage. A
 * model belongs to the format when getShpModelDescriptor finds a SHP descriptor, either directly
 * or on level 0 of a multilevel tiled model. The same lookup supplies the shape-type codes that
 * pick the content type and the default style file. Decoding uses either a legacy decoder or a
 * status-reporting wrapper around TLcdSHPModelDecoder2, chosen by a property. Workspace storage
 * adds decode-only legacy codecs next to the inherited layer codec.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.format.shp.TLcdSHPModelDecoder2;
import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.StylePropertyMigrations;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.gui.ReadingInputStreamFactory;
import com.luciad.internal.lucy.gui.WritingOutputStreamFactory;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.workspace.DelegatingObjectCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdMultilevel2DBoundsIndexedModel;
import com.luciad.model.TLcdMultilevelTiledModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

final class TLcySHPFormat extends ALcyGXYVectorFormat {

  /**
   * The intersection cast makes the lambda Serializable as well as a filter; it accepts a model
   * exactly when getShpModelDescriptor returns non-null.
   */
  private static final ILcdFilter<ILcdModel> shpModelFilter = (ILcdFilter<ILcdModel> & Serializable) (aModel) -> getShpModelDescriptor(aModel) != null;

  TLcySHPFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, String aPropertiesPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPropertiesPrefix, aProperties, shpModelFilter);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // The content type is derived from the first shape type code; a model without a SHP descriptor
    // yields null types and so category 8.
    return aModel -> getShapeCategory(getShapeTypes(aModel));
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcdSHPModelEncoder modelEncoder = new TLcdSHPModelEncoder();
    // 3D export stays off unless the "export3DShapes" property under this format's prefix is true.
    modelEncoder.setExport3D(getProperties().getBoolean(getPropertyPrefix() + "export3DShapes", false));
    WritingOutputStreamFactory outputStreamFactory = new WritingOutputStreamFactory(getLucyEnv());
    // The patterns are regular expressions on file names; for example "roads.dbf" matches
    // ".*\\.dbf".
    outputStreamFactory.setExcludedDestinations(new String[]{".*\\.shx", ".*\\.dbf", ".*\\.ref"});
    modelEncoder.setOutputStreamFactory(outputStreamFactory);
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The status-reporting decoder is the default; the legacy decoder is built only when
    // "useLegacyModelDecoder" is set to true.
    boolean useLegacyModelDecoder = getProperties().getBoolean(getPropertyPrefix() + "useLegacyModelDecoder", false);
    ReadingInputStreamFactory inputStreamFactory = new ReadingInputStreamFactory(getLucyEnv());
    // The reading side also lists ".prj", which the encoder's list does not.
    inputStreamFactory.setExcludedSources(new String[]{".*\\.shx", ".*\\.dbf", ".*\\.ref", ".*\\.prj"});
    ILcdModelDecoder decoder = useLegacyModelDecoder ? createLegacyModelDecoder(inputStreamFactory) : createStatusModelDecoder();
    return new ILcdModelDecoder[]{decoder};
  }

  private TLcdSHPModelDecoder createLegacyModelDecoder(ILcdInputStreamFactory aInputStreamFactory) {
    TLcdSHPModelDecoder modelDecoder = new TLcdSHPModelDecoder();
    TLcyCompositeModelReferenceDecoder comp = new TLcyCompositeModelReferenceDecoder();
    // The composite holds the SHP decoder's own reference decoder followed by one built from the
    // Lucy environment, and then replaces the decoder's reference decoder.
    comp.addModelReferenceDecoder(modelDecoder.getModelReferenceDecoder());
    comp.addModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(this.getLucyEnv()));
    modelDecoder.setModelReferenceDecoder(comp);
    modelDecoder.setInputStreamFactory(aInputStreamFactory);
    return modelDecoder;
  }

  private ILcdModelDecoder createStatusModelDecoder() {
    TLcdSHPModelDecoder2 shpDecoder = new TLcdSHPModelDecoder2();
    TLcyCompositeModelReferenceDecoder comp = new TLcyCompositeModelReferenceDecoder();
    comp.addModelReferenceDecoder(shpDecoder.getModelReferenceDecoder());
    comp.addModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(this.getLucyEnv()));
    shpDecoder.setModelReferenceDecoder(comp);
    // Wrapping TLcdSHPModelDecoder2 lets decoding report status, and the Lucy environment is
    // registered as the listener that receives it.
    TLinStatusSourceModelDecoder modelDecoder = new TLinStatusSourceModelDecoder(shpDecoder);
    modelDecoder.addStatusListener(getLucyEnv());
    return modelDecoder;
  }

  @Override
  protected void applyDefaultStyle(GXYLayerBase aLayer) {
    ILcdModel model = aLayer.getModel();
    int[] shapeTypes = getShapeTypes(model);
    String fileName = null;
    // Polygon is tested before polyline; anything else, including null shape types from a non-SHP
    // model, falls back to the points style.
    if (isPolygon(shapeTypes)) {
      fileName = getProperties().getString(getPropertyPrefix() + "defaultPolygonStyle", null);
    } else if (isPolyline(shapeTypes)) {
      fileName = getProperties().getString(getPropertyPrefix() + "defaultPolylineStyle", null);
    } else {
      fileName = getProperties().getString(getPropertyPrefix() + "defaultPointsStyle", null);
    }
    // Without a configured style file for the category, no default style is applied to the layer.
    if (fileName != null) {
      applyDefaultStyleFromFile(fileName, getLayerStylePropertyPrefix(), aLayer);
    }
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every layer of this format gets layer type 1, whatever its contents.
    return aGXYLayer -> 1;
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return StylePropertyMigrations.toShapePainterConverter();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Only the first inherited codec is kept, and it is listed first ahead of the legacy codecs.
    ALcyWorkspaceObjectCodec delegate = super.createGXYLayerWorkspaceCodecs()[0];
    String prefix = this.getLongPrefix() + "GXYLayerCodec";
    // The four legacy codecs use the ".Points", ".Polygons", ".Polylines" and ".MTMLayer" prefixes
    // and accept any object, so layers stored under those names can still be decoded;
    // createLegacyCodec blocks them from encoding.
    return new ALcyWorkspaceObjectCodec[]{
        delegate,
        createLegacyCodec(new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec(prefix + ".Points", getShortPrefix(), (ILcdFilter<Object> & Serializable) aObject -> true)),
        createLegacyCodec(new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec(prefix + ".Polygons", getShortPrefix(), (ILcdFilter<Object> & Serializable) aObject -> true)),
        createLegacyCodec(new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec(prefix + ".Polylines", getShortPrefix(), (ILcdFilter<Object> & Serializable) aObject -> true)),
        createLegacyCodec(new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec(prefix + ".MTMLayer", getShortPrefix(), (ILcdFilter<Object> & Serializable) aObject -> true))
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Models are restored through a composite decoder built from the Lucy environment, limited by
    // this format's model filter.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelCodec(this.getLongPrefix() + "modelCodec", this.createModelOfFormatFilter(), new TLcyCompositeModelDecoder(this.getLucyEnv()), getShortPrefix())
    };
  }

  private static ALcyWorkspaceObjectCodec createLegacyCodec(ALcyWorkspaceObjectCodec aDelegate) {
    return new DelegatingObjectCodec(aDelegate) {
      @Override
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        // Reporting false for every object keeps this codec out of encoding while decoding stays
        // delegated.
        return false;
      }

      @Override
      public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
        // A direct call still fails instead of writing a legacy entry.
        throw new IllegalArgumentException("Legacy codec: only use for decoding");
      }
    };
  }

  private static int[] getShapeTypes(ILcdModel aModel) {
    TLcdSHPModelDescriptor shpDescriptor = getShpModelDescriptor(aModel);
    if (shpDescriptor != null) {
      return shpDescriptor.getShapeTypes();
    }
    return null;
  }

  private static TLcdSHPModelDescriptor getShpModelDescriptor(ILcdModel aModel) {
    ILcdModelDescriptor descr = aModel.getModelDescriptor();
    if (descr instanceof TLcdSHPModelDescriptor) {
      return (TLcdSHPModelDescriptor) descr;
    } else if (descr instanceof TLcdMultilevelTiledModelDescriptor && aModel instanceof TLcdMultilevel2DBoundsIndexedModel) {
      TLcdMultilevel2DBoundsIndexedModel multiModel = (TLcdMultilevel2DBoundsIndexedModel) aModel;
      // Only level 0 is inspected, so a multilevel model counts as SHP when its first level has a
      // SHP descriptor; with zero levels the lookup returns null.
      if (multiModel.getLevelCount() > 0) {
        ILcdModelDescriptor subDescriptor = multiModel.getModelAt(0).getModelDescriptor();
        if (subDescriptor instanceof TLcdSHPModelDescriptor) {
          return (TLcdSHPModelDescriptor) subDescriptor;
        }
      }
    }
    return null;
  }

  // Shape type codes: plain, Z (+10) and M (+20) variants.
  private static boolean isMultiPoint(int[] aShapeTypes) {
    // Like the other predicates, a null array gives false and only the first element is compared;
    // for example {18} counts as multipoint.
    return aShapeTypes != null && (aShapeTypes[0] == 8 || aShapeTypes[0] == 28 || aShapeTypes[0] == 18);
  }

  private static boolean isPolygon(int[] aShapeTypes) {
    return aShapeTypes != null && (aShapeTypes[0] == 5 || aShapeTypes[0] == 25 || aShapeTypes[0] == 15);
  }

  private static boolean isPolyline(int[] aShapeTypes) {
    return aShapeTypes != null && (aShapeTypes[0] == 3 || aShapeTypes[0] == 23 || aShapeTypes[0] == 13);
  }

  private static boolean isPoint(int[] aShapeTypes) {
    return aShapeTypes != null && (aShapeTypes[0] == 1 || aShapeTypes[0] == 21 || aShapeTypes[0] == 11);
  }

  /**
   * Tests run in the order polygon, multipoint, polyline, point; for example {13} fails the
   * polygon and multipoint checks and matches polyline, giving 4, while {31} or null matches none
   * and gives 8.
   */
  private static int getShapeCategory(int[] aShapeTypes) {
    if (isPolygon(aShapeTypes)) {
      return 0;
    } else if (isMultiPoint(aShapeTypes)) {
      return 3;
    } else if (isPolyline(aShapeTypes)) {
      return 4;
    } else if (isPoint(aShapeTypes)) {
      return 5;
    } else {
      return 8;
    }
  }
}
