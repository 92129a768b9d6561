/*
 * Reads and writes environment objects as binary Java object streams, using layouts shared by the
 * subclass decoders. Each element starts with a header: the internal id as a UTF string, then its
 * start and end as longs. On reading, a start of -1 means the element has no dates. Weekly
 * applicability blocks hold a count and then, for each entry, start, end, a day count, the day
 * indices and the from/until hours and minutes; the VL variant adds lower and upper altitudes at
 * the end. Readers must consume fields in exactly the order the writers emit them, since the
 * stream carries no field tags.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.codec.binary.IObjectStreamFactory;
import selveria.cfmu.map.service.codec.binary.TFileUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AbstractDecoder
{

	/**
	 * Cache of every DateTime that getDateFor creates. It is static, so all decoder instances
	 * share it; nothing shown ever clears it, and it is searched linearly.
	 */
	private static List<DateTime> dates = new ArrayList<DateTime>();
	/**
	 * Defaults to a TFileUtil; the setter replaces it, and subclasses get their file streams
	 * through it.
	 */
	private IObjectStreamFactory objectStreamFactory = new TFileUtil();

	/**
	 * @param objectStreamFactory the objectStreamFactory to set
	 */
	public void setObjectStreamFactory(IObjectStreamFactory objectStreamFactory) {
		this.objectStreamFactory = objectStreamFactory;
	}

	/**
	 * @return the objectStreamFactory
	 */
	public IObjectStreamFactory getObjectStreamFactory() {
		return objectStreamFactory;
	}


	/**
	 * Fills and returns the caller's Header instead of creating one, so a decoder can reuse one
	 * instance across a loop. With a start of -1, start and end keep the previous element's values
	 * and only realData is reset to false.
	 */
	protected Header readHeader(ObjectInputStream inputStream, int type, Header header) throws IOException {
		EnvObjectType objectType = DomainObjectFactory.createEnvObjectType(type);
		// we decode the business id first
		header.id = DomainObjectFactory.createUniqueIdentifier(false, inputStream.readUTF(), objectType);
		// then we read the start and end dates of the element
		long start = inputStream.readLong();

		// if start value is -1, it means there are no dates
		if (start != -1) {
			// Get the pre-existing dates
			header.start = getDateFor(start);
			// The end long is present only when start is not -1. A dateless element therefore
			// takes just the UTF id and one long in the stream.
			header.end = getDateFor(inputStream.readLong());
			header.realData = true;
		} else {
			header.realData = false;
		}
		return header;
	}

	/**
	 * Writes the id, bounds min and bounds max in the order readHeader expects; the internal id
	 * must be a String for the cast. The IllegalArgumentException is thrown after the id has
	 * already been written to the stream.
	 */
	protected void encodeHeader(IEnvironmentObject envObject, ObjectOutputStream objectOutputStream) throws IOException, IllegalArgumentException {
		objectOutputStream.writeUTF((String) envObject.getSystemId().getInternalId());

		if (envObject instanceof IDateConstrained) {
			objectOutputStream.writeLong(((IDateConstrained) envObject).getBoundsMinDate().getTime());
			objectOutputStream.writeLong(((IDateConstrained) envObject).getBoundsMaxDate().getTime());
		} else {
			throw new IllegalArgumentException("The environment object of type [" + envObject.getClass() + "] is not a selveria.cfmu.map.model.IDateConstrained");
		}
	}

	/**
	 * Values at or above ETERNITY's time map to the single ETERNITY constant and are never cached.
	 * Any other value reuses a cached instance with an equal time or creates and appends one. For
	 * example, decoding 1000 twice appends one entry and returns the same instance both times.
	 */
	protected static DateTime getDateFor(long dateValue) {
		if (dateValue >= DateHelper.ETERNITY.getTime()) {
			// Set to eternity
			return DateHelper.ETERNITY;
		} else {

			// Get the pre-existing dates
			for (int i = 0; i < dates.size(); i++) {
				DateTime date = dates.get(i);
				if (date.getTime() == dateValue) {
					return date;
				}
			}
		}
		// No existing one found, creates a new one
		DateTime date = DateHelper.createDateTime(dateValue);
		dates.add(date);

		return date;
	}

	/**
	 * Reads the layout without altitudes, as written by encodeApplicabilities for
	 * CompoundWeeklyApplicability.
	 */
	protected WeeklyApplicability decodeApplicabilities(ObjectInputStream inputStream) throws IOException
	{
		DefaultWeeklyApplicability[] weeklyApplicabilities = decodeApplicabilitiesArray(inputStream);

		return new CompoundWeeklyApplicability(weeklyApplicabilities);
	}
	
	/**
	 * Decodes the {@link CompoundWeeklyVLApplicability} array from
	 * {@link ObjectInputStream}.
	 * 
	 * @param inputStream
	 *            the {@link ObjectInputStream}
	 * @return the array
	 * @throws IOException
	 */
	public static CompoundWeeklyVLApplicability[] decodeVLApplicabilities(ObjectInputStream inputStream) throws IOException {
		// Layout is an int count followed by that many blocks, each read by decodeVLApplicability.
		// A negative count makes the array allocation throw NegativeArraySizeException.
		int overalAppCount = inputStream.readInt();
		CompoundWeeklyVLApplicability[] overallApplicability = new CompoundWeeklyVLApplicability[overalAppCount];
		for (int i = 0; i < overalAppCount; i++) {
			overallApplicability[i] = decodeVLApplicability(inputStream);
		}

		return overallApplicability;
	}
	
	/**
	 * Decodes the {@link CompoundWeeklyVLApplicability} from
	 * {@link ObjectInputStream}.
	 * 
	 * @param inputStream
	 *            the {@link ObjectInputStream}
	 * @return the instance
	 * @throws IOException
	 */
	public static CompoundWeeklyVLApplicability decodeVLApplicability(ObjectInputStream inputStream) throws IOException {
		DefaultWeeklyApplicability[] weeklyApplicabilities = decodeApplicabilitiesArray(inputStream);
		// The altitudes come after all weekly entries, lower then upper, matching the min then max
		// order in the VL encoder.
		int lowerAltitude = inputStream.readInt();
		int upperAltitude = inputStream.readInt();

		return new CompoundWeeklyVLApplicability(weeklyApplicabilities, lowerAltitude, upperAltitude);
	}
	
	/**
	 * Common body of both applicability readers; it consumes the count and the entries but not the
	 * VL altitude trailer.
	 */
	private static DefaultWeeklyApplicability[] decodeApplicabilitiesArray(ObjectInputStream inputStream) throws IOException {
		// Number of weekly applicabilities
		int weeklyApplicabilityCount = inputStream.readInt();
		DefaultWeeklyApplicability[] weeklyApplicabilities = new DefaultWeeklyApplicability[weeklyApplicabilityCount];
		for (int i = 0; i < weeklyApplicabilityCount; i++) {
			// IWeeklyApplicability
			DateTime start = getDateFor(inputStream.readLong());
			DateTime end = getDateFor(inputStream.readLong());

			int days = inputStream.readInt();
			DayOfWeek[] dow = new DayOfWeek[days];
			for (int j = 0; j < days; j++) {
				// Indices are stored as the calendar index minus one, so one is added back; a
				// stored 0 is looked up as calendar index 1.
				dow[j] = DayOfWeekHelper.getByCalendarIndex(inputStream.readInt() + 1);
			}
			// Order is from hours, from minutes, until hours, until minutes, matching the writers.
			int fromTimeHours = inputStream.readInt();
			int fromTimeMinutes = inputStream.readInt();
			int untilTimeHours = inputStream.readInt();
			int untilTimeMinutes = inputStream.readInt();
			weeklyApplicabilities[i] =
				new DefaultWeeklyApplicability(start, end, dow, fromTimeHours, fromTimeMinutes, untilTimeHours, untilTimeMinutes);
		}

		return weeklyApplicabilities;
	}
	
	/**
	 * Encodes the {@link CompoundWeeklyVLApplicability} in the
	 * {@link ObjectOutputStream}.
	 * 
	 * @param compoundWeeklyApplicability
	 *            the {@link CompoundWeeklyVLApplicability} to encode
	 * @param outputStream
	 *            the {@link ObjectOutputStream}
	 * @throws IOException
	 */
	protected void encodeApplicabilities(CompoundWeeklyVLApplicability compoundWeeklyApplicability, ObjectOutputStream outputStream) throws IOException {
		// Each entry is cast to DefaultWeeklyApplicability, so any other implementation fails with
		// ClassCastException. An entry's bounds min and max dates become the start and end that
		// the reader passes through getDateFor.
		int weeklyApplicabilityCount = compoundWeeklyApplicability.getWeeklyApplicabilityCount();
		outputStream.writeInt(weeklyApplicabilityCount);
		for (int i = 0; i < weeklyApplicabilityCount; i++) {
			DefaultWeeklyApplicability weeklyApplicability =
				(DefaultWeeklyApplicability) compoundWeeklyApplicability.getWeeklyApplicabilityAt(i);
			outputStream.writeLong(weeklyApplicability.getBoundsMinDate().getTime());
			outputStream.writeLong(weeklyApplicability.getBoundsMaxDate().getTime());

			DayOfWeek[] dow = weeklyApplicability.getDayOfWeek();
			int daysCount = weeklyApplicability.getDayOfWeek().length;
			outputStream.writeInt(daysCount);
			for (int j = 0; j < daysCount; j++) {
				// Subtracting one here is the inverse of the plus one in
				// decodeApplicabilitiesArray.
				outputStream.writeInt(DayOfWeekHelper.getIndexInCalendar(dow[j]) - 1);
			}

			outputStream.writeInt(weeklyApplicability.getFromHours());
			outputStream.writeInt(weeklyApplicability.getFromMinutes());
			outputStream.writeInt(weeklyApplicability.getUntilHours());
			outputStream.writeInt(weeklyApplicability.getUntilMinutes());
		}
		// Written after every entry, so decodeVLApplicability can read them only once the whole
		// array is consumed.
		outputStream.writeInt(compoundWeeklyApplicability.getMinAltitude());
		outputStream.writeInt(compoundWeeklyApplicability.getMaxAltitude());
	}
	
	/**
	 * Encodes the {@link CompoundWeeklyApplicability} in the
	 * {@link ObjectOutputStream}.
	 * 
	 * @param compoundWeeklyApplicability
	 *            the {@link CompoundWeeklyApplicability} to encode
	 * @param outputStream
	 *            the {@link ObjectOutputStream}
	 * @throws IOException
	 */
	protected void encodeApplicabilities(CompoundWeeklyApplicability compoundWeeklyApplicability, ObjectOutputStream outputStream) throws IOException {
		// Same entry layout as the VL variant but with no altitude trailer; it pairs with
		// decodeApplicabilities, and reading it with the VL reader would misalign the stream.
		int weeklyApplicabilityCount = compoundWeeklyApplicability.getWeeklyApplicabilityCount();
		outputStream.writeInt(weeklyApplicabilityCount);
		for (int i = 0; i < weeklyApplicabilityCount; i++) {
			DefaultWeeklyApplicability weeklyApplicability =
				(DefaultWeeklyApplicability) compoundWeeklyApplicability.getWeeklyApplicabilityAt(i);
			outputStream.writeLong(weeklyApplicability.getBoundsMinDate().getTime());
			outputStream.writeLong(weeklyApplicability.getBoundsMaxDate().getTime());

			DayOfWeek[] dow = weeklyApplicability.getDayOfWeek();
			int daysCount = weeklyApplicability.getDayOfWeek().length;
			outputStream.writeInt(daysCount);
			for (int j = 0; j < daysCount; j++) {
				outputStream.writeInt(DayOfWeekHelper.getIndexInCalendar(dow[j]) - 1);
			}

			outputStream.writeInt(weeklyApplicability.getFromHours());
			outputStream.writeInt(weeklyApplicability.getFromMinutes());
			outputStream.writeInt(weeklyApplicability.getUntilHours());
			outputStream.writeInt(weeklyApplicability.getUntilMinutes());
		}
	}


	/**
	 * Mutable holder for one header read. When realData is false, start and end are not set for
	 * the current element.
	 */
	static protected class Header {

		private IUniqueIdentifier id;
		private DateTime start;
		private DateTime end;
		private boolean realData;

		public DateTime getEnd() {
			return end;
		}

		public void setEnd(DateTime end) {
			this.end = end;
		}

		public IUniqueIdentifier getId() {
			return id;
		}

		public void setId(IUniqueIdentifier id) {
			this.id = id;
		}

		public boolean isRealData() {
			return realData;
		}

		public void setRealData(boolean realData) {
			this.realData = realData;
		}

		public DateTime getStart() {
			return start;
		}

		public void setStart(DateTime start) {
			this.start = start;
		}
	}
}
