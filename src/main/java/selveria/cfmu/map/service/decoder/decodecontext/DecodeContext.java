/*
 * Contract for recording decoded elements by id and looking them up, either without a time or at a
 * given DateTime.
 */
package selveria.cfmu.map.service.decoder.decodecontext;

import selveria.cfmu.cua.domain.DateTime;

public interface DecodeContext {

	public boolean isDecoded(Object aId);
	
	public Object  getDecoded(Object aId);
	
	public void addDecoded(Object aId, Object aDecodedElement);
	
	public Object  getDecoded(Object aId, DateTime atTime);
}
