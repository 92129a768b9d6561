/*
 * Accepts a value whose text contains any of the comma-separated substrings in the parameter,
 * ignoring case unless case sensitivity is set.
 */
package selveria.cfmu.util.table;

import java.util.StringTokenizer;

/***************************************************************************

	This implement the contains operation  
 ***************************************************************************/
public final class ContainsTableFilter extends TableFilter
	{
	
	/**
	 * Constructor for ContainsTableFilter.
	 */
	public ContainsTableFilter()
		{
		super();
		setParam("");
		}

	/*
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		if (aObject==null)
			return false;
		// StringTokenizer skips empty tokens, so a parameter "ab,,cd" tests only "ab" and "cd",
		// and an empty parameter leaves the loop unrun and rejects every value.
		StringTokenizer tokenizer= new StringTokenizer( this.getParam().toString(),",");
		while(tokenizer.hasMoreTokens())
			{
			String token=tokenizer.nextToken();
			if (
					(isCaseSensitive() && aObject.toString().indexOf( token ) > -1) ||
					(
							(!isCaseSensitive()) && 
							(aObject.toString().toLowerCase().indexOf(token.toLowerCase()) > -1)
					)
				)
				return true;
			}
		return false;
		}


	public String toString()
		{
		return "contains (,)";
		}
		
	}
