package com.luciad.lucy.addons.comparison;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.util.DefaultProperties;
import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.format.PropertiesFormat;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceDecodeException;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Class responsible for storing comparisonPanel
 * manager layout in the workspace
 */
final class ComparisonStateCodec extends ALcyWorkspaceCodecDelegate {

  private static final String APPLICATION_PANE_KEY = "applicationPane";
  private final String uid;
  private static final String DOMAIN_OBJECTS_KEY = "domainObjects";
  private static final String MODELS_KEY = "models";
  private static final String LAYERS_KEY = "layers";
  private static final String VIEWS_KEY = "views";
  private final ComparisonPanel source;
  private final String prefix;

  ComparisonStateCodec(String aPrefix, String aUID, ComparisonPanel aSource) {
    uid = aUID;
    source = aSource;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncode(final ALcyWorkspaceCodec aCodec) {
    // Array holder lets the callback set a result read back after invokeAndWait; a local can't be
    // assigned from the anonymous class.
    final boolean[] retval = new boolean[]{false};
    // Pane state is read on the event dispatch thread; invokeAndWait blocks until the check is
    // done, so the result is set before it is returned.
    TLcdAWTUtil.invokeAndWait(new Callable<Void>() {
      public Void call() {
        retval[0] = source.isApplicationPaneActive() && aCodec.canReferenceObject(source.getApplicationPane());
        return null;
      }
    });

    return retval[0];
  }

  @Override
  public void encode(final ALcyWorkspaceCodec aCodec, OutputStream aOutputStream) throws IOException {
    DefaultProperties props = new DefaultProperties();
    Callable<Void> encodeTask = new Callable<Void>() {
      public Void call() throws IOException {
        writeState(aCodec, props);
        return null;
      }
    };

    // State is gathered on the event dispatch thread, but the properties are written to the stream
    // afterwards on the calling thread.
    TLcdAWTUtil.invokeAndWait(encodeTask);

    new PropertiesFormat().write(props, aOutputStream);
  }

  /**
   * Tries to write the layout of this panes manager to the given workspace
   * @param aCodec               Workspace codec
   * @param aProperties Place where layout attributes can be stored
   * @throws IOException exception thrown during writing layout information
   */
  private void writeState(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) throws IOException {
    //first check if applicationpane is active
    if (!source.isApplicationPaneActive()) {
      return;
    }
    ApplicationPane apppane = source.getApplicationPane();
    //check if this pane can be referenced. If not, do not write properties
    if (!aCodec.canEncodeReference(apppane)) {
      return;
    }
    // Written first, so a workspace with items always also holds the pane reference that readState
    // checks.
    aProperties.putString(prefix + APPLICATION_PANE_KEY,
                          aCodec.encodeReference(apppane));

    //get all the current items
    List<DomainObjectContext> items = source.getItems();
    // The four lists stay index-aligned: entry i of each belongs to the same item, which readState
    // relies on.
    List<String> domainobjects = new ArrayList<String>(items.size());
    List<String> models = new ArrayList<String>(items.size());
    List<String> layers = new ArrayList<String>(items.size());
    List<String> views = new ArrayList<String>(items.size());

    //iterate over all items in the pane. For all items, store a
    //reference to the items domainobject, model, layer, and view
    for (DomainObjectContext item : items) {
      String domainobject = null;
      String model = null;
      String layer = null;
      String view = null;

      Object obj = item.getDomainObject();
      ILcdModel mod = item.getModel();
      ILcdLayer lay = item.getLayer();
      ILcdView vie = item.getView();
      //if anything can't be referenced, skip the entire item
      if (aCodec.canEncodeReference(obj, mod)) {
        domainobject = aCodec.encodeReference(obj, mod);
      }
      if (aCodec.canEncodeReference(mod)) {
        model = aCodec.encodeReference(mod);
      }
      if (aCodec.canEncodeReference(lay)) {
        layer = aCodec.encodeReference(lay);
      }
      if (aCodec.canEncodeReference(vie)) {
        view = aCodec.encodeReference(vie);
      }
      // An item is stored only if all four references encoded; a partial item would break the
      // index alignment of the lists.
      if ((domainobject != null) && (model != null) && (layer != null) && (view != null)) {
        domainobjects.add(domainobject);
        models.add(model);
        layers.add(layer);
        views.add(view);
      }
    }
    //if any item could be referenced, write the referenced items to the properties
    if (!domainobjects.isEmpty()) {

      aProperties.putStringArray(prefix + DOMAIN_OBJECTS_KEY,
                             domainobjects.toArray(new String[domainobjects.size()]));
      aProperties.putStringArray(prefix + MODELS_KEY,
                             models.toArray(new String[models.size()]));
      aProperties.putStringArray(prefix + LAYERS_KEY,
                             layers.toArray(new String[layers.size()]));
      aProperties.putStringArray(prefix + VIEWS_KEY,
                             views.toArray(new String[views.size()]));
    }
  }

  @Override
  public void decode(final ALcyWorkspaceCodec aCodec, InputStream aInputStream) throws IOException, WorkspaceDecodeException {
    // The stream is parsed on the calling thread; only the pane update runs on the event dispatch
    // thread.
    final ALcyProperties props = new PropertiesFormat().read(aInputStream);
    TLcdAWTUtil.invokeAndWait(new PaneRestoreTask(this, aCodec, props));
  }

  /**
   * Tries to apply the layout of the given workspace to this panes manager
   * @param aCodec               Workspace codec
   * @param aProperties Place where to retrieve layout information
   * @throws IOException exception thrown during reading layout information
   */
  final void readState(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) throws IOException {
    //first remove available items (if any)
    clearPanes();
    //retrieve the corresponding applicationpane
    String applicationpanekey = aProperties.getString(prefix + APPLICATION_PANE_KEY, null);
    if (applicationpanekey == null) {
      return;
    }
    ApplicationPane apppane = (ApplicationPane) aCodec.decodeReference(applicationpanekey);
    // State only applies to the pane this codec belongs to; a reference that resolves to another
    // pane is ignored.
    if ((apppane == null) || (apppane != source.getApplicationPane())) {
      return;
    }
    //retrieve all the encoded domainobjects, models, layers, and views
    String[] domainobjects = aProperties.getStringArray(prefix + DOMAIN_OBJECTS_KEY, new String[0]);
    String[] models = aProperties.getStringArray(prefix + MODELS_KEY, new String[0]);
    String[] layers = aProperties.getStringArray(prefix + LAYERS_KEY, new String[0]);
    String[] views = aProperties.getStringArray(prefix + VIEWS_KEY, new String[0]);
    //if something is off with the number of items in the lists, just return
    if ((domainobjects.length != models.length) || (models.length != layers.length) || (layers.length != views.length)) {
      return;
    }
    //for each entry in the arrays, attempt to restore the item
    for (int i = 0; i < domainobjects.length; i += +1) {
      Object domainobj = aCodec.decodeReference(domainobjects[i]);
      ILcdModel mod = (ILcdModel) aCodec.decodeReference(models[i]);
      ILcdLayer lay = (ILcdLayer) aCodec.decodeReference(layers[i]);
      ILcdView view = (ILcdView) aCodec.decodeReference(views[i]);
      //if all references were found, add them to the pane
      if ((domainobj != null) && (mod != null) && (lay != null) && (view != null)) {
        DomainObjectContext item = new DomainObjectContext(domainobj, mod, lay, view);
        source.addItem(item);
      }
    }
  }

  /**
   * Removes all existing panes from this pane manager
   */
  private void clearPanes() {
    // Iterates over a copy because removeItem changes the list being walked.
    for (DomainObjectContext item : new ArrayList<DomainObjectContext>(source.getItems())) {
      source.removeItem(item);
    }

  }
}
