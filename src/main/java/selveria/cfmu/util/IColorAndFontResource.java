package selveria.cfmu.util;

import java.awt.Color;
import java.awt.Font;

/**
 * A resource for colors and fonts indexed by a name.
 *
 */
public interface IColorAndFontResource {
	
	/**
	 * Looks up a color by its resource name.
	 */
	Color getColor(String aName);
	Font getFont(String aName);
	
	
} //~IColorAndFontResource
