// Stand-in for the Chivox speech-scoring SDK's CoreCreateParam: its scoring needs the vendor's native engine and cloud and a microphone.
package com.chivox.cube.param;

import com.chivox.cube.NativeResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How the engine is created: the cloud core (its id and time limits in seconds) or the local
 * resources.
 */
public class CoreCreateParam {

    private final String cloudCoreId;
    private final List<NativeResource> nativeResources;
    private int cloudConnectTimeout;
    private int cloudServerTimeout;
    private final boolean debug;

    public CoreCreateParam(String cloudCoreId, int cloudConnectTimeout, int cloudServerTimeout, boolean debug) {
        this.cloudCoreId = cloudCoreId;
        this.nativeResources = new ArrayList<>();
        this.cloudConnectTimeout = cloudConnectTimeout;
        this.cloudServerTimeout = cloudServerTimeout;
        this.debug = debug;
    }

    public CoreCreateParam(List<NativeResource> nativeResources, boolean debug) {
        this.cloudCoreId = null;
        this.nativeResources = nativeResources;
        this.debug = debug;
    }

    public void setCloudConnectTimeout(int cloudConnectTimeout) {
        this.cloudConnectTimeout = cloudConnectTimeout;
    }

    public void setCloudServerTimeout(int cloudServerTimeout) {
        this.cloudServerTimeout = cloudServerTimeout;
    }

    public boolean isCloud() {
        return cloudCoreId != null;
    }

    /** The parameters as the engine's JSON configuration text. */
    public String getCoreCreateParams() throws JSONException {
        JSONObject params = new JSONObject();
        if (isCloud()) {
            params.put("cloud", new JSONObject().put("coreId", cloudCoreId)
                    .put("connectTimeout", cloudConnectTimeout).put("serverTimeout", cloudServerTimeout));
        } else {
            JSONArray resources = new JSONArray();
            for (NativeResource resource : nativeResources) {
                resources.put(resource.getCoreType().name());
            }
            params.put("native", resources);
        }
        params.put("debug", debug);
        return params.toString();
    }
}
