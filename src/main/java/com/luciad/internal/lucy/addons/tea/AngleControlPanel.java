package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControlPanel;
import com.luciad.internal.lucy.gui.properties.PropertyEditor2;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Property editor implementation for an angle control. The property value is a <code>double</code>
 * value holding the angle.
 * One can choose whether an update of the property is executed while the dial is being turned or only when the
 * action is completed.
 */
public class AngleControlPanel extends TLinAngleControlPanel implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String propertyName;
  private final double defaultValue;
  private final WeakAngleListener propertyListener = new WeakAngleListener(this);
  private final AngleWriteListener changeListener = new AngleWriteListener();
  /**
   * If true, the property is written on every change while the dial turns; if false, only once the
   * adjustment ends.
   */
  private final boolean immediateUpdate;

  /**
   * Creates a new instance.
   *
   * @param aLucyEnv       The Lucy environment.
   * @param aProperties    The properties containing the property to edit.
   * @param aPropertyName  The name of the property to edit.
   * @param aDefaultValue  The default value.
   * @param aTitle         The title for the angle panel.
   * @param aType          The type for this angle control.
   * @param aMinimumAngle  The minimum angle for the angle panel.
   * @param aMaximumAngle  The maximum angle for the angle panel.
   * @param aImmediateUpdate Whether an update of the property is executed while the dial is being turned or only
   *                       when the action is completed.
   */
  public AngleControlPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties,
                           String aPropertyName, double aDefaultValue, String aTitle, TLinAngleControl.Type aType, double aMinimumAngle, double aMaximumAngle, boolean aImmediateUpdate) {
    super(aTitle, aType, aMinimumAngle, aMaximumAngle, aLucyEnv);
    immediateUpdate = aImmediateUpdate;
    // Starts with the environment's current azimuth format; AzimuthFormatListener applies later
    // changes.
    setAngleFormat(aLucyEnv.getDefaultAzimuthFormat());
    aLucyEnv.addPropertyChangeListener(new AzimuthFormatListener(aLucyEnv, this));
    properties = aProperties;
    propertyName = aPropertyName;
    defaultValue = aDefaultValue;
    // setAngle runs before changeListener is added, so the initial value read from the properties
    // is not written back.
    setAngle(aProperties.getDouble(propertyName, defaultValue));
    // Registered after the initial read, so only later changes to this one property reach the
    // panel.
    aProperties.addPropertyChangeListener(propertyName, propertyListener);
    addChangeListener(changeListener);
  }

  /**
   * Creates a new instance.
   *
   * @param aLucyEnv       The Lucy environment.
   * @param aProperties    The properties containing the property to edit.
   * @param aPropertyName  The name of the property to edit.
   * @param aDefaultValue  The default value.
   * @param aTitle         The title for the angle panel.
   * @param aType          The type for this angle control.
   * @param aMinimumAngle  The minimum angle for the angle panel.
   * @param aMaximumAngle  The maximum angle for the angle panel.
   */
  public AngleControlPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties,
                           String aPropertyName, double aDefaultValue, String aTitle, TLinAngleControl.Type aType, double aMinimumAngle, double aMaximumAngle) {
    // immediateUpdate is false, so the property is written only when a dial adjustment completes.
    this(aLucyEnv, aProperties, aPropertyName, aDefaultValue, aTitle, aType, aMinimumAngle, aMaximumAngle, false);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    // The edited property and the primary names are the same single name; there are no additional
    // names.
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[0];
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  /**
   * The interface listener implementation, which updates the next output property value.
   */
  private class AngleWriteListener implements ILcdChangeListener {
    @Override
    public void stateChanged(TLcdChangeEvent aEvent) {
      // While the dial is being adjusted, writes are skipped unless immediateUpdate is set; the
      // final change with isAdjusting false always writes.
      if (!isAdjusting() || immediateUpdate) {
        // Writes by removing the property listener, so we don't get an additional event here.
        properties.removePropertyChangeListener(propertyName, propertyListener);
        properties.putDouble(propertyName, AngleControlPanel.this.getAngle());
        properties.addPropertyChangeListener(propertyName, propertyListener);
      }
    }

  }

  // Holds the panel weakly and removes itself from the properties once the panel is gone.
  private static class WeakAngleListener implements PropertyChangeListener {
    private WeakReference<AngleControlPanel> reference = null;

    public WeakAngleListener(AngleControlPanel aObject) {
      this.reference = new WeakReference<AngleControlPanel>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      AngleControlPanel object = reference.get();
      if (object == null) {
        ALcyProperties properties = (ALcyProperties) aEvent.getSource();
        properties.removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // changeListener is detached while the external value is applied, so that value is not
        // written back to the properties.
        object.removeChangeListener(object.changeListener);
        // Reads through getDouble with defaultValue instead of using the event's new value.
        object.setAngle(object.properties.getDouble(aEvent.getPropertyName(), object.defaultValue));
        object.addChangeListener(object.changeListener);
      }
    }
  }

  private static class AzimuthFormatListener extends WeakPropertyChangeListener {
    public AzimuthFormatListener(ILcyLucyEnv aLucyEnv, AngleControlPanel aPanel) {
      super(aLucyEnv, aPanel);
    }

    public void updateAngleFormat(AngleControlPanel aToModify, PropertyChangeEvent aEvent) {
      AngleControlPanel angle_panel = aToModify;
      // The property name is matched case-insensitively.
      if ("defaultAzimuthFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        angle_panel.setAngleFormat(getLucyEnv().getDefaultAzimuthFormat());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateAngleFormat((AngleControlPanel) o, event);
    }
  }

}
