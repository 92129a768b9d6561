/*
 * Creates aerodrome objects that carry only a type enum, built through DummyPoint with
 * EnvObjectType.AERODROME; name lookup and colocation checks throw UnsupportedOperationException.
 */
package selveria.cfmu.map.view.legend.table.dummyobject;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.aerodrome.IAerodrome;

/**
 * ONLY FOR LEGEND OBJECT -- DO NOT USE ELSEWHERE!!!!
 */
public class DummyAerodrome extends DummyPoint implements IAerodrome {
	private static final long serialVersionUID = 3240288897272384123L;

	public DummyAerodrome(Enum type) {
		super(EnvObjectType.AERODROME, type);
	}

	public String getName() {
		throw new UnsupportedOperationException();
	}

	public boolean isColocatedWith(IAerodrome aerodrome) {
		throw new UnsupportedOperationException();
	}

}
