package selveria.cfmu.util.table;

/***************************************************************************

	This implements the "not equal" (not =) operation of a 
   filter list for on a table or list.

 ***************************************************************************/
public class NotEqualTableFilter extends TableFilter
	{
	/**
	 * Constructor for NotEqualTableFilter.
	 */
	public NotEqualTableFilter()
		{
		super();
		}
	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		// A null value or parameter rejects the row rather than counting as not equal.
		return 
			aObject == null || getParam() == null
				? false
				: isCaseSensitive()
					? !(aObject.toString().equals(getParam().toString()))
					: !(aObject.toString().equalsIgnoreCase(getParam().toString()));
		}
	/**
	 * @see selveria.cfmu.util.table.TableFilter#toString()
	 */
	public String toString()
		{
		return "not =";
		}
	}
