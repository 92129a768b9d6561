/*
 * Maps a model to an integer content type by searching the lower-cased name read from its
 * descriptor for fixed substrings; the class holds no state, so one shared instance is exposed.
 */
package com.luciad.internal.lucy.format;

/**
 * Guesses the content type of a model from a name in its database model descriptor.
 */
public class ContentTypeResolver implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  public static final ContentTypeResolver INSTANCE = new ContentTypeResolver();

  private ContentTypeResolver() {
  }

  @Override
  public int getModelContentType(com.luciad.model.ILcdModel aModelContext) {
    // The descriptor must be a database f, because the cast here is unchecked.
    String modelName = ((com.luciad.format.database.f) aModelContext.getModelDescriptor()).RV();
    if (modelName == null) {
      modelName = "";
    } else {
      modelName = modelName.toLowerCase();
    }
    // The checks run in the order point, line, polygon, area, so "pointline" yields 5; "polygon"
    // and "area" both yield 3, and any other name, including a null one, yields 2.
    if (modelName.matches(".*point.*")) {
      return 5;
    } else if (modelName.matches(".*line.*")) {
      return 4;
    } else if (modelName.matches(".*polygon.*")) {
      return 3;
    } else if (modelName.matches(".*area.*")) {
      return 3;
    } else {
      return 2;
    }
  }
}
