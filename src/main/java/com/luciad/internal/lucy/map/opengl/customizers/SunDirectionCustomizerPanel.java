package com.luciad.internal.lucy.map.opengl.customizers;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.glmap.AutomaticDirectionalLight;
import com.luciad.internal.lucy.addons.glmap.GLLightProperties;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.collections.ILcdList;
import com.luciad.util.collections.ILcdListListener;
import com.luciad.util.collections.TLcdCollectionEvent;
import com.luciad.util.collections.TLcdListEvent;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLDirectionalLight;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Customizer panel for setting the direction of the sun. The panel offers an automatic
 * and a manual option for setting the direction of the sun.
 */

public class SunDirectionCustomizerPanel extends ALcyCustomizerPanel implements ItemListener, PropertyChangeListener, ChangeListener {

  // minimum latitudinal coordinate
  public static final int MIN_LATITUDE = -23;

  // maximum latitudinal coordinate
  public static final int MAX_LATITUDE = 23;

  // radio button for selecting automatic sun direction
  private JRadioButton automaticButton;

  // radio button for selecting manual sun direction
  private JRadioButton manualButton;

  // field to select the location of the sun
  private FormattedValueField locationField;

  // slider to set intensity of light
  private JSlider intensitySlider;

  // slider to set sunset color
  private JSlider sunsetSlider;

  // flag that determines whether component change events should be handled
  private boolean ignoreEvents = true;

  // view for which we set the sun direction
  private ILcdGLView glView;

  // listener used to observe changes to light list
  private ILcdListListener<ALcdGLLight> lightListListener;

  /**
   * The object is a TLcdGLDirectionalLight (see DirectionalLightFilter). Manual mode takes the
   * light direction from a lon-lat location; automatic mode exists only for
   * AutomaticDirectionalLight. Intensity and sunset are stored in the light's diffuse color.
   */
  private ILcyLucyEnv fLucyEnv;


  /**
   * The null checks let this run before the constructor has created the controls.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateAutomaticButtons();
    updateLocationFieldEnabled();
    if (intensitySlider != null) {
      intensitySlider.setEnabled(enabled);
    }
    if (sunsetSlider != null) {
      sunsetSlider.setEnabled(enabled);
    }
  }

  /**
   * The location is editable only in manual mode, or always when the light has no automatic mode.
   */
  private void updateLocationFieldEnabled() {
    if (locationField != null) {
      if (getObject() instanceof AutomaticDirectionalLight) {
        AutomaticDirectionalLight lcy_light = (AutomaticDirectionalLight) getObject();
        locationField.setEnabled(isEnabled() && !lcy_light.isAutomaticDirection());
      } else {
        locationField.setEnabled(isEnabled());
      }
    }
  }

  /**
   * Both radio buttons are disabled for a plain directional light, because only
   * AutomaticDirectionalLight supports automatic direction.
   */
  private void updateAutomaticButtons() {
    if (automaticButton != null && manualButton != null) {
      boolean automaticAvailable = getObject() instanceof AutomaticDirectionalLight;

      automaticButton.setEnabled(isEnabled() && automaticAvailable);
      manualButton.setEnabled(isEnabled() && automaticAvailable);
    }
  }

  /**
   * Creates a new sun direction customizer panel.
   *
   * @param aGLView  the view whose lights are observed, may be null
   * @param aLucyEnv the Lucy environment providing the lon-lat point format
   */
  public SunDirectionCustomizerPanel(ILcdGLView aGLView, ILcyLucyEnv aLucyEnv) {
    super(new DirectionalLightFilter(), TLcyLang.getString("Direction of light"));
    fLucyEnv = aLucyEnv;
    // Runs before the controls exist. The light list listener it installs calls setEnabled, which
    // tolerates null controls.
    setGLView(aGLView);

    NumberFormat degreeFormat = NumberFormat.getInstance();
    degreeFormat.setMaximumFractionDigits(0);
    degreeFormat.setMaximumIntegerDigits(3);
    degreeFormat.setGroupingUsed(false);

    automaticButton = new JRadioButton(TLcyLang.getString("Automatic"));
    manualButton = new JRadioButton(TLcyLang.getString("Manual"));
    // A listener on one button is enough: inside the ButtonGroup, selecting either button changes
    // the automatic button's item state.
    automaticButton.addItemListener(this);
    ButtonGroup bg = new ButtonGroup();
    bg.add(automaticButton);
    bg.add(manualButton);

    // Latitudes outside MIN_LATITUDE..MAX_LATITUDE are rejected on parse (see
    // ClampedLonLatFormat).
    locationField = new FormattedValueField(new ClampedLonLatFormat(aLucyEnv.getDefaultLonLatPointFormat(), MAX_LATITUDE, MIN_LATITUDE), aLucyEnv);
    locationField.addPropertyChangeListener("value", this);
    // The listener holds the field weakly, so registering it with the long-lived environment does
    // not keep this panel reachable.
    aLucyEnv.addPropertyChangeListener(new LocationChangeListener(aLucyEnv, locationField));

    initIntensitySlider();
    initSunsetSlider();

    ALinGUIUtil.addComponent(this, new JLabel(TLcyLang.getString("Modify the values to adjust the position of the sun.")));

    Box automaticLightPanel = Box.createVerticalBox();
    automaticLightPanel.add(automaticButton);
    automaticLightPanel.add(manualButton);
    Box automaticLightPanelWithGlue = Box.createHorizontalBox();
    automaticLightPanelWithGlue.add(automaticLightPanel);
    automaticLightPanelWithGlue.add(Box.createHorizontalGlue());

    Box locationBox = Box.createHorizontalBox();
    locationBox.add(Box.createHorizontalStrut(20));
    locationBox.add(new JLabel(TLcyLang.getString("Location") + ": "));
    locationBox.add(Box.createHorizontalGlue());
    locationBox.add(locationField);
    JLabel temp_label = new JLabel(TLcyLang.getString("Location where sun is directly overhead") + " ");
    temp_label.setFont(temp_label.getFont().deriveFont(Font.ITALIC));
    locationBox.add(Box.createHorizontalStrut(5));
    locationBox.add(temp_label);

    Box locationPanel = Box.createVerticalBox();
    locationPanel.add(automaticLightPanelWithGlue);
    locationPanel.add(locationBox);
    locationPanel.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Location")));

    ALinGUIUtil.addComponent(this, locationPanel);
    ALinGUIUtil.addComponent(this, intensitySlider);
    ALinGUIUtil.addComponent(this, sunsetSlider);
  }

  /**
   * Returns the number of lights in the GL view.
   *
   * @return the number of lights in the GL view.
   */
  private int lightCount() {
    // Throws if glView is null. canBeEnabled only reaches this call after checking glView.
    return glView.getLights().size();
  }

  private void initIntensitySlider() {
    intensitySlider = new JSlider();
    intensitySlider.setOrientation(JSlider.HORIZONTAL);
    // Intensity is a percentage. Applying maps 0..100 to HSB brightness 0..1.
    intensitySlider.setMaximum(100);
    intensitySlider.setMinimum(0);
    intensitySlider.setMajorTickSpacing(10);
    intensitySlider.setMinorTickSpacing(2);
    intensitySlider.setPaintTicks(true);

    Hashtable<Integer, JLabel> brightness_label_table = new Hashtable<Integer, JLabel>();
    brightness_label_table.put(0, new JLabel(TLcyLang.getString("Dark")));
    brightness_label_table.put(100, new JLabel(TLcyLang.getString("Bright")));
    intensitySlider.setLabelTable(brightness_label_table);
    intensitySlider.setPaintLabels(true);
    intensitySlider.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Intensity")));

    intensitySlider.addChangeListener(this);
  }

  private void initSunsetSlider() {
    sunsetSlider = new JSlider();
    sunsetSlider.setOrientation(JSlider.HORIZONTAL);
    // Applying maps 0..100 to HSB saturation 0..0.5.
    sunsetSlider.setMaximum(100);
    sunsetSlider.setMinimum(0);
    sunsetSlider.setMajorTickSpacing(10);
    sunsetSlider.setMinorTickSpacing(2);
    sunsetSlider.setPaintTicks(true);

    Hashtable<Integer, JLabel> sunset_label_table = new Hashtable<Integer, JLabel>();
    sunset_label_table.put(0, new JLabel(TLcyLang.getString("White")));
    sunset_label_table.put(100, new JLabel(TLcyLang.getString("Red")));
    sunsetSlider.setLabelTable(sunset_label_table);
    sunsetSlider.setPaintLabels(true);
    sunsetSlider.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Sunset")));

    sunsetSlider.addChangeListener(this);
  }

  // implementations for various listener interfaces

  private void markChangesPending() {
    // False while updateCustomizerPanelFromObject writes the controls, so programmatic updates are
    // not reported as user edits.
    if (ignoreEvents) {
      setChangesPending(true);
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    markChangesPending();
  }

  public void itemStateChanged(ItemEvent e1) {
    markChangesPending();
    updateLocationFieldEnabled();
  }

  public void actionPerformed(ActionEvent e1) {
    markChangesPending();
  }

  public void stateChanged(ChangeEvent e1) {
    markChangesPending();
  }

  /**
   * Sets the GL view whose sun direction is to be modified.
   *
   * @param aGLView the new GL view.
   */
  public void setGLView(ILcdGLView aGLView) {
    // The old list listener is detached first, so a replaced view never calls back into this
    // panel.
    if (glView != aGLView) {
      if (glView != null && lightListListener != null) {
        glView.getLights().removeListListener(lightListListener);
        lightListListener = null;
      }
      glView = aGLView;
      if (aGLView != null) {
        lightListListener = new ILcdListListener<ALcdGLLight>() {
          public void listChanged(TLcdListEvent<ALcdGLLight> aEvent) {
            // While enabled, adding or removing a light disables the panel. Other list events set
            // it enabled. While disabled, it re-enables only when canBeEnabled holds.
            if (isEnabled()) {
              // If we are enabled, disable when a light is added or removed.
              setEnabled((aEvent.getType() != TLcdCollectionEvent.Type.ELEMENT_ADDED &&
                          aEvent.getType() != TLcdCollectionEvent.Type.ELEMENT_REMOVED));
            } else {
              // If we are not enabled, only enable if we now can change something.
              setEnabled(canBeEnabled());
            }
          }
        };
        aGLView.getLights().addListListener(lightListListener);
      }
    }
  }

  /**
   * Returns whether this panel can be enabled to change the sun's position.
   * This requires exactly one light in the view, and it needs to be a stationary
   * {@link TLcdGLDirectionalLight}.
   *
   * @return <code>true</code> if this panel can be enabled, <code>false</code> otherwise.
   */
  public boolean canBeEnabled() {
    boolean enabled = (glView != null);
    int numberOfStationaryDirectionalLights = 0;
    if (enabled) {
      ILcdList<ALcdGLLight> lights = glView.getLights();
      for (int i = 0; i < lights.size(); i++) {
        ALcdGLLight light = lights.get(i);
        if (light.getLightType() == ALcdGLLight.LightType.STATIONARY && light instanceof TLcdGLDirectionalLight) {
          numberOfStationaryDirectionalLights++;
        }
      }
    }
    // The view must hold exactly one light in total, and it must be a stationary
    // TLcdGLDirectionalLight. One such light next to any other light is not enough. lightCount is
    // only reached when glView is non-null, because && stops evaluating after a false operand.
    return enabled && numberOfStationaryDirectionalLights == 1 && lightCount() == 1;
  }

  public ILcdGLView getGLView() {
    return glView;
  }

  /**
   * Applies the changes to the directional light.
   *
   * @return a boolean indicating whether changes were successfully applied.
   */
  protected boolean applyChangesImpl() {
    TLcdGLDirectionalLight light = (TLcdGLDirectionalLight) getObject();
    if (light != null) {
      LightDirectionUndoable undoable = new LightDirectionUndoable(light);
      // The undo state must be captured before any property of the light is modified.
      undoable.saveUndoState(light);
      if (light instanceof AutomaticDirectionalLight) {
        AutomaticDirectionalLight lcy_light = (AutomaticDirectionalLight) light;
        lcy_light.setAutomaticDirection(automaticButton.isSelected());
        // In automatic mode the light's current direction is left as it is.
        if (!lcy_light.isAutomaticDirection()) {
          light.setDirection(computeSunDirection());
        }
      } else {
        light.setDirection(computeSunDirection());
      }

      // compute the color for the sun light
      float[] hsb = new float[3];
      // White has hue 0 and saturation 0, so only hue 0 carries over. The light's previous hue is
      // never kept, and raising saturation tints toward red. Example: intensity 80 and sunset 100
      // give HSB (0, 0.5, 0.8), which is RGB (204, 102, 102).
      Color.RGBtoHSB(Color.white.getRed(), Color.white.getGreen(), Color.white.getBlue(), hsb);
      hsb[2] = intensitySlider.getValue() / 100.0f;
      hsb[1] = sunsetSlider.getValue() / 200.0f;
      light.setDiffuseColor(new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2])));

      // The redo state is taken after all changes, so undo and redo swap complete snapshots of the
      // light.
      undoable.saveRedoState(light);
      fireUndoableHappened(undoable);

      return true;
    } else {
      return false;
    }
  }

  /**
   * Updates customizer panel to reflect object.
   */
  protected void updateCustomizerPanelFromObject() {
    TLcdGLDirectionalLight light = (TLcdGLDirectionalLight) getObject();
    if (light != null) {
      // Set back to true only inside this branch. With a null light nothing is updated.
      ignoreEvents = false;
      if (light instanceof AutomaticDirectionalLight) {
        AutomaticDirectionalLight lcy_light = (AutomaticDirectionalLight) light;
        if (lcy_light.isAutomaticDirection()) {
          automaticButton.setSelected(true);
        } else {
          manualButton.setSelected(true);
        }
      } else {
        manualButton.setSelected(true);
      }
      updateAutomaticButtons();
      updateLocationFieldEnabled();

      // set the computed location to represent the opposite of light direction.
      float direction[] = light.getDirection();
      // The light direction points away from the sun, so its negation is the point on the unit
      // sphere below the sun.
      TLcdXYZPoint geoc = new TLcdXYZPoint(-direction[0],
                                           -direction[1],
                                           -direction[2]);

      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      TLcdSphereUtil.geoc2llhSFCT(geoc, 1.0, llh);
      locationField.setValue(new TLcdLonLatPoint(llh));

      // compute brightness and sunset values from lighting
      Color lightColor = light.getDiffuseColor();
      float[] hsb = new float[3];
      Color.RGBtoHSB(lightColor.getRed(), lightColor.getGreen(), lightColor.getBlue(), hsb);
      intensitySlider.setValue(Math.round(hsb[2] * 100.0f));
      // This is the inverse of the /200 used when applying. A saturation above 0.5 maps past 100
      // and the slider keeps it at its maximum.
      sunsetSlider.setValue(Math.round(hsb[1] * 200.0f));

      ignoreEvents = true;
    }

  }

  /**
   * Returns the light direction, pointing away from the location entered in
   * this panel, as a three element geocentric vector.
   *
   * @return the light direction as encoded in this panel.
   */
  private float[] computeSunDirection() {
    TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint((ILcdPoint) locationField.getValue());
    TLcdXYZPoint geoc = new TLcdXYZPoint();
    TLcdSphereUtil.llh2geocSFCT(llh, 1.0, geoc);

    // Example on the unit sphere: lon 0, lat 0 gives geocentric (1, 0, 0) and direction (-1, 0,
    // 0).
    return new float[]{
        (float) -geoc.getX(),
        (float) -geoc.getY(),
        (float) -geoc.getZ()
    };
  }

  /**
   * Undoable implementation that stores the light's properties before and after a change.
   */
  private static class LightDirectionUndoable extends ALinUndoable {

    private WeakReference<ALcdGLLight> lightRef;
    private ALcyProperties undoProperties;
    private ALcyProperties redoProperties;
    /**
     * Save and read must use the same prefix so the stored keys match.
     */
    private static final String PREFIX = "aDummyPrefix";

    private LightDirectionUndoable(ALcdGLLight aLight) {
      super("change direction of light");
      lightRef = new WeakReference<ALcdGLLight>(aLight);
      undoProperties = new TLcyStringProperties();
      redoProperties = new TLcyStringProperties();
    }

    public void saveUndoState(ALcdGLLight aLight) {
      undoProperties = GLLightProperties.toProperties(aLight, PREFIX, false);
    }

    public void saveRedoState(ALcdGLLight aLight) {
      redoProperties = GLLightProperties.toProperties(aLight, PREFIX, false);
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      ALcdGLLight light = lightRef.get();
      if (light != null) {
        GLLightProperties.readLight(light, PREFIX, undoProperties);
      } else {
        // Unlike a silent no-op, this reports to the undo manager that the step cannot be undone.
        throw new TLcdCannotUndoRedoException("Light object has been GC-ed");
      }
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      ALcdGLLight light = lightRef.get();
      if (light != null) {
        GLLightProperties.readLight(light, PREFIX, redoProperties);
      } else {
        throw new TLcdCannotUndoRedoException("Light object has been GC-ed");
      }
    }

    protected boolean canUndoImpl() {
      // An empty snapshot means nothing was saved, so the step is not offered.
      return lightRef.get() != null && undoProperties.size() > 0;
    }

    protected boolean canRedoImpl() {
      return lightRef.get() != null && redoProperties.size() > 0;
    }
  }

  /**
   * Filter for selecting directional lights only.
   */

  private static class DirectionalLightFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      return aObject instanceof TLcdGLDirectionalLight;
    }
  }

  /**
   * Observes changes to the Lucy object's default format, so the fields can be
   * adapted accordingly: this will preserve the value while changing its format.
   */

  private static class LocationChangeListener implements PropertyChangeListener {
    private ILcyLucyEnv fLucyEnv;
    private WeakReference<FormattedValueField> locationRef;

    private LocationChangeListener(ILcyLucyEnv aLucyEnv, FormattedValueField aLocation) {
      fLucyEnv = aLucyEnv;
      locationRef = new WeakReference<FormattedValueField>(aLocation);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      FormattedValueField aLocation = locationRef.get();
      if (aLocation == null) {
        // The field has been collected, so the listener removes itself on the first event after
        // that.
        fLucyEnv.removePropertyChangeListener(this);
      } else {
        if ("defaultLonLatPointFormat".equals(evt.getPropertyName())) {
          Object newValue = aLocation.getValue();
          // The current value is passed along so switching the format keeps the entered location.
          aLocation.setFormat(new ClampedLonLatFormat(fLucyEnv.getDefaultLonLatPointFormat(), MAX_LATITUDE, MIN_LATITUDE), newValue);
        }
      }
    }
  }

  /**
   * A <code>Format</code> that corresponds to an existing lon-lat point format
   * but limits the latitude values to a certain range.
   */
  private static class ClampedLonLatFormat extends Format {

    private Format wrappedFormat;
    private int maxValue;
    private int minValue;

    private ClampedLonLatFormat(Format aWrappedFormat, int aMaxValue, int aMinValue) {
      wrappedFormat = aWrappedFormat;
      maxValue = aMaxValue;
      minValue = aMinValue;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      return wrappedFormat.format(obj, toAppendTo, pos);
    }

    /**
     * Out-of-range latitudes are rejected, not clamped. Resetting the index to 0 marks the parse
     * as failed, so Format.parseObject(String) throws ParseException. The bounds themselves are
     * accepted: with the panel's limits, 23 parses and 23.5 fails. A result that is not a
     * TLcdLonLatPoint yields null.
     */
    public Object parseObject(String source, ParsePosition pos) {
      Object object = wrappedFormat.parseObject(source, pos);
      if (object != null && object instanceof TLcdLonLatPoint) {
        TLcdLonLatPoint point = (TLcdLonLatPoint) object;
        if (point.getY() > maxValue || point.getY() < minValue) {
          pos.setIndex(0);
        }
        return point;
      }
      return null;
    }
  }
}
