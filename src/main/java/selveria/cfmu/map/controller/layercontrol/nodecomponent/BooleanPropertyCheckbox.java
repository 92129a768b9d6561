package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Check box which is bound to a boolean application property. The method of the
 * ApplicationSettingListener is implemented to make sure it is kept up to date.
 */
class BooleanPropertyCheckbox extends JCheckBox implements Cleanable, IApplicationSettingsListener {
	private static final long serialVersionUID = -6845054217463508732L;

	String interestedProperty;

	/**
	 * Create a boolean property checkbox for the given boolean setting description
	 * @param aProperty a boolean application property (see {@link TApplicationSettings})
	 * @param aBackground color to present the checkbox with
	 * @param aTreeColor tree background color, stored as the preferred color client property
	 */
	public BooleanPropertyCheckbox(String aProperty, Color aBackground, Color aTreeColor) {
		super();
		interestedProperty = aProperty;
		// Registers for this one property only. The registration holds a reference to the checkbox
		// until cleanup() removes it.
		TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(this, new String[] {interestedProperty});
		this.addActionListener(new ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent event) {
				// The new value is the negation of the stored setting, not the box's own selected
				// state. A box out of sync with the setting still toggles the setting correctly.
				Boolean isVisible = !(Boolean) TApplicationSettings.getApplicationSettings().get(interestedProperty);
				// Passing this checkbox as the source of the change. Its own listener then resyncs
				// the tick through applicationSettingChanged.
				TApplicationSettings.getApplicationSettings().set(interestedProperty, isVisible, BooleanPropertyCheckbox.this);
            }
		});
		this.setBackground(aBackground);
		this.setHorizontalAlignment(JCheckBox.CENTER);
		this.putClientProperty("CHMI.preferredColor", aTreeColor);
	}

	/**
	 * Get notified of new settings for the interestedProperty. If the interested
	 * property changed, update the checkbox to tick or untick.
	 * 
	 * @param aApplicationSettingEvent containing the information on what boolean application setting changed
	 */
	public void applicationSettingChanged(TApplicationSettingEvent aApplicationSettingEvent) {
		// Filters by property name as well, since the listener may still be told about other
		// settings.
		if (aApplicationSettingEvent.getDescription().equals(interestedProperty)) {
			updateToCurrentSettings();
		}
    }

	/**
	 * When listener for boolean setting was added, set checkbox to that settings value.
	 */
	public void addedAsListener() {
		updateToCurrentSettings();
    }

	/**
	 * There should be little loss when this is not the last component to handle
	 * for example a changed setting
	 * 
	 * @return <code>false</code>
	 */
	public boolean notifyAsLast() {
		return false;
    }

	/**
	 * Deregister this checkbox as application settings listener.
	 */
	@SuppressWarnings("synthetic-access")
	public void cleanup() {
		TApplicationSettings.getApplicationSettings().removeApplicationSettingsListener(this);
	}

	/**
	 * The checkbox needs to be in sync with the setting, update it to the setting value.
	 * Think for example of the case that both label and coordinates checkbox are visible,
	 * when both turned off, and one was turned on, the other would still be enabled.
	 */
	private void updateToCurrentSettings() {
		// Unboxing throws if the property has no value. The property must always be set to a
		// Boolean.
		Boolean isVisible = (Boolean) TApplicationSettings.getApplicationSettings().get(interestedProperty);
		setSelected(isVisible.booleanValue());
	}
}
