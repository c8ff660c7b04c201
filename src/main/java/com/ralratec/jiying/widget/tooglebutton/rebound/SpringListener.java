package com.ralratec.jiying.widget.tooglebutton.rebound;

/**
 * A SpringListener is called for significant spring lifecycle events.
 */
public interface SpringListener {
  /**
   * Each callback receives the spring whose state produced the event.
   */
  void onSpringUpdate(Spring spring);
  void onSpringAtRest(Spring spring);
  void onSpringActivate(Spring spring);
  void onSpringEndStateChange(Spring spring);
}
