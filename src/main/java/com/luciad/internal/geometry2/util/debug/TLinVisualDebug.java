/*
 * Shows the shapes of two topology graphs on a Swing map and lets a running computation pause to
 * show intermediate results step by step. The constructor builds the map and one layer per graph
 * shape, and showGUI must run before the stepping calls, since it creates the step field, the
 * Proceed button and the wait threshold. The computing thread then calls the set methods to add or
 * replace overlay layers for bounds, segments and sub-vertices per shape index 0 or 1, and the
 * remove methods to drop them on the Swing thread. waitForClick blocks on a monitor that the
 * Proceed button notifies, and checkStepNr compares the step reached with the step typed in the
 * field.
 */
package com.luciad.internal.geometry2.util.debug;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.geometry2.graph.ALinTopologyGraph;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdge;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeList;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewFitAction;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdMapJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TLinVisualDebug implements ActionListener {

  private JButton proceedButton;
  private JFormattedTextField stepField;

  /**
   * Highest step number reported so far; setCurrentStepNr and checkStepNr only ever raise it.
   */
  private int currentStepNr = 1;
  /**
   * Step typed in the field; it stays -1 until Enter is pressed in the field or checkStepNr lifts
   * it, so the first checkStepNr call always raises it to the current step.
   */
  private int requestedStepNr = -1;

  /**
   * waitForClick blocks once every waitThreshold calls, counted in waitCount; with the threshold
   * of 1 set by showGUI every call blocks.
   */
  int waitThreshold;
  int waitCount;

  /**
   * Monitor passed to the most recent waitForClick call, which the Proceed button notifies; it
   * stays null until the first wait, and clicks before that do nothing.
   */
  private Object clickLock = null;

  private ILinAdvancedBinaryTopologyUtil topologyUtil;

  private ILcdGeodeticDatum geodeticDatum;
  private ILcdXYWorldReference worldReference;
  private TLcdMapJPanel map;

  /**
   * Indexed by shape index: entries 0 and 1 supply the two displayed shapes, and setSubEdges looks
   * up edges here by the sub-edge's shape index.
   */
  private ALinTopologyGraph fGraphs[];

  private TLcdGXYLayer firstShapeLayer;
  private TLcdGXYLayer secondShapeLayer;
  private TLcdGXYLayer boundsLayer;
  /**
   * One overlay layer per shape index, created on the first set call and cleared by the matching
   * remove call, so only indices 0 and 1 are valid.
   */
  private TLcdGXYLayer[] segmentLayers = new TLcdGXYLayer[2];
  private TLcdGXYLayer[] subVertexLayers = new TLcdGXYLayer[2];

  private TLcdGXYLayer auxLayer1;
  private TLcdGXYLayer auxLayer2;

  private JFrame frame;
  private JLabel statusLabel;
  private String statusText = "type: coordinates";


  /**
   * Index 0 is red and index 1 blue, matching the first and second shape; strong colours have
   * alpha 0.5 and the light ones below alpha 0.2, so overlapping shapes stay visible.
   */
  private static final Color[] strongColors = new Color[2];

  static {
    strongColors[0] = new Color(1F, 0F, 0F, 0.5F);
    strongColors[1] = new Color(0F, 0F, 1F, 0.5F);
  }

  private static final Color[] lightColors = new Color[2];

  static {
    lightColors[0] = new Color(1F, 0F, 0F, 0.2F);
    lightColors[1] = new Color(0F, 0F, 1F, 0.2F);
  }

  private static final TLcdG2DLineStyle[] lineStyles = new TLcdG2DLineStyle[2];
  private static final TLcdG2DLineStyle[] lightLineStyles = new TLcdG2DLineStyle[2];

  static {
    for (int i = 0; i < 2; i++) {
      lineStyles[i] = new TLcdG2DLineStyle();
      lineStyles[i].setColor(strongColors[i]);
      lineStyles[i].setLineWidth(1);

      lightLineStyles[i] = new TLcdG2DLineStyle();
      lightLineStyles[i].setColor(lightColors[i]);

    }
  }

  private static final TLcdSymbol[] symbols = new TLcdSymbol[2];

  static {
    symbols[0] = new TLcdSymbol(1, 10, strongColors[0]);
    symbols[1] = new TLcdSymbol(1, 10, strongColors[1]);
  }

  private static final Color blackColor = Color.black;

  private static final TLcdG2DLineStyle boundsLineStyle;

  static {
    boundsLineStyle = new TLcdG2DLineStyle();
    boundsLineStyle.setColor(blackColor);
    boundsLineStyle.setLineWidth(2);
  }

  private static final TLcdG2DLineStyle boundsFillStyle;

  static {
    boundsFillStyle = new TLcdG2DLineStyle();
  }

  /**
   * Width 3 versions of the strong styles, used by setSegment so highlighted segments stand out
   * over the width 1 shape outlines.
   */
  private static final TLcdG2DLineStyle[] thickLineStyles = new TLcdG2DLineStyle[2];

  static {
    for (int i = 0; i < 2; i++) {
      thickLineStyles[i] = new TLcdG2DLineStyle();
      thickLineStyles[i].setColor(strongColors[i]);
      thickLineStyles[i].setLineWidth(3);
    }
  }

  /**
   * Needs at least two graphs; the tolerance of the first graph's topology util later sets the
   * radius of every sub-vertex circle.
   */
  public TLinVisualDebug(ALinTopologyGraph[] aGraphs) {
    fGraphs = aGraphs;
    this.topologyUtil = aGraphs[0].getTopologyUtil();
    initMap();

    firstShapeLayer = createLayer(createModel(fGraphs[0].getShape()),
                                  lineStyles[0],
                                  lightLineStyles[0],
                                  null,
                                  "First Shape",
                                  false);

    secondShapeLayer = createLayer(createModel(fGraphs[1].getShape()),
                                   lineStyles[1],
                                   lightLineStyles[1],
                                   null,
                                   "Second Shape",
                                   false);

    map.addGXYLayer(firstShapeLayer);
    map.addGXYLayer(secondShapeLayer);
  }

  private void initMap() {
    geodeticDatum = new TLcdGeodeticDatum();
    // World coordinates use an equidistant cylindrical projection on the default datum, while
    // every model created here has a geodetic reference, so the map projects all layers into this
    // grid.
    worldReference =
        new TLcdGridReference(geodeticDatum,
                             new TLcdEquidistantCylindrical());
    map = new TLcdMapJPanel();
    map.setXYWorldReference(worldReference);
    map.setWithGridLayer(true);
    map.getGridLayer().setVisible(true);
    map.setBackground(new Color(0.97F, 0.97F, 0.97F));
  }

  public void showGUI() {

    final TLinCustomLayerControl layer_control = new TLinCustomLayerControl(map);
    layer_control.setPreferredSize(new Dimension(260, 500));

    Box east_container = Box.createVerticalBox();
    east_container.add(layer_control);

    east_container.add(Box.createRigidArea(new Dimension(10, 50)));

    Box south_container = Box.createHorizontalBox();

    stepField = new JFormattedTextField(NumberFormat.getIntegerInstance());
    stepField.setText("1");
    stepField.setColumns(5);
    stepField.addActionListener(this);

    // A threshold of 1 makes every waitForClick call block until Proceed is pressed.
    waitCount = 0;
    waitThreshold = 1;

    south_container.add(stepField);
    south_container.add(Box.createRigidArea(new Dimension(900, 10)));

    proceedButton = new JButton("Proceed");
    proceedButton.addActionListener(this);

    statusLabel = new JLabel(statusText);
    south_container.add(statusLabel);

    east_container.add(proceedButton);

    frame = new JFrame("CG Data Visualization");
    frame.setLayout(new BorderLayout());
    frame.add(map, BorderLayout.CENTER);
    frame.add(east_container, BorderLayout.EAST);
    frame.add(south_container, BorderLayout.SOUTH);
    frame.add(new TLinVisualDebugControllerToolBar(map), BorderLayout.NORTH);

    // Disposing the frame fires windowClosed, which wakes every thread waiting on the frame's own
    // monitor.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        synchronized (e.getSource()) {
          e.getSource().notifyAll();
        }
      }
    });

    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    frame.setSize(1200, 900);
    frame.setVisible(true);

    TLcdGXYViewFitAction fitAction = new TLcdGXYViewFitAction(map);
    // Fits the view to both shapes, then dividing the scale by 1.2 zooms out so the fitted extent
    // fills about 1/1.2, roughly 83 percent, of the view, leaving a margin around the shapes.
    fitAction.fitGXYLayers(new ILcdGXYLayer[]{firstShapeLayer, secondShapeLayer}, map, null);
    map.setScale(map.getScale() / 1.2);
  }

  /**
   * Records o as the monitor the Proceed button notifies, then blocks only when waitCount reaches
   * waitThreshold; with a threshold of 2 the first call returns at once and the second blocks. An
   * interrupt ends the wait just like a click, and the count restarts at zero after each wait.
   */
  public void waitForClick(Object o) {

    clickLock = o;

    waitCount++;
    if (waitCount >= waitThreshold) {
      synchronized (o) {
        // wait for "release" from somebody
        try {
          o.wait();
        } catch (InterruptedException e) {
          // just move on...
        }
      }

      waitCount = 0;
    }
  }

  public void close() {
    frame.dispose();
  }

  /**
   * Wraps one shape in a model with a geodetic reference; a null shape yields an empty model.
   */
  private TLcd2DBoundsIndexedModel createModel(ILcdShape aShape) {
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();

    ILcdModelReference modelReference = new TLcdGeodeticReference();

    ILcdModelDescriptor modelDescriptor = new TLcdModelDescriptor();

    model.setModelReference(modelReference);
    model.setModelDescriptor(modelDescriptor);

    if (aShape != null) {
      model.addElement(aShape, 2);
    }

    return model;
  }

  /**
   * The line style, fill style, icon and filled flag all go to the painter provider, which decides
   * how the layer's shapes are drawn; the label names the layer in the layer control.
   */
  private TLcdGXYLayer createLayer(ILcdModel aModel,
                                   TLcdG2DLineStyle lineStyle,
                                   TLcdG2DLineStyle fillStyle,
                                   ILcdIcon anIcon,
                                   String aLabel,
                                   boolean filled) {

    TLcdGXYLayer layer = new TLcdGXYLayer();

    layer.setModel(aModel);

    layer.setGXYPen(new TLcdGeodeticPen(false));

    layer.setGXYPainterProvider(new TLinVisualDebugPainterProvider(lineStyle, fillStyle, anIcon, filled));

    layer.setLabel(aLabel);

    return layer;
  }

  /**
   * Proceed wakes one thread waiting on clickLock; pressing Enter in the step field stores the
   * typed number as the requested step.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == proceedButton) {
      if (clickLock != null) {
        synchronized (clickLock) {
          clickLock.notify();
        }
      }
    } else if (e.getSource() == stepField) {
      requestedStepNr = new Integer(stepField.getText());
    }
  }

  /**
   * Shows all given bounds in one layer; the first call creates and adds the layer, and later
   * calls only swap its model, so the layer keeps its place in the layer order.
   */
  public void setBounds(ILcdBounds[] aBounds) {
    TLcdShapeList list = new TLcdShapeList();
    for (ILcdBounds bounds : aBounds) {
      list.addShape(bounds);
    }

    TLcd2DBoundsIndexedModel model = createModel(list);

    if (boundsLayer == null) {
      boundsLayer = createLayer(model, boundsLineStyle, boundsFillStyle, null, "Bounds", false);
      map.addGXYLayer(boundsLayer);

    } else {
      boundsLayer.setModel(model);
    }
  }


  /**
   * aShapeIndex picks both the layer and the thick style, 0 red or 1 blue; an empty list leaves an
   * empty layer in place instead of removing it.
   */
  public void setSegment(int aShapeIndex, ArrayList<ILcdShape> aShapes) {
    TLcdShapeList list = new TLcdShapeList();
    for (ILcdShape shape : aShapes) {
      list.addShape(shape);
    }

    TLcd2DBoundsIndexedModel model = createModel(list);

    if (segmentLayers[aShapeIndex] == null) {
      segmentLayers[aShapeIndex] =
          createLayer(model, thickLineStyles[aShapeIndex], null, null, "segment S" + aShapeIndex, false);
      map.addGXYLayer(segmentLayers[aShapeIndex]);

    } else {
      segmentLayers[aShapeIndex].setModel(model);
    }
  }

  /**
   * The layer is captured before the slot is cleared, and its removal runs on the Swing thread
   * while the caller waits, so a later setSegment creates and adds a fresh layer.
   */
  public void removeSegment(final int aShapeIndex) {
    final ILcdGXYLayer layer;
    layer = segmentLayers[aShapeIndex];
    if (segmentLayers[aShapeIndex] != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
        public void run() {
          map.removeLayer(layer);
        }
      });
      segmentLayers[aShapeIndex] = null;
    }
  }

  /**
   * The field is cleared only after invokeAndWait returns, so the Runnable still finds boundsLayer
   * non-null when it reads it.
   */
  public void removeBounds() {
    if (boundsLayer != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
        public void run() {
          map.removeLayer(boundsLayer);
        }
      });
      boundsLayer = null;
    }
  }

  /**
   * Each point becomes a filled circle on a default ellipsoid whose radius is the topology
   * tolerance, so the layer shows the tolerance area around every sub-vertex.
   */
  public void setSubVertex(int aShapeIndex, ArrayList<ILcdPoint> aPoint) {
    TLcdShapeList list = new TLcdShapeList();
    for (ILcdPoint point : aPoint) {
      TLcdLonLatCircle pointTolerance = new TLcdLonLatCircle(point, topologyUtil.getTolerance(), new TLcdEllipsoid());
      list.addShape(pointTolerance);
    }

    TLcd2DBoundsIndexedModel model = createModel(list);

    if (subVertexLayers[aShapeIndex] == null) {
      subVertexLayers[aShapeIndex] =
              createLayer(model, lineStyles[aShapeIndex], lightLineStyles[aShapeIndex], null, "SubVertex S" + aShapeIndex, true);
      map.addGXYLayer(subVertexLayers[aShapeIndex]);
    } else {
      subVertexLayers[aShapeIndex].setModel(model);
    }
  }

  /**
   * Collects, per shape, the sub-segment next to each sub-edge end flagged as outside its circle,
   * then replaces both segment layers; a shape with no such ends gets an empty layer.
   */
  public void setSubEdges(TLinSubEdgeList aSubEdges) {
    @SuppressWarnings("unchecked")
    ArrayList<ILcdShape>[] subSegments = new ArrayList[]{new ArrayList<ILcdShape>(), new ArrayList<ILcdShape>()};

    for (TLinSubEdge subEdge : aSubEdges) {
      ALinEdge edge = fGraphs[subEdge.fShapeIndex].getEdgeList().get(subEdge.fEdgeIndex);
      for (int i = 0; i < 2; i++) {
        if (subEdge.fSubEdgeEnds[i].fOutsideCircle) {
          // Adjacent sub-vertex indices such as 3 and 4 select the lower one, sub-segment 3, while
          // indices further apart such as 2 and 5 select the higher one, sub-segment 5.
          if (Math.abs(subEdge.fSubEdgeEnds[i].fSubVertexIndex - subEdge.fSubEdgeEnds[i].fSubVertexIndexPrev) == 1) {
            subSegments[subEdge.fShapeIndex].add(edge.getSubSegment(Math.min(subEdge.fSubEdgeEnds[i].fSubVertexIndex,
                                                                             subEdge.fSubEdgeEnds[i].fSubVertexIndexPrev)));
          } else {
            subSegments[subEdge.fShapeIndex].add(edge.getSubSegment(Math.max(subEdge.fSubEdgeEnds[i].fSubVertexIndex,
                                                                             subEdge.fSubEdgeEnds[i].fSubVertexIndexPrev)));
          }
        }
      }
    }

    for (int i = 0; i < 2; i++) {
      setSegment(i, subSegments[i]);
    }
  }

  /**
   * The Runnable reads the array slot itself, which works because the slot is set to null only
   * after invokeAndWait has run it.
   */
  public void removeSubVertex(final int aShapeIndex) {
    if (subVertexLayers[aShapeIndex] != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new Runnable() {
        public void run() {
          map.removeLayer(subVertexLayers[aShapeIndex]);
        }
      });
      subVertexLayers[aShapeIndex] = null;
    }
  }

  public int getCurrentStepNr() {
    return currentStepNr;
  }

  /**
   * Only raises the step; a smaller or equal value is ignored.
   */
  public void setCurrentStepNr(int aCurrentStepNr) {
    if (aCurrentStepNr > currentStepNr) {
      currentStepNr = aCurrentStepNr;
    }
  }

  /**
   * Raises the current step to aStepNr if larger, lifts a lower requested step to it and shows it
   * in the field, and returns true only when the two are equal. With current step 3 and 5 typed
   * in, checkStepNr(4) returns false and checkStepNr(5) returns true; a typed value below the
   * current step is replaced and the call returns true.
   */
  public boolean checkStepNr(int aStepNr) {
    if (aStepNr > currentStepNr) {
      currentStepNr = aStepNr;
    }

    if (requestedStepNr < currentStepNr) {
      requestedStepNr = currentStepNr;
      stepField.setText(new Integer(currentStepNr).toString());
    }

    return (requestedStepNr == currentStepNr);

  }
}
