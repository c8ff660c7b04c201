package com.ralratec.jiying.widget.tooglebutton.rebound;

/**
 * Drives a spring system's loop; the system starts it when a spring activates and stops it once
 * every spring is at rest.
 */
public abstract class SpringLooper {

  /**
   * Set by the BaseSpringSystem constructor, and null until a system is built with this looper.
   */
  protected BaseSpringSystem mSpringSystem;

  public abstract void start();

  public abstract void stop();
}
