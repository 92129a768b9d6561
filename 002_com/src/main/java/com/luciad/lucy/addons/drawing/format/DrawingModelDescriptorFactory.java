/*
 * Creates descriptors for new, empty drawing models. Each descriptor gets a numbered display name,
 * an empty source name and one property for each default feature of the owning format.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.lucy.model.DefaultModelDescriptorFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDescriptor;

import java.text.MessageFormat;

class DrawingModelDescriptorFactory extends DefaultModelDescriptorFactory {

  /**
   * Counts per factory instance: the first descriptor uses 1, the next 2, and so on, because the
   * value is read before it is incremented.
   */
  private int displayCounter = 1;

  final DrawingFileFormat owner;

  DrawingModelDescriptorFactory(DrawingFileFormat aFileFormat) {
    owner = aFileFormat;
  }

  @Override
  public String getDisplayName() {
    return Language.getString("Drawing");
  }

  @Override
  public ILcdModelDescriptor createDefaultModelDescriptor() {
    String modelDisplayName = MessageFormat.format(Language.getString("Drawing ({0})"), new Object[]{Integer.valueOf(displayCounter++)});
    DrawingModelDescriptorBuilder modelDescriptor = new DrawingModelDescriptorBuilder(owner.addOn.getShortPrefix(), owner.addOn.getPreferences());
    modelDescriptor.setSourceName("");
    modelDescriptor.setDisplayName(modelDisplayName);

    // Relies on defaultFeatureClasses being at least as long as defaultFeatureNames, which
    // initDefaultFeatures ensures by sizing both the same.
    for (int i = 0; i < owner.defaultFeatureNames.length; i++) {
      modelDescriptor.addProperty(owner.defaultFeatureNames[i], owner.defaultFeatureClasses[i]);
    }
    return modelDescriptor.createDescriptor();
  }

}
