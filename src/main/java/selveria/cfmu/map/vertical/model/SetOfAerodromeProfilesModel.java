/*
 * Exposes each aerodrome of a set as a point of a vertical profile. Every point reports the whole
 * set as its object and has both minimum and maximum altitude at zero, so all points sit at ground
 * level. Points and the count are read from the set on each call.
 */
package selveria.cfmu.map.vertical.model;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.az.ISetOfAerodrome;

/**
 * Simple Profile model showing an SetOfAerodrome
 * on the vertical Chart
 */
public class SetOfAerodromeProfilesModel extends AbstractPointProfilesModel {
    private ISetOfAerodrome setOfAerodrome;

    public SetOfAerodromeProfilesModel(ISetOfAerodrome setOfAerodrome) {
        this.setOfAerodrome = setOfAerodrome;
    }

    @Override
    protected IPoint getPoint(int pointIndex) {
        return setOfAerodrome.getAerodrome(pointIndex);
    }

    @Override
    protected int getPointCount() {
        return setOfAerodrome.getAerodromeCount();
    }

    @Override
    protected Object getObject(IPoint point) {
        // The point is ignored, so every aerodrome maps to the same set object.
        return setOfAerodrome;
    }

    @Override
    protected double getPointMaxAltitude(IPoint point) {
        return 0;
    }

    @Override
    protected double getPointMinAltitude(IPoint aPoint) {
        return 0;
    }
}
