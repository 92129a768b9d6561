/*
 * Base for column filter criteria: each subclass decides in accept whether one cell value passes,
 * while this class holds the shared parameter, column name and case-sensitivity flag. setParam
 * stores the parameter as trimmed text. getFilterString builds a description from the column name,
 * the subclass's toString operator and the parameter. clone copies a filter by making a new
 * instance of the runtime class.
 */
package selveria.cfmu.util.table;

import org.apache.log4j.Logger;

/***************************************************************************

	This class is to be subclassed by classes that wish to implement
	the (simple/complex) operational logic of a criterion of filter 
   on a table or collection of objects

 ***************************************************************************/
public abstract class TableFilter
	{
	protected static Logger fLog = Logger.getLogger(selveria.cfmu.util.table.TableFilter.class);
	private Object param="";
	protected String columnName="";
	private boolean caseSensitive=false;
	
	public abstract boolean accept(Object obj);
	
	public String getFilterString()
		{
		StringBuffer buffer = new StringBuffer();
		buffer.append("'");
		buffer.append(this.columnName);
		buffer.append("' ");
		// Example: column "Name", an EqualTableFilter and parameter "x" give 'Name' = 'x'.
		buffer.append(toString());
		buffer.append(" '");
		buffer.append(this.getParam());
		buffer.append("'");
		return buffer.toString();
		}	

	public String getColumnName()
		{
		return columnName;
		}
		
	public void setColumnName(String aName)
		{
		this.columnName = aName;
		}
		
	public void setParam(Object aParam)
		{
		// A null parameter becomes the empty string, so getParam here never returns null.
		this.param= aParam!= null? aParam.toString().trim():"";
		}

	public Object getParam()
		{
		return this.param;
		}

	

	public void setCaseSensitive(boolean newCaseSensitive)
		{
		this.caseSensitive=newCaseSensitive;
		}

	public boolean isCaseSensitive()
		{
		return this.caseSensitive;
		}
		
	public Object clone()
		{
		TableFilter clone = null;   
		
		try
			{
			// newInstance needs a no-argument constructor; if it fails, the error is logged at
			// debug level and null is returned. The column name is not copied.
			clone = (TableFilter)(getClass().newInstance());
			
			clone.setParam(getParam());
			clone.setCaseSensitive(isCaseSensitive());
			}
		catch (IllegalAccessException iaex  )
			{
			fLog.debug("Error in TableFilter trying to clone ' " + getClass().getName() + "' : " + iaex.toString());
			}
		catch (InstantiationException iex)
			{
			fLog.debug("Error in TableFilter trying to clone ' " + getClass().getName() + "' : " + iex.toString());
			}
		catch (RuntimeException rex)
			{
			Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: "  ,rex);
			fLog.debug("Error in TableFilter trying to clone ' " + getClass().getName() + "' : " + rex.toString());
			}
		return clone;
		}	
		
	}
