package selveria.cfmu.map.model.profile;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateAndHms;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.aerodrome.FlightAerodromeRegulation;
import selveria.cfmu.map.model.atfm.airspace.FlightAirSpaceRegulation;
import selveria.cfmu.map.model.atfm.az.FlightSetOfAerodromeRegulation;
import selveria.cfmu.map.model.atfm.sigpoint.FlightSigPointRegulation;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.view.features.MapDateTimeFormat;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * An {@link ILcdPointList} which is a sequence of points on the route.
 * 
 */
public class FlightTrajectory extends BasicTrajectory {

    private static final long serialVersionUID = -7806719625975481724L;
    
    /** Estimated description of this object */
    public static final String ESTIMATED_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.estimatedDescription";
    /** Calculated description of this object */
    public static final String CALCULATED_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.calculatedDescription";
    /** Regulated description of this object */
    public static final String REGULATED_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.regulatedDescription";
    /** Actual description of this object */
    public static final String ACTUAL_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.actualDescription";
    /** Latest description of this object */
    public static final String LATEST_DESCRIPTION_PROPERTY_NAME = "chmi.atfm.flights.general.latestDescription";
    
    /** IFPS authorized description of flight object */
    public static final String IFPS_NM_DESCRIPTION_PROPERTY_NAME = "chmi.flight.ifps.colors.profileDescription";
    /** IFPS modelled description of flight object */
    public static final String IFPS_AO_DESCRIPTION_PROPERTY_NAME = "chmi.flight.ifps.colors.aoprofileDescription";
    /** IFPS requested description of flight object */
    public static final String IFPS_PROPOSED_DESCRIPTION_PROPERTY_NAME = "chmi.flight.ifps.colors.proposedRouteDescription";
    /** RPL authorized description of flight object */
    public static final String RPL_DESCRIPTION_PROPERTY_NAME = "chmi.flight.rpl.colors.profileDescription";
    /** RPL proposed description of flight object */
    public static final String RPL_PROPOSED_DESCRIPTION_PROPERTY_NAME = "chmi.flight.rpl.colors.proposedRouteDescription";
    
    /**
     * One shared formatter used by both toString variants.
     */
    private static final MapDateTimeFormat dateTimeFormat = new MapDateTimeFormat("yyyy/MM/dd HH:mm");

    /**
     * Indexed by coordinate index, like flOver and rfls; getBeginDate and getEndDate read its
     * first and last entries.
     */
    private DateTime[] dateOver;
    private TrajectoryDescription description;
    private int[] rfls;
    private int[] flOver;
    private IAirSpace[] intersectedAirspace;
    private IAirSpace[] activeAirspaces;
    private IRestriction[] violatedRestrictions;
    private IRestriction[] nonViolatedRestrictions;
    private FlightAirSpaceRegulation[] airSpaceRegulations;
    private FlightSigPointRegulation[] pointRegulations;
    private FlightAerodromeRegulation[] aerodromeRegulations;
    private FlightSetOfAerodromeRegulation[] setOfAerodromeRegulations;
    
    /**  first dimension is a portion of the trajectory without FP. Its length is 2 (i.e. start and stop indices of the portion). */
    private int[][] invalidIndices;

    /**
     * May be null, in which case every index counts as visible.
     */
    private boolean visibilities[]; // used for for regulation
    private Map<Integer, Altitude> altitudePositionReports; // altitude obtained from position report parsing
    private TrackPointLocator trackPointLocator;
    private FlightTrajectoryCrossReference crossReference;
    private String length;
    private int cprPointIndex;
    private DateTime iobdt;


    /**
     * Creates an object from the given point coordinates.
     * 
     * @param aPoints  an array of coordinates.
     */
    public FlightTrajectory(ILcdPoint[] aPoints, String aBusinessId, IUniqueIdentifier anObjectUid, int currentCoordIndex, IRoute[] someRoutes,
                            DateTime[] someDateOver, TrajectoryDescription description, int[] anFlOver,
                            IAirSpace[] intersectedAirspace, int[] aRfls, Enum aRouteSegmentType, int[][] anInvalidIndices,
                            boolean[] _isvisible, Map<Integer, Altitude> anAlPr, IAirSpace[] activeAirspaces,
                            PreferenceKey<Color> colorPropertyName, PreferenceKey<String> descriptionPropertyName,
                            IRestriction[] violatedRestrictions, IRestriction[] nonViolatedRestrictions,
                            FlightSigPointRegulation[] pointRegulations,
                            FlightAerodromeRegulation[] aerodromeRegulations,
                            FlightSetOfAerodromeRegulation[] setOfAerodromeRegulations,
                            FlightAirSpaceRegulation[] airSpaceRegulations,
                            FlightTrajectoryCrossReference crossReference, String length, int cprPointIndex, DateTime iobdt) {

        super(aPoints, aBusinessId, anObjectUid, currentCoordIndex, someRoutes, description, aRouteSegmentType, colorPropertyName,
              descriptionPropertyName);
        dateOver = someDateOver;
        this.description = description;
        flOver = anFlOver;
        this.intersectedAirspace = intersectedAirspace;
        rfls = aRfls;
        invalidIndices = anInvalidIndices;
        visibilities = _isvisible; // for regulation & not regulation filters
        altitudePositionReports = anAlPr;
        this.activeAirspaces = activeAirspaces;
        // Built from this partly initialized object; the locator is set up after the fields above
        // but before the restriction and regulation fields.
        this.trackPointLocator = new TrackPointLocator(this);
        this.violatedRestrictions = violatedRestrictions;
        this.nonViolatedRestrictions = nonViolatedRestrictions;
        this.pointRegulations = pointRegulations;
        this.aerodromeRegulations = aerodromeRegulations;
        this.setOfAerodromeRegulations = setOfAerodromeRegulations;
        this.airSpaceRegulations = airSpaceRegulations;
        this.crossReference = crossReference;
        this.length = length;
        this.cprPointIndex = cprPointIndex;
        this.iobdt = iobdt;
    }

    @Override
    public String toString() {
        // Formats iobdt, so the text depends on that value being set.
        return getBusinessId() + ' ' + getDescription() + ' ' + getADEP() + ' ' + dateTimeFormat.format(iobdt);
    }
    
    public String toString2() {
        return getBusinessId() + ' ' + getADEP() + ' ' + dateTimeFormat.format(iobdt);
    }

    /**
     * Always reports no difference.
     */
    public boolean hasDifference(Object source) {
        return false;
    }

    /**
     * Null date gives false. The start bound is strict, so the exact first-point date is not
     * valid; an end equal to DateHelper.ETERNITY removes the upper bound.
     */
    public boolean isValidForDate(DateTime date) {
        if (date == null) {
            return false;
        }
        
        DateAndHms d = new DateAndHms();
        d.setTime(date.getTime());

        DateAndHms start = new DateAndHms();
        start.setTime(getBeginDate().getTime());

        DateAndHms end = new DateAndHms();
        end.setTime(getEndDate().getTime());

        // Both ends are compared via DateAndHms built from the millisecond times.
        if (DateHelper.after(d, start) && (DateHelper.ETERNITY.equals(end) || DateHelper.before(d, end))) {
            return true;
        } else {
            return false;
        }
    }

    public IAirSpace[] getActiveAirspaces() {
        return activeAirspaces;
    }

    @Override
    public String getDescription() {
        return description.getDescription();
    }
    
    
    /**
     * All entry/exit queries below delegate to the cross reference and fail with
     * NullPointerException if it was passed as null.
     */
    public boolean isAirspaceEntry(int index) {
     	 return crossReference.isAirspaceEntry(index);
      }
      
      public boolean isAirspaceExit(int index) {
    	return crossReference.isAirspaceExit(index);
      }
      
      public boolean isProfileTuningRestrictionEntry(int index) {
    		return crossReference.isProfileTuningRestrictionEntry(index);
      }
      
      public boolean isProfileTuningRestrictionExit(int index){
    		return crossReference.isProfileTuningRestrictionExit(index);
      }
      
      public boolean isViolatedDctLimitRestrictionEntry(int index) {
    		return crossReference.isViolatedDctLimitRestrictionEntry(index);
      }
      
      public boolean isViolatedDctLimitRestrictionExit(int index) {
    		return crossReference.isViolatedDctLimitRestrictionExit(index);
      }
      
      public boolean isViolatedRestrictionEntry(int index) {
    		return crossReference.isViolatedRestrictionEntry(index);
      }
      
      public boolean isViolatedRestrictionExit(int index) {
    		return crossReference.isViolatedRestrictionExit(index);
      }
      
      public List<IAirSpace> getAirspaceOfEntry(int index) {
    		return crossReference.getAirspaceOfEntry(index);
      }
      
      public List<IAirSpace> getAirspaceOfExit(int index) {
    		return crossReference.getAirspaceOfExit(index);
      }
      
      public List<IRestriction> getProfileTuningRestrictionOfEntry(int index) {
    		return crossReference.getProfileTuningRestrictionOfEntry(index);
      }
      
      public List<IRestriction> getProfileTuningRestrictionOfExit(int index) {
    		return crossReference.getProfileTuningRestrictionOfExit(index);
      }
      
      public List<IRestriction> getViolatedDctLimitRestrictionOfEntry(int index) {
    		return crossReference.getViolatedDctLimitRestrictionOfEntry(index);
      }
      
      public List<IRestriction> getViolatedDctLimitRestrictionOfExit(int index) {
    		return crossReference.getViolatedDctLimitRestrictionOfExit(index);
      }
      
      public List<IRestriction> getViolatedRestrictionOfEntry(int index) {
    		return crossReference.getViolatedRestrictionOfEntry(index);
      }
      
      public List<IRestriction> getViolatedRestrictionOfExit(int index) {
    		return crossReference.getViolatedRestrictionOfExit(index);
     }


    /**
     * Return the begin date by : <br>
     * in Obtain the date over for the first trajectory point
     *
     * @return the begin date.
     */
    public DateTime getBeginDate() {
        return getDateOver(0);
    }

    /**
     * Return the end date by : <br>
     * Obtain the date over for the last trajectory point
     *
     * @return the end date.
     */
    public DateTime getEndDate() {
        // With no points this reads index -1 and throws ArrayIndexOutOfBoundsException.
        return getDateOver(super.getPointCount() - 1);
    }

    /**
     * Get the location of the aircraft for a given date.
     * 
     * @param date Date at which the location of the aircraft is requested.
     * @param locationSFCT Returned location.
     */
    public void aircraftLocationSFCT(DateTime date, ILcd3DEditablePoint locationSFCT) {
        trackPointLocator.aircraftLocationSFCT(date, locationSFCT);
    }


    /**
     * Return the associated flight level for the coordinate index
     */
    public int getFLOver(int index) {
        return flOver[index];
    }

    /**
     * Return the date over for the coordinate index
     */
    public DateTime getDateOver(int index) {
        return dateOver[index];
    }

    /**
     * Return the number of portion of the trajectory without FP.
     * 
     */
    public int getInvalidPortionCount() {
        return invalidIndices.length;
    }

    /**
     * Get the start index of the portion of the trajectory without FP.
     * 
     * @param invalidPortionIndex Index of the requested portion.
     */
    public int getInvalidPortionStartIndex(int invalidPortionIndex) {
        return invalidIndices[invalidPortionIndex][0];
    }

    /**
     * Get the stop index of the portion of the trajectory without FP.
     * 
     * @param invalidPortionIndex Index of the requested portion.
     */
    public int getInvalidPortionStopIndex(int invalidPortionIndex) {
        return invalidIndices[invalidPortionIndex][1];
    }
    
    /**
     * Return the associated Regulated flight level for the coordinate index
     */
    public int getRFL(int index) {
        return rfls[index];
    }

    public Map<Integer, Altitude> getAltitudePositionReports() {
        return altitudePositionReports;
    }

    public IAirSpace[] getIntersectedAirspaces() {
        return intersectedAirspace;
    }

    /**
     * Set the calculation mode used to calculate the location of the aircraft.
     * 
     * @param calculationMode {@link TrackPointLocator}.
     * @see {@link TrackPointLocator}
     */
    public void setCalculationMode(int calculationMode) {
        this.trackPointLocator.setMode(calculationMode);
    }

    public IRestriction[] getViolatedRestriction() {
        return violatedRestrictions;
    }

    public IRestriction[] getNonViolatedRestriction() {
        return nonViolatedRestrictions;
    }

    public FlightAerodromeRegulation[] getAerodromeRegulations() {
        return aerodromeRegulations;
    }

    public FlightAirSpaceRegulation[] getAirSpaceRegulations() {
        return airSpaceRegulations;
    }

    public FlightSigPointRegulation[] getPointRegulations() {
        return pointRegulations;
    }

    public FlightSetOfAerodromeRegulation[] getSetOfAerodromeRegulations() {
        return setOfAerodromeRegulations;
    }

    public String getLength() {
        return length;
    }

    public int getCprPointIndex() {
    	return cprPointIndex;
    }
    
    /**
     * When visibilities is present, an index past its end throws rather than defaulting to
     * visible.
     */
    public boolean isVisible(int index) {
        if (visibilities != null) {
            return visibilities[index];
        } else {
            return true;
        }
    }
    
    /**
     * Every element must be a FlightTrajectory; anything else throws ClassCastException.
     */
    public void addAssociatedTrajectories(List associatedFlights) {
        for (int i = 0; i < associatedFlights.size(); i++) {
            FlightTrajectory associatedFlightTrajectory = (FlightTrajectory)associatedFlights.get(i);
            addAssociatedTrajectory(associatedFlightTrajectory);
        }
    }

    /**
     * The departure identifier is the business id of the first point, and only when that point is
     * an environment object; otherwise null.
     */
    private String getADEP() {
        if (getPointCount() > 0 && getPoint(0) instanceof IEnvironmentObject) {
            return ((IEnvironmentObject)getPoint(0)).getBusinessId();
        }
        return null;
    }
    
}
