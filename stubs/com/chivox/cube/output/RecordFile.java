// Stand-in for the Chivox speech-scoring SDK's RecordFile: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.output;

import java.io.File;

/**
 * The recording that was scored.
 */
public class RecordFile {

    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
