package com.luciad.internal.lucy.format.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.gui.properties.FilteredPropertyListener;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.map.LabelPriorityProvider;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.util.properties.PrefixRenamingProperties;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.internal.model.TLinDataModelDescriptorUtil;
import com.luciad.internal.samples.gxy.common.labels.DefaultGXYLabelingAlgorithmProvider;
import com.luciad.internal.samples.gxy.common.labels.LabelPropertyFinder;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.transformation.clustering.TLcdClusterDataTypes;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYInPathLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYOnPathLabelingAlgorithm;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A utility class that helps to read/write properties for a specific
 * {@link com.luciad.view.ILcdLayer}.
 */
public class LayerPropertyCodecs {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LayerPropertyCodecs.class.getName());

  private LayerPropertyCodecs() {
  }

  public static void encodeStyleProperties(WorkspacePropertyConverter aWorkspacePropertyConverter,
                                           ALcyWorkspaceCodec aWorkspaceReader,
                                           PropertiesStyledLayer aPropertiesStyledLayer,
                                           String aStyleGrandParent,
                                           String aStringGrandParent,
                                           ALcyProperties aStringProperties) {
    // Get the properties from the layer
    ALcyProperties properties = new TLcyProperties();
    // Works on a copy, so converting and renaming never change the layer's own style properties.
    properties.putAll(aPropertiesStyledLayer.getStyle().getProperties());

    // Convert the properties
    if (aWorkspacePropertyConverter != null && aWorkspaceReader != null) {
      aWorkspacePropertyConverter.convertBeforeEncode(aWorkspaceReader, properties);
    } else {
      sLogger.debug("The properties object is not converted before encoding.");
    }

    // Change the property prefix if needed, and copy the properties to the instance under the
    // current prefix.
    if (!aStringGrandParent.equals(aStyleGrandParent)) {
      properties = new PrefixRenamingProperties(aStyleGrandParent, aStringGrandParent, properties);
    }

    aStringProperties.putAll(properties);
  }

  public static void encodeStyleProperties(ILcyPropertyConverter aLayerPropertyConverter,
                                           PropertiesStyledLayer aPropertiesStyledLayer,
                                           String aStyleGrandParent,
                                           String aStringGrandParent,
                                           ALcyProperties aStringProperties) {
    // Get the properties from the layer
    ALcyProperties properties = new TLcyProperties();
    properties.putAll(aPropertiesStyledLayer.getStyle().getProperties());

    // Convert the properties
    if (aLayerPropertyConverter != null) {
      aLayerPropertyConverter.convertBeforeEncode(properties);
    } else {
      sLogger.debug("The properties object is not converted before encoding.");
    }

    // Change the property prefix if needed, and copy the properties to the instance under the
    // current prefix.
    if (!aStringGrandParent.equals(aStyleGrandParent)) {
      properties = new PrefixRenamingProperties(aStyleGrandParent, aStringGrandParent, properties);
    }

    aStringProperties.putAll(properties);
  }

  public static <T extends ILcdLayer> void decodeLayerStyle(WorkspacePropertyConverter aWorkspacePropertyConverter,
                                                            ALcyWorkspaceCodec aWorkspaceReader,
                                                            ALcyProperties aStringProperties,
                                                            String aStringGrandParent,
                                                            String aStyleGrandParent,
                                                            T aLayer,
                                                            LayerStylePropertiesCodec<T> aLayerPropertiesCodec,
                                                            boolean aCopyAll) {
    // First copy everything to an object properties instance and convert
    TLcyProperties objectProperties = new TLcyProperties();
    applyDecodedProperties(aWorkspacePropertyConverter, aWorkspaceReader, null, aStringGrandParent, aStringProperties, aStyleGrandParent, objectProperties);

    applyLayerProperties(objectProperties, aStyleGrandParent, aLayerPropertiesCodec, aCopyAll, aLayer);
  }

  public static <T extends ILcdLayer> void decodeLayerStyle(ILcyPropertyConverter aLayerPropertyConverter,
                                                            ALcyProperties aStringProperties,
                                                            String aStringGrandParent,
                                                            String aStyleGrandParent,
                                                            T aLayer,
                                                            LayerStylePropertiesCodec<T> aLayerPropertiesCodec,
                                                            boolean aCopyAll) {
    // First copy everything to an object properties instance and convert
    TLcyProperties objectProperties = new TLcyProperties();
    applyDecodedProperties(null, null, aLayerPropertyConverter, aStringGrandParent, aStringProperties, aStyleGrandParent, objectProperties);

    applyLayerProperties(objectProperties, aStyleGrandParent, aLayerPropertiesCodec, aCopyAll, aLayer);

  }

  /**
   * Uses the workspace converter when both it and the reader are non-null, otherwise the layer
   * converter, otherwise no conversion. The two public decode methods each pass only one kind.
   */
  private static void applyDecodedProperties(WorkspacePropertyConverter aWorkspacePropertyConverter,
                                             ALcyWorkspaceCodec aWorkspaceReader,
                                             ILcyPropertyConverter aLayerPropertyConverter,
                                             String aStringGrandParent,
                                             ALcyProperties aStringProperties,
                                             String aStyleGrandParent, ALcyProperties aObjectProperties) {
    // First, change the property prefix if needed, and copy the properties to an object properties
    // instance under the default layer prefix.
    if (!aStringGrandParent.equals(aStyleGrandParent)) {
      aStringProperties = new PrefixRenamingProperties(aStringGrandParent, aStyleGrandParent, aStringProperties);
    }
    TLcyProperties.copyToSFCT(aStringProperties, aObjectProperties);

    // Convert the properties
    if (aWorkspacePropertyConverter != null && aWorkspaceReader != null) {
      aWorkspacePropertyConverter.convertAfterDecode(aWorkspaceReader, aObjectProperties);
    } else if (aLayerPropertyConverter != null) {
      aLayerPropertyConverter.convertAfterDecode(aObjectProperties);
    } else {
      sLogger.debug("The properties object is not converted after decoding.");
    }
  }

  private static <T extends ILcdLayer> void applyLayerProperties(ALcyProperties aObjectProperties, String aStyleGrandParent,
                                                                 LayerStylePropertiesCodec<T> aLayerPropertiesCodec, boolean aCopyAll,
                                                                 T aLayer) {
    // With aCopyAll the decoded properties go into the style unchanged. Without it they first pass
    // through the codec into the layer, and only what the codec reads back is stored, so the style
    // keeps the codec's normalized form.
    if (aCopyAll) {
      ((PropertiesStyledLayer) aLayer).getStyle().getProperties().putAll(aObjectProperties);
    } else {
      // Apply to the layer
      if (aObjectProperties.size() > 0) {
        aLayerPropertiesCodec.encode(aLayer, aStyleGrandParent, aObjectProperties);
      }

      // Read back the (formalized) properties from the layer and apply to the layer style.
      TLcyProperties tempProps = new TLcyProperties();
      writeLayerProperties(aLayer, aStyleGrandParent, aLayerPropertiesCodec, tempProps);
      ((PropertiesStyledLayer) aLayer).getStyle().getProperties().putAll(tempProps);
    }
  }

  private static <T extends ILcdLayer> void writeLayerProperties(T aLayer, String aStyleGrandParent,
                                                                 LayerStylePropertiesCodec<T> aLayerPropertiesCodec,
                                                                 ALcyProperties aObjectProperties) {
    aLayerPropertiesCodec.decode(aLayer, aStyleGrandParent, aObjectProperties);
  }

  private static <T extends ILcdLayer> void readLayerProperties(ALcyProperties aStyleProperties,
                                                                String aStyleGrandParent,
                                                                LayerStylePropertiesCodec<T> aLayerPropertiesCodec,
                                                                T aLayer) {
    aLayerPropertiesCodec.encode(aLayer, aStyleGrandParent, aStyleProperties);
  }

  /**
   * Keeps the layer properties synchronized with the layer.
   *
   * @param aLayer              The layer.
   * @param aLayerStylePropCodec The layer style property codec used for (de)compacting the layer properties
   * @param aStyleGrandParent   The parent property prefix used to get from layer properties to style properties.
   */
  public static <T extends ILcdLayer> void bindLayerProperties(final T aLayer,
                                                               final LayerStylePropertiesCodec<T> aLayerStylePropCodec,
                                                               final String aStyleGrandParent) {
    // The cast requires the layer to also implement PropertiesStyledLayer; any other layer fails
    // with a ClassCastException.
    final PropertiesStyledLayer lStyledLayer = (PropertiesStyledLayer) aLayer;
    // The initial mapping
    writeLayerProperties(aLayer, aStyleGrandParent, aLayerStylePropCodec, lStyledLayer.getStyle().getProperties());

    // Holds both listeners so each one can detach the other while it writes, which stops a layer
    // change and a style change from triggering each other without end. Slot 1 is still empty when
    // listener 0 is registered; it is filled before the style listener is added at the end.
    final PropertyChangeListener[] listeners = new PropertyChangeListener[2];

    // Listener which ensures that the style properties are updated when the layer properties change.
    listeners[0] = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        // Copies the current style properties first and then lets the codec overwrite them, so
        // style keys the codec does not write are kept rather than dropped.
        ALcyProperties lStyleProps = lStyledLayer.getStyle().getProperties();
        // Avoid endless recursion
        lStyleProps.removePropertyChangeListener(listeners[1]);
        ALcyProperties lObjectProperties = new TLcyProperties();
        // Fill with existing properties:
        lObjectProperties.putAll(lStyleProps);
        // Write the new layer properties:
        writeLayerProperties(aLayer, aStyleGrandParent, aLayerStylePropCodec, lObjectProperties);
        // Overwrite existing properties with the new properties:
        lStyleProps.putAll(lObjectProperties);
        // Restore the listener, mapping ends here.
        lStyleProps.addPropertyChangeListener(listeners[1]);
      }
    };
    aLayer.addPropertyChangeListener(listeners[0]);

    // Listener which ensures that the layer properties are updated when the style properties change.
    listeners[1] = new FilteredPropertyListener() {
      // Detaches the layer listener while the style is pushed into the layer; otherwise the
      // layer's change events would write the style back and fire this listener again.
      @Override
      protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedEvent, Map<String, Object> aPropertyNamesAndNewValues) {
        // Avoid endless recursion
        aLayer.removePropertyChangeListener(listeners[0]);
        // Apply the new style properties to the layer:
        readLayerProperties(lStyledLayer.getStyle().getProperties(), aStyleGrandParent, aLayerStylePropCodec, aLayer);
        // Invalidate styling settings:
        lStyledLayer.invalidate();
        // Restore the listener, mapping ends here.
        aLayer.addPropertyChangeListener(listeners[0]);
      }
    };

    lStyledLayer.getStyle().getProperties().addPropertyChangeListener(listeners[1]);
  }

  /**
   * Creates a default {@link TLcdGXYShapePainter}.
   *
   * @return the default {@link TLcdGXYShapePainter}.
   */
  public static TLcdGXYShapePainter createDefaultShapePainter() {
    TLcdGXYShapePainter shapePainter = new TLcdGXYShapePainter();
    // Clears the icon providers so that the fixed icons set below are used.
    shapePainter.setIconProvider(null);
    shapePainter.setSelectedIconProvider(null);

    shapePainter.setIcon(new TLcdSymbol(9, 12, Color.blue));
    shapePainter.setSelectedIcon(new TLcdSymbol(9, 12, Color.red));
    return shapePainter;
  }

  /**
   * Gets an label placement hint provider for a certain layer.
   *
   * @param aLabelingAlgorithmImplementationPropertyName The property prefix used to look up the label placement hint name.
   * @param aProperties                                  The properties in which the label placement hint name is looked up.
   * @param aLayerFilter                                 A filter which will be applied on the given layer.
   * @return A label placement hint provider for a certain layer.
   */
  public static ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider(
      final String aLabelingAlgorithmImplementationPropertyName,
      final ALcyProperties aProperties,
      final ILcdFilter<ILcdGXYLayer> aLayerFilter) {
    return new ILcyGXYLabelPlacementHintProvider() {
      // The hint name is read once, when the provider is created, so later changes to aProperties
      // do not reach it.
      private final String hintName = FormatFilters.labelPlacementGroup(aProperties, aLabelingAlgorithmImplementationPropertyName);

      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
        // A null layer or a layer rejected by the filter gets no hint. A missing filter accepts
        // every layer.
        if (aGXYLayer == null) {
          return null;
        }

        if (aLayerFilter != null && !aLayerFilter.accept(aGXYLayer)) {
          return null;
        }
        // New algorithm instances are built on each call, so the hints returned for different
        // layers never share labeling state.
        TLcdGXYLabelPainterLocationLabelingAlgorithm discreteLocationLabelingAlgorithm
            = new TLcdGXYLabelPainterLocationLabelingAlgorithm();
        TLcdGXYOnPathLabelingAlgorithm onPathLabelingAlgorithm
            = new TLcdGXYOnPathLabelingAlgorithm();
        TLcdGXYInPathLabelingAlgorithm inPathLabelingAlgorithm
            = new TLcdGXYInPathLabelingAlgorithm();

        DefaultGXYLabelingAlgorithmProvider labelingAlgorithmProvider
            = new DefaultGXYLabelingAlgorithmProvider(discreteLocationLabelingAlgorithm);

        labelingAlgorithmProvider.setInPathLabelingAlgorithm(inPathLabelingAlgorithm);
        labelingAlgorithmProvider.setOnPathLabelingAlgorithm(onPathLabelingAlgorithm);

        // Only layers of this type get the shared priority provider. The other layers keep the
        // algorithms' default priorities.
        if (aGXYLayer instanceof TLcyStyledSnappableGXYLayer) {
          // Use the same label priority provider for all labeling algorithms
          ILcdGXYMultiLabelPriorityProvider populationBarsPriorityProvider = LabelPriorityProvider.forLayer(aGXYLayer);
          discreteLocationLabelingAlgorithm.setLabelPriorityProvider(populationBarsPriorityProvider);
          onPathLabelingAlgorithm.setLabelPriorityProvider(populationBarsPriorityProvider);
          inPathLabelingAlgorithm.setLabelPriorityProvider(populationBarsPriorityProvider);
        }

        return new TLcyGXYLabelPlacementHint(
            (ILcdGXYLabelLabelingAlgorithmProvider) labelingAlgorithmProvider, null, hintName
        );
      }
    };
  }

  /**
   * Guess the label source property names for a model.
   *
   * @param aModel A model.
   * @return source property names.
   */
  public static String[] getLabelPropertyNames(ILcdModel aModel) {
    // Returns an empty array instead of null when nothing fits, so the result can be passed
    // directly to setExpressions.
    if (aModel != null && aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      TLcdDataType dataType = findModelDataType(aModel, (ILcdDataModelDescriptor) aModel.getModelDescriptor());
      if (dataType != null) {
        TLcdDataProperty property = LabelPropertyFinder.findLabelProperty(Collections.singleton(dataType));
        if (property != null) {
          return new String[]{property.getName()};
        }
      }
    }

    return new String[0];
  }

  /**
   * Guess the data type whose properties are used for labeling a model.
   *
   * @param aModel A model.
   * @param aModelDescriptor A model descriptor.
   * @return The data type.
   */
  public static TLcdDataType findModelDataType(ILcdModel aModel, ILcdDataModelDescriptor aModelDescriptor) {
    // Returns null for a missing descriptor, whatever the model contains.
    if (aModelDescriptor == null) {
      return null;
    }

    Set<TLcdDataType> modelElementTypes = aModelDescriptor.getModelElementTypes();

    // A single element type is used only if a label property can be found for it; otherwise the
    // code falls through to the general search below.
    if (modelElementTypes != null && modelElementTypes.size() == 1 && LabelPropertyFinder.findLabelProperty(modelElementTypes) != null) {
      return modelElementTypes.iterator().next();
    }

    // If the clustering cluster type is present, we can ignore it
    if (modelElementTypes != null && modelElementTypes.size() == 2 && modelElementTypes.contains(TLcdClusterDataTypes.CLUSTER_TYPE)) {
      TLcdDataType modelElementType = null;
      Iterator<TLcdDataType> iterator = modelElementTypes.iterator();
      // The loop stops at the first type that is not the cluster type. Because the set holds two
      // entries and contains the cluster type, exactly one other type is found.
      while (iterator.hasNext() && modelElementType == null) {
        TLcdDataType next = iterator.next();
        if (next != TLcdClusterDataTypes.CLUSTER_TYPE) {
          modelElementType = next;
        }
      }
      if (LabelPropertyFinder.findLabelProperty(Collections.singleton(modelElementType)) != null) {
        return modelElementType;
      }
    }

    // Falls back to the type of element 0 of an indexed model, provided the descriptor declares
    // that type. The cast assumes the elements are ILcdDataObject.
    if (modelElementTypes != null && aModel instanceof ILcdIntegerIndexedModel && ((ILcdIntegerIndexedModel) aModel).size() > 0) {
      // Otherwise, use the data type of the first model element if it is one of the model element types.
      final ILcdDataObject obj = (ILcdDataObject) ((ILcdIntegerIndexedModel) aModel).elementAt(0);
      final TLcdDataType dataType = obj.getDataType();
      if (modelElementTypes.contains(dataType)) {
        // Reaching this point means the type was chosen from an element, not from the descriptor
        // alone, so the ambiguity is logged only at debug level.
        if (sLogger.isDebugEnabled()) {
          logModelElementTypes(aModelDescriptor, modelElementTypes);
        }
        return dataType;
      }
    }

    //Log the situation on warning level
    if (sLogger.isWarnEnabled()) {
      logModelElementTypes(aModelDescriptor, modelElementTypes);
    }

    // A label property found over all types together is matched against each type, and the first
    // type that owns that property is returned. Set iteration order decides which type wins when
    // several own it.
    TLcdDataProperty baseDefaultLabelProperty = modelElementTypes != null ? LabelPropertyFinder.findLabelProperty(modelElementTypes) : null;
    if (modelElementTypes != null && baseDefaultLabelProperty != null) {
      //Try to find a type in the descriptor which has the default property
      for (TLcdDataType modelElementType : modelElementTypes) {
        if (modelElementType.getProperties().contains(baseDefaultLabelProperty)) {
          return modelElementType;
        }
      }
    }

    // Last resort: the first type that has any properties, or null.
    return findFirstTypeWithProperties(aModelDescriptor);

  }

  private static void logModelElementTypes(ILcdDataModelDescriptor aModelDescriptor, Set<TLcdDataType> aModelElementTypes) {
    // An empty or null set and a set with more than one type produce different warnings. Exactly
    // one type logs nothing.
    if (aModelElementTypes == null || aModelElementTypes.isEmpty()) {
      sLogger.warn("ILcdDataModelDescriptor [" + aModelDescriptor + "] of model [" + aModelDescriptor.getDisplayName() +
                   "] (source: [" + aModelDescriptor.getSourceName() + "]) " +
                   "returns no model element types (see ILcdDataModelDescriptor#getModelElementTypes). " +
                   "As a result, the labeling panel in the layer properties panel does not know for which TLcdDataType it should display the properties.");
    } else if (aModelElementTypes.size() > 1) {
      sLogger.warn("ILcdDataModelDescriptor [" + aModelDescriptor + "] of model [" + aModelDescriptor.getDisplayName() + "] " +
                   "(source: [" + aModelDescriptor.getSourceName() + "]) " +
                   "returns " + aModelElementTypes.size() + " model element types (see ILcdDataModelDescriptor#getModelElementTypes). " +
                   "The labeling panel in the layer properties panel can only show the properties of one type, so it will pick one at random.");
    }
  }

  public static TLcdGXYDataObjectLabelPainter createLabelPainter(final ILcdModel aModel) {
    TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
    return configureLabelPainter(aModel, labelPainter);
  }

  public static TLcdGXYDataObjectLabelPainter configureLabelPainter(final ILcdModel aModel, TLcdGXYDataObjectLabelPainter aLabelPainter) {
    // Sets a fixed font, halo and anti-aliasing, and takes the expressions from the guessed label
    // property names, which may be an empty array.
    aLabelPainter.setFont(new Font("Dialog", Font.PLAIN, 10));
    aLabelPainter.setHaloEnabled(true);
    aLabelPainter.setAntiAliased(true);
    aLabelPainter.setExpressions(getLabelPropertyNames(aModel));
    return aLabelPainter;
  }

  /**
   * This method will try to choose one of the types without a model reference.
   * Try to avoid this method, it depends on how good the model descriptor is
   * documented.
   * It looks for the first type on which we can apply a label painter.
   *
   * @param aModelDescriptor a model descriptor
   * @return a datatype
   */
  @Deprecated
  private static TLcdDataType findFirstTypeWithProperties(ILcdDataModelDescriptor aModelDescriptor) {
    // Gets the types from the utility instead of calling getModelElementTypes directly, so this
    // can still find a type after the descriptor's own set gave no result.
    Set<TLcdDataType> modelElementTypes = TLinDataModelDescriptorUtil.getTypes(aModelDescriptor);
    if (modelElementTypes != null && !modelElementTypes.isEmpty()) {
      //Try to find a type which can be labeled.
      for (TLcdDataType type : modelElementTypes) {
        List<TLcdDataProperty> properties = type.getProperties();
        if (properties != null && !properties.isEmpty()) {
          return type;
        }
      }
    }
    return null;
  }
}
