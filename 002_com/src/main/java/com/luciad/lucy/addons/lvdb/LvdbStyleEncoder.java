/*
 * Turns the style of a GXY layer into a StyleFactory for LVDB export. accepts decides whether this
 * handler applies. styleFactoryFor then writes the layer's style with CompositeLayerEncoder to a
 * file in the system temp directory, reads that file back as properties and wraps them in an
 * LvdbStyleProvider. Each failing step logs at debug level and returns null instead of throwing,
 * so the caller exports without style. unwrap hands the model back unchanged.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.export.StyleExportHandler;
import com.luciad.internal.lucy.addons.style.StyleFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.CompositeLayerEncoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ShapeAnnotation;
import com.luciad.util.DataTypeAnnotation;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Style export handler that derives the style of a GXY layer for LVDB export.
 */
final class LvdbStyleEncoder implements StyleExportHandler {

  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(TLcyLVDBAddOn.class);
  /**
   * Environment handed to CompositeLayerEncoder each time a layer style is saved.
   */
  private final ILcyLucyEnv lucyEnv;

  public LvdbStyleEncoder(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  @Override
  public boolean accepts(com.luciad.model.ILcdModel aModel, com.luciad.view.ILcdLayer aLayer) {
    // Anything that is not a GXY layer is rejected, including a null layer, which is what the
    // encoder wrapper passes from canExport.
    if (aLayer instanceof com.luciad.view.gxy.ILcdGXYLayer) {
      // A GXY layer is accepted unless its model has exactly one element type carrying a
      // DataTypeAnnotation or ShapeAnnotation. A null set, an empty set, several types or another
      // descriptor class all lead to true.
      if (aModel.getModelDescriptor() instanceof com.luciad.model.DataModelDescriptor) {
        Set modelElementTypes = ((com.luciad.model.DataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes();
        if (modelElementTypes != null && modelElementTypes.size() == 1) {
          // The raw set's single element is cast to TLcdDataType, so a different element class
          // would throw ClassCastException.
          TLcdDataType modelElementType = (TLcdDataType) modelElementTypes.iterator().next();
          if (modelElementType.getAnnotation(DataTypeAnnotation.class) != null || modelElementType.getAnnotation(ShapeAnnotation.class) != null) {
            return false;
          }
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public StyleFactory styleFactoryFor(com.luciad.model.ILcdModel aModel, com.luciad.view.ILcdLayer aLayer) {
    // The style depends only on the layer; the model argument is not used.
    return encodeLayerStyle(aLayer);
  }

  @Override
  public com.luciad.model.ILcdModel unwrap(com.luciad.model.ILcdModel aModel) {
    return aModel;
  }

  private StyleFactory encodeLayerStyle(com.luciad.view.ILcdLayer aLayer) {
    if (aLayer == null) {
      logger.debug("Can't encode style when exporting to LVDB: can't find layer.");
      return null;
    }

    String temp = System.getProperty("java.io.tmpdir");
    // Every call writes to and reads from this same path, so each export overwrites the previous
    // file.
    final String tmpStyle = new File(temp, "tempstyle.sty").getAbsolutePath();
    if (aLayer instanceof com.luciad.view.gxy.ILcdGXYLayer) {
      // A failed save stops here with null, before any properties are read.
      if (!saveLayerStyle((com.luciad.view.gxy.ILcdGXYLayer) aLayer, tmpStyle, lucyEnv)) {
        return null;
      }
      ALcyProperties properties = importStyleProperties(tmpStyle);
      if (properties == null) {
        return null;
      }
      return new LvdbStyleProvider(properties);
    }

    logger.debug("Can't encode style when exporting to LVDB: wrong layer type <" + aLayer.getClass().toString() + ">.");
    return null;
  }

  /**
   * Returns false when the encoder refuses the layer or the write throws IOException, so the
   * caller never reads a missing or partial file.
   */
  private boolean saveLayerStyle(com.luciad.view.gxy.ILcdGXYLayer aLayer, String aFileName, ILcyLucyEnv aLucyEnv) {
    try {
      CompositeLayerEncoder encoder = new CompositeLayerEncoder(aLucyEnv);
      if (encoder.canEncode(aLayer, aFileName)) {
        encoder.encode(aLayer, aFileName);
        return true;
      } else {
        logger.debug("Can't encode style when exporting to LVDB: couldn't encode layer style.");
        return false;
      }
    } catch (IOException e) {
      logger.debug("Can't encode style when exporting to LVDB: couldn't save layer style to temp folder.");
      return false;
    }
  }

  /**
   * IO errors and runtime errors while parsing both become null, which encodeLayerStyle treats as
   * "no style".
   */
  private ALcyProperties importStyleProperties(String aFileName) {
    try {
      return new com.luciad.lucy.util.properties.io.PropertiesImporter().readProperties(aFileName);
    } catch (IOException e) {
      logger.debug("Can't encode style when exporting to LVDB: couldn't import properties from temp folder.");
      return null;
    } catch (RuntimeException e) {
      logger.debug("Can't encode style when exporting to LVDB: couldn't import properties from temp folder.");
      return null;
    }
  }
}
