package selveria.cfmu.util.table;

import java.util.StringTokenizer;

/***************************************************************************

	This implements the inclusion (in) operation acting on a table model
   and works only for strings
 
 ***************************************************************************/
public class InTableFilter extends TableFilter
	{
	public static final String STRING_TOKEN = ",";

	/**
	 * Constructor for InTableFilter.
	 */
	public InTableFilter()
		{
		super();
		}

	/*
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		if (aObject==null)
			return false;
		// The value must equal one whole comma separated token, so "a,b" accepts "b" but not "ab".
		StringTokenizer tokenizer= new StringTokenizer( this.getParam().toString(),",");

		while(tokenizer.hasMoreTokens())
			{
			String token=tokenizer.nextToken().toString();
			if (
					(isCaseSensitive() && (token.equals(aObject.toString()))) ||
					((!isCaseSensitive()) &&(token.equalsIgnoreCase(aObject.toString())))
				)
				return true;
			}
		return false;
		}

	public String toString()
		{
		return "in (,)";
		}
	}
