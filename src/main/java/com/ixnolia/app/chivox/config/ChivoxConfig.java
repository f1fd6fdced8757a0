package com.ixnolia.app.chivox.config;

/**
 * 驰声评测账号配置. The vendor's keys are not part of the project: fill them in for a build that
 * talks to the vendor's engine.
 */
public class ChivoxConfig {

    public static final String APP_KEY = "";

    public static final String SECRET_KEY = "";

    /** Id of the cloud scoring core. */
    public static final String CLOUD_CORE_ID = "";
}
