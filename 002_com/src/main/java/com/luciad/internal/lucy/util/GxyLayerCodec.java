package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.addons.areaofinterest.SettingsProvider;
import com.luciad.internal.lucy.style.layer.PropertiesCodec;
import com.luciad.internal.lucy.util.properties.PropertyValues;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.common.ScaleRangeMode;
import com.luciad.internal.samples.common.ScaleRangeModes;
import com.luciad.internal.samples.gxy.grid.MgrsGridSettings;
import com.luciad.internal.view.grid.style.GridStyleDefaults;
import com.luciad.lucy.map.SnappableLayer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ColorMap;
import com.luciad.util.ILcdFilter;
import com.luciad.util.StringUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.GXYPainterStyle;
import com.luciad.view.gxy.LabelsEditableLayer;
import com.luciad.view.gxy.SelectionLabeledLayer;
import com.luciad.view.map.GeorefGridLayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class codifies the {@link GXYLayer GXY layer} and {@link GXYPainter GXY painter} to
 * file and vice versa.
 */
public class GxyLayerCodec extends PropertiesCodec {

  /**
   * Prefix used to distinguish between the class specific properties and the general properties.
   */
  public static final String LAYER_PREFIX = "layer.";

  /**
   * Shared by all instances; debug messages are built only when debug logging is enabled.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GxyLayerCodec.class.getName());

  /**
   * Null means every non-null model is accepted, both when decoding and when encoding.
   */
  private ILcdFilter filter;
  /**
   * Passed to every scale range written by this codec and to the painter helpers. Only multilevel
   * raster painters use it on the painter side.
   */
  private int scaleRangeMode = ScaleRangeModes.toInt(ScaleRangeMode.DEFAULT);

  /**
   * Constructor.
   *
   * @param header header of the layer codec. This header is checked when reading properties from file.
   */
  public GxyLayerCodec(String header) {
    super(header);
  }

  /**
   * Returns the filter.
   *
   * @return the filter.
   */
  public ILcdFilter getFilter() {
    return filter;
  }

  /**
   * Sets the filter.
   *
   * @param filter the new filter.
   */
  public void setFilter(ILcdFilter filter) {
    this.filter = filter;
  }

  /**
   * Returns the scale range mode.
   *
   * @return the scale range mode.
   */
  public int getScaleRangeMode() {
    return scaleRangeMode;
  }

  /**
   * Sets the scale range mode.
   *
   * @param scaleRangeMode the new scale range mode.
   */
  public void setScaleRangeMode(int scaleRangeMode) {
    this.scaleRangeMode = scaleRangeMode;
  }


  /**
   * Returns the first line that starts with "#com" among the leading comment lines. Scanning stops
   * at the first line that does not start with "#" after trimming, so a header placed after any
   * content line is never found. The line is returned untrimmed, and the caller compares it
   * exactly, so leading or trailing spaces make the header mismatch. Returns null for an empty
   * source or when no such line is found. The reader uses the platform default charset.
   */
  private String readHeader(String aSource) throws IOException {
    final InputStream inputStream = getInputStreamFactory().createInputStream(aSource);
    // Closing the reader also closes the stream opened from the source.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (!line.trim().startsWith("#")) {
          //no header found
          break;
        } else if (line.trim().startsWith("#com")) {
          return line;
        }
      }
    }
    //no header found
    return null;
  }

  /**
   * Delegates the call to filter.accept() but also checks for null.
   *
   * @return true iff model is not null, filter is null OR filter accepts model.
   */
  public boolean accepts(ILcdModel aModel) {
    // A null model is always rejected, even when no filter is set.
    return (aModel != null && (filter == null || filter.accept(aModel)));
  }

  /**
   * Checks whether the model and source name are supported to decode to a {@code GXYLayer}
   *
   * @param aLogger         the logger
   * @param aLogError       whether the logger should log if an error occurred.
   * @param aModel          the model
   * @param aSourceName     the source name
   * @return {@code true} if this is the correct {@code GXYLayerCodec},
   *         {@code false} if not.
   */
  public boolean canDecodeLayer(Object aLogger, boolean aLogError, ILcdModel aModel, String aSourceName) {
    // The checks run in a fixed order: model, filter, source name, extension, header. Only the
    // first failing check is logged. The extension check comes before the header read, so sources
    // whose name does not end in ".sty" are never opened.
    try {
      if ((aModel != null)) {
        if (accepts(aModel)) {
          if (aSourceName != null) {
            if (StringUtil.endsWith(aSourceName, ".sty")) {
              // The source is opened a second time here; the actual decoding reads it again
              // separately.
              String firstHeaderLine = readHeader(aSourceName);
              // A source without a recognisable header is accepted. A header that is present must
              // equal "#" followed by this codec's header exactly. For example, with header
              // "comFoo" only the line "#comFoo" matches, and "#comFoo " does not.
              if (firstHeaderLine == null || ("#" + getHeader()).equals(firstHeaderLine)) {
                return true;
              } else if (aLogError && sLogger.isDebugEnabled()) {
                sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because header is incorrect",
                              aLogger);
              }
            } else if (aLogError && sLogger.isDebugEnabled()) {
              sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because extension is incorrect",
                            aLogger);
            }
          } else if (aLogError && sLogger.isDebugEnabled()) {
            sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because source name is null",
                          aLogger);
          }
        } else if (aLogError && sLogger.isDebugEnabled()) {
          sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model filter does not accept model",
                        aLogger);
        }
      } else if (aLogError && sLogger.isDebugEnabled()) {
        sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model is null",
                      aLogger);
      }
    } catch (IOException e) {
      if (aLogError && sLogger.isDebugEnabled()) {
        sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because of IO exception: ",
                      aLogger, e);
      }
    }
    return false;
  }

  /**
   * Checks whether the layer and the destination name can be encoded
   *
   * @param aLogger      the logger. Logger for possible errors.
   * @param aLogError    boolean indicating whether the logger should log if an error occurred.
   * @param aLayer       the layer
   * @param aDestination destination name
   * @return {@code true} if this is the correct {@code GXYLayerCodec}, and the destination name ends with the extension {@code ".sty"},
   *         {@code false} if not.
   */
  public boolean canEncodeLayer(Object aLogger, boolean aLogError, ILcdGXYLayer aLayer, String aDestination) {
    // No file is touched here; only the name's extension is checked. The layer's model goes to the
    // filter unchecked, so a layer with a null model reaches filter.accept when a filter is set.
    if (aDestination != null) {
      if (aLayer != null) {
        if (filter == null || filter.accept(aLayer.getModel())) {
          if (StringUtil.endsWith(aDestination, ".sty")) {
            return true;
          } else if (aLogError && sLogger.isDebugEnabled()) {
            sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer +
                          "] to destination[" + aDestination + "] because destination has wrong extension", aLogger);
          }
        } else if (aLogError && sLogger.isDebugEnabled()) {
          sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer +
                        "] to destination[" + aDestination +
                        "] because model filter does not accept model[" + aLayer.getModel() + "]", aLogger);
        }
      } else if (aLogError && sLogger.isDebugEnabled()) {
        sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer +
                      "] to destination[" + aDestination + "] because layer is null", aLogger);
      }
    } else if (aLogError && sLogger.isDebugEnabled()) {
      sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer +
                    "] to destination[" + aDestination + "] because destination name is null", aLogger);
    }
    return false;
  }

  /**
   * Returns {@code editableSupported} from an {@link ALcyProperties}.
   *
   * @param aProperties the properties
   * @param aPrefix     the prefix
   * @param aDefault    the default
   *
   * @return the {@code editableSupported} value
   */
  public boolean readEditableSupported(ALcyProperties aProperties, String aPrefix,
                                       boolean aDefault) {
    return aProperties.getBoolean(aPrefix + "editableSupported", aDefault);
  }

  /**
   * Returns {@code labeledSupported} from an {@code ALcyProperties}
   *
   * @param aProperties the properties
   * @param aPrefix     the prefix
   * @param aDefault    the default
   *
   * @return the {@code labeledSupported} value
   */
  public boolean readLabeledSupported(ALcyProperties aProperties, String aPrefix,
                                      boolean aDefault) {
    return aProperties.getBoolean(aPrefix + "labeledSupported", aDefault);
  }

  /**
   * Returns {@code labelsEditableSupported} from an {@code ALcyProperties}
   *
   * @param aProperties the properties
   * @param aPrefix     the prefix
   * @param aDefault    the default
   *
   * @return the {@code labelsEditableSupported} value
   */
  public boolean readLabelsEditableSupported(ALcyProperties aProperties, String aPrefix,
                                             boolean aDefault) {
    return aProperties.getBoolean(aPrefix + "labelsEditableSupported", aDefault);
  }

  /**
   * Writes out the properties of the given layer.
   *
   * @param aLayer      the layer
   * @param aPrefix     the prefix
   * @param aProperties the properties
   */
  public void writeLayerProperties(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
    // General properties are written first through the superclass, with the same prefix. The keys
    // below share that namespace.
    super.save(aLayer, aPrefix, aProperties);

    // properties which are only available for certain layers
    if (aLayer.isLabeledSupported()) {
      // The labeled state is stored only for layers that support labels; the read side forces it
      // to false for the others anyway.
      aProperties.putBoolean(aPrefix + "labeled", aLayer.isLabeled());
    }
    LabelsEditableLayer labelsLayer = LabelsEditableLayer.class.isInstance(aLayer) ? LabelsEditableLayer.class.cast(aLayer) : null;
    if (labelsLayer != null) {
      if (labelsLayer.isLabelsEditableSupported()) {
        aProperties.setBoolean(aPrefix + "labelsEditable",
                            labelsLayer.isLabelsEditable());
      }
    }

    // the supported flags
    aProperties.putBoolean(aPrefix + "labeledSupported",
                        aLayer.isLabeledSupported());
    // Only selection-labeled layers read this key back.
    if (aLayer instanceof SelectionLabeledLayer) {
      aProperties.setBoolean(aPrefix + "selectionLabeled",
                          ((SelectionLabeledLayer) aLayer).isSelectionLabeled());
    }
    if (labelsLayer != null) {
      aProperties.setBoolean(aPrefix + "labelsEditableSupported",
                          labelsLayer.isLabelsEditableSupported());

    }

    // The scale range wins over the map scale range. Both go under the same "scaleRange" key, so
    // only one is stored. If neither is set, the key is left unwritten.
    if (aLayer.getScaleRange() != null) {
      PropertyValues.writeScaleRange(aProperties, aPrefix + "scaleRange",
               aLayer.getScaleRange(), getScaleRangeMode());
    } else if (aLayer.getMapScaleRange() != null) {
      PropertyValues.writeMapScaleRange(aProperties, aPrefix + "scaleRange",
               aLayer.getMapScaleRange());
    }

    // Same precedence and shared key as the layer scale range, under "labelScaleRange".
    if (aLayer.getLabelScaleRange() != null) {
      PropertyValues.writeScaleRange(aProperties, aPrefix + "labelScaleRange",
               aLayer.getLabelScaleRange(), getScaleRangeMode());
    } else if (aLayer.getLabelMapScaleRange() != null) {
      PropertyValues.writeMapScaleRange(aProperties, aPrefix + "labelScaleRange",
               aLayer.getLabelMapScaleRange());
    }

    if (aLayer instanceof GeorefGridLayer) {
      // Sub-prefixes keep the grid keys apart from the general layer keys. The read side must use
      // the identical strings.
      writeGeorefGridProperties((GeorefGridLayer) aLayer, aPrefix + "mapGeorefGridLayer.", aProperties);
    }

    if (aLayer instanceof SettingsProvider) {
      // A layer may match several of these instanceof checks; each matching block writes its own
      // keys.
      writeMgrsGridProperties((SettingsProvider) aLayer, aPrefix + "MGRSGridLayer.", aProperties);
    }

    //Write the snapping layer properties
    if (aLayer instanceof SnappableLayer) {
      aProperties.setBoolean(aPrefix + "snappingOn", ((SnappableLayer) aLayer).isSnappingOn());
    }
  }

  /**
   * Reads the properties of the given layer.
   *
   * @param aLayer      the layer
   * @param aPrefix     the prefix
   * @param aProperties the properties
   */
  public void readLayerProperties(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties) {
    // The order mirrors writeLayerProperties: superclass properties are loaded first, then the
    // layer-specific ones.
    super.load(aLayer, aPrefix, aProperties);
    // The stored value is ignored when labels are unsupported, so the result is always false then.
    // A missing key keeps the current state, again capped by support.
    aLayer.setLabeled(aLayer.isLabeledSupported() &&
                      aProperties.getBoolean(aPrefix + "labeled",
                                             aLayer.isLabeled() && aLayer.isLabeledSupported()));
    if (aLayer instanceof SelectionLabeledLayer) {
      SelectionLabeledLayer selLayer = (SelectionLabeledLayer) aLayer;
      // Scale ranges are read back only for selection-labeled layers, and always as map scale
      // ranges. For other layers the written scaleRange keys are left unused on load. The current
      // ranges serve as defaults when the keys are absent.
      selLayer.setMapScaleRange(PropertyValues.readMapScaleRange(aProperties,
                                         aPrefix + "scaleRange",
                                         selLayer.getMapScaleRange()));
      selLayer.setLabelMapScaleRange(PropertyValues.readMapScaleRange(aProperties,
                                              aPrefix + "labelScaleRange",
                                              selLayer.getLabelMapScaleRange()));
      selLayer.setSelectionLabeled(aProperties.getBoolean(aPrefix + "selectionLabeled", selLayer.isSelectionLabeled()));
    }
    LabelsEditableLayer labelsLayer = LabelsEditableLayer.class.isInstance(aLayer) ? LabelsEditableLayer.class
        .cast(aLayer) : null;
    if (labelsLayer != null) {
      // Same rule as labeled: the result is always false when editing labels is unsupported.
      // Otherwise a missing key keeps the current value.
      labelsLayer
          .setLabelsEditable(labelsLayer
                                 .isLabelsEditableSupported()
                             &&
                             aProperties
                                 .getBoolean(aPrefix + "labelsEditable",
                                             labelsLayer
                                                 .isLabelsEditableSupported()
                                             && labelsLayer
                                                 .isLabelsEditable()));
    }

    if (aLayer instanceof GeorefGridLayer) {
      readGeorefGridProperties(aProperties, aPrefix + "mapGeorefGridLayer.", (GeorefGridLayer) aLayer);
    }

    if (aLayer instanceof SettingsProvider) {
      readMgrsGridProperties(aProperties, aPrefix + "MGRSGridLayer.", (SettingsProvider) aLayer);
    }

    //Read the snapping layer properties
    if (aLayer instanceof SnappableLayer) {
      ((SnappableLayer) aLayer).setSnappingOn(
          aProperties.getBoolean(aPrefix + "snappingOn", ((SnappableLayer) aLayer).isSnappingOn())
      );
    }
  }

  /**
   * Reads the properties of the given layer.
   * This is the old way of reading properties.
   * The new way is {@link #readLayerProperties(GXYLayer, String, ALcyProperties)}.
   *
   * @param aProperties the properties
   * @param aPrefix     the prefix
   * @param aLayer      the layer
   */
  @Deprecated
  public void readLegacyLayerProperties(ALcyProperties aProperties,
                                        String aPrefix, ILcdGXYLayer aLayer) {
    // redirect to new method
    readLayerProperties(aLayer, aPrefix, aProperties);

  }

  /**
   * Writes out the properties of the given layer.
   * This is the old way of writing properties.
   * The new way is {@link #writeLayerProperties(GXYLayer, String, ALcyProperties)}.
   *
   * @param aLayer         the layer
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   */
  @Deprecated
  public void writeLegacyLayerProperties(ILcdGXYLayer aLayer,
                                         String aPrefix, ALcyProperties aProperties) {
    // redirect to new method
    writeLayerProperties(aLayer, aPrefix, aProperties);

  }

  /**
   * Writes out the colors of the given georeference grid layer.
   */
  private void writeGeorefGridProperties(GeorefGridLayer aLayer, String aPrefix, ALcyProperties aProperties) {
    // Colors are written as-is; the read side falls back to the layer's current colors for absent
    // keys.
    aProperties.setColor(aPrefix + "color", aLayer.getColor());
    aProperties.setColor(aPrefix + "labelColor", aLayer.getLabelColor());
    aProperties.setColor(aPrefix + "zeroColor", aLayer.getZeroColor());
  }

  /**
   * Reads the colors of the given georeference grid layer from the properties.
   */
  private void readGeorefGridProperties(ALcyProperties aProperties, String aPrefix, GeorefGridLayer aLayer) {
    aLayer.setColor(aProperties.getColor(aPrefix + "color", aLayer.getColor()));
    aLayer.setLabelColor(aProperties.getColor(aPrefix + "labelColor", aLayer.getLabelColor()));
    aLayer.setZeroColor(aProperties.getColor(aPrefix + "zeroColor", aLayer.getZeroColor()));
  }

  /**
   * Bundles the operations for the entire properties of the MGRS grid.
   *
   * @param aSettingsProvider layer whose style settings to write
   * @param aPrefix           prefix of the property names
   * @param aProperties       destination property set
   */
  private void writeMgrsGridProperties(SettingsProvider aSettingsProvider, String aPrefix, ALcyProperties aProperties) {
    // The line style is written before the label style; both use the same prefix and distinct key
    // names.
    writeMgrsLineStyle(aSettingsProvider, aPrefix, aProperties);
    writeMgrsLabelStyle(aSettingsProvider, aPrefix, aProperties);
  }

  /**
   * Writes line style entries related to an MGRS grid
   * to the property set.
   *
   * @param aSettingsProvider layer whose style settings to write
   * @param aPrefix           prefix of the property names
   * @param aProperties       destination property set
   */
  public void writeMgrsLineStyle(SettingsProvider aSettingsProvider, String aPrefix, ALcyProperties aProperties) {
    // The settings object is changed or read in place; no copy is made here.
    MgrsGridSettings settings = aSettingsProvider.getSettings();

    // Widths are truncated to int on write, so 1.7 is stored as 1 and reads back as 1.
    aProperties.putInt(aPrefix + "primaryLineStyle.lineWidth", (int) settings.getPrimaryLineWidth());
    aProperties.setColor(aPrefix + "primaryLineStyle.color", settings.getPrimaryLineColor());

    aProperties.putInt(aPrefix + "secondaryLineStyle.lineWidth", (int) settings.getSecondaryLineWidth());
    aProperties.setColor(aPrefix + "secondaryLineStyle.color", settings.getSecondaryLineColor());
    aProperties.putInt(aPrefix + "tertiaryLineStyle.lineWidth", (int) settings.getTertiaryLineWidth());
    aProperties.setColor(aPrefix + "tertiaryLineStyle.color", settings.getTertiaryLineColor());
  }

  /**
   * Writes label style entries related to an MGRS grid
   * to the property set.
   *
   * @param aSettingsProvider layer whose style settings to write
   * @param aPrefix           prefix of the property names
   * @param aProperties       destination property set
   */
  public void writeMgrsLabelStyle(SettingsProvider aSettingsProvider, String aPrefix, ALcyProperties aProperties) {
    MgrsGridSettings settings = aSettingsProvider.getSettings();

    aProperties.setColor(aPrefix + "primaryLabelStyle.foreground", settings.getPrimaryLabelForeground());
    aProperties.setColor(aPrefix + "primaryLabelStyle.haloColor", settings.getPrimaryLabelHaloColor());
    aProperties.setInt(aPrefix + "primaryLabelStyle.haloThickness", settings.getPrimaryLabelHaloThickness());
    PropertyValues.writeFont(aProperties, aPrefix + "primaryLabelStyle.font", settings.getPrimaryLabelFont());

    aProperties.setColor(aPrefix + "secondaryLabelStyle.foreground", settings.getSecondaryLabelForeground());
    aProperties.setColor(aPrefix + "secondaryLabelStyle.haloColor", settings.getSecondaryLabelHaloColor());
    aProperties.setInt(aPrefix + "secondaryLabelStyle.haloThickness", settings.getSecondaryLabelHaloThickness());
    PropertyValues.writeFont(aProperties, aPrefix + "secondaryLabelStyle.font", settings.getSecondaryLabelFont());

    aProperties.setColor(aPrefix + "tertiaryLabelStyle.foreground", settings.getTertiaryLabelForeground());
    aProperties.setColor(aPrefix + "tertiaryLabelStyle.haloColor", settings.getTertiaryLabelHaloColor());
    aProperties.setInt(aPrefix + "tertiaryLabelStyle.haloThickness", settings.getTertiaryLabelHaloThickness());
    PropertyValues.writeFont(aProperties, aPrefix + "tertiaryLabelStyle.font", settings.getTertiaryLabelFont());

    aProperties.setColor(aPrefix + "overlayLabelStyle.foreground", settings.getOverlayLabelForeground());
    aProperties.setColor(aPrefix + "overlayLabelStyle.haloColor", settings.getOverlayLabelHaloColor());
    aProperties.setInt(aPrefix + "overlayLabelStyle.haloThickness", settings.getOverlayLabelHaloThickness());
    PropertyValues.writeFont(aProperties, aPrefix + "overlayLabelStyle.font", settings.getOverlayLabelFont());
  }

  /**
   * Bundles the operations for the entire properties of the MGRS grid.
   *
   * @param aProperties       source property set
   * @param aPrefix           prefix of the property names
   * @param aSettingsProvider layer whose style settings to read
   */

  private void readMgrsGridProperties(ALcyProperties aProperties, String aPrefix, SettingsProvider aSettingsProvider) {
    // Unlike the georef grid reader, absent MGRS keys fall back to fixed defaults, not to the
    // current settings. Loading an empty property set therefore resets the grid style.
    readMgrsLineStyle(aProperties, aPrefix, aSettingsProvider);
    readMgrsLabelStyle(aProperties, aPrefix, aSettingsProvider);
  }

  /**
   * Retrieves line style entries related to an MGRS grid
   * from the property set.
   *
   * @param aProperties       source property set
   * @param aPrefix           prefix of the property names
   * @param aSettingsProvider layer whose style settings to read
   */
  public void readMgrsLineStyle(ALcyProperties aProperties, String aPrefix, SettingsProvider aSettingsProvider) {
    MgrsGridSettings settings = aSettingsProvider.getSettings();

    // Default widths are 1, 2 and 3 for primary, secondary and tertiary lines.
    settings.setPrimaryLineWidth(aProperties.getInt(aPrefix + "primaryLineStyle.lineWidth", 1));
    settings.setPrimaryLineColor(aProperties.getColor(aPrefix + "primaryLineStyle.color", SampleColors.PRIMARY_LINE_COLOR));

    settings.setSecondaryLineWidth(aProperties.getInt(aPrefix + "secondaryLineStyle.lineWidth", 2));
    settings.setSecondaryLineColor(aProperties.getColor(aPrefix + "secondaryLineStyle.color", SampleColors.SECONDARY_LINE_COLOR));

    settings.setTertiaryLineWidth(aProperties.getInt(aPrefix + "tertiaryLineStyle.lineWidth", 3));
    settings.setTertiaryLineColor(aProperties.getColor(aPrefix + "tertiaryLineStyle.color", SampleColors.TERTIARY_LINE_COLOR));
  }


  /**
   * Retrieves label style entries related to an MGRS grid
   * from the property set.
   *
   * @param aProperties       source property set
   * @param aPrefix           prefix of the property names
   * @param aSettingsProvider layer whose style settings to read
   */
  public void readMgrsLabelStyle(ALcyProperties aProperties, String aPrefix, SettingsProvider aSettingsProvider) {
    MgrsGridSettings settings = aSettingsProvider.getSettings();

    // Missing halo thickness keys default to 1 for every label level. The fonts and colors fall
    // back to the shared grid or sample defaults.
    settings.setPrimaryLabelForeground(aProperties.getColor(aPrefix + "primaryLabelStyle.foreground", SampleColors.PRIMARY_LABEL_COLOR));
    settings.setPrimaryLabelHaloColor(aProperties.getColor(aPrefix + "primaryLabelStyle.haloColor", GridStyleDefaults.PRIMARY_HALO_COLOR));
    settings.setPrimaryLabelHaloThickness(aProperties.getInt(aPrefix + "primaryLabelStyle.haloThickness", 1));
    settings.setPrimaryLabelFont(PropertyValues.readFont(aProperties, aPrefix + "primaryLabelStyle.font", GridStyleDefaults.PRIMARY_FONT));

    settings.setSecondaryLabelForeground(aProperties.getColor(aPrefix + "secondaryLabelStyle.foreground", SampleColors.SECONDARY_LABEL_COLOR));
    settings.setSecondaryLabelHaloColor(aProperties.getColor(aPrefix + "secondaryLabelStyle.haloColor", GridStyleDefaults.SECONDARY_HALO_COLOR));
    settings.setSecondaryLabelHaloThickness(aProperties.getInt(aPrefix + "secondaryLabelStyle.haloThickness", 1));
    settings.setSecondaryLabelFont(PropertyValues.readFont(aProperties, aPrefix + "secondaryLabelStyle.font", GridStyleDefaults.SECONDARY_FONT));

    settings.setTertiaryLabelForeground(aProperties.getColor(aPrefix + "tertiaryLabelStyle.foreground", SampleColors.TERTIARY_LABEL_COLOR));
    settings.setTertiaryLabelHaloColor(aProperties.getColor(aPrefix + "tertiaryLabelStyle.haloColor", GridStyleDefaults.TERTIARY_HALO_COLOR));
    settings.setTertiaryLabelHaloThickness(aProperties.getInt(aPrefix + "tertiaryLabelStyle.haloThickness", 1));
    settings.setTertiaryLabelFont(PropertyValues.readFont(aProperties, aPrefix + "tertiaryLabelStyle.font", GridStyleDefaults.TERTIARY_FONT));

    settings.setOverlayLabelForeground(aProperties.getColor(aPrefix + "overlayLabelStyle.foreground", MgrsGridSettings.DEFAULT_OVERLAY_LABEL_FOREGROUND));
    settings.setOverlayLabelHaloColor(aProperties.getColor(aPrefix + "overlayLabelStyle.haloColor", MgrsGridSettings.DEFAULT_OVERLAY_LABEL_HALO_COLOR));
    settings.setOverlayLabelHaloThickness(aProperties.getInt(aPrefix + "overlayLabelStyle.haloThickness", 1));
    settings.setOverlayLabelFont(PropertyValues.readFont(aProperties, aPrefix + "overlayLabelStyle.font", MgrsGridSettings.DEFAULT_OVERLAY_LABEL_FONT));
  }

  /**
   * Reads the painter properties from the {@code ALcyProperties} into the given painter.
   * This is the old way of reading properties.
   * The new way is {@link GxyPainterProperties#readPainterProperties(ALcyProperties, String, GXYPainter, Model, int)}.
   *
   * @param aProperties    the properties
   * @param aPrefix        the prefix
   * @param aModel         the model
   * @param aPainter       the painter
   */
  @Deprecated
  public void readLegacyPainterProperties(ALcyProperties aProperties, String aPrefix,
                                          ILcdModel aModel, ILcdGXYPainter aPainter) {
    // redirect to new method
    GxyPainterProperties.readPainterProperties(aProperties, aPrefix, aPainter, aModel, getScaleRangeMode());
  }

  /**
   * Writes out the painter.
   * This is the old way of writing properties.
   * The new way is {@link GxyPainterProperties#writePainterProperties(GXYPainter, String, ALcyProperties, int)}.
   *
   * @param aPainter       the painter to write
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   */
  @Deprecated
  public void writeLegacyPainterProperties(ILcdGXYPainter aPainter,
                                           String aPrefix,
                                           ALcyProperties aProperties) {
    // redirect to new method
    GxyPainterProperties.writePainterProperties(aPainter, aPrefix, aProperties, getScaleRangeMode());
  }

  /**
   * Reads a painter style.
   *
   * @param aProperties    the properties
   * @param aPrefix        the prefix
   * @param aStyle         the painter style
   * @param aModel         the model
   */
  @Deprecated
  public void readLegacyPainterStyle(ALcyProperties aProperties,
                                     String aPrefix, GXYPainterStyle aStyle, ILcdModel aModel) {
    // The model is passed through so the style reader can resolve model-dependent values.
    PainterStyleProperties.readPainterStyle(aProperties, aPrefix, aStyle, aModel);
  }

  /**
   * Writes out a painter style.
   *
   * @param aStyle         the painter style
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   */
  @Deprecated
  public void writeLegacyPainterStyle(GXYPainterStyle aStyle, String aPrefix,
                                      ALcyProperties aProperties) {
    PainterStyleProperties.writePainterStyle(aStyle, aPrefix, aProperties);
  }

  /**
   * Returns the style from the given {@code ALcyProperties}
   *
   * @param aProperties the properties
   * @param aPrefix     the prefix
   *
   * @return the style
   */
  public ColorMap readStyle(ALcyProperties aProperties, String aPrefix)
      throws NullPointerException, IllegalArgumentException {
    // Declared exceptions come straight from the raster color map reader.
    return GxyPainterProperties.readStyle(aProperties, aPrefix);
  }

  /**
   * Write the style.
   *
   * @param aStyle      the style
   * @param aPrefix     the prefix
   * @param aProperties the properties
   */
  public void writeStyle(ColorMap aStyle, String aPrefix, ALcyProperties aProperties) {
    GxyPainterProperties.writeStyle(aStyle, aPrefix, aProperties);
  }

  /**
   * Loads the properties of the given layer, which must be a {@link GXYLayer}.
   *
   * @param aLayer         the layer
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   */
  @Override
  public void load(ILcdLayer aLayer, String aPrefix, ALcyProperties aProperties) {
    // Throws ClassCastException for any layer that is not a GXYLayer.
    readLayerProperties((ILcdGXYLayer) aLayer, aPrefix, aProperties);
  }

  /**
   * Saves the properties of the given layer, which must be a {@link GXYLayer}.
   *
   * @param aLayer         the layer
   * @param aPrefix        the prefix
   * @param aProperties    the properties
   */
  @Override
  public void save(ILcdLayer aLayer, String aPrefix, ALcyProperties aProperties) {
    // Throws ClassCastException for any layer that is not a GXYLayer.
    writeLayerProperties((ILcdGXYLayer) aLayer, aPrefix, aProperties);
  }
}
