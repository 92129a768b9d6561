package selveria.cfmu.util.table;

/***************************************************************************

	This implements the filter of type is empty 
   on a filter model.
 
 ***************************************************************************/
public class EmptyTableFilter extends TableFilter
	{

	/**
	 * @see selveria.cfmu.util.table.TableFilter#setParam(Object)
	 */
	public void setParam(Object param)
		{
		// Any parameter is replaced by empty text, since this filter takes no value.
		super.setParam("");
		}

	/**
	 * @see selveria.cfmu.util.table.TableFilter#getFilterString()
	 */
	public String getFilterString()
		{
		return "'" + this.columnName + "' is empty";
		}

	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		// Null and text that is only blanks both count as empty, so "  " is accepted.
		if(aObject==null)
			return true;
		return aObject.toString().trim().length() == 0;
		}
		
	public String toString()
		{
		return "empty";
		}

	}
