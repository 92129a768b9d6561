/*
 * Extends DummyPoint with EnvObjectType.POINT for its identifier and adds a subtype enum and an
 * oceanic entry/exit flag. Name and old point id lookups throw UnsupportedOperationException.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummySignificantPoint extends DummyPoint implements ISignificantPoint {
	private static final long serialVersionUID = -1250092428212601640L;

	private Enum subType;
    /**
     * The field is named isOceanic, but the constructor parameter and the getter use
     * isOceanicEntryExit; the value passes through unchanged.
     */
    private boolean isOceanic;

    public DummySignificantPoint(Enum type, Enum subType, boolean isOceanicEntryExit) {
        super(EnvObjectType.POINT, type);
        this.subType = subType;
        this.isOceanic = isOceanicEntryExit;
    }

    public Enum getSubtype() {
        return subType;
    }

    public boolean isOceanicEntryExit() {
        return isOceanic;
    }

    public String getName() {
        throw new UnsupportedOperationException();
    }

    public String getOldDBEPointId() {
        throw new UnsupportedOperationException();
    }
}
