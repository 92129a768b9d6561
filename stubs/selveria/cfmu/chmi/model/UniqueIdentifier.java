package selveria.cfmu.chmi.model;

import java.io.Serializable;
import java.util.Objects;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.cua.domain.env.EnvObject;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Stand-in for the air-traffic host's UniqueIdentifier: only the members the map plug-in calls.
 */
public class UniqueIdentifier implements IUnique, IUniqueIdentifier, Serializable {

    private static final long serialVersionUID = 1L;

    private EnvObjectType objectType;
    private Enum subtype;
    private Object internalId;
    private boolean isNew;

    public UniqueIdentifier(EnvObjectType aObjectType, Enum aSubtype, Object aInternalId, boolean aNew) {
        objectType = aObjectType;
        subtype = aSubtype;
        internalId = aInternalId;
        isNew = aNew;
    }

    /** The identifier of an object that the header refers to. */
    public static IUniqueIdentifier createExistingObjectId(EnvObjectHeader aHeader) {
        return new UniqueIdentifier(EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(aHeader), null, aHeader.getUid(), false);
    }

    /** The identifier of aObject, of type aType; aNew tells whether the object is not stored yet. */
    public static IUniqueIdentifier createObjectId(EnvObject aObject, boolean aNew, EnvObjectType aType) {
        return new UniqueIdentifier(aType, null, aObject.getUid(), aNew);
    }

    @Override
    public EnvObjectType getObjectType() {
        return objectType;
    }

    @Override
    public Enum getSubtype() {
        return subtype;
    }

    @Override
    public Object getInternalId() {
        return internalId;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    @Override
    public IUniqueIdentifier getSystemId() {
        return this;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object aObject) {
        if (!(aObject instanceof IUniqueIdentifier)) {
            return false;
        }
        IUniqueIdentifier that = (IUniqueIdentifier) aObject;
        return objectType == that.getObjectType() && Objects.equals(internalId, that.getInternalId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(internalId);
    }

    @Override
    public String toString() {
        return objectType + "/" + internalId;
    }
}
