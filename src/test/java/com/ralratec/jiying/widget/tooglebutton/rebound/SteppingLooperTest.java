package com.ralratec.jiying.widget.tooglebutton.rebound;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SteppingLooperTest {

    @Test
    public void springSettlesAtItsEndValueStepByStep() {
        SteppingLooper looper = new SteppingLooper();
        BaseSpringSystem system = new BaseSpringSystem(looper);
        final List<String> events = new ArrayList<String>();
        system.addListener(new SpringSystemListener() {
            @Override
            public void onBeforeIntegrate(BaseSpringSystem springSystem) {
                events.add("before");
            }

            @Override
            public void onAfterIntegrate(BaseSpringSystem springSystem) {
                events.add("after");
            }
        });
        Spring spring = system.createSpring().addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                events.add("update");
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                events.add("rest");
            }

            @Override
            public void onSpringActivate(Spring spring) {
                events.add("activate");
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                events.add("end");
            }
        });
        assertFalse(looper.step(16));

        spring.setEndValue(1);
        assertFalse(system.getIsIdle());
        assertFalse(looper.step(16));
        assertTrue(spring.getCurrentValue() > 0 && spring.getCurrentValue() < 1);
        int steps = 1;
        while (!looper.step(16) && steps < 1000) {
            steps++;
        }

        assertTrue(steps > 5 && steps < 1000);
        assertEquals(1, spring.getCurrentValue(), 0);
        assertTrue(system.getIsIdle());
        assertFalse(looper.step(16));
        assertEquals("[end, activate, before, update, after]", events.subList(0, 5).toString());
        assertEquals("rest", events.get(events.size() - 2));
    }
}
