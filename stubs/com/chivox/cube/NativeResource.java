// Stand-in for the Chivox speech-scoring SDK's NativeResource: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube;

import com.chivox.core.CoreType;

/**
 * A scoring resource of the local (offline) engine, for one core type.
 */
public class NativeResource {

    private final CoreType coreType;

    public NativeResource(CoreType coreType) {
        this.coreType = coreType;
    }

    public CoreType getCoreType() {
        return coreType;
    }
}
