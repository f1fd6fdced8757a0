// Stand-in for the Chivox speech-scoring SDK's JsonResult: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.output;

/**
 * A scoring result, as the engine's JSON text.
 */
public class JsonResult {

    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }
}
