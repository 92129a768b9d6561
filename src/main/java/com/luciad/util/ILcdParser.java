package com.luciad.util;

/**
 * An ILcdParser is an object that can convert a string to an object.
 * It is usually the opposite of the ILcdFormatter but does not have to be so.
 * 
 * @see ILcdFormatter
 */
public interface ILcdParser {
	
	/**
	 * Translates a String into an object.
	 * When the String cannot be parsed, an IllegalArgumentException is thrown.
	 * <p>
	 * The behavior when there's more than one Object in the String is not
	 * specified and depends on the implementation.
	 * </p>
	 * 
	 * @param aValue the String to read from.
	 * @return the parsed Object.
	 * @throws IllegalArgumentException when the String is not parseable.
	 */
	public Object parse(String aValue) throws IllegalArgumentException;
}
