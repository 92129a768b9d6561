package selveria.cfmu.swingsupport.text;

import selveria.cfmu.chmi.format.ChmiMaskFormatter;
import selveria.cfmu.chmi.format.DateTimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SimpleDateFormatter extends ChmiMaskFormatter {


	public SimpleDateFormatter(String mask) throws ParseException {
		this(new DateTimeFormat(mask));
	}
	
	/**
	 * The mask argument is ignored; the mask is always derived from the format's own pattern.
	 */
	public SimpleDateFormatter(String mask, DateTimeFormat aSimpleDateFormat) throws ParseException {
		this(aSimpleDateFormat);
	}
	
	public SimpleDateFormatter(DateTimeFormat aSimpleDateFormat) throws ParseException {
		super(adaptMask(aSimpleDateFormat.toPattern()), aSimpleDateFormat);
	}

	/**
	 * Turns a date pattern into a mask by replacing each numeric date letter with '#', so
	 * "dd/MM/yyyy" becomes "##/##/####". Quoted literal text and other letters are left as they
	 * are.
	 */
	private static String adaptMask(String mask) {
		String new_mask = mask;
		for (int i = 0; i < sNumberSymbols.length; i++) {
			new_mask = new_mask.replace(sNumberSymbols[i], '#');
		}
		return new_mask;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.MaskFormatter#setMask(java.lang.String)
	 */
	@Override
	public void setMask(String mask) throws java.text.ParseException {
		// The mask field gets the adapted mask, while the format gets the raw date pattern. Both
		// come from the same argument so that they stay aligned.
		super.setMask(adaptMask(mask));
		if (getFormat() != null) {
			((SimpleDateFormat)getFormat()).applyPattern(mask);
		}
	}

	private static final long serialVersionUID = 8706794915609672130L;
	/**
	 * Pattern letters that stand for digits and are turned into '#' by adaptMask.
	 */
	private static final char[] sNumberSymbols = {
		'y',		// year
		'M', 		// Month of the year 
		'd', 		// Day of the month 
		'h', 		// Hour in AM/PM (1-12) 
		'H', 		// Hour in day (0-23) 
		'm', 		// Minute in hour 
		's', 		// Second in minute 
		'S',		// millisecond 
		'D',		// Day in year 
		'F', 		// Day of week in month 
		'w',		// week in year 
		'W', 		// Week in month 
		'k',		// Hour in day (1-24) 
		'K' 		// Hour in AM/PM (0-11) 
	};
	
}
