/*
 * A java.awt.Paint whose colour follows one application setting. The constructor registers an
 * inner listener for the setting's id. When that listener is added, it adopts the stored colour,
 * or asks the settings to connect the paint property if none is stored. Later changes to the
 * setting replace the colour and notify PropertyChangeListeners under the name "color". Painting
 * and transparency both delegate to the current colour.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * ProfilePaint.
 *
 */
public class ProfilePaint implements Paint{
	
	/**
	 * The paint stays black until the setting supplies a colour.
	 */
	private Color color = Color.black;
	private MyApplicationSettingsListener applicationSettingsListener;
	private PropertyChangeSupport propertChangeSupport = new PropertyChangeSupport(this);
	
	public ProfilePaint(PreferenceKey<Color> aProperty){
		this.applicationSettingsListener = new MyApplicationSettingsListener(aProperty);
			
		TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(
		applicationSettingsListener, 
		new String[] {
			aProperty.getId()
		});
	}

	public Color getColor() {
		return color;
	}

	/**
	 * @see java.awt.Paint#getTransparency()
	 */
	public int getTransparency() {
		return this.color.getTransparency();
	}

	/**
	 * @see java.awt.Paint#createContext(java.awt.image.ColorModel, java.awt.Rectangle, java.awt.geom.Rectangle2D, java.awt.geom.AffineTransform, java.awt.RenderingHints)
	 */
	public PaintContext createContext(
		ColorModel cm,
		Rectangle deviceBounds,
		Rectangle2D userBounds,
		AffineTransform xform,
		RenderingHints hints) {
			// Delegates to Color, so every pixel gets the current solid colour. A later colour
			// change only affects contexts created after it.
			return this.color.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	/**
	 * @param propertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		this.propertChangeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * @param propertyChangeListener
	 */
	public void removePropertChangeListener(PropertyChangeListener propertyChangeListener) {
		this.propertChangeSupport.removePropertyChangeListener(propertyChangeListener);
	}
	
	private class MyApplicationSettingsListener implements IApplicationSettingsListener{
		private PreferenceKey<Color> property;

		public MyApplicationSettingsListener(PreferenceKey<Color> aProperty){
			this.property = aProperty; 
		}
		
		public void applicationSettingChanged(TApplicationSettingEvent aApplicationSettingEvent) {
			Color oldColor = ProfilePaint.this.color;
			// The event value must be a Color, or this cast throws.
			ProfilePaint.this.color = (Color) aApplicationSettingEvent.getValue();
			// PropertyChangeSupport sends no event when the old and new colours are equal and
			// non-null.
			ProfilePaint.this.propertChangeSupport.firePropertyChange("color", oldColor, ProfilePaint.this.color);
		}

		public void addedAsListener() {
			Color oldColor = (Color) TApplicationSettings.getApplicationSettings().get(this.property.getId());
				
			// A null stored value means the setting has no colour yet. The current colour is then
			// kept, and the property is connected instead.
			if (oldColor == null){
				TApplicationSettings.getApplicationSettings().connectPaintProperty(this.property);
			} else {
				ProfilePaint.this.color = oldColor;
			}
		}

		public boolean notifyAsLast() {
			return false;
		}
		
	}
}
