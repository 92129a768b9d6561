/*
 * Caches decoded elements by id in two stores. An id holds one element in the single table until a
 * different element is added for it. Then both move into the states map, and every later addition
 * for that id goes there too. Lookups check the single table first and fall back to the states
 * map.
 */
package selveria.cfmu.map.service.decoder.decodecontext;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.util.StatesMap;

import java.util.Hashtable;

public class DefaultDecodeContext implements DecodeContext
{
	private Hashtable single = new Hashtable(10);
	private StatesMap multi = new StatesMap();
		  	
	public DefaultDecodeContext()
	{
	}
  	
  	public boolean isDecoded(Object aId)
  	{
		return
			single.containsKey(aId)
			|| multi.containsId(aId);
  	}
  	
  	public Object  getDecoded(Object aId)
  	{
  		Object ret = single.get(aId);
  			
  		// An untimed lookup of an id held in the states map returns the first state in its list.
  		if( ret == null && multi.containsId(aId) )
  		{
  			//simply return the first one
  			ret = multi.getAllStates(aId).get(0);
  		}
  		
  		return ret;
  	}
  	
  	public void addDecoded(Object aId, Object aDecodedElement)
  	{
  		// Null elements are ignored, which also keeps null values out of the Hashtable.
  		if( aDecodedElement != null )
  		{
  			Object tmp = single.get(aId);
  			
  			if( tmp != null && tmp != aDecodedElement )
  			{
					//we had an incompatibility between the decoded object
					//copy it to multi
					multi.addState(aId, single.get(aId));
					multi.addState(aId, aDecodedElement);
					single.remove(aId);
  			}
  			else
  			{
					if( multi.containsId(aId) )
					{
  					multi.addState(aId, aDecodedElement);
					}
					else
					{
	  				single.put(aId, aDecodedElement);
					}
  			}
  		}
  	}
  	
  	public Object  getDecoded(Object aId, DateTime atTime)
  	{
  		Object ret = single.get(aId);
  			
  		if( ret == null && multi.containsId(aId) )
  		{
  			ret = multi.getState(aId, atTime);
  		}
  		
  		return ret;
  	}
}
