/*
 * Builds default camera path model descriptors, numbering them with a counter kept per factory
 * instance.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.lucy.model.ModelDescriptorFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelDescriptor;

import java.text.MessageFormat;

class CameraPathModelDescriptorFactory extends ModelDescriptorFactory {

  private int modelCount;

  final CameraPathFormat format;

  CameraPathModelDescriptorFactory(CameraPathFormat aFormat) {
    format = aFormat;
  }

  public String getDisplayName() {
    return Language.getString("Camera path");
  }

  public ILcdModelDescriptor createDefaultModelDescriptor() {
    // Pre-increment makes the first name "Camera path (1)", and the same number goes into the
    // descriptor. MessageFormat groups digits by locale, so in an English locale the thousandth
    // model shows as "1,000".
    String displayName = MessageFormat.format(Language.getString("Camera path ({0})"), ++modelCount);
    return new CameraPathModelDescriptor("", "", displayName, modelCount);
  }
}
