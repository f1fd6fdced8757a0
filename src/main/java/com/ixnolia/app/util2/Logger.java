package com.ixnolia.app.util2;

/**
 * 日志：与 LogUtils 相同（log/debug/error/print 均由 LogUtils 提供）。
 */
public class Logger extends LogUtils {
}
