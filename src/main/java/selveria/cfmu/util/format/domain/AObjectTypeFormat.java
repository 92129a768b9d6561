/*
 * Converts enum constants to display strings and back through a lookup table, fFormatString,
 * indexed by format type and then by the constant's position in EnumSet.allOf order, which is
 * declaration order. Subclasses supply the table through initFormatString, a sample constant
 * through getObjectType and an optional text for null through getNullString. The base versions of
 * all three return null. format reads the constant's column in the chosen row, and parseObject
 * walks that row for an entry equal to the rest of the text.
 */
package selveria.cfmu.util.format.domain;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.EnumSet;

import org.apache.log4j.Logger;

/***************************************************************************

	This class implements the functionality of parsing and formating of a String
	into an enum object type and vice-versa in SHORT or LONG form.
	It extends the Format class.
 
 ***************************************************************************/
public class AObjectTypeFormat extends Format
	{
	private static final long serialVersionUID = 1L;	
	protected static Logger fLog = Logger.getLogger(selveria.cfmu.util.format.domain.AObjectTypeFormat.class);

	/**
	 * Row indices into fFormatString; the constructor takes one of them as the format type.
	 */
	public static final int SHORT_FORMAT 	= 0;
	public static final int LONG_FORMAT 	= 1;
	
	protected String [][] fFormatString;
	protected int fFormatType = -1;
        
		
	public AObjectTypeFormat(int aFormatType)
		{
		setFormatType(aFormatType);
		// initFormatString runs inside this constructor, so a subclass override runs before that
		// subclass's own fields are set and must not read them.
		this.fFormatString = initFormatString();
		if (DEBUG)
		 {}
		}
	
	public AObjectTypeFormat()
 		{
 		this(LONG_FORMAT);
 		}	
	
	public int getFormatType() 
 		{
 		return this.fFormatType;
 		}

	protected void setFormatType(int aFormatType) 
	 	{
	 	this.fFormatType = aFormatType;
	 	}
	protected 	String [][] initFormatString()
	 	{
	 	return (String [][])null;
	 	}
	protected Enum getObjectType() 
		{
		return null;
		}
	protected String getNullString()
		{
		return null;
		}

	/* (non-Javadoc)
	 * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
	 */
	public StringBuffer format(Object aObject, StringBuffer toAppendTo, FieldPosition fieldPos) 
		{
		Enum objectType = (Enum)aObject;
		// a null object is written as the null string, or "?" when there is none
		if (objectType == null)
	 		{
	 		if (this.getNullString() == null)
	 		 return toAppendTo.append("?");
	 		else
	 		 return toAppendTo.append(this.getNullString());
	 		}
		
		String str_value = null;
		// Column j is the constant's ordinal: for an enum {A, B, C} in SHORT_FORMAT, formatting B
		// appends fFormatString[0][1].
		Object [] objectTypes = EnumSet.allOf(objectType.getClass()).toArray();
		for (int j = 0 ; j < objectTypes.length; ++j)
			{
			if (objectTypes[j] == objectType)
				str_value = this.fFormatString[this.fFormatType][j];
			}
		return toAppendTo.append(str_value);
		}	
	/* (non-Javadoc)
	 * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
	 */
	@Override
	public Object parseObject(String aString, ParsePosition parsePos) 
		{
		if (DEBUG)
			this.debug("Parsing String [" + aString + "]");
		if (aString == null)
			{
			parsePos.setErrorIndex(parsePos.getIndex());
			return null;
			}
		String str = aString.substring(parsePos.getIndex());
		Enum res =null;
		// Text equal to the null string parses to null with the index left where it was and no
		// error index set.
		if((this.getNullString() != null) && (str.equals(this.getNullString())))
			return res;
		try 
			{
			// The loop bound comes from row 0, so every row needs at least as many entries as row
			// 0.
			int max= fFormatString[0].length;
	
			for (int i = 0; i < max; i++)				
				{
				if ( (str!=null) && 
						(str.equals(this.fFormatString[fFormatType][i])) )
						{		
						// getObjectType is used only for its class, to rebuild the ordinal-ordered
						// constants and pick the one at the matched column.
						res= (Enum)EnumSet.allOf(this.getObjectType().getClass()).toArray()[i];
						break;
						}		
				}
			// The index moves past the whole rest of the string only when an entry matched; an
			// unknown string leaves the index and sets the error index at the parse position.
			if (res == null)
				parsePos.setErrorIndex(parsePos.getIndex());
			else
				parsePos.setIndex(parsePos.getIndex()+str.length());
				
			}
		catch (RuntimeException ex)
	  		{
			Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: "  ,ex);
	  		if (DEBUG)
		 			{
		 			AObjectTypeFormat.fLog.error("", ex);
		 			}
			parsePos.setErrorIndex(str.length());  			
			}			
		return res;
	}
	/**
	 * Static, so setDebug switches debug logging for every instance and subclass at once.
	 */
	private static boolean DEBUG = false;
	public static void setDebug(boolean aDebug)
		{
		DEBUG = aDebug;
		}	
	protected void debug(String aMssg)
		{
		AObjectTypeFormat.fLog.debug("[" + getClass() + "] : ["+aMssg+"]"); 
		}
		
	/**
	 * Logs each constant formatted with the current row, then each entry of that row parsed back,
	 * as a round-trip check.
	 */
	protected void printTest()
		{
		Object [] all = null;
		debug("Testing class in mode [" + (this.fFormatType == SHORT_FORMAT?"Short":"Long") + "].");
		try
			{
			all = EnumSet.allOf(this.getObjectType().getClass()).toArray();
			debug("Formatting ");
			for (int i=0,max=all.length ; i<max; ++i)
				{
				debug("===> for object [" + all[i] + "] ["+format(all[i])+"]");
				}
			debug("Parsing ");
			for (int i=0,max=all.length ; i<max; ++i)
				{
				debug("===> for string [" + this.fFormatString[this.fFormatType][i] + "] ["+parseObject(this.fFormatString[this.fFormatType][i])+"]");
				}		
			}
	 	catch (ParseException ex)
	  		{
	  		debug("Exception encountered ["+ex.getMessage()+"]");
	  		AObjectTypeFormat.fLog.error("", ex);
	  		}
	 	catch (RuntimeException ex)
	  		{
			Logger.getLogger("CS003File").error("CS003: illegal catch: EXCEPTION: "  ,ex);
	  		}
		}
	}
