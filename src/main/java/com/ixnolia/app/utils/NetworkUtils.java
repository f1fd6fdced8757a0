package com.ixnolia.app.utils;

import com.ixnolia.app.util2.NetworkUtils2;

/**
 * 网络工具：isNetworkAvailable 等由 NetworkUtils2 提供。
 */
public class NetworkUtils extends NetworkUtils2 {
}
