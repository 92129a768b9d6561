package selveria.cfmu.map.settings;

import com.luciad.gui.TLcdColor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.TimeFormat;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The PropertiesParser' aim is to parse properties read from a .properties
 * file.
 */
public class PropertiesParser {

	private static Logger LOG = new Logger(PropertiesParser.class);
	private static String[] boundsKeys = {".lon", ".lat", ".width", ".height"};
	private static String[] scaleKeys = {"MinScale", "MaxScale"};


	/**
	 * Retrieves a boolean property
	 * @param myBoolean the value of the boolean property to be parsed
	 * @return the value of the boolean property after the parsing is done
	 */
	public static boolean getPropertyAsBoolean(final String myBoolean) {
		if (myBoolean == null) {
			return false;
		}
		try {
			final StringTokenizer tokenizer = new StringTokenizer(myBoolean);
			final String s = tokenizer.nextToken();
			if (s.equalsIgnoreCase("false")) {
				return false;
			} else if (s.equalsIgnoreCase("true")) {
				return true;
			} else {
				LOG.debug("Wrong data type");
				return true;
			}
		} catch (NoSuchElementException nsex) {
			return false;
		}
	}

	/**
	 * Converts a boolean property to a string
	 * @param myBoolean the boolean property to be converted to a string
	 * @return a string which represents the value of the boolean property
	 */
	public static String getBooleanPropertyAsString(final boolean myBoolean) {
		return myBoolean ? "true" : "false";
	}

	/**
	 * Retrieves a font property
	 * @param aFont the value of the font property to be parsed
	 * @return the value of the font property after the parsing is done
	 */
	public static Font getPropertyAsFont(String aFont) {
		// The value must have the form name.style.size, with style and size written as integers.
		// If there is no dot, substring throws StringIndexOutOfBoundsException, and a null value
		// throws NullPointerException.
		int firstPointIndex = aFont.indexOf(".");
		final int lastPointIndex = aFont.lastIndexOf(".");

		String fontName = aFont.substring(0, firstPointIndex);
		String fontStyle = aFont.substring(firstPointIndex + 1, lastPointIndex);
		final String fontSize = aFont.substring(lastPointIndex + 1);

		// A name that itself contains dots keeps all but its last two segments. "Lucida.Sans.1.12"
		// first splits into name "Lucida", style "Sans.1" and size "12", then moves "Sans" into
		// the name, giving "Lucida.Sans", style 1, size 12. Only one extra dot is moved this way.
		if (fontStyle.indexOf(".") > 0) {
			fontName += "." + fontStyle.substring(0, fontStyle.indexOf("."));
			fontStyle = fontStyle.substring(fontStyle.indexOf(".") + 1);
		}

		try {
			final int style = new Integer(fontStyle);
			final int size = new Integer(fontSize);
			return new Font(fontName, style, size);
		} catch (NumberFormatException ex) {
			// Only a style or size that is not a number falls back to this default font. Malformed
			// dot structure throws instead.
			return new Font("Dialog", Font.PLAIN, 10);
		}
	}

	/**
	 * Retrieves an array of colors from a property
	 * @param aColorArray the value (string) of the array of colors property to
	 * be parsed
	 * @return the value of the array of colors property after the parsing is
	 * done
	 */
	public static Color[] getPropertyAsColorArray(final String aColorArray) {
		if (aColorArray == null || aColorArray.trim().length() == 0) {
			return null;
		}
		// Only the first whitespace-separated token is parsed, so anything after a space is
		// ignored.
		final StringTokenizer tokenizer = new StringTokenizer(aColorArray);
		String s = tokenizer.nextToken();
		int firstValueIndex = s.indexOf(";");
		// With no ';' the result is a one-element array. A bad element never throws here, because
		// getPropertyAsColor returns TLcdColor.FG_DEFAULT instead.
		if (firstValueIndex == -1) {
			return new Color[]{getPropertyAsColor(s)};
		}
		int nextValueIndex = s.lastIndexOf(";");
		Vector vector = new Vector();
		// Colors are separated by ';' inside that token. The loop peels off one color while more
		// than one ';' remains, and the last two colors are added after the loop.
		// "255.0.0;0.255.0;0.0.255" yields three colors.
		while (nextValueIndex != firstValueIndex) {
			vector.add(getPropertyAsColor(s.substring(0, firstValueIndex)));
			s = s.substring(firstValueIndex + 1);

			firstValueIndex = s.indexOf(";");
			nextValueIndex = s.lastIndexOf(";");
		}
		vector.add(getPropertyAsColor(s.substring(0, firstValueIndex)));
		vector.add(getPropertyAsColor(s.substring(firstValueIndex + 1)));

		final Color[] outArray = new Color[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			outArray[i] = (Color) vector.elementAt(i);
		}
		return outArray;
	}

	/**
	 * Retrieves a color property
	 * @param aColor the value (string) of the color property to be parsed
	 * @return the value of the color property after the parsing is done
	 */
	public static Color getPropertyAsColor(String aColor) {
		try {
			// The format is r.g.b with an optional .a. Tokens after the fourth are ignored, and
			// the Color constructor still rejects components outside 0..255.
			final StringTokenizer tokenizer = new StringTokenizer(aColor, ".");
			if (tokenizer.hasMoreTokens()) {
				final String s = tokenizer.nextToken();
				final int r = Integer.parseInt(s);
				if (tokenizer.hasMoreTokens()) {
					final String s1 = tokenizer.nextToken();
					final int g = Integer.parseInt(s1);
					if (tokenizer.hasMoreTokens()) {
						final String s2 = tokenizer.nextToken();
						final int b = Integer.parseInt(s2);
						if (tokenizer.hasMoreTokens()) {
							// With Alpha
							final String alpha = tokenizer.nextToken();
							final int a = Integer.parseInt(alpha);
							return new Color(r, g, b, a);
						} else { // Without Alpha
							return new Color(r, g, b);
						}
					}
				}
			}
			// Fewer than three components is logged and answered with the default foreground color
			// rather than an exception.
			LOG.fail("Error in parsing the color: not all values found [red.green.blue(.alfa)].");
			return TLcdColor.FG_DEFAULT;
		} catch (NumberFormatException e) {
			LOG.fail("Error in parsing the color: " + e);
			return TLcdColor.FG_DEFAULT;
		}
	}

	/**
	 * Retrieves a date property from a property
	 * @param aDate the value (string) of the date property to be parsed
	 * @return the value of the date property after the parsing is done
	 */
	public static DateTime getPropertyAsDate(final String aDate) {
		DateTime result = null;
		try {
			// The value is parsed as formatted time first. If that fails, the first token is read
			// as epoch milliseconds. The result stays null when both fail, so callers must handle
			// a null date.
			result = TimeFormat.parseTime(aDate, 0);
		} catch (ParseException pex) {
			final StringTokenizer tokenizer = new StringTokenizer(aDate);
			if (tokenizer.hasMoreTokens()) {
				final String s = tokenizer.nextToken();
				try {
					final long millis = Long.parseLong(s);
					result = DateHelper.createDateTime(millis);
				} catch (NumberFormatException pex2) {
					LOG.fail("While getting property as date " + pex.getMessage());
				}
			} else {
				LOG.fail("While getting property as date " + pex.getMessage());
			}
		}
		return result;

	}

	/**
	 * Converting a date property to a string
	 * @param aDate a date property to be converted to string
	 * @return A string representation of the date property
	 */
	public static String getDatePropertyAsString(final DateTime aDate) {
		return TimeFormat.formatTime(aDate, 0);
	}

	/**
	 * Retrieves a double property
	 * @param doubleAsString a double property to be parsed
	 * @return the value of the double property after the parsing is done
	 */
	public static double getPropertyAsDouble(final String doubleAsString) throws IllegalArgumentException {
		// A null value is read as blank, so a null and a blank value both end up as
		// IllegalArgumentException.
		final StringTokenizer tokenizer = new StringTokenizer(doubleAsString == null ? "" : doubleAsString);
		String myDouble;
		try {
			myDouble = tokenizer.nextToken();
		} catch (final NoSuchElementException noSuchElementException) {
			throw new IllegalArgumentException("The empty property [" + doubleAsString
					+ "] can't be parsed into a double.");
		} catch (final NullPointerException nullPointerException) {
			throw new IllegalArgumentException("The empty property [" + doubleAsString
					+ "] can't be parsed into a double.");
		}
		try {
			// Only the first whitespace-separated token is parsed, so "1.5 deg" yields 1.5.
			final double aDouble = Double.parseDouble(myDouble);
			return aDouble;
		} catch (final NumberFormatException numberFormatException) {
			throw new IllegalArgumentException("The property [" + doubleAsString
					+ "] can't be parsed into a double.");
		}
	}

	/**
	 * Retrieves an array of double property
	 * @param doubleAsString an array of double property to be parsed
	 * @return the value of the array of double property after the parsing is
	 * done
	 */
	public static double[] getPropertyAsDoubleArray(final String doubleAsString) throws IllegalArgumentException {
		if (doubleAsString == null || doubleAsString.trim().length() == 0) {
			throw new IllegalArgumentException("The empty property [" + doubleAsString
					+ "] can't be parsed into an array of doubles.");
		}
		// StringTokenizer skips empty tokens, so "1;;2" gives two values, not three. Whitespace
		// around a value is tolerated by Double.valueOf.
		final StringTokenizer tokenizer = new StringTokenizer(doubleAsString, ";");
		final double[] stringArray = new double[tokenizer.countTokens()];
		String doubleString;
		for (int i = 0; i < stringArray.length; i++) {
			doubleString = tokenizer.nextToken();
			try {
				stringArray[i] = Double.valueOf(doubleString).doubleValue();
			} catch (final NumberFormatException numberFormatException) {
				throw new IllegalArgumentException("The property [" + doubleAsString
						+ "] can't be parsed into an array of doubles.");
			}
		}
		return stringArray;
	}

	/**
	 * Retrieves an integer property
	 * @param anInt the value of the Integer property to be parsed
	 * @return the value of the Integer property after the parsing is done
	 */
	public static int getPropertyAsInt(final String anInt) throws NumberFormatException {
		// Integer.MIN_VALUE marks a missing or blank value, so it cannot also be a real configured
		// value. A non-numeric first token still throws NumberFormatException.
		if (anInt == null) {
			return Integer.MIN_VALUE;
		}
		final StringTokenizer tokenizer = new StringTokenizer(anInt);
		if (tokenizer.hasMoreTokens()) {
			final String s = tokenizer.nextToken();
			return Integer.parseInt(s);
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Retrieves an array of integer property
	 * @param anIntegerArray the value (string) of the array of integers
	 * property to be parsed
	 * @return the value of the array of integers property after the parsing is
	 * done
	 */
	public static int[] getPropertyAsIntArray(final String anIntegerArray)
	throws NumberFormatException {
		if (anIntegerArray == null || anIntegerArray.trim().length() == 0) {
			return null;
		}
		final StringTokenizer tokenizer = new StringTokenizer(anIntegerArray);
		if (tokenizer.hasMoreTokens()) {
			String s = tokenizer.nextToken();
			// This uses the same ';' splitting as getPropertyAsColorArray, applied to the first
			// whitespace-separated token only. An empty element such as in "1;;2" throws
			// NumberFormatException.
			int firstValueIndex = s.indexOf(";");
			if (firstValueIndex == -1) {
				return new int[]{Integer.parseInt(s)};
			}
			int nextValueIndex = s.lastIndexOf(";");
			Vector vector = new Vector();

			while (nextValueIndex != firstValueIndex) {
				vector.add(Integer.valueOf(s.substring(0, firstValueIndex)));
				s = s.substring(firstValueIndex + 1);

				firstValueIndex = s.indexOf(";");
				nextValueIndex = s.lastIndexOf(";");
			}
			vector.add(Integer.valueOf(s.substring(0, firstValueIndex)));
			vector.add(Integer.valueOf(s.substring(firstValueIndex + 1)));

			final int[] intArray = new int[vector.size()];
			for (int i = 0; i < vector.size(); i++) {
				intArray[i] = ((Integer) vector.elementAt(i)).intValue();
			}
			return intArray;
		} else {
			throw new NumberFormatException("No numbers");
		}
	}

	/**
	 * Retrieves a String array property separated by ";"
	 * @param aStringArray the value (string) of the array of String property
	 * separated by ";" to be parsed
	 * @return the value of the array of String property separated by (";")
	 * after the parsing is done
	 */
	public static String[] getPropertyAsStringArray(final String aStringArray) {
		return getPropertyAsStringArray(aStringArray, ";");
	}

	/**
	 * Retrieves a String array property
	 * @param aStringArray the value (string) of the array of String property
	 * to be parsed
	 * @param separator the separator used in the parsing the aStringArray
	 * string
	 * @return the value of the array of String property after the parsing is
	 * done
	 */
	public static String[] getPropertyAsStringArray(final String aStringArray, final String separator) {
		// Null or blank input gives null rather than an empty array. Adjacent separators collapse,
		// so "a;;b" gives {"a","b"}.
		if (aStringArray == null || aStringArray.trim().length() == 0) {
			return null;
		}
		try {
			final StringTokenizer tokenizer = new StringTokenizer(aStringArray, separator);
			final String[] stringArray = new String[tokenizer.countTokens()];
			for (int i = 0; i < stringArray.length; i++) {
				stringArray[i] = tokenizer.nextToken();
			}
			return stringArray;

		} catch (NoSuchElementException nsex) {
			LOG.error("Could not retrieve property " + aStringArray);
			return null;
		}
	}


	/**
	 * Retrieves a ILcdBounds property
	 * @param aProperties a map properties which contains the bounds property to
	 * be parsed
	 * @param aBoundsPrefix the prefix for finding the bounds props in the
	 * properties structure
	 * @return a new instance of an ILcdBounds containing the data read from
	 * the properties
	 */
	public static ILcdBounds getPropertyAsBounds(final MapProperties aProperties, final String aBoundsPrefix) {
		return createBounds(new String[]{
			aProperties.getProperty(aBoundsPrefix + boundsKeys[0]),
			aProperties.getProperty(aBoundsPrefix + boundsKeys[1]),
			aProperties.getProperty(aBoundsPrefix + boundsKeys[2]),
			aProperties.getProperty(aBoundsPrefix + boundsKeys[3])
		});
	}

	/**
	 * Retrieves a ILcdBounds property
	 * @param aProperties a properties object which contains the bounds
	 * property to
	 * be parsed
	 * @param aBoundsPrefix the prefix for finding the bounds props in the
	 * properties structure
	 * @return a new instance of an ILcdBounds containing the data read from
	 * the properties
	 */
	public static ILcdBounds getPropertyAsBounds(final Properties aProperties, final String aBoundsPrefix) {
		return createBounds(new String[]{
			aProperties.getProperty(aBoundsPrefix + boundsKeys[0]),
			aProperties.getProperty(aBoundsPrefix + boundsKeys[1]),
			aProperties.getProperty(aBoundsPrefix + boundsKeys[2]),
			aProperties.getProperty(aBoundsPrefix + boundsKeys[3])
		});
	}

	/**
	 * Converting a string array to a ILcdBounds
	 * @param aBoundsProps an array of string which represents the ILcdBounds
	 * @return a new instance of a ILcdBounds which contains the data from the
	 * string array
	 */
	public static ILcdBounds createBounds(String[] aBoundsProps) {
		// All four strings must be present and non-empty, otherwise null is returned. A value that
		// is only whitespace still reaches getPropertyAsDouble and throws IllegalArgumentException
		// there.
		if (aBoundsProps[0] == null || aBoundsProps[0].length() == 0 || aBoundsProps[1] == null || aBoundsProps[1].length() == 0
				|| aBoundsProps[2] == null || aBoundsProps[2].length() == 0 || aBoundsProps[3] == null
				|| aBoundsProps[3].length() == 0) {
			return null;
		}
		final double lon = getPropertyAsDouble(aBoundsProps[0]);
		final double lat = getPropertyAsDouble(aBoundsProps[1]);
		final double wi = getPropertyAsDouble(aBoundsProps[2]);
		final double hi = getPropertyAsDouble(aBoundsProps[3]);
		// The values are lon, lat, width and height, in the order of boundsKeys.
		// getBoundsPropertyAsString writes them back in that same order.
		return new TLcdLonLatFloatBounds(lon, lat, wi, hi);
	}

	/**
	 * Returns the keys used for the bounds property.
	 * @return the keys used for the bounds property
	 */
	public static String[] getBoundsKeys() {
		// The shared static array is returned as is, so a caller that writes into it changes the
		// keys for every later lookup.
		return boundsKeys;
	}

	/**
	 * Converting an ILcdBounds to a string array
	 * @param aBounds the ILcdBounds to be converted to a string array
	 * @return an array of string which represents the ILcdBounds
	 */
	public static String[] getBoundsPropertyAsString(final ILcdBounds aBounds) {
		return new String[]{
			"" + aBounds.getLocation().getX(),
			"" + aBounds.getLocation().getY(),
			"" + aBounds.getWidth(),
			"" + aBounds.getHeight()};
	}

	/**
	 * Returns the keys used for the scale range property.
	 * @return the keys used for the scale range property
	 */
	public static String[] getScaleKeys() {
		return scaleKeys;
	}

	/**
	 * Retrieves a ILcdInterval property
	 * @param aProperties a map properties which contains the scale range
	 * property to be parsed
	 * @param aPrefix the prefix for finding the scale range count in the
	 * properties structure
	 * @return a new instance of a ILcdInterval which contains the data read
	 * from the properties
	 */
	public static ILcdInterval getPropertiesAsScaleRange(final MapProperties aProperties, final String aPrefix) {
		// A missing MaxScale defaults to 2 and a missing MinScale to 0.000001. A present but
		// non-numeric value throws NumberFormatException, which is not wrapped in this overload or
		// the Properties overload.
		String max = aProperties.getProperty(aPrefix + scaleKeys[1]);
		String min = aProperties.getProperty(aPrefix + scaleKeys[0]);
		if (max == null) {
			max = "2";
		}
		if (min == null) {
			min = "0.000001";
		}
		final double doubleMax = Double.parseDouble(max);
		final double doubleMin = Double.parseDouble(min);
		return new TLcdInterval(doubleMin, doubleMax);
	}

	/**
	 * Retrieves a ILcdInterval property
	 * @param aProperties a properties object which contains the scale range
	 * property to be parsed
	 * @param aPrefix the prefix for finding the scale range count in the
	 * properties structure
	 * @return a new instance of a ILcdInterval which contains the data read
	 * from the properties
	 */
	public static ILcdInterval getPropertiesAsScaleRange(final Properties aProperties, final String aPrefix) {
		String max = aProperties.getProperty(aPrefix + scaleKeys[1]);
		String min = aProperties.getProperty(aPrefix + scaleKeys[0]);
		if (max == null) {
			max = "2";
		}
		if (min == null) {
			min = "0.000001";
		}
		final double doubleMax = Double.parseDouble(max);
		final double doubleMin = Double.parseDouble(min);
		return new TLcdInterval(doubleMin, doubleMax);
	}

	/**
	 * Converts a string array into an ILcdInterval property
	 * @param scaleValues a string array containing values of the ILcdInterval
	 * property to be parsed
	 * @return a new instance of a ILcdInterval which contains the data read
	 * from the string array
	 */
	public static ILcdInterval createScaleRange(
			final String[] scaleValues)
	throws IllegalArgumentException {
		if (scaleValues == null) {
			throw new IllegalArgumentException("The argument is null");
		}
		// Index 0 is the minimum and index 1 the maximum, matching the order of scaleKeys. A null
		// entry takes the same defaults as the properties-based overloads.
		if (scaleValues.length != 2) {
			throw new IllegalArgumentException("The argument should have two String scales. " + scaleValues.length);
		}
		String max = scaleValues[1];
		String min = scaleValues[0];
		if (max == null) {
			max = "2";
		}
		if (min == null) {
			min = "0.000001";
		}
		try {
			final double doubleMax = Double.parseDouble(max);
			final double doubleMin = Double.parseDouble(min);
			return new TLcdInterval(doubleMin, doubleMax);
		} catch (NumberFormatException numberFormatException) {
			throw new IllegalArgumentException("The arguments could not be parsed into scales [" + scaleValues[0]
					+ "," + scaleValues[1] + "].");
		}

	}


	/**
	 * The array is indexed by ordinal and sized to all EnvObjectType values. Types not registered
	 * below keep a null prefix, so type2KeyPrefix returns null for them rather than throwing.
	 */
	private static String[] type2KeyPrefix = new String[EnvObjectType.values().length];
	private static Hashtable keyPrefix2Type = new Hashtable(EnvObjectType.values().length);
	static {
		// Each registration must fill both maps so the two lookups stay inverse to each other. A
		// new prefix added to only one map breaks the round trip.
		String key = "Aerodrome";
		Enum type = EnvObjectType.AERODROME;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "SetOfAerodrome";
		type = EnvObjectType.SETOFAERODROME;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "Airblock";
		type = EnvObjectType.AIRBLOCK;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "Airspace";
		type = EnvObjectType.AIRSPACE;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "Point";
		type = EnvObjectType.POINT;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "Route";
		type = EnvObjectType.ROUTE;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "Restriction";
		type = EnvObjectType.RESTRICTION;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "TrafficVolume";
		type = EnvObjectType.TRAFFICVOLUME;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

		key = "Flight";
		type = EnvObjectType.FLIGHT;
		type2KeyPrefix[type.ordinal()] = key;
		keyPrefix2Type.put(key, type);

	}

	/**
	 * Returns the EnvObjectType given the property key prefix.
	 *
	 * @param key a property prefix key.
	 *
	 * @return the EnvObjectType given the property key prefix
	 */
	public static Enum keyPrefix2Type(final String key) {
		// This returns null for an unknown prefix. Lookup is case-sensitive.
		return (Enum) keyPrefix2Type.get(key);
	}

	/**
	 * Returns the property key prefix for the given EnvObjectType.
	 */
	public static String type2KeyPrefix(final Enum type) throws IllegalArgumentException {
		// Only EnvObjectType constants are accepted, because the ordinal indexes a table built
		// from that enum alone.
		if (!(type instanceof EnvObjectType)) {
			throw new IllegalArgumentException("Type [" + type + "] is not supported.");
		}
		try {
			return type2KeyPrefix[type.ordinal()];
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Type [" + type + "] is not supported.");
		}
	}

}
