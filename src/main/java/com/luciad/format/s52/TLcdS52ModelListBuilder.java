package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57ObjectClassMap;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.internal.format.s52.TLinBoundsCachingModelList;
import com.luciad.internal.format.s57.S57ModelContainer;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Builds S-52 model lists from S-57 models. For an S-57 catalogue, each cell is wrapped in a
 * model that is decoded on demand.
 */
public class TLcdS52ModelListBuilder {

  private ILcdS57ObjectClassMap s57ObjectClassMap;
  private ILcdS57AttributeClassMap s57AttributeClassMap;
  private ILcdS52Symbology s52Symbology;
  private ILcdS52ConditionalSymbology conditionalSymbology;
  private TLcdS52DisplaySettings displaySettings;
  private boolean includeSoundings = true;

  public TLcdS52ModelListBuilder() {
    this(new TLcdS52DisplaySettings());
  }

  /**
   * Create a new instance of this model list builder with the given feature display settings.
   *
   * @param aDisplaySettings Display settings to use during symbolization.
   */
  public TLcdS52ModelListBuilder(TLcdS52DisplaySettings aDisplaySettings) {
    // The display settings reach only the default conditional symbology. One set later with
    // setS52ConditionalSymbology does not get them from here.
    conditionalSymbology = new TLcdS52ConditionalSymbology(aDisplaySettings);
    displaySettings = aDisplaySettings;
  }

  public TLcdS52DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  public void setS57ObjectClassMap(ILcdS57ObjectClassMap aS57ObjectClassMap) {
    s57ObjectClassMap = aS57ObjectClassMap;
    conditionalSymbology.setS57ObjectClassMap(s57ObjectClassMap);
  }

  public ILcdS57ObjectClassMap getS57ObjectClassMap() {
    return s57ObjectClassMap;
  }

  public void setS57AttributeClassMap(ILcdS57AttributeClassMap aS57AttributeClassMap) {
    s57AttributeClassMap = aS57AttributeClassMap;
    conditionalSymbology.setS57AttributeClassMap(s57AttributeClassMap);
  }

  public ILcdS57AttributeClassMap getS57AttributeClassMap() {
    return s57AttributeClassMap;
  }

  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    s52Symbology = aS52Symbology;
    conditionalSymbology.setS52Symbology(s52Symbology);
  }

  public ILcdS52Symbology getS52Symbology() {
    return s52Symbology;
  }

  /**
   * Only the S-52 symbology is pushed into the new conditional symbology. Set it before the class
   * maps so that they reach it too.
   */
  public void setS52ConditionalSymbology(ILcdS52ConditionalSymbology aS52ConditionalSymbology) {
    conditionalSymbology = aS52ConditionalSymbology;
    conditionalSymbology.setS52Symbology(s52Symbology);
  }

  public ILcdS52ConditionalSymbology getS52ConditionalSymbology() {
    return conditionalSymbology;
  }

  public boolean isIncludeSoundings() {
    return includeSoundings;
  }

  /**
   * Set if the sounding symbols must be included in the built models.
   * <p/>
   * By default the flag is set to <code>true</code>.
   *
   * @param aIncludeSoundings The flag (default = <code>true</code>) which controls the inclusion of the soundings.
   */
  public void setIncludeSoundings(boolean aIncludeSoundings) {
    includeSoundings = aIncludeSoundings;
  }

  /**
   * Builds the S-52 model list for the given S-57 model.
   *
   * @param aS57Model the model to convert
   * @return the S-52 model list for the given <code>ILcdModel</code>.
   */
  public TLcd2DBoundsIndexedModelList buildModelList(ILcdModel aS57Model) {
    // Each call takes a snapshot of the current settings. Setters called later do not reach models
    // already built, except through the shared conditional symbology object.
    PriorityModelListBuilder priorityBuilder = new PriorityModelListBuilder();
    priorityBuilder.setS57ObjectClassMap(s57ObjectClassMap);
    priorityBuilder.setS57AttributeClassMap(s57AttributeClassMap);
    priorityBuilder.setS52Symbology(s52Symbology);
    priorityBuilder.setS52ConditionalSymbology(conditionalSymbology);
    priorityBuilder.setIncludeSoundings(includeSoundings);

    // A catalogue is taken to be a list of level lists, each holding bounds-indexed cell models.
    // Any other layout fails with ClassCastException.
    if (aS57Model.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor) {
      TLcd2DBoundsIndexedModelList s52Model = new TLinBoundsCachingModelList(aS57Model.getModelDescriptor());

      for (int i = 0; i < ((TLcdModelList) aS57Model).getModelCount(); i++) {
        TLcdModelList levelModel = (TLcdModelList) ((TLcdModelList) aS57Model).getModel(i);
        TLcd2DBoundsIndexedModelList s52LevelModel = new TLinBoundsCachingModelList(levelModel.getModelDescriptor());

        for (int j = 0; j < levelModel.getModelCount(); j++) {
          ILcdModel cellModel = levelModel.getModel(j);
          // Cells are not converted here. Each container decodes its cell through the priority
          // builder only when asked, using the cell's bounds and the catalogue's reference.
          S57ModelContainer softModel = new S57ModelContainer(cellModel.getModelDescriptor().getSourceName(),
                                                              new S57ModelDecoder(priorityBuilder, cellModel),
                                                              aS57Model.getModelReference(),
                                                              ((ILcd2DBoundsIndexedModel) cellModel).getBounds());
          // The cell's descriptor is set up front, before any decoding.
          softModel.setAnticipatedModelDescriptor(cellModel.getModelDescriptor());
          // The filter decides, object by object, which cell in this level list holds it.
          s52LevelModel.addModel(softModel, new SoftModelFilter(softModel));
        }

        s52Model.addModel(s52LevelModel);
      }

      return s52Model;
    }

    return priorityBuilder.buildModelList(aS57Model);
  }

  private static class SoftModelFilter implements ILcdFilter {

    private S57ModelContainer softModel;

    private SoftModelFilter(S57ModelContainer aModel) {
      softModel = aModel;
    }

    @Override
    public boolean accept(Object aObject) {
      // Returns false for every object while the cell is not loaded, so a query never forces
      // decoding.
      try {
        // Avoid triggering model loading if model is not cached.
        if (softModel.loadModel(false) == null) {
          return false;
        }
        // If possible, filter away all objects outside the softModel's bounds.
        if (aObject instanceof ILcdBounded && !softModel.getBounds().interacts2D(((ILcdBounded) aObject).getBounds())) {
          return false;
        }
        // Finally, return true only if the model in fact contains the given object.
        for (Enumeration elements = softModel.elements(); elements.hasMoreElements(); ) {
          if (elements.nextElement() == aObject) {
            return true;
          }
        }
        return false;
      } catch (IOException e) {
        // accept cannot throw a checked exception, so an I/O failure surfaces unchecked.
        throw new IllegalStateException(e);
      }
    }
  }

  private static class S57ModelDecoder implements ILcdModelDecoder {

    private ILcdModel sourceModel;
    private PriorityModelListBuilder listBuilder;

    private S57ModelDecoder(PriorityModelListBuilder aModelListBuilder, ILcdModel aSourceModel) {
      listBuilder = aModelListBuilder;
      sourceModel = aSourceModel;
    }

    /**
     * Any source name is accepted and ignored. decode always converts the one cell model given at
     * construction.
     */
    @Override
    public boolean canDecodeSource(String aSourceName) {
      return true;
    }

    @Override
    public String getDisplayName() {
      return "S-57";
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      return listBuilder.buildModelList(sourceModel);
    }

  }

}
