package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.LayerNodeFormat;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * Base class to create a new empty {@link TeaLayer}.
 */
public abstract class AbstractNewTeaLayerAction extends LucyAction {

  /**
   * Shared by all instances; only warnings about creation failures are logged through it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AbstractNewTeaLayerAction.class.getName());

  /**
   * Counts created layers starting at 1; it bounds the label suffixes that getNextLayerName
   * checks, and is raised only after a model reference was obtained.
   */
  private int layerCounter = 1;
  private final ALcyProperties properties;
  private final ALcyFormat format;
  private final ALcyTEABackEnd backEnd;
  private final String layerLabel;
  private final String layerNodeLabel;

  protected AbstractNewTeaLayerAction(ILcyLucyEnv aLucyEnv,
                                      ALcyProperties aProperties,
                                      ALcyFormat aFormat,
                                      ALcyTEABackEnd aBackEnd,
                                      String aLayerLabel,
                                      String aLayerNodeLabel) {
    super(aLucyEnv);
    if (aFormat == null) {
      throw new NullPointerException("The format tool cannot be null.");
    }
    if (aBackEnd == null) {
      throw new NullPointerException("The back end cannot be null.");
    }
    // The name is cleared so only the icon and short description identify the action.
    setName(null);
    setIcon(TLcdIconFactory.create("add_empty_layer"));
    setShortDescription(TLcyLang.getString("Create a new layer"));
    this.properties = aProperties;
    this.format = aFormat;
    this.backEnd = aBackEnd;
    this.layerLabel = aLayerLabel;
    this.layerNodeLabel = aLayerNodeLabel;
  }

  /**
   * Returns the prefix of the properties that are put on the created layer.
   */
  public abstract String getLayerTypeName();

  /**
   * Returns the layer factory to create the layer.
   */
  private ILcdGXYLayerFactory getGXYLayerFactory() {
    return format.getGXYLayerFactory();
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Without an active map there is no view to name the layer against or tree to add it to, so
    // nothing is done.
    if (getLucyEnv().getMapManager().getActiveMapComponent() == null) {
      return;
    }

    String displayName = getNextLayerName();

    final ALcyProperties modelProperties = new TLcyProperties();
    modelProperties.putString(
        "modelDisplayName",
        displayName
    );


    //put the model reference; stop if none could be obtained
    if (!putModelReference(modelProperties)) {
      return;
    }

    // Incremented before the layer is actually created, so a later failure still advances the
    // counter; getNextLayerName just checks one more label next time.
    layerCounter++;


    //create the layer node
    LayerNodeFormat layer_node_format = TLcyFormatTool.findFormat(format, LayerNodeFormat.class);
    ILcdLayerTreeNode layer_node = LayerTreeUtil.findFormatLayerNode(getActiveMapComponent(), format);
    ILcdGXYLayerFactory layer_factory = getGXYLayerFactory();

    // An existing layer node of this format in the active map is reused; a new one is built only
    // when none is found.
    if (layer_node == null) {
      layer_node = layer_node_format.createGXYLayerNode();

      if (layer_node != null) {
        //recreate the layer node from its model using the format's layer factory
        layer_node = (ILcdLayerTreeNode) format.getGXYLayerFactory().createGXYLayer(layer_node.getModel());
        if (layer_node != null) {
          layer_node.setLabel(layerNodeLabel);
        }
      }
    }
    if (layer_node == null) {
      sLogger.warn("The layer node could not be created.");
      return;
    }

    //create a model using the back end
    displayName = modelProperties.getString("modelDisplayName", displayName);
    ILcdModelReference modelReference = (ILcdModelReference) modelProperties.get("modelReference", null, ILcdModelReference.class);
    // The properties are cleared so the back end sees only the "displayName" key, not the
    // reference or "modelDisplayName".
    modelProperties.clear();
    modelProperties.putString(
        "displayName",
        displayName
    );

    ILcdModelDescriptor modelDescriptor = backEnd.createModelDescriptor(modelProperties);
    ILcdModel model = format.getModelFactory().createModel(
        modelDescriptor,
        modelReference
    );
    if (model == null) {
      sLogger.warn("The model could not be created.");
      return;
    }

    //now create the layer
    ILcdGXYLayer layer = layer_factory.createGXYLayer(model);
    if (layer == null) {
      sLogger.warn("The layer could not be created.");
      return;
    }
    try {
      // Layer properties are changed under the asynchronous paint lock, and this call waits until
      // that is done.
      getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(
          layer,
          new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(
                ILcdGXYLayer aSafeGXYLayer) {
              if (aSafeGXYLayer instanceof TeaLayer) {
                //set the tea properties on the layer and only those properties prefixed with the layer type.
                ALcyProperties only_tea_layer_properties = new FilteredProperties(properties, new PropertyPrefixFilter(getLayerTypeName()));
                ((TeaLayer) aSafeGXYLayer).addProperties(only_tea_layer_properties);
              } else {
                // Only TeaLayer instances receive the filtered properties; any other layer is
                // still added, with just a warning.
                sLogger.warn(MessageFormat.format(TLcyLang.getString("Unexpected created layer: {0}"), aSafeGXYLayer), this);
              }
            }
          }
      );
    } catch (InterruptedException e) {
      // An interrupt is rethrown unchecked, so the layer is neither linked nor added.
      throw new RuntimeException(e);
    }

    //link them
    properties.put(format.getShortPrefix() + "gui.linkedLayer", (Object) layer, Object.class);

    //now add the layer to the tree
    LayerTreeUtil.addLayerInView(getActiveMapComponent(), layer_node, layer);
  }

  /**
   * Returns the label after the highest numbered existing label among 1..layerCounter. Example:
   * with labels 1 and 3 in the view and counter 3, number 4 is returned, not the gap 2.
   */
  protected String getNextLayerName() {
    int aLayerNumber = 1;
    for (int i = 1; i <= layerCounter; i++) {
      String label = formatLayerName(layerLabel, i);
      if (layerLabelExists(label)) {
        aLayerNumber = i + 1;
      }
    }

    return formatLayerName(layerLabel, aLayerNumber);
  }

  private static String formatLayerName(String aBaseLabel, int aLayerCount) {
    // The first layer gets no number; the base label is a MessageFormat pattern whose {0} receives
    // "" or the count, and trim drops the space left when it is empty.
    String lc = aLayerCount == 1 ? "" : aLayerCount + "";
    return MessageFormat.format(aBaseLabel, lc).trim();
  }

  private boolean layerLabelExists(String aLabel) {
    // Only the main view's top-level layers are checked, not layers nested in nodes.
    ILcdGXYView view = getActiveMapComponent().getMainGXYView();
    for (int i = 0; i < view.layerCount(); i++) {
      if (aLabel.equals(view.getLayer(i).getLabel())) {
        return true;
      }
    }
    return false;
  }


  /**
   * Adds the model reference to the given properties under the key "modelReference": the default model
   * reference if it exists, or else the geodetic reference. Subclasses can override this method
   * to use custom reference objects.
   * @param aProperties the properties to which the model reference is to be added.
   * @return  <code>true</code> if the model reference was set correctly but <code>false</code> if something went
   * wrong.
   */
  protected boolean putModelReference(ALcyProperties aProperties) {
    // The default model reference is preferred; the geodetic reference is the fallback. This
    // implementation always returns true.
    ILcdModelReference reference = (getLucyEnv().getDefaultModelReference() == null) ?
                                   (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE : getLucyEnv().getDefaultModelReference();

    aProperties.put(
        "modelReference",
        reference,
        Object.class
    );

    return true;
  }
}
