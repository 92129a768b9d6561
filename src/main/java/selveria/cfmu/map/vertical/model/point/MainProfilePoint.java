/*
 * Profile point marked as belonging to the main profile; isMainProfilePoint is final, so
 * subclasses cannot change that mark.
 */
package selveria.cfmu.map.vertical.model.point;

import com.luciad.shape.ILcdPoint;

public class MainProfilePoint extends ProfilePoint {
	private static final long serialVersionUID = -5215326088834363380L;

	public MainProfilePoint(ILcdPoint aPoint, double aAltitude) {
        super(aPoint, aAltitude);
    }

    @Override
    public final boolean isMainProfilePoint() {
        return true;
    }
}
