/*
 * Models an editable elementary airspace whose layers are space blocks. Each space block is an
 * airblock fetched through the DataManager and cut to a given minimum and maximum altitude. The
 * constructor fixes a query period and reference date, and every later lookup reuses them. Each
 * mutator first changes the inherited type, name or element list. It then notifies listeners
 * registered per property name through a PropertyEventSupport that is created lazily, so with no
 * listener ever added the notifications are skipped. A lookup that finds no airblock logs a
 * failure and throws ReferenceNotFoundException before the element list is touched.
 */
package selveria.cfmu.map.model.airspace;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.map.IMapElementaryAirSpace;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.model.IEditable;
import selveria.cfmu.frame.model.IPropertyListener;
import selveria.cfmu.frame.model.PropertyEventSupport;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.service.parameter.DefaultQueryParameter;
import selveria.cfmu.map.util.Logger;

public class MapElementaryAirSpace extends TAirSpace implements IMapElementaryAirSpace, IEditable {

	private static final long serialVersionUID = 4526795982782295358L;
	private static final Logger LOG = new Logger(MapElementaryAirSpace.class);

	/**
	 * Source of the airblocks for both retrieveSpaceBlock and retrieveSpaceBlocks.
	 */
	private DataManager dataManager;
	/**
	 * Stays null until the first addPropertyListener call, which is why firePropertyChange and
	 * removePropertyListener test it before use.
	 */
	private PropertyEventSupport propertyEventSupport;
	/**
	 * Built once in the constructor and passed to every airblock lookup, so blocks are always
	 * resolved against this airspace's period and reference date.
	 */
	private DefaultQueryParameter queryParameter;

	public MapElementaryAirSpace(
		IUniqueIdentifier aId,
		DateTime aReferenceDate,
		DateTime aStartDate,
		DateTime aEndDate, DataManager aDataManager,
		WeeklyApplicability[] weeklyApplicabilities) {
		// The superclass receives no reference date; it is kept only in queryParameter.
		super(aId, aStartDate, aEndDate, weeklyApplicabilities);
		dataManager = aDataManager;
		queryParameter = new DefaultQueryParameter();
		queryParameter.setPeriod(aStartDate, aEndDate);
		queryParameter.setReferenceDate(aReferenceDate);
	}

	/* (non-Javadoc)
	 * @see selveria.cfmu.frame.model.IEditable#addPropertyListener(java.lang.String, selveria.cfmu.frame.model.IPropertyListener)
	 */
	public void addPropertyListener(String aPropertyName, IPropertyListener aListener) {
		// Lazy creation means an airspace nobody listens to never allocates event support.
		if (propertyEventSupport == null) {
			propertyEventSupport = new PropertyEventSupport();
		}
		propertyEventSupport.addPropertyListener(aPropertyName, aListener);
	}

	/* (non-Javadoc)
	 * @see selveria.cfmu.frame.model.IEditable#removePropertyListener(java.lang.String, selveria.cfmu.frame.model.IPropertyListener)
	 */
	public void removePropertyListener(String aPropertyName, IPropertyListener aListener) {
		if (propertyEventSupport != null) {
			propertyEventSupport.removePropertyListener(aPropertyName, aListener);
		}
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#setType(selveria.cfmu.cua.domain.env.AirspaceType)
	 */
	public void setType(AirspaceType type) throws IllegalArgumentException {
		// Only the thirteen listed types are accepted; anything else, including null, is rejected
		// before the field changes, so listeners never see an invalid type.
		if (type != AirspaceType.ERSA
			&& type != AirspaceType.IR
			&& type != AirspaceType.ELEMENTARY_SECTOR
			&& type != AirspaceType.AOI
			&& type != AirspaceType.AOP
			&& type != AirspaceType.CDA
			&& type != AirspaceType.FIR
			&& type != AirspaceType.FIR_P
			&& type != AirspaceType.UIR_P
			&& type != AirspaceType.OTA
			&& type != AirspaceType.FIR_N
			&& type != AirspaceType.UIR
			&& type != AirspaceType.ERAS) {
			throw new IllegalArgumentException("The given type [" + type + "] is not valid for an elementary airspace.");
		}
		airSpaceType = type;
		// Listeners registered under "typePN" receive the new type as the topic.
		firePropertyChange(type, "typePN");
	}

	public void setBusinessId(String aName) {
		super.setBusinessId(aName);
		// The superclass stores the name as the display name; listeners under "businessIdPN"
		// receive the new name.
		firePropertyChange(aName, "businessIdPN");
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#getSpaceBlockCount()
	 */
	public int getSpaceBlockCount() {
		return getAirSpaceElementCount();
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#getSpaceBlockId(int)
	 */
	public IUniqueIdentifier getSpaceBlockId(int aIndex) throws IndexOutOfBoundsException {
		return getAirSpaceElement(aIndex).getSystemId();
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#getSpaceBlockMinAlt(int)
	 */
	public int getSpaceBlockMinAlt(int aIndex) throws IndexOutOfBoundsException {
		return getAirSpaceElement(aIndex).getMinAltitude();
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#getSpaceBlockMaxAlt(int)
	 */
	public int getSpaceBlockMaxAlt(int aIndex) throws IndexOutOfBoundsException {
		return getAirSpaceElement(aIndex).getMaxAltitude();
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#insertSpaceBlock(int, selveria.cfmu.chmi.model.IUniqueIdentifier, int, int)
	 */
	public void insertSpaceBlock(int aIndex, IUniqueIdentifier aId, int aMinAlt, int aMaxAlt) throws IndexOutOfBoundsException, ReferenceNotFoundException {

		// Resolving the airblock first means a missing reference throws without altering the
		// element list.
		IAirSpaceElement sp = retrieveSpaceBlock(aId, aMinAlt, aMaxAlt);
		insertAirSpaceElement(aIndex, sp);

		// The topic is the whole inherited element list, not just the inserted block, so listeners
		// can redraw all layers.
		firePropertyChange(airSpaceElement, "spaceBlocksPN");
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#moveSpaceBlock(int, selveria.cfmu.chmi.model.IUniqueIdentifier, int, int)
	 */
	public void moveSpaceBlock(int aIndex, IUniqueIdentifier aId, int aMinAlt, int aMaxAlt) throws IndexOutOfBoundsException, ReferenceNotFoundException {
		// The block is rebuilt from the data manager with the given bounds before it is handed to
		// moveAirSpaceElement.
		IAirSpaceElement sp = retrieveSpaceBlock(aId, aMinAlt, aMaxAlt);
		moveAirSpaceElement(aIndex, sp);

		firePropertyChange(airSpaceElement, "spaceBlocksPN");
	}

	/* (non-Javadoc)
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#extrudeSpaceBlock(int, int, int)
	 */
	public void extrudeSpaceBlock(int aIndex, int aMinAlt, int aMaxAlt) throws IndexOutOfBoundsException {
		// The cast holds for elements created by insert, move and initialize here, since
		// retrieveSpaceBlock and retrieveSpaceBlocks build TSpaceBlock instances.
		TSpaceBlock airSpaceBlock = (TSpaceBlock) getAirSpaceElement(aIndex);

		// Only a real change does any work: a block at 100..300 extruded to 100..300 fires
		// nothing, while 100..350 resets its bounds, invalidates the cached bounds and notifies.
		if (airSpaceBlock.getMaxAltitude() != aMaxAlt || airSpaceBlock.getMinAltitude() != aMinAlt) {
			airSpaceBlock.setAltitudeBounds(aMinAlt, aMaxAlt);
			// The airspace's cached altitude bounds no longer match the changed block, so they are
			// invalidated.
			invalidateBounds();
			firePropertyChange(airSpaceElement, "spaceBlocksPN");
		}
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#removeSpaceBlockAt(int)
	 */
	public void removeSpaceBlockAt(int aIndex) throws IndexOutOfBoundsException {
		super.removeAirSpaceElementAt(aIndex);
		firePropertyChange(airSpaceElement, "spaceBlocksPN");
	}

	/**
	 * @see selveria.cfmu.chmi.model.map.IMapElementaryAirSpace#initialize(selveria.cfmu.chmi.model.IUniqueIdentifier[], int[], int[])
	 */
	public void initialize(IUniqueIdentifier[] aId, int[] aMinAlt, int[] aMaxAlt) throws ReferenceNotFoundException {
		// All ids are resolved in one data-manager call, and the three arrays are read pairwise by
		// index.
		ISpaceBlock[] sp = retrieveSpaceBlocks(aId, aMinAlt, aMaxAlt);
		setAirSpaceElement(sp);
		// The property name "init" differs from "spaceBlocksPN", so listeners registered only for
		// block edits are not told about initialization.
		firePropertyChange(airSpaceElement, "init");
	}

	/**
	 * Does nothing until a listener has been added; the event source is always this airspace.
	 */
	private void firePropertyChange(Object aTopic, String aPN) {
		if (propertyEventSupport != null) {
			propertyEventSupport.firePropertyChange(this, aTopic, aPN);
		}
	}

	private ISpaceBlock retrieveSpaceBlock(IUniqueIdentifier id, int minAlt, int maxAlt) throws ReferenceNotFoundException {
		// The single id is wrapped in a one-element array and the first result is taken; a null
		// entry means the airblock was not found.
		IAirblock ab = (IAirblock) dataManager.getEnvObjects(new IUniqueIdentifier[] { id }, EnvObjectType.AIRBLOCK, queryParameter)[0];
		if (ab == null) {
			LOG.fail("Could not retrieve[" + id + "].");
			throw new ReferenceNotFoundException(id, "Could not retrieve[" + id + "].");
		}
		return new TSpaceBlock(minAlt, maxAlt, ab);
	}

	private ISpaceBlock[] retrieveSpaceBlocks(IUniqueIdentifier[] ids, int[] minAltitudes, int[] maxAltitudes) throws ReferenceNotFoundException {
		IEnvironmentObject[] airblocks = dataManager.getEnvObjects(ids, EnvObjectType.AIRBLOCK, queryParameter);
		// A null result for the whole batch is reported against the first id.
		if (airblocks == null) {
			LOG.fail("Could not retrieve the airblocks.");
			throw new ReferenceNotFoundException(ids[0], "Could not retrieve the airblocks.");
		}

		// One space block is built per returned airblock, and the altitude arrays are read at the
		// same index, so they must be at least that long.
		TSpaceBlock[] spaceBlocks = new TSpaceBlock[airblocks.length];
		for (int i = 0; i < airblocks.length; i++) {
			// The first missing airblock aborts the whole batch, and no partial array is returned.
			if (airblocks[i] == null) {
				LOG.fail("Could not retrieve[" + ids[i] + "].");
				throw new ReferenceNotFoundException(ids[i], "Could not retrieve[" + ids[i] + "].");
			}

			spaceBlocks[i] = new TSpaceBlock(minAltitudes[i], maxAltitudes[i], (IAirblock) airblocks[i]);
		}
		return spaceBlocks;
	}

}
