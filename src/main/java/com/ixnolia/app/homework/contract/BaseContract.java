/*
 * Empty marker interface that HomeWorkContract's presenter interface extends.
 */
package com.ixnolia.app.homework.contract;

public interface BaseContract {
}
