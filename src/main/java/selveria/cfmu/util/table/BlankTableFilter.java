package selveria.cfmu.util.table;

/***************************************************************************

	This implements the blank (null value) table filter,
	i.e its inclusion into a filter table model
   results always in the inclusion all the records.

 ***************************************************************************/
public class BlankTableFilter extends TableFilter
	{

	/*
	 * @see selveria.cfmu.util.table.TableFilter#getFilterString()
	 */
	public String getFilterString()
		{
		// Empty text means the blank filter shows no condition.
		return ""; 
		}

	/*
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		// Accepts every row, null included.
		return true;
		}

	public String toString()
		{
		return "";
		}
		
	public Object getParam()
		{
		return "";
		}

	}
