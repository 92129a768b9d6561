/*
 * Offers a toolbar control for raising the vertical view's current profile shape to a chosen
 * height above the sampled profile. customizeRepresentation builds a label, a numeric field and a
 * button. Property events named enabled, height and format flow from the action to the field,
 * while edits in the field write back into fHeight. Triggering the action reads the current shape
 * from the panel's profile layer. When that shape is an EditablePointList, the action runs a
 * SetAltitudeTask on a separate low-priority thread so the event thread is not blocked.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.format.AltitudeFormat;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.OverflowToolBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.StatusEventSupport;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.Format;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class HeightAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  // Constants
  private static final String ACTION_ID = "TLcyVerticalViewAddOn.setHeightAction";

  // Members
  private final ILcyLucyEnv application;

  private final ALcyProperties resources;

  /**
   * Status events from altitude tasks go here; the constructor registers the application as its
   * listener, so task progress reaches the application.
   */
  private final StatusEventSupport<VerticalViewPanel> statusBus;

  private final VerticalViewPanel model;

  /**
   * Last height set through setHeight or typed into the field; getHeight returns it.
   */
  private double fHeight;

  /**
   * <p>
   * Constructs editor for the specified application and model
   * </p>
   *
   * @param application   The application
   * @param panel         The vertical view panel
   * @param aPrefs        The properties providing the label text
   */
  HeightAction(ILcyLucyEnv application, VerticalViewPanel panel, ALcyProperties aPrefs) {
    super();
    this.application = application;
    resources = aPrefs;
    statusBus = new StatusEventSupport<VerticalViewPanel>();
    statusBus.addStatusListener(this.application);
    model = panel;
    putValue("LuciadMapActionID", ACTION_ID);
  }

  public void actionPerformed(ActionEvent aEvent) {
    VerticalProfileLayer editor = model.getVerticalProfile();
    Object obj = editor.getObject();
    com.luciad.shape.ILcdPointList shape = editor.retrievePointList(obj);
    // Only editable point lists are processed; any other shape, or none, makes the action do
    // nothing.
    if (shape instanceof com.luciad.shape.editable.EditablePointList) {
      Thread thread = new Thread(new SetAltitudeTask((com.luciad.shape.editable.EditablePointList) shape,
              obj,
              application,
              editor,
              statusBus,
              model),
              "VerticalViewSetAltitudeThread");
      // The work runs off the calling thread, and minimum priority lowers its share against
      // interactive threads.
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }
  }

  public Component customizeRepresentation(Component aComponent, ILcdAction aAction, ILcyActionBar aActionBar) {
    final FormattedValueField editor = new FormattedValueField(new AltitudeFormat(AltitudeUnit.HEIGHT_UNIT),
            application);
    String key = resources
            .getString("TLcyVerticalViewAddOn.setHeightAction.label", "Height above terrain:");
    final JLabel label = new JLabel(Language.getString(key));
    JButton button = new JButton(new TLcdSWAction(aAction));
    editor.setValue(0.0);
    editor.setColumns(6);
    // Keeps the field and label in step with the action; each call of this method registers
    // another such listener on the action.
    addPropertyChangeListener(aEvent -> {
      if ("enabled".equals(aEvent.getPropertyName())) {
        editor.setEnabled((Boolean) aEvent.getNewValue());
        label.setEnabled((Boolean) aEvent.getNewValue());
      } else if ("height".equals(aEvent.getPropertyName())) {
        editor.setValue(aEvent.getNewValue());
      } else if ("format".equals(aEvent.getPropertyName())) {
        // Reformats the field while keeping its current value.
        editor.setFormat((Format) aEvent.getNewValue(), editor.getValue());
      }
    });
    // Field edits set fHeight directly without firing a height event, so nothing is pushed back
    // into the field.
    editor.addPropertyChangeListener(aEvent -> {
      if ("value".equals(aEvent.getPropertyName())) {
        fHeight = ((Double) editor.getValue());
      }
    });
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    {
      panel.add(label);
      panel.add(editor);
      panel.add(VerticalViewPanel.createFlatToolBar(button));
      panel.setOpaque(false);
    }
    return OverflowToolBar.wrapComponent(panel);
  }

  /**
   * <p>
   * Getter for height
   * </p>
   *
   * @return the height
   */
  public double getHeight() {
    return fHeight;
  }

  /**
   * <p>
   * Setter for height
   * </p>
   *
   * @param aHeight the height to set
   */
  public void setHeight(double aHeight) {
    double oldHeight = fHeight;
    fHeight = aHeight;
    // The height event is what pushes the new value into the field built by
    // customizeRepresentation.
    firePropertyChange("height", oldHeight, aHeight);
  }

  public void setFormat(Format aFormat) {
    firePropertyChange("format", null, aFormat);
  }
}
