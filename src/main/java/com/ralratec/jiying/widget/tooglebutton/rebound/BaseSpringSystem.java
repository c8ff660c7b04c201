/*
 * Runs a set of springs on a clock supplied by a SpringLooper. When a spring's end value changes,
 * the spring calls activateSpring, which starts the looper if the system was idle. The looper then
 * calls loop with a millisecond time, which advances each moving spring between listener callbacks
 * and stops the looper once all springs are at rest.
 */
package com.ralratec.jiying.widget.tooglebutton.rebound;

import java.util.ArrayList;
import java.util.List;

public class BaseSpringSystem {

  private final SpringLooper mLooper;
  private final List<Spring> mSprings = new ArrayList<Spring>();
  private final List<SpringSystemListener> mListeners = new ArrayList<SpringSystemListener>();
  private long mLastTime;
  private boolean mIdle = true;

  public BaseSpringSystem(SpringLooper looper) {
    mLooper = looper;
    // Back-link so the looper knows which system's loop to call.
    mLooper.mSpringSystem = this;
  }

  public Spring createSpring() {
    Spring spring = new Spring(this);
    mSprings.add(spring);
    return spring;
  }

  public void addListener(SpringSystemListener listener) {
    mListeners.add(listener);
  }

  public boolean getIsIdle() {
    return mIdle;
  }

  void activateSpring(Spring spring) {
    if (mIdle) {
      mIdle = false;
      mLastTime = 0;
      mLooper.start();
    }
  }

  public void loop(long time) {
    // The elapsed milliseconds become seconds: a call 16 ms after the previous one gives 0.016.
    double seconds = (time - mLastTime) / 1000.0;
    mLastTime = time;
    for (SpringSystemListener listener : mListeners) {
      listener.onBeforeIntegrate(this);
    }
    boolean idle = true;
    // Springs already at rest are skipped, so only the springs that moved decide whether the
    // system goes idle.
    for (Spring spring : mSprings) {
      if (!spring.isAtRest()) {
        spring.advance(seconds);
        idle &= spring.isAtRest();
      }
    }
    for (SpringSystemListener listener : mListeners) {
      listener.onAfterIntegrate(this);
    }
    if (idle) {
      mIdle = true;
      mLooper.stop();
    }
  }
}
