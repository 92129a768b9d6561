/*
 * Converts aerodromes to and from a binary stream laid out as the AERODROME ordinal, a count, and
 * then for each aerodrome the shared header followed by business id, name, x, y and type ordinal.
 * The file path entry decodes into the repository and marks aerodrome loading finished; the byte
 * array entry returns the decoded array to the caller. Both feed the same private stream decoder,
 * and encode writes the layout it reads.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.aerodrome.Aerodrome;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.cache.LoadCacheStatus;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AerodromeDecoder extends AbstractDecoder
{

	private static final Logger LOG = new Logger(AerodromeDecoder.class);

	public void decode(
			String filePath,
			Repository repository,
			LoadCacheStatus loadStatus) throws IOException
	{
		ObjectInputStream objectInputStream = getObjectStreamFactory().getObjectInputStream(filePath);

		IEnvironmentObject[] aerodromesToAdd = decode(objectInputStream);
		getObjectStreamFactory().finishedWith(objectInputStream);

		repository.addObjects(aerodromesToAdd, EnvObjectType.AERODROME, 1);
		loadStatus.setFinished(EnvObjectType.AERODROME, true);

	}

	/**
	 * A null array is logged and yields null rather than an empty array, so callers must check for
	 * null.
	 */
	public IEnvironmentObject[] decode(
			byte[] byteArray,
			QueryParameter queryParameters,
			DecodeContext decodeContext,
			DataSource dataSource,
			IStatusListener feedBack) throws IOException
	{
		if (byteArray == null) {
			LOG.error("The byte array received from the server is null.");
			return null;
		}

		ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));

		return decode(inputStream);
	}


	public void encode(
			String filePath,
			IEnvironmentModel model) throws IOException
	{
		ObjectOutputStream objectOutputStream = getObjectStreamFactory().getObjectOutputStream(filePath);

		objectOutputStream.writeInt(EnvObjectType.AERODROME.ordinal());
		// The count must equal the number of elements enumerated below, since the reader loops
		// exactly that many times.
		objectOutputStream.writeInt(model.size());

		for (Enumeration elements = model.elements(); elements.hasMoreElements(); ) {
			// Every element of the model must be an Aerodrome, or the cast fails.
			Aerodrome aerodrome = (Aerodrome) elements.nextElement();
			encodeAerodrome(aerodrome, objectOutputStream);
		}
		getObjectStreamFactory().finishedWith(objectOutputStream);
	}

	private IEnvironmentObject[] decode(ObjectInputStream inputStream) throws IOException
	{
		// First read the type
		int streamId = inputStream.readInt();
		// Rejects streams that do not start with the aerodrome ordinal before any record is read.
		if (streamId != EnvObjectType.AERODROME.ordinal()) {
			throw new IOException("Unexpected stream ID: got " + streamId
					+ " when expecting the aerodrome integer " + EnvObjectType.AERODROME.ordinal());
		}

		int limit = inputStream.readInt();
		// An empty stream returns an empty array without the debug log.
		if (limit == 0) {
			return new IEnvironmentObject[0];
		}

		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("Total AD [" + limit + "]");
		}
		List<Aerodrome> aerodromeList = new ArrayList<Aerodrome>();
		// One Header is reused for every record through readHeader.
		Header header = new Header();

		for (int i = 0; i < limit; i++) {
			Header hdr = null;
			try {
				hdr = readHeader(inputStream, EnvObjectType.AERODROME.ordinal(), header);

				// Records whose header start was -1 are skipped; they have no further fields, so
				// the next iteration reads the next header. The result can therefore be shorter
				// than the count.
				if (hdr.isRealData()) {

					// Limits their scope to the smallest possible
					String bid = inputStream.readUTF();
					String name = inputStream.readUTF();
					double x = inputStream.readDouble();
					double y = inputStream.readDouble();
					// The type is stored as an ordinal and mapped back through
					// DomainObjectFactory.
					AerodromeType type = DomainObjectFactory.createAerodromeType(inputStream.readInt());
					Aerodrome aerodrome = (Aerodrome) DomainObjectFactory.createAerodrome(hdr.getId(), bid, x, y, type, hdr.getStart(), hdr.getEnd());
					aerodrome.setName(name);

					aerodromeList.add(aerodrome);
				}
			} catch (IOException exception) {
				// hdr is still null when readHeader itself failed, so only later failures can name
				// the aerodrome id.
				if (hdr != null) {
					LOG.error(this, "Could not decode the data of aerodrome [" + hdr.getId() + "].");
				} else {
					LOG.error(this, "Could not decode the data of the aerodromes.");
				}
				// Rethrowing means one bad record aborts the whole decode, and no partial array is
				// returned.
				throw exception;
			}
		}

		IEnvironmentObject[] aerodromeArray = new IEnvironmentObject[aerodromeList.size()];
		aerodromeList.toArray(aerodromeArray);

		return aerodromeArray;
	}

	private void encodeAerodrome(Aerodrome aerodrome, ObjectOutputStream objectOutputStream) throws IOException
	{
		encodeHeader(aerodrome, objectOutputStream);
		objectOutputStream.writeUTF(aerodrome.getBusinessId());
		objectOutputStream.writeUTF(aerodrome.getName());
		objectOutputStream.writeDouble(aerodrome.getX());
		objectOutputStream.writeDouble(aerodrome.getY());
		objectOutputStream.writeInt(aerodrome.getType().ordinal());
	}
}
