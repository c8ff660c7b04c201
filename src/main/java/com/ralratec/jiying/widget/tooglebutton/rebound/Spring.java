/*
 * Integrates a damped spring with tension 230 and friction 22, in steps of at most a millisecond.
 * setEndValue moves the target and wakes the owning system. advance, called from the system's
 * loop, moves the value toward the target and tells listeners.
 */
package com.ralratec.jiying.widget.tooglebutton.rebound;

import java.util.ArrayList;
import java.util.List;

/**
 * A damped spring pulling its value towards the end value.
 */
public class Spring {

  private static final double STEP = 0.001;
  /**
   * A spring counts as at rest only when both its speed and its distance to the end value are
   * under this.
   */
  private static final double REST_THRESHOLD = 0.005;

  private final BaseSpringSystem mSpringSystem;
  private final List<SpringListener> mListeners = new ArrayList<SpringListener>();
  private double mTension = 230;
  private double mFriction = 22;
  private double mValue;
  private double mVelocity;
  private double mEndValue;

  Spring(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public Spring addListener(SpringListener listener) {
    mListeners.add(listener);
    return this;
  }

  public double getCurrentValue() {
    return mValue;
  }

  public Spring setEndValue(double endValue) {
    // Setting the same end value again does nothing, so no callbacks fire and the system is not
    // woken.
    if (endValue == mEndValue) {
      return this;
    }
    boolean wasAtRest = isAtRest();
    mEndValue = endValue;
    for (SpringListener listener : mListeners) {
      listener.onSpringEndStateChange(this);
    }
    if (wasAtRest) {
      for (SpringListener listener : mListeners) {
        listener.onSpringActivate(this);
      }
    }
    mSpringSystem.activateSpring(this);
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(mVelocity) < REST_THRESHOLD && Math.abs(mEndValue - mValue) < REST_THRESHOLD;
  }

  void advance(double seconds) {
    for (double t = 0; t < seconds; t += STEP) {
      double step = Math.min(STEP, seconds - t);
      // Velocity is updated first, and the new velocity then moves the value. From value 0,
      // velocity 0 and end 1, the first millisecond gives velocity 0.23 and value 0.00023.
      mVelocity += (mTension * (mEndValue - mValue) - mFriction * mVelocity) * step;
      mValue += mVelocity * step;
    }
    // Snaps to the exact end value once inside the threshold, so listeners told of rest see the
    // end value itself.
    if (isAtRest()) {
      mValue = mEndValue;
      mVelocity = 0;
    }
    for (SpringListener listener : mListeners) {
      listener.onSpringUpdate(this);
    }
    if (isAtRest()) {
      for (SpringListener listener : mListeners) {
        listener.onSpringAtRest(this);
      }
    }
  }
}
