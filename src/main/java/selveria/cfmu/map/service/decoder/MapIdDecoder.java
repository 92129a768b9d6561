/*
 * Decodes identifiers of map objects from a byte array written in Java's object-stream format.
 * decode reads an int count, then calls decodeUid once per entry, in stream order. Each entry
 * holds an int type index, a UTF id string and a boolean flag. The static table turns the index
 * into an EnvObjectType.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.id.QueryResultUniqueIdentifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class MapIdDecoder {

    /**
     * Filled by ordinal, so a wire index equal to EnvObjectType.X.ordinal() resolves to X.
     */
    private static final EnvObjectType[] intToEnvObjectType;

    static {
        intToEnvObjectType = new EnvObjectType[14];
        intToEnvObjectType[EnvObjectType.AERODROME.ordinal()] = EnvObjectType.AERODROME;
        intToEnvObjectType[EnvObjectType.AIRBLOCK.ordinal()] = EnvObjectType.AIRBLOCK;
        intToEnvObjectType[EnvObjectType.AIRSPACE.ordinal()] = EnvObjectType.AIRSPACE;
        intToEnvObjectType[EnvObjectType.POINT.ordinal()] = EnvObjectType.POINT;
        intToEnvObjectType[EnvObjectType.RESTRICTION.ordinal()] = EnvObjectType.RESTRICTION;
        intToEnvObjectType[EnvObjectType.ROUTE.ordinal()] = EnvObjectType.ROUTE;
        intToEnvObjectType[EnvObjectType.SETOFAERODROME.ordinal()] = EnvObjectType.SETOFAERODROME;
    }

    public static IUniqueIdentifier[] decode(byte[] byteArray) throws IOException {
        ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
        int IdCount = inputStream.readInt();
        // Rejects an impossible count before the array is allocated; for example, a 40-byte input
        // claiming 1000 ids throws here.
        if (IdCount < 0 || IdCount > byteArray.length) {
            throw new IOException("Invalid identifier count: " + IdCount);
        }
        IUniqueIdentifier[] mapUids = new IUniqueIdentifier[IdCount];
        for (int index = 0; index < mapUids.length; index++) {
            mapUids[index] = decodeUid(inputStream);
        }
        return mapUids;
    }

    private static IUniqueIdentifier decodeUid(ObjectInputStream inputStream) throws IOException {
        int typeIndex = inputStream.readInt();
        // Turns an out-of-range index into an IOException instead of an
        // ArrayIndexOutOfBoundsException.
        if (typeIndex < 0 || typeIndex >= intToEnvObjectType.length) {
            throw new IOException("Invalid object type index: " + typeIndex);
        }
        EnvObjectType objectType = intToEnvObjectType[typeIndex];
        String internalUid = inputStream.readUTF();
        boolean modifiedSinceLastMapQuery = inputStream.readBoolean();
        IUniqueIdentifier uid;
        // The flag picks the class: true gives a QueryResultUniqueIdentifier that keeps the flag,
        // and false a plain MapUniqueIdentifier, as DomainObjectFactory.createUniqueIdentifier
        // does.
        if (modifiedSinceLastMapQuery) {
            uid = new QueryResultUniqueIdentifier(objectType, internalUid, modifiedSinceLastMapQuery);
        } else {
            uid = new MapUniqueIdentifier(objectType, internalUid);
        }
        return uid;
    }
}
