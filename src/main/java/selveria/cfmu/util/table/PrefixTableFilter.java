/*
 * Accepts a value whose text starts with any of the comma-separated prefixes in the parameter,
 * ignoring case unless case sensitivity is set.
 */
package selveria.cfmu.util.table;

import java.util.StringTokenizer;

/***************************************************************************

   This class implements and takes care of the prefix
   string seeking operation 

 ***************************************************************************/
public class PrefixTableFilter extends TableFilter
	{
	public static final String STRING_TOKEN = ",";

	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		if ( (aObject==null) || (this.getParam() == null) )
			return false;
		// Empty tokens are skipped, so "AB,,C" tests only "AB" and "C", and an empty parameter
		// rejects every value.
		StringTokenizer tokenizer= new StringTokenizer( this.getParam().toString(),",");

		while(tokenizer.hasMoreTokens())
			{
			// Tokens are not trimmed: "AB, C" tests " C" with its leading space.
			String token=tokenizer.nextToken().toString();
			if (
					(isCaseSensitive() && (aObject.toString().startsWith(token))) ||
					( (!isCaseSensitive()) && (aObject.toString().toLowerCase().startsWith(token.toLowerCase())))
				)
				return true;
			}
		return false;
		}

	public String toString()
		{
		return "prefix (,)";
		}

	}
