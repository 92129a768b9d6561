package selveria.cfmu.chmi.model.map;

/**
 * Stand-in for the air-traffic host's IRegulationProfile: only the members the map plug-in calls.
 */
public interface IRegulationProfile {
    void add(IRegulationProfileElement profileElement);

    void remove(IRegulationProfileElement profileElement);

    int getElementCount();

    IRegulationProfileElement getElementAt(int index);
}
