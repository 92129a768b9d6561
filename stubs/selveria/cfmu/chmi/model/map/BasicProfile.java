package selveria.cfmu.chmi.model.map;

import java.awt.Color;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's BasicProfile: only the members the map plug-in calls.
 */
public interface BasicProfile {
    String getId();

    DateTime getDate();

    int getRfl();

    void addProfiles(IPointProfile pointProfile, IAirspaceProfile airspaceProfile, IRestrictionProfile restrictionProfile, IRegulationProfile regulationProfile, PreferenceKey<Color> colorPropertyName, PreferenceKey<String> descritptionPropertyName, String length, int cprPointIndex);

    int getProfilesCount();

    void accept(IProfileVisitor profileVisitor);

    IPointProfile getPointProfileAt(int index);

    IAirspaceProfile getAirspaceProfileAt(int index);

    IRestrictionProfile getRestrictionProfileAt(int index);

    IRegulationProfile getRegulationProfileAt(int index);

    PreferenceKey<Color> getColorPropertyNameAt(int index);

    PreferenceKey<String> getDescriptionPropertyNameAt(int index);

    String getLength(int index);

    int getCprPointIndex(int index);
}
