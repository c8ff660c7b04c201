package com.ralratec.jiying.widget.tooglebutton.rebound;

/**
 * A spring looper implementation whose loop integration time is set explicitly through
 * a call to the {@link #step}.
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  @Override
  public void start() {
    mStarted = true;
    // Simulated time restarts at zero on every start.
    mLastTime = 0;
  }

  /**
   * Advances the spring system by the given time step and returns whether it is idle.
   */
  public boolean step(long timeStep) {
    // Before start, or with no attached system, time does not advance and false is returned.
    if (!(mSpringSystem != null && mStarted)) {
      return false;
    }
    long time = mLastTime + timeStep;
    mSpringSystem.loop(time);
    mLastTime = time;
    return mSpringSystem.getIsIdle();
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
