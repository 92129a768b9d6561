/*
 * Static helpers that move a layer's style properties to and from workspace properties and build
 * default GXY labeling parts. Encoding copies the layer's properties, optionally converts them,
 * renames the key prefix and merges them into the target. Decoding renames, copies and converts,
 * then either stores the result directly or routes it through the painter set's a and b callbacks.
 * bindStyleListeners keeps painter and layer connected after setup. The label-type search picks
 * the data type whose property name becomes the default label expression.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.provider.b_2;
import com.luciad.internal.lucy.map.aU;
import com.luciad.internal.lucy.map.g_2;
import com.luciad.internal.samples.gxy.common.labels.DefaultGXYLabelingAlgorithmProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.a.F;
import com.luciad.view.gxy.labeling.algorithm.a.K;
import com.luciad.view.gxy.labeling.algorithm.a.Q;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LabelStyles {
    private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(LabelStyles.class.getName());

    private LabelStyles() {
    }

    /**
     * Works on a fresh TLcyStringProperties copy of the layer's properties, so conversion and
     * renaming act on the copy; the result is merged into aStyle and overwrites any keys the two
     * share.
     */
    public static void encodeProperties(com.luciad.internal.lucy.util.d.a.a aPreferenceBinding, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.internal.lucy.k.c aLayer, String aPrefixSource, String aPrefixTarget, ALcyProperties aStyle) {
        ALcyProperties temp = new com.luciad.lucy.util.properties.TLcyStringProperties();
        temp.putAll(aLayer.dmk().getProperties());
        // Conversion needs both the binding and the codec; if either is null, the values are
        // written as the layer stores them.
        if (aPreferenceBinding != null && aCodec != null) {
            aPreferenceBinding.a(aCodec, temp);
        } else {
            sLogger.debug("The properties object is not converted before encoding.");
        }
        // Only differing prefixes wrap temp in l with both prefixes; equal prefixes pass temp
        // through unchanged.
        if (!aPrefixTarget.equals(aPrefixSource)) {
            temp = new com.luciad.internal.lucy.util.d.l(aPrefixSource, aPrefixTarget, temp);
        }
        aStyle.putAll(temp);
    }

    /**
     * Same flow as encodeProperties, but conversion is the converter's g step, which needs no
     * workspace codec.
     */
    public static void encodePropertiesWith(com.luciad.lucy.util.e.a.d aConverter, com.luciad.internal.lucy.k.c aLayer, String aPrefixSource, String aPrefixTarget, ALcyProperties aStyle) {
        ALcyProperties temp = new com.luciad.lucy.util.properties.TLcyStringProperties();
        temp.putAll(aLayer.dmk().getProperties());
        if (aConverter != null) {
            aConverter.g(temp);
        } else {
            sLogger.debug("The properties object is not converted before encoding.");
        }
        if (!aPrefixTarget.equals(aPrefixSource)) {
            temp = new com.luciad.internal.lucy.util.d.l(aPrefixSource, aPrefixTarget, temp);
        }
        aStyle.putAll(temp);
    }

    /**
     * Decoding entry for workspace restore: convertProperties fills a fresh properties object,
     * then applyProperties hands it to the layer or the painter set.
     */
    public static <T extends com.luciad.view.ILcdLayer> void decodeProperties(com.luciad.internal.lucy.util.d.a.a aPreferenceBinding, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, ALcyProperties aStyle, String aPrefixSource, String aPrefixTarget, T aLayer, b_2<T> aPainter, boolean aDirectApplyStyle) {
        com.luciad.lucy.util.properties.TLcyStringProperties tempTarget = new com.luciad.lucy.util.properties.TLcyStringProperties();
        // A null converter means only the binding and codec pair can convert on this path.
        convertProperties(aPreferenceBinding, aCodec, null, aPrefixSource, aStyle, aPrefixTarget, tempTarget);

        applyProperties(tempTarget, aPrefixTarget, aPainter, aDirectApplyStyle, aLayer);
    }

    public static <T extends com.luciad.view.ILcdLayer> void decodePropertiesWith(com.luciad.lucy.util.e.a.d aConverter, ALcyProperties aStyle, String aPrefixSource, String aPrefixTarget, T aLayer, b_2<T> aPainter, boolean aDirectApplyStyle) {
        com.luciad.lucy.util.properties.TLcyStringProperties tempTarget = new com.luciad.lucy.util.properties.TLcyStringProperties();
        // Null binding and codec make convertProperties fall through to the converter's h step.
        convertProperties(null, null, aConverter, aPrefixSource, aStyle, aPrefixTarget, tempTarget);

        applyProperties(tempTarget, aPrefixTarget, aPainter, aDirectApplyStyle, aLayer);
    }

    /**
     * Renames the prefix when needed, copies aStyle into aPropertiesTemp through
     * TLcyStringProperties.c, then converts the copy in place. The binding and codec pair takes
     * priority over the converter; with neither, only a debug message is logged.
     */
    private static void convertProperties(com.luciad.internal.lucy.util.d.a.a aPreferenceBinding, com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, com.luciad.lucy.util.e.a.d aConverter, String aPrefixSource, ALcyProperties aStyle, String aPrefixTarget, ALcyProperties aPropertiesTemp) {
        if (!aPrefixSource.equals(aPrefixTarget)) {
            aStyle = new com.luciad.internal.lucy.util.d.l(aPrefixSource, aPrefixTarget, aStyle);
        }
        com.luciad.lucy.util.properties.TLcyStringProperties.c(aStyle, aPropertiesTemp);

        if (aPreferenceBinding != null && aCodec != null) {
            aPreferenceBinding.b(aCodec, aPropertiesTemp);
        } else if (aConverter != null) {
            aConverter.h(aPropertiesTemp);
        } else {
            sLogger.debug("The properties object is not converted after decoding.");
        }
    }

    /**
     * The layer must implement k.c, or the casts below throw ClassCastException.
     */
    private static <T extends com.luciad.view.ILcdLayer> void applyProperties(ALcyProperties aProperties, String aPrefixTarget, b_2<T> aPainter, boolean aDirectApplyStyle, T aLayer) {
        // Direct apply stores the decoded properties in the layer and skips both painter
        // callbacks.
        if (aDirectApplyStyle) {
            ((com.luciad.internal.lucy.k.c) aLayer).dmk().getProperties().putAll(aProperties);
        } else {
            // Empty decoded properties skip the a callback, but b still runs, so the layer's
            // properties are refreshed from the painter either way.
            if (!aProperties.isEmpty()) {
                notifyStyleApplied(aProperties, aPrefixTarget, aPainter, aLayer);
            }
            // b fills this fresh object, which is then merged into the layer's properties.
            com.luciad.lucy.util.properties.TLcyStringProperties propertiesTemp = new com.luciad.lucy.util.properties.TLcyStringProperties();
            notifyStyleChanged(aLayer, aPrefixTarget, aPainter, propertiesTemp);

            ((com.luciad.internal.lucy.k.c) aLayer).dmk().getProperties().putAll(propertiesTemp);
        }
    }

    /**
     * Hands aProperties to the painter's b callback; applyProperties passes an empty object here
     * and merges it into the layer afterward.
     */
    private static <T extends com.luciad.view.ILcdLayer> void notifyStyleChanged(T aLayer, String aPrefixTarget, b_2<T> aPainter, ALcyProperties aProperties) {
        aPainter.b(aLayer, aPrefixTarget, aProperties);
    }

    /**
     * Hands the decoded properties to the painter's a callback for this layer and prefix.
     */
    private static <T extends com.luciad.view.ILcdLayer> void notifyStyleApplied(ALcyProperties aProperties, String aPrefixTarget, b_2<T> aPainter, T aLayer) {
        aPainter.a(aLayer, aPrefixTarget, aProperties);
    }

    /**
     * The layer must implement k.c, since it is cast unchecked here.
     */
    public static <T extends com.luciad.view.ILcdLayer> void bindStyleListeners(T aLayer, b_2<T> aPainter, String aLayerName) {
        com.luciad.internal.lucy.k.c modelBackedView = (com.luciad.internal.lucy.k.c) aLayer;

        // Passes the stored properties through b once, before either listener is registered.
        notifyStyleChanged(aLayer, aLayerName, aPainter, modelBackedView.dmk().getProperties());

        // Both listeners receive the same two-slot array holding both of them; one watches the
        // layer and the other watches its properties object.
        PropertyChangeListener[] listeners = new PropertyChangeListener[2];
        listeners[0] = new LayerPropertyListener(modelBackedView, listeners, aLayer, aLayerName, aPainter);
        aLayer.addPropertyChangeListener(listeners[0]);

        listeners[1] = new StylePropertyListener(aLayer, listeners, modelBackedView, aLayerName, aPainter);
        modelBackedView.dmk().getProperties().addPropertyChangeListener(listeners[1]);
    }

    /**
     * Builds a bP with both icon providers cleared and fixed symbols, blue for normal and red for
     * selected, each made with TLcdSymbol(9, 12, color).
     */
    public static bP createDefaultIconProvider() {
        bP codec = new bP();
        codec.setIconProvider(null);
        codec.setSelectedIconProvider(null);
        TLcdSymbol size = new TLcdSymbol(9, 12, Color.blue);
        TLcdSymbol selectedSize = new TLcdSymbol(9, 12, Color.red);
        codec.setIcon(size);
        codec.setSelectedIcon(selectedSize);
        return codec;
    }

    /**
     * Argument order changes: the LabelPlacementProvider constructor takes the properties first,
     * then the prefix.
     */
    public static com.luciad.lucy.map.d.a createLabelPlacementProvider(String aPrefix, ALcyProperties aAlgorithmStyleProperties, ILcdFilter<ILcdGXYLayer> aLayerFilter) {
        return new LabelPlacementProvider(aAlgorithmStyleProperties, aPrefix, aLayerFilter);
    }

    /**
     * Builds a provider around a K algorithm, with an F grouper and a Q algorithm for selected
     * labels.
     */
    public static ILcdGXYLabelLabelingAlgorithmProvider<com.luciad.view.gxy.labeling.algorithm.a_2> createLabelingAlgorithmProvider(ILcdGXYLayer aLayer) {
        K algorithm = new K();
        Q selectedAlgorithm = new Q();
        F grouper = new F();

        DefaultGXYLabelingAlgorithmProvider labelingAlgorithmProvider = new DefaultGXYLabelingAlgorithmProvider(algorithm);
        labelingAlgorithmProvider.b(grouper);
        labelingAlgorithmProvider.a(selectedAlgorithm);

        // Only aU layers get a priority provider, taken from g_2.F and shared by all three parts;
        // for other layers none is set here.
        if (aLayer instanceof aU) {
            g_2 provider = g_2.F(aLayer);

            algorithm.setLabelPriorityProvider(provider);
            selectedAlgorithm.setLabelPriorityProvider(provider);
            grouper.setLabelPriorityProvider(provider);
        }
        return (ILcdGXYLabelLabelingAlgorithmProvider) labelingAlgorithmProvider;
    }

    /**
     * Utility that extracts the label expressions for the given model: the name of its label property,
     * or an empty array when no label property is found.
     */
    public static String[] getLabelPropertyNames(com.luciad.model.ILcdModel aModel) {
        // Never returns null. It returns an empty array when there is no model, the descriptor is
        // not a com.luciad.model.ILcdDataModelDescriptor, or no type or property is found, and at most one name
        // otherwise.
        String[] labels = new String[0];
        if (aModel != null && aModel.getModelDescriptor() instanceof com.luciad.model.ILcdDataModelDescriptor) {
            TLcdDataType dataType = findLabelType(aModel, (com.luciad.model.ILcdDataModelDescriptor) aModel.getModelDescriptor());
            if (dataType != null) {
                // A null result keeps the empty array; otherwise the property's name becomes the
                // single expression.
                TLcdDataProperty property = com.luciad.internal.samples.gxy.common.labels.a.K(Collections.singleton(dataType));
                if (property != null) {
                    labels = new String[1];
                    labels[0] = property.getName();
                }
            }
        }
        return labels;
    }

    /**
     * Finds the data type whose properties should be used to label the given model.
     * In case there are no or multiple element types, a warning will be logged
     * with detailed information.
     *
     * @param aModel       The model that the types come from; its first element is inspected when there are several types.
     * @param aModelElement The model descriptor
     * @return the data type that should be used to label the model by default,
     * or null when no default label can be determined
     */
    public static TLcdDataType findLabelType(com.luciad.model.ILcdModel aModel, com.luciad.model.ILcdDataModelDescriptor aModelElement) {
        // Search order: a single type accepted by K; two types that include TMI, taking the other
        // one; the type of the first element of an integer-indexed model; the first type holding
        // the property K returns for the whole set; finally the first type with any properties.
        if (aModelElement == null) {
            return null;
        }
        Set<TLcdDataType> elementTypes = (Set<TLcdDataType>) aModelElement.getModelElementTypes();
        // A one-type set whose type yields null from K does not return here and goes on to the
        // later steps.
        if (elementTypes != null && elementTypes.size() == 1 && com.luciad.internal.samples.gxy.common.labels.a.K(elementTypes) != null) {
            return elementTypes.iterator().next();
        }
        if (elementTypes != null && elementTypes.size() == 2 && elementTypes.contains(com.luciad.model.a.a.d.TMI)) {
            // Two types of which one is TMI: use the other one.
            TLcdDataType foundType = null;
            Iterator<TLcdDataType> iterator = elementTypes.iterator();
            // In a two-element set that contains TMI, the loop stops on the other element.
            while (iterator.hasNext() && foundType == null) {
                TLcdDataType elementType = iterator.next();
                if (elementType != com.luciad.model.a.a.d.TMI) {
                    foundType = elementType;
                }
            }
            // If K finds nothing for that type, the search continues below instead of returning
            // null.
            if (com.luciad.internal.samples.gxy.common.labels.a.K(Collections.singleton(foundType)) != null) {
                return foundType;
            }
        }

        // If the element types contain the same type as the first element, we presume that the model contains only one type, so pick it.
        if (elementTypes != null && aModel instanceof com.luciad.model.ILcdIntegerIndexedModel) {
            // The first element is read under the model's read lock, which try-with-resources
            // releases even on an exception; that element must be an ILcdDataObject or the cast
            // throws.
            try (com.luciad.util.concurrent.TLcdLockUtil.Lock acquired = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
                // An empty model skips this step.
                if (((com.luciad.model.ILcdIntegerIndexedModel) aModel).size() > 0) {
                    TLcdDataType type = ((ILcdDataObject) ((com.luciad.model.ILcdIntegerIndexedModel) aModel).elementAt(0)).getDataType();
                    if (elementTypes.contains(type)) {
                        // This branch logs at debug level, unlike the warn-level call below.
                        if (sLogger.isDebugEnabled()) {
                            warnAmbiguousTypes(aModelElement, elementTypes);
                        }
                        return type;
                    }
                }
            }
        }

        // Log a warning when there are no or multiple element types.
        if (sLogger.isWarnEnabled()) {
            // Reached by every set the earlier steps could not resolve, including a single-type
            // set; warnAmbiguousTypes logs only for null, empty or multi-type sets.
            warnAmbiguousTypes(aModelElement, elementTypes);
        }

        // Now try to find a specific dataproperty on a datatype
        TLcdDataType packageType = null;
        // Example: with types A and B where K returns a property that only B lists, the loop
        // returns B; if no type lists it, the fallback below runs.
        TLcdDataProperty labelProp = elementTypes != null ? com.luciad.internal.samples.gxy.common.labels.a.K(elementTypes) : null;
        if (elementTypes != null && labelProp != null) {
            for (TLcdDataType type : elementTypes) {
                if (type.getProperties().contains(labelProp)) {
                    packageType = type;
                    break;
                }
            }
            if (packageType != null) {
                return packageType;
            }
        }

        // Otherwise fall back to the first type that has properties.
        return findFirstLabelType(aModelElement);
    }

    /**
     * Logs one warning for a null or empty set and a different one for more than one type; a
     * single type logs nothing.
     */
    private static void warnAmbiguousTypes(com.luciad.model.ILcdDataModelDescriptor aModelElement, Set<TLcdDataType> anElementTypes) {
        if (anElementTypes == null || anElementTypes.isEmpty()) {
            sLogger.warn("ILcdDataModelDescriptor [" + aModelElement + "] of model [" + aModelElement.getDisplayName() + "]" +
                         " (source: [" + aModelElement.getSourceName() + "]) returns no model element types (see ILcdDataModelDescriptor#getModelElementTypes)." +
                         " As a result, the labeling panel in the layer properties panel does not know for which TLcdDataType it should display the properties.");
        } else if (anElementTypes.size() > 1) {
            sLogger.warn("ILcdDataModelDescriptor [" + aModelElement + "] of model [" + aModelElement.getDisplayName() + "]" +
                         " (source: [" + aModelElement.getSourceName() + "]) returns " + anElementTypes.size() + " model element types (see ILcdDataModelDescriptor#getModelElementTypes)." +
                         " The labeling panel in the layer properties panel can only show the properties of one type, so it will pick one at random.");
        }
    }

    /**
     * Creates a default label style.
     *
     * @param aModel The model whose data to use for the label style.
     * @return A default style.
     */
    public static TLcdGXYDataObjectLabelPainter createDefaultLabelStyle(com.luciad.model.ILcdModel aModel) {
        // Every call returns a new painter configured by configureLabelStyle.
        return configureLabelStyle(aModel, new TLcdGXYDataObjectLabelPainter());
    }

    /**
     * Configures the given label style in a standard way.
     *
     * @param aModel The model with which to label. Can be <code>null</code>.
     * @param aStyle The style to be configured.
     * @return The configured style.
     */
    public static TLcdGXYDataObjectLabelPainter configureLabelStyle(com.luciad.model.ILcdModel aModel, TLcdGXYDataObjectLabelPainter aStyle) {
        // Overwrites the font with plain 10-point Dialog, turns on halo and anti-aliasing, and
        // sets the expressions; a null model gives an empty expression array.
        aStyle.setFont(new Font("Dialog", Font.PLAIN, 10));
        aStyle.setHaloEnabled(true);
        aStyle.setAntiAliased(true);
        aStyle.setExpressions(getLabelPropertyNames(aModel));
        return aStyle;
    }

    /**
     * Returns the first data type of the descriptor that has properties.
     */
    @Deprecated
    static private TLcdDataType findFirstLabelType(com.luciad.model.ILcdDataModelDescriptor aModelElement) {
        // Reads the types through i.g instead of getModelElementTypes; a null or empty result
        // gives null.
        Set<TLcdDataType> elementTypes = (Set<TLcdDataType>) com.luciad.internal.model.i.g(aModelElement);
        if (elementTypes == null || elementTypes.isEmpty()) {
            return null;
        }

        // Types with a null or empty property list are skipped; the first remaining type in
        // iteration order wins.
        for (TLcdDataType elementType : elementTypes) {
            List<TLcdDataProperty> properties = elementType.getProperties();
            if (properties == null || properties.isEmpty()) {
                continue;
            }
            return elementType;
        }
        return null;
    }

}
