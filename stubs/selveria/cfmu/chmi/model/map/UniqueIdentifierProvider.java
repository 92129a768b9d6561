/*
 * Declares identifier creation and lookup methods without bodies, so any behaviour comes from
 * whatever implements it.
 */
package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.chmi.model.IFlaggedUniqueIdentifier;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's UniqueIdentifierProvider: only the members the map plug-in calls.
 */
public interface UniqueIdentifierProvider {
    boolean isStarted();

    IUniqueIdentifier[] createUniqueIdentifier(String id, EnvObjectType type);

    IUniqueIdentifier createOneUniqueIdentifier(String id, EnvObjectType type);

    IUniqueIdentifier createOneUniqueIdentifier(String id, EnvObjectType type, IUniqueIdentifier uniqueIdentifier);

    IUniqueIdentifier[] createRoutePathUniqueIdentifier(String routeID, String aID, EnvObjectType aType, boolean isIcao);

    IUniqueIdentifier[] createRoutePathUniqueIdentifier(String routeID, String aID, EnvObjectType aType);

    IFlaggedUniqueIdentifier createRoutePathUniqueIdentifier(String routeId, IUniqueIdentifier aUid);

    IEnvElement createEnvElement(String id, EnvObjectType type, String aPTADId, java.lang.Enum aPTADType);

    IUniqueIdentifier[] ptAdWhereUsedInDCT(IUniqueIdentifier ptAdId);

    IUniqueIdentifier adWhereUsedInDepartingDCT(IUniqueIdentifier adId);

    IUniqueIdentifier adWhereUsedInArrivingDCT(IUniqueIdentifier adId);

    boolean isPoint(String bId);
}
