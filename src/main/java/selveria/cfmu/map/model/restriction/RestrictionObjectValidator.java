/*
 * Brings the objects referenced by a restriction up to date for a given date after some child
 * objects have changed state. updateInvalidChildren walks the restriction's flow condition
 * elements, its flow routing elements and its associated restrictions, in that order. Each
 * reference takes its new state from newChildren when its id appears in oldChildren and the
 * changed type matches. Otherwise, if it is not valid for the date, the new state is looked up in
 * the repository model of its type. The restriction's bounds are then recalculated, and a
 * restriction that throws while being updated is marked invalid.
 */
package selveria.cfmu.map.model.restriction;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObjectValidator;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.StatesMap;

/**
 * This class will try to find a new state for all referenced objects of the given
 * {@link selveria.cfmu.chmi.model.IEnvironmentObject object}.
 */
public class RestrictionObjectValidator implements IComposedObjectValidator<IRestriction> {
    /**
     * Shared by all instances; the static helpers below log through it as well.
     */
    private static final Logger LOG = new Logger(RestrictionObjectValidator.class);

    /**
     * Returns the result of recalculateBounds when every reference was updated, or true when an
     * exception marked the restriction invalid. childType picks which kind of reference
     * oldChildren and newChildren describe.
     */
    @Override
    public boolean updateInvalidChildren(IRestriction invalidatedObject,
                                         DateTime date,
                                         IModelContainer repository,
                                         EnvObjectType childType,
                                         StatesMap oldChildren,
                                         StatesMap newChildren) {
        try {
            // update all flow condition elements
            for (int ii = 0; ii < invalidatedObject.getFlowConditionCount(); ++ii) {
                IFlowCondition flowCondition = invalidatedObject.getFlowCondition(ii);
                for (int k = 0; k < flowCondition.getFlowConditionElementCount(); ++k) {
                    IFlowElement flowElement = flowCondition.getFlowConditionElement(k);
                    updateFlowElement(flowElement, date, repository, childType, newChildren, oldChildren, invalidatedObject);
                }
            }

            for (int ii = 0; ii < invalidatedObject.getFlowRoutingCount(); ++ii) {
                IFlowRouting flowRouting = invalidatedObject.getFlowRouting(ii);
                for (int k = 0; k < flowRouting.getFlowRoutingElementCount(); ++k) {
                    IFlowElement flowElement = flowRouting.getFlowRoutingElement(k);
                    updateFlowElement(flowElement, date, repository, childType, newChildren, oldChildren, invalidatedObject);
                }
            }

            for (int ii = 0; ii < invalidatedObject.getAssociatedRestrictionsCount(); ++ii) {
                AssociatedRestriction associatedRestriction = invalidatedObject.getAssociatedRestriction(ii);
                // An unresolved entry is skipped, because updateAssociatedRestriction reads
                // getSystemId from the referenced restriction and cannot work without one.
                if (associatedRestriction.getRestriction() == null){
                    LOG.debug("The restriction [" + invalidatedObject.getBusinessId() + "] has an unresolved associated restriction.");
                } else {
                    updateAssociatedRestriction(associatedRestriction, date, repository, childType, newChildren, oldChildren, invalidatedObject);
                }
            }

            // Bounds are recalculated only after every element has been replaced, so they reflect
            // the new states of all referenced objects.
            return invalidatedObject.recalculateBounds();

        } catch (IllegalArgumentException e) {
            // The error is logged only when the restriction goes from valid to invalid. An already
            // invalid restriction that fails again is marked quietly, which keeps the log from
            // repeating on every update.
            if (invalidatedObject.isValidRestriction()) {
                LOG.error("The restriction [" + invalidatedObject.getBusinessId() +
                        "] is invalid. It will not be painted.");
            }
            invalidatedObject.setValidRestriction(false);
            return true;
        } catch (IllegalStateException e) {
            if (invalidatedObject.isValidRestriction()) {
                LOG.error("The restriction [" + invalidatedObject.getBusinessId() +
                        "] is invalid. It will not be painted.");
            }
            invalidatedObject.setValidRestriction(false);
            return true;
        } catch (IndexOutOfBoundsException e) {
            if (invalidatedObject.isValidRestriction()) {
                LOG.error("The restriction [" + invalidatedObject.getBusinessId() +
                        "] is invalid. It will not be painted.");
            }
            invalidatedObject.setValidRestriction(false);
            return true;
        }
    }

    /**
     * Route-based atoms are treated as a fixed point, route, point triple. Any other element is
     * scanned slot by slot and dispatched on each element's object type. A slot is replaced only
     * when a non-null new state is found; a lookup that returns null leaves the old object in
     * place.
     */
    private static void updateFlowElement(IFlowElement flowElement, DateTime date,
                                          IModelContainer repository, EnvObjectType childType,
                                          StatesMap newChildren, StatesMap oldChildren, IRestriction invalidatedObject) {
        // Only the old/new pair whose type equals childType is non-null, and the others stay null.
        // For example, with childType ROUTE only oldRoutes and newRoutes are set, so points,
        // aerodromes and airspaces can change only through the isValidForDate fallback. A null
        // childType disables every changed-map lookup.
        final StatesMap oldAerodromes = ((childType!=null) && (childType.equals(EnvObjectType.AERODROME))) ? oldChildren : null;
        final StatesMap newAerodromes = ((childType!=null) && (childType.equals(EnvObjectType.AERODROME))) ? newChildren : null;
        final StatesMap oldPoints = ((childType!=null) && (childType.equals(EnvObjectType.POINT))) ? oldChildren : null;
        final StatesMap newPoints = ((childType!=null) && (childType.equals(EnvObjectType.POINT))) ? newChildren : null;
        final StatesMap oldAirspaces = ((childType!=null) && (childType.equals(EnvObjectType.AIRSPACE))) ? oldChildren : null;
        final StatesMap newAirspaces = ((childType!=null) && (childType.equals(EnvObjectType.AIRSPACE))) ? newChildren : null;
        final StatesMap oldSetOfAerodromes = ((childType!=null) && (childType.equals(EnvObjectType.SETOFAERODROME))) ? oldChildren : null;
        final StatesMap newSetOfAerodromes = ((childType!=null) && (childType.equals(EnvObjectType.SETOFAERODROME))) ? newChildren : null;
        final StatesMap oldRoutes = ((childType!=null) && (childType.equals(EnvObjectType.ROUTE))) ? oldChildren : null;
        final StatesMap newRoutes = ((childType!=null) && (childType.equals(EnvObjectType.ROUTE))) ? newChildren : null;

        if (flowElement instanceof AFlowElementRouteBasedAtom){
            // point -- route -- point
            IEnvironmentObject newFirst = null;
            // Indexes 0 and 2 are the end points and index 1 is the route between them.
            IEnvironmentObject firstElement = flowElement.getElement(0);
            IUniqueIdentifier firstId = firstElement.getSystemId();
            // newPoints is non-null whenever oldPoints is, because both are chosen by the same
            // childType test.
            if ((oldPoints != null) && oldPoints.containsId(firstId)) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("New state found for object with id [" + firstId + "]");
                }
                // The element reads its end points from the route, so a new point state only
                // makes the segment be rebuilt below.
                newFirst = (IEnvironmentObject) newPoints.getState(firstId, date);
            } else if (!(firstElement.isValidForDate(date))){
                newFirst = findStateFor(firstId, date, repository.getModel(EnvObjectType.POINT));
            }

            IEnvironmentObject newThird = null;
            IEnvironmentObject thirdElement = flowElement.getElement(2);
            IUniqueIdentifier thirdId = thirdElement.getSystemId();
            if ((oldPoints != null) && oldPoints.containsId(thirdId)) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("New state found for object with id [" + thirdId + "]");
                }
                newThird = (IEnvironmentObject) newPoints.getState(thirdId, date);
            } else if (!(thirdElement.isValidForDate(date))){
                newThird = findStateFor(thirdId, date, repository.getModel(EnvObjectType.POINT));
            }

            IEnvironmentObject newObject = null;
            IEnvironmentObject secondElement = flowElement.getElement(1);
            IUniqueIdentifier secondId = secondElement.getSystemId();
            if ((oldRoutes != null) && oldRoutes.containsId(secondId)) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("New state found for object with id [" + secondId + "]");
                }
                newObject = (IEnvironmentObject) newRoutes.getState(secondId, date);
            } else if (!(secondElement.isValidForDate(date))){
                newObject = findStateFor(secondId, date, repository.getModel(EnvObjectType.ROUTE));
            }

            // After a new state of the route or of an end point, the segment is rebuilt from the ids
            // of both end points so it matches the new states.
            if (newObject != null){
                // Only the route slot is written back. The end points are used solely through
                // their ids in initSegment.
                flowElement.setElement(1, newObject);
            }
            // Any one change is enough to rebuild the segment. For example, if only the first
            // point has a new state, the route is kept but the segment is still rebuilt from
            // firstId and thirdId.
            if ((newFirst != null) || (newThird != null) || (newObject != null)){
                ((AFlowElementRouteBasedAtom)flowElement).initSegment(firstId, thirdId);

            }

        } else {
            for (int objectIndex = 0; objectIndex < flowElement.getElementCount(); ++objectIndex) {
                IEnvironmentObject element = flowElement.getElement(objectIndex);
                // A null slot is logged and skipped so that the remaining slots are still updated.
                if (element == null){
                    LOG.fail("Flow element of type [" + flowElement.getFlowElementType() + "] of RS [" + invalidatedObject.getBusinessId() + "] is null");
                } else {
                    IEnvironmentObject newObject = null;
                    IUniqueIdentifier systemId = element.getSystemId();
                    // The type is taken from the element's system id, not from the flow element's
                    // type. A single element can therefore mix points, airspaces and other types.
                    Enum objectType = systemId.getObjectType();
                    if (objectType == EnvObjectType.POINT) {
                        if ((oldPoints != null) && oldPoints.containsId(systemId)) {
                            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                                LOG.debug("New state found for object with id [" + systemId + "]");
                            }
                            newObject = (IEnvironmentObject)newPoints.getState(systemId, date);
                        } else if (!(element.isValidForDate(date))){
                            newObject = findStateFor(systemId, date, repository.getModel(EnvObjectType.POINT));
                        }
                    } else if (objectType == EnvObjectType.SETOFAERODROME) {
                        if ( (oldSetOfAerodromes != null) && oldSetOfAerodromes.containsId(systemId)) {
                            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                                LOG.debug("New state found for object with id [" + systemId + "]");
                            }
                            newObject = (IEnvironmentObject)newSetOfAerodromes.getState(systemId, date);
                        } else if (!(element.isValidForDate(date))){
                            newObject = findStateFor(systemId, date, repository.getModel(EnvObjectType.SETOFAERODROME));
                        }
                    } else if (objectType == EnvObjectType.AIRSPACE) {
                        if ((oldAirspaces != null) && oldAirspaces.containsId(systemId)) {
                            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                                LOG.debug("New state found for object with id [" + systemId + "]");
                            }
                            newObject = (IEnvironmentObject)newAirspaces.getState(systemId, date);
                        } else if (!(element.isValidForDate(date))) {
                            newObject = findStateFor(systemId, date, repository.getModel(EnvObjectType.AIRSPACE));
                        }
                    } else if (objectType == EnvObjectType.AERODROME) {
                        if ((oldAerodromes != null) && oldAerodromes.containsId(systemId)) {
                            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                                LOG.debug("New state found for object with id [" + systemId + "]");
                            }
                            newObject = (IEnvironmentObject) newAerodromes.getState(systemId, date);
                        } else if (!(element.isValidForDate(date))){
                            newObject = findStateFor(systemId, date, repository.getModel(EnvObjectType.AERODROME));
                        }
                    } else if (objectType == EnvObjectType.ROUTE) {
                        if ((oldRoutes != null) && oldRoutes.containsId(systemId)) {
                            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                                LOG.debug("New state found for object with id [" + systemId + "]");
                            }
                            newObject = (IEnvironmentObject) newRoutes.getState(systemId, date);
                        } else if (!(element.isValidForDate(date))) {
                            newObject = findStateFor(systemId, date, repository.getModel(EnvObjectType.ROUTE));
                        }
                    } else {
                        // Types other than the five handled ones are logged and left unchanged,
                        // since newObject stays null.
                        LOG.fail("Unhandled type!! [" + objectType + "]");
                    }
                    if (newObject != null) {
                        flowElement.setElement(objectIndex, newObject);
                    }
                }
            }
        }
    }

    /**
     * Resolves a new state for one associated restriction, in the same way as a flow element slot
     * but against the restriction model.
     */
    private static void updateAssociatedRestriction(AssociatedRestriction associatedRestriction,
                                             DateTime date,
                                             IModelContainer repository,
                                             EnvObjectType childType,
                                             StatesMap newChildren,
                                             StatesMap oldChildren,
                                             IRestriction invalidatedObject) {
        IRestriction asRestrictionOld = associatedRestriction.getRestriction();
        IRestriction asRestrictionNew = null;

        final StatesMap oldRestrictions = ((childType!=null) && (childType.equals(EnvObjectType.RESTRICTION))) ? oldChildren : null;
        final StatesMap newRestrictions = ((childType!=null) && (childType.equals(EnvObjectType.RESTRICTION))) ? newChildren : null;

        IUniqueIdentifier systemId = asRestrictionOld.getSystemId();

        // Both maps are checked here, although they are set together by the same childType test.
        if ((oldRestrictions != null) && (newRestrictions != null) && oldRestrictions.containsId(systemId)) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("New state found for restriction with id [" + systemId + "]");
            }
            asRestrictionNew = (IRestriction)newRestrictions.getState(systemId, date);
        } else if (!(asRestrictionOld.isValidForDate(date))) {
            asRestrictionNew = (IRestriction) findStateFor(systemId, date, repository.getModel(EnvObjectType.RESTRICTION));
        }

        // The reference is replaced only when a different instance was found. The same object or a
        // null lookup leaves it as it is.
        if ((asRestrictionNew != null) && (asRestrictionOld != asRestrictionNew)){
            associatedRestriction.setRestriction(asRestrictionNew);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("updated associated restriction [" + asRestrictionOld.getBusinessId() + "]");
            }
        }
    }

    /**
     * Casts the model's stored state. The result is null when the model returns no state for the
     * id and date.
     */
    private static IEnvironmentObject findStateFor(IUniqueIdentifier aID, DateTime aDate, IEnvironmentModel aModel) {
        return (IEnvironmentObject)aModel.getState(aID, aDate);
    }

}
