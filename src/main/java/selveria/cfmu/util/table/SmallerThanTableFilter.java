/*
 * Accepts a value less than the parameter, comparing as integers when both parse as int and
 * otherwise as strings, ignoring case unless case sensitivity is set.
 */
package selveria.cfmu.util.table;

import org.apache.log4j.Logger;

/***************************************************************************

	This implements the "is smaller than" operation of a 
   filter list for on a table or list

 ***************************************************************************/
public class SmallerThanTableFilter extends TableFilter
	{

	/*
	 * @see selveria.cfmu.util.table.TableFilter#accept(java.lang.Object)
	 */
	public boolean accept(Object aObject)
		{
		int myInt = 0;
		int paramInt = 0;
		boolean returnIsAccept;
		boolean isInteger;
		try
			{
			// A null value raises NullPointerException and a non-numeric one
			// NumberFormatException; both quietly select the string comparison below, which
			// rejects nulls.
			myInt = Integer.parseInt(aObject.toString().trim());
			paramInt = Integer.parseInt(getParam().toString().trim());
			isInteger = true;
			}
		catch (NullPointerException npe)
			{
			isInteger = false;
			}
		catch (NumberFormatException nfex)
			{
			isInteger = false;
			}
	 	catch (RuntimeException rex)
	 		{
			Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: "  ,rex);
	 		isInteger=false;
	 		}

		if (isInteger)
			{
			// Example: "9" against "10" is accepted as integers, though as strings "9" sorts after
			// "10".
			returnIsAccept = myInt < paramInt;
			}
		else
			{
			returnIsAccept = 
				aObject == null || getParam() == null
					? false
					: isCaseSensitive() 
						? aObject.toString().compareTo(getParam().toString())<0
						: aObject.toString().compareToIgnoreCase(getParam().toString())<0;
			}
		
		return returnIsAccept;
		}


	public String toString()
		{
		return "<";
		}

	}
