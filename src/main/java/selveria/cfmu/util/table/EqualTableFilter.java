package selveria.cfmu.util.table;

/***************************************************************************

	This implements the equal ("=") operation of a 
   filter list for on a table or list

 ***************************************************************************/
public class EqualTableFilter extends TableFilter
	{

	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		// Both sides are trimmed before comparing; a null value is never accepted.
		if (aObject == null)
			return false;
		String valueString = aObject.toString().trim();
		String paramString = getParam().toString().trim();
		if (isCaseSensitive())
			return valueString.equals(paramString);
		else		
			return valueString.equalsIgnoreCase(paramString);
		}
		
	/**
	 * @see selveria.cfmu.util.table.TableFilter#toString()
	 */
	public String toString()
		{
		return "=";
		}

	}
