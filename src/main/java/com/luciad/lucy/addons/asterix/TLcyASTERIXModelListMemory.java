/*
 * Gives the workspace a stable identity for each ASTERIX sub-model so a saved model list can be
 * restored after reloading. Each sub-model is identified by category number, UAP kind and model
 * type. Saved positions are remapped so models of categories outside a fixed list are not counted,
 * and reloads go through the registered ASTERIX decoder.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXCategory;
import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.workspace.ModelListMemory;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extension of the default {@link ModelListMemory}, for ASTERIX models and data sources.
 */
class TLcyASTERIXModelListMemory extends ModelListMemory<TLcdASTERIXDataSource, ILcyASTERIXModelDecoder<?>, TLcyASTERIXModelListMemory.ASTERIXInfo> {

  /**
   * Only models of these categories get a workspace index; each model of another category before a
   * given model lowers that model's index by one.
   */
  private static final List<Integer> supportedCategoryNumbers = Arrays.asList(1, 30, 48, 62, 244);

  TLcyASTERIXModelListMemory(TLcyWorkspaceManager aWorkspaceManager) {
    super(aWorkspaceManager);
  }

  @Override
  protected ASTERIXInfo computeChildIdentifier(ILcdModel aSubModel, ILcdModelContainer aModelContainer, int aModelInContainerIndex, ASTERIXInfo aParentIdentificationOrNull, TLcdASTERIXDataSource aSourceName) {
    ILcdModelDescriptor modelDescriptor = aSubModel.getModelDescriptor();
    if (modelDescriptor instanceof ALcdASTERIXModelDescriptor) {
      ALcdASTERIXModelDescriptor asterixModelDescriptor = (ALcdASTERIXModelDescriptor) modelDescriptor;
      ALcdASTERIXCategory category = asterixModelDescriptor.getCategory();
      int categoryNumber = category.getCategoryNumber();
      String uapName = DataSourceCodec.getUapKind(asterixModelDescriptor);
      String modelType = determineModelType(aSubModel);
      return new ASTERIXInfo(categoryNumber, uapName, modelType);
    } else {
      throw new IllegalArgumentException("This model list memory can only handle ASTERIX models");
    }
  }

  @Override
  protected List<Integer> adjustIndices(List<Integer> aCurrentIndices, ILcdModel aSubModel, ILcdModelContainer aModelContainer) {
    if (aCurrentIndices.size() > 1) {
      return null;
    }

    int currentIndex = aCurrentIndices.get(0);

    // categories can sometimes be disabled, so this index in the workspace
    // will not be possible anymore

    int indexBeforeWorkspaceFix = computeWorkspaceIndex(aModelContainer, currentIndex);

    if (indexBeforeWorkspaceFix < 0) {
      return null;
    }

    ArrayList<Integer> updatedList = new ArrayList<Integer>();
    updatedList.add(indexBeforeWorkspaceFix);

    return updatedList;
  }

  /**
   * With categories [48, 21, 62] and index 2, one model of an unsupported category precedes it, so
   * the result is 1; for index 1 (category 21) the result is -1.
   */
  private int computeWorkspaceIndex(ILcdModelContainer aModelList, int aCurrentIndex) {

    ILcdModel subModel = aModelList.getModel(aCurrentIndex);
    ALcdASTERIXModelDescriptor descriptor = (ALcdASTERIXModelDescriptor) subModel.getModelDescriptor();
    if (!supportedCategoryNumbers.contains(descriptor.getCategory().getCategoryNumber())) {
      return -1;
    }

    int layersWithNewCategories = 0;

    for (int i = 0; i < aCurrentIndex; i++) {
      ILcdModel model = aModelList.getModel(i);
      ALcdASTERIXModelDescriptor asterixModelDescriptor = (ALcdASTERIXModelDescriptor) model.getModelDescriptor();
      int categoryNumber = asterixModelDescriptor.getCategory().getCategoryNumber();

      if (!supportedCategoryNumbers.contains(categoryNumber)) {
        layersWithNewCategories++;
      }
    }

    return aCurrentIndex - layersWithNewCategories;
  }

  /**
   * The checks run in a fixed order and the first match wins, so a model that passes both the
   * trajectory and track checks is typed "trajectory".
   */
  private String determineModelType(ILcdModel aModel) {
    String type;
    if (AsterixModelFilters.isTrajectoryModel(aModel)) {
      type = "trajectory";
    } else if (AsterixModelFilters.isPlotModel(aModel)) {
      type = "plot";
    } else if (AsterixModelFilters.isWeatherModel(aModel)) {
      type = "weatherPicture";
    } else if (AsterixModelFilters.isRadarVideoModel(aModel)) {
      type = "radarVideo";
    } else if (AsterixModelFilters.isTrackModel(aModel)) {
      type = "track";
    } else {
      throw new IllegalArgumentException("Model does not contain recognized ASTERIX elements");
    }

    return type;
  }

  @Override
  protected ILcdModel loadModel(TLcdASTERIXDataSource aSourceName) throws IOException {
    return getModelDecoder().decodeSource(aSourceName);
  }

  /**
   * Value key compared on all three fields; uapName may be null, and modelType is expected to be
   * non-null.
   */
  public static class ASTERIXInfo {
    private final int categoryNumber;
    private final String uapName;
    private final String modelType;

    ASTERIXInfo(int aCategoryNumber, String aUAPName, String aModelType) {
      categoryNumber = aCategoryNumber;
      uapName = aUAPName;
      modelType = aModelType;
    }

    int getCategoryNumber() {
      return categoryNumber;
    }

    String getUapName() {
      return uapName;
    }

    public String getModelType() {
      return modelType;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ASTERIXInfo that = (ASTERIXInfo) o;

      if (categoryNumber != that.categoryNumber) return false;
      //noinspection SimplifiableIfStatement
      if (!modelType.equals(that.modelType)) return false;
      return uapName == null ? that.uapName == null : uapName.equals(that.uapName);

    }

    @Override
    public int hashCode() {
      // Consistent with equals: a null uapName adds 0, and modelType.hashCode() requires a
      // non-null type.
      int result = categoryNumber;
      result = 31 * result + (uapName != null ? uapName.hashCode() : 0);
      result = 31 * result + modelType.hashCode();
      return result;
    }
  }
}
