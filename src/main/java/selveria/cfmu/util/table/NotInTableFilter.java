package selveria.cfmu.util.table;

/***************************************************************************
	
	This class impements the complement of the In Table Filter.
	In other words results in inclusion of the records which
	DON'T produce a match

 ***************************************************************************/
public class NotInTableFilter extends TableFilter
	{
	public static final String STRING_TOKEN = ",";
	/**
	 * The wrapped filter must hold the same parameter and case setting, which the setters below
	 * keep in step.
	 */
	private InTableFilter inTableFilter = new InTableFilter();
	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		// A null value is rejected by the in filter and so is accepted here.
		return !inTableFilter.accept(aObject);
		}
	/**
	 * @see selveria.cfmu.util.table.TableFilter#toString()
	 */
	public String toString()
		{
		return "not in (,)";
		}
	/* (non-Javadoc)
	 * @see selveria.cfmu.util.table.TableFilter#setCaseSensitive(boolean)
	 */
	public void setCaseSensitive(boolean newCaseSensitive)
		{
		super.setCaseSensitive(newCaseSensitive);
		inTableFilter.setCaseSensitive(newCaseSensitive);
		}
	/* (non-Javadoc)
	 * @see selveria.cfmu.util.table.TableFilter#setParam(java.lang.Object)
	 */
	public void setParam(Object newParam)
		{
		super.setParam(newParam);
		inTableFilter.setParam(newParam);
		}
	}
