/*
 * JUnit 3 test case whose private Runnable sleeps ten milliseconds and ignores any exception.
 */
package com.welnolio.utility.agentframework;

import junit.framework.TestCase;

public class TestAgentFramework1 extends TestCase {

    private class PoolTask implements Runnable {

        public void run() {
            try {
                Thread.sleep(10);
            } catch(Exception exp) {
            }
        }

    }

    public void testNormalFramework() {
    }
}
