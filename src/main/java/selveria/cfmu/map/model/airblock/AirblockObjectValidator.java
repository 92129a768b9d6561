/*
 * Brings an airblock's points up to date after its child points change, in two passes. The first
 * pass runs only for point children with a non-empty old set, and swaps each point found among the
 * old children for its first new state. The second pass swaps each point not valid for the given
 * date for the state that the repository's point model holds for that date, and skips the update
 * if any lookup gives null. The result is true when either pass changed the airblock's bounds, not
 * merely its points.
 */
package selveria.cfmu.map.model.airblock;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObjectValidator;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.StatesMap;

public class AirblockObjectValidator implements IComposedObjectValidator {

  private Logger log = new Logger(AirblockObjectValidator.class);

  public boolean updateInvalidChildren(Object aComposedObject,
                                       DateTime aDate,
                                       IModelContainer aRepository,
                                       EnvObjectType aChildType,
                                       StatesMap aOldChildren,
                                       StatesMap aNewChildren) {
    // Throws ClassCastException unless the composed object is a TAirblock.
    TAirblock composed = (TAirblock) aComposedObject;
    boolean boundsUpdated = false;
    if (aChildType != null && aChildType.equals(EnvObjectType.POINT) &&
        aOldChildren != null && ! aOldChildren.isEmpty()) {
      // Sized to the current count, so index i of the new array replaces point i.
      ILcdPoint[] newPoints = new ILcdPoint[composed.getPointCount()];
// airblock points should match the size
      for (int i = 0; i < composed.getPointCount(); i++) {
        if (composed.getPoint(i) instanceof IPoint &&
            aOldChildren.containsId(((IPoint) composed.getPoint(i)).getSystemId())) {
          if (aNewChildren.getAllStates(((IPoint) composed.getPoint(i)).getSystemId()) != null) {
            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
              log.debug(
                  "New Pt State [" + aNewChildren.getAllStates(((IPoint) composed.getPoint(i)).getSystemId()).get(0) +
                  "]");
            }
            // Takes only the first state listed for that id.
            newPoints[i] = (ILcdPoint) aNewChildren.getAllStates(((IPoint) composed.getPoint(i)).getSystemId()).get(0);
          } else {
            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
              log.debug(" ERROR airblock [" + composed.getBusinessId() +
                        "] uses a removed point [" + ((IPoint) composed.getPoint(i)).getSystemId() + "]");
            }
            // With no new state the old point stays, so the count and order of points do not
            // change.
            newPoints[i] = composed.getPoint(i);
          }
        } else {
          newPoints[i] = composed.getPoint(i);
        }
      }
      // setPoints reports a bounds change only, so swapping in a point at the same place gives
      // false.
      boundsUpdated = composed.setPoints(newPoints);
    }
    // updateParent sits left of the ||, so it runs even when the first pass already changed the
    // bounds.
    return updateParent(composed, aDate, aRepository) || boundsUpdated;
  }

  private boolean updateParent(TAirblock aComposedObject,
                               DateTime aDate,
                               IModelContainer aRepository) {
    ILcdPoint[] newPoints = new ILcdPoint[aComposedObject.getPointCount()];
    for (int i = 0; i < aComposedObject.getPointCount(); i++) {
      // Plain coordinate points are not IPoint and are kept unchanged.
      if (aComposedObject.getPoint(i) instanceof IPoint &&
          ! ((IPoint) aComposedObject.getPoint(i)).isValidForDate(aDate)) {
        if (log.isEnabledFor(LoggerLevel.DEBUG)) {
          log.debug("Points [" + ((IPoint) aComposedObject.getPoint(i)).getBusinessId() + "]");
        }
        newPoints[i] = findStateFor(((IPoint) aComposedObject.getPoint(i)).getSystemId(),
                                    aDate,
                                    aRepository.getModel(EnvObjectType.POINT),
                                    aComposedObject);
      } else {
        newPoints[i] = aComposedObject.getPoint(i);
      }
    }
    // A null comes from a state lookup that found nothing for the date.
    boolean oneIsNull = false;
    for (int i = 0; i < newPoints.length; i++) {
      if (newPoints[i] == null) {
        oneIsNull = true;
      }
    }
    boolean boundsUpdated = false;
    if (! oneIsNull) {
      // Points are replaced all at once or not at all, so this pass never puts a null point into
      // the airblock.
      boundsUpdated = aComposedObject.setPoints(newPoints);
    } else {
      if (log.isEnabledFor(LoggerLevel.DEBUG)) {
        log.debug("One of the child points of airblock [" + aComposedObject.getBusinessId() +
                  "] is null, not setting them!");
      }
    }
    return boundsUpdated;
  }


  private static IPoint findStateFor(IUniqueIdentifier aID,
                                     DateTime aDate,
                                     IEnvironmentModel aModel,
                                     TAirblock aComposedObject) {
    return (IPoint) aModel.getState(aID, aDate);
  }
}
