/*
 * Caches one ProfilePaint per preference key, so repeated requests share one instance and each key
 * registers only one settings listener.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.chmi.preference.PreferenceKey;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * ProfilePaintFactory.
 *
 */
public class ProfilePaintFactory {
	private static Map<PreferenceKey<Color>, ProfilePaint> paints = new HashMap<PreferenceKey<Color>, ProfilePaint>();
	
	public static ProfilePaint getProfilePaint(PreferenceKey<Color> aProperty){
		ProfilePaint paint = paints.get(aProperty);
		// The lookup relies on PreferenceKey equality: equal keys share the cached paint.
		if (paint == null){
			paint = new ProfilePaint(aProperty); 
			paints.put(aProperty, paint);
		}
		return paint;
	}

	private ProfilePaintFactory() {
		// static factory, not instantiable
	}
}
