package selveria.cfmu.map.vertical.layered;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.util.WeakSet;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;

/**
 * Class that contains properties for a layer.
 */
public class TVVLayerSupport {
    /** Is this layer visible */
    private boolean visible;
    /** Label that represents the layer in GUI */
    private String label;
    /** Selectable flag */
    private boolean selectable = true;
    /** Icon that represents the layer in GUI */
    private ILcdIcon icon;
    /** Set containing all selected objects */
    private WeakSet selectedObjects = new WeakSet();
    /** Profile model for this layer */
    private ProfilesModel vvSubProfileModel;
    /** Renderer for this layer */
    private ProfilesRenderer vvSubProfileRenderer;

    private int type;
    private int subType;
    private int parentType;

    /** Property change support. Source is always the layer itself */
    private PropertyChangeSupport fPropertyChangeSupport;

    /**
     * Constructor
     *
     * @param aLayer       the parent layer, used as source of property change events
     * @param aParentType
     * @param aType
     * @param aSubType
     */
    protected TVVLayerSupport(Object aLayer,
                              int aParentType,
                              int aType,
                              int aSubType) {
        // Events carry the owning layer as source, not this support object.
        fPropertyChangeSupport = new PropertyChangeSupport(aLayer);
        parentType = aParentType;
        type = aType;
        subType = aSubType;
        // Layers start visible; selectable defaults to true in its field.
        visible = true;
    }

    /**
     * Return the label of this layer
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set the label of this layer
     *
     * @param aLabel
     */
    public void setLabel(String aLabel) {
        label = aLabel;
    }

    /**
     * Return the selectable flag of this layer
     *
     * @return flag
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Set the selectable flag of this layer
     *
     * @param aSelectable
     */
    public void setSelectable(boolean aSelectable) {
        if (selectable != aSelectable) {
            boolean old_value = isSelectable();
            selectable = aSelectable;
            // Fires only on an actual change, so listeners never see equal old and new values.
            fPropertyChangeSupport.firePropertyChange("selectable", old_value, aSelectable);
        }
    }

    /**
     * Set the icon
     *
     * @param aIcon
     */
    public void setIcon(ILcdIcon aIcon) {
        // Compares by reference, so an equal but different icon instance still fires.
        if (icon != aIcon) {
            ILcdIcon old_value = icon;
            icon = aIcon;
            fPropertyChangeSupport.firePropertyChange("icon", old_value, icon);
        }
    }

    /**
     * Return the icon
     *
     * @return the icon
     */
    public ILcdIcon getIcon() {
        return icon;
    }

    /**
     * Return an Iterator that iterates over the selected objects
     *
     * @return iterator
     */
    public Iterator getSelectedObjects() {
        return selectedObjects.iterator();
    }

    /**
     * Check if the specified object is selected
     *
     * @param aObject
     *
     * @return true if selected, false if not
     */
    public boolean isSelected(Object aObject) {
        // Selection is held in a WeakSet, so a selected object that is no longer referenced
        // elsewhere may drop out of the selection.
        return selectedObjects.contains(aObject);
    }

    /**
     * Set specified object to selected / deselected state
     *
     * @param aObject
     * @param aSelected
     */
    public void setSelected(Object aObject,
                            boolean aSelected) {
        if (aSelected) {
            selectedObjects.add(aObject);
        } else {
            selectedObjects.remove(aObject);
        }
    }

    /** Deselect all selected objects */
    public void clearSelection() {
        selectedObjects.clear();
    }

    /**
     * Add property change listener
     *
     * @param aPropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
        fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
    }

    /**
     * Remove property change listener
     *
     * @param aPropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
        fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }

    /**
     * Set visible
     *
     * @param aVisible
     */
    public void setVisible(boolean aVisible) {
        if (visible != aVisible) {
            boolean old_value = visible;
            visible = aVisible;
            fPropertyChangeSupport.firePropertyChange("visible", old_value, visible);
        }
    }

    /**
     * Is this layer visible
     *
     * @return visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Return the parent type of this model
     *
     * @return parent type
     */
    public int getParentType() {
        return parentType;
    }

    /**
     * Return the sub type of this model
     *
     * @return sub type
     */
    public int getSubType() {
        return subType;
    }

    /**
     * Return type of this model
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * Return the ProfilesModel that contains the profiles of this layer
     *
     * @return the profile model
     */
    public ProfilesModel getProfilesModel() {
        return vvSubProfileModel;
    }

    /**
     * Set the ProfilesModel that contains the profiles of this layer
     *
     * @param aVVSubProfileModel the profile model
     */
    public void setVVSubProfileModel(ProfilesModel aVVSubProfileModel) {
        // Setting the model fires no event and does not update a composite that already holds this
        // layer; add the layer after setting its model.
        vvSubProfileModel = aVVSubProfileModel;
    }

    /**
     * Return the ProfilesRenderer that is assigned to this layer
     *
     * @return the renderer
     */
    public ProfilesRenderer getVVSubProfileRenderer() {
        return vvSubProfileRenderer;
    }

    /**
     * Set the ProfilesRenderer that is assigned to this layer
     *
     * @param aVVSubProfileRenderer the renderer
     */
    public void setVVSubProfileRenderer(ProfilesRenderer aVVSubProfileRenderer) {
        vvSubProfileRenderer = aVVSubProfileRenderer;
    }
}
