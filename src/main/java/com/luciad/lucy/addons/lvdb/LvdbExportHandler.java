/*
 * Decides whether a layer's style can go along with a model exported to LVDB, and turns a GXY
 * layer's style into a StyleFactory. getStyleCodec encodes the layer with the composite layer
 * encoder into one fixed file in the system temp directory. It then reads that file back as
 * properties and wraps them in an LvdbStyleProvider. Encoding and decoding failures are logged at
 * debug level and give null rather than an exception. resolveModel hands the model back unchanged.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.lvdb.ExportHandler;
import com.luciad.internal.lucy.addons.lvdb.style.StyleFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.shape.TLcdHasAShapeAnnotation;
import com.luciad.util.TLcdHasGeometryAnnotation;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Handles LVDB exports.
 * Checks which models can be exported and computes the LVDB-specific style from the layer.
 */
final class LvdbExportHandler implements ExportHandler {

  /**
   * Logs under the add-on class's category rather than this class, so these messages follow the
   * add-on's logging configuration.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyLVDBAddOn.class);

  private final ILcyLucyEnv fLucyEnv;

  public LvdbExportHandler(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean isStyleApplicable(ILcdModel aModelToExport, ILcdLayer aLayerOfModel) {
    // Non-GXY layers are refused before the model is inspected, since createStyleProvider can only
    // encode GXY layers.
    if (!(aLayerOfModel instanceof ILcdGXYLayer)) {
      return false;
    }

    // Models whose single element type declares a geometry or shape annotation are not exported
    if (aModelToExport.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      ILcdDataModelDescriptor modelDescriptor = (ILcdDataModelDescriptor) aModelToExport.getModelDescriptor();

      Set<TLcdDataType> modelElementTypes = modelDescriptor.getModelElementTypes();
      // Only a descriptor with exactly one element type is checked; a null, empty or multi-type
      // set falls through, and the style counts as applicable.
      if (modelElementTypes != null && modelElementTypes.size() == 1) {
        TLcdDataType modelElementType = modelElementTypes.iterator().next();

        if (modelElementType.getAnnotation(TLcdHasGeometryAnnotation.class) != null || modelElementType.getAnnotation(TLcdHasAShapeAnnotation.class) != null) {
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public StyleFactory getStyleCodec(ILcdModel aModelToExport, ILcdLayer aLayerOfModel) {
    // The model argument is unused, and the layer is encoded again on every call, so each call
    // yields a new factory.
    return createStyleProvider(aLayerOfModel);
  }

  @Override
  public ILcdModel resolveModel(ILcdModel aModelToExport) {
    return aModelToExport;
  }

  private StyleFactory createStyleProvider(ILcdLayer aLayerOfModel) {
    if (aLayerOfModel == null) {
      sLogger.debug("Can't encode style when exporting to LVDB: can't find layer.");
      return null;
    }
    // The same file name in the temp directory is used on every call; the encoder writes it and
    // the decoder below reads it back.
    File destination = new File(System.getProperty("java.io.tmpdir"), "tempstyle.sty");
    String destinationFile = destination.getAbsolutePath();
    if (aLayerOfModel instanceof ILcdGXYLayer) {
      if (!encodeLayerStyle((ILcdGXYLayer) aLayerOfModel, destinationFile, fLucyEnv)) {
        return null;
      }
    } else {
      sLogger.debug("Can't encode style when exporting to LVDB: wrong layer type <" + aLayerOfModel.getClass().toString() + ">.");
      return null;
    }

    // A null result can come from a caught decode error or from the codec itself; both end the
    // export of the style with null.
    ALcyProperties properties = decodeProperties(destinationFile);
    if (properties == null) {
      return null;
    }

    return new LvdbStyleProvider(properties);
  }

  private boolean encodeLayerStyle(ILcdGXYLayer aLayer, String aDestination, ILcyLucyEnv aLucyEnv) {
    try {
      TLcyCompositeGXYLayerEncoder layerEncoder = new TLcyCompositeGXYLayerEncoder(aLucyEnv);
      // A layer the encoder cannot handle is logged and reported as a failure, without attempting
      // the encode.
      if (layerEncoder.canEncodeGXYLayer(aLayer, aDestination)) {
        layerEncoder.encodeGXYLayer(aLayer, aDestination);
      } else {
        sLogger.debug("Can't encode style when exporting to LVDB: couldn't encode layer style.");
        return false;
      }
    } catch (IOException e) {
      sLogger.debug("Can't encode style when exporting to LVDB: couldn't save layer style to temp folder.");
      return false;
    }
    return true;
  }

  private ALcyProperties decodeProperties(String aSource) {
    try {
      return new TLcyStringPropertiesCodec().decode(aSource);
    } catch (IOException e) {
      sLogger.debug("Can't encode style when exporting to LVDB: couldn't import properties from temp folder.");
      return null;
    } catch (RuntimeException e) {
      sLogger.debug("Can't encode style when exporting to LVDB: couldn't import properties from temp folder.");
      return null;
    }
  }
}
