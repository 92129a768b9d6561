package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

/**
 * Component that allows the user to graphically select a range in the model.
 * It consists of two sliders, visually connected by a filled area.
 * The bounds of the model and the bounds of the selected range can be modified
 * individually.
 * In addition to these values a precision can be set for the values in the model.
 * The minimum and maximum values can be shown as tick values for the entire slider.
 * <p>
 * The model defines algorithms that calculate labels and tick values over the
 * range independent of the hosting user interface component,
 * but this class allows for user-specified labels and tick marks to be painted instead.
 *
 * @see TLcdRangeSliderModel
 */
public class TLcdRangeSlider extends JComponent implements SwingConstants {

  private static final String PACKAGE_NAME = "com.luciad.gui.swing.";
  private static final String RANGE_SLIDER_UI_SUFFIX = "RangeSliderUI";
  private static final String PREFIX = "TLcd";

  /**
   * Actual value data
   */
  protected TLcdRangeSliderModel fRangeSliderModel;
  /**
   * Notify listeners of changes
   */
  protected ChangeEvent fChangeEvent = new ChangeEvent(this);

  /**
   * Slide the cursor over the range if the mouse is pressed and moved.
   */
  protected boolean fSlideCursorFlag = false;
  /**
   * Show major tick marks or not (depends on the spacing)
   */
  protected boolean fShowMajorTicks = true;
  /**
   * Show minor tick marks or not (depends on the spacing)
   */
  protected boolean fShowMinorTicks = true;
  /**
   * Show the sensitive range between the sliders
   */
  protected boolean fShowRange = true;
  /**
   * Show any labels
   */
  protected boolean fShowLabels = false;
  /**
   * Major tick spacing if any, 0 if not used
   */
  protected double fMajorTickSpacing = 0;
  /**
   * Minor tick spacing if any, 0 if not used
   */
  protected double fMinorTickSpacing = 0;
  /**
   * Snap the slider to a tick if inside the range.
   * Snaps to both major and minor tick marks.
   */
  protected boolean fSnapToTicks = false;
  /**
   * Draw the slider horizontally or vertically
   */
  protected int fOrientation;
  /**
   * How much a key stroke or mouse wheel movement changes the slider by (default = 1.0)
   */
  protected double fKeyStep = 1.0;
  /**
   * Table of labels and their values
   */
  protected Dictionary fLabelTable;
  /**
   * Listeners vector
   */
  private Vector fChangeListeners = new Vector();
  /**
   * Look-and-feel key under which refreshUIDefaults registers the delegate class name;
   * getUIClassID returns it, so UIManager.getUI resolves this component through it.
   */
  private static final String UI_CLASS_ID = "TLcdRangeSliderUI";

  /**
   * A single listener instance, so setModel can detach it from the old model and attach it to the
   * new one.
   */
  private ModelListener fModelListener = new ModelListener();

  /**
   * Variant of {@link #TLcdRangeSlider(double, double, int) TLcdRangeSlider(double min, double, int orientation)}
   * where orientation defaults to horizontal
   *
   * @param aMin the minimum value of the model
   * @param aMax the maximum value of the model.
   */
  public TLcdRangeSlider(double aMin, double aMax) {
    this(aMin, aMax, HORIZONTAL);
  }

  /**
   * Create a horizontal or vertical slider depending on the specified orientation.
   * The minimum and maximum of the model are specified by the parameters min and max
   * respectively. They must be specified so that <code>min <= max</code>.
   *
   * @param aMin        the minimum value of the model
   * @param aMax        the maximum value of the model.
   * @param aOrientation orientation of the slider: horizontal or vertical
   */
  public TLcdRangeSlider(double aMin, double aMax, int aOrientation) {
    // The orientation is stored before updateUI so the UI delegate installed there already sees
    // it; the constructor does not check it against HORIZONTAL or VERTICAL the way setOrientation
    // does.
    fOrientation = aOrientation;
    fRangeSliderModel = new TLcdRangeSliderModel(aMin, aMax);
    // Model changes are forwarded to this slider's own change listeners through ModelListener.
    fRangeSliderModel.addChangeListener(fModelListener);
    setOpaque(true);
    setDoubleBuffered(true);
    // refreshUIDefaults runs inside updateUI, so the first slider created registers the UI class
    // for the current look and feel.
    updateUI();
    updateLabelUIs();
  }

  /**
   * Sets the model for the slider.
   *
   * @param aRangeSliderModel The model to use.
   * @see TLcdRangeSliderModel
   */
  public void setModel(TLcdRangeSliderModel aRangeSliderModel) {
    // Passing the current model again does nothing, so no listener is registered twice and no
    // property event is fired.
    if (aRangeSliderModel != fRangeSliderModel) {
      TLcdRangeSliderModel old_model = fRangeSliderModel;
      // The old model is dereferenced without a check, so this relies on a model always being set;
      // the constructor guarantees one.
      old_model.removeChangeListener(fModelListener);
      fRangeSliderModel = aRangeSliderModel;
      fRangeSliderModel.addChangeListener(fModelListener);
      notifyPropertyChange("model", old_model, fRangeSliderModel);
    }
  }

  private void notifyPropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Only the new value is passed; the old value is taken to be its opposite, which holds because
   * every caller first checks that the value actually changed.
   */
  private void notifyBooleanPropertyChange(String aPropertyName, boolean aNewValue) {
    if (aNewValue) {
      notifyPropertyChange(aPropertyName, Boolean.FALSE, Boolean.TRUE);
    } else {
      notifyPropertyChange(aPropertyName, Boolean.TRUE, Boolean.FALSE);
    }
  }

  /**
   * Sets whether the range or window between the slider handles is visible or not.
   *
   * @param aRangeVisible the new visibility
   */
  public void setRangeVisble(boolean aRangeVisible) {
    fShowRange = aRangeVisible;
  }

  /**
   * Sets the major tick spacing.
   *
   * @param aMajorTickSpacing major tick spacing
   */
  public void setMajorTickSpacing(double aMajorTickSpacing) {
    // Negative spacing and spacing equal to the current value are ignored; 0 turns major ticks
    // off, as getPaintMajorTicks requires a spacing above 0.
    if (aMajorTickSpacing != fMajorTickSpacing && aMajorTickSpacing >= 0.0) {
      double old_value = fMajorTickSpacing;
      fMajorTickSpacing = aMajorTickSpacing;
      // Standard labels are created only when labels are shown and no table exists yet, so a table
      // set by the user is never replaced here.
      if (fLabelTable == null && getPaintLabels() && getMajorTickSpacing() > 0) {
        setLabelTable(createStandardLabels(getMajorTickSpacing()));
      }
      notifyPropertyChange("majorTickSpacing", new Double(old_value), new Double(fMajorTickSpacing));
    }
  }

  /**
   * Sets the minor tick spacing.
   *
   * @param aMinorTickSpacing minor tick spacing
   */
  public void setMinorTickSpacing(double aMinorTickSpacing) {
    if (aMinorTickSpacing != fMinorTickSpacing && aMinorTickSpacing >= 0.0) {
      double old_value = fMinorTickSpacing;
      fMinorTickSpacing = aMinorTickSpacing;
      notifyPropertyChange("minorTickSpacing", new Double(old_value), new Double(fMinorTickSpacing));
    }
  }

  /**
   * Returns the slider's model.
   *
   * @return the slider's model
   */
  public TLcdRangeSliderModel getModel() {
    return fRangeSliderModel;
  }

  /**
   * Returns the orientation of the slider.
   *
   * @return the orientation of the slider: horizontal or vertical
   * @see #setOrientation
   */
  public int getOrientation() {
    return fOrientation;
  }

  /**
   * Sets the slider orientation to horizontal or vertical.
   * <br><b>About JavaBeans properties</b>:<br>
   * <br><b>Preferred</b>: <code>no</code>
   * <br><b>Expert</b>: <code>yes</code>
   * <br><b>Description</b>:<br>The orientation property.
   * <br><b>Constraints</b>:<ul>
   * <li>Must be <code>SwingConstants.HORIZONTAL</code> or <code>SwingConstants.VERTICAL</code>
   * </ul>
   *
   * @param aOrientation horizontal or vertical
   */
  public void setOrientation(int aOrientation) {
    // Values other than VERTICAL or HORIZONTAL are ignored without an error.
    if (aOrientation != fOrientation && (aOrientation == VERTICAL || aOrientation == HORIZONTAL)) {
      int old_value = fOrientation;
      fOrientation = aOrientation;
      // The int orientation is reported wrapped in Double, so listeners for "orientation" receive
      // Double values.
      notifyPropertyChange("orientation", new Double(old_value), new Double(fOrientation));
    }
  }

  /**
   * Returns true if the slider is to snap to the nearest tick mark
   * adjacent to the user's drag position; otherwise, returns false.
   *
   * @return true if the slider is to snap to the nearest tick mark
   *         adjacent to the user's drag position; otherwise, returns false
   */
  public boolean getSnapToTicks() {
    return fSnapToTicks;
  }

  /**
   * Sets whether to allow the slider cursor to snap to the nearest tick
   * marks; otherwise, dragging snaps to the exact position under the mouse.
   *
   * @param aSnapToTicks true if the slider is to snap to the
   *                     nearest tick mark; otherwise, returns false
   */
  public void setSnapToTicks(boolean aSnapToTicks) {
    if (aSnapToTicks != fSnapToTicks) {
      fSnapToTicks = aSnapToTicks;
      notifyBooleanPropertyChange("snapToTicks", fSnapToTicks);
    }
  }

  /**
   * Returns true if tick marks are to be painted on the slider; otherwise,
   * returns false
   *
   * @return true if tick marks are to be painted on the slider; otherwise,
   *         returns false
   */
  public boolean getPaintMajorTicks() {
    // A zero spacing suppresses major ticks even when they are switched on.
    return (fShowMajorTicks && fMajorTickSpacing > 0);
  }

  /**
   * Returns true if tick marks are to be painted on the slider; otherwise,
   * returns false. If the return value is false, the ticks may still be painted
   * if the paintMajorTicks property is true.
   *
   * @return true if tick marks are to be painted on the slider; otherwise,
   *         returns false
   */
  public boolean getPaintMinorTicks() {
    return (fShowMinorTicks && fMinorTickSpacing > 0);
  }

  /**
   * Returns true if the range or window between the slider handles is to be painted; otherwise,
   * returns false.
   *
   * @return true if the range or window between the slider handles is to be painted; otherwise,
   *         returns false
   */
  public boolean getPaintRange() {
    return fShowRange;
  }

  /**
   * Determines whether major or minor ticks are painted.
   *
   * @return whether major or minor ticks are painted.
   * @see #setPaintTicks
   */
  public boolean getPaintTicks() {
    return getPaintMinorTicks() || getPaintMajorTicks();
  }

  /**
   * Determines whether tick marks are painted on the slider.  A
   * value of true results in minor and major ticks being painted evenly
   * along the slider, depending on the <code>setMinorTickSpacing</code> and
   * <code>setMajorTickSpacing</code> methods.
   *
   * @param aPaintTicks determines whether tick marks are painted on the slider
   */
  public void setPaintTicks(boolean aPaintTicks) {
    // Major ticks are set first, then minor ticks, so each one fires its own property event only
    // if it changed.
    setPaintMajorTicks(aPaintTicks);
    setPaintMinorTicks(aPaintTicks);
  }

  /**
   * Determines whether minor tick marks are painted on the slider.
   *
   * @param aPaintMinorTicks determines whether minor tick marks are painted on the slider
   */
  public void setPaintMinorTicks(boolean aPaintMinorTicks) {
    if (aPaintMinorTicks != fShowMinorTicks) {
      fShowMinorTicks = aPaintMinorTicks;
      notifyBooleanPropertyChange("paintMinorTicks", fShowMinorTicks);
    }
  }

  /**
   * Determines whether major tick marks are painted on the slider.
   *
   * @param aPaintMajorTicks determines whether major tick marks are painted on the slider
   */
  public void setPaintMajorTicks(boolean aPaintMajorTicks) {
    if (aPaintMajorTicks != fShowMajorTicks) {
      fShowMajorTicks = aPaintMajorTicks;
      notifyBooleanPropertyChange("paintMajorTicks", fShowMajorTicks);
    }
  }

  /**
   * Determines whether labels are painted on the slider.
   *
   * @param aPaintLabels boolean to control the painting of labels
   */
  public void setPaintLabels(boolean aPaintLabels) {
    if (aPaintLabels != fShowLabels) {
      // The standard table must exist before fShowLabels becomes true, so that revalidate and
      // repaint below already see the labels. With a major spacing of 0 no table is made and
      // labels stay empty.
      if (fLabelTable == null && getMajorTickSpacing() > 0 && aPaintLabels) {
        setLabelTable(createStandardLabels(getMajorTickSpacing()));
      }
      fShowLabels = aPaintLabels;
      notifyBooleanPropertyChange("paintLabels", fShowLabels);
      revalidate();
      repaint();
    }
  }


  /**
   * Returns true if labels are painted on the slider;
   * otherwise, returns false
   *
   * @return true if labels are painted on the slider;
   *         otherwise, returns false
   */
  public boolean getPaintLabels() {
    return fShowLabels;
  }

  /**
   * Set if the component is enabled or disabled.
   *
   * @param enabled The new enabled state
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Label components are kept in step with the slider's enabled state, since they are not child
    // components that follow it on their own.
    updateLabelsEnabled();
  }

  private void updateLabelsEnabled() {
    if (fLabelTable != null) {
      for (Enumeration labels = fLabelTable.elements(); labels.hasMoreElements(); ) {
        Object label = labels.nextElement();
        // Entries that are not Components, such as plain strings, have no enabled state and are
        // skipped.
        if (label instanceof Component) {
          ((Component) label).setEnabled(isEnabled());
        }
      }
    }
  }

  /**
   * Whether or not the cursor is changed to a move cursor when over the range between the two sliders.
   * If this property is enabled, the user can start to slide the cursor over the range and modify
   * this range (as a whole) instead of the two sliders individually.
   *
   * @return true if the cursor is changed when the mouse is inside the visible range.
   *         false otherwise.
   */
  public boolean getChangeCursorOverRange() {
    return fSlideCursorFlag;
  }

  /**
   * Whether or not the cursor is changed to a move cursor when over the range between the two sliders.
   * If this property is enabled, the user can start to slide the cursor over the range and modify
   * this range (as a whole) instead of the two sliders individually.
   *
   * @param aChangeCursorOverRange if true, the cursor will change when the mouse is over the visible range
   */
  public void setChangeCursorOverRange(boolean aChangeCursorOverRange) {
    if (fSlideCursorFlag != aChangeCursorOverRange) {
      fSlideCursorFlag = aChangeCursorOverRange;
      notifyBooleanPropertyChange("changeCursorOverRange", fSlideCursorFlag);
    }
  }

  /**
   * Returns the minor tick spacing
   *
   * @return the minor tick spacing
   */
  public double getMinorTickSpacing() {
    return fMinorTickSpacing;
  }

  /**
   * Returns the major tick spacing
   *
   * @return the major tick spacing
   */
  public double getMajorTickSpacing() {
    return fMajorTickSpacing;
  }

  /**
   * Returns the precision used for the values of the model.
   * This value is 0 by default.
   *
   * @return the precision used on the values from the model
   * @see #setPrecision(int)
   */
  public int getPrecision() {
    return getModel().getPrecision();
  }

  /**
   * Sets the precision used for the values of the model.
   * This value is 0 by default.
   *
   * @param aPrecision the used precision
   * @see #getPrecision()
   */
  public void setPrecision(int aPrecision) {
    getModel().setPrecision(aPrecision);
  }

  /**
   * Returns whether or not this class holds the actual value.
   *
   * @return boolean, is true while sliding the slider button
   * @see #setValueIsAdjusting
   */
  public boolean getValueIsAdjusting() {
    return getModel().getValueIsAdjusting();
  }

  /**
   * Sets the <code>valueIsAdjusting</code> property for the slider.
   *
   * @param aValueIsAdjusting The new value of the <code>valueIsAdjusting</code> property
   *                          (true to set this flag, false to clear it).
   * @see #getValueIsAdjusting
   */
  public void setValueIsAdjusting(boolean aValueIsAdjusting) {
    getModel().setValueIsAdjusting(aValueIsAdjusting);
  }

  /**
   * Sets the slider position back to the current model bounds.
   */
  public void reset() {
    // The range minimum is set first; when the model range is already wide open, that order means
    // neither call is clamped by the other handle.
    setRangeMinimum(fRangeSliderModel.getMinimum());
    setRangeMaximum(fRangeSliderModel.getMaximum());
    repaint();
  }

  /**
   * Set the leftmost (low value) rectangle position
   *
   * @param aRangeMinimum (low value) in range between the model minimum and the range maximum
   */
  public void setRangeMinimum(double aRangeMinimum) {
    if (aRangeMinimum != fRangeSliderModel.getRangeMinimum()) {
      double oldValue = fRangeSliderModel.getRangeMinimum();
      // false: when the range minimum passes the range maximum it is clamped to it, and the
      // maximum is not pushed along.
      fRangeSliderModel.setRangeMinimum(aRangeMinimum, false);
      // The event reports the requested value, which can differ from the stored one when the model
      // clamps or rounds it.
      notifyPropertyChange("rangeMinimum", new Double(oldValue), new Double(aRangeMinimum));
    }
  }

  /**
   * Set the rightmost rectangle position (high value) in range between
   * the range minimum and the model maximum
   *
   * @param aRangeMaximum rangeMax end of range
   */
  public void setRangeMaximum(double aRangeMaximum) {
    if (aRangeMaximum != fRangeSliderModel.getRangeMaximum()) {
      double oldValue = fRangeSliderModel.getRangeMaximum();
      fRangeSliderModel.setRangeMaximum(aRangeMaximum, false);
      notifyPropertyChange("rangeMaximum", new Double(oldValue), new Double(aRangeMaximum));
    }
  }

  /**
   * Sets the minimum bounding limit of the model.
   *
   * @param aMinimum minimum bounding limit
   */
  public void setMinimum(double aMinimum) {
    if (aMinimum != fRangeSliderModel.getMinimum()) {
      double oldValue = fRangeSliderModel.getMinimum();
      // The model may move the range bounds and the maximum along with the minimum; only the
      // "minimum" event is fired here, although a standard label table listens for it to rebuild.
      fRangeSliderModel.setMinimum(aMinimum);
      notifyPropertyChange("minimum", new Double(oldValue), new Double(aMinimum));
    }
  }

  /**
   * Sets the maximum bounding limit of the model.
   *
   * @param aMaximum maximum bounding limit
   */
  public void setMaximum(double aMaximum) {
    if (aMaximum != fRangeSliderModel.getMaximum()) {
      double oldValue = fRangeSliderModel.getMaximum();
      fRangeSliderModel.setMaximum(aMaximum);
      notifyPropertyChange("maximum", new Double(oldValue), new Double(aMaximum));
    }
  }

  /**
   * Set rectangle positions. Both positions are limited to the
   * minimum and maximum of the model.
   *
   * @param aMin Minimum range position
   * @param aMax Maximum range position
   */
  public void setRange(double aMin, double aMax) {
    // Unlike setRangeMinimum, these events fire even if nothing changed, and they use the names
    // "range minimum" and "range maximum" with spaces.
    double oldMin = fRangeSliderModel.getRangeMinimum();
    double oldMax = fRangeSliderModel.getRangeMaximum();
    fRangeSliderModel.setRange(aMin, aMax);
    notifyPropertyChange("range minimum", new Double(oldMin), new Double(aMin));
    notifyPropertyChange("range maximum", new Double(oldMax), new Double(aMax));
  }

  /**
   * Returns the leftmost rectangle position (low value)
   *
   * @return (low value)
   */
  public double getRangeMinimum() {
    return fRangeSliderModel.getRangeMinimum();
  }

  /**
   * Returns the rightmost rectangle position (high value)
   *
   * @return (high value)
   */
  public double getRangeMaximum() {
    return fRangeSliderModel.getRangeMaximum();
  }

  /**
   * Returns the actual minimum bounding limit
   *
   * @return the minimum bounding limit
   */
  public double getMinimum() {
    return fRangeSliderModel.getMinimum();
  }

  /**
   * Returns the actual maximum bounding limit
   *
   * @return the maximum bounding limit
   */
  public double getMaximum() {
    return fRangeSliderModel.getMaximum();
  }

  /**
   * Add a change listener.
   *
   * @param aChangeListener the listener add
   */
  public void addChangeListener(ChangeListener aChangeListener) {
    fChangeListeners.addElement(aChangeListener);
  }

  /**
   * Remove a change listener.
   *
   * @param aChangeListener the listener to remove
   */
  public void removeChangeListener(ChangeListener aChangeListener) {
    fChangeListeners.removeElement(aChangeListener);
  }

  /**
   * How much a key stroke or mouse wheel movement changes slider position
   */
  public double getKeyStep() {
    return fKeyStep;
  }

  /**
   * Sets how much a key stroke or mouse wheel movement changes slider position.
   *
   * @param aKeyStep the new key step
   */
  public void setKeyStep(double aKeyStep) {
    // Not checked for sign or zero, and no property event is fired.
    fKeyStep = aKeyStep;
  }

  /**
   * Return a dictionary of labels for ticks
   */
  public Dictionary getLabelTable() {
    return fLabelTable;
  }

  /**
   * Label table labels will be JComponents, not strings.
   *
   * @param labels Creates a dictionary of tick mark labels
   */
  public void setLabelTable(Dictionary labels) {
    Dictionary oldTable = fLabelTable;
    fLabelTable = labels;
    // The label UIs are refreshed and the enabled state copied on every call, even when the same
    // table is set again; layout is redone only when the table object changes.
    updateLabelUIs();
    updateLabelsEnabled();
    if (labels != oldTable) {
      revalidate();
      repaint();
    }
  }

  /**
   * Updates the UI and size of the label components in the label table.
   */
  protected void updateLabelUIs() {
    if (getLabelTable() != null) {
      Enumeration labels = getLabelTable().keys();
      while (labels.hasMoreElements()) {
        Object value = getLabelTable().get(labels.nextElement());
        if (value instanceof JComponent) {
          JComponent component = (JComponent) value;
          component.updateUI();
          // Labels are sized to their preferred size, since they are painted by the UI delegate
          // rather than laid out by a layout manager.
          component.setSize(component.getPreferredSize());
        }
      }
    }
  }

  /**
   * Resets the UI property to a value from the current look and feel.
   *
   * @see JComponent#updateUI
   */
  public void updateUI() {
    // Stale range-slider UI entries are purged before UIManager.getUI, so a look-and-feel switch
    // selects the matching delegate.
    refreshUIDefaults();
    setUI(UIManager.getUI(this));
    updateLabelUIs();
  }

  /**
   * Returns the name of the L&F class that renders this component.
   *
   * @return the string "TLcdRangeSliderUI"
   * @see JComponent#getUIClassID
   * @see UIDefaults#getUI
   */
  public String getUIClassID() {
    return UI_CLASS_ID;
  }

  // ---------------------------------------------------
  //                    Private
  // ---------------------------------------------------

  /**
   * Notifies all listeners that have registered interest for
   * notification on this event type.
   */
  private void fireStateChanged() {
    // Iterates by index over the live Vector; a listener that adds or removes listeners while
    // being notified changes which later listeners get called.
    for (int i = 0; i < fChangeListeners.size(); i++) {
      ChangeListener listener = (ChangeListener) fChangeListeners.elementAt(i);
      listener.stateChanged(fChangeEvent);
    }
  }

  // --------------------------------------------
  //
  //               New classes
  //
  // --------------------------------------------

  private class ModelListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      // Model changes are forwarded with this slider's own event, so listeners see the slider as
      // the source, not the model.
      fireStateChanged();
    }
  }

  /**
   * Used to create some labels for the slider.
   *
   * @param aIncrement Distance between two major ticks
   * @return a hashtable containing keys of Double and values of JLabel
   */
  public Hashtable createStandardLabels(double aIncrement) {
    return createStandardLabels(aIncrement, getMinimum());
  }

  /**
   * Used to create labels for the slider.
   *
   * @param aIncrement Distance between two major ticks
   * @param aStart     Starting point for the labels.
   * @return a hashtable containing keys of Double and values of JLabel
   */
  public Hashtable createStandardLabels(double aIncrement, double aStart) {
    // aStart has to lie within the model bounds, and aIncrement has to be greater than 0 so that
    // the loop in createLabels ends.
    if (aStart > getMaximum() || aStart < getMinimum()) {
      throw new IllegalArgumentException("Slider label aStart point out of range.");
    }

    if (aIncrement <= 0) {
      throw new IllegalArgumentException("Label incremement must be > 0");
    }
    // A self-updating table: it listens to this slider's property events and rebuilds its
    // generated labels when the bounds change.
    class LabelTable extends Hashtable implements PropertyChangeListener {
      double fIncrement = 0;
      double fStart = 0;
      boolean fStartAtMin = false;

      /**
       * Marks generated labels, also as UIResource, so that a rebuild can tell them apart from
       * labels the user put in.
       */
      class LabelComponent extends javax.swing.JLabel implements UIResource {
        public LabelComponent(String aLabel, int aAlignment) {
          super(aLabel, aAlignment);
        }
      }

      public LabelTable(double aIncrement, double aStart) {
        fIncrement = aIncrement;
        fStart = aStart;
        // The table remembers whether it started at the minimum, so that it follows a later change
        // of the minimum.
        fStartAtMin = (fStart == getMinimum());
        createLabels();
      }

      public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("minimum") && fStartAtMin) {
          fStart = getMinimum();
        }
        if ((e.getPropertyName().equals("minimum")
             || e.getPropertyName().equals("maximum")) && getLabelTable() == this) {
          // Reads the slider's current table rather than this one; after setLabelTable(this)
          // below, the two are the same.
          Enumeration keys = getLabelTable().keys();
          Hashtable hashtable = new Hashtable();
          // Save the labels that were added by the developer
          while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = getLabelTable().get(key);
            if (!(value instanceof LabelComponent)) {
              hashtable.put(key, value);
            }
          }
          clear();
          createLabels();

          // Add the saved user labels to the new table.
          keys = hashtable.keys();
          while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            put(key, hashtable.get(key));
          }
          ((TLcdRangeSlider) e.getSource()).setLabelTable(this);
        }
      }

      void createLabels() {
        // Stepping is done in decimal arithmetic, so a step such as 0.1 gives keys like 0.3 and
        // the last label at the maximum is kept.
        BigDecimal increment = BigDecimal.valueOf(fIncrement);
        BigDecimal maximum = BigDecimal.valueOf(getMaximum());
        for (BigDecimal labelIndex = BigDecimal.valueOf(fStart); labelIndex.compareTo(maximum) <= 0; labelIndex = labelIndex.add(increment)) {
          double value = labelIndex.doubleValue();
          put(new Double(value), new LabelComponent("" + value, JLabel.CENTER));
        }
      }

      /**
       * Hashtable.clone is synchronized and returns a shallow copy.
       */
      public synchronized Object clone() {
        return super.clone();
      }
    }

    // Create a new table for these slider values
    LabelTable table = new LabelTable(aIncrement, aStart);
    // Only one generated table at a time listens for property events; the old one is detached so
    // it no longer rebuilds itself.
    if (getLabelTable() != null &&
        getLabelTable() instanceof PropertyChangeListener) {
      removePropertyChangeListener((PropertyChangeListener) getLabelTable());
    }
    addPropertyChangeListener(table);
    return table;
  }

  /**
   * Specifies the UIClass that is used by default for TLcdRangeSlider.
   * This method will try to optimize which specific subtype (Motif, Metal, ...) of the
   * TLcdRangeSlider tries to get used when running with that specific PLaf.
   */
  private static void registerDefaultUIClass() {
    String laf_name = UIManager.getLookAndFeel().getID();
    String ui_class_name = PACKAGE_NAME + PREFIX + "MetalRangeSliderUI";
    if (laf_name.equalsIgnoreCase("Motif")) {
      ui_class_name = PACKAGE_NAME + PREFIX + "MotifRangeSliderUI";
    } else if (laf_name.equalsIgnoreCase("Windows")) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // A null desktop property, as on systems without that setting, is treated as no XP theme.
      Boolean themeActive = (Boolean) toolkit.getDesktopProperty("win.xpstyle.themeActive");
      if (themeActive == null) {
        themeActive = Boolean.FALSE;
      }
      Object noXP = null;
      try {
        // Reads the "swing.noxp" system property through reflection with privileges; any failure
        // leaves it null, which does not block the XP delegate.
        noXP = AccessController.doPrivileged((PrivilegedAction) Class.
                                             forName("sun.security.action.GetPropertyAction").
                                             getConstructor(String.class).newInstance("swing.noxp"));

      } catch (Exception ex) {
      }

      // The XP delegate is used only when a theme is active and swing.noxp is not "true".
      if (themeActive && (noXP == null || !"true".equalsIgnoreCase(noXP.toString()))) {
        ui_class_name = PACKAGE_NAME + PREFIX + "WindowsXPRangeSliderUI";
      } else {
        ui_class_name = PACKAGE_NAME + PREFIX + "WindowsRangeSliderUI";
      }
    }
    // Registered in the look-and-feel defaults, which are replaced when the look and feel changes,
    // so the null check in refreshUIDefaults registers again after a switch.
    UIManager.getLookAndFeelDefaults().put(UI_CLASS_ID, ui_class_name);
  }

  /**
   * Will remove the TLcdRangeSlider related UI classes from the UIManager. We want to use this
   * method when the underlying PLaf changed.
   */
  private static void refreshUIDefaults() {
    // Registration happens only once per set of look-and-feel defaults.
    if (UIManager.getLookAndFeelDefaults().get(UI_CLASS_ID) == null) {
      registerDefaultUIClass();
    }
    // Keys starting with this package plus "TLcd" and ending in "RangeSliderUI" are removed from
    // the user-level defaults; those defaults are read before the look-and-feel defaults, so
    // removing them lets the entry registered above take effect.
    for (Enumeration it = UIManager.getDefaults().keys(); it.hasMoreElements();) {
      Object next = it.nextElement();
      if (next instanceof String) {
        String key = (String) next;
        if (key.startsWith(PACKAGE_NAME + "TLcd") && key.endsWith(RANGE_SLIDER_UI_SUFFIX)) {
          UIManager.getDefaults().remove(key);
        }
      }
    }
  }

}
