/*
 * Shows two geometries in a map window and overlays intermediate results of an intersection
 * computation, pausing the computing thread until the user presses Proceed. The constructor stores
 * the geometries, builds the view and adds one layer per geometry, and showWindow then builds the
 * frame around it. A computing thread calls the update methods, which create and add a bounds,
 * segment or sub-vertex layer on first use and afterwards only swap its model. It calls the remove
 * methods to drop those layers, and blocks in waitForProceed on a lock that actionPerformed
 * notifies when Proceed is clicked. minCount and targetCount let the user pick a count at which
 * checkCount reports a match.
 */
package com.luciad.internal.intersection.demo;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.topology.graph.EdgeEnd;
import com.luciad.internal.topology.graph.EdgeList;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicCircle;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.LayerViewFitter;
import com.luciad.view.graphics.LineStyle;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.ReferenceAwareView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * GUI to display and interact with shapes to illustrate the intersection of shapes.
 */
public class IntersectionDemo implements ActionListener {
  private JButton proceedButton;
  
  // target count entered by the user
  private JFormattedTextField pointCountField;
  /**
   * Lower bound that only grows, through raiseCount and checkCount.
   */
  private int minCount = 1;
  /**
   * Stays -1 until the user enters a number or checkCount lifts it to minCount.
   */
  private int targetCount = -1;
  /**
   * waitForProceed blocks only once waitCount reaches this value; showWindow sets it to 1.
   */
  int threshold;
  /**
   * Calls to waitForProceed since the last block; reset to 0 after each wait.
   */
  int waitCount;
  /**
   * Monitor the computing thread last waited on; a Proceed click does nothing while it is null.
   */
  private Object lock = null;

  // shape operations of the first geometry, provides the tolerance
  private ShapeOperations edgeData;

  // geodesy of the Earth-like entity
  private GeodeticDatum geodesy;
  /**
   * Grid reference on the demo's datum with an equidistant cylindrical projection; it becomes the
   * view's world reference.
   */
  private BoundsSource gridReference;

  // the displayed view
  ReferenceAwareView view;

  // current geometries involved in intersection
  private RelateGeometry[] edges;

  // graphical layers with the geometries
  private ModelGXYLayer firstShapeLayer;
  private ModelGXYLayer secondShapeLayer;

  // graphical layer displaying the bounds
  ModelGXYLayer boundsLayer;

  // graphical layers displaying selected segment
  private ModelGXYLayer[] segmentLayers = new ModelGXYLayer[2];


  /**
   * One slot per geometry index, 0 or 1; null until updateSubVertices first runs and again after
   * removeSubVertices.
   */
  ModelGXYLayer[] subVertexLayers = new ModelGXYLayer[2];

  // not used in this demo
  private ModelGXYLayer spareLayerA;
  private ModelGXYLayer spareLayerB;

  private JFrame frame;

  // status label
  private JLabel statusLabel;
  private String statusText = "type: coordinates";

  // colors and graphical settings for the displayed objects
  private final static Color[] fillColorsStrong = {new Color(1f, 0f, 0f, 0.5f), new Color(0f, 0f, 1f, 0.5f)};
  /**
   * In both color arrays index 0 is red for the first geometry and index 1 blue for the second;
   * strong colors have alpha 0.5, weak ones 0.2.
   */
  private final static Color[] fillColorsWeak = {new Color(1f, 0f, 0f, 0.2f), new Color(0f, 0f, 1f, 0.2f)};

  /**
   * Strong edge styles get width 1; weak ones keep the default width of a new LineStyle.
   */
  private final static LineStyle[] edgeStylesStrong = new LineStyle[2];
  private final static LineStyle[] edgeStylesWeak = new LineStyle[2];

  static {
    for (int i = 0; i < 2; i++) {
      edgeStylesStrong[i] = new LineStyle();
      edgeStylesStrong[i].setColor(fillColorsStrong[i]);
      edgeStylesStrong[i].setLineWidth(1);
      edgeStylesWeak[i] = new LineStyle();
      edgeStylesWeak[i].setColor(fillColorsWeak[i]);
    }
  }

  private final static SymbolIcon[] pens = new SymbolIcon[2];

  static {
    pens[0] = new SymbolIcon(1, 10, fillColorsStrong[0]);
    pens[1] = new SymbolIcon(1, 10, fillColorsStrong[1]);
  }

  private final static Color boundsColor = Color.black;
  private final static LineStyle boundsStyle = new LineStyle();

  static {
    boundsStyle.setColor(boundsColor);
    boundsStyle.setLineWidth(2.0);
  }

  /**
   * A default LineStyle, used as the weak style of the bounds layer.
   */
  private final static LineStyle boundsFillStyle = new LineStyle();

  /**
   * Width 3, thicker than the width-1 edge styles of the same color.
   */
  private final static LineStyle[] segmentStyles = new LineStyle[2];

  static {
    for (int i = 0; i < 2; i++) {
      segmentStyles[i] = new LineStyle();
      segmentStyles[i].setColor(fillColorsStrong[i]);
      segmentStyles[i].setLineWidth(3.0);
    }
  }

  /**
   * Needs at least two geometries: indices 0 and 1 fill the two shape layers, and the first one's
   * context supplies the tolerance that updateSubVertices uses. The first layer is added before
   * the second.
   */
  public IntersectionDemo(RelateGeometry[] intersectEdges) {
    edges = intersectEdges;
    edgeData = intersectEdges[0].getContext();

    // initialize and stack layers
    initView();
    firstShapeLayer = createLayer(createModel(edges[0].getShape()),
                                  edgeStylesStrong[0], edgeStylesWeak[0], null, "First Shape", false);
    secondShapeLayer = createLayer(createModel(edges[1].getShape()),
                                   edgeStylesStrong[1], edgeStylesWeak[1], null, "Second Shape", false);
    view.addLayer(firstShapeLayer);
    view.addLayer(secondShapeLayer);
  }

  /**
   * The view works in the grid reference while every model uses a geodetic reference, so the view
   * converts shapes between the two.
   */
  private void initView() {
    geodesy = new TLcdGeodeticDatum();
    gridReference = new TLcdGridReference(geodesy, new TLcdEquidistantCylindrical());
    view = new ReferenceAwareView();
    view.setWorldReference(gridReference);
    view.setDelegateActive(true);
    view.getReference2().setVisible(true);
    view.setBackground(new Color(.97f, .97f, .97f));
  }

  public void showWindow() {
    LayerVisibilityPanel layerPanel = new LayerVisibilityPanel(view);
    layerPanel.setPreferredSize(new Dimension(260, 500));

    Box box = Box.createVerticalBox();
    box.add(layerPanel);
    box.add(Box.createRigidArea(new Dimension(10, 50)));

    Box alternativeBox = Box.createHorizontalBox();

    // Starts at 1, matching the initial minCount; pressing Enter in the field fires
    // actionPerformed.
    pointCountField = new JFormattedTextField(NumberFormat.getIntegerInstance());
    pointCountField.setText("1");
    pointCountField.setColumns(5);

    pointCountField.addActionListener(this);
    // From here on every waitForProceed call blocks. Before this, threshold is 0, so the first
    // call blocks too.
    waitCount = 0;
    threshold = 1;
    alternativeBox.add(pointCountField);

    alternativeBox.add(Box.createRigidArea(new Dimension(900, 10)));

    proceedButton = new JButton("Proceed");
    proceedButton.addActionListener(this);

    statusLabel = new JLabel(statusText);
    alternativeBox.add(statusLabel);

    box.add(proceedButton);

    frame = new JFrame("CG Data Visualization");
    frame.setLayout(new BorderLayout());
    frame.add(view, BorderLayout.CENTER);
    frame.add(box, BorderLayout.EAST);
    frame.add(alternativeBox, BorderLayout.SOUTH);
    frame.add(new ModeToolBar(view), BorderLayout.NORTH);
    frame.addWindowListener(new WindowCloseListener(this));
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setSize(1200, 900);
    frame.setVisible(true);
    // Runs once the frame is visible, then divides the fitted scale by 1.2, e.g. 0.012 becomes
    // 0.01.
    new LayerViewFitter(view).fitLayers(new ILcdGXYLayer[]{firstShapeLayer, secondShapeLayer}, view, null);
    view.setScale(view.getScale() / 1.2);
  }

  /**
   * Stores the lock first so Proceed can notify it, then blocks only when waitCount reaches
   * threshold. wait releases the monitor, which lets actionPerformed enter its synchronized block,
   * and an interrupt ends the wait like a click. Calling this on the Swing event thread would
   * block the very click that ends the wait.
   */
  public void waitForProceed(Object anObject) {
    lock = anObject;
    waitCount++;
    if (waitCount >= threshold) {
      synchronized (anObject) {
        try {
          anObject.wait();
        }
        catch (InterruptedException e) {
          // proceed
        }
      }
      waitCount = 0;
    }
  }

  public void close() {
    frame.dispose();
  }

  /**
   * Each model gets a new geodetic reference, and a null shape yields an empty model.
   */
  private BoundsIndexedModel createModel(ILcdShape shape) {
    BoundsIndexedModel model = new BoundsIndexedModel();
    TLcdGeodeticReference tlcdGeodeticReference = new TLcdGeodeticReference();
    DisplayNames displayNames = new DisplayNames();
    model.setModelReference(tlcdGeodeticReference);

    model.setModelDescriptor(displayNames);
    if (shape != null) model.addElement(shape, 2);
    return model;
  }

  /**
   * pen and subVertexStyle go straight to ShapePainterFactory. The label is also the text
   * LayerVisibilityPanel matches when toggling.
   */
  private ModelGXYLayer createLayer(ILcdModel model, final LineStyle strongStyle, final LineStyle weakStyle, ILcdIcon pen, String label, boolean subVertexStyle) {
    ModelGXYLayer layer = new ModelGXYLayer();
    layer.setModel(model);
    layer.setGXYPen(new GeodeticPen(false));
    layer.setGXYPainterProvider(
        new ShapePainterFactory(strongStyle, weakStyle, pen, subVertexStyle));
    layer.setLabel(label);
    return layer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Proceed wakes one thread waiting on the current lock.
    if (e.getSource() == proceedButton) {
      if (lock != null) {
        synchronized (lock) {
          lock.notify();
        }
      }
    } else if (e.getSource() == pointCountField) {
      // Sets the target that checkCount compares against; Integer.parseInt throws if the text is
      // not a plain integer.
      targetCount = Integer.parseInt(pointCountField.getText());
    }
  }

  /**
   * Merges all bounds into one composite shape. The first call creates and adds the layer; later
   * calls only swap its model, so the layer keeps its place in the stack.
   */
  public void updateBounds(ILcdBounds[] boundsArray) {
    CompositeShape bounds = new CompositeShape();
    for (ILcdBounds b : boundsArray) {
      bounds.addShape(b);
    }

    BoundsIndexedModel boundsModel = createModel(bounds);
    if (boundsLayer == null) {
      boundsLayer = createLayer(boundsModel, boundsStyle, boundsFillStyle, null, "Bounds", false);
      view.addLayer(boundsLayer);
    } else boundsLayer.setModel(boundsModel);
  }

  /**
   * Same create-or-replace pattern as updateBounds, for geometry index 0 or 1.
   */
  public void updateSegment(int geomIndex, ArrayList<ILcdShape> geoArcList) {
    CompositeShape segment = new CompositeShape();
    for (ILcdShape geoArc : geoArcList) {
      segment.addShape(geoArc);
    }
    BoundsIndexedModel segmentModel = createModel(segment);
    if (segmentLayers[geomIndex] == null) {
      segmentLayers[geomIndex] = createLayer(segmentModel, segmentStyles[geomIndex], null, null, "segment S" + geomIndex, false);
      view.addLayer(segmentLayers[geomIndex]);
    } else segmentLayers[geomIndex].setModel(segmentModel);
  }

  /**
   * Removal runs on the Swing thread and this call waits for it to finish. The slot is cleared
   * afterwards, so the next updateSegment adds a new layer.
   */
  public void removeSegment(int geomIndex) {
    ModelGXYLayer layerToremove = segmentLayers[geomIndex];
    if (segmentLayers[geomIndex] != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new RemoveLayerTask(this, layerToremove));
      segmentLayers[geomIndex] = null;
    }
  }

  public void removeBounds() {
    // The field is nulled only after the task has run, because RemoveBoundsTask reads it at run
    // time.
    if (boundsLayer != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new RemoveBoundsTask(this));
      boundsLayer = null;
    }
  }

  /**
   * Each point becomes a geodesic circle whose radius is the first geometry's tolerance, then all
   * circles share one layer per geometry index.
   */
  public void updateSubVertices(int geomIndex, ArrayList<ILcdPoint> geoArcList) {
    CompositeShape subVertices = new CompositeShape();
    for (ILcdPoint intersection : geoArcList) {
      GeodesicCircle taggingCircle = new GeodesicCircle(intersection, edgeData.getTolerance(),
                                                        new TLcdEllipsoid());
      subVertices.addShape(taggingCircle);
    }

    BoundsIndexedModel subPointModel = createModel(subVertices);
    if (subVertexLayers[geomIndex] == null) {
      subVertexLayers[geomIndex] = createLayer(subPointModel, edgeStylesStrong[geomIndex], edgeStylesWeak[geomIndex], null,
                                               "SubVertex S" + geomIndex, true);
      view.addLayer(subVertexLayers[geomIndex]);
    } else subVertexLayers[geomIndex].setModel(subPointModel);
  }

  /**
   * For each edge end, fetches the ring at segmentIndex from the geometry on its side and collects
   * the segment of each end that has one. Both sides are then replaced, so a side with no hits
   * gets an empty layer.
   */
  public void updateFromIntersections(EdgeList intersections) {
    ArrayList<ILcdShape> segments[] = new ArrayList[]{new ArrayList<>(), new ArrayList<>()};
    for (Iterator edgeIterator = intersections.iterator(); edgeIterator.hasNext(); ) {
      EdgeEnd edgeEnd = (EdgeEnd) edgeIterator.next();
      RingBase ring = (RingBase) edges[edgeEnd.side].getChildren().get(edgeEnd.segmentIndex);
      for (int i = 0; i < 2; i++) {
        if (edgeEnd.ends[i].hasSegment) {
          // neighbouring indices take the lower one, all others the higher one
          if (Math.abs(edgeEnd.ends[i].endIndex - edgeEnd.ends[i].startIndex) == 1)
            segments[edgeEnd.side].add(ring.segmentLine(Math.min(edgeEnd.ends[i].endIndex,
                                                                 edgeEnd.ends[i].startIndex)));
          else
            segments[edgeEnd.side].add(ring.segmentLine(Math.max(edgeEnd.ends[i].endIndex,
                                                                 edgeEnd.ends[i].startIndex)));
        }
      }
    }

    for (int i = 0; i < 2; i++) {
      updateSegment(i, segments[i]);
    }
  }


  /**
   * The slot is cleared only after the task has run, because RemoveSubVertexTask reads it at run
   * time.
   */
  public void removeSubVertices(int geomIndex) {
    if (subVertexLayers[geomIndex] != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new RemoveSubVertexTask(this, geomIndex));
      subVertexLayers[geomIndex] = null;
    }
  }

  /**
   * Returns minCount, not the user's target.
   */
  public int getCount() {
    return minCount;
  }

  public void raiseCount(int aCount) {
    if (aCount > minCount) {
      minCount = aCount;
    }
  }

  /**
   * Raises minCount to aCount, and if targetCount is lower lifts it and shows it in the field,
   * then reports whether the two are equal. Example: with minCount 1 and target 5, checkCount(3)
   * sets minCount to 3 and returns false, and checkCount(5) returns true. While targetCount is
   * still -1, the call matches.
   */
  public boolean checkCount(int aCount) {
    if (aCount > minCount) minCount = aCount;
    if (targetCount < minCount) {
      targetCount = minCount;
      pointCountField.setText(new Integer(minCount).toString());
    }
    return targetCount == minCount;
  }

}
