package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.addons.map.GridProvider;
import com.luciad.internal.lucy.style.codec.layer.LayerPropertiesCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.ScreenResolutionUtil;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.gxy.grid.GridPainter;
import com.luciad.internal.view.map.grid.TLinGridStyleUtil;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.map.TLcdMapGeorefGridLayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Encoder/decoder for the style properties of a GXY layer.
 * This class uses the {@link com.luciad.internal.lucy.util.PainterProperties}
 * and {@link com.luciad.internal.lucy.util.LabelPainterProperties} classes.
 */
public class GXYLayerStyleCodec extends LayerPropertiesCodec {

    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GXYLayerStyleCodec.class.getName());
    /** The property prefix. */
    public static final String PREFIX = "layer.";

    private ILcdFilter modelFilter;

    /**
     * The initial value comes from the display. It is used for every scale-range read and write,
     * and for the legacy painter conversions.
     */
    private int screenResolution = ScreenResolutionUtil.getScreenResolution();

    /**
     * The header is what canDecodeModel expects after '#' on the first line of a ".sty" source.
     */
    public GXYLayerStyleCodec(String aHeader) {
        super(aHeader);
    }

    public ILcdFilter getModelFilter() {
        return modelFilter;
    }

    public void setModelFilter(ILcdFilter aModelFilter) {
        modelFilter = aModelFilter;
    }

    public int getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(int aScreenResolution) {
        screenResolution = aScreenResolution;
    }

    /**
     * Returns null for an empty source. Both the reader and the stream are closed when the method
     * returns, even after an exception.
     */
    private String readFirstLine(String aSourceName) throws IOException {
        try (InputStream inputStream = getInputStreamFactory().createInputStream(aSourceName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));) {

            return bufferedReader.readLine();
        }
    }

    public boolean acceptsModel(ILcdModel aModel) {
        // A null model is never accepted, whatever the filter says.
        return aModel != null && (modelFilter == null || modelFilter.accept(aModel));
    }

    /**
     * Tests if a layer style for a model can be decoded from a source.
     *
     * @param aCaller     The calling object. Used for logging purposes.
     * @param aTrace      A flag indicating whether the result should be traced.
     * @param aModel      The model.
     * @param aSourceName The source name, such as a file name.
     * @return <code>true</code> if the style can be decoded from the source as specified, <code>false</code> otherwise.
     */
    public boolean canDecodeModel(Object aCaller, boolean aTrace, ILcdModel aModel, String aSourceName) {
        // An IOException while opening or reading the source is not propagated. It only causes a
        // false result, with optional debug tracing.
        try {
            // Check if the model is accepted
            if (aModel != null) {
                // This repeats the null check, but acceptsModel also applies the optional model
                // filter. A null filter accepts every non-null model.
                if (acceptsModel(aModel)) {
                    // Check if the source name is valid
                    if (aSourceName != null) {
                        // Check for the proper extension
                        if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".sty")) {
                            // Check the header
                            String firstline = readFirstLine(aSourceName);
                            // The first line must equal '#' followed by the header exactly, with
                            // case and trailing spaces significant. For example, header "Style"
                            // requires the line "#Style". An empty file gives a null first line,
                            // which never matches, so the answer is false.
                            if (("#" + getHeader()).equals(firstline)) {
                                // This file format is recognized, we can decode
                                return true;
                            } else {
                                if (aTrace && sLogger.isDebugEnabled()) {
                                    sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because header is incorrect", aCaller);
                                }
                            }
                        } else {
                            if (aTrace && sLogger.isDebugEnabled()) {
                                sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because extension is incorrect", aCaller);
                            }
                        }
                    } else {
                        if (aTrace && sLogger.isDebugEnabled()) {
                            sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because source name is null", aCaller);
                        }
                    }
                } else {
                    if (aTrace && sLogger.isDebugEnabled()) {
                        sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model filter does not accept model", aCaller);
                    }
                }
            } else {
                if (aTrace && sLogger.isDebugEnabled()) {
                    sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model is null", aCaller);
                }
            }
        } catch (IOException io) {
            if (aTrace && sLogger.isDebugEnabled()) {
                sLogger.debug("canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because of IO exception: ", aCaller, io);
            }
        }
        return false;
    }

    /**
     * Tests if an ILcdGXYLayer can be saved to a destination by this encoder.
     *
     * @param aCaller          The calling object. Used for logging purposes.
     * @param aTrace           A flag indicating whether the decision must be traced.
     * @param aGXYLayer        The GXY layer.
     * @param aDestinationName The destination name.
     * @return <code>true</code> if the layer can be saved to the destination by this encoder, <code>false</code> otherwise.
     */
    public boolean canEncodeLayer(Object aCaller,
                                  boolean aTrace,
                                  ILcdGXYLayer aGXYLayer,
                                  String aDestinationName) {
        if (aDestinationName != null) {
            if (aGXYLayer != null) {
                // Unlike canDecodeModel, this path has no null guard before the filter. When no
                // filter is set, any layer with a ".sty" destination is accepted. The extension
                // check ignores case, so "a.STY" passes.
                if (modelFilter == null || modelFilter.accept(aGXYLayer.getModel())) {
                    // Check for the proper extension
                    if (TLcdStringUtil.endsWithIgnoreCase(aDestinationName, ".sty")) {
                        // Ok, this encoder can do the job
                        return true;
                    } else {
                        if (aTrace && sLogger.isDebugEnabled()) {
                            sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because destination has wrong extension", aCaller);
                        }
                    }
                } else {
                    if (aTrace && sLogger.isDebugEnabled()) {
                        sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because model filter does not accept model[" + aGXYLayer.getModel() + "]", aCaller);
                    }
                }
            } else {
                if (aTrace && sLogger.isDebugEnabled()) {
                    sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because layer is null", aCaller);
                }
            }
        } else {
            if (aTrace && sLogger.isDebugEnabled()) {
                sLogger.debug("canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because destination name is null", aCaller);
            }
        }
        return false;
    }

    /**
     * Reads the editable supported property from the configuration.
     * @param aConfiguration The configuration to read from.
     * @return the value of the property, or <code>aDefaultValue</code> if it is not present.
     */
    public boolean readEditableSupported(ALcyProperties aConfiguration, String aPrefix, boolean aDefaultValue) {
        // The key is aPrefix followed directly by the name, so the prefix must carry its own
        // trailing separator, as PREFIX "layer." does.
        return aConfiguration.getBoolean(aPrefix + "editableSupported", aDefaultValue);
    }

    /**
     * Reads the labeled supported property from the configuration.
     * @param aConfiguration The configuration to read from.
     * @return the value of the property, or <code>aDefaultValue</code> if it is not present.
     */
    public boolean readLabeledSupported(ALcyProperties aConfiguration, String aPrefix, boolean aDefaultValue) {
        // The same key is written unconditionally by encodeLayer.
        return aConfiguration.getBoolean(aPrefix + "labeledSupported", aDefaultValue);
    }

    /**
     * Reads the labels editable supported property from the configuration.
     * @param aConfiguration The configuration to read from.
     * @return the value of the property, or <code>aDefaultValue</code> if it is not present.
     */
    public boolean readLabelsEditableSupported(ALcyProperties aConfiguration, String aPrefix, boolean aDefaultValue) {
        // encodeLayer writes this key only for layers that implement the editable-labels
        // interface.
        return aConfiguration.getBoolean(aPrefix + "labelsEditableSupported", aDefaultValue);
    }

    /**
     * Calls super.saveStyle rather than saveStyle because saveStyle is overridden below to
     * delegate to this method, so the unqualified call would recurse without end. Optional keys
     * are written only when the layer supports or implements the matching feature, and decodeLayer
     * falls back to the layer's current value for every absent key.
     */
    public void encodeLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
        //Encode shared LcdGXYLayer properties
        super.saveStyle(aLayer, aPrefix, aStyleProperties);

        //Encode LcdGXYLayer properties
        if (aLayer.isLabeledSupported()) {
            aStyleProperties.putBoolean(aPrefix + "labeled", aLayer.isLabeled());
        }
        // The layer only implements the editable-labels interface optionally. A null here means
        // every labels-editable key is skipped.
        ILcdGXYEditableLabelsLayer labelsLayer = ILcdGXYEditableLabelsLayer.class.isInstance(aLayer) ? ILcdGXYEditableLabelsLayer.class.cast(aLayer) : null;
        if (labelsLayer != null && labelsLayer.isLabelsEditableSupported()) {
            aStyleProperties.putBoolean(aPrefix + "labelsEditable", labelsLayer.isLabelsEditable());
        }

        // "labeledSupported" is always written, even when "labeled" was skipped above.
        // readLabeledSupported can therefore tell an unsupported layer apart from a missing entry.
        aStyleProperties.putBoolean(aPrefix + "labeledSupported", aLayer.isLabeledSupported());

        if (aLayer instanceof TLcdGXYLayer) {
            TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
            // "selectionLabeled" exists only for TLcdGXYLayer instances. Other layer types never
            // write this key.
            aStyleProperties.putBoolean(aPrefix + "selectionLabeled", layer.isSelectionLabeled());
        }
        if (labelsLayer != null) {
            aStyleProperties.putBoolean(aPrefix + "labelsEditableSupported", labelsLayer.isLabelsEditableSupported());
        }
        // A null scale range writes no key. On decode, the layer then keeps its current range. The
        // screen resolution is passed so the interval can be converted between scales and stored
        // values.
        if (aLayer.getScaleRange() != null) {
            LcyPropertyUtils.writeScaleInterval(aStyleProperties, aPrefix + "scaleRange", aLayer.getScaleRange(), getScreenResolution());
        }
        if (aLayer.getLabelScaleRange() != null) {
            LcyPropertyUtils.writeScaleInterval(aStyleProperties, aPrefix + "labelScaleRange", aLayer.getLabelScaleRange(), getScreenResolution());
        }

        // Encode properties custom to particular grid layers
        if (aLayer instanceof TLcdMapGeorefGridLayer) {
            // Grid keys live under their own sub-prefix, for example
            // "layer.mapGeorefGridLayer.color" when aPrefix is "layer.". A layer matching several
            // of these types writes several independent groups.
            encodeGeorefGridLayer((TLcdMapGeorefGridLayer) aLayer, aPrefix + "mapGeorefGridLayer.", aStyleProperties);
        }
        if (aLayer instanceof GridProvider) {
            // The MGRS group uses the sub-prefix "MGRSGridLayer." under aPrefix. Its line and
            // label styles are delegated to the methods below.
            encodeMGRSGridLayer((GridProvider) aLayer, aPrefix + "MGRSGridLayer.", aStyleProperties);
        }
        if (aLayer instanceof ILcySnappable) {
            aStyleProperties.putBoolean(aPrefix + "snappingOn", ((ILcySnappable) aLayer).isSnappingOn());
        }
    }

    /**
     * Calls super.loadStyle rather than loadStyle because this class overrides loadStyle to
     * delegate here, so the unqualified call would recurse forever. The shared properties are
     * applied first, then the GXY-specific ones. "labeled" can only become true when the layer
     * supports labeling. A missing key keeps the current state, and that fallback is also masked
     * by isLabeledSupported().
     */
    public void decodeLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
        // Decode shared LcdGXYLayer properties
        super.loadStyle(aLayer, aPrefix, aStyleProperties);

        // Decode LcdGXYLayer properties
        aLayer.setLabeled(aLayer.isLabeledSupported() && aStyleProperties.getBoolean(aPrefix + "labeled", aLayer.isLabeled() && aLayer.isLabeledSupported()));
        if (aLayer instanceof TLcdGXYLayer) {
            TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
            // Scale ranges and selection labeling are restored only for TLcdGXYLayer instances,
            // even though encodeLayer writes the ranges for any layer that has them.
            layer.setScaleRange(LcyPropertyUtils.readScaleIntervalWithDefault(aStyleProperties, aPrefix + "scaleRange", layer.getScaleRange(), getScreenResolution()));
            layer.setLabelScaleRange(LcyPropertyUtils.readScaleIntervalWithDefault(aStyleProperties, aPrefix + "labelScaleRange", layer.getLabelScaleRange(), getScreenResolution()));
            layer.setSelectionLabeled(aStyleProperties.getBoolean(aPrefix + "selectionLabeled", layer.isSelectionLabeled()));
        }
        // Same optional-interface lookup as in encodeLayer. When the layer does not implement it,
        // no labels-editable state is touched.
        ILcdGXYEditableLabelsLayer layer = ILcdGXYEditableLabelsLayer.class.isInstance(aLayer) ? ILcdGXYEditableLabelsLayer.class.cast(aLayer) : null;
        if (layer != null) {
            // Forces labelsEditable to false when editing is unsupported, regardless of the stored
            // value.
            layer.setLabelsEditable(layer.isLabelsEditableSupported() && aStyleProperties.getBoolean(aPrefix + "labelsEditable", layer.isLabelsEditableSupported() && layer.isLabelsEditable()));
        }

        // Decode properties custom to particular grid layers
        if (aLayer instanceof TLcdMapGeorefGridLayer) {
            // The sub-prefix must match the one used in encodeLayer, or the stored colors will not
            // be found.
            decodeGeorefGridLayer(aStyleProperties, aPrefix + "mapGeorefGridLayer.", (TLcdMapGeorefGridLayer) aLayer);
        }
        if (aLayer instanceof GridProvider) {
            // The sub-prefix must match the one used in encodeLayer, or the stored grid styles
            // will not be found.
            decodeMGRSGridLayer(aStyleProperties, aPrefix + "MGRSGridLayer.", (GridProvider) aLayer);
        }
        // A missing "snappingOn" key keeps the layer's current snapping state.
        if (aLayer instanceof ILcySnappable) {
            ((ILcySnappable) aLayer).setSnappingOn(aStyleProperties.getBoolean(aPrefix + "snappingOn", ((ILcySnappable) aLayer).isSnappingOn()));
        }
    }

    /**
     * Loads the style properties into the given layer.
     *
     * @param aConfiguration contains the properties to be loaded.
     * @param aPrefix        the prefix for the property keys.
     * @param aGXYLayer      the layer to apply the properties to.
     */
    @Deprecated
    public void decodeLegacyLayer(ALcyProperties aConfiguration,
                                  String aPrefix,
                                  ILcdGXYLayer aGXYLayer) {
        // Pure delegation. Argument order differs from decodeLayer, and the layer comes last.
        decodeLayer(aGXYLayer, aPrefix, aConfiguration);
    }

    /**
     * Encodes the style properties of the given layer.
     *
     * @param aGXYLayer      the layer containing the properties to be saved.
     * @param aPrefix        the prefix for the property keys.
     * @param aConfiguration will contain the encoded style properties.
     */
    @Deprecated
    public void encodeLegacyLayer(ILcdGXYLayer aGXYLayer,
                                  String aPrefix,
                                  ALcyProperties aConfiguration) {
        // Pure delegation with the same argument order as encodeLayer.
        encodeLayer(aGXYLayer, aPrefix, aConfiguration);
    }

    /**
     * The key names here must stay identical to those read in decodeGeorefGridLayer.
     */
    private void encodeGeorefGridLayer(TLcdMapGeorefGridLayer aGXYLayer, String aPrefix, ALcyProperties aConfiguration) {
        aConfiguration.putColor(aPrefix + "color", aGXYLayer.getColor());
        aConfiguration.putColor(aPrefix + "labelColor", aGXYLayer.getLabelColor());
        aConfiguration.putColor(aPrefix + "zeroColor", aGXYLayer.getZeroColor());
    }

    /**
     * Every color falls back to the layer's current color, so a partial configuration changes only
     * the keys that are present.
     */
    private void decodeGeorefGridLayer(ALcyProperties aConfiguration, String aPrefix, TLcdMapGeorefGridLayer aGXYLayer) {
        aGXYLayer.setColor(aConfiguration.getColor(aPrefix + "color", aGXYLayer.getColor()));
        aGXYLayer.setLabelColor(aConfiguration.getColor(aPrefix + "labelColor", aGXYLayer.getLabelColor()));
        aGXYLayer.setZeroColor(aConfiguration.getColor(aPrefix + "zeroColor", aGXYLayer.getZeroColor()));
    }

    private  void encodeMGRSGridLayer(GridProvider aGridLayer, String aPrefix, ALcyProperties aStyleProperties) {
        encodeMGRSLineStyles(aGridLayer, aPrefix, aStyleProperties);
        encodeMGRSLabelStyles(aGridLayer, aPrefix, aStyleProperties);
    }

    public void encodeMGRSLineStyles(GridProvider aGridLayer, String aPrefix, ALcyProperties aStyleProperties) {
        GridPainter style = aGridLayer.getGrid();

        // Widths are stored as ints, so the cast truncates fractional widths. For example, 1.5 is
        // saved as 1, and a later decode restores 1.
        aStyleProperties.putInt(aPrefix + "primaryLineStyle." + "lineWidth", (int) style.getPrimaryLineWidth());
        aStyleProperties.putColor(aPrefix + "primaryLineStyle." + "color", style.getPrimaryLineColor());

        aStyleProperties.putInt(aPrefix + "secondaryLineStyle." + "lineWidth", (int) style.getSecondaryLineWidth());
        aStyleProperties.putColor(aPrefix + "secondaryLineStyle." + "color", style.getSecondaryLineColor());

        aStyleProperties.putInt(aPrefix + "tertiaryLineStyle." + "lineWidth", (int) style.getTertiaryLineWidth());
        aStyleProperties.putColor(aPrefix + "tertiaryLineStyle." + "color", style.getTertiaryLineColor());
    }

    public void encodeMGRSLabelStyles(GridProvider aGridLayer, String aPrefix, ALcyProperties aStyleProperties) {
        GridPainter style = aGridLayer.getGrid();

        // Each label level writes four keys with the suffixes foreground, haloColor, haloThickness
        // and font. The decode side reads exactly these names.
        aStyleProperties.putColor(aPrefix + "primaryLabelStyle." + "foreground", style.getPrimaryLabelColor());
        aStyleProperties.putColor(aPrefix + "primaryLabelStyle." + "haloColor", style.getPrimaryLabelHaloColor());
        aStyleProperties.putInt(aPrefix + "primaryLabelStyle." + "haloThickness", style.getPrimaryLabelHaloThickness());
        LcyPropertyUtils.writeFont(aStyleProperties, aPrefix + "primaryLabelStyle." + "font", style.getPrimaryLabelFont());

        aStyleProperties.putColor(aPrefix + "secondaryLabelStyle." + "foreground", style.getSecondaryLabelColor());
        aStyleProperties.putColor(aPrefix + "secondaryLabelStyle." + "haloColor", style.getSecondaryLabelHaloColor());
        aStyleProperties.putInt(aPrefix + "secondaryLabelStyle." + "haloThickness", style.getSecondaryLabelHaloThickness());
        LcyPropertyUtils.writeFont(aStyleProperties, aPrefix + "secondaryLabelStyle." + "font", style.getSecondaryLabelFont());

        aStyleProperties.putColor(aPrefix + "tertiaryLabelStyle." + "foreground", style.getTertiaryLabelColor());
        aStyleProperties.putColor(aPrefix + "tertiaryLabelStyle." + "haloColor", style.getTertiaryLabelHaloColor());
        aStyleProperties.putInt(aPrefix + "tertiaryLabelStyle." + "haloThickness", style.getTertiaryLabelHaloThickness());
        LcyPropertyUtils.writeFont(aStyleProperties, aPrefix + "tertiaryLabelStyle." + "font", style.getTertiaryLabelFont());

        aStyleProperties.putColor(aPrefix + "overlayLabelStyle." + "foreground", style.getOverlayLabelColor());
        aStyleProperties.putColor(aPrefix + "overlayLabelStyle." + "haloColor", style.getOverlayLabelHaloColor());
        aStyleProperties.putInt(aPrefix + "overlayLabelStyle." + "haloThickness", style.getOverlayLabelHaloThickness());
        LcyPropertyUtils.writeFont(aStyleProperties, aPrefix + "overlayLabelStyle." + "font", style.getOverlayLabelFont());
    }

    private void decodeMGRSGridLayer(ALcyProperties aStyleProperties, String aPrefix, GridProvider aGridLayer) {
        decodeMGRSLineStyles(aStyleProperties, aPrefix, aGridLayer);
        decodeMGRSLabelStyles(aStyleProperties, aPrefix, aGridLayer);
    }

    public void decodeMGRSLineStyles(ALcyProperties aStyleProperties, String aPrefix, GridProvider aGridLayer) {
        GridPainter style = aGridLayer.getGrid();

        // When a key is absent, the line widths default to 1, 2 and 3 for primary, secondary and
        // tertiary. They do not fall back to the painter's current values the way the layer
        // properties do.
        style.setPrimaryLineWidth(aStyleProperties.getInt(aPrefix + "primaryLineStyle." + "lineWidth", 1));
        style.setPrimaryLineColor(aStyleProperties.getColor(aPrefix + "primaryLineStyle." + "color", SampleColors.whiteHalf));

        style.setSecondaryLineWidth(aStyleProperties.getInt(aPrefix + "secondaryLineStyle." + "lineWidth", 2));
        style.setSecondaryLineColor(aStyleProperties.getColor(aPrefix + "secondaryLineStyle." + "color", SampleColors.whiteMedium));

        style.setTertiaryLineWidth(aStyleProperties.getInt(aPrefix + "tertiaryLineStyle." + "lineWidth", 3));
        style.setTertiaryLineColor(aStyleProperties.getColor(aPrefix + "tertiaryLineStyle." + "color", SampleColors.whiteNearOpaque));
    }

    public void decodeMGRSLabelStyles(ALcyProperties aStyleProperties, String aPrefix, GridProvider aGridLayer) {
        GridPainter style = aGridLayer.getGrid();

        style.setPrimaryLabelColor(aStyleProperties.getColor(aPrefix + "primaryLabelStyle." + "foreground", SampleColors.blackHalf));
        style.setPrimaryLabelHaloColor(aStyleProperties.getColor(aPrefix + "primaryLabelStyle." + "haloColor", TLinGridStyleUtil.PROMINENT_HALO_LABEL_COLOR));
        // A missing halo thickness resets to 1 and a missing color or font resets to the fixed
        // default. The grid's current style is overwritten either way.
        style.setPrimaryLabelHaloThickness(aStyleProperties.getInt(aPrefix + "primaryLabelStyle." + "haloThickness", 1));
        style.setPrimaryLabelFont(LcyPropertyUtils.readFont(aStyleProperties, aPrefix + "primaryLabelStyle." + "font", TLinGridStyleUtil.PROMINENT_LABEL_FONT));

        style.setSecondaryLabelColor(aStyleProperties.getColor(aPrefix + "secondaryLabelStyle." + "foreground", SampleColors.blackSeventy));
        style.setSecondaryLabelHaloColor(aStyleProperties.getColor(aPrefix + "secondaryLabelStyle." + "haloColor", TLinGridStyleUtil.ALTERNATE_HALO_LABEL_COLOR));
        style.setSecondaryLabelHaloThickness(aStyleProperties.getInt(aPrefix + "secondaryLabelStyle." + "haloThickness", 1));
        style.setSecondaryLabelFont(LcyPropertyUtils.readFont(aStyleProperties, aPrefix + "secondaryLabelStyle." + "font", TLinGridStyleUtil.ALTERNATE_LABEL_FONT));

        style.setTertiaryLabelColor(aStyleProperties.getColor(aPrefix + "tertiaryLabelStyle." + "foreground", SampleColors.blackEighty));
        style.setTertiaryLabelHaloColor(aStyleProperties.getColor(aPrefix + "tertiaryLabelStyle." + "haloColor", TLinGridStyleUtil.EXCEPTIONAL_HALO_LABEL_COLOR));
        style.setTertiaryLabelHaloThickness(aStyleProperties.getInt(aPrefix + "tertiaryLabelStyle." + "haloThickness", 1));
        style.setTertiaryLabelFont(LcyPropertyUtils.readFont(aStyleProperties, aPrefix + "tertiaryLabelStyle." + "font", TLinGridStyleUtil.EXCEPTIONAL_LABEL_FONT));

        // The overlay defaults come from GridPainter itself rather than from the sample color and
        // font tables used for the other three levels.
        style.setOverlayLabelColor(aStyleProperties.getColor(aPrefix + "overlayLabelStyle." + "foreground", GridPainter.DEFAULT_OVERLAY_LABEL_COLOR));
        style.setOverlayLabelHaloColor(aStyleProperties.getColor(aPrefix + "overlayLabelStyle." + "haloColor", GridPainter.DEFAULT_OVERLAY_LABEL_HALO_COLOR));
        style.setOverlayLabelHaloThickness(aStyleProperties.getInt(aPrefix + "overlayLabelStyle." + "haloThickness", 1));
        style.setOverlayLabelFont(LcyPropertyUtils.readFont(aStyleProperties, aPrefix + "overlayLabelStyle." + "font", GridPainter.DEFAULT_OVERLAY_LABEL_FONT));
    }

    /**
     * Reads painter properties from the given <code>ALcyProperties</code> and applies them to the given painter.
     *
     * @param aConfiguration contains the properties to be loaded.
     * @param aPrefix        the prefix for the property keys.
     * @param aModel         the model of the painter, used to determine the applicable properties.
     * @param aPainter       the painter to be applied with properties.
     */
    @Deprecated
    public void decodeLegacyPainter(ALcyProperties aConfiguration,
                                    String aPrefix,
                                    ILcdModel aModel,
                                    ILcdGXYPainter aPainter) {
        // Delegates with the screen resolution so that scale-dependent painter values convert
        // consistently with the layer scale ranges.
        PainterProperties.writePainterProperties(aConfiguration, aPrefix, aPainter, aModel, getScreenResolution());
    }

    /**
     * Writes the properties of a {@link ILcdGXYPainter} to the given <code>ALcyProperties</code>.
     *
     * @param aPainter       the painter to be encoded.
     * @param aPrefix        the prefix for the property keys.
     * @param aConfiguration will contain the encoded painter properties.
     */
    @Deprecated
    public void encodeLegacyPainter(ILcdGXYPainter aPainter,
                                    String aPrefix,
                                    ALcyProperties aConfiguration) {
        PainterProperties.readPainterProperties(aPainter, aPrefix, aConfiguration, getScreenResolution());
    }

    /**
     * Reads label painter properties from the given <code>{@link ALcyProperties}</code> and applies them to the
     * given label painter.
     *
     * @param aConfiguration        contains the properties to be loaded.
     * @param aPrefix               the prefix for the property keys.
     * @param aLabelPainter         the ILcdGXYLabelPainter to be applied with properties.
     * @param aModel			     the model of the label painter, used to determine the applicable properties.
     */
    @Deprecated
    public void decodeLegacyLabelPainter(ALcyProperties aConfiguration,
                                         String aPrefix,
                                         ILcdGXYLabelPainter aLabelPainter,
                                         ILcdModel aModel) {
        LabelPainterProperties.writeLabelPainterProperties(aConfiguration, aPrefix, aLabelPainter, aModel);
    }

    /**
     * Writes the properties of a {@link ILcdGXYLabelPainter} to the given <code>ALcyProperties</code>.
     *
     * @param aLabelPainter the ILcdGXYLabelPainter from which to retrieve properties.
     * @param aPrefix       the prefix for the property keys.
     * @param aConfiguration      will contain the encoded label painter properties.
     */
    @Deprecated
    public void encodeLegacyLabelPainter(ILcdGXYLabelPainter aLabelPainter, String aPrefix,
                                         ALcyProperties aConfiguration) {
        LabelPainterProperties.readLabelPainterProperties(aLabelPainter, aPrefix, aConfiguration);
    }

    /**
     * Reads color maps from the passed <code>ALcyProperties</code>.
     *
     * @param aPrefix        the prefix for the property keys.
     * @param aConfiguration contains the properties to be loaded.
     * @return a decoded color map.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public TLcdColorMap decodeColorMap(ALcyProperties aConfiguration, String aPrefix) throws NullPointerException, IllegalArgumentException {
        // Any NullPointerException or IllegalArgumentException from the color-map reader
        // propagates to the caller unchanged.
        return PainterProperties.readColorMap(aConfiguration, aPrefix);
    }

    /**
     * Encodes a color map to the given <code>ALcyProperties</code>.
     *
     * @param aColorMap      the color map being saved.
     * @param aPrefix        the prefix for the property keys.
     * @param aConfiguration will contain the encoded color map.
     */
    public void encodeColorMap(TLcdColorMap aColorMap, String aPrefix, ALcyProperties aConfiguration) {
        PainterProperties.writeColorMap(aColorMap, aPrefix, aConfiguration);
    }

    /**
     * Casts without checking the type, so passing a layer that is not an ILcdGXYLayer throws
     * ClassCastException.
     */
    @Override
    public void loadStyle(ILcdLayer layer, String aPrefix, ALcyProperties aConfiguration) {
        decodeLayer((ILcdGXYLayer) layer, aPrefix, aConfiguration);
    }

    /**
     * Casts without checking the type, so passing a layer that is not an ILcdGXYLayer throws
     * ClassCastException.
     */
    @Override
    public void saveStyle(ILcdLayer layer, String aPrefix, ALcyProperties aConfiguration) {
        encodeLayer((ILcdGXYLayer) layer, aPrefix, aConfiguration);
    }
}
