package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DateTimeFormat;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObjectValidator;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.StatesMap;

import java.util.List;

/**
 * Validator for airspaces: rebinds the space blocks or airspace blocks of an AirSpaceList to
 * states of their children valid at a date, and reports whether the airspace changed.
 */
public class AirspaceObjectValidator
    implements IComposedObjectValidator {

    private Logger log = new Logger(AirspaceObjectValidator.class);

    public AirspaceObjectValidator() {
    }

    /**
     * Replace the child element of the AirSpace with another state of the same element of the model
     * contained within the specified IModelContainer.
     *
     * @param aComposedObject  a complex object.
     * @param aDate  the date for which the composed object should be updated.
     * @param aRepository  the container of all the models of the environment used for obtaining the state
     * of child elements for a given date.
     * @param aChildType  if this parameter is not {@code null} only child elements of this type are updated.
     * @param aOldChildren  the states of the child elements of this type that should be replaced.
     * @param aNewChildren  the new states of the child elements of this type that should be
     * included in the complex object.
     *
     * @return {@code true} if the complex object has been modified, {@code false} otherwise.
     */
    public boolean updateInvalidChildren(Object aComposedObject,
                                         DateTime aDate, IModelContainer aRepository,
                                         EnvObjectType aChildType,
                                         StatesMap aOldChildren, StatesMap aNewChildren) {
        // The cast fails with ClassCastException if the composed object is not a TAirSpace; the
        // airspace passes its own ids as the owner ids.
        TAirSpace airspace = (TAirSpace) aComposedObject;
        // Configurations reach this same entry point through updateConfigurableAirSpace, so the
        // list may be a TAirSpace or a Configuration.
        return updateAirSpaceList(airspace, airspace.getSystemId(), airspace.getBusinessId(),
                                  aDate, aRepository,
                                  aChildType, aOldChildren, aNewChildren);
    }

    /**
     * Replace all child element of the list of IAirSpace that are not valid at the specified
     * date with elements of the type corresponding to the specified model which are valid at
     * the specified date.
     * <p/>
     * This method determines whether the specified aAirSpace is an elementary airspace
     * or a composed one and delegates the update to the corresponding private method.
     *
     * @param aAirSpace        the instance of a environment object for which all the invalid child elements
     *                         should be replaced with valid ones.
     * @param aAirSpaceUID     the unique id of the airspace containing <code>aAirSpace</code> children.
     * @param aAirSpaceID      the business id of the airspace containing <code>aAirSpace</code> children.
     * @param aDate            the date used for the replacement of the aAirSpace children.
     * @param aRepository      the container of the model where the new valid elements for aAirSpace children
     *                         should be found.
     * @param aChildType       the type of objects to be updated.
     * @param aOldChildren     the old states of the children objects.
     * @param aNewChildren     the new states of the children objects.
     * @return {@code true} if the aAirSpace has been changed, {@code false} otherwise.
     */
    private boolean updateAirSpaceList(AirSpaceList aAirSpace,
                                       IUniqueIdentifier aAirSpaceUID, String aAirSpaceID,
                                       DateTime aDate, IModelContainer aRepository,
                                       EnvObjectType aChildType,
                                       StatesMap aOldChildren, StatesMap aNewChildren) {
        if (aAirSpace.isElementaryAirSpace()) {
            // Delegate the replacement of the elements of the airspace with the state of the same element that is
            // valid at aDate.
            return updateElementaryAirSpace(aAirSpace, aAirSpaceUID, aAirSpaceID,
                                                aDate, aRepository, aChildType, aOldChildren, aNewChildren);
        } else {
            // Delegate the replacement of the elements of the airspace with the state of the same element that is
            // valid at aDate.
            return updateComposedAirSpace(aAirSpace, aAirSpaceUID, aAirSpaceID,
                                              aDate, aRepository, aChildType, aOldChildren, aNewChildren);
        }
    }

    /**
     * Replace invalid elements of an elementary airspace with valid ones of IAirBlock type.
     *
     * @param aAirSpace        the instance of a environment object for which all the invalid child elements
     *                         should be replaced with valid ones.
     * @param aAirSpaceUID     the unique id of the airspace containing <code>aAirSpace</code> children.
     * @param aAirSpaceID      the business id of the airspace containing <code>aAirSpace</code> children.
     * @param aDate            the date used for the replacement of the aAirSpace children.
     * @param aRepository      the container of the model where the new valid elements for aAirSpace children
     *                         should be found.
     * @param aChildType       the type of objects to be updated.
     * @param aOldChildren     the old states of the children objects.
     * @param aNewChildren     the new states of the children objects.
     *
     * @return {@code true} if the airspace has been changed, {@code false} otherwise.
     */
    private boolean updateElementaryAirSpace(AirSpaceList aAirSpace,
                                             IUniqueIdentifier aAirSpaceUID, String aAirSpaceID,
                                             DateTime aDate, IModelContainer aRepository,
                                             EnvObjectType aChildType,
                                             StatesMap aOldChildren, StatesMap aNewChildren) {
        // Child maps only apply when the changed child type is AIRBLOCK; with a null or other type
        // both become null and every element is revalidated by date.
        StatesMap oldAbChildren = (aChildType != null && aChildType.equals(EnvObjectType.AIRBLOCK)) ? aOldChildren : null;
        StatesMap newAbChildren = (aChildType != null && aChildType.equals(EnvObjectType.AIRBLOCK)) ? aNewChildren : null;

        // Both maps present but empty means the caller reported an airblock change with nothing in
        // it, so nothing is touched.
        if ((oldAbChildren != null && oldAbChildren.isEmpty()) &&
            (newAbChildren != null && newAbChildren.isEmpty())) { // no children to be updated
            return false;
        }
        
        // With no child maps at all the update is forced; otherwise the loop looks for one element
        // that is named in a map or no longer valid at aDate.
        boolean update_needed = (oldAbChildren == null) && (newAbChildren == null);
        // Not all airblock of the airspace but only those included in oldAbChildren and
        // those which are no longer valid need to be replaced
        for (int i = 0; !update_needed && i < aAirSpace.getAirSpaceElementCount(); i++) {
            TSpaceBlock spaceBlock = (TSpaceBlock) aAirSpace.getAirSpaceElement(i);
            IUniqueIdentifier spaceBlockId = spaceBlock.getSystemId();
            if ((oldAbChildren != null && oldAbChildren.containsId(spaceBlockId)) ||
                (newAbChildren != null && newAbChildren.containsId(spaceBlockId))) {
                update_needed = true;
            }
            else if (!(spaceBlock.isValidForDate(aDate))) {
                update_needed = true;
            }
        }

        if (!update_needed) { // Does not need to be updated
            return false;
        }
        else {
            boolean airspaceHasChanged    = false;
            boolean asElementsHaveChanged = false; // Check whether an element of airspace has changed
            boolean containsNullElement   = false; // Indicates that the airspace contains at least a null element.
            // Slots are filled in element order; a null slot blocks the final replacement.
            ISpaceBlock[] newAirSpaceElements    = new ISpaceBlock[aAirSpace.getAirSpaceElementCount()];

            // Explicit old states take priority; the date pass below may still rebind the same
            // element if it is invalid at aDate.
            if (oldAbChildren != null && !oldAbChildren.isEmpty()) {
                for (int i = 0; i < aAirSpace.getAirSpaceElementCount(); i++) {
                    TSpaceBlock spaceBlock = (TSpaceBlock) aAirSpace.getAirSpaceElement(i);
                    IUniqueIdentifier spaceBlockId = spaceBlock.getSystemId();
                    if (oldAbChildren.containsId(spaceBlockId)) {
                        // newAbChildren is non-null here because both maps were derived from the
                        // same AIRBLOCK check.
                        List newStates = newAbChildren.getAllStates(spaceBlockId);
                        if (newStates == null || newStates.size() == 0) {
                            // Airblock which does no longer exists. Keep the same airblock.
                            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                                log.debug(" Airspace [" + aAirSpaceID + "] uses a removed airblock [" + spaceBlockId + "]");
                            }

                            // A removed airblock keeps its previous state rather than leaving a
                            // hole in the airspace.
                            newAirSpaceElements[i] = spaceBlock;
                        }
                        else { // Not all proxies of all states are updated!
                            // Only the first new state is bound to the space block; later states
                            // only count in the difference check.
                            IAirblock firstAirBlock = (IAirblock) newStates.get(0);
                            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                                log.debug("New Ab State [" + firstAirBlock + "]");
                            }

                            spaceBlock.setAirblock(firstAirBlock);
                            newAirSpaceElements[i] = spaceBlock;
                            asElementsHaveChanged = true;

                            // Check whether to set the airspace changed flag
                            List oldStates = oldAbChildren.getAllStates(spaceBlockId);
                            // Not all proxies of all states are updated!
                            if (oldStates.size() == newStates.size()) {
                                for (int j = 0; j < newStates.size(); j++) {
                                    IAirblock oldAirBlock = (IAirblock) oldStates.get(j);
                                    IAirblock newAirBlock = (IAirblock) newStates.get(j);
                                    airspaceHasChanged |= ((newAirBlock != null) && newAirBlock.hasDifference(oldAirBlock));
                                }
                            }
                            else { // different number of states
                                airspaceHasChanged = true;
                            }
                        }
                    }
                    else {
                        newAirSpaceElements[i] = spaceBlock;
                    }
                }
            }

            // Date pass: any space block not valid at aDate is rebound to the airblock state the
            // repository holds for that date.
            for (int i = 0; i < aAirSpace.getAirSpaceElementCount(); i++) {
                TSpaceBlock spaceBlock = (TSpaceBlock) aAirSpace.getAirSpaceElement(i);
                if (!(spaceBlock.isValidForDate(aDate))) {
                    if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                        log.debug("Airblocks [" + spaceBlock.getBusinessId() + "]");
                    }

                    IAirblock newAirBlock = (IAirblock) findStateFor(spaceBlock.getSystemId(), aDate,
                                                                     aRepository.getModel(EnvObjectType.AIRBLOCK));
                    if (newAirBlock != null) {
                        // Debug code.
                        if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                            for (int j = 0; j < newAirBlock.getPointCount(); j++) {
                                log.debug("Airblocks  points [" + newAirBlock.getPoint(j) + "]");
                            }
                        }

                        spaceBlock.setAirblock(newAirBlock);
                        newAirSpaceElements[i] = spaceBlock;
                        asElementsHaveChanged = true;
                    }
                    else { // airblock is null.
                        // No state for this date; recording null vetoes replacing the elements, so
                        // the airspace keeps its current blocks.
                        newAirSpaceElements[i] = null;
                        containsNullElement = true;
                    }
                }
                else {
                    newAirSpaceElements[i] = spaceBlock;
                }
            }

            // Elements are replaced only if every slot is filled and at least one block was
            // rebound; setAirSpaceElement reports whether the list changed.
            if (!containsNullElement && asElementsHaveChanged) {
                // replace the elements of the airspace
                airspaceHasChanged |= aAirSpace.setAirSpaceElement(newAirSpaceElements);
            }

            return airspaceHasChanged;
        }
    }

    /**
     * Replace invalid elements of a composed airspace with a valid one.
     *
     * @param aAirSpace        the instance of a environment object for which all the invalid child elements
     *                         should be replaced with valid ones.
     * @param aAirSpaceUID     the unique id of the airspace containing <code>aAirSpace</code> children.
     * @param aAirSpaceID      the business id of the airspace containing <code>aAirSpace</code> children.
     * @param aDate            the date used for the replacement of the aAirSpace children.
     * @param aRepository      the container of the model where the new valid elements for aAirSpace children
     *                         should be found.
     * @param aChildType       the type of objects to be updated.
     * @param aOldChildren     the old states of the children objects.
     * @param aNewChildren     the new states of the children objects.
     *
     * @return {@code true} if the airspace has been changed, {@code false} otherwise.
     */
    private boolean updateComposedAirSpace(AirSpaceList aAirSpace,
                                           IUniqueIdentifier aAirSpaceUID, String aAirSpaceID,
                                           DateTime aDate, IModelContainer aRepository,
                                           EnvObjectType aChildType,
                                           StatesMap aOldChildren, StatesMap aNewChildren) {

        // For airblock changes a composed airspace has no own space blocks, so the update recurses
        // into each wrapped child airspace.
        StatesMap oldAbChildren = (aChildType != null && aChildType.equals(EnvObjectType.AIRBLOCK)) ? aOldChildren : null;
        StatesMap newAbChildren = (aChildType != null && aChildType.equals(EnvObjectType.AIRBLOCK)) ? aNewChildren : null;
        // 1. The case where abs updates are performed
        if ((oldAbChildren != null && !oldAbChildren.isEmpty()) && 
                (newAbChildren != null && !newAbChildren.isEmpty())) {
            boolean hasChanged = false;
            for (int i = 0; i < aAirSpace.getAirSpaceElementCount(); i++) {
                TAirSpaceBlock airspaceBlock = (TAirSpaceBlock) aAirSpace.getAirSpaceElement(i);
                // Recursion goes through the public entry point, so each wrapped object must be a
                // TAirSpace.
                hasChanged |= updateInvalidChildren(airspaceBlock.getWrappedObject(), aDate, aRepository,
                                                    aChildType, aOldChildren, aNewChildren);
            }
            return hasChanged;
        }
        // 2. The case where ass updates are performed.
        StatesMap oldAsChildren = (aChildType != null && aChildType.equals(EnvObjectType.AIRSPACE)) ? aOldChildren : null;
        StatesMap newAsChildren = (aChildType != null && aChildType.equals(EnvObjectType.AIRSPACE)) ? aNewChildren : null;
        if ((oldAsChildren != null && oldAsChildren.isEmpty()) && 
                (newAsChildren != null && newAsChildren.isEmpty())) { // no children to be updated
            return false;
        }
        
        boolean update_needed = (oldAsChildren == null) && (newAsChildren == null);
        // An update is also needed when the composed airspace itself is among the changed
        // airspaces, not only its children.
        update_needed |= (oldAsChildren != null && oldAsChildren.containsId(aAirSpaceUID)) ||
                (newAsChildren != null && newAsChildren.containsId(aAirSpaceUID));
        // Not all airspaces of the composed airspace are updated but only those included in oldAsChildren and
        // those which are no longer valid.
        for (int i = 0; !update_needed && i < aAirSpace.getAirSpaceElementCount(); i++) {
            TAirSpaceBlock airSpaceBlock = (TAirSpaceBlock) aAirSpace.getAirSpaceElement(i);
            IUniqueIdentifier airSpaceBlockId = airSpaceBlock.getSystemId();
            if ((oldAsChildren != null && oldAsChildren.containsId(airSpaceBlockId)) ||
                (newAsChildren != null && newAsChildren.containsId(airSpaceBlockId))) {
                update_needed = true;
            }
            else if (!(airSpaceBlock.isValidForDate(aDate))) {
                update_needed = true;
            }
        }

        if (!update_needed) { // Does not need to be updated
            return false;
        }
        else {
            boolean airspaceHasChanged    = false;
            boolean asElementsHaveChanged = false; // Check whetether an element of airspace has changed
            boolean containsNullElement   = false; // Indicates that the airspace contains at least a null element.
            IAirSpaceBlock[] newAirSpaceElements    = new IAirSpaceBlock[aAirSpace.getAirSpaceElementCount()];

            // Same two passes as for elementary airspaces: explicit airspace states first, then
            // rebinding by date.
            if (oldAsChildren != null && !oldAsChildren.isEmpty()) {
                for (int i = 0; i < aAirSpace.getAirSpaceElementCount(); i++) {
                    TAirSpaceBlock airSpaceBlock = (TAirSpaceBlock) aAirSpace.getAirSpaceElement(i);
                    IUniqueIdentifier airSpaceBlockId = airSpaceBlock.getSystemId();
                    if (oldAsChildren.containsId(airSpaceBlockId)) {
                        // newAsChildren is non-null here because both maps were derived from the
                        // same AIRSPACE check.
                        List newStates = newAsChildren.getAllStates(airSpaceBlockId);
                        if (newStates == null || newStates.size() == 0) {
                            // Airspace which does no longer exists. Keep the same airspace.
                            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                                log.debug("Airspace [" + aAirSpaceID + "] uses a removed airspace [" + airSpaceBlockId + "]");
                            }

                            newAirSpaceElements[i] = airSpaceBlock;
                        }
                        else { // Not all proxies of all states are updated!
                            IAirSpace firstAirSpace = (IAirSpace) newStates.get(0);
                            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                                log.debug("New As State [" + firstAirSpace + "]");
                            }
                            airSpaceBlock.setAirSpace(firstAirSpace);
                            newAirSpaceElements[i] = airSpaceBlock;
                            asElementsHaveChanged = true;
                            // Check whether to set the airspace changed flag
                            List oldStates = oldAsChildren.getAllStates(airSpaceBlockId);
                            // Not all proxies of all states are updated!
                            if (oldStates.size() == newStates.size()) {
                                for (int j = 0; j < newStates.size(); j++) {
                                    IAirSpace oldAirSpace = (IAirSpace) oldStates.get(j);
                                    IAirSpace newAirSpace = (IAirSpace) newStates.get(j);

                                    airspaceHasChanged |= ((newAirSpace != null) && newAirSpace.hasDifference(oldAirSpace));
                                }
                            }
                            else { // different number of states
                                airspaceHasChanged = true;
                            }
                        }

                    }
                    else {
                        newAirSpaceElements[i] = airSpaceBlock;
                    }

                }
            }

            for (int i = 0; i < aAirSpace.getAirSpaceElementCount(); i++) {
                TAirSpaceBlock airSpaceBlock = (TAirSpaceBlock) aAirSpace.getAirSpaceElement(i);
                if (!(airSpaceBlock.isValidForDate(aDate))) {
                    if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                        log.debug("Airspace [" + airSpaceBlock.getBusinessId() + "]");
                    }
                    IAirSpace newAirSpace = (IAirSpace) findStateFor(airSpaceBlock.getSystemId(), aDate, 
                            aRepository.getModel(EnvObjectType.AIRSPACE));
                    if (newAirSpace != null) {
                        airSpaceBlock.setAirSpace(newAirSpace);
                        newAirSpaceElements[i] = airSpaceBlock;
                        asElementsHaveChanged = true;
                    }
                    else { // airspace is null.
                        newAirSpaceElements[i] = null;
                        containsNullElement = true;
                    }
                }
                else {
                    newAirSpaceElements[i] = airSpaceBlock;
                }
            }

            // Configurations are updated before the element replacement and their result is merged
            // even if the replacement below is vetoed by a null slot.
            if (aAirSpace instanceof IConfigurableAirSpace) {
                airspaceHasChanged |= updateConfigurableAirSpace((IConfigurableAirSpace) aAirSpace,
                                                                 aAirSpaceID, aDate, aRepository,
                                                                 aChildType, aOldChildren, aNewChildren);
            }

            if (!containsNullElement && asElementsHaveChanged) {
                // replace the elements of the airspace
                airspaceHasChanged |= aAirSpace.setAirSpaceElement(newAirSpaceElements);
            }

            return airspaceHasChanged;
        }
    }

    /**
     * Runs updateAirSpaceList on every configuration, each using its own system and business ids;
     * returns true if any one changed.
     */
    private boolean updateConfigurableAirSpace(IConfigurableAirSpace aAirspace,
                                               String aAirspaceID,
                                               DateTime aDate, IModelContainer aRepository,
                                               EnvObjectType aChildType,
                                               StatesMap aOldChildren, StatesMap aNewChildren) {

        boolean airspaceHasChanged = false;
        for (int i = 0; i < aAirspace.getConfigurationCount(); i++) {
            Configuration configuration = (Configuration) aAirspace.getConfigurationAt(i);
            airspaceHasChanged |= updateAirSpaceList(configuration, configuration.getSystemId(),
                                                     configuration.getBusinessId(),
                                                     aDate, aRepository, aChildType, aOldChildren, aNewChildren);
        }
        return airspaceHasChanged;
    }


    /**
     * Returns the model's state for the id at aDate, or null if there is none; lookups are only
     * logged at DEBUG level.
     */
    private IEnvironmentObject findStateFor(IUniqueIdentifier aID, DateTime aDate, IEnvironmentModel aModel) {
        if (log.isEnabledFor(LoggerLevel.DEBUG)) {
            log.debug("Querying environment model [" +
                aModel +
                "] for state for ID [" + aID +
                "] at date [" + DateTimeFormat.getDefaultInstance().format(aDate) + "]");
        }
        IEnvironmentObject obj = (IEnvironmentObject) aModel.getState(aID, aDate);
        if (obj == null && log.isEnabledFor(LoggerLevel.DEBUG)) {
            log.debug("Environment model [" +
                aModel +
                "] does not contain a state for ID [" + aID +
                "] at date [" + DateTimeFormat.getDefaultInstance().format(aDate) + "]");
        }
        return obj;
    }

}
