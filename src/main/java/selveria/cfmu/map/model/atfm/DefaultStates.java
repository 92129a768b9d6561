package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.map.StateAtom;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class manages a list of StateAtom objects and provides a method to
 * know, at a given time, which StateAtom object is active.
 * 
 */
public class DefaultStates implements States {
	/**
	 * Lookups scan this list in insertion order and return the first match, so when periods
	 * overlap the atom added earliest wins.
	 */
	private List<StateAtom> stateAtoms;

	public DefaultStates() {
		stateAtoms = new ArrayList<StateAtom>();
	}

	/**
	 * Equality is element by element in list order, so the same atoms added in another order are
	 * not equal; hashCode is not overridden to match.
	 */
	public boolean equals(Object aObject) {
		if (!(aObject instanceof DefaultStates))
			return false;
		DefaultStates lStates = (DefaultStates) aObject;
		if (stateAtoms.size() != lStates.stateAtoms.size())
			return false;
		for (int i = 0; i < stateAtoms.size(); i++) {
			if (!stateAtoms.get(i).equals(lStates.stateAtoms.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * In a loadGroup, determines the load state to paint at a given time.
	 * The min/max altitude are not taken into account.
	 * 
	 * @param cfmuDateTime The time at which the state to pain is computed
	 * @return The index (in states container) of the state to paint, -1 if no
	 *         state can be used
	 */
	public int getStateIndex(DateTime cfmuDateTime) {
		StateAtom stateAtom;
		Period cfmuPeriod;

		// Periods are half-open [start, end): an atom for 10:00-11:00 matches 10:00 but not 11:00,
		// so adjacent periods never both match one instant.
		for (int i = 0; i < stateAtoms.size(); i++) {
			stateAtom = stateAtoms.get(i);
			cfmuPeriod = stateAtom.getPeriod();
			if ((cfmuPeriod.getStart().getTime() <= cfmuDateTime.getTime())
					&& (cfmuPeriod.getEnd().getTime() > cfmuDateTime.getTime()))
				return stateAtom.getStateIndex();
		}
		// -1 is returned both for an empty list and when no period covers the time.
		return -1;
	}

	/**
	 * In a loadGroup, determines the load state to paint at a given time.
	 * The flight altitude must fit in the min/max altitude.
	 * 
	 * @param cfmuDateTime The time at which the state to pain is computed
	 * @param inferiorLevelFL: the inferior level of the flight in fl
	 * @param superiorLevelFL: the superior level of the flight in fl
	 * @return The index (in stateAtoms container) of the state to paint, -1 if
	 *         nothing can be painted
	 */
	public int getStateIndex(DateTime cfmuDateTime, int inferiorLevelFL,
			int superiorLevelFL) {
		StateAtom stateAtom;
		Period cfmuPeriod;

		for (int i = 0; i < stateAtoms.size(); i++) {
			stateAtom = stateAtoms.get(i);
			cfmuPeriod = stateAtom.getPeriod();
			// The altitude test is inclusive at the minimum and exclusive at the maximum. With min
			// 100 and max 300, a flight from FL100 to FL290 matches, but one reaching FL300 does
			// not.
			if ((cfmuPeriod.getStart().getTime() <= cfmuDateTime.getTime())
					&& (cfmuPeriod.getEnd().getTime() > cfmuDateTime.getTime())
					&& (stateAtom.getMinAltitude() <= inferiorLevelFL)
					&& (stateAtom.getMaxAltitude() > superiorLevelFL))
				return stateAtom.getStateIndex();
		}
		return -1;
	}
	
	/**
	 * In a regulation state, determines at a given time the state atom that
	 * should be painted.
	 * The index of the state can be obtained using stateAtom.getStateIndex().
	 * 
	 * @param cfmuDateTime Time for which the regulation state is required
	 * @return The regulation state atom valid at the given time or null of not found
	 */
	public StateAtom getStateAtom(DateTime cfmuDateTime) {
		StateAtom stateAtom;
		Period cfmuPeriod;

		for (int i = 0; i < stateAtoms.size(); i++) {
			stateAtom = stateAtoms.get(i);
			cfmuPeriod = stateAtom.getPeriod();
			// Same half-open period rule as getStateIndex; null is returned rather than an index.
			if ((cfmuPeriod.getStart().getTime() <= cfmuDateTime.getTime())
					&& (cfmuPeriod.getEnd().getTime() > cfmuDateTime.getTime()))
				return stateAtom;
		}
		return null;
	}
	
	/**
	 * Adds a new state atom to the list.
	 * 
	 * @param stateIndex The index of this state type
	 * @param cfmuPeriod The period on which this state type applies
	 */
	public void add(int stateIndex, Period cfmuPeriod) {
		StateAtom stateAtom;
		stateAtom = new StateAtom(stateIndex, cfmuPeriod);
		// Neither add checks for duplicates or overlaps; order of adding decides which atom the
		// lookups return.
		stateAtoms.add(stateAtom);
	}
	
	/**
	 * Adds a new state atom to the list.
	 * 
	 * @param stateIndex The index of this state type
	 * @param cfmuPeriod The period on which this state type applies
	 * @param inferiorLevelFL The minimum altitude of this state type
	 * @param superiorLevelFL The maximum altitude of this state type
	 */
	public void add(int stateIndex, Period cfmuPeriod, int inferiorLevelFL,
			int superiorLevelFL) {
		StateAtom stateAtom;
		stateAtom = new StateAtom(stateIndex, cfmuPeriod, inferiorLevelFL, superiorLevelFL);
		stateAtoms.add(stateAtom);
	}
	
	/**
	 * The argument is a list position, not the atom's state index; an out-of-range value throws
	 * IndexOutOfBoundsException.
	 */
	public StateAtom getStateAtom(int stateIndex) {
		return stateAtoms.get(stateIndex);
	}

	public int getStateAtomCount() {
		return stateAtoms.size();
	}
}
