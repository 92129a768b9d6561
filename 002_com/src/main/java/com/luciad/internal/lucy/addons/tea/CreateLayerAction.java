package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.LayerNodeFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

/**
 * CreateLayerAction creates a new layer in the current active view
 */
public abstract class CreateLayerAction extends TeaLayerAction {

  /**
   * Package-visible so CreatedLayerListener can log through it.
   */
  static Logger sLogger = LoggerFactory.getLogger(CreateLayerAction.class.getName());

  /**
   * We assume each layer gets a unique name. This field keeps track of the currently
   * used name.
   */
  private int nameIndex = 1;

  /**
   * The properties object, in which all specific properties are stored.
   */
  final ALcyProperties properties;

  /**
   * The format tool for which new layers should be created.
   */
  private final ALcyFormat format;

  /**
   * The factory that creates the model of the new layer.
   */
  private final TeaLayerFactory backEnd;

  /**
   * A MessageFormat pattern whose {0} receives the number. Apostrophes in it act as MessageFormat
   * quotes.
   */
  private final String nameTemplate;
  private final String layerLabel;

  /**
   * Create a new CreateLayerAction
   *
   * @param aEnv         the ILcyLucyEnv
   * @param aProperties  the properties
   * @param aFormat      the format
   * @param aBackEnd     the backend
   * @param aNameTemplate the name template
   * @param aLayerLabel  the layer label
   */
  protected CreateLayerAction(ILcyLucyEnv aEnv, ALcyProperties aProperties, ALcyFormat aFormat, TeaLayerFactory aBackEnd, String aNameTemplate, String aLayerLabel) {
    super(aEnv);
    // A null format or back end fails at construction instead of at the first action.
    if (aFormat == null) {
      throw new NullPointerException("The format tool cannot be null.");
    }
    if (aBackEnd == null) {
      throw new NullPointerException("The back end cannot be null.");
    }

    // No text name; the toolbar shows the icon and tooltip.
    setName(null);
    setIcon(TLcdIconFactory.create("add_empty_layer"));
    setShortDescription(Language.getString("Create a new layer"));
    properties = aProperties;
    format = aFormat;
    backEnd = aBackEnd;
    nameTemplate = aNameTemplate;
    layerLabel = aLayerLabel;
  }

  /**
   * Return the name for the new model.
   *
   * @return the model name
   */
  public abstract String getModelName();

  private ILcdGXYLayerFactory getLayerFactory() {
    return format.getGXYLayerFactory();
  }

  /**
   * Create a new layer in the active view.
   *
   * @param e the ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    //  Bail out if there is no active view.
    ILcyMapComponent view = getLucyEnv().getMapManager().getActiveMapComponent();
    // Without an active view nothing is created and the name index is unchanged.
    if (view == null) {
      return;
    }

    //  Create a temporary properties object to amass all the model properties.
    String modelDisplayName = createDisplayName();
    ALcyProperties bean = new PropertyMap();
    bean.putString("modelDisplayName", modelDisplayName);
    // putModelReference may veto creation, leaving the name index unchanged.
    if (!putModelReference(bean)) {
      return;
    }

    //  The model properties were accepted, so increase the name index.
    nameIndex++;

    //  Look for a layer format that takes on the task of creating layers.
    LayerNodeFormat layerFormat = FormatPlugin.findFormat(format, LayerNodeFormat.class);

    //  Retrieve the node already in the model tree, or create one if it does not exist.
    ILcdLayerTreeNode node = TeaUtils.findFormatLayer(getLayer(), format);
    // The factory is fetched once and reused below to turn the model into a layer.
    ILcdGXYLayerFactory factory = getLayerFactory();
    if (node == null) {
      // Fallback: wrap the new node's model in a GXY layer and give it the layer label. A null at
      // either step ends the action with a warning. Every failure from here on returns after
      // nameIndex has already been increased.
      node = layerFormat.createLayerNode();
      if (node != null) {
        node = (ILcdLayerTreeNode) format.getGXYLayerFactory().createGXYLayer(node.getModel());
        if (node != null) {
          node.setLabel(layerLabel);
        }
      }
    }
    if (node == null) {
      sLogger.warn("The layer node could not be created.");
      return;
    }

    //  Retrieve the display name
    String displayName = bean.getString("modelDisplayName", modelDisplayName);

    //  Retrieve the model reference.
    ILcdModelReference modelReference = (ILcdModelReference) bean.get("modelReference", null, ILcdModelReference.class);

    //  Create a new model from the back end.
    bean.clear();
    // After the clear, the back end sees only displayName, a different key from modelDisplayName.
    bean.putString("displayName", displayName);
    ILcdModelDescriptor descriptor = backEnd.createLayer(bean);
    ILcdModel model = format.getModelFactory().createModel(descriptor, modelReference);

    if (model == null) {
      sLogger.warn("The model could not be created.");
      return;
    }

    //  Convert the model to a layer.
    ILcdGXYLayer layer = factory.createGXYLayer(model);
    if (layer == null) {
      sLogger.warn("The layer could not be created.");
      return;
    }

    //  Perform additional layer user interface initialization.
    try {
      // An interrupt during setup escapes as a RuntimeException before the layer is stored or
      // added.
      getLucyEnv().getMapManager().getLayerSetup().setupLayer(layer, new CreatedLayerListener(this));
    } catch (InterruptedException ex) {
      throw new RuntimeException(ex);
    }

    // Replaces any earlier link stored under the format's short prefix plus gui.linkedLayer.
    properties.put(format.getShortPrefix() + "gui.linkedLayer", layer, Object.class);
    
    //  Add the layer to the group.
    TeaUtils.addLayerOnEventThread(getLayer(), node, layer);
  }

  /**
   * Return a display name, derived from the model name by adding a number.
   *
   * @return The display name.
   */
  protected String createDisplayName() {
    //  Determine the number to add to the model name.
    int nameCounter = 1;
    // Picks one past the highest taken number in 1..nameIndex; lower gaps are not reused. With
    // template "Layer {0}", nameIndex 3, and "Layer" and "Layer 3" taken, the result is "Layer 4".
    // Number 1 maps to an empty string, and the trim turns "Layer " into "Layer".
    for (int i = 1; i <= nameIndex; i++) {
      if (hasLayerNamed(formatName(nameTemplate, i))) {
        nameCounter = i + 1;
      }
    }

    //  Return the full name.
    return formatName(nameTemplate, nameCounter);
  }

  /**
   * Given the name template, replace a single {0} with the number
   * and return the result.
   *
   * @param aNameTemplate the name template
   * @param aNumber       the number
   * @return the formatted name
   */
  private static String formatName(String aNameTemplate, int aNumber) {
    //  Map index 1 to an empty string, and other indices into the name stem.
    String number = aNumber == 1 ? "" : aNumber + "";

    //  Bracket the number according to the name template.
    String result = MessageFormat.format(aNameTemplate, number);

    //  Return the full name with accidental spaces trimmed off.
    return result.trim();
  }

  /**
   * Return true, if the group already has a layer with the given name.
   *
   * @param aDisplayName the display name
   * @return true if displayname exist, false otherwise
   */
  private boolean hasLayerNamed(String aDisplayName) {
    // Checks every layer label in the bound map component's GXY view. A null label never matches.
    ILcdGXYView view = getLayer().getMainGXYView();
    for (int i = 0; i < view.layerCount(); i++) {
      if (aDisplayName.equals(view.getLayer(i).getLabel())) {
        return true;
      }
    }
    return false;
  }

  /**
   * By default this method calls into the ILcyLucyEnv to retrieve the modelreference
   *
   * @param aBean the destination properties
   * @return true on success, false otherwise
   */
  protected boolean putModelReference(ALcyProperties aBean) {
    // Falls back to TerrainAltitudeProviders.geodeticReference when the environment has no
    // reference. Overrides may return false to cancel creation.
    aBean.put("modelReference", getLucyEnv().getDefaultModelReference() == null ? TerrainAltitudeProviders.geodeticReference : getLucyEnv().getDefaultModelReference(), Object.class);
    return true;
  }

}
