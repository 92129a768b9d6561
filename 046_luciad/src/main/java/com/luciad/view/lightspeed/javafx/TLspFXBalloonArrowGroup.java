/*
 * Shows a balloon as a JavaFX group: a draggable, resizable border panel plus a triangle that
 * joins the panel to the anchor point computed by the owning BalloonManagerBase. The manager is
 * held only weakly, and each callback that needs it checks for null and does nothing once it is
 * gone. Changes in panel size call back into updateBalloonBounds, which repositions the panel
 * through relocatePanel and redraws the arrow. Dragging the panel changes its translation, which
 * updates the centerX and centerY properties that the Anchor is bound to, so it redraws through
 * computeArrowPoints. The close label clears the manager's target.
 */
package com.luciad.view.lightspeed.javafx;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ResizedIcon;
import com.luciad.internal.icon.ResizeGripIcon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspFXView;

import java.lang.ref.WeakReference;
import java.net.URL;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Polygon;

/**
 * Groups a panel showing a balloon with an arrow pointing towards the balloon's anchor point.
 */
class TLspFXBalloonArrowGroup extends Group {
  /**
   * Used only to warn when the default balloon stylesheet cannot be found.
   */
  private final Logger log = LoggerFactory.getLogger(TLspFXBalloonManager.class);
  private static final int EDGE_MARGIN = 0;
  private static final int ARROW_MARGIN = 0;
  /**
   * Weak, so this group and the listeners it registers do not keep the manager reachable; every
   * use goes through get() and checks for null.
   */
  final WeakReference<BalloonManagerBase> managerRef;
  private final BalloonPanel balloonPanel;
  private final Anchor anchor;
  /**
   * Set on each drag of the resize grip and cleared only when the mouse leaves the grip; while it
   * is set, the size listeners skip updateBalloonBounds, so the manager does not relocate the
   * panel while the user is sizing it.
   */
  private boolean resizing = false;

  /**
   * Creates the balloon panel that is managed by the given balloon manager.
   */
  TLspFXBalloonArrowGroup(TLspFXView aView, BalloonManagerBase aBalloonManager, Pane aPane) {
    managerRef = new WeakReference<>(aBalloonManager);
    balloonPanel = new BalloonPanel();
    balloonPanel.getStyleClass().add("lsp-balloon-panel");
    balloonPanel.setPadding(new Insets(10, 10, 10, 10));
    // The center slot holds the balloon content; it starts as aPane and is later replaced through
    // setContent.
    balloonPanel.setCenter(aPane);
    anchor = new Anchor(balloonPanel);
    Label closeButton = createCloseButton();
    closeButton.getStyleClass().add("lsp-balloon-close");
    BorderPane.setAlignment(closeButton, Pos.TOP_RIGHT);
    balloonPanel.setTop(closeButton);
    Label resizeHandle = createResizeHandle();
    resizeHandle.getStyleClass().add("lsp-balloon-resize");
    BorderPane.setAlignment(resizeHandle, Pos.BOTTOM_RIGHT);
    balloonPanel.setBottom(resizeHandle);
    // Any change in the laid-out width or height lets the manager recompute the panel's position
    // and size within the pane.
    balloonPanel.widthProperty().addListener((observable, oldValue, newValue) -> {
      BalloonManagerBase aManager = managerRef.get();
      if (aManager != null && !resizing) {
        aManager.updateBalloonBounds();
      }
    });
    balloonPanel.heightProperty().addListener((observable, oldValue, newValue) -> {
      BalloonManagerBase aManager = managerRef.get();
      if (aManager != null && !resizing) {
        aManager.updateBalloonBounds();
      }
    });
    // The panel is added before the triangle, but updateArrowShape calls toBack so the triangle
    // ends up drawn behind the panel.
    getChildren().addAll(balloonPanel, anchor);

    // The stylesheet is added to the view's node so the lsp-balloon-* style classes take effect;
    // if the resource is missing, only a warning is logged.
    URL lBalloonStylesheet = getClass().getResource("/com/luciad/view/lightspeed/javafx/lsp-fx-balloons.css");
    if (lBalloonStylesheet != null) {
      ((Parent) aView.getFXNode()).getStylesheets().add(lBalloonStylesheet.toExternalForm());
    } else {
      log.warn("Failed to load default balloon stylesheet.");
    }
  }

  private Label createCloseButton() {
    Node icon = createIconNode(new ResizedIcon(TLcdIconFactory.create("close"), 10, 10));
    Label label = new Label();
    label.getStyleClass().add("lsp-balloon-close");
    label.setGraphic(icon);
    label.setOnMouseEntered(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        label.setCursor(Cursor.HAND);
      }
    });
    // Clearing the target makes setTarget remove the content and hide this group.
    label.setOnMouseClicked(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        BalloonManagerBase aManager = managerRef.get();
        if (aManager != null) {
          aManager.setTarget(null);
        }
      }
    });
    return label;
  }

  private Label createResizeHandle() {
    Node icon = createIconNode(new ResizeGripIcon(10));
    Label resizeHandle = new Label();
    resizeHandle.getStyleClass().add("lsp-balloon-resize");
    resizeHandle.setGraphic(icon);
    // One-element arrays let the press handler store state that the drag handler reads, since
    // anonymous classes capture only effectively final locals. startSize actually holds the scene
    // Y of the press.
    double[] startPosition = new double[1];
    double[] startSize = new double[1];
    Bounds[] initialBounds = new Bounds[1];
    resizeHandle.setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        startPosition[0] = event.getSceneX();
        startSize[0] = event.getSceneY();
        initialBounds[0] = balloonPanel.getBoundsInParent();
        event.consume();
      }
    });
    resizeHandle.setOnMouseDragged(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        // The new size is the size at press plus the pointer's movement since the press: for
        // example, a panel 200 wide pressed at sceneX 500 and dragged to 530 gets a preferred
        // width of 230.
        double width = initialBounds[0].getWidth() + (event.getSceneX() - startPosition[0]);
        double height = initialBounds[0].getHeight() + (event.getSceneY() - startSize[0]);
        balloonPanel.setPrefSize(width, height);
        updateArrow();
        resizing = true;
        event.consume();
      }
    });
    resizeHandle.setOnMouseEntered(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        resizeHandle.setCursor(Cursor.SE_RESIZE);
      }
    });
    resizeHandle.setOnMouseExited(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        resizing = false;
      }
    });
    return resizeHandle;
  }

  /**
   * Paints the icon into an ARGB AWT image of the icon's size and converts it to a JavaFX image; a
   * null icon gives an empty ImageView.
   */
  private static Node createIconNode(ILcdIcon aIcon) {
    if (aIcon != null) {
      java.awt.image.BufferedImage awtImage = new java.awt.image.BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
      aIcon.paintIcon(null, awtImage.getGraphics(), 0, 0);
      WritableImage fxImage = SwingFXUtils.toFXImage(awtImage, null);
      return new ImageView(fxImage);
    } else {
      return new ImageView();
    }
  }

  /**
   * Moves the balloon panel to the top left corner of the given bounds, taking its translation into account.
   */
  void relocatePanel(Bounds aBounds) {
    // relocate sets the layout position, and dragging moves the panel through its translation, so
    // subtracting the translation puts the visible top-left at the bounds' min corner: bounds min
    // x 100 with translateX 30 gives layoutX 70, shown at 100.
    balloonPanel.relocate(aBounds.getMinX() - balloonPanel.getTranslateX(), aBounds.getMinY() - balloonPanel.getTranslateY());
  }

  void updateArrow() {
    anchor.updateArrowShape();
  }

  Node getContent() {
    return balloonPanel.getCenter();
  }

  void setContent(Node content) {
    balloonPanel.setCenter(content);
  }

  BalloonPanel getBalloonPanel() {
    return balloonPanel;
  }

  /**
   * Panel holding the balloon content, which can be dragged around with the mouse.
   */
  static class BalloonPanel extends BorderPane {
    /**
     * Pointer scene position minus the translation at press time, so during the drag translation =
     * scene position − offset, which keeps the grabbed point under the cursor.
     */
    private double dragOffsetX;
    private double dragOffsetY;

    /**
     * Recomputed only when the translation changes, as translation plus half the current size; a
     * change in size alone does not update it.
     */
    private final DoubleProperty centerX = new SimpleDoubleProperty(this, "centerX", 0);
    private final DoubleProperty centerY = new SimpleDoubleProperty(this, "centerY", 0);

    BalloonPanel() {
      getStyleClass().add("lsp-balloon-panel");
      setWidth(0);
      setHeight(0);
      setPadding(new Insets(10, 10, 10, 10));
      setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
          dragOffsetX = event.getSceneX() - getTranslateX();
          dragOffsetY = event.getSceneY() - getTranslateY();
          event.consume();
        }
      });
      setOnMouseDragged(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
          setTranslateX(event.getSceneX() - dragOffsetX);
          setTranslateY(event.getSceneY() - dragOffsetY);
          event.consume();
        }
      });
      setOnMouseClicked(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
          // removes any mouse clicks, so they don't get passed through below the balloon.
          event.consume();
        }
      });
      translateXProperty().addListener((observable, oldValue, newValue) ->
                                           centerX.set(newValue.doubleValue() + getWidth() / 2.0));
      translateYProperty().addListener((observable, oldValue, newValue) ->
                                           centerY.set(newValue.doubleValue() + getHeight() / 2.0));
      setOnMouseEntered(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
          setCursor(Cursor.OPEN_HAND);
        }
      });
    }

    DoubleProperty centerXProperty() {
      return centerX;
    }

    DoubleProperty centerYProperty() {
      return centerY;
    }
  }

  /**
   * Triangle connecting the balloon panel to the balloon's anchor point,
   * recalculated whenever the center of the balloon panel moves.
   */
  class Anchor extends Polygon {
    /**
     * Bound to the panel's center properties; their changes serve only to trigger
     * updateArrowShape.
     */
    private final DoubleProperty anchorX = new SimpleDoubleProperty(this, "anchorX", 0);
    private final DoubleProperty anchorY = new SimpleDoubleProperty(this, "anchorY", 0);
    /**
     * Reused on every redraw; computeArrowPoints fills them in place.
     */
    private ILcd2DEditablePoint leftBase = new TLcdXYPoint();
    private ILcd2DEditablePoint rightBase = new TLcdXYPoint();

    Anchor(BalloonPanel panel) {
      getStyleClass().add("lsp-balloon-arrow");
      anchorXProperty().bind(panel.centerXProperty());
      anchorYProperty().bind(panel.centerYProperty());
      anchorX.addListener((observable, oldValue, newValue) -> updateArrowShape());
      anchorY.addListener((observable, oldValue, newValue) -> updateArrowShape());
    }

    /**
     * Asks the manager for the tip and both base points; if the manager is gone or returns false
     * (no target, hidden group or no anchor), the polygon keeps its previous points.
     */
    final void updateArrowShape() {
      BalloonManagerBase aManager = managerRef.get();
      ILcd2DEditablePoint arrowTip = new TLcdXYPoint();
      boolean calculate = aManager != null && aManager.computeArrowPoints(arrowTip, leftBase, rightBase);
      if (calculate) {
        getPoints().clear();
        // Points are ordered left base, tip, right base, forming the triangle from the panel
        // center to the anchor.
        getPoints().addAll(leftBase.getX(), leftBase.getY(),
                           arrowTip.getX(), arrowTip.getY(),
                           rightBase.getX(), rightBase.getY());
        toBack();
      }
    }

    DoubleProperty anchorXProperty() {
      return anchorX;
    }

    DoubleProperty anchorYProperty() {
      return anchorY;
    }
  }
}
