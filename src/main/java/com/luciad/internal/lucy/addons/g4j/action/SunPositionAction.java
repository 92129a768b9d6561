/*
 * Shows a modal dialog that sets the model's light direction from the longitude and latitude where
 * the sun is overhead, and the light colour from intensity and sunset sliders. Each time the
 * action runs, actionPerformed rebuilds the dialog, then initValues negates the model's direction
 * vector and converts it with TLcdSphereUtil into longitude and latitude for the fields. On OK,
 * getDirectionVector converts the fields back into a negated point on a sphere of radius 1.0. The
 * listener then stores that vector and the colour in the model.
 */
package com.luciad.internal.lucy.addons.g4j.action;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * The action for the sun position.
 */
public class SunPositionAction extends ALcdAction {

  /**
   * Reassigned by every buildDialog call; the widget fields stay null until the action has run
   * once, so initValues and getDirectionVector need it to have run first.
   */
  private JDialog dialog;
  private JTextField longitudeField;
  private JTextField latitudeField;
  private JSlider brightnessSlider;
  private JSlider sunsetSlider;

  private JButton okButton;
  private JButton cancelButton;

  /**
   * Read when the dialog opens and written only by the OK listener after all input has parsed.
   */
  private AddOnModel model;

  public SunPositionAction(AddOnModel aModel) {
    setName(TLcyLang.getString("Light direction"));
    model = aModel;
  }

  /**
   * Creates new components on each call; the modal flag makes setVisible(true) in actionPerformed
   * block until OK or Cancel disposes the dialog.
   */
  private void buildDialog(Frame aParentFrame) {
    dialog = new JDialog(aParentFrame, TLcyLang.getString("Direction of light"), true);

    longitudeField = new JTextField(5);
    latitudeField = new JTextField(5);

    brightnessSlider = new JSlider();
    brightnessSlider.setOrientation(JSlider.HORIZONTAL);
    brightnessSlider.setMaximum(100);
    brightnessSlider.setMinimum(0);
    brightnessSlider.setMajorTickSpacing(10);
    brightnessSlider.setMinorTickSpacing(2);
    brightnessSlider.setPaintTicks(true);
    Hashtable brightness_label_table = new Hashtable();
    brightness_label_table.put(0, new JLabel(TLcyLang.getString("Dark")));
    brightness_label_table.put(100, new JLabel(TLcyLang.getString("Bright")));
    brightnessSlider.setLabelTable(brightness_label_table);
    brightnessSlider.setPaintLabels(true);
    brightnessSlider.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Intensity")));

    sunsetSlider = new JSlider();
    sunsetSlider.setOrientation(JSlider.HORIZONTAL);
    sunsetSlider.setMaximum(100);
    sunsetSlider.setMinimum(0);
    sunsetSlider.setMajorTickSpacing(10);
    sunsetSlider.setMinorTickSpacing(2);
    sunsetSlider.setPaintTicks(true);
    Hashtable sunset_label_table = new Hashtable();
    sunset_label_table.put(0, new JLabel(TLcyLang.getString("White")));
    sunset_label_table.put(100, new JLabel(TLcyLang.getString("Red")));
    sunsetSlider.setLabelTable(sunset_label_table);
    sunsetSlider.setPaintLabels(true);
    sunsetSlider.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Sunset")));

    okButton = new JButton(TLcyLang.getString("OK"));
    cancelButton = new JButton(TLcyLang.getString("Cancel"));

    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          // A longitude or latitude that is not an integer throws here, before setLightDirection,
          // so the model is not changed and the catch below keeps the dialog open.
          float[] directionVector = getDirectionVector();
          model.setLightDirection(directionVector);
          float[] hsb = new float[3];
          // Only the hue of white (0) is kept; brightness and saturation are replaced by the
          // slider values.
          Color.RGBtoHSB(Color.white.getRed(), Color.white.getGreen(), Color.white.getBlue(), hsb);
          hsb[2] = brightnessSlider.getValue() / 100F;
          // Dividing by 200 limits saturation to 0..0.5: sunset 100 with brightness 100 gives RGB
          // (255, 127, 127).
          hsb[1] = sunsetSlider.getValue() / 200F;
          model.setLightColor(new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2])));
          dialog.dispose();
        }
        catch (NumberFormatException ex) {
          JOptionPane.showMessageDialog(dialog, TLcyLang.getString("The value is not a valid number!"), TLcyLang.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });

    Box topBox = Box.createHorizontalBox();
    topBox.add(new JLabel(TLcyLang.getString("Modify the values to adjust the position of the sun.")));
    topBox.add(Box.createHorizontalGlue());

    Box longitudeBox = Box.createHorizontalBox();
    longitudeBox.add(new JLabel(TLcyLang.getString("Degrees: ")));
    longitudeBox.add(Box.createHorizontalGlue());
    longitudeBox.add(longitudeField);
    JLabel temp_label = new JLabel(TLcyLang.getString("Longitude where sun is directly overhead"));
    temp_label.setFont(temp_label.getFont().deriveFont(Font.ITALIC));
    longitudeBox.add(temp_label);
    JPanel longitudePanel = new JPanel();
    longitudePanel.add(longitudeBox);
    longitudePanel.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Longitude")));

    Box latitudeBox = Box.createHorizontalBox();
    latitudeBox.add(new JLabel(TLcyLang.getString("Degrees: ")));
    latitudeBox.add(Box.createHorizontalGlue());
    latitudeBox.add(latitudeField);
    temp_label = new JLabel(TLcyLang.getString("Latitude where sun is directly overhead"));
    temp_label.setFont(temp_label.getFont().deriveFont(Font.ITALIC));
    latitudeBox.add(temp_label);
    JPanel latitudePanel = new JPanel();
    latitudePanel.add(latitudeBox);
    latitudePanel.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Latitude")));

    Box brightnessBox = Box.createHorizontalBox();
    brightnessBox.add(brightnessSlider);

    Box sunsetBox = Box.createHorizontalBox();
    sunsetBox.add(sunsetSlider);

    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(Box.createHorizontalGlue());
    buttonBox.add(okButton);
    buttonBox.add(cancelButton);
    buttonBox.add(Box.createHorizontalGlue());

    Box mainBox = Box.createVerticalBox();
    mainBox.add(topBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(longitudePanel);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(latitudePanel);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(brightnessBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(sunsetBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(buttonBox);

    dialog.getContentPane().add(mainBox);
  }

  public void initValues() {
    float[] direction = model.getLightDirection();
    // The stored vector points away from the overhead point, so negating it gives a point on the
    // sphere in the direction of the sun.
    TLcdXYZPoint geoc = new TLcdXYZPoint(-direction[0], -direction[1], -direction[2]);
    TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
    // Fills llh with the longitude and latitude of that point on a sphere of radius 1.0; its
    // height is not shown in the dialog.
    TLcdSphereUtil.geoc2llhSFCT(geoc, 1.0, llh);
    // The int cast truncates toward zero, so 12.7 shows as 12 and -12.7 as -12.
    longitudeField.setText(String.valueOf((int) llh.getX()));
    latitudeField.setText(String.valueOf((int) llh.getY()));

    Color lightColor = model.getLightColor();
    float[] hsb = new float[3];
    Color.RGBtoHSB(lightColor.getRed(), lightColor.getGreen(), lightColor.getBlue(), hsb);
    brightnessSlider.setValue(Math.round(hsb[2] * 100));
    // Reverses the division by 200 in the OK listener, so a saturation of 0.3 shows as 60.
    sunsetSlider.setValue(Math.round(hsb[1] * 200));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // initValues fills the components that buildDialog has just created, so the two calls cannot
    // be swapped.
    buildDialog(TLcdAWTUtil.findParentFrame(event));
    initValues();
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.setVisible(true);
  }

  public float[] getDirectionVector() {
    // Integer.parseInt rejects empty text, spaces and decimals with a NumberFormatException, which
    // propagates to the OK listener.
    int lon = Integer.parseInt(longitudeField.getText());
    int lat = Integer.parseInt(latitudeField.getText());
    // Height 0 puts the point on the sphere of the given radius, so the returned vector comes from
    // a point at distance 1.0 from the centre.
    TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint(lon, lat, 0);
    TLcdXYZPoint geoc = new TLcdXYZPoint();
    TLcdSphereUtil.llh2geocSFCT(llh, 1.0, geoc);
    // Negation makes the vector point from the overhead point toward the centre of the sphere;
    // initValues undoes it before converting back.
    return new float[]{(float) -geoc.getX(), (float) -geoc.getY(), (float) -geoc.getZ()};
  }
}
