package selveria.cfmu.util.table;

/***************************************************************************

	This implements the filter of type is not empty
   (i.e function checks fo null values)
 
 ***************************************************************************/
public class NotEmptyTableFilter extends TableFilter
	{

	/**
	 * @see selveria.cfmu.util.table.TableFilter#getFilterString()
	 */
	public String getFilterString()
		{
		return "'" + this.columnName + "' not empty";
		}

	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		// Null and text that is only blanks are rejected.
		return (aObject != null) && (aObject.toString().trim().length() > 0);
		}

	/**
	 * @see selveria.cfmu.util.table.TableFilter#toString()
	 */
	public String toString()
		{
		return "not empty";
		}

	}
