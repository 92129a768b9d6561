/*
 * Decode context that keeps nothing: additions are discarded, isDecoded is always false and both
 * lookups return null.
 */
package selveria.cfmu.map.service.decoder.decodecontext;

import selveria.cfmu.cua.domain.DateTime;

public class DummyDecodeContext implements DecodeContext
{
  	public DummyDecodeContext()
  	{
  	}
  	
  	public boolean isDecoded(Object aId)
  	{
  		return false;
  	}

  	public Object  getDecoded(Object aId)
  	{
  		return null;
  	}

  	public void addDecoded(Object aId, Object aDecodedElement)
  	{
  		//do nothing at all
  	}

  	public Object  getDecoded(Object aId, DateTime atTime)
  	{
  		return null;
  	}
}
