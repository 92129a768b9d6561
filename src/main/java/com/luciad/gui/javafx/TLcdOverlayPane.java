/*
 * Lays overlay nodes out on a 3×3 GridPane whose columns and rows split the space 30:40:30. The
 * constructor builds one VBox per CompassPosition, places it in the matching cell with matching
 * alignment, and records it in regionBoxes. addNode and getNodes look a box up by position, and
 * removeNode searches all nine boxes. getChildren hands callers a read-only view, so the nine
 * boxes can only be changed through these methods; internal code adds to super.getChildren()
 * instead.
 */
package com.luciad.gui.javafx;

import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;

/**
 * An overlay pane that offers controls for aligning overlay nodes.
 */
public final class TLcdOverlayPane extends GridPane {
  /**
   * Filled only by initLayout, which stores a VBox for all nine CompassPosition values. A null
   * position therefore finds no box, and the following call on that box throws
   * NullPointerException.
   */
  private final HashMap<CompassPosition, Node> regionBoxes = new HashMap<>();

  /**
   * Creates a new empty overlay pane.
   */
  public TLcdOverlayPane() {
    // Must run first, because it creates the boxes that every public method looks up in
    // regionBoxes.
    initLayout();

    // Padding and gaps are in pixels; the 200×200 minimum keeps the nine cells from collapsing to
    // nothing.
    setPadding(new Insets(10, 10, 10, 10));
    setMinSize(200, 200);
    setVgap(5);
    setHgap(5);
  }

  /**
   * Adds the given node to this pane in the indicated position.
   *
   * @param aNode                 The node to add.
   * @param aRelativeWindowPosition The position to add the node.
   */
  public void addNode(Node aNode, CompassPosition aRelativeWindowPosition) {
    // The cast holds because initLayout stores only VBox instances in the map.
    VBox aBox = (VBox) regionBoxes.get(aRelativeWindowPosition);
    // The margin is stored on the node as a VBox constraint, so it applies in whichever box the
    // node sits; JavaFX lets a node have only one parent, so adding it here moves it out of any
    // other box.
    VBox.setMargin(aNode, new Insets(10, 10, 10, 10));
    aBox.getChildren().add(aNode);
  }

  /**
   * Removes the given node from this overlay pane.
   *
   * @param aNode The node to remove.
   */
  public void removeNode(Node aNode) {
    // The position a node was added at is not recorded, so all nine boxes are searched; a node
    // that is not present leaves every list unchanged.
    for (CompassPosition aRelativeWindowPosition : CompassPosition.values()) {
      VBox aBox = (VBox) regionBoxes.get(aRelativeWindowPosition);
      aBox.getChildren().remove(aNode);
    }
  }

  /**
   * Returns a list of the nodes at the indicated position of this overlay pane.
   *
   * @param aRelativeWindowPosition The position to get the nodes from.
   * @return A list of the nodes at the given position.
   */
  public List<Node> getNodes(CompassPosition aRelativeWindowPosition) {
    VBox aBox = (VBox) regionBoxes.get(aRelativeWindowPosition);
    // Returns the box's own children list rather than a copy, so edits made through it change the
    // pane directly and skip the margin that addNode sets.
    return aBox.getChildren();
  }

  @Override
  public ObservableList<Node> getChildren() {
    // Read-only view so outside code cannot add or remove grid cells; initLayout bypasses it
    // through super.getChildren().
    return FXCollections.<Node>unmodifiableObservableList(super.getChildren());
  }

  private void initLayout() {
    setGridLinesVisible(false);

    // The three column widths, 30, 40 and 30 percent, add up to 100, so the center column stays
    // 4/3 as wide as each side column at any pane width.
    ColumnConstraints aColumn1 = new ColumnConstraints();
    aColumn1.setHgrow(Priority.SOMETIMES);
    aColumn1.setPercentWidth(30);
    getColumnConstraints().add(aColumn1);

    ColumnConstraints aColumn2 = new ColumnConstraints();
    aColumn2.setPercentWidth(40);
    aColumn2.setHgrow(Priority.SOMETIMES);
    getColumnConstraints().add(aColumn2);

    ColumnConstraints aColumn3 = new ColumnConstraints();
    aColumn3.setPercentWidth(30);
    aColumn3.setHgrow(Priority.SOMETIMES);
    getColumnConstraints().add(aColumn3);

    // Rows use the same 30:40:30 split as the columns, so the center cell is the largest both
    // ways.
    RowConstraints aRow1 = new RowConstraints();
    aRow1.setPercentHeight(30);
    aRow1.setVgrow(Priority.SOMETIMES);
    getRowConstraints().add(aRow1);

    RowConstraints aRow2 = new RowConstraints();
    aRow2.setPercentHeight(40);
    aRow2.setVgrow(Priority.SOMETIMES);
    getRowConstraints().add(aRow2);

    RowConstraints aRow3 = new RowConstraints();
    aRow3.setPercentHeight(30);
    aRow3.setVgrow(Priority.SOMETIMES);
    getRowConstraints().add(aRow3);

    // Each box gets a 1×1 cell (column 0/1/2 for west/center/east, row 0/1/2 for
    // north/middle/south), and its own alignment pushes its stacked children toward the same
    // corner or edge.
    VBox topLeftBox = new VBox();
    topLeftBox.setAlignment(Pos.TOP_LEFT);
    setConstraints(topLeftBox, 0, 0, 1, 1, HPos.LEFT, VPos.TOP);
    super.getChildren().add(topLeftBox);
    regionBoxes.put(CompassPosition.NORTH_WEST, topLeftBox);

    VBox topCenterBox = new VBox();
    topCenterBox.setAlignment(Pos.TOP_CENTER);
    setConstraints(topCenterBox, 1, 0, 1, 1, HPos.CENTER, VPos.TOP);
    super.getChildren().add(topCenterBox);
    regionBoxes.put(CompassPosition.NORTH, topCenterBox);

    VBox topRightBox = new VBox();
    topRightBox.setAlignment(Pos.TOP_RIGHT);
    setConstraints(topRightBox, 2, 0, 1, 1, HPos.RIGHT, VPos.TOP);
    super.getChildren().add(topRightBox);
    regionBoxes.put(CompassPosition.NORTH_EAST, topRightBox);

    VBox middleLeftBox = new VBox();
    middleLeftBox.setAlignment(Pos.CENTER_LEFT);
    setConstraints(middleLeftBox, 0, 1, 1, 1, HPos.LEFT, VPos.CENTER);
    super.getChildren().add(middleLeftBox);
    regionBoxes.put(CompassPosition.WEST, middleLeftBox);

    VBox middleCenterBox = new VBox();
    middleCenterBox.setAlignment(Pos.CENTER);
    setConstraints(middleCenterBox, 1, 1, 1, 1, HPos.CENTER, VPos.CENTER);
    super.getChildren().add(middleCenterBox);
    regionBoxes.put(CompassPosition.CENTER, middleCenterBox);

    VBox middleRightBox = new VBox();
    middleRightBox.setAlignment(Pos.CENTER_RIGHT);
    setConstraints(middleRightBox, 2, 1, 1, 1, HPos.RIGHT, VPos.CENTER);
    super.getChildren().add(middleRightBox);
    regionBoxes.put(CompassPosition.EAST, middleRightBox);

    VBox bottomLeftBox = new VBox();
    bottomLeftBox.setAlignment(Pos.BOTTOM_LEFT);
    setConstraints(bottomLeftBox, 0, 2, 1, 1, HPos.LEFT, VPos.BOTTOM);
    super.getChildren().add(bottomLeftBox);
    regionBoxes.put(CompassPosition.SOUTH_WEST, bottomLeftBox);

    VBox bottomCenterBox = new VBox();
    bottomCenterBox.setAlignment(Pos.BOTTOM_CENTER);
    setConstraints(bottomCenterBox, 1, 2, 1, 1, HPos.CENTER, VPos.BOTTOM);
    super.getChildren().add(bottomCenterBox);
    regionBoxes.put(CompassPosition.SOUTH, bottomCenterBox);

    VBox bottomRightBox = new VBox();
    // setConstraints and setAlignment set separate properties, so swapping their order here
    // changes nothing.
    setConstraints(bottomRightBox, 2, 2, 1, 1, HPos.RIGHT, VPos.BOTTOM);
    bottomRightBox.setAlignment(Pos.BOTTOM_RIGHT);
    super.getChildren().add(bottomRightBox);
    regionBoxes.put(CompassPosition.SOUTH_EAST, bottomRightBox);
  }
}
