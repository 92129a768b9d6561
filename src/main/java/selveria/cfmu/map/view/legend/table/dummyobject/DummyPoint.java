/*
 * Builds on the Luciad TLcdLonLatFloatPoint so the object is a point shape, and adds a type enum
 * and a fixed identity. Each instance creates its identifier from the given EnvObjectType and the
 * text "Legend Dummy", and getBusinessId returns that same text. Date and difference queries throw
 * UnsupportedOperationException. DummyAerodrome and DummySignificantPoint pass their own
 * EnvObjectType through this constructor.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyPoint extends TLcdLonLatFloatPoint implements IDateConstrained, IPoint {
	private static final long serialVersionUID = -226488772227720164L;

	private Enum type;
    private MapUniqueIdentifier uid;

	public DummyPoint(EnvObjectType envType, Enum type) {
        this.type = type;
        this.uid = new MapUniqueIdentifier(envType, "Legend Dummy");
	}

	public Enum getType() {
		return type;
	}

	public boolean isValidForDate(DateTime date) {
		throw new UnsupportedOperationException();
	}

	public boolean hasDifference(Object source) {
		throw new UnsupportedOperationException();
	}

	public IUniqueIdentifier getSystemId() {
		return uid;
	}

	public String getBusinessId() {
		return "Legend Dummy";
	}

	public DateTime getBoundsMaxDate() {
		throw new UnsupportedOperationException();
	}

	public DateTime getBoundsMinDate() {
		throw new UnsupportedOperationException();
	}

}
