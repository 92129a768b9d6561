package selveria.cfmu.map.view.geometry;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdPolygon;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdMapJPanel;

import selveria.cfmu.map.model.ModelReferenceFactory;
import selveria.cfmu.map.model.geometry.GeometryNames;
import selveria.cfmu.map.util.FitTool;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.view.gxyview.layer.MapLayer;
import selveria.cfmu.map.view.gxyview.painter.geometry.PolygonPainter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lets you input one or more polygons as a text string and displays it 
 * on the map. 
 */
public class GeometryCreationPanel extends JPanel {
    
    private static final long serialVersionUID = 8721025290681581375L;

    private static final Logger LOG = new Logger(GeometryCreationPanel.class);
    
    /**
     * Text area in which polygon can be entered by the user.
     */
    private AllKeyTextArea textArea;
    
    /**
     * Model with the polygons that have been plotted.
     */
    private TLcd2DBoundsIndexedModel model;
    
    /**
     * Responsible for displaying the polygons.
     */
    private MapLayer geometryLayer;
    
    /**
     * MapView of the panel
     */
    private ILcdGXYView view;
    
    private boolean allowAirblockAction;
    
    /**
     * 
     * @param allowAirblockAction if set, an action to create a new airblock is shown
     */
    public GeometryCreationPanel(ILcdGXYView aView, boolean allowAirblockAction) {
        super(new BorderLayout());
        
        this.allowAirblockAction = allowAirblockAction;
        
        view = aView;
        
        buildUI();
    }
    
    /**
     * Remove any stuff drawn on the map.
     */
    public void clearLayer(){
        // Does nothing until the first successful plot has created the model.
        if(model != null)
            model.removeAllElements(0);
    }
    
    /**
     * Build panel.
     */
    private void buildUI () {
        textArea = new AllKeyTextArea();
        
        textArea.setLineWrap(true);
        textArea.setName("textarea");
        
        JPanel textAreaPanel = new JPanel(new BorderLayout());
        textAreaPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        
        add(textAreaPanel, BorderLayout.CENTER);
        JButton airblockButton = new JButton(new AirblockAction("Airblock"));
        airblockButton.setName("airblock");

        JButton plotButton = new JButton(new PlotAction("Plot"));
        plotButton.setName("plot");
        
        JButton clearButton = new JButton(new ClearAction("Remove"));
        clearButton.setName("remove");
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        
        if (allowAirblockAction) {
            buttonPanel.add(airblockButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
        }
        buttonPanel.add(plotButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(clearButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        
        add(buttonPanel, BorderLayout.SOUTH);
        
    }
    
    /**
     * Creates a model and view to draw polygons with.
     * @return the model that was created.
     */
    private ILcdModel createModel(){
        // The model and its layer are made once and reused; a second call returns the same model
        // and adds no new layer to the view.
        if(model == null){
            model = new TLcd2DBoundsIndexedModel();
            model.setModelReference(ModelReferenceFactory.createGeodeticModelReference());
            model.setModelDescriptor(new TLcdModelDescriptor("Input", "Polygons", "Geometry"));
            
            geometryLayer = createPolygonLayer();
            
            view.addGXYLayer(geometryLayer);
        }
        return model;
    }
    
    
    /**
     * Creates a layer in the map that displays a
     * collection of polygons.
     * @return the Layer
     */
    private MapLayer createPolygonLayer() {
        
        // create a new layer
        
        MapLayer gxyLayer = new MapLayer();
        
        // The model field must be set before this is called, since the layer takes the current
        // field value.
        gxyLayer.setModel(model);
        
        gxyLayer.setModelXYWorldTransfoClass(TLcdGeodetic2Grid.class);
        
        gxyLayer.setSelectable(true);
        
        gxyLayer.setEditable(true);
        
        gxyLayer.setLabel("Geometry");
        
        // The pen is geodetic, so polygon edges are drawn as geodetic lines between points.
        gxyLayer.setGXYPen(new TLcdGeodeticPen( true));
        
        PolygonPainter polygonPainter = new PolygonPainter();

        // One painter instance serves as both shape painter and label painter.
        gxyLayer.setGXYPainterProvider(polygonPainter);
        gxyLayer.setGXYLabelPainterProvider(polygonPainter);

        return gxyLayer;
    }
    
    /**
     * Reads the text from the textarea and tries to extract 
     * polygons from it. 
     * If no polygons are found an error message is displayed on screen.
     * @return the shapes
     */
    private List<ILcdPolygon> getShapes(String errorHeading) {
        
        List<ILcdPolygon> shapes = LonLatParser.parseShapes(textArea.getText());
        
        // Names are provided before the empty check, so this call is also reached when parsing
        // finds no shapes.
        GeometryNames.providePolygonNames(shapes);
        
        if (shapes == null || shapes.size() == 0) {
            // The view is cast to TLcdMapJPanel, so a view of any other type fails here with a
            // ClassCastException.
            MessageUtil.showMessageTask((TLcdMapJPanel) view,
                    "No polygons found in text, format error ?",
                    "",
                    errorHeading,
                    JOptionPane.ERROR_MESSAGE);
            // Null, not an empty list, signals failure to the callers after the message is shown.
            return null;
        } 

        return shapes;
    }
    
    /**
     * Creates a new airblock with the polygon from the text area 
     * and notifies the <code>GeometryCreationListener</code>s using the
     * <code>airblockCreated</code> method.
     */
    private class AirblockAction extends AbstractAction {

        private static final long serialVersionUID = -4808087944513030901L;

        /**
         * Create new action.
         * @param name Name of the action
         */
        public AirblockAction(String name) {
            super(name);   
            
        }

        @Override
        public void actionPerformed( ActionEvent e ) {

            final String ERROR_HEADING = "Create airblock failed.";
            
            List<ILcdPolygon> shapes = getShapes(ERROR_HEADING);
            if (shapes != null){
                // A list of more than one polygon is rejected; getShapes has already ruled out an
                // empty list, so get(0) below is safe to reach.
                if(shapes.size() > 1){
                    MessageUtil.showMessageTask((TLcdMapJPanel) view,
                            "Only one polygon is allowed",
                            "",
                            ERROR_HEADING,
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    ILcdPolygon shape = shapes.get(0);

                    // Listeners are notified in the order listenerList returns them, each with the
                    // same polygon instance.
                    for(GeometryCreationListener listener 
                            : listenerList.getListeners(GeometryCreationListener.class)){
                        
                        listener.airblockCreated(shape);
                    }
                }
            }
        }
    }

    /**
     * Reads the text in the textarea and tries to parse 
     * it into a polygon and displays the polygon on 
     * the map.
     */
    private class PlotAction extends AbstractAction {
        
        private static final long serialVersionUID = -5677479183731404041L;

        /**
         * Create new action.
         * @param string Name of the action.
         */
        public PlotAction(String string) {
            super(string);
        }

        @Override
        public void actionPerformed(ActionEvent event) {

            List<ILcdPolygon> shapes = getShapes("Plot polygons failed.");
            if (shapes == null)
            {
                // something went wrong - remove all existing polygons
                GeometryCreationPanel.this.clearLayer();
                return;
            }

            // The model and layer are created lazily on the first successful plot, so
            // geometryLayer is set before the fit below.
            if (model == null) {
                createModel();
            }
            // Old polygons are replaced rather than added to; the event mode 1 matches the adds
            // below, and the fire call then sends one change for the whole batch.
            model.removeAllElements(1);
            for (int i = 0; i < shapes.size(); i++) {
                model.addElement(shapes.get(i), 1);
            }
            model.fireCollectedModelChanges();

            try
            {
                
                FitTool.getInstance().fitToLayer(view, geometryLayer);
                
            } catch (TLcdNoBoundsException noBoundsException)
            {
                // A layer whose bounds cannot be found leaves the view as it is; the plot itself
                // still stands.
                LOG.error("Could not fit to the geometry layer");
            }
        }
    }

    private class ClearAction extends AbstractAction {

        private static final long serialVersionUID = 4981602449809958606L;

        public ClearAction(String string) {
            super(string);
        }

        @Override
        public void actionPerformed( ActionEvent event ) {

            // Both the text and the plotted polygons are cleared.
            textArea.setText("");
            clearLayer();
        }
    }

    public void addGeometryCreationPanelListener( GeometryCreationListener listener){
        listenerList.add(GeometryCreationListener.class, listener);
    }

    public void removeGeometryCreationPanelListener( GeometryCreationListener 
            listener){
        listenerList.remove(GeometryCreationListener.class, listener);
    }
}
