/*
 * Plugs the Shapefile format into Lucy: it builds the model decoder and encoder, decides which
 * models belong to the format and classifies models by shape type. The shape-type array comes from
 * the model's G descriptor, found directly or on level zero of a multi-level model by
 * findShpDescriptor, and only its first entry is ever read. Decoder choice, 3D export and default
 * styles come from properties under the format's property prefix. Workspace support keeps the
 * superclass's first layer codec and adds four decode-only legacy style codecs.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.shp.G;
import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.format.shp.TLcdSHPModelDecoder2;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.format.style.e;
import com.luciad.internal.lucy.format.style.o;
import com.luciad.internal.lucy.gui.TLcyStatusInputStreamFactory;
import com.luciad.internal.lucy.gui.cE;
import com.luciad.internal.lucy.map.aU;
import com.luciad.internal.lucy.p.F;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ao;
import com.luciad.model.aq;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.io.Serializable;

/**
 * Support for the Esri Shapefile (.shp) file format.
 */
final class TLcySHPFormat extends ALcyGXYVectorFormat {

  /**
   * Accepts a model exactly when findShpDescriptor finds a G descriptor; the intersection cast
   * makes the lambda instance Serializable.
   */
  private static final ILcdFilter<ILcdModel> shpModelFilter = (ILcdFilter<ILcdModel> & Serializable) m -> findShpDescriptor(m) != null;

  TLcySHPFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, String aPropertyPrefix, a_2 aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPropertyPrefix, aProperties, shpModelFilter);
  }

  @Override
  protected f createModelContentTypeProvider() {
    // Uses the categories from getShapeCategory; for example, a model whose first shape type is 25
    // maps to 0, and a model with no G descriptor maps to 8.
    return model -> getShapeCategory(getShapeTypes(model));
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcdSHPModelEncoder encoder = new TLcdSHPModelEncoder() {
    };
    // The export3DShapes property, false when absent, is handed to the encoder's dG.
    encoder.dG(getProperties().getBoolean(getPropertyPrefix() + "export3DShapes", false));
    cE osf = new cE(getLucyEnv());
    // The output stream factory is given name patterns for the .shx, .dbf and .ref files.
    osf.il(new String[]{".*\\.shx", ".*\\.dbf", ".*\\.ref"});
    encoder.setOutputStreamFactory(osf);
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // When useLegacyModelDecoder is absent or false, the status-reporting decoder is used; only
    // the legacy path receives this input stream factory with its .shx, .dbf, .ref and .prj
    // patterns.
    boolean useLegacyDecoder = getProperties().getBoolean(getPropertyPrefix() + "useLegacyModelDecoder", false);
    TLcyStatusInputStreamFactory isf = new TLcyStatusInputStreamFactory(getLucyEnv());
    isf.ik(new String[]{".*\\.shx", ".*\\.dbf", ".*\\.ref", ".*\\.prj"});
    ILcdModelDecoder decoder;
    if (useLegacyDecoder) {
      decoder = createLegacyDecoder(isf);
    } else {
      decoder = createStatusDecoder();
    }
    return new ILcdModelDecoder[]{decoder};
  }

  private TLcdSHPModelDecoder createLegacyDecoder(ILcdInputStreamFactory aISF) {
    TLcdSHPModelDecoder legacyDecoder = new TLcdSHPModelDecoder();
    TLcyCompositeModelReferenceDecoder referenceDecoders = new TLcyCompositeModelReferenceDecoder();
    // The reference decoders are combined in this order: first the decoder's own fA() result, then
    // a composite built from the Lucy environment.
    referenceDecoders.b(legacyDecoder.fA());
    referenceDecoders.b(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    legacyDecoder.a(referenceDecoders);
    legacyDecoder.setInputStreamFactory(aISF  );
    return legacyDecoder;
  }

  private ILcdModelDecoder createStatusDecoder() {
    TLcdSHPModelDecoder2 statusDecoder = new TLcdSHPModelDecoder2();
    TLcyCompositeModelReferenceDecoder modelDescriptorDecoders = new TLcyCompositeModelReferenceDecoder();
    modelDescriptorDecoders.b(statusDecoder.fA());
    modelDescriptorDecoders.b(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    statusDecoder.a(modelDescriptorDecoders);
    // The Lucy environment is registered as the wrapper's status listener, and the wrapper, not
    // the inner decoder, is what callers receive.
    ILcdModelDecoder wrapDecoder = new TLinStatusSourceModelDecoder(statusDecoder);
    ((TLinStatusSourceModelDecoder) wrapDecoder).addStatusListener(getLucyEnv());
    return wrapDecoder;
  }

  @Override
  protected void a(aU layer) {
    // Picks the default style property by first shape type: polygon, then polyline, and anything
    // else, including multipoint or a model without a G descriptor, uses the points style; if the
    // property is unset, no style is applied.
    int[] shapeTypes = getShapeTypes(layer.getModel());
    String style = null;
    if (isPolygon(shapeTypes)) {
      style = getProperties().getString(getPropertyPrefix() + "defaultPolygonStyle", null);
    } else if (isPolyline(shapeTypes)) {
      style = getProperties().getString(getPropertyPrefix() + "defaultPolylineStyle", null);
    } else {
      style = getProperties().getString(getPropertyPrefix() + "defaultPointsStyle", null);
    }
    if (style != null) {
      a(style, dFm(), layer);
    }
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    // Every layer gets layer type 1.
    return layer -> 1;
  }

  @Override
  protected com.luciad.lucy.util.e.a.d dmg() {
    return o.dFs();
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Only the first codec returned by the superclass is kept, so the superclass must return at
    // least one.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    String codecPrefix = getLongPrefix() + "GXYLayerCodec";
    String shortPrefix = getShortPrefix();
    //add legacy style support
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec legacyPointStyleCodec = new e(this, codecPrefix + ".Points", shortPrefix, (ILcdFilter & Serializable) m -> true);
    // Each legacy codec accepts every object and, once wrapped in LegacyCodec, can only decode;
    // the four differ only in the name suffix .Points, .Polygons, .Polylines or .MTMLayer.
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec legacyPolygonStyleCodec = new e(this, codecPrefix + ".Polygons", shortPrefix, (ILcdFilter & Serializable) m -> true);
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec legacyPolylineStyleCodec = new e(this, codecPrefix + ".Polylines", shortPrefix, (ILcdFilter & Serializable) m -> true);
    com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec legacyMTMStyleCodec = new e(this, codecPrefix + ".MTMLayer", shortPrefix, (ILcdFilter & Serializable) m -> true);
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        codecs[0],
        wrapLegacyCodec(legacyPointStyleCodec),
        wrapLegacyCodec(legacyPolygonStyleCodec),
        wrapLegacyCodec(legacyPolylineStyleCodec),
        wrapLegacyCodec(legacyMTMStyleCodec)
    };
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Saved models are restored through an F codec that decodes with a TLcyCompositeModelDecoder
    // built from the Lucy environment.
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
        new F(getLongPrefix() + "modelCodec", createModelOfFormatFilter(), new TLcyCompositeModelDecoder(getLucyEnv()), getShortPrefix())
    };
  }

  private static com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec wrapLegacyCodec(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aCodec) {
    return new LegacyCodec(aCodec);
  }

  private static int[] getShapeTypes(ILcdModel aModel) {
    G shpModelDescriptor = findShpDescriptor(aModel);
    return shpModelDescriptor != null ? shpModelDescriptor.aWb() : null;
  }

  private static G findShpDescriptor(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof G) {
      return (G) modelDescriptor;
    }
    // A multi-level model qualifies only if its descriptor is an aq, the model is an ao with at
    // least one level, and the model from Yd(0) carries a G descriptor; an ao with zero levels
    // yields null.
    if (modelDescriptor instanceof aq && aModel instanceof ao) {
      ao multiLevelModel = (ao) aModel;
      if (multiLevelModel.getLevelCount() > 0) {
        modelDescriptor = multiLevelModel.Yd(0).getModelDescriptor();
        if (modelDescriptor instanceof G) {
          return (G) modelDescriptor;
        }
      }
    }
    return null;
  }

  private static boolean isMultiPoint(int[] shpTypes) {
    // Each of these shape checks looks only at the first entry and is false for a null array.
    return shpTypes != null && (shpTypes[0] == 8 || shpTypes[0] == 28 || shpTypes[0] == 18);
  }

  private static boolean isPolygon(int[] shpTypes) {
    return shpTypes != null && (shpTypes[0] == 5 || shpTypes[0] == 25 || shpTypes[0] == 15);
  }

  private static boolean isPolyline(int[] shpTypes) {
    return shpTypes != null && (shpTypes[0] == 3 || shpTypes[0] == 23 || shpTypes[0] == 13);
  }

  private static boolean isPoint(int[] shpTypes) {
    return shpTypes != null && (shpTypes[0] == 1 || shpTypes[0] == 21 || shpTypes[0] == 11);
  }

  private static int getShapeCategory(int[] shpTypes) {
    // The checks run in this order and the first match wins: {28} is not a polygon but is
    // multipoint, giving 3, while null fails every check and gives 8.
    if (isPolygon(shpTypes)) {
      return 0;
    }
    if (isMultiPoint(shpTypes)) {
      return 3;
    }
    if (isPolyline(shpTypes)) {
      return 4;
    }
    if (isPoint(shpTypes)) {
      return 5;
    }
    return 8;
  }
}
