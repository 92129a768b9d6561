package com.luciad.view.lightspeed;

/**
 * Counts the views that share the pbuffer of {@link ViewFactory}, and destroys that pbuffer when the last one is destroyed.
 */
class ContextSharingManager implements ViewAttachListener {

  int shareCount = 0;
  private final Object countLock = new Object();

  public void acquire() {
    synchronized (countLock) {
      shareCount++;
    }
  }

  @Override
  public void onAttach(ILspView view) {
    synchronized (countLock) {
      // Called once per destroyed sharing view. At zero, the pbuffer is destroyed and cleared so
      // the next sharing view creates a new one.
      shareCount--;
      if (shareCount == 0) {
        if (ViewFactory.sharedPbuffer != null) {
          ViewFactory.sharedPbuffer.destroy();
        }
        ViewFactory.clearSharedPbuffer();
      }
    }
  }
}
