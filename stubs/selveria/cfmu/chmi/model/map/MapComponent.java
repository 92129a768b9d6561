package selveria.cfmu.chmi.model.map;

import java.beans.PropertyChangeListener;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.ciam.AbstractAup;
import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.EnvObjectState;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's MapComponent: only the members the map plug-in calls.
 */
public interface MapComponent {
    void addStateListener(MapStateListener aListener);

    void removeStateListener(MapStateListener aListener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    IProfileFactory getProfileFactory();

    void plot(IMapAUP aup);

    void unplot(IMapAUP aup);

    void plotObject(IMapObjectProxy aObject);

    void removeObject(IMapObjectProxy aObject);

    void plotObjects(IUniqueIdentifier[] aId, EnvObjectType aMainType, Period aPeriod);

    void plotObjects(IUniqueIdentifier[][] aId, EnvObjectType[] aMainType, Period aPeriod);

    IMapSignificantPoint createSignificantPointProxy(EnvObjectHeader aSignificantPoint, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapAerodrome createAerodromeProxy(EnvObjectHeader aAerodrome, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapSetOfAerodrome createSetOfAerodromeProxy(EnvObjectHeader aSetOfAerodrome, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapRoute createRouteProxy(EnvObjectHeader aRoute, Period aValidityPeriod, RouteType aRouteType, boolean aFullInit) throws ReferenceNotFoundException;

    IMapOtsRoute createOtsRouteProxy(EnvObjectHeader aOtsRoute, Period aValidityPeriod) throws ReferenceNotFoundException;

    IMapAirblock createAirblockProxy(EnvObjectHeader aAirblock, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapElementaryAirSpace createElementaryASProxy(EnvObjectHeader aElementaryAirSpace, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapComposedAirSpace createComposedASProxy(EnvObjectHeader aComposedAirSpace, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapConfigurableAirSpace createConfigurableASProxy(EnvObjectHeader aConfigurableAirSpace, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapAirSpaceConfiguration createASConfigurationProxy(EnvObjectHeader aConfigurableAirSpace, Period aValidityPeriod, int aConfigurationID, boolean aFullInit) throws ReferenceNotFoundException;

    IMapRestriction createRestrictionProxy(EnvObjectHeader aRestriction, FlightPlanProcessing aFlightPlanProcessing, Period aValidityPeriod, boolean aFullInit) throws ReferenceNotFoundException;

    IMapAUP createAUPProxy(AbstractAup aAUP);

    IAtfcmFactory getAtfcmFactory();

    CiamFactory getCiamFactory();

    void plotMonitor(MapMonitor aMapMonitor) throws IllegalArgumentException;

    void refreshMonitor(MapMonitor aMapMonitor);

    void removeMonitor(MapMonitor aMapMonitor);

    void plotRoute(IUniqueIdentifier aId, Period aPeriod, int aWhere);

    void plotRoute(IUniqueIdentifier aRouteId, IUniqueIdentifier aPtId1, IUniqueIdentifier aPtId2, Period aPeriod, int aWhere);

    void plotProfile(IProfileListProxy aListProfileProxy, int where);

    void removeProfile(IProfileListProxy aListProfileProxy);

    boolean IsprofileDisplayed(IProfileListProxy aListProfileProxy);

    void setTime(DateTime aTime, Period aPeriod);

    void setAltitudeRange(int aLower, int aUpper);

    void setBound(Coordinate aCoordinate, double aWidth, double aHeight);

    void select(IUniqueIdentifier aId);

    void deSelect(IUniqueIdentifier aId);

    void deSelectAll();

    Coordinate calculateSegmentFractionPoint(Coordinate aPoint1, Coordinate aPoint2, double aDistancePercentage);

    void clearAll();

    void CloseAllVerticalView();

    DateTime getTime();

    boolean isStarted();

    IMapObjectProxy createEnvProxyFromObject(boolean isNew, EnvObject aEnvObject, EnvObjectState aState, boolean aFullInit, Object aArgument) throws ReferenceNotFoundException;

    void refreshMap();
}
