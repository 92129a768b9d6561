package selveria.cfmu.map.vertical.layered;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.ProfilesModel;

import java.awt.Graphics;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps track of multiple layers. When the sub profiles for a certain sub profile index are requested, they are
 * delegated to the layer that "owns" that index.
 */
public class TVVCompositeLayerSupport extends TVVLayerSupport {
    /** Nr of layers in the this layer */
    private int layerCount = 0;
    /** Array containing the layers */
    private VvLayer[] layers = new VvLayer[10];
    /** Responsible bundling the profile models' change listeners */
    private ProfileModelChangeListener profileModelChangeListener = new ProfileModelChangeListener();

    /** sum[k] = number of sub profiles in layers[0],...,layers[k] */
    private int[] sumProfileCounts = new int[0];
    /** layerIndexForProfileIndex[profileIndex] = layerIndex  such that
     *          sum[layerIndex-1] <= profileIndex < sum[layerIndex]
     *
     */
    private int[] layerIndexForProfileIndex = null;
    /** Previous active layer in rendering process */
    private VvLayer previousLayer;

    /**
     * Optional; when null, layer switches during painting do not reset any label bounds.
     */
    private TVVLabelBoundsCollection labelBoundsCollection;
    private MainProfile mainProfile;

    private final Object optimiseLock = new Object();

    /**
     * Constructor
     *
     * @param aLayer
     * @param aParentType
     * @param aType
     * @param aSubType
     */
    public TVVCompositeLayerSupport(Object aLayer,
                                    int aParentType,
                                    int aType,
                                    int aSubType) {
        // Passes a null label bounds collection, so painting never resets label bounds for this
        // instance.
        this(aLayer, null, aParentType, aType, aSubType);
    }

    /**
     * Constructor
     *
     * @param aLayer
     * @param aLabelBoundsCollection
     */
    public TVVCompositeLayerSupport(Object aLayer,
                                    TVVLabelBoundsCollection aLabelBoundsCollection) {
        // The -1 values are passed through unchanged as the parent type, type and sub type.
        this(aLayer, aLabelBoundsCollection, -1, -1, -1);
    }

    /**
     * Constructor
     *
     * @param aLayer
     * @param aLabelBoundsCollection
     * @param aParentType
     * @param aType
     * @param aSubType
     */
    public TVVCompositeLayerSupport(Object aLayer,
                                    TVVLabelBoundsCollection aLabelBoundsCollection,
                                    int aParentType,
                                    int aType,
                                    int aSubType) {
        super(aLayer, aParentType, aType, aSubType);
        labelBoundsCollection = aLabelBoundsCollection;
    }

    /**
     * Add a layer
     *
     * @param aVvLayer
     */
    public void addVVLayer(VvLayer aVvLayer) {
        insertLayer(layerCount, aVvLayer);

        // The shared listener rebuilds the index tables whenever this layer's profile count may
        // have changed.
        aVvLayer.getProfilesModel().addChangeListener(profileModelChangeListener);
        // The new layer is given the current main profile, which may still be null if none has
        // been set yet.
        aVvLayer.getProfilesModel().setMainProfile(mainProfile);
        // Must run after the insert because the tables are rebuilt from the layer order; global
        // sub profile indices of later layers shift.
        optimize();
    }

    /**
     * Remove a layer
     *
     * @param aVvLayer
     */
    public void removeVVLayer(VvLayer aVvLayer) {
        int index = indexOf(aVvLayer);
        if (index != -1) {
            removeLayer(index);
            // The listener is detached only for a layer that was found, so a duplicate listener is
            // never removed twice.
            aVvLayer.getProfilesModel().removeChangeListener(profileModelChangeListener);
            // The main profile is cleared so the removed layer's model no longer follows this
            // composite.
            aVvLayer.getProfilesModel().setMainProfile(null);
            optimize();
        }
    }

    /**
     * Set selected
     *
     * @param aSelected
     */
    public void setSelected(boolean aSelected) {
        // This walks the whole backing array, not only the first layerCount entries; removed slots
        // are nulled, which is why the null check is needed.
        if (layers != null) {
            for (int index = 0;
                 index < layers.length;
                 index++) {
                if (layers[index] != null) {
                    layers[index].setSelected(aSelected);
                }
            }
        }
    }

    /**
     * Move layer
     *
     * @param aLayer
     * @param aIndex
     */
    public void moveVVLayer(VvLayer aLayer,
                            int aIndex) {
        // Only an upper bound is checked; a negative index reaches the array code, which throws
        // ArrayIndexOutOfBoundsException.
        if (aIndex >= layerCount) {
            throw new IllegalArgumentException();
        }

        int index = indexOf(aLayer);
        if ((index != -1) &&
                index != aIndex) {
            // Removing first shortens the array, so aIndex refers to the position in the list
            // without the moved layer.
            removeLayer(index);
            insertLayer(aIndex, aLayer);
            optimize();
        }
    }

    /**
     * Return the specified layer
     *
     * @param aIndex
     *
     * @return layer
     */
    public VvLayer getVVLayer(int aIndex) {
        // No check against layerCount; an index past the last layer but inside the capacity
        // returns null.
        return layers[aIndex];
    }

    /**
     * Layer count
     *
     * @return count
     */
    public int layerCount() {
        return layerCount;
    }

    /**
     * Ensure layer capacity
     *
     * @param aDesiredCapacity
     */
    private void ensureCapacity(int aDesiredCapacity) {
        if (layers.length < aDesiredCapacity) {
            // Grows by at least 10 slots, so for example capacity 10 and a request of 11 gives 20,
            // which avoids copying on every add.
            int newSize = Math.max(aDesiredCapacity /* Minimum required */,
                    layers.length +
                            10/* Growth factor */);
            VvLayer[] tmp = new VvLayer[newSize];
            System.arraycopy(layers, 0, tmp, 0,
                    layers.length);
            layers = tmp;
        }
    }

    /**
     * Insert layer
     *
     * @param aIndex
     * @param aLayer
     */
    private void insertLayer(int aIndex,
                             VvLayer aLayer) {
        ensureCapacity(aIndex + 1);

        // Entries from aIndex up to layerCount - 1 shift one slot right to open the gap.
        int numToMove = layerCount -
                aIndex;
        if (numToMove > 0) {
            System.arraycopy(layers, aIndex,
                    layers, aIndex + 1,
                    numToMove);
        }

        layers[aIndex] = aLayer;
        layerCount++;
    }

    /**
     * Remove layer
     *
     * @param aIndex
     */
    private void removeLayer(int aIndex) {
        // The slot is cleared first; when the last layer is removed, no copy runs and the slot
        // stays null, so the array holds no stale reference.
        layers[aIndex] = null;

        // For example, with 5 layers, removing index 1 shifts the 3 entries at indices 2 to 4 one
        // slot left.
        int numToMove = layerCount -
                aIndex -
                1;
        if (numToMove > 0) {
            System.arraycopy(layers, aIndex +
                    1,
                    layers, aIndex,
                    numToMove);
        }
        // After shifting, the old last slot is cleared so it holds no copy of the last layer.
        layerCount--;
        layers[layerCount] = null;
    }

    /**
     * Return the index of the specified layer
     *
     * @param aVVLayer
     *
     * @return index
     */
    public int indexOf(VvLayer aVVLayer) {
        int index = -1;
        for (int i = 0;
             index == -1 && i < layerCount;
             i++) {
            VvLayer layer = layers[i];
            // Equality uses equals on the stored layer, so a null argument never matches, and the
            // first match wins.
            if (layer.equals(aVVLayer)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Hook run after the index tables or the main profile change; it does nothing here and
     * subclasses may override it.
     */
    protected void modelsChanged() {
    }

    /**
     * Return the number of sub profiles
     *
     * @return number of sub profiles
     */
    public int getSubProfileCount() {
        // Empty after construction or once all layers are removed; without this check the
        // last-element lookup would go out of bounds.
        if (sumProfileCounts.length == 0) {
            return 0;
        }
        return sumProfileCounts[sumProfileCounts.length - 1];
    }

    /**
     * Check if a certain step on a certain sub profile is defined
     *
     * @param aSubProfileStepIndex
     * @param aSegmentIndex
     * @param aSubProfileIndex
     *
     * @return true if the sub profile point is defined, false if not
     *
     * @throws IndexOutOfBoundsException when the specified indices are invalid
     */
    public boolean isDefined(int aSubProfileStepIndex,
                             int aSegmentIndex,
                             int aSubProfileIndex)
            throws IndexOutOfBoundsException {
        // Both lookups use the same global index; an index that is negative or not less than
        // getSubProfileCount() throws from the array access.
        int indexInModel = getRelativeProfileIndex(aSubProfileIndex);
        return getLayerForProfile(aSubProfileIndex).getProfilesModel().isStepDefined(aSubProfileStepIndex, aSegmentIndex, indexInModel);
    }

    /**
     * Return the min Z value for a certain main profile point and a certain sub profile
     *
     * @param aSubProfilePointIndex
     * @param aSegmentIndex
     * @param aSubProfileIndex
     *
     * @return the min Z value in feet
     *
     * @throws IndexOutOfBoundsException when the specified indices are invalid
     */
    public double minZ(int aSubProfilePointIndex,
                       int aSegmentIndex,
                       int aSubProfileIndex)
            throws IndexOutOfBoundsException {
        int indexInModel = getRelativeProfileIndex(aSubProfileIndex);
        return getLayerForProfile(aSubProfileIndex).getProfilesModel().minZ(aSubProfilePointIndex, aSegmentIndex, indexInModel);
    }

    /**
     * Return the max Z value for a certain main profile point and a certain sub profile
     *
     * @param aSubProfilePointIndex
     * @param aSegmentIndex
     * @param aSubProfileIndex
     *
     * @return the max Z value in feet
     *
     * @throws IndexOutOfBoundsException when the specified indices are invalid
     */
    public double maxZ(int aSubProfilePointIndex,
                       int aSegmentIndex,
                       int aSubProfileIndex)
            throws IndexOutOfBoundsException {
        int indexInModel = getRelativeProfileIndex(aSubProfileIndex);
        return getLayerForProfile(aSubProfileIndex).getProfilesModel().maxZ(aSubProfilePointIndex, aSegmentIndex, indexInModel);
    }

    /**
     * Return the phase length ratio that indicates when a certain phase starts taking up more length than another phase
     *
     * @param aPointIndex
     * @param aSegmentIndex
     * @param aSubProfileIndex
     *
     * @return the ratio
     *
     * @throws IndexOutOfBoundsException when the specified indices are invalid
     */
    public float stepLengthRatio(int aPointIndex,
                                 int aSegmentIndex,
                                 int aSubProfileIndex)
            throws IndexOutOfBoundsException {
        int relativeSubProfileIndex = getRelativeProfileIndex(aSubProfileIndex);
        return getLayerForProfile(aSubProfileIndex).getProfilesModel().stepLengthRatio(aPointIndex, aSegmentIndex, relativeSubProfileIndex);
    }

    /**
     * Return the number of points for a certain time/sub profile combination
     *
     * @param aSegmentIndex
     * @param aSubProfileIndex
     *
     * @return the nr of points
     *
     * @throws IndexOutOfBoundsException when the specified indices are invalid
     */
    public int subProfilePointCount(int aSegmentIndex,
                                    int aSubProfileIndex)
            throws IndexOutOfBoundsException {
        int relativeSubProfileIndex = getRelativeProfileIndex(aSubProfileIndex);
        return getLayerForProfile(aSubProfileIndex).getProfilesModel().profilePointCount(aSegmentIndex, relativeSubProfileIndex);
    }

    /**
     * Return an object that is bound to the specified index. It can be used to identify the source of a certain sub
     * profile.
     *
     * @param aSubProfileIndex
     *
     * @return object
     */
    public Object getObject(int aSubProfileIndex) {
        int relativeSubProfileIndex = getRelativeProfileIndex(aSubProfileIndex);
        return getLayerForProfile(aSubProfileIndex).getProfilesModel().getObject(relativeSubProfileIndex);
    }

    /**
     * Set t he main profile model
     *
     * @param profileModel main profile model
     */
    public void setMainProfileModel(MainProfile profileModel) {
        this.mainProfile = profileModel;

        for (int i = 0;
             i < layerCount;
             i++) {
            layers[i].getProfilesModel().setMainProfile(profileModel);
        }
        modelsChanged();
    }

    /**
     * Called at the beginning of the sub profiles paint method (i.e. right before the first subprofiles are painted).
     *
     * @param aGraphics          Graphics to paint onto
     * @param aVVLayeredJPanel   VV panel onto which the sub profiles are painted
     */
    public void subprofilesPaintPrologue(Graphics aGraphics,
                                         VvLayeredJPanel aVVLayeredJPanel) {
        handleLayerSwitch(aGraphics, null, aVVLayeredJPanel);
    }

    /**
     * Paint a section of a profile step (the line drawn between 2 main profile points for the specified step <code>aStepIndex</code>, on
     * the specified sub profile <code>aSubProfileIndex</code>.
     *
     * @param aGraphics
     * @param aVVLayeredJPanel
     * @param aRenderingMode
     * @param aStepIndex       the step
     * @param aSegmentIndex    the (trajectory) segment on which the sub profile is defined
     * @param aSubProfileIndex the sub profile index
     * @param aXArray          the x coordinates
     * @param aYArray          the y coordinates
     */
    public void paintSubProfileStep(Graphics aGraphics,
                                    VvLayeredJPanel aVVLayeredJPanel,
                                    int aRenderingMode,
                                    int aStepIndex,
                                    int aSegmentIndex,
                                    int aSubProfileIndex,
                                    int[] aXArray,
                                    int[] aYArray) {
        VvLayer layer = getLayerForProfile(aSubProfileIndex);

        int relativeSubProfileIndex = getRelativeProfileIndex(aSubProfileIndex);
        Object object = layer.getProfilesModel().getObject(relativeSubProfileIndex);
        // An object-level selection or a selected, selectable layer paints as selected even when
        // the layer is hidden.
        boolean selected = (object != null && layer.isSelected(object)) ||
                (layer.isSelected() && layer.isSelectable());

        if (selected ||
                layer.isVisible()) {
            // Switching happens only for painted steps, so a hidden layer never gets a prologue.
            handleLayerSwitch(aGraphics, layer, aVVLayeredJPanel);
            layer.getVVSubProfileRenderer().paintProfileStep(aGraphics, aVVLayeredJPanel, layer, selected, aRenderingMode, aStepIndex, aSegmentIndex, relativeSubProfileIndex, aXArray, aYArray);
        }
    }

    /**
     * Called at the end of the sub profiles paint method (i.e. right after the last subprofile is painted).
     *
     * @param aGraphics         Graphics to paint onto
     * @param aVVLayeredJPanel  VV panel onto which the sub profiles are painted
     */
    public void subprofilesPaintEpilogue(Graphics aGraphics,
                                         VvLayeredJPanel aVVLayeredJPanel) {
        // Passing null closes the last active layer and clears all label bounds, ready for the
        // next paint pass.
        handleLayerSwitch(aGraphics, null, aVVLayeredJPanel);
    }

    /**
     * Return the layer that is "responsible" for the specified sub profile index
     *
     * @param aSubProfileIndex the index
     *
     * @return layer
     */
    private VvLayer getLayerForProfile(int aSubProfileIndex) {
        // Reads the table built by optimize(); valid only for 0 <= index < getSubProfileCount().
        return layers[layerIndexForProfileIndex[aSubProfileIndex]];
    }

    /**
     * Return the index of the profile in the model (rather than in this model
     *
     * @param aSubProfileIndex the index in this model
     *
     * @return index in the model for this profile
     */
    private final int getRelativeProfileIndex(int aSubProfileIndex) {
        // Layer 0 starts at global index 0, so there is no offset to subtract; this also avoids
        // reading sumProfileCounts[-1].
        if (aSubProfileIndex < sumProfileCounts[0]) {
            return aSubProfileIndex;
        } else {
            // For example, with counts 3, 2 and 4, the sums are 3, 5 and 9, so global index 6
            // falls in layer 2 at local index 6 - 5 = 1.
            return aSubProfileIndex - sumProfileCounts[layerIndexForProfileIndex[aSubProfileIndex] - 1];
        }
    }

    /**
     * Pairs each renderer prologue with an epilogue; the previous layer is always closed before
     * the next one is opened.
     */
    private void handleLayerSwitch(Graphics aGraphics,
                                   VvLayer aLayer,
                                   VvLayeredJPanel aVVLayeredJPanel) {
        if (aLayer != previousLayer) {
            if (previousLayer != null) {
                previousLayer.getVVSubProfileRenderer().profilesPaintEpilogue(aGraphics, aVVLayeredJPanel, previousLayer);
                if (labelBoundsCollection != null) {
                    // A switch between layers only calls reset(); the end of painting (null) calls
                    // resetAll() and drops every label bound.
                    if (aLayer != null) {
                        labelBoundsCollection.reset();
                    } else {
                        labelBoundsCollection.resetAll();
                    }
                }
            }

            if (aLayer != null) {
                aLayer.getVVSubProfileRenderer().profilesPaintPrologue(aGraphics, aVVLayeredJPanel, aLayer);
            }

            previousLayer = aLayer;
        }
    }


    /**
     * Build the layerIndexForProfileIndex and sumProfileCounts arrays used by <code>getLayerForProfile</code>
     * and <code>getRelativeProfileIndex</code>
     */
    private final void optimize() {
        // Rebuilds both tables into local arrays and then swaps them in together under the lock,
        // so a reader holding the lock never sees one new table and one old one.
        int subProfileCount = 0;

        int temp_layerCount = layerCount;

        int[] temp_sumProfileCounts = new int[temp_layerCount];
        for (int modelIndex = 0; modelIndex < temp_layerCount; modelIndex++) {
            // getProfileCount() is read again in the second loop; if a model changes between the
            // two loops, the table sizes may not agree.
            subProfileCount += layers[modelIndex].getProfilesModel().getProfileCount();
        }

        int[] temp_layerIndexForProfileIndex = new int[subProfileCount];
        for (int modelIndex = 0; modelIndex < temp_layerCount; modelIndex++) {
            ProfilesModel subProfileModel = layers[modelIndex].getProfilesModel();
            if (modelIndex == 0) {
                temp_sumProfileCounts[modelIndex] = subProfileModel.getProfileCount();
                for (int subProfileIndex = 0; subProfileIndex < subProfileModel.getProfileCount(); subProfileIndex++) {
                    temp_layerIndexForProfileIndex[subProfileIndex] = modelIndex;
                }
            } else {
                temp_sumProfileCounts[modelIndex] = temp_sumProfileCounts[modelIndex - 1] + subProfileModel.getProfileCount();
                for (int subProfileIndex = 0; subProfileIndex < subProfileModel.getProfileCount(); subProfileIndex++) {
                    // Global index = local index + total of the earlier layers; with counts 3 and
                    // 2, layer 1 fills entries 3 and 4.
                    temp_layerIndexForProfileIndex[subProfileIndex + temp_sumProfileCounts[modelIndex - 1]] = modelIndex;
                }
            }
        }

        synchronized (optimiseLock) {
            sumProfileCounts = temp_sumProfileCounts;
            layerIndexForProfileIndex = temp_layerIndexForProfileIndex;
        }

        modelsChanged();
    }

    /**
     * Dispose
     */
    public void dispose() {
        // Disposes every non-null slot in the array, not only those below layerCount.
        if (layers != null) {
            for (int i = 0;
                 i < layers.length;
                 i++) {
                if (layers[i] != null) {
                    layers[i].dispose();
                }
            }
        }

        // After this, sumProfileCounts is null, so getSubProfileCount() and the index lookups
        // throw NullPointerException until optimize() runs again.
        layerIndexForProfileIndex = null;
        previousLayer = null;
        sumProfileCounts = null;
        layerCount = 0;
        mainProfile = null;
    }

    /**
     * Change listener for the layered model
     */
    private class ProfileModelChangeListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent aChangeEvent) {
            // Any change in a member layer's model rebuilds the whole mapping.
            optimize();
        }
    }
}
