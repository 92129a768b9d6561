/*
 * Formats numeric altitude values as zero-padded decimals, except for six values that print as
 * fixed three-letter codes. Parsing reverses this by matching a code against the whole input first
 * and otherwise passing the text to the same DecimalFormat. A single lazily created instance is
 * shared through getInstance.
 */
package selveria.cfmu.map.view.features;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class AltitudeFormatter extends Format {
	private static final long serialVersionUID = 1L;
	
	
	private static AltitudeFormatter instance;
	 
	 /**
	  * The pattern pads to at least three digits, so 5 formats as "005" and 1500 as "1500".
	  */
	 private Format delegateFormat = new DecimalFormat("000");
	 
	 private AltitudeFormatter() {}
	 
	 public static AltitudeFormatter getInstance() {
	     if (instance == null) instance = new AltitudeFormatter();
	     return instance;
	 }

	 /**
	  * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
	  */
	 public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
	     // Input that is not a Number throws instead of appending anything.
	     if (!(obj instanceof Number)) throw new IllegalArgumentException("Cannot format given Object as a Number");
	     // The switch uses the truncated int, but the default branch formats the original object.
	     // A Double 0.4 therefore truncates to 0 and prints "GND", while 12.7 matches no code and
	     // prints "013".
	     int number = ((Number)obj).intValue();
         switch (number) {
             case -2: return toAppendTo.append("-??");
             case -1: return toAppendTo.append("FLR");
             case 0: return toAppendTo.append("GND");
             case 999: return toAppendTo.append("UNL");
             case 1000: return toAppendTo.append("CEL");
             case 1001: return toAppendTo.append("+??");
             default: return delegateFormat.format(obj, toAppendTo, pos);
         }
	 }

	 /**
	  * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
	  */
	 public Object parseObject(String source, ParsePosition pos) {
         Object altitude;
        
         // Each code is compared with the entire source string, not from pos, so a code only
         // matches when it is the whole input. Anything else falls through to the decimal parser,
         // which for "042" yields a Number of value 42.
         if ((altitude = parseAltitude(source, pos, "-??", Integer.valueOf(-2))) != null) return altitude;
         if ((altitude = parseAltitude(source, pos, "FLR", Integer.valueOf(-1))) != null) return altitude;
         if ((altitude = parseAltitude(source, pos, "GND", Integer.valueOf(0))) != null) return altitude;
         if ((altitude = parseAltitude(source, pos, "UNL", Integer.valueOf(999))) != null) return altitude;
         if ((altitude = parseAltitude(source, pos, "CEL", Integer.valueOf(1000))) != null) return altitude;
         if ((altitude = parseAltitude(source, pos, "+??", Integer.valueOf(1001))) != null) return altitude;
         else return delegateFormat.parseObject(source, pos);
	 }


	 private static Object parseAltitude(String source, ParsePosition pos, String aString, Object aObject) {
	     if (aString.equals(source)) {
	         // Moving the index forward marks the text as consumed, which
	         // Format.parseObject(String) relies on to tell success from a ParseException.
	         pos.setIndex(pos.getIndex()+source.length());
	         return aObject;
	     }
	     else return null;
	 }


}
