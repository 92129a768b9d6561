package com.luciad.gui.javafx;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.DeviceScale;
import com.luciad.util.ChangeSource;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Wrapper for transforming an existing, pixel-based icon to a JavaFX Image. The image is refreshed if the provided
 * icon reports a change.
 */
public final class TLcdFXIcon extends Group {

  /**
   * The icon is read on every refresh. It is never replaced, so a ChangeSource only needs to be
   * listened to once, in the constructor.
   */
  private final ILcdIcon icon;
  private final ImageView imageView;
  private final IconRefreshListener repaintListener = new IconRefreshListener(this);

  /**
   * Creates a new TLcdFXIcon using the given Icon. If the Icon is a change source, its
   * changes are reflected in this icon.
   *
   * @param icon The source icon.
   */
  public TLcdFXIcon(ILcdIcon icon) {
    this.icon = icon;
    imageView = new ImageView();
    updateImage();

    super.getChildren().add(imageView);

    // Only ChangeSource icons are re-rendered on change. Any other icon is rendered once here and
    // then only when invalidate() is called.
    if (this.icon instanceof ChangeSource) {
      ((ChangeSource) this.icon).addChangeListener(repaintListener);
    }
  }

  @Override
  public ObservableList<Node> getChildren() {
    // Read-only view, so callers cannot remove or replace the image view. Internal code must use
    // super.getChildren().
    return FXCollections.<Node>unmodifiableObservableList(super.getChildren());
  }

  public void invalidate() {
    updateImage();
    requestLayout();
  }

  private void updateImage() {
    // Renders at device pixels, then scales the view back by 1/scale to keep the logical size
    // sharp. For example, at scale 2 a 16x16 icon becomes a 32x32 image shown at 0.5.
    double scale = DeviceScale.getPrimaryScreenScale();
    imageView.setImage(renderIcon(icon, scale));
    imageView.autosize();
    imageView.setScaleX(1d / scale);
    imageView.setScaleY(1d / scale);
  }

  private Image renderIcon(ILcdIcon icon, double dpiScale) {
    // A null icon or one with a zero or negative size yields a null image, and the view then shows
    // nothing.
    if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
      BufferedImage bufferedImage = new BufferedImage((int) (icon.getIconWidth() * dpiScale), (int) (icon.getIconHeight() * dpiScale), BufferedImage.TYPE_INT_ARGB);
      Graphics graphics = bufferedImage.getGraphics();
      ((Graphics2D) graphics).scale(dpiScale, dpiScale);
      icon.paintIcon(null, graphics, 0, 0);

      return SwingFXUtils.toFXImage(bufferedImage, null);
    }

    return null;
  }
}
