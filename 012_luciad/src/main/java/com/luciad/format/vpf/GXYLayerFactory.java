/*
 * Turns VPF property sets into GXY layers. Each create method decodes the properties into a model
 * with TLcdVPFModelDecoder. buildLayer then wraps that model in a LayerPainterProvider and sets
 * its pen, transformation class, icon and painters from a VpfStyleProvider, and an optional clip
 * bound is attached afterwards. Painter and label painter providers are cached per feature-class
 * table in two hashtables shared by every layer this factory builds. addLayers hands each created
 * layer to the view, so a view must be set before it runs, and the factory's own style provider is
 * used whenever a create method receives null.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.vpf.PainterRegistry;
import com.luciad.internal.util.logging.TraceSwitch;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.GeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TopocentricReference;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGeoid2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.util.Buffer;
import com.luciad.util.CreationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.BasicLabelPainter;
import com.luciad.view.gxy.BasicPen;
import com.luciad.view.gxy.LabelPainterProvider;
import com.luciad.view.gxy.Layer;
import com.luciad.view.gxy.LineLabelPainter;
import com.luciad.view.gxy.PainterProvider;
import com.luciad.view.gxy.Pen;
import com.luciad.view.gxy.View;
import com.luciad.view.gxy.painter.IconPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.TextPainter;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.GridPen;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Creates GXY layers for VPF models.
 */
@Deprecated
public class GXYLayerFactory {

    /**
     * Static and non-final: setClassTraceOn and setTraceOn replace it, so the change is seen by
     * every instance and by isTraceOn.
     */
    private static Logger sLogger = LoggerFactory.getLogger(GXYLayerFactory.class.getName());

    /**
     * Transient, so it is not kept when the factory is serialized; subclasses reach it through
     * getBuffer.
     */
    private transient Buffer fBuffer;
    private boolean tracing = false;
    /**
     * When true, buildLayer gives each new layer a scale range from the style provider; layers
     * built earlier are not changed.
     */
    private boolean scaleRangeEnabled = false;
    private View view;
    private VpfStyleProvider layerFactoryModel;
    /**
     * Keyed by the feature class's VPFTable; an entry is made on first use and reused for later
     * layers of the same table, whatever style provider those later calls pass.
     */
    private Hashtable painterProviders = new Hashtable();
    /**
     * Keyed like painterProviders, but tables whose label painter provider is null (feature type
     * 3) are never stored, so their provider is rebuilt on each call.
     */
    private Hashtable labelPainterProviders = new Hashtable();

    /**
     * Constructs a layer factory with the default layer factory model.
     *
     * @param aView the GXY view on which layers will be added.
     * @param aBuffer_FY the buffer.
     */
    public GXYLayerFactory(View aView, Buffer aBuffer_FY) {
        this(aView, new VpfStyleProvider2(), aBuffer_FY);
    }

    /**
     * Constructs a layer factory with a specified layer factory model; null selects the default one.
     *
     * @param aModel the specified layer factory model.
     * @param aView the GXY view on which layers will be added.
     * @param aBuffer_FY the buffer.
     */
    public GXYLayerFactory(View aView, VpfStyleProvider aModel, Buffer aBuffer_FY) {
        fBuffer = aBuffer_FY;
        view = aView;
        // A null provider falls back to a new VpfStyleProvider2 here, unlike setLayerFactoryModel,
        // which rejects null.
        layerFactoryModel = aModel != null ? aModel : new VpfStyleProvider2();
    }

    /**
     * Returns the layer factory model.
     */
    public VpfStyleProvider getLayerFactoryModel() {
        return layerFactoryModel;
    }

    /**
     * Sets the layer factory model.
     */
    public void setLayerFactoryModel(VpfStyleProvider aModel) {
        if (aModel == null) {
            throw new IllegalArgumentException("Null value for ILcdVPFLayerFactoryModel is not allowed.");
        } else {
            layerFactoryModel = aModel;
        }
    }

    /**
     * Specifies the view on which the created GXY layers will be added.
     */
    public void setGXYView(View aView) {
        // Not checked for null; addLayers calls addLayer on this field for every non-null layer it
        // creates.
        view = aView;
    }

    protected Buffer getBuffer() {
        return fBuffer;
    }

    boolean isTracing() {
        return tracing;
    }

    public static void setClassTraceOn(boolean b) {
        // Wraps the current logger in a class-wide switch and stores the result back in the static
        // field.
        sLogger = TraceSwitch.forClass(sLogger, b);
    }

    public void setTraceOn(boolean b) {
        // Although the switch is per instance, the result is written to the static field, so the
        // logger of every instance changes.
        sLogger = TraceSwitch.forInstance(sLogger, this, b);
    }

    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    public Layer createLayer(Properties aPrp)
            throws CreationException {
        // Uses the in-memory model type; a decode failure is logged and yields null rather than an
        // exception.
        return createLayerFromSecondary(aPrp, layerFactoryModel);
    }

    public Layer createLayerSilently(Properties aPrp) {
        // Same as createLayer but with the on-the-fly model type.
        return createLayerFromPrimary(aPrp, layerFactoryModel);
    }

    public Layer createLayerFromPrimary(Properties aPrp, VpfStyleProvider aModel) {
        // A null provider falls back to the factory's current one.
        VpfStyleProvider model = aModel != null ? aModel : getLayerFactoryModel();
        try {
            // decode the specified property set into a model
            TLcdVPFModelDecoder lDecoder = new TLcdVPFModelDecoder();
            // ON_THE_FLY_MODEL is the only difference from createLayerFromSecondary.
            lDecoder.setModelType(VpfModelType.ON_THE_FLY_MODEL);
            ILcdModel lMdl = lDecoder.decodeProperties(aPrp);
            LayerPainterProvider lLayer = buildLayer(lMdl, model);

            // register an optional clip shape
            try {
                // An IOException from decodeBounds leaves the clip bounds null, so applyOnInteract
                // does not restrict the area.
                lLayer.setClipBounds(VpfPropertyHelper.decodeBounds(aPrp));
            } catch (IOException e) {
                // no clip shape found, don't clip
            }

            return lLayer;
        } catch (IOException exc) {
            // The failure is logged and the method falls through to return null; addLayers skips
            // null layers.
            sLogger.error(exc.getMessage(), exc);
        }
        return null;
    }

    public Layer createLayerFromSecondary(Properties aPrp, VpfStyleProvider aModel)
            throws CreationException {
        VpfStyleProvider model = aModel != null ? aModel : getLayerFactoryModel();
        try {
            // decode the specified property set into a model
            TLcdVPFModelDecoder lDecoder = new TLcdVPFModelDecoder();
            // IN_MEMORY_MODEL is the only difference from createLayerFromPrimary.
            lDecoder.setModelType(VpfModelType.IN_MEMORY_MODEL);
            ILcdModel lMdl = lDecoder.decodeProperties(aPrp);
            LayerPainterProvider lLayer = buildLayer(lMdl, model);

            // register an optional clip shape
            try {
                lLayer.setClipBounds(VpfPropertyHelper.decodeBounds(aPrp));
            } catch (IOException e) {
                // no clip shape found, don't clip
            }

            return lLayer;
        } catch (IOException exc) {
            sLogger.error(exc.getMessage(), exc);
        }
        return null;
    }

    /**
     * Configures a layer for a model that is already decoded; the model descriptor must be a
     * VpfModel, or the cast throws ClassCastException.
     */
    private LayerPainterProvider buildLayer(ILcdModel aMdl, VpfStyleProvider aModel) {
        // create the layer for the model's feature class
        VPFTable lTable = ((VpfModel) aMdl.getModelDescriptor()).getFeatureClass();
        LayerPainterProvider lLayer = new LayerPainterProvider(lTable);
        lLayer.setModel(aMdl);
        // The layer is labelled with the table name, is selectable and not editable, and labels
        // its selection.
        lLayer.setLabel(lTable.getName());
        lLayer.setSelectable(true);
        lLayer.setEditable(false);
        lLayer.setSelectionLabeled(true);

        if (scaleRangeEnabled) {
            // The range is taken from the provider's getLabelStyle for the table.
            lLayer.setScaleRange(aModel.getLabelStyle(lTable));
        }

        // register an icon for the layer
        lLayer.setIcon(aModel.getSymbolIcon(lTable));

        // pick the appropriate GXY pen
        ILcdModelReference lRef = aMdl.getModelReference();
        // The transformation class and the pen are both chosen from the model reference. An
        // unrecognised reference gets a null class and a BasicPen.
        lLayer.setModelXYWorldTransfoClass(getTransformerClass(lRef));
        lLayer.setGXYPen(createPen(lRef));

        // reuse the painter provider cached for the feature class, or create one
        PainterProvider lGXYPainterProvider = (PainterProvider) painterProviders.get(lTable);
        // On a miss, the provider of this call builds the painter, which is then stored for every
        // later layer of the table.
        if (lGXYPainterProvider == null) {
            lGXYPainterProvider = createPainterProvider(lTable, aModel);
            painterProviders.put(lTable, lGXYPainterProvider);
        }
        lLayer.setGXYPainterProvider(lGXYPainterProvider);

        // do the same for the label painter
        LabelPainterProvider lGXYLabelPainterProvider = (LabelPainterProvider) labelPainterProviders.get(lTable);
        if (lGXYLabelPainterProvider == null) {
            lGXYLabelPainterProvider = createLabelPainterProvider(lTable, aModel);
            // Hashtable rejects null values with a NullPointerException, so a null result (text
            // tables) goes to the layer without being cached.
            if (lGXYLabelPainterProvider != null) {
                labelPainterProviders.put(lTable, lGXYLabelPainterProvider);
            }
        }
        lLayer.setGXYLabelPainterProvider(lGXYLabelPainterProvider);

        return lLayer;
    }

    /**
     * Creates a layer for each Properties object of the enumeration and adds it to the view.
     *
     * @param aPrps an enumeration of Properties.
     */
    public void addLayers(Enumeration aPrps)
            throws CreationException {
        Layer lLayer;

        // Each element must be a Properties object, or the cast throws ClassCastException.
        while (aPrps.hasMoreElements()) {
            lLayer = createLayer((Properties) aPrps.nextElement());

            if (lLayer != null) {
                view.addLayer(lLayer);
            }
        }
    }

    /**
     * The checks run in order, so a reference that implements several of these interfaces gets the
     * first match; one that is both geodetic and grid gets TLcdGeodetic2Grid.
     */
    Class getTransformerClass(ILcdModelReference aRef) {
        if (aRef instanceof ILcdGeodeticReference) {
            return TLcdGeodetic2Grid.class;
        } else if (aRef instanceof ILcdGridReference) {
            return TLcdGrid2Grid.class;
        } else if (aRef instanceof GeoidReference) {
            return TLcdGeoid2Grid.class;
        } else if (aRef instanceof TopocentricReference) {
            return TLcdTopocentric2Grid.class;
        } else if (aRef instanceof ILcdGeocentricReference) {
            return TLcdGeocentric2Grid.class;
        } else {
            return null;
        }
    }

    /**
     * Uses the same order as getTransformerClass. Geodetic and geoid references get a GeodeticPen
     * and grid references a GridPen; everything else, including null, gets a BasicPen.
     */
    Pen createPen(ILcdModelReference aRef) {
        if (aRef instanceof ILcdGeodeticReference) {
            return new GeodeticPen();
        } else if (aRef instanceof ILcdGridReference) {
            return new GridPen();
        } else if (aRef instanceof GeoidReference) {
            return new GeodeticPen();
        } else if (aRef instanceof TopocentricReference) {
            return new BasicPen();
        } else if (aRef instanceof ILcdGeocentricReference) {
            return new BasicPen();
        } else {
            return new BasicPen();
        }
    }

    /**
     * Chooses the painter by the table's feature type (0 to 3, other values fall to the default)
     * in two branches. One branch runs when the PainterRegistry has an entry for the library's
     * table description; the other builds the painter from the style provider when there is none.
     */
    protected PainterProvider createPainterProvider(VPFTable aTable, VpfStyleProvider aModel) {
        // specialized painters are used when the registry knows the library's table description
        PainterRegistry lDD = PainterRegistry.getInstance();
        // The lookup key is the table description of the database that owns the table.
        Object lPainter = lDD.lookup(aTable.getDatabase().getDatabase().getTableDescription());
        if (lPainter == null) {
            switch (aTable.getFeatureType()) {
                case 0: {
                    // icon painter
                    IconPainter lPainterProvider = new IconPainter();
                    // The painter's normal icon is the provider's line icon, and its selection
                    // icon is the area icon.
                    ILcdIcon lLineIcon = aModel.getLineIcon(aTable);
                    ILcdIcon lAreaIcon = aModel.getAreaIcon(aTable);
                    lPainterProvider.setIcon(lLineIcon);
                    lPainterProvider.setSelectionIcon(lAreaIcon);
                    return lPainterProvider;
                }
                case 1:
                case 2: {
                    // shape painter; only type 2 gets a fill style
                    TLcdGXYShapePainter lPainterProvider = new TLcdGXYShapePainter();

                    // Both shape types take their line style from the provider's getPointStyle.
                    lPainterProvider.setLineStyle(aModel.getPointStyle(aTable));

                    // Feature type 1 gets mode 4 and no fill style. Type 2 gets mode 1 when the
                    // provider reports the table visible, else mode 0, plus a fill style from
                    // getLineStyle.
                    if (aTable.getFeatureType() == 1) {
                        lPainterProvider.setMode(4);
                    } else {
                        if (aModel.isVisible(aTable)) {
                            lPainterProvider.setMode(1);
                        } else {
                            lPainterProvider.setMode(0);
                        }
                        lPainterProvider.setFillStyle(aModel.getLineStyle(aTable));
                    }

                    return lPainterProvider;
                }
                case 3: {
                    // create a painter for texts given the appropriate styles
                    TextPainter lPainterProvider = new TextPainter();

                    Color lColor = aModel.getColor(aTable);
                    Font lFont = aModel.getFont(aTable);
                    // The same colour is passed for both colour arguments of the font style.
                    final FontStyle fontStyle = new FontStyle(lColor, lColor, lFont, aTable);
                    lPainterProvider.setFontStyle(fontStyle);

                    return lPainterProvider;
                }
                // Unknown feature types get an IconPainter with no icon set.
                default: {
                    // default painter implementation
                    return new IconPainter();
                }
            }
        } else {
            switch (aTable.getFeatureType()) {
                case 0: {
                    // With a registry entry, type 0 features use a VpfIconObject built from the
                    // table description instead of provider styles.
                    VpfIconObject lGeometryObject = new VpfIconObject(aTable.getDatabase().getDatabase().getTableDescription());
                    return lGeometryObject;
                }
                case 1: {
                    VpfGeometryObject lGeometryObject = new VpfGeometryObject(aTable.getDatabase().getDatabase().getTableDescription());
                    // Type 1 gets mode 4, as in the shape painter branch; type 2 keeps the
                    // object's default mode.
                    lGeometryObject.setMode(4);
                    return lGeometryObject;
                }
                case 2: {
                    VpfGeometryObject lGeometryObject = new VpfGeometryObject(aTable.getDatabase().getDatabase().getTableDescription());
                    return lGeometryObject;
                }
                // Text features are painted the same way in both branches.
                case 3: {
                    // create a painter for texts given the appropriate styles
                    TextPainter lPainterProvider = new TextPainter();

                    Color lColor = aModel.getColor(aTable);
                    Font lFont = aModel.getFont(aTable);
                    final FontStyle fontStyle = new FontStyle(lColor, lColor, lFont, aTable);
                    lPainterProvider.setFontStyle(fontStyle);

                    return lPainterProvider;
                }
                default: {
                    // default painter implementation
                    return new IconPainter();
                }
            }
        }
    }

    /**
     * Returns a line label painter for type 1, null for type 3 and a basic label painter for every
     * other type, including 0. Feature indices are set only when the provider is a
     * VpfStyleProvider2.
     */
    protected LabelPainterProvider createLabelPainterProvider(VPFTable aTable, VpfStyleProvider aModel) {
        switch (aTable.getFeatureType()) {
            case 1: {
                LineLabelPainter lLabelPainterProvider = new LineLabelPainter();
                // Tests aModel, so feature indices come from the provider that was passed.
                if (aModel instanceof VpfStyleProvider2) {
                    // Other providers leave the painter's feature indices at their defaults.
                    lLabelPainterProvider.setFeatureIndices(((VpfStyleProvider2) aModel).intArray(aTable));
                }
                return lLabelPainterProvider;
            }
            case 2: {
                BasicLabelPainter lLabelPainterProvider = new BasicLabelPainter();
                if (aModel instanceof VpfStyleProvider2) {
                    lLabelPainterProvider.setFeatureIndices(((VpfStyleProvider2) aModel).intArray(aTable));
                }
                return lLabelPainterProvider;
            }
            case 3: {
                // no labeling on texts
                return null;
            }
            default: {
                BasicLabelPainter lLabelPainterProvider = new BasicLabelPainter();
                if (aModel instanceof VpfStyleProvider2) {
                    lLabelPainterProvider.setFeatureIndices(((VpfStyleProvider2) aModel).intArray(aTable));
                }
                return lLabelPainterProvider;
            }
        }
    }

    public boolean isScaleRangeEnabled() {
        return scaleRangeEnabled;
    }

    public void setScaleRangeEnabled(boolean aScaleRangeEnabled) {
        // Only affects layers built after the call.
        scaleRangeEnabled = aScaleRangeEnabled;
    }
}
