package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Shared helpers for decoders that must fetch associated elements of one type from the data
 * source.
 */
public class AbstractAssociatedDecoder extends AbstractDecoder
{

	/**
	 * @param type the type to retrieve
	 * @param elementsToRetrieve contains all the sets of builders to retrieve sorted by type
	 * @param queryParameters the query parameters
	 * @param decodeContext the decode context
	 * @param dataSource the data source
	 * @param feedBack the feedback
	 */
	protected static void retrieveElements(
		int type,
		Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve,
		QueryParameter queryParameters,
		DecodeContext decodeContext,
		DataSource dataSource,
		IStatusListener feedBack) {

		// If the map has no entry for the type, the set is null and the overload below throws
		// NullPointerException.
		Set<IUniqueIdentifier> elementsOfTypeToRetrieve = elementsToRetrieve.get(new Integer(type));

		retrieveElements(type, elementsOfTypeToRetrieve, queryParameters, decodeContext, dataSource, feedBack);

	}

	/**
	 * @param type the type to retrieve
	 * @param elementsOfTypeToRetrieve the builders of that type to retrieve
	 * @param queryParameters the query parameters
	 * @param decodeContext the decode context
	 * @param dataSource the data source
	 * @param feedBack the feedback
	 */
	protected static void retrieveElements(
		int type,
		Set<IUniqueIdentifier> elementsOfTypeToRetrieve,
		QueryParameter queryParameters,
		DecodeContext decodeContext,
		DataSource dataSource,
		IStatusListener feedBack) {

		// Prune the decoded builders
		Iterator<IUniqueIdentifier> iterator = elementsOfTypeToRetrieve.iterator();
		// Removes elements that are already decoded from the caller's own set, so the caller sees
		// the set shrink, and no object is fetched twice.
		while (iterator.hasNext()) {
			IUniqueIdentifier uid = iterator.next();
			if (decodeContext.isDecoded(uid.getInternalId())) {
				iterator.remove();
			}
		}

		// The data source is queried only when something is still missing; an empty set causes no
		// call.
		if (elementsOfTypeToRetrieve.size() > 0) {
			IEnvironmentObject[] elements =
				dataSource.getEnvObjects(elementsOfTypeToRetrieve, EnvObjectType.values()[type], queryParameters, decodeContext, null, feedBack);
			// A null result or null entries are skipped; only objects actually returned are
			// recorded in the context.
			if (elements != null) {
				for (int index = 0; index < elements.length; index++) {
					if (elements[index] != null) {
						decodeContext.addDecoded(elements[index].getSystemId().getInternalId(), elements[index]);
					}
				}
			}
		}
	}
}
