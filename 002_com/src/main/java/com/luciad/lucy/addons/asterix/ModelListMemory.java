/*
 * Describes and reloads the ASTERIX models kept in a model list. Each model becomes a
 * ModelListEntry holding its category, kind and model type. Reloading a data source goes through
 * the ASTERIX model decoder. The untyped overrides only cast their arguments and forward them to
 * the typed createEntry and loadModel. Index remapping counts only models whose category is in a
 * fixed supported set.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Model list memory for the ASTERIX models of this add-on.
 */
class ModelListMemory
    extends com.luciad.internal.lucy.p.h {

  /**
   * Categories that count when indices are remapped; a model of any other category is skipped.
   */
  private static final List<Integer> SUPPORTED_CATEGORIES = Arrays.asList(1, 30, 48, 62, 244);

  ModelListMemory(com.luciad.lucy.c.q aCodecRegistry) {
    super(aCodecRegistry);
  }

  protected ModelListEntry createEntry(com.luciad.model.ILcdModel aModel, com.luciad.model.o aModelList, int aIndex, ModelListEntry aPreviousEntry, TLcdASTERIXDataSource aDataSource) {
    if (aModel.getModelDescriptor() instanceof com.luciad.format.asterix.e descriptor) {
      int category = descriptor.HV().HM();
      String format = DescriptorKinds.getKind(descriptor);
      String type = describeModel(aModel);
      return new ModelListEntry(category, format, type);
    } else {
      throw new IllegalArgumentException("This model list memory can only handle ASTERIX models");
    }

  }

  @Override
  protected List a(List aSupportedEntries, com.luciad.model.ILcdModel aModel, com.luciad.model.o aModelList) {
    // Only a single index can be remapped; for more than one entry, or for an unsupported
    // category, null is returned.
    if (aSupportedEntries.size() > 1) {
      return null;
    }
    int supported = findSupportedIndex(aModelList, (Integer) aSupportedEntries.get(0));
    if (supported >= 0) {
      ArrayList res = new ArrayList();
      res.add(supported);
      return res;
    }
    return null;
  }

  private int findSupportedIndex(com.luciad.model.o aModelList, int aIndex) {
    final com.luciad.format.asterix.e modelDescriptor = (com.luciad.format.asterix.e) aModelList.getModel(aIndex).getModelDescriptor();
    final int thisCategory = modelDescriptor.HV().HM();
    if (!SUPPORTED_CATEGORIES.contains(thisCategory)) {
      return -1;
    }
    int unsupported = 0;
    // Each unsupported model before aIndex shifts the result down by one. For example, categories
    // [48, 21, 62] with aIndex 2 give 2 - 1 = 1.
    for (int i = 0; i < aIndex; i++) {
      final int unsupportedCategory =
          ((com.luciad.format.asterix.e) aModelList.getModel(i).getModelDescriptor()).HV().HM();
      if (!SUPPORTED_CATEGORIES.contains(unsupportedCategory)) {
        unsupported++;
      }
    }

    return aIndex - unsupported;
  }

  private String describeModel(com.luciad.model.ILcdModel aModel) {
    // plot models are checked before track models
    String res;
    // The first check in this order that accepts the model decides the label, so a model that
    // several checks accept gets the earliest one.
    if (com.luciad.internal.lucy.addons.asterix.c.dp(aModel)) {
      res = "trajectory";
    } else if (com.luciad.internal.lucy.addons.asterix.c.dv(aModel)) {
      res = "plot";
    } else if (com.luciad.internal.lucy.addons.asterix.c.du(aModel)) {
      res = "weatherPicture";
    } else if (com.luciad.internal.lucy.addons.asterix.c.dw(aModel)) {
      res = "radarVideo";
    } else if (com.luciad.internal.lucy.addons.asterix.c.dn(aModel)) {
      res = "track";
    } else if (com.luciad.internal.lucy.addons.asterix.c.dy(aModel)) {
      res = "radarServiceMessage";
    } else {
      throw new IllegalArgumentException("Model does not contain recognized ASTERIX elements");
    }
    return res;
  }

  protected com.luciad.model.ILcdModel loadModel(TLcdASTERIXDataSource aDataSource) throws IOException {
    // The result of dVb() is cast to ILcyASTERIXModelDecoder, so it must implement that interface.
    return ((ILcyASTERIXModelDecoder) dVb()).decodeModel(aDataSource);
  }

  @Override
  protected com.luciad.model.ILcdModel jI(Object aDataSource) throws IOException {
    return loadModel((TLcdASTERIXDataSource) aDataSource);
  }

  @Override
  protected Object a(com.luciad.model.ILcdModel aModel, com.luciad.model.o aModelList, int aIndex, Object aPreviousEntry, Object aDataSource) {
    return createEntry(aModel, aModelList, aIndex, (ModelListEntry) aPreviousEntry, (TLcdASTERIXDataSource) aDataSource);
  }

}
