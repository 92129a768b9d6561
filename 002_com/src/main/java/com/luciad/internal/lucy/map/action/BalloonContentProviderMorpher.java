package com.luciad.internal.lucy.map.action;

import com.luciad.format.raster.ImageRasterTile;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.SingleLevelRaster;
import com.luciad.internal.lucy.gui.ImageSaveAction;
import com.luciad.internal.lucy.gui.customizer.PropertyRepaintListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.WorldReference;
import com.luciad.shape.point.MutablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.RotatableView;
import com.luciad.view.gxy.ZoomAnchor;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;
import java.beans.Customizer;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image save action for a GXY map view. Besides the image formats, it offers every
 * registered model encoder that can export the current view as a raster model.
 */
final class BalloonContentProviderMorpher extends ImageSaveAction {

  /**
   * Keyed by the identity hash code of a descriptor added in rebuildEncoderEntries, so saveImage
   * finds an encoder only when it is handed that same descriptor instance.
   */
  private final Map<Integer, ILcdModelEncoder> encodersById = new HashMap<Integer, ILcdModelEncoder>();
  private final ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent;
  /**
   * Rebuilt on every chooseFile call; the export task takes the context that is current when the
   * save starts.
   */
  private ILcdModel modelContext;
  /**
   * Formats this action added itself, kept so the next rebuild can remove exactly those and leave
   * the image formats of the superclass alone.
   */
  private final List<SourceDescriptor> addedDescriptors = new ArrayList<SourceDescriptor>();

  public BalloonContentProviderMorpher(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    super(null, aLucyEnv);
    mapComponent = aMapComponent;
  }

  /**
   * Replaces the encoder formats from any earlier rebuild with one format per encoder that can
   * export the current modelContext, so modelContext must be set before this runs.
   */
  private void rebuildEncoderEntries() {
    // If some descriptors have been registered earlier through this method, they need to be removed again.
    for (SourceDescriptor descriptor : addedDescriptors) {
      removeFormat(descriptor);
    }
    // Both collections are cleared only after the old formats are removed, so no stale encoder can
    // match a descriptor from an earlier dialog.
    addedDescriptors.clear();
    encodersById.clear();

    // Add a format entry for every registered model encoder that can export the raster model.
    TLcyCompositeModelEncoder compositeModelEncoder = new TLcyCompositeModelEncoder(application);
    for (int i = 0; i < compositeModelEncoder.getEncoderCount(); i++) {
      ILcdModelEncoder rasterEncoder = compositeModelEncoder.getEncoder(i);
      // The check runs against a fixed path because the user has not picked a file yet.
      if (rasterEncoder.canExport(modelContext, "./temp")) {
        // Descriptors are keyed by their identity hash code.
        SourceDescriptor descriptor = compositeModelEncoder.getDescriptor(i);
        // Same key that saveImage computes from the descriptor the dialog hands back.
        encodersById.put(System.identityHashCode(descriptor), rasterEncoder);

        // Prefer a customizer panel from the composite factory, then a customizer from the customizer provider;
        // otherwise the format is added without customizer.
        CustomizerProvider lucyCustomizerProvider = application.getCompositeCustomizerFactory();
        ModelEncoderContext modelEncoderContext = new ModelEncoderContext(rasterEncoder, modelContext);
        if (new CompositeCustomizerPanelFactory(application).canCreateCustomizerPanel(modelEncoderContext)) {
          ILcyCustomizerPanel customizerPanel = new CompositeCustomizerPanelFactory(application).createCustomizerPanel(modelEncoderContext);
          customizerPanel.setObject(modelEncoderContext);

          // Listen to property changes of the customizer panel.
          customizerPanel.addPropertyChangeListener(new PropertyRepaintListener());

          // get the name of the encoder and apply it to the context menu item.
          String encoderName = (String) customizerPanel.getValue("Name");
          addFormat(descriptor, (Component) customizerPanel, encoderName);
        } else if (lucyCustomizerProvider.supportsObject(rasterEncoder)) {
          // Fall back to a customizer registered with the customizer provider.
          Customizer customizer = lucyCustomizerProvider.createCustomizer(rasterEncoder);
          String encoderName = lucyCustomizerProvider.getDisplayName(rasterEncoder);
          customizer.setObject(rasterEncoder);
          addFormat(descriptor, (Component) customizer, encoderName);
        } else {
          // No customizer available: add the format only.
          addFormat(descriptor);
        }
        // Recorded whichever branch added the format, so every added format is removed on the next
        // rebuild.
        addedDescriptors.add(descriptor);
      }
    }
  }

  @Override
  protected Image createImage() {
    // Snapshot of the map as it is when this is called.
    return MapSnapshot.createSnapshot(mapComponent);
  }

  @Override
  protected void saveImage(File aFile, ActionEvent aActionEvent, SourceDescriptor aSourceDescriptor, Image aImage) {

    // Descriptors not registered by rebuildEncoderEntries miss the map and fall through to the
    // image formats of the superclass.
    Integer formatID = System.identityHashCode(aSourceDescriptor);
    if (encodersById.containsKey(formatID)) {
      ILcdModelEncoder rasterEncoder = encodersById.get(formatID);
      saveWithEncoder(rasterEncoder, aFile, aActionEvent);
    } else {
      super.saveImage(aFile, aActionEvent, aSourceDescriptor, aImage);
    }
  }

  /**
   * Export runs off the calling thread; the task reports success or failure itself.
   */
  private void saveWithEncoder(ILcdModelEncoder aEncoder, File aFile, ActionEvent aActionEvent) {
    // Save the view in a background task.
    SaveViewImageTask task = new SaveViewImageTask(this, modelContext, aEncoder, aFile, aActionEvent);
    task.start();
  }

  /**
   * Builds a model with a single raster element that holds a snapshot of the view, in a grid
   * reference derived from the view's world reference. The raster scale below is view pixels per
   * unit of world area: an 800x600 view over bounds of 400x300 gives 480000 / 120000 = 4.
   */
  private ILcdModel createRasterModel(ILcdGXYView aView) {
    WorldReference viewWorldReference = (WorldReference) aView.getXYWorldReference();

    // Create a grid reference representing the view's reference at the moment the model is created.
    TLcdGridReference gridReference = new TLcdGridReference(viewWorldReference);
    if (aView instanceof RotatableView) {
      // The view rotation is in degrees; the grid reference gets the opposite angle in radians.
      gridReference.setRotation(-Math.toRadians(((RotatableView) aView).getRotation()));
    }

    // Compute the raster bounds based on the view's origin and scale
    ZoomAnchor zoomAnchor = new ZoomAnchor(aView.getViewOrigin(), aView.getWorldOrigin(), aView.getScale(), 0);
    ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
    // Bounds of the whole view rectangle, from (0, 0) to width x height.
    zoomAnchor.viewToWorldBounds(new Rectangle(0, 0, aView.getWidth(), aView.getHeight()), viewBounds);

    // Transform the resulting bounds to a non-rotated bounding box.
    ReferenceTransformation trfo = new ReferenceTransformation(viewWorldReference, gridReference);
    MutablePoint point = new MutablePoint();
    try {
      // If the world origin cannot be transformed, the error is only logged and the translation
      // below uses the point as it stands.
      trfo.transform(aView.getWorldOrigin(), point);
    }
    catch (NotVisibleException e) {
      MapSnapshot.LOGGER.error("TLcdOutOfBoundsException while converting a point between rotated and normal world reference");
    }

    // Correct the translation between the unrotated and rotated bounds.
    viewBounds.translate2D(point.getX() - aView.getWorldOrigin().getX(), point.getY() - aView.getWorldOrigin().getY());

    //Construct the actual model
    TLcdVectorModel model = new TLcdVectorModel(gridReference);
    // The source name is empty because this model is not read from a file.
    model.setModelDescriptor(new RasterModelDescriptor("", "Raster model constructed from GXYView", "Raster"));

    // Wrap the image so it can be used as a raster tile.
    RenderedImage rasterImage = toRenderedImage(createImage());
    ImageRasterTile lcdImage = new ImageRasterTile(rasterImage);

    // Pixel density of the raster: view pixels per unit of world area.
    double rasterScale = (aView.getWidth() * aView.getHeight()) / (viewBounds.getWidth() * viewBounds.getHeight());

    // finally, provide this image as the model's only element.
    model.addElement(new SingleLevelRaster(
        viewBounds,
        new ILcdTile[][]{{lcdImage}},
        rasterScale,
        0,
        null), 2);
    return model;
  }

  @Override
  protected EntryAccessors<File> chooseFile(ActionEvent aActionEvent) {
    // Prepare the model and register the available model encoders before superclass handling the file-chooser and tasks.
    modelContext = createRasterModel(mapComponent.getMainView());
    // The model has to exist first because the rebuild tests each encoder against it, and both
    // steps must happen before the superclass shows the dialog with the formats.
    rebuildEncoderEntries();
    return super.chooseFile(aActionEvent);
  }
}
