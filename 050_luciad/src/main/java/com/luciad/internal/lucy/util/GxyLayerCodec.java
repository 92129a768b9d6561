package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.k.a.b.c;
import com.luciad.util.bl;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.aS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A codec that offers default implementations for reading and writing GXY layer settings from and to a {@link com.luciad.lucy.util.e.a_2}.
 *
 * @see #writeLayerProperties(com.luciad.view.gxy.A, String, com.luciad.lucy.util.e.a_2)
 * @see #readLayerProperties(com.luciad.view.gxy.A, String, com.luciad.lucy.util.e.a_2)
 */
public class GxyLayerCodec extends c {

  /**
   * A single logger is shared by all instances. It is used only for debug output explaining why a
   * layer cannot be encoded or decoded.
   */
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(GxyLayerCodec.class.getName());

  /**
   * This is the key prefix callers are expected to place in front of layer properties.
   */
  public static final String LAYER_PREFIX = "layer.";

  private com.luciad.util.G modelFilter;
  /**
   * This unit is applied when a layer's own scale range is written. Map scale ranges are written
   * without it.
   */
  private int defaultScaleUnit = com.luciad.internal.samples.common.at.a(com.luciad.internal.samples.common.au.JSv);

  public GxyLayerCodec(String aLayerType) {
    super(aLayerType);
  }

  public com.luciad.util.G getModelFilter() {
    return modelFilter;
  }

  public void setModelFilter(com.luciad.util.G aModelFilter) {
    modelFilter = aModelFilter;
  }

  public int getDefaultScaleUnit() {
    return defaultScaleUnit;
  }

  public void setDefaultScaleUnit(int aDefaultScaleUnit) {
    this.defaultScaleUnit = aDefaultScaleUnit;
  }

  /**
   * Returns the first leading comment line that starts with "#com",
   * or null when the leading comment lines contain none.
   */
  private String readHeaderLine(String aSourceName) throws IOException {
    // The stream is opened again on every call and closed by try-with-resources, so calling this
    // repeatedly never leaks readers.
    try (InputStream aIS = dbN().createInputStream(aSourceName);
         BufferedReader reader = new BufferedReader(new InputStreamReader(aIS))) {
      String aLine;
      do {
        aLine = reader.readLine();
        // Scanning stops at the first line that is not a comment, or at the end of the stream. A
        // header that appears after any non-comment content is never found.
        if (aLine == null || !aLine.trim().startsWith("#")) {
          return null;
        }
      } while (!aLine.trim().startsWith("#com"));
      return aLine;
    }
  }

  /**
   * A null model is always rejected. Without a filter, every non-null model is accepted.
   */
  public boolean acceptsModel(com.luciad.model.ILcdModel aModel) {
    return aModel != null && (modelFilter == null || modelFilter.accept(aModel));
  }

  public boolean canDecodeLayer(Object aSource, boolean aLogEnabled, com.luciad.model.ILcdModel aModel, String aSourceName) {
    try {
      if (aModel != null) {
        if (acceptsModel(aModel)) {
          if (aSourceName != null) {
            // Only sources with the ".sty" extension are considered, and the header check runs
            // only for them.
            if (bl.ds(aSourceName, ".sty")) {
              String aLine = readHeaderLine(aSourceName);
              // A file with no header line is accepted. The header must otherwise equal "#"
              // followed by cGV() exactly, untrimmed. An indented header passes the scan in
              // readHeaderLine but still fails here.
              if (aLine == null || ("#" + cGV()).equals(aLine)) {
                return true;
              } else if (aLogEnabled && sLogger.isDebugEnabled()) {
                sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because header is incorrect", aSource);
              }
            } else if (aLogEnabled && sLogger.isDebugEnabled()) {
              sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because extension is incorrect", aSource);
            }
          } else if (aLogEnabled && sLogger.isDebugEnabled()) {
            sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because source name is null", aSource);
          }
        } else if (aLogEnabled && sLogger.isDebugEnabled()) {
          sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model filter does not accept model", aSource);
        }
      } else if (aLogEnabled && sLogger.isDebugEnabled()) {
        sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model is null", aSource);
      }
    } catch (IOException e) {
      if (aLogEnabled && sLogger.isDebugEnabled()) {
        sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because of IO exception: ", aSource, e);
      }
    }
    return false;
  }

  public boolean canEncodeLayer(Object aSource, boolean aLogEnabled, com.luciad.view.gxy.A aLayer, String aFilterName) {
    if (aFilterName != null) {
      if (aLayer != null) {
        // Unlike acceptsModel, this check lets a null model through when no filter is set. It also
        // does not require the model to be non-null.
        if (modelFilter != null && !modelFilter.accept(aLayer.getModel())) {
          if (aLogEnabled && sLogger.isDebugEnabled()) {
            sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aFilterName + "] because model filter does not accept model[" + aLayer.getModel() + "]", aSource);
          }
        } else if (bl.ds(aFilterName, ".sty")) {
          return true;
        } else if (aLogEnabled && sLogger.isDebugEnabled()) {
          sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aFilterName + "] because destination has wrong extension", aSource);
        }
      } else if (aLogEnabled && sLogger.isDebugEnabled()) {
        sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aFilterName + "] because layer is null", aSource);
      }
    } else if (aLogEnabled && sLogger.isDebugEnabled()) {
      sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aLayer + "] to destination[" + aFilterName + "] because destination name is null", aSource);
    }
    return false;
  }


  public boolean readEditableSupported(com.luciad.lucy.util.e.a_2 aPropertiesStream, String aPrefix, boolean aDefault) {
    return aPropertiesStream.r(aPrefix + "editableSupported", aDefault);
  }

  public boolean readLabeledSupported(com.luciad.lucy.util.e.a_2 aPropertiesStream, String aPrefix, boolean aDefault) {
    return aPropertiesStream.r(aPrefix + "labeledSupported", aDefault);
  }

  public boolean readLabelsEditableSupported(com.luciad.lucy.util.e.a_2 aPropertiesStream, String aPrefix, boolean aDefault) {
    return aPropertiesStream.r(aPrefix + "labelsEditableSupported", aDefault);
  }

  /**
   * Persists the following properties of the layer:
   * <ul>
   * <li><code>labeled</code>, if labeling is supported</li>
   * <li><code>labelsEditable</code>, if editing labels is supported</li>
   * <li><code>labeledSupported</code></li>
   * <li><code>selectionLabeled</code></li>
   * <li><code>labelsEditableSupported</code></li>
   * <li>the scale range or map scale range</li>
   * <li>the label scale range or label map scale range</li>
   * <li>map georef grid colors, MGRS grid settings and the snapping state, when applicable</li>
   * </ul>
   *
   * @param aLayer      layer to track information about; not null
   * @param aPrefix     prefix for every property key; not null
   * @param aAStream    stream to write into; not null
   */
  public void writeLayerProperties(com.luciad.view.gxy.A aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    // The superclass writes the common layer settings first. The GXY-specific keys below are added
    // to the same prefix.
    super.b(aLayer, aPrefix, aAStream);
    if (aLayer.isLabeledSupported()) {
      // "labeled" is written only when labeling is supported. readLayerProperties forces it to
      // false in the unsupported case anyway.
      aAStream.N(aPrefix + "labeled", aLayer.isLabeled());
    }
    // Class.isInstance and Class.cast give null for layers that are not q, so the labels-editable
    // keys are skipped for them.
    com.luciad.view.gxy.q aLabeled = (com.luciad.view.gxy.q.class.isInstance(aLayer) ? com.luciad.view.gxy.q.class.cast(aLayer) : null);
    if (aLabeled != null && aLabeled.isLabelsEditableSupported()) {
      aAStream.N(aPrefix + "labelsEditable", aLabeled.isLabelsEditable());
    }
    aAStream.N(aPrefix + "labeledSupported", aLayer.isLabeledSupported());

    // Selection labeling setting.
    if (aLayer instanceof aS) {
      aS aSelectionLayer = (aS) aLayer;
      aAStream.N(aPrefix + "selectionLabeled", aSelectionLayer.isSelectionLabeled());
    }
    if (aLabeled != null) {
      aAStream.N(aPrefix + "labelsEditableSupported", aLabeled.isLabelsEditableSupported());
    }
    // The layer scale range takes precedence over the map scale range. Both are stored under the
    // same "scaleRange" key, so at most one of them is written.
    if (aLayer.getScaleRange() != null) {
      com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "scaleRange", aLayer.getScaleRange(), getDefaultScaleUnit());
    } else if (aLayer.getMapScaleRange() != null) {
      com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "scaleRange", aLayer.getMapScaleRange());
    }
    // The label ranges follow the same rule: the label scale range is preferred, and both share
    // the "labelScaleRange" key.
    if (aLayer.getLabelScaleRange() != null) {
      com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "labelScaleRange", aLayer.getLabelScaleRange(), getDefaultScaleUnit());
    } else if (aLayer.getLabelMapScaleRange() != null) {
      com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "labelScaleRange", aLayer.getLabelMapScaleRange());
    }

    //Map Georef Grid Colors
    if (aLayer instanceof com.luciad.view.map.t) {
      writeGridColors((com.luciad.view.map.t) aLayer, aPrefix + "mapGeorefGridLayer.", aAStream);
    }
    //MGRS Grid specific settings
    if (aLayer instanceof com.luciad.internal.lucy.addons.r.a_2) {
      writeMgrsGridProperties((com.luciad.internal.lucy.addons.r.a_2) aLayer, aPrefix + "MGRSGridLayer.", aAStream);
    }

    if (aLayer instanceof com.luciad.lucy.map.r) {
      com.luciad.lucy.map.r aSnappableLayer = (com.luciad.lucy.map.r) aLayer;
      aAStream.N(aPrefix + "snappingOn", aSnappableLayer.cwa());
    }

  }

  /**
   * Loads the following properties from the stream into the layer:
   * <ul>
   * <li><code>labeled</code>, only kept when labeling is supported</li>
   * <li>the map scale range and label map scale range</li>
   * <li><code>selectionLabeled</code></li>
   * <li><code>labelsEditable</code>, only kept when editing labels is supported</li>
   * <li>map georef grid colors, MGRS grid settings and the snapping state, when applicable</li>
   * </ul>
   *
   * @param aLayer  layer to set settings on; not null
   * @param aPrefix prefix for every property key; not null
   * @param aAStream stream to read from; not null
   */
  public void readLayerProperties(com.luciad.view.gxy.A aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    super.a(aLayer, aPrefix, aAStream);

    // The stored value is ANDed with support. The fallback is the current state only when labeling
    // is supported, so an unsupported layer always ends up unlabeled.
    aLayer.setLabeled(aLayer.isLabeledSupported() && aAStream.r(aPrefix + "labeled", aLayer.isLabeled() && aLayer.isLabeledSupported()));

    if (aLayer instanceof aS) {
      aS aSelectionLayer =
          (aS) aLayer;
      // Map scale ranges are read from the normal scale range keys
      aSelectionLayer.setMapScaleRange(com.luciad.internal.lucy.util.d.h.b(aAStream, aPrefix + "scaleRange", aSelectionLayer.getMapScaleRange()));
      aSelectionLayer.setLabelMapScaleRange(com.luciad.internal.lucy.util.d.h.b(aAStream, aPrefix + "labelScaleRange", aSelectionLayer.getLabelMapScaleRange()));
      aSelectionLayer.setSelectionLabeled(aAStream.r(aPrefix + "selectionLabeled", aSelectionLayer.isSelectionLabeled()));
    }

    com.luciad.view.gxy.q aLabeled = (com.luciad.view.gxy.q.class.isInstance(aLayer) ? com.luciad.view.gxy.q.class.cast(aLayer) : null);
    if (aLabeled != null) {
      // The same rule as for "labeled": labels become editable only if editing them is supported.
      aLabeled.setLabelsEditable(aLabeled.isLabelsEditableSupported() && aAStream.r(aPrefix + "labelsEditable", aLabeled.isLabelsEditableSupported() && aLabeled.isLabelsEditable()));
    }
    //Map Georef Grid Colors
    if (aLayer instanceof com.luciad.view.map.t) {
      readGridColors(aAStream, aPrefix + "mapGeorefGridLayer.", (com.luciad.view.map.t) aLayer);
    }
    //MGRS Grid specific settings
    if (aLayer instanceof com.luciad.internal.lucy.addons.r.a_2) {
      readMgrsGridProperties(aAStream, aPrefix + "MGRSGridLayer.", (com.luciad.internal.lucy.addons.r.a_2) aLayer);
    }
    if (aLayer instanceof com.luciad.lucy.map.r) {
      com.luciad.lucy.map.r aSnappableLayer = (com.luciad.lucy.map.r) aLayer;
      aSnappableLayer.gC(aAStream.r(aPrefix + "snappingOn", aSnappableLayer.cwa()));
    }
  }

  /**
   * Reads the settings of a layer; delegates to {@link #readLayerProperties}.
   *
   * @param aAStream stream to read from; not null
   * @param aPrefix prefix for every property key; not null
   * @param aLayer layer to set settings on; not null
   * @deprecated use {@link #readLayerProperties} instead.
   */
  @Deprecated
  public void readLayerSettings(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.view.gxy.A aLayer) {
    readLayerProperties(aLayer, aPrefix, aAStream);
  }

  /**
   * Stores the settings of a layer; delegates to {@link #writeLayerProperties}.
   *
   * @param aLayer layer to save settings of; not null
   * @param aPrefix prefix for every property key; not null
   * @param aAStream stream to write into; not null
   * @deprecated use {@link #writeLayerProperties} instead.
   */
  @Deprecated
  public void writeLayerSettings(com.luciad.view.gxy.A aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    writeLayerProperties(aLayer, aPrefix, aAStream);
  }

  /**
   * Writes the GridColors for the map layer
   *
   * @param aLayer layer to save settings of; not null
   * @param aPrefix prefix for every property key; not null
   * @param aAStream stream to write into; not null
   */
  private void writeGridColors(com.luciad.view.map.t aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    aAStream.g(aPrefix + "color", aLayer.getColor());
    aAStream.g(aPrefix + "labelColor", aLayer.enV());
    aAStream.g(aPrefix + "zeroColor", aLayer.fIg());
  }

  /**
   * Reads the GridColors for the map layer
   *
   * @param aAStream stream to read from; not null
   * @param aPrefix prefix for every property key; not null
   * @param aLayer layer to set settings on; not null
   */
  private void readGridColors(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.view.map.t aLayer) {
    aLayer.setColor(aAStream.getColor(aPrefix + "color", aLayer.getColor()));
    aLayer.aV(aAStream.getColor(aPrefix + "labelColor", aLayer.enV()));
    aLayer.co(aAStream.getColor(aPrefix + "zeroColor", aLayer.fIg()));
  }

  /**
   * Writes the Mgrs grid layer properties
   *
   * @param aLayer  layer to track information about; not null
   * @param aPrefix prefix for every property key; not null
   * @param aAStream stream to write into; not null
   */
  private void writeMgrsGridProperties(com.luciad.internal.lucy.addons.r.a_2 aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    writeMgrsLineStyles(aLayer, aPrefix, aAStream);
    writeMgrsLabelStyles(aLayer, aPrefix, aAStream);
  }

  /**
   * Writes the Style of the lines of the Mgrs grid layer properties
   *
   * @param aLayer  layer to track information about; not null
   * @param aPrefix prefix for every property key; not null
   * @param aAStream stream to write into; not null
   */
  public void writeMgrsLineStyles(com.luciad.internal.lucy.addons.r.a_2 aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    com.luciad.internal.samples.gxy.b.a aStyle = aLayer.cGt();
    // Widths are truncated to int on write, so a fractional width such as 1.5 reads back as 1.
    aAStream.z(aPrefix + "primaryLineStyle.lineWidth", (int) aStyle.dwj());
    aAStream.g(aPrefix + "primaryLineStyle.color", aStyle.dwk());
    aAStream.z(aPrefix + "secondaryLineStyle.lineWidth", (int) aStyle.dwl());
    aAStream.g(aPrefix + "secondaryLineStyle.color", aStyle.dwm());
    aAStream.z(aPrefix + "tertiaryLineStyle.lineWidth", (int) aStyle.dwn());
    aAStream.g(aPrefix + "tertiaryLineStyle.color", aStyle.dwo());
  }

  /**
   * Writes the Style of the labels of the Mgrs grid layer properties
   *
   * @param aLayer  layer to track information about; not null
   * @param aPrefix prefix for every property key; not null
   * @param aAStream stream to write into; not null
   */
  public void writeMgrsLabelStyles(com.luciad.internal.lucy.addons.r.a_2 aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    com.luciad.internal.samples.gxy.b.a aStyle = aLayer.cGt();
    aAStream.g(aPrefix + "primaryLabelStyle.foreground", aStyle.dwq());
    aAStream.g(aPrefix + "primaryLabelStyle.haloColor", aStyle.dwr());
    aAStream.z(aPrefix + "primaryLabelStyle.haloThickness", aStyle.dws());
    com.luciad.internal.lucy.util.d.h.b(aAStream, aPrefix + "primaryLabelStyle.font", aStyle.dwp());

    aAStream.g(aPrefix + "secondaryLabelStyle.foreground", aStyle.dwu());
    aAStream.g(aPrefix + "secondaryLabelStyle.haloColor", aStyle.dwv());
    aAStream.z(aPrefix + "secondaryLabelStyle.haloThickness", aStyle.dww());
    com.luciad.internal.lucy.util.d.h.b(aAStream, aPrefix + "secondaryLabelStyle.font", aStyle.dwt());

    aAStream.g(aPrefix + "tertiaryLabelStyle.foreground", aStyle.dwy());
    aAStream.g(aPrefix + "tertiaryLabelStyle.haloColor", aStyle.dwz());
    aAStream.z(aPrefix + "tertiaryLabelStyle.haloThickness", aStyle.dwA());
    com.luciad.internal.lucy.util.d.h.b(aAStream, aPrefix + "tertiaryLabelStyle.font", aStyle.dwx());

    aAStream.g(aPrefix + "overlayLabelStyle.foreground", aStyle.dwC());
    aAStream.g(aPrefix + "overlayLabelStyle.haloColor", aStyle.dwD());
    aAStream.z(aPrefix + "overlayLabelStyle.haloThickness", aStyle.dwE());
    com.luciad.internal.lucy.util.d.h.b(aAStream, aPrefix + "overlayLabelStyle.font", aStyle.dwB());
  }

  /**
   * Reads the Mgrs grid layer properties
   *
   * @param aAStream stream to read from; not null
   * @param aPrefix prefix for every property key; not null
   * @param aLayer layer to set settings on; not null
   */
  private void readMgrsGridProperties(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.internal.lucy.addons.r.a_2 aLayer) {
    readMgrsLineStyles(aAStream, aPrefix, aLayer);
    readMgrsLabelStyles(aAStream, aPrefix, aLayer);
  }

  /**
   * Reads the Style of the lines of the Mgrs grid layer properties
   *
   * @param aAStream stream to read from; not null
   * @param aPrefix prefix for every property key; not null
   * @param aLayer layer to set settings on; not null
   */
  public void readMgrsLineStyles(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.internal.lucy.addons.r.a_2 aLayer) {
    com.luciad.internal.samples.gxy.b.a aSettings = aLayer.cGt();
    // These defaults are used only when a key is missing. A stored width of 0 is taken as it
    // stands.
    aSettings.hk(aAStream.w(aPrefix + "primaryLineStyle.lineWidth", 1));
    aSettings.aw(aAStream.getColor(aPrefix + "primaryLineStyle.color", com.luciad.internal.samples.common.W.JPE));
    aSettings.hl(aAStream.w(aPrefix + "secondaryLineStyle.lineWidth", 2));
    aSettings.ax(aAStream.getColor(aPrefix + "secondaryLineStyle.color", com.luciad.internal.samples.common.W.JPF));
    aSettings.hm(aAStream.w(aPrefix + "tertiaryLineStyle.lineWidth", 3));
    aSettings.ay(aAStream.getColor(aPrefix + "tertiaryLineStyle.color", com.luciad.internal.samples.common.W.JPG));
  }

  /**
   * Reads the Style of the labels of the Mgrs grid layer properties
   *
   * @param aAStream stream to read from; not null
   * @param aPrefix prefix for every property key; not null
   * @param aLayer layer to set settings on; not null
   */
  public void readMgrsLabelStyles(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.internal.lucy.addons.r.a_2 aLayer) {
    com.luciad.internal.samples.gxy.b.a aSettings = aLayer.cGt();

    aSettings.az(aAStream.getColor(aPrefix + "primaryLabelStyle.foreground", com.luciad.internal.samples.common.W.JPH));
    aSettings.aA(aAStream.getColor(aPrefix + "primaryLabelStyle.haloColor", com.luciad.internal.view.f.c.C.Ncv));
    aSettings.BL(aAStream.w(aPrefix + "primaryLabelStyle.haloThickness", 1));
    aSettings.m(com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "primaryLabelStyle.font", com.luciad.internal.view.f.c.C.Ncs));

    aSettings.aB(aAStream.getColor(aPrefix + "secondaryLabelStyle.foreground", com.luciad.internal.samples.common.W.JPI));
    aSettings.aC(aAStream.getColor(aPrefix + "secondaryLabelStyle.haloColor", com.luciad.internal.view.f.c.C.Ncw));
    aSettings.BM(aAStream.w(aPrefix + "secondaryLabelStyle.haloThickness", 1));
    aSettings.n(com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "secondaryLabelStyle.font", com.luciad.internal.view.f.c.C.Nct));

    aSettings.aD(aAStream.getColor(aPrefix + "tertiaryLabelStyle.foreground", com.luciad.internal.samples.common.W.JPJ));
    aSettings.aE(aAStream.getColor(aPrefix + "tertiaryLabelStyle.haloColor", com.luciad.internal.view.f.c.C.Ncx));
    aSettings.BN(aAStream.w(aPrefix + "tertiaryLabelStyle.haloThickness", 1));
    aSettings.o(com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "tertiaryLabelStyle.font", com.luciad.internal.view.f.c.C.Ncu));

    aSettings.aF(aAStream.getColor(aPrefix + "overlayLabelStyle.foreground", com.luciad.internal.samples.gxy.b.a.JWd));
    aSettings.aG(aAStream.getColor(aPrefix + "overlayLabelStyle.haloColor", com.luciad.internal.samples.gxy.b.a.JWe));
    aSettings.BO(aAStream.w(aPrefix + "overlayLabelStyle.haloThickness", 1));
    aSettings.p(com.luciad.internal.lucy.util.d.h.a(aAStream, aPrefix + "overlayLabelStyle.font", com.luciad.internal.samples.gxy.b.a.JWc));
  }

  @Deprecated
  public void readPainterSettings(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.model.ILcdModel aModel, com.luciad.view.gxy.I aPainter) {
    // The default scale unit is passed to both the painter read and the painter write, so they
    // interpret stored scales the same way.
    ax.a(aAStream, aPrefix, aPainter, aModel, getDefaultScaleUnit());
  }

  @Deprecated
  public void writePainterSettings(com.luciad.view.gxy.I aPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    ax.a(aPainter, aPrefix, aAStream, getDefaultScaleUnit());
  }

  @Deprecated
  public void readLabelPainterSettings(com.luciad.lucy.util.e.a_2 aAStream, String aPrefix, com.luciad.view.gxy.w aPainter, com.luciad.model.ILcdModel aModel) {
    LabelPainterSettingsUtil.readLabelPainterSettings(aAStream, aPrefix, aPainter, aModel);
  }

  @Deprecated
  public void writeLabelPainterSettings(com.luciad.view.gxy.w aPainter, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    LabelPainterSettingsUtil.writeLabelPainterSettings(aPainter, aPrefix, aAStream);
  }

  /**
   * Reads a style from the specified stream with the specified prefix.
   * This method is compatible with the output from {@link #writeStyle}.
   * @param aStream Stream to read from.
   * @param aPrefix Key prefix.
   * @return The style that was read.
   */
  public com.luciad.util.ap readStyle(com.luciad.lucy.util.e.a_2 aStream, String aPrefix) throws NullPointerException, IllegalArgumentException {
    return ax.x(aStream, aPrefix);
  }

  /**
   * Writes the specified style to the specified stream, with the specified prefix.
   * The stored style can be read again using {@link #readStyle}.
   * @param aStyle A style to write.
   * @param aPrefix A prefix for key names.
   * @param aStream The stream to write to.
   */
  public void writeStyle(com.luciad.util.ap aStyle, String aPrefix, com.luciad.lucy.util.e.a_2 aStream) {
    ax.c(aStyle, aPrefix, aStream);
  }

  /**
   * Reads the layer settings into the given GXY layer.
   */
  @Override
  public void a(com.luciad.view.ILcdLayer aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    // The cast fails with a ClassCastException for non-GXY layers, so this codec must only be
    // handed layers of type A.
    readLayerProperties((com.luciad.view.gxy.A) aLayer, aPrefix, aAStream);
  }

  /**
   * Writes the settings of the given GXY layer.
   */
  @Override
  public void b(com.luciad.view.ILcdLayer aLayer, String aPrefix, com.luciad.lucy.util.e.a_2 aAStream) {
    writeLayerProperties((com.luciad.view.gxy.A) aLayer, aPrefix, aAStream);
  }
}
