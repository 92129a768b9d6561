package com.luciad.lucy.addons.map;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

import com.luciad.internal.lucy.format2.FractionRangeFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.W;

/**
 * Two angles are kept: fRotation is the committed rotation, while dialAngle may run ahead of it
 * during a drag that is not applied live; setRotation makes them equal again.
 */
class RotationPanel extends JPanel {
  double fRotation = 0.0d; // current rotation angle of the GXYView
  double dialAngle = 0.0d; // current rotation angle displayed by the half circle
  boolean sliderShowsDial = false; // true while the slider only displays the dial angle during a drag
  final CompassDial dial;
  final FormattedValueField slider;
  /**
   * Reused by paintRotated and reset there on each call, so no transform is allocated per paint.
   */
  private final AffineTransform rotationTransform = new AffineTransform();

  private N gxyView;
  private final ViewRotationListener viewListener;
  final boolean rotateLive;
  private final boolean dialEnabled = true;

  public RotationPanel(boolean rotateLive, ILcyLucyEnv aEnv) {
    FractionRangeFormat doubleFormat = new FractionRangeFormat();
    doubleFormat.setMaxFractionDigits(0);//always produces an integer number of degrees
    slider = new FormattedValueField(doubleFormat, aEnv);
    viewListener = new ViewRotationListener(this);
    this.rotateLive = rotateLive;
    dial = new CompassDial(this);
    DialMouseHandler dialMouseHandler = new DialMouseHandler(this);
    dial.addMouseListener(dialMouseHandler);
    dial.addMouseMotionListener(dialMouseHandler);

    slider.setValue(fRotation);
    slider.addPropertyChangeListener("value", new RotationSliderListener(this));

    JButton resetButton = new JButton(Language.getString("Reset"));
    resetButton.addActionListener(new ResetRotationAction(this));

    JPanel dialPanel = new JPanel(new BorderLayout());
    dialPanel.add(dial, BorderLayout.CENTER);

    JPanel slidePanel = new JPanel();
    slidePanel.setLayout(new GridLayout(1, 0));
    slidePanel.add(resetButton);
    slidePanel.add(slider);

    setLayout(new BorderLayout());
    add(dialPanel, BorderLayout.CENTER);
    add(slidePanel, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    dialPanel.setBorder(new CompoundBorder(
            BorderFactory.createLoweredBevelBorder(),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)
    ));
  }

  public N getGXYView() {
    return gxyView;
  }

  /**
   * Declares a view to be responsible for taking on rotation. WHen this happens, the rotation specified
   * by the view is applied to the panel's gui, and further changes to the view's rotation does the same.
   */
  public void setGXYView(N aView) {
    // The listener is taken off the old view first, so that view's rotation changes no longer
    // reach this panel; a null argument only detaches.
    if (gxyView != null) {
      gxyView.removePropertyChangeListener(viewListener);
    }
    gxyView = aView;
    if (gxyView != null) {
      gxyView.addPropertyChangeListener(viewListener);
      // Applies the new view's rotation right away instead of waiting for its next change.
      syncFromView();
    }
  }

  /**
   * Return the current rotation angle in degrees.
   *
   * @return degrees of rotation
   */
  public double getRotation() {
    return fRotation;
  }

  /**
   * Set the current rotation angle in degrees.
   *
   * @param aAngle the angle in degrees
   */
  public void setRotation(double aAngle) {
    // dialAngle always follows the argument; everything below runs only on a real change.
    dialAngle = aAngle;
    // If the slider reports its new value back through RotationSliderListener, that call arrives
    // with the same angle and stops here.
    if (aAngle != fRotation) {
      fRotation = aAngle;
      if (gxyView != null) {
        centerViewOnDial();
      }
      dial.repaint();
      updateSlider(fRotation);
    }
  }

  final void updateSlider(double aAngle) {
    slider.setValue(aAngle);
  }

  // copies the view's rotation to the panel
  final void syncFromView() {
    double r = 0.0;
    // A view that is not a W contributes 0.
    if (gxyView instanceof W) {
      r = ((W) gxyView).getRotation();
    }

    // get r between 0 and 360 degrees
    while (r < 0) {
      r = r + 360.0;
    }
    setRotation(r);//setRotation calls centerViewOnDial to take care of the map center
  }

  // make sure the center of the rotation coincides with the center of the view
  private void centerViewOnDial() {
    double rotationvalue = getRotation();
    R t = gxyView.getGXYViewXYWorldTransformation();
    // Integer halves: a view 801 pixels wide gives x = 400.
    Point center = new Point(gxyView.getWidth() / 2, gxyView.getHeight() / 2);
    TLcdXYPoint oldgeo = new TLcdXYPoint();
    t.a(center, oldgeo);
    // Read before the calls below and restored in the finally, so the value comes back even if
    // they throw.
    boolean previousFiring = gxyView.isAutoUpdate();

    gxyView.je(false);
    try {
      gxyView.a(oldgeo, false, true);
      gxyView.a(center, false, true);
    } finally {
      gxyView.je(previousFiring);
    }
    if (gxyView instanceof W) {
      ((W) gxyView).m(rotationvalue, false);
    }
  }

  // paints the view's contents rotated by the given angle in radians
  protected void paintRotated(Graphics g, double radians) {

    // Any other Graphics paints nothing.
    if (g instanceof Graphics2D) {
      int width = getGXYView().getWidth();
      int height = getGXYView().getHeight();

      Graphics2D g2 = (Graphics2D) g;
      g2.setPaintMode();
      g2.setColor(getGXYView().getBackground());
      g2.fillRect(0, 0, width, height);
      // rotate() concatenates, so without this reset each paint would add to the previous
      // rotation.
      rotationTransform.setToIdentity();
      // Turns about the view's center in pixels, rounded down by integer division.
      rotationTransform.rotate(radians, width / 2, height / 2);
      g2.setColor(getGXYView().getForeground());
      double d = com.luciad.internal.view.ab.G(g2);
      // Saved so the scaling below is undone and later painting on g2 is unaffected.
      AffineTransform more = g2.getTransform();
      g2.scale(1.0 / d, 1.0 / d);
      g2.drawImage(getGXYView().a(), rotationTransform, null);
      g2.setTransform(more);
    }
  }
}
