package com.ixnolia.app.homework.utils;

/**
 * The adapters' name for homework.util.HomeWorkDataUtils (SessionHolder included).
 */
public class HomeWorkDataUtils extends com.ixnolia.app.homework.util.HomeWorkDataUtils {
}
