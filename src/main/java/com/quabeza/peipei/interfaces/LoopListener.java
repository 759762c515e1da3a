/*
 * Callback that receives the index of the picker item that became selected.
 */
package com.quabeza.peipei.interfaces;

public interface LoopListener {
    void onItemSelect(int item);
}
