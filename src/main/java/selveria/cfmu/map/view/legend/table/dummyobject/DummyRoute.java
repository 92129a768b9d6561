/*
 * Implements IRoute holding only a type enum. getType is the one method that returns data; every
 * other method declared here throws UnsupportedOperationException. That covers dates, terminal
 * procedure data, per-segment queries, FlightLevelSeries, weekly applicabilities, points, bounds,
 * identifiers and availability. DummyOtsRoute extends this class, adding a direction and a null
 * current track, so any change to the throwing methods here also reaches that subclass.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OpenInterval;
import selveria.cfmu.map.model.route.RouteSegmentAvailability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;

import java.util.List;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyRoute implements IRoute {
    private static final long serialVersionUID = 7089757076619609528L;
    private Enum type;

    public DummyRoute(Enum type) {
        this.type = type;
    }

    public Enum getType() {
        return type;
    }

    public DateTime getBoundsMinDate() {
        throw new UnsupportedOperationException();
    }

    public DateTime getBoundsMaxDate() {
        throw new UnsupportedOperationException();
    }

    public boolean isTerminalProcedure() {
        throw new UnsupportedOperationException();
    }

    public IUniqueIdentifier getInitialApproachFix() {
        throw new UnsupportedOperationException();
    }

    /**
     * The per-segment methods take a segment index, a downStream flag and a cdr definition index.
     * None of them reads these arguments, so out-of-range values fail exactly like valid ones,
     * with UnsupportedOperationException.
     */
    public WeeklyApplicability getApplicability(int segmentIndex, boolean downStream, int cdrDefinitionIndex) {
        throw new UnsupportedOperationException();
    }

    public CdrCategory getCdrCategory(int segmentIndex, boolean downStream, int cdrDefinitionIndex) {
        throw new UnsupportedOperationException();
    }

    /**
     * This method and getRPCount also throw, so a caller cannot use them to bound a loop over
     * definitions or points.
     */
    public int getCdrDefinitionCount(int segmentIndex, boolean downStream) {
        throw new UnsupportedOperationException();
    }

    public FlightLevelSeries getFLSeries(int segmentIndex, boolean downStream, int cdrDefinitionIndex) {
        throw new UnsupportedOperationException();
    }

    public short getLowerFL(int segmentIndex, boolean downStream, int cdrDefinitionIndex) {
        throw new UnsupportedOperationException();
    }

    public short getUpperFL(int segmentIndex, boolean downStream, int cdrDefinitionIndex) {
        throw new UnsupportedOperationException();
    }

    public int getRPCount(boolean downStream) {
        throw new UnsupportedOperationException();
    }

    public boolean isValidForDate(DateTime date) {
        throw new UnsupportedOperationException();
    }

    public CdrCategory[] getCategories() {
        throw new UnsupportedOperationException();
    }

    public int[] getIntData() {
        throw new UnsupportedOperationException();
    }

    public FlightLevelSeries[] getFLSeries() {
        throw new UnsupportedOperationException();
    }

    public WeeklyApplicability[] getWeeklyApplicabilities() {
        throw new UnsupportedOperationException();
    }

    public IPoint getIPoint(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws instead of returning 0, so shape code that walks points by count gets an exception
     * rather than an empty route.
     */
    public int getPointCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * The throws clause names IndexOutOfBoundsException, but every index, valid or not, gets
     * UnsupportedOperationException.
     */
    public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
        throw new UnsupportedOperationException();
    }

    public ILcdBounds getBounds() {
        throw new UnsupportedOperationException();
    }

    public boolean hasDifference(Object source) {
        throw new UnsupportedOperationException();
    }

    public IUniqueIdentifier getSystemId() {
        throw new UnsupportedOperationException();
    }

    public String getBusinessId() {
        throw new UnsupportedOperationException();
    }

    /**
     * This method and getRouteSegmentAvailability take a date as well as segment arguments; both
     * throw before looking at any argument, including a null date.
     */
    public OpenInterval[] isOpened(int segmentIndex, boolean downStream, int cdrDefinitionIndex, DateTime date) {
        throw new UnsupportedOperationException();
    }

    public int indexOf(IUniqueIdentifier id) {
        throw new UnsupportedOperationException();
    }

    public List<RouteSegmentAvailability> getRouteSegmentAvailability(int segmentIndex, boolean downStream, DateTime date, int lower, int upper) {
        throw new UnsupportedOperationException();
    }
}
