package selveria.cfmu.map.vertical.model.point;

import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.profile.ProfilePointUtil;
import selveria.cfmu.map.vertical.model.MainProfile;

/**
 * A {@link ProfilePointList} which returns {@link MainProfilePoint} objects.
 */
public class MainProfilePointList implements ProfilePointList {

    private MainProfile mainProfileModel;

    public MainProfilePointList(MainProfile mainProfileModel) {
    	super();
        this.mainProfileModel = mainProfileModel;
    }

    public ILcdPoint getPoint(int index) {
    	return ProfilePointUtil.getProfilePoint(mainProfileModel.getPoint(index),
                                                PreferenceService.getValue(MapPreferences.VerticalShowProjectedAoProfile));
    }

    public int getPointCount() {
        return mainProfileModel.getPointCount();
    }

    public boolean isPointOnRoute(int aIndex) {
    	return mainProfileModel.isPointOnRoute(aIndex);
    }

    public final ProfilePoint getProfilePoint(int aIndex) {
        return getMainProfilePoint(aIndex);
    }

    /**
     * @param aIndex index of the point for which an {@link MainProfilePoint} is requested. No bound check is performed !
     * @return a {@link MainProfilePoint} at the given index.
     */
    protected MainProfilePoint getMainProfilePoint(int aIndex) {
        // The altitude is the Z of the projected point, and getPoint is evaluated twice.
        return new MainProfilePoint(getPoint(aIndex), getPoint(aIndex).getZ());
    }


}
