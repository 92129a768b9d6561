/*
 * Accepts a value greater than the parameter, comparing as integers when both parse as int and
 * otherwise as strings, ignoring case unless case sensitivity is set.
 */
package selveria.cfmu.util.table;

import org.apache.log4j.Logger;

/***************************************************************************

	This implements the "is greater than" operation of a 
   filter list for on a table or list
	
 ***************************************************************************/
public class GreaterThanTableFilter extends TableFilter
	{

	/**
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		int myInt = 0;
		int paramInt = 0;
		boolean returnIsAccept = false;
		boolean isInteger;
        
		try
			{
			// Both sides are trimmed before parsing; if either fails to parse, control falls to
			// the string comparison below, and a null value reaches it through the logged
			// RuntimeException branch.
			myInt = Integer.parseInt(aObject.toString().trim());
			paramInt = Integer.parseInt(getParam().toString().trim());
			isInteger=true;
			}
		catch (NumberFormatException nfe)
			{
			isInteger=false;
			}
	 	catch(RuntimeException rex)
	 		{
			Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: "  ,rex);
	 		isInteger=false;
	 		}

		if (isInteger)
			{
			// Example: "10" against "9" is accepted here, though as strings "10" sorts before "9".
			returnIsAccept = myInt > paramInt;
			}
		else
			{
			returnIsAccept = 
				aObject == null || getParam() == null
				? false
				: isCaseSensitive()
					? aObject.toString().compareTo(getParam().toString())>0
					: aObject.toString().compareToIgnoreCase(getParam().toString())>0;
			}
		
		return returnIsAccept;
		
		}
		
	public String toString()
		{
		return ">";
		}

	}
