package selveria.cfmu.map.model.airspace;

import com.luciad.model.ILcdModel;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dynamic model for air spaces. This can be a cached version of
 * <code>TAirSpaceModel</code>. It can be defined how many levels of 
 * representation is preffered to be made. The number of levels of representation
 * running a simulation can dynamically change.
 */
public class TAirSpaceDynamicModel extends ADynamicModel {

    private static final long serialVersionUID = -3571810179355261853L;

    private static final Logger LOG = new Logger(TAirSpaceDynamicModel.class);

    private TAirSpaceDisplayCacheSupport airSpaceDisplayCacheSupport = new TAirSpaceDisplayCacheSupport();

    // items of IAirSpace to the list of their IAirSpace 's
    private Map configurations = new HashMap();

    /**
     * Depth passed to createCache; changing it invalidates every cached element.
     */
    private int referenceDepthLevel = 3;

    private boolean showAsConfiguration = false;

    /**
     * Creates a new dynamic model pointing the static model.
     * @param aStaticModel Model of static objects
     */
    public TAirSpaceDynamicModel(IEnvironmentModel aStaticModel) {
        super(aStaticModel);
    }

    @Override
    public Enum getType() {
        return EnvObjectType.AIRSPACE;
    }

    public void setReferenceDepthLevel(int aRefDepthLevel, boolean aInvalidate) {
        if (aRefDepthLevel != referenceDepthLevel) {
            referenceDepthLevel = aRefDepthLevel;
            // FIRE_NOW repaints immediately; FIRE_LATER defers the events to the caller.
            allElementsChanged(aInvalidate ? ILcdModel.FIRE_NOW : ILcdModel.FIRE_LATER);
        }
    }

    /**
     * Tells if cached object are drawn as configurations or not
     * @return Returns true if cached object are drawn as configurations, false it not
     */
    public boolean isShowAsConfiguration() {
        return showAsConfiguration;
    }

    /**
     * Sets if cached objects are drawn as configurations or not
     * @param aShowAsConfiguration True if objects are to be drawn as configuration
     * @param aInvalidate Controls either invalidating this model is done now or not
     */
    public void setShowAsConfiguration(boolean aShowAsConfiguration, boolean aInvalidate) {
        if (showAsConfiguration != aShowAsConfiguration) {
            showAsConfiguration = aShowAsConfiguration;
            // Elements must be re-added before the change is signalled, so the cache matches the
            // new mode.
            refreshConfigurations();
            allElementsChanged(aInvalidate ? ILcdModel.FIRE_NOW : ILcdModel.FIRE_LATER);
        }
    }

    /**
     * When the mode is switched on, the configurable elements currently in the model are re-added,
     * which expands them. When it is switched off, the airspaces recorded in the map are re-added
     * as plain elements.
     */
    private void refreshConfigurations() {
        final Iterator elementsToProcess;
        if (isShowAsConfiguration()) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Refreshing configurations");
            }
            final List configurations = new ArrayList();
            for (Enumeration enumeration = elements(); enumeration.hasMoreElements();) {
                final Object o = enumeration.nextElement();
                if (o instanceof IConfigurableAirSpace) {
                    configurations.add(o);
                }
            }
            elementsToProcess = configurations.iterator();
        } else {
            final Set keySet = this.configurations.keySet();
            // The key set is copied because re-adding changes the configurations map during
            // iteration.
            elementsToProcess = new ArrayList(keySet).iterator();
        }
        while (elementsToProcess.hasNext()) {
            final IAirSpace airSpace = (IAirSpace) elementsToProcess.next();
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Updating " + airSpace);
            }
            elementChangedInStaticModel(airSpace, ILcdModel.FIRE_LATER);
        }
    }

    /** 
     * Sets the element in this model to the values of aObject 
     */
    @Override
    protected void elementChangedInStaticModel(Object oldObject, int aFireEventMode) {
        // remove from cache
        removeElementFromDynamicModel(oldObject, aFireEventMode);

        Object newObject = oldObject;
        if (isShowAsConfiguration() && oldObject instanceof IConfigurableAirSpace) {
            final IUniqueIdentifier oldUid = ((IConfigurableAirSpace) oldObject).getSystemId();
            final IConfigurableAirSpace oldConfigurableAirSpace = (IConfigurableAirSpace) oldObject;
            for (Enumeration elements = getStaticModel().elements(); elements.hasMoreElements();) {
                final Object element = elements.nextElement();
                if (element instanceof IConfigurableAirSpace) {
                    final IConfigurableAirSpace modelConfigurableAirSpace = (IConfigurableAirSpace) element;
                    final IUniqueIdentifier newUid = ((IConfigurableAirSpace) element).getSystemId();
                    // A match on system id means this is the same airspace. Only the bounding
                    // dates decide which instance is re-added.
                    if (oldUid.equals(newUid)) {
                        // same system identifier
                        if (oldConfigurableAirSpace.getBoundsMinDate().equals(modelConfigurableAirSpace.getBoundsMinDate())
                            && oldConfigurableAirSpace.getBoundsMaxDate().equals(modelConfigurableAirSpace.getBoundsMaxDate())) {
                            // aObject properties did not change => put the model's element back in the cache
                            addElementToDynamicModel(element, aFireEventMode);
                            // Return here so the element is not added twice by the final add.
                            return;
                        } else {
                            // aObject properties changed
                            // replace object in cache
                            newObject = element;
                        }
                    }
                }
            }
        }

        // add to cache
        addElementToDynamicModel(newObject, aFireEventMode);
    }

    @Override
    protected void refreshElement(Object aObject) {
        // A configurable airspace shown as configurations has no cache of its own; each
        // configuration is refreshed instead.
        if (isShowAsConfiguration() && aObject instanceof IConfigurableAirSpace) {
            final IConfigurableAirSpace configurableAirSpace = (IConfigurableAirSpace) aObject;
            for (int index = 0; index < configurableAirSpace.getConfigurationCount(); index++) {
                super.refreshElement(configurableAirSpace.getConfigurationAt(index));
            }
        } else {
            super.refreshElement(aObject);
        }
    }

    /**
     * Adds the cache for aAirSpace to the list of elements of this dynamic model
     * @param aAirSpace The element to be cached
     */
    @Override
    protected void addElementToDynamicModel(Object aAirSpace, int aFireEventMode) {
        if (isShowAsConfiguration() && aAirSpace instanceof IConfigurableAirSpace) {
            final IConfigurableAirSpace configurableAirSpace = (IConfigurableAirSpace) aAirSpace;
            final List airspaces = new ArrayList();
            for (int index = 0; index < configurableAirSpace.getConfigurationCount(); index++) {
                airspaces.add(configurableAirSpace.getConfigurationAt(index));
            }
            // The list is stored before its members are added, so a later removal finds all of
            // them.
            configurations.put(aAirSpace, airspaces);
            for (int i = 0; i < airspaces.size(); i++) {
                final IAirSpace airSpace = (IAirSpace) airspaces.get(i);
                super.addElementToDynamicModel(airSpace, aFireEventMode);
            }
        } else {
            super.addElementToDynamicModel(aAirSpace, aFireEventMode);
        }
    }

    /** 
     * Remove the cache for aObject from the list of elements of this model
     * @param aObject The element to be removed
     */
    @Override
    protected void removeElementFromDynamicModel(Object aObject, int aFireEventMode) {
        // An expanded airspace is removed through its recorded configurations, because the
        // airspace itself was never added to the parent model.
        if (configurations.containsKey(aObject)) {
            final List airspacesToRemove = (List) configurations.remove(aObject);
            for (int i = 0; i < airspacesToRemove.size(); i++) {
                final IAirSpace airSpace = (IAirSpace) airspacesToRemove.get(i);
                super.removeElementFromDynamicModel(airSpace, aFireEventMode);
            }
        } else {
            super.removeElementFromDynamicModel(aObject, aFireEventMode);
        }
    }

    @Override
    protected void removeAllElementsFromDynamicModel(int aFireEventMode) {
        // The map is cleared together with the model so no stale expansions stay behind.
        configurations.clear();
        super.removeAllElementsFromDynamicModel(aFireEventMode);
    }

    /**
     * Creates a cache for the aObject into the dynamic model
     */
    @Override
    protected Object createCache(Object aObject) throws InterruptedException {
        return airSpaceDisplayCacheSupport.createCache(
            (IAirSpace) aObject,
            referenceDepthLevel,
            getDateFilter(),
            getAltitudeFilter());
    }

    /**
     * Update the dynamic element with the new selected depth level
     */
    @Override
    protected Object updateCache(Object aObject, Object aPreviousCache) throws InterruptedException {
        // we create a new cache replacing the previous selected depth level 
        return createCache(aObject);
    }

    /** 
     * Returns string representation of this model
     * @return Returns string representation of this model
     */
    @Override
    public String toString() {
        return "TAirSpaceDynamicModel";
    }
}
