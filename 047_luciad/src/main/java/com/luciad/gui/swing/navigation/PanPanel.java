package com.luciad.gui.swing.navigation;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableImageIcon;
import com.luciad.internal.gui.icon.IconPanel;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.OverlayLayout;

/**
 * An abstract class for drawing a pan icon and listening to panning.
 *
 */
public abstract class PanPanel extends ImagePanel {

  /**
   * The name for the pan image folder.
   */
  public static final String PAN_FOLDER = "pan/";

  /**
   * Set by loadImages during the superclass constructor. These fields must keep no initializer, or
   * it would reset them to null.
   */
  private ILcdIcon panInactiveIcon;
  private ILcdIcon panIcon;
  private ILcdIcon panDirectionIcon;

  /**
   * Created after the images have loaded, so initLayers can assign icons to it.
   */
  private IconPanel panLayer = new IconPanel();
  IconPanel directionLayer = new PanDirectionLayer(this);

  double mouseVectorX;
  double mouseVectorY;

  private double dragStartAngle = 0;
  private Point2D.Double normalizedPoint;

  boolean dragging = false;

  /**
   * Create a new pan panel.
   * @throws IOException when one of the images could not be retrieved
   */
  public PanPanel(String sFolder) throws IOException {
    // The superclass constructor loads the images through loadImages before this class's fields
    // are initialized. The layers are built afterwards in initLayers.
    super(sFolder);
    initLayers();
  }

  void loadImages(final String folder) {
    panInactiveIcon = new ScalableImageIcon(folder + "pan_inactive.png");
    panIcon = new ScalableImageIcon(folder + "pan.png");
    panDirectionIcon = new ScalableImageIcon(folder + "pan_direction.png");
  }

  private void initLayers() {
    setOpaque(false);
    setLayout(new OverlayLayout(this));

    panLayer.setOpaque(false);
    directionLayer.setOpaque(false);

    panLayer.setIcon(panInactiveIcon);
    directionLayer.setIcon(panDirectionIcon);
    directionLayer.setVisible(false);

    // Added first so it paints on top of panLayer.
    add(directionLayer);
    add(panLayer);

    PanelDragHandler mouseListener = new PanelDragHandler(this);
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }

  final AffineTransform dragRotationTransform() {
    int centerx = getWidth() / 2;
    int centery = getHeight() / 2;
    // Rotates by dragStartAngle about the panel center, turning the direction image toward the
    // drag position.
    AffineTransform at = new AffineTransform(1, 0, 0, 1, centerx, centery);
    at.concatenate(AffineTransform.getRotateInstance(dragStartAngle));
    at.concatenate(new AffineTransform(1, 0, 0, 1, -centerx, -centery));
    return at;
  }

  public void setEnabled(boolean flag) {
    super.setEnabled(flag);
    if (flag) {
      panLayer.setIcon(panIcon);
    } else {
      // Disabling hides any direction arrow still showing from a drag.
      panLayer.setIcon(panInactiveIcon);
      directionLayer.setVisible(false);
    }
  }

  @Override
  int getImageWidth() {
    return panIcon.getIconWidth();
  }

  @Override
  int getImageHeight() {
    return panIcon.getIconHeight();
  }

  @Override
  double getMaxX() {
    // Integer division happens before widening, so a 101 pixel icon gives 50.0. This is the
    // clamping half-extent.
    return panIcon.getIconWidth() / 2;
  }

  @Override
  double getMaxY() {
    return panIcon.getIconHeight() / 2;
  }

  /**
   * The current normalized pan point.
   * The point contains the current displacement from the panel's center.
   *
   * @return The (x,y) point normalized by the (width/2, height/2), or null when it is unavailable
   */
  protected Point2D.Double getNormalizedPoint() {
    return normalizedPoint;
  }

  /**
   * Sets the current normalized pan point
   *
   * @param normalizedPoint ~ normalized to (width/2, height/2) (null when unavailable)
   */
  final void setNormalizedPoint(Point2D.Double normalizedPoint) {
    this.normalizedPoint = normalizedPoint;
  }

  /**
   * Hook for a PanPanel implementation to react to pan events.
   */
  protected abstract void onPanning();

  /**
   * Hook for a PanPanel implementation to react to the pan ending.
   */
  protected abstract void onPanEnded();

  final void storeMouseVector(MouseEvent e) {
    Point2D.Double p = toClampedPoint(e);
    mouseVectorX = p.getX();
    mouseVectorY = p.getY();
  }

  final void updateDragStartAngle() {
    // acos gives 0..π and the sign follows y, so this equals atan2(y, x); vector (10, 10),
    // down-right on screen, gives π/4. At the exact center the length is 0 and the result is NaN.
    double val = Math.sqrt((mouseVectorX * mouseVectorX) + (mouseVectorY * mouseVectorY));
    double angle = Math.acos(mouseVectorX / val);
    if (mouseVectorY < 0) {
      angle = -angle;
    }
    dragStartAngle = angle;
  }

}
