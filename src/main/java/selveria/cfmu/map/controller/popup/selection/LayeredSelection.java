package selveria.cfmu.map.controller.popup.selection;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.selection.visitor.SelectionVisitor;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p> Class containing the selections done within a certain layered.
 */
public class LayeredSelection {

    // The object types for which the subtypes need to be split.
    private static final List<Enum> TYPES_TO_SPLIT = Arrays.asList(new Enum[]{
            EnvObjectType.AIRSPACE,
            EnvObjectType.ROUTE,
            EnvObjectType.RESTRICTION
    });

    private int layeredType; // The type.
    private String description; // The description of the type.
    private Map<String, LayerSelection> layerSelections; // The selections made in
    // one layer.

    /**
     * Constructs a <code>LayeredSelection</code> with the given layered type and description.
     *
     * @param aLayeredType the layered type.
     * @param aDescription the description.
     */
    public LayeredSelection(int aLayeredType, String aDescription) {

        // A TreeMap keeps the layers sorted by key, so the popup order follows the model type name
        // first and the label second.
        layerSelections = new TreeMap<String, LayerSelection>();

        layeredType = aLayeredType;
        description = aDescription;
    }

    /**
     * Returns the type.
     *
     * @return the type.
     */
    public int getType() {

        return layeredType;
    }

    /**
     * Returns the description String.
     *
     * @return the description String.
     */
    public String getDescription() {

        return description;
    }

    /**
     * Adds an element with a known sub type to this <code>LayeredSelection</code>.
     *
     * @param aObject      the element to add.
     * @param aObjectSubType  the object sub type.
     * @param aGXYLayer    the <code>ILcdGXYLayer</code> for this element.
     * @param aModelType   the model type.
     * @param aLayerType   the layer type.
     * @param aGroupName   the group name.
     */
    public void addElement(Object aObject, Enum aObjectSubType, ILcdGXYLayer aGXYLayer, Enum aModelType,
                           Enum aLayerType, String aGroupName) {

        // Sub types are kept only for airspace, route and restriction model types; for any other
        // model type every object lands in the layer's default bucket, whatever sub type the
        // caller passes.
        boolean shouldSplit = TYPES_TO_SPLIT.contains(aModelType);
        Enum usedSubType = (shouldSplit && (aObjectSubType != null)) ? aObjectSubType : null;
        LayerSelection layerSelection = getLayerSelection(aGXYLayer, aModelType, aLayerType);
        layerSelection.add(aObject, aGroupName, usedSubType);
    }

    /**
     * Accepts a <code>SelectionVisitor</code>.
     *
     * @param aSelectionVisitor the <code>SelectionVisitor</code>.
     */
    public void accept(SelectionVisitor aSelectionVisitor) {

        aSelectionVisitor.visit(this);
    }

    /**
     * Returns the number of layer selections.
     *
     * @return the number of layer selections.
     */
    public int size() {

        // Counts layer and model type pairs, not the objects in them.
        return layerSelections.size();
    }

    /**
     * Returns a <code>LayerSelection</code>s.
     *
     * @return a <code>LayerSelection</code>.
     */
    public Iterator<LayerSelection> getLayerSelections() {

        return layerSelections.values().iterator();
    }

    /**
     * Returns a String representation of this LayeredSelection for debugging.
     *
     * @return a String representation of this LayeredSelection for debugging.
     */
    public String toString() {

        return getDescription();
    }

    // Gets the layer selection of the given layer and model type.
    private LayerSelection getLayerSelection(ILcdGXYLayer aGXYLayer, Enum aModelType, Enum aLayerType) {

        // One LayerSelection per model type and layer label pair, for example "AIRSPACE_Sectors";
        // two layers with the same label and model type merge into the first one, which keeps that
        // first layer and its layer type.
        String key = aModelType.toString() + "_" + aGXYLayer.getLabel();
        LayerSelection layerSelection = layerSelections.get(key);
        if (layerSelection == null) {
            layerSelections.put(key, layerSelection = new LayerSelection(aGXYLayer, aModelType, aLayerType));
        }

        return layerSelection;
    }

}
