/*
 * Callback contract with one no-argument method for refreshing data.
 */
package com.welvevio.sszlib.common;

public interface IUpdate {
    void updateData();
}
