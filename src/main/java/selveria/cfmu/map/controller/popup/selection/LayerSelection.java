package selveria.cfmu.map.controller.popup.selection;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.map.controller.popup.selection.visitor.SelectionVisitor;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Selection of a single layer containing sub type selections.
 */
public class LayerSelection {

    private ILcdGXYLayer layer; // The graphical layer.
    private Enum modelType; // The model type.
    private Enum layerType; // The layer type.
    private SubTypeSelection defaultSelection; // The default sub type.
    private Map<String, SubTypeSelection> subTypeSelections; // The sub type

    // selections.

    /**
     * Constructs a <code>LayerSelection</code> with the given <code>ILcdGXYLayer</code>, the model type (elements in
     * there) and layer type.
     *
     * @param aGXYLayer  the <code>ILcdGXYLayer</code> of this selection.
     * @param aModelType the model type.
     * @param aLayerType the layer type.
     */
    public LayerSelection(ILcdGXYLayer aGXYLayer, Enum aModelType, Enum aLayerType) {

        // The default bucket has a null sub type and exists even when nothing is added to it, so
        // callers should check its contents, not test it for null.
        defaultSelection = new SubTypeSelection(null);
        subTypeSelections = new TreeMap<String, SubTypeSelection>();

        layer = aGXYLayer;
        modelType = aModelType;
        layerType = aLayerType;
    }

    /**
     * Returns an <code>Iterator</code> of <code>SubTypeSelection</code>s.
     *
     * @return an <code>Iterator</code> of <code>SubTypeSelection</code>s.
     */
    public Iterator<SubTypeSelection> getSubTypeSelections() {

        // Only the sub typed buckets are returned, in ascending order of the sub type's string
        // form.
        return subTypeSelections.values().iterator();
    }

    /**
     * Returns the default sub type.
     *
     * @return the default sub type.
     */
    public SubTypeSelection getDefaultSelection() {

        return defaultSelection;
    }

    /**
     * Returns the graphical layer.
     *
     * @return the graphical layer.
     */
    public ILcdGXYLayer getLayer() {

        return layer;
    }

    /**
     * Returns the model type.
     *
     * @return the model type.
     */
    public Enum getModelType() {

        return modelType;
    }

    /**
     * Returns the layer type.
     *
     * @return the layer type.
     */
    public Enum getLayerType() {

        return layerType;
    }

    /**
     * Returns a description String.
     *
     * @return a description String.
     */
    public String getDescription() {

        // The description is the layer label, so a layer with a null label gives a null
        // description.
        return layer.getLabel();
    }

    /**
     * Accepts a <code>SelectionVisitor</code>.
     *
     * @param aSelectionVisitor the <code>SelectionVisitor</code>
     */
    public void accept(SelectionVisitor aSelectionVisitor) {

        aSelectionVisitor.visit(this);
    }

    /**
     * Adds an object (with the given group name and sub type)
     *
     * @param aObject    the object to add.
     * @param aGroupName the group name of the object.
     * @param aSubType   the sub type of the object.
     */
    public void add(Object aObject, String aGroupName, Enum aSubType) {

        // Null objects are dropped silently, so they never reach any sub type bucket.
        if (aObject == null) {
            return;
        }

        // Objects without a sub type all go into the single default bucket, which is never part of
        // getSubTypeSelections().
        if (aSubType == null) {
            defaultSelection.addElement(aObject, aGroupName);
        }
        else {
            // Sub type buckets are keyed by the enum's string form, so two sub types that print
            // the same share one bucket, and iteration follows the sorted name order of the
            // TreeMap.
            String key = String.valueOf(aSubType);
            SubTypeSelection selection = subTypeSelections.get(key);
            if (selection == null) {
                subTypeSelections.put(key, selection = new SubTypeSelection(aSubType));
            }

            selection.addElement(aObject, aGroupName);
        }
    }
}
