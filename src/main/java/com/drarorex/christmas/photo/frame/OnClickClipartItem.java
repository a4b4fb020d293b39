/*
 * Carries a tapped clipart's file name from a tab to MainPanel.
 */
package com.drarorex.christmas.photo.frame;

/**
 * Told the file name of the clipart the user tapped in one of ClipartDialog's tabs.
 */
public interface OnClickClipartItem {
    void onItemClick(String name);
}
