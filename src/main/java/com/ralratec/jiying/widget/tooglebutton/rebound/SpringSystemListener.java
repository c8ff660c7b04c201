package com.ralratec.jiying.widget.tooglebutton.rebound;

/**
 * SpringSystemListeners are called back by a SpringSystem on spring system
 * lifecycle events.
 */
public interface SpringSystemListener {
  /**
   * Called around each integration pass, with the system being stepped.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);
  void onAfterIntegrate(BaseSpringSystem springSystem);
}
