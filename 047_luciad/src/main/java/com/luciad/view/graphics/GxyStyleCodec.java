package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.format.raster.MultilevelRasterPaintable;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.format.raster.RasterPaintable;
import com.luciad.format.raster.TiledRasterPaintable;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ImageSourceIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.samples.common.ScaleContext;
import com.luciad.internal.samples.common.ScaleDefaults;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ColorMap;
import com.luciad.util.FileNameUtil;
import com.luciad.util.LevelInclusion;
import com.luciad.util.TLcdInterval;
import com.luciad.util.MappedIndexColorModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.editor.IconPainterImpl;
import com.luciad.view.gxy.editor.ShapeEditor;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A codec for storing and loading a GXY layer's state (visibility, being editable,...) and its style (GXYPainter,
 * GXYLabelPainter and their style) using a properties file.
 */
class GxyStyleCodec implements InputStreamFactoryAware, OutputStreamFactoryAware {

  private static Logger sLogger = LoggerFactory.getLogger(GxyStyleCodec.class.getName());

  /**
   * The style extension for settings files.
   */
  public static final String SETTINGS_EXTENSION = "sty";
  /**
   * The layer properties prefix.
   */
  public static final String LAYER_PROPERTY_PREFIX = "layer.";

  /**
   * The default input stream factory.
   */
  private final TLcdInputStreamFactory defaultInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * The input stream factory to be used by all 'read' methods starting from an exact file name.
   */
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * The default output stream factory.
   */
  private final OutputStreamFactory defaultOutputStreamFactory = new CodecStreamFactory(this);
  /**
   * The output stream factory to be used by all 'write' methods starting from an exact file name.
   */
  private OutputStreamFactory outputStreamFactory;

  /**
   * Filter to restrict the scope of this codec to only certain models.
   */
  private ILcdFilter modelFilter;

  /**
   * Default properties, used when no settings file can be loaded for a model.
   */
  private Properties properties;
  /**
   * Scale handed to every scale-range and scale-array read and write below; it starts from the
   * toolkit default looked up in the constructor.
   */
  private int defaultScale;
  /**
   * Identifying text written as the comment of stored files and compared against their first line
   * in canDecodeLayer.
   */
  private String header;

  /**
   * Create a new instance for the given header. The header is a short String that identifies the settings file amongst
   * other .sty files.
   *
   * @param aHeader the header.
   */
  GxyStyleCodec(String aHeader) {
    // The constructor stores the header as given; only setHeader rejects a null or empty value.
    header = aHeader;
    defaultScale = ScaleDefaults.getDefaultScale(ScaleContext.TOOLKIT);
  }

  // Properties and bean pattern methods

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Null is allowed and makes reads fall back to defaultInputStreamFactory.
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Every read goes through here, so a null custom factory means the default
   * TLcdInputStreamFactory is used, while the getter above still returns null in that case.
   */
  private ILcdInputStreamFactory getActiveInputStreamFactory() {
    return (inputStreamFactory != null)
           ? inputStreamFactory
           : defaultInputStreamFactory;
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    // Null is allowed and makes writes fall back to defaultOutputStreamFactory.
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Writes use the custom output factory when one is set and otherwise the CodecStreamFactory
   * built around this codec.
   */
  private OutputStreamFactory getActiveOutputStreamFactory() {
    return (outputStreamFactory != null)
           ? outputStreamFactory
           : defaultOutputStreamFactory;
  }

  public ILcdFilter getModelFilter() {
    return modelFilter;
  }

  public void setModelFilter(ILcdFilter aModelFilter) {
    // A null filter accepts every non-null model in acceptsModel and every layer model in
    // canEncodeLayer.
    modelFilter = aModelFilter;
  }

  public int getDefaultScale() {
    return defaultScale;
  }

  public void setDefaultScale(int aDefaultScale) {
    // The new value affects only reads and writes made afterwards, since it is passed to each
    // scale conversion at call time.
    defaultScale = aDefaultScale;
  }

  public Properties getProperties() {
    return properties;
  }

  /**
   * The instance is kept as is and returned by getModelProperties whenever no settings file can be
   * loaded, so later changes to it show up in later fallbacks.
   */
  public void setProperties(Properties aProperties) {
    properties = aProperties;
  }

  public String getHeader() {
    return header;
  }

  public void setHeader(String aHeader) {
    // Unlike the constructor, this setter enforces a non-empty header, since the header line is
    // what canDecodeLayer matches.
    if (aHeader == null || aHeader.isEmpty()) {
      throw new IllegalArgumentException("Header must not be null or the empty string");
    }
    header = aHeader;
  }

  // Implementation methods

  private String readHeaderLine(String aDestination) throws IOException {
    // Only the first line is needed; it is compared with the header line that Properties.store
    // writes as a '#' comment.
    InputStream inputStream = getActiveInputStreamFactory().createInputStream(aDestination);
    // Closing the reader through try-with-resources also closes the underlying stream.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
      // readLine returns null for an empty file, which never equals the expected header in
      // canDecodeLayer.
      return reader.readLine();
    }
  }

  /**
   * Returns <code>true</code> if the given model is not <code>null</code> and if the model filter accepts the model.
   *
   * @param aModel the model to be verified.
   * @return <code>true</code> if the model filter accepts the model, <code>false</code> otherwise.
   */
  public boolean acceptsModel(ILcdModel aModel) {
    // Null models are rejected before the filter is consulted, so the filter is never called with
    // null.
    return aModel != null && (modelFilter == null || modelFilter.accept(aModel));
  }

  /**
   * Checks run in a fixed order: non-null model, filter, non-null source name, .sty extension,
   * then the header line; the first failing check picks the trace message and the result is false.
   * Only the last check opens the file, so earlier rejections never touch the stream factory.
   * aObject is handed to the logger with each trace message.
   */
  public boolean canDecodeLayer(Object aObject, boolean aTrace, ILcdModel aModel, String aSourceName) {
    try {
      if (aModel != null) {
        if (acceptsModel(aModel)) {
          if (aSourceName != null) {
            if (FileNameUtil.hasExtension(aSourceName, ".sty")) {
              // Properties.store writes its comment argument as a line starting with '#', so a
              // file stored with header "abc" starts with "#abc" and passes this comparison.
              String theHeader = '#' + header;
              String headerLine = readHeaderLine(aSourceName);
              if (theHeader.equals(headerLine)) {
                //Header is correct, we can decode this layer
                return true;
              } else if (aTrace) {
                sLogger.trace("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because header is incorrect", aObject);
              }
            } else if (aTrace) {
              sLogger.trace("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because extension is incorrect", aObject);
            }
          } else if (aTrace) {
            sLogger.trace("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because source name is null", aObject);
          }
        } else if (aTrace) {
          sLogger.trace("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model filter does not accept model", aObject);
        }
      } else if (aTrace) {
        sLogger.trace("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model is null", aObject);
      }
    }
    catch (IOException e) {
      // A missing or unreadable file is reported as 'cannot decode' instead of being thrown to the
      // caller.
      if (aTrace) {
        sLogger.trace("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because of IO exception: ", aObject);
        sLogger.trace("Exception", e);
      }
    }
    return false;
  }

  /**
   * Unlike canDecodeLayer, this check opens no file and looks at no header; it accepts a non-null
   * layer whose model passes the filter and a destination ending in .sty.
   */
  public boolean canEncodeLayer(Object aObject, boolean aTrace, ILcdGXYLayer aLayer, String aDestinationName) {
    if (aDestinationName != null) {
      if (aLayer != null) {
        // Check if the model fits the format.
        if (modelFilter == null || modelFilter.accept(aLayer.getModel())) {
          if (FileNameUtil.hasExtension(aDestinationName, ".sty")) {
            return true;
          } else if (aTrace) {
            sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aDestinationName + "] because destination has wrong extension", aObject);
          }
        } else if (aTrace) {
          sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aDestinationName + "] because model filter does not accept model[" + aLayer.getModel() + "]", aObject);
        }
      } else if (aTrace) {
        sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aDestinationName + "] because layer is null", aObject);
      }
    } else if (aTrace) {
      sLogger.trace("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aDestinationName + "] because destination name is null", aObject);
    }
    return false;
  }

  // Load/Store methods

  public Properties getModelProperties(ILcdModel aModel) {
    // The model descriptor is dereferenced without a null check, so the model and its descriptor
    // must be non-null.
    String modelSourceName = aModel.getModelDescriptor().getSourceName();
    if (modelSourceName != null) {
      // The settings file is looked up under the name StreamUtil.withExtension builds from the
      // model source name and the sty extension.
      String propSourceName = StreamUtil.withExtension(modelSourceName, SETTINGS_EXTENSION);
      try {
        return loadProperties(propSourceName);
      }
      catch (IOException ignored) {
      }
    }
    // Reached when the model has no source name or its settings file cannot be read; the result is
    // then the shared default properties, which is null if setProperties was never called.
    return properties;
  }

  /**
   * IOExceptions, including a missing file, are thrown to the caller; getModelProperties turns
   * them into its fallback.
   */
  public Properties loadProperties(String theSourceName) throws IOException {
    // A fresh Properties is returned on each call, so callers may change it without affecting
    // other loads.
    Properties result = new Properties();
    try (InputStream in = getActiveInputStreamFactory().createInputStream(theSourceName)) {
      // Properties.load parses the stream as ISO-8859-1 key=value text.
      result.load(in);
    }
    return result;
  }

  public void storeProperties(Properties aProperties, String aDestinationName) throws IOException {
    try (OutputStream destination = getActiveOutputStreamFactory().createOutputStream(aDestinationName)) {
      // Properties.store writes the header as a leading comment line, then a timestamp comment,
      // then every entry; that first line is what canDecodeLayer later checks.
      aProperties.store(destination, header);
    }
  }

  // Codec methods

  public boolean readEditableSupported(PropertySet aProperties, String aPropertyPrefix, boolean aDefaultValue) {
    // The *Supported flags are written by writeLayerState so a reader can learn what the stored
    // layer supported before building one; each reader returns the caller's default when the key
    // is absent.
    return aProperties.getBoolean(aPropertyPrefix + "editableSupported", aDefaultValue);
  }

  public boolean readLabeledSupported(PropertySet aProperties, String aPropertyPrefix, boolean aDefaultValue) {
    return aProperties.getBoolean(aPropertyPrefix + "labeledSupported", aDefaultValue);

  }

  public boolean readLabelsEditableSupported(PropertySet aProperties, String aPropertyPrefix, boolean aDefaultValue) {
    return aProperties.getBoolean(aPropertyPrefix + "labelsEditableSupported", aDefaultValue);
  }

  /**
   * Each optional flag is ANDed with the matching support check, so a feature the layer does not
   * support stays off whatever the file says; for example editable=true with isEditableSupported()
   * false still calls setEditable(false).
   */
  public void readLayerState(PropertySet aProperties, String aPropertyPrefix, ModelGXYLayer aLayer) {
    aLayer.setVisible(aProperties.getBoolean(aPropertyPrefix + "visible", aLayer.isVisible()));
    aLayer.setSelectable(aLayer.isSelectableSupported() && aProperties.getBoolean(aPropertyPrefix + "selectable", aLayer.isSelectable()));
    // The default is also masked by support, so an absent key cannot switch on an unsupported
    // capability either.
    aLayer.setEditable(aLayer.isEditableSupported() && aProperties.getBoolean(aPropertyPrefix + "editable", aLayer.isEditable() && aLayer.isEditableSupported()));
    aLayer.setLabeled(aLayer.isLabeledSupported() && aProperties.getBoolean(aPropertyPrefix + "labeled", aLayer.isLabeled() && aLayer.isLabeledSupported()));
    // Selection labelling is governed by the labeled support flag; it has no support flag of its
    // own.
    aLayer.setSelectionLabeled(aLayer.isLabeledSupported() && aProperties.getBoolean(aPropertyPrefix + "selectionLabeled", aLayer.isSelectionLabeled() && aLayer.isLabeledSupported()));
    aLayer.setLabelsEditable(aLayer.isLabelsEditableSupported() && aProperties.getBoolean(aPropertyPrefix + "labelsEditable", aLayer.isLabelsEditableSupported() && aLayer.isLabelsEditable()));
    // With no stored label the layer takes the model descriptor's display name, replacing whatever
    // label it had.
    aLayer.setLabel(aProperties.getString(aPropertyPrefix + "label", aLayer.getModel().getModelDescriptor().getDisplayName()));
    // Both scale ranges are decoded with the codec's default scale, the same value writeLayerState
    // encodes them with.
    aLayer.setScaleRange(aProperties.getScaleRange(aPropertyPrefix + "scaleRange", getDefaultScale()));
    aLayer.setLabelScaleRange(aProperties.getScaleRange(aPropertyPrefix + "labelScaleRange", getDefaultScale()));
  }

  /**
   * Flags for unsupported features are left out, matching readLayerState, which ignores them
   * anyway; the support flags themselves are written unconditionally so the read*Supported methods
   * can find them.
   */
  public void writeLayerState(ModelGXYLayer aLayer, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putBoolean(aPropertyPrefix + "visible", aLayer.isVisible());
    if (aLayer.isSelectableSupported()) {
      aProperties.putBoolean(aPropertyPrefix + "selectable", aLayer.isSelectable());
    }
    if (aLayer.isEditableSupported()) {
      aProperties.putBoolean(aPropertyPrefix + "editable", aLayer.isEditable());
    }
    if (aLayer.isLabeledSupported()) {
      aProperties.putBoolean(aPropertyPrefix + "labeled", aLayer.isLabeled());
      aProperties.putBoolean(aPropertyPrefix + "selectionLabeled", aLayer.isSelectionLabeled());
    }
    if (aLayer.isLabelsEditableSupported()) {
      aProperties.putBoolean(aPropertyPrefix + "labelsEditable", aLayer.isLabelsEditable());
    }
    // The label is written unconditionally, unlike the optional flags above.
    aProperties.putString(aPropertyPrefix + "label", aLayer.getLabel());
    aProperties.putBoolean(aPropertyPrefix + "editableSupported", aLayer.isEditableSupported());
    aProperties.putBoolean(aPropertyPrefix + "labeledSupported", aLayer.isLabeledSupported());
    aProperties.putBoolean(aPropertyPrefix + "labelsEditableSupported", aLayer.isLabelsEditableSupported());
    // A null scale range writes no key, so the reader then depends on how getScaleRange treats a
    // missing key.
    if (aLayer.getScaleRange() != null) {
      aProperties.putScaleRange(aPropertyPrefix + "scaleRange", aLayer.getScaleRange(), getDefaultScale());
    }
    if (aLayer.getLabelScaleRange() != null) {
      aProperties.putScaleRange(aPropertyPrefix + "labelScaleRange", aLayer.getLabelScaleRange(), getDefaultScale());
    }
  }

  /**
   * Dispatch is by painter type, and each kind gets its own sub-prefix, e.g. prefix "layer." plus
   * "rasterPainter." for a plain raster painter. MultilevelRasterPaintable must be tested before
   * RasterPaintable because it is also a RasterPaintable; swapped, a multilevel painter would be
   * read under the raster prefix and its level switch settings would be skipped.
   */
  public void readPainterProperties(PropertySet aProperties, String aPropertyPrefix, ILcdModel aModel, ILcdGXYPainter aGXYPainter) {
    if (aGXYPainter instanceof MultilevelRasterPaintable) {
      readMultilevelRasterPainter(aProperties, aPropertyPrefix + "multilevelRasterPainter.", aModel, (MultilevelRasterPaintable) aGXYPainter);
    } else if (aGXYPainter instanceof RasterPaintable) {
      readRasterPainter(aProperties, aPropertyPrefix + "rasterPainter.", aModel, (RasterPaintable) aGXYPainter);
    } else if (aGXYPainter instanceof ShapeEditor) {
      ShapeEditor shapeEditor = (ShapeEditor) aGXYPainter;
      // Mode 4 is stored under the polyline prefix and every other mode under the polygon prefix;
      // writePainterProperties makes the same split, so a painter must be in a mode on the same
      // side of that split when read as when written for its keys to be found.
      if (shapeEditor.getMode() == 4) {
        readPolylinePainter(aProperties, aPropertyPrefix + "polylinePainter.", shapeEditor);
      } else {
        readPolygonPainter(aProperties, aPropertyPrefix + "polygonPainter.", shapeEditor);
      }
    } else if (aGXYPainter instanceof IconPainterImpl) {
      readPointPainter(aProperties, aPropertyPrefix + "pointPainter.", (IconPainterImpl) aGXYPainter);
    } else {
      // Unsupported painters leave the painter untouched; only a warning is logged.
      sLogger.warn("readGXYPainterProperties: Unknown painter[" + aGXYPainter + "].  Skipping its properties.");
    }
  }

  /**
   * Mirrors readPainterProperties branch for branch with identical sub-prefixes and the same test
   * order, so a round trip finds the same keys.
   */
  public void writePainterProperties(ILcdGXYPainter aGXYPainter, String aPropertyPrefix, PropertySet aProperties) {
    if (aGXYPainter instanceof MultilevelRasterPaintable) {
      writeMultilevelRasterPainter((MultilevelRasterPaintable) aGXYPainter, aPropertyPrefix + "multilevelRasterPainter.", aProperties);
    } else if (aGXYPainter instanceof RasterPaintable) {
      writeRasterPainter((RasterPaintable) aGXYPainter, aPropertyPrefix + "rasterPainter.", aProperties);
    } else if (aGXYPainter instanceof ShapeEditor) {
      ShapeEditor shapeEditor = (ShapeEditor) aGXYPainter;
      if (shapeEditor.getMode() == 4) {
        writePolylinePainter(shapeEditor, aPropertyPrefix + "polylinePainter.", aProperties);
      } else {
        writePolygonPainter(shapeEditor, aPropertyPrefix + "polygonPainter.", aProperties);
      }
    } else if (aGXYPainter instanceof IconPainterImpl) {
      writePointPainter((IconPainterImpl) aGXYPainter, aPropertyPrefix + "pointPainter.", aProperties);
    } else {
      sLogger.warn("writeGXYPainterProperties: Unknown painter[" + aGXYPainter + "].  Skipping its properties.");
    }
  }

  /**
   * Feature-index and expression label painters use the same sub-prefixes per geometry kind
   * (labelPainter., polylineLabelPainter., polygonLabelPainter.), so the label painter instance
   * supplied decides how those keys are read. Label painters of any other type are skipped without
   * a warning, unlike unknown painters.
   */
  public void readLabelPainterProperties(PropertySet aProperties, String aPropertyPrefix, GXYLabelPainter aGXYLabelPainter) {
    if (aGXYLabelPainter instanceof FeatureIndexLabelPainter) {
      readFeatureLabelPainter(aProperties, aPropertyPrefix + "labelPainter.", (FeatureIndexLabelPainter) aGXYLabelPainter);
    } else if (aGXYLabelPainter instanceof FeatureIndexSimpleLabelPainter) {
      readFeaturePolylineLabelPainter(aProperties, aPropertyPrefix + "polylineLabelPainter.", (FeatureIndexSimpleLabelPainter) aGXYLabelPainter);
    } else if (aGXYLabelPainter instanceof FeatureIndexTextLabelPainter) {
      readFeaturePolygonLabelPainter(aProperties, aPropertyPrefix + "polygonLabelPainter.", (FeatureIndexTextLabelPainter) aGXYLabelPainter);
    } else if (aGXYLabelPainter instanceof ExpressionLabelPainter) {
      readExpressionLabelPainter(aProperties, aPropertyPrefix + "labelPainter.", (ExpressionLabelPainter) aGXYLabelPainter);
    } else if (aGXYLabelPainter instanceof ExpressionTextLabelPainter) {
      readExpressionPolylineLabelPainter(aProperties, aPropertyPrefix + "polylineLabelPainter.", (ExpressionTextLabelPainter) aGXYLabelPainter);
    } else if (aGXYLabelPainter instanceof ExpressionLabelPainter2) {
      readExpressionPolygonLabelPainter(aProperties, aPropertyPrefix + "polygonLabelPainter.", (ExpressionLabelPainter2) aGXYLabelPainter);
    }
  }

  /**
   * Same dispatch order and sub-prefixes as readLabelPainterProperties; other label painter types
   * write nothing.
   */
  public void writeLabelPainterProperties(GXYLabelPainter aGXYLabelPainter, String aPropertyPrefix, PropertySet aProperties) {
    if (aGXYLabelPainter instanceof FeatureIndexLabelPainter) {
      writeFeatureLabelPainter((FeatureIndexLabelPainter) aGXYLabelPainter, aPropertyPrefix + "labelPainter.", aProperties);
    } else if (aGXYLabelPainter instanceof FeatureIndexSimpleLabelPainter) {
      writeFeaturePolylineLabelPainter((FeatureIndexSimpleLabelPainter) aGXYLabelPainter, aPropertyPrefix + "polylineLabelPainter.", aProperties);
    } else if (aGXYLabelPainter instanceof FeatureIndexTextLabelPainter) {
      writeFeaturePolygonLabelPainter((FeatureIndexTextLabelPainter) aGXYLabelPainter, aPropertyPrefix + "polygonLabelPainter.", aProperties);
    } else if (aGXYLabelPainter instanceof ExpressionLabelPainter) {
      writeExpressionLabelPainter((ExpressionLabelPainter) aGXYLabelPainter, aPropertyPrefix + "labelPainter.", aProperties);
    } else if (aGXYLabelPainter instanceof ExpressionTextLabelPainter) {
      writeExpressionPolylineLabelPainter((ExpressionTextLabelPainter) aGXYLabelPainter, aPropertyPrefix + "polylineLabelPainter.", aProperties);
    } else if (aGXYLabelPainter instanceof ExpressionLabelPainter2) {
      writeExpressionPolygonLabelPainter((ExpressionLabelPainter2) aGXYLabelPainter, aPropertyPrefix + "polygonLabelPainter.", aProperties);
    }
  }

  // IconPainterImpl

  private void readPointPainter(PropertySet aProperties, String aPropertyPrefix, IconPainterImpl aPainter) {
    // The icon is read first because its size drives the default selection icon below.
    aPainter.setIcon(readIcon(aProperties, aPropertyPrefix + "icon.", aPainter.getIcon()));

    // The default selection icon is slightly larger than the normal icon.
    int selectionIconSize = 10;
    ILcdIcon anIcon = aPainter.getIcon();
    if (anIcon != null) {
      // The default selection symbol is 2 pixels larger than the icon's larger side, e.g. a 16 by
      // 12 icon gives size 18; with no icon the size stays 10.
      selectionIconSize = 2 + Math.max(anIcon.getIconWidth(), anIcon.getIconHeight());
    }
    // A fresh default is built here instead of using the painter's current selection icon, so with
    // no stored selection keys the selection icon becomes this red symbol.
    ILcdIcon defaultSelectionIcon = new SymbolIcon(2, selectionIconSize, Color.red);

    aPainter.setSelectionIcon(readIcon(aProperties, aPropertyPrefix + "selectionIcon.", defaultSelectionIcon));
    // The snap icon defaults to the painter's current one; readIcon copies its fields only when it
    // is a SymbolIcon.
    aPainter.setSnapIcon(readIcon(aProperties, aPropertyPrefix + "snapIcon.", aPainter.getSnapIcon()));
  }

  /**
   * Writes the three icons under separate sub-prefixes; icons that are neither image-source nor
   * symbol icons produce no keys.
   */
  private void writePointPainter(IconPainterImpl aPainter, String aPropertyPrefix, PropertySet aProperties) {
    writeIcon(aPainter.getIcon(), aPropertyPrefix + "icon.", aProperties);
    writeIcon(aPainter.getSelectionIcon(), aPropertyPrefix + "selectionIcon.", aProperties);
    writeIcon(aPainter.getSnapIcon(), aPropertyPrefix + "snapIcon.", aProperties);
  }

  // ShapeEditor

  private void readPolylinePainter(PropertySet aProperties, String aPropertyPrefix, ShapeEditor aPainter) {
    // The line style is replaced by what LineStyleCodec reads; no current style is passed as a
    // default.
    aPainter.setLineStyle(readLineStyle(aProperties, aPropertyPrefix + "lineStyle."));
    aPainter.setMoveOnlyOnEdit(aProperties.getBoolean(aPropertyPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit()));
    aPainter.setSnapIcon(readIcon(aProperties, aPropertyPrefix + "snapIcon.", aPainter.getSnapIcon()));
  }

  private void writePolylinePainter(ShapeEditor aPainter, String aPropertyPrefix, PropertySet aProperties) {
    writeLineStyle(aPainter.getLineStyle(), aPropertyPrefix + "lineStyle.", aProperties);
    aProperties.putBoolean(aPropertyPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit());
    writeIcon(aPainter.getSnapIcon(), aPropertyPrefix + "snapIcon.", aProperties);
  }

  /**
   * The mode is set from the filled flag before the fill selection and fill style are applied.
   */
  private void readPolygonPainter(PropertySet aProperties, String aPropertyPrefix, ShapeEditor aPainter) {
    aPainter.setLineStyle(readLineStyle(aProperties, aPropertyPrefix + "lineStyle."));
    // The filled key defaults to true, so a file without it fills the shape. Trace: filled=true
    // with current mode 0 or 2 gives mode 2; filled=true with any other mode, e.g. 1, gives mode
    // 1; filled=false gives mode 0.
    if (aProperties.getBoolean(aPropertyPrefix + "filled", true)) {
      if (aPainter.getMode() == 0 || aPainter.getMode() == 2) {
        aPainter.setMode(2);
      } else {
        aPainter.setMode(1);
      }
    } else {
      aPainter.setMode(0);
    }
    aPainter.setFillSelection(aProperties.getBoolean(aPropertyPrefix + "selectionFilled", aPainter.getFillSelection()));
    // readFillStyle starts from a new light gray/red ColorStyle, so missing fill keys reset the
    // colors instead of keeping the painter's current fill style.
    aPainter.setFillStyle(readFillStyle(aProperties, aPropertyPrefix + "fillStyle."));
    aPainter.setMoveOnlyOnEdit(aProperties.getBoolean(aPropertyPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit()));
    aPainter.setSnapIcon(readIcon(aProperties, aPropertyPrefix + "snapIcon.", aPainter.getSnapIcon()));
  }

  private void writePolygonPainter(ShapeEditor aPainter, String aPropertyPrefix, PropertySet aProperties) {
    writeLineStyle(aPainter.getLineStyle(), aPropertyPrefix + "lineStyle.", aProperties);
    // Modes 1 and 2 are written as filled=true and every other mode as false, the counterpart of
    // the mapping in readPolygonPainter.
    aProperties.putBoolean(aPropertyPrefix + "filled", aPainter.getMode() == 2 || aPainter.getMode() == 1);
    aProperties.putBoolean(aPropertyPrefix + "selectionFilled", aPainter.getFillSelection());
    // writeFillStyle casts the fill style to ColorStyle, so any other Style type throws
    // ClassCastException here.
    writeFillStyle(aPainter.getFillStyle(), aPropertyPrefix + "fillStyle.", aProperties);
    aProperties.putBoolean(aPropertyPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit());
    writeIcon(aPainter.getSnapIcon(), aPropertyPrefix + "snapIcon.", aProperties);
  }

  // RasterPaintable

  private void readRasterPainter(PropertySet aProperties, String aPropertyPrefix, ILcdModel aModel, RasterPaintable aPainter) {
    // Every raster setting falls back to the painter's current value, so absent keys leave those
    // settings as they are.
    aPainter.setBrightness(aProperties.getFloat(aPropertyPrefix + "brightness", aPainter.getBrightness()));
    aPainter.setForcePainting(aProperties.getBoolean(aPropertyPrefix + "forcePainting", aPainter.isForcePainting()));
    aPainter.setOutlineColor(aProperties.getColor(aPropertyPrefix + "outlineColor", aPainter.getOutlineColor()));
    aPainter.setPaintOutline(aProperties.getBoolean(aPropertyPrefix + "paintOutline", aPainter.isPaintOutline()));
    aPainter.setStartResolutionFactor(aProperties.getDouble(aPropertyPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor()));
    aPainter.setStopResolutionFactor(aProperties.getDouble(aPropertyPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor()));
    aPainter.setTransparency(aProperties.getFloat(aPropertyPrefix + "transparency", aPainter.getTransparency()));
    // The two sub-tile settings are read through each concrete painter type in its own branch; a
    // raster painter of neither type skips them.
    if (aPainter instanceof TiledRasterPaintable) {
      TiledRasterPaintable raterPainter = (TiledRasterPaintable) aPainter;
      raterPainter.setUseDeferredSubTileDecoding(aProperties.getBoolean(aPropertyPrefix + "useDeferredSubTileDecoding", raterPainter.isUseDeferredSubTileDecoding()));
      raterPainter.setUseSubTileImageCaching(aProperties.getBoolean(aPropertyPrefix + "useSubTileImageCaching", raterPainter.isUseSubTileImageCaching()));
    } else if (aPainter instanceof MultilevelRasterPaintable) {
      MultilevelRasterPaintable raterPainter = (MultilevelRasterPaintable) aPainter;
      raterPainter.setUseDeferredSubTileDecoding(aProperties.getBoolean(aPropertyPrefix + "useDeferredSubTileDecoding", raterPainter.isUseDeferredSubTileDecoding()));
      raterPainter.setUseSubTileImageCaching(aProperties.getBoolean(aPropertyPrefix + "useSubTileImageCaching", raterPainter.isUseSubTileImageCaching()));
    }
    // A null result means no usable color map keys or no way to derive a color model layout; the
    // painter then keeps its current color model.
    MappedIndexColorModel colorModel = readIndexColorModel(aProperties, aPropertyPrefix + "colorModel.", aModel, aPainter);
    if (colorModel != null) {
      aPainter.setColorModel(colorModel);
    }
  }

  /**
   * Prefers the painter's own color model; otherwise scans the model's elements in order and takes
   * the first color model found, looking at a RasterLevel directly and at a RasterModel's levels
   * from index 0 upward. Both loops stop as soon as colorModel is non-null, and the result is null
   * if nothing is found or the model is null.
   */
  private ColorModel findColorModel(ILcdModel aModel, RasterPaintable aTLcdRasterPainter) {
    ColorModel colorModel = aTLcdRasterPainter.getColorModel();
    if (colorModel == null && aModel != null) {
      for (Enumeration enumeration = aModel.elements(); colorModel == null && enumeration.hasMoreElements(); ) {
        Object o = enumeration.nextElement();
        if (o instanceof RasterLevel) {
          RasterLevel rasterByTileLevel = (RasterLevel) o;
          // A level whose color model is null leaves colorModel null, so the scan moves on to the
          // next element.
          colorModel = rasterByTileLevel.getColorModel();
        } else if (o instanceof RasterModel) {
          RasterModel byLevelRaster = (RasterModel) o;
          int levelCount = byLevelRaster.getLevelCount();
          for (int i = 0; i < levelCount && colorModel == null; i++) {
            RasterLevel rasterByTileLevel = byLevelRaster.getLevel(i);
            colorModel = rasterByTileLevel.getColorModel();
          }
        }
      }
    }
    return colorModel;
  }

  /**
   * Same scan order as findColorModel, with -1 marking 'not found'; the first level found is
   * converted to a bit depth by toTileBits.
   */
  private int findTileType(ILcdModel aModel) {
    int result = -1;
    if (aModel != null) {
      for (Enumeration enumeration = aModel.elements(); result == -1 && enumeration.hasMoreElements(); ) {
        Object o = enumeration.nextElement();
        if (o instanceof RasterLevel) {
          RasterLevel rasterByTileLevel = (RasterLevel) o;
          // Since toTileBits never returns -1, the first level found ends the scan; a type outside
          // 0 to 2 throws, and readIndexColorModel does not catch that exception.
          result = toTileBits(rasterByTileLevel.getType());
        } else if (o instanceof RasterModel) {
          RasterModel byLevelRaster = (RasterModel) o;
          int levelCount = byLevelRaster.getLevelCount();
          for (int i = 0; i < levelCount && result == -1; i++) {
            RasterLevel rasterByTileLevel = byLevelRaster.getLevel(i);
            result = toTileBits(rasterByTileLevel.getType());
          }
        }
      }
    }
    return result;
  }

  /**
   * Maps tile type 0, 1 and 2 to 8, 16 and 32; the result feeds the MappedIndexColorModel
   * constructor in readIndexColorModel.
   */
  private int toTileBits(int aTileType) {
    switch (aTileType) {
      case 0:
        return 8;
      case 1:
        return 16;
      case 2:
        return 32;
      default:
        throw new RuntimeException("Invalid tile type[" + aTileType + "]");
    }
  }

  /**
   * Writes the same keys readRasterPainter reads; tiled and multilevel painters add the two
   * sub-tile keys.
   */
  private void writeRasterPainter(RasterPaintable aPainter, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putFloat(aPropertyPrefix + "brightness", aPainter.getBrightness());
    aProperties.putBoolean(aPropertyPrefix + "forcePainting", aPainter.isForcePainting());
    aProperties.putColor(aPropertyPrefix + "outlineColor", aPainter.getOutlineColor());
    aProperties.putBoolean(aPropertyPrefix + "paintOutline", aPainter.isPaintOutline());
    aProperties.putDouble(aPropertyPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor());
    aProperties.putDouble(aPropertyPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor());
    aProperties.putFloat(aPropertyPrefix + "transparency", aPainter.getTransparency());
    if (aPainter instanceof TiledRasterPaintable) {
      TiledRasterPaintable raterPainter = (TiledRasterPaintable) aPainter;
      aProperties.putBoolean(aPropertyPrefix + "useDeferredSubTileDecoding", raterPainter.isUseDeferredSubTileDecoding());
      aProperties.putBoolean(aPropertyPrefix + "useSubTileImageCaching", raterPainter.isUseSubTileImageCaching());
    } else if (aPainter instanceof MultilevelRasterPaintable) {
      MultilevelRasterPaintable raterPainter = (MultilevelRasterPaintable) aPainter;
      aProperties.putBoolean(aPropertyPrefix + "useDeferredSubTileDecoding", raterPainter.isUseDeferredSubTileDecoding());
      aProperties.putBoolean(aPropertyPrefix + "useSubTileImageCaching", raterPainter.isUseSubTileImageCaching());
    }
    // Only a MappedIndexColorModel is stored, through its color map; any other color model
    // produces no keys, and reading then leaves the painter's model untouched.
    if (aPainter.getColorModel() instanceof MappedIndexColorModel) {
      writeIndexColorModel((MappedIndexColorModel) aPainter.getColorModel(), aPropertyPrefix + "colorModel.", aProperties);
    }
  }

  // MultilevelRasterPaintable

  private void readMultilevelRasterPainter(PropertySet aProperties, String aPropertyPrefix, ILcdModel aModel, MultilevelRasterPaintable aPainter) {
    // The base raster settings use the same prefix, so a multilevel painter's keys sit beside its
    // level switch keys.
    readRasterPainter(aProperties, aPropertyPrefix, aModel, aPainter);
    // The presence of levelSwitchScales selects the scale list; the factor is read only when that
    // key is absent, matching writeMultilevelRasterPainter, which writes one or the other.
    if (aProperties.getProperty(aPropertyPrefix + "levelSwitchScales") != null) {
      // No setter is called on this branch; getScales is handed the painter's current scales array
      // together with the default scale.
      aProperties.getScales(aPropertyPrefix + "levelSwitchScales", aPainter.getLevelSwitchScales(), getDefaultScale());
    } else {
      aPainter.setLevelSwitchFactor(aProperties.getDouble(aPropertyPrefix + "levelSwitchFactor", aPainter.getLevelSwitchFactor()));
    }
  }

  private void writeMultilevelRasterPainter(MultilevelRasterPaintable aPainter, String aPropertyPrefix, PropertySet aProperties) {
    writeRasterPainter(aPainter, aPropertyPrefix, aProperties);
    double[] scales = aPainter.getLevelSwitchScales();
    // A non-null scale array takes precedence; the factor is stored only for painters without one.
    if (scales != null) {
      aProperties.putScales(aPropertyPrefix + "levelSwitchScales", scales, getDefaultScale());
    } else {
      aProperties.putDouble(aPropertyPrefix + "levelSwitchFactor", aPainter.getLevelSwitchFactor());
    }
  }

  // PinLabelPainter

  private void readTextLabelStyle(PropertySet aProperties, String aPropertyPrefix, PinLabelPainter aLabel) {
    // Keys here must match writeTextLabelStyle exactly; each setting defaults to the label
    // painter's current value.
    aLabel.setBackground(aProperties.getColor(aPropertyPrefix + "background", aLabel.getBackground()));
    aLabel.setFont(aProperties.getFont(aPropertyPrefix + "font", aLabel.getFont()));
    aLabel.setForeground(aProperties.getColor(aPropertyPrefix + "foreground", aLabel.getForeground()));
    aLabel.setSelectionColor(aProperties.getColor(aPropertyPrefix + "selectionColor", aLabel.getSelectionColor()));
    aLabel.setFrame(aProperties.getBoolean(aPropertyPrefix + "frame", aLabel.isFrame()));
    aLabel.setFilled(aProperties.getBoolean(aPropertyPrefix + "filled", aLabel.isFilled()));
    aLabel.setShiftLabelPosition(aProperties.getInt(aPropertyPrefix + "shiftLabelPosition", aLabel.getShiftLabelPosition()));
    aLabel.setVerticalSpacing(aProperties.getInt(aPropertyPrefix + "verticalSpacing", aLabel.getVerticalSpacing()));
    aLabel.setWithAnchorPoint(aProperties.getBoolean(aPropertyPrefix + "withAnchorPoint", aLabel.isWithAnchorPoint()));
    aLabel.setWithPin(aProperties.getBoolean(aPropertyPrefix + "withPin", aLabel.isWithPin()));
    aLabel.setConsiderPinForBounds(aProperties.getBoolean(aPropertyPrefix + "considerPinForBounds", aLabel.isConsiderPinForBounds()));
    // The position list travels as a string array, read with the current list as default.
    aLabel.setPositionListAsString(aProperties.getStringArray(aPropertyPrefix + "positionListAsString", aLabel.getPositionListAsString()));
    aLabel.setHaloEnabled(aProperties.getBoolean(aPropertyPrefix + "haloEnabled", aLabel.isHaloEnabled()));
    aLabel.setHaloColor(aProperties.getColor(aPropertyPrefix + "haloColor", aLabel.getHaloColor()));
    aLabel.setHaloThickness(aProperties.getInt(aPropertyPrefix + "haloThickness", aLabel.getHaloThickness()));
    aLabel.setHaloPinEnabled(aProperties.getBoolean(aPropertyPrefix + "haloPinEnabled", aLabel.isHaloPinEnabled()));
  }

  private void readFeatureLabelPainter(PropertySet aProperties, String aPropertyPrefix, FeatureIndexLabelPainter aFeatureIndexLabelStyle) {
    // The shared pin label keys are read before the feature indices, under the same prefix.
    readTextLabelStyle(aProperties, aPropertyPrefix, aFeatureIndexLabelStyle);
    aFeatureIndexLabelStyle.setFeatureIndices(aProperties.getIntArray(aPropertyPrefix + "featureIndices", aFeatureIndexLabelStyle.getFeatureIndices()));
  }

  private void readExpressionLabelPainter(PropertySet aProperties, String aPropertyPrefix, ExpressionLabelPainter aExpressionLabelStyle) {
    readTextLabelStyle(aProperties, aPropertyPrefix, aExpressionLabelStyle);
    aExpressionLabelStyle.setExpressions(aProperties.getStringArray(aPropertyPrefix + "expressions", aExpressionLabelStyle.getExpressions()));
  }

  /**
   * Writes the same sixteen keys readTextLabelStyle reads.
   */
  private void writeTextLabelStyle(PinLabelPainter aLabel, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putColor(aPropertyPrefix + "background", aLabel.getBackground());
    aProperties.putFont(aPropertyPrefix + "font", aLabel.getFont());
    aProperties.putColor(aPropertyPrefix + "foreground", aLabel.getForeground());
    aProperties.putColor(aPropertyPrefix + "selectionColor", aLabel.getSelectionColor());
    aProperties.putBoolean(aPropertyPrefix + "frame", aLabel.isFrame());
    aProperties.putBoolean(aPropertyPrefix + "filled", aLabel.isFilled());
    aProperties.putInt(aPropertyPrefix + "shiftLabelPosition", aLabel.getShiftLabelPosition());
    aProperties.putInt(aPropertyPrefix + "verticalSpacing", aLabel.getVerticalSpacing());
    aProperties.putBoolean(aPropertyPrefix + "withAnchorPoint", aLabel.isWithAnchorPoint());
    aProperties.putBoolean(aPropertyPrefix + "withPin", aLabel.isWithPin());
    aProperties.putBoolean(aPropertyPrefix + "considerPinForBounds", aLabel.isConsiderPinForBounds());
    aProperties.putStringArray(aPropertyPrefix + "positionListAsString", aLabel.getPositionListAsString());
    aProperties.putBoolean(aPropertyPrefix + "haloEnabled", aLabel.isHaloEnabled());
    aProperties.putColor(aPropertyPrefix + "haloColor", aLabel.getHaloColor());
    aProperties.putInt(aPropertyPrefix + "haloThickness", aLabel.getHaloThickness());
    aProperties.putBoolean(aPropertyPrefix + "haloPinEnabled", aLabel.isHaloPinEnabled());
  }

  private void writeFeatureLabelPainter(FeatureIndexLabelPainter aFeatureIndexLabelStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeTextLabelStyle(aFeatureIndexLabelStyle, aPropertyPrefix, aProperties);
    // featureIndices is the only key beyond the shared label style.
    aProperties.putIntArray(aPropertyPrefix + "featureIndices", aFeatureIndexLabelStyle.getFeatureIndices());
  }

  private void writeExpressionLabelPainter(ExpressionLabelPainter aExpressionLabelStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeTextLabelStyle(aExpressionLabelStyle, aPropertyPrefix, aProperties);
    aProperties.putStringArray(aPropertyPrefix + "expressions", aExpressionLabelStyle.getExpressions());
  }

  // AlignedLabelPainter

  private void readLineLabelStyle(PropertySet aProperties, String aPropertyPrefix, AlignedLabelPainter aLabel) {
    // Line labels add rotation, VGap, alignment and the number of placement possibilities to the
    // common keys; the key VGap is capitalised, and reader and writer both use that exact
    // spelling.
    aLabel.setBackground(aProperties.getColor(aPropertyPrefix + "background", aLabel.getBackground()));
    aLabel.setFont(aProperties.getFont(aPropertyPrefix + "font", aLabel.getFont()));
    aLabel.setForeground(aProperties.getColor(aPropertyPrefix + "foreground", aLabel.getForeground()));
    aLabel.setSelectionColor(aProperties.getColor(aPropertyPrefix + "selectionColor", aLabel.getSelectionColor()));
    aLabel.setFrame(aProperties.getBoolean(aPropertyPrefix + "frame", aLabel.isFrame()));
    aLabel.setFilled(aProperties.getBoolean(aPropertyPrefix + "filled", aLabel.isFilled()));
    aLabel.setRotationAllowed(aProperties.getBoolean(aPropertyPrefix + "rotationAllowed", aLabel.isRotationAllowed()));
    aLabel.setVGap(aProperties.getInt(aPropertyPrefix + "VGap", aLabel.getVGap()));
    aLabel.setAlignment(aProperties.getInt(aPropertyPrefix + "alignment", aLabel.getAlignment()));
    aLabel.setMaxNumberPossibilities(aProperties.getInt(aPropertyPrefix + "maxNumberPossibilities", aLabel.getMaxNumberPossibilities()));
    aLabel.setHaloEnabled(aProperties.getBoolean(aPropertyPrefix + "haloEnabled", aLabel.isHaloEnabled()));
    aLabel.setHaloColor(aProperties.getColor(aPropertyPrefix + "haloColor", aLabel.getHaloColor()));
    aLabel.setHaloThickness(aProperties.getInt(aPropertyPrefix + "haloThickness", aLabel.getHaloThickness()));
    aLabel.setVerticalSpacing(aProperties.getInt(aPropertyPrefix + "verticalSpacing", aLabel.getVerticalSpacing()));
    aLabel.setWithAnchorPoint(aProperties.getBoolean(aPropertyPrefix + "withAnchorPoint", aLabel.isWithAnchorPoint()));
    aLabel.setWithPin(aProperties.getBoolean(aPropertyPrefix + "withPin", aLabel.isWithPin()));
    aLabel.setConsiderPinForBounds(aProperties.getBoolean(aPropertyPrefix + "considerPinForBounds", aLabel.isConsiderPinForBounds()));
    aLabel.setHaloPinEnabled(aProperties.getBoolean(aPropertyPrefix + "haloPinEnabled", aLabel.isHaloPinEnabled()));
  }

  private void readFeaturePolylineLabelPainter(PropertySet aProperties, String aPropertyPrefix, FeatureIndexSimpleLabelPainter aFeatureIndexLineLabelStyle) {
    readLineLabelStyle(aProperties, aPropertyPrefix, aFeatureIndexLineLabelStyle);
    aFeatureIndexLineLabelStyle.setFeatureIndices(aProperties.getIntArray(aPropertyPrefix + "featureIndices", aFeatureIndexLineLabelStyle.getFeatureIndices()));
  }

  private void readExpressionPolylineLabelPainter(PropertySet aProperties, String aPropertyPrefix, ExpressionTextLabelPainter aExpressionLineLabelStyle) {
    readLineLabelStyle(aProperties, aPropertyPrefix, aExpressionLineLabelStyle);
    aExpressionLineLabelStyle.setExpressions(aProperties.getStringArray(aPropertyPrefix + "expressions", aExpressionLineLabelStyle.getExpressions()));
  }

  /**
   * Writes the same eighteen keys readLineLabelStyle reads.
   */
  private void writeLineLabelStyle(AlignedLabelPainter aLabel, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putColor(aPropertyPrefix + "background", aLabel.getBackground());
    aProperties.putFont(aPropertyPrefix + "font", aLabel.getFont());
    aProperties.putColor(aPropertyPrefix + "foreground", aLabel.getForeground());
    aProperties.putColor(aPropertyPrefix + "selectionColor", aLabel.getSelectionColor());
    aProperties.putBoolean(aPropertyPrefix + "frame", aLabel.isFrame());
    aProperties.putBoolean(aPropertyPrefix + "filled", aLabel.isFilled());
    aProperties.putBoolean(aPropertyPrefix + "rotationAllowed", aLabel.isRotationAllowed());
    aProperties.putInt(aPropertyPrefix + "VGap", aLabel.getVGap());
    aProperties.putInt(aPropertyPrefix + "alignment", aLabel.getAlignment());
    aProperties.putInt(aPropertyPrefix + "maxNumberPossibilities", aLabel.getMaxNumberPossibilities());
    aProperties.putBoolean(aPropertyPrefix + "haloEnabled", aLabel.isHaloEnabled());
    aProperties.putColor(aPropertyPrefix + "haloColor", aLabel.getHaloColor());
    aProperties.putInt(aPropertyPrefix + "haloThickness", aLabel.getHaloThickness());
    aProperties.putInt(aPropertyPrefix + "verticalSpacing", aLabel.getVerticalSpacing());
    aProperties.putBoolean(aPropertyPrefix + "withAnchorPoint", aLabel.isWithAnchorPoint());
    aProperties.putBoolean(aPropertyPrefix + "withPin", aLabel.isWithPin());
    aProperties.putBoolean(aPropertyPrefix + "considerPinForBounds", aLabel.isConsiderPinForBounds());
    aProperties.putBoolean(aPropertyPrefix + "haloPinEnabled", aLabel.isHaloPinEnabled());
  }

  private void writeFeaturePolylineLabelPainter(FeatureIndexSimpleLabelPainter aFeatureIndexLineLabelStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeLineLabelStyle(aFeatureIndexLineLabelStyle, aPropertyPrefix, aProperties);
    aProperties.putIntArray(aPropertyPrefix + "featureIndices", aFeatureIndexLineLabelStyle.getFeatureIndices());
  }

  private void writeExpressionPolylineLabelPainter(ExpressionTextLabelPainter aExpressionLineLabelStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeLineLabelStyle(aExpressionLineLabelStyle, aPropertyPrefix, aProperties);
    aProperties.putStringArray(aPropertyPrefix + "expressions", aExpressionLineLabelStyle.getExpressions());
  }

  // MultiLabelPainter2

  private void readAreaLabelStyle(PropertySet aProperties, String aPropertyPrefix, MultiLabelPainter2 aLabel) {
    // Area labels use a smaller key set than pin or line labels: no position list, shift, rotation
    // or alignment keys.
    aLabel.setBackground(aProperties.getColor(aPropertyPrefix + "background", aLabel.getBackground()));
    aLabel.setFont(aProperties.getFont(aPropertyPrefix + "font", aLabel.getFont()));
    aLabel.setForeground(aProperties.getColor(aPropertyPrefix + "foreground", aLabel.getForeground()));
    aLabel.setSelectionColor(aProperties.getColor(aPropertyPrefix + "selectionColor", aLabel.getSelectionColor()));
    aLabel.setFrame(aProperties.getBoolean(aPropertyPrefix + "frame", aLabel.isFrame()));
    aLabel.setFilled(aProperties.getBoolean(aPropertyPrefix + "filled", aLabel.isFilled()));
    aLabel.setVerticalSpacing(aProperties.getInt(aPropertyPrefix + "verticalSpacing", aLabel.getVerticalSpacing()));
    aLabel.setHaloEnabled(aProperties.getBoolean(aPropertyPrefix + "haloEnabled", aLabel.isHaloEnabled()));
    aLabel.setHaloColor(aProperties.getColor(aPropertyPrefix + "haloColor", aLabel.getHaloColor()));
    aLabel.setHaloThickness(aProperties.getInt(aPropertyPrefix + "haloThickness", aLabel.getHaloThickness()));
    aLabel.setWithAnchorPoint(aProperties.getBoolean(aPropertyPrefix + "withAnchorPoint", aLabel.isWithAnchorPoint()));
    aLabel.setWithPin(aProperties.getBoolean(aPropertyPrefix + "withPin", aLabel.isWithPin()));
    aLabel.setConsiderPinForBounds(aProperties.getBoolean(aPropertyPrefix + "considerPinForBounds", aLabel.isConsiderPinForBounds()));
    aLabel.setHaloPinEnabled(aProperties.getBoolean(aPropertyPrefix + "haloPinEnabled", aLabel.isHaloPinEnabled()));
  }

  private void readFeaturePolygonLabelPainter(PropertySet aProperties, String aPropertyPrefix, FeatureIndexTextLabelPainter aFeatureIndexAreaLabelStyle) {
    readAreaLabelStyle(aProperties, aPropertyPrefix, aFeatureIndexAreaLabelStyle);
    aFeatureIndexAreaLabelStyle.setFeatureIndices(aProperties.getIntArray(aPropertyPrefix + "featureIndices", aFeatureIndexAreaLabelStyle.getFeatureIndices()));
  }

  private void readExpressionPolygonLabelPainter(PropertySet aProperties, String aPropertyPrefix, ExpressionLabelPainter2 aExpressionAreaLabelStyle) {
    readAreaLabelStyle(aProperties, aPropertyPrefix, aExpressionAreaLabelStyle);
    aExpressionAreaLabelStyle.setExpressions(aProperties.getStringArray(aPropertyPrefix + "expressions", aExpressionAreaLabelStyle.getExpressions()));
  }

  /**
   * Writes the same fourteen keys readAreaLabelStyle reads.
   */
  private void writeAreaLabelStyle(MultiLabelPainter2 aLabel, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putColor(aPropertyPrefix + "background", aLabel.getBackground());
    aProperties.putFont(aPropertyPrefix + "font", aLabel.getFont());
    aProperties.putColor(aPropertyPrefix + "foreground", aLabel.getForeground());
    aProperties.putColor(aPropertyPrefix + "selectionColor", aLabel.getSelectionColor());
    aProperties.putBoolean(aPropertyPrefix + "frame", aLabel.isFrame());
    aProperties.putBoolean(aPropertyPrefix + "filled", aLabel.isFilled());
    aProperties.putInt(aPropertyPrefix + "verticalSpacing", aLabel.getVerticalSpacing());
    aProperties.putBoolean(aPropertyPrefix + "haloEnabled", aLabel.isHaloEnabled());
    aProperties.putColor(aPropertyPrefix + "haloColor", aLabel.getHaloColor());
    aProperties.putInt(aPropertyPrefix + "haloThickness", aLabel.getHaloThickness());
    aProperties.putBoolean(aPropertyPrefix + "withAnchorPoint", aLabel.isWithAnchorPoint());
    aProperties.putBoolean(aPropertyPrefix + "withPin", aLabel.isWithPin());
    aProperties.putBoolean(aPropertyPrefix + "considerPinForBounds", aLabel.isConsiderPinForBounds());
    aProperties.putBoolean(aPropertyPrefix + "haloPinEnabled", aLabel.isHaloPinEnabled());
  }

  private void writeFeaturePolygonLabelPainter(FeatureIndexTextLabelPainter aFeatureIndexAreaLabelStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeAreaLabelStyle(aFeatureIndexAreaLabelStyle, aPropertyPrefix, aProperties);
    aProperties.putIntArray(aPropertyPrefix + "featureIndices", aFeatureIndexAreaLabelStyle.getFeatureIndices());
  }

  private void writeExpressionPolygonLabelPainter(ExpressionLabelPainter2 aExpressionAreaLabelStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeAreaLabelStyle(aExpressionAreaLabelStyle, aPropertyPrefix, aProperties);
    aProperties.putStringArray(aPropertyPrefix + "expressions", aExpressionAreaLabelStyle.getExpressions());
  }

  // Color models and color maps

  private MappedIndexColorModel readIndexColorModel(PropertySet aProperties, String aPropertyPrefix, ILcdModel aModel, RasterPaintable aPainter) {
    // Read a ColorMap from user properties.
    ColorMap colorMap = null;
    // A null pointer or illegal argument while parsing the map is logged and ignored here, so a
    // malformed map does not stop the other raster settings from being read.
    try {
      colorMap = readColorMap(aProperties, aPropertyPrefix + "colorMap.");
    }
    catch (NullPointerException | IllegalArgumentException e) {
      sLogger.warn("readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage());
    }
    if (colorMap != null) {
      // Detect color model properties from existing color model.
      ColorModel colorModel = findColorModel(aModel, aPainter);
      if (colorModel != null) {
        if (colorModel instanceof IndexColorModel) {
          return new MappedIndexColorModel((IndexColorModel) colorModel, colorMap);
        } else {
          return new MappedIndexColorModel(colorModel, colorMap);
        }
      }
      // Guess color model properties from tile type.
      int tileType = findTileType(aModel);
      if (tileType != -1) {
        return new MappedIndexColorModel(tileType, colorMap);
      }
      // Reached when neither a color model nor a tile type is found; the stored map is then
      // dropped.
      sLogger.warn("readIndexColorModel: Cannot detect settings from existing color model, ignoring color model properties.");
    }
    return null;
  }

  private void writeIndexColorModel(MappedIndexColorModel aColorModel, String aPropertyPrefix, PropertySet aProperties) {
    // Only the color map is stored; the color model around it is rebuilt on read from the painter
    // or the model.
    writeColorMap(aColorModel.getColorMap(), aPropertyPrefix + "colorMap.", aProperties);
  }

  private ColorMap readColorMap(PropertySet aProperties, String aPropertyPrefix) throws NullPointerException, IllegalArgumentException {
    // MISSING is a sentinel default; if either count key is absent the method returns null and no
    // color map is applied.
    int MISSING = -15466;
    int levelCount = aProperties.getInt(aPropertyPrefix + "levelCount", MISSING);
    int colorCount = aProperties.getInt(aPropertyPrefix + "colorCount", MISSING);
    if (levelCount == MISSING || colorCount == MISSING) {
      return null;
    }
    double[] levels = new double[levelCount];
    for (int i = 0; i < levelCount; i++) {
      String levelKey = aPropertyPrefix + "level." + i;
      // NaN is the default, so a missing or unparsable level key raises IllegalArgumentException
      // naming the key and its raw value.
      levels[i] = aProperties.getDouble(levelKey, Double.NaN);
      if (Double.isNaN(levels[i])) {
        throw new IllegalArgumentException("Value[" + aProperties.getProperty(levelKey) + "] of property[" + levelKey + "] not correct.");
      }
    }
    Color[] colors = new Color[colorCount];
    for (int i = 0; i < colorCount; i++) {
      // A missing color key leaves a null entry in the array instead of failing.
      colors[i] = aProperties.getColor(aPropertyPrefix + "color." + i, (Color) null);
    }
    // This check must precede the reads of levels[0] and levels[levelCount - 1] below; with
    // levelCount 0 those would index an empty array.
    if (levelCount <= 0) {
      throw new IllegalArgumentException("There should be at least one level.");
    }
    // The interval defaults to the first and last level, e.g. levels 0, 10, 20 with no interval
    // keys give the interval 0 to 20.
    double intervalStart = aProperties.getDouble(aPropertyPrefix + "levelInterval.min", levels[0]);
    double intervalEnd = aProperties.getDouble(aPropertyPrefix + "levelInterval.max", levels[levelCount - 1]);
    TLcdInterval interval = new TLcdInterval(intervalStart, intervalEnd);
    LevelInclusion levelInclusion = LevelInclusion.EXCLUDES_END_POINT;
    try {
      // The stored name is matched with valueOf, so it must equal an enum constant exactly; an
      // unknown name keeps EXCLUDES_END_POINT.
      levelInclusion = LevelInclusion.valueOf(aProperties.getString(aPropertyPrefix + "levelInclusion", LevelInclusion.EXCLUDES_END_POINT.name()));
    }
    catch (IllegalArgumentException e) {
      // An unknown stored LevelInclusion falls back to EXCLUDES_END_POINT
    }

    // Opacity defaults to 255 when no key is stored.
    Integer masterOpacity = aProperties.getInt(aPropertyPrefix + "masterOpacity", 255);
    ColorMap result = new ColorMap(interval, levels, colors);
    result.setMasterOpacity(masterOpacity);
    result.setLevelInclusion(levelInclusion);
    return result;
  }

  /**
   * Writes the keys readColorMap reads: explicit interval bounds, both counts, indexed level and
   * color entries, opacity and the inclusion name.
   */
  private void writeColorMap(ColorMap aColorMap, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putDouble(aPropertyPrefix + "levelInterval.min", aColorMap.getLevelInterval().getMin());
    aProperties.putDouble(aPropertyPrefix + "levelInterval.max", aColorMap.getLevelInterval().getMax());
    int levelCount = aColorMap.getLevelCount();
    aProperties.putInt(aPropertyPrefix + "levelCount", levelCount);
    // Keys are numbered from 0, e.g. a map with three levels yields level.0, level.1 and level.2,
    // the indices readColorMap iterates.
    for (int i = 0; i < levelCount; i++) {
      aProperties.putDouble(aPropertyPrefix + "level." + i, aColorMap.getLevel(i));
    }
    int colorCount = aColorMap.getColorCount();
    aProperties.putInt(aPropertyPrefix + "colorCount", colorCount);
    for (int i = 0; i < colorCount; i++) {
      aProperties.putColor(aPropertyPrefix + "color." + i, aColorMap.getColor(i));
    }
    aProperties.putInt(aPropertyPrefix + "masterOpacity", aColorMap.getMasterOpacity());
    aProperties.putString(aPropertyPrefix + "levelInclusion", aColorMap.getLevelInclusion().name());
  }

  // Icons

  private ILcdIcon readIcon(PropertySet aProperties, String aPropertyPrefix, ILcdIcon aDefaultIcon) {
    // An image source name takes precedence; any symbol keys are then ignored.
    String imageSourceName = aProperties.getProperty(aPropertyPrefix + "imageSourceName");
    if (imageSourceName != null) {
      return new ImageSourceIcon(imageSourceName);
    } else {
      SymbolIcon defaultSymbolIcon;
      // Symbol fields default to the given icon only when it is a SymbolIcon; any other default
      // icon contributes nothing and a plain SymbolIcon supplies the defaults.
      if (aDefaultIcon instanceof SymbolIcon) {
        defaultSymbolIcon = (SymbolIcon) aDefaultIcon;
      } else {
        defaultSymbolIcon = new SymbolIcon();
      }
      // A new icon is returned and the default is only read, so the caller's icon is left
      // unchanged.
      SymbolIcon result = new SymbolIcon();
      result.setBorderColor(aProperties.getColor(aPropertyPrefix + "borderColor", defaultSymbolIcon.getBorderColor()));
      result.setFillColor(aProperties.getColor(aPropertyPrefix + "fillColor", defaultSymbolIcon.getFillColor()));
      result.setShape(aProperties.getInt(aPropertyPrefix + "shape", defaultSymbolIcon.getShape()));
      result.setSize(aProperties.getInt(aPropertyPrefix + "size", defaultSymbolIcon.getSize()));
      return result;
    }
  }

  /**
   * Writes either the image source name or the four symbol keys, which lets readIcon decide by the
   * presence of imageSourceName; other icon types and null write nothing.
   */
  private void writeIcon(ILcdIcon aIcon, String aPropertyPrefix, PropertySet aProperties) {
    if (aIcon instanceof ImageSourceIcon) {
      ImageSourceIcon imageIcon = (ImageSourceIcon) aIcon;
      aProperties.putString(aPropertyPrefix + "imageSourceName", imageIcon.getSourceName());
    } else if (aIcon instanceof SymbolIcon) {
      SymbolIcon symbolIcon = (SymbolIcon) aIcon;
      aProperties.putColor(aPropertyPrefix + "borderColor", symbolIcon.getBorderColor());
      aProperties.putColor(aPropertyPrefix + "fillColor", symbolIcon.getFillColor());
      aProperties.putInt(aPropertyPrefix + "shape", symbolIcon.getShape());
      aProperties.putInt(aPropertyPrefix + "size", symbolIcon.getSize());
    }
  }

  // Styles

  private Style readLineStyle(PropertySet aProperties, String aPropertyPrefix) {
    // Line styles are delegated to LineStyleCodec under the given prefix.
    return LineStyleCodec.read(aProperties, aPropertyPrefix);
  }

  private void writeLineStyle(Style aStyle, String aPropertyPrefix, PropertySet aProperties) {
    // A ColorStyle line style is written with the color and selectionColor keys used for fills;
    // other styles go to LineStyleCodec.
    if (aStyle instanceof ColorStyle) {
      writeColorStyle((ColorStyle) aStyle, aPropertyPrefix, aProperties);
    } else {
      LineStyleCodec.write(aStyle, aPropertyPrefix, aProperties);
    }
  }

  private Style readFillStyle(PropertySet aProperties, String aPropertyPrefix) {
    // Each call builds a new light gray/red ColorStyle as the default, so readColorStyle can set
    // colors on it without touching shared state.
    return readColorStyle(aProperties, aPropertyPrefix, new ColorStyle(Color.lightGray, Color.red));
  }

  private void writeFillStyle(Style aColorStyle, String aPropertyPrefix, PropertySet aProperties) {
    writeColorStyle((ColorStyle) aColorStyle, aPropertyPrefix, aProperties);
  }

  /**
   * Writes the two keys readColorStyle reads.
   */
  private void writeColorStyle(ColorStyle aColorStyle, String aPropertyPrefix, PropertySet aProperties) {
    aProperties.putColor(aPropertyPrefix + "color", aColorStyle.getDefaultColor());
    aProperties.putColor(aPropertyPrefix + "selectionColor", aColorStyle.getSelectionColor());
  }

  /**
   * The passed style is changed in place and returned, so callers must hand in an instance they
   * own, as readFillStyle does.
   */
  private ColorStyle readColorStyle(PropertySet aProperties, String aPropertyPrefix, ColorStyle aDefaultStyle) {
    aDefaultStyle.setDefaultColor(aProperties.getColor(aPropertyPrefix + "color", aDefaultStyle.getDefaultColor()));
    aDefaultStyle.setSelectionColor(aProperties.getColor(aPropertyPrefix + "selectionColor", aDefaultStyle.getSelectionColor()));
    return aDefaultStyle;
  }
}
