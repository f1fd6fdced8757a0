// Stand-in for the Chivox speech-scoring SDK's Engine: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.core;

import com.chivox.cube.param.CoreCreateParam;

/**
 * An engine made by CoreService.initCore; it runs while it records.
 */
public class Engine {

    private final CoreCreateParam createParam;
    private boolean running;
    boolean destroyed;

    Engine(CoreCreateParam createParam) {
        this.createParam = createParam;
    }

    public boolean isRunning() {
        return running;
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    public void destory() {
        running = false;
        destroyed = true;
    }

    @Override
    public String toString() {
        return "Engine{" + (createParam.isCloud() ? "cloud" : "native") + (destroyed ? ", destroyed" : "") + "}";
    }
}
