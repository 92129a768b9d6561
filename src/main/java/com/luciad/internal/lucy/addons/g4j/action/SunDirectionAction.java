/*
 * Shows a modal dialog for editing the model's light direction and light colour as a compass
 * bearing plus height, intensity and sunset sliders. Each time the action runs, actionPerformed
 * rebuilds the dialog, then initValues turns the model's direction vector and colour back into
 * field and slider values. OK turns the bearing into the x and y parts of the vector through getX
 * and getY, and the height slider into z through getZ. It then builds the colour from the two
 * lower sliders and writes both to the model.
 */
package com.luciad.internal.lucy.addons.g4j.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.lucy.util.language.TLcyLang;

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
 * The action for the sun direction.
 */
public class SunDirectionAction extends ALcdAction {

  /**
   * Reassigned by every buildDialog call, so this and the widget fields below refer to the most
   * recently built dialog and stay null until the action has run once.
   */
  private JDialog dialog;
  private JTextField degreesField;
  private JSlider heightSlider;
  private JSlider brightnessSlider;
  private JSlider sunsetSlider;

  private JButton okButton;
  private JButton cancelButton;

  /**
   * Read by initValues when the dialog opens and written only by the OK listener.
   */
  private AddOnModel model;

  public SunDirectionAction(AddOnModel aModel) {
    setName(TLcyLang.getString("Light direction"));
    model = aModel;
  }

  /**
   * Creates fresh components on each call; the true flag makes the dialog modal, so
   * setVisible(true) in actionPerformed blocks until OK or Cancel disposes it.
   */
  private void buildDialog(Frame aParentFrame) {
    dialog = new JDialog(aParentFrame, TLcyLang.getString("Direction of light"), true);

    degreesField = new JTextField(5);

    heightSlider = new JSlider();
    heightSlider.setOrientation(JSlider.HORIZONTAL);
    // The 0..100 range is mapped by getZ to a z component from 0 down to -2.
    heightSlider.setMaximum(100);
    heightSlider.setMinimum(0);
    heightSlider.setMajorTickSpacing(10);
    heightSlider.setMinorTickSpacing(2);
    heightSlider.setPaintTicks(true);
    Hashtable height_label_table = new Hashtable();
    height_label_table.put(0, new JLabel(TLcyLang.getString("Low")));
    height_label_table.put(100, new JLabel(TLcyLang.getString("High")));
    heightSlider.setLabelTable(height_label_table);
    heightSlider.setPaintLabels(true);
    heightSlider.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Height")));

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
          // The array initializer calls getX first, so a degrees text that is not an integer
          // throws here, before setLightDirection, and leaves the model unchanged.
          float[] directionVector = new float[]{getX(), getY(), getZ()};
          model.setLightDirection(directionVector);
          float[] hsb = new float[3];
          // White converts to hue 0, saturation 0, brightness 1; only the hue survives, because
          // the next two lines overwrite brightness and saturation.
          Color.RGBtoHSB(Color.white.getRed(), Color.white.getGreen(), Color.white.getBlue(), hsb);
          hsb[2] = brightnessSlider.getValue() / 100F;
          // Dividing by 200 limits saturation to 0..0.5: brightness 80 and sunset 40 give HSB (0,
          // 0.2, 0.8), which HSBtoRGB turns into RGB (204, 163, 163).
          hsb[1] = sunsetSlider.getValue() / 200F;
          model.setLightColor(new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2])));
          dialog.dispose();
        }
        catch (NumberFormatException ex) {
          // The dialog is not disposed here, so it stays open for the user to correct the value.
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

    Box directionBox = Box.createHorizontalBox();
    directionBox.add(new JLabel(TLcyLang.getString("Degrees: ")));
    directionBox.add(Box.createHorizontalGlue());
    directionBox.add(degreesField);
    JLabel temp_label = new JLabel(TLcyLang.getString("0 = south to north, increases clockwise"));
    temp_label.setFont(temp_label.getFont().deriveFont(Font.ITALIC));
    directionBox.add(temp_label);
    JPanel directionPanel = new JPanel();
    directionPanel.add(directionBox);
    directionPanel.setBorder(BorderFactory.createTitledBorder(TLcyLang.getString("Direction")));

    Box heightBox = Box.createHorizontalBox();
    heightBox.add(heightSlider);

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
    mainBox.add(directionPanel);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(heightBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(brightnessBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(sunsetBox);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(buttonBox);

    dialog.getContentPane().add(mainBox);
  }

  /**
   * Converts the sine and cosine of an angle to that angle in degrees.
   * @param aSin the sine of the angle
   * @param aCos the cosine of the angle
   * @return the angle in degrees
   */
  public int azimuthDegrees(float aSin, float aCos) {
    // asin returns an angle in [-pi/2, pi/2] and acos one in [0, pi]; the signs of both pick which
    // quadrant the angle lies in.
    double angle1=Math.asin(aSin);
    double angle2=Math.acos(aCos);
    double finalAngle=0;
    // A non-negative sine means the angle is in [0, pi], which acos gives directly; otherwise a
    // cosine of at most pi/2 puts it in the fourth quadrant, and a larger one puts it in the
    // third.
    if (angle1>=0) {finalAngle=angle2;}
    else if (angle2<=Math.PI/2) {finalAngle=angle1+2*Math.PI;}
    else {finalAngle=Math.PI-angle1;}
    // Example: sine -0.5 and cosine -0.866 give asin -pi/6 and acos 5pi/6, so the third branch
    // yields pi + pi/6, which rounds to 210.
    return (int)Math.round(finalAngle*180/Math.PI);
  }

  public void initValues(){
    float[] direction= model.getLightDirection();
    // getX and getY store the negated sine and cosine, so negating them again recovers the
    // bearing; entering 90 stores (-1, about 0), which reads back as 90.
    degreesField.setText(String.valueOf(azimuthDegrees(-direction[0],-direction [1])));
    // Reverses getZ: z = -1 gives slider 50; the int cast truncates toward zero.
    heightSlider.setValue(-(int)(direction[2]*50));

    Color lightColor = model.getLightColor();
    float[] hsb = new float[3];
    Color.RGBtoHSB(lightColor.getRed(), lightColor.getGreen(), lightColor.getBlue(), hsb);
    brightnessSlider.setValue(Math.round(hsb[2] * 100));
    // Reverses the division by 200 in the OK listener, so a saturation of 0.2 shows as 40.
    sunsetSlider.setValue(Math.round(hsb[1] * 200));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // initValues needs the components that buildDialog has just created, and pack needs them
    // filled so it sizes the dialog to their content.
    buildDialog(TLcdAWTUtil.findParentFrame(event));
    initValues();
    dialog.pack();
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.setVisible(true);
  }

  private float getX() {
    // Integer.parseInt rejects empty text, spaces and decimals such as 12.5 with a
    // NumberFormatException, which the OK listener catches.
    int value = Integer.parseInt(degreesField.getText());
    // Any integer is accepted; 450 gives the same vector as 90, and initValues then shows it as
    // 90.
    return (float) -Math.sin(value * Math.PI / 180);
  }

  private float getY() {
    int value = Integer.parseInt(degreesField.getText());
    return (float) -Math.cos(value * Math.PI / 180);
  }

  private float getZ() {
    // Example: slider 100 gives z = -2, slider 0 gives z = 0.
    float value = (float)heightSlider.getValue() / 50;
    return -value;
  }
}
